/*
 * Connects RComplexNativeVectorData to VectorDataLibrary by registering one export that hands out
 * two library implementations. When an export lookup for this receiver class runs, createCached or
 * createUncached builds one of them. Cached is meant to be adopted into a node tree; it creates
 * its NACheck and profiles lazily on first use and records each such message with a bit in
 * specializationState. Uncached is never adopted; it passes the shared uncached NACheck and
 * profiles and crosses a TruffleBoundary on every message. Every message in both checks accepts by
 * assertion, then calls the receiver's method of the same name.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.ops.na.NACheck;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RComplexNativeVectorData.class)
final class RComplexNativeVectorDataGen {

    /**
     * Used only inside the accepts assertions, to confirm that a receiver of the exact exported
     * class does not also declare a dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, when this holder class is initialized; from then on the library factory can
        // find the VectorDataLibrary export for RComplexNativeVectorData receivers.
        LibraryExport.register(RComplexNativeVectorData.class, new VectorDataLibraryExports());
    }

    /**
     * Holder only: every member is static or nested, so nothing ever creates an instance.
     */
    private RComplexNativeVectorDataGen() {
    }

    @GeneratedBy(RComplexNativeVectorData.class)
    private static final class VectorDataLibraryExports extends LibraryExport<VectorDataLibrary> {

        private VectorDataLibraryExports() {
            // The false argument registers this export as a regular export for
            // RComplexNativeVectorData rather than as a default export.
            super(VectorDataLibrary.class, RComplexNativeVectorData.class, false);
        }

        @Override
        protected VectorDataLibrary createUncached(Object receiver) {
            assert receiver instanceof RComplexNativeVectorData;
            VectorDataLibrary uncached;
            uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected VectorDataLibrary createCached(Object receiver) {
            assert receiver instanceof RComplexNativeVectorData;
            return new Cached(receiver);
        }

        @GeneratedBy(RComplexNativeVectorData.class)
        private static final class Cached extends VectorDataLibrary {

            /**
             * Bit flags, one per profiled message: 0b1 iterator, 0b10 nextImpl, 0b100
             * nextWithWrap, 0b1000 randomAccessIterator, 0b10000 getComplexAt, 0b100000
             * getNextComplex, 0b1000000 getComplex. Compiled code treats it as a constant, and it
             * is volatile so that a thread reading it outside the lock sees fields written before
             * the bit was set.
             */
            @CompilerDirectives.CompilationFinal private volatile int specializationState;
            /**
             * The exact runtime class seen at creation; accepts compares classes with ==, so a
             * receiver of any other class, a subclass included, is rejected.
             */
            private final Class<? extends RComplexNativeVectorData> receiverClass;
            /**
             * Shared by iterator, randomAccessIterator, getComplexAt, getNextComplex and
             * getComplex; whichever of them specializes first creates it, and the others reuse
             * that same instance.
             */
            @CompilerDirectives.CompilationFinal private NACheck naCheck;
            /**
             * Counting loop profile shared by iterator and nextImpl, so both report into one
             * profile.
             */
            @CompilerDirectives.CompilationFinal private LoopConditionProfile seqItLoopProfile;
            /**
             * Binary profile used only by nextWithWrap.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile wrapProfile;

            /**
             * The receiver is used only to record its class; the constructor keeps no reference to
             * it.
             */
            Cached(Object originalReceiver) {
                RComplexNativeVectorData receiver = (RComplexNativeVectorData) originalReceiver;
                receiverClass = (Class<? extends RComplexNativeVectorData>) receiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion holds trivially for foreign classes; for the exact class it
                // requires that dynamic dispatch resolves to null, since this export does not
                // expect receivers that redirect dispatch.
                assert receiver.getClass() != receiverClass || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == receiverClass;
            }

            /**
             * Like the other unprofiled messages, this one makes two assertion checks (the
             * receiver is accepted, the library has a root node) and then calls the receiver;
             * castExact gives the compiler the receiver's exact class so the call needs no type
             * dispatch.
             */
            @Override
            public com.oracle.truffle.r.runtime.ops.na.NACheck getNACheck(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return CompilerDirectives.castExact(receiver, receiverClass).getNACheck();
            }

            @Override
            public RType getType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return CompilerDirectives.castExact(receiver, receiverClass).getType();
            }

            @Override
            public int getLength(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return CompilerDirectives.castExact(receiver, receiverClass).getLength();
            }

            @Override
            public java.lang.Object materialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return CompilerDirectives.castExact(receiver, receiverClass).materialize();
            }

            @Override
            public boolean isWriteable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return CompilerDirectives.castExact(receiver, receiverClass).isWriteable();
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return CompilerDirectives.castExact(receiver, receiverClass).asPointer();
            }

            @Override
            public java.lang.Object copy(Object receiver, boolean deep) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return CompilerDirectives.castExact(receiver, receiverClass).copy(deep);
            }

            @Override
            public double[] getComplexDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return CompilerDirectives.castExact(receiver, receiverClass).getComplexDataCopy();
            }

            @Override
            public com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator iterator(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RComplexNativeVectorData receiver = CompilerDirectives.castExact(receiverObject, receiverClass);
                int state = specializationState;
                if ((state & 0b1) != 0) {
                    return receiver.iterator(naCheck, (LoopConditionProfile) seqItLoopProfile);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return iteratorNode_AndSpecialize(receiver);
            }

            /**
             * Runs under the node lock so that two threads specializing at once create each field
             * only once. Null checks keep a naCheck or loop profile already made by another
             * message. The fields are written before the state, and the lock is released before
             * calling the receiver, so receiver code never runs while the lock is held.
             */
            private com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator iteratorNode_AndSpecialize(RComplexNativeVectorData receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = specializationState;
                try {
                    if (naCheck == null) {
                        naCheck = NACheck.create();
                    }
                    if (seqItLoopProfile == null) {
                        seqItLoopProfile = LoopConditionProfile.createCountingProfile();
                    }
                    state = state | 0b1;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver.iterator(naCheck, (LoopConditionProfile) seqItLoopProfile);
                } finally {
                    // Reached still holding the lock only if something above threw before the
                    // explicit unlock, for example during profile creation; this keeps the lock
                    // from staying held.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = specializationState;
                if ((state & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public boolean nextImpl(Object receiverObject, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator it, boolean isForward) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RComplexNativeVectorData receiver = CompilerDirectives.castExact(receiverObject, receiverClass);
                int state = specializationState;
                if ((state & 0b10) != 0) {
                    return receiver.nextImpl(it, isForward, (LoopConditionProfile) seqItLoopProfile);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return nextImplNode_AndSpecialize(receiver, it, isForward);
            }

            /**
             * Needs only the loop profile, so unlike the iterator path it leaves naCheck
             * untouched; if iterator ran first, the existing profile is reused rather than
             * replaced.
             */
            private boolean nextImplNode_AndSpecialize(RComplexNativeVectorData receiver, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator it, boolean isForward) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = specializationState;
                try {
                    if (seqItLoopProfile == null) {
                        seqItLoopProfile = LoopConditionProfile.createCountingProfile();
                    }
                    state = state | 0b10;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver.nextImpl(it, isForward, (LoopConditionProfile) seqItLoopProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void nextWithWrap(Object receiverObject, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator it) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RComplexNativeVectorData receiver = CompilerDirectives.castExact(receiverObject, receiverClass);
                int state = specializationState;
                if ((state & 0b100) != 0) {
                    receiver.nextWithWrap(it, (ConditionProfile) wrapProfile);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                nextWithWrapNode_AndSpecialize(receiver, it);
            }

            /**
             * Unlike the other specializers, this one assigns a new binary profile without a null
             * check; wrapProfile has no user here other than nextWithWrap.
             */
            private void nextWithWrapNode_AndSpecialize(RComplexNativeVectorData receiver, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator it) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = specializationState;
                try {
                    wrapProfile = ConditionProfile.createBinaryProfile();
                    state = state | 0b100;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    receiver.nextWithWrap(it, (ConditionProfile) wrapProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessIterator randomAccessIterator(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RComplexNativeVectorData receiver = CompilerDirectives.castExact(receiverObject, receiverClass);
                int state = specializationState;
                if ((state & 0b1000) != 0) {
                    return receiver.randomAccessIterator(naCheck);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return randomAccessIteratorNode_AndSpecialize(receiver);
            }

            /**
             * Reuses a naCheck that any of the other NACheck users may already have created, then
             * sets bit 0b1000.
             */
            private com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessIterator randomAccessIteratorNode_AndSpecialize(RComplexNativeVectorData receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = specializationState;
                try {
                    if (naCheck == null) {
                        naCheck = NACheck.create();
                    }
                    state = state | 0b1000;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver.randomAccessIterator(naCheck);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public com.oracle.truffle.r.runtime.data.RComplex getComplexAt(Object receiverObject, int index) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RComplexNativeVectorData receiver = CompilerDirectives.castExact(receiverObject, receiverClass);
                int state = specializationState;
                if ((state & 0b10000) != 0) {
                    return receiver.getComplexAt(index, naCheck);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getComplexAtNode_AndSpecialize(receiver, index);
            }

            /**
             * Same locking pattern as the other specializers: create naCheck if absent, set bit
             * 0b10000, unlock, then read the element.
             */
            private com.oracle.truffle.r.runtime.data.RComplex getComplexAtNode_AndSpecialize(RComplexNativeVectorData receiver, int index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = specializationState;
                try {
                    if (naCheck == null) {
                        naCheck = NACheck.create();
                    }
                    state = state | 0b10000;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver.getComplexAt(index, naCheck);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public com.oracle.truffle.r.runtime.data.RComplex getNextComplex(Object receiverObject, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator it) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RComplexNativeVectorData receiver = CompilerDirectives.castExact(receiverObject, receiverClass);
                int state = specializationState;
                if ((state & 0b100000) != 0) {
                    return receiver.getNextComplex(it, naCheck);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getNextComplexNode_AndSpecialize(receiver, it);
            }

            /**
             * After this runs, bit 0b100000 is set and naCheck is non-null, so later calls stay on
             * the fast path.
             */
            private com.oracle.truffle.r.runtime.data.RComplex getNextComplexNode_AndSpecialize(RComplexNativeVectorData receiver, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator it) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = specializationState;
                try {
                    if (naCheck == null) {
                        naCheck = NACheck.create();
                    }
                    state = state | 0b100000;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver.getNextComplex(it, naCheck);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public com.oracle.truffle.r.runtime.data.RComplex getComplex(Object receiverObject, com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessIterator it, int index) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RComplexNativeVectorData receiver = CompilerDirectives.castExact(receiverObject, receiverClass);
                int state = specializationState;
                if ((state & 0b1000000) != 0) {
                    return receiver.getComplex(it, index, naCheck);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getComplexNode_AndSpecialize(receiver, it, index);
            }

            /**
             * Last specializer: creates naCheck if needed and sets bit 0b1000000; after all seven
             * bits are set, no message here leaves compiled code again.
             */
            private com.oracle.truffle.r.runtime.data.RComplex getComplexNode_AndSpecialize(RComplexNativeVectorData receiver, com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessIterator it,
                            int index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = specializationState;
                try {
                    if (naCheck == null) {
                        naCheck = NACheck.create();
                    }
                    state = state | 0b1000000;
                    specializationState = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver.getComplex(it, index, naCheck);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqWriteIterator writeIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return CompilerDirectives.castExact(receiver, receiverClass).writeIterator();
            }

            @Override
            public com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessWriteIterator randomAccessWriteIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return CompilerDirectives.castExact(receiver, receiverClass).randomAccessWriteIterator();
            }

            @Override
            public void setComplexAt(Object receiver, int index, com.oracle.truffle.r.runtime.data.RComplex value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                CompilerDirectives.castExact(receiver, receiverClass).setComplexAt(index, value);
            }

            @Override
            public void setNextComplex(Object receiver, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqWriteIterator it, com.oracle.truffle.r.runtime.data.RComplex value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                CompilerDirectives.castExact(receiver, receiverClass).setNextComplex(it, value);
            }

            @Override
            public void setComplex(Object receiver, com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessWriteIterator it, int index, com.oracle.truffle.r.runtime.data.RComplex value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                CompilerDirectives.castExact(receiver, receiverClass).setComplex(it, index, value);
            }
        }

        @GeneratedBy(RComplexNativeVectorData.class)
        private static final class Uncached extends VectorDataLibrary {

            /**
             * Exact receiver class used by accepts, with the same == comparison that Cached uses.
             */
            private final Class<? extends RComplexNativeVectorData> receiverClass;

            /**
             * Records only the class; the cast fails with ClassCastException if a receiver of
             * another type gets here.
             */
            Uncached(Object receiver) {
                receiverClass = (Class<? extends RComplexNativeVectorData>) ((RComplexNativeVectorData) receiver).getClass();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == receiverClass;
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
            public com.oracle.truffle.r.runtime.ops.na.NACheck getNACheck(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RComplexNativeVectorData) receiver).getNACheck();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RType getType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RComplexNativeVectorData) receiver).getType();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int getLength(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RComplexNativeVectorData) receiver).getLength();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public java.lang.Object materialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RComplexNativeVectorData) receiver).materialize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isWriteable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RComplexNativeVectorData) receiver).isWriteable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RComplexNativeVectorData) receiver).asPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public java.lang.Object copy(Object receiver, boolean deep) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RComplexNativeVectorData) receiver).copy(deep);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public double[] getComplexDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RComplexNativeVectorData) receiver).getComplexDataCopy();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator iterator(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                RComplexNativeVectorData receiver = (RComplexNativeVectorData) receiverObject;
                return receiver.iterator(NACheck.getUncached(), LoopConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean nextImpl(Object receiverObject, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator it, boolean isForward) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                RComplexNativeVectorData receiver = (RComplexNativeVectorData) receiverObject;
                return receiver.nextImpl(it, isForward, LoopConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void nextWithWrap(Object receiverObject, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator it) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                RComplexNativeVectorData receiver = (RComplexNativeVectorData) receiverObject;
                receiver.nextWithWrap(it, ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessIterator randomAccessIterator(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                RComplexNativeVectorData receiver = (RComplexNativeVectorData) receiverObject;
                return receiver.randomAccessIterator(NACheck.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public com.oracle.truffle.r.runtime.data.RComplex getComplexAt(Object receiverObject, int index) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                RComplexNativeVectorData receiver = (RComplexNativeVectorData) receiverObject;
                return receiver.getComplexAt(index, NACheck.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public com.oracle.truffle.r.runtime.data.RComplex getNextComplex(Object receiverObject, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator it) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                RComplexNativeVectorData receiver = (RComplexNativeVectorData) receiverObject;
                return receiver.getNextComplex(it, NACheck.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public com.oracle.truffle.r.runtime.data.RComplex getComplex(Object receiverObject, com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessIterator it, int index) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                RComplexNativeVectorData receiver = (RComplexNativeVectorData) receiverObject;
                return receiver.getComplex(it, index, NACheck.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqWriteIterator writeIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RComplexNativeVectorData) receiver).writeIterator();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessWriteIterator randomAccessWriteIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RComplexNativeVectorData) receiver).randomAccessWriteIterator();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void setComplexAt(Object receiver, int index, com.oracle.truffle.r.runtime.data.RComplex value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((RComplexNativeVectorData) receiver).setComplexAt(index, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void setNextComplex(Object receiver, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqWriteIterator it, com.oracle.truffle.r.runtime.data.RComplex value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((RComplexNativeVectorData) receiver).setNextComplex(it, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void setComplex(Object receiver, com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessWriteIterator it, int index, com.oracle.truffle.r.runtime.data.RComplex value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((RComplexNativeVectorData) receiver).setComplex(it, index, value);
            }
        }
    }
}
