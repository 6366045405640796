/*
 * Makes R logical vectors answer two Truffle library protocols: InteropLibrary, which foreign
 * languages use to query and read them, and AbstractContainerLibrary, which the R runtime uses for
 * container operations. For each protocol there is a Cached node and an Uncached object, and both
 * pass every message on to a method of RLogicalVector. The Cached node enables each message on its
 * first call. It holds the AST lock, creates the child VectorDataLibrary nodes and profiles that
 * message needs, and sets that message's bit in state_. Later calls test the bit and call the
 * receiver directly. The Uncached object passes uncached libraries and profiles, and every message
 * except isAdoptable and getCost runs behind a TruffleBoundary.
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
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.interop.R2Foreign;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RLogicalVector.class)
final class RLogicalVectorGen {
    /**
     * Used only inside the accepts assertions. It checks that an RLogicalVector receiver does not
     * also name a dynamic dispatch target, which would conflict with this static export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Source of every VectorDataLibrary used here. Cached nodes call createDispatched with the
     * limit from RAbstractContainer.getDataLibCacheSize(), and Uncached objects use getUncached().
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    static {
        // Runs once, when the class is initialized, and registers both exports for RLogicalVector
        // in one call. Until this runs, Truffle cannot find the Cached or Uncached implementations
        // below for that receiver class.
        LibraryExport.register(RLogicalVector.class, new LibraryExport[]{new InteropLibraryExports(), new AbstractContainerLibraryExports()});
    }

    /**
     * Holds only the constant fields and nested types, so it is never instantiated.
     */
    private RLogicalVectorGen() {
    }

    /**
     * Connects InteropLibrary messages to RLogicalVector. Truffle calls createCached or
     * createUncached on it whenever it needs a library instance for such a receiver.
     */
    @GeneratedBy(RLogicalVector.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        private InteropLibraryExports() {
            // The false argument registers this as an explicit export rather than a default
            // export, so it applies only to receivers of the RLogicalVector class.
            super(InteropLibrary.class, RLogicalVector.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Truffle only requests an export for receivers it has matched to this class, so
            // anything else here is a usage error caught only when assertions are enabled.
            assert receiver instanceof RLogicalVector;
            // Creates a new Uncached instance on each call, and each instance looks up its own
            // context reference when it is constructed.
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RLogicalVector;
            // A new Cached node starts with state_ at zero, so the first call to each
            // state-tracked message takes its slow specialization path.
            return new Cached();
        }

        @GeneratedBy(RLogicalVector.class)
        private static final class Cached extends InteropLibrary {
            /**
             * One bit per lazily enabled message: 0b1 toDisplayString, 0b10 getArraySize, 0b100
             * isArrayElementReadable, 0b1000 readArrayElement, 0b10000 isNull, 0b100000 isBoolean,
             * 0b1000000 asBoolean. Bits are only ever OR-ed in. CompilationFinal lets compiled
             * code treat the value as a constant, which is why each slow path invalidates compiled
             * code before changing it.
             */
            @CompilerDirectives.CompilationFinal
            private volatile int state_;
            /**
             * Filled in on the first toDisplayString call and reused afterwards. Only the context
             * it yields is read per call.
             */
            @CompilerDirectives.CompilationFinal
            private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Each message that needs a VectorDataLibrary gets its own child node, so the dispatch
             * caches of, for example, getArraySize and readArrayElement fill up independently.
             */
            @Child
            private VectorDataLibrary getArraySizeNode__dataLib_;
            @Child
            private VectorDataLibrary isArrayElementReadableNode__dataLib_;
            @Child
            private VectorDataLibrary readArrayElementNode__dataLib_;
            /**
             * Passed to the receiver's readArrayElement together with the data library and the
             * profile below; all three are created in the same specialization step.
             */
            @Child
            private R2Foreign readArrayElementNode__r2Foreign_;
            /**
             * Binary profile that the receiver's readArrayElement uses for its index check. It is
             * created together with the read's other helpers so that bit 0b1000 implies all three
             * are non-null.
             */
            @CompilerDirectives.CompilationFinal
            private ConditionProfile readArrayElementNode__invalidIndex_;
            @Child
            private VectorDataLibrary isNullNode__dataLib_;
            /**
             * Binary profile handed to the receiver's isNull; it is created in
             * isNullNode_AndSpecialize alongside the data library.
             */
            @CompilerDirectives.CompilationFinal
            private ConditionProfile isNullNode__isScalar_;
            @Child
            private VectorDataLibrary isBooleanNode__dataLib_;
            @Child
            private VectorDataLibrary asBooleanNode__dataLib_;
            /**
             * Binary profile handed to the receiver's asBoolean, set up at the same time as
             * asBooleanNode__dataLib_.
             */
            @CompilerDirectives.CompilationFinal
            private ConditionProfile asBooleanNode__isBoolean_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Accepts every RLogicalVector instance and nothing else. The assertion adds a
                // debug-only check that such receivers do not also export through dynamic
                // dispatch.
                assert !(receiver instanceof RLogicalVector) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RLogicalVector;
            }

            @Override
            public boolean hasLanguage(Object receiver) {
                // These stateless messages need no helper nodes, so after the receiver-type and
                // adoption assertions they call the receiver's method directly.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RLogicalVector) receiver).hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Any UnsupportedMessageException thrown by the receiver passes straight through
                // to the caller.
                return ((RLogicalVector) receiver).getLanguage();
            }

            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RLogicalVector) receiver).hasSourceLocation();
            }

            @Override
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RLogicalVector) receiver).getSourceLocation();
            }

            @Override
            public Object toDisplayString(Object arg0Value_, boolean arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                // Reads the volatile field once into a local so that the bit test and the fast
                // path work from one consistent snapshot.
                int state = state_;
                // Fast path once bit 0b1 is set. The context is read from the cached reference on
                // every call, so the current RContext is passed even though the reference itself
                // is fixed.
                if ((state & 0b1) != 0 /* is-active toDisplayString(RBaseObject, boolean, RContext) */) {
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    RContext toDisplayStringNode__ctx__ = (RContext) truffleRLanguageContextReference__.get();
                    return arg0Value.toDisplayString(arg1Value, toDisplayStringNode__ctx__);
                } else {
                    // Deoptimizes and invalidates compiled code before the state changes. Because
                    // state_ is CompilationFinal, compiled code that assumed the bit was clear
                    // would otherwise stay in use.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return toDisplayStringNode_AndSpecialize(arg0Value, arg1Value);
                }
            }

            /**
             * Slow path, run in the interpreter. It sets up the context reference and sets bit 0b1
             * while holding the AST lock, then calls the receiver after releasing it.
             */
            private Object toDisplayStringNode_AndSpecialize(RBaseObject arg0Value, boolean arg1Value) {
                Lock lock = getLock();
                // Tracks whether the lock is still held. The finally block then unlocks only when
                // an exception left the lock held, and does not unlock a second time after the
                // early unlock.
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    RContext toDisplayStringNode__ctx__ = null;
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    // The reference may already be set if another thread specialized this node
                    // first. Keeping the existing one avoids a second lookup.
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    toDisplayStringNode__ctx__ = (RContext) truffleRLanguageContextReference__1.get();
                    // The bit is published only after the field it guards has been written.
                    // Because state_ is volatile, a thread that later sees the bit also sees the
                    // reference.
                    state_ = state = state | 0b1 /* add-active toDisplayString(RBaseObject, boolean, RContext) */;
                    // Unlocks before calling into the receiver, so display-string work, which may
                    // run arbitrary code, does not hold the AST lock.
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.toDisplayString(arg1Value, toDisplayStringNode__ctx__);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports cost from bit 0b1 alone. For example, state 0b110, where only the array
             * messages have been enabled, yields UNINITIALIZED, and state 0b1 yields MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b1) == 0 /* is-not toDisplayString(RBaseObject, boolean, RContext) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RLogicalVector) receiver).hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RLogicalVector) receiver).getMetaObject();
            }

            /**
             * Stateless, like the language and meta-object messages above: no helper node is
             * involved, so the receiver decides the answer on its own.
             */
            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RLogicalVector) receiver).hasArrayElements();
            }

            @Override
            public long getArraySize(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                int state = state_;
                // Once bit 0b10 is set, getArraySizeNode__dataLib_ is non-null and adopted, and
                // the receiver computes the size through it.
                if ((state & 0b10) != 0 /* is-active getArraySize(RAbstractVector, VectorDataLibrary) */) {
                    return arg0Value.getArraySize(getArraySizeNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getArraySizeNode_AndSpecialize(arg0Value);
                }
            }

            /**
             * Creates the dispatched data library, adopts it with insert, and only then sets bit
             * 0b10. The receiver call comes after the unlock, as in every other specialization.
             */
            private long getArraySizeNode_AndSpecialize(RAbstractVector arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // insert adopts the new library as a child of this node so it can be compiled
                    // with it. The cache-size limit controls how many data representations the
                    // library caches before it falls back to its own uncached form.
                    this.getArraySizeNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state_ = state = state | 0b10 /* add-active getArraySize(RAbstractVector, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.getArraySize(getArraySizeNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isArrayElementReadable(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                int state = state_;
                // Bit 0b100 guards a data library separate from the one used by getArraySize, even
                // though both answer questions about the same vector.
                if ((state & 0b100) != 0 /* is-active isArrayElementReadable(RAbstractVector, long, VectorDataLibrary) */) {
                    return arg0Value.isArrayElementReadable(arg1Value, isArrayElementReadableNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isArrayElementReadableNode_AndSpecialize(arg0Value, arg1Value);
                }
            }

            /**
             * Specialization for the readability check: it follows the same lock, insert, set-bit,
             * unlock order, then asks the receiver whether the given index can be read.
             */
            private boolean isArrayElementReadableNode_AndSpecialize(RAbstractVector arg0Value, long arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    this.isArrayElementReadableNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state_ = state = state | 0b100 /* add-active isArrayElementReadable(RAbstractVector, long, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.isArrayElementReadable(arg1Value, isArrayElementReadableNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object readArrayElement(Object arg0Value_, long arg1Value) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                int state = state_;
                // Bit 0b1000 means all three helpers for reading an element are present. The
                // receiver may throw UnsupportedMessageException or InvalidArrayIndexException,
                // and both propagate unchanged.
                if ((state & 0b1000) != 0 /* is-active readArrayElement(RAbstractVector, long, VectorDataLibrary, R2Foreign, ConditionProfile) */) {
                    return arg0Value.readArrayElement(arg1Value, readArrayElementNode__dataLib_, readArrayElementNode__r2Foreign_, readArrayElementNode__invalidIndex_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readArrayElementNode_AndSpecialize(arg0Value, arg1Value);
                }
            }

            /**
             * Builds the read's three helpers under the lock. The bit is set only after all of
             * them exist, so a reader on the fast path never sees a partly initialized set.
             */
            private Object readArrayElementNode_AndSpecialize(RAbstractVector arg0Value, long arg1Value) throws InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    this.readArrayElementNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    // R2Foreign is created through its factory and adopted as a child, like the
                    // data library above it.
                    this.readArrayElementNode__r2Foreign_ = super.insert(R2Foreign.create());
                    // createBinaryProfile tracks whether the condition has been seen true, false
                    // or both, so compiled code can drop a branch that has never run.
                    this.readArrayElementNode__invalidIndex_ = ConditionProfile.createBinaryProfile();
                    state_ = state = state | 0b1000 /* add-active readArrayElement(RAbstractVector, long, VectorDataLibrary, R2Foreign, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.readArrayElement(arg1Value, readArrayElementNode__dataLib_, readArrayElementNode__r2Foreign_, readArrayElementNode__invalidIndex_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isNull(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                int state = state_;
                // Fast path for isNull, guarded by bit 0b10000. The receiver gets both its data
                // library and the binary profile.
                if ((state & 0b10000) != 0 /* is-active isNull(RLogicalVector, VectorDataLibrary, ConditionProfile) */) {
                    return arg0Value.isNull(isNullNode__dataLib_, isNullNode__isScalar_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isNullNode_AndSpecialize(arg0Value);
                }
            }

            /**
             * Sets up the isNull helpers. Unlike getArraySize, this path declares RLogicalVector
             * rather than RAbstractVector as its parameter type.
             */
            private boolean isNullNode_AndSpecialize(RLogicalVector arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    this.isNullNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    this.isNullNode__isScalar_ = ConditionProfile.createBinaryProfile();
                    // Setting 0b10000 leaves the other bits unchanged. For example, a node with
                    // state 0b11 becomes 0b10011.
                    state_ = state = state | 0b10000 /* add-active isNull(RLogicalVector, VectorDataLibrary, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.isNull(isNullNode__dataLib_, isNullNode__isScalar_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isBoolean(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                int state = state_;
                // Bit 0b100000 guards the isBoolean data library, which is separate from the one
                // asBoolean uses.
                if ((state & 0b100000) != 0 /* is-active isBoolean(RLogicalVector, VectorDataLibrary) */) {
                    return arg0Value.isBoolean(isBooleanNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isBooleanNode_AndSpecialize(arg0Value);
                }
            }

            /**
             * Enables isBoolean. The only helper it needs is a dispatched data library, adopted
             * before bit 0b100000 is published.
             */
            private boolean isBooleanNode_AndSpecialize(RLogicalVector arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    this.isBooleanNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state_ = state = state | 0b100000 /* add-active isBoolean(RLogicalVector, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.isBoolean(isBooleanNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean asBoolean(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                int state = state_;
                // Once bit 0b1000000 is set, asBoolean calls the receiver with its data library
                // and profile. An UnsupportedMessageException from the receiver reaches the caller
                // unchanged.
                if ((state & 0b1000000) != 0 /* is-active asBoolean(RLogicalVector, VectorDataLibrary, ConditionProfile) */) {
                    return arg0Value.asBoolean(asBooleanNode__dataLib_, asBooleanNode__isBoolean_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asBooleanNode_AndSpecialize(arg0Value);
                }
            }

            /**
             * Specialization for asBoolean. It declares UnsupportedMessageException because the
             * receiver call at the end runs inside this method.
             */
            private boolean asBooleanNode_AndSpecialize(RLogicalVector arg0Value) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    this.asBooleanNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    // The profile is written before the bit, like every other helper here, so the
                    // fast path never reads a null profile.
                    this.asBooleanNode__isBoolean_ = ConditionProfile.createBinaryProfile();
                    state_ = state = state | 0b1000000 /* add-active asBoolean(RLogicalVector, VectorDataLibrary, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.asBoolean(asBooleanNode__dataLib_, asBooleanNode__isBoolean_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
        }

        @GeneratedBy(RLogicalVector.class)
        private static final class Uncached extends InteropLibrary {
            /**
             * The context reference is resolved once, when the instance is constructed, and every
             * toDisplayString call reads the current context through it.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RLogicalVector) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RLogicalVector;
            }

            /**
             * Returning false stops callers from inserting this object into an AST as a child
             * node.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Always MEGAMORPHIC, because this object never specializes for any receiver.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Casts to RTruffleBaseObject rather than RLogicalVector. The receiver must be an
                // instance of that type or the cast fails with ClassCastException.
                return ((RTruffleBaseObject) receiver).hasLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).getLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).hasSourceLocation();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RTruffleBaseObject) receiver).getSourceLocation();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object arg0Value_, boolean arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RBaseObject arg0Value = (RBaseObject) arg0Value_;
                // Reads the current RContext on every call. The cached node does the same, so both
                // forms pass the same context.
                return arg0Value.toDisplayString(arg1Value, (RContext) truffleRLanguageContextReference_.get());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RBaseObject) receiver).hasMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RBaseObject) receiver).getMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Casts to RAbstractVector. Like the other casts here, it succeeds only for
                // receivers that are instances of that type.
                return ((RAbstractVector) receiver).hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector arg0Value = (RAbstractVector) arg0Value_;
                // The uncached VectorDataLibrary handles any data representation without caching,
                // which is slower than the dispatched children in Cached but needs no setup.
                return arg0Value.getArraySize((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector arg0Value = (RAbstractVector) arg0Value_;
                return arg0Value.isArrayElementReadable(arg1Value, (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object arg0Value_, long arg1Value) throws InvalidArrayIndexException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector arg0Value = (RAbstractVector) arg0Value_;
                // Every helper is the uncached variant, so this path does no per-call-site
                // profiling. The uncached ConditionProfile simply passes the condition's value
                // through.
                return arg0Value.readArrayElement(arg1Value, (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), R2Foreign.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNull(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                // Same helper shape as the cached isNull, with the data library and profile taken
                // from their uncached sources.
                return arg0Value.isNull((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isBoolean(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                // Passes only an uncached data library, matching the single helper the cached
                // isBoolean uses.
                return arg0Value.isBoolean((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean asBoolean(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                // Passes the uncached profile in place of the cached binary profile. Any
                // UnsupportedMessageException raised by the receiver is passed on.
                return arg0Value.asBoolean((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), ConditionProfile.getUncached());
            }
        }
    }

    @GeneratedBy(RLogicalVector.class)
    private static final class AbstractContainerLibraryExports extends LibraryExport<AbstractContainerLibrary> {
        private AbstractContainerLibraryExports() {
            // Also an explicit, non-default export, so it applies only to RLogicalVector
            // receivers.
            super(AbstractContainerLibrary.class, RLogicalVector.class, false);
        }

        @Override
        protected AbstractContainerLibrary createUncached(Object receiver) {
            assert receiver instanceof RLogicalVector;
            // As with the interop export, each call produces a new Uncached object. This one holds
            // no fields.
            AbstractContainerLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected AbstractContainerLibrary createCached(Object receiver) {
            assert receiver instanceof RLogicalVector;
            // The new node starts with state_ at zero; cachedMaterialize is the only message that
            // bypasses state entirely.
            return new Cached();
        }

        @GeneratedBy(RLogicalVector.class)
        private static final class Cached extends AbstractContainerLibrary {
            /**
             * Bit layout: 0b1 getType, 0b10 createEmptySameType, 0b100 isMaterialized, 0b1000
             * getLength, 0b10000 isComplete, 0b100000 materialize, 0b1000000 duplicate, 0b10000000
             * toNative, 0b100000000 materializeData. Nine bits, so the value stays well within an
             * int.
             */
            @CompilerDirectives.CompilationFinal
            private volatile int state_;
            /**
             * Identity profile shared by getType and createEmptySameType. Whichever of those
             * specializes first creates it, and the other reuses it.
             */
            @CompilerDirectives.CompilationFinal
            private ValueProfile rtypeProfile;
            /**
             * Equality profile passed to the receiver alongside the boolean argument of
             * createEmptySameType.
             */
            @CompilerDirectives.CompilationFinal
            private ValueProfile containerLibCreateEmptySameTypeNode__fillWithNAProfile_;
            @Child
            private VectorDataLibrary containerLibIsMaterializedNode__dataLib_;
            @Child
            private VectorDataLibrary containerLibGetLengthNode__dataLib_;
            @Child
            private VectorDataLibrary containerLibIsCompleteNode__dataLib_;
            @Child
            private VectorDataLibrary containerLibMaterializeNode__dataLib_;
            @Child
            private VectorDataLibrary containerLibDuplicateNode__dataLib_;
            /**
             * Binary profile passed to the receiver's toNative together with its data library.
             */
            @CompilerDirectives.CompilationFinal
            private ConditionProfile containerLibToNativeNode__alreadyNativeProfile_;
            @Child
            private VectorDataLibrary containerLibToNativeNode__dataLib_;
            @Child
            private VectorDataLibrary materializeDataNode__dataLib_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RLogicalVector) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RLogicalVector;
            }

            @Override
            public RType getType(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                // Checks a stricter precondition than the interop node's assertAdopted: the node
                // must have a RootNode ancestor before it runs. The check happens only when
                // assertions are enabled.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                int state = state_;
                if ((state & 0b1) != 0 /* is-active getType(RAbstractContainer) */) {
                    // Fast path for getType. The receiver profiles its type result through the
                    // shared identity profile.
                    return arg0Value.containerLibGetType(rtypeProfile);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibGetTypeNode_AndSpecialize(arg0Value);
                }
            }

            /**
             * Sets up the getType message. Only the profile is needed, and it is created only if
             * it is still missing.
             */
            private RType containerLibGetTypeNode_AndSpecialize(RAbstractContainer arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // The null check keeps the profile if createEmptySameType already created it.
                    // Replacing it would throw away what that profile has recorded and split the
                    // shared profiling.
                    if (rtypeProfile == null) {
                        rtypeProfile = ValueProfile.createIdentityProfile();
                    }
                    state_ = state = state | 0b1 /* add-active getType(RAbstractContainer) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.containerLibGetType(rtypeProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost depends only on the getType bit. A node that has enabled only getLength (state
             * 0b1000) reports UNINITIALIZED, and one with state 0b1001 reports MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b1) == 0 /* is-not getType(RAbstractContainer) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public RAbstractVector createEmptySameType(Object arg0Value_, int arg1Value, boolean arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                int state = state_;
                if ((state & 0b10) != 0 /* is-active createEmptySameType(RAbstractContainer, int, boolean, ValueProfile, ValueProfile) */) {
                    // Passes both integer and boolean arguments through, with the equality profile
                    // and the shared type profile.
                    return arg0Value.containerLibCreateEmptySameType(arg1Value, arg2Value, containerLibCreateEmptySameTypeNode__fillWithNAProfile_, rtypeProfile);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibCreateEmptySameTypeNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
                }
            }

            /**
             * Enables createEmptySameType. The equality profile is created here, and the shared
             * type profile only if getType has not created it yet.
             */
            private RAbstractVector containerLibCreateEmptySameTypeNode_AndSpecialize(RAbstractContainer arg0Value, int arg1Value, boolean arg2Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    this.containerLibCreateEmptySameTypeNode__fillWithNAProfile_ = ValueProfile.createEqualityProfile();
                    if (rtypeProfile == null) {
                        rtypeProfile = ValueProfile.createIdentityProfile();
                    }
                    // Sets bit 0b10. For example, a node that already had getType enabled goes
                    // from state 0b1 to 0b11.
                    state_ = state = state | 0b10 /* add-active createEmptySameType(RAbstractContainer, int, boolean, ValueProfile, ValueProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.containerLibCreateEmptySameType(arg1Value, arg2Value, containerLibCreateEmptySameTypeNode__fillWithNAProfile_, rtypeProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMaterialized(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                int state = state_;
                if ((state & 0b100) != 0 /* is-active isMaterialized(RAbstractContainer, VectorDataLibrary) */) {
                    // Fast path guarded by bit 0b100. It asks the receiver, through its own data
                    // library child, whether the vector is materialized.
                    return arg0Value.containerLibIsMaterialized(containerLibIsMaterializedNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibIsMaterializedNode_AndSpecialize(arg0Value);
                }
            }

            /**
             * Creates and adopts a data library for isMaterialized before bit 0b100 is published,
             * then releases the lock before calling the receiver.
             */
            private boolean containerLibIsMaterializedNode_AndSpecialize(RAbstractContainer arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    this.containerLibIsMaterializedNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state_ = state = state | 0b100 /* add-active isMaterialized(RAbstractContainer, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.containerLibIsMaterialized(containerLibIsMaterializedNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public int getLength(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                int state = state_;
                if ((state & 0b1000) != 0 /* is-active getLength(RAbstractContainer, VectorDataLibrary) */) {
                    // Bit 0b1000 guards a data library child used only for length queries.
                    return arg0Value.containerLibGetLength(containerLibGetLengthNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibGetLengthNode_AndSpecialize(arg0Value);
                }
            }

            /**
             * Specialization for getLength, following the same lock, insert, set-bit and unlock
             * order as the other messages.
             */
            private int containerLibGetLengthNode_AndSpecialize(RAbstractContainer arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    this.containerLibGetLengthNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state_ = state = state | 0b1000 /* add-active getLength(RAbstractContainer, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.containerLibGetLength(containerLibGetLengthNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isComplete(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                int state = state_;
                // Fast path for isComplete, which calls the receiver with the data library created
                // when bit 0b10000 was set.
                if ((state & 0b10000) != 0 /* is-active isComplete(RAbstractContainer, VectorDataLibrary) */) {
                    return arg0Value.containerLibIsComplete(containerLibIsCompleteNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibIsCompleteNode_AndSpecialize(arg0Value);
                }
            }

            /**
             * Enables isComplete by adopting a dedicated dispatched data library under the lock.
             */
            private boolean containerLibIsCompleteNode_AndSpecialize(RAbstractContainer arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    this.containerLibIsCompleteNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state_ = state = state | 0b10000 /* add-active isComplete(RAbstractContainer, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.containerLibIsComplete(containerLibIsCompleteNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public RAbstractContainer cachedMaterialize(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                // Passes this node itself as the AbstractContainerLibrary argument. Any
                // container-library calls the receiver makes through that argument therefore use
                // this node's own specializations and state.
                AbstractContainerLibrary containerLibCachedMaterializeNode__containerLibrary__ = this;
                return arg0Value.containerLibCachedMaterialize(containerLibCachedMaterializeNode__containerLibrary__);
            }

            @Override
            public RAbstractContainer materialize(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                int state = state_;
                // Bit 0b100000 guards materialize, which uses its own data library child rather
                // than the one belonging to cachedMaterialize.
                if ((state & 0b100000) != 0 /* is-active materialize(RLogicalVector, VectorDataLibrary) */) {
                    return arg0Value.containerLibMaterialize(containerLibMaterializeNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibMaterializeNode_AndSpecialize(arg0Value);
                }
            }

            /**
             * Declared to return RLogicalVector, a narrower type than the RAbstractContainer the
             * public message returns.
             */
            private RLogicalVector containerLibMaterializeNode_AndSpecialize(RLogicalVector arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    this.containerLibMaterializeNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state_ = state = state | 0b100000 /* add-active materialize(RLogicalVector, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.containerLibMaterialize(containerLibMaterializeNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public RAbstractContainer duplicate(Object arg0Value_, boolean arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                int state = state_;
                // Passes the boolean argument to the receiver's duplicate together with the data
                // library guarded by bit 0b1000000.
                if ((state & 0b1000000) != 0 /* is-active duplicate(RLogicalVector, boolean, VectorDataLibrary) */) {
                    return arg0Value.containerLibDuplicate(arg1Value, containerLibDuplicateNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return containerLibDuplicateNode_AndSpecialize(arg0Value, arg1Value);
                }
            }

            /**
             * Enables duplicate. As with materialize, the declared result type is RLogicalVector.
             */
            private RLogicalVector containerLibDuplicateNode_AndSpecialize(RLogicalVector arg0Value, boolean arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    this.containerLibDuplicateNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state_ = state = state | 0b1000000 /* add-active duplicate(RLogicalVector, boolean, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.containerLibDuplicate(arg1Value, containerLibDuplicateNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void toNative(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                int state = state_;
                // Bit 0b10000000 guards both the profile and the data library. The explicit return
                // keeps the fast path from falling through into the specialization code below.
                if ((state & 0b10000000) != 0 /* is-active toNative(RLogicalVector, ConditionProfile, VectorDataLibrary) */) {
                    arg0Value.containerLibToNative(containerLibToNativeNode__alreadyNativeProfile_, containerLibToNativeNode__dataLib_);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                containerLibToNativeNode_AndSpecialize(arg0Value);
            }

            /**
             * Enables toNative. The profile is created before the data library, and the bit is set
             * only after both exist.
             */
            private void containerLibToNativeNode_AndSpecialize(RLogicalVector arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    this.containerLibToNativeNode__alreadyNativeProfile_ = ConditionProfile.createBinaryProfile();
                    this.containerLibToNativeNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    // Bit 0b10000000 is the eighth state bit and the last one below the
                    // materializeData bit.
                    state_ = state = state | 0b10000000 /* add-active toNative(RLogicalVector, ConditionProfile, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    arg0Value.containerLibToNative(containerLibToNativeNode__alreadyNativeProfile_, containerLibToNativeNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void materializeData(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                int state = state_;
                // Highest bit, 0b100000000, which is 256. After this fast path the receiver
                // materializes its data through the adopted data library.
                if ((state & 0b100000000) != 0 /* is-active materializeData(RLogicalVector, VectorDataLibrary) */) {
                    arg0Value.materializeData(materializeDataNode__dataLib_);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                materializeDataNode_AndSpecialize(arg0Value);
            }

            /**
             * Specialization for materializeData, and the last of the nine lazily enabled
             * container messages. It has the same structure as the others.
             */
            private void materializeDataNode_AndSpecialize(RLogicalVector arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    this.materializeDataNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state_ = state = state | 0b100000000 /* add-active materializeData(RLogicalVector, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    arg0Value.materializeData(materializeDataNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
        }

        @GeneratedBy(RLogicalVector.class)
        private static final class Uncached extends AbstractContainerLibrary {
            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RLogicalVector) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RLogicalVector;
            }

            /**
             * Not adoptable, so this object is never inserted into an AST.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Always MEGAMORPHIC, because this object holds no per-receiver state.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RType getType(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer arg0Value = (RAbstractContainer) arg0Value_;
                // The uncached ValueProfile does not profile anything, so the type comes straight
                // from the receiver.
                return arg0Value.containerLibGetType(ValueProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractVector createEmptySameType(Object arg0Value_, int arg1Value, boolean arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer arg0Value = (RAbstractContainer) arg0Value_;
                // One uncached ValueProfile serves as both profile arguments, because an uncached
                // profile records nothing that the two uses could share.
                return arg0Value.containerLibCreateEmptySameType(arg1Value, arg2Value, ValueProfile.getUncached(), ValueProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMaterialized(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer arg0Value = (RAbstractContainer) arg0Value_;
                return arg0Value.containerLibIsMaterialized((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int getLength(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer arg0Value = (RAbstractContainer) arg0Value_;
                // Gets the length through the uncached data library, which works for any data
                // representation without a dispatch cache.
                return arg0Value.containerLibGetLength((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isComplete(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer arg0Value = (RAbstractContainer) arg0Value_;
                return arg0Value.containerLibIsComplete((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer cachedMaterialize(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer arg0Value = (RAbstractContainer) arg0Value_;
                // Passes this uncached library as the receiver's callback, so container calls the
                // receiver makes through it also stay uncached.
                return arg0Value.containerLibCachedMaterialize(this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer materialize(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                return arg0Value.containerLibMaterialize((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer duplicate(Object arg0Value_, boolean arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                // The boolean argument is passed on unchanged, with the uncached data library in
                // place of the cached duplicate child.
                return arg0Value.containerLibDuplicate(arg1Value, (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                // Passes the uncached ConditionProfile and data library in the same argument order
                // as the cached toNative.
                arg0Value.containerLibToNative(ConditionProfile.getUncached(), (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void materializeData(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RLogicalVector arg0Value = (RLogicalVector) arg0Value_;
                // Materializes the receiver's data through the uncached data library. Like the
                // cached path, it returns nothing.
                arg0Value.materializeData((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }
        }
    }
}
