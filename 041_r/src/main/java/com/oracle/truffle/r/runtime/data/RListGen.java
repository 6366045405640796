/*
 * Makes RList a receiver of two Truffle libraries, InteropLibrary and AbstractContainerLibrary,
 * and provides an uncached and a cached implementation of each that forwards every message to a
 * method on the list itself. Uncached variants run behind Truffle boundaries and pass uncached
 * helper libraries and profiles on each call, so they keep no per-site state. Cached variants keep
 * one int, state_, with one bit per stateful message. The first call of such a message takes the
 * node lock, creates that message's child libraries or profiles, sets its bit and then delegates;
 * later calls see the bit and reuse the saved helpers. Two helpers, the R type profile and the
 * unknown-identifier profile, are each shared by two messages, so whichever of the pair
 * specializes first creates them.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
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
import com.oracle.truffle.r.runtime.data.model.RAbstractListBaseVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.interop.R2Foreign;

import java.util.concurrent.locks.Lock;

/**
 * Holds no instance state; it exists for its static registration block and the nested export
 * classes that library resolution instantiates for RList receivers.
 */
@GeneratedBy(RList.class)
final class RListGen {

    /**
     * Private so the holder cannot be instantiated; all access goes through the static members and
     * nested types.
     */
    private RListGen() {
    }

    /**
     * Used only inside the accepts assertions, to check that an RList does not redirect itself to
     * another export through dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Source of VectorDataLibrary instances: uncached ones are fetched per call in the Uncached
     * variants, dispatched ones with a bounded cache are created once per message in the Cached
     * variants.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    static {
        // Runs once when this class is initialized; after it, looking up either library for an
        // RList receiver can resolve to these exports. Both export objects are built here and kept
        // for the life of the class.
        LibraryExport.register(RList.class, new LibraryExport[]{new InteropLibraryExports(), new AbstractContainerLibraryExports()});
    }

    /**
     * Export of AbstractContainerLibrary for RList; it only decides whether a caller gets the
     * shared-use Uncached variant or a fresh Cached node.
     */
    @GeneratedBy(RList.class)
    private static final class AbstractContainerLibraryExports extends LibraryExport<AbstractContainerLibrary> {

        private AbstractContainerLibraryExports() {
            // Binds the export to the library class and to exactly the RList receiver class; the
            // false flag marks it as not a default export.
            super(AbstractContainerLibrary.class, RList.class, false);
        }

        @Override
        protected AbstractContainerLibrary createUncached(Object receiver) {
            assert receiver instanceof RList;
            AbstractContainerLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected AbstractContainerLibrary createCached(Object receiver) {
            assert receiver instanceof RList;
            return new RListGen.AbstractContainerLibraryExports.Cached();
        }

        @GeneratedBy(RList.class)
        private static final class Uncached extends AbstractContainerLibrary {

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // The assertion requires that an RList receiver has no dynamic dispatch target;
                // the result is a plain instanceof test, so null and any non-RList object give
                // false.
                assert !(receiver instanceof RList) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RList;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this instance from being inserted into a node tree, which
                // lets one uncached instance be used from any place without a parent.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports megamorphic cost because this variant handles any accepted receiver
                // without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RType getType(Object arg0) {
                // The accepts check is an assertion only; with assertions disabled, a wrong
                // receiver fails at the cast below instead.
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer receiver_ = (RAbstractContainer) arg0;
                // The uncached ValueProfile passes values through without recording them, standing
                // in for the identity profile the Cached variant supplies.
                return receiver_.containerLibGetType(ValueProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractVector createEmptySameType(Object arg0, int arg1, boolean arg2) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer receiver_ = (RAbstractContainer) arg0;
                // The two uncached profiles fill the positions where the Cached variant passes its
                // fill-with-NA equality profile and its shared R type identity profile; arg1 and
                // arg2 go through unchanged.
                return receiver_.containerLibCreateEmptySameType(arg1, arg2, ValueProfile.getUncached(), ValueProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMaterialized(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer receiver_ = (RAbstractContainer) arg0;
                // The uncached data library resolves the receiver's data representation on each
                // call rather than caching it.
                return receiver_.containerLibIsMaterialized(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int getLength(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer receiver_ = (RAbstractContainer) arg0;
                // Length is computed by the receiver through the uncached data library; no length
                // value is kept here.
                return receiver_.containerLibGetLength(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isComplete(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer receiver_ = (RAbstractContainer) arg0;
                // Same pattern as isMaterialized: the receiver answers using an uncached data
                // library obtained on each call.
                return receiver_.containerLibIsComplete(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer cachedMaterialize(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer receiver_ = (RAbstractContainer) arg0;
                // Passes this library itself, so whatever container messages the receiver calls
                // back on during materialization also take the uncached path.
                return receiver_.containerLibCachedMaterialize(this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer materialize(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                // Unlike the preceding messages this one casts to RList rather than
                // RAbstractContainer, so callers must pass an RList; with assertions off, anything
                // else fails here with ClassCastException.
                RList receiver_ = (RList) arg0;
                return receiver_.containerLibMaterialize(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer duplicate(Object arg0, boolean arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RList receiver_ = (RList) arg0;
                // The boolean flag is handed to the receiver unchanged together with an uncached
                // data library.
                return receiver_.containerLibDuplicate(arg1, VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RList receiver_ = (RList) arg0;
                // The uncached ConditionProfile takes the place of the Cached variant's binary
                // allocation profile.
                receiver_.containerLibToNative(ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void materializeData(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RList receiver_ = (RList) arg0;
                // Delegates to the receiver's materializeData method directly rather than a
                // containerLib-prefixed one, passing an uncached data library.
                receiver_.materializeData(VECTOR_DATA_LIBRARY_.getUncached());
            }
        }

        @GeneratedBy(RList.class)
        private static final class Cached extends AbstractContainerLibrary {

            /**
             * Bit set of specialized messages: 1 getType, 2 createEmptySameType, 4 isMaterialized,
             * 8 getLength, 16 isComplete, 32 materialize, 64 duplicate, 128 toNative, 256
             * materializeData. For example, after getType and getLength have each run once, state_
             * is 0b1001, which is 9. Bits are only ever added.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Identity value profile shared by getType and createEmptySameType; whichever
             * specializes first creates it and the other reuses it.
             */
            @CompilerDirectives.CompilationFinal private ValueProfile rtypeProfile;
            /**
             * Equality profile used only by createEmptySameType.
             */
            @CompilerDirectives.CompilationFinal private ValueProfile containerLibCreateEmptySameTypeNode__fillWithNAProfile_;
            /**
             * Each message that needs a data library gets its own child instance here and below,
             * so each caches only the data representations seen by that message.
             */
            @Node.Child private VectorDataLibrary containerLibIsMaterializedNode__dataLib_;
            @Node.Child private VectorDataLibrary containerLibGetLengthNode__dataLib_;
            @Node.Child private VectorDataLibrary containerLibIsCompleteNode__dataLib_;
            @Node.Child private VectorDataLibrary containerLibMaterializeNode__dataLib_;
            @Node.Child private VectorDataLibrary containerLibDuplicateNode__dataLib_;
            /**
             * Binary profile handed to the receiver's toNative, created when toNative first
             * specializes.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile containerLibToNativeNode__isAllocatedProfile_;
            @Node.Child private VectorDataLibrary materializeDataNode__dataLib_;

            Cached() {
            }

            @Override
            public boolean accepts(Object arg0) {
                // Same test as the uncached accepts, but without a boundary, so compiled code can
                // inline it.
                assert !(arg0 instanceof RList) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0 instanceof RList;
            }

            @Override
            public RType getType(Object arg00) {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library is a node and must sit in a tree under a RootNode before use;
                // this assertion catches calls on an unadopted instance.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RList receiver_ = (RList) arg00;
                // State is read once into a local so the bit test and the fast path work on one
                // consistent snapshot of the volatile field.
                int state = state_;
                if ((state & 0b1) != 0 /* is-state_0 containerLibGetType(Object, ValueProfile) */) {
                    return receiver_.containerLibGetType(rtypeProfile);
                } else {
                    // The helper fields are compilation-final, so before changing them execution
                    // leaves compiled code and that code is discarded; it is recompiled later
                    // against the new state.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibGetTypeNode_AndSpecialize(receiver_);
                }
            }

            /**
             * Specialization pattern shared by every AndSpecialize method in this file: take the
             * node lock, create any missing helpers, OR the message's bit into state_, release the
             * lock, then delegate using the new helpers.
             */
            private RType containerLibGetTypeNode_AndSpecialize(RAbstractContainer receiver_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // Re-reading state_ under the lock keeps any bits another thread published after
                // the caller's snapshot, so the OR below does not drop them.
                int state = state_;
                try {
                    // May already exist if createEmptySameType specialized first; reusing it keeps
                    // a single shared profile between the two messages.
                    if (this.rtypeProfile == null) {
                        this.rtypeProfile = ValueProfile.createIdentityProfile();
                    }
                    state = state | 0b1 /* add-state_0 containerLibGetType(Object, ValueProfile) */;
                    // The bit is published while the lock is still held and after the helper is
                    // stored, so a thread that sees the bit also finds the profile in place.
                    state_ = state;
                    // The lock is released before delegating so the receiver's work runs unlocked;
                    // clearing hasLock stops the finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.containerLibGetType(rtypeProfile);
                } finally {
                    // The lock is still held here only if an exception left the try block before
                    // the explicit unlock, for example while creating a helper.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Only the lowest bit, getType, is consulted. For example, state 0b1000 (only
                // getLength specialized) reports UNINITIALIZED, while 0b1001 reports MONOMORPHIC.
                int state = state_;
                if ((state & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public RAbstractVector createEmptySameType(Object arg00, int arg1, boolean arg2) {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RList receiver_ = (RList) arg00;
                int state = state_;
                // Bit 0b10 marks createEmptySameType; the fast path passes both saved profiles,
                // the second of which is the one also used by getType.
                if ((state & 0b10) != 0 /* is-state_0 containerLibCreateEmptySameType(Object, int, boolean, ValueProfile, ValueProfile) */) {
                    return receiver_.containerLibCreateEmptySameType(arg1, arg2, containerLibCreateEmptySameTypeNode__fillWithNAProfile_, rtypeProfile);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibCreateEmptySameTypeNode_AndSpecialize(receiver_, arg1, arg2);
                }
            }

            private RAbstractVector containerLibCreateEmptySameTypeNode_AndSpecialize(RAbstractContainer receiver_, int arg1, boolean arg2) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Created without a null check because no other message creates this profile.
                    this.containerLibCreateEmptySameTypeNode__fillWithNAProfile_ = ValueProfile.createEqualityProfile();
                    // Reuses the type profile if getType specialized first, otherwise creates it
                    // here for both messages to share.
                    if (this.rtypeProfile == null) {
                        this.rtypeProfile = ValueProfile.createIdentityProfile();
                    }
                    state = state | 0b10 /* add-state_0 containerLibCreateEmptySameType(Object, int, boolean, ValueProfile, ValueProfile) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.containerLibCreateEmptySameType(arg1, arg2, containerLibCreateEmptySameTypeNode__fillWithNAProfile_, rtypeProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMaterialized(Object arg00) {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RList receiver_ = (RList) arg00;
                int state = state_;
                // Bit 0b100 marks isMaterialized.
                if ((state & 0b100) != 0 /* is-state_0 containerLibIsMaterialized(Object, VectorDataLibrary) */) {
                    return receiver_.containerLibIsMaterialized(this.containerLibIsMaterializedNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibIsMaterializedNode_AndSpecialize(receiver_);
                }
            }

            private boolean containerLibIsMaterializedNode_AndSpecialize(RAbstractContainer receiver_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // The dispatched library caches up to RAbstractContainer.getDataLibCacheSize()
                    // receiver shapes; insert adopts it as a child of this node, which a
                    // node-based library needs before it can execute.
                    this.containerLibIsMaterializedNode__dataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state = state | 0b100 /* add-state_0 containerLibIsMaterialized(Object, VectorDataLibrary) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.containerLibIsMaterialized(containerLibIsMaterializedNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public int getLength(Object arg00) {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RList receiver_ = (RList) arg00;
                int state = state_;
                // Bit 0b1000 marks getLength, value 8.
                if ((state & 0b1000) != 0 /* is-state_0 containerLibGetLength(Object, VectorDataLibrary) */) {
                    return receiver_.containerLibGetLength(this.containerLibGetLengthNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibGetLengthNode_AndSpecialize(receiver_);
                }
            }

            private int containerLibGetLengthNode_AndSpecialize(RAbstractContainer receiver_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // A separate data library from the one isMaterialized uses, so the two
                    // messages profile independently.
                    this.containerLibGetLengthNode__dataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state = state | 0b1000 /* add-state_0 containerLibGetLength(Object, VectorDataLibrary) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.containerLibGetLength(containerLibGetLengthNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isComplete(Object arg00) {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RList receiver_ = (RList) arg00;
                int state = state_;
                // Bit 0b10000 marks isComplete, value 16.
                if ((state & 0b10000) != 0 /* is-state_0 containerLibIsComplete(Object, VectorDataLibrary) */) {
                    return receiver_.containerLibIsComplete(this.containerLibIsCompleteNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibIsCompleteNode_AndSpecialize(receiver_);
                }
            }

            private boolean containerLibIsCompleteNode_AndSpecialize(RAbstractContainer receiver_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Again a dedicated dispatched data library, adopted as a child node before
                    // the bit is published.
                    this.containerLibIsCompleteNode__dataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state = state | 0b10000 /* add-state_0 containerLibIsComplete(Object, VectorDataLibrary) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.containerLibIsComplete(containerLibIsCompleteNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public RAbstractContainer cachedMaterialize(Object arg00) {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RList receiver_ = (RList) arg00;
                // Stateless: passes this cached library so the receiver's materialization can
                // reach this node's other specialized messages, and no state bit is involved.
                AbstractContainerLibrary arg0_ = this;
                return receiver_.containerLibCachedMaterialize(arg0_);
            }

            @Override
            public RAbstractContainer materialize(Object arg00) {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RList receiver_ = (RList) arg00;
                int state = state_;
                // Bit 0b100000 marks materialize, value 32.
                if ((state & 0b100000) != 0 /* is-state_0 containerLibMaterialize(Object, VectorDataLibrary) */) {
                    return receiver_.containerLibMaterialize(this.containerLibMaterializeNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibMaterializeNode_AndSpecialize(receiver_);
                }
            }

            /**
             * Declared to return RList, a narrower type than the RAbstractContainer the public
             * message returns, since the receiver here is already an RList.
             */
            private RList containerLibMaterializeNode_AndSpecialize(RList receiver_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // The materialize message's own data library, separate from materializeData's,
                    // which is created later under bit 256.
                    this.containerLibMaterializeNode__dataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state = state | 0b100000 /* add-state_0 containerLibMaterialize(Object, VectorDataLibrary) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.containerLibMaterialize(containerLibMaterializeNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public RAbstractContainer duplicate(Object arg00, boolean arg1) {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RList receiver_ = (RList) arg00;
                int state = state_;
                // Bit 0b1000000 marks duplicate, value 64; the boolean argument goes to the
                // receiver unchanged.
                if ((state & 0b1000000) != 0 /* is-state_0 containerLibDuplicate(Object, boolean, VectorDataLibrary) */) {
                    return receiver_.containerLibDuplicate(arg1, this.containerLibDuplicateNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibDuplicateNode_AndSpecialize(receiver_, arg1);
                }
            }

            private RList containerLibDuplicateNode_AndSpecialize(RList receiver_, boolean arg1) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Dedicated data library for duplicate, created with the same cache bound as
                    // the others.
                    this.containerLibDuplicateNode__dataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state = state | 0b1000000 /* add-state_0 containerLibDuplicate(Object, boolean, VectorDataLibrary) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.containerLibDuplicate(arg1, containerLibDuplicateNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void toNative(Object arg00) {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RList receiver_ = (RList) arg00;
                int state = state_;
                // Bit 0b10000000 marks toNative, value 128.
                if ((state & 0b10000000) != 0 /* is-state_0 containerLibToNative(Object, ConditionProfile) */) {
                    receiver_.containerLibToNative(containerLibToNativeNode__isAllocatedProfile_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    containerLibToNativeNode_AndSpecialize(receiver_);
                }
            }

            private void containerLibToNativeNode_AndSpecialize(RList receiver_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // A binary profile records which outcome of a condition has occurred, letting
                    // compiled code omit a branch never taken.
                    this.containerLibToNativeNode__isAllocatedProfile_ = ConditionProfile.createBinaryProfile();
                    state = state | 0b10000000 /* add-state_0 containerLibToNative(Object, ConditionProfile) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    receiver_.containerLibToNative(containerLibToNativeNode__isAllocatedProfile_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void materializeData(Object arg00) {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RList receiver_ = (RList) arg00;
                int state = state_;
                // Bit 0b100000000 marks materializeData; its value, 256, is the highest bit this
                // class uses.
                if ((state & 0b100000000) != 0 /* is-state_0 materializeData(Object, VectorDataLibrary) */) {
                    receiver_.materializeData(this.materializeDataNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    materializeDataNode_AndSpecialize(receiver_);
                }
            }

            private void materializeDataNode_AndSpecialize(RList receiver_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // This data library is the last helper the container export creates; nine bits
                    // in all are defined for it.
                    this.materializeDataNode__dataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state = state | 0b100000000 /* add-state_0 materializeData(Object, VectorDataLibrary) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    receiver_.materializeData(this.materializeDataNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
        }
    }

    @GeneratedBy(RList.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds the export to InteropLibrary and exactly the RList receiver class, not as a
            // default export.
            super(InteropLibrary.class, RList.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof RList;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RList;
            return new RListGen.InteropLibraryExports.Cached();
        }

        @GeneratedBy(RList.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once per instance when it is constructed; each toDisplayString call asks
             * it for the current RContext.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // An RList receiver must have no dynamic dispatch target; any other object, null
                // included, is rejected.
                assert !(receiver instanceof RList) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RList;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so it is never inserted into a tree and can serve any call site.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            public boolean hasLanguage(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject receiver_ = (RTruffleBaseObject) arg0;
                return receiver_.hasLanguage();
            }

            @CompilerDirectives.TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object arg0) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject receiver_ = (RTruffleBaseObject) arg0;
                return receiver_.getLanguage();
            }

            @CompilerDirectives.TruffleBoundary
            public boolean hasSourceLocation(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject receiver_ = (RTruffleBaseObject) arg0;
                return receiver_.hasSourceLocation();
            }

            @CompilerDirectives.TruffleBoundary
            public SourceSection getSourceLocation(Object arg0) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject receiver_ = (RTruffleBaseObject) arg0;
                return receiver_.getSourceLocation();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object arg0, boolean arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RBaseObject receiver_ = (RBaseObject) arg0;
                // The context is fetched fresh on each call and passed to the receiver along with
                // the boolean flag; the receiver builds the display value.
                return receiver_.toDisplayString(arg1, (RContext) truffleRLanguageContextReference_.get());
            }

            @CompilerDirectives.TruffleBoundary
            public boolean hasMetaObject(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RBaseObject receiver_ = (RBaseObject) arg0;
                return receiver_.hasMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaObject(Object arg0) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RBaseObject receiver_ = (RBaseObject) arg0;
                return receiver_.getMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                // Array-element messages cast to RAbstractVector, the type that declares them.
                RAbstractVector receiver_ = (RAbstractVector) arg0;
                return receiver_.hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector receiver_ = (RAbstractVector) arg0;
                // The size comes back as a long, as interop requires, computed through an uncached
                // data library.
                return receiver_.getArraySize(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object arg0, long arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector receiver_ = (RAbstractVector) arg0;
                // Readability of index arg1 is decided by the receiver; out-of-range indices are
                // not checked here.
                return receiver_.isArrayElementReadable(arg1, VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object arg0, long arg1) throws com.oracle.truffle.api.interop.InvalidArrayIndexException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector receiver_ = (RAbstractVector) arg0;
                // The receiver reads the element with the data library, converts it to a foreign
                // value with R2Foreign, and uses the profile on its invalid-index branch;
                // InvalidArrayIndexException propagates unchanged.
                return receiver_.readArrayElement(arg1, VECTOR_DATA_LIBRARY_.getUncached(), R2Foreign.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object arg0) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                // Member messages cast to RAbstractListBaseVector, the type that declares them.
                RAbstractListBaseVector receiver_ = (RAbstractListBaseVector) arg0;
                return receiver_.hasMembers();
            }

            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object arg0, boolean arg1) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractListBaseVector receiver_ = (RAbstractListBaseVector) arg0;
                // The boolean argument, the interop flag for including internal members, is
                // forwarded unchanged and the receiver builds the member collection.
                return receiver_.getMembers(arg1);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object arg0, String arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractListBaseVector receiver_ = (RAbstractListBaseVector) arg0;
                // Whether name arg1 is readable is answered by the receiver using an uncached data
                // library.
                return receiver_.isMemberReadable(arg1, VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInvocable(Object arg0, String arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractListBaseVector receiver_ = (RAbstractListBaseVector) arg0;
                return receiver_.isMemberInvocable(arg1, VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object arg0, String arg1) throws com.oracle.truffle.api.interop.UnknownIdentifierException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractListBaseVector receiver_ = (RAbstractListBaseVector) arg0;
                // UnknownIdentifierException for a name the list lacks comes from the receiver;
                // the ConditionProfile is the uncached counterpart of the Cached variant's
                // unknownIdentifier profile.
                return receiver_.readMember(arg1, VECTOR_DATA_LIBRARY_.getUncached(), R2Foreign.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object invokeMember(Object arg0, String arg1, Object... arg2) throws com.oracle.truffle.api.interop.UnknownIdentifierException, com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractListBaseVector receiver_ = (RAbstractListBaseVector) arg0;
                // The varargs are forwarded as one array; the uncached explicit call is what the
                // receiver uses to invoke a member that is a function.
                return receiver_.invokeMember(arg1, arg2, VECTOR_DATA_LIBRARY_.getUncached(), ConditionProfile.getUncached(), RFunction.ExplicitCall.getUncached());
            }
        }

        @GeneratedBy(RList.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bits: 1 toDisplayString, 2 getArraySize, 4 isArrayElementReadable, 8
             * readArrayElement, 16 isMemberReadable, 32 isMemberInvocable, 64 readMember, 128
             * invokeMember. For example, reading one element and one member sets 8 and 64, giving
             * 0b1001000, which is 72.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Looked up lazily the first time toDisplayString specializes, then kept; the RContext
             * itself is fetched again on every call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Binary profile shared by readMember and invokeMember; created by whichever of the
             * two specializes first.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile unknownIdentifier;
            @Node.Child private VectorDataLibrary getArraySizeNode__dataLib_;
            @Node.Child private VectorDataLibrary isArrayElementReadableNode__dataLib_;
            @Node.Child private VectorDataLibrary readArrayElementNode__dataLib_;
            /**
             * Converter from R values to foreign values, separate from readMember's own converter.
             */
            @Node.Child private R2Foreign readArrayElementNode__r2Foreign_;
            /**
             * Binary profile readArrayElement hands to the receiver for its invalid-index branch.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile readArrayElementNode__invalidIndex_;
            @Node.Child private VectorDataLibrary isMemberReadableNode__dataLib_;
            @Node.Child private VectorDataLibrary isMemberInvocableNode__dataLib_;
            @Node.Child private VectorDataLibrary readMemberNode__dataLib_;
            @Node.Child private R2Foreign readMemberNode__r2Foreign_;
            @Node.Child private VectorDataLibrary invokeMemberNode__dataLib_;
            /**
             * Explicit function call helper for invokeMember; it is adopted as a child only when
             * the created object is a Node.
             */
            @Node.Child private RFunction.ExplicitCall invokeMemberNode__c_;

            Cached() {
            }

            @Override
            public boolean accepts(Object arg0) {
                assert !(arg0 instanceof RList) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0 instanceof RList;
            }

            /**
             * Stateless message: it checks adoption and delegates, with no bit and no lock.
             */
            public boolean hasLanguage(Object arg00) {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                // assertAdopted checks that this node has a parent chain up to a root, the same
                // precondition the container export checks through getRootNode.
                assert assertAdopted();
                RList receiver_ = (RList) arg00;
                return receiver_.hasLanguage();
            }

            public Class<? extends TruffleLanguage<?>> getLanguage(Object arg00) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RList receiver_ = (RList) arg00;
                return receiver_.getLanguage();
            }

            public boolean hasSourceLocation(Object arg00) {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RList receiver_ = (RList) arg00;
                return receiver_.hasSourceLocation();
            }

            public SourceSection getSourceLocation(Object arg00) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RList receiver_ = (RList) arg00;
                return receiver_.getSourceLocation();
            }

            @Override
            public Object toDisplayString(Object arg00, boolean arg1) {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RList receiver_ = (RList) arg00;
                int state = state_;
                // Bit 0b1 marks toDisplayString; the fast path reuses the saved context reference
                // but still calls get() each time, so the value reflects the current context.
                if ((state & 0b1) != 0) {
                    RContext toDisplayStringNode__ctx__ = (RContext) truffleRLanguageContextReference_.get();
                    return receiver_.toDisplayString(arg1, toDisplayStringNode__ctx__);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return toDisplayStringNode_AndSpecialize(receiver_, arg1);
                }
            }

            private Object toDisplayStringNode_AndSpecialize(RBaseObject receiver_, boolean arg1) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Starts as null and is filled from the context reference below before use.
                    RContext toDisplayStringNode__ctx__ = null;
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // Null on the first specialization of this node; the lookup result is stored
                    // so later calls skip the lookup.
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    toDisplayStringNode__ctx__ = (RContext) truffleRLanguageContextReference__.get();
                    state = state | 0b1;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.toDisplayString(arg1, toDisplayStringNode__ctx__);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Only the toDisplayString bit is consulted. For example, state 0b1000 (only
                // readArrayElement specialized) reports UNINITIALIZED, while 0b1001 reports
                // MONOMORPHIC.
                int state = state_;
                if ((state & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            public boolean hasMetaObject(Object arg00) {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RList receiver_ = (RList) arg00;
                return receiver_.hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object arg00) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RList receiver_ = (RList) arg00;
                return receiver_.getMetaObject();
            }

            @Override
            public boolean hasArrayElements(Object arg00) {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RList receiver_ = (RList) arg00;
                return receiver_.hasArrayElements();
            }

            @Override
            public long getArraySize(Object arg00) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RList receiver_ = (RList) arg00;
                int state = state_;
                // Bit 0b10 marks getArraySize, value 2.
                if ((state & 0b10) != 0 /* is-state_0 getArraySize(Object, VectorDataLibrary) */) {
                    return receiver_.getArraySize(this.getArraySizeNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getArraySizeNode_AndSpecialize(receiver_);
                }
            }

            private long getArraySizeNode_AndSpecialize(RAbstractVector receiver_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Dedicated dispatched data library, cached up to the container cache size and
                    // adopted as a child before the bit is published.
                    this.getArraySizeNode__dataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state = state | 0b10 /* add-state_0 getArraySize(Object, VectorDataLibrary) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.getArraySize(getArraySizeNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isArrayElementReadable(Object arg00, long arg1) {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RList receiver_ = (RList) arg00;
                int state = state_;
                // Bit 0b100 marks isArrayElementReadable; the index is passed through unchanged to
                // the receiver.
                if ((state & 0b100) != 0 /* is-state_0 isArrayElementReadable(Object, long, VectorDataLibrary) */) {
                    return receiver_.isArrayElementReadable(arg1, this.isArrayElementReadableNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isArrayElementReadableNode_AndSpecialize(receiver_, arg1);
                }
            }

            private boolean isArrayElementReadableNode_AndSpecialize(RAbstractVector receiver_, long arg1) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    this.isArrayElementReadableNode__dataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state = state | 0b100 /* add-state_0 isArrayElementReadable(Object, long, VectorDataLibrary) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.isArrayElementReadable(arg1, isArrayElementReadableNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object readArrayElement(Object arg00, long arg1) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.InvalidArrayIndexException {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RList receiver_ = (RList) arg00;
                int state = state_;
                // Bit 0b1000 marks readArrayElement; all three saved helpers are passed together,
                // so each must be stored before the bit is set.
                if ((state & 0b1000) != 0 /* is-state_0 readArrayElement(Object, long, VectorDataLibrary, R2Foreign, ConditionProfile) */) {
                    return receiver_.readArrayElement(arg1, this.readArrayElementNode__dataLib_, this.readArrayElementNode__r2Foreign_, this.readArrayElementNode__invalidIndex_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readArrayElementNode_AndSpecialize(receiver_, arg1);
                }
            }

            private Object readArrayElementNode_AndSpecialize(RAbstractVector receiver_, long arg1) throws InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Creates all three helpers in one pass: a dispatched data library, an adopted
                    // R2Foreign node and a fresh binary profile.
                    this.readArrayElementNode__dataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.readArrayElementNode__r2Foreign_ = super.insert(R2Foreign.create());
                    this.readArrayElementNode__invalidIndex_ = ConditionProfile.createBinaryProfile();
                    state = state | 0b1000 /* add-state_0 readArrayElement(Object, long, VectorDataLibrary, R2Foreign, ConditionProfile) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.readArrayElement(arg1, readArrayElementNode__dataLib_, readArrayElementNode__r2Foreign_, readArrayElementNode__invalidIndex_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean hasMembers(Object arg00) {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RList receiver_ = (RList) arg00;
                // Stateless like the other has-style messages: the receiver alone decides whether
                // the list exposes members.
                return receiver_.hasMembers();
            }

            public Object getMembers(Object arg00, boolean arg1) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RList receiver_ = (RList) arg00;
                // The internal-members flag goes straight to the receiver; no helper or state bit
                // is involved.
                return receiver_.getMembers(arg1);
            }

            @Override
            public boolean isMemberReadable(Object arg00, String arg1) {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RList receiver_ = (RList) arg00;
                int state = state_;
                // Bit 0b10000 marks isMemberReadable, value 16.
                if ((state & 0b10000) != 0 /* is-state_0 isMemberReadable(Object, String, VectorDataLibrary) */) {
                    return receiver_.isMemberReadable(arg1, this.isMemberReadableNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isMemberReadableNode_AndSpecialize(receiver_, arg1);
                }
            }

            private boolean isMemberReadableNode_AndSpecialize(RAbstractListBaseVector receiver_, String arg1) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Own data library for isMemberReadable, separate from those of
                    // isMemberInvocable and readMember.
                    this.isMemberReadableNode__dataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state = state | 0b10000 /* add-state_0 isMemberReadable(Object, String, VectorDataLibrary) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.isMemberReadable(arg1, this.isMemberReadableNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMemberInvocable(Object arg00, String arg1) {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RList receiver_ = (RList) arg00;
                int state = state_;
                // Bit 0b100000 marks isMemberInvocable, value 32.
                if ((state & 0b100000) != 0 /* is-state_0 isMemberInvocable(Object, String, VectorDataLibrary) */) {
                    return receiver_.isMemberInvocable(arg1, this.isMemberInvocableNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isMemberInvocableNode_AndSpecialize(receiver_, arg1);
                }
            }

            private boolean isMemberInvocableNode_AndSpecialize(RAbstractListBaseVector receiver_, String arg1) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Dedicated data library, adopted as a child before the bit is published.
                    this.isMemberInvocableNode__dataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state = state | 0b100000 /* add-state_0 isMemberInvocable(Object, String, VectorDataLibrary) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.isMemberInvocable(arg1, this.isMemberInvocableNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object readMember(Object arg00, String arg1) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.UnknownIdentifierException {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RList receiver_ = (RList) arg00;
                int state = state_;
                // Bit 0b1000000 marks readMember; the shared unknownIdentifier profile is passed
                // along with this message's own data library and converter.
                if ((state & 0b1000000) != 0 /* is-state_0 readMember(Object, String, VectorDataLibrary, R2Foreign, ConditionProfile) */) {
                    return receiver_.readMember(arg1, this.readMemberNode__dataLib_, this.readMemberNode__r2Foreign_, this.unknownIdentifier);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readMemberNode_AndSpecialize(receiver_, arg1);
                }
            }

            private Object readMemberNode_AndSpecialize(RAbstractListBaseVector receiver_, String arg1) throws UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // readMember's own data library and R2Foreign converter, distinct from
                    // readArrayElement's.
                    this.readMemberNode__dataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.readMemberNode__r2Foreign_ = super.insert(R2Foreign.create());
                    // Skipped when invokeMember specialized first, so both messages keep profiling
                    // into one shared profile.
                    if (this.unknownIdentifier == null) {
                        this.unknownIdentifier = ConditionProfile.createBinaryProfile();
                    }
                    state = state | 0b1000000 /* add-state_0 readMember(Object, String, VectorDataLibrary, R2Foreign, ConditionProfile) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.readMember(arg1, readMemberNode__dataLib_, readMemberNode__r2Foreign_, unknownIdentifier);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object invokeMember(Object arg00, String arg1, Object... arg2) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.UnknownIdentifierException, com.oracle.truffle.api.interop.ArityException, com.oracle.truffle.api.interop.UnsupportedTypeException {
                assert accepts(arg00) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RList receiver_ = (RList) arg00;
                int state = state_;
                // Bit 0b10000000 marks invokeMember, value 128; the argument array is forwarded as
                // received, with the shared unknownIdentifier profile.
                if ((state & 0b10000000) != 0 /* is-state_0 invokeMember(Object, String, Object[], VectorDataLibrary, ConditionProfile, RFunction.ExplicitCall) */) {
                    return receiver_.invokeMember(arg1, arg2, this.invokeMemberNode__dataLib_, this.unknownIdentifier, this.invokeMemberNode__c_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return invokeMemberNode_AndSpecialize(receiver_, arg1, arg2);
                }
            }

            private Object invokeMemberNode_AndSpecialize(RAbstractListBaseVector receiver_, String arg1, Object[] arg2) throws UnknownIdentifierException, UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    this.invokeMemberNode__dataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    // Reuses the profile if readMember already created it.
                    if (this.unknownIdentifier == null) {
                        this.unknownIdentifier = ConditionProfile.createBinaryProfile();
                    }
                    // Inserted as a child only when the created object is a Node; the field is set
                    // in both cases so the fast path always has it.
                    RFunction.ExplicitCall invokeMemberNode__c___ = RFunction.ExplicitCall.create();
                    if (invokeMemberNode__c___ instanceof Node) {
                        super.insert((Node) invokeMemberNode__c___);
                    }
                    this.invokeMemberNode__c_ = invokeMemberNode__c___;
                    state = state | 0b10000000 /* add-state_0 invokeMember(Object, String, Object[], VectorDataLibrary, ConditionProfile, RFunction.ExplicitCall) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.invokeMember(arg1, arg2, invokeMemberNode__dataLib_, unknownIdentifier, invokeMemberNode__c_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
        }
    }
}
