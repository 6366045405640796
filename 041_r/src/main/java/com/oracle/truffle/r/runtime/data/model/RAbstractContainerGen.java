/*
 * Registers how RAbstractContainer objects answer two Truffle libraries: AbstractContainerLibrary,
 * for R container messages such as type, length, completeness and materialization, and
 * InteropLibrary, for language, source location, display string and meta object. Each library has
 * a cached variant, a node that call sites adopt, and an uncached variant that is used unadopted
 * behind TruffleBoundary. A call first passes accepts, an exact-class check, and then reaches the
 * matching containerLib* or interop method on the container, which also receives profiles, nested
 * VectorDataLibrary nodes or the R context. In the cached variants a message's first call falls
 * back to the interpreter, takes the node lock, creates what that message needs, sets the
 * message's bit in state_ and then delegates; later calls test the bit and delegate at once. The
 * uncached variants pass uncached profiles and libraries instead, so they keep no state between
 * calls.
 */
package com.oracle.truffle.r.runtime.data.model;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.api.source.SourceSection;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.AbstractContainerLibrary;
import com.oracle.truffle.r.runtime.data.RBaseObject;
import com.oracle.truffle.r.runtime.data.RTruffleBaseObject;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

/**
 * Holder for the export classes; the class is never instantiated and exists for its static
 * registration and the shared library factories at its end.
 */
@GeneratedBy(RAbstractContainer.class)
final class RAbstractContainerGen {

    static {
        // Registration runs when the class is initialized and hands both exports to LibraryExport,
        // so library factories resolved for RAbstractContainer receivers can build these cached
        // and uncached instances.
        LibraryExport.register(RAbstractContainer.class, new AbstractContainerLibraryExports(), new InteropLibraryExports());
    }

    /**
     * Private constructor, so only the static parts of this holder are used.
     */
    private RAbstractContainerGen() {
    }

    /**
     * Export of AbstractContainerLibrary for RAbstractContainer receivers; it only builds
     * instances, and the nested Cached and Uncached classes do the message work.
     */
    @GeneratedBy(RAbstractContainer.class)
    private static final class AbstractContainerLibraryExports extends LibraryExport<AbstractContainerLibrary> {

        private AbstractContainerLibraryExports() {
            super(AbstractContainerLibrary.class, RAbstractContainer.class, false);
        }

        @Override
        protected AbstractContainerLibrary createUncached(Object receiver) {
            assert receiver instanceof RAbstractContainer;
            AbstractContainerLibrary uncached = new RAbstractContainerGen.AbstractContainerLibraryExports.Uncached(receiver);
            return uncached;
        }

        @Override
        protected AbstractContainerLibrary createCached(Object receiver) {
            assert receiver instanceof RAbstractContainer;
            return new RAbstractContainerGen.AbstractContainerLibraryExports.Cached(receiver);
        }

        @GeneratedBy(RAbstractContainer.class)
        private static final class Cached extends AbstractContainerLibrary {

            /**
             * Concrete class captured at construction; accepts compares against it by identity, so
             * an instance of a subclass is rejected and the dispatching caller must build another
             * library for it.
             */
            private final Class<? extends RAbstractContainer> receiverClass_;
            /**
             * Bit set with one bit per specialized message: 0b1 getType, 0b10 createEmptySameType,
             * 0b100 isMaterialized, 0b1000 getLength, 0b10000 isComplete. Being compilation-final,
             * compiled code treats the value as constant, which is why each slow path invalidates
             * before changing it; volatile makes the fields written before a bit is set visible to
             * any thread that sees the bit.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Identity profile shared by getType and createEmptySameType; whichever of the two
             * specializes first creates it, and the other reuses it.
             */
            @CompilationFinal private ValueProfile rtypeProfile;
            /**
             * Equality profile used only by createEmptySameType for its fillWithNA argument.
             */
            @CompilationFinal private ValueProfile containerLibCreateEmptySameTypeNode__fillWithNAProfile_;
            /**
             * Child library for isMaterialized; each data-library message gets its own child, so
             * each caches the receivers it has seen separately.
             */
            @Child private VectorDataLibrary containerLibIsMaterializedNode__dataLib_;
            @Child private VectorDataLibrary containerLibGetLengthNode__dataLib_;
            @Child private VectorDataLibrary containerLibIsCompleteNode__dataLib_;

            Cached(Object originalReceiver) {
                RAbstractContainer receiver = (RAbstractContainer) originalReceiver;
                this.receiverClass_ = receiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                // Checked only with assertions enabled: a receiver of the exported class must not
                // also be dispatched dynamically, since this export does not expect that.
                assert receiver.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Identity of classes, not instanceof, decides acceptance; e.g. with
                // receiverClass_ set to class A, an instance of a subclass of A returns false.
                return receiver.getClass() == receiverClass_;
            }

            @Override
            public RType getType(Object receiverObject) {
                // Preconditions of every cached message: the caller has already checked accepts,
                // and the library has been adopted into a tree that has a root node.
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // castExact tells the compiler the receiver's exact class, so calls on the
                // container can be bound directly without a type check.
                RAbstractContainer container = (RAbstractContainer) CompilerDirectives.castExact(receiverObject, receiverClass_);
                // Volatile state is read once into a local so the test and the branch see the same
                // value.
                int state = state_;
                if ((state & 0b1) != 0 /* is-active containerLibGetType */) {
                    return container.containerLibGetType(rtypeProfile);
                } else {
                    // Invalidates any compiled code that assumed the getType bit was clear, so
                    // after specialization the code is recompiled with the new state.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibGetTypeNode_AndSpecialize(container);
                }
            }

            /**
             * Slow path for getType: under the node lock it makes sure the shared identity profile
             * exists, marks getType active and then delegates.
             */
            private RType containerLibGetTypeNode_AndSpecialize(RAbstractContainer container) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Null check keeps a profile that createEmptySameType may already have
                    // created, so the values it has observed are not lost.
                    if (this.rtypeProfile == null) {
                        this.rtypeProfile = ValueProfile.createIdentityProfile();
                    }
                    // The bit is written after the profile field, so a thread that reads the bit
                    // set through the volatile also sees the profile.
                    state = state_ = state | 0b1 /* add-active containerLibGetType */;
                    // The lock is released before calling into the container, so the delegate runs
                    // without holding the node lock; hasLock stops the finally block from
                    // unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return container.containerLibGetType(rtypeProfile);
                } finally {
                    // Unlocks only when an exception escaped before the explicit unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Only the getType bit decides the cost: e.g. state 0b1010 reports UNINITIALIZED,
                // while 0b1 or 0b11 reports MONOMORPHIC.
                int state = state_;
                if ((state & 0b1) == 0b0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public RAbstractVector createEmptySameType(Object receiverObject, int size, boolean fillWithNA) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAbstractContainer container = (RAbstractContainer) CompilerDirectives.castExact(receiverObject, receiverClass_);
                int state = state_;
                // Fast path passes both the fillWithNA equality profile and the shared type
                // profile to the container.
                if ((state & 0b10) != 0 /* is-active containerLibCreateEmptySameType */) {
                    return container.containerLibCreateEmptySameType(size, fillWithNA, containerLibCreateEmptySameTypeNode__fillWithNAProfile_, rtypeProfile);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibCreateEmptySameTypeNode_AndSpecialize(container, size, fillWithNA);
                }
            }

            /**
             * Slow path for createEmptySameType; it needs two profiles where getType needs one.
             */
            private RAbstractVector containerLibCreateEmptySameTypeNode_AndSpecialize(RAbstractContainer container, int size, boolean fillWithNA) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Created with no null check, since only this slow path writes this field;
                    // rtypeProfile, by contrast, may already exist from getType.
                    this.containerLibCreateEmptySameTypeNode__fillWithNAProfile_ = ValueProfile.createEqualityProfile();
                    if (this.rtypeProfile == null) {
                        this.rtypeProfile = ValueProfile.createIdentityProfile();
                    }
                    // Marks createEmptySameType active with bit 0b10 once both profiles are set,
                    // so the fast path never sees a null profile.
                    state = state_ = state | 0b10 /* add-active containerLibCreateEmptySameType */;
                    lock.unlock();
                    hasLock = false;
                    return container.containerLibCreateEmptySameType(size, fillWithNA, containerLibCreateEmptySameTypeNode__fillWithNAProfile_, rtypeProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMaterialized(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAbstractContainer container = (RAbstractContainer) CompilerDirectives.castExact(receiverObject, receiverClass_);
                int state = state_;
                // Fast path passes the child data library that was inserted when this message was
                // specialized.
                if ((state & 0b100) != 0 /* is-active containerLibIsMaterialized */) {
                    return container.containerLibIsMaterialized(containerLibIsMaterializedNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibIsMaterializedNode_AndSpecialize(container);
                }
            }

            /**
             * Slow path for isMaterialized: creates and adopts its own VectorDataLibrary child,
             * sets bit 0b100 and delegates.
             */
            private boolean containerLibIsMaterializedNode_AndSpecialize(RAbstractContainer container) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // createDispatched gives a library that caches up to getDataLibCacheSize()
                    // receiver kinds; insert adopts it as a child of this node, which a cached
                    // library needs before it runs.
                    this.containerLibIsMaterializedNode__dataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state = state_ = state | 0b100 /* add-active containerLibIsMaterialized */;
                    lock.unlock();
                    hasLock = false;
                    return container.containerLibIsMaterialized(containerLibIsMaterializedNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public int getLength(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAbstractContainer container = (RAbstractContainer) CompilerDirectives.castExact(receiverObject, receiverClass_);
                int state = state_;
                // Fast path for getLength uses the child library stored by its own slow path.
                if ((state & 0b1000) != 0 /* is-active containerLibGetLength */) {
                    return container.containerLibGetLength(containerLibGetLengthNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibGetLengthNode_AndSpecialize(container);
                }
            }

            private int containerLibGetLengthNode_AndSpecialize(RAbstractContainer container) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Separate dispatched child for getLength, adopted through insert like the one
                    // used by isMaterialized.
                    this.containerLibGetLengthNode__dataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    // Bit 0b1000 is set only after the child is stored, so the fast path always
                    // finds a non-null library.
                    state = state_ = state | 0b1000 /* add-active containerLibGetLength */;
                    lock.unlock();
                    hasLock = false;
                    return container.containerLibGetLength(containerLibGetLengthNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isComplete(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAbstractContainer container = (RAbstractContainer) CompilerDirectives.castExact(receiverObject, receiverClass_);
                int state = state_;
                // Fast path for isComplete uses the child created when bit 0b10000 was set.
                if ((state & 0b10000) != 0 /* is-active containerLibIsComplete */) {
                    return container.containerLibIsComplete(containerLibIsCompleteNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibIsCompleteNode_AndSpecialize(container);
                }
            }

            private boolean containerLibIsCompleteNode_AndSpecialize(RAbstractContainer container) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Separate dispatched child for isComplete, with the same cache size as the
                    // other data-library children.
                    this.containerLibIsCompleteNode__dataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state = state_ = state | 0b10000 /* add-active containerLibIsComplete */;
                    lock.unlock();
                    hasLock = false;
                    return container.containerLibIsComplete(containerLibIsCompleteNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public RAbstractContainer cachedMaterialize(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAbstractContainer container = (RAbstractContainer) CompilerDirectives.castExact(receiverObject, receiverClass_);
                AbstractContainerLibrary containerLibCachedMaterializeNode__containerLibrary__ = this;
                return container.containerLibCachedMaterialize(containerLibCachedMaterializeNode__containerLibrary__);
            }

            @Override
            public RAbstractContainer materialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RAbstractContainer) CompilerDirectives.castExact(receiver, receiverClass_)).containerLibMaterialize();
            }

            @Override
            public RAbstractContainer duplicate(Object receiver, boolean deep) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RAbstractContainer) CompilerDirectives.castExact(receiver, receiverClass_)).containerLibDuplicate(deep);
            }

            @Override
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                ((RAbstractContainer) CompilerDirectives.castExact(receiver, receiverClass_)).containerLibToNativeDummyImpl();
            }

        }
        /**
         * Unadopted variant: it keeps no profiles or children and creates nothing per call beyond
         * uncached helpers, so one instance serves any receiver of the captured class.
         */
        @GeneratedBy(RAbstractContainer.class)
        private static final class Uncached extends AbstractContainerLibrary {

            private final Class<? extends RAbstractContainer> receiverClass_;

            Uncached(Object receiver) {
                RAbstractContainer container = (RAbstractContainer) receiver;
                this.receiverClass_ = container.getClass();
            }

            /**
             * Each uncached message is a TruffleBoundary, so compiled callers call it rather than
             * inline it.
             */
            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                // Same dynamic-dispatch assertion and exact-class test as in the cached variant.
                assert receiver.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == receiverClass_;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as MEGAMORPHIC, since it handles receivers without specializing on
                // them.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public RType getType(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer container = (RAbstractContainer) receiverObject;
                // The uncached profile records nothing and passes values through, so the container
                // behaves as with a profile but gains no caching.
                return container.containerLibGetType(ValueProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public RAbstractVector createEmptySameType(Object receiverObject, int size, boolean fillWithNA) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer container = (RAbstractContainer) receiverObject;
                // Both profile arguments are uncached, standing in for the equality and identity
                // profiles the cached variant keeps.
                return container.containerLibCreateEmptySameType(size, fillWithNA, ValueProfile.getUncached(), ValueProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isMaterialized(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer container = (RAbstractContainer) receiverObject;
                // The uncached VectorDataLibrary dispatches on each call instead of relying on an
                // adopted child.
                return container.containerLibIsMaterialized(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public int getLength(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer container = (RAbstractContainer) receiverObject;
                // getLength and isComplete below follow the same pattern, each passing the
                // uncached data library.
                return container.containerLibGetLength(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isComplete(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer container = (RAbstractContainer) receiverObject;
                return container.containerLibIsComplete(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public RAbstractContainer cachedMaterialize(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer container = (RAbstractContainer) receiverObject;
                // Passes this uncached library, so callbacks made by the container also stay
                // uncached.
                return container.containerLibCachedMaterialize(this);
            }

            @TruffleBoundary
            @Override
            public RAbstractContainer materialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAbstractContainer) receiver).containerLibMaterialize();
            }

            @TruffleBoundary
            @Override
            public RAbstractContainer duplicate(Object receiver, boolean deep) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAbstractContainer) receiver).containerLibDuplicate(deep);
            }

            @TruffleBoundary
            @Override
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((RAbstractContainer) receiver).containerLibToNativeDummyImpl();
            }

        }
    }
    /**
     * Export of InteropLibrary for RAbstractContainer receivers, built the same way as the
     * container export above.
     */
    @GeneratedBy(RAbstractContainer.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RAbstractContainer.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof RAbstractContainer;
            InteropLibrary uncached = new RAbstractContainerGen.InteropLibraryExports.Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RAbstractContainer;
            return new RAbstractContainerGen.InteropLibraryExports.Cached(receiver);
        }

        @GeneratedBy(RAbstractContainer.class)
        private static final class Cached extends InteropLibrary {

            private final Class<? extends RAbstractContainer> receiverClass_;
            /**
             * Single bit, 0b1, marking toDisplayString active; the other interop messages need no
             * state.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Reference to the R context, looked up once in the slow path; the context itself is
             * read through it on each call.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;

            Cached(Object originalReceiver) {
                RAbstractContainer receiver = (RAbstractContainer) originalReceiver;
                this.receiverClass_ = receiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == receiverClass_;
            }

            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // assertAdopted is the interop form of the root-node precondition used by the
                // container library.
                assert assertAdopted();
                // hasLanguage, getLanguage, hasSourceLocation, getSourceLocation and the
                // meta-object messages need no cached data and delegate directly.
                return ((RAbstractContainer) CompilerDirectives.castExact(receiver, receiverClass_)).hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RAbstractContainer) CompilerDirectives.castExact(receiver, receiverClass_)).getLanguage();
            }

            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RAbstractContainer) CompilerDirectives.castExact(receiver, receiverClass_)).hasSourceLocation();
            }

            @Override
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RAbstractContainer) CompilerDirectives.castExact(receiver, receiverClass_)).getSourceLocation();
            }

            @Override
            public Object toDisplayString(Object receiverObject, boolean allowSideEffects) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractContainer container = (RAbstractContainer) CompilerDirectives.castExact(receiverObject, receiverClass_);
                int state = state_;
                // Because toDisplayString is the only stateful message, any non-zero state means
                // it is active.
                if (state != 0 /* is-active toDisplayString */) {
                    ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    // The current context is fetched on every call, so a cached reference can
                    // serve calls made in different contexts.
                    RContext ctx__ = truffleRLanguageContextReference__.get();
                    return container.toDisplayString(allowSideEffects, ctx__);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(container, allowSideEffects);
                }
            }

            /**
             * Slow path for toDisplayString: under the lock it looks up the context reference if
             * needed, sets the bit and delegates with the current context.
             */
            private Object executeAndSpecialize(RBaseObject container, boolean allowSideEffects) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    RContext ctx__ = null;
                    ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                    // The lookup runs only on first specialization; the local copy lets the
                    // context be read without re-reading the field.
                    if (truffleRLanguageContextReference__1 == null) {
                        this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctx__ = truffleRLanguageContextReference__1.get();
                    // Bit set after the reference field is written, so the fast path never reads a
                    // null reference.
                    state = state_ = state | 0b1 /* add-active toDisplayString */;
                    // Lock released before delegating, as in the container slow paths; finally
                    // unlocks only on an early exception.
                    lock.unlock();
                    hasLock = false;
                    return container.toDisplayString(allowSideEffects, ctx__);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // With one stateful message, zero means UNINITIALIZED and any other value
                // MONOMORPHIC.
                if (state == 0b0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RAbstractContainer) CompilerDirectives.castExact(receiver, receiverClass_)).hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RAbstractContainer) CompilerDirectives.castExact(receiver, receiverClass_)).getMetaObject();
            }

        }
        /**
         * Unadopted interop variant: every message is a TruffleBoundary call and it keeps no
         * per-message state.
         */
        @GeneratedBy(RAbstractContainer.class)
        private static final class Uncached extends InteropLibrary {

            private final Class<? extends RAbstractContainer> receiverClass_;
            /**
             * Looked up eagerly in the constructor, unlike the cached variant, since this instance
             * never specializes.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached(Object receiver) {
                RAbstractContainer container = (RAbstractContainer) receiver;
                this.receiverClass_ = container.getClass();
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == receiverClass_;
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
                // Receivers are cast to RTruffleBaseObject or RBaseObject here rather than to the
                // exact class, as the uncached path does not need exact typing.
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
            public Object toDisplayString(Object receiverObject, boolean allowSideEffects) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                RBaseObject container = (RBaseObject) receiverObject;
                // The current context is fetched from the stored reference on each call.
                return container.toDisplayString(allowSideEffects, truffleRLanguageContextReference_.get());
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

        }
    }
    /**
     * Resolved once at class initialization; used only by the accepts assertions to check that no
     * dynamic dispatch is configured for the receiver.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Resolved once and shared by every library above: cached variants create dispatched children
     * from it, uncached variants use its uncached instance.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

}
