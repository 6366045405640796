/*
 * Registers RComplexVector's implementations of two Truffle libraries, AbstractContainerLibrary
 * and InteropLibrary, so that library messages sent to a complex vector reach the vector's own
 * containerLib*, interop and member methods. Each export supplies an uncached variant and a cached
 * variant. The uncached variant runs every message behind a TruffleBoundary and passes uncached
 * profiles and an uncached VectorDataLibrary on each call. The cached variant is a node that
 * builds its profiles and child data libraries the first time each message runs, and records which
 * messages are ready in the bit set state_. A clear bit sends execution to the interpreter and
 * into a matching _AndSpecialize method, which builds the helpers under the node lock, sets the
 * bit, and then makes the call; later calls use the stored helpers directly.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.api.source.SourceSection;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.interop.R2Foreign;

import java.util.concurrent.locks.Lock;

/**
 * Holder for the shared library factories and the two export classes. The private constructor
 * prevents instances, and the registration happens in the static initializer when the class is
 * loaded.
 */
@GeneratedBy(RComplexVector.class)
final class RComplexVectorGen {

    /**
     * Used only inside the accepts assertions, to check that a complex vector receiver reports no
     * dynamic dispatch target (dispatch returns null), because these exports are bound statically
     * to the receiver class.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Supplies VectorDataLibrary instances in two forms. The uncached variants call getUncached()
     * on every message. The cached nodes call createDispatched with
     * RAbstractContainer.getDataLibCacheSize() as the limit, so each child library caches up to
     * that many receiver kinds.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    static {
        // Registering both exports against RComplexVector lets a library lookup for InteropLibrary
        // or AbstractContainerLibrary on a complex vector resolve to the classes below. The array
        // order does not tie any message to the other export.
        LibraryExport.register(RComplexVector.class, new LibraryExport<?>[]{new InteropLibraryExports(), new AbstractContainerLibraryExports()});
    }

    private RComplexVectorGen() {
    }

    /**
     * AbstractContainerLibrary export for RComplexVector. createUncached and createCached are the
     * two entry points the library system uses to obtain an implementation for a given receiver.
     */
    @GeneratedBy(RComplexVector.class)
    private static final class AbstractContainerLibraryExports extends LibraryExport<AbstractContainerLibrary> {

        private AbstractContainerLibraryExports() {
            // The receiver class passed here is RComplexVector, and the false flag registers this
            // as an ordinary export rather than a default export.
            super(AbstractContainerLibrary.class, RComplexVector.class, false);
        }

        /**
         * Builds a new Uncached instance on each request. The receiver is checked only by the
         * assertion, so a wrong receiver goes unnoticed when assertions are disabled.
         */
        @Override
        protected AbstractContainerLibrary createUncached(Object receiver) {
            assert receiver instanceof RComplexVector;
            AbstractContainerLibrary uncached = new Uncached();
            return uncached;
        }

        /**
         * Each request yields a fresh Cached node whose state_ starts at zero, so every message on
         * it begins uninitialized and specializes on its first use.
         */
        @Override
        protected AbstractContainerLibrary createCached(Object receiver) {
            assert receiver instanceof RComplexVector;
            return new Cached();
        }

        /**
         * Stateless implementation. Every message fetches its profiles and data library through
         * getUncached() at call time, so one instance can serve any RComplexVector receiver
         * without storing anything per receiver.
         */
        @GeneratedBy(RComplexVector.class)
        private static final class Uncached extends AbstractContainerLibrary {

            Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                // The assertion holds whenever the receiver is not a complex vector, or when it is
                // one and dynamic dispatch finds no target. Acceptance itself is a plain
                // instanceof test, so subclasses of RComplexVector are accepted too.
                assert !(receiver instanceof RComplexVector) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RComplexVector;
            }

            /**
             * Returning false keeps this instance out of any node tree; it is used as a shared
             * object, not adopted as a child.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it never specializes: every call takes the
                // generic path through uncached helpers.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public RType getType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer vector = (RAbstractContainer) receiver;
                // An uncached ValueProfile records no values, so the type is computed unprofiled
                // on each call. The cached variant passes its identity profile rtypeProfile
                // instead.
                return ((RAbstractContainer) vector).containerLibGetType(ValueProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public RAbstractVector createEmptySameType(Object receiver, int size, boolean fillWithNA) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer vector = (RAbstractContainer) receiver;
                // Both profile arguments are uncached here. In Cached, the second slot receives
                // the same rtypeProfile that getType uses, so the two messages share one type
                // profile.
                return ((RAbstractContainer) vector).containerLibCreateEmptySameType(size, fillWithNA, ValueProfile.getUncached(), ValueProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isMaterialized(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer vector = (RAbstractContainer) receiver;
                // An uncached VectorDataLibrary can handle any data representation the vector
                // holds, at the cost of dispatching on every call.
                return ((RAbstractContainer) vector).containerLibIsMaterialized(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public int getLength(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer vector = (RAbstractContainer) receiver;
                return ((RAbstractContainer) vector).containerLibGetLength(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isComplete(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer vector = (RAbstractContainer) receiver;
                return ((RAbstractContainer) vector).containerLibIsComplete(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public RAbstractContainer cachedMaterialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer vector = (RAbstractContainer) receiver;
                // The library passes itself in, so any container messages that
                // containerLibCachedMaterialize sends back go through this same uncached instance
                // rather than a newly looked-up one.
                return ((RAbstractContainer) vector).containerLibCachedMaterialize(this);
            }

            @TruffleBoundary
            @Override
            public RAbstractContainer materialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RComplexVector vector = (RComplexVector) receiver;
                // This message, toNative and materializeData cast to RComplexVector, while the
                // earlier ones cast to RAbstractContainer. The accepts check guarantees that
                // either cast succeeds.
                return vector.containerLibMaterialize(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public RAbstractContainer duplicate(Object receiver, boolean deep) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // duplicate takes only the deep flag and no profile or library, so neither variant
                // keeps any state for it.
                return ((RAbstractContainer) receiver).containerLibDuplicate(deep);
            }

            @TruffleBoundary
            @Override
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RComplexVector vector = (RComplexVector) receiver;
                // The uncached ConditionProfile passed as the first argument is the uncached
                // counterpart of the Cached node's alreadyNativeProfile.
                vector.containerLibToNative(ConditionProfile.getUncached(), VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public void materializeData(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RComplexVector vector = (RComplexVector) receiver;
                vector.materializeData(VECTOR_DATA_LIBRARY_.getUncached());
            }
        }

        /**
         * Node-based implementation. Bits 0b1 through 0b10000000 of state_ mark, in order,
         * getType, createEmptySameType, isMaterialized, getLength, isComplete, materialize,
         * toNative and materializeData as specialized. cachedMaterialize and duplicate have no bit
         * because they need no helpers.
         */
        @GeneratedBy(RComplexVector.class)
        private static final class Cached extends AbstractContainerLibrary {

            /**
             * Being CompilationFinal, state_ is treated as a constant in compiled code. It changes
             * only after transferToInterpreterAndInvalidate has discarded that code. It is
             * volatile so that a thread reading without the lock sees bits written under the lock
             * by another thread.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Identity profile shared by getType and createEmptySameType. Whichever of the two
             * specializes first creates it, and the other reuses the existing instance.
             */
            @CompilationFinal private ValueProfile rtypeProfile;
            /**
             * Equality profile passed as the first ValueProfile argument of
             * containerLibCreateEmptySameType. It is assigned afresh each time that message
             * specializes.
             */
            @CompilationFinal private ValueProfile containerLibCreateEmptySameTypeNode__fillWithNAProfile_;
            /**
             * Each data-library field belongs to exactly one message and is installed with insert,
             * so the dispatched library becomes an adopted child of this node. Messages therefore
             * do not share each other's receiver caches.
             */
            @Child private VectorDataLibrary containerLibIsMaterializedNode__dataLib_;
            @Child private VectorDataLibrary containerLibGetLengthNode__dataLib_;
            @Child private VectorDataLibrary containerLibIsCompleteNode__dataLib_;
            @Child private VectorDataLibrary containerLibMaterializeNode__dataLib_;
            /**
             * Binary ConditionProfile handed to containerLibToNative together with its own child
             * data library.
             */
            @CompilationFinal private ConditionProfile containerLibToNativeNode__alreadyNativeProfile_;
            @Child private VectorDataLibrary containerLibToNativeNode__dataLib_;
            @Child private VectorDataLibrary materializeDataNode__dataLib_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RComplexVector) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RComplexVector;
            }

            @Override
            public RType getType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The cached node has to sit under a RootNode before use, which this assertion
                // checks when assertions are enabled.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RComplexVector vector = (RComplexVector) receiver;
                int state = state_;
                // Fast path. Once bit 0b1 is set, rtypeProfile is non-null and is used directly.
                // Otherwise the call deoptimizes, invalidates compiled code so that the new state
                // is compiled in later, and specializes.
                if ((state & 0b1) != 0 /* is-active containerLibGetType(ValueProfile) */) {
                    return vector.containerLibGetType(rtypeProfile);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibGetTypeNode_AndSpecialize(vector);
                }
            }

            /**
             * Specialization sequence shared by every _AndSpecialize method: take the lock, read
             * state_ again, build the missing helpers, publish the new bit, release the lock, and
             * only then call into the vector. Example: after createEmptySameType has run, state_
             * is 0b10 and rtypeProfile already exists, so only the bit changes and state_ becomes
             * 0b11.
             */
            private RType containerLibGetTypeNode_AndSpecialize(RAbstractContainer vector) {
                Lock lock = getLock();
                // hasLock tracks whether the finally block still has to unlock. It becomes false
                // once the explicit unlock has run, so the lock is released exactly once whether
                // the code returns normally or throws.
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // The null check keeps a profile that createEmptySameType's specialization may
                    // already have created, so both messages keep sharing one instance.
                    if (rtypeProfile == null) {
                        rtypeProfile = ValueProfile.createIdentityProfile();
                    }
                    // The bit is written before the lock is released, so a thread that later takes
                    // the lock, or reads the volatile field, sees the profile assignment that came
                    // before it.
                    this.state_ = state |= 0b1 /* add-active containerLibGetType(ValueProfile) */;
                    // The lock is released before the vector method runs, so code inside
                    // containerLibGetType never executes while holding this node's lock.
                    lock.unlock();
                    hasLock = false;
                    return vector.containerLibGetType(rtypeProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Only the getType bit affects the reported cost. Example: with state_ at 0b100 (only
             * isMaterialized specialized) this returns UNINITIALIZED; any state with bit 0b1 set
             * returns MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b1) == 0b0 /* is-not-active containerLibGetType(ValueProfile) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public RAbstractVector createEmptySameType(Object receiver, int size, boolean fillWithNA) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RComplexVector vector = (RComplexVector) receiver;
                int state = state_;
                // Bit 0b10 guarantees that both the equality profile and rtypeProfile are set, so
                // the fast path can pass the fields without null checks.
                if ((state & 0b10) != 0 /* is-active containerLibCreateEmptySameType(int, boolean, ValueProfile, ValueProfile) */) {
                    return vector.containerLibCreateEmptySameType(size, fillWithNA, containerLibCreateEmptySameTypeNode__fillWithNAProfile_, rtypeProfile);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibCreateEmptySameTypeNode_AndSpecialize(vector, size, fillWithNA);
                }
            }

            private RAbstractVector containerLibCreateEmptySameTypeNode_AndSpecialize(RAbstractContainer vector, int size, boolean fillWithNA) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // Unlike rtypeProfile, the equality profile is created unconditionally,
                    // because no other message uses it.
                    containerLibCreateEmptySameTypeNode__fillWithNAProfile_ = ValueProfile.createEqualityProfile();
                    if (rtypeProfile == null) {
                        rtypeProfile = ValueProfile.createIdentityProfile();
                    }
                    this.state_ = state |= 0b10 /* add-active containerLibCreateEmptySameType(int, boolean, ValueProfile, ValueProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return vector.containerLibCreateEmptySameType(size, fillWithNA, containerLibCreateEmptySameTypeNode__fillWithNAProfile_, rtypeProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMaterialized(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RComplexVector vector = (RComplexVector) receiver;
                int state = state_;
                // Bit 0b100 means containerLibIsMaterializedNode__dataLib_ has been inserted.
                // Before that the field is null and must not be passed on.
                if ((state & 0b100) != 0 /* is-active containerLibIsMaterialized(VectorDataLibrary) */) {
                    return vector.containerLibIsMaterialized(containerLibIsMaterializedNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibIsMaterializedNode_AndSpecialize(vector);
                }
            }

            private boolean containerLibIsMaterializedNode_AndSpecialize(RAbstractContainer vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // insert adopts the dispatched library into this node's tree before it is
                    // stored. The field is written under the lock and published through the state_
                    // write on the next line.
                    containerLibIsMaterializedNode__dataLib_ = super.insert((VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize())));
                    this.state_ = state |= 0b100 /* add-active containerLibIsMaterialized(VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return vector.containerLibIsMaterialized(containerLibIsMaterializedNode__dataLib_);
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
                RComplexVector vector = (RComplexVector) receiver;
                int state = state_;
                // Bit 0b1000 guards getLength's own data library; a library built for
                // isMaterialized is not reused here.
                if ((state & 0b1000) != 0 /* is-active containerLibGetLength(VectorDataLibrary) */) {
                    return vector.containerLibGetLength(containerLibGetLengthNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibGetLengthNode_AndSpecialize(vector);
                }
            }

            private int containerLibGetLengthNode_AndSpecialize(RAbstractContainer vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // A new dispatched library with the same cache limit, kept separate from the
                    // other messages' libraries.
                    containerLibGetLengthNode__dataLib_ = super.insert((VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize())));
                    this.state_ = state |= 0b1000 /* add-active containerLibGetLength(VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return vector.containerLibGetLength(containerLibGetLengthNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isComplete(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RComplexVector vector = (RComplexVector) receiver;
                int state = state_;
                // Bit 0b10000 guards isComplete.
                if ((state & 0b10000) != 0 /* is-active containerLibIsComplete(VectorDataLibrary) */) {
                    return vector.containerLibIsComplete(containerLibIsCompleteNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibIsCompleteNode_AndSpecialize(vector);
                }
            }

            private boolean containerLibIsCompleteNode_AndSpecialize(RAbstractContainer vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // Same pattern as getLength: adopt a dispatched data library, then set the
                    // isComplete bit.
                    containerLibIsCompleteNode__dataLib_ = super.insert((VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize())));
                    this.state_ = state |= 0b10000 /* add-active containerLibIsComplete(VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return vector.containerLibIsComplete(containerLibIsCompleteNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * This message reads no state_ bit and builds no helper, so it never deoptimizes on
             * its own.
             */
            @Override
            public RAbstractContainer cachedMaterialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RComplexVector vector = (RComplexVector) receiver;
                // The node passes itself, so container messages the vector sends back during
                // cached materialization specialize through this same node's bits and fields.
                AbstractContainerLibrary containerLibCachedMaterializeNode__containerLibrary__ = this;
                return vector.containerLibCachedMaterialize(containerLibCachedMaterializeNode__containerLibrary__);
            }

            @Override
            public RAbstractContainer materialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RComplexVector vector = (RComplexVector) receiver;
                int state = state_;
                // Bit 0b100000 guards materialize.
                if ((state & 0b100000) != 0 /* is-active containerLibMaterialize(VectorDataLibrary) */) {
                    return vector.containerLibMaterialize(containerLibMaterializeNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibMaterializeNode_AndSpecialize(vector);
                }
            }

            /**
             * The helper is declared with RComplexVector for both parameter and result, matching
             * the concrete receiver type that materialize casts to.
             */
            private RComplexVector containerLibMaterializeNode_AndSpecialize(RComplexVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    containerLibMaterializeNode__dataLib_ = super.insert((VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize())));
                    this.state_ = state |= 0b100000 /* add-active containerLibMaterialize(VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return vector.containerLibMaterialize(containerLibMaterializeNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public RAbstractContainer duplicate(Object receiver, boolean deep) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // Pass-through with no specialization state. The deep flag is forwarded unchanged.
                return ((RComplexVector) receiver).containerLibDuplicate(deep);
            }

            @Override
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RComplexVector vector = (RComplexVector) receiver;
                int state = state_;
                // Bit 0b1000000 guards toNative, which needs both a condition profile and its own
                // data library. Both branches return nothing after delegating.
                if ((state & 0b1000000) != 0 /* is-active containerLibToNative(ConditionProfile, VectorDataLibrary) */) {
                    vector.containerLibToNative(containerLibToNativeNode__alreadyNativeProfile_, containerLibToNativeNode__dataLib_);
                    return;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    containerLibToNativeNode_AndSpecialize(vector);
                    return;
                }
            }

            private void containerLibToNativeNode_AndSpecialize(RComplexVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // The condition profile and the data library are both assigned before the bit
                    // is set, so the fast path never sees one of them without the other.
                    containerLibToNativeNode__alreadyNativeProfile_ = ConditionProfile.createBinaryProfile();
                    containerLibToNativeNode__dataLib_ = super.insert((VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize())));
                    this.state_ = state |= 0b1000000 /* add-active containerLibToNative(ConditionProfile, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    vector.containerLibToNative(containerLibToNativeNode__alreadyNativeProfile_, containerLibToNativeNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void materializeData(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RComplexVector vector = (RComplexVector) receiver;
                int state = state_;
                // Bit 0b10000000 is the highest bit this node uses; all eight stateful messages
                // have their own bit.
                if ((state & 0b10000000) != 0 /* is-active materializeData(VectorDataLibrary) */) {
                    vector.materializeData(materializeDataNode__dataLib_);
                    return;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    materializeDataNode_AndSpecialize(vector);
                    return;
                }
            }

            private void materializeDataNode_AndSpecialize(RComplexVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // Specializing materializeData inserts one more dispatched data library, used
                    // only by this message.
                    materializeDataNode__dataLib_ = super.insert((VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize())));
                    this.state_ = state |= 0b10000000 /* add-active materializeData(VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    vector.materializeData(materializeDataNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
        }
    }

    /**
     * InteropLibrary export, through which the interop protocol sees a complex vector: language,
     * source location, display string, meta object, array elements and members.
     */
    @GeneratedBy(RComplexVector.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // As with the container export, this registers a non-default export bound to
            // RComplexVector.
            super(InteropLibrary.class, RComplexVector.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof RComplexVector;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RComplexVector;
            return new Cached();
        }

        /**
         * Uncached interop implementation. Every message sits behind a TruffleBoundary and passes
         * uncached helpers. The one stored field is the context reference used by toDisplayString.
         */
        @GeneratedBy(RComplexVector.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * The context reference for TruffleRLanguage is looked up once, when the instance is
             * created, and is reused on every toDisplayString call.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RComplexVector) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RComplexVector;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The language, source location and meta object messages need no helpers. They
                // cast to the base type that declares the method and call it directly.
                return ((RTruffleBaseObject) receiver).hasLanguage();
            }

            @TruffleBoundary
            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).getLanguage();
            }

            @TruffleBoundary
            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).hasSourceLocation();
            }

            @TruffleBoundary
            @Override
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).getSourceLocation();
            }

            @TruffleBoundary
            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The reference's get() supplies the RContext at call time, and the cast narrows
                // it to RContext before it is handed to toDisplayString.
                return ((RBaseObject) receiver).toDisplayString(allowSideEffects, ((RContext) truffleRLanguageContextReference_.get()));
            }

            @TruffleBoundary
            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RBaseObject) receiver).hasMetaObject();
            }

            @TruffleBoundary
            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RBaseObject) receiver).getMetaObject();
            }

            @TruffleBoundary
            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // hasArrayElements takes no data library, while getArraySize,
                // isArrayElementReadable and readArrayElement below all need one.
                return ((RAbstractVector) receiver).hasArrayElements();
            }

            @TruffleBoundary
            @Override
            public long getArraySize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector vector = (RAbstractVector) receiver;
                // The array size comes from the vector's getArraySize with an uncached data
                // library. The result is declared long even though the vector's lengths elsewhere
                // in this class are int.
                return ((RAbstractVector) vector).getArraySize(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector vector = (RAbstractVector) receiver;
                // The index is passed on as a long. Any range check happens inside
                // isArrayElementReadable using the data library.
                return ((RAbstractVector) vector).isArrayElementReadable(index, VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public Object readArrayElement(Object receiver, long index) throws InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector vector = (RAbstractVector) receiver;
                // Three helpers are passed: an uncached data library, the uncached R2Foreign, and
                // an uncached ConditionProfile. The Cached variant replaces them with an adopted
                // library, an R2Foreign child node and a binary profile.
                return ((RAbstractVector) vector).readArrayElement(index, VECTOR_DATA_LIBRARY_.getUncached(), R2Foreign.getUncached(), ConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isNull(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RComplexVector vector = (RComplexVector) receiver;
                // isNull takes a data library and a condition profile; the Cached variant's
                // profile for this slot is named isScalar.
                return vector.isNull(VECTOR_DATA_LIBRARY_.getUncached(), ConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RComplexVector vector = (RComplexVector) receiver;
                return vector.hasMembers(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RComplexVector vector = (RComplexVector) receiver;
                // includeInternal is forwarded unchanged. The profile slot corresponds to the
                // noMembers profile that the Cached variant shares among its member messages.
                return vector.getMembers(includeInternal, VECTOR_DATA_LIBRARY_.getUncached(), ConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RComplexVector vector = (RComplexVector) receiver;
                return vector.isMemberReadable(member, VECTOR_DATA_LIBRARY_.getUncached(), ConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public Object readMember(Object receiver, String member) throws UnknownIdentifierException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RComplexVector vector = (RComplexVector) receiver;
                // The two ConditionProfile slots correspond, in the Cached variant, to the shared
                // noMembers profile first and the unknownIdentifier profile second.
                return vector.readMember(member, VECTOR_DATA_LIBRARY_.getUncached(), ConditionProfile.getUncached(), ConditionProfile.getUncached());
            }
        }

        /**
         * Node-based interop implementation. Bits of state_ mark toDisplayString 0b1, getArraySize
         * 0b10, isArrayElementReadable 0b100, readArrayElement 0b1000, isNull 0b10000, hasMembers
         * 0b100000, getMembers 0b1000000, isMemberReadable 0b10000000 and readMember 0b100000000.
         * The remaining messages go straight to the receiver.
         */
        @GeneratedBy(RComplexVector.class)
        private static final class Cached extends InteropLibrary {

            @CompilationFinal private volatile int state_;
            /**
             * Binary profile shared by getMembers, isMemberReadable and readMember. Whichever of
             * them specializes first creates it, and the others reuse it because of the null
             * checks.
             */
            @CompilationFinal private ConditionProfile noMembers;
            /**
             * The TruffleRLanguage context reference, looked up lazily by the toDisplayString
             * specialization. It stays set from then on, so later specializations skip the lookup.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;
            @Child private VectorDataLibrary getArraySizeNode__dataLib_;
            @Child private VectorDataLibrary isArrayElementReadableNode__dataLib_;
            @Child private VectorDataLibrary readArrayElementNode__dataLib_;
            /**
             * R2Foreign helper for readArrayElement. It is created with R2Foreign.create() and
             * adopted with insert, so it becomes a child node of this library.
             */
            @Child private R2Foreign readArrayElementNode__r2Foreign_;
            /**
             * Binary profile passed to readArrayElement as its third helper; its name marks it for
             * the invalid-index case.
             */
            @CompilationFinal private ConditionProfile readArrayElementNode__invalidIndex_;
            @Child private VectorDataLibrary isNullNode__dataLib_;
            /**
             * Profile handed to isNull together with its data library.
             */
            @CompilationFinal private ConditionProfile isNullNode__isScalar_;
            @Child private VectorDataLibrary hasMembersNode__dataLib_;
            @Child private VectorDataLibrary getMembersNode__dataLib_;
            @Child private VectorDataLibrary isMemberReadableNode__dataLib_;
            @Child private VectorDataLibrary readMemberNode__dataLib_;
            /**
             * Second profile of readMember, created each time readMember specializes. It is not
             * shared, unlike noMembers.
             */
            @CompilationFinal private ConditionProfile readMemberNode__unknownIdentifier_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RComplexVector) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RComplexVector;
            }

            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Messages without state still run the adoption check whenever assertions are
                // enabled, like the stateful ones.
                assert assertAdopted();
                return ((RComplexVector) receiver).hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RComplexVector) receiver).getLanguage();
            }

            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RComplexVector) receiver).hasSourceLocation();
            }

            @Override
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RComplexVector) receiver).getSourceLocation();
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RComplexVector vector = (RComplexVector) receiver;
                int state = state_;
                // The fast path stores the context reference, not the context. It calls get() on
                // each invocation, so the RContext current at call time is used.
                if ((state & 0b1) != 0 /* is-active toDisplayString(boolean, RContext) */) {
                    ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    RContext toDisplayStringNode__ctx__ = truffleRLanguageContextReference__.get();
                    return vector.toDisplayString(allowSideEffects, toDisplayStringNode__ctx__);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return toDisplayStringNode_AndSpecialize(vector, allowSideEffects);
                }
            }

            /**
             * The parameter is typed RBaseObject because toDisplayString is called through that
             * type. The context reference is looked up only if no earlier specialization stored
             * it.
             */
            private Object toDisplayStringNode_AndSpecialize(RBaseObject vector, boolean allowSideEffects) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    RContext toDisplayStringNode__ctx__ = null;
                    ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    if (truffleRLanguageContextReference__ == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference((TruffleRLanguage.class));
                    }
                    // The context is fetched while still holding the lock, then passed to the call
                    // after the bit is set and the lock released.
                    toDisplayStringNode__ctx__ = truffleRLanguageContextReference__.get();
                    this.state_ = state |= 0b1 /* add-active toDisplayString(boolean, RContext) */;
                    lock.unlock();
                    hasLock = false;
                    return vector.toDisplayString(allowSideEffects, toDisplayStringNode__ctx__);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost reflects only the toDisplayString bit. Example: state_ at 0b1000 (only
             * readArrayElement specialized) reports UNINITIALIZED; any state with bit 0b1 reports
             * MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b1) == 0b0 /* is-not-active toDisplayString(boolean, RContext) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RComplexVector) receiver).hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RComplexVector) receiver).getMetaObject();
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RComplexVector) receiver).hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RComplexVector vector = (RComplexVector) receiver;
                int state = state_;
                // Bit 0b10 means getArraySize's own data library is in place. The first call
                // deoptimizes and specializes instead.
                if ((state & 0b10) != 0 /* is-active getArraySize(VectorDataLibrary) */) {
                    return vector.getArraySize(getArraySizeNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getArraySizeNode_AndSpecialize(vector);
                }
            }

            private long getArraySizeNode_AndSpecialize(RAbstractVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // A dispatched data library adopted for getArraySize only, with the shared
                    // cache-size limit.
                    getArraySizeNode__dataLib_ = super.insert((VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize())));
                    this.state_ = state |= 0b10 /* add-active getArraySize(VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return vector.getArraySize(getArraySizeNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RComplexVector vector = (RComplexVector) receiver;
                int state = state_;
                // Bit 0b100 guards isArrayElementReadable. The index reaches both branches
                // unchanged.
                if ((state & 0b100) != 0 /* is-active isArrayElementReadable(VectorDataLibrary) */) {
                    return vector.isArrayElementReadable(index, isArrayElementReadableNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isArrayElementReadableNode_AndSpecialize(vector, index);
                }
            }

            private boolean isArrayElementReadableNode_AndSpecialize(RAbstractVector vector, long index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // One more adopted data library, used only by isArrayElementReadable.
                    isArrayElementReadableNode__dataLib_ = super.insert((VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize())));
                    this.state_ = state |= 0b100 /* add-active isArrayElementReadable(VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return vector.isArrayElementReadable(index, isArrayElementReadableNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RComplexVector vector = (RComplexVector) receiver;
                int state = state_;
                // Bit 0b1000 guarantees that all three readArrayElement helpers (data library,
                // R2Foreign and invalid-index profile) have been assigned.
                if ((state & 0b1000) != 0 /* is-active readArrayElement(VectorDataLibrary, R2Foreign, ConditionProfile) */) {
                    return vector.readArrayElement(index, readArrayElementNode__dataLib_, readArrayElementNode__r2Foreign_, readArrayElementNode__invalidIndex_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readArrayElementNode_AndSpecialize(vector, index);
                }
            }

            private Object readArrayElementNode_AndSpecialize(RAbstractVector vector, long index) throws InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // All three helpers are assigned under the lock before the bit is published.
                    // The two nodes are adopted with insert; the profile is a plain field.
                    readArrayElementNode__dataLib_ = super.insert((VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize())));
                    readArrayElementNode__r2Foreign_ = super.insert(R2Foreign.create());
                    readArrayElementNode__invalidIndex_ = ConditionProfile.createBinaryProfile();
                    this.state_ = state |= 0b1000 /* add-active readArrayElement(VectorDataLibrary, R2Foreign, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return vector.readArrayElement(index, readArrayElementNode__dataLib_, readArrayElementNode__r2Foreign_, readArrayElementNode__invalidIndex_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isNull(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RComplexVector vector = (RComplexVector) receiver;
                int state = state_;
                // Bit 0b10000 guards isNull and both of its helpers.
                if ((state & 0b10000) != 0 /* is-active isNull(VectorDataLibrary, ConditionProfile) */) {
                    return vector.isNull(isNullNode__dataLib_, isNullNode__isScalar_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isNullNode_AndSpecialize(vector);
                }
            }

            private boolean isNullNode_AndSpecialize(RComplexVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    // The data library and isScalar profile for isNull are both created on every
                    // specialization of this message.
                    isNullNode__dataLib_ = super.insert((VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize())));
                    isNullNode__isScalar_ = ConditionProfile.createBinaryProfile();
                    this.state_ = state |= 0b10000 /* add-active isNull(VectorDataLibrary, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return vector.isNull(isNullNode__dataLib_, isNullNode__isScalar_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RComplexVector vector = (RComplexVector) receiver;
                int state = state_;
                // Bit 0b100000 guards hasMembers, which needs only a data library.
                if ((state & 0b100000) != 0 /* is-active hasMembers(VectorDataLibrary) */) {
                    return vector.hasMembers(hasMembersNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return hasMembersNode_AndSpecialize(vector);
                }
            }

            private boolean hasMembersNode_AndSpecialize(RComplexVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    hasMembersNode__dataLib_ = super.insert((VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize())));
                    this.state_ = state |= 0b100000 /* add-active hasMembers(VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return vector.hasMembers(hasMembersNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RComplexVector vector = (RComplexVector) receiver;
                int state = state_;
                // Bit 0b1000000 guards getMembers. noMembers is non-null here because its
                // specialization created it or found it already created.
                if ((state & 0b1000000) != 0 /* is-active getMembers(VectorDataLibrary, ConditionProfile) */) {
                    return vector.getMembers(includeInternal, getMembersNode__dataLib_, noMembers);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getMembersNode_AndSpecialize(vector, includeInternal);
                }
            }

            private Object getMembersNode_AndSpecialize(RComplexVector vector, boolean includeInternal) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    getMembersNode__dataLib_ = super.insert((VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize())));
                    // Example: if readMember specialized first, noMembers already exists and is
                    // reused, so getMembers, isMemberReadable and readMember all profile through
                    // one shared branch profile.
                    if (noMembers == null) {
                        this.noMembers = ConditionProfile.createBinaryProfile();
                    }
                    this.state_ = state |= 0b1000000 /* add-active getMembers(VectorDataLibrary, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return vector.getMembers(includeInternal, getMembersNode__dataLib_, noMembers);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RComplexVector vector = (RComplexVector) receiver;
                int state = state_;
                // Bit 0b10000000 guards isMemberReadable, which also uses the shared noMembers
                // profile.
                if ((state & 0b10000000) != 0 /* is-active isMemberReadable(VectorDataLibrary, ConditionProfile) */) {
                    return vector.isMemberReadable(member, isMemberReadableNode__dataLib_, noMembers);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isMemberReadableNode_AndSpecialize(vector, member);
                }
            }

            private boolean isMemberReadableNode_AndSpecialize(RComplexVector vector, String member) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    isMemberReadableNode__dataLib_ = super.insert((VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize())));
                    // The same null check as in getMembers, so whichever member message
                    // specializes first creates the shared profile.
                    if (noMembers == null) {
                        this.noMembers = ConditionProfile.createBinaryProfile();
                    }
                    this.state_ = state |= 0b10000000 /* add-active isMemberReadable(VectorDataLibrary, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return vector.isMemberReadable(member, isMemberReadableNode__dataLib_, noMembers);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RComplexVector vector = (RComplexVector) receiver;
                int state = state_;
                // Bit 0b100000000 is the ninth and highest bit, well within the int. It guarantees
                // that readMember's data library, the shared noMembers and the unknownIdentifier
                // profile are all set.
                if ((state & 0b100000000) != 0 /* is-active readMember(VectorDataLibrary, ConditionProfile, ConditionProfile) */) {
                    return vector.readMember(member, readMemberNode__dataLib_, noMembers, readMemberNode__unknownIdentifier_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readMemberNode_AndSpecialize(vector, member);
                }
            }

            private Object readMemberNode_AndSpecialize(RComplexVector vector, String member) throws UnknownIdentifierException, UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    readMemberNode__dataLib_ = super.insert((VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize())));
                    if (noMembers == null) {
                        this.noMembers = ConditionProfile.createBinaryProfile();
                    }
                    // Created on every readMember specialization. Only noMembers is guarded by a
                    // null check, because only that profile is shared.
                    readMemberNode__unknownIdentifier_ = ConditionProfile.createBinaryProfile();
                    this.state_ = state |= 0b100000000 /* add-active readMember(VectorDataLibrary, ConditionProfile, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return vector.readMember(member, readMemberNode__dataLib_, noMembers, readMemberNode__unknownIdentifier_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
        }
    }
}
