/*
 * Connects RDoubleNativeVectorData to the VectorDataLibrary protocol, so callers can read, iterate
 * and write a native double vector through the library's messages. Loading the outer class
 * registers an export object, and that object hands out one of two library implementations for a
 * receiver. Cached is adopted at a call site and creates its NACheck and profile objects lazily,
 * one bit of its state per message. Uncached is shared, is never adopted, and passes uncached
 * helpers across a Truffle boundary. Both check the receiver by exact class and then forward each
 * message to the matching method on RDoubleNativeVectorData.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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
 * Holder class with no instances; its only job is the static registration below and the nested
 * library implementations.
 */
@GeneratedBy(RDoubleNativeVectorData.class)
@SuppressWarnings("unused")
final class RDoubleNativeVectorDataGen {

    /**
     * Private so that the class is used only for its static initializer and nested types.
     */
    private RDoubleNativeVectorDataGen() {
    }

    static {
        // Runs once, when this class is initialized, and binds the VectorDataLibrary messages for
        // RDoubleNativeVectorData receivers to the exports object. After that the library factory
        // can ask it for cached or uncached instances.
        LibraryExport.register(RDoubleNativeVectorData.class, new VectorDataLibraryExports());
    }

    /**
     * Factory that the Truffle library system calls to create a VectorDataLibrary for one
     * RDoubleNativeVectorData receiver, in either its cached or its uncached form.
     */
    @GeneratedBy(RDoubleNativeVectorData.class)
    private static final class VectorDataLibraryExports extends LibraryExport<VectorDataLibrary> {

        private VectorDataLibraryExports() {
            // Names the library and the receiver class this export serves; the final false is the
            // isDefaultExport flag, so this is an explicit export for that receiver class.
            super(VectorDataLibrary.class, RDoubleNativeVectorData.class, false);
        }

        @Override
        protected VectorDataLibrary createUncached(Object receiverValue) {
            // With assertions disabled, a wrong receiver is caught instead by the cast in the
            // Uncached constructor.
            assert receiverValue instanceof RDoubleNativeVectorData;
            // Each call builds a new Uncached, and that instance keeps only the receiver's runtime
            // class.
            VectorDataLibrary lib = new Uncached(receiverValue);
            return lib;
        }

        @Override
        protected VectorDataLibrary createCached(Object receiverValue) {
            // The Cached instance is a node and must be adopted into an AST before its messages
            // run; the asserts in its methods check this.
            assert receiverValue instanceof RDoubleNativeVectorData;
            return new Cached(receiverValue);
        }

        /**
         * Call-site specialized implementation: each message that needs helper objects first runs
         * a slow path under the node lock, creates what it needs, sets its bit in state, and later
         * calls take the fast path with the stored objects.
         */
        @GeneratedBy(RDoubleNativeVectorData.class)
        private static final class Cached extends VectorDataLibrary {

            /**
             * Exact runtime class captured from the first receiver; accepts compares against it
             * with ==, so an instance of a different subclass is rejected and needs its own
             * library instance.
             */
            private final Class<? extends RDoubleNativeVectorData> receiverClass;

            /**
             * Bitmask of the messages that have specialized: 0b1 iterator, 0b10 nextImpl, 0b100
             * nextWithWrap, 0b1000 randomAccessIterator, 0b10000 getDoubleAt, 0b100000
             * getNextDouble, 0b1000000 getDouble. Bits are only ever set, never cleared. Compiled
             * code treats the value as a constant, so every change goes through
             * transferToInterpreterAndInvalidate.
             */
            @CompilationFinal private volatile int state;
            /**
             * Shared by iterator, randomAccessIterator, getDoubleAt, getNextDouble and getDouble;
             * whichever of them specializes first creates it, and the others reuse that same
             * instance.
             */
            @CompilationFinal private NACheck naCheck;
            /**
             * Shared by iterator and nextImpl; either one may create it first, and both must then
             * pass the same profile so that loop counts add up in one place.
             */
            @CompilationFinal private LoopConditionProfile seqItLoopProfile;
            /**
             * Used only by nextWithWrap, and set when that message specializes.
             */
            @CompilationFinal private ConditionProfile nextWithWrapProfile;

            Cached(Object receiverValue) {
                // The explicit cast fails with ClassCastException on a wrong receiver even when
                // the assertion in createCached is disabled.
                RDoubleNativeVectorData reference = (RDoubleNativeVectorData) receiverValue;
                this.receiverClass = reference.getClass();
            }

            @Override
            public boolean accepts(Object receiverValue) {
                // When the class matches, the receiver must not also provide its own dynamic
                // dispatch, because that would conflict with this static export.
                assert receiverClass != receiverValue.getClass() || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";

                // A plain class identity test with no instanceof, which keeps the check cheap and
                // monomorphic in compiled code.
                return receiverClass == receiverValue.getClass();
            }

            @Override
            public NACheck getNACheck(Object receiverValue) {
                // Every Cached message starts with these two assertions: the receiver must match
                // receiverClass, and the node must already belong to a RootNode.
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

                // castExact tells the compiler the receiver's exact class, so the call below can
                // be bound directly, with no virtual dispatch.
                return CompilerDirectives.castExact(receiverValue, receiverClass).getNACheck();
            }

            @Override
            public RType getType(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

                return CompilerDirectives.castExact(receiverValue, receiverClass).getType();
            }

            @Override
            public int getLength(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

                return CompilerDirectives.castExact(receiverValue, receiverClass).getLength();
            }

            @Override
            public Object materialize(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

                return CompilerDirectives.castExact(receiverValue, receiverClass).materialize();
            }

            @Override
            public boolean isWriteable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

                return CompilerDirectives.castExact(receiverValue, receiverClass).isWriteable();
            }

            @Override
            public long asPointer(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

                // UnsupportedMessageException from the receiver passes through unchanged to the
                // caller.
                return CompilerDirectives.castExact(receiverValue, receiverClass).asPointer();
            }

            @Override
            public Object copy(Object receiverValue, boolean deep) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

                // The deep flag is forwarded as given; what a deep copy means is decided by
                // RDoubleNativeVectorData.copy.
                return CompilerDirectives.castExact(receiverValue, receiverClass).copy(deep);
            }

            @Override
            public double[] getDoubleDataCopy(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

                return CompilerDirectives.castExact(receiverValue, receiverClass).getDoubleDataCopy();
            }

            @Override
            public SeqIterator iterator(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

                // The exact cast is made once here and reused on both the fast and the slow path.
                RDoubleNativeVectorData reference = CompilerDirectives.castExact(receiverValue, receiverClass);
                // state is read once into a local, so a concurrent specialization cannot change
                // which branch this call takes partway through.
                int s = state;
                if ((s & 0b1) != 0) /* is-active iterator */ {
                    // Fast path: the bit guarantees that naCheck and seqItLoopProfile were
                    // assigned before state was written.
                    return reference.iterator(naCheck, seqItLoopProfile);
                } else {
                    // Deoptimizes and invalidates compiled code, so that after state changes the
                    // code is recompiled with the new bit treated as a constant.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return iteratorAndSpecialize(reference);
                }
            }

            /**
             * Slow path for iterator. Example: on a fresh node (state 0) it creates naCheck and
             * seqItLoopProfile, sets state to 0b1, and from then on iterator takes the fast path.
             */
            private SeqIterator iteratorAndSpecialize(RDoubleNativeVectorData reference) {
                // The node lock makes concurrent first calls from different threads specialize one
                // after another, so no bit set by one thread is lost to another.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // Re-read under the lock, so that bits another thread set in the meantime are kept
                // when this one is ORed in.
                int s = state;
                try {
                    // The null check keeps any NACheck already created by another message, so all
                    // of them share one instance.
                    if (naCheck == null) {
                        naCheck = NACheck.create();
                    }
                    if (seqItLoopProfile == null) {
                        seqItLoopProfile = LoopConditionProfile.createCountingProfile();
                    }
                    // state is written after the fields; being volatile, a thread that reads the
                    // new bit also sees the fields assigned before it.
                    state = s = s | 0b1 /* is-active iterator */;
                    // The lock is released before the receiver is called, so receiver code never
                    // runs while holding the node lock; hasLock stops the finally block from
                    // unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return reference.iterator(naCheck, seqItLoopProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public NodeCost getCost() {
                // Only the iterator bit is read here: the cost is UNINITIALIZED while that bit is
                // clear and MONOMORPHIC once it is set.
                int s = state;
                if ((s & 0b1) == 0) /* is-initial iterator */ {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public boolean nextImpl(Object receiverValue, SeqIterator it, boolean checkNA) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

                RDoubleNativeVectorData reference = CompilerDirectives.castExact(receiverValue, receiverClass);
                int s = state;
                // nextImpl needs only the loop profile, and no NACheck, so its slow path creates
                // nothing else.
                if ((s & 0b10) != 0) /* is-active nextImpl */ {
                    return reference.nextImpl(it, checkNA, seqItLoopProfile);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return nextImplAndSpecialize(reference, it, checkNA);
                }
            }

            private boolean nextImplAndSpecialize(RDoubleNativeVectorData reference, SeqIterator it, boolean checkNA) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int s = state;
                try {
                    // Created here if nextImpl specializes before iterator; if iterator ran first,
                    // its profile is reused.
                    if (seqItLoopProfile == null) {
                        seqItLoopProfile = LoopConditionProfile.createCountingProfile();
                    }
                    state = s = s | 0b10 /* is-active nextImpl */;
                    lock.unlock();
                    hasLock = false;
                    return reference.nextImpl(it, checkNA, seqItLoopProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void nextWithWrap(Object receiverValue, SeqIterator it) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

                RDoubleNativeVectorData reference = CompilerDirectives.castExact(receiverValue, receiverClass);
                int s = state;
                // Bit 0b100 guards the condition profile, which only this message uses.
                if ((s & 0b100) != 0) /* is-active nextWithWrap */ {
                    reference.nextWithWrap(it, nextWithWrapProfile);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    nextWithWrapAndSpecialize(reference, it);
                }
            }

            private void nextWithWrapAndSpecialize(RDoubleNativeVectorData reference, SeqIterator it) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int s = state;
                try {
                    // Assigned with no null check, since no other message reads
                    // nextWithWrapProfile; this path runs while bit 0b100 is still clear.
                    nextWithWrapProfile = ConditionProfile.createBinaryProfile();
                    state = s = s | 0b100 /* is-active nextWithWrap */;
                    lock.unlock();
                    hasLock = false;
                    reference.nextWithWrap(it, nextWithWrapProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public RandomAccessIterator randomAccessIterator(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

                RDoubleNativeVectorData reference = CompilerDirectives.castExact(receiverValue, receiverClass);
                int s = state;
                // randomAccessIterator needs only naCheck, which it may share with the getters and
                // with iterator.
                if ((s & 0b1000) != 0) /* is-active randomAccessIterator */ {
                    return reference.randomAccessIterator(naCheck);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return randomAccessIteratorAndSpecialize(reference);
                }
            }

            private RandomAccessIterator randomAccessIteratorAndSpecialize(RDoubleNativeVectorData reference) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int s = state;
                try {
                    if (naCheck == null) {
                        naCheck = NACheck.create();
                    }
                    // After iterator has specialized, state goes from 0b1 to 0b1001, and the
                    // naCheck it created is reused here.
                    state = s = s | 0b1000 /* is-active randomAccessIterator */;
                    lock.unlock();
                    hasLock = false;
                    return reference.randomAccessIterator(naCheck);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public double getDoubleAt(Object receiverValue, int idx) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

                RDoubleNativeVectorData reference = CompilerDirectives.castExact(receiverValue, receiverClass);
                int s = state;
                // Example: with state 0b1 set by iterator, the first getDoubleAt finds bit 0b10000
                // clear, specializes, reuses the existing naCheck, and leaves state at 0b10001
                // (17).
                if ((s & 0b10000) != 0) /* is-active getDoubleAt */ {
                    // idx is passed through unchanged; any range check on it happens in
                    // RDoubleNativeVectorData.getDoubleAt.
                    return reference.getDoubleAt(idx, naCheck);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getDoubleAtAndSpecialize(reference, idx);
                }
            }

            private double getDoubleAtAndSpecialize(RDoubleNativeVectorData reference, int idx) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int s = state;
                try {
                    if (naCheck == null) {
                        naCheck = NACheck.create();
                    }
                    state = s = s | 0b10000 /* is-active getDoubleAt */;
                    lock.unlock();
                    hasLock = false;
                    return reference.getDoubleAt(idx, naCheck);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public double getNextDouble(Object receiverValue, SeqIterator iter) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

                RDoubleNativeVectorData reference = CompilerDirectives.castExact(receiverValue, receiverClass);
                int s = state;
                // The sequential getter uses the same shared naCheck as the random-access getters.
                if ((s & 0b100000) != 0) /* is-active getNextDouble */ {
                    return reference.getNextDouble(iter, naCheck);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getNextDoubleAndSpecialize(reference, iter);
                }
            }

            private double getNextDoubleAndSpecialize(RDoubleNativeVectorData reference, SeqIterator iter) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int s = state;
                try {
                    if (naCheck == null) {
                        naCheck = NACheck.create();
                    }
                    state = s = s | 0b100000 /* is-active getNextDouble */;
                    lock.unlock();
                    hasLock = false;
                    return reference.getNextDouble(iter, naCheck);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public double getDouble(Object receiverValue, RandomAccessIterator iter, int idx) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

                RDoubleNativeVectorData reference = CompilerDirectives.castExact(receiverValue, receiverClass);
                int s = state;
                // getDouble reads through a RandomAccessIterator obtained earlier from
                // randomAccessIterator, and each has its own state bit.
                if ((s & 0b1000000) != 0) /* is-active getDouble */ {
                    return reference.getDouble(iter, idx, naCheck);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getDoubleAndSpecialize(reference, iter, idx);
                }
            }

            private double getDoubleAndSpecialize(RDoubleNativeVectorData reference, RandomAccessIterator iter, int idx) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int s = state;
                try {
                    if (naCheck == null) {
                        naCheck = NACheck.create();
                    }
                    state = s = s | 0b1000000 /* is-active getDouble */;
                    lock.unlock();
                    hasLock = false;
                    return reference.getDouble(iter, idx, naCheck);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public SeqWriteIterator writeIterator(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

                // The write messages need no helper objects, so they forward directly and do not
                // touch state.
                return CompilerDirectives.castExact(receiverValue, receiverClass).writeIterator();
            }

            @Override
            public RandomAccessWriteIterator randomAccessWriteIterator(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

                return CompilerDirectives.castExact(receiverValue, receiverClass).randomAccessWriteIterator();
            }

            @Override
            public void setDoubleAt(Object receiverValue, int idx, double value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

                // The value and the index are forwarded as given; RDoubleNativeVectorData alone
                // decides how the native memory is written.
                CompilerDirectives.castExact(receiverValue, receiverClass).setDoubleAt(idx, value);
            }

            @Override
            public void setNextDouble(Object receiverValue, SeqWriteIterator iter, double value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

                CompilerDirectives.castExact(receiverValue, receiverClass).setNextDouble(iter, value);
            }

            @Override
            public void setDouble(Object receiverValue, RandomAccessWriteIterator iter, int idx, double value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

                CompilerDirectives.castExact(receiverValue, receiverClass).setDouble(iter, idx, value);
            }
        }

        /**
         * Shared, non-adoptable form with no state, used where no call-site node exists; each
         * message crosses a TruffleBoundary and passes uncached helpers instead of profiles stored
         * in fields.
         */
        @GeneratedBy(RDoubleNativeVectorData.class)
        private static final class Uncached extends VectorDataLibrary {

            /**
             * Holds the same kind of exact class as in Cached, and accepts compares against it in
             * the same way.
             */
            private final Class<? extends RDoubleNativeVectorData> receiverClass;

            Uncached(Object receiverValue) {
                RDoubleNativeVectorData reference = (RDoubleNativeVectorData) receiverValue;
                this.receiverClass = reference.getClass();
            }

            /**
             * Marked as a boundary, so compiled code calls this method instead of inlining it.
             */
            @TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue) {
                assert receiverClass != receiverValue.getClass() || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverClass == receiverValue.getClass();
            }

            @Override
            public boolean isAdoptable() {
                // Because this library is never adopted, its methods have no RootNode assertion,
                // unlike those in Cached.
                return false;
            }

            public NodeCost getCost() {
                // Always reports MEGAMORPHIC, since a single instance serves receivers with no
                // call-site specialization.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public NACheck getNACheck(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // A plain cast is used here instead of castExact, since no compiled fast path
                // depends on the exact type.
                return ((RDoubleNativeVectorData) receiverValue).getNACheck();
            }

            @TruffleBoundary
            @Override
            public RType getType(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((RDoubleNativeVectorData) receiverValue).getType();
            }

            @TruffleBoundary
            @Override
            public int getLength(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((RDoubleNativeVectorData) receiverValue).getLength();
            }

            @TruffleBoundary
            @Override
            public Object materialize(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((RDoubleNativeVectorData) receiverValue).materialize();
            }

            @TruffleBoundary
            @Override
            public boolean isWriteable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((RDoubleNativeVectorData) receiverValue).isWriteable();
            }

            @TruffleBoundary
            @Override
            public long asPointer(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((RDoubleNativeVectorData) receiverValue).asPointer();
            }

            @TruffleBoundary
            @Override
            public Object copy(Object receiverValue, boolean deep) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((RDoubleNativeVectorData) receiverValue).copy(deep);
            }

            @TruffleBoundary
            @Override
            public double[] getDoubleDataCopy(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((RDoubleNativeVectorData) receiverValue).getDoubleDataCopy();
            }

            @TruffleBoundary
            @Override
            public SeqIterator iterator(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RDoubleNativeVectorData reference = (RDoubleNativeVectorData) receiverValue;
                // The uncached NACheck and loop profile keep no per-site state, so each call works
                // the same no matter what earlier calls did.
                return reference.iterator(NACheck.getUncached(), LoopConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean nextImpl(Object receiverValue, SeqIterator it, boolean checkNA) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RDoubleNativeVectorData reference = (RDoubleNativeVectorData) receiverValue;
                // Gets the same uncached loop profile as iterator, which matches the sharing seen
                // in Cached.
                return reference.nextImpl(it, checkNA, LoopConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public void nextWithWrap(Object receiverValue, SeqIterator it) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RDoubleNativeVectorData reference = (RDoubleNativeVectorData) receiverValue;
                // The uncached condition profile stands in for the nextWithWrapProfile node field
                // used in Cached.
                reference.nextWithWrap(it, ConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public RandomAccessIterator randomAccessIterator(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RDoubleNativeVectorData reference = (RDoubleNativeVectorData) receiverValue;
                // As in the other read messages, each call gets the uncached NACheck and never
                // creates a new one.
                return reference.randomAccessIterator(NACheck.getUncached());
            }

            @TruffleBoundary
            @Override
            public double getDoubleAt(Object receiverValue, int idx) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RDoubleNativeVectorData reference = (RDoubleNativeVectorData) receiverValue;
                return reference.getDoubleAt(idx, NACheck.getUncached());
            }

            @TruffleBoundary
            @Override
            public double getNextDouble(Object receiverValue, SeqIterator iter) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RDoubleNativeVectorData reference = (RDoubleNativeVectorData) receiverValue;
                return reference.getNextDouble(iter, NACheck.getUncached());
            }

            @TruffleBoundary
            @Override
            public double getDouble(Object receiverValue, RandomAccessIterator iter, int idx) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RDoubleNativeVectorData reference = (RDoubleNativeVectorData) receiverValue;
                return reference.getDouble(iter, idx, NACheck.getUncached());
            }

            @TruffleBoundary
            @Override
            public SeqWriteIterator writeIterator(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Write iterators need no helper objects, so this forwards exactly as Cached does.
                return ((RDoubleNativeVectorData) receiverValue).writeIterator();
            }

            @TruffleBoundary
            @Override
            public RandomAccessWriteIterator randomAccessWriteIterator(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((RDoubleNativeVectorData) receiverValue).randomAccessWriteIterator();
            }

            @TruffleBoundary
            @Override
            public void setDoubleAt(Object receiverValue, int idx, double value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                ((RDoubleNativeVectorData) receiverValue).setDoubleAt(idx, value);
            }

            @TruffleBoundary
            @Override
            public void setNextDouble(Object receiverValue, SeqWriteIterator iter, double value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                ((RDoubleNativeVectorData) receiverValue).setNextDouble(iter, value);
            }

            @TruffleBoundary
            @Override
            public void setDouble(Object receiverValue, RandomAccessWriteIterator iter, int idx, double value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                ((RDoubleNativeVectorData) receiverValue).setDouble(iter, idx, value);
            }
        }
    }

    /**
     * Java runs static initializers in text order, so this field is assigned after the
     * registration block above; in the shown code it is read only inside the accepts assertions.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

}
