/*
 * Connects RAltRealVectorData to the VectorDataLibrary message protocol. For each message it gives
 * a cached and an uncached implementation, and both forward to the vector's own methods together
 * with helper nodes, loop profiles and NA checks. A static initializer registers an export object
 * that builds either a Cached instance bound to one exact receiver class or a stateless Uncached
 * instance. A Cached instance keeps a volatile bit set in state, with one or two bits per message.
 * The first call of a message takes a slow path that creates its helpers under the tree lock, sets
 * the bit and then calls the vector; later calls see the bit and go straight to the vector.
 * Several messages share helper fields, so whichever runs first creates a helper and the others
 * reuse it, while Uncached passes the uncached variant of each helper on every call.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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
 * Holder type with only a private constructor that nothing inside it calls, so it cannot be
 * instantiated from outside; it exists so its static initializer runs and registers the export
 * when the class is initialized.
 */
@GeneratedBy(RAltRealVectorData.class)
final class RAltRealVectorDataGen {

    /**
     * Resolved once at class initialization and used only inside the accepts assertions, to
     * confirm that a receiver of the exported class does not also take part in dynamic dispatch,
     * which would make this export the wrong one.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private RAltRealVectorDataGen() {
    }

    static {
        // Until this runs, the library framework has no export for RAltRealVectorData, so any
        // VectorDataLibrary lookup for such a receiver depends on this class having been
        // initialized first.
        LibraryExport.register(RAltRealVectorData.class, new VectorDataLibraryExports());
    }

    /**
     * Factory for the two library flavours. createCached backs a library instance embedded in a
     * node tree, which can specialize and keep state; createUncached backs lookups where no tree
     * is available, so it keeps no per-site state.
     */
    @GeneratedBy(RAltRealVectorData.class)
    private static final class VectorDataLibraryExports extends LibraryExport<VectorDataLibrary> {

        private VectorDataLibraryExports() {
            // Binds the export to VectorDataLibrary as the library and RAltRealVectorData as the
            // receiver type; the framework uses this pair to pick this export for such receivers.
            super(VectorDataLibrary.class, RAltRealVectorData.class, false);
        }

        @Override
        protected VectorDataLibrary createUncached(Object receiver) {
            // Only an assertion guards the receiver type here; with assertions disabled, a wrong
            // receiver instead fails in the Uncached constructor's cast with a ClassCastException.
            assert receiver instanceof RAltRealVectorData;
            VectorDataLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected VectorDataLibrary createCached(Object receiver) {
            // As with the uncached factory, the type check is an assertion; the Cached
            // constructor's cast is what rejects a wrong receiver when assertions are off.
            assert receiver instanceof RAltRealVectorData;
            return new Cached(receiver);
        }

        /**
         * Specializing library instance bound to one receiver class. Each message's fast path
         * tests its bit in state and, if set, calls the vector with the helpers already stored in
         * the fields. Otherwise it leaves compiled code and runs the message's AndSpecialize
         * method, which creates missing helpers, sets the bit and then performs the call. Because
         * the bits are only ever ORed in, a message that has specialized stays specialized for the
         * life of this instance.
         */
        @GeneratedBy(RAltRealVectorData.class)
        private static final class Cached extends VectorDataLibrary {

            /**
             * Bit layout: 0 getNACheck, 1 asPointer, 2 getLength, 3 materialize, 4 copy, 5
             * iterator, 6 nextImpl, 7 nextWithWrap, 8 writeIterator, 9 and 10 the native and
             * default isComplete, 11 and 12 the native and default isSorted, 13 and 14 the native
             * and default getDoubleRegion, 15 getDoubleAt, 16 getNextDouble, 17 getDouble, 18
             * setDoubleAt, 19 setNextDouble, 20 setDouble. Volatile so a bit written after its
             * helper fields publishes those fields to other threads; CompilationFinal lets
             * compiled code fold it as a constant, which is why every change is preceded by an
             * invalidation.
             */
            @CompilerDirectives.CompilationFinal private volatile int state;
            /**
             * Shared by asPointer, materialize, setDoubleAt, setNextDouble and setDouble;
             * whichever of their slow paths runs first inserts it and the rest reuse it through
             * their null checks.
             */
            @Node.Child private AltrepRFFI.DataptrNode dataptrNode;
            /**
             * Shared by getLength, iterator and writeIterator, each of whose slow paths creates it
             * only if it is still null.
             */
            @Node.Child private AltrepRFFI.LengthNode lengthNode;
            /**
             * Counting loop profile shared by iterator, nextImpl and nextWithWrap, so the
             * iteration messages feed one set of loop counts.
             */
            @CompilerDirectives.CompilationFinal private LoopConditionProfile SeqItLoopProfile;
            /**
             * Shared by the default getDoubleRegion variant and by getDoubleAt, getNextDouble and
             * getDouble; the native getDoubleRegion variant never touches it.
             */
            @Node.Child private RAltRealVectorData.GetDoubleAtNode getDoubleAtNode;
            /**
             * Shared by the default getDoubleRegion variant, the three double reads and the three
             * double writes, so all of them pass the same NACheck object to the vector.
             */
            @CompilerDirectives.CompilationFinal private NACheck naCheck;
            /**
             * Used only by getNACheck; it is a separate object from the shared naCheck field, and
             * the getNACheck slow path replaces it without a null check.
             */
            @CompilerDirectives.CompilationFinal private NACheck naCheckNode;
            /**
             * Used only by copy; its slow path inserts a new node each time it runs rather than
             * reusing an existing one.
             */
            @Node.Child private AltrepDuplicateNode copyDuplicateNode;
            /**
             * Helper for the native isComplete variant only; the default variant needs no node.
             */
            @Node.Child private AltrepRFFI.NoNANode isCompleteNoNANode;
            /**
             * Helper for the native isSorted variant only; the default variant calls the vector
             * without a node.
             */
            @Node.Child private AltrepRFFI.IsSortedNode isSortedNode;
            /**
             * Helper for the native getDoubleRegion variant only; the default variant uses
             * getDoubleAtNode and naCheck instead.
             */
            @Node.Child private AltrepRFFI.GetRegionNode getRegionNode;
            /**
             * Exact runtime class of the first receiver. accepts compares against it, and
             * castExact uses it so compiled code may assume this concrete class when calling the
             * vector.
             */
            private final Class<? extends RAltRealVectorData> receiverClass;

            /**
             * Only the receiver class is recorded; every helper field starts null and state starts
             * at zero, so the first call of each message goes through its slow path.
             */
            Cached(Object originalReceiver) {
                final RAltRealVectorData receiver = (RAltRealVectorData) originalReceiver;
                this.receiverClass = receiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion consults the uncached dispatch library, which is acceptable here
                // because it only runs with assertions enabled and never in the normal fast path.
                assert receiver.getClass() != this.receiverClass || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Identity comparison of classes, not instanceof, so a subclass of
                // RAltRealVectorData is rejected and gets its own cached instance instead of
                // sharing this one's helpers and bits.
                return receiver.getClass() == this.receiverClass;
            }

            @Override
            public NACheck getNACheck(Object originalReceiver) {
                // Every cached message starts with these two checks: the receiver must be
                // accepted, and the library must already be adopted under a root node, because the
                // slow paths rely on getLock and insert, which need a place in the tree.
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // castExact rather than a plain cast tells the compiler the receiver's class is
                // exactly receiverClass, which lets it bind the following vector calls directly.
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                // state is read once into a local so that the tests below see one consistent value
                // even if another thread sets bits concurrently.
                int stateLocal = this.state;
                // Bit 0; once set, the call reuses naCheckNode without any further checks.
                if ((stateLocal & 0b1 << 0) != 0 /* is-active getNACheck(Object,Node) */) {
                    return vector.getNACheck(naCheckNode);
                }
                {
                    // Compiled code treats state and the CompilationFinal fields as constants, so
                    // it must be abandoned and invalidated before the slow path changes them; it
                    // is recompiled later with the new bit set.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getNACheckAndSpecialize(vector);
                }
            }

            /**
             * Slow path of getNACheck. The parameter is the wider RAltrepNumericVectorData because
             * getNACheck is reached through that type. It creates a new NACheck each time it runs,
             * even if one already exists.
             */
            private NACheck getNACheckAndSpecialize(final RAltrepNumericVectorData vector) {
                // getLock returns the lock shared by the node tree this library sits in, so two
                // threads specializing the same instance are serialized and neither loses the
                // other's bits.
                final Lock lock = getLock();
                // Tracks whether the finally block still owns the lock; the normal path releases
                // it early and clears this flag.
                boolean hasLock = true;
                lock.lock();
                // Reading state again under the lock, rather than reusing the caller's copy, makes
                // the OR below keep any bits another thread set in the meantime.
                int stateLocal = state;
                try {
                    // The field is written before the bit is set, so a thread that sees bit 0
                    // through the volatile read also sees a non-null naCheckNode.
                    this.naCheckNode = NACheck.create();
                    this.state = stateLocal = stateLocal | (0b1 << 0) /* add-active getNACheck(Object,Node) */;
                    // The lock is released before calling into the vector, so the receiver's work,
                    // and any exception it throws, never happens while holding the tree lock.
                    lock.unlock();
                    hasLock = false;
                    return vector.getNACheck(naCheckNode);
                } finally {
                    // Only reached holding the lock when something threw before the early unlock,
                    // for example during node creation; then the lock must still be released here.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED until getNACheck has specialized, then MONOMORPHIC; only bit 0
             * is consulted, so the other messages' bits do not change the reported cost.
             */
            public NodeCost getCost() {
                if ((state & 0b1 << 0) == 0 /* is-not-active getNACheck(Object,Node) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public long asPointer(Object originalReceiver) throws UnsupportedMessageException {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                int stateLocal = this.state;
                if ((stateLocal & 0b1 << 1) != 0 /* is-active asPointer(Object,Node) */) {
                    return vector.asPointer(dataptrNode);
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asPointerAndSpecialize(vector);
                }
            }

            /**
             * Slow path of asPointer. It reuses dataptrNode when another message already created
             * it, so the tree holds at most one data pointer helper for all five messages that use
             * it.
             */
            private long asPointerAndSpecialize(final RAltrepVectorData vector) {
                final Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateLocal = state;
                try {
                    if (this.dataptrNode == null) {
                        // insert adopts the new child into this library node, making it part of
                        // the tree so it can itself specialize and be found by the compiler.
                        this.dataptrNode = super.insert(AltrepRFFI.DataptrNode.create());
                    }
                    // Bit 1 is set only after dataptrNode is assigned, so the fast path never sees
                    // a set bit with a null helper.
                    this.state = stateLocal = stateLocal | (0b1 << 1) /* add-active asPointer(Object,Node) */;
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
            public int getLength(Object originalReceiver) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                int stateLocal = this.state;
                if ((stateLocal & 0b1 << 2) != 0 /* is-active getLength(Object,Node) */) {
                    return vector.getLength(lengthNode);
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getLengthAndSpecialize(vector);
                }
            }

            /**
             * Slow path of getLength. If iterator or writeIterator already ran, lengthNode exists
             * and only bit 2 is added.
             */
            private int getLengthAndSpecialize(final RAltrepVectorData vector) {
                final Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateLocal = state;
                try {
                    if (this.lengthNode == null) {
                        // The node is created through the AltrepRFFIFactory, and insert places it
                        // in this library's tree before it is used.
                        this.lengthNode = super.insert(AltrepRFFIFactory.LengthNodeGen.create());
                    }
                    this.state = stateLocal = stateLocal | (0b1 << 2) /* add-active getLength(Object,Node) */;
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
            public Object materialize(Object originalReceiver) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                int stateLocal = this.state;
                if ((stateLocal & 0b1 << 3) != 0 /* is-active materialize(Object,Node) */) {
                    return vector.materialize(dataptrNode);
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return materializeAndSpecialize(vector);
                }
            }

            /**
             * Slow path of materialize; its declared result is RAltrepVectorData, narrower than
             * the public Object result, and the value is returned unchanged.
             */
            private RAltrepVectorData materializeAndSpecialize(final RAltrepVectorData vector) {
                final Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateLocal = state;
                try {
                    // Reuses the data pointer helper if asPointer or a setter got there first;
                    // only a null field triggers a new insert.
                    if (this.dataptrNode == null) {
                        this.dataptrNode = super.insert(AltrepRFFI.DataptrNode.create());
                    }
                    this.state = stateLocal = stateLocal | (0b1 << 3) /* add-active materialize(Object,Node) */;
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
            public boolean isWriteable(Object originalReceiver) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                return vector.isWriteable();
            }

            @Override
            public Object copy(Object originalReceiver, boolean deep) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                int stateLocal = this.state;
                if ((stateLocal & 0b1 << 4) != 0 /* is-active copy(Object,boolean,Node) */) {
                    return vector.copy(deep, copyDuplicateNode);
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return copyAndSpecialize(vector, deep);
                }
            }

            /**
             * Slow path of copy. Unlike most slow paths it has no null check and always inserts a
             * fresh duplicate node; after bit 4 is set, later calls use the fast path and skip
             * this.
             */
            private Object copyAndSpecialize(final RAltrepVectorData vector, final boolean deep) {
                final Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateLocal = state;
                try {
                    this.copyDuplicateNode = super.insert(AltrepDuplicateNodeGen.create());
                    this.state = stateLocal = stateLocal | (0b1 << 4) /* add-active copy(Object,boolean,Node) */;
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
            public SeqIterator iterator(Object originalReceiver) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                int stateLocal = this.state;
                if ((stateLocal & 0b1 << 5) != 0 /* is-active iterator(Object,Node) */) {
                    return vector.iterator(SeqItLoopProfile, lengthNode);
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return iteratorAndSpecialize(vector);
                }
            }

            /**
             * Slow path of iterator. For example, if getLength has already run, lengthNode exists
             * and only the counting profile is created before bit 5 is set.
             */
            private SeqIterator iteratorAndSpecialize(final RAltrepVectorData vector) {
                final Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateLocal = state;
                try {
                    // initialized caches of other messages are reused
                    if (this.SeqItLoopProfile == null) {
                        // A counting profile records how many times loops iterate, so the compiler
                        // can tune the iteration messages that share it.
                        this.SeqItLoopProfile = LoopConditionProfile.createCountingProfile();
                    }
                    if (this.lengthNode == null) {
                        this.lengthNode = super.insert(AltrepRFFIFactory.LengthNodeGen.create());
                    }
                    // Both helpers are assigned before bit 5 is published, so the fast path always
                    // finds them non-null.
                    this.state = stateLocal = stateLocal | (0b1 << 5) /* add-active iterator(Object,Node) */;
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
            public RandomAccessIterator randomAccessIterator(Object originalReceiver) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                return vector.randomAccessIterator();
            }

            @Override
            public boolean nextImpl(Object originalReceiver, SeqIterator iter, boolean wrapIndex) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                int stateLocal = this.state;
                if ((stateLocal & 0b1 << 6) != 0 /* is-active nextImpl(Object,SeqIterator,boolean,Node) */) {
                    return vector.nextImpl(iter, wrapIndex, SeqItLoopProfile);
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return nextImplAndSpecialize(vector, iter, wrapIndex);
                }
            }

            /**
             * Slow path of nextImpl; it only needs the loop profile, which iterator or
             * nextWithWrap may already have created.
             */
            private boolean nextImplAndSpecialize(final RAltrepVectorData vector, final SeqIterator iter, final boolean wrapIndex) {
                final Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateLocal = state;
                try {
                    // initialized caches of other messages are reused
                    if (this.SeqItLoopProfile == null) {
                        this.SeqItLoopProfile = LoopConditionProfile.createCountingProfile();
                    }
                    // Bit 6 is published after the profile is assigned, keeping the fast path's
                    // field read non-null.
                    this.state = stateLocal = stateLocal | (0b1 << 6) /* add-active nextImpl(Object,SeqIterator,boolean,Node) */;
                    lock.unlock();
                    hasLock = false;
                    return vector.nextImpl(iter, wrapIndex, SeqItLoopProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void nextWithWrap(Object originalReceiver, SeqIterator iter) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                int stateLocal = this.state;
                if ((stateLocal & 0b1 << 7) != 0 /* is-active nextWithWrap(Object,SeqIterator,Node) */) {
                    vector.nextWithWrap(iter, SeqItLoopProfile);
                    return;
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    nextWithWrapAndSpecialize(vector, iter);
                    return;
                }
            }

            /**
             * Slow path of nextWithWrap; like nextImpl it only needs the shared loop profile.
             */
            private void nextWithWrapAndSpecialize(final RAltrepVectorData vector, final SeqIterator iter) {
                final Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateLocal = state;
                try {
                    // initialized caches of other messages are reused
                    if (this.SeqItLoopProfile == null) {
                        this.SeqItLoopProfile = LoopConditionProfile.createCountingProfile();
                    }
                    // After this, nextWithWrap calls stay on the fast path and reuse the same
                    // profile as iterator and nextImpl.
                    this.state = stateLocal = stateLocal | (0b1 << 7) /* add-active nextWithWrap(Object,SeqIterator,Node) */;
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
            public SeqWriteIterator writeIterator(Object originalReceiver) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                int stateLocal = this.state;
                if ((stateLocal & 0b1 << 8) != 0 /* is-active writeIterator(Object,Node) */) {
                    return vector.writeIterator(lengthNode);
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return writeIteratorAndSpecialize(vector);
                }
            }

            /**
             * Slow path of writeIterator; it creates lengthNode only when neither getLength nor
             * iterator has done so.
             */
            private SeqWriteIterator writeIteratorAndSpecialize(final RAltrepVectorData vector) {
                final Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateLocal = state;
                try {
                    // initialized caches of other messages are reused
                    if (this.lengthNode == null) {
                        this.lengthNode = super.insert(AltrepRFFIFactory.LengthNodeGen.create());
                    }
                    // The bit follows the field assignment so concurrent fast paths never read a
                    // null length helper.
                    this.state = stateLocal = stateLocal | (0b1 << 8) /* add-active writeIterator(Object,Node) */;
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
            public RandomAccessWriteIterator randomAccessWriteIterator(Object originalReceiver) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                return vector.randomAccessWriteIterator();
            }

            @Override
            public boolean isComplete(Object originalReceiver) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                int stateLocal = this.state;
                if ((stateLocal & 0b11 << 9) != 0 /* is-active isComplete(Object,Node) */) {
                    // Native variant, bit 9: taken only while this vector reports a registered
                    // NoNA method, and it calls that method through isCompleteNoNANode.
                    if ((stateLocal & 0b1 << 9) != 0 /* is-active isComplete(Object,Node) == native */ && RAltrepNumericVectorData.IsComplete.hasNoNAMethodRegistered(vector)) {
                        return RAltrepNumericVectorData.IsComplete.isCompleteNativeFunction(vector, isCompleteNoNANode);
                    }
                    // Default variant, bit 10: taken only when this vector reports no registered
                    // NoNA method, and it needs no helper node.
                    if ((stateLocal & 0b1 << 10) != 0 /* is-active isComplete(Object,Node) == default */ && !RAltrepNumericVectorData.IsComplete.hasNoNAMethodRegistered(vector)) {
                        return RAltrepNumericVectorData.IsComplete.isCompleteDefault(vector);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isCompleteAndSpecialize(vector);
                }
            }

            /**
             * Slow path of isComplete, choosing the variant by asking this vector. For example, a
             * first vector with the method sets bit 9 (state gains 512); a later vector without it
             * fails both fast-path guards, and this method adds bit 10, giving 1536. From then on
             * both variants are active and each call picks by its guard.
             */
            private boolean isCompleteAndSpecialize(final RAltrepNumericVectorData vector) {
                final Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateLocal = state;
                try {
                    if (RAltrepNumericVectorData.IsComplete.hasNoNAMethodRegistered(vector)) {
                        // A new NoNA helper is inserted each time the native variant is chosen
                        // here, and it is stored before bit 9 is published.
                        this.isCompleteNoNANode = super.insert(AltrepRFFIFactory.NoNANodeGen.create());
                        this.state = stateLocal = stateLocal | (0b1 << 9) /* add-active isComplete(Object,Node) */;
                        lock.unlock();
                        hasLock = false;
                        return RAltrepNumericVectorData.IsComplete.isCompleteNativeFunction(vector, isCompleteNoNANode);
                    }
                    if (RAltrepNumericVectorData.IsComplete.hasNoNAMethodRegistered(vector)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null}, vector);
                    }
                    // The default variant needs no helper, so choosing it only adds bit 10 before
                    // calling the vector.
                    this.state = stateLocal = stateLocal | (0b1 << 10) /* add-active isComplete(Object,Node) */;
                    lock.unlock();
                    hasLock = false;
                    return RAltrepNumericVectorData.IsComplete.isCompleteDefault(vector);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isSorted(Object originalReceiver, boolean increasing, boolean naLast) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                int stateLocal = this.state;
                if ((stateLocal & 0b11 << 11) != 0 /* is-active isSorted(Object,boolean,boolean,Node) */) {
                    // Native variant, bit 11: used while this vector reports an isSorted method,
                    // which is called through isSortedNode.
                    if ((stateLocal & 0b1 << 11) != 0 /* is-active isSorted(Object,boolean,boolean,Node) == native */ && RAltrepNumericVectorData.IsSorted.hasIsSortedMethod(vector)) {
                        return RAltrepNumericVectorData.IsSorted.doWithNativeFunction(vector, increasing, naLast, isSortedNode);
                    }
                    // Default variant, bit 12: used when the vector reports no such method, and it
                    // decides sortedness without a native call.
                    if ((stateLocal & 0b1 << 12) != 0 /* is-active isSorted(Object,boolean,boolean,Node) == default */ && !RAltrepNumericVectorData.IsSorted.hasIsSortedMethod(vector)) {
                        return RAltrepNumericVectorData.IsSorted.doWithoutNativeFunction(vector, increasing, naLast);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isSortedAndSpecialize(vector, increasing, naLast);
                }
            }

            /**
             * Slow path of isSorted, selecting by hasIsSortedMethod on this vector. Once both bits
             * have been set by vectors of each kind, later calls choose between the variants per
             * call without returning here.
             */
            private boolean isSortedAndSpecialize(final RAltrepNumericVectorData vector, final boolean increasing, final boolean naLast) {
                final Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateLocal = state;
                try {
                    if (RAltrepNumericVectorData.IsSorted.hasIsSortedMethod(vector)) {
                        // The native helper is inserted before bit 11 is set, and each pass
                        // through this branch replaces it with a new node.
                        this.isSortedNode = super.insert(AltrepRFFIFactory.IsSortedNodeGen.create());
                        this.state = stateLocal = stateLocal | (0b1 << 11) /* add-active isSorted(Object,boolean,boolean,Node) */;
                        lock.unlock();
                        hasLock = false;
                        return RAltrepNumericVectorData.IsSorted.doWithNativeFunction(vector, increasing, naLast, isSortedNode);
                    }
                    if (RAltrepNumericVectorData.IsSorted.hasIsSortedMethod(vector)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, vector, increasing, naLast);
                    }
                    // The default variant has no helper, so only bit 12 is added before the vector
                    // call.
                    this.state = stateLocal = stateLocal | (0b1 << 12) /* add-active isSorted(Object,boolean,boolean,Node) */;
                    lock.unlock();
                    hasLock = false;
                    return RAltrepNumericVectorData.IsSorted.doWithoutNativeFunction(vector, increasing, naLast);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public int getDoubleRegion(Object originalReceiver, int i, int n, Object buf, InteropLibrary elementLibrary) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                int stateLocal = this.state;
                if ((stateLocal & 0b11 << 13) != 0 /* is-active getDoubleRegion(Object,int,int,Object,InteropLibrary,Node) */) {
                    // Native variant: used while this vector reports a get-region method, which is
                    // called through getRegionNode.
                    if ((stateLocal & 0b1 << 13) != 0 /* is-active getDoubleRegion == native */ && RAltRealVectorData.GetDoubleRegion.hasGetRegionMethod(vector)) {
                        return RAltRealVectorData.GetDoubleRegion.doWithNativeFunction(vector, i, n, buf, elementLibrary, getRegionNode);
                    }
                    // Default variant: used when there is no such method, and it passes the
                    // getDoubleAtNode and naCheck shared with the element read messages.
                    if ((stateLocal & 0b1 << 14) != 0 /* is-active getDoubleRegion == default */ && !RAltRealVectorData.GetDoubleRegion.hasGetRegionMethod(vector)) {
                        return RAltRealVectorData.GetDoubleRegion.doWithoutNativeFunction(vector, i, n, buf, elementLibrary, getDoubleAtNode, naCheck);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getDoubleRegionAndSpecialize(vector, i, n, buf, elementLibrary);
                }
            }

            /**
             * Slow path of getDoubleRegion. The native choice needs only a new region helper. The
             * default choice reuses getDoubleAtNode and naCheck if a read or write message already
             * created them.
             */
            private int getDoubleRegionAndSpecialize(final RAltRealVectorData vector, final int i, final int n, final Object buf, final InteropLibrary elementLibrary) {
                final Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateLocal = state;
                try {
                    if (RAltRealVectorData.GetDoubleRegion.hasGetRegionMethod(vector)) {
                        this.getRegionNode = super.insert(AltrepRFFIFactory.GetRegionNodeGen.create());
                        this.state = stateLocal = stateLocal | (0b1 << 13) /* add-active getDoubleRegion native */;
                        lock.unlock();
                        hasLock = false;
                        return RAltRealVectorData.GetDoubleRegion.doWithNativeFunction(vector, i, n, buf, elementLibrary, getRegionNode);
                    }
                    if (RAltRealVectorData.GetDoubleRegion.hasGetRegionMethod(vector)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null}, vector, i, n, buf, elementLibrary);
                    }
                    // If getDoubleAt, getNextDouble or getDouble specialized first, this helper
                    // already exists and is reused rather than replaced.
                    if (this.getDoubleAtNode == null) {
                        this.getDoubleAtNode = super.insert(RAltRealVectorDataFactory.GetDoubleAtNodeGen.create());
                    }
                    // Any of the read or write messages may already have created the shared
                    // NACheck, in which case it is kept.
                    if (this.naCheck == null) {
                        this.naCheck = NACheck.create();
                    }
                    // Bit 14 is set last, after both shared helpers are present, so the default
                    // fast path reads non-null fields.
                    this.state = stateLocal = stateLocal | (0b1 << 14) /* add-active getDoubleRegion default */;
                    lock.unlock();
                    hasLock = false;
                    return RAltRealVectorData.GetDoubleRegion.doWithoutNativeFunction(vector, i, n, buf, elementLibrary, getDoubleAtNode, naCheck);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public RType getType(Object originalReceiver) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                return vector.getType();
            }

            @Override
            public double[] getDoubleDataCopy(Object originalReceiver) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                return vector.getDoubleDataCopy();
            }

            @Override
            public double[] getReadonlyDoubleData(Object originalReceiver) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                return vector.getReadonlyDoubleData();
            }

            @Override
            public double getDoubleAt(Object originalReceiver, int idx) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                int stateLocal = this.state;
                if ((stateLocal & 0b1 << 15) != 0 /* is-active getDoubleAt(Object,int,Node) */) {
                    return vector.getDoubleAt(idx, getDoubleAtNode, naCheck);
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getDoubleAtAndSpecialize(vector, idx);
                }
            }

            /**
             * Slow path of getDoubleAt. For example, if the default getDoubleRegion variant
             * already ran, both helpers exist and only bit 15 (32768) is added.
             */
            private double getDoubleAtAndSpecialize(final RAltRealVectorData vector, final int idx) {
                final Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateLocal = state;
                try {
                    // initialized caches of other messages are reused
                    if (this.getDoubleAtNode == null) {
                        this.getDoubleAtNode = super.insert(RAltRealVectorDataFactory.GetDoubleAtNodeGen.create());
                    }
                    if (this.naCheck == null) {
                        this.naCheck = NACheck.create();
                    }
                    // Both helpers are assigned before bit 15 becomes visible to the fast path.
                    this.state = stateLocal = stateLocal | (0b1 << 15) /* add-active getDoubleAt(Object,int,Node) */;
                    lock.unlock();
                    hasLock = false;
                    return vector.getDoubleAt(idx, getDoubleAtNode, naCheck);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public double getNextDouble(Object originalReceiver, SeqIterator it) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                int stateLocal = this.state;
                if ((stateLocal & 0b1 << 16) != 0 /* is-active getNextDouble(Object,SeqIterator,Node) */) {
                    return vector.getNextDouble(it, getDoubleAtNode, naCheck);
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getNextDoubleAndSpecialize(vector, it);
                }
            }

            /**
             * Slow path of getNextDouble; it shares both read helpers with getDoubleAt, getDouble
             * and the default region read.
             */
            private double getNextDoubleAndSpecialize(final RAltRealVectorData vector, final SeqIterator it) {
                final Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateLocal = state;
                try {
                    // initialized caches of other messages are reused
                    if (this.getDoubleAtNode == null) {
                        this.getDoubleAtNode = super.insert(RAltRealVectorDataFactory.GetDoubleAtNodeGen.create());
                    }
                    if (this.naCheck == null) {
                        this.naCheck = NACheck.create();
                    }
                    // Published after the helpers, so a concurrent fast path never passes a null
                    // helper to the vector.
                    this.state = stateLocal = stateLocal | (0b1 << 16) /* add-active getNextDouble(Object,SeqIterator,Node) */;
                    lock.unlock();
                    hasLock = false;
                    return vector.getNextDouble(it, getDoubleAtNode, naCheck);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public double getDouble(Object originalReceiver, RandomAccessIterator it, int idx) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                int stateLocal = this.state;
                if ((stateLocal & 0b1 << 17) != 0 /* is-active getDouble(Object,RandomAccessIterator,int,Node) */) {
                    return vector.getDouble(it, idx, getDoubleAtNode, naCheck);
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getDoubleAndSpecialize(vector, it, idx);
                }
            }

            /**
             * Slow path of getDouble; it creates getDoubleAtNode and naCheck only if no other read
             * message has.
             */
            private double getDoubleAndSpecialize(final RAltRealVectorData vector, final RandomAccessIterator it, final int idx) {
                final Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateLocal = state;
                try {
                    // initialized caches of other messages are reused
                    if (this.getDoubleAtNode == null) {
                        this.getDoubleAtNode = super.insert(RAltRealVectorDataFactory.GetDoubleAtNodeGen.create());
                    }
                    if (this.naCheck == null) {
                        this.naCheck = NACheck.create();
                    }
                    // Bit 17 is set after the fields, matching the order used by every other slow
                    // path.
                    this.state = stateLocal = stateLocal | (0b1 << 17) /* add-active getDouble(Object,RandomAccessIterator,int,Node) */;
                    lock.unlock();
                    hasLock = false;
                    return vector.getDouble(it, idx, getDoubleAtNode, naCheck);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void setDoubleAt(Object originalReceiver, int idx, double value) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                int stateLocal = this.state;
                if ((stateLocal & 0b1 << 18) != 0 /* is-active setDoubleAt(Object,int,double,Node) */) {
                    vector.setDoubleAt(idx, value, dataptrNode, naCheck);
                    return;
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    setDoubleAtAndSpecialize(vector, idx, value);
                    return;
                }
            }

            /**
             * Slow path of setDoubleAt. It needs the data pointer helper, which asPointer or
             * materialize may already have created, and the shared NACheck.
             */
            private void setDoubleAtAndSpecialize(final RAltRealVectorData vector, final int idx, final double value) {
                final Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateLocal = state;
                try {
                    // initialized caches of other messages are reused
                    if (this.dataptrNode == null) {
                        this.dataptrNode = super.insert(AltrepRFFI.DataptrNode.create());
                    }
                    if (this.naCheck == null) {
                        this.naCheck = NACheck.create();
                    }
                    // Both fields are assigned before bit 18 (262144) is set.
                    this.state = stateLocal = stateLocal | (0b1 << 18) /* add-active setDoubleAt(Object,int,double,Node) */;
                    lock.unlock();
                    hasLock = false;
                    vector.setDoubleAt(idx, value, dataptrNode, naCheck);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void setNextDouble(Object originalReceiver, SeqWriteIterator it, double value) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                int stateLocal = this.state;
                if ((stateLocal & 0b1 << 19) != 0 /* is-active setNextDouble(Object,SeqWriteIterator,double,Node) */) {
                    vector.setNextDouble(it, value, dataptrNode, naCheck);
                    return;
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    setNextDoubleAndSpecialize(vector, it, value);
                    return;
                }
            }

            /**
             * Slow path of setNextDouble; it reuses dataptrNode and naCheck from any message that
             * created them earlier.
             */
            private void setNextDoubleAndSpecialize(final RAltRealVectorData vector, final SeqWriteIterator it, final double value) {
                final Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateLocal = state;
                try {
                    // initialized caches of other messages are reused
                    if (this.dataptrNode == null) {
                        this.dataptrNode = super.insert(AltrepRFFI.DataptrNode.create());
                    }
                    if (this.naCheck == null) {
                        this.naCheck = NACheck.create();
                    }
                    // After this, setNextDouble calls take the fast path and pass the same helpers
                    // as the other writes.
                    this.state = stateLocal = stateLocal | (0b1 << 19) /* add-active setNextDouble(Object,SeqWriteIterator,double,Node) */;
                    lock.unlock();
                    hasLock = false;
                    vector.setNextDouble(it, value, dataptrNode, naCheck);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void setDouble(Object originalReceiver, RandomAccessWriteIterator it, int idx, double value) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                final RAltRealVectorData vector = (RAltRealVectorData) CompilerDirectives.castExact(originalReceiver, this.receiverClass);
                int stateLocal = this.state;
                if ((stateLocal & 0b1 << 20) != 0 /* is-active setDouble(Object,RandomAccessWriteIterator,int,double,Node) */) {
                    vector.setDouble(it, idx, value, dataptrNode, naCheck);
                    return;
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    setDoubleAndSpecialize(vector, it, idx, value);
                    return;
                }
            }

            /**
             * Slow path of setDouble; like the other writes it needs only the data pointer helper
             * and the shared NACheck.
             */
            private void setDoubleAndSpecialize(final RAltRealVectorData vector, final RandomAccessWriteIterator it, final int idx, final double value) {
                final Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateLocal = state;
                try {
                    // initialized caches of other messages are reused
                    if (this.dataptrNode == null) {
                        this.dataptrNode = super.insert(AltrepRFFI.DataptrNode.create());
                    }
                    if (this.naCheck == null) {
                        this.naCheck = NACheck.create();
                    }
                    // The last bit in the layout is set only after both fields are present.
                    this.state = stateLocal = stateLocal | (0b1 << 20) /* add-active setDouble(Object,RandomAccessWriteIterator,int,double,Node) */;
                    lock.unlock();
                    hasLock = false;
                    vector.setDouble(it, idx, value, dataptrNode, naCheck);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
        }

        /**
         * Stateless library instance. Every message runs behind TruffleBoundary and passes the
         * uncached variant of each helper, so repeated calls gather no profile or specialization.
         * Where a message has native and default variants, the choice is remade on every call from
         * the vector itself.
         */
        @GeneratedBy(RAltRealVectorData.class)
        private static final class Uncached extends VectorDataLibrary {

            /**
             * The only field; like the cached flavour, this instance accepts only receivers of
             * exactly this class.
             */
            private final Class<? extends RAltRealVectorData> receiverClass;

            /**
             * The cast rejects any receiver that is not an RAltRealVectorData; only its class is
             * kept.
             */
            Uncached(Object receiver) {
                final RAltRealVectorData receiverCasted = (RAltRealVectorData) receiver;
                this.receiverClass = receiverCasted.getClass();
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != this.receiverClass || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == this.receiverClass;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Always reports MEGAMORPHIC, since this instance handles every call generically
             * without caching anything.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public NACheck getNACheck(Object receiver) {
                // The uncached NACheck is passed, so nothing is profiled across calls.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltrepNumericVectorData) receiver).getNACheck(NACheck.getUncached());
            }

            @Override
            @TruffleBoundary
            public long asPointer(Object receiver) {
                // Uses the uncached data pointer helper, so each call goes through the generic
                // path.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltrepVectorData) receiver).asPointer(AltrepRFFI.DataptrNode.getUncached());
            }

            @Override
            @TruffleBoundary
            public int getLength(Object receiver) {
                // The length comes through the uncached length helper on every call.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltrepVectorData) receiver).getLength(AltrepRFFIFactory.LengthNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public Object materialize(Object receiver) {
                // Same uncached data pointer helper as asPointer and the setters.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltrepVectorData) receiver).materialize(AltrepRFFI.DataptrNode.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isWriteable(Object receiver) {
                // No helper is needed; the result comes from the vector directly.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltrepVectorData) receiver).isWriteable();
            }

            @Override
            @TruffleBoundary
            public Object copy(Object receiver, boolean deep) {
                // The deep flag is forwarded with the uncached duplicate helper.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltrepVectorData) receiver).copy(deep, AltrepDuplicateNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public SeqIterator iterator(Object receiver) {
                // Both the loop profile and the length helper are uncached variants, so iteration
                // counts are not recorded.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltrepVectorData) receiver).iterator(LoopConditionProfile.getUncached(), AltrepRFFIFactory.LengthNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public RandomAccessIterator randomAccessIterator(Object receiver) {
                // Needs no helper; the vector creates the iterator itself.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltrepVectorData) receiver).randomAccessIterator();
            }

            @Override
            @TruffleBoundary
            public boolean nextImpl(Object receiver, SeqIterator iter, boolean wrapIndex) {
                // wrapIndex is forwarded with the uncached loop profile.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltrepVectorData) receiver).nextImpl(iter, wrapIndex, LoopConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public void nextWithWrap(Object receiver, SeqIterator iter) {
                // Same as nextImpl without a result, again with the uncached loop profile.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((RAltrepVectorData) receiver).nextWithWrap(iter, LoopConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public SeqWriteIterator writeIterator(Object receiver) {
                // The write iterator is created with the uncached length helper.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltrepVectorData) receiver).writeIterator(AltrepRFFIFactory.LengthNodeGen.getUncached());
            }

            @Override
            @TruffleBoundary
            public RandomAccessWriteIterator randomAccessWriteIterator(Object receiver) {
                // Forwarded with no helper, as in the cached flavour.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltrepVectorData) receiver).randomAccessWriteIterator();
            }

            @Override
            @TruffleBoundary
            public boolean isComplete(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final RAltrepNumericVectorData vector = (RAltrepNumericVectorData) receiver;
                if (RAltrepNumericVectorData.IsComplete.hasNoNAMethodRegistered(vector)) {
                    return RAltrepNumericVectorData.IsComplete.isCompleteNativeFunction(vector, AltrepRFFIFactory.NoNANodeGen.getUncached());
                } else if (!RAltrepNumericVectorData.IsComplete.hasNoNAMethodRegistered(vector)) {
                    return RAltrepNumericVectorData.IsComplete.isCompleteDefault(vector);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, vector);
                }
            }

            @Override
            @TruffleBoundary
            public boolean isSorted(Object receiver, boolean increasing, boolean naLast) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final RAltrepNumericVectorData vector = (RAltrepNumericVectorData) receiver;
                if (RAltrepNumericVectorData.IsSorted.hasIsSortedMethod(vector)) {
                    return RAltrepNumericVectorData.IsSorted.doWithNativeFunction(vector, increasing, naLast, AltrepRFFIFactory.IsSortedNodeGen.getUncached());
                } else if (!RAltrepNumericVectorData.IsSorted.hasIsSortedMethod(vector)) {
                    return RAltrepNumericVectorData.IsSorted.doWithoutNativeFunction(vector, increasing, naLast);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, vector, increasing, naLast);
                }
            }

            @Override
            @TruffleBoundary
            public int getDoubleRegion(Object receiver, int i, int n, Object buf, InteropLibrary elementLibrary) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                final RAltRealVectorData vector = (RAltRealVectorData) receiver;
                if (RAltRealVectorData.GetDoubleRegion.hasGetRegionMethod(vector)) {
                    return RAltRealVectorData.GetDoubleRegion.doWithNativeFunction(vector, i, n, buf, elementLibrary, AltrepRFFIFactory.GetRegionNodeGen.getUncached());
                } else if (!RAltRealVectorData.GetDoubleRegion.hasGetRegionMethod(vector)) {
                    return RAltRealVectorData.GetDoubleRegion.doWithoutNativeFunction(vector, i, n, buf, elementLibrary, RAltRealVectorDataFactory.GetDoubleAtNodeGen.getUncached(),
                                    NACheck.getUncached());
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null}, vector, i, n, buf, elementLibrary);
                }
            }

            @Override
            @TruffleBoundary
            public RType getType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltRealVectorData) receiver).getType();
            }

            @Override
            @TruffleBoundary
            public double[] getDoubleDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltRealVectorData) receiver).getDoubleDataCopy();
            }

            @Override
            @TruffleBoundary
            public double[] getReadonlyDoubleData(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltRealVectorData) receiver).getReadonlyDoubleData();
            }

            @Override
            @TruffleBoundary
            public double getDoubleAt(Object receiver, int idx) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltRealVectorData) receiver).getDoubleAt(idx, RAltRealVectorDataFactory.GetDoubleAtNodeGen.getUncached(), NACheck.getUncached());
            }

            @Override
            @TruffleBoundary
            public double getNextDouble(Object receiver, SeqIterator it) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltRealVectorData) receiver).getNextDouble(it, RAltRealVectorDataFactory.GetDoubleAtNodeGen.getUncached(), NACheck.getUncached());
            }

            @Override
            @TruffleBoundary
            public double getDouble(Object receiver, RandomAccessIterator it, int idx) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltRealVectorData) receiver).getDouble(it, idx, RAltRealVectorDataFactory.GetDoubleAtNodeGen.getUncached(), NACheck.getUncached());
            }

            @Override
            @TruffleBoundary
            public void setDoubleAt(Object receiver, int idx, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((RAltRealVectorData) receiver).setDoubleAt(idx, value, AltrepRFFI.DataptrNode.getUncached(), NACheck.getUncached());
            }

            @Override
            @TruffleBoundary
            public void setNextDouble(Object receiver, SeqWriteIterator it, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((RAltRealVectorData) receiver).setNextDouble(it, value, AltrepRFFI.DataptrNode.getUncached(), NACheck.getUncached());
            }

            @Override
            @TruffleBoundary
            public void setDouble(Object receiver, RandomAccessWriteIterator it, int idx, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((RAltRealVectorData) receiver).setDouble(it, idx, value, AltrepRFFI.DataptrNode.getUncached(), NACheck.getUncached());
            }
        }

    }
}
