/*
 * Implements the VectorDataLibrary messages for RAltLogicalVectorData receivers in two forms and
 * registers them when the class loads. The Cached form is a node that creates helper nodes and
 * profiles lazily, one message at a time. It records each message it has prepared as a bit in
 * stateBits, so later calls skip the setup. The Uncached form keeps no state and passes the shared
 * uncached helpers on every call. Several cached messages share one helper field, such as
 * dataptrNode, lengthNode, SeqItLoopProfile, getLogicalAtNode or naCheck, so whichever message
 * runs first creates it and the others reuse it. Every message that uses a helper, cached or not,
 * forwards the call to a method on the receiver or on one of its nested helper classes, passing
 * that helper in.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.ffi.AltrepRFFI;
import com.oracle.truffle.r.runtime.ffi.AltrepRFFIFactory;
import com.oracle.truffle.r.runtime.nodes.altrep.AltrepDuplicateNode;
import com.oracle.truffle.r.runtime.nodes.altrep.AltrepDuplicateNodeGen;
import com.oracle.truffle.r.runtime.ops.na.NACheck;

import java.util.concurrent.locks.Lock;

/**
 * Holder for the export registration; it is never instantiated, and its only runtime effect is the
 * static initializer below.
 */
@GeneratedBy(RAltLogicalVectorData.class)
final class RAltLogicalVectorDataGen {
    /**
     * Resolved once and used only inside the accepts assertions, to check that an exactly matching
     * receiver does not also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private RAltLogicalVectorDataGen() {
    }

    static {
        // Runs when this class is initialized. It ties RAltLogicalVectorData to the export below,
        // so that VectorDataLibrary lookups for that receiver class reach Cached or Uncached.
        LibraryExport.register(RAltLogicalVectorData.class, new VectorDataLibraryExports());
    }

    /**
     * Factory the library framework calls to build either a cached library, which is a node
     * adopted into a tree, or an uncached one, for a given receiver.
     */
    @GeneratedBy(RAltLogicalVectorData.class)
    private static final class VectorDataLibraryExports extends LibraryExport<VectorDataLibrary> {

        private VectorDataLibraryExports() {
            // Binds the VectorDataLibrary messages to the RAltLogicalVectorData receiver class;
            // the false argument tells LibraryExport this is not a default export.
            super(VectorDataLibrary.class, RAltLogicalVectorData.class, false);
        }

        @Override
        protected VectorDataLibrary createUncached(Object receiver) {
            assert receiver instanceof RAltLogicalVectorData;
            // The receiver is used only to capture its exact class; the Uncached instance holds no
            // other per-receiver data.
            VectorDataLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected VectorDataLibrary createCached(Object receiver) {
            assert receiver instanceof RAltLogicalVectorData;
            // Each call yields a fresh Cached node with all of its state bits clear, so every
            // message will go through its specialize path once.
            return new Cached(receiver);
        }

        /**
         * Node-based library specialized to one exact receiver class. All helper fields start null
         * and are filled under the library lock the first time a message needs them. Callers must
         * adopt it under a RootNode before use, as the assertions in each message check.
         */
        @GeneratedBy(RAltLogicalVectorData.class)
        private static final class Cached extends VectorDataLibrary {

            /**
             * Exact runtime class seen at creation; accepts compares against it with ==, so
             * subclasses of RAltLogicalVectorData are rejected rather than sharing this cache.
             */
            private final Class<? extends RAltLogicalVectorData> receiverClass;
            /**
             * One bit per prepared message: 0x1 getNACheck, 0x2 asPointer, 0x4 getLength, 0x8
             * materialize, 0x10 copy, 0x20 iterator, 0x40 nextImpl, 0x80 nextWithWrap, 0x100
             * writeIterator, 0x200/0x400 isComplete, 0x800/0x1000 isSorted, 0x2000/0x4000
             * getLogicalRegion, 0x8000 getLogicalDataCopy, 0x10000 to 0x40000 the three getters,
             * 0x80000 to 0x200000 the three setters. Bits are only ever added. The field is
             * volatile because readers check it without the lock.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Shared by asPointer, materialize, getLogicalDataCopy and the three logical setters;
             * whichever of them specializes first creates it.
             */
            @Node.Child private AltrepRFFI.DataptrNode dataptrNode;
            /**
             * Shared by getLength, iterator, writeIterator and getLogicalDataCopy, so their
             * specialize methods create it only when it is still null.
             */
            @Node.Child private AltrepRFFI.LengthNode lengthNode;
            /**
             * Counting loop profile shared by iterator, nextImpl and nextWithWrap, so one profile
             * gathers the loop counts from all three.
             */
            @CompilerDirectives.CompilationFinal private LoopConditionProfile SeqItLoopProfile;
            /**
             * Read helper shared by getLogicalAt, getNextLogical, getLogical and the fallback
             * branch of getLogicalRegion.
             */
            @Node.Child private RAltLogicalVectorData.GetLogicalAtNode getLogicalAtNode;
            /**
             * Shared by the three getters, the three setters and the getLogicalRegion fallback; it
             * is distinct from getNACheckNode.
             */
            @CompilerDirectives.CompilationFinal private NACheck naCheck;
            /**
             * Used only by getNACheck; it is created by that message alone and is never
             * null-checked, unlike the shared helpers.
             */
            @CompilerDirectives.CompilationFinal private NACheck getNACheckNode;
            /**
             * Used only by copy; copyAndSpecialize replaces it without a null check.
             */
            @Node.Child private AltrepDuplicateNode copyDuplicateNode;
            /**
             * Set only when isComplete specializes onto the native no-NA method.
             */
            @Node.Child private AltrepRFFI.NoNANode isCompleteNoNANode;
            /**
             * Set only when isSorted specializes onto the native sortedness method.
             */
            @Node.Child private AltrepRFFI.IsSortedNode isSortedNode;
            /**
             * Set only when getLogicalRegion specializes onto the native region method.
             */
            @Node.Child private AltrepRFFI.GetRegionNode getRegionNode;

            Cached(Object originalReceiver) {
                // The cast assumes the export factory has already asserted the receiver type.
                RAltLogicalVectorData receiver = (RAltLogicalVectorData) originalReceiver;
                this.receiverClass = receiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion runs only when the classes match, and fails if such a receiver
                // also answers a dynamic dispatch, since this export does not expect one.
                assert receiver.getClass() != this.receiverClass || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Exact class identity, not instanceof, so the castExact calls in every message
                // are valid once accepts has returned true.
                return receiver.getClass() == this.receiverClass;
            }

            @Override
            public NACheck getNACheck(Object receiver) {
                // Precondition for every cached message: the caller must have checked accepts
                // first.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Inserted child nodes and the lock from getLock depend on this library being part
                // of a tree.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // castExact tells the compiler the receiver's exact class, so calls on it need no
                // type checks.
                RAltLogicalVectorData vector = CompilerDirectives.castExact(receiver, this.receiverClass);
                // The state is read once into a local so the test and the chosen branch see the
                // same value even if another thread adds bits meanwhile.
                int state = stateBits;
                if ((state & 0x1) != 0 /* is-active: getNACheck */) {
                    return vector.getNACheck(this.getNACheckNode);
                } else {
                    // Leaves compiled code and throws it away, because the state is about to
                    // change; the next compilation will see the new bit set.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getNACheckAndSpecialize(vector);
                }
            }

            /**
             * Creates a new NACheck, marks 0x1 and calls the receiver. The parameter is typed as
             * the RAltrepNumericVectorData supertype, because getNACheck is declared on that type.
             */
            private NACheck getNACheckAndSpecialize(RAltrepNumericVectorData vector) {
                // The lock serializes the first-time setup between threads that share this node;
                // every specialize method follows the same lock pattern.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // State is read again under the lock, so bits added by another thread are kept
                // when this method ORs in its own bit.
                int state = stateBits;
                try {
                    this.getNACheckNode = NACheck.create();
                    // The helper is stored before the bit is published. A reader that sees the bit
                    // on the fast path will therefore also see the node.
                    stateBits = state |= 0x1 /* add-active: getNACheck */;
                    // The lock is released before calling into the receiver, so the receiver code
                    // runs unlocked; hasLock is cleared so that finally does not unlock a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return vector.getNACheck(this.getNACheckNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = stateBits;
                if ((state & 0x1) == 0 /* is-not-active: getNACheck */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltLogicalVectorData vector = CompilerDirectives.castExact(receiver, this.receiverClass);
                int state = stateBits;
                if ((state & 0x2) != 0 /* is-active: asPointer */) {
                    return vector.asPointer(dataptrNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asPointerAndSpecialize(vector);
                }
            }

            private long asPointerAndSpecialize(RAltrepVectorData vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    // materialize, getLogicalDataCopy or a setter may have created dataptrNode
                    // already. The null check reuses that node instead of replacing a child that
                    // other messages hold.
                    if (dataptrNode == null) {
                        // insert adopts the new node as a child of this library, which is required
                        // before a node in the tree runs.
                        dataptrNode = super.insert(AltrepRFFI.DataptrNode.create());
                    }
                    stateBits = state |= 0x2 /* add-active: asPointer */;
                    lock.unlock();
                    hasLock = false;
                    return vector.asPointer(dataptrNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public int getLength(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltLogicalVectorData vector = CompilerDirectives.castExact(receiver, this.receiverClass);
                int state = stateBits;
                if ((state & 0x4) != 0 /* is-active: getLength */) {
                    return vector.getLength(lengthNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getLengthAndSpecialize(vector);
                }
            }

            private int getLengthAndSpecialize(RAltrepVectorData vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    // Reused if iterator, writeIterator or getLogicalDataCopy ran first.
                    if (lengthNode == null) {
                        lengthNode = super.insert(AltrepRFFIFactory.LengthNodeGen.create());
                    }
                    stateBits = state |= 0x4 /* add-active: getLength */;
                    lock.unlock();
                    hasLock = false;
                    return vector.getLength(lengthNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object materialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltLogicalVectorData vector = CompilerDirectives.castExact(receiver, this.receiverClass);
                int state = stateBits;
                if ((state & 0x8) != 0 /* is-active: materialize */) {
                    return vector.materialize(dataptrNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return materializeAndSpecialize(vector);
                }
            }

            /**
             * Declared as returning RAltrepVectorData, which the Object-typed materialize returns
             * unchanged.
             */
            private RAltrepVectorData materializeAndSpecialize(RAltrepVectorData vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    if (dataptrNode == null) {
                        dataptrNode = super.insert(AltrepRFFI.DataptrNode.create());
                    }
                    stateBits = state |= 0x8 /* add-active: materialize */;
                    lock.unlock();
                    hasLock = false;
                    return vector.materialize(dataptrNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isWriteable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RAltLogicalVectorData) CompilerDirectives.castExact(receiver, this.receiverClass)).isWriteable();
            }

            @Override
            public Object copy(Object receiver, boolean deep) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltLogicalVectorData vector = CompilerDirectives.castExact(receiver, this.receiverClass);
                int state = stateBits;
                if ((state & 0x10) != 0 /* is-active: copy */) {
                    return vector.copy(deep, copyDuplicateNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return copyAndSpecialize(vector, deep);
                }
            }

            private Object copyAndSpecialize(RAltrepVectorData vector, boolean deep) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    // Assigned unconditionally; no other message uses this node, so only copy's
                    // own earlier node could be replaced.
                    copyDuplicateNode = super.insert(AltrepDuplicateNodeGen.create());
                    stateBits = state |= 0x10 /* add-active: copy */;
                    lock.unlock();
                    hasLock = false;
                    return vector.copy(deep, copyDuplicateNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public VectorDataLibrary.SeqIterator iterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltLogicalVectorData vector = CompilerDirectives.castExact(receiver, this.receiverClass);
                int state = stateBits;
                if ((state & 0x20) != 0 /* is-active: iterator */) {
                    return vector.iterator(SeqItLoopProfile, lengthNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return iteratorAndSpecialize(vector);
                }
            }

            private VectorDataLibrary.SeqIterator iteratorAndSpecialize(RAltrepVectorData vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    // Created at most once and shared with nextImpl and nextWithWrap, which also
                    // create it if they run first.
                    if (SeqItLoopProfile == null) {
                        SeqItLoopProfile = LoopConditionProfile.createCountingProfile();
                    }
                    if (lengthNode == null) {
                        lengthNode = super.insert(AltrepRFFIFactory.LengthNodeGen.create());
                    }
                    stateBits = state |= 0x20 /* add-active: iterator */;
                    lock.unlock();
                    hasLock = false;
                    return vector.iterator(SeqItLoopProfile, lengthNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public VectorDataLibrary.RandomAccessIterator randomAccessIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RAltLogicalVectorData) CompilerDirectives.castExact(receiver, this.receiverClass)).randomAccessIterator();
            }

            @Override
            public boolean nextImpl(Object receiver, VectorDataLibrary.SeqIterator iter, boolean forward) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltLogicalVectorData vector = CompilerDirectives.castExact(receiver, this.receiverClass);
                int state = stateBits;
                if ((state & 0x40) != 0 /* is-active: nextImpl */) {
                    return vector.nextImpl(iter, forward, SeqItLoopProfile);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return nextImplAndSpecialize(vector, iter, forward);
                }
            }

            private boolean nextImplAndSpecialize(RAltrepVectorData vector, VectorDataLibrary.SeqIterator iter, boolean forward) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    if (SeqItLoopProfile == null) {
                        SeqItLoopProfile = LoopConditionProfile.createCountingProfile();
                    }
                    stateBits = state |= 0x40 /* add-active: nextImpl */;
                    lock.unlock();
                    hasLock = false;
                    return vector.nextImpl(iter, forward, SeqItLoopProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void nextWithWrap(Object receiver, VectorDataLibrary.SeqIterator iter) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltLogicalVectorData vector = CompilerDirectives.castExact(receiver, this.receiverClass);
                int state = stateBits;
                if ((state & 0x80) != 0 /* is-active: nextWithWrap */) {
                    vector.nextWithWrap(iter, SeqItLoopProfile);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    nextWithWrapAndSpecialize(vector, iter);
                }
            }

            private void nextWithWrapAndSpecialize(RAltrepVectorData vector, VectorDataLibrary.SeqIterator iter) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    if (SeqItLoopProfile == null) {
                        SeqItLoopProfile = LoopConditionProfile.createCountingProfile();
                    }
                    stateBits = state |= 0x80 /* add-active: nextWithWrap */;
                    lock.unlock();
                    hasLock = false;
                    vector.nextWithWrap(iter, SeqItLoopProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public VectorDataLibrary.SeqWriteIterator writeIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltLogicalVectorData vector = CompilerDirectives.castExact(receiver, this.receiverClass);
                int state = stateBits;
                if ((state & 0x100) != 0 /* is-active: writeIterator */) {
                    return vector.writeIterator(lengthNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return writeIteratorAndSpecialize(vector);
                }
            }

            private VectorDataLibrary.SeqWriteIterator writeIteratorAndSpecialize(RAltrepVectorData vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    if (lengthNode == null) {
                        lengthNode = super.insert(AltrepRFFIFactory.LengthNodeGen.create());
                    }
                    stateBits = state |= 0x100 /* add-active: writeIterator */;
                    lock.unlock();
                    hasLock = false;
                    return vector.writeIterator(lengthNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public VectorDataLibrary.RandomAccessWriteIterator randomAccessWriteIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RAltLogicalVectorData) CompilerDirectives.castExact(receiver, this.receiverClass)).randomAccessWriteIterator();
            }

            @Override
            public boolean isComplete(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltLogicalVectorData vector = CompilerDirectives.castExact(receiver, this.receiverClass);
                int state = stateBits;
                // 0x600 is both isComplete bits, so this block is entered if either case is
                // prepared.
                if ((state & 0x600) != 0 /* is-active: isComplete */) {
                    // The native case runs only if its bit is set and the current receiver still
                    // has the method; otherwise control falls through to the default check or to
                    // specialization.
                    if ((state & 0x200) != 0 /* is-active: isComplete with native function */ && (RAltrepNumericVectorData.IsComplete.hasNoNAMethodRegistered(vector))) {
                        return RAltrepNumericVectorData.IsComplete.isCompleteNativeFunction(vector, this.isCompleteNoNANode);
                    } else if ((state & 0x400) != 0 /* is-active: isComplete default */ && (!RAltrepNumericVectorData.IsComplete.hasNoNAMethodRegistered(vector))) {
                        return RAltrepNumericVectorData.IsComplete.isCompleteDefault(vector);
                    }
                }
                // Reached when no active case's guard matches this receiver. For example, with
                // state 0x200 and a receiver lacking the method, specialization adds 0x400,
                // leaving 0x600 with both cases active.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isCompleteAndSpecialize(vector);
            }

            private boolean isCompleteAndSpecialize(RAltrepNumericVectorData vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    // The specialize path tests the same guard as the fast path, so the bit it
                    // adds always matches the receiver it was called with.
                    if (RAltrepNumericVectorData.IsComplete.hasNoNAMethodRegistered(vector)) {
                        // A new NoNA node is inserted each time this case is specialized; it is
                        // the only user of isCompleteNoNANode.
                        this.isCompleteNoNANode = super.insert(AltrepRFFIFactory.NoNANodeGen.create());
                        stateBits = state |= 0x200 /* add-active: isComplete with native function */;
                        lock.unlock();
                        hasLock = false;
                        return RAltrepNumericVectorData.IsComplete.isCompleteNativeFunction(vector, this.isCompleteNoNANode);
                    } else if (RAltrepNumericVectorData.IsComplete.hasNoNAMethodRegistered(vector)) {
                        throw new UnsupportedSpecializationException(this, new Node[] {null}, vector);
                    } else {
                        // The default case needs no helper node; only its bit is recorded.
                        stateBits = state |= 0x400 /* add-active: isComplete default */;
                        lock.unlock();
                        hasLock = false;
                        return RAltrepNumericVectorData.IsComplete.isCompleteDefault(vector);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isSorted(Object receiver, boolean ascending, boolean noNA) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltLogicalVectorData vector = CompilerDirectives.castExact(receiver, this.receiverClass);
                int state = stateBits;
                // 0x1800 covers both isSorted cases; as with isComplete, the method guard is
                // re-evaluated on each call.
                if ((state & 0x1800) != 0 /* is-active: isSorted */) {
                    // Native case: used when this receiver has its own sortedness method, calling
                    // it through isSortedNode.
                    if ((state & 0x800) != 0 /* is-active: isSorted with native function */ && (RAltrepNumericVectorData.IsSorted.hasIsSortedMethod(vector))) {
                        return RAltrepNumericVectorData.IsSorted.doWithNativeFunction(vector, ascending, noNA, isSortedNode);
                    } else if ((state & 0x1000) != 0 /* is-active: isSorted without native function */ && (!RAltrepNumericVectorData.IsSorted.hasIsSortedMethod(vector))) {
                        return RAltrepNumericVectorData.IsSorted.doWithoutNativeFunction(vector, ascending, noNA);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isSortedAndSpecialize(vector, ascending, noNA);
            }

            /**
             * Records the case that matches this receiver and then runs it; bits from earlier
             * receivers are kept, so both cases can end up active.
             */
            private boolean isSortedAndSpecialize(RAltrepNumericVectorData vector, boolean ascending, boolean noNA) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    if (RAltrepNumericVectorData.IsSorted.hasIsSortedMethod(vector)) {
                        // Inserted without a null check; only this case uses isSortedNode.
                        this.isSortedNode = super.insert(AltrepRFFIFactory.IsSortedNodeGen.create());
                        stateBits = state |= 0x800 /* add-active: isSorted with native function */;
                        lock.unlock();
                        hasLock = false;
                        return RAltrepNumericVectorData.IsSorted.doWithNativeFunction(vector, ascending, noNA, isSortedNode);
                    } else if (RAltrepNumericVectorData.IsSorted.hasIsSortedMethod(vector)) {
                        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, vector, ascending, noNA);
                    } else {
                        // The fallback needs no helper node, so only bit 0x1000 is recorded.
                        stateBits = state |= 0x1000 /* add-active: isSorted without native function */;
                        lock.unlock();
                        hasLock = false;
                        return RAltrepNumericVectorData.IsSorted.doWithoutNativeFunction(vector, ascending, noNA);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public int getLogicalRegion(Object receiver, int start, int length, Object buffer, InteropLibrary interop) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltLogicalVectorData vector = CompilerDirectives.castExact(receiver, this.receiverClass);
                int state = stateBits;
                // 0x6000 is both getLogicalRegion cases; each branch checks its bit and the
                // current receiver's guard before running.
                if ((state & 0x6000) != 0 /* is-active: getLogicalRegion */) {
                    if ((state & 0x2000) != 0 /* is-active: getLogicalRegion with native function */ && RAltLogicalVectorData.GetLogicalRegion.hasGetRegionMethod(vector)) {
                        return RAltLogicalVectorData.GetLogicalRegion.doWithNativeFunction(vector, start, length, buffer, interop, getRegionNode);
                    } else if ((state & 0x4000) != 0 /* is-active: getLogicalRegion without native function */ && !RAltLogicalVectorData.GetLogicalRegion.hasGetRegionMethod(vector)) {
                        // The fallback reads each element with the same getLogicalAtNode and
                        // naCheck that the getters use.
                        return RAltLogicalVectorData.GetLogicalRegion.doWithoutNativeFunction(vector, start, length, buffer, interop, getLogicalAtNode, naCheck);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getLogicalRegionAndSpecialize(vector, start, length, buffer, interop);
            }

            private int getLogicalRegionAndSpecialize(RAltLogicalVectorData vector, int start, int length, Object buffer, InteropLibrary interop) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    if (RAltLogicalVectorData.GetLogicalRegion.hasGetRegionMethod(vector)) {
                        // Native region case: inserts the region node used only by this message.
                        this.getRegionNode = super.insert(AltrepRFFIFactory.GetRegionNodeGen.create());
                        stateBits = state |= 0x2000 /* add-active: getLogicalRegion with native function */;
                        lock.unlock();
                        hasLock = false;
                        return RAltLogicalVectorData.GetLogicalRegion.doWithNativeFunction(vector, start, length, buffer, interop, getRegionNode);
                    } else if (RAltLogicalVectorData.GetLogicalRegion.hasGetRegionMethod(vector)) {
                        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, vector, start, length, buffer, interop);
                    } else {
                        // The fallback shares getLogicalAtNode with the getters, so it is created
                        // here only if none of them ran first.
                        if (this.getLogicalAtNode == null) {
                            this.getLogicalAtNode = super.insert(RAltLogicalVectorDataFactory.GetLogicalAtNodeGen.create());
                        }
                        // naCheck is shared with the getters and setters; the null check keeps the
                        // instance they may already be using.
                        if (this.naCheck == null) {
                            this.naCheck = NACheck.create();
                        }
                        stateBits = state |= 0x4000 /* add-active: getLogicalRegion without native function */;
                        lock.unlock();
                        hasLock = false;
                        return RAltLogicalVectorData.GetLogicalRegion.doWithoutNativeFunction(vector, start, length, buffer, interop, getLogicalAtNode, naCheck);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public RType getType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RAltLogicalVectorData) CompilerDirectives.castExact(receiver, this.receiverClass)).getType();
            }

            @Override
            public byte[] getLogicalDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltLogicalVectorData vector = CompilerDirectives.castExact(receiver, this.receiverClass);
                int state = stateBits;
                if ((state & 0x8000) != 0 /* is-active: getLogicalDataCopy */) {
                    return vector.getLogicalDataCopy(dataptrNode, lengthNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getLogicalDataCopyAndSpecialize(vector);
                }
            }

            private byte[] getLogicalDataCopyAndSpecialize(RAltLogicalVectorData vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    // Both helpers may already exist from earlier messages, so each one is created
                    // only if it is still null.
                    if (dataptrNode == null) {
                        dataptrNode = super.insert(AltrepRFFI.DataptrNode.create());
                    }
                    if (lengthNode == null) {
                        lengthNode = super.insert(AltrepRFFIFactory.LengthNodeGen.create());
                    }
                    stateBits = state |= 0x8000 /* add-active: getLogicalDataCopy */;
                    lock.unlock();
                    hasLock = false;
                    return vector.getLogicalDataCopy(dataptrNode, lengthNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public byte getLogicalAt(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltLogicalVectorData vector = CompilerDirectives.castExact(receiver, this.receiverClass);
                int state = stateBits;
                if ((state & 0x10000) != 0 /* is-active: getLogicalAt */) {
                    return vector.getLogicalAt(index, getLogicalAtNode, naCheck);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getLogicalAtAndSpecialize(vector, index);
                }
            }

            private byte getLogicalAtAndSpecialize(RAltLogicalVectorData vector, int index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    // Creates the read helper and NA check only if getLogicalRegion,
                    // getNextLogical or getLogical has not already done so.
                    if (this.getLogicalAtNode == null) {
                        this.getLogicalAtNode = super.insert(RAltLogicalVectorDataFactory.GetLogicalAtNodeGen.create());
                    }
                    if (this.naCheck == null) {
                        this.naCheck = NACheck.create();
                    }
                    stateBits = state |= 0x10000 /* add-active: getLogicalAt */;
                    lock.unlock();
                    hasLock = false;
                    return vector.getLogicalAt(index, getLogicalAtNode, naCheck);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public byte getNextLogical(Object receiver, VectorDataLibrary.SeqIterator iter) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltLogicalVectorData vector = CompilerDirectives.castExact(receiver, this.receiverClass);
                int state = stateBits;
                if ((state & 0x20000) != 0 /* is-active: getNextLogical */) {
                    return vector.getNextLogical(iter, getLogicalAtNode, naCheck);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getNextLogicalAndSpecialize(vector, iter);
                }
            }

            /**
             * Prepares the same pair of shared helpers as getLogicalAtAndSpecialize, then marks
             * 0x20000.
             */
            private byte getNextLogicalAndSpecialize(RAltLogicalVectorData vector, VectorDataLibrary.SeqIterator iter) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    if (this.getLogicalAtNode == null) {
                        this.getLogicalAtNode = super.insert(RAltLogicalVectorDataFactory.GetLogicalAtNodeGen.create());
                    }
                    if (this.naCheck == null) {
                        this.naCheck = NACheck.create();
                    }
                    stateBits = state |= 0x20000 /* add-active: getNextLogical */;
                    lock.unlock();
                    hasLock = false;
                    return vector.getNextLogical(iter, getLogicalAtNode, naCheck);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public byte getLogical(Object receiver, VectorDataLibrary.RandomAccessIterator iter, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltLogicalVectorData vector = CompilerDirectives.castExact(receiver, this.receiverClass);
                int state = stateBits;
                if ((state & 0x40000) != 0 /* is-active: getLogical */) {
                    return vector.getLogical(iter, index, getLogicalAtNode, naCheck);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getLogicalAndSpecialize(vector, iter, index);
                }
            }

            /**
             * Prepares the shared read helper and NA check if they are absent, then marks 0x40000.
             */
            private byte getLogicalAndSpecialize(RAltLogicalVectorData vector, VectorDataLibrary.RandomAccessIterator iter, int index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    if (this.getLogicalAtNode == null) {
                        this.getLogicalAtNode = super.insert(RAltLogicalVectorDataFactory.GetLogicalAtNodeGen.create());
                    }
                    if (this.naCheck == null) {
                        this.naCheck = NACheck.create();
                    }
                    stateBits = state |= 0x40000 /* add-active: getLogical */;
                    lock.unlock();
                    hasLock = false;
                    return vector.getLogical(iter, index, getLogicalAtNode, naCheck);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void setLogicalAt(Object receiver, int index, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltLogicalVectorData vector = CompilerDirectives.castExact(receiver, this.receiverClass);
                int state = stateBits;
                if ((state & 0x80000) != 0 /* is-active: setLogicalAt */) {
                    vector.setLogicalAt(index, value, dataptrNode, naCheck);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    setLogicalAtAndSpecialize(vector, index, value);
                }
            }

            private void setLogicalAtAndSpecialize(RAltLogicalVectorData vector, int index, byte value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    // Setters need the data pointer node rather than getLogicalAtNode, so they
                    // share it with asPointer and materialize.
                    if (dataptrNode == null) {
                        dataptrNode = super.insert(AltrepRFFI.DataptrNode.create());
                    }
                    // The setters share this NA check with the getters and the region fallback.
                    if (this.naCheck == null) {
                        this.naCheck = NACheck.create();
                    }
                    stateBits = state |= 0x80000 /* add-active: setLogicalAt */;
                    lock.unlock();
                    hasLock = false;
                    vector.setLogicalAt(index, value, dataptrNode, naCheck);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void setNextLogical(Object receiver, VectorDataLibrary.SeqWriteIterator iter, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltLogicalVectorData vector = CompilerDirectives.castExact(receiver, this.receiverClass);
                int state = stateBits;
                if ((state & 0x100000) != 0 /* is-active: setNextLogical */) {
                    vector.setNextLogical(iter, value, dataptrNode, naCheck);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    setNextLogicalAndSpecialize(vector, iter, value);
                }
            }

            /**
             * Prepares dataptrNode and naCheck if they are absent, then marks 0x100000 before
             * writing.
             */
            private void setNextLogicalAndSpecialize(RAltLogicalVectorData vector, VectorDataLibrary.SeqWriteIterator iter, byte value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    if (dataptrNode == null) {
                        dataptrNode = super.insert(AltrepRFFI.DataptrNode.create());
                    }
                    if (this.naCheck == null) {
                        this.naCheck = NACheck.create();
                    }
                    stateBits = state |= 0x100000 /* add-active: setNextLogical */;
                    lock.unlock();
                    hasLock = false;
                    vector.setNextLogical(iter, value, dataptrNode, naCheck);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void setLogical(Object receiver, VectorDataLibrary.RandomAccessWriteIterator iter, int index, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltLogicalVectorData vector = CompilerDirectives.castExact(receiver, this.receiverClass);
                int state = stateBits;
                if ((state & 0x200000) != 0 /* is-active: setLogical */) {
                    vector.setLogical(iter, index, value, dataptrNode, naCheck);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    setLogicalAndSpecialize(vector, iter, index, value);
                }
            }

            /**
             * Same preparation as the other setters, marking bit 0x200000.
             */
            private void setLogicalAndSpecialize(RAltLogicalVectorData vector, VectorDataLibrary.RandomAccessWriteIterator iter, int index, byte value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    if (dataptrNode == null) {
                        dataptrNode = super.insert(AltrepRFFI.DataptrNode.create());
                    }
                    if (this.naCheck == null) {
                        this.naCheck = NACheck.create();
                    }
                    stateBits = state |= 0x200000 /* add-active: setLogical */;
                    lock.unlock();
                    hasLock = false;
                    vector.setLogical(iter, index, value, dataptrNode, naCheck);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

        }

        /**
         * Library for callers without a node tree. It keeps no helpers and no state, and passes
         * the uncached variant of each helper on every call. Every message is a TruffleBoundary,
         * so compiled code calls it instead of inlining it.
         */
        @GeneratedBy(RAltLogicalVectorData.class)
        private static final class Uncached extends VectorDataLibrary {

            /**
             * Exact receiver class, compared with == in accepts exactly as Cached does.
             */
            private final Class<? extends RAltLogicalVectorData> receiverClass;

            Uncached(Object receiver) {
                // The cast assumes createUncached has already asserted the receiver type.
                this.receiverClass = ((RAltLogicalVectorData) receiver).getClass();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != this.receiverClass || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Rejects subclasses, so one Uncached instance serves only receivers of exactly
                // the class it was made for.
                return receiver.getClass() == this.receiverClass;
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
            public NACheck getNACheck(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Cast to RAltrepNumericVectorData, the supertype that declares getNACheck;
                // accepts has already fixed the exact class.
                RAltrepNumericVectorData vector = (RAltrepNumericVectorData) receiver;
                return vector.getNACheck(NACheck.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData vector = (RAltrepVectorData) receiver;
                // Uses the uncached data pointer node in place of the cached dataptrNode field.
                return vector.asPointer(AltrepRFFI.DataptrNode.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int getLength(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData vector = (RAltrepVectorData) receiver;
                // Same as the cached getLength but with the uncached length node.
                return vector.getLength(AltrepRFFIFactory.LengthNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object materialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData vector = (RAltrepVectorData) receiver;
                // Materializes through the uncached data pointer node.
                return vector.materialize(AltrepRFFI.DataptrNode.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isWriteable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltrepVectorData) receiver).isWriteable();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object copy(Object receiver, boolean deep) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData vector = (RAltrepVectorData) receiver;
                // Uses the uncached duplicate node in place of copyDuplicateNode.
                return vector.copy(deep, AltrepDuplicateNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public VectorDataLibrary.SeqIterator iterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData vector = (RAltrepVectorData) receiver;
                // Passes the uncached loop profile and the uncached length node in place of the
                // shared cached fields.
                return vector.iterator(LoopConditionProfile.getUncached(), AltrepRFFIFactory.LengthNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public VectorDataLibrary.RandomAccessIterator randomAccessIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltrepVectorData) receiver).randomAccessIterator();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean nextImpl(Object receiver, VectorDataLibrary.SeqIterator iter, boolean forward) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData vector = (RAltrepVectorData) receiver;
                // The uncached loop profile replaces SeqItLoopProfile; the iteration itself is
                // left to the receiver.
                return vector.nextImpl(iter, forward, LoopConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void nextWithWrap(Object receiver, VectorDataLibrary.SeqIterator iter) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData vector = (RAltrepVectorData) receiver;
                // Wrapping step with the uncached loop profile.
                vector.nextWithWrap(iter, LoopConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public VectorDataLibrary.SeqWriteIterator writeIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData vector = (RAltrepVectorData) receiver;
                // Builds the write iterator with the uncached length node.
                return vector.writeIterator(AltrepRFFIFactory.LengthNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public VectorDataLibrary.RandomAccessWriteIterator randomAccessWriteIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltrepVectorData) receiver).randomAccessWriteIterator();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isComplete(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Unlike Cached, nothing is recorded: the native or default case is chosen afresh
                // from the guard on each call.
                RAltrepNumericVectorData vector = (RAltrepNumericVectorData) receiver;
                if (RAltrepNumericVectorData.IsComplete.hasNoNAMethodRegistered(vector)) {
                    // A receiver with a registered no-NA method is asked through the uncached NoNA
                    // node.
                    return RAltrepNumericVectorData.IsComplete.isCompleteNativeFunction(vector, AltrepRFFIFactory.NoNANodeGen.getUncached());
                } else if (!RAltrepNumericVectorData.IsComplete.hasNoNAMethodRegistered(vector)) {
                    // Receivers without that method take the default computation, which needs no
                    // helper.
                    return RAltrepNumericVectorData.IsComplete.isCompleteDefault(vector);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {null}, vector);
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isSorted(Object receiver, boolean ascending, boolean noNA) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepNumericVectorData vector = (RAltrepNumericVectorData) receiver;
                // The sortedness case is picked per call from whether the receiver has its own
                // method.
                if (RAltrepNumericVectorData.IsSorted.hasIsSortedMethod(vector)) {
                    // Calls the receiver's native method through the uncached IsSorted node.
                    return RAltrepNumericVectorData.IsSorted.doWithNativeFunction(vector, ascending, noNA, AltrepRFFIFactory.IsSortedNodeGen.getUncached());
                } else if (!RAltrepNumericVectorData.IsSorted.hasIsSortedMethod(vector)) {
                    // Receivers without a native method use the fallback, with the same ascending
                    // and noNA flags.
                    return RAltrepNumericVectorData.IsSorted.doWithoutNativeFunction(vector, ascending, noNA);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, vector, ascending, noNA);
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int getLogicalRegion(Object receiver, int start, int length, Object buffer, InteropLibrary interop) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAltLogicalVectorData vector = (RAltLogicalVectorData) receiver;
                // The native region method is used when the receiver has one.
                if (RAltLogicalVectorData.GetLogicalRegion.hasGetRegionMethod(vector)) {
                    // The native path goes through the uncached region node.
                    return RAltLogicalVectorData.GetLogicalRegion.doWithNativeFunction(vector, start, length, buffer, interop, AltrepRFFIFactory.GetRegionNodeGen.getUncached());
                } else if (!RAltLogicalVectorData.GetLogicalRegion.hasGetRegionMethod(vector)) {
                    // Otherwise the region is filled element by element with the uncached read
                    // node and NA check.
                    return RAltLogicalVectorData.GetLogicalRegion.doWithoutNativeFunction(vector, start, length, buffer, interop, RAltLogicalVectorDataFactory.GetLogicalAtNodeGen.getUncached(), NACheck.getUncached());
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, vector, start, length, buffer, interop);
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RType getType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The type is read straight from the receiver, as in Cached.
                return ((RAltLogicalVectorData) receiver).getType();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte[] getLogicalDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAltLogicalVectorData vector = (RAltLogicalVectorData) receiver;
                // Copies the data using the uncached pointer and length nodes together.
                return vector.getLogicalDataCopy(AltrepRFFI.DataptrNode.getUncached(), AltrepRFFIFactory.LengthNodeGen.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte getLogicalAt(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAltLogicalVectorData vector = (RAltLogicalVectorData) receiver;
                // Single element read at index using the uncached read node and NA check.
                return vector.getLogicalAt(index, RAltLogicalVectorDataFactory.GetLogicalAtNodeGen.getUncached(), NACheck.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte getNextLogical(Object receiver, VectorDataLibrary.SeqIterator iter) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAltLogicalVectorData vector = (RAltLogicalVectorData) receiver;
                // Sequential read at the iterator's position with the same uncached helpers.
                return vector.getNextLogical(iter, RAltLogicalVectorDataFactory.GetLogicalAtNodeGen.getUncached(), NACheck.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte getLogical(Object receiver, VectorDataLibrary.RandomAccessIterator iter, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAltLogicalVectorData vector = (RAltLogicalVectorData) receiver;
                // Random access read at index with the uncached read node and NA check.
                return vector.getLogical(iter, index, RAltLogicalVectorDataFactory.GetLogicalAtNodeGen.getUncached(), NACheck.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void setLogicalAt(Object receiver, int index, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAltLogicalVectorData vector = (RAltLogicalVectorData) receiver;
                // Writes value at index through the uncached data pointer node and NA check.
                vector.setLogicalAt(index, value, AltrepRFFI.DataptrNode.getUncached(), NACheck.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void setNextLogical(Object receiver, VectorDataLibrary.SeqWriteIterator iter, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAltLogicalVectorData vector = (RAltLogicalVectorData) receiver;
                // Sequential write with the same uncached helper pair as setLogicalAt.
                vector.setNextLogical(iter, value, AltrepRFFI.DataptrNode.getUncached(), NACheck.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void setLogical(Object receiver, VectorDataLibrary.RandomAccessWriteIterator iter, int index, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAltLogicalVectorData vector = (RAltLogicalVectorData) receiver;
                // Random access write at index with the uncached pointer node and NA check.
                vector.setLogical(iter, index, value, AltrepRFFI.DataptrNode.getUncached(), NACheck.getUncached());
            }

        }
    }
}
