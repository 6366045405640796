/*
 * Connects the VectorDataLibrary messages to the methods of RRawNativeVectorData, so library calls
 * on raw native vector data end up on that class's own implementations. When the class is loaded,
 * a static initializer registers an export object. That object hands out one of two library nodes.
 * A Cached node keeps NA-check and branch/loop profiles in its own fields and fills them in
 * lazily, message by message. An Uncached instance passes shared uncached profiles on every call
 * and runs each message behind a TruffleBoundary. Both variants accept only receivers whose exact
 * runtime class equals the class of the receiver they were created for. In the Cached node, a bit
 * field records which profiled messages have already run their one-time setup under the node lock.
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

/**
 * Holder for the library export. It has no instance state; its only static state is the
 * dispatch-library factory and the registration performed in the static initializer.
 */
@GeneratedBy(RRawNativeVectorData.class)
final class RRawNativeVectorDataGen {

    /**
     * The private constructor stops instantiation, since the class is only used for its nested
     * types and static initializer.
     */
    private RRawNativeVectorDataGen() {}

    /**
     * Export object registered against RRawNativeVectorData. The library framework calls it to
     * obtain either a specializing cached node or a shared-style uncached implementation for a
     * given receiver.
     */
    @GeneratedBy(RRawNativeVectorData.class)
    private static final class VectorDataLibraryExports extends LibraryExport<VectorDataLibrary> {

        private VectorDataLibraryExports() {
            super(VectorDataLibrary.class, RRawNativeVectorData.class, false);
        }

        /**
         * Builds an Uncached library bound to the exact class of this receiver. The assertion
         * documents the precondition that only RRawNativeVectorData instances reach here, and the
         * constructor's cast would fail on anything else.
         */
        @Override
        protected VectorDataLibrary createUncached(Object receiver) {
            assert receiver instanceof RRawNativeVectorData;
            VectorDataLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        /**
         * Builds a fresh Cached node for this receiver. Its profiles start out empty and are
         * filled in lazily by the first call of each profiled message.
         */
        @Override
        protected VectorDataLibrary createCached(Object receiver) {
            assert receiver instanceof RRawNativeVectorData;
            return new Cached(receiver);
        }

        /**
         * Cached library node. Messages without profiles delegate straight to the receiver.
         * Profiled messages check one bit of state: if the bit is set they use the stored
         * profiles, otherwise they leave compiled code and take a locked slow path that creates
         * the profiles and sets the bit.
         */
        @GeneratedBy(RRawNativeVectorData.class)
        private static final class Cached extends VectorDataLibrary {

            /**
             * Exact runtime class of the receiver this node was created for. accepts compares
             * classes by identity, so a subclass instance is rejected even though it is an
             * RRawNativeVectorData.
             */
            private final Class<? extends RRawNativeVectorData> receiverClass_;

            // bit set of the specializations that have already been initialized
            @CompilerDirectives.CompilationFinal private volatile int state;
            /**
             * NA checker shared by iterator, randomAccessIterator, getRawAt, getNextRaw and
             * getRaw. Whichever of these slow paths runs first creates it, and the others reuse it
             * because of their null checks. It is compilation-final, so it is only written after
             * compiled code has been invalidated.
             */
            @CompilerDirectives.CompilationFinal private NACheck naCheck;
            /**
             * Counting loop profile shared by iterator and nextImpl. Either slow path may create
             * it, and the other keeps the existing instance, so iteration and stepping feed one
             * profile.
             */
            @CompilerDirectives.CompilationFinal private LoopConditionProfile seqItLoopProfile;
            /**
             * Binary condition profile used only by nextWithWrap. Its slow path assigns it
             * unconditionally, with no null check.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile wrapProfile;

            /**
             * Captures the receiver's concrete class for later exact-class checks. The cast throws
             * ClassCastException if the receiver is not an RRawNativeVectorData.
             */
            Cached(Object receiver) {
                this.receiverClass_ = ((RRawNativeVectorData) receiver).getClass();
            }

            /**
             * Accepts only receivers of exactly the captured class. The assertion additionally
             * requires that such receivers do not also declare a dynamic-dispatch target, because
             * a receiver using dynamic dispatch must not be served by this static export.
             */
            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ ||
                                ((DynamicDispatchLibrary) dynamicDispatchLibraryFactory.getUncached()).dispatch(receiver) == null :
                                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == receiverClass_;
            }

            /**
             * Returns the receiver's own NACheck, not this node's naCheck field. The two are
             * independent objects.
             */
            @Override
            public NACheck getNACheck(Object receiver_) {
                // Each cached message asserts two preconditions: the receiver is accepted, and the
                // node has been adopted into a tree with a root node. Cached libraries must be
                // inserted before use.
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // castExact tells the compiler the receiver has exactly the captured class, so the
                // following virtual call can be resolved statically.
                RRawNativeVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                return receiver.getNACheck();
            }

            @Override
            public RType getType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawNativeVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                return receiver.getType();
            }

            /**
             * Plain delegation with no profile and no state bit. The same holds for getType,
             * materialize, isWriteable, isComplete, copy, and the two raw-data accessors below.
             */
            @Override
            public int getLength(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawNativeVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                return receiver.getLength();
            }

            @Override
            public Object materialize(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawNativeVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                return receiver.materialize();
            }

            @Override
            public boolean isWriteable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawNativeVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                return receiver.isWriteable();
            }

            /**
             * Any UnsupportedMessageException raised by the receiver passes straight through to
             * the caller unchanged.
             */
            @Override
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawNativeVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                return receiver.asPointer();
            }

            @Override
            public boolean isComplete(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawNativeVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                return receiver.isComplete();
            }

            /**
             * The deep flag is forwarded as is. Whether the copy is shallow or deep is decided
             * entirely by the receiver.
             */
            @Override
            public Object copy(Object receiver_, boolean deep) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawNativeVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                return receiver.copy(deep);
            }

            @Override
            public byte[] getReadonlyRawData(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawNativeVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                return receiver.getReadonlyRawData();
            }

            @Override
            public byte[] getRawDataCopy(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawNativeVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                return receiver.getRawDataCopy();
            }

            /**
             * Profiled message guarded by bit 1. On the fast path, both naCheck and
             * seqItLoopProfile must already exist, and the slow path guarantees this before
             * setting the bit.
             */
            @Override
            public SeqIterator iterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawNativeVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                // State is read once into a local, so the bit test and the branch see one
                // consistent snapshot of the volatile field.
                int state = this.state;
                if ((state & 1) != 0) {
                    return receiver.iterator(naCheck, seqItLoopProfile);
                } else {
                    // Invalidates compiled code before the slow path changes compilation-final
                    // fields. Without this, compiled code would keep its stale, constant-folded
                    // view of those fields.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return iteratorAndSpecialize(receiver);
                }
            }

            /**
             * Slow path for iterator. It runs under the node's lock so that concurrent first calls
             * do not race on the profile fields. Existing profiles are kept, because getRawAt or
             * nextImpl may already have created one of them. Example: if nextImpl ran first (state
             * 2), the loop profile exists and only naCheck is created here, leaving state 3.
             */
            private SeqIterator iteratorAndSpecialize(RRawNativeVectorData receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state;
                try {
                    {
                        if (this.naCheck == null) {
                            this.naCheck = NACheck.create();
                        }
                        if (this.seqItLoopProfile == null) {
                            this.seqItLoopProfile = LoopConditionProfile.createCountingProfile();
                        }
                        // The volatile state is written after both fields are set. A thread that
                        // then reads bit 1 on the fast path therefore also sees the initialized
                        // profiles.
                        this.state = state = state | 1;
                        // The lock is released before calling into the receiver, so the receiver's
                        // own work never runs while holding the node lock. hasLock is cleared so
                        // the finally block does not unlock a second time.
                        lock.unlock();
                        hasLock = false;
                        return receiver.iterator(naCheck, seqItLoopProfile);
                    }
                } finally {
                    // The finally block only unlocks if the lock is still held. This covers the
                    // case where creating a profile throws before the explicit unlock is reached.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Derives cost from bit 1 alone. Example: a node that has only run getRawAt has state
             * 16, so (16 & 1) is 0 and it reports UNINITIALIZED. After iterator runs, state
             * becomes 17 and it reports MONOMORPHIC.
             */
            public NodeCost getCost() {
                int state = this.state;
                if ((state & 1) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Guarded by bit 2. It needs only the loop profile, because nextImpl does not take an
             * NA check.
             */
            @Override
            public boolean nextImpl(Object receiver_, SeqIterator it, boolean withNA) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawNativeVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                int state = this.state;
                if ((state & 2) != 0) {
                    return receiver.nextImpl(it, withNA, seqItLoopProfile);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return nextImplAndSpecialize(receiver, it, withNA);
                }
            }

            /**
             * Slow path for nextImpl. It reuses the loop profile if iterator already created it,
             * so both messages share one profile. Otherwise it creates a counting profile, then
             * sets bit 2.
             */
            private boolean nextImplAndSpecialize(RRawNativeVectorData receiver, SeqIterator it, boolean withNA) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state;
                try {
                    {
                        if (this.seqItLoopProfile == null) {
                            this.seqItLoopProfile = LoopConditionProfile.createCountingProfile();
                        }
                        this.state = state = state | 2;
                        lock.unlock();
                        hasLock = false;
                        return receiver.nextImpl(it, withNA, seqItLoopProfile);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Guarded by bit 4. On the fast path it passes the stored binary profile to the
             * receiver's wrapping step.
             */
            @Override
            public void nextWithWrap(Object receiver_, SeqIterator it) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawNativeVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                int state = this.state;
                if ((state & 4) != 0) {
                    receiver.nextWithWrap(it, wrapProfile);
                    return;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    nextWithWrapAndSpecialize(receiver, it);
                    return;
                }
            }

            /**
             * Slow path for nextWithWrap. It stores a new binary profile and sets bit 4. Because
             * it runs under the lock and the bit is set afterwards, concurrent first calls cannot
             * leave the fast path reading a null profile.
             */
            private void nextWithWrapAndSpecialize(RRawNativeVectorData receiver, SeqIterator it) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state;
                try {
                    {
                        this.wrapProfile = ConditionProfile.createBinaryProfile();
                        this.state = state = state | 4;
                        lock.unlock();
                        hasLock = false;
                        receiver.nextWithWrap(it, wrapProfile);
                        return;
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Guarded by bit 8. It needs only naCheck, which may already exist from any of the
             * other NA-checked messages.
             */
            @Override
            public RandomAccessIterator randomAccessIterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawNativeVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                int state = this.state;
                if ((state & 8) != 0) {
                    return receiver.randomAccessIterator(naCheck);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return randomAccessIteratorAndSpecialize(receiver);
                }
            }

            /**
             * Slow path for randomAccessIterator. It creates naCheck only if no earlier slow path
             * did, then sets bit 8. For example, after iterator has run, state 1 becomes 9.
             */
            private RandomAccessIterator randomAccessIteratorAndSpecialize(RRawNativeVectorData receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state;
                try {
                    {
                        if (this.naCheck == null) {
                            this.naCheck = NACheck.create();
                        }
                        this.state = state = state | 8;
                        lock.unlock();
                        hasLock = false;
                        return receiver.randomAccessIterator(naCheck);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Guarded by bit 16. The index i is passed through unchecked, so bounds handling is
             * left to the receiver.
             */
            @Override
            public byte getRawAt(Object receiver_, int i) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawNativeVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                int state = this.state;
                if ((state & 16) != 0) {
                    return receiver.getRawAt(i, naCheck);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getRawAtAndSpecialize(receiver, i);
                }
            }

            /**
             * Slow path for getRawAt. It shares naCheck with the other readers and sets bit 16,
             * after which later calls stay on the fast path.
             */
            private byte getRawAtAndSpecialize(RRawNativeVectorData receiver, int i) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state;
                try {
                    {
                        if (this.naCheck == null) {
                            this.naCheck = NACheck.create();
                        }
                        this.state = state = state | 16;
                        lock.unlock();
                        hasLock = false;
                        return receiver.getRawAt(i, naCheck);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Guarded by bit 32. It reads the element at the sequential iterator's current
             * position through the shared NA check.
             */
            @Override
            public byte getNextRaw(Object receiver_, SeqIterator it) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawNativeVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                int state = this.state;
                if ((state & 32) != 0) {
                    return receiver.getNextRaw(it, naCheck);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getNextRawAndSpecialize(receiver, it);
                }
            }

            /**
             * Slow path for getNextRaw. It ensures naCheck exists and sets bit 32. It does not
             * touch seqItLoopProfile, even though it works with a sequential iterator.
             */
            private byte getNextRawAndSpecialize(RRawNativeVectorData receiver, SeqIterator it) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state;
                try {
                    {
                        if (this.naCheck == null) {
                            this.naCheck = NACheck.create();
                        }
                        this.state = state = state | 32;
                        lock.unlock();
                        hasLock = false;
                        return receiver.getNextRaw(it, naCheck);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Guarded by bit 64, the highest bit used. Once all seven profiled messages have run,
             * state is 1+2+4+8+16+32+64 = 127.
             */
            @Override
            public byte getRaw(Object receiver_, RandomAccessIterator it, int i) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawNativeVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                int state = this.state;
                if ((state & 64) != 0) {
                    return receiver.getRaw(it, i, naCheck);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getRawAndSpecialize(receiver, it, i);
                }
            }

            /**
             * Slow path for getRaw. It ensures naCheck exists, sets bit 64, then reads index i
             * through the random-access iterator.
             */
            private byte getRawAndSpecialize(RRawNativeVectorData receiver, RandomAccessIterator it, int i) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = this.state;
                try {
                    {
                        if (this.naCheck == null) {
                            this.naCheck = NACheck.create();
                        }
                        this.state = state = state | 64;
                        lock.unlock();
                        hasLock = false;
                        return receiver.getRaw(it, i, naCheck);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Write iterators need no profile, so the write messages delegate directly and never
             * touch state.
             */
            @Override
            public SeqWriteIterator writeIterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawNativeVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                return receiver.writeIterator();
            }

            @Override
            public RandomAccessWriteIterator randomAccessWriteIterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawNativeVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                return receiver.randomAccessWriteIterator();
            }

            /**
             * Writes the byte at index i directly on the receiver. No NA check or profile is
             * involved, and any range checking is left to the receiver.
             */
            @Override
            public void setRawAt(Object receiver_, int i, byte value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawNativeVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                receiver.setRawAt(i, value);
            }

            /**
             * Writes through a sequential write iterator obtained from writeIterator on the same
             * receiver.
             */
            @Override
            public void setNextRaw(Object receiver_, SeqWriteIterator it, byte value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawNativeVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                receiver.setNextRaw(it, value);
            }

            /**
             * Writes index i through a random-access write iterator obtained from
             * randomAccessWriteIterator on the same receiver.
             */
            @Override
            public void setRaw(Object receiver_, RandomAccessWriteIterator it, int i, byte value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawNativeVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                receiver.setRaw(it, i, value);
            }

        }
        /**
         * Uncached library. It holds no profiles and no state bits, passes shared uncached profile
         * instances on every call, and marks each message as a TruffleBoundary so the calls stay
         * out of compiled code. Unlike Cached, it does not assert adoption by a root node.
         */
        @GeneratedBy(RRawNativeVectorData.class)
        private static final class Uncached extends VectorDataLibrary {

            /**
             * Exact class captured from the creating receiver. As in Cached, accepts compares
             * classes by identity.
             */
            private final Class<? extends RRawNativeVectorData> receiverClass_;

            /**
             * The cast throws ClassCastException for any receiver that is not an
             * RRawNativeVectorData, matching the assertion in createUncached.
             */
            Uncached(Object receiver_) {
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                this.receiverClass_ = receiver.getClass();
            }

            /**
             * Exact-class acceptance placed behind a TruffleBoundary. The assertion's lookup
             * through the uncached dynamic-dispatch library therefore never enters compiled code.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != receiverClass_ || ((DynamicDispatchLibrary) dynamicDispatchLibraryFactory.getUncached()).dispatch(
                                receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_.getClass() == receiverClass_;
            }

            /**
             * Returning false means this instance is used without being inserted into a node tree,
             * which is why its messages skip the root-node assertion.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Always reports MEGAMORPHIC, since this path does no per-receiver specialization.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Uses a plain cast rather than castExact, because boundary calls are not compiled, so
             * the compiler would gain nothing from an exactness hint.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public NACheck getNACheck(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                return receiver.getNACheck();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RType getType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                return receiver.getType();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int getLength(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                return receiver.getLength();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object materialize(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                return receiver.materialize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isWriteable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                return receiver.isWriteable();
            }

            /**
             * As in the cached variant, UnsupportedMessageException from the receiver propagates
             * unchanged.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                return receiver.asPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isComplete(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                return receiver.isComplete();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object copy(Object receiver_, boolean deep) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                return receiver.copy(deep);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte[] getReadonlyRawData(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                return receiver.getReadonlyRawData();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte[] getRawDataCopy(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                return receiver.getRawDataCopy();
            }

            /**
             * Passes the uncached NACheck and LoopConditionProfile singletons in place of the
             * Cached node's lazily created fields, so no per-node state is needed.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public SeqIterator iterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                return receiver.iterator(NACheck.getUncached(), LoopConditionProfile.getUncached());
            }

            /**
             * The uncached loop profile stands in for seqItLoopProfile, and the withNA flag is
             * forwarded as is.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean nextImpl(Object receiver_, SeqIterator it, boolean withNA) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                return receiver.nextImpl(it, withNA, LoopConditionProfile.getUncached());
            }

            /**
             * The uncached ConditionProfile replaces the Cached node's wrapProfile field.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void nextWithWrap(Object receiver_, SeqIterator it) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                receiver.nextWithWrap(it, ConditionProfile.getUncached());
            }

            /**
             * Uses the uncached NA checker, so no profiling state is recorded for this receiver.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public RandomAccessIterator randomAccessIterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                return receiver.randomAccessIterator(NACheck.getUncached());
            }

            /**
             * Reads index i with the uncached NA checker. The same pattern applies to getNextRaw
             * and getRaw below.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public byte getRawAt(Object receiver_, int i) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                return receiver.getRawAt(i, NACheck.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte getNextRaw(Object receiver_, SeqIterator it) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                return receiver.getNextRaw(it, NACheck.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte getRaw(Object receiver_, RandomAccessIterator it, int i) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                return receiver.getRaw(it, i, NACheck.getUncached());
            }

            /**
             * The write messages delegate exactly as in Cached, because none of them take a
             * profile.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public SeqWriteIterator writeIterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                return receiver.writeIterator();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RandomAccessWriteIterator randomAccessWriteIterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                return receiver.randomAccessWriteIterator();
            }

            /**
             * Writes the byte at index i on the receiver, with any range checking left to the
             * receiver.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void setRawAt(Object receiver_, int i, byte value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                receiver.setRawAt(i, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void setNextRaw(Object receiver_, SeqWriteIterator it, byte value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                receiver.setNextRaw(it, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void setRaw(Object receiver_, RandomAccessWriteIterator it, int i, byte value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawNativeVectorData receiver = (RRawNativeVectorData) receiver_;
                receiver.setRaw(it, i, value);
            }
        }
    }

    /**
     * Factory for the dynamic-dispatch library. It is read only by the accepts assertions in both
     * variants, to check that exported receivers do not also use dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> dynamicDispatchLibraryFactory = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    static {
        // Runs once, when this class is initialized, and binds the export object to
        // RRawNativeVectorData. Library lookups for that receiver class depend on this
        // registration having happened.
        LibraryExport.register(RRawNativeVectorData.class, new VectorDataLibraryExports());
    }
}
