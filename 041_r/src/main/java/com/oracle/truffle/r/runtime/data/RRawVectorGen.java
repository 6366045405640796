/*
 * Connects RRawVector to two Truffle message libraries, the container library for R vector
 * operations and the interop library for access from other languages, by registering one export
 * object for each when the class is initialized. Each export hands out a Cached implementation for
 * use inside an adopted node tree and an Uncached one for callers outside any tree. A Cached
 * library starts with no helpers; the first call of a message takes the node lock, builds that
 * message's helper nodes and profiles, sets its bit in the volatile state_ field and forwards to
 * the matching receiver method, and later calls only test the bit. Uncached libraries keep no
 * per-message state and pass shared uncached helpers on every call behind a Truffle boundary. The
 * work of each message is done by the receiver's own methods.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.api.source.SourceSection;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.model.RAbstractNumericVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.interop.R2Foreign;

import java.util.concurrent.locks.Lock;

/**
 * Holder for the library factories and the two export classes; all members are static, and nothing
 * outside the static initializer and the nested exports uses them.
 */
@GeneratedBy(RRawVector.class)
final class RRawVectorGen {

    /**
     * Resolved once at class initialization; used only inside the accepts assertions, to check
     * that an RRawVector receiver reports no dynamic dispatch target, which would mean these
     * static exports are not the ones a lookup should pick.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Factory for every VectorDataLibrary helper here: Cached libraries call createDispatched with
     * RAbstractContainer.getDataLibCacheSize() as the limit, while Uncached libraries take its
     * single uncached instance.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Factory for the valueInterop helpers of the fitsIn and as messages; Cached libraries create
     * them dispatched with a limit of one, and Uncached libraries use the uncached instance.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Runs once when this class is initialized and registers both exports against RRawVector,
        // so a library lookup for either library on an RRawVector receiver can find them; the
        // interop export is passed first and the container export second.
        LibraryExport.register(RRawVector.class, new InteropLibraryExports(), new AbstractContainerLibraryExports());
    }

    /**
     * Private and empty so the holder cannot be instantiated; its only role is to carry static
     * state and the nested export classes.
     */
    private RRawVectorGen() {
    }

    /**
     * Export of AbstractContainerLibrary for RRawVector, whose two factory methods return the
     * Cached or Uncached implementation below; the library infrastructure decides which one a
     * caller receives.
     */
    @GeneratedBy(RRawVector.class)
    private static final class AbstractContainerLibraryExports extends LibraryExport<AbstractContainerLibrary> {

        private AbstractContainerLibraryExports() {
            // Binds this export to AbstractContainerLibrary as the library and RRawVector as the
            // receiver class it serves.
            super(AbstractContainerLibrary.class, RRawVector.class, false);
        }

        /**
         * The receiver is checked only by the assertion; the returned Uncached instance keeps no
         * state tied to it, so it can answer for any RRawVector.
         */
        @Override
        protected AbstractContainerLibrary createUncached(Object receiver) {
            assert receiver instanceof RRawVector;
            AbstractContainerLibrary uncached = new Uncached();
            return uncached;
        }

        /**
         * Each call yields a fresh Cached with state_ at zero, so every call site that asks for a
         * cached library specializes its own helpers independently.
         */
        @Override
        protected AbstractContainerLibrary createCached(Object receiver) {
            assert receiver instanceof RRawVector;
            return new Cached();
        }

        /**
         * Per-call-site container library: each message below owns one bit of state_ and its own
         * helper fields, namely getType 0b1, createEmptySameType 0b10, isMaterialized 0b100,
         * isComplete 0b1000, materialize 0b10000, duplicate 0b100000, toNative 0b1000000,
         * materializeData 0b10000000 and getLength 0b100000000; cachedMaterialize has no bit and
         * needs no helpers.
         */
        @GeneratedBy(RRawVector.class)
        private static final class Cached extends AbstractContainerLibrary {

            /**
             * Bit set of messages whose helpers exist; bits are only ever added by OR, never
             * cleared. Volatile so another thread sees the bit together with the helper writes
             * made before it, and compilation-final so compiled code folds the test and must be
             * invalidated when a bit is added. Example: getType and then getLength specialized
             * gives 0b1 | 0b100000000 = 257.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Identity value profile shared by getType and createEmptySameType; whichever of the
             * two specializes first creates it, and the other finds it non-null and reuses it, so
             * both profile the same values.
             */
            @CompilerDirectives.CompilationFinal private ValueProfile rtypeProfile;
            /**
             * Equality value profile handed to containerLibCreateEmptySameType as its first
             * profile argument; only createEmptySameType reads or writes it.
             */
            @CompilerDirectives.CompilationFinal private ValueProfile containerLibCreateEmptySameTypeNode__fillWithNAProfile_;
            /**
             * Each VectorDataLibrary child serves exactly one message, so the dispatch cache of
             * one message fills with the data types seen there without affecting the others; each
             * is adopted via insert when its message first specializes.
             */
            @Node.Child private VectorDataLibrary containerLibIsMaterializedNode__dataLib_;
            @Node.Child private VectorDataLibrary containerLibIsCompleteNode__dataLib_;
            @Node.Child private VectorDataLibrary containerLibMaterializeNode__dataLib_;
            @Node.Child private VectorDataLibrary containerLibDuplicateNode__dataLib_;
            /**
             * Binary condition profile passed to containerLibToNative alongside its data library;
             * created in the same specialization step, before the bit is set.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile containerLibToNativeNode__alreadyNativeProfile_;
            @Node.Child private VectorDataLibrary containerLibToNativeNode__dataLib_;
            @Node.Child private VectorDataLibrary materializeDataNode__dataLib_;
            @Node.Child private VectorDataLibrary containerLibGetLengthNode__dataLib_;

            /**
             * Leaves every field at null or zero, so the first call of each message takes its
             * specialization path.
             */
            Cached() {
            }

            /**
             * Reports whether this library serves the given object: true exactly for RRawVector
             * instances; the assertion runs only with assertions enabled and checks the receiver
             * has no dynamic dispatch target.
             */
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof RRawVector) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RRawVector;
            }

            /**
             * Fast path: when bit 0b1 is set the cached rtypeProfile exists and the call forwards
             * at once; otherwise control leaves compiled code and specializes.
             */
            @Override
            public RType getType(Object receiver_) {
                // Both assertions state preconditions of every cached message here: the receiver
                // must be accepted and this library must already be adopted under a RootNode; they
                // are checked only when assertions are enabled.
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawVector receiver = (RRawVector) receiver_;
                // Reads the volatile field once into a local, so the bit test uses one consistent
                // value even if another thread specializes concurrently.
                int state_ = this.state_;
                if ((state_ & 0b1) != 0 /* is-active containerLibGetType(ValueProfile) */) {
                    {
                        return receiver.containerLibGetType(this.rtypeProfile);
                    }
                }
                // In compiled code this deoptimizes and invalidates the code that folded the old
                // state_, so the next compilation sees the new bit; in the interpreter it does
                // nothing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return containerLibGetTypeNode_AndSpecialize(receiver);
            }

            /**
             * Slow path for getType: under the lock it ensures rtypeProfile exists, publishes bit
             * 0b1, releases the lock and then forwards, so the receiver's work never runs while
             * the lock is held.
             */
            private RType containerLibGetTypeNode_AndSpecialize(RAbstractContainer receiver) {
                // The node lock serializes specialization, so two threads reaching this slow path
                // at once do not interleave their helper writes and state_ updates.
                Lock lock_ = getLock();
                // Tracks whether the finally block still has to release the lock; it becomes false
                // right after the explicit unlock, so the lock is released exactly once on every
                // path.
                boolean hasLock_ = true;
                lock_.lock();
                // Re-reads state_ after locking so that bits added by another thread while this
                // one waited are kept when the new bit is ORed in.
                int state_ = this.state_;
                try {
                    // The profile may already have been created by createEmptySameType's
                    // specialization; reusing it keeps one profile for both messages.
                    if (this.rtypeProfile == null) {
                        this.rtypeProfile = ValueProfile.createIdentityProfile();
                    }
                    // The bit is written after the profile, and since state_ is volatile a thread
                    // that later sees bit 0b1 also sees the assigned profile.
                    this.state_ = state_ = state_ | 0b1 /* add-active containerLibGetType(ValueProfile) */;
                    // Released before the receiver call, so an exception thrown by the receiver
                    // propagates with hasLock_ already false and no second unlock happens.
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.containerLibGetType(this.rtypeProfile);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Cost is judged from bit 0b1 alone: UNINITIALIZED until getType has specialized,
             * MONOMORPHIC afterwards. Example: state_ = 0b100000000 with only getLength
             * specialized still reports UNINITIALIZED.
             */
            @Override
            public NodeCost getCost() {
                int state_ = this.state_;
                if ((state_ & 0b1) == 0b0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * Forwards size and fillWithNA unchanged once bit 0b10 is set; both profiles come from
             * fields filled by the specialization path.
             */
            @Override
            public RAbstractVector createEmptySameType(Object receiver_, int size, boolean fillWithNA) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b10) != 0 /* is-active containerLibCreateEmptySameType(int, boolean, ValueProfile, ValueProfile) */) {
                    {
                        return receiver.containerLibCreateEmptySameType(size, fillWithNA, this.containerLibCreateEmptySameTypeNode__fillWithNAProfile_, this.rtypeProfile);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return containerLibCreateEmptySameTypeNode_AndSpecialize(receiver, size, fillWithNA);
            }

            /**
             * Slow path for createEmptySameType: under the lock it creates the equality profile,
             * ensures the shared rtypeProfile exists, publishes bit 0b10, unlocks and forwards.
             */
            private RAbstractVector containerLibCreateEmptySameTypeNode_AndSpecialize(RAbstractContainer receiver, int size, boolean fillWithNA) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    // Assigned without a null check because no other message creates or uses this
                    // profile.
                    this.containerLibCreateEmptySameTypeNode__fillWithNAProfile_ = ValueProfile.createEqualityProfile();
                    // Shared with getType, so it is created only if getType has not specialized
                    // yet.
                    if (this.rtypeProfile == null) {
                        this.rtypeProfile = ValueProfile.createIdentityProfile();
                    }
                    // Example: after getType specialized, state_ goes from 0b1 to 0b11, which is
                    // 3, and both messages take their fast paths from then on.
                    this.state_ = state_ = state_ | 0b10 /* add-active containerLibCreateEmptySameType(int, boolean, ValueProfile, ValueProfile) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.containerLibCreateEmptySameType(size, fillWithNA, this.containerLibCreateEmptySameTypeNode__fillWithNAProfile_, this.rtypeProfile);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Fast path on bit 0b100: forwards to containerLibIsMaterialized with this message's
             * own data library.
             */
            @Override
            public boolean isMaterialized(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b100) != 0 /* is-active containerLibIsMaterialized(VectorDataLibrary) */) {
                    {
                        return receiver.containerLibIsMaterialized(this.containerLibIsMaterializedNode__dataLib_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return containerLibIsMaterializedNode_AndSpecialize(receiver);
            }

            /**
             * Slow path: creates and adopts a dispatched data library, publishes bit 0b100,
             * releases the lock and forwards.
             */
            private boolean containerLibIsMaterializedNode_AndSpecialize(RAbstractContainer receiver) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    // createDispatched caches specialized libraries up to the limit from
                    // RAbstractContainer.getDataLibCacheSize() before falling back to the uncached
                    // form; insert adopts the new child under this node so it belongs to the same
                    // tree and compiles with it.
                    this.containerLibIsMaterializedNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.state_ = state_ = state_ | 0b100 /* add-active containerLibIsMaterialized(VectorDataLibrary) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.containerLibIsMaterialized(this.containerLibIsMaterializedNode__dataLib_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Same pattern on bit 0b1000: forwards to containerLibIsComplete using a data library
             * used by no other message.
             */
            @Override
            public boolean isComplete(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b1000) != 0 /* is-active containerLibIsComplete(VectorDataLibrary) */) {
                    {
                        return receiver.containerLibIsComplete(this.containerLibIsCompleteNode__dataLib_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return containerLibIsCompleteNode_AndSpecialize(receiver);
            }

            /**
             * Slow path for isComplete: creates and adopts its data library, ORs in 0b1000 and
             * forwards after unlocking.
             */
            private boolean containerLibIsCompleteNode_AndSpecialize(RAbstractContainer receiver) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.containerLibIsCompleteNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.state_ = state_ = state_ | 0b1000 /* add-active containerLibIsComplete(VectorDataLibrary) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.containerLibIsComplete(this.containerLibIsCompleteNode__dataLib_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Needs no specialization and has no state bit: the receiver gets this very Cached
             * instance, so any container messages it sends through that argument reuse this call
             * site's specializations.
             */
            @Override
            public RAbstractContainer cachedMaterialize(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawVector receiver = (RRawVector) receiver_;
                AbstractContainerLibrary containerLibCachedMaterializeNode__containerLibrary_ = this;
                {
                    return receiver.containerLibCachedMaterialize(containerLibCachedMaterializeNode__containerLibrary_);
                }
            }

            /**
             * Fast path on bit 0b10000; the result is whatever containerLibMaterialize returns for
             * the receiver.
             */
            @Override
            public RAbstractContainer materialize(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b10000) != 0 /* is-active containerLibMaterialize(VectorDataLibrary) */) {
                    {
                        return receiver.containerLibMaterialize(this.containerLibMaterializeNode__dataLib_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return containerLibMaterializeNode_AndSpecialize(receiver);
            }

            /**
             * Slow path for materialize; unlike the earlier slow paths the receiver parameter is
             * typed RRawVector, and it creates and adopts the data library, sets 0b10000, unlocks
             * and forwards.
             */
            private RRawVector containerLibMaterializeNode_AndSpecialize(RRawVector receiver) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.containerLibMaterializeNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.state_ = state_ = state_ | 0b10000 /* add-active containerLibMaterialize(VectorDataLibrary) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.containerLibMaterialize(this.containerLibMaterializeNode__dataLib_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Fast path on bit 0b100000; the deep flag is passed through unchanged to
             * containerLibDuplicate.
             */
            @Override
            public RAbstractContainer duplicate(Object receiver_, boolean deep) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b100000) != 0 /* is-active containerLibDuplicate(boolean, VectorDataLibrary) */) {
                    {
                        return receiver.containerLibDuplicate(deep, this.containerLibDuplicateNode__dataLib_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return containerLibDuplicateNode_AndSpecialize(receiver, deep);
            }

            /**
             * Slow path for duplicate: creates its own dispatched data library, sets 0b100000,
             * unlocks and forwards deep and that library.
             */
            private RRawVector containerLibDuplicateNode_AndSpecialize(RRawVector receiver, boolean deep) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.containerLibDuplicateNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.state_ = state_ = state_ | 0b100000 /* add-active containerLibDuplicate(boolean, VectorDataLibrary) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.containerLibDuplicate(deep, this.containerLibDuplicateNode__dataLib_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Void message: the fast path on bit 0b1000000 calls the receiver and returns at once
             * so control does not fall into the specialization path.
             */
            @Override
            public void toNative(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b1000000) != 0 /* is-active containerLibToNative(ConditionProfile, VectorDataLibrary) */) {
                    {
                        receiver.containerLibToNative(this.containerLibToNativeNode__alreadyNativeProfile_, this.containerLibToNativeNode__dataLib_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                containerLibToNativeNode_AndSpecialize(receiver);
            }

            /**
             * Slow path for toNative: creates both the condition profile and the data library
             * before setting 0b1000000, so a thread that sees the bit finds both helpers assigned.
             */
            private void containerLibToNativeNode_AndSpecialize(RRawVector receiver) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.containerLibToNativeNode__alreadyNativeProfile_ = ConditionProfile.createBinaryProfile();
                    this.containerLibToNativeNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.state_ = state_ = state_ | 0b1000000 /* add-active containerLibToNative(ConditionProfile, VectorDataLibrary) */;
                    lock_.unlock();
                    hasLock_ = false;
                    receiver.containerLibToNative(this.containerLibToNativeNode__alreadyNativeProfile_, this.containerLibToNativeNode__dataLib_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Void message on bit 0b10000000 that forwards to the receiver's materializeData with
             * its own data library.
             */
            @Override
            public void materializeData(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b10000000) != 0 /* is-active materializeData(VectorDataLibrary) */) {
                    {
                        receiver.materializeData(this.materializeDataNode__dataLib_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                materializeDataNode_AndSpecialize(receiver);
            }

            /**
             * Slow path for materializeData: adopts a new data library, sets bit 0b10000000 (128),
             * unlocks and forwards.
             */
            private void materializeDataNode_AndSpecialize(RRawVector receiver) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.materializeDataNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.state_ = state_ = state_ | 0b10000000 /* add-active materializeData(VectorDataLibrary) */;
                    lock_.unlock();
                    hasLock_ = false;
                    receiver.materializeData(this.materializeDataNode__dataLib_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Fast path on bit 0b100000000, which is 256 and the highest bit this class uses,
             * forwarding to containerLibGetLength.
             */
            @Override
            public int getLength(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b100000000) != 0 /* is-active containerLibGetLength(VectorDataLibrary) */) {
                    {
                        return receiver.containerLibGetLength(this.containerLibGetLengthNode__dataLib_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return containerLibGetLengthNode_AndSpecialize(receiver);
            }

            /**
             * Slow path for getLength: adopts its data library, publishes bit 256, unlocks and
             * returns the receiver's length.
             */
            private int containerLibGetLengthNode_AndSpecialize(RRawVector receiver) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.containerLibGetLengthNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.state_ = state_ = state_ | 0b100000000 /* add-active containerLibGetLength(VectorDataLibrary) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.containerLibGetLength(this.containerLibGetLengthNode__dataLib_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }
        }

        /**
         * Stateless container library used outside any node tree: each message passes the uncached
         * forms of its helpers, so nothing is specialized and nothing needs a lock.
         */
        @GeneratedBy(RRawVector.class)
        private static final class Uncached extends AbstractContainerLibrary {

            Uncached() {
            }

            /**
             * Same acceptance rule as the cached form, placed behind a Truffle boundary so
             * compiled callers do not inline the check.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof RRawVector) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RRawVector;
            }

            /**
             * Returning false keeps this instance out of node trees; it is never inserted as a
             * child.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Reported as megamorphic because it handles every accepted receiver with the generic
             * uncached helpers.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Casts to RAbstractContainer, where containerLibGetType is reachable, and supplies
             * the uncached value profile, which records nothing.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public RType getType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer receiver = (RAbstractContainer) receiver_;
                return receiver.containerLibGetType(ValueProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractVector createEmptySameType(Object receiver_, int size, boolean fillWithNA) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer receiver = (RAbstractContainer) receiver_;
                // Both profile arguments are the uncached value profile, where the cached form
                // passes its equality profile and the shared identity profile.
                return receiver.containerLibCreateEmptySameType(size, fillWithNA, ValueProfile.getUncached(), ValueProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMaterialized(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer receiver = (RAbstractContainer) receiver_;
                // Uses the single uncached data library instead of a per-message dispatched one.
                return receiver.containerLibIsMaterialized(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isComplete(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer receiver = (RAbstractContainer) receiver_;
                return receiver.containerLibIsComplete(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer cachedMaterialize(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer receiver = (RAbstractContainer) receiver_;
                // Passes this uncached library as the container library the receiver works with,
                // matching the cached form that passes itself.
                return receiver.containerLibCachedMaterialize(this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer materialize(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawVector receiver = (RRawVector) receiver_;
                // Casts to RRawVector, as the cached form does for materialize, and forwards with
                // the uncached data library.
                return receiver.containerLibMaterialize(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer duplicate(Object receiver_, boolean deep) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawVector receiver = (RRawVector) receiver_;
                // The deep flag goes through unchanged, with the uncached data library as the
                // second argument.
                return receiver.containerLibDuplicate(deep, VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawVector receiver = (RRawVector) receiver_;
                // Supplies the uncached condition profile and data library in the same order as
                // the cached toNative.
                receiver.containerLibToNative(ConditionProfile.getUncached(), VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void materializeData(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawVector receiver = (RRawVector) receiver_;
                // Forwards materializeData with the uncached data library and returns nothing.
                receiver.materializeData(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int getLength(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RRawVector receiver = (RRawVector) receiver_;
                // The length comes from containerLibGetLength computed with the uncached data
                // library.
                return receiver.containerLibGetLength(VECTOR_DATA_LIBRARY_.getUncached());
            }
        }
    }

    /**
     * Export of InteropLibrary for RRawVector; like the container export it offers a cached,
     * per-call-site implementation and a stateless uncached one.
     */
    @GeneratedBy(RRawVector.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary as the library and RRawVector as the receiver
            // class.
            super(InteropLibrary.class, RRawVector.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof RRawVector;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RRawVector;
            return new Cached();
        }

        /**
         * Per-call-site interop library. Bits of state_: toDisplayString 0b1, getArraySize 0b10,
         * isArrayElementReadable 0b100, readArrayElement 0b1000, isNull 0b10000, isNumber
         * 0b100000, then fitsInByte, asByte, fitsInShort, asShort, fitsInInt, asInt, fitsInLong,
         * asLong, fitsInFloat, asFloat, fitsInDouble and asDouble from 0b1000000 up to
         * 0b100000000000000000. The language, source location, meta object and hasArrayElements
         * messages need no helpers and forward directly.
         */
        @GeneratedBy(RRawVector.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Eighteen bits in use, the highest being 1 << 17, well within an int. Example:
             * readArrayElement and asInt specialized gives 0b1000 | 0b100000000000 = 8 + 2048 =
             * 2056.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * One binary profile shared by asByte, asShort, asInt, asLong, asFloat and asDouble;
             * the first of these to specialize creates it and the rest reuse it.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile isNumber;
            /**
             * Filled on the first toDisplayString specialization and read on its fast path; the
             * current RContext is fetched through it on every call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Dispatched data libraries, each belonging to one message, adopted as children on
             * that message's first call.
             */
            @Node.Child private VectorDataLibrary getArraySizeNode__dataLib_;
            @Node.Child private VectorDataLibrary isArrayElementReadableNode__dataLib_;
            @Node.Child private VectorDataLibrary readArrayElementNode__dataLib_;
            /**
             * Child node created with R2Foreign.create() and passed to the receiver's
             * readArrayElement together with its data library and profile.
             */
            @Node.Child private R2Foreign readArrayElementNode__r2Foreign_;
            /**
             * Binary profile handed to readArrayElement as its third helper; created in the same
             * specialization step.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile readArrayElementNode__invalidIndex_;
            @Node.Child private VectorDataLibrary isNullNode__dataLib_;
            /**
             * Binary profile handed to the receiver's isNull together with that message's data
             * library.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile isNullNode__isScalar_;
            @Node.Child private VectorDataLibrary isNumberNode__dataLib_;
            @Node.Child private VectorDataLibrary fitsInByteNode__dataLib_;
            /**
             * Each fitsIn and as message pairs its own data library with its own InteropLibrary
             * created with a dispatch limit of one; no helper is shared between messages except
             * the isNumber profile.
             */
            @Node.Child private InteropLibrary fitsInByteNode__valueInterop_;
            @Node.Child private VectorDataLibrary asByteNode__dataLib_;
            @Node.Child private InteropLibrary asByteNode__valueInterop_;
            @Node.Child private VectorDataLibrary fitsInShortNode__dataLib_;
            @Node.Child private InteropLibrary fitsInShortNode__valueInterop_;
            @Node.Child private VectorDataLibrary asShortNode__dataLib_;
            @Node.Child private InteropLibrary asShortNode__valueInterop_;
            @Node.Child private VectorDataLibrary fitsInIntNode__dataLib_;
            @Node.Child private InteropLibrary fitsInIntNode__valueInterop_;
            @Node.Child private VectorDataLibrary asIntNode__dataLib_;
            @Node.Child private InteropLibrary asIntNode__valueInterop_;
            @Node.Child private VectorDataLibrary fitsInLongNode__dataLib_;
            @Node.Child private InteropLibrary fitsInLongNode__valueInterop_;
            @Node.Child private VectorDataLibrary asLongNode__dataLib_;
            @Node.Child private InteropLibrary asLongNode__valueInterop_;
            @Node.Child private VectorDataLibrary fitsInFloatNode__dataLib_;
            @Node.Child private InteropLibrary fitsInFloatNode__valueInterop_;
            @Node.Child private VectorDataLibrary asFloatNode__dataLib_;
            @Node.Child private InteropLibrary asFloatNode__valueInterop_;
            @Node.Child private VectorDataLibrary fitsInDoubleNode__dataLib_;
            @Node.Child private InteropLibrary fitsInDoubleNode__valueInterop_;
            @Node.Child private VectorDataLibrary asDoubleNode__dataLib_;
            @Node.Child private InteropLibrary asDoubleNode__valueInterop_;

            /**
             * Leaves state_ at zero and every helper null, so each helper-taking message
             * specializes on its first call.
             */
            Cached() {
            }

            /**
             * True exactly for RRawVector instances; the assertion, active only with assertions
             * enabled, checks that such a receiver has no dynamic dispatch target.
             */
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof RRawVector) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RRawVector;
            }

            /**
             * Needs no helper nodes, so it carries no state bit and forwards straight to the
             * receiver on every call.
             */
            @Override
            public boolean hasLanguage(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Asserts that this cached library has been adopted, the precondition every cached
                // interop message shares.
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                return receiver.hasLanguage();
            }

            /**
             * Any UnsupportedMessageException comes from the receiver's getLanguage and propagates
             * unchanged.
             */
            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                return receiver.getLanguage();
            }

            @Override
            public boolean hasSourceLocation(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                return receiver.hasSourceLocation();
            }

            /**
             * Forwards directly; an UnsupportedMessageException from the receiver passes through
             * to the caller.
             */
            @Override
            public SourceSection getSourceLocation(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                return receiver.getSourceLocation();
            }

            /**
             * Fast path on bit 0b1: the cached context reference is read and asked for the current
             * RContext, which is passed with allowSideEffects to the receiver.
             */
            @Override
            public Object toDisplayString(Object receiver_, boolean allowSideEffects) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b1) != 0 /* is-active toDisplayString(boolean, RContext) */) {
                    {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        RContext toDisplayStringNode__ctx__ = (RContext) truffleRLanguageContextReference__.get();
                        return receiver.toDisplayString(allowSideEffects, toDisplayStringNode__ctx__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return toDisplayStringNode_AndSpecialize(receiver, allowSideEffects);
            }

            /**
             * Slow path for toDisplayString: under the lock it looks up the context reference if
             * absent, fetches the context, sets bit 0b1, then unlocks and forwards with that
             * context.
             */
            private Object toDisplayStringNode_AndSpecialize(RBaseObject receiver, boolean allowSideEffects) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    // Assigned inside the block below before any use; the receiver always gets the
                    // context fetched during this specialization.
                    RContext toDisplayStringNode__ctx__ = null;
                    {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        // The lookup happens at most once per library instance, because the
                        // reference is stored in the field and later calls find it non-null.
                        if (truffleRLanguageContextReference__ == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        toDisplayStringNode__ctx__ = (RContext) truffleRLanguageContextReference__.get();
                    }
                    // Published after the reference is stored, so a thread seeing bit 0b1 on the
                    // fast path reads a non-null reference.
                    this.state_ = state_ = state_ | 0b1 /* add-active toDisplayString(boolean, RContext) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.toDisplayString(allowSideEffects, toDisplayStringNode__ctx__);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Only bit 0b1 is consulted: UNINITIALIZED until toDisplayString has specialized,
             * MONOMORPHIC afterwards. Example: state_ = 0b1000 with only readArrayElement
             * specialized still reports UNINITIALIZED.
             */
            @Override
            public NodeCost getCost() {
                int state_ = this.state_;
                if ((state_ & 0b1) == 0b0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * Stateless forward; the receiver alone decides whether a meta object exists.
             */
            @Override
            public boolean hasMetaObject(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                return receiver.hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                return receiver.getMetaObject();
            }

            /**
             * Answered by the receiver without helpers, so it has no state bit.
             */
            @Override
            public boolean hasArrayElements(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                return receiver.hasArrayElements();
            }

            /**
             * Fast path on bit 0b10; the size is computed by the receiver with this message's data
             * library.
             */
            @Override
            public long getArraySize(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b10) != 0 /* is-active getArraySize(VectorDataLibrary) */) {
                    {
                        return receiver.getArraySize(this.getArraySizeNode__dataLib_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getArraySizeNode_AndSpecialize(receiver);
            }

            /**
             * Slow path for getArraySize: adopts a dispatched data library, ORs in 0b10, unlocks
             * and returns the receiver's array size.
             */
            private long getArraySizeNode_AndSpecialize(RAbstractVector receiver) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.getArraySizeNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.state_ = state_ = state_ | 0b10 /* add-active getArraySize(VectorDataLibrary) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.getArraySize(this.getArraySizeNode__dataLib_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * The index is passed through as a long without range checks here; the receiver
             * decides readability using the data library behind bit 0b100.
             */
            @Override
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b100) != 0 /* is-active isArrayElementReadable(long, VectorDataLibrary) */) {
                    {
                        return receiver.isArrayElementReadable(index, this.isArrayElementReadableNode__dataLib_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementReadableNode_AndSpecialize(receiver, index);
            }

            /**
             * Slow path for isArrayElementReadable: adopts its data library, sets 0b100 and
             * forwards the same index after unlocking.
             */
            private boolean isArrayElementReadableNode_AndSpecialize(RAbstractVector receiver, long index) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.isArrayElementReadableNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.state_ = state_ = state_ | 0b100 /* add-active isArrayElementReadable(long, VectorDataLibrary) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.isArrayElementReadable(index, this.isArrayElementReadableNode__dataLib_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Fast path on bit 0b1000 passing three helpers; an InvalidArrayIndexException from
             * the receiver propagates to the caller unchanged.
             */
            @Override
            public Object readArrayElement(Object receiver_, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b1000) != 0 /* is-active readArrayElement(long, VectorDataLibrary, R2Foreign, ConditionProfile) */) {
                    {
                        return receiver.readArrayElement(index, this.readArrayElementNode__dataLib_, this.readArrayElementNode__r2Foreign_, this.readArrayElementNode__invalidIndex_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementNode_AndSpecialize(receiver, index);
            }

            /**
             * Slow path for readArrayElement: creates the data library, the R2Foreign child and
             * the invalid-index profile, then publishes 0b1000, so all three are assigned before
             * any thread can take the fast path.
             */
            private Object readArrayElementNode_AndSpecialize(RAbstractVector receiver, long index) throws InvalidArrayIndexException {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.readArrayElementNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    // Adopted with insert like the data library, so this node also becomes part of
                    // the tree.
                    this.readArrayElementNode__r2Foreign_ = (R2Foreign) super.insert((R2Foreign) R2Foreign.create());
                    this.readArrayElementNode__invalidIndex_ = ConditionProfile.createBinaryProfile();
                    this.state_ = state_ = state_ | 0b1000 /* add-active readArrayElement(long, VectorDataLibrary, R2Foreign, ConditionProfile) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.readArrayElement(index, this.readArrayElementNode__dataLib_, this.readArrayElementNode__r2Foreign_, this.readArrayElementNode__invalidIndex_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Fast path on bit 0b10000 that passes the data library and the scalar profile to the
             * receiver's isNull.
             */
            @Override
            public boolean isNull(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b10000) != 0 /* is-active isNull(VectorDataLibrary, ConditionProfile) */) {
                    {
                        return receiver.isNull(this.isNullNode__dataLib_, this.isNullNode__isScalar_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isNullNode_AndSpecialize(receiver);
            }

            /**
             * Slow path for isNull; the receiver is handled as an RAbstractNumericVector, where
             * this isNull is declared, and both helpers are created before 0b10000 is set.
             */
            private boolean isNullNode_AndSpecialize(RAbstractNumericVector receiver) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.isNullNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.isNullNode__isScalar_ = ConditionProfile.createBinaryProfile();
                    this.state_ = state_ = state_ | 0b10000 /* add-active isNull(VectorDataLibrary, ConditionProfile) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.isNull(this.isNullNode__dataLib_, this.isNullNode__isScalar_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Fast path on bit 0b100000 forwarding to the receiver's isNumber with its own data
             * library.
             */
            @Override
            public boolean isNumber(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b100000) != 0 /* is-active isNumber(VectorDataLibrary) */) {
                    {
                        return receiver.isNumber(this.isNumberNode__dataLib_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isNumberNode_AndSpecialize(receiver);
            }

            /**
             * Slow path for isNumber: adopts a data library, sets 0b100000 (32), unlocks and
             * forwards.
             */
            private boolean isNumberNode_AndSpecialize(RAbstractNumericVector receiver) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.isNumberNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.state_ = state_ = state_ | 0b100000 /* add-active isNumber(VectorDataLibrary) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.isNumber(this.isNumberNode__dataLib_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Fast path on bit 0b1000000; the receiver decides the answer using the data library
             * and the value interop library.
             */
            @Override
            public boolean fitsInByte(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b1000000) != 0 /* is-active fitsInByte(VectorDataLibrary, InteropLibrary) */) {
                    {
                        return receiver.fitsInByte(this.fitsInByteNode__dataLib_, this.fitsInByteNode__valueInterop_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return fitsInByteNode_AndSpecialize(receiver);
            }

            private boolean fitsInByteNode_AndSpecialize(RAbstractNumericVector receiver) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.fitsInByteNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    // A dispatch limit of one means this interop helper caches a single receiver
                    // shape and falls back to the uncached form for others.
                    this.fitsInByteNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    this.state_ = state_ = state_ | 0b1000000 /* add-active fitsInByte(VectorDataLibrary, InteropLibrary) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.fitsInByte(this.fitsInByteNode__dataLib_, this.fitsInByteNode__valueInterop_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Fast path on bit 0b10000000 (128), passing the shared isNumber profile as the third
             * helper; an UnsupportedMessageException from the receiver propagates.
             */
            @Override
            public byte asByte(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b10000000) != 0 /* is-active asByte(VectorDataLibrary, InteropLibrary, ConditionProfile) */) {
                    {
                        return receiver.asByte(this.asByteNode__dataLib_, this.asByteNode__valueInterop_, this.isNumber);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asByteNode_AndSpecialize(receiver);
            }

            /**
             * Slow path for asByte: creates its two libraries, ensures the shared isNumber profile
             * exists, then sets 0b10000000 and forwards.
             */
            private byte asByteNode_AndSpecialize(RAbstractNumericVector receiver) throws UnsupportedMessageException {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.asByteNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.asByteNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    // The profile may already exist from another as message's specialization, and
                    // replacing it would discard what that message recorded.
                    if (this.isNumber == null) {
                        this.isNumber = ConditionProfile.createBinaryProfile();
                    }
                    this.state_ = state_ = state_ | 0b10000000 /* add-active asByte(VectorDataLibrary, InteropLibrary, ConditionProfile) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.asByte(this.asByteNode__dataLib_, this.asByteNode__valueInterop_, this.isNumber);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Fast path on bit 0b100000000 (256) using the short-specific data and interop
             * libraries.
             */
            @Override
            public boolean fitsInShort(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b100000000) != 0 /* is-active fitsInShort(VectorDataLibrary, InteropLibrary) */) {
                    {
                        return receiver.fitsInShort(this.fitsInShortNode__dataLib_, this.fitsInShortNode__valueInterop_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return fitsInShortNode_AndSpecialize(receiver);
            }

            /**
             * Slow path for fitsInShort: adopts both libraries before publishing bit 256, then
             * forwards after unlocking.
             */
            private boolean fitsInShortNode_AndSpecialize(RAbstractNumericVector receiver) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.fitsInShortNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.fitsInShortNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    this.state_ = state_ = state_ | 0b100000000 /* add-active fitsInShort(VectorDataLibrary, InteropLibrary) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.fitsInShort(this.fitsInShortNode__dataLib_, this.fitsInShortNode__valueInterop_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Fast path on bit 0b1000000000 (512); the shared isNumber profile is the same object
             * asByte uses once both have specialized.
             */
            @Override
            public short asShort(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b1000000000) != 0 /* is-active asShort(VectorDataLibrary, InteropLibrary, ConditionProfile) */) {
                    {
                        return receiver.asShort(this.asShortNode__dataLib_, this.asShortNode__valueInterop_, this.isNumber);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asShortNode_AndSpecialize(receiver);
            }

            /**
             * Slow path for asShort: builds its two libraries, reuses or creates isNumber, sets
             * bit 512 and forwards.
             */
            private short asShortNode_AndSpecialize(RAbstractNumericVector receiver) throws UnsupportedMessageException {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.asShortNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.asShortNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    if (this.isNumber == null) {
                        this.isNumber = ConditionProfile.createBinaryProfile();
                    }
                    this.state_ = state_ = state_ | 0b1000000000 /* add-active asShort(VectorDataLibrary, InteropLibrary, ConditionProfile) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.asShort(this.asShortNode__dataLib_, this.asShortNode__valueInterop_, this.isNumber);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Fast path on bit 0b10000000000 (1024) forwarding to fitsInInt with the int-specific
             * helpers.
             */
            @Override
            public boolean fitsInInt(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b10000000000) != 0 /* is-active fitsInInt(VectorDataLibrary, InteropLibrary) */) {
                    {
                        return receiver.fitsInInt(this.fitsInIntNode__dataLib_, this.fitsInIntNode__valueInterop_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return fitsInIntNode_AndSpecialize(receiver);
            }

            /**
             * Slow path for fitsInInt: both libraries are assigned before bit 1024 is ORed in.
             */
            private boolean fitsInIntNode_AndSpecialize(RAbstractNumericVector receiver) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.fitsInIntNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.fitsInIntNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    this.state_ = state_ = state_ | 0b10000000000 /* add-active fitsInInt(VectorDataLibrary, InteropLibrary) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.fitsInInt(this.fitsInIntNode__dataLib_, this.fitsInIntNode__valueInterop_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Fast path on bit 0b100000000000 (2048); a conversion failure from the receiver
             * surfaces as UnsupportedMessageException.
             */
            @Override
            public int asInt(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b100000000000) != 0 /* is-active asInt(VectorDataLibrary, InteropLibrary, ConditionProfile) */) {
                    {
                        return receiver.asInt(this.asIntNode__dataLib_, this.asIntNode__valueInterop_, this.isNumber);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asIntNode_AndSpecialize(receiver);
            }

            /**
             * Slow path for asInt: creates its libraries, ensures isNumber, publishes 2048 and
             * forwards.
             */
            private int asIntNode_AndSpecialize(RAbstractNumericVector receiver) throws UnsupportedMessageException {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.asIntNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.asIntNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    if (this.isNumber == null) {
                        this.isNumber = ConditionProfile.createBinaryProfile();
                    }
                    this.state_ = state_ = state_ | 0b100000000000 /* add-active asInt(VectorDataLibrary, InteropLibrary, ConditionProfile) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.asInt(this.asIntNode__dataLib_, this.asIntNode__valueInterop_, this.isNumber);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Fast path on bit 0b1000000000000 (4096) forwarding to fitsInLong.
             */
            @Override
            public boolean fitsInLong(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b1000000000000) != 0 /* is-active fitsInLong(VectorDataLibrary, InteropLibrary) */) {
                    {
                        return receiver.fitsInLong(this.fitsInLongNode__dataLib_, this.fitsInLongNode__valueInterop_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return fitsInLongNode_AndSpecialize(receiver);
            }

            /**
             * Slow path for fitsInLong: adopts both libraries, sets bit 4096, unlocks and
             * forwards.
             */
            private boolean fitsInLongNode_AndSpecialize(RAbstractNumericVector receiver) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.fitsInLongNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.fitsInLongNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    this.state_ = state_ = state_ | 0b1000000000000 /* add-active fitsInLong(VectorDataLibrary, InteropLibrary) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.fitsInLong(this.fitsInLongNode__dataLib_, this.fitsInLongNode__valueInterop_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Fast path on bit 0b10000000000000 (8192), sharing the isNumber profile with the
             * other as messages.
             */
            @Override
            public long asLong(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b10000000000000) != 0 /* is-active asLong(VectorDataLibrary, InteropLibrary, ConditionProfile) */) {
                    {
                        return receiver.asLong(this.asLongNode__dataLib_, this.asLongNode__valueInterop_, this.isNumber);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asLongNode_AndSpecialize(receiver);
            }

            /**
             * Slow path for asLong: after this runs, state_ includes 8192; with asInt specialized
             * as well it holds at least 2048 + 8192 = 10240.
             */
            private long asLongNode_AndSpecialize(RAbstractNumericVector receiver) throws UnsupportedMessageException {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.asLongNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.asLongNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    if (this.isNumber == null) {
                        this.isNumber = ConditionProfile.createBinaryProfile();
                    }
                    this.state_ = state_ = state_ | 0b10000000000000 /* add-active asLong(VectorDataLibrary, InteropLibrary, ConditionProfile) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.asLong(this.asLongNode__dataLib_, this.asLongNode__valueInterop_, this.isNumber);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Fast path on bit 0b100000000000000 (16384) forwarding to fitsInFloat.
             */
            @Override
            public boolean fitsInFloat(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b100000000000000) != 0 /* is-active fitsInFloat(VectorDataLibrary, InteropLibrary) */) {
                    {
                        return receiver.fitsInFloat(this.fitsInFloatNode__dataLib_, this.fitsInFloatNode__valueInterop_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return fitsInFloatNode_AndSpecialize(receiver);
            }

            /**
             * Slow path for fitsInFloat: both libraries are created and adopted before bit 16384
             * is set.
             */
            private boolean fitsInFloatNode_AndSpecialize(RAbstractNumericVector receiver) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.fitsInFloatNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.fitsInFloatNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    this.state_ = state_ = state_ | 0b100000000000000 /* add-active fitsInFloat(VectorDataLibrary, InteropLibrary) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.fitsInFloat(this.fitsInFloatNode__dataLib_, this.fitsInFloatNode__valueInterop_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Fast path on bit 0b1000000000000000 (32768) using the float-specific libraries and
             * the shared profile.
             */
            @Override
            public float asFloat(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b1000000000000000) != 0 /* is-active asFloat(VectorDataLibrary, InteropLibrary, ConditionProfile) */) {
                    {
                        return receiver.asFloat(this.asFloatNode__dataLib_, this.asFloatNode__valueInterop_, this.isNumber);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asFloatNode_AndSpecialize(receiver);
            }

            /**
             * Slow path for asFloat: creates its libraries, reuses or creates isNumber, sets 32768
             * and forwards.
             */
            private float asFloatNode_AndSpecialize(RAbstractNumericVector receiver) throws UnsupportedMessageException {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.asFloatNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.asFloatNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    if (this.isNumber == null) {
                        this.isNumber = ConditionProfile.createBinaryProfile();
                    }
                    this.state_ = state_ = state_ | 0b1000000000000000 /* add-active asFloat(VectorDataLibrary, InteropLibrary, ConditionProfile) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.asFloat(this.asFloatNode__dataLib_, this.asFloatNode__valueInterop_, this.isNumber);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Fast path on bit 0b10000000000000000 (65536) forwarding to fitsInDouble.
             */
            @Override
            public boolean fitsInDouble(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b10000000000000000) != 0 /* is-active fitsInDouble(VectorDataLibrary, InteropLibrary) */) {
                    {
                        return receiver.fitsInDouble(this.fitsInDoubleNode__dataLib_, this.fitsInDoubleNode__valueInterop_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return fitsInDoubleNode_AndSpecialize(receiver);
            }

            /**
             * Slow path for fitsInDouble: adopts its two libraries, publishes 65536 and forwards
             * after unlocking.
             */
            private boolean fitsInDoubleNode_AndSpecialize(RAbstractNumericVector receiver) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.fitsInDoubleNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.fitsInDoubleNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    this.state_ = state_ = state_ | 0b10000000000000000 /* add-active fitsInDouble(VectorDataLibrary, InteropLibrary) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.fitsInDouble(this.fitsInDoubleNode__dataLib_, this.fitsInDoubleNode__valueInterop_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Fast path on the highest bit, 0b100000000000000000 (131072), forwarding to asDouble
             * with the shared isNumber profile.
             */
            @Override
            public double asDouble(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RRawVector receiver = (RRawVector) receiver_;
                int state_ = this.state_;
                if ((state_ & 0b100000000000000000) != 0 /* is-active asDouble(VectorDataLibrary, InteropLibrary, ConditionProfile) */) {
                    {
                        return receiver.asDouble(this.asDoubleNode__dataLib_, this.asDoubleNode__valueInterop_, this.isNumber);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asDoubleNode_AndSpecialize(receiver);
            }

            /**
             * Slow path for asDouble: once every message here has specialized, state_ equals 2^18
             * - 1 = 262143.
             */
            private double asDoubleNode_AndSpecialize(RAbstractNumericVector receiver) throws UnsupportedMessageException {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = this.state_;
                try {
                    this.asDoubleNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.asDoubleNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    if (this.isNumber == null) {
                        this.isNumber = ConditionProfile.createBinaryProfile();
                    }
                    this.state_ = state_ = state_ | 0b100000000000000000 /* add-active asDouble(VectorDataLibrary, InteropLibrary, ConditionProfile) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.asDouble(this.asDoubleNode__dataLib_, this.asDoubleNode__valueInterop_, this.isNumber);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }
        }

        /**
         * Stateless interop library for use outside node trees: every call passes uncached helpers
         * and runs behind a Truffle boundary, so nothing is specialized or locked.
         */
        @GeneratedBy(RRawVector.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once, when the instance is created, because the field initializer runs as
             * part of construction; toDisplayString reads the current context through it on each
             * call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof RRawVector) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RRawVector;
            }

            /**
             * False keeps this instance from ever being inserted into a node tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Megamorphic, since it serves every accepted receiver with generic uncached helpers.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Casts to RTruffleBaseObject, where hasLanguage is reachable; the four language and
             * source messages use that type.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasLanguage(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject receiver = (RTruffleBaseObject) receiver_;
                return receiver.hasLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject receiver = (RTruffleBaseObject) receiver_;
                return receiver.getLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasSourceLocation(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject receiver = (RTruffleBaseObject) receiver_;
                return receiver.hasSourceLocation();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public SourceSection getSourceLocation(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject receiver = (RTruffleBaseObject) receiver_;
                return receiver.getSourceLocation();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiver_, boolean allowSideEffects) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Casts to RBaseObject and passes the context current at this call along with
                // allowSideEffects.
                RBaseObject receiver = (RBaseObject) receiver_;
                return receiver.toDisplayString(allowSideEffects, truffleRLanguageContextReference_.get());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMetaObject(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // No helper is needed; the receiver answers directly through its RBaseObject
                // method.
                RBaseObject receiver = (RBaseObject) receiver_;
                return receiver.hasMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaObject(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RBaseObject receiver = (RBaseObject) receiver_;
                return receiver.getMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Casts to RAbstractVector, where the array messages are reachable, and forwards
                // without helpers.
                RAbstractVector receiver = (RAbstractVector) receiver_;
                return receiver.hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector receiver = (RAbstractVector) receiver_;
                // Uses the single uncached data library to compute the size.
                return receiver.getArraySize(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector receiver = (RAbstractVector) receiver_;
                // The index is passed unchanged; readability is decided by the receiver with the
                // uncached data library.
                return receiver.isArrayElementReadable(index, VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiver_, long index) throws InvalidArrayIndexException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector receiver = (RAbstractVector) receiver_;
                // Supplies uncached forms of all three helpers the cached path creates: data
                // library, R2Foreign node and condition profile.
                return receiver.readArrayElement(index, VECTOR_DATA_LIBRARY_.getUncached(), R2Foreign.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNull(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Casts to RAbstractNumericVector, where isNull and the numeric messages below are
                // reachable.
                RAbstractNumericVector receiver = (RAbstractNumericVector) receiver_;
                return receiver.isNull(VECTOR_DATA_LIBRARY_.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNumber(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector receiver = (RAbstractNumericVector) receiver_;
                // Forwards isNumber with the uncached data library.
                return receiver.isNumber(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInByte(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector receiver = (RAbstractNumericVector) receiver_;
                // Each fitsIn message here pairs the uncached data library with the uncached
                // interop library.
                return receiver.fitsInByte(VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte asByte(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector receiver = (RAbstractNumericVector) receiver_;
                // Each as message here adds the uncached condition profile in place of the shared
                // isNumber profile of the cached form.
                return receiver.asByte(VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInShort(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector receiver = (RAbstractNumericVector) receiver_;
                // Same helper pair as fitsInByte, forwarded to fitsInShort.
                return receiver.fitsInShort(VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public short asShort(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector receiver = (RAbstractNumericVector) receiver_;
                // Any UnsupportedMessageException from the receiver's asShort propagates
                // unchanged.
                return receiver.asShort(VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInInt(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector receiver = (RAbstractNumericVector) receiver_;
                // Forwards fitsInInt with the two uncached libraries.
                return receiver.fitsInInt(VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int asInt(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector receiver = (RAbstractNumericVector) receiver_;
                // Forwards asInt with uncached libraries and profile; failures surface from the
                // receiver as UnsupportedMessageException.
                return receiver.asInt(VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInLong(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector receiver = (RAbstractNumericVector) receiver_;
                // Forwards fitsInLong with the uncached helper pair.
                return receiver.fitsInLong(VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asLong(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector receiver = (RAbstractNumericVector) receiver_;
                // Forwards asLong with the three uncached helpers, in the same order as the cached
                // form.
                return receiver.asLong(VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInFloat(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector receiver = (RAbstractNumericVector) receiver_;
                // Forwards fitsInFloat with the uncached data and interop libraries.
                return receiver.fitsInFloat(VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public float asFloat(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector receiver = (RAbstractNumericVector) receiver_;
                // Forwards asFloat with the three uncached helpers.
                return receiver.asFloat(VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInDouble(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector receiver = (RAbstractNumericVector) receiver_;
                // Forwards fitsInDouble with the uncached helper pair.
                return receiver.fitsInDouble(VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public double asDouble(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector receiver = (RAbstractNumericVector) receiver_;
                // Forwards asDouble with the uncached libraries and profile, mirroring the cached
                // fast path that uses the isNumber profile.
                return receiver.asDouble(VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached(), ConditionProfile.getUncached());
            }
        }
    }
}
