/*
 * Connects RDoubleVector to two Truffle libraries, the interop protocol and
 * AbstractContainerLibrary, by registering one export for each when the class is initialized. Each
 * export returns a cached node for use inside node trees, or an uncached instance for slow calls.
 * Both only cast the receiver and forward to a method on the vector, passing the profiles and
 * nested libraries that method takes. A cached node starts empty. The first call of a message
 * takes the node's lock, creates that message's helpers, sets one bit in a volatile state word and
 * then forwards; later calls test the bit and forward at once. Some helpers are shared between
 * messages, and a null check keeps the first one created.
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
 * Holder class that is never instantiated; its static initializer and nested export classes are
 * all it provides.
 */
@GeneratedBy(RDoubleVector.class)
final class RDoubleVectorGen {

    /**
     * Resolved once at class initialization and used only inside the accepts assertions, to
     * confirm that an RDoubleVector receiver does not also name a dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Source of every VectorDataLibrary handed to the vector's methods. Cached nodes create
     * dispatched instances from it on first use; uncached paths take its uncached instance on
     * every call.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);
    /**
     * Source of the nested interop library passed to the fitsIn and as conversion methods. Cached
     * nodes create it with a dispatch limit of 1; uncached paths use getUncached.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Registers both exports with the library system at class initialization, so that lookups
        // of InteropLibrary or AbstractContainerLibrary for an RDoubleVector receiver resolve to
        // the classes below.
        LibraryExport.register(RDoubleVector.class,
                new LibraryExport[]{new InteropLibraryExports(), new AbstractContainerLibraryExports()});
    }

    /**
     * Private so that the class can only be initialized for its static block, never instantiated.
     */
    private RDoubleVectorGen() {}

    /**
     * AbstractContainerLibrary export bound to RDoubleVector. Each request yields a new Cached
     * node or a new Uncached instance, and neither holds the receiver itself.
     */
    @GeneratedBy(RDoubleVector.class)
    private static final class AbstractContainerLibraryExports extends LibraryExport<AbstractContainerLibrary> {

        /**
         * The false flag registers this as an ordinary export for the named receiver class, not as
         * a default export.
         */
        private AbstractContainerLibraryExports() {
            super(AbstractContainerLibrary.class, RDoubleVector.class, false);
        }

        /**
         * The assertion checks only the receiver's class. The returned Uncached instance has no
         * fields, so any RDoubleVector can be passed to it later.
         */
        @Override
        protected AbstractContainerLibrary createUncached(Object delegate){
            assert delegate instanceof RDoubleVector;
            AbstractContainerLibrary lib = new Uncached();
            return lib;
        }

        /**
         * Each call yields a fresh node with state 0. Its message methods assert a root node, so
         * it must be adopted into a tree before it is executed.
         */
        @Override
        protected AbstractContainerLibrary createCached(Object delegate) {
            assert delegate instanceof RDoubleVector;
            return new Cached();
        }

        /**
         * Per-site node that specializes each message lazily. Bits of state_0_ run from 0b1 for
         * getType to 0b100000000 for materializeData, nine in all, and each bit guards the helper
         * fields of one message. Helpers are CompilationFinal fields or child nodes, so compiled
         * code can treat them as constants once their bit is set.
         */
        @GeneratedBy(RDoubleVector.class)
        private static final class Cached extends AbstractContainerLibrary {

            @Override
            public boolean accepts(Object delegate) {
                // Assertion only: an RDoubleVector must not also report a dynamic dispatch target,
                // because this export is bound to the class itself.
                assert !(delegate instanceof RDoubleVector) || ((DynamicDispatchLibrary)DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(delegate) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Plain instanceof test, so a receiver is accepted for any object that is an
                // RDoubleVector, including instances of subclasses.
                return delegate instanceof RDoubleVector;
            }

            /**
             * Fast path when bit 0b1 is set: forwards with the identity ValueProfile that this
             * node keeps for the vector's type lookup. Otherwise it falls to the specializing
             * path.
             */
            @Override
            public RType getType(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RDoubleVector vector = (RDoubleVector) $receiver;
                // The volatile word is read once into a local, so the bit test and the branch
                // taken agree even if another thread specializes meanwhile.
                int state = state_0_;
                if ((state & 0b1) != 0 /* is-active rtypeProfile */) {
                    return vector.containerLibGetType(this.rtypeProfile);
                } else {
                    // Invalidates compiled code that was built while this bit was clear, so it is
                    // recompiled with the new state; the specialization then runs in the
                    // interpreter.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibGetTypeAndSpecialize(vector);
                }
            }

            /**
             * Specializes under the node's lock: creates the profile only if it is absent,
             * publishes bit 0b1, releases the lock, and forwards outside it.
             */
            private RType containerLibGetTypeAndSpecialize(RAbstractContainer vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // Read again under the lock, so bits that another thread set after the fast-path
                // read are kept when the new bit is OR-ed in.
                int state = state_0_;
                try {
                    // The field is shared with createEmptySameType. The null check keeps a profile
                    // that was already created there instead of replacing it, so both messages
                    // feed one profile.
                    if (this.rtypeProfile == null) {
                        this.rtypeProfile = ValueProfile.createIdentityProfile();
                    }
                    // Written only after the profile field, and the field is volatile, so a
                    // fast-path reader that sees bit 0b1 also sees a non-null profile. From a
                    // fresh node, state becomes 0b1, decimal 1.
                    this.state_0_ = state = state | 0b1 /* add-active rtypeProfile */;
                    // The lock is released before the forward, so the vector call runs outside the
                    // locked region. Clearing hasLock stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return vector.containerLibGetType(this.rtypeProfile);
                } finally {
                    // hasLock is still true only if an exception was thrown before the explicit
                    // unlock, so the lock is released exactly once on every path.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Only bit 0b1 decides the answer. For example, state 0b1001 reports MONOMORPHIC and
             * state 0b1000 reports UNINITIALIZED.
             */
            @Override
            public NodeCost getCost() {
                int state = state_0_;
                if ((state & 0b1) == 0 /* is-not-active rtypeProfile */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Fast path at bit 0b10 (decimal 2) passes the equality profile for fillWithNA and the
             * shared rtypeProfile. One bit guards both, because specialization fills rtypeProfile
             * before it sets 0b10.
             */
            @Override
            public RAbstractVector createEmptySameType(Object $receiver, int length, boolean fillWithNA) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RDoubleVector vector = (RDoubleVector) $receiver;
                int state = state_0_;
                // Only bit 0b10 is tested here; the read of rtypeProfile relies on the order of
                // writes in the specializer below.
                if ((state & 0b10) != 0 /* is-active createEmptyFillWithNAProfile */) {
                    return vector.containerLibCreateEmptySameType(length, fillWithNA, this.createEmptyFillWithNAProfile, this.rtypeProfile);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibCreateEmptySameTypeAndSpecialize(vector, length, fillWithNA);
                }
            }

            /**
             * Specializer for createEmptySameType: creates its equality profile, makes sure the
             * shared type profile exists, sets 0b10, unlocks and forwards the original length and
             * fillWithNA.
             */
            private RAbstractVector containerLibCreateEmptySameTypeAndSpecialize(RAbstractContainer vector, int length, boolean fillWithNA) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    // Assigned without a null check, since no other message reads this field; a
                    // second specialization after a race simply installs a fresh profile.
                    this.createEmptyFillWithNAProfile = ValueProfile.createEqualityProfile();
                    // Reuses a type profile that getType already created; a new one is made only
                    // if neither message has specialized yet.
                    if (this.rtypeProfile == null) {
                        this.rtypeProfile = ValueProfile.createIdentityProfile();
                    }
                    // On a node whose getType has already specialized, state goes from 0b1 to
                    // 0b11, decimal 3.
                    this.state_0_ = state = state | 0b10 /* add-active createEmptyFillWithNAProfile */;
                    lock.unlock();
                    hasLock = false;
                    return vector.containerLibCreateEmptySameType(length, fillWithNA, this.createEmptyFillWithNAProfile, this.rtypeProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 0b100 (decimal 4) guards a dispatched data library child, which the vector
             * receives to answer the question.
             */
            @Override
            public boolean isMaterialized(Object vector) {
                assert accepts(vector) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RDoubleVector v = (RDoubleVector) vector;
                int state = state_0_;
                if ((state & 0b100) != 0 /* is-active isMaterializedDataLib */) {
                    return v.containerLibIsMaterialized(this.isMaterializedDataLib);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isMaterializedAndSpecialize(v);
                }
            }

            /**
             * Creates a dispatched VectorDataLibrary bounded by
             * RAbstractContainer.getDataLibCacheSize() and adopts it, then sets bit 0b100 and
             * forwards.
             */
            private boolean isMaterializedAndSpecialize(RAbstractContainer v) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    // insert adopts the new library as a child of this node, as its Node.Child
                    // field requires. No other message reads this child, so its dispatch cache
                    // fills only from isMaterialized receivers.
                    this.isMaterializedDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.state_0_ = state = state | 0b100 /* add-active isMaterializedDataLib */;
                    lock.unlock();
                    hasLock = false;
                    return v.containerLibIsMaterialized(this.isMaterializedDataLib);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same pattern as isMaterialized, but with its own data library child under bit 0b1000
             * (decimal 8). Because each message keeps its own child, the dispatch caches fill
             * independently.
             */
            @Override
            public int getLength(Object vector) {
                assert accepts(vector) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RDoubleVector v = (RDoubleVector) vector;
                int state = state_0_;
                if ((state & 0b1000) != 0 /* is-active getLengthDataLib */) {
                    return v.containerLibGetLength(this.getLengthDataLib);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getLengthAndSpecialize(v);
                }
            }

            /**
             * Specializer for getLength. On a node where getType ran first, state becomes 0b1 |
             * 0b1000 = 0b1001, decimal 9.
             */
            private int getLengthAndSpecialize(RAbstractContainer v) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    this.getLengthDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.state_0_ = state = state | 0b1000 /* add-active getLengthDataLib */;
                    lock.unlock();
                    hasLock = false;
                    return v.containerLibGetLength(this.getLengthDataLib);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Completeness check forwarded to the vector through a separate data library child
             * under bit 0b10000 (decimal 16).
             */
            @Override
            public boolean isComplete(Object vector) {
                assert accepts(vector) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RDoubleVector v = (RDoubleVector) vector;
                int state = state_0_;
                if ((state & 0b10000) != 0 /* is-active isCompleteDataLib */) {
                    return v.containerLibIsComplete(this.isCompleteDataLib);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isCompleteAndSpecialize(v);
                }
            }

            /**
             * Creates and adopts isCompleteDataLib, then sets 0b10000. Any bits already present
             * are preserved because state was re-read under the lock.
             */
            private boolean isCompleteAndSpecialize(RAbstractContainer v) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    this.isCompleteDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.state_0_ = state = state | 0b10000 /* add-active isCompleteDataLib */;
                    lock.unlock();
                    hasLock = false;
                    return v.containerLibIsComplete(this.isCompleteDataLib);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Needs no state bit. It passes this node itself to the vector as the library to use,
             * so any message the vector calls back on it specializes through that message's own
             * bit.
             */
            @Override
            public RAbstractContainer cachedMaterialize(Object vector) {
                assert accepts(vector) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RDoubleVector v = (RDoubleVector) vector;
                // allLibs is simply this node; no new child is created or inserted for this
                // message.
                AbstractContainerLibrary allLibs = this;
                return v.containerLibCachedMaterialize(allLibs);
            }

            /**
             * Bit 0b100000 (decimal 32) guards the data library child used when the vector
             * materializes itself.
             */
            @Override
            public RAbstractContainer materialize(Object vector) {
                assert accepts(vector) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RDoubleVector v = (RDoubleVector) vector;
                int state = state_0_;
                if ((state & 0b100000) != 0 /* is-active materializeDataLib */) {
                    return v.containerLibMaterialize(this.materializeDataLib);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return materializeAndSpecialize(v);
                }
            }

            /**
             * Specializer for materialize: creates and adopts materializeDataLib, sets 0b100000,
             * unlocks, then forwards and returns whatever container the vector produces.
             */
            private RDoubleVector materializeAndSpecialize(RDoubleVector v) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    this.materializeDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.state_0_ = state = state | 0b100000 /* add-active materializeDataLib */;
                    lock.unlock();
                    hasLock = false;
                    return v.containerLibMaterialize(this.materializeDataLib);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * deep is forwarded unchanged and plays no part in specialization, so deep and shallow
             * copies share one data library child under bit 0b1000000 (decimal 64).
             */
            @Override
            public RAbstractContainer duplicate(Object vector, boolean deep) {
                assert accepts(vector) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RDoubleVector v = (RDoubleVector) vector;
                int state = state_0_;
                if ((state & 0b1000000) != 0 /* is-active duplicateDataLib */) {
                    return v.containerLibDuplicate(deep, this.duplicateDataLib);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return duplicateAndSpecialize(v, deep);
                }
            }

            /**
             * Specializer for duplicate; the deep flag passes through to the vector call made
             * after the lock is released.
             */
            private RDoubleVector duplicateAndSpecialize(RDoubleVector v, boolean deep) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    this.duplicateDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.state_0_ = state = state | 0b1000000 /* add-active duplicateDataLib */;
                    lock.unlock();
                    hasLock = false;
                    return v.containerLibDuplicate(deep, this.duplicateDataLib);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 0b10000000 (decimal 128) covers two helpers, the binary condition profile and
             * the data library, which are always created together.
             */
            @Override
            public void toNative(Object vector) {
                assert accepts(vector) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RDoubleVector v = (RDoubleVector) vector;
                int state = state_0_;
                if ((state & 0b10000000) != 0 /* is-active toNativeDataLib */) {
                    // Void message: the fast path returns right after forwarding both helpers.
                    v.containerLibToNative(this.toNativeAlreadyNativeProfile, this.toNativeDataLib);
                    return;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    toNativeAndSpecialize(v);
                }
            }

            /**
             * Creates the condition profile, then the data library child, and sets the bit last,
             * so a reader that sees 0b10000000 finds both fields filled.
             */
            private void toNativeAndSpecialize(RDoubleVector v) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    // A binary ConditionProfile is a plain CompilationFinal field, not a node, so
                    // unlike the library it is not passed through insert.
                    this.toNativeAlreadyNativeProfile = ConditionProfile.createBinaryProfile();
                    this.toNativeDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.state_0_ = state = state | 0b10000000 /* add-active toNativeDataLib */;
                    lock.unlock();
                    hasLock = false;
                    v.containerLibToNative(this.toNativeAlreadyNativeProfile, this.toNativeDataLib);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Forwards to the vector's own materializeData with a data library child under bit
             * 0b100000000 (decimal 256), the highest of this node's nine bits.
             */
            @Override
            public void materializeData(Object vector) {
                assert accepts(vector) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RDoubleVector v = (RDoubleVector) vector;
                int state = state_0_;
                if ((state & 0b100000000) != 0 /* is-active materializeDataDataLib */) {
                    v.materializeData(this.materializeDataDataLib);
                    return;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    materializeDataAndSpecialize(v);
                }
            }

            /**
             * Specializer for materializeData: creates and adopts materializeDataDataLib,
             * publishes 0b100000000, then makes the void call outside the lock.
             */
            private void materializeDataAndSpecialize(RDoubleVector v) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    this.materializeDataDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.state_0_ = state = state | 0b100000000 /* add-active materializeDataDataLib */;
                    lock.unlock();
                    hasLock = false;
                    v.materializeData(this.materializeDataDataLib);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * One bit per specialized message. It is written only while the lock is held and read
             * without the lock on fast paths. Volatile, so a reader that sees a bit also sees the
             * helper fields written before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_0_;

            /**
             * Identity ValueProfile shared by getType and createEmptySameType; whichever message
             * specializes first creates it.
             */
            @CompilerDirectives.CompilationFinal private ValueProfile rtypeProfile;

            /**
             * Equality profile read only by createEmptySameType, for its fillWithNA argument.
             */
            @CompilerDirectives.CompilationFinal private ValueProfile createEmptyFillWithNAProfile;

            /**
             * Child library for isMaterialized. It is filled before bit 0b100 is set and is never
             * cleared afterwards.
             */
            @Node.Child private VectorDataLibrary isMaterializedDataLib;

            /**
             * Child library for getLength, guarded by bit 0b1000.
             */
            @Node.Child private VectorDataLibrary getLengthDataLib;

            /**
             * Child library for isComplete, guarded by bit 0b10000.
             */
            @Node.Child private VectorDataLibrary isCompleteDataLib;

            /**
             * Child library for materialize, guarded by bit 0b100000.
             */
            @Node.Child private VectorDataLibrary materializeDataLib;

            /**
             * Child library for duplicate, shared by deep and shallow calls, guarded by bit
             * 0b1000000.
             */
            @Node.Child private VectorDataLibrary duplicateDataLib;

            /**
             * Created in the same locked block as toNativeDataLib, and guarded by the same bit
             * 0b10000000.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile toNativeAlreadyNativeProfile;
            @Node.Child private VectorDataLibrary toNativeDataLib;

            /**
             * Child library for materializeData, guarded by bit 0b100000000.
             */
            @Node.Child private VectorDataLibrary materializeDataDataLib;

        }

        /**
         * Stateless slow path. Every message runs behind a TruffleBoundary and forwards with
         * uncached profiles and libraries, so it needs no state word and no lock.
         */
        @GeneratedBy(RDoubleVector.class)
        private static final class Uncached extends AbstractContainerLibrary {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object delegate) {
                assert !(delegate instanceof RDoubleVector) || ((DynamicDispatchLibrary)DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(delegate) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return delegate instanceof RDoubleVector;
            }

            /**
             * Not adoptable, so this instance is never inserted into a tree as a child node.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Reported as MEGAMORPHIC because it serves any accepted receiver without caching
             * anything.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RType getType(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer vector = (RAbstractContainer) $receiver;
                // Passes the uncached ValueProfile, so the type is read without profiling.
                return vector.containerLibGetType(ValueProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractVector createEmptySameType(Object $receiver, int length, boolean fillWithNA) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer vector = (RAbstractContainer) $receiver;
                // The uncached ValueProfile fills both the fillWithNA slot and the type slot that
                // the cached node keeps separate.
                return vector.containerLibCreateEmptySameType(length, fillWithNA, ValueProfile.getUncached(), ValueProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMaterialized(Object vector) {
                assert accepts(vector) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer v = (RAbstractContainer) vector;
                // Uses the uncached VectorDataLibrary on each call, in place of the cached node's
                // dispatched child.
                return v.containerLibIsMaterialized(VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int getLength(Object vector) {
                assert accepts(vector) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer v = (RAbstractContainer) vector;
                return v.containerLibGetLength(VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isComplete(Object vector) {
                assert accepts(vector) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer v = (RAbstractContainer) vector;
                return v.containerLibIsComplete(VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer cachedMaterialize(Object vector) {
                assert accepts(vector) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer v = (RAbstractContainer) vector;
                // Passes this uncached library as the library to use, so any call-backs from the
                // vector stay on the uncached path as well.
                return v.containerLibCachedMaterialize(this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer materialize(Object vector) {
                assert accepts(vector) : "Invalid library usage. Library does not accept given receiver.";
                RDoubleVector v = (RDoubleVector) vector;
                // Casts to RDoubleVector rather than the abstract container type, matching the
                // receiver type the cached materialize uses.
                return v.containerLibMaterialize(VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer duplicate(Object vector, boolean deep) {
                assert accepts(vector) : "Invalid library usage. Library does not accept given receiver.";
                RDoubleVector v = (RDoubleVector) vector;
                return v.containerLibDuplicate(deep, VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object vector) {
                assert accepts(vector) : "Invalid library usage. Library does not accept given receiver.";
                RDoubleVector v = (RDoubleVector) vector;
                // Uncached condition profile and data library stand in for the pair that the
                // cached node creates under one bit.
                v.containerLibToNative(ConditionProfile.getUncached(), VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void materializeData(Object vector) {
                assert accepts(vector) : "Invalid library usage. Library does not accept given receiver.";
                RDoubleVector v = (RDoubleVector) vector;
                v.materializeData(VECTOR_DATA_LIBRARY.getUncached());
            }

        }
    }

    /**
     * InteropLibrary export bound to RDoubleVector. Like the container export, it hands out a new
     * cached node or a new uncached instance on each request.
     */
    @GeneratedBy(RDoubleVector.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Same registration flags as the container export: bound to RDoubleVector and not a
         * default export.
         */
        private InteropLibraryExports() {
            super(InteropLibrary.class, RDoubleVector.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object delegate){
            assert delegate instanceof RDoubleVector;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object delegate) {
            assert delegate instanceof RDoubleVector;
            return new Cached();
        }

        /**
         * Cached interop node with eighteen state bits: 0b1 for the context reference used by
         * toDisplayString, then one bit per message from getArraySize (0b10) to asDouble
         * (0b100000000000000000, decimal 131072). Messages about language, source location, meta
         * object and hasArrayElements have no helpers and forward directly without touching state.
         */
        @GeneratedBy(RDoubleVector.class)
        private static final class Cached extends InteropLibrary {

            @Override
            public boolean accepts(Object delegate) {
                // Assertion only: rejects an RDoubleVector that also reports a dynamic dispatch
                // target, since this export is tied to the class itself.
                assert !(delegate instanceof RDoubleVector) || ((DynamicDispatchLibrary)DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(delegate) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return delegate instanceof RDoubleVector;
            }

            /**
             * No helper or state bit needed; forwards directly to the vector.
             */
            @Override
            public boolean hasLanguage(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Runs only with assertions enabled, to check that this cached node was adopted
                // before use.
                assert assertAdopted();
                return ((RDoubleVector)$receiver).hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RDoubleVector)$receiver).getLanguage();
            }

            @Override
            public boolean hasSourceLocation(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RDoubleVector)$receiver).hasSourceLocation();
            }

            @Override
            public SourceSection getSourceLocation(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RDoubleVector)$receiver).getSourceLocation();
            }

            /**
             * Bit 0b1 guards the cached context reference. The context is fetched with get() on
             * every call, so the node holds only the reference, never an RContext.
             */
            @Override
            public Object toDisplayString(Object $receiver, boolean allowSideEffects) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RDoubleVector vector = (RDoubleVector) $receiver;
                int state = state_0_;
                if ((state & 0b1) != 0 /* is-active truffleRLanguageContextReference */) {
                    TruffleLanguage.ContextReference<RContext> contextReference = this.truffleRLanguageContextReference;
                    // Read on each fast-path call rather than cached, so the string is built
                    // against the context current at the time of the call.
                    RContext ctx = contextReference.get();
                    return vector.toDisplayString(allowSideEffects, ctx);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return toDisplayStringAndSpecialize(vector, allowSideEffects);
                }
            }

            /**
             * Specializer for toDisplayString: looks up the context reference once, stores it in a
             * CompilationFinal field, reads the current context while locked, then unlocks and
             * forwards.
             */
            private Object toDisplayStringAndSpecialize(RBaseObject vector, boolean allowSideEffects) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    // Initialized to null only so that it is assigned before use; it is always
                    // overwritten by get() before the forward.
                    RContext ctx = null;
                    TruffleLanguage.ContextReference<RContext> contextReference = this.truffleRLanguageContextReference;
                    // A reference left by an earlier specialization is reused; only a null field
                    // triggers the lookup through TruffleRLanguage.
                    if (contextReference == null) {
                        this.truffleRLanguageContextReference = contextReference = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctx = contextReference.get();
                    // Set after the reference field is written, so the fast path never reads a
                    // null reference. From a fresh node, state becomes 1.
                    this.state_0_ = state = state | 0b1 /* add-active truffleRLanguageContextReference */;
                    lock.unlock();
                    hasLock = false;
                    return vector.toDisplayString(allowSideEffects, ctx);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Only bit 0b1, set by toDisplayString, decides the answer. A node that has
             * specialized only getArraySize has state 0b10 and still reports UNINITIALIZED.
             */
            @Override
            public NodeCost getCost() {
                int state = state_0_;
                if ((state & 0b1) == 0 /* is-not-active truffleRLanguageContextReference */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Direct forward with no helper, like the other meta object and language queries.
             */
            @Override
            public boolean hasMetaObject(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RDoubleVector)$receiver).hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RDoubleVector)$receiver).getMetaObject();
            }

            @Override
            public boolean hasArrayElements(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RDoubleVector)$receiver).hasArrayElements();
            }

            /**
             * Bit 0b10 (decimal 2) guards a data library child; the vector returns its size as a
             * long using that library.
             */
            @Override
            public long getArraySize(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RDoubleVector vector = (RDoubleVector) $receiver;
                int state = state_0_;
                if ((state & 0b10) != 0 /* is-active getArraySizeDataLib */) {
                    return vector.getArraySize(this.getArraySizeDataLib);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getArraySizeAndSpecialize(vector);
                }
            }

            /**
             * Specializer for getArraySize: creates and adopts getArraySizeDataLib, sets 0b10,
             * unlocks and forwards.
             */
            private long getArraySizeAndSpecialize(RAbstractVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    this.getArraySizeDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.state_0_ = state = state | 0b10 /* add-active getArraySizeDataLib */;
                    lock.unlock();
                    hasLock = false;
                    return vector.getArraySize(this.getArraySizeDataLib);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 0b100 (decimal 4). The index is passed through exactly as given; this node does
             * no range check of its own.
             */
            @Override
            public boolean isArrayElementReadable(Object $receiver, long index) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RDoubleVector vector = (RDoubleVector) $receiver;
                int state = state_0_;
                if ((state & 0b100) != 0 /* is-active isArrayElementReadableDataLib */) {
                    return vector.isArrayElementReadable(index, this.isArrayElementReadableDataLib);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isArrayElementReadableAndSpecialize(vector, index);
                }
            }

            /**
             * Specializer for isArrayElementReadable; the index is carried through the locked
             * block to the final call.
             */
            private boolean isArrayElementReadableAndSpecialize(RAbstractVector vector, long index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    this.isArrayElementReadableDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.state_0_ = state = state | 0b100 /* add-active isArrayElementReadableDataLib */;
                    lock.unlock();
                    hasLock = false;
                    return vector.isArrayElementReadable(index, this.isArrayElementReadableDataLib);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 0b1000 (decimal 8) guards three helpers together: the data library, the
             * R2Foreign child and the condition profile for the invalid-index branch.
             */
            @Override
            public Object readArrayElement(Object $receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RDoubleVector vector = (RDoubleVector) $receiver;
                int state = state_0_;
                if ((state & 0b1000) != 0 /* is-active readArrayElementDataLib */) {
                    // Either exception can come out of the vector's readArrayElement; this node
                    // only forwards.
                    return vector.readArrayElement(index, this.readArrayElementDataLib, this.readArrayElementR2Foreign, this.readArrayElementInvalidIndex);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readArrayElementAndSpecialize(vector, index);
                }
            }

            /**
             * All three helpers are written before the bit, so a fast-path reader never sees only
             * part of the set.
             */
            private Object readArrayElementAndSpecialize(RAbstractVector vector, long index) throws InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    this.readArrayElementDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    // R2Foreign is a node and is adopted with insert; the condition profile on the
                    // next line is a plain field.
                    this.readArrayElementR2Foreign = this.insert(R2Foreign.create());
                    this.readArrayElementInvalidIndex = ConditionProfile.createBinaryProfile();
                    this.state_0_ = state = state | 0b1000 /* add-active readArrayElementDataLib */;
                    lock.unlock();
                    hasLock = false;
                    return vector.readArrayElement(index, this.readArrayElementDataLib, this.readArrayElementR2Foreign, this.readArrayElementInvalidIndex);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 0b10000 (decimal 16) guards a data library child and a binary profile that are
             * passed to the vector together.
             */
            @Override
            public boolean isNull(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RDoubleVector vector = (RDoubleVector) $receiver;
                int state = state_0_;
                if ((state & 0b10000) != 0 /* is-active isNullDataLib */) {
                    return vector.isNull(this.isNullDataLib, this.isNullIsScalar);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isNullAndSpecialize(vector);
                }
            }

            /**
             * Specializer for isNull; both helpers are created before 0b10000 is published.
             */
            private boolean isNullAndSpecialize(RAbstractNumericVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    this.isNullDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.isNullIsScalar = ConditionProfile.createBinaryProfile();
                    this.state_0_ = state = state | 0b10000 /* add-active isNullDataLib */;
                    lock.unlock();
                    hasLock = false;
                    return vector.isNull(this.isNullDataLib, this.isNullIsScalar);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 0b100000 (decimal 32) guards a single data library child for the number test.
             */
            @Override
            public boolean isNumber(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RDoubleVector vector = (RDoubleVector) $receiver;
                int state = state_0_;
                if ((state & 0b100000) != 0 /* is-active isNumberDataLib */) {
                    return vector.isNumber(this.isNumberDataLib);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isNumberAndSpecialize(vector);
                }
            }

            /**
             * Specializer for isNumber: creates and adopts isNumberDataLib, sets 0b100000 and
             * forwards.
             */
            private boolean isNumberAndSpecialize(RAbstractNumericVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    this.isNumberDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.state_0_ = state = state | 0b100000 /* add-active isNumberDataLib */;
                    lock.unlock();
                    hasLock = false;
                    return vector.isNumber(this.isNumberDataLib);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 0b1000000 (decimal 64). Besides its data library, this message gets a nested
             * interop library with a dispatch limit of 1, and both are passed to the vector.
             */
            @Override
            public boolean fitsInByte(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RDoubleVector vector = (RDoubleVector) $receiver;
                int state = state_0_;
                if ((state & 0b1000000) != 0 /* is-active fitsInByteDataLib */) {
                    return vector.fitsInByte(this.fitsInByteDataLib, this.fitsInByteValueInterop);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return fitsInByteAndSpecialize(vector);
                }
            }

            /**
             * Specializer for fitsInByte; both children are adopted before the bit is set.
             */
            private boolean fitsInByteAndSpecialize(RAbstractNumericVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    this.fitsInByteDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    // A dispatch limit of 1 lets the nested library specialize for one receiver
                    // class. Other classes are then handled through the library's generic path.
                    this.fitsInByteValueInterop = this.insert(INTEROP_LIBRARY.createDispatched(1));
                    this.state_0_ = state = state | 0b1000000 /* add-active fitsInByteDataLib */;
                    lock.unlock();
                    hasLock = false;
                    return vector.fitsInByte(this.fitsInByteDataLib, this.fitsInByteValueInterop);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 0b10000000 (decimal 128). Besides the data and interop children, it passes the
             * isNumber condition profile that all six as conversions share.
             */
            @Override
            public byte asByte(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RDoubleVector vector = (RDoubleVector) $receiver;
                int state = state_0_;
                if ((state & 0b10000000) != 0 /* is-active asByteDataLib */) {
                    // Reads isNumber without its own bit, relying on the specializer to fill it
                    // before 0b10000000 is set.
                    return vector.asByte(this.asByteDataLib, this.asByteValueInterop, this.isNumber);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asByteAndSpecialize(vector);
                }
            }

            /**
             * Specializer for asByte: creates its two children, makes sure the shared isNumber
             * profile exists, then sets 0b10000000.
             */
            private byte asByteAndSpecialize(RAbstractNumericVector vector) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    this.asByteDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.asByteValueInterop = this.insert(INTEROP_LIBRARY.createDispatched(1));
                    // The shared profile is created only once, by whichever as message specializes
                    // first, and later ones keep it so that all six feed one profile.
                    if (this.isNumber == null) {
                        this.isNumber = ConditionProfile.createBinaryProfile();
                    }
                    this.state_0_ = state = state | 0b10000000 /* add-active asByteDataLib */;
                    lock.unlock();
                    hasLock = false;
                    return vector.asByte(this.asByteDataLib, this.asByteValueInterop, this.isNumber);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 0b100000000 (decimal 256), with its own data library and nested interop library
             * children.
             */
            @Override
            public boolean fitsInShort(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RDoubleVector vector = (RDoubleVector) $receiver;
                int state = state_0_;
                if ((state & 0b100000000) != 0 /* is-active fitsInShortDataLib */) {
                    return vector.fitsInShort(this.fitsInShortDataLib, this.fitsInShortValueInterop);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return fitsInShortAndSpecialize(vector);
                }
            }

            /**
             * Specializer for fitsInShort; same two-child pattern as fitsInByte.
             */
            private boolean fitsInShortAndSpecialize(RAbstractNumericVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    this.fitsInShortDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.fitsInShortValueInterop = this.insert(INTEROP_LIBRARY.createDispatched(1));
                    this.state_0_ = state = state | 0b100000000 /* add-active fitsInShortDataLib */;
                    lock.unlock();
                    hasLock = false;
                    return vector.fitsInShort(this.fitsInShortDataLib, this.fitsInShortValueInterop);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 0b1000000000 (decimal 512). It passes the shared isNumber profile along with its
             * own two children.
             */
            @Override
            public short asShort(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RDoubleVector vector = (RDoubleVector) $receiver;
                int state = state_0_;
                if ((state & 0b1000000000) != 0 /* is-active asShortDataLib */) {
                    return vector.asShort(this.asShortDataLib, this.asShortValueInterop, this.isNumber);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asShortAndSpecialize(vector);
                }
            }

            /**
             * Specializer for asShort: creates its own children and reuses isNumber if another
             * conversion already created it.
             */
            private short asShortAndSpecialize(RAbstractNumericVector vector) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    this.asShortDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.asShortValueInterop = this.insert(INTEROP_LIBRARY.createDispatched(1));
                    if (this.isNumber == null) {
                        this.isNumber = ConditionProfile.createBinaryProfile();
                    }
                    this.state_0_ = state = state | 0b1000000000 /* add-active asShortDataLib */;
                    lock.unlock();
                    hasLock = false;
                    return vector.asShort(this.asShortDataLib, this.asShortValueInterop, this.isNumber);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 0b10000000000 (decimal 1024), with separate data and interop children for the
             * int range test.
             */
            @Override
            public boolean fitsInInt(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RDoubleVector vector = (RDoubleVector) $receiver;
                int state = state_0_;
                if ((state & 0b10000000000) != 0 /* is-active fitsInIntDataLib */) {
                    return vector.fitsInInt(this.fitsInIntDataLib, this.fitsInIntValueInterop);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return fitsInIntAndSpecialize(vector);
                }
            }

            /**
             * Specializer for fitsInInt; both children are adopted before the bit is published.
             */
            private boolean fitsInIntAndSpecialize(RAbstractNumericVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    this.fitsInIntDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.fitsInIntValueInterop = this.insert(INTEROP_LIBRARY.createDispatched(1));
                    this.state_0_ = state = state | 0b10000000000 /* add-active fitsInIntDataLib */;
                    lock.unlock();
                    hasLock = false;
                    return vector.fitsInInt(this.fitsInIntDataLib, this.fitsInIntValueInterop);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 0b100000000000 (decimal 2048). It forwards with the shared isNumber profile.
             */
            @Override
            public int asInt(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RDoubleVector vector = (RDoubleVector) $receiver;
                int state = state_0_;
                if ((state & 0b100000000000) != 0 /* is-active asIntDataLib */) {
                    return vector.asInt(this.asIntDataLib, this.asIntValueInterop, this.isNumber);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asIntAndSpecialize(vector);
                }
            }

            /**
             * Specializer for asInt; the null check on isNumber keeps a profile made by any
             * earlier conversion.
             */
            private int asIntAndSpecialize(RAbstractNumericVector vector) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    this.asIntDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.asIntValueInterop = this.insert(INTEROP_LIBRARY.createDispatched(1));
                    if (this.isNumber == null) {
                        this.isNumber = ConditionProfile.createBinaryProfile();
                    }
                    this.state_0_ = state = state | 0b100000000000 /* add-active asIntDataLib */;
                    lock.unlock();
                    hasLock = false;
                    return vector.asInt(this.asIntDataLib, this.asIntValueInterop, this.isNumber);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 0b1000000000000 (decimal 4096), with its own pair of children.
             */
            @Override
            public boolean fitsInLong(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RDoubleVector vector = (RDoubleVector) $receiver;
                int state = state_0_;
                if ((state & 0b1000000000000) != 0 /* is-active fitsInLongDataLib */) {
                    return vector.fitsInLong(this.fitsInLongDataLib, this.fitsInLongValueInterop);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return fitsInLongAndSpecialize(vector);
                }
            }

            /**
             * Specializer for fitsInLong; it follows the same order of writes, children first and
             * bit last.
             */
            private boolean fitsInLongAndSpecialize(RAbstractNumericVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    this.fitsInLongDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.fitsInLongValueInterop = this.insert(INTEROP_LIBRARY.createDispatched(1));
                    this.state_0_ = state = state | 0b1000000000000 /* add-active fitsInLongDataLib */;
                    lock.unlock();
                    hasLock = false;
                    return vector.fitsInLong(this.fitsInLongDataLib, this.fitsInLongValueInterop);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 0b10000000000000 (decimal 8192). It forwards with the shared isNumber profile.
             */
            @Override
            public long asLong(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RDoubleVector vector = (RDoubleVector) $receiver;
                int state = state_0_;
                if ((state & 0b10000000000000) != 0 /* is-active asLongDataLib */) {
                    return vector.asLong(this.asLongDataLib, this.asLongValueInterop, this.isNumber);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asLongAndSpecialize(vector);
                }
            }

            /**
             * Specializer for asLong; it creates its own children and shares isNumber.
             */
            private long asLongAndSpecialize(RAbstractNumericVector vector) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    this.asLongDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.asLongValueInterop = this.insert(INTEROP_LIBRARY.createDispatched(1));
                    if (this.isNumber == null) {
                        this.isNumber = ConditionProfile.createBinaryProfile();
                    }
                    this.state_0_ = state = state | 0b10000000000000 /* add-active asLongDataLib */;
                    lock.unlock();
                    hasLock = false;
                    return vector.asLong(this.asLongDataLib, this.asLongValueInterop, this.isNumber);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 0b100000000000000 (decimal 16384), with separate data and interop children.
             */
            @Override
            public boolean fitsInFloat(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RDoubleVector vector = (RDoubleVector) $receiver;
                int state = state_0_;
                if ((state & 0b100000000000000) != 0 /* is-active fitsInFloatDataLib */) {
                    return vector.fitsInFloat(this.fitsInFloatDataLib, this.fitsInFloatValueInterop);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return fitsInFloatAndSpecialize(vector);
                }
            }

            /**
             * Specializer for fitsInFloat; children first, then the bit.
             */
            private boolean fitsInFloatAndSpecialize(RAbstractNumericVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    this.fitsInFloatDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.fitsInFloatValueInterop = this.insert(INTEROP_LIBRARY.createDispatched(1));
                    this.state_0_ = state = state | 0b100000000000000 /* add-active fitsInFloatDataLib */;
                    lock.unlock();
                    hasLock = false;
                    return vector.fitsInFloat(this.fitsInFloatDataLib, this.fitsInFloatValueInterop);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 0b1000000000000000 (decimal 32768). It forwards with the shared isNumber
             * profile.
             */
            @Override
            public float asFloat(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RDoubleVector vector = (RDoubleVector) $receiver;
                int state = state_0_;
                if ((state & 0b1000000000000000) != 0 /* is-active asFloatDataLib */) {
                    return vector.asFloat(this.asFloatDataLib, this.asFloatValueInterop, this.isNumber);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asFloatAndSpecialize(vector);
                }
            }

            /**
             * Specializer for asFloat; isNumber is created here only if no other conversion has
             * created it.
             */
            private float asFloatAndSpecialize(RAbstractNumericVector vector) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    this.asFloatDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.asFloatValueInterop = this.insert(INTEROP_LIBRARY.createDispatched(1));
                    if (this.isNumber == null) {
                        this.isNumber = ConditionProfile.createBinaryProfile();
                    }
                    this.state_0_ = state = state | 0b1000000000000000 /* add-active asFloatDataLib */;
                    lock.unlock();
                    hasLock = false;
                    return vector.asFloat(this.asFloatDataLib, this.asFloatValueInterop, this.isNumber);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 0b10000000000000000 (decimal 65536), with its own data and interop children.
             */
            @Override
            public boolean fitsInDouble(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RDoubleVector vector = (RDoubleVector) $receiver;
                int state = state_0_;
                if ((state & 0b10000000000000000) != 0 /* is-active fitsInDoubleDataLib */) {
                    return vector.fitsInDouble(this.fitsInDoubleDataLib, this.fitsInDoubleValueInterop);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return fitsInDoubleAndSpecialize(vector);
                }
            }

            /**
             * Specializer for fitsInDouble; both children are adopted before the bit is set.
             */
            private boolean fitsInDoubleAndSpecialize(RAbstractNumericVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    this.fitsInDoubleDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.fitsInDoubleValueInterop = this.insert(INTEROP_LIBRARY.createDispatched(1));
                    this.state_0_ = state = state | 0b10000000000000000 /* add-active fitsInDoubleDataLib */;
                    lock.unlock();
                    hasLock = false;
                    return vector.fitsInDouble(this.fitsInDoubleDataLib, this.fitsInDoubleValueInterop);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 0b100000000000000000 (decimal 131072), the highest of the eighteen, well inside
             * the int state word. It forwards with the shared isNumber profile.
             */
            @Override
            public double asDouble(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RDoubleVector vector = (RDoubleVector) $receiver;
                int state = state_0_;
                if ((state & 0b100000000000000000) != 0 /* is-active asDoubleDataLib */) {
                    return vector.asDouble(this.asDoubleDataLib, this.asDoubleValueInterop, this.isNumber);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asDoubleAndSpecialize(vector);
                }
            }

            /**
             * Specializer for asDouble; the last message that can create the shared isNumber
             * profile.
             */
            private double asDoubleAndSpecialize(RAbstractNumericVector vector) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_0_;
                try {
                    this.asDoubleDataLib = this.insert(VECTOR_DATA_LIBRARY.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.asDoubleValueInterop = this.insert(INTEROP_LIBRARY.createDispatched(1));
                    if (this.isNumber == null) {
                        this.isNumber = ConditionProfile.createBinaryProfile();
                    }
                    this.state_0_ = state = state | 0b100000000000000000 /* add-active asDoubleDataLib */;
                    lock.unlock();
                    hasLock = false;
                    return vector.asDouble(this.asDoubleDataLib, this.asDoubleValueInterop, this.isNumber);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Eighteen specialization bits, written only under the lock. Volatile so that fast
             * paths that see a bit also see the helpers written before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_0_;

            /**
             * Each data library child below belongs to one message and is filled before that
             * message's bit is set.
             */
            @Node.Child private VectorDataLibrary getArraySizeDataLib;

            @Node.Child private VectorDataLibrary isArrayElementReadableDataLib;

            @Node.Child private VectorDataLibrary readArrayElementDataLib;

            /**
             * R2Foreign child used only by readArrayElement, adopted under bit 0b1000.
             */
            @Node.Child private R2Foreign readArrayElementR2Foreign;

            /**
             * Profile for the invalid-index branch of readArrayElement, created under the same bit
             * as its data library.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile readArrayElementInvalidIndex;

            @Node.Child private VectorDataLibrary isNullDataLib;

            /**
             * Binary profile passed to isNull, created together with isNullDataLib.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile isNullIsScalar;

            @Node.Child private VectorDataLibrary isNumberDataLib;

            @Node.Child private VectorDataLibrary fitsInByteDataLib;

            /**
             * Each of these nested interop children is created with a dispatch limit of 1 and
             * belongs to one fitsIn or as message.
             */
            @Node.Child private InteropLibrary fitsInByteValueInterop;

            @Node.Child private VectorDataLibrary asByteDataLib;

            @Node.Child private InteropLibrary asByteValueInterop;

            /**
             * Shared by asByte, asShort, asInt, asLong, asFloat and asDouble. Each relies on its
             * own bit, which is set only after this field is filled.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile isNumber;

            @Node.Child private VectorDataLibrary fitsInShortDataLib;

            @Node.Child private InteropLibrary fitsInShortValueInterop;

            @Node.Child private VectorDataLibrary asShortDataLib;

            @Node.Child private InteropLibrary asShortValueInterop;

            @Node.Child private VectorDataLibrary fitsInIntDataLib;

            @Node.Child private InteropLibrary fitsInIntValueInterop;

            @Node.Child private VectorDataLibrary asIntDataLib;

            @Node.Child private InteropLibrary asIntValueInterop;

            @Node.Child private VectorDataLibrary fitsInLongDataLib;

            @Node.Child private InteropLibrary fitsInLongValueInterop;

            @Node.Child private VectorDataLibrary asLongDataLib;

            @Node.Child private InteropLibrary asLongValueInterop;

            @Node.Child private VectorDataLibrary fitsInFloatDataLib;

            @Node.Child private InteropLibrary fitsInFloatValueInterop;

            @Node.Child private VectorDataLibrary asFloatDataLib;

            @Node.Child private InteropLibrary asFloatValueInterop;

            @Node.Child private VectorDataLibrary fitsInDoubleDataLib;

            @Node.Child private InteropLibrary fitsInDoubleValueInterop;

            @Node.Child private VectorDataLibrary asDoubleDataLib;

            @Node.Child private InteropLibrary asDoubleValueInterop;

            /**
             * Set once by the toDisplayString specializer. It holds the reference, not a context,
             * so a changed current context is still picked up through get().
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;

        }

        /**
         * Stateless slow path for interop. Every message is a TruffleBoundary call that casts to
         * the needed supertype and forwards with uncached helpers.
         */
        @GeneratedBy(RDoubleVector.class)
        private static final class Uncached extends InteropLibrary {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object delegate) {
                assert !(delegate instanceof RDoubleVector) || ((DynamicDispatchLibrary)DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(delegate) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Same class test as the cached node, so cached and uncached paths accept exactly
                // the same receivers.
                return delegate instanceof RDoubleVector;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so it is used directly and never inserted into a tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC, since the same instance serves any accepted receiver without
                // caching.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasLanguage(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Casts to RTruffleBaseObject rather than RDoubleVector; accepts has already
                // restricted the receiver class.
                return ((RTruffleBaseObject)$receiver).hasLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject)$receiver).getLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasSourceLocation(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject)$receiver).hasSourceLocation();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public SourceSection getSourceLocation(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject)$receiver).getSourceLocation();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object $receiver, boolean allowSideEffects) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                RBaseObject vector = (RBaseObject) $receiver;
                // Uses the reference resolved when this instance was built and fetches the current
                // context on every call.
                return vector.toDisplayString(allowSideEffects, truffleRLanguageContextReference.get());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMetaObject(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Casts to RBaseObject, the type on which the meta object queries are reached.
                return ((RBaseObject)$receiver).hasMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaObject(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RBaseObject)$receiver).getMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Casts to RAbstractVector; like the cached node, it needs no helper for this
                // query.
                return ((RAbstractVector)$receiver).hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector vector = (RAbstractVector) $receiver;
                // Uses the uncached VectorDataLibrary in place of the cached node's
                // getArraySizeDataLib.
                return vector.getArraySize(VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object $receiver, long index) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector vector = (RAbstractVector) $receiver;
                return vector.isArrayElementReadable(index, VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object $receiver, long index) throws InvalidArrayIndexException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector vector = (RAbstractVector) $receiver;
                // Fills all three helper slots with uncached instances, matching the three that
                // the cached node creates under bit 0b1000.
                return vector.readArrayElement(index, VECTOR_DATA_LIBRARY.getUncached(), R2Foreign.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNull(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector vector = (RAbstractNumericVector) $receiver;
                // Uncached data library and condition profile stand in for the pair the cached
                // isNull keeps.
                return vector.isNull(VECTOR_DATA_LIBRARY.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNumber(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector vector = (RAbstractNumericVector) $receiver;
                return vector.isNumber(VECTOR_DATA_LIBRARY.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInByte(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector vector = (RAbstractNumericVector) $receiver;
                // The uncached interop library replaces the dispatched child with limit 1 that the
                // cached node uses.
                return vector.fitsInByte(VECTOR_DATA_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte asByte(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector vector = (RAbstractNumericVector) $receiver;
                // The uncached ConditionProfile takes the place of the shared isNumber profile, so
                // no branch statistics are kept on this path.
                return vector.asByte(VECTOR_DATA_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInShort(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector vector = (RAbstractNumericVector) $receiver;
                return vector.fitsInShort(VECTOR_DATA_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public short asShort(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector vector = (RAbstractNumericVector) $receiver;
                return vector.asShort(VECTOR_DATA_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInInt(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector vector = (RAbstractNumericVector) $receiver;
                return vector.fitsInInt(VECTOR_DATA_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int asInt(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector vector = (RAbstractNumericVector) $receiver;
                return vector.asInt(VECTOR_DATA_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInLong(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector vector = (RAbstractNumericVector) $receiver;
                return vector.fitsInLong(VECTOR_DATA_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asLong(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector vector = (RAbstractNumericVector) $receiver;
                return vector.asLong(VECTOR_DATA_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInFloat(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector vector = (RAbstractNumericVector) $receiver;
                return vector.fitsInFloat(VECTOR_DATA_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public float asFloat(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector vector = (RAbstractNumericVector) $receiver;
                return vector.asFloat(VECTOR_DATA_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInDouble(Object $receiver) {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector vector = (RAbstractNumericVector) $receiver;
                return vector.fitsInDouble(VECTOR_DATA_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public double asDouble(Object $receiver) throws UnsupportedMessageException {
                assert accepts($receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector vector = (RAbstractNumericVector) $receiver;
                return vector.asDouble(VECTOR_DATA_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(), ConditionProfile.getUncached());
            }

            /**
             * Resolved in the field initializer, so each Uncached instance looks the reference up
             * once when it is built, and createUncached builds a new instance per call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = lookupContextReference(TruffleRLanguage.class);

        }
    }
}
