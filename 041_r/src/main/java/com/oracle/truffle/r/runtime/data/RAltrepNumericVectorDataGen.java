/*
 * Supplies the VectorDataLibrary implementation for RAltrepNumericVectorData receivers in two
 * forms: a cached node that specializes itself on first use, and an uncached one for slow paths.
 * VectorDataLibraryExports builds either form for a receiver, and the static initializer registers
 * it so library lookups for that class find it. Each cached message checks one bit of state_. When
 * the bit is clear, the message drops to the interpreter, takes the node lock, creates any helper
 * node it needs, sets the bit and then forwards to the receiver. Helper nodes such as lengthNode
 * and dataptrNode are shared by several messages, so whichever message specializes first creates
 * them, while the uncached form forwards the same calls with the getUncached helper instances.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.ffi.AltrepRFFI;
import com.oracle.truffle.r.runtime.ffi.AltrepRFFI.DataptrNode;
import com.oracle.truffle.r.runtime.ffi.AltrepRFFI.LengthNode;
import com.oracle.truffle.r.runtime.ffi.AltrepRFFI.NoNANode;
import com.oracle.truffle.r.runtime.ffi.AltrepRFFIFactory;
import com.oracle.truffle.r.runtime.nodes.altrep.AltrepDuplicateNode;
import com.oracle.truffle.r.runtime.nodes.altrep.AltrepDuplicateNodeGen;
import com.oracle.truffle.r.runtime.ops.na.NACheck;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RAltrepNumericVectorData.class)
final class RAltrepNumericVectorDataGen {

    /**
     * Not instantiable; the class is used only for its static initializer and its nested export
     * classes.
     */
    private RAltrepNumericVectorDataGen() {
    }

    /**
     * Resolved once and used only in the accepts assertions, to check that the receiver class has
     * no dynamic-dispatch export that would send library calls elsewhere.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Describes how VectorDataLibrary is exported for RAltrepNumericVectorData and creates the
     * cached or uncached library instance for a given receiver.
     */
    @GeneratedBy(RAltrepNumericVectorData.class)
    private static final class VectorDataLibraryExports extends LibraryExport<VectorDataLibrary> {

        private VectorDataLibraryExports() {
            // The false flag marks this as a non-default export, bound to receivers of
            // RAltrepNumericVectorData.
            super(VectorDataLibrary.class, RAltrepNumericVectorData.class, false);
        }

        @Override
        protected VectorDataLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof RAltrepNumericVectorData;
            VectorDataLibrary uncached_ = new Uncached(receiver_);
            return uncached_;
        }

        @Override
        protected VectorDataLibrary createCached(Object receiver_) {
            assert receiver_ instanceof RAltrepNumericVectorData;
            return new Cached(receiver_);
        }

        /**
         * Self-specializing library node with one bit of state_ per specialization and helper
         * nodes held as children. On its first call, each message falls back to a locked
         * *_AndSpecialize method.
         */
        @GeneratedBy(RAltrepNumericVectorData.class)
        private static final class Cached extends VectorDataLibrary {

            /**
             * Exact class of the receiver this node was created for; accepts compares against it,
             * and castExact uses it so compiled code can treat the receiver as exactly that class.
             */
            private final Class<? extends RAltrepNumericVectorData> receiverClass_;
            /**
             * Bit set of activated specializations, one per message except isComplete and
             * isSorted, which have two each. It is volatile so a bit written under the lock is
             * seen by readers that do not take it. It is CompilationFinal so compiled code folds
             * the bit tests; transferToInterpreterAndInvalidate discards such code before the bits
             * change.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Shared by asPointer and materialize; whichever specializes first inserts it, and the
             * other reuses it.
             */
            @Child private DataptrNode dataptrNode;
            /**
             * Shared by getLength, iterator and writeIterator; it is created by whichever of them
             * specializes first.
             */
            @Child private LengthNode lengthNode;
            /**
             * Counting loop profile shared by iterator, nextImpl and nextWithWrap; it is not a
             * child node, so it is assigned directly rather than inserted.
             */
            @CompilationFinal private LoopConditionProfile SeqItLoopProfile;
            /**
             * Set by the getNACheck specialization and handed to the receiver on each later call.
             */
            @CompilationFinal private NACheck getNACheckNode__na_;
            /**
             * Duplicate node used by copy for both shallow and deep copies; the deep flag goes
             * through to the receiver separately.
             */
            @Child private AltrepDuplicateNode copyNode__duplicateNode_;
            /**
             * Used only on the isComplete branch for receivers with a registered no-NA method.
             */
            @Child private NoNANode isComplete_isCompleteNativeFunction_noNANode_;
            /**
             * Used only on the isSorted branch for receivers with a registered is-sorted method.
             */
            @Child private AltrepRFFI.IsSortedNode isSorted_withNativeFunction_isSortedNode_;

            /**
             * Captures the receiver's runtime class, which may be a subclass of
             * RAltrepNumericVectorData; the cast throws ClassCastException for any other type.
             */
            Cached(Object receiver_) {
                RAltrepNumericVectorData receiver = (RAltrepNumericVectorData) receiver_;
                this.receiverClass_ = ((receiver.getClass()));
            }

            @Override
            public boolean accepts(Object receiver_) {
                // In runs with assertions enabled, checks that a receiver of the cached class is
                // not also dispatched dynamically, which would make this export the wrong one.
                assert receiver_.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Exact class equality, so an instance of any other subclass is rejected and the
                // framework has to use another library instance for it.
                return receiver_.getClass() == receiverClass_;
            }

            @Override
            public RType getType(Object receiver_) {
                // getType needs no helper node, so it forwards directly without touching state_.
                // The same two contract assertions open every cached message.
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltrepNumericVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                return receiver.getType();
            }

            @Override
            public NACheck getNACheck(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltrepNumericVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                // Reads the volatile state once into a local, so the bit test and the chosen
                // branch use one consistent snapshot.
                int state = state_;
                if ((state & 0b1) != 0 /* is-state_0 getNACheck(NACheck) */) {
                    return receiver.getNACheck(getNACheckNode__na_);
                } else {
                    // First call: invalidate any compiled code that assumed the bit was clear,
                    // then specialize in the interpreter.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getNACheckNode_AndSpecialize(receiver);
                }
            }

            /**
             * Locked pattern shared by every *_AndSpecialize method. It takes the node lock,
             * creates what the specialization needs, publishes the new bit to state_ and releases
             * the lock. Only then does it call the receiver, so the receiver's work never runs
             * with the lock held.
             */
            private NACheck getNACheckNode_AndSpecialize(RAltrepNumericVectorData receiver) {
                Lock lock = getLock();
                // Tracks whether the finally block still has to release the lock; it turns false
                // once the normal path has unlocked, which prevents a second unlock.
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Unlike the shared helpers, this one is created without a null check, so each
                    // pass through this method stores a new NACheck.
                    getNACheckNode__na_ = NACheck.create();
                    state = state | 0b1 /* add-state_0 getNACheck(NACheck) */;
                    // Writing state_ after the field assignment means any thread that sees the bit
                    // also sees the initialised getNACheckNode__na_.
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver.getNACheck(getNACheckNode__na_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Cost follows the lowest state bit, which getNACheck sets: MONOMORPHIC once it is
                // set, UNINITIALIZED before.
                int state = state_;
                if ((state & 0b1) == 0 /* is-not-state_0 getNACheck(NACheck) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltrepNumericVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                int state = state_;
                if ((state & 0b10) != 0 /* is-state_0 asPointer(DataptrNode) */) {
                    return receiver.asPointer(dataptrNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asPointerNode_AndSpecialize(receiver);
                }
            }

            /**
             * Takes RAltrepVectorData, since the receiver's asPointer is reached through that
             * supertype.
             */
            private long asPointerNode_AndSpecialize(RAltrepVectorData receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // The null check lets an earlier materialize specialization supply the node;
                    // insert adopts it as a child under this node's root.
                    if (dataptrNode == null) {
                        dataptrNode = super.insert((DataptrNode.create()));
                    }
                    state = state | 0b10 /* add-state_0 asPointer(DataptrNode) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver.asPointer(dataptrNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public int getLength(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltrepNumericVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                int state = state_;
                if ((state & 0b100) != 0 /* is-state_0 getLength(LengthNode) */) {
                    return receiver.getLength(lengthNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getLengthNode_AndSpecialize(receiver);
                }
            }

            /**
             * For example, starting from state_ 0, a first getLength call inserts lengthNode and
             * sets state_ to 0b100 (4). A later iterator call finds lengthNode already present,
             * creates only the loop profile and sets state_ to 0b100100 (36).
             */
            private int getLengthNode_AndSpecialize(RAltrepVectorData receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    if (lengthNode == null) {
                        lengthNode = super.insert((AltrepRFFIFactory.LengthNodeGen.create()));
                    }
                    state = state | 0b100 /* add-state_0 getLength(LengthNode) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver.getLength(lengthNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object materialize(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltrepNumericVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                int state = state_;
                if ((state & 0b1000) != 0 /* is-state_0 materialize(DataptrNode) */) {
                    return receiver.materialize(dataptrNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return materializeNode_AndSpecialize(receiver);
                }
            }

            /**
             * Declares RAltrepVectorData as its result, which is narrower than the Object that
             * materialize returns.
             */
            private RAltrepVectorData materializeNode_AndSpecialize(RAltrepVectorData receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    if (dataptrNode == null) {
                        dataptrNode = super.insert((DataptrNode.create()));
                    }
                    state = state | 0b1000 /* add-state_0 materialize(DataptrNode) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver.materialize(dataptrNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isWriteable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltrepNumericVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                return receiver.isWriteable();
            }

            @Override
            public Object copy(Object receiver_, boolean deep) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltrepNumericVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                int state = state_;
                if ((state & 0b10000) != 0 /* is-state_0 copy(AltrepDuplicateNode) */) {
                    return receiver.copy(deep, copyNode__duplicateNode_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return copyNode_AndSpecialize(receiver, deep);
                }
            }

            private Object copyNode_AndSpecialize(RAltrepVectorData receiver, boolean deep) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Inserted without a null check; copy is the only message that reads this
                    // field.
                    copyNode__duplicateNode_ = super.insert((AltrepDuplicateNodeGen.create()));
                    state = state | 0b10000 /* add-state_0 copy(AltrepDuplicateNode) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver.copy(deep, copyNode__duplicateNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public VectorDataLibrary.SeqIterator iterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltrepNumericVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                int state = state_;
                if ((state & 0b100000) != 0 /* is-state_0 iterator(LoopConditionProfile, LengthNode) */) {
                    return receiver.iterator(SeqItLoopProfile, lengthNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return iteratorNode_AndSpecialize(receiver);
                }
            }

            private VectorDataLibrary.SeqIterator iteratorNode_AndSpecialize(RAltrepVectorData receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // The profile may already exist from nextImpl or nextWithWrap; reusing it
                    // keeps the counts gathered there.
                    if (SeqItLoopProfile == null) {
                        SeqItLoopProfile = LoopConditionProfile.createCountingProfile();
                    }
                    if (lengthNode == null) {
                        lengthNode = super.insert((AltrepRFFIFactory.LengthNodeGen.create()));
                    }
                    state = state | 0b100000 /* add-state_0 iterator(LoopConditionProfile, LengthNode) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver.iterator(SeqItLoopProfile, lengthNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public VectorDataLibrary.RandomAccessIterator randomAccessIterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltrepNumericVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                return receiver.randomAccessIterator();
            }

            @Override
            public boolean nextImpl(Object receiver_, VectorDataLibrary.SeqIterator iter, boolean wrap) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltrepNumericVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                int state = state_;
                if ((state & 0b1000000) != 0 /* is-state_0 nextImpl(SeqIterator, boolean, LoopConditionProfile) */) {
                    return receiver.nextImpl(iter, wrap, SeqItLoopProfile);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return nextImplNode_AndSpecialize(receiver, iter, wrap);
                }
            }

            /**
             * Creates only the loop profile and leaves lengthNode untouched, since nextImpl does
             * not use it.
             */
            private boolean nextImplNode_AndSpecialize(RAltrepVectorData receiver, VectorDataLibrary.SeqIterator iter, boolean wrap) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    if (SeqItLoopProfile == null) {
                        SeqItLoopProfile = LoopConditionProfile.createCountingProfile();
                    }
                    state = state | 0b1000000 /* add-state_0 nextImpl(SeqIterator, boolean, LoopConditionProfile) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver.nextImpl(iter, wrap, SeqItLoopProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void nextWithWrap(Object receiver_, VectorDataLibrary.SeqIterator iter) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltrepNumericVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                int state = state_;
                if ((state & 0b10000000) != 0 /* is-state_0 nextWithWrap(SeqIterator, LoopConditionProfile) */) {
                    receiver.nextWithWrap(iter, SeqItLoopProfile);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    nextWithWrapNode_AndSpecialize(receiver, iter);
                }
            }

            private void nextWithWrapNode_AndSpecialize(RAltrepVectorData receiver, VectorDataLibrary.SeqIterator iter) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    if (SeqItLoopProfile == null) {
                        SeqItLoopProfile = LoopConditionProfile.createCountingProfile();
                    }
                    state = state | 0b10000000 /* add-state_0 nextWithWrap(SeqIterator, LoopConditionProfile) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    receiver.nextWithWrap(iter, SeqItLoopProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public VectorDataLibrary.SeqWriteIterator writeIterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltrepNumericVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                int state = state_;
                if ((state & 0b100000000) != 0 /* is-state_0 writeIterator(LengthNode) */) {
                    return receiver.writeIterator(lengthNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return writeIteratorNode_AndSpecialize(receiver);
                }
            }

            private VectorDataLibrary.SeqWriteIterator writeIteratorNode_AndSpecialize(RAltrepVectorData receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    if (lengthNode == null) {
                        lengthNode = super.insert((AltrepRFFIFactory.LengthNodeGen.create()));
                    }
                    state = state | 0b100000000 /* add-state_0 writeIterator(LengthNode) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver.writeIterator(lengthNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public VectorDataLibrary.RandomAccessWriteIterator randomAccessWriteIterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltrepNumericVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                return receiver.randomAccessWriteIterator();
            }

            @Override
            public boolean isComplete(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltrepNumericVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                int state = state_;
                // Quick test that at least one of the two bits is set before either guard is
                // checked.
                if ((state & 0b11000000000) != 0 /* is-state_0 isCompleteNativeFunction(NoNANode) || isCompleteDefault() */) {
                    // A set bit alone is not enough; the guard takes the receiver itself and is
                    // evaluated again on each call.
                    if ((state & 0b1000000000) != 0 /* is-state_0 isCompleteNativeFunction(NoNANode) */ && RAltrepNumericVectorData.IsComplete.hasNoNAMethodRegistered(receiver)) {
                        return RAltrepNumericVectorData.IsComplete.isCompleteNativeFunction(receiver, isComplete_isCompleteNativeFunction_noNANode_);
                    }
                    if ((state & 0b10000000000) != 0 /* is-state_0 isCompleteDefault() */ && !RAltrepNumericVectorData.IsComplete.hasNoNAMethodRegistered(receiver)) {
                        return RAltrepNumericVectorData.IsComplete.isCompleteDefault(receiver);
                    }
                }
                // Reached on first use, or when no active branch matches, e.g. state_ holds only
                // the native bit and this receiver has no registered method.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isCompleteAndSpecialize(receiver);
            }

            /**
             * For example, a node first sees a receiver with a no-NA method, so state_ gains
             * 0b1000000000 (512). A later receiver without one fails that guard, reaches here and
             * adds 0b10000000000, giving 1536; after that, both kinds take the fast path.
             */
            private boolean isCompleteAndSpecialize(RAltrepNumericVectorData receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // The native branch is tried first; a new NoNANode is inserted whenever this
                    // branch specializes.
                    if (RAltrepNumericVectorData.IsComplete.hasNoNAMethodRegistered(receiver)) {
                        isComplete_isCompleteNativeFunction_noNANode_ = super.insert((AltrepRFFIFactory.NoNANodeGen.create()));
                        state = state | 0b1000000000 /* add-state_0 isCompleteNativeFunction(NoNANode) */;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return RAltrepNumericVectorData.IsComplete.isCompleteNativeFunction(receiver, isComplete_isCompleteNativeFunction_noNANode_);
                    }
                    if (RAltrepNumericVectorData.IsComplete.hasNoNAMethodRegistered(receiver)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{receiver});
                    }
                    // Receivers without a registered no-NA method take the default check, which
                    // needs no helper node.
                    state = state | 0b10000000000 /* add-state_0 isCompleteDefault() */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return RAltrepNumericVectorData.IsComplete.isCompleteDefault(receiver);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isSorted(Object receiver_, boolean decreasing, boolean naLast) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltrepNumericVectorData receiver = CompilerDirectives.castExact(receiver_, receiverClass_);
                int state = state_;
                if ((state & 0b1100000000000) != 0 /* is-state_0 doWithNativeFunction(IsSortedNode) || doWithoutNativeFunction() */) {
                    if ((state & 0b100000000000) != 0 /* is-state_0 doWithNativeFunction(IsSortedNode) */ && RAltrepNumericVectorData.IsSorted.hasIsSortedMethod(receiver)) {
                        return RAltrepNumericVectorData.IsSorted.doWithNativeFunction(receiver, decreasing, naLast, isSorted_withNativeFunction_isSortedNode_);
                    }
                    if ((state & 0b1000000000000) != 0 /* is-state_0 doWithoutNativeFunction() */ && !RAltrepNumericVectorData.IsSorted.hasIsSortedMethod(receiver)) {
                        return RAltrepNumericVectorData.IsSorted.doWithoutNativeFunction(receiver, decreasing, naLast);
                    }
                }
                // Reached on first use, or when the receiver's guard result matches no active
                // branch.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isSortedAndSpecialize(receiver, decreasing, naLast);
            }

            private boolean isSortedAndSpecialize(RAltrepNumericVectorData receiver, boolean decreasing, boolean naLast) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // The native branch comes first and inserts a new IsSortedNode; otherwise the
                    // fallback is taken, which needs no node.
                    if (RAltrepNumericVectorData.IsSorted.hasIsSortedMethod(receiver)) {
                        isSorted_withNativeFunction_isSortedNode_ = super.insert((AltrepRFFIFactory.IsSortedNodeGen.create()));
                        state = state | 0b100000000000 /* add-state_0 doWithNativeFunction(IsSortedNode) */;
                        state_ = state;
                        lock.unlock();
                        hasLock = false;
                        return RAltrepNumericVectorData.IsSorted.doWithNativeFunction(receiver, decreasing, naLast, isSorted_withNativeFunction_isSortedNode_);
                    }
                    if (RAltrepNumericVectorData.IsSorted.hasIsSortedMethod(receiver)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{receiver, decreasing, naLast});
                    }
                    // Fallback branch for receivers with no registered is-sorted method.
                    state = state | 0b1000000000000 /* add-state_0 doWithoutNativeFunction() */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return RAltrepNumericVectorData.IsSorted.doWithoutNativeFunction(receiver, decreasing, naLast);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

        }
        /**
         * Slow-path form that keeps no specialization state and passes the getUncached instance of
         * each helper on every call.
         */
        @GeneratedBy(RAltrepNumericVectorData.class)
        private static final class Uncached extends VectorDataLibrary {

            /**
             * Only field: the receiver class used by the same exact-class check as the cached
             * form.
             */
            private final Class<? extends RAltrepNumericVectorData> receiverClass_;

            Uncached(Object receiver) {
                RAltrepNumericVectorData receiver_ = (RAltrepNumericVectorData) receiver;
                this.receiverClass_ = ((receiver_.getClass()));
            }

            /**
             * TruffleBoundary stops partial evaluation from inlining these slow paths into
             * compiled code.
             */
            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_.getClass() == receiverClass_;
            }

            /**
             * Not adoptable, so it is never inserted into a tree, and the cached form's RootNode
             * assertion is absent from its messages.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Reported as MEGAMORPHIC because it handles every call without specializing.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public RType getType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiver = (RAltrepVectorData) receiver_;
                return receiver.getType();
            }

            @TruffleBoundary
            @Override
            public NACheck getNACheck(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepNumericVectorData receiver = (RAltrepNumericVectorData) receiver_;
                // Uses the shared uncached NACheck rather than creating one per call.
                return receiver.getNACheck(NACheck.getUncached());
            }

            @TruffleBoundary
            @Override
            public long asPointer(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiver = (RAltrepVectorData) receiver_;
                return receiver.asPointer(DataptrNode.getUncached());
            }

            @TruffleBoundary
            @Override
            public int getLength(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiver = (RAltrepVectorData) receiver_;
                return receiver.getLength(AltrepRFFIFactory.LengthNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public Object materialize(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiver = (RAltrepVectorData) receiver_;
                return receiver.materialize(DataptrNode.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isWriteable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiver_ = (RAltrepVectorData) receiver;
                return receiver_.isWriteable();
            }

            @TruffleBoundary
            @Override
            public Object copy(Object receiver_, boolean deep) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiver = (RAltrepVectorData) receiver_;
                // Same duplicate path as the cached copy, with deep passed through unchanged.
                return receiver.copy(deep, AltrepDuplicateNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public VectorDataLibrary.SeqIterator iterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiver = (RAltrepVectorData) receiver_;
                // The uncached counting profile and LengthNode stand in for the cached node's
                // shared SeqItLoopProfile and lengthNode.
                return receiver.iterator(LoopConditionProfile.getUncached(), AltrepRFFIFactory.LengthNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public VectorDataLibrary.RandomAccessIterator randomAccessIterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiver = (RAltrepVectorData) receiver_;
                return receiver.randomAccessIterator();
            }

            @TruffleBoundary
            @Override
            public boolean nextImpl(Object receiver_, VectorDataLibrary.SeqIterator iter, boolean wrap) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiver = (RAltrepVectorData) receiver_;
                return receiver.nextImpl(iter, wrap, LoopConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public void nextWithWrap(Object receiver_, VectorDataLibrary.SeqIterator iter) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiver = (RAltrepVectorData) receiver_;
                receiver.nextWithWrap(iter, LoopConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public VectorDataLibrary.SeqWriteIterator writeIterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiver = (RAltrepVectorData) receiver_;
                return receiver.writeIterator(AltrepRFFIFactory.LengthNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public VectorDataLibrary.RandomAccessWriteIterator randomAccessWriteIterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiver = (RAltrepVectorData) receiver_;
                return receiver.randomAccessWriteIterator();
            }

            @TruffleBoundary
            @Override
            public boolean isComplete(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepNumericVectorData receiver = (RAltrepNumericVectorData) receiver_;
                // Same guard order as the cached node, but evaluated on every call with no memory
                // of earlier receivers; the native branch wins when a no-NA method is registered.
                if (RAltrepNumericVectorData.IsComplete.hasNoNAMethodRegistered(receiver)) {
                    return RAltrepNumericVectorData.IsComplete.isCompleteNativeFunction(receiver, AltrepRFFIFactory.NoNANodeGen.getUncached());
                }
                if (!RAltrepNumericVectorData.IsComplete.hasNoNAMethodRegistered(receiver)) {
                    return RAltrepNumericVectorData.IsComplete.isCompleteDefault(receiver);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{receiver});
            }

            @TruffleBoundary
            @Override
            public boolean isSorted(Object receiver_, boolean decreasing, boolean naLast) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepNumericVectorData receiver = (RAltrepNumericVectorData) receiver_;
                // Chooses between the native is-sorted call and the fallback on each call, in the
                // same order as isSortedAndSpecialize.
                if (RAltrepNumericVectorData.IsSorted.hasIsSortedMethod(receiver)) {
                    return RAltrepNumericVectorData.IsSorted.doWithNativeFunction(receiver, decreasing, naLast, AltrepRFFIFactory.IsSortedNodeGen.getUncached());
                }
                if (!RAltrepNumericVectorData.IsSorted.hasIsSortedMethod(receiver)) {
                    return RAltrepNumericVectorData.IsSorted.doWithoutNativeFunction(receiver, decreasing, naLast);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{receiver, decreasing, naLast});
            }

        }
    }

    static {
        // Runs when this class is initialised and registers the export for
        // RAltrepNumericVectorData, so the library framework can create Cached and Uncached
        // instances for such receivers.
        LibraryExport.register(RAltrepNumericVectorData.class, new VectorDataLibraryExports());
    }
}
