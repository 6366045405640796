/*
 * Connects RAltStringVectorData to VectorDataLibrary, so library messages sent to such string
 * vector data reach the receiver's own methods along with the helper nodes those methods need. A
 * static initializer registers an export object, and that object builds one of two library forms
 * per receiver. The cached form is a node: the first time a message runs, it inserts the
 * AltrepRFFI or duplicate nodes it needs as children and records this in a bit set, and later
 * calls reuse them. The uncached form passes shared uncached nodes on every call, behind a Truffle
 * boundary. Both forms accept only receivers whose class is exactly the one seen when the library
 * was built.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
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
 * The only constructor is private, so this holder is never instantiated; what it does happens in
 * the static block at the end, which runs when the class initializes.
 */
@GeneratedBy(RAltStringVectorData.class)
@SuppressWarnings("unused")
final class RAltStringVectorDataGen {

    /**
     * Resolved once and read only inside the accepts assertions of both library forms, to check
     * that a receiver of the exported class reports no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private RAltStringVectorDataGen() {
    }

    /**
     * Factory the library runtime asks for a library instance bound to one receiver: Cached for
     * node-based call sites, Uncached otherwise.
     */
    @GeneratedBy(RAltStringVectorData.class)
    private static final class VectorDataLibraryExports extends LibraryExport<VectorDataLibrary> {

        private VectorDataLibraryExports() {
            super(VectorDataLibrary.class, RAltStringVectorData.class, false);
        }

        @Override
        protected VectorDataLibrary createUncached(Object receiver) {
            // Both constructors below cast the receiver to RAltStringVectorData, so a receiver of
            // the wrong type fails there with ClassCastException even when assertions are
            // disabled.
            assert receiver instanceof RAltStringVectorData;
            // A fresh Uncached is built per request; it holds only the receiver class, so nothing
            // else is shared between instances.
            VectorDataLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected VectorDataLibrary createCached(Object receiver) {
            // The Cached instance starts with state_ at zero and no child nodes; everything it
            // needs is created lazily by the message that first needs it.
            assert receiver instanceof RAltStringVectorData;
            return new Cached(receiver);
        }

        /**
         * Node-based library for one receiver class. Each node-using message has a fast path that
         * uses children already inserted, and a slow path, taken while its bit in state_ is clear,
         * that inserts the missing children under the lock, sets the bit and then delegates to the
         * receiver.
         */
        @GeneratedBy(RAltStringVectorData.class)
        private static final class Cached extends VectorDataLibrary {

            /**
             * Exact runtime class of the first receiver; accepts compares against it by identity,
             * so a receiver of a subclass is not accepted by an instance created for the base
             * class.
             */
            private final Class<? extends RAltStringVectorData> receiverClass_;

            /**
             * Bit set of messages whose nodes are ready: bit 0 asPointer, 1 getLength, 2
             * materialize, 3 copy, 4 iterator, 5 nextImpl, 6 nextWithWrap, 7 writeIterator, 8
             * getStringDataCopy, 9 getString, 10 getStringAt, 11 getNextString, 12 setStringAt, 13
             * setNextString, 14 setString. Bits are only ever added, so calling getStringAt and
             * then setStringAt leaves 1024 | 4096 = 5120. Because the field is compilation-final,
             * compiled code treats it as a constant, which is why each slow path first
             * invalidates.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Shared by asPointer and materialize; whichever specializes first creates it and the
             * other reuses it.
             */
            @Child private AltrepRFFI.DataptrNode dataptrNode;
            /**
             * Shared by getLength, iterator, writeIterator and getStringDataCopy; the first of
             * these to specialize creates it.
             */
            @Child private AltrepRFFI.LengthNode lengthNode;
            /**
             * Counting loop profile shared by iterator, nextImpl and nextWithWrap; it is a plain
             * field rather than a child node, so it is assigned without insert.
             */
            @CompilerDirectives.CompilationFinal private LoopConditionProfile SeqItLoopProfile;
            /**
             * Element reader shared by getStringDataCopy, getString, getStringAt and
             * getNextString.
             */
            @Child private AltrepRFFI.EltNode eltNode;
            /**
             * Element writer shared by setStringAt, setNextString and setString.
             */
            @Child private AltrepRFFI.SetEltNode setEltNode;
            /**
             * Read only by copy and its slow path.
             */
            @Child private AltrepDuplicateNode copyNode__duplicateNode_;

            Cached(Object originalReceiver) {
                // Only the class is kept, not the receiver, so one instance serves every receiver
                // of that exact class.
                RAltStringVectorData receiver = (RAltStringVectorData) originalReceiver;
                // This unchecked cast of getClass() cannot fail, because the receiver was cast to
                // RAltStringVectorData on the previous line.
                this.receiverClass_ = (Class<? extends RAltStringVectorData>) receiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                Class<? extends RAltStringVectorData> receiverClass = this.receiverClass_;
                // When the class matches, the assertion also requires that dynamic dispatch
                // returns null for the receiver, that is, the receiver does not redirect its
                // messages elsewhere.
                assert receiver.getClass() != receiverClass || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : //
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == receiverClass;
            }

            @Override
            public NACheck getNACheck(Object receiver) {
                // Every message repeats these two assertions; they cost nothing when assertions
                // are disabled and guard against calling a library that was built for another
                // class or was never adopted.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The cached form inserts child nodes into itself, so it must already hang under a
                // RootNode before any message runs.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // Messages that need no helper node, like this one, skip state_ and call the
                // receiver directly; castExact lets the compiler rely on the exact class.
                return CompilerDirectives.castExact(receiver, receiverClass_).getNACheck();
            }

            @Override
            public long asPointer(Object receiverObj) throws UnsupportedMessageException {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltStringVectorData receiverVector = CompilerDirectives.castExact(receiverObj, receiverClass_);
                int state_0 = state_;
                // Bit 0 set means dataptrNode exists, so the receiver can be called at once.
                if ((state_0 & 0b1) != 0 /* is-active asPointerNode() */) {
                    return receiverVector.asPointer(dataptrNode);
                } else {
                    // Leaving compiled code and invalidating it is needed because state_ is
                    // compilation-final: without it, compiled code would keep the old state and
                    // never take the fast path.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asPointerNode_AndSpecialize(receiverVector);
                }
            }

            /**
             * Slow path used by every node-needing message: take the lock, re-read state_, create
             * only the nodes still missing, publish the bit, release the lock and only then
             * delegate, so the receiver's call runs outside the lock. hasLock tells the finally
             * block whether it still must unlock, which is the case only if creating a node or
             * updating the state throws.
             */
            private long asPointerNode_AndSpecialize(RAltrepVectorData receiverVector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // Read after locking, so bits set by another thread's slow path in the meantime
                // are kept when this one ORs in its own bit.
                int state_0 = state_;
                try {
                    {
                        // materialize may already have inserted dataptrNode, in which case it is
                        // reused rather than replaced.
                        if (dataptrNode == null) {
                            dataptrNode = super.insert(AltrepRFFI.DataptrNode.create());
                        }
                    }
                    // The bit is written before unlocking so the next call takes the fast path;
                    // state_ is volatile, so other threads see the new value.
                    state_ = state_0 = state_0 | 0b1 /* add-active asPointerNode() */;
                    lock.unlock();
                    hasLock = false;
                    // Delegates with the same node the fast path would use, so the first call and
                    // later calls produce the same result.
                    return receiverVector.asPointer(dataptrNode);
                } finally {
                    // Reached with the lock still held only when an exception escaped before the
                    // explicit unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public int getLength(Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltStringVectorData receiverVector = CompilerDirectives.castExact(receiverObj, receiverClass_);
                int state_0 = state_;
                // Bit 1 guards lengthNode. iterator, writeIterator or getStringDataCopy may have
                // created that node without setting this bit, so the slow path can still run once
                // here.
                if ((state_0 & 0b10) != 0 /* is-active getLengthNode() */) {
                    return receiverVector.getLength(lengthNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getLengthNode_AndSpecialize(receiverVector);
                }
            }

            /**
             * Same lock pattern as asPointerNode_AndSpecialize; the only node needed is the length
             * node.
             */
            private int getLengthNode_AndSpecialize(RAltrepVectorData receiverVector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    {
                        // Reused if another message inserted it first; for example, after iterator
                        // has run, this path only adds bit 1 (state 16 becomes 18).
                        if (lengthNode == null) {
                            lengthNode = super.insert(AltrepRFFIFactory.LengthNodeGen.create());
                        }
                    }
                    state_ = state_0 = state_0 | 0b10 /* add-active getLengthNode() */;
                    lock.unlock();
                    hasLock = false;
                    return receiverVector.getLength(lengthNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object materialize(Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltStringVectorData receiverVector = CompilerDirectives.castExact(receiverObj, receiverClass_);
                int state_0 = state_;
                // Bit 2 uses the same dataptrNode as asPointer, so after asPointer has run, this
                // slow path only adds the bit.
                if ((state_0 & 0b100) != 0 /* is-active materializeNode() */) {
                    return receiverVector.materialize(dataptrNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return materializeNode_AndSpecialize(receiverVector);
                }
            }

            /**
             * Its result type, RAltrepVectorData, is narrower than the Object the public message
             * declares; the value is passed on unchanged.
             */
            private RAltrepVectorData materializeNode_AndSpecialize(RAltrepVectorData receiverVector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    {
                        // Created here only if asPointer has not already done so.
                        if (dataptrNode == null) {
                            dataptrNode = super.insert(AltrepRFFI.DataptrNode.create());
                        }
                    }
                    state_ = state_0 = state_0 | 0b100 /* add-active materializeNode() */;
                    lock.unlock();
                    hasLock = false;
                    return receiverVector.materialize(dataptrNode);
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
                // No helper node is needed, so no bit in state_ belongs to this message.
                return CompilerDirectives.castExact(receiver, receiverClass_).isWriteable();
            }

            @Override
            public Object copy(Object receiverObj, boolean deep) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltStringVectorData receiverVector = CompilerDirectives.castExact(receiverObj, receiverClass_);
                int state_0 = state_;
                // Bit 3. The deep flag is handed unchanged to the receiver's copy together with
                // the duplicate node.
                if ((state_0 & 0b1000) != 0 /* is-active copyNode() */) {
                    return receiverVector.copy(deep, copyNode__duplicateNode_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return copyNode_AndSpecialize(receiverVector, deep);
                }
            }

            /**
             * Unlike the other slow paths, this one has a single node that no other message reads.
             */
            private Object copyNode_AndSpecialize(RAltrepVectorData receiverVector, boolean deep) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    // Only copy reads this field, and it is assigned here while the lock is held.
                    copyNode__duplicateNode_ = super.insert(AltrepDuplicateNodeGen.create());
                    state_ = state_0 = state_0 | 0b1000 /* add-active copyNode() */;
                    lock.unlock();
                    hasLock = false;
                    return receiverVector.copy(deep, copyNode__duplicateNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public VectorDataLibrary.SeqIterator iterator(Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltStringVectorData receiverVector = CompilerDirectives.castExact(receiverObj, receiverClass_);
                int state_0 = state_;
                // Bit 4 needs both the loop profile and lengthNode; both are handed to the
                // receiver's iterator.
                if ((state_0 & 0b10000) != 0 /* is-active iteratorNode() */) {
                    return receiverVector.iterator(SeqItLoopProfile, lengthNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return iteratorNode_AndSpecialize(receiverVector);
                }
            }

            /**
             * Fills in whichever of the two shared pieces, profile or length node, is still
             * missing.
             */
            private VectorDataLibrary.SeqIterator iteratorNode_AndSpecialize(RAltrepVectorData receiverVector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    {
                        // The profile may already exist from nextImpl or nextWithWrap, and the
                        // length node from getLength, writeIterator or getStringDataCopy. For
                        // example, after getLength (state 2), only the profile is created here and
                        // state becomes 2 | 16 = 18.
                        if (SeqItLoopProfile == null) {
                            SeqItLoopProfile = LoopConditionProfile.createCountingProfile();
                        }
                        if (lengthNode == null) {
                            lengthNode = super.insert(AltrepRFFIFactory.LengthNodeGen.create());
                        }
                    }
                    state_ = state_0 = state_0 | 0b10000 /* add-active iteratorNode() */;
                    lock.unlock();
                    hasLock = false;
                    return receiverVector.iterator(SeqItLoopProfile, lengthNode);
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
                // No helper node or profile is needed, so this message has no slow path.
                return CompilerDirectives.castExact(receiver, receiverClass_).randomAccessIterator();
            }

            @Override
            public boolean nextImpl(Object receiverObj, VectorDataLibrary.SeqIterator seqIter, boolean wrap) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltStringVectorData receiverVector = CompilerDirectives.castExact(receiverObj, receiverClass_);
                int state_0 = state_;
                // Bit 5 needs only the loop profile, which iterator and nextWithWrap use as well.
                if ((state_0 & 0b100000) != 0 /* is-active nextImplNode() */) {
                    return receiverVector.nextImpl(seqIter, wrap, SeqItLoopProfile);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return nextImplNode_AndSpecialize(receiverVector, seqIter, wrap);
                }
            }

            /**
             * Creates only the profile, so a later iterator call still has to insert lengthNode.
             */
            private boolean nextImplNode_AndSpecialize(RAltrepVectorData receiverVector, VectorDataLibrary.SeqIterator seqIter, boolean wrap) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    {
                        // Left alone if iterator or nextWithWrap already created it, so all three
                        // messages share one counting profile.
                        if (SeqItLoopProfile == null) {
                            SeqItLoopProfile = LoopConditionProfile.createCountingProfile();
                        }
                    }
                    state_ = state_0 = state_0 | 0b100000 /* add-active nextImplNode() */;
                    lock.unlock();
                    hasLock = false;
                    return receiverVector.nextImpl(seqIter, wrap, SeqItLoopProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void nextWithWrap(Object receiverObj, VectorDataLibrary.SeqIterator seqIter) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltStringVectorData receiverVector = CompilerDirectives.castExact(receiverObj, receiverClass_);
                int state_0 = state_;
                // Bit 6 needs the same profile as nextImpl; the message returns nothing.
                if ((state_0 & 0b1000000) != 0 /* is-active nextWithWrapNode() */) {
                    receiverVector.nextWithWrap(seqIter, SeqItLoopProfile);
                    return;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    nextWithWrapNode_AndSpecialize(receiverVector, seqIter);
                    return;
                }
            }

            /**
             * Same shape as nextImplNode_AndSpecialize, including the shared profile check.
             */
            private void nextWithWrapNode_AndSpecialize(RAltrepVectorData receiverVector, VectorDataLibrary.SeqIterator seqIter) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    {
                        // Reuses the profile created by iterator or nextImpl when one exists.
                        if (SeqItLoopProfile == null) {
                            SeqItLoopProfile = LoopConditionProfile.createCountingProfile();
                        }
                    }
                    state_ = state_0 = state_0 | 0b1000000 /* add-active nextWithWrapNode() */;
                    lock.unlock();
                    hasLock = false;
                    receiverVector.nextWithWrap(seqIter, SeqItLoopProfile);
                    return;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public VectorDataLibrary.SeqWriteIterator writeIterator(Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltStringVectorData receiverVector = CompilerDirectives.castExact(receiverObj, receiverClass_);
                int state_0 = state_;
                // Bit 7 needs only lengthNode, the same one the read-side length users share.
                if ((state_0 & 0b10000000) != 0 /* is-active writeIteratorNode() */) {
                    return receiverVector.writeIterator(lengthNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return writeIteratorNode_AndSpecialize(receiverVector);
                }
            }

            /**
             * Creates only the length node, which getLength or iterator may have created already.
             */
            private VectorDataLibrary.SeqWriteIterator writeIteratorNode_AndSpecialize(RAltrepVectorData receiverVector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    {
                        // After getLength has run (state 2), this path adds only bit 7, giving 2 |
                        // 128 = 130.
                        if (lengthNode == null) {
                            lengthNode = super.insert(AltrepRFFIFactory.LengthNodeGen.create());
                        }
                    }
                    state_ = state_0 = state_0 | 0b10000000 /* add-active writeIteratorNode() */;
                    lock.unlock();
                    hasLock = false;
                    return receiverVector.writeIterator(lengthNode);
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
                // The write-side random access iterator also needs no node, so there is no bit for
                // it.
                return CompilerDirectives.castExact(receiver, receiverClass_).randomAccessWriteIterator();
            }

            @Override
            public RType getType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // The vector type comes straight from the receiver and needs no node.
                return CompilerDirectives.castExact(receiver, receiverClass_).getType();
            }

            @Override
            public String[] getStringDataCopy(Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltStringVectorData receiverVector = CompilerDirectives.castExact(receiverObj, receiverClass_);
                int state_0 = state_;
                // Bit 8 needs both eltNode and lengthNode; the receiver takes the element reader
                // first, then the length node.
                if ((state_0 & 0b100000000) != 0 /* is-active getStringDataCopyNode() */) {
                    return receiverVector.getStringDataCopy(eltNode, lengthNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getStringDataCopyNode_AndSpecialize(receiverVector);
                }
            }

            /**
             * The only slow path that may have to create two child nodes of different kinds.
             */
            private String[] getStringDataCopyNode_AndSpecialize(RAltStringVectorData receiverVector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    {
                        // Each node is created only if missing, so after getStringAt and getLength
                        // have run (state 1026), this path adds only bit 8, giving 1282.
                        if (eltNode == null) {
                            eltNode = super.insert(AltrepRFFIFactory.EltNodeGen.create());
                        }
                        if (lengthNode == null) {
                            lengthNode = super.insert(AltrepRFFIFactory.LengthNodeGen.create());
                        }
                    }
                    state_ = state_0 = state_0 | 0b100000000 /* add-active getStringDataCopyNode() */;
                    lock.unlock();
                    hasLock = false;
                    return receiverVector.getStringDataCopy(eltNode, lengthNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public String getString(Object receiverObj, VectorDataLibrary.RandomAccessIterator iter, int index) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltStringVectorData receiverVector = CompilerDirectives.castExact(receiverObj, receiverClass_);
                int state_0 = state_;
                // Bit 9; the random access iterator and index go straight to the receiver with the
                // shared element reader.
                if ((state_0 & 0b1000000000) != 0 /* is-active getStringNode() */) {
                    return receiverVector.getString(iter, index, eltNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getStringNode_AndSpecialize(receiverVector, iter, index);
                }
            }

            /**
             * Creates the element reader unless another read message inserted it first.
             */
            private String getStringNode_AndSpecialize(RAltStringVectorData receiverVector, VectorDataLibrary.RandomAccessIterator iter, int index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    {
                        // After getNextString has run (state 2048), this leaves the node alone and
                        // sets state to 2048 | 512 = 2560.
                        if (eltNode == null) {
                            eltNode = super.insert(AltrepRFFIFactory.EltNodeGen.create());
                        }
                    }
                    state_ = state_0 = state_0 | 0b1000000000 /* add-active getStringNode() */;
                    lock.unlock();
                    hasLock = false;
                    return receiverVector.getString(iter, index, eltNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public String getStringAt(Object receiverObj, int index) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltStringVectorData receiverVector = CompilerDirectives.castExact(receiverObj, receiverClass_);
                int state_0 = state_;
                // Bit 10 is 1024; the same eltNode serves all four read messages.
                if ((state_0 & 0b10000000000) != 0 /* is-active getStringAtNode() */) {
                    return receiverVector.getStringAt(index, eltNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getStringAtNode_AndSpecialize(receiverVector, index);
                }
            }

            /**
             * Same single-node pattern as getStringNode_AndSpecialize, with its own bit.
             */
            private String getStringAtNode_AndSpecialize(RAltStringVectorData receiverVector, int index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    {
                        // Reused if getString, getNextString or getStringDataCopy inserted it.
                        if (eltNode == null) {
                            eltNode = super.insert(AltrepRFFIFactory.EltNodeGen.create());
                        }
                    }
                    state_ = state_0 = state_0 | 0b10000000000 /* add-active getStringAtNode() */;
                    lock.unlock();
                    hasLock = false;
                    return receiverVector.getStringAt(index, eltNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public String getNextString(Object receiverObj, VectorDataLibrary.SeqIterator seqIter) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltStringVectorData receiverVector = CompilerDirectives.castExact(receiverObj, receiverClass_);
                int state_0 = state_;
                // Bit 11 is 2048; it reads through the sequential iterator using the shared
                // element reader.
                if ((state_0 & 0b100000000000) != 0 /* is-active getNextStringNode() */) {
                    return receiverVector.getNextString(seqIter, eltNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getNextStringNode_AndSpecialize(receiverVector, seqIter);
                }
            }

            /**
             * Creates the shared element reader if it is missing.
             */
            private String getNextStringNode_AndSpecialize(RAltStringVectorData receiverVector, VectorDataLibrary.SeqIterator seqIter) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    {
                        // Shared with the other three read messages, so at most one element reader
                        // is ever held.
                        if (eltNode == null) {
                            eltNode = super.insert(AltrepRFFIFactory.EltNodeGen.create());
                        }
                    }
                    state_ = state_0 = state_0 | 0b100000000000 /* add-active getNextStringNode() */;
                    lock.unlock();
                    hasLock = false;
                    return receiverVector.getNextString(seqIter, eltNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void setStringAt(Object receiverObj, int index, String value) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltStringVectorData receiverVector = CompilerDirectives.castExact(receiverObj, receiverClass_);
                int state_0 = state_;
                // Bit 12 is 4096; all three setters use one setEltNode, so whichever runs first
                // creates it.
                if ((state_0 & 0b1000000000000) != 0 /* is-active setStringAtNode() */) {
                    receiverVector.setStringAt(index, value, setEltNode);
                    return;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    setStringAtNode_AndSpecialize(receiverVector, index, value);
                    return;
                }
            }

            /**
             * Slow path for index-based writes; the write happens after the lock is released.
             */
            private void setStringAtNode_AndSpecialize(RAltStringVectorData receiverVector, int index, String value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    {
                        // Reused if setNextString or setString inserted it first.
                        if (setEltNode == null) {
                            setEltNode = super.insert(AltrepRFFIFactory.SetEltNodeGen.create());
                        }
                    }
                    state_ = state_0 = state_0 | 0b1000000000000 /* add-active setStringAtNode() */;
                    lock.unlock();
                    hasLock = false;
                    receiverVector.setStringAt(index, value, setEltNode);
                    return;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void setNextString(Object receiverObj, VectorDataLibrary.SeqWriteIterator iter, String value) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltStringVectorData receiverVector = CompilerDirectives.castExact(receiverObj, receiverClass_);
                int state_0 = state_;
                // Bit 13 is 8192; it writes through the sequential write iterator with the shared
                // writer.
                if ((state_0 & 0b10000000000000) != 0 /* is-active setNextStringNode() */) {
                    receiverVector.setNextString(iter, value, setEltNode);
                    return;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    setNextStringNode_AndSpecialize(receiverVector, iter, value);
                    return;
                }
            }

            /**
             * Creates the shared writer if missing, then writes the value outside the lock.
             */
            private void setNextStringNode_AndSpecialize(RAltStringVectorData receiverVector, VectorDataLibrary.SeqWriteIterator iter, String value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    {
                        // Left alone if another setter already inserted it.
                        if (setEltNode == null) {
                            setEltNode = super.insert(AltrepRFFIFactory.SetEltNodeGen.create());
                        }
                    }
                    state_ = state_0 = state_0 | 0b10000000000000 /* add-active setNextStringNode() */;
                    lock.unlock();
                    hasLock = false;
                    receiverVector.setNextString(iter, value, setEltNode);
                    return;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void setString(Object receiverObj, VectorDataLibrary.RandomAccessWriteIterator iter, int index, String value) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltStringVectorData receiverVector = CompilerDirectives.castExact(receiverObj, receiverClass_);
                int state_0 = state_;
                // Bit 14 is 16384, the highest bit any message uses; each message must keep a
                // distinct bit or one message's fast path could run before its nodes exist.
                if ((state_0 & 0b100000000000000) != 0 /* is-active setStringNode() */) {
                    receiverVector.setString(iter, index, value, setEltNode);
                    return;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    setStringNode_AndSpecialize(receiverVector, iter, index, value);
                    return;
                }
            }

            /**
             * Last slow path; same single-writer pattern as the other two setters.
             */
            private void setStringNode_AndSpecialize(RAltStringVectorData receiverVector, VectorDataLibrary.RandomAccessWriteIterator iter, int index, String value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    {
                        // Reused if setStringAt or setNextString created it.
                        if (setEltNode == null) {
                            setEltNode = super.insert(AltrepRFFIFactory.SetEltNodeGen.create());
                        }
                    }
                    state_ = state_0 = state_0 | 0b100000000000000 /* add-active setStringNode() */;
                    lock.unlock();
                    hasLock = false;
                    receiverVector.setString(iter, index, value, setEltNode);
                    return;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
        }

        /**
         * Library form used outside a node tree. It has no state and no children: each message
         * fetches the uncached variant of the node it needs and runs behind a Truffle boundary, so
         * compiled code calls it instead of inlining it.
         */
        @GeneratedBy(RAltStringVectorData.class)
        private static final class Uncached extends VectorDataLibrary {

            private final Class<? extends RAltStringVectorData> receiverClass_;

            Uncached(Object receiver) {
                // The receiver is cast to RAltStringVectorData before getClass, so a receiver of
                // another type fails here.
                this.receiverClass_ = (Class<? extends RAltStringVectorData>) ((RAltStringVectorData) receiver).getClass();
            }

            /**
             * Same exact-class rule and dispatch assertion as Cached.accepts, placed behind a
             * boundary.
             */
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                Class<? extends RAltStringVectorData> receiverClass = this.receiverClass_;
                assert receiver.getClass() != receiverClass || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : //
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == receiverClass;
            }

            /**
             * False tells Truffle this library must not be inserted as a child node, so one
             * instance can be called from any context.
             */
            public boolean isAdoptable() {
                return false;
            }

            @CompilerDirectives.TruffleBoundary
            public NACheck getNACheck(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Messages in this first group cast to RAltrepVectorData, a supertype of
                // RAltStringVectorData; getType and the string messages cast to
                // RAltStringVectorData instead.
                return ((RAltrepVectorData) receiver).getNACheck();
            }

            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiverVector = (RAltrepVectorData) receiverObj;
                // The shared uncached data pointer node stands in for the cached child
                // dataptrNode.
                return receiverVector.asPointer(AltrepRFFI.DataptrNode.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public int getLength(Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiverVector = (RAltrepVectorData) receiverObj;
                // The uncached length node replaces the cached lengthNode; no state is kept
                // between calls.
                return receiverVector.getLength(AltrepRFFIFactory.LengthNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public Object materialize(Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiverVector = (RAltrepVectorData) receiverObj;
                // Uses the same uncached data pointer node as asPointer, just as the cached form
                // shares dataptrNode.
                return receiverVector.materialize(AltrepRFFI.DataptrNode.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isWriteable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltrepVectorData) receiver).isWriteable();
            }

            @CompilerDirectives.TruffleBoundary
            public Object copy(Object receiverObj, boolean deep) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiverVector = (RAltrepVectorData) receiverObj;
                // Uses the uncached duplicate node; deep is passed through as in the cached form.
                return receiverVector.copy(deep, AltrepDuplicateNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public VectorDataLibrary.SeqIterator iterator(Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiverVector = (RAltrepVectorData) receiverObj;
                // The uncached loop profile records no counts, so iteration behaves the same but
                // is never profiled.
                return receiverVector.iterator(LoopConditionProfile.getUncached(), AltrepRFFIFactory.LengthNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public VectorDataLibrary.RandomAccessIterator randomAccessIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAltrepVectorData) receiver).randomAccessIterator();
            }

            @CompilerDirectives.TruffleBoundary
            public boolean nextImpl(Object receiverObj, VectorDataLibrary.SeqIterator seqIter, boolean wrap) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiverVector = (RAltrepVectorData) receiverObj;
                // The same uncached profile stands in for the shared counting profile of the
                // cached form.
                return receiverVector.nextImpl(seqIter, wrap, LoopConditionProfile.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public void nextWithWrap(Object receiverObj, VectorDataLibrary.SeqIterator seqIter) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiverVector = (RAltrepVectorData) receiverObj;
                // Advances with wrap-around using the uncached profile; there is no result.
                receiverVector.nextWithWrap(seqIter, LoopConditionProfile.getUncached());
                return;
            }

            @CompilerDirectives.TruffleBoundary
            public VectorDataLibrary.SeqWriteIterator writeIterator(Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiverVector = (RAltrepVectorData) receiverObj;
                // Only the length node is needed, matching the cached writeIterator.
                return receiverVector.writeIterator(AltrepRFFIFactory.LengthNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public VectorDataLibrary.RandomAccessWriteIterator randomAccessWriteIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Needs no node in either form; the receiver answers directly.
                return ((RAltrepVectorData) receiver).randomAccessWriteIterator();
            }

            @CompilerDirectives.TruffleBoundary
            public RType getType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The only non-string message here that casts to RAltStringVectorData.
                return ((RAltStringVectorData) receiver).getType();
            }

            @CompilerDirectives.TruffleBoundary
            public String[] getStringDataCopy(Object receiverObj) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                RAltStringVectorData receiverVector = (RAltStringVectorData) receiverObj;
                // Copies all elements using uncached element and length nodes, in the same order
                // as the cached form.
                return receiverVector.getStringDataCopy(AltrepRFFIFactory.EltNodeGen.getUncached(), AltrepRFFIFactory.LengthNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public String getString(Object receiverObj, VectorDataLibrary.RandomAccessIterator iter, int index) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                RAltStringVectorData receiverVector = (RAltStringVectorData) receiverObj;
                // Indexed read through the random access iterator with the uncached element
                // reader.
                return receiverVector.getString(iter, index, AltrepRFFIFactory.EltNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public String getStringAt(Object receiverObj, int index) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                RAltStringVectorData receiverVector = (RAltStringVectorData) receiverObj;
                // Reads one element by index; index checks, if any, are done by the receiver.
                return receiverVector.getStringAt(index, AltrepRFFIFactory.EltNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public String getNextString(Object receiverObj, VectorDataLibrary.SeqIterator seqIter) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                RAltStringVectorData receiverVector = (RAltStringVectorData) receiverObj;
                // Sequential read; the iterator's position is owned by the caller's SeqIterator.
                return receiverVector.getNextString(seqIter, AltrepRFFIFactory.EltNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public void setStringAt(Object receiverObj, int index, String value) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                RAltStringVectorData receiverVector = (RAltStringVectorData) receiverObj;
                // Uses the uncached element writer, the same kind of node all three setters share
                // in the cached form.
                receiverVector.setStringAt(index, value, AltrepRFFIFactory.SetEltNodeGen.getUncached());
                return;
            }

            @CompilerDirectives.TruffleBoundary
            public void setNextString(Object receiverObj, VectorDataLibrary.SeqWriteIterator iter, String value) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                RAltStringVectorData receiverVector = (RAltStringVectorData) receiverObj;
                // Sequential write through the caller's write iterator.
                receiverVector.setNextString(iter, value, AltrepRFFIFactory.SetEltNodeGen.getUncached());
                return;
            }

            @CompilerDirectives.TruffleBoundary
            public void setString(Object receiverObj, VectorDataLibrary.RandomAccessWriteIterator iter, int index, String value) {
                assert accepts(receiverObj) : "Invalid library usage. Library does not accept given receiver.";
                RAltStringVectorData receiverVector = (RAltStringVectorData) receiverObj;
                // Random access write with the uncached writer, the last of the three setters.
                receiverVector.setString(iter, index, value, AltrepRFFIFactory.SetEltNodeGen.getUncached());
                return;
            }

            public NodeCost getCost() {
                // Always megamorphic, since this form serves any call site without specializing.
                return NodeCost.MEGAMORPHIC;
            }
        }
    }

    static {
        // Runs once when this class initializes; from then on the library runtime can find this
        // export for RAltStringVectorData receivers.
        LibraryExport.register(RAltStringVectorData.class, new VectorDataLibraryExports());
    }
}
