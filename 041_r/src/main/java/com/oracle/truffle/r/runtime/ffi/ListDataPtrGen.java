/*
 * Routes Truffle interop and native-type messages sent to a RObjectDataPtr.ListDataPtr to that
 * class's own methods, by registering one export per library when this holder class is
 * initialized. Each export has two variants. The cached variant is an AST node that creates its
 * helper nodes and profiles the first time a message arrives, records that in a volatile bit mask,
 * and reuses them on later calls. The uncached variant is not adoptable and passes the shared
 * uncached instance of each helper on every call. In both cached variants, a clear bit sends the
 * call through a locked specialization method; that method fills the fields, sets the bit,
 * releases the lock and only then forwards to the receiver.
 */
package com.oracle.truffle.r.runtime.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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

@GeneratedBy(RObjectDataPtr.ListDataPtr.class)
final class ListDataPtrGen {

    /**
     * Used only inside the accepts assertions, to check that a list pointer receiver does not also
     * ask for dynamic dispatch, which these exports do not expect.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Vector data library factory: cached variants call createDispatched(3) on it, and uncached
     * variants call getUncached().
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);
    /**
     * Container library factory, needed only by writeArrayElement and toNative, which take an
     * AbstractContainerLibrary argument.
     */
    private static final LibraryFactory<AbstractContainerLibrary> ABSTRACT_CONTAINER_LIBRARY_ = LibraryFactory.resolve(AbstractContainerLibrary.class);

    static {
        // Runs once, when the class is initialized, and ties both exports to the ListDataPtr
        // receiver class.
        LibraryExport.register(RObjectDataPtr.ListDataPtr.class, new InteropLibraryExports(), new NativeTypeLibraryExports());
    }

    /**
     * Holder for static state and nested exports only; never instantiated.
     */
    private ListDataPtrGen() {
    }

    @GeneratedBy(RObjectDataPtr.ListDataPtr.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RObjectDataPtr.ListDataPtr.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.ListDataPtr;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.ListDataPtr;
            return new Cached();
        }

        @GeneratedBy(RObjectDataPtr.ListDataPtr.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit mask of set-up messages: 0b1 getArraySize, 0b10 isArrayElementReadable, 0b100
             * readArrayElement, 0b1000 isArrayElementModifiable, 0b10000 writeArrayElement,
             * 0b100000 toNative. Being volatile, a thread that reads a set bit also sees the
             * helper fields written before it. Being compilation-final, compiled code can fold the
             * bit test.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Each message gets its own dispatched child library, so specializing one message
             * never touches another message's fields.
             */
            @Node.Child private VectorDataLibrary getArraySizeNode__dataLib_;
            @Node.Child private VectorDataLibrary isArrayElementReadableNode__dataLib_;
            /**
             * readArrayElement needs four helpers, and all four are created under the single 0b100
             * bit.
             */
            @Node.Child private FFIMaterializeNode readArrayElementNode__materializeNode_;
            @Node.Child private FFIToNativeMirrorNode readArrayElementNode__wrapperNode_;
            @CompilationFinal private ConditionProfile readArrayElementNode__wasMaterializedProfile_;
            @Node.Child private VectorDataLibrary readArrayElementNode__dataLib_;
            @Node.Child private VectorDataLibrary isArrayElementModifiableNode__dataLib_;
            /**
             * writeArrayElement needs five helpers, and all five are created under the single
             * 0b10000 bit.
             */
            @Node.Child private FFIUnwrapNode writeArrayElementNode__unwrap_;
            @CompilationFinal private BranchProfile writeArrayElementNode__notMaterializedBranchProfile_;
            @Node.Child private AbstractContainerLibrary writeArrayElementNode__containerLib_;
            @CompilationFinal private ConditionProfile writeArrayElementNode__isWrappedProfile_;
            @Node.Child private VectorDataLibrary writeArrayElementNode__dataLib_;
            /**
             * toNative needs three helpers, and all three are created under the single 0b100000
             * bit.
             */
            @CompilationFinal private ConditionProfile toNativeNode__needsTransitionProfile_;
            @Node.Child private AbstractContainerLibrary toNativeNode__containerLib_;
            @Node.Child private VectorDataLibrary toNativeNode__nativeDataLib_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // Acceptance is a plain type test, so any ListDataPtr instance is accepted by
                // every cached node of this export.
                assert !(receiver_ instanceof RObjectDataPtr.ListDataPtr) || ListDataPtrGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RObjectDataPtr.ListDataPtr;
            }

            /**
             * Needs no helper, so it has no state bit and forwards directly.
             */
            public boolean hasArrayElements(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RObjectDataPtr.ListDataPtr) receiver_).hasArrayElements();
            }

            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.ListDataPtr receiver_ = (RObjectDataPtr.ListDataPtr) receiver;
                // Reads the volatile mask once into a local, so the test and the fast path both
                // use one consistent snapshot.
                int state = state_;
                if ((state & 0b1) != 0 /* is-active getArraySize(RObjectDataPtr.VectorDataPtrBase, VectorDataLibrary) */) {
                    return ((RObjectDataPtr.VectorDataPtrBase) receiver_).getArraySize(getArraySizeNode__dataLib_);
                }
                // The mask is about to change, so any compiled code that folded the old value is
                // invalidated before the interpreter specializes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getArraySizeNode_AndSpecialize(receiver_);
            }

            /**
             * Specialization follows the same pattern in every message: take the node lock, insert
             * the child, set the bit, unlock, then call the receiver. Example: with state_ at
             * 0b100, this stores a dispatched library and writes 0b101. The receiver call runs
             * after unlock, so its own work is not done under the lock.
             */
            private long getArraySizeNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase receiver) {
                Lock lock = getLock();
                lock.lock();
                int state = state_;
                try {
                    // insert adopts the new library as a child of this node. The limit of 3 caps
                    // how many receiver kinds the dispatched library caches.
                    getArraySizeNode__dataLib_ = super.insert((ListDataPtrGen.VECTOR_DATA_LIBRARY_).createDispatched(3));
                    // The bit is written only after the child field is assigned, so a concurrent
                    // fast-path caller that sees the bit also finds a non-null child.
                    state_ = state = state | 0b1 /* add-active getArraySize(RObjectDataPtr.VectorDataPtrBase, VectorDataLibrary) */;
                    lock.unlock();
                    // Clearing the local stops the finally block from unlocking a second time. The
                    // finally block unlocks only when an exception escapes before this point, and
                    // then the bit stays clear.
                    lock = null;
                    return receiver.getArraySize(getArraySizeNode__dataLib_);
                } finally {
                    if (lock != null) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports only on the getArraySize bit. Example: with state_ at 0b100 (only
             * readArrayElement set up), this still returns UNINITIALIZED.
             */
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b1) == 0 /* is-not-active getArraySize(RObjectDataPtr.VectorDataPtrBase, VectorDataLibrary) */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * Needs no helper; forwards directly without touching state_.
             */
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RObjectDataPtr.ListDataPtr) receiver).isArrayElementInsertable(index);
            }

            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.ListDataPtr receiver_ = (RObjectDataPtr.ListDataPtr) receiver;
                int state = state_;
                if ((state & 0b10) != 0 /* is-active isArrayElementReadable(RObjectDataPtr.VectorDataPtrBase, long, VectorDataLibrary) */) {
                    return ((RObjectDataPtr.VectorDataPtrBase) receiver_).isArrayElementReadable(index, isArrayElementReadableNode__dataLib_);
                }
                // Same invalidate-then-specialize step as getArraySize, guarded by bit 0b10.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementReadableNode_AndSpecialize(receiver_, index);
            }

            /**
             * Inserts a separate dispatched library under bit 0b10, then answers the current call
             * with it.
             */
            private boolean isArrayElementReadableNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase receiver, long index) {
                Lock lock = getLock();
                lock.lock();
                int state = state_;
                try {
                    isArrayElementReadableNode__dataLib_ = super.insert((ListDataPtrGen.VECTOR_DATA_LIBRARY_).createDispatched(3));
                    state_ = state = state | 0b10 /* add-active isArrayElementReadable(RObjectDataPtr.VectorDataPtrBase, long, VectorDataLibrary) */;
                    lock.unlock();
                    lock = null;
                    return receiver.isArrayElementReadable(index, isArrayElementReadableNode__dataLib_);
                } finally {
                    if (lock != null) {
                        lock.unlock();
                    }
                }
            }

            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.ListDataPtr receiver_ = (RObjectDataPtr.ListDataPtr) receiver;
                int state = state_;
                // Unlike the base-class messages above, this calls ListDataPtr's own
                // readArrayElement with its four helpers, in the order they are stored.
                if ((state & 0b100) != 0 /* is-active readArrayElement(RObjectDataPtr.ListDataPtr, long, FFIMaterializeNode, FFIToNativeMirrorNode, ConditionProfile, VectorDataLibrary) */) {
                    return receiver_.readArrayElement(index, readArrayElementNode__materializeNode_, readArrayElementNode__wrapperNode_, readArrayElementNode__wasMaterializedProfile_, readArrayElementNode__dataLib_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementNode_AndSpecialize(receiver_, index);
            }

            /**
             * Creates all four read helpers before setting 0b100. If any creation throws, the bit
             * stays clear and the next call re-creates all of them.
             */
            private Object readArrayElementNode_AndSpecialize(RObjectDataPtr.ListDataPtr receiver, long index) {
                Lock lock = getLock();
                lock.lock();
                int state = state_;
                try {
                    readArrayElementNode__materializeNode_ = super.insert(FFIMaterializeNode.create());
                    readArrayElementNode__wrapperNode_ = super.insert(FFIToNativeMirrorNode.create());
                    // A binary condition profile is a plain object rather than a child node, so it
                    // is assigned without insert.
                    readArrayElementNode__wasMaterializedProfile_ = ConditionProfile.createBinaryProfile();
                    readArrayElementNode__dataLib_ = super.insert((ListDataPtrGen.VECTOR_DATA_LIBRARY_).createDispatched(3));
                    state_ = state = state | 0b100 /* add-active readArrayElement(RObjectDataPtr.ListDataPtr, long, FFIMaterializeNode, FFIToNativeMirrorNode, ConditionProfile, VectorDataLibrary) */;
                    lock.unlock();
                    lock = null;
                    return receiver.readArrayElement(index, readArrayElementNode__materializeNode_, readArrayElementNode__wrapperNode_, readArrayElementNode__wasMaterializedProfile_, readArrayElementNode__dataLib_);
                } finally {
                    if (lock != null) {
                        lock.unlock();
                    }
                }
            }

            public boolean isArrayElementModifiable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.ListDataPtr receiver_ = (RObjectDataPtr.ListDataPtr) receiver;
                int state = state_;
                // Guarded by bit 0b1000 and uses its own dispatched library, separate from the
                // readable check.
                if ((state & 0b1000) != 0 /* is-active isArrayElementModifiable(RObjectDataPtr.VectorDataPtrBase, long, VectorDataLibrary) */) {
                    return ((RObjectDataPtr.VectorDataPtrBase) receiver_).isArrayElementModifiable(index, isArrayElementModifiableNode__dataLib_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementModifiableNode_AndSpecialize(receiver_, index);
            }

            private boolean isArrayElementModifiableNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase receiver, long index) {
                Lock lock = getLock();
                lock.lock();
                int state = state_;
                try {
                    isArrayElementModifiableNode__dataLib_ = super.insert((ListDataPtrGen.VECTOR_DATA_LIBRARY_).createDispatched(3));
                    state_ = state = state | 0b1000 /* add-active isArrayElementModifiable(RObjectDataPtr.VectorDataPtrBase, long, VectorDataLibrary) */;
                    lock.unlock();
                    lock = null;
                    return receiver.isArrayElementModifiable(index, isArrayElementModifiableNode__dataLib_);
                } finally {
                    if (lock != null) {
                        lock.unlock();
                    }
                }
            }

            public void writeArrayElement(Object receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.ListDataPtr receiver_ = (RObjectDataPtr.ListDataPtr) receiver;
                int state = state_;
                // Uses ListDataPtr's own writeArrayElement with five helpers. The method returns
                // nothing, so the fast path returns explicitly to skip specialization.
                if ((state & 0b10000) != 0 /* is-active writeArrayElement(RObjectDataPtr.ListDataPtr, long, Object, FFIUnwrapNode, BranchProfile, AbstractContainerLibrary, ConditionProfile, VectorDataLibrary) */) {
                    receiver_.writeArrayElement(index, value, writeArrayElementNode__unwrap_, writeArrayElementNode__notMaterializedBranchProfile_, writeArrayElementNode__containerLib_, writeArrayElementNode__isWrappedProfile_, writeArrayElementNode__dataLib_);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElementNode_AndSpecialize(receiver_, index, value);
            }

            /**
             * Fills the unwrap node, both profiles and both dispatched libraries, sets 0b10000,
             * then performs the write that triggered specialization.
             */
            private void writeArrayElementNode_AndSpecialize(RObjectDataPtr.ListDataPtr receiver, long index, Object value) {
                Lock lock = getLock();
                lock.lock();
                int state = state_;
                try {
                    writeArrayElementNode__unwrap_ = super.insert(FFIUnwrapNode.create());
                    // Branch and condition profiles are plain objects and are not inserted as
                    // children.
                    writeArrayElementNode__notMaterializedBranchProfile_ = BranchProfile.create();
                    writeArrayElementNode__containerLib_ = super.insert((ListDataPtrGen.ABSTRACT_CONTAINER_LIBRARY_).createDispatched(3));
                    writeArrayElementNode__isWrappedProfile_ = ConditionProfile.createBinaryProfile();
                    writeArrayElementNode__dataLib_ = super.insert((ListDataPtrGen.VECTOR_DATA_LIBRARY_).createDispatched(3));
                    state_ = state = state | 0b10000 /* add-active writeArrayElement(RObjectDataPtr.ListDataPtr, long, Object, FFIUnwrapNode, BranchProfile, AbstractContainerLibrary, ConditionProfile, VectorDataLibrary) */;
                    lock.unlock();
                    lock = null;
                    receiver.writeArrayElement(index, value, writeArrayElementNode__unwrap_, writeArrayElementNode__notMaterializedBranchProfile_, writeArrayElementNode__containerLib_, writeArrayElementNode__isWrappedProfile_, writeArrayElementNode__dataLib_);
                } finally {
                    if (lock != null) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Pointer queries need no helper and forward directly. asPointer's
             * UnsupportedMessageException is passed through unchanged.
             */
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RObjectDataPtr.ListDataPtr) receiver).isPointer();
            }

            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RObjectDataPtr.ListDataPtr) receiver).asPointer();
            }

            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.ListDataPtr receiver_ = (RObjectDataPtr.ListDataPtr) receiver;
                int state = state_;
                // Guarded by bit 0b100000 and forwards to the base-class toNative with one profile
                // and two libraries.
                if ((state & 0b100000) != 0 /* is-active toNative(RObjectDataPtr.VectorDataPtrBase, ConditionProfile, AbstractContainerLibrary, VectorDataLibrary) */) {
                    ((RObjectDataPtr.VectorDataPtrBase) receiver_).toNative(toNativeNode__needsTransitionProfile_, toNativeNode__containerLib_, toNativeNode__nativeDataLib_);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                toNativeNode_AndSpecialize(receiver_);
            }

            /**
             * Creates the toNative profile and two dispatched libraries, sets 0b100000 after them,
             * then runs the transition that triggered specialization.
             */
            private void toNativeNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase receiver) {
                Lock lock = getLock();
                lock.lock();
                int state = state_;
                try {
                    toNativeNode__needsTransitionProfile_ = ConditionProfile.createBinaryProfile();
                    toNativeNode__containerLib_ = super.insert((ListDataPtrGen.ABSTRACT_CONTAINER_LIBRARY_).createDispatched(3));
                    toNativeNode__nativeDataLib_ = super.insert((ListDataPtrGen.VECTOR_DATA_LIBRARY_).createDispatched(3));
                    state_ = state = state | 0b100000 /* add-active toNative(RObjectDataPtr.VectorDataPtrBase, ConditionProfile, AbstractContainerLibrary, VectorDataLibrary) */;
                    lock.unlock();
                    lock = null;
                    receiver.toNative(toNativeNode__needsTransitionProfile_, toNativeNode__containerLib_, toNativeNode__nativeDataLib_);
                } finally {
                    if (lock != null) {
                        lock.unlock();
                    }
                }
            }
        }

        /**
         * Serves calls that have no adopting node. Every message is behind a Truffle boundary and
         * obtains its helpers through getUncached on each call, so it keeps no per-message state.
         */
        @GeneratedBy(RObjectDataPtr.ListDataPtr.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof RObjectDataPtr.ListDataPtr) || ListDataPtrGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RObjectDataPtr.ListDataPtr;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Always reports MEGAMORPHIC, since one uncached instance serves any receiver.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            public boolean hasArrayElements(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // The cast is to the base type VectorDataPtrBase, which accepts limits in practice
                // to ListDataPtr instances, so the same base method runs as on the cached path.
                return ((RObjectDataPtr.VectorDataPtrBase) receiver_).hasArrayElements();
            }

            @TruffleBoundary
            public long getArraySize(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase receiver = (RObjectDataPtr.VectorDataPtrBase) receiver_;
                // Passes the uncached vector data library where the cached path passes its
                // inserted dispatched one.
                return receiver.getArraySize(ListDataPtrGen.VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            public boolean isArrayElementInsertable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((RObjectDataPtr.VectorDataPtrBase) receiver_).isArrayElementInsertable(index);
            }

            @TruffleBoundary
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase receiver = (RObjectDataPtr.VectorDataPtrBase) receiver_;
                return receiver.isArrayElementReadable(index, ListDataPtrGen.VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            public Object readArrayElement(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.ListDataPtr receiver = (RObjectDataPtr.ListDataPtr) receiver_;
                // Same four helper kinds as the cached read, each in its uncached form, so the
                // receiver sees identical parameters either way.
                return receiver.readArrayElement(index, FFIMaterializeNode.getUncached(), FFIToNativeMirrorNode.getUncached(), ConditionProfile.getUncached(), ListDataPtrGen.VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            public boolean isArrayElementModifiable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase receiver = (RObjectDataPtr.VectorDataPtrBase) receiver_;
                return receiver.isArrayElementModifiable(index, ListDataPtrGen.VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            public void writeArrayElement(Object receiver_, long index, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.ListDataPtr receiver = (RObjectDataPtr.ListDataPtr) receiver_;
                // The unwrap helper comes from FFIUnwrapNodeGen.getUncached here, while the cached
                // path builds it with FFIUnwrapNode.create.
                receiver.writeArrayElement(index, value, FFIUnwrapNodeGen.getUncached(), BranchProfile.getUncached(), ListDataPtrGen.ABSTRACT_CONTAINER_LIBRARY_.getUncached(), ConditionProfile.getUncached(), ListDataPtrGen.VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            public boolean isPointer(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((RObjectDataPtr.VectorDataPtrBase) receiver_).isPointer();
            }

            @TruffleBoundary
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Exceptions from the receiver's asPointer pass straight through to the caller.
                return ((RObjectDataPtr.VectorDataPtrBase) receiver_).asPointer();
            }

            @TruffleBoundary
            public void toNative(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase receiver = (RObjectDataPtr.VectorDataPtrBase) receiver_;
                // Uncached profile and libraries stand in for the three fields the cached toNative
                // specializes.
                receiver.toNative(ConditionProfile.getUncached(), ListDataPtrGen.ABSTRACT_CONTAINER_LIBRARY_.getUncached(), ListDataPtrGen.VECTOR_DATA_LIBRARY_.getUncached());
            }
        }
    }

    /**
     * Exports the native type messages for list pointers. getNativeType is the only message here
     * that needs the current R context.
     */
    @GeneratedBy(RObjectDataPtr.ListDataPtr.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        private NativeTypeLibraryExports() {
            super(NativeTypeLibrary.class, RObjectDataPtr.ListDataPtr.class, false);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.ListDataPtr;
            NativeTypeLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.ListDataPtr;
            return new Cached();
        }

        @GeneratedBy(RObjectDataPtr.ListDataPtr.class)
        private static final class Cached extends NativeTypeLibrary {

            /**
             * Zero until the first getNativeType call specializes, then 0b1. Only zero versus
             * non-zero is ever tested.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Looked up lazily on first use and kept for the node's lifetime. The context itself
             * is fetched through it on every call.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof RObjectDataPtr.ListDataPtr) || ListDataPtrGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RObjectDataPtr.ListDataPtr;
            }

            public boolean hasNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // Needs no context and forwards directly. The root-node assertion requires the
                // cached library to be adopted before use.
                return ((RObjectDataPtr.ListDataPtr) ((RObjectDataPtr.ListDataPtr) receiver_)).hasNativeType();
            }

            public Object getNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RObjectDataPtr.ListDataPtr receiver = (RObjectDataPtr.ListDataPtr) receiver_;
                int state = state_;
                // A non-zero state implies the context reference field has already been filled by
                // executeAndSpecialize.
                if (state != 0 /* is-active */) {
                    ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    RContext ctx__ = (RContext) truffleRLanguageContextReference__.get();
                    return receiver.getNativeType(ctx__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver);
            }

            /**
             * Under the lock, looks up the context reference only if the field is still null,
             * reads the current RContext from it, sets the bit, unlocks, and then asks the
             * receiver for its native type.
             */
            private Object executeAndSpecialize(RObjectDataPtr receiver) {
                Lock lock = getLock();
                lock.lock();
                int state = state_;
                try {
                    RContext ctx__ = null;
                    ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        // Because of the null check, a second specialization (for example after an
                        // exception) reuses an existing reference instead of looking it up again.
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    // The context is read through the reference rather than cached, so later calls
                    // always see the context current at call time.
                    ctx__ = (RContext) truffleRLanguageContextReference__.get();
                    state_ = state = state | 0b1 /* add-active */;
                    lock.unlock();
                    lock = null;
                    return receiver.getNativeType(ctx__);
                } finally {
                    if (lock != null) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED until the first getNativeType call, and MONOMORPHIC after it.
             */
            public NodeCost getCost() {
                int state = state_;
                if (state == 0 /* is-not-active */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }
        }

        @GeneratedBy(RObjectDataPtr.ListDataPtr.class)
        private static final class Uncached extends NativeTypeLibrary {

            /**
             * Looked up once per Uncached instance as the field initializer, which runs before the
             * empty constructor body.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_ = (ContextReference<RContext>) lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof RObjectDataPtr.ListDataPtr) || ListDataPtrGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RObjectDataPtr.ListDataPtr;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            public boolean hasNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Casts to the RObjectDataPtr base type and forwards with no helpers.
                return ((RObjectDataPtr) ((RObjectDataPtr) receiver_)).hasNativeType();
            }

            @TruffleBoundary
            public Object getNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr receiver = (RObjectDataPtr) receiver_;
                // Fetches the current RContext on every call and passes it to the receiver.
                return receiver.getNativeType((RContext) truffleRLanguageContextReference_.get());
            }
        }
    }
}
