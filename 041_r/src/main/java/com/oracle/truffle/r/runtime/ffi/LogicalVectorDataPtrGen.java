/*
 * Lets RObjectDataPtr.LogicalVectorDataPtr objects act as interop arrays and native pointers. The
 * static initializer registers one InteropLibrary export and one NativeTypeLibrary export for that
 * class. Each export has two implementations. The uncached one runs every message behind a
 * TruffleBoundary and fetches uncached helper libraries and profiles on each call. The cached one
 * specializes each message on first use: under the node lock it creates dispatched helper
 * libraries or profiles, sets that message's bit in state_, and from then on takes the fast path.
 * Every message is forwarded to a method on the pointer object itself, passing the helpers it
 * needs.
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
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.AbstractContainerLibrary;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RObjectDataPtr.LogicalVectorDataPtr.class)
final class LogicalVectorDataPtrGen {

    /**
     * Used only inside the accepts assertions, to check that an accepted receiver does not also
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Feeds the array and native-transition messages: getUncached() for the uncached
     * implementation, and createDispatched(3) for the children of the cached one.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Container library used only by toNative and writeArrayElement, which need both container and
     * data access.
     */
    private static final LibraryFactory<AbstractContainerLibrary> ABSTRACT_CONTAINER_LIBRARY_ = LibraryFactory.resolve(AbstractContainerLibrary.class);

    static {
        // The registration happens once, when this class is initialized, and binds both exports to
        // the LogicalVectorDataPtr receiver class.
        LibraryExport.register(RObjectDataPtr.LogicalVectorDataPtr.class, new InteropLibraryExports(), new NativeTypeLibraryExports());
    }

    /**
     * Never instantiated; the class only holds the factories, the static registration and the
     * nested export classes.
     */
    private LogicalVectorDataPtrGen() {
    }

    @GeneratedBy(RObjectDataPtr.LogicalVectorDataPtr.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Ties the InteropLibrary export to exactly the LogicalVectorDataPtr receiver class.
            super(InteropLibrary.class, RObjectDataPtr.LogicalVectorDataPtr.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The assertion only checks the receiver type; the uncached implementation keeps no
            // per-receiver state, so a new instance is returned on every call.
            assert receiver instanceof RObjectDataPtr.LogicalVectorDataPtr;
            InteropLibrary uncached = new UncachedImpl();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object o) {
            // Each cached instance starts with state_ 0, so every message takes its slow path once
            // before its fast path is used.
            assert o instanceof RObjectDataPtr.LogicalVectorDataPtr;
            CachedImpl cached_ = new CachedImpl();
            return cached_;
        }

        @GeneratedBy(RObjectDataPtr.LogicalVectorDataPtr.class)
        private static final class UncachedImpl extends InteropLibrary {

            UncachedImpl() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // The assertion rejects a receiver of this class that also reports a dynamic
                // dispatch target; the result itself is a plain instanceof test, so subclasses are
                // accepted as well.
                assert !(receiver instanceof RObjectDataPtr.LogicalVectorDataPtr) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RObjectDataPtr.LogicalVectorDataPtr;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this instance out of any node tree, which is why none of
                // its messages call assertAdopted.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it serves every accepted receiver and caches
                // nothing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Needs no helper library, so the call goes straight to the pointer.
                return ((RObjectDataPtr.VectorDataPtrBase) receiver).hasArrayElements();
            }

            @Override
            @TruffleBoundary
            public long getArraySize(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase ptr = ((RObjectDataPtr.VectorDataPtrBase) receiver_);
                // A new uncached VectorDataLibrary lookup on each call lets the pointer query
                // whatever vector data it wraps at that moment.
                return ptr.getArraySize(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isArrayElementInsertable(Object receiver, long arg0) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Insertability depends only on the index, so no data library is passed.
                return ((RObjectDataPtr.VectorDataPtrBase) receiver).isArrayElementInsertable(arg0);
            }

            @Override
            @TruffleBoundary
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase ptr = ((RObjectDataPtr.VectorDataPtrBase) receiver_);
                // Same delegation pattern as getArraySize; readability is decided by the pointer
                // together with the uncached data library.
                return ptr.isArrayElementReadable(index, VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isArrayElementModifiable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase ptr = ((RObjectDataPtr.VectorDataPtrBase) receiver_);
                return ptr.isArrayElementModifiable(index, VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // isPointer and asPointer need no helper library; asPointer may throw
                // UnsupportedMessageException as its signature declares.
                return ((RObjectDataPtr.VectorDataPtrBase) receiver).isPointer();
            }

            @Override
            @TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RObjectDataPtr.VectorDataPtrBase) receiver).asPointer();
            }

            @Override
            @TruffleBoundary
            public void toNative(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase ptr = ((RObjectDataPtr.VectorDataPtrBase) receiver_);
                // The argument order here (condition profile, container library, data library)
                // matches the cached fast path, so both paths run the same pointer method.
                ptr.toNative(ConditionProfile.getUncached(), ABSTRACT_CONTAINER_LIBRARY_.getUncached(), VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @TruffleBoundary
            public Object readArrayElement(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Reads and writes cast to the LogicalVectorDataPtr subclass rather than the
                // shared base, because the pointer methods they call take that receiver type.
                RObjectDataPtr.LogicalVectorDataPtr ptr = ((RObjectDataPtr.LogicalVectorDataPtr) receiver_);
                return ptr.readArrayElement(index, VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @TruffleBoundary
            public void writeArrayElement(Object receiver_, long index, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.LogicalVectorDataPtr ptr = ((RObjectDataPtr.LogicalVectorDataPtr) receiver_);
                // Passes an uncached BranchProfile in place of the per-node profile the cached
                // path uses.
                ptr.writeArrayElement(index, value, BranchProfile.getUncached(), ABSTRACT_CONTAINER_LIBRARY_.getUncached(), VECTOR_DATA_LIBRARY_.getUncached());
            }
        }

        @GeneratedBy(RObjectDataPtr.LogicalVectorDataPtr.class)
        private static final class CachedImpl extends InteropLibrary {

            /**
             * Volatile, so a thread that sees a bit set also sees the child fields written before
             * that bit. CompilationFinal lets compiled code fold the bit checks, which are undone
             * by transferToInterpreterAndInvalidate.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Each child library is attached through insert when its message specializes and stays
             * null until then.
             */
            @Child private VectorDataLibrary getArraySizeNode__dataLib_;
            @Child private VectorDataLibrary isArrayElementReadableNode__dataLib_;
            @Child private VectorDataLibrary isArrayElementModifiableNode__dataLib_;
            /**
             * Profiles are not nodes, so they are CompilationFinal fields rather than Child
             * fields.
             */
            @CompilationFinal private ConditionProfile toNativeNode__needsTransitionProfile_;
            @Child private AbstractContainerLibrary toNativeNode__containerLib_;
            @Child private VectorDataLibrary toNativeNode__nativeDataLib_;
            @Child private VectorDataLibrary readArrayElementNode__dataLib_;
            @CompilationFinal private BranchProfile writeArrayElementNode__notMaterializedBranchProfile_;
            @Child private AbstractContainerLibrary writeArrayElementNode__containerLib_;
            @Child private VectorDataLibrary writeArrayElementNode__dataLib_;

            CachedImpl() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RObjectDataPtr.LogicalVectorDataPtr) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RObjectDataPtr.LogicalVectorDataPtr;
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Checks that the cached library has been adopted into a node tree before it runs.
                assert assertAdopted();
                return ((RObjectDataPtr.LogicalVectorDataPtr) receiver).hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.LogicalVectorDataPtr ptr = ((RObjectDataPtr.LogicalVectorDataPtr) receiver_);
                // Reading state_ once into a local keeps the test and the fast path consistent
                // even if another thread sets bits concurrently.
                int state = state_;
                if ((state & 0b1) != 0 /* is-active getArraySize(VectorDataPtrBase, VectorDataLibrary) */) {
                    return ptr.getArraySize(getArraySizeNode__dataLib_);
                } else {
                    // Invalidates compiled code that assumed bit 0b1 was clear before the slow
                    // path changes fields that compiled code may have folded.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getArraySizeNode_AndSpecialize(ptr);
                }
            }

            /**
             * Slow path for getArraySize. hasLock makes sure the lock is released exactly once:
             * explicitly before the delegate call, or in finally if an earlier step throws.
             */
            private long getArraySizeNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase ptr) {
                // The lock comes from the node (getLock), so all specializations of the same node
                // tree serialize on it.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // A dispatched library with limit 3 caches up to three receiver kinds before
                    // it falls back to a generic form.
                    getArraySizeNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(3));
                    // The bit is set only after the child field is written, so the volatile write
                    // publishes the field to fast-path readers.
                    state_ = state = state | 0b1 /* add-active getArraySize(VectorDataPtrBase, VectorDataLibrary) */;
                    // Releasing the lock before the delegate call keeps the pointer's own work
                    // outside the critical section.
                    lock.unlock();
                    hasLock = false;
                    return ptr.getArraySize(getArraySizeNode__dataLib_);
                } finally {
                    // Reached with hasLock still true only if insert, createDispatched or the
                    // state update threw.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Cost follows bit 0b1 only. For example, state 0b10000 (only readArrayElement
                // specialized) gives 0b10000 & 0b1 == 0, so UNINITIALIZED, while state 0b10001
                // gives MONOMORPHIC.
                int state = state_;
                if ((state & 0b1) == 0 /* is-not-active getArraySize(VectorDataPtrBase, VectorDataLibrary) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public boolean isArrayElementInsertable(Object receiver, long arg0) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // No helper library is needed, so there is no state bit and no slow path.
                return ((RObjectDataPtr.LogicalVectorDataPtr) receiver).isArrayElementInsertable(arg0);
            }

            @Override
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.LogicalVectorDataPtr ptr = ((RObjectDataPtr.LogicalVectorDataPtr) receiver_);
                int state = state_;
                // Bit 0b10 guards isArrayElementReadableNode__dataLib_; while it is clear, the
                // field is null.
                if ((state & 0b10) != 0 /* is-active isArrayElementReadable(VectorDataPtrBase, long, VectorDataLibrary) */) {
                    return ptr.isArrayElementReadable(index, isArrayElementReadableNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isArrayElementReadableNode_AndSpecialize(ptr, index);
                }
            }

            /**
             * Same locking pattern as getArraySizeNode_AndSpecialize. The bit is not re-checked
             * after locking, so a second caller that also missed inserts another library in place
             * of the first.
             */
            private boolean isArrayElementReadableNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase ptr, long index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // This is a separate dispatched library from the getArraySize one, so each
                    // message keeps its own cache of up to 3 receiver kinds.
                    isArrayElementReadableNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(3));
                    state_ = state = state | 0b10 /* add-active isArrayElementReadable(VectorDataPtrBase, long, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return ptr.isArrayElementReadable(index, isArrayElementReadableNode__dataLib_);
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
                RObjectDataPtr.LogicalVectorDataPtr ptr = ((RObjectDataPtr.LogicalVectorDataPtr) receiver_);
                int state = state_;
                // Bit 0b100 guards isArrayElementModifiableNode__dataLib_.
                if ((state & 0b100) != 0 /* is-active isArrayElementModifiable(VectorDataPtrBase, long, VectorDataLibrary) */) {
                    return ptr.isArrayElementModifiable(index, isArrayElementModifiableNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isArrayElementModifiableNode_AndSpecialize(ptr, index);
                }
            }

            private boolean isArrayElementModifiableNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase ptr, long index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    isArrayElementModifiableNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(3));
                    // The OR keeps the bits other messages have already set; for example, 0b11
                    // becomes 0b111.
                    state_ = state = state | 0b100 /*
                                                     * add-active isArrayElementModifiable(VectorDataPtrBase,
                                                     * long, VectorDataLibrary)
                                                     */;
                    lock.unlock();
                    hasLock = false;
                    return ptr.isArrayElementModifiable(index, isArrayElementModifiableNode__dataLib_);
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
                // Direct delegation; the pointer answers from its own state.
                return ((RObjectDataPtr.LogicalVectorDataPtr) receiver).isPointer();
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Forwards any UnsupportedMessageException from the pointer unchanged.
                return ((RObjectDataPtr.LogicalVectorDataPtr) receiver).asPointer();
            }

            @Override
            public void toNative(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.LogicalVectorDataPtr ptr = ((RObjectDataPtr.LogicalVectorDataPtr) receiver_);
                int state = state_;
                // The single bit 0b1000 covers all three toNative fields, which are always filled
                // together on the slow path.
                if ((state & 0b1000) != 0 /* is-active toNative(VectorDataPtrBase, ConditionProfile, AbstractContainerLibrary, VectorDataLibrary) */) {
                    ptr.toNative(toNativeNode__needsTransitionProfile_, toNativeNode__containerLib_, toNativeNode__nativeDataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    toNativeNode_AndSpecialize(ptr);
                }
            }

            private void toNativeNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase ptr) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // A binary condition profile is created new here, so its counts start empty
                    // for this node.
                    toNativeNode__needsTransitionProfile_ = ConditionProfile.createBinaryProfile();
                    // Both libraries are inserted before the bit is set; a fast-path reader that
                    // sees 0b1000 therefore finds all three fields non-null.
                    toNativeNode__containerLib_ = super.insert((AbstractContainerLibrary) ABSTRACT_CONTAINER_LIBRARY_.createDispatched(3));
                    toNativeNode__nativeDataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(3));
                    state_ = state = state | 0b1000 /*
                                                     * add-active toNative(VectorDataPtrBase, ConditionProfile,
                                                     * AbstractContainerLibrary, VectorDataLibrary)
                                                     */;
                    lock.unlock();
                    hasLock = false;
                    // toNative returns nothing; the lock is already released so the transition
                    // runs unlocked.
                    ptr.toNative(toNativeNode__needsTransitionProfile_, toNativeNode__containerLib_, toNativeNode__nativeDataLib_);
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
                RObjectDataPtr.LogicalVectorDataPtr ptr = ((RObjectDataPtr.LogicalVectorDataPtr) receiver_);
                int state = state_;
                // Bit 0b10000 guards readArrayElementNode__dataLib_; the read is done on the
                // LogicalVectorDataPtr receiver.
                if ((state & 0b10000) != 0 /* is-active readArrayElement(LogicalVectorDataPtr, long, VectorDataLibrary) */) {
                    return ptr.readArrayElement(index, readArrayElementNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readArrayElementNode_AndSpecialize(ptr, index);
                }
            }

            /**
             * Same locking pattern as the other slow paths, but it takes the LogicalVectorDataPtr
             * subclass because the read method needs it.
             */
            private Object readArrayElementNode_AndSpecialize(RObjectDataPtr.LogicalVectorDataPtr ptr, long index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    readArrayElementNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(3));
                    // After this, state_ includes 0b10000 and later reads skip the lock entirely.
                    state_ = state = state | 0b10000 /* add-active readArrayElement(LogicalVectorDataPtr, long, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return ptr.readArrayElement(index, readArrayElementNode__dataLib_);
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
                RObjectDataPtr.LogicalVectorDataPtr ptr = ((RObjectDataPtr.LogicalVectorDataPtr) receiver_);
                int state = state_;
                // Bit 0b100000 guards the branch profile and both write libraries together.
                if ((state & 0b100000) != 0 /* is-active writeArrayElement(LogicalVectorDataPtr, long, Object, BranchProfile, AbstractContainerLibrary, VectorDataLibrary) */) {
                    ptr.writeArrayElement(index, value, writeArrayElementNode__notMaterializedBranchProfile_, writeArrayElementNode__containerLib_, writeArrayElementNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeArrayElementNode_AndSpecialize(ptr, index, value);
                }
            }

            /**
             * Slow path for writes. Like toNative, it fills a profile and two libraries under the
             * lock, then performs the first write without the lock.
             */
            private void writeArrayElementNode_AndSpecialize(RObjectDataPtr.LogicalVectorDataPtr ptr, long index, Object value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // A BranchProfile created per node, passed to the pointer's write on every
                    // later call.
                    writeArrayElementNode__notMaterializedBranchProfile_ = BranchProfile.create();
                    writeArrayElementNode__containerLib_ = super.insert((AbstractContainerLibrary) ABSTRACT_CONTAINER_LIBRARY_.createDispatched(3));
                    writeArrayElementNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(3));
                    state_ = state = state | 0b100000 /*
                                                         * add-active writeArrayElement(LogicalVectorDataPtr, long, Object,
                                                         * BranchProfile, AbstractContainerLibrary, VectorDataLibrary)
                                                         */;
                    lock.unlock();
                    hasLock = false;
                    // The first write runs here. Later writes go through the fast path with the
                    // same three objects.
                    ptr.writeArrayElement(index, value, writeArrayElementNode__notMaterializedBranchProfile_, writeArrayElementNode__containerLib_, writeArrayElementNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
        }
    }

    @GeneratedBy(RObjectDataPtr.LogicalVectorDataPtr.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        private NativeTypeLibraryExports() {
            super(NativeTypeLibrary.class, RObjectDataPtr.LogicalVectorDataPtr.class, false);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            // Only a type assertion; as with the interop export, a new uncached instance is
            // returned on each call.
            assert receiver instanceof RObjectDataPtr.LogicalVectorDataPtr;
            NativeTypeLibrary uncached = new UncachedImpl();
            return uncached;
        }

        @Override
        protected NativeTypeLibrary createCached(Object o) {
            // Each cached instance starts unspecialized, with a null context reference.
            assert o instanceof RObjectDataPtr.LogicalVectorDataPtr;
            CachedImpl cached_ = new CachedImpl();
            return cached_;
        }

        @GeneratedBy(RObjectDataPtr.LogicalVectorDataPtr.class)
        private static final class UncachedImpl extends NativeTypeLibrary {

            /**
             * Looked up once when the instance is built; each getNativeType call then reads the
             * current context through it.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            UncachedImpl() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RObjectDataPtr.LogicalVectorDataPtr) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RObjectDataPtr.LogicalVectorDataPtr;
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
            @TruffleBoundary
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Delegates through the RObjectDataPtr base type; no context is needed.
                return ((RObjectDataPtr) receiver).hasNativeType();
            }

            @Override
            @TruffleBoundary
            public Object getNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr ptr = ((RObjectDataPtr) receiver_);
                // The context is read anew on every call, and only the reference itself is kept.
                return ptr.getNativeType(truffleRLanguageContextReference_.get());
            }
        }

        @GeneratedBy(RObjectDataPtr.LogicalVectorDataPtr.class)
        private static final class CachedImpl extends NativeTypeLibrary {

            @CompilationFinal private volatile int state_;
            /**
             * Null until executeAndSpecialize first runs; written under the lock before state_ is
             * set.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;

            CachedImpl() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RObjectDataPtr.LogicalVectorDataPtr) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RObjectDataPtr.LogicalVectorDataPtr;
            }

            @Override
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Unlike the interop cached implementation, adoption is checked by asserting a
                // non-null root node.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RObjectDataPtr.LogicalVectorDataPtr) receiver).hasNativeType();
            }

            @Override
            public Object getNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RObjectDataPtr.LogicalVectorDataPtr ptr = ((RObjectDataPtr.LogicalVectorDataPtr) receiver_);
                int state = state_;
                // Any nonzero state counts as active, since 0b1 is the only bit this class ever
                // sets.
                if (state != 0 /* is-active getNativeType(RObjectDataPtr, RContext) */) {
                    ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // The reference is cached, but the RContext it yields is fetched on every
                    // call.
                    RContext ctx__ = truffleRLanguageContextReference__.get();
                    return ptr.getNativeType(ctx__);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(ptr);
                }
            }

            /**
             * Slow path for getNativeType: it makes sure the context reference exists, reads the
             * context, sets bit 0b1, then releases the lock before calling the pointer.
             */
            private Object executeAndSpecialize(RObjectDataPtr ptr) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    RContext ctx__ = null;
                    ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                    // Only the first specialization performs the lookup; a later slow-path entry
                    // reuses the stored reference.
                    if (truffleRLanguageContextReference__ == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = this.lookupContextReference(TruffleRLanguage.class);
                    }
                    // The context is fetched while the lock is still held, but the pointer call
                    // happens after unlocking.
                    ctx__ = truffleRLanguageContextReference__.get();
                    // Written after truffleRLanguageContextReference_, so the volatile write makes
                    // the reference visible to fast-path readers.
                    state_ = state = state | 0b1 /* add-active getNativeType(RObjectDataPtr, RContext) */;
                    lock.unlock();
                    hasLock = false;
                    return ptr.getNativeType(ctx__);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // Zero means getNativeType has never specialized on this node; any other value
                // reports MONOMORPHIC.
                if (state == 0 /* is-not-active getNativeType(RObjectDataPtr, RContext) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }
}
