/*
 * Connects the VectorDataLibrary messages to RAltRawVectorData receivers by forwarding each
 * message to the receiver's own method, together with the helper nodes and profiles that method
 * needs. The static initializer registers one export. It hands out either a Cached library or an
 * Uncached library. Cached creates and adopts helpers the first time each message runs and records
 * that in a bit set. Uncached passes uncached helper instances on every call. Both bind to the
 * exact receiver class seen at creation and accept nothing else. Raw region reads choose, per
 * call, between a native region callback and element-by-element reads, depending on whether the
 * receiver has a region method.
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

@GeneratedBy(RAltRawVectorData.class)
final class RAltRawVectorDataGen {

    /**
     * Used only inside the accepts assertions, to confirm that a receiver of the bound class does
     * not also answer dynamic dispatch, which would conflict with this static export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Never instantiated; the class exists for its static initializer and nested types.
     */
    private RAltRawVectorDataGen() {
    }

    static {
        // Runs once when this class is initialized; from then on, library resolution for
        // RAltRawVectorData finds VectorDataLibrary implemented by the export below.
        LibraryExport.register(RAltRawVectorData.class, new VectorDataLibraryExports());
    }

    /**
     * Factory the library runtime asks for cached and uncached VectorDataLibrary instances for a
     * given RAltRawVectorData receiver.
     */
    @GeneratedBy(RAltRawVectorData.class)
    private static final class VectorDataLibraryExports extends LibraryExport<VectorDataLibrary> {

        private VectorDataLibraryExports() {
            // The final false marks this as an ordinary export for the receiver class rather than
            // a default export.
            super(VectorDataLibrary.class, RAltRawVectorData.class, false);
        }

        /**
         * Returns a fresh Uncached bound to the receiver's class; the assertion documents that
         * only RAltRawVectorData receivers reach here.
         */
        @Override
        protected VectorDataLibrary createUncached(Object receiver) {
            assert receiver instanceof RAltRawVectorData;
            VectorDataLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        /**
         * Returns a fresh Cached with no helpers yet; they appear as messages are first called on
         * it.
         */
        @Override
        protected VectorDataLibrary createCached(Object receiver) {
            assert receiver instanceof RAltRawVectorData;
            return new Cached(receiver);
        }

        /**
         * Specializing implementation meant to be adopted into a node tree. Each message that
         * needs helpers has a fast path guarded by one bit of stateBits, and a slow path named
         * ..._AndSpecialize that creates the helpers under the library lock, sets the bit and then
         * forwards the call. Helpers are shared across messages, so whichever message specializes
         * first creates a shared helper and later ones only add their bit.
         */
        @GeneratedBy(RAltRawVectorData.class)
        private static final class Cached extends VectorDataLibrary {

            /**
             * Exact class of the receiver that created this library; accepts compares against it,
             * and castExact uses it so compiled code knows the precise type.
             */
            private final Class<? extends RAltRawVectorData> receiverClass;
            /**
             * One bit per specialization, set once and never cleared: bit 0 asPointer, 1
             * getLength, 2 materialize, 3 copy, 4 iterator, 5 nextImpl, 6 nextWithWrap, 7
             * writeIterator, 8 and 9 the native and element-wise getRawRegion cases, 10 getRawAt,
             * 11 getNextRaw, 12 getRaw, 13 setRawAt, 14 setNextRaw, 15 setRaw. It is
             * compilation-final, so every slow path first calls transferToInterpreterAndInvalidate
             * to discard compiled code that treated the old value as constant.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Shared by asPointer, materialize, setRawAt, setNextRaw and setRaw; each of their
             * slow paths creates it only if it is still null.
             */
            @Node.Child private AltrepRFFI.DataptrNode dataptrNode_;
            /**
             * Shared by getLength, iterator and writeIterator, created on first need by any of
             * them.
             */
            @Node.Child private AltrepRFFI.LengthNode lengthNode_;
            /**
             * Counting loop profile shared by iterator, nextImpl and nextWithWrap; it is not a
             * node, so it is assigned directly instead of through insert.
             */
            @CompilerDirectives.CompilationFinal private LoopConditionProfile SeqItLoopProfile_;
            /**
             * Shared by getRawAt, getNextRaw, getRaw and the element-wise getRawRegion case.
             */
            @Node.Child private RAltRawVectorData.GetRawAtNode getRawAtNode_;
            /**
             * Used only by copy.
             */
            @Node.Child private AltrepDuplicateNode duplicateNode_;
            /**
             * Used only by the native getRawRegion case.
             */
            @Node.Child private AltrepRFFI.GetRegionNode getRegionNode_;

            /**
             * Keeps only the receiver's class, not the receiver object, so one library serves any
             * receiver of that exact class.
             */
            Cached(Object originalReceiver) {
                RAltRawVectorData receiver = (RAltRawVectorData) originalReceiver;
                this.receiverClass = receiver.getClass();
            }

            /**
             * Exact class match: a subclass of the bound class is rejected, so a caller must
             * obtain another library for it.
             */
            @Override
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != receiverClass || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_.getClass() == this.receiverClass;
            }

            @Override
            public NACheck getNACheck(Object receiver_) {
                // Every message in this class begins with these two checks: the receiver must be
                // of the bound class, and the library must already sit under a RootNode, which a
                // cached library requires before it runs.
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // castExact tells the compiler the receiver is exactly receiverClass, so the calls
                // made on it need no further type checks.
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) CompilerDirectives.castExact(receiver_, receiverClass);
                // NA checking needs no helper and no state, so this forwards directly.
                return receiverCast_.getNACheck();
            }

            /**
             * Once bit 0 is set, the fast path forwards with the cached DataptrNode; the first
             * call goes through asPointerNode_AndSpecialize instead.
             */
            @Override
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) CompilerDirectives.castExact(receiver_, receiverClass);
                int state_ = stateBits;
                if ((state_ & 0b1) != 0 /* is-active asPointerNode(RAltrepVectorData, DataptrNode) */) {
                    return receiverCast_.asPointer(this.dataptrNode_);
                }
                // Leaves compiled code and invalidates it, since the slow path changes stateBits
                // and child nodes that compiled code assumed fixed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asPointerNode_AndSpecialize(receiverCast_);
            }

            /**
             * Every _AndSpecialize method in this class follows the same steps: lock, reread
             * stateBits, create missing helpers, publish the bit, unlock, then call the receiver.
             * The receiver call runs after unlock, so the receiver's work is not done while
             * holding the lock. hasLock lets finally release the lock only if something failed
             * before the explicit unlock. For example, if node creation throws, hasLock is still
             * true and finally unlocks; an exception from the receiver call leaves it false, so
             * the lock is not released twice.
             */
            private long asPointerNode_AndSpecialize(RAltrepVectorData receiverCast_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // Read under the lock so the bit set built here keeps any bits another thread
                // published while this one waited.
                int state_ = stateBits;
                try {
                    // materialize or a setter may already have created this node, in which case it
                    // is reused rather than replaced.
                    if (this.dataptrNode_ == null) {
                        this.dataptrNode_ = super.insert(AltrepRFFI.DataptrNode.create());
                    }
                    // Both the field and the local are updated; the field write is what later
                    // fast-path reads see.
                    this.stateBits = state_ = state_ | 0b1 /* add-active asPointerNode(RAltrepVectorData, DataptrNode) */;
                    lock.unlock();
                    hasLock = false;
                    return receiverCast_.asPointer(this.dataptrNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED until bit 0 (asPointer) is set and MONOMORPHIC afterwards; the
             * other bits do not enter into the result.
             */
            public NodeCost getCost() {
                int state_ = stateBits;
                if ((state_ & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public int getLength(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) CompilerDirectives.castExact(receiver_, receiverClass);
                int state_ = stateBits;
                // Bit 1; lengthNode_ may already exist if iterator or writeIterator specialized
                // earlier.
                if ((state_ & 0b10) != 0 /* is-active getLengthNode(RAltrepVectorData, LengthNode) */) {
                    return receiverCast_.getLength(this.lengthNode_);
                }
                // Same invalidate-then-specialize step as asPointer.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getLengthNode_AndSpecialize(receiverCast_);
            }

            /**
             * Same locking steps as asPointerNode_AndSpecialize, creating lengthNode_ only if it
             * is still null.
             */
            private int getLengthNode_AndSpecialize(RAltrepVectorData receiverCast_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = stateBits;
                try {
                    if (this.lengthNode_ == null) {
                        this.lengthNode_ = super.insert(AltrepRFFIFactory.LengthNodeGen.create());
                    }
                    this.stateBits = state_ = state_ | 0b10 /* add-active getLengthNode(RAltrepVectorData, LengthNode) */;
                    lock.unlock();
                    hasLock = false;
                    return receiverCast_.getLength(this.lengthNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object materialize(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) CompilerDirectives.castExact(receiver_, receiverClass);
                int state_ = stateBits;
                // Bit 2; shares dataptrNode_ with asPointer and the setters, so after any of those
                // ran, only the bit is new.
                if ((state_ & 0b100) != 0 /* is-active materializeNode(RAltrepVectorData, DataptrNode) */) {
                    return receiverCast_.materialize(this.dataptrNode_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return materializeNode_AndSpecialize(receiverCast_);
            }

            /**
             * Declared to return RAltrepVectorData although the public message returns Object, so
             * the receiver's materialize yields that type.
             */
            private RAltrepVectorData materializeNode_AndSpecialize(RAltrepVectorData receiverCast_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = stateBits;
                try {
                    if (this.dataptrNode_ == null) {
                        this.dataptrNode_ = super.insert(AltrepRFFI.DataptrNode.create());
                    }
                    this.stateBits = state_ = state_ | 0b100 /* add-active materializeNode(RAltrepVectorData, DataptrNode) */;
                    lock.unlock();
                    hasLock = false;
                    return receiverCast_.materialize(this.dataptrNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * No helper nodes, so this forwards directly without touching stateBits.
             */
            @Override
            public boolean isWriteable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) CompilerDirectives.castExact(receiver_, receiverClass);
                return receiverCast_.isWriteable();
            }

            @Override
            public Object copy(Object receiver_, boolean deep) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) CompilerDirectives.castExact(receiver_, receiverClass);
                int state_ = stateBits;
                // Bit 3; deep is passed unchanged to the receiver together with the cached
                // duplicate node.
                if ((state_ & 0b1000) != 0 /* is-active copyNode(RAltrepVectorData, boolean, AltrepDuplicateNode) */) {
                    return receiverCast_.copy(deep, this.duplicateNode_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return copyNode_AndSpecialize(receiverCast_, deep);
            }

            /**
             * duplicateNode_ belongs to copy alone, so it is inserted here without first checking
             * whether one exists.
             */
            private Object copyNode_AndSpecialize(RAltrepVectorData receiverCast_, boolean deep) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = stateBits;
                try {
                    this.duplicateNode_ = super.insert(AltrepDuplicateNodeGen.create());
                    this.stateBits = state_ = state_ | 0b1000 /* add-active copyNode(RAltrepVectorData, boolean, AltrepDuplicateNode) */;
                    lock.unlock();
                    hasLock = false;
                    return receiverCast_.copy(deep, this.duplicateNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public VectorDataLibrary.SeqIterator iterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) CompilerDirectives.castExact(receiver_, receiverClass);
                int state_ = stateBits;
                // Bit 4; the iterator receives both the counting profile and the length node, and
                // the same profile object later reaches nextImpl and nextWithWrap on this library.
                if ((state_ & 0b10000) != 0 /* is-active iteratorNode(RAltrepVectorData, LoopConditionProfile, LengthNode) */) {
                    return receiverCast_.iterator(this.SeqItLoopProfile_, this.lengthNode_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return iteratorNode_AndSpecialize(receiverCast_);
            }

            /**
             * Needs two helpers, and each is created only if an earlier specialization did not
             * make it; for example, after getLength ran, lengthNode_ exists and only the profile
             * is new.
             */
            private VectorDataLibrary.SeqIterator iteratorNode_AndSpecialize(RAltrepVectorData receiverCast_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = stateBits;
                try {
                    // Profiles are plain objects, so no insert is needed; createCountingProfile
                    // makes one that counts loop iterations.
                    if (this.SeqItLoopProfile_ == null) {
                        this.SeqItLoopProfile_ = LoopConditionProfile.createCountingProfile();
                    }
                    if (this.lengthNode_ == null) {
                        this.lengthNode_ = super.insert(AltrepRFFIFactory.LengthNodeGen.create());
                    }
                    this.stateBits = state_ = state_ | 0b10000 /* add-active iteratorNode(RAltrepVectorData, LoopConditionProfile, LengthNode) */;
                    lock.unlock();
                    hasLock = false;
                    return receiverCast_.iterator(this.SeqItLoopProfile_, this.lengthNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * No helpers, so this forwards directly.
             */
            @Override
            public VectorDataLibrary.RandomAccessIterator randomAccessIterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) CompilerDirectives.castExact(receiver_, receiverClass);
                return receiverCast_.randomAccessIterator();
            }

            @Override
            public boolean nextImpl(Object receiver_, VectorDataLibrary.SeqIterator iterator_, boolean forward_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) CompilerDirectives.castExact(receiver_, receiverClass);
                int state_ = stateBits;
                // Bit 5; forward_ carries the iteration direction to the receiver, which also gets
                // the shared loop profile.
                if ((state_ & 0b100000) != 0 /* is-active nextImplNode(RAltrepVectorData, SeqIterator, boolean, LoopConditionProfile) */) {
                    return receiverCast_.nextImpl(iterator_, forward_, this.SeqItLoopProfile_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return nextImplNode_AndSpecialize(receiverCast_, iterator_, forward_);
            }

            /**
             * Creates only the loop profile, if it is still null; iterator or nextWithWrap may
             * have made it already.
             */
            private boolean nextImplNode_AndSpecialize(RAltrepVectorData receiverCast_, SeqIterator iterator_, boolean forward_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = stateBits;
                try {
                    if (this.SeqItLoopProfile_ == null) {
                        this.SeqItLoopProfile_ = LoopConditionProfile.createCountingProfile();
                    }
                    this.stateBits = state_ = state_ | 0b100000 /* add-active nextImplNode(RAltrepVectorData, SeqIterator, boolean, LoopConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return receiverCast_.nextImpl(iterator_, forward_, this.SeqItLoopProfile_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void nextWithWrap(Object receiver_, VectorDataLibrary.SeqIterator iterator_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) CompilerDirectives.castExact(receiver_, receiverClass);
                int state_ = stateBits;
                // Bit 6; the message returns nothing, so the fast path returns explicitly after
                // forwarding.
                if ((state_ & 0b1000000) != 0 /* is-active nextWithWrapNode(RAltrepVectorData, SeqIterator, LoopConditionProfile) */) {
                    receiverCast_.nextWithWrap(iterator_, this.SeqItLoopProfile_);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                nextWithWrapNode_AndSpecialize(receiverCast_, iterator_);
            }

            /**
             * Same steps as nextImplNode_AndSpecialize, but for bit 6.
             */
            private void nextWithWrapNode_AndSpecialize(RAltrepVectorData receiverCast_, SeqIterator iterator_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = stateBits;
                try {
                    if (this.SeqItLoopProfile_ == null) {
                        this.SeqItLoopProfile_ = LoopConditionProfile.createCountingProfile();
                    }
                    this.stateBits = state_ = state_ | 0b1000000 /* add-active nextWithWrapNode(RAltrepVectorData, SeqIterator, LoopConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    receiverCast_.nextWithWrap(iterator_, this.SeqItLoopProfile_);
                    return;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public VectorDataLibrary.SeqWriteIterator writeIterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) CompilerDirectives.castExact(receiver_, receiverClass);
                int state_ = stateBits;
                // Bit 7; the write iterator gets the shared length node.
                if ((state_ & 0b10000000) != 0 /* is-active writeIteratorNode(RAltrepVectorData, LengthNode) */) {
                    return receiverCast_.writeIterator(this.lengthNode_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return writeIteratorNode_AndSpecialize(receiverCast_);
            }

            /**
             * Creates lengthNode_ only if getLength or iterator has not already done so.
             */
            private VectorDataLibrary.SeqWriteIterator writeIteratorNode_AndSpecialize(RAltrepVectorData receiverCast_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = stateBits;
                try {
                    if (this.lengthNode_ == null) {
                        this.lengthNode_ = super.insert(AltrepRFFIFactory.LengthNodeGen.create());
                    }
                    this.stateBits = state_ = state_ | 0b10000000 /* add-active writeIteratorNode(RAltrepVectorData, LengthNode) */;
                    lock.unlock();
                    hasLock = false;
                    return receiverCast_.writeIterator(this.lengthNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * No helpers, so this forwards directly.
             */
            @Override
            public VectorDataLibrary.RandomAccessWriteIterator randomAccessWriteIterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) CompilerDirectives.castExact(receiver_, receiverClass);
                return receiverCast_.randomAccessWriteIterator();
            }

            /**
             * Two cases, chosen by hasGetRegionMethod, which is evaluated on every call rather
             * than fixed when the library was created. Bit 8 uses the native region function
             * through GetRegionNode; bit 9 reads element by element through the GetRawAtNode.
             */
            @Override
            public int getRawRegion(Object receiver_, int start_, int len_, Object data_, InteropLibrary interop_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) CompilerDirectives.castExact(receiver_, receiverClass);
                int state_ = stateBits;
                // Mask 0b1100000000 covers bits 8 and 9 together, so this block is skipped only
                // while neither case has been specialized.
                if ((state_ & 0b1100000000) != 0 /* is-active doWithNativeFunction(RAltRawVectorData, int, int, Object, InteropLibrary, AltrepRFFI.GetRegionNode), doWithoutNativeFunction(RAltRawVectorData, int, int, Object, InteropLibrary, RAltRawVectorData.GetRawAtNode) */) {
                    // A set bit is not enough: the guard must also match this receiver. For
                    // example, with only bit 8 set, a receiver without a region method fails both
                    // tests and goes to the slow path, which then adds bit 9 so both cases stay
                    // active.
                    if ((state_ & 0b0100000000) != 0 /* is-active doWithNativeFunction(RAltRawVectorData, int, int, Object, InteropLibrary, AltrepRFFI.GetRegionNode) */ && RAltRawVectorData.GetRawRegion.hasGetRegionMethod(receiverCast_)) {
                        return RAltRawVectorData.GetRawRegion.doWithNativeFunction(receiverCast_, start_, len_, data_, interop_, this.getRegionNode_);
                    }
                    if ((state_ & 0b1000000000) != 0 /* is-active doWithoutNativeFunction(RAltRawVectorData, int, int, Object, InteropLibrary, RAltRawVectorData.GetRawAtNode) */ && !RAltRawVectorData.GetRawRegion.hasGetRegionMethod(receiverCast_)) {
                        return RAltRawVectorData.GetRawRegion.doWithoutNativeFunction(receiverCast_, start_, len_, data_, interop_, this.getRawAtNode_);
                    }
                }
                // Reached on the first call, or whenever the guard result matches no active case.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getRawRegionAndSpecialize(receiverCast_, start_, len_, data_, interop_);
            }

            /**
             * Chooses the case by the same guard the fast path tests and adds its bit to any
             * already set, so bits 8 and 9 can both end up active.
             */
            private int getRawRegionAndSpecialize(RAltRawVectorData receiverCast_, int start_, int len_, Object data_, InteropLibrary interop_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = stateBits;
                try {
                    if (RAltRawVectorData.GetRawRegion.hasGetRegionMethod(receiverCast_)) {
                        // Inserted without a null check, since this node belongs to the native
                        // case alone.
                        this.getRegionNode_ = super.insert(AltrepRFFIFactory.GetRegionNodeGen.create());
                        this.stateBits = state_ = state_ | 0b0100000000 /* add-active doWithNativeFunction(RAltRawVectorData, int, int, Object, InteropLibrary, AltrepRFFI.GetRegionNode) */;
                        lock.unlock();
                        hasLock = false;
                        return RAltRawVectorData.GetRawRegion.doWithNativeFunction(receiverCast_, start_, len_, data_, interop_, this.getRegionNode_);
                    } else {
                        if (RAltRawVectorData.GetRawRegion.hasGetRegionMethod(receiverCast_)) {
                            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null}, receiverCast_, start_, len_, data_, interop_);
                        } else {
                            // getRawAt, getNextRaw or getRaw may already have created this node,
                            // which is then reused.
                            if (this.getRawAtNode_ == null) {
                                this.getRawAtNode_ = super.insert(RAltRawVectorDataFactory.GetRawAtNodeGen.create());
                            }
                            this.stateBits = state_ = state_ | 0b1000000000 /* add-active doWithoutNativeFunction(RAltRawVectorData, int, int, Object, InteropLibrary, RAltRawVectorData.GetRawAtNode) */;
                            lock.unlock();
                            hasLock = false;
                            return RAltRawVectorData.GetRawRegion.doWithoutNativeFunction(receiverCast_, start_, len_, data_, interop_, this.getRawAtNode_);
                        }
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public RType getType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) CompilerDirectives.castExact(receiver_, receiverClass);
                // The element type comes from the receiver alone, with no helper and no state bit.
                return receiverCast_.getType();
            }

            @Override
            public byte getRawAt(Object receiver_, int index_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) CompilerDirectives.castExact(receiver_, receiverClass);
                int state_ = stateBits;
                // Bit 10; reads one byte at index_ through the shared GetRawAtNode.
                if ((state_ & 0b10000000000) != 0 /* is-active getRawAtNode(RAltRawVectorData, int, GetRawAtNode) */) {
                    return receiverCast_.getRawAt(index_, this.getRawAtNode_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getRawAtNode_AndSpecialize(receiverCast_, index_);
            }

            /**
             * Creates the GetRawAtNode only if no other raw reader, and not the element-wise
             * region case, made it first.
             */
            private byte getRawAtNode_AndSpecialize(RAltRawVectorData receiverCast_, int index_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = stateBits;
                try {
                    if (this.getRawAtNode_ == null) {
                        this.getRawAtNode_ = super.insert(RAltRawVectorDataFactory.GetRawAtNodeGen.create());
                    }
                    this.stateBits = state_ = state_ | 0b10000000000 /* add-active getRawAtNode(RAltRawVectorData, int, GetRawAtNode) */;
                    lock.unlock();
                    hasLock = false;
                    return receiverCast_.getRawAt(index_, this.getRawAtNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public byte getNextRaw(Object receiver_, SeqIterator iterator_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) CompilerDirectives.castExact(receiver_, receiverClass);
                int state_ = stateBits;
                // Bit 11; the sequential iterator decides which element is read, using the same
                // GetRawAtNode as getRawAt.
                if ((state_ & 0b100000000000) != 0 /* is-active getNextRawNode(RAltRawVectorData, SeqIterator, RAltRawVectorData.GetRawAtNode) */) {
                    return receiverCast_.getNextRaw(iterator_, this.getRawAtNode_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getNextRawNode_AndSpecialize(receiverCast_, iterator_);
            }

            /**
             * Same steps for bit 11.
             */
            private byte getNextRawNode_AndSpecialize(RAltRawVectorData receiverCast_, SeqIterator iterator_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = stateBits;
                try {
                    if (this.getRawAtNode_ == null) {
                        this.getRawAtNode_ = super.insert(RAltRawVectorDataFactory.GetRawAtNodeGen.create());
                    }
                    this.stateBits = state_ = state_ | 0b100000000000 /* add-active getNextRawNode(RAltRawVectorData, SeqIterator, RAltRawVectorData.GetRawAtNode) */;
                    lock.unlock();
                    hasLock = false;
                    return receiverCast_.getNextRaw(iterator_, this.getRawAtNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public byte getRaw(Object receiver_, RandomAccessIterator iterator_, int index_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) CompilerDirectives.castExact(receiver_, receiverClass);
                int state_ = stateBits;
                // Bit 12; reads at index_ through a random access iterator, using the shared
                // GetRawAtNode.
                if ((state_ & 0b1000000000000) != 0 /* is-active getRawNode(RAltRawVectorData, RandomAccessIterator, int, RAltRawVectorData.GetRawAtNode) */) {
                    return receiverCast_.getRaw(iterator_, index_, this.getRawAtNode_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getRawNode_AndSpecialize(receiverCast_, iterator_, index_);
            }

            /**
             * Same steps for bit 12.
             */
            private byte getRawNode_AndSpecialize(RAltRawVectorData receiverCast_, RandomAccessIterator iterator_, int index_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = stateBits;
                try {
                    if (this.getRawAtNode_ == null) {
                        this.getRawAtNode_ = super.insert(RAltRawVectorDataFactory.GetRawAtNodeGen.create());
                    }
                    this.stateBits = state_ = state_ | 0b1000000000000 /* add-active getRawNode(RAltRawVectorData, RandomAccessIterator, int, RAltRawVectorData.GetRawAtNode) */;
                    lock.unlock();
                    hasLock = false;
                    return receiverCast_.getRaw(iterator_, index_, this.getRawAtNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void setRawAt(Object receiver_, int index_, byte value_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) CompilerDirectives.castExact(receiver_, receiverClass);
                int state_ = stateBits;
                // Bit 13; writes go through the DataptrNode, the same helper asPointer and
                // materialize use, whereas the raw reads use GetRawAtNode.
                if ((state_ & 0b10000000000000) != 0 /* is-active setRawAtNode(RAltRawVectorData, int, byte, DataptrNode) */) {
                    receiverCast_.setRawAt(index_, value_, this.dataptrNode_);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                setRawAtNode_AndSpecialize(receiverCast_, index_, value_);
            }

            /**
             * Creates the DataptrNode only if none of its other four users did.
             */
            private void setRawAtNode_AndSpecialize(RAltRawVectorData receiverCast_, int index_, byte value_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = stateBits;
                try {
                    if (this.dataptrNode_ == null) {
                        this.dataptrNode_ = super.insert(AltrepRFFI.DataptrNode.create());
                    }
                    this.stateBits = state_ = state_ | 0b10000000000000 /* add-active setRawAtNode(RAltRawVectorData, int, byte, DataptrNode) */;
                    lock.unlock();
                    hasLock = false;
                    receiverCast_.setRawAt(index_, value_, this.dataptrNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void setNextRaw(Object receiver_, SeqWriteIterator iterator_, byte value_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) CompilerDirectives.castExact(receiver_, receiverClass);
                int state_ = stateBits;
                // Bit 14; the sequential write iterator picks the position, and the DataptrNode
                // supplies the data access.
                if ((state_ & 0b100000000000000) != 0 /* is-active setNextRawNode(RAltRawVectorData, SeqWriteIterator, byte, DataptrNode) */) {
                    receiverCast_.setNextRaw(iterator_, value_, this.dataptrNode_);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                setNextRawNode_AndSpecialize(receiverCast_, iterator_, value_);
            }

            /**
             * Same steps for bit 14.
             */
            private void setNextRawNode_AndSpecialize(RAltRawVectorData receiverCast_, SeqWriteIterator iterator_, byte value_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = stateBits;
                try {
                    if (this.dataptrNode_ == null) {
                        this.dataptrNode_ = super.insert(AltrepRFFI.DataptrNode.create());
                    }
                    this.stateBits = state_ = state_ | 0b100000000000000 /* add-active setNextRawNode(RAltRawVectorData, SeqWriteIterator, byte, DataptrNode) */;
                    lock.unlock();
                    hasLock = false;
                    receiverCast_.setNextRaw(iterator_, value_, this.dataptrNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void setRaw(Object receiver_, RandomAccessWriteIterator iterator_, int index_, byte value_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) CompilerDirectives.castExact(receiver_, receiverClass);
                int state_ = stateBits;
                // Bit 15; index_ names the position within the random access write iterator.
                if ((state_ & 0b1000000000000000) != 0 /* is-active setRawNode(RAltRawVectorData, RandomAccessWriteIterator, int, byte, DataptrNode) */) {
                    receiverCast_.setRaw(iterator_, index_, value_, this.dataptrNode_);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                setRawNode_AndSpecialize(receiverCast_, iterator_, index_, value_);
            }

            /**
             * Same steps for bit 15, the highest bit in use.
             */
            private void setRawNode_AndSpecialize(RAltRawVectorData receiverCast_, RandomAccessWriteIterator iterator_, int index_, byte value_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = stateBits;
                try {
                    if (this.dataptrNode_ == null) {
                        this.dataptrNode_ = super.insert(AltrepRFFI.DataptrNode.create());
                    }
                    this.stateBits = state_ = state_ | 0b1000000000000000 /* add-active setRawNode(RAltRawVectorData, RandomAccessWriteIterator, int, byte, DataptrNode) */;
                    lock.unlock();
                    hasLock = false;
                    receiverCast_.setRaw(iterator_, index_, value_, this.dataptrNode_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
        }

        /**
         * Non-specializing implementation. It keeps no state bits or child nodes, and passes the
         * uncached instance of each helper on every call. Each message is marked TruffleBoundary,
         * so the compiler does not inline this code into its callers.
         */
        @GeneratedBy(RAltRawVectorData.class)
        private static final class Uncached extends VectorDataLibrary {

            /**
             * Same exact-class binding as in Cached.
             */
            private final Class<? extends RAltRawVectorData> receiverClass;

            Uncached(Object receiver) {
                this.receiverClass = ((RAltRawVectorData) receiver).getClass();
            }

            /**
             * Same exact-class test as Cached.accepts, kept behind a boundary.
             */
            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != receiverClass || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_.getClass() == this.receiverClass;
            }

            /**
             * Returning false keeps this library out of any node tree, which is why its messages
             * carry no RootNode assertion.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Always MEGAMORPHIC, since nothing here specializes.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public NACheck getNACheck(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Uses a plain cast to the wider RAltrepVectorData type instead of the exact-class
                // cast Cached uses.
                RAltrepVectorData receiverCast_ = (RAltrepVectorData) receiver_;
                return receiverCast_.getNACheck();
            }

            @TruffleBoundary
            @Override
            public long asPointer(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiverCast_ = (RAltrepVectorData) receiver_;
                // Passes the uncached DataptrNode where Cached passes its child node; the other
                // messages below do the same with their helpers.
                return receiverCast_.asPointer(AltrepRFFI.DataptrNode.getUncached());
            }

            @TruffleBoundary
            @Override
            public int getLength(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiverCast_ = (RAltrepVectorData) receiver_;
                return receiverCast_.getLength(AltrepRFFIFactory.LengthNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public Object materialize(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiverCast_ = (RAltrepVectorData) receiver_;
                return receiverCast_.materialize(AltrepRFFI.DataptrNode.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isWriteable(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiverCast_ = (RAltrepVectorData) receiver_;
                return receiverCast_.isWriteable();
            }

            @TruffleBoundary
            @Override
            public Object copy(Object receiver_, boolean deep) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiverCast_ = (RAltrepVectorData) receiver_;
                // deep is forwarded as in Cached, with the uncached duplicate node.
                return receiverCast_.copy(deep, AltrepDuplicateNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public VectorDataLibrary.SeqIterator iterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiverCast_ = (RAltrepVectorData) receiver_;
                // The uncached loop profile records nothing, so iteration here gathers no loop
                // counts.
                return receiverCast_.iterator(LoopConditionProfile.getUncached(), AltrepRFFIFactory.LengthNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public VectorDataLibrary.RandomAccessIterator randomAccessIterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiverCast_ = (RAltrepVectorData) receiver_;
                return receiverCast_.randomAccessIterator();
            }

            @TruffleBoundary
            @Override
            public boolean nextImpl(Object receiver_, SeqIterator iterator_, boolean forward_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiverCast_ = (RAltrepVectorData) receiver_;
                // Same uncached profile as iterator, so direction handling matches Cached but
                // without profiling.
                return receiverCast_.nextImpl(iterator_, forward_, LoopConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public void nextWithWrap(Object receiver_, SeqIterator iterator_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiverCast_ = (RAltrepVectorData) receiver_;
                // Forwards with the uncached profile; there is no state to update.
                receiverCast_.nextWithWrap(iterator_, LoopConditionProfile.getUncached());
                return;
            }

            @TruffleBoundary
            @Override
            public VectorDataLibrary.SeqWriteIterator writeIterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiverCast_ = (RAltrepVectorData) receiver_;
                return receiverCast_.writeIterator(AltrepRFFIFactory.LengthNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public VectorDataLibrary.RandomAccessWriteIterator randomAccessWriteIterator(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltrepVectorData receiverCast_ = (RAltrepVectorData) receiver_;
                return receiverCast_.randomAccessWriteIterator();
            }

            /**
             * Evaluates the guard and chooses the case on every call, with uncached helpers; no
             * bit is recorded, so each receiver takes its own case independently.
             */
            @TruffleBoundary
            @Override
            public int getRawRegion(Object receiver_, int start_, int len_, Object data_, InteropLibrary interop_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) receiver_;
                if (RAltRawVectorData.GetRawRegion.hasGetRegionMethod(receiverCast_)) {
                    // The native case receives the uncached GetRegionNode.
                    return RAltRawVectorData.GetRawRegion.doWithNativeFunction(receiverCast_, start_, len_, data_, interop_, AltrepRFFIFactory.GetRegionNodeGen.getUncached());
                } else {
                    if (!RAltRawVectorData.GetRawRegion.hasGetRegionMethod(receiverCast_)) {
                        return RAltRawVectorData.GetRawRegion.doWithoutNativeFunction(receiverCast_, start_, len_, data_, interop_, RAltRawVectorDataFactory.GetRawAtNodeGen.getUncached());
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null}, receiverCast_, start_, len_, data_, interop_);
            }

            @TruffleBoundary
            @Override
            public RType getType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // The raw-specific messages from here on cast to RAltRawVectorData, the class that
                // declares them.
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) receiver_;
                return receiverCast_.getType();
            }

            @TruffleBoundary
            @Override
            public byte getRawAt(Object receiver_, int index_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) receiver_;
                // Raw element reads use the uncached GetRawAtNode, as do getNextRaw and getRaw
                // below.
                return receiverCast_.getRawAt(index_, RAltRawVectorDataFactory.GetRawAtNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public byte getNextRaw(Object receiver_, SeqIterator iterator_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) receiver_;
                // The iterator decides the position, as in Cached.getNextRaw.
                return receiverCast_.getNextRaw(iterator_, RAltRawVectorDataFactory.GetRawAtNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public byte getRaw(Object receiver_, RandomAccessIterator iterator_, int index_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) receiver_;
                // The random access iterator and index_ are passed through unchanged.
                return receiverCast_.getRaw(iterator_, index_, RAltRawVectorDataFactory.GetRawAtNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public void setRawAt(Object receiver_, int index_, byte value_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) receiver_;
                // Writes go through the uncached DataptrNode, as do setNextRaw and setRaw below.
                receiverCast_.setRawAt(index_, value_, AltrepRFFI.DataptrNode.getUncached());
            }

            @TruffleBoundary
            @Override
            public void setNextRaw(Object receiver_, SeqWriteIterator iterator_, byte value_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) receiver_;
                // The sequential write iterator decides the position.
                receiverCast_.setNextRaw(iterator_, value_, AltrepRFFI.DataptrNode.getUncached());
            }

            @TruffleBoundary
            @Override
            public void setRaw(Object receiver_, RandomAccessWriteIterator iterator_, int index_, byte value_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAltRawVectorData receiverCast_ = (RAltRawVectorData) receiver_;
                // The random access write iterator and index_ are passed through unchanged.
                receiverCast_.setRaw(iterator_, index_, value_, AltrepRFFI.DataptrNode.getUncached());
            }
        }
    }
}
