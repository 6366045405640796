/*
 * Supplies the InteropLibrary and AbstractContainerLibrary implementations for RAbstractVector
 * receivers and registers them with Truffle's library system from a static initializer. Each
 * export returns one of two kinds of library. A Cached library is a node: each message specializes
 * on its first call and then keeps its helper libraries and profiles as children or fields. An
 * Uncached library sends every message through uncached helpers behind a TruffleBoundary. Both
 * kinds record the exact class of the receiver they were created for and accept only that class.
 * Every message ends by calling the matching method on the receiver, passing along the helpers
 * that the specialized or uncached path prepared.
 */
package com.oracle.truffle.r.runtime.data.model;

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
import com.oracle.truffle.r.runtime.data.AbstractContainerLibrary;
import com.oracle.truffle.r.runtime.data.RBaseObject;
import com.oracle.truffle.r.runtime.data.RTruffleBaseObject;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.interop.R2Foreign;

import java.util.concurrent.locks.Lock;

/**
 * Holds no instance state of its own; the work of every message is done by RAbstractVector methods
 * that the nested libraries call.
 */
@GeneratedBy(RAbstractVector.class)
final class RAbstractVectorGen {

    /**
     * Resolved once when the class loads and used only by the accepts assertions, to check that a
     * receiver of the exported class does not also name a dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Factory for the vector data helpers: cached libraries call createDispatched on it when a
     * message specializes, and uncached ones call getUncached on every message.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Private constructor: the class is only a holder for the nested exports and the static
     * registration.
     */
    private RAbstractVectorGen() {
    }

    static {
        // Runs when the class is initialized and registers both exports for RAbstractVector, so
        // the library system can find an InteropLibrary and an AbstractContainerLibrary
        // implementation for vector receivers.
        LibraryExport.register(RAbstractVector.class, new LibraryExport[]{new InteropLibraryExports(), new AbstractContainerLibraryExports()});
    }

    /**
     * Export of InteropLibrary messages for vectors, letting other languages ask an R vector for
     * its language, source location, display string, meta object and array elements.
     */
    @GeneratedBy(RAbstractVector.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false argument marks this export as not being the library's default export.
            super(InteropLibrary.class, RAbstractVector.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // Only vectors may reach here; the assertion guards the unchecked cast in the Uncached
            // constructor.
            assert receiverValue instanceof RAbstractVector;
            InteropLibrary value = new Uncached(receiverValue);
            return value;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            // Same guard for the Cached constructor, which casts the receiver to read its class.
            assert receiverValue instanceof RAbstractVector;
            InteropLibrary value = new Cached(receiverValue);
            return value;
        }

        /**
         * Node-based InteropLibrary bound to one receiver class. Messages that need helpers start
         * uninitialized. The first call of each one sets a bit in state_ and builds the helpers
         * while holding the node lock. Later calls take the fast branch and read those helpers
         * directly.
         */
        @GeneratedBy(RAbstractVector.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit set of specialized messages: 0x1 toDisplayString, 0x2 getArraySize, 0x4
             * isArrayElementReadable, 0x8 readArrayElement. Compiled code treats the value as a
             * constant and is invalidated before it changes. Bits are only ever added, and only
             * while the lock is held; volatile lets other threads see the new bits.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Exact runtime class of the receiver this library was created for; accepts compares
             * against it, and castExact uses it so the compiler can assume the concrete type.
             */
            private final Class<? extends RAbstractVector> receiverClass_;

            /**
             * Each message gets its own dispatched VectorDataLibrary child, inserted when that
             * message first specializes; it stays null until then.
             */
            @Child private VectorDataLibrary getArraySizeNode__dataLib_;
            @Child private VectorDataLibrary isArrayElementReadableNode__dataLib_;
            @Child private VectorDataLibrary readArrayElementNode__dataLib_;
            /**
             * Converts the element read from the vector into the value handed back to the foreign
             * caller; it is created together with the data library when readArrayElement
             * specializes.
             */
            @Child private R2Foreign readArrayElementNode__r2Foreign_;
            /**
             * Binary profile passed to the receiver for its invalid-index branch; it exists only
             * after readArrayElement has specialized.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile readArrayElementNode__invalidIndex_;
            /**
             * Looked up during the first toDisplayString specialization and reused on every later
             * call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Cached(Object receiverValue) {
                RAbstractVector receiver_ = (RAbstractVector) receiverValue;
                // Stores the class rather than the instance, so one cached library serves every
                // receiver of that exact class.
                this.receiverClass_ = receiver_.getClass();
            }

            /**
             * Accepts by exact class identity, so an instance of a subclass or a sibling class is
             * rejected and the caller must get a different library for it.
             */
            @Override
            public boolean accepts(Object receiverValue) {
                // When the classes match, the assertion requires that the receiver names no
                // dynamic dispatch target, because such a target would route the receiver to a
                // different export.
                assert !(receiverValue.getClass() == receiverClass_) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return (((receiverValue.getClass() == this.receiverClass_)));
            }

            @Override
            public boolean hasLanguage(Object receiverValue) {
                // Both checks run only when assertions are enabled: the receiver must be accepted,
                // and this node must already be adopted into a tree.
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // castExact narrows to the recorded class, so compiled code can resolve the
                // receiver calls below without a type check.
                RAbstractVector receiver_ = (RAbstractVector) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                return receiver_.hasLanguage();
            }

            /**
             * Plain delegation with no specialization state; any UnsupportedMessageException from
             * the receiver passes through unchanged.
             */
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractVector receiver_ = (RAbstractVector) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                return receiver_.getLanguage();
            }

            /**
             * hasSourceLocation and getSourceLocation forward straight to the receiver without any
             * cached helpers.
             */
            @Override
            public boolean hasSourceLocation(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractVector receiver_ = (RAbstractVector) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                return receiver_.hasSourceLocation();
            }

            public SourceSection getSourceLocation(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractVector receiver_ = (RAbstractVector) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                return receiver_.getSourceLocation();
            }

            /**
             * Needs the current RContext. Once bit 0x1 is set, the fast branch gets the context
             * from the stored reference on every call instead of caching the context itself.
             */
            @Override
            public Object toDisplayString(Object receiverValue, boolean allowSideEffects) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractVector receiver_ = (RAbstractVector) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                // Read once into a local, so the test and the branch it picks see the same
                // snapshot of the bits.
                int state = state_;
                if ((state & 0x00000001) != 0 /* is-active toDisplayStringNode_(RBaseObject, boolean, RContext) */) {
                    TruffleLanguage.ContextReference<RContext> ref1 = truffleRLanguageContextReference_;
                    RContext ref2;
                    ref2 = ref1.get();
                    return receiver_.toDisplayString(allowSideEffects, ref2);
                } else {
                    // Leaving the fast path: compiled code that assumed the bit was clear is
                    // thrown away before the state changes, and the rest of the call runs in the
                    // interpreter.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return toDisplayStringNode_AndSpecialize(receiver_, allowSideEffects);
                }

            }

            /**
             * Specializes toDisplayString. While holding the node lock it looks up the context
             * reference if it is missing and records bit 0x1. It then releases the lock before
             * calling the receiver, so the receiver's code never runs while the lock is held.
             */
            private Object toDisplayStringNode_AndSpecialize(RBaseObject receiver_, boolean allowSideEffects) {
                Lock lock = getLock();
                // hasLock records whether the finally block still has to unlock. It is cleared
                // right after the explicit unlock, so the lock is released exactly once whether
                // the receiver call returns or throws.
                boolean hasLock = true;
                lock.lock();
                try {
                    RContext ref2;
                    int state = state_;
                    {
                        TruffleLanguage.ContextReference<RContext> ref1 = truffleRLanguageContextReference_;
                        // Null only on the first specialization. A second thread that entered this
                        // method before the bit was set finds the stored reference and reuses it.
                        if (ref1 == null) {
                            this.truffleRLanguageContextReference_ = ref1 = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        ref2 = ref1.get();
                    }
                    // Bits are OR-ed in, so bits recorded earlier for other messages stay set; for
                    // example, state 0x2 becomes 0x3.
                    this.state_ = state = state | 0x00000001 /* add-active toDisplayStringNode_(RBaseObject, boolean, RContext) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.toDisplayString(allowSideEffects, ref2);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED while bit 0x1 (toDisplayString) is clear and MONOMORPHIC once
             * it is set; the other bits are not read here.
             */
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0x00000001) == 0 /* is-not-active toDisplayStringNode_(RBaseObject, boolean, RContext) */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * hasMetaObject, getMetaObject and hasArrayElements delegate directly to the receiver
             * without specialization.
             */
            @Override
            public boolean hasMetaObject(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractVector receiver_ = (RAbstractVector) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                return receiver_.hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractVector receiver_ = (RAbstractVector) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                return receiver_.getMetaObject();
            }

            @Override
            public boolean hasArrayElements(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractVector receiver_ = (RAbstractVector) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                return receiver_.hasArrayElements();
            }

            /**
             * The array size comes from the receiver, using the dispatched data library inserted
             * on the first call, which also sets bit 0x2.
             */
            @Override
            public long getArraySize(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractVector receiver_ = (RAbstractVector) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                int state = state_;
                if ((state & 0x00000002) != 0 /* is-active getArraySizeNode_(RAbstractVector, VectorDataLibrary) */) {
                    return receiver_.getArraySize(getArraySizeNode__dataLib_);
                } else {
                    // Same invalidate-then-specialize step as toDisplayString, this time building
                    // the data library for the size query.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getArraySizeNode_AndSpecialize(receiver_);
                }

            }

            /**
             * Inserts a dispatched VectorDataLibrary whose cache limit comes from
             * RAbstractContainer.getDataLibCacheSize; insert makes it a child of this node so it
             * is adopted into the same tree.
             */
            private long getArraySizeNode_AndSpecialize(RAbstractVector receiver_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    {
                        getArraySizeNode__dataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    }
                    // From here on getArraySize takes the fast branch; starting from state 0, this
                    // leaves state 0x2.
                    this.state_ = state = state | 0x00000002 /* add-active getArraySizeNode_(RAbstractVector, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.getArraySize(getArraySizeNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same pattern with bit 0x4. The index is passed unchanged to the receiver, which
             * decides readability using its own data library.
             */
            @Override
            public boolean isArrayElementReadable(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractVector receiver_ = (RAbstractVector) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                int state = state_;
                if ((state & 0x00000004) != 0 /* is-active isArrayElementReadableNode_(RAbstractVector, long, VectorDataLibrary) */) {
                    return receiver_.isArrayElementReadable(index, isArrayElementReadableNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isArrayElementReadableNode_AndSpecialize(receiver_, index);
                }

            }

            private boolean isArrayElementReadableNode_AndSpecialize(RAbstractVector receiver_, long index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    {
                        isArrayElementReadableNode__dataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    }
                    this.state_ = state = state | 0x00000004 /* add-active isArrayElementReadableNode_(RAbstractVector, long, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.isArrayElementReadable(index, isArrayElementReadableNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * readArrayElement needs three helpers at once. All of them are created in one
             * specialization under bit 0x8, so the fast branch can pass them together without null
             * checks.
             */
            @Override
            public Object readArrayElement(Object receiverValue, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractVector receiver_ = (RAbstractVector) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                int state = state_;
                if ((state & 0x00000008) != 0 /* is-active readArrayElementNode_(RAbstractVector, long, VectorDataLibrary, R2Foreign, ConditionProfile) */) {
                    return receiver_.readArrayElement(index, readArrayElementNode__dataLib_, readArrayElementNode__r2Foreign_, readArrayElementNode__invalidIndex_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readArrayElementNode_AndSpecialize(receiver_, index);
                }

            }

            /**
             * The index and its bounds handling stay with the receiver; this method only prepares
             * the data library, the foreign conversion node and the invalid-index profile.
             */
            private Object readArrayElementNode_AndSpecialize(RAbstractVector receiver_, long index) throws InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    {
                        readArrayElementNode__dataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                        // insert adopts the R2Foreign node as a child; the ConditionProfile on the
                        // next line is not a node and is simply stored.
                        readArrayElementNode__r2Foreign_ = super.insert(R2Foreign.create());
                        readArrayElementNode__invalidIndex_ = ConditionProfile.createBinaryProfile();
                    }
                    // For example, after getArraySize and readArrayElement have both specialized,
                    // state holds 0x2 | 0x8 = 0xA.
                    this.state_ = state = state | 0x00000008 /* add-active readArrayElementNode_(RAbstractVector, long, VectorDataLibrary, R2Foreign, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.readArrayElement(index, readArrayElementNode__dataLib_, readArrayElementNode__r2Foreign_, readArrayElementNode__invalidIndex_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

        }

        /**
         * Uncached InteropLibrary: it holds no specialization state, every message crosses a
         * TruffleBoundary, and helpers are fetched with getUncached on each call.
         */
        @GeneratedBy(RAbstractVector.class)
        private static final class Uncached extends InteropLibrary {

            private final Class<? extends RAbstractVector> receiverClass_;
            /**
             * Looked up once when this library is constructed; toDisplayString uses it to fetch
             * the current context on each call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            /**
             * Like the cached variant, it keeps only the receiver's class, which accepts checks
             * later.
             */
            Uncached(Object receiverValue) {
                RAbstractVector receiver_ = (RAbstractVector) receiverValue;
                this.receiverClass_ = receiver_.getClass();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverValue) {
                // Same exact-class test and dynamic-dispatch assertion as in the cached library.
                assert !(receiverValue.getClass() == receiverClass_) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return (((receiverValue.getClass() == this.receiverClass_)));
            }

            /**
             * Not adoptable, so it is never inserted as a child node; callers use it directly.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Always MEGAMORPHIC, marking this as the generic path.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Casts to whichever supertype declares each method rather than to the exact class,
             * since this path makes no type assumptions for compiled code.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasLanguage(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject receiver_ = (RTruffleBaseObject) receiverValue;
                return receiver_.hasLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject receiver_ = (RTruffleBaseObject) receiverValue;
                return receiver_.getLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasSourceLocation(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject receiver_ = (RTruffleBaseObject) receiverValue;
                return receiver_.hasSourceLocation();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public SourceSection getSourceLocation(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject receiver_ = (RTruffleBaseObject) receiverValue;
                return receiver_.getSourceLocation();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiverValue, boolean allowSideEffects) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RBaseObject receiver_ = (RBaseObject) receiverValue;
                // Fetches the context from the stored reference on every call.
                return receiver_.toDisplayString(allowSideEffects, truffleRLanguageContextReference_.get());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMetaObject(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RBaseObject receiver_ = (RBaseObject) receiverValue;
                return receiver_.hasMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaObject(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RBaseObject receiver_ = (RBaseObject) receiverValue;
                return receiver_.getMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector receiver_ = (RAbstractVector) receiverValue;
                return receiver_.hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector receiver_ = (RAbstractVector) receiverValue;
                // Passes the uncached VectorDataLibrary, so data access is dispatched again on
                // each call.
                return receiver_.getArraySize(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector receiver_ = (RAbstractVector) receiverValue;
                return receiver_.isArrayElementReadable(index, VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiverValue, long index) throws InvalidArrayIndexException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector receiver_ = (RAbstractVector) receiverValue;
                // All three helpers are uncached variants; the uncached ConditionProfile records
                // nothing, so the receiver's invalid-index branch goes unprofiled.
                return receiver_.readArrayElement(index, VECTOR_DATA_LIBRARY_.getUncached(), R2Foreign.getUncached(), ConditionProfile.getUncached());
            }

        }
    }

    /**
     * Export of the container messages for vectors: type, empty vectors of the same type,
     * materialization, length, completeness, duplication and native conversion.
     */
    @GeneratedBy(RAbstractVector.class)
    private static final class AbstractContainerLibraryExports extends LibraryExport<AbstractContainerLibrary> {

        private AbstractContainerLibraryExports() {
            // Registered as a non-default export for RAbstractVector receivers.
            super(AbstractContainerLibrary.class, RAbstractVector.class, false);
        }

        @Override
        protected AbstractContainerLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof RAbstractVector;
            AbstractContainerLibrary value = new Uncached(receiverValue);
            return value;
        }

        /**
         * Returns a Cached node for the receiver's class; the assertion guards the cast inside its
         * constructor.
         */
        @Override
        protected AbstractContainerLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof RAbstractVector;
            return new Cached(receiverValue);
        }

        /**
         * Cached AbstractContainerLibrary node. Five messages specialize on first use through
         * state_ bits, and the rest forward to the receiver at once; cachedMaterialize passes this
         * library itself to the receiver.
         */
        @GeneratedBy(RAbstractVector.class)
        private static final class Cached extends AbstractContainerLibrary {

            /**
             * Bits: 0x1 getType, 0x2 createEmptySameType, 0x4 isMaterialized, 0x8 getLength, 0x10
             * isComplete. They are added only while the lock is held and are read without it on
             * the fast branch.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            private final Class<? extends RAbstractVector> receiverClass_;

            /**
             * One dispatched data library per message that needs one, each null until its message
             * specializes.
             */
            @Child private VectorDataLibrary containerLibIsMaterializedNode__dataLib_;
            @Child private VectorDataLibrary containerLibGetLengthNode__dataLib_;
            @Child private VectorDataLibrary containerLibIsCompleteNode__dataLib_;
            /**
             * Identity profile of the RType, shared by getType and createEmptySameType; whichever
             * of the two specializes first creates it, and the other reuses it.
             */
            @CompilerDirectives.CompilationFinal private ValueProfile rtypeProfile;
            /**
             * Equality profile on fillWithNA, used only by createEmptySameType.
             */
            @CompilerDirectives.CompilationFinal private ValueProfile containerLibCreateEmptySameTypeNode__fillWithNAProfile_;

            Cached(Object receiverValue) {
                RAbstractVector receiver_ = (RAbstractVector) receiverValue;
                this.receiverClass_ = receiver_.getClass();
            }

            /**
             * Accepts only receivers of the recorded exact class, with the same dynamic-dispatch
             * assertion as the other libraries.
             */
            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue.getClass() == receiverClass_) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return (((receiverValue.getClass() == this.receiverClass_)));
            }

            @Override
            public RType getType(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // The same adoption requirement as assertAdopted in the interop node, expressed as
                // a root node check.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAbstractVector receiver_ = (RAbstractVector) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                int state = state_;
                // Fast branch: the receiver reads its type through the shared identity profile.
                if ((state & 0x00000001) != 0 /* is-active containerLibGetTypeNode_(RAbstractContainer, ValueProfile) */) {
                    return receiver_.containerLibGetType(rtypeProfile);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibGetTypeNode_AndSpecialize(receiver_);
                }

            }

            private RType containerLibGetTypeNode_AndSpecialize(RAbstractContainer receiver_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    {
                        // An existing profile is kept, so both messages profile through the same
                        // object. If getType runs first, it leaves state 0x1 with a new profile; a
                        // later createEmptySameType adds 0x2 and keeps that profile.
                        if (rtypeProfile == null) {
                            {
                                rtypeProfile = ValueProfile.createIdentityProfile();
                            }
                        }
                    }
                    this.state_ = state = state | 0x00000001 /* add-active containerLibGetTypeNode_(RAbstractContainer, ValueProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.containerLibGetType(rtypeProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Looks only at the getType bit: UNINITIALIZED until getType has specialized,
             * MONOMORPHIC afterwards.
             */
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0x00000001) == 0 /* is-not-active containerLibGetTypeNode_(RAbstractContainer, ValueProfile) */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * Passes length and fillWithNA through untouched. The receiver builds the new vector
             * using both profiles, with the fillWithNA profile given before the type profile.
             */
            @Override
            public RAbstractVector createEmptySameType(Object receiverValue, int length, boolean fillWithNA) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAbstractVector receiver_ = (RAbstractVector) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                int state = state_;
                if ((state & 0x00000002) != 0 /* is-active containerLibCreateEmptySameTypeNode_(RAbstractContainer, int, boolean, ValueProfile, ValueProfile) */) {
                    return receiver_.containerLibCreateEmptySameType(length, fillWithNA, containerLibCreateEmptySameTypeNode__fillWithNAProfile_, rtypeProfile);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibCreateEmptySameTypeNode_AndSpecialize(receiver_, length, fillWithNA);
                }

            }

            private RAbstractVector containerLibCreateEmptySameTypeNode_AndSpecialize(RAbstractContainer receiver_, int length, boolean fillWithNA) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    {
                        // Created on this one-time specialization, since only this message uses
                        // it.
                        containerLibCreateEmptySameTypeNode__fillWithNAProfile_ = ValueProfile.createEqualityProfile();
                        if (rtypeProfile == null) {
                            {
                                rtypeProfile = ValueProfile.createIdentityProfile();
                            }
                        }
                    }
                    // For example, state 0x1 left by an earlier getType becomes 0x3.
                    this.state_ = state = state | 0x00000002 /* add-active containerLibCreateEmptySameTypeNode_(RAbstractContainer, int, boolean, ValueProfile, ValueProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.containerLibCreateEmptySameType(length, fillWithNA, containerLibCreateEmptySameTypeNode__fillWithNAProfile_, rtypeProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * isMaterialized, getLength and isComplete share one shape, each with its own bit
             * (0x4, 0x8, 0x10) and its own dispatched data library.
             */
            @Override
            public boolean isMaterialized(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAbstractVector receiver_ = (RAbstractVector) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                int state = state_;
                if ((state & 0x00000004) != 0 /* is-active containerLibIsMaterializedNode_(RAbstractContainer, VectorDataLibrary) */) {
                    return receiver_.containerLibIsMaterialized(containerLibIsMaterializedNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibIsMaterializedNode_AndSpecialize(receiver_);
                }

            }

            /**
             * Inserts the data library for isMaterialized under the lock, sets bit 0x4, then
             * unlocks before asking the receiver.
             */
            private boolean containerLibIsMaterializedNode_AndSpecialize(RAbstractContainer receiver_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    {
                        containerLibIsMaterializedNode__dataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    }
                    this.state_ = state = state | 0x00000004 /* add-active containerLibIsMaterializedNode_(RAbstractContainer, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.containerLibIsMaterialized(containerLibIsMaterializedNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * The length comes from the receiver, using the data library specialized under bit
             * 0x8.
             */
            @Override
            public int getLength(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAbstractVector receiver_ = (RAbstractVector) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                int state = state_;
                if ((state & 0x00000008) != 0 /* is-active containerLibGetLengthNode_(RAbstractContainer, VectorDataLibrary) */) {
                    return receiver_.containerLibGetLength(containerLibGetLengthNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibGetLengthNode_AndSpecialize(receiver_);
                }

            }

            private int containerLibGetLengthNode_AndSpecialize(RAbstractContainer receiver_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    {
                        containerLibGetLengthNode__dataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    }
                    this.state_ = state = state | 0x00000008 /* add-active containerLibGetLengthNode_(RAbstractContainer, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.containerLibGetLength(containerLibGetLengthNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Completeness is decided by the receiver through its own data library, specialized
             * under bit 0x10.
             */
            @Override
            public boolean isComplete(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAbstractVector receiver_ = (RAbstractVector) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                int state = state_;
                if ((state & 0x00000010) != 0 /* is-active containerLibIsCompleteNode_(RAbstractContainer, VectorDataLibrary) */) {
                    return receiver_.containerLibIsComplete(containerLibIsCompleteNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibIsCompleteNode_AndSpecialize(receiver_);
                }

            }

            private boolean containerLibIsCompleteNode_AndSpecialize(RAbstractContainer receiver_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    {
                        containerLibIsCompleteNode__dataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    }
                    // Highest bit in use; once all five messages have specialized, state is 0x1F.
                    this.state_ = state = state | 0x00000010 /* add-active containerLibIsCompleteNode_(RAbstractContainer, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return receiver_.containerLibIsComplete(containerLibIsCompleteNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Hands this cached library to the receiver, so the receiver can send messages back to
             * the same specialized node; no state bit is involved.
             */
            @Override
            public RAbstractContainer cachedMaterialize(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAbstractVector receiver_ = (RAbstractVector) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                AbstractContainerLibrary this_ = this;
                return receiver_.containerLibCachedMaterialize(this_);
            }

            /**
             * materialize, duplicate and toNative forward directly to the receiver with no helpers
             * or state bits; duplicate passes the deep flag on unchanged.
             */
            @Override
            public RAbstractContainer materialize(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAbstractVector receiver_ = (RAbstractVector) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                return receiver_.containerLibMaterialize();
            }

            @Override
            public RAbstractContainer duplicate(Object receiverValue, boolean deep) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAbstractVector receiver_ = (RAbstractVector) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                return receiver_.containerLibDuplicate(deep);
            }

            @Override
            public void toNative(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAbstractVector receiver_ = (RAbstractVector) CompilerDirectives.castExact(receiverValue, this.receiverClass_);
                receiver_.containerLibToNativeDummyImpl();
            }

        }

        /**
         * Uncached container library: every message crosses a TruffleBoundary and uses uncached
         * helpers, and the only state kept is the receiver class.
         */
        @GeneratedBy(RAbstractVector.class)
        private static final class Uncached extends AbstractContainerLibrary {

            private final Class<? extends RAbstractVector> receiverClass_;

            Uncached(Object receiverValue) {
                RAbstractVector receiver_ = (RAbstractVector) receiverValue;
                this.receiverClass_ = receiver_.getClass();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue.getClass() == receiverClass_) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return (((receiverValue.getClass() == this.receiverClass_)));
            }

            /**
             * Not adoptable and reports MEGAMORPHIC, like the uncached interop library.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RType getType(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer receiver_ = (RAbstractContainer) receiverValue;
                // The uncached ValueProfile records nothing, so the type is read without
                // profiling.
                return receiver_.containerLibGetType(ValueProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractVector createEmptySameType(Object receiverValue, int length, boolean fillWithNA) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer receiver_ = (RAbstractContainer) receiverValue;
                // Both profile slots get an uncached ValueProfile, which records nothing.
                return receiver_.containerLibCreateEmptySameType(length, fillWithNA, ValueProfile.getUncached(), ValueProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMaterialized(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer receiver_ = (RAbstractContainer) receiverValue;
                // Data access goes through the uncached VectorDataLibrary on each call.
                return receiver_.containerLibIsMaterialized(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int getLength(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer receiver_ = (RAbstractContainer) receiverValue;
                return receiver_.containerLibGetLength(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isComplete(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer receiver_ = (RAbstractContainer) receiverValue;
                return receiver_.containerLibIsComplete(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer cachedMaterialize(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer receiver_ = (RAbstractContainer) receiverValue;
                // Hands this uncached library to the receiver, so any messages it sends back also
                // stay on the uncached path.
                return receiver_.containerLibCachedMaterialize(this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer materialize(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer receiver_ = (RAbstractContainer) receiverValue;
                return receiver_.containerLibMaterialize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer duplicate(Object receiverValue, boolean deep) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer receiver_ = (RAbstractContainer) receiverValue;
                return receiver_.containerLibDuplicate(deep);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer receiver_ = (RAbstractContainer) receiverValue;
                receiver_.containerLibToNativeDummyImpl();
            }

        }
    }
}
