/*
 * Supplies the VectorDataLibrary messages for RAltComplexVectorData receivers in two forms,
 * selected through VectorDataLibraryExports, which the static initializer registers with
 * LibraryExport. Cached is a node that creates its helper nodes (DataptrNode, LengthNode,
 * GetComplexAtNode, AltrepDuplicateNode, GetRegionNode and a loop profile) the first time a
 * message needs them, and records each initialized message as a bit in state_. A Cached message
 * reads state_; if its bit is set it calls the receiver with the stored helpers, otherwise it
 * leaves compiled code and runs an _AndSpecialize method that, under the library lock, creates
 * missing helpers, sets the bit and makes the call. Uncached keeps no state and passes the
 * helpers' uncached instances on every call. Both bind to the receiver's exact class when created
 * and accept only receivers of that class.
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
 * Holder for the export registration and its nested library classes; it has no instance state of
 * its own.
 */
@GeneratedBy(RAltComplexVectorData.class)
final class RAltComplexVectorDataGen {

    /**
     * Private so the holder is never instantiated; only its static initializer and nested classes
     * are used.
     */
    private RAltComplexVectorDataGen() {
    }

    /**
     * Resolved once and read only inside the accepts assertions, where the uncached dispatch
     * library checks that a receiver of the exported class does not also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when this holder class is initialized, so lookups of VectorDataLibrary for
        // RAltComplexVectorData can reach the cached and uncached implementations below only after
        // this registration has happened.
        LibraryExport.register(RAltComplexVectorData.class, new VectorDataLibraryExports());
    }

    /**
     * Factory that LibraryExport calls to build a library instance for a given receiver, choosing
     * between the node-based Cached form and the stateless Uncached form.
     */
    @GeneratedBy(RAltComplexVectorData.class)
    private static final class VectorDataLibraryExports extends LibraryExport<VectorDataLibrary> {

        private VectorDataLibraryExports() {
            // Ties this export to VectorDataLibrary as the library and to RAltComplexVectorData as
            // the receiver type.
            super(VectorDataLibrary.class, RAltComplexVectorData.class, false);
        }

        /**
         * Builds an Uncached library bound to the class of receiver_; the assertion only runs with
         * assertions enabled, and the Uncached constructor casts anyway, so a wrong receiver fails
         * there with a ClassCastException.
         */
        @Override
        protected VectorDataLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof RAltComplexVectorData;
            VectorDataLibrary uncached_ = new Uncached(receiver_);
            return uncached_;
        }

        /**
         * Builds a fresh Cached node for receiver_; every Cached instance starts with state_ at
         * zero and no helper nodes, so its first call of each message goes through the matching
         * specialize method.
         */
        @Override
        protected VectorDataLibrary createCached(Object receiver_) {
            assert receiver_ instanceof RAltComplexVectorData;
            return new Cached(receiver_);
        }

        /**
         * Node-based library that specializes per message: each message owns one bit of state_,
         * and helper nodes are shared between messages that need the same kind of helper, so only
         * the first of those messages creates the node.
         */
        @GeneratedBy(RAltComplexVectorData.class)
        private static final class Cached extends VectorDataLibrary {

            /**
             * Exact runtime class of the first receiver; accepts compares against it and every
             * message uses it in castExact, so a subclass instance is rejected rather than
             * handled.
             */
            private final Class<? extends RAltComplexVectorData> receiverClass_;
            /**
             * Bitmask of initialized messages: 0b1 asPointer, 0b10 getLength, 0b100 materialize,
             * 0b1000 copy, 0b10000 iterator, 0b100000 nextImpl, 0b1000000 nextWithWrap, 0b10000000
             * writeIterator, 0b100000000 and 0b1000000000 the two getComplexRegion paths, then
             * getComplexAt, getNextComplex, getComplex, setComplexAt, setNextComplex and
             * setComplex up to 0b1000000000000000. Bits are only ever added, never cleared; after
             * asPointer and getLength have run once, state_ is 0b11, that is 3.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Shared by asPointer, materialize, setComplexAt, setNextComplex and setComplex;
             * whichever of these specializes first creates it and the others reuse it.
             */
            @Node.Child private AltrepRFFI.DataptrNode dataptrNode;
            /**
             * Shared by getLength, iterator and writeIterator, so it is created at most once by
             * whichever of them specializes first.
             */
            @Node.Child private AltrepRFFI.LengthNode lengthNode;
            /**
             * Counting loop profile shared by iterator, nextImpl and nextWithWrap; it is a plain
             * field rather than a child node, so it is assigned directly instead of through
             * insert.
             */
            @CompilerDirectives.CompilationFinal private LoopConditionProfile SeqItLoopProfile;
            /**
             * Shared by getComplexAt, getNextComplex, getComplex and the getComplexRegion path
             * taken when the receiver has no native region method.
             */
            @Node.Child private RAltComplexVectorData.GetComplexAtNode getComplexAtNode;
            /**
             * Used only by copy, which is why copyNode_AndSpecialize assigns it without first
             * checking for an existing node.
             */
            @Node.Child private AltrepDuplicateNode copyNode__duplicateNode_;
            /**
             * Used only by the getComplexRegion path taken when the receiver has a native region
             * method.
             */
            @Node.Child private AltrepRFFI.GetRegionNode getComplexRegion_withNativeFunction_getRegionNode_;

            /**
             * The cast fails with a ClassCastException for any receiver that is not an
             * RAltComplexVectorData, before the class is recorded.
             */
            Cached(Object receiver_) {
                RAltComplexVectorData receiver = (RAltComplexVectorData) receiver_;
                this.receiverClass_ = (Class<? extends RAltComplexVectorData>) receiver.getClass();
            }

            /**
             * Accepts by exact class identity, so a receiver of another class, including a
             * subclass of receiverClass_, is rejected and the caller must use a different library
             * instance.
             */
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().
                                dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_.getClass() == receiverClass_;
            }

            /**
             * Needs no helper node, so it has no state bit and delegates straight to the receiver
             * on every call; getNACheck, isWriteable, randomAccessIterator,
             * randomAccessWriteIterator and getType all follow this pattern.
             */
            public NACheck getNACheck(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // A Cached library must be adopted into a tree under a RootNode first; the
                // specialize methods insert child nodes into it, and getLock is taken on its
                // behalf.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // castExact lets compiled code treat the receiver as exactly receiverClass_, so
                // the call below can be bound without a type check on the receiver.
                return ((RAltComplexVectorData) CompilerDirectives.castExact(receiver_, this.receiverClass_)).getNACheck();
            }

            /**
             * Fast path tests bit 0b1; once asPointer has specialized, every call passes the
             * stored dataptrNode to the receiver, which computes the pointer value.
             */
            public long asPointer(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltComplexVectorData receiver = (RAltComplexVectorData) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                // Reads the volatile state_ once into a local so the test below works on one
                // consistent snapshot.
                int state = state_;
                if ((state & 0b1) != 0 /* is-active asPointerNode(RAltrepVectorData, DataptrNode) */) {
                    return receiver.asPointer(dataptrNode);
                } else {
                    // Deoptimizes any compiled code that assumed the bit was clear, so after
                    // specialization the code is recompiled with the new state_.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asPointerNode_AndSpecialize(receiver);
                }
            }

            /**
             * Specialize step for asPointer: creates dataptrNode if absent, sets bit 0b1 and then
             * makes the first call itself.
             */
            private long asPointerNode_AndSpecialize(RAltrepVectorData receiver) {
                // The lock serializes node insertion and state_ updates when several threads reach
                // the slow path of the same library at once.
                Lock lock = getLock();
                // hasLock tells the finally block whether the lock is still held; the lock is
                // released before the receiver call so that call never runs under it, while an
                // exception thrown before that release still unlocks in finally.
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // dataptrNode may already exist because materialize or a setter specialized
                    // first; reusing it keeps one node per library.
                    if (dataptrNode == null) {
                        // insert adopts the new node as a child of this library so it belongs to
                        // the same tree as its parent.
                        dataptrNode = super.insert((AltrepRFFI.DataptrNode.create()));
                    }
                    // The bit is set only after the node is stored, so the fast path never sees
                    // the bit with a null dataptrNode.
                    state_ = state = state | 0b1 /* add-active asPointerNode(RAltrepVectorData, DataptrNode) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver.asPointer(dataptrNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports cost from bit 0b1 alone: state 0b10 (only getLength specialized) still gives
             * UNINITIALIZED, while 0b11 gives MONOMORPHIC.
             */
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b1) == 0b0 /* is-not-active asPointerNode(RAltrepVectorData, DataptrNode) */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * Fast path tests bit 0b10 and asks the receiver for its length through the stored
             * lengthNode.
             */
            public int getLength(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltComplexVectorData receiver = (RAltComplexVectorData) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                int state = state_;
                if ((state & 0b10) != 0 /* is-active getLengthNode(RAltrepVectorData, LengthNode) */) {
                    return receiver.getLength(lengthNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getLengthNode_AndSpecialize(receiver);
                }
            }

            /**
             * Specialize step for getLength, following the same lock, create-if-absent, set-bit,
             * unlock, call order as asPointer.
             */
            private int getLengthNode_AndSpecialize(RAltrepVectorData receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // lengthNode may already exist from iterator or writeIterator and is reused
                    // then.
                    if (lengthNode == null) {
                        lengthNode = super.insert((AltrepRFFIFactory.LengthNodeGen.create()));
                    }
                    state_ = state = state | 0b10 /* add-active getLengthNode(RAltrepVectorData, LengthNode) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver.getLength(lengthNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Fast path tests bit 0b100 and returns whatever the receiver's materialize produces
             * using the shared dataptrNode.
             */
            public Object materialize(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltComplexVectorData receiver = (RAltComplexVectorData) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                int state = state_;
                if ((state & 0b100) != 0 /* is-active materializeNode(RAltrepVectorData, DataptrNode) */) {
                    return receiver.materialize(dataptrNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return materializeNode_AndSpecialize(receiver);
                }
            }

            /**
             * Declared to return RAltrepVectorData, narrower than the Object returned by
             * materialize above, because it returns the receiver call's result directly.
             */
            private RAltrepVectorData materializeNode_AndSpecialize(RAltrepVectorData receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // dataptrNode is shared with asPointer and the three setters, so it is created
                    // here only if none of them ran first.
                    if (dataptrNode == null) {
                        dataptrNode = super.insert((AltrepRFFI.DataptrNode.create()));
                    }
                    state_ = state = state | 0b100 /* add-active materializeNode(RAltrepVectorData, DataptrNode) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver.materialize(dataptrNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Writeability comes from the receiver alone and needs no helper node, so there is no
             * state bit for it.
             */
            public boolean isWriteable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RAltComplexVectorData) CompilerDirectives.castExact(receiver_, this.receiverClass_)).isWriteable();
            }

            /**
             * Fast path tests bit 0b1000; deep is forwarded unchanged, and the stored duplicate
             * node is passed so the receiver can do the copy.
             */
            public Object copy(Object receiverValue, boolean deep) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltComplexVectorData receiver = (RAltComplexVectorData) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                int state = state_;
                if ((state & 0b1000) != 0 /* is-active copyNode(RAltrepVectorData, boolean, AltrepDuplicateNode) */) {
                    return receiver.copy(deep, copyNode__duplicateNode_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return copyNode_AndSpecialize(receiver, deep);
                }
            }

            /**
             * Specialize step for copy; it always creates a new duplicate node because no other
             * message uses that field.
             */
            private Object copyNode_AndSpecialize(RAltrepVectorData receiver, boolean deep) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // insert adopts the new duplicate node before the bit is set, keeping the rule
                    // that an active bit implies a ready node.
                    copyNode__duplicateNode_ = super.insert((AltrepDuplicateNodeGen.create()));
                    state_ = state = state | 0b1000 /* add-active copyNode(RAltrepVectorData, boolean, AltrepDuplicateNode) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver.copy(deep, copyNode__duplicateNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Fast path tests bit 0b10000; the receiver builds the iterator with both the shared
             * loop profile and the shared lengthNode.
             */
            public com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator iterator(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltComplexVectorData receiver = (RAltComplexVectorData) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                int state = state_;
                if ((state & 0b10000) != 0 /* is-active iteratorNode(RAltrepVectorData, LoopConditionProfile, LengthNode) */) {
                    return receiver.iterator(SeqItLoopProfile, lengthNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return iteratorNode_AndSpecialize(receiver);
                }
            }

            /**
             * Specialize step for iterator; it must ensure both helpers exist because iterator
             * depends on two of them.
             */
            private com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator iteratorNode_AndSpecialize(RAltrepVectorData receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // The profile is created once and then shared with nextImpl and nextWithWrap,
                    // so the counts from iteration collect in one place.
                    if (SeqItLoopProfile == null) {
                        SeqItLoopProfile = LoopConditionProfile.createCountingProfile();
                    }
                    // lengthNode may already exist from getLength or writeIterator and is reused.
                    if (lengthNode == null) {
                        lengthNode = super.insert((AltrepRFFIFactory.LengthNodeGen.create()));
                    }
                    state_ = state = state | 0b10000 /* add-active iteratorNode(RAltrepVectorData, LoopConditionProfile, LengthNode) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver.iterator(SeqItLoopProfile, lengthNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Random-access iteration is created by the receiver without helpers, so there is no
             * state bit and no specialize step.
             */
            public com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessIterator randomAccessIterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RAltComplexVectorData) CompilerDirectives.castExact(receiver_, this.receiverClass_)).randomAccessIterator();
            }

            /**
             * Fast path tests bit 0b100000; forward picks the direction and the boolean result
             * comes straight from the receiver's nextImpl with the shared loop profile.
             */
            public boolean nextImpl(Object receiverValue, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator iter, boolean forward) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltComplexVectorData receiver = (RAltComplexVectorData) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                int state = state_;
                if ((state & 0b100000) != 0 /* is-active nextImplNode(RAltrepVectorData, SeqIterator, boolean, LoopConditionProfile) */) {
                    return receiver.nextImpl(iter, forward, SeqItLoopProfile);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return nextImplNode_AndSpecialize(receiver, iter, forward);
                }
            }

            /**
             * Specialize step for nextImpl; only the loop profile is needed, so no child node is
             * inserted.
             */
            private boolean nextImplNode_AndSpecialize(RAltrepVectorData receiver, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator iter, boolean forward) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    if (SeqItLoopProfile == null) {
                        SeqItLoopProfile = LoopConditionProfile.createCountingProfile();
                    }
                    state_ = state = state | 0b100000 /* add-active nextImplNode(RAltrepVectorData, SeqIterator, boolean, LoopConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver.nextImpl(iter, forward, SeqItLoopProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Fast path tests bit 0b1000000 and has the receiver advance iter with the shared loop
             * profile; nothing is returned.
             */
            public void nextWithWrap(Object receiverValue, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator iter) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltComplexVectorData receiver = (RAltComplexVectorData) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                int state = state_;
                if ((state & 0b1000000) != 0 /* is-active nextWithWrapNode(RAltrepVectorData, SeqIterator, LoopConditionProfile) */) {
                    receiver.nextWithWrap(iter, SeqItLoopProfile);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    nextWithWrapNode_AndSpecialize(receiver, iter);
                }
            }

            /**
             * Specialize step for nextWithWrap; like nextImpl, it only ensures the shared loop
             * profile exists.
             */
            private void nextWithWrapNode_AndSpecialize(RAltrepVectorData receiver, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator iter) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    if (SeqItLoopProfile == null) {
                        SeqItLoopProfile = LoopConditionProfile.createCountingProfile();
                    }
                    state_ = state = state | 0b1000000 /* add-active nextWithWrapNode(RAltrepVectorData, SeqIterator, LoopConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    receiver.nextWithWrap(iter, SeqItLoopProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Fast path tests bit 0b10000000; the write iterator is built by the receiver with the
             * shared lengthNode only.
             */
            public com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqWriteIterator writeIterator(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltComplexVectorData receiver = (RAltComplexVectorData) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                int state = state_;
                if ((state & 0b10000000) != 0 /* is-active writeIteratorNode(RAltrepVectorData, LengthNode) */) {
                    return receiver.writeIterator(lengthNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return writeIteratorNode_AndSpecialize(receiver);
                }
            }

            /**
             * Specialize step for writeIterator, reusing lengthNode if getLength or iterator
             * created it.
             */
            private com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqWriteIterator writeIteratorNode_AndSpecialize(RAltrepVectorData receiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    if (lengthNode == null) {
                        lengthNode = super.insert((AltrepRFFIFactory.LengthNodeGen.create()));
                    }
                    state_ = state = state | 0b10000000 /* add-active writeIteratorNode(RAltrepVectorData, LengthNode) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver.writeIterator(lengthNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Random-access write iteration needs no helper, so it delegates directly without
             * state.
             */
            public com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessWriteIterator randomAccessWriteIterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RAltComplexVectorData) CompilerDirectives.castExact(receiver_, this.receiverClass_)).randomAccessWriteIterator();
            }

            /**
             * Two specializations chosen per call by hasGetRegionMethod(receiver): the native
             * region function through GetRegionNode, or element-wise filling through
             * getComplexAtNode. The guard is re-tested on every call because receivers of the same
             * class can differ; for example, if the first receiver has the method, only
             * 0b100000000 is set, and a later receiver without it matches neither branch and goes
             * to specialize, which then adds 0b1000000000.
             */
            public int getComplexRegion(Object receiverValue, int start, int length, Object buffer, InteropLibrary interop) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltComplexVectorData receiver = (RAltComplexVectorData) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                int state = state_;
                // Outer test only asks whether either path is active; the inner tests then pair
                // each active bit with its guard.
                if ((state & 0b100000000) != 0 /* is-active getComplexRegion(RAltComplexVectorData, int, int, Object, InteropLibrary, GetRegionNode) */ ||
                                (state & 0b1000000000) != 0 /* is-active getComplexRegion(RAltComplexVectorData, int, int, Object, InteropLibrary, GetComplexAtNode) */) {
                    // Native path is tried first; it runs only if its bit is set and this receiver
                    // reports the region method.
                    if ((state & 0b100000000) != 0 /* is-active getComplexRegion(RAltComplexVectorData, int, int, Object, InteropLibrary, GetRegionNode) */ &&
                                    RAltComplexVectorData.GetComplexRegion.hasGetRegionMethod(receiver)) {
                        return RAltComplexVectorData.GetComplexRegion.doWithNativeFunction(receiver, start, length, buffer, interop, getComplexRegion_withNativeFunction_getRegionNode_);
                    }
                    // Non-native path uses the negated guard, so for a given receiver at most one
                    // of the two branches can match.
                    if ((state & 0b1000000000) != 0 /* is-active getComplexRegion(RAltComplexVectorData, int, int, Object, InteropLibrary, GetComplexAtNode) */ &&
                                    !(RAltComplexVectorData.GetComplexRegion.hasGetRegionMethod(receiver))) {
                        return RAltComplexVectorData.GetComplexRegion.doWithoutNativeFunction(receiver, start, length, buffer, interop, getComplexAtNode);
                    }
                }
                // Reached when neither bit is set or the active bits' guards do not fit this
                // receiver; the slow path adds the missing specialization.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getComplexRegionAndSpecialize(receiver, start, length, buffer, interop);
            }

            /**
             * Slow path for getComplexRegion: under the lock it tests the guard again for this
             * receiver, installs the matching helper, sets that path's bit and makes the call
             * after unlocking.
             */
            private int getComplexRegionAndSpecialize(RAltComplexVectorData receiver, int start, int length, Object buffer, InteropLibrary interop) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // Native path: a fresh GetRegionNode is inserted on entry, since this path is
                    // the only user of that field.
                    if (RAltComplexVectorData.GetComplexRegion.hasGetRegionMethod(receiver)) {
                        getComplexRegion_withNativeFunction_getRegionNode_ = super.insert((AltrepRFFIFactory.GetRegionNodeGen.create()));
                        // Sets the native path's bit while keeping any bit already set, so after
                        // both kinds of receivers have been seen state_ carries both 0b100000000
                        // and 0b1000000000.
                        state_ = state = state | 0b100000000 /* add-active getComplexRegion(RAltComplexVectorData, int, int, Object, InteropLibrary, GetRegionNode) */;
                        lock.unlock();
                        hasLock = false;
                        return RAltComplexVectorData.GetComplexRegion.doWithNativeFunction(receiver, start, length, buffer, interop, getComplexRegion_withNativeFunction_getRegionNode_);
                    }
                    if (RAltComplexVectorData.GetComplexRegion.hasGetRegionMethod(receiver)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null}, receiver, start, length, buffer, interop);
                    }
                    // getComplexAtNode may already exist from getComplexAt, getNextComplex or
                    // getComplex and is reused then.
                    if (getComplexAtNode == null) {
                        getComplexAtNode = super.insert((RAltComplexVectorDataFactory.GetComplexAtNodeGen.create()));
                    }
                    // The non-native path's bit is set after its node is stored, matching the
                    // order used by the other messages.
                    state_ = state = state | 0b1000000000 /* add-active getComplexRegion(RAltComplexVectorData, int, int, Object, InteropLibrary, GetComplexAtNode) */;
                    lock.unlock();
                    hasLock = false;
                    return RAltComplexVectorData.GetComplexRegion.doWithoutNativeFunction(receiver, start, length, buffer, interop, getComplexAtNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Type comes from the receiver alone, so this message has no state bit.
             */
            public RType getType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RAltComplexVectorData) CompilerDirectives.castExact(receiver_, this.receiverClass_)).getType();
            }

            /**
             * Fast path tests bit 0b10000000000; index is passed through unchecked here, so any
             * range check happens in the receiver or in getComplexAtNode.
             */
            public RComplex getComplexAt(Object receiverValue, int index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltComplexVectorData receiver = (RAltComplexVectorData) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                int state = state_;
                if ((state & 0b10000000000) != 0 /* is-active getComplexAtNode(RAltComplexVectorData, int, GetComplexAtNode) */) {
                    return receiver.getComplexAt(index, getComplexAtNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getComplexAtNode_AndSpecialize(receiver, index);
                }
            }

            /**
             * Specialize step for getComplexAt, sharing getComplexAtNode with the region, iterator
             * and random-access reads.
             */
            private RComplex getComplexAtNode_AndSpecialize(RAltComplexVectorData receiver, int index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    if (getComplexAtNode == null) {
                        getComplexAtNode = super.insert((RAltComplexVectorDataFactory.GetComplexAtNodeGen.create()));
                    }
                    state_ = state = state | 0b10000000000 /* add-active getComplexAtNode(RAltComplexVectorData, int, GetComplexAtNode) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver.getComplexAt(index, getComplexAtNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Fast path tests bit 0b100000000000; the receiver reads the element at iter's
             * position through the shared getComplexAtNode.
             */
            public RComplex getNextComplex(Object receiverValue, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator iter) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltComplexVectorData receiver = (RAltComplexVectorData) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                int state = state_;
                if ((state & 0b100000000000) != 0 /* is-active getNextComplexNode(RAltComplexVectorData, SeqIterator, GetComplexAtNode) */) {
                    return receiver.getNextComplex(iter, getComplexAtNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getNextComplexNode_AndSpecialize(receiver, iter);
                }
            }

            /**
             * Specialize step for getNextComplex, creating getComplexAtNode only if no other read
             * message has done so.
             */
            private RComplex getNextComplexNode_AndSpecialize(RAltComplexVectorData receiver, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator iter) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    if (getComplexAtNode == null) {
                        getComplexAtNode = super.insert((RAltComplexVectorDataFactory.GetComplexAtNodeGen.create()));
                    }
                    state_ = state = state | 0b100000000000 /* add-active getNextComplexNode(RAltComplexVectorData, SeqIterator, GetComplexAtNode) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver.getNextComplex(iter, getComplexAtNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Fast path tests bit 0b1000000000000; iter and index go to the receiver together with
             * the shared getComplexAtNode.
             */
            public RComplex getComplex(Object receiverValue, com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessIterator iter, int index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltComplexVectorData receiver = (RAltComplexVectorData) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                int state = state_;
                if ((state & 0b1000000000000) != 0 /* is-active getComplexNode(RAltComplexVectorData, RandomAccessIterator, int, GetComplexAtNode) */) {
                    return receiver.getComplex(iter, index, getComplexAtNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getComplexNode_AndSpecialize(receiver, iter, index);
                }
            }

            /**
             * Specialize step for getComplex, following the same lock and set-bit order as the
             * other read messages.
             */
            private RComplex getComplexNode_AndSpecialize(RAltComplexVectorData receiver, com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessIterator iter, int index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    if (getComplexAtNode == null) {
                        getComplexAtNode = super.insert((RAltComplexVectorDataFactory.GetComplexAtNodeGen.create()));
                    }
                    state_ = state = state | 0b1000000000000 /* add-active getComplexNode(RAltComplexVectorData, RandomAccessIterator, int, GetComplexAtNode) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver.getComplex(iter, index, getComplexAtNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Fast path tests bit 0b10000000000000; the write goes through the receiver with the
             * same dataptrNode that asPointer and materialize use, and index is not checked here.
             */
            public void setComplexAt(Object receiverValue, int index, RComplex value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltComplexVectorData receiver = (RAltComplexVectorData) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                int state = state_;
                if ((state & 0b10000000000000) != 0 /* is-active setComplexAtNode(RAltComplexVectorData, int, RComplex, DataptrNode) */) {
                    receiver.setComplexAt(index, value, dataptrNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    setComplexAtNode_AndSpecialize(receiver, index, value);
                }
            }

            /**
             * Specialize step for setComplexAt; dataptrNode is created only if no pointer-based
             * message has specialized yet.
             */
            private void setComplexAtNode_AndSpecialize(RAltComplexVectorData receiver, int index, RComplex value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    if (dataptrNode == null) {
                        dataptrNode = super.insert((AltrepRFFI.DataptrNode.create()));
                    }
                    state_ = state = state | 0b10000000000000 /* add-active setComplexAtNode(RAltComplexVectorData, int, RComplex, DataptrNode) */;
                    lock.unlock();
                    hasLock = false;
                    receiver.setComplexAt(index, value, dataptrNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Fast path tests bit 0b100000000000000; the receiver writes value at the write
             * iterator's position using the shared dataptrNode.
             */
            public void setNextComplex(Object receiverValue, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqWriteIterator iter, RComplex value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltComplexVectorData receiver = (RAltComplexVectorData) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                int state = state_;
                if ((state & 0b100000000000000) != 0 /* is-active setNextComplexNode(RAltComplexVectorData, SeqWriteIterator, RComplex, DataptrNode) */) {
                    receiver.setNextComplex(iter, value, dataptrNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    setNextComplexNode_AndSpecialize(receiver, iter, value);
                }
            }

            /**
             * Specialize step for setNextComplex, reusing dataptrNode when present.
             */
            private void setNextComplexNode_AndSpecialize(RAltComplexVectorData receiver, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqWriteIterator iter, RComplex value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    if (dataptrNode == null) {
                        dataptrNode = super.insert((AltrepRFFI.DataptrNode.create()));
                    }
                    state_ = state = state | 0b100000000000000 /* add-active setNextComplexNode(RAltComplexVectorData, SeqWriteIterator, RComplex, DataptrNode) */;
                    lock.unlock();
                    hasLock = false;
                    receiver.setNextComplex(iter, value, dataptrNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Fast path tests bit 0b1000000000000000, the highest of the sixteen bits in use; the
             * receiver stores value at index via the shared dataptrNode.
             */
            public void setComplex(Object receiverValue, com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessWriteIterator iter, int index, RComplex value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltComplexVectorData receiver = (RAltComplexVectorData) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                int state = state_;
                if ((state & 0b1000000000000000) != 0 /* is-active setComplexNode(RAltComplexVectorData, RandomAccessWriteIterator, int, RComplex, DataptrNode) */) {
                    receiver.setComplex(iter, index, value, dataptrNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    setComplexNode_AndSpecialize(receiver, iter, index, value);
                }
            }

            /**
             * Specialize step for setComplex, reusing dataptrNode when present, like the other two
             * setters.
             */
            private void setComplexNode_AndSpecialize(RAltComplexVectorData receiver, com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessWriteIterator iter, int index, RComplex value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    if (dataptrNode == null) {
                        dataptrNode = super.insert((AltrepRFFI.DataptrNode.create()));
                    }
                    state_ = state = state | 0b1000000000000000 /* add-active setComplexNode(RAltComplexVectorData, RandomAccessWriteIterator, int, RComplex, DataptrNode) */;
                    lock.unlock();
                    hasLock = false;
                    receiver.setComplex(iter, index, value, dataptrNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

        }

        /**
         * Stateless form used where no node tree is available: every message casts the receiver
         * and passes the uncached instance of each helper, and each message except isAdoptable and
         * getCost is a TruffleBoundary, so it is not inlined into compiled code.
         */
        @GeneratedBy(RAltComplexVectorData.class)
        private static final class Uncached extends VectorDataLibrary {

            /**
             * Exact class of the receiver this instance was created for; accepts compares by
             * identity just as Cached does.
             */
            private final Class<? extends RAltComplexVectorData> receiverClass_;

            /**
             * The cast fails with a ClassCastException for a receiver that is not an
             * RAltComplexVectorData.
             */
            Uncached(Object receiver) {
                this.receiverClass_ = (Class<? extends RAltComplexVectorData>) ((RAltComplexVectorData) receiver).getClass();
            }

            /**
             * Same exact-class rule and dynamic-dispatch assertion as the cached accepts, kept out
             * of compiled code by the boundary.
             */
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().
                                dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_.getClass() == receiverClass_;
            }

            /**
             * Returning false means this library cannot be inserted into a node tree, which is why
             * its messages carry no root-node assertion and create no child nodes.
             */
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Always reports MEGAMORPHIC because it handles every call through the same uncached
             * helpers without specializing.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Casts to the RAltrepVectorData supertype rather than the exact class; the accepts
             * assertion is what ties the receiver to receiverClass_.
             */
            @TruffleBoundary
            public NACheck getNACheck(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltrepVectorData) receiver_).getNACheck();
            }

            @TruffleBoundary
            public long asPointer(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiver = (RAltrepVectorData) receiverValue;
                {
                    return receiver.asPointer(AltrepRFFI.DataptrNode.getUncached());
                }
            }

            @TruffleBoundary
            public int getLength(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiver = (RAltrepVectorData) receiverValue;
                {
                    return receiver.getLength(AltrepRFFIFactory.LengthNodeGen.getUncached());
                }
            }

            @TruffleBoundary
            public Object materialize(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiver = (RAltrepVectorData) receiverValue;
                {
                    return receiver.materialize(AltrepRFFI.DataptrNode.getUncached());
                }
            }

            @TruffleBoundary
            public boolean isWriteable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltrepVectorData) receiver_).isWriteable();
            }

            @TruffleBoundary
            public Object copy(Object receiverValue, boolean deep) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiver = (RAltrepVectorData) receiverValue;
                {
                    return receiver.copy(deep, AltrepDuplicateNodeGen.getUncached());
                }
            }

            @TruffleBoundary
            public com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator iterator(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiver = (RAltrepVectorData) receiverValue;
                {
                    return receiver.iterator(LoopConditionProfile.getUncached(), AltrepRFFIFactory.LengthNodeGen.getUncached());
                }
            }

            @TruffleBoundary
            public com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessIterator randomAccessIterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltrepVectorData) receiver_).randomAccessIterator();
            }

            @TruffleBoundary
            public boolean nextImpl(Object receiverValue, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator iter, boolean forward) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiver = (RAltrepVectorData) receiverValue;
                {
                    return receiver.nextImpl(iter, forward, LoopConditionProfile.getUncached());
                }
            }

            @TruffleBoundary
            public void nextWithWrap(Object receiverValue, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator iter) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiver = (RAltrepVectorData) receiverValue;
                {
                    receiver.nextWithWrap(iter, LoopConditionProfile.getUncached());
                }
            }

            @TruffleBoundary
            public com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqWriteIterator writeIterator(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiver = (RAltrepVectorData) receiverValue;
                {
                    return receiver.writeIterator(AltrepRFFIFactory.LengthNodeGen.getUncached());
                }
            }

            @TruffleBoundary
            public com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessWriteIterator randomAccessWriteIterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltrepVectorData) receiver_).randomAccessWriteIterator();
            }

            @TruffleBoundary
            public int getComplexRegion(Object receiverValue, int start, int length, Object buffer, InteropLibrary interop) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAltComplexVectorData receiver = (RAltComplexVectorData) receiverValue;
                {
                    if (RAltComplexVectorData.GetComplexRegion.hasGetRegionMethod(receiver)) {
                        return RAltComplexVectorData.GetComplexRegion.doWithNativeFunction(receiver, start, length, buffer, interop, AltrepRFFIFactory.GetRegionNodeGen.getUncached());
                    } else if (!(RAltComplexVectorData.GetComplexRegion.hasGetRegionMethod(receiver))) {
                        return RAltComplexVectorData.GetComplexRegion.doWithoutNativeFunction(receiver, start, length, buffer, interop, RAltComplexVectorDataFactory.GetComplexAtNodeGen.getUncached());
                    } else {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null}, receiver, start, length, buffer, interop);
                    }
                }
            }

            @TruffleBoundary
            public RType getType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltComplexVectorData) receiver_).getType();
            }

            @TruffleBoundary
            public RComplex getComplexAt(Object receiverValue, int index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAltComplexVectorData receiver = (RAltComplexVectorData) receiverValue;
                {
                    return receiver.getComplexAt(index, RAltComplexVectorDataFactory.GetComplexAtNodeGen.getUncached());
                }
            }

            @TruffleBoundary
            public RComplex getNextComplex(Object receiverValue, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator iter) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAltComplexVectorData receiver = (RAltComplexVectorData) receiverValue;
                {
                    return receiver.getNextComplex(iter, RAltComplexVectorDataFactory.GetComplexAtNodeGen.getUncached());
                }
            }

            @TruffleBoundary
            public RComplex getComplex(Object receiverValue, com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessIterator iter, int index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAltComplexVectorData receiver = (RAltComplexVectorData) receiverValue;
                {
                    return receiver.getComplex(iter, index, RAltComplexVectorDataFactory.GetComplexAtNodeGen.getUncached());
                }
            }

            @TruffleBoundary
            public void setComplexAt(Object receiverValue, int index, RComplex value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAltComplexVectorData receiver = (RAltComplexVectorData) receiverValue;
                {
                    receiver.setComplexAt(index, value, AltrepRFFI.DataptrNode.getUncached());
                }
            }

            @TruffleBoundary
            public void setNextComplex(Object receiverValue, com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqWriteIterator iter, RComplex value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAltComplexVectorData receiver = (RAltComplexVectorData) receiverValue;
                {
                    receiver.setNextComplex(iter, value, AltrepRFFI.DataptrNode.getUncached());
                }
            }

            @TruffleBoundary
            public void setComplex(Object receiverValue, com.oracle.truffle.r.runtime.data.VectorDataLibrary.RandomAccessWriteIterator iter, int index, RComplex value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAltComplexVectorData receiver = (RAltComplexVectorData) receiverValue;
                {
                    receiver.setComplex(iter, index, value, AltrepRFFI.DataptrNode.getUncached());
                }
            }

        }

    }
}
