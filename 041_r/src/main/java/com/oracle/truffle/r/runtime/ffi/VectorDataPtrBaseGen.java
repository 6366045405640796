/*
 * Routes the interop and native-type messages for RObjectDataPtr.VectorDataPtrBase receivers to
 * that class's own methods, using two library exports registered when the class loads. Each export
 * offers an uncached library, which fetches helper libraries and profiles from uncached factories
 * on every call. It also offers a cached library, which builds dispatched child libraries and
 * profiles the first time each message runs and records this in a stateBits mask. Both kinds
 * accept only receivers of the exact class they were created for, then cast and forward, passing
 * in the helpers each method needs. The cached kinds must be adopted into a node tree before they
 * run.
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

@GeneratedBy(RObjectDataPtr.VectorDataPtrBase.class)
final class VectorDataPtrBaseGen {

    /**
     * Resolved once per class load; only its uncached instance is used, by the accepts assertions,
     * to confirm that a receiver with no dynamic dispatch is handled by this class-keyed export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Factory for the vector data helper: uncached forms serve the uncached export, and
     * createDispatched forms become children of the cached export.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);
    /**
     * Factory for the container helper, needed only by writeArrayElement and toNative.
     */
    private static final LibraryFactory<AbstractContainerLibrary> ABSTRACT_CONTAINER_LIBRARY = LibraryFactory.resolve(AbstractContainerLibrary.class);

    static {
        // Registering in the static initializer makes both exports known to the library system as
        // soon as this holder class is initialized, which is how lookups for VectorDataPtrBase
        // receivers find them.
        LibraryExport.register(RObjectDataPtr.VectorDataPtrBase.class, new LibraryExport[]{new InteropLibraryExports(), new NativeTypeLibraryExports()});
    }

    /**
     * Only holds nested classes and shared factories, so it is never instantiated.
     */
    private VectorDataPtrBaseGen() {
    }

    @GeneratedBy(RObjectDataPtr.VectorDataPtrBase.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary for receivers of class VectorDataPtrBase, which
            // includes its subclasses.
            super(InteropLibrary.class, RObjectDataPtr.VectorDataPtrBase.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The assertion runs only with assertions enabled; without them a wrong receiver fails
            // at the cast inside the Uncached constructor instead.
            assert receiver instanceof RObjectDataPtr.VectorDataPtrBase;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.VectorDataPtrBase;
            return new Cached(receiver);
        }

        @GeneratedBy(RObjectDataPtr.VectorDataPtrBase.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * The exact runtime class of the first receiver; accepts compares classes with ==, so
             * one instance never serves a sibling subclass.
             */
            private final Class<? extends RObjectDataPtr.VectorDataPtrBase> receiverClass;

            Uncached(Object receiver) {
                this.receiverClass = ((RObjectDataPtr.VectorDataPtrBase) receiver).getClass();
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object arg0) {
                // With assertions on, a receiver of the matching class must report no dynamic
                // dispatch target, because dispatch would otherwise route it to another export and
                // this class-based match would be wrong.
                assert arg0.getClass() != receiverClass || ((DynamicDispatchLibrary) VectorDataPtrBaseGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0.getClass() == receiverClass;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so one instance can be shared by many callers; that is why each
                // method below asks the factories for uncached helpers per call rather than
                // keeping child nodes.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports megamorphic cost because it handles any accepted receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean hasArrayElements(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                // Needs no helper library, so it forwards directly.
                return ((RObjectDataPtr.VectorDataPtrBase) arg0).hasArrayElements();
            }

            @Override
            @TruffleBoundary
            public long getArraySize(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase receiverCasted = (RObjectDataPtr.VectorDataPtrBase) arg0;
                // The no-argument getUncached returns a helper that dispatches on whatever data
                // object the receiver passes it, so the same call works for any vector data
                // representation.
                return receiverCasted.getArraySize((VectorDataLibrary) VectorDataPtrBaseGen.VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isArrayElementInsertable(Object arg0, long arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                // Forwards the index unchanged; range checks, if any, happen in the receiver.
                return ((RObjectDataPtr.VectorDataPtrBase) arg0).isArrayElementInsertable(arg1);
            }

            @Override
            @TruffleBoundary
            public boolean isArrayElementReadable(Object arg0, long arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase receiverCasted = (RObjectDataPtr.VectorDataPtrBase) arg0;
                // The index is passed on as given; whether a negative or too-large index yields
                // false is up to the receiver's method.
                return receiverCasted.isArrayElementReadable(arg1, (VectorDataLibrary) VectorDataPtrBaseGen.VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @TruffleBoundary
            public Object readArrayElement(Object arg0, long arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase receiverCasted = (RObjectDataPtr.VectorDataPtrBase) arg0;
                // Exceptions declared by the receiver, such as an invalid index, propagate
                // unchanged to the interop caller.
                return receiverCasted.readArrayElement(arg1, (VectorDataLibrary) VectorDataPtrBaseGen.VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isArrayElementModifiable(Object arg0, long arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase receiverCasted = (RObjectDataPtr.VectorDataPtrBase) arg0;
                return receiverCasted.isArrayElementModifiable(arg1, (VectorDataLibrary) VectorDataPtrBaseGen.VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @TruffleBoundary
            public void writeArrayElement(Object arg0, long arg1, Object arg2) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase receiverCasted = (RObjectDataPtr.VectorDataPtrBase) arg0;
                // Writing needs three helpers: a branch profile, whose uncached form records
                // nothing, plus container and vector data libraries obtained fresh for this call.
                receiverCasted.writeArrayElement(arg1, arg2, BranchProfile.getUncached(), (AbstractContainerLibrary) VectorDataPtrBaseGen.ABSTRACT_CONTAINER_LIBRARY.getUncached(), (VectorDataLibrary) VectorDataPtrBaseGen.VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isPointer(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                // Pointer queries need no helpers and go straight to the receiver.
                return ((RObjectDataPtr.VectorDataPtrBase) arg0).isPointer();
            }

            @Override
            @TruffleBoundary
            public long asPointer(Object arg0) throws UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                // Any UnsupportedMessageException thrown by the receiver passes through to the
                // caller unchanged.
                return ((RObjectDataPtr.VectorDataPtrBase) arg0).asPointer();
            }

            @Override
            @TruffleBoundary
            public void toNative(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase receiverCasted = (RObjectDataPtr.VectorDataPtrBase) arg0;
                // The uncached ConditionProfile keeps no counts, so branch statistics are only
                // gathered by the cached variant.
                receiverCasted.toNative(ConditionProfile.getUncached(), (AbstractContainerLibrary) VectorDataPtrBaseGen.ABSTRACT_CONTAINER_LIBRARY.getUncached(), (VectorDataLibrary) VectorDataPtrBaseGen.VECTOR_DATA_LIBRARY.getUncached());
            }

        }

        @GeneratedBy(RObjectDataPtr.VectorDataPtrBase.class)
        private static final class Cached extends InteropLibrary {

            private final Class<? extends RObjectDataPtr.VectorDataPtrBase> receiverClass;
            /**
             * One bit per lazily initialized message: 0b1 getArraySize, 0b10
             * isArrayElementReadable, 0b100 readArrayElement, 0b1000 isArrayElementModifiable,
             * 0b10000 writeArrayElement, 0b100000 toNative. Compiled code treats the value as a
             * constant, so each change goes through transferToInterpreterAndInvalidate.
             */
            @CompilationFinal private volatile int stateBits;

            @Child private VectorDataLibrary getArraySizeDataLib;
            @Child private VectorDataLibrary isArrayElementReadableDataLib;
            @Child private VectorDataLibrary readArrayElementDataLib;
            @Child private VectorDataLibrary isArrayElementModifiableDataLib;
            /**
             * Profiles are not nodes, so they are held as compilation-final fields rather than
             * adopted children.
             */
            @CompilationFinal private BranchProfile writeArrayElementNotMaterializedBranchProfile;
            @Child private AbstractContainerLibrary writeArrayElementContainerLib;
            @Child private VectorDataLibrary writeArrayElementDataLib;
            @CompilationFinal private ConditionProfile toNativeNeedsTransitionProfile;
            @Child private AbstractContainerLibrary toNativeContainerLib;
            @Child private VectorDataLibrary toNativeNativeDataLib;

            Cached(Object arg0) {
                // Captures the exact receiver class; the cast fails with ClassCastException if the
                // export was asked to build for a foreign receiver.
                this.receiverClass = ((RObjectDataPtr.VectorDataPtrBase) arg0).getClass();
            }

            @Override
            public boolean accepts(Object arg0) {
                assert arg0.getClass() != receiverClass || ((DynamicDispatchLibrary) VectorDataPtrBaseGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0.getClass() == receiverClass;
            }

            @Override
            public boolean hasArrayElements(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                // Fails under assertions when this library has not been inserted into a node tree,
                // since the children it creates need a parent.
                assert assertAdopted();
                // castExact tells the compiler the receiver's precise class, so the call to the
                // receiver method can be bound statically.
                return CompilerDirectives.castExact(arg0, receiverClass).hasArrayElements();
            }

            @Override
            public long getArraySize(Object arg0) throws UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.VectorDataPtrBase receiverCopy = CompilerDirectives.castExact(arg0, receiverClass);
                // Reading the volatile field once into a local keeps the test and the branch
                // consistent within this call.
                int stateBits = this.stateBits;
                if ((stateBits & 0b1) != 0) {
                    return receiverCopy.getArraySize(getArraySizeDataLib);
                } else {
                    // The first call leaves compiled code and invalidates it so the next
                    // compilation sees the new bit and the inserted child.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getArraySizeAndSpecialize(receiverCopy);
                }
            }

            /**
             * Runs under the tree lock from getLock. Example: on a fresh instance stateBits is 0;
             * this creates a dispatched data library, stores it, sets stateBits to 0b1 and answers
             * the call, and every later getArraySize takes the fast path.
             */
            private long getArraySizeAndSpecialize(RObjectDataPtr.VectorDataPtrBase receiverCopy) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateBits = this.stateBits;
                try {
                    // createDispatched(3) yields a library that keeps up to three
                    // receiver-specialized entries before switching to generic dispatch; insert
                    // adopts it as a child of this node.
                    getArraySizeDataLib = super.insert((VectorDataLibrary) VectorDataPtrBaseGen.VECTOR_DATA_LIBRARY.createDispatched(3));
                    // The bit is set only after the child field is assigned, so any caller that
                    // sees the bit also finds the library ready.
                    this.stateBits = stateBits = stateBits | 0b1;
                    // Unlocking before delegating keeps the receiver's work, which may itself
                    // specialize nodes, outside the lock; clearing hasLock stops the finally block
                    // from unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return receiverCopy.getArraySize(getArraySizeDataLib);
                } finally {
                    // Reached with the lock still held only when creating or inserting the child
                    // threw before the early unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reads only bit 0b1: stateBits 0b10, with just readability specialized, still
                // reports UNINITIALIZED, while any value with 0b1 set reports MONOMORPHIC.
                int stateBits = this.stateBits;
                if ((stateBits & 0b1) == 0b0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public boolean isArrayElementInsertable(Object arg0, long arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // No state to set up; the index goes to the receiver as given.
                return CompilerDirectives.castExact(arg0, receiverClass).isArrayElementInsertable(arg1);
            }

            @Override
            public boolean isArrayElementReadable(Object arg0, long arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.VectorDataPtrBase receiverCopy = CompilerDirectives.castExact(arg0, receiverClass);
                int stateBits = this.stateBits;
                // Bit 0b10 guards isArrayElementReadableDataLib; until it is set that field is
                // null and must not be used.
                if ((stateBits & 0b10) != 0) {
                    return receiverCopy.isArrayElementReadable(arg1, isArrayElementReadableDataLib);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isArrayElementReadableAndSpecialize(receiverCopy, arg1);
                }
            }

            /**
             * Same lock, insert, set-bit and unlock sequence as getArraySizeAndSpecialize, but for
             * bit 0b10 and its own child library.
             */
            private boolean isArrayElementReadableAndSpecialize(RObjectDataPtr.VectorDataPtrBase receiverCopy, long arg1) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateBits = this.stateBits;
                try {
                    // Each message owns a separate child library, so its dispatch cache of three
                    // entries fills independently of the others.
                    isArrayElementReadableDataLib = super.insert((VectorDataLibrary) VectorDataPtrBaseGen.VECTOR_DATA_LIBRARY.createDispatched(3));
                    this.stateBits = stateBits = stateBits | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return receiverCopy.isArrayElementReadable(arg1, isArrayElementReadableDataLib);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object readArrayElement(Object arg0, long arg1) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.VectorDataPtrBase receiverCopy = CompilerDirectives.castExact(arg0, receiverClass);
                int stateBits = this.stateBits;
                // Bit 0b100 guards readArrayElementDataLib.
                if ((stateBits & 0b100) != 0) {
                    return receiverCopy.readArrayElement(arg1, readArrayElementDataLib);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readArrayElementAndSpecialize(receiverCopy, arg1);
                }
            }

            /**
             * Builds readArrayElementDataLib under the lock, sets 0b100, then reads outside the
             * lock; exceptions from the read propagate after the finally, which by then holds
             * nothing.
             */
            private Object readArrayElementAndSpecialize(RObjectDataPtr.VectorDataPtrBase receiverCopy, long arg1) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateBits = this.stateBits;
                try {
                    readArrayElementDataLib = super.insert((VectorDataLibrary) VectorDataPtrBaseGen.VECTOR_DATA_LIBRARY.createDispatched(3));
                    this.stateBits = stateBits = stateBits | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return receiverCopy.readArrayElement(arg1, readArrayElementDataLib);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isArrayElementModifiable(Object arg0, long arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.VectorDataPtrBase receiverCopy = CompilerDirectives.castExact(arg0, receiverClass);
                int stateBits = this.stateBits;
                // Bit 0b1000 guards isArrayElementModifiableDataLib.
                if ((stateBits & 0b1000) != 0) {
                    return receiverCopy.isArrayElementModifiable(arg1, isArrayElementModifiableDataLib);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isArrayElementModifiableAndSpecialize(receiverCopy, arg1);
                }
            }

            /**
             * Same sequence with bit 0b1000; the modifiability answer itself is computed after the
             * lock is released.
             */
            private boolean isArrayElementModifiableAndSpecialize(RObjectDataPtr.VectorDataPtrBase receiverCopy, long arg1) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateBits = this.stateBits;
                try {
                    isArrayElementModifiableDataLib = super.insert((VectorDataLibrary) VectorDataPtrBaseGen.VECTOR_DATA_LIBRARY.createDispatched(3));
                    this.stateBits = stateBits = stateBits | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return receiverCopy.isArrayElementModifiable(arg1, isArrayElementModifiableDataLib);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void writeArrayElement(Object arg0, long arg1, Object arg2) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.VectorDataPtrBase receiverCopy = CompilerDirectives.castExact(arg0, receiverClass);
                int stateBits = this.stateBits;
                // A single bit 0b10000 covers all three write helpers, since they are always
                // created together.
                if ((stateBits & 0b10000) != 0) {
                    receiverCopy.writeArrayElement(arg1, arg2, writeArrayElementNotMaterializedBranchProfile, writeArrayElementContainerLib, writeArrayElementDataLib);
                    return;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeArrayElementAndSpecialize(receiverCopy, arg1, arg2);
                }
            }

            /**
             * All three helpers are created before the bit is set, so the fast path never sees a
             * partly initialized set.
             */
            private void writeArrayElementAndSpecialize(RObjectDataPtr.VectorDataPtrBase receiverCopy, long arg1, Object arg2) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateBits = this.stateBits;
                try {
                    // BranchProfile.create starts in the state where the profiled branch has not
                    // yet been taken.
                    writeArrayElementNotMaterializedBranchProfile = BranchProfile.create();
                    writeArrayElementContainerLib = super.insert((AbstractContainerLibrary) VectorDataPtrBaseGen.ABSTRACT_CONTAINER_LIBRARY.createDispatched(3));
                    writeArrayElementDataLib = super.insert((VectorDataLibrary) VectorDataPtrBaseGen.VECTOR_DATA_LIBRARY.createDispatched(3));
                    this.stateBits = stateBits = stateBits | 0b10000;
                    lock.unlock();
                    hasLock = false;
                    // Any exception from the write, such as an unsupported type or invalid index,
                    // leaves the helpers in place and the bit set, so later writes take the fast
                    // path.
                    receiverCopy.writeArrayElement(arg1, arg2, writeArrayElementNotMaterializedBranchProfile, writeArrayElementContainerLib, writeArrayElementDataLib);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isPointer(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Pointer status needs no helper and goes to the receiver directly.
                return CompilerDirectives.castExact(arg0, receiverClass).isPointer();
            }

            @Override
            public long asPointer(Object arg0) throws UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // An UnsupportedMessageException from the receiver propagates unchanged.
                return CompilerDirectives.castExact(arg0, receiverClass).asPointer();
            }

            @Override
            public void toNative(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.VectorDataPtrBase receiverCopy = CompilerDirectives.castExact(arg0, receiverClass);
                int stateBits = this.stateBits;
                // Bit 0b100000 guards the profile and both helper libraries used by toNative.
                if ((stateBits & 0b100000) != 0) {
                    receiverCopy.toNative(toNativeNeedsTransitionProfile, toNativeContainerLib, toNativeNativeDataLib);
                    return;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    toNativeAndSpecialize(receiverCopy);
                }
            }

            /**
             * Same pattern as the write path; after this runs stateBits has 0b100000 set together
             * with any other bits already present.
             */
            private void toNativeAndSpecialize(RObjectDataPtr.VectorDataPtrBase receiverCopy) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateBits = this.stateBits;
                try {
                    // A binary profile counts how often the receiver's condition is true versus
                    // false, so compiled code can drop a branch that has never been taken.
                    toNativeNeedsTransitionProfile = ConditionProfile.createBinaryProfile();
                    toNativeContainerLib = super.insert((AbstractContainerLibrary) VectorDataPtrBaseGen.ABSTRACT_CONTAINER_LIBRARY.createDispatched(3));
                    toNativeNativeDataLib = super.insert((VectorDataLibrary) VectorDataPtrBaseGen.VECTOR_DATA_LIBRARY.createDispatched(3));
                    this.stateBits = stateBits = stateBits | 0b100000;
                    lock.unlock();
                    hasLock = false;
                    receiverCopy.toNative(toNativeNeedsTransitionProfile, toNativeContainerLib, toNativeNativeDataLib);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

        }

    }

    @GeneratedBy(RObjectDataPtr.VectorDataPtrBase.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        private NativeTypeLibraryExports() {
            super(NativeTypeLibrary.class, RObjectDataPtr.VectorDataPtrBase.class, false);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.VectorDataPtrBase;
            NativeTypeLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.VectorDataPtrBase;
            return new Cached(receiver);
        }

        @GeneratedBy(RObjectDataPtr.VectorDataPtrBase.class)
        private static final class Uncached extends NativeTypeLibrary {

            private final Class<? extends RObjectDataPtr.VectorDataPtrBase> receiverClass;
            /**
             * The reference is looked up once when the instance is built; get() on it then returns
             * the context current at each call.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);

            Uncached(Object receiver) {
                this.receiverClass = ((RObjectDataPtr.VectorDataPtrBase) receiver).getClass();
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object arg0) {
                assert arg0.getClass() != receiverClass || ((DynamicDispatchLibrary) VectorDataPtrBaseGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Matches on exact class, as the interop export does.
                return arg0.getClass() == receiverClass;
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
            public boolean hasNativeType(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                // No context is needed to answer whether a native type exists.
                return ((RObjectDataPtr) arg0).hasNativeType();
            }

            @Override
            @TruffleBoundary
            public Object getNativeType(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr receiverCasted = (RObjectDataPtr) arg0;
                // Resolves the current context on every call, since this uncached instance may be
                // shared.
                return receiverCasted.getNativeType(truffleRLanguageContextReference.get());
            }

        }

        @GeneratedBy(RObjectDataPtr.VectorDataPtrBase.class)
        private static final class Cached extends NativeTypeLibrary {

            private final Class<? extends RObjectDataPtr.VectorDataPtrBase> receiverClass;
            /**
             * Only bit 0b1 is used; it means the context reference has been looked up and stored.
             */
            @CompilationFinal private volatile int stateBits;

            /**
             * Remains null until the first getNativeType call stores it under the lock.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference;

            Cached(Object arg0) {
                this.receiverClass = ((RObjectDataPtr.VectorDataPtrBase) arg0).getClass();
            }

            @Override
            public boolean accepts(Object arg0) {
                assert arg0.getClass() != receiverClass || ((DynamicDispatchLibrary) VectorDataPtrBaseGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0.getClass() == receiverClass;
            }

            @Override
            public boolean hasNativeType(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                // Checks adoption by asking for a root node; without one the context lookup during
                // specialization would not be valid.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return CompilerDirectives.castExact(arg0, receiverClass).hasNativeType();
            }

            @Override
            public Object getNativeType(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RObjectDataPtr.VectorDataPtrBase receiverCopy = CompilerDirectives.castExact(arg0, receiverClass);
                int stateBits = this.stateBits;
                // Any nonzero value means truffleRLanguageContextReference is already set and can
                // be used without locking.
                if (stateBits != 0) {
                    ContextReference<RContext> truffleRLanguageContextReferenceThreadLocal = truffleRLanguageContextReference;
                    // The reference is stable but the context it returns is fetched again on each
                    // call.
                    RContext ctxThreadLocal = truffleRLanguageContextReferenceThreadLocal.get();
                    return receiverCopy.getNativeType(ctxThreadLocal);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(receiverCopy);
                }
            }

            /**
             * Looks up the context reference under the tree lock, stores it, sets bit 0b1, and
             * then computes the native type outside the lock.
             */
            private Object executeAndSpecialize(RObjectDataPtr receiverCopy) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateBits = this.stateBits;
                try {
                    RContext ctx;
                    ContextReference<RContext> truffleRLanguageContextReferenceThreadLocal = truffleRLanguageContextReference;
                    // The null check means a second entry into this path reuses the stored
                    // reference instead of looking it up again.
                    if (truffleRLanguageContextReferenceThreadLocal == null) {
                        truffleRLanguageContextReferenceThreadLocal = super.lookupContextReference(TruffleRLanguage.class);
                        truffleRLanguageContextReference = truffleRLanguageContextReferenceThreadLocal;
                    }
                    ctx = truffleRLanguageContextReferenceThreadLocal.get();
                    // Set after the reference is stored, so the fast path in getNativeType never
                    // reads a null reference.
                    this.stateBits = stateBits = stateBits | 0b1;
                    lock.unlock();
                    hasLock = false;
                    return receiverCopy.getNativeType(ctx);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int stateBits = this.stateBits;
                // With only one possible bit, any nonzero value reports MONOMORPHIC.
                if (stateBits == 0b0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

        }

    }

}
