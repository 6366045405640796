/*
 * Lets RAbstractNumericVector receivers answer Truffle interop messages and
 * AbstractContainerLibrary messages by forwarding each message to a method on the vector. Each
 * forward passes along the helper libraries and profiles that method needs. Both libraries come in
 * two forms. The cached form is a node that builds its helpers the first time a message arrives
 * and records that in one bit of a state_ field. The uncached form passes uncached helpers on
 * every call, behind a compilation boundary. The static initializer registers both exports; the
 * factories then build Cached or Uncached instances, and each instance accepts only the exact
 * receiver class it was made for.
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
 * Holder for the shared library factories and the two export descriptors; the private constructor
 * keeps it from being instantiated, and all real work happens in the nested export classes.
 */
@GeneratedBy(RAbstractNumericVector.class)
final class RAbstractNumericVectorGen {

    /**
     * Used only inside the accepts assertions, to confirm that a receiver of the bound class does
     * not also declare dynamic dispatch, which would put two exports in competition for the same
     * object.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Factory for the vector data library: cached nodes create dispatched, adoptable instances
     * from it, while the uncached forms pass its getUncached instance on each call.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);
    /**
     * Factory for the valueInterop helpers that the fitsIn and as conversions receive; these are
     * InteropLibrary instances separate from the library this file exports for the vector itself.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Runs once when this class is initialized; without it the library system would have no
        // export to build for RAbstractNumericVector receivers, for either InteropLibrary or
        // AbstractContainerLibrary.
        LibraryExport.register(RAbstractNumericVector.class, new InteropLibraryExports(), new AbstractContainerLibraryExports());
    }

    private RAbstractNumericVectorGen() {
    }

    /**
     * Export descriptor for InteropLibrary. The library system asks it for a Cached node to embed
     * at a call site or an Uncached instance for slow paths, and each instance is bound to the
     * class of the receiver passed in.
     */
    @GeneratedBy(RAbstractNumericVector.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds the export to InteropLibrary and RAbstractNumericVector; the false argument
            // marks it as an explicit export rather than a default one.
            super(InteropLibrary.class, RAbstractNumericVector.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The instanceof check runs only with assertions enabled; without them a wrong
            // receiver still fails at the cast in the Uncached constructor with a
            // ClassCastException.
            assert receiver instanceof RAbstractNumericVector;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RAbstractNumericVector;
            // A new Cached node starts with state_ at zero, so the first call to each message it
            // serves goes through that message's specialization method.
            return new Cached(receiver);
        }

        /**
         * Per-call-site InteropLibrary node. Each message with helpers owns one bit of state_,
         * from 0b1 for toDisplayString to 0b100000000000000000 for asDouble, eighteen bits in all.
         * A set bit means that message's children and profiles are stored and its fast path may
         * use them without checks. Messages that need no helpers forward directly and own no bit.
         */
        @GeneratedBy(RAbstractNumericVector.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit set of specialized messages. It is volatile so that a reader seeing a bit also
             * sees the fields written before it under the lock. As a compilation-final value
             * compiled code folds it, and every change is preceded by
             * transferToInterpreterAndInvalidate, which discards such code.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @Node.Child private VectorDataLibrary getArraySizeNode__dataLib_;
            @Node.Child private VectorDataLibrary isArrayElementReadableNode__dataLib_;
            @Node.Child private VectorDataLibrary readArrayElementNode__dataLib_;
            @Node.Child private R2Foreign readArrayElementNode__r2Foreign_;
            /**
             * Binary profile passed to the vector's readArrayElement; created together with the
             * two readArrayElement children and never replaced afterwards.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile readArrayElementNode__invalidIndex_;
            @Node.Child private VectorDataLibrary isNullNode__dataLib_;
            /**
             * Binary profile passed to the vector's isNull together with isNullNode__dataLib_; set
             * once when isNull first specializes.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile isNullNode__isScalar_;
            @Node.Child private VectorDataLibrary isNumberNode__dataLib_;
            @Node.Child private VectorDataLibrary fitsInByteNode__dataLib_;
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
             * One binary profile shared by asByte, asShort, asInt, asLong, asFloat and asDouble;
             * whichever of them specializes first creates it and the others reuse it, so its
             * recorded branch counts mix all six conversions. It is distinct from the isNumber
             * message, which uses isNumberNode__dataLib_.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile isNumber;
            /**
             * Stays null until toDisplayString first specializes; afterwards bit 0b1 guarantees it
             * is set, which is why the fast path reads it without a null check.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Exact runtime class of the receiver this node was built for; accepts compares
             * against it, and castExact uses it so compiled code knows the precise type.
             */
            private final Class<? extends RAbstractNumericVector> receiverClass_;

            /**
             * Records only the receiver's class; no children or profiles are created here, they
             * appear lazily per message, and a receiver that is not an RAbstractNumericVector
             * fails at the cast.
             */
            Cached(Object originalReceiver) {
        RAbstractNumericVector receiver = (RAbstractNumericVector) originalReceiver;
        this.receiverClass_ = receiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                // Active only with assertions enabled; the dynamic dispatch check runs only for
                // receivers of the bound class, since other classes are rejected by the return
                // anyway.
                assert receiver.getClass() != receiverClass_ || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Exact class equality, not instanceof: an instance of a subclass is rejected and
                // needs a library instance created for its own class.
                return receiver.getClass() == receiverClass_;
            }

            @Override
            public Object toDisplayString(Object arg0Value_, boolean arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                // Fails when this node has not been adopted into a tree; the insert calls in the
                // specialization methods only make sense for an adopted node.
                assert assertAdopted();
                // castExact tells the compiler the receiver is exactly receiverClass_, so calls on
                // it can be bound directly instead of through a type check or virtual dispatch.
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Fast path: with bit 0b1 set the context reference field is known to be stored,
                // so the current RContext is fetched from it and passed along with the boolean.
                if ((state & 0b1) != 0 /* is-active toDisplayString(Object, boolean, RContext) */) {
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                    RContext toDisplayStringNode__ctx__ = (RContext) truffleRLanguageContextReference__.get();
                    return arg0Value.toDisplayString(arg1Value, toDisplayStringNode__ctx__);
                }
                // Discards compiled code that assumed bit 0b1 clear, then specializes in the
                // interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return toDisplayStringNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Slow path pattern repeated for every message with helpers: take the node lock, store
             * the helpers, publish the state bit, release the lock, and only then call into the
             * vector. hasLock tells the finally block whether an unlock is still owed, so an
             * exception before the explicit unlock never leaves the lock held and the normal path
             * never unlocks twice.
             */
            private Object toDisplayStringNode_AndSpecialize(RBaseObject arg0Value, boolean arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    RContext toDisplayStringNode__ctx__ = null;
                    {
                        TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                        // The reference may already be stored if another caller specialized first;
                        // it is then reused rather than looked up again.
                        if (truffleRLanguageContextReference__1 == null) {
                            this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                        }
                        toDisplayStringNode__ctx__ = (RContext) truffleRLanguageContextReference__1.get();
                    }
                    // The reference is stored before the bit is set, so a fast-path reader that
                    // sees 0b1 finds it present; for example, state 0b1010 becomes 0b1011.
                    state_ = state = state | 0b1 /* add-active toDisplayString(Object, boolean, RContext) */;
                    // Released before the call into the vector, so that call runs without holding
                    // the node lock.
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
             * Messages from here through hasArrayElements need no helpers, so they forward
             * straight to the vector with no state bit and no specialization step.
             */
            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RAbstractNumericVector) CompilerDirectives.castExact(receiver, receiverClass_)).hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Declares UnsupportedMessageException because the vector's getLanguage may throw
                // it; this node adds no handling and lets it propagate.
                return ((RAbstractNumericVector) CompilerDirectives.castExact(receiver, receiverClass_)).getLanguage();
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RAbstractNumericVector) CompilerDirectives.castExact(receiver, receiverClass_)).hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Same plain forward as hasMetaObject; any UnsupportedMessageException raised by
                // the vector reaches the caller unchanged.
                return ((RAbstractNumericVector) CompilerDirectives.castExact(receiver, receiverClass_)).getMetaObject();
            }

            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RAbstractNumericVector) CompilerDirectives.castExact(receiver, receiverClass_)).hasSourceLocation();
            }

            @Override
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RAbstractNumericVector) CompilerDirectives.castExact(receiver, receiverClass_)).getSourceLocation();
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Last of the helper-free messages; everything below in this class follows the
                // bit-checked fast path and locked slow path pattern.
                return ((RAbstractNumericVector) CompilerDirectives.castExact(receiver, receiverClass_)).hasArrayElements();
            }

            @Override
            public long getArraySize(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Bit 0b10 (2) guards the array size data library; when it is set, the stored
                // child is passed to the vector as is.
                if ((state & 0b10) != 0 /* is-active getArraySize(Object, VectorDataLibrary) */) {
                    return arg0Value.getArraySize(getArraySizeNode__dataLib_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getArraySizeNode_AndSpecialize(arg0Value);
            }

            /**
             * Same lock pattern as toDisplayString; the only helper it creates is a data library
             * whose dispatch cache is bounded by RAbstractContainer.getDataLibCacheSize().
             */
            private long getArraySizeNode_AndSpecialize(RAbstractVector arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // insert adopts the new library as a child of this node; createDispatched
                    // builds a library that caches up to that many receiver classes before falling
                    // back to generic dispatch.
                    getArraySizeNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state_ = state = state | 0b10 /* add-active getArraySize(Object, VectorDataLibrary) */;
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
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Bit 0b100 (4); the index is forwarded untouched, so any range check happens in
                // the vector's own isArrayElementReadable.
                if ((state & 0b100) != 0 /* is-active isArrayElementReadable(Object, long, VectorDataLibrary) */) {
                    return arg0Value.isArrayElementReadable(arg1Value, isArrayElementReadableNode__dataLib_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementReadableNode_AndSpecialize(arg0Value, arg1Value);
            }

            private boolean isArrayElementReadableNode_AndSpecialize(RAbstractVector arg0Value, long arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // This message gets its own data library rather than sharing getArraySize's
                    // child, so each message fills its dispatch cache independently.
                    isArrayElementReadableNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state_ = state = state | 0b100 /* add-active isArrayElementReadable(Object, long, VectorDataLibrary) */;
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
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Bit 0b1000 (8) guards three helpers at once: a data library, the R2Foreign
                // converter and the invalidIndex profile, all passed together to the vector.
                if ((state & 0b1000) != 0 /* is-active readArrayElement(Object, long, VectorDataLibrary, R2Foreign, ConditionProfile) */) {
                    return arg0Value.readArrayElement(arg1Value, readArrayElementNode__dataLib_, readArrayElementNode__r2Foreign_, readArrayElementNode__invalidIndex_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementNode_AndSpecialize(arg0Value, arg1Value);
            }

            private Object readArrayElementNode_AndSpecialize(RAbstractVector arg0Value, long arg1Value) throws InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // All three readArrayElement helpers are stored before bit 0b1000 is
                    // published, so a fast-path reader that sees the bit can pass them without
                    // null checks.
                    readArrayElementNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    // R2Foreign is adopted through insert because it is a node child; the
                    // ConditionProfile on the next line is a plain field and is assigned directly.
                    readArrayElementNode__r2Foreign_ = (R2Foreign) super.insert(R2Foreign.create());
                    readArrayElementNode__invalidIndex_ = ConditionProfile.createBinaryProfile();
                    state_ = state = state | 0b1000 /* add-active readArrayElement(Object, long, VectorDataLibrary, R2Foreign, ConditionProfile) */;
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
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Bit 0b10000 (16); for example, with only getArraySize and readArrayElement
                // specialized, state is 0b1010, 0b1010 & 0b10000 is 0, and the call goes to the
                // slow path.
                if ((state & 0b10000) != 0 /* is-active isNull(Object, VectorDataLibrary, ConditionProfile) */) {
                    return arg0Value.isNull(isNullNode__dataLib_, isNullNode__isScalar_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isNullNode_AndSpecialize(arg0Value);
            }

            private boolean isNullNode_AndSpecialize(RAbstractNumericVector arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    isNullNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    // Profile created fresh here, since no other message uses
                    // isNullNode__isScalar_; it is passed to the vector alongside the data
                    // library.
                    isNullNode__isScalar_ = ConditionProfile.createBinaryProfile();
                    state_ = state = state | 0b10000 /* add-active isNull(Object, VectorDataLibrary, ConditionProfile) */;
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
            public boolean isNumber(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Bit 0b100000 (32). This message uses its own data library child and not the
                // isNumber profile field, which belongs to the as* conversions.
                if ((state & 0b100000) != 0 /* is-active isNumber(Object, VectorDataLibrary) */) {
                    return arg0Value.isNumber(isNumberNode__dataLib_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isNumberNode_AndSpecialize(arg0Value);
            }

            private boolean isNumberNode_AndSpecialize(RAbstractNumericVector arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    isNumberNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state_ = state = state | 0b100000 /* add-active isNumber(Object, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.isNumber(isNumberNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean fitsInByte(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Bit 0b1000000 (64); the fitsIn messages pass a data library and a value interop
                // library but no profile.
                if ((state & 0b1000000) != 0 /* is-active fitsInByte(Object, VectorDataLibrary, InteropLibrary) */) {
                    return arg0Value.fitsInByte(fitsInByteNode__dataLib_, fitsInByteNode__valueInterop_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return fitsInByteNode_AndSpecialize(arg0Value);
            }

            private boolean fitsInByteNode_AndSpecialize(RAbstractNumericVector arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    fitsInByteNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    // createDispatched(1) caches a single receiver class for the value interop
                    // library; a second class sends it to generic dispatch.
                    fitsInByteNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    state_ = state = state | 0b1000000 /* add-active fitsInByte(Object, VectorDataLibrary, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.fitsInByte(fitsInByteNode__dataLib_, fitsInByteNode__valueInterop_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public byte asByte(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Bit 0b10000000 (128); unlike the fitsIn messages, each as* conversion also
                // passes the shared isNumber profile and may throw UnsupportedMessageException
                // from the vector.
                if ((state & 0b10000000) != 0 /* is-active asByte(Object, VectorDataLibrary, InteropLibrary, ConditionProfile) */) {
                    return arg0Value.asByte(asByteNode__dataLib_, asByteNode__valueInterop_, this.isNumber);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asByteNode_AndSpecialize(arg0Value);
            }

            private byte asByteNode_AndSpecialize(RAbstractNumericVector arg0Value) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    asByteNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    asByteNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    // Any of the six as* conversions may have created the shared profile already;
                    // the null check keeps one instance, so counts already recorded by another
                    // conversion are not discarded.
                    if ((this.isNumber == null)) {
                        this.isNumber = ConditionProfile.createBinaryProfile();
                    }
                    state_ = state = state | 0b10000000 /* add-active asByte(Object, VectorDataLibrary, InteropLibrary, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.asByte(asByteNode__dataLib_, asByteNode__valueInterop_, this.isNumber);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean fitsInShort(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Bit 0b100000000 (256); mirrors fitsInByte with its own pair of children.
                if ((state & 0b100000000) != 0 /* is-active fitsInShort(Object, VectorDataLibrary, InteropLibrary) */) {
                    return arg0Value.fitsInShort(fitsInShortNode__dataLib_, fitsInShortNode__valueInterop_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return fitsInShortNode_AndSpecialize(arg0Value);
            }

            private boolean fitsInShortNode_AndSpecialize(RAbstractNumericVector arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    fitsInShortNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    fitsInShortNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    state_ = state = state | 0b100000000 /* add-active fitsInShort(Object, VectorDataLibrary, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.fitsInShort(fitsInShortNode__dataLib_, fitsInShortNode__valueInterop_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public short asShort(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Bit 0b1000000000 (512); reuses the isNumber profile if asByte or another
                // conversion already created it.
                if ((state & 0b1000000000) != 0 /* is-active asShort(Object, VectorDataLibrary, InteropLibrary, ConditionProfile) */) {
                    return arg0Value.asShort(asShortNode__dataLib_, asShortNode__valueInterop_, this.isNumber);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asShortNode_AndSpecialize(arg0Value);
            }

            private short asShortNode_AndSpecialize(RAbstractNumericVector arg0Value) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    asShortNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    asShortNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    // Guarded creation of the shared profile, as in asByte; the first conversion
                    // to specialize wins and the rest reuse its instance.
                    if ((this.isNumber == null)) {
                        this.isNumber = ConditionProfile.createBinaryProfile();
                    }
                    state_ = state = state | 0b1000000000 /* add-active asShort(Object, VectorDataLibrary, InteropLibrary, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.asShort(asShortNode__dataLib_, asShortNode__valueInterop_, this.isNumber);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean fitsInInt(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Bit 0b10000000000 (1024) guards fitsInInt's own data and value interop children.
                if ((state & 0b10000000000) != 0 /* is-active fitsInInt(Object, VectorDataLibrary, InteropLibrary) */) {
                    return arg0Value.fitsInInt(fitsInIntNode__dataLib_, fitsInIntNode__valueInterop_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return fitsInIntNode_AndSpecialize(arg0Value);
            }

            private boolean fitsInIntNode_AndSpecialize(RAbstractNumericVector arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    fitsInIntNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    fitsInIntNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    state_ = state = state | 0b10000000000 /* add-active fitsInInt(Object, VectorDataLibrary, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.fitsInInt(fitsInIntNode__dataLib_, fitsInIntNode__valueInterop_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public int asInt(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Bit 0b100000000000 (2048); for example, if only asByte has run, state is
                // 0b10000000 (128), 128 & 2048 is 0, and the slow path runs, finds isNumber
                // already set and keeps it.
                if ((state & 0b100000000000) != 0 /* is-active asInt(Object, VectorDataLibrary, InteropLibrary, ConditionProfile) */) {
                    return arg0Value.asInt(asIntNode__dataLib_, asIntNode__valueInterop_, this.isNumber);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asIntNode_AndSpecialize(arg0Value);
            }

            private int asIntNode_AndSpecialize(RAbstractNumericVector arg0Value) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    asIntNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    asIntNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    // Shared profile check again; the two children above are always new for this
                    // message even when the profile is reused.
                    if ((this.isNumber == null)) {
                        this.isNumber = ConditionProfile.createBinaryProfile();
                    }
                    state_ = state = state | 0b100000000000 /* add-active asInt(Object, VectorDataLibrary, InteropLibrary, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.asInt(asIntNode__dataLib_, asIntNode__valueInterop_, this.isNumber);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean fitsInLong(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Bit 0b1000000000000 (4096) guards fitsInLong's children.
                if ((state & 0b1000000000000) != 0 /* is-active fitsInLong(Object, VectorDataLibrary, InteropLibrary) */) {
                    return arg0Value.fitsInLong(fitsInLongNode__dataLib_, fitsInLongNode__valueInterop_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return fitsInLongNode_AndSpecialize(arg0Value);
            }

            private boolean fitsInLongNode_AndSpecialize(RAbstractNumericVector arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    fitsInLongNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    fitsInLongNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    state_ = state = state | 0b1000000000000 /* add-active fitsInLong(Object, VectorDataLibrary, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.fitsInLong(fitsInLongNode__dataLib_, fitsInLongNode__valueInterop_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public long asLong(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Bit 0b10000000000000 (8192); passes the same shared isNumber profile as the
                // other conversions.
                if ((state & 0b10000000000000) != 0 /* is-active asLong(Object, VectorDataLibrary, InteropLibrary, ConditionProfile) */) {
                    return arg0Value.asLong(asLongNode__dataLib_, asLongNode__valueInterop_, this.isNumber);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asLongNode_AndSpecialize(arg0Value);
            }

            private long asLongNode_AndSpecialize(RAbstractNumericVector arg0Value) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    asLongNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    asLongNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    if ((this.isNumber == null)) {
                        this.isNumber = ConditionProfile.createBinaryProfile();
                    }
                    state_ = state = state | 0b10000000000000 /* add-active asLong(Object, VectorDataLibrary, InteropLibrary, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.asLong(asLongNode__dataLib_, asLongNode__valueInterop_, this.isNumber);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean fitsInFloat(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Bit 0b100000000000000 (16384) guards fitsInFloat's children.
                if ((state & 0b100000000000000) != 0 /* is-active fitsInFloat(Object, VectorDataLibrary, InteropLibrary) */) {
                    return arg0Value.fitsInFloat(fitsInFloatNode__dataLib_, fitsInFloatNode__valueInterop_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return fitsInFloatNode_AndSpecialize(arg0Value);
            }

            private boolean fitsInFloatNode_AndSpecialize(RAbstractNumericVector arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    fitsInFloatNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    fitsInFloatNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    state_ = state = state | 0b100000000000000 /* add-active fitsInFloat(Object, VectorDataLibrary, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.fitsInFloat(fitsInFloatNode__dataLib_, fitsInFloatNode__valueInterop_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public float asFloat(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Bit 0b1000000000000000 (32768); float conversion through the vector's asFloat
                // with the shared profile.
                if ((state & 0b1000000000000000) != 0 /* is-active asFloat(Object, VectorDataLibrary, InteropLibrary, ConditionProfile) */) {
                    return arg0Value.asFloat(asFloatNode__dataLib_, asFloatNode__valueInterop_, this.isNumber);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asFloatNode_AndSpecialize(arg0Value);
            }

            private float asFloatNode_AndSpecialize(RAbstractNumericVector arg0Value) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    asFloatNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    asFloatNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    if ((this.isNumber == null)) {
                        this.isNumber = ConditionProfile.createBinaryProfile();
                    }
                    state_ = state = state | 0b1000000000000000 /* add-active asFloat(Object, VectorDataLibrary, InteropLibrary, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.asFloat(asFloatNode__dataLib_, asFloatNode__valueInterop_, this.isNumber);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean fitsInDouble(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Bit 0b10000000000000000 (65536) guards fitsInDouble's children.
                if ((state & 0b10000000000000000) != 0 /* is-active fitsInDouble(Object, VectorDataLibrary, InteropLibrary) */) {
                    return arg0Value.fitsInDouble(fitsInDoubleNode__dataLib_, fitsInDoubleNode__valueInterop_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return fitsInDoubleNode_AndSpecialize(arg0Value);
            }

            private boolean fitsInDoubleNode_AndSpecialize(RAbstractNumericVector arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    fitsInDoubleNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    fitsInDoubleNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    state_ = state = state | 0b10000000000000000 /* add-active fitsInDouble(Object, VectorDataLibrary, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.fitsInDouble(fitsInDoubleNode__dataLib_, fitsInDoubleNode__valueInterop_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public double asDouble(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Bit 0b100000000000000000 (131072) is the highest bit this node uses; once every
                // message has specialized, state_ is 0b111111111111111111, that is 262143.
                if ((state & 0b100000000000000000) != 0 /* is-active asDouble(Object, VectorDataLibrary, InteropLibrary, ConditionProfile) */) {
                    return arg0Value.asDouble(asDoubleNode__dataLib_, asDoubleNode__valueInterop_, this.isNumber);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asDoubleNode_AndSpecialize(arg0Value);
            }

            private double asDoubleNode_AndSpecialize(RAbstractNumericVector arg0Value) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    asDoubleNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    asDoubleNode__valueInterop_ = (InteropLibrary) super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    if ((this.isNumber == null)) {
                        this.isNumber = ConditionProfile.createBinaryProfile();
                    }
                    // Like the other as* slow paths, the shared profile is written before the bit,
                    // so the fast path never passes a null isNumber.
                    state_ = state = state | 0b100000000000000000 /* add-active asDouble(Object, VectorDataLibrary, InteropLibrary, ConditionProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.asDouble(asDoubleNode__dataLib_, asDoubleNode__valueInterop_, this.isNumber);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Looks only at bit 0b1: it reports UNINITIALIZED until toDisplayString has
             * specialized and MONOMORPHIC afterwards, whatever the other bits hold.
             */
            @Override
            public NodeCost getCost() {
                    int state = state_;
                    if ((state & 0b1) == 0 /* is-not toDisplayString(Object, boolean, RContext) */) {
                        return NodeCost.UNINITIALIZED;
                    }
                    return NodeCost.MONOMORPHIC;
            }

        }
        /**
         * Slow-path InteropLibrary without state, children or lock. Every call passes uncached
         * helpers, so nothing is specialized or remembered between calls.
         */
        @GeneratedBy(RAbstractNumericVector.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Looked up once when the instance is built, during field initialization before the
             * constructor body, and reused for every toDisplayString call.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            private final Class<? extends RAbstractNumericVector> receiverClass_;

            Uncached(Object receiver) {
                this.receiverClass_= ((RAbstractNumericVector) receiver).getClass();
            }

            /**
             * Cannot be inserted into a node tree; callers use this instance directly.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Same assertion as in Cached; only with assertions enabled does it check that a
                // receiver of the bound class does not also dispatch dynamically.
                assert receiver.getClass() != receiverClass_ || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == receiverClass_;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object arg0Value_, boolean arg1Value) {
                // The boundary annotation keeps this body out of compiled callers; accepts has
                // already pinned the exact class, so the cast below only needs a type that exposes
                // toDisplayString.
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                // A plain cast to the broader RBaseObject is used here instead of castExact, since
                // no compiled code is specialized on this path.
                RBaseObject arg0Value = (RBaseObject) arg0Value_;
                return arg0Value.toDisplayString(arg1Value, (RContext) truffleRLanguageContextReference_.get());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The language and source location messages cast to RTruffleBaseObject while the
                // meta-object messages cast to RBaseObject; in each case the cast type only has to
                // expose the called method.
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
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RAbstractVector) receiver).hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector arg0Value = (RAbstractVector) arg0Value_;
                // The uncached data library works for any data receiver but dispatches anew on
                // every call instead of caching.
                return arg0Value.getArraySize((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector arg0Value = (RAbstractVector) arg0Value_;
                // Same uncached data library as getArraySize; nothing is kept between calls, so
                // each index check dispatches from scratch.
                return arg0Value.isArrayElementReadable(arg1Value, (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object arg0Value_, long arg1Value) throws InvalidArrayIndexException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractVector arg0Value = (RAbstractVector) arg0Value_;
                // Uses uncached R2Foreign and ConditionProfile; the uncached profile records
                // nothing, so the invalid-index branch is not profiled on this path.
                return arg0Value.readArrayElement(arg1Value, (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), R2Foreign.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNull(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) arg0Value_;
                // The isScalar slot receives the uncached ConditionProfile, which records nothing,
                // so the branch it guards is not profiled here.
                return arg0Value.isNull((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNumber(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) arg0Value_;
                // The isNumber message needs only the uncached data library; no profile is
                // involved.
                return arg0Value.isNumber((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInByte(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) arg0Value_;
                // The uncached InteropLibrary replaces the createDispatched(1) child that Cached
                // uses for the value interop helper.
                return arg0Value.fitsInByte((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), (InteropLibrary) INTEROP_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte asByte(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) arg0Value_;
                // A stateless uncached profile stands in for the shared isNumber profile that
                // Cached passes, so no branch counts are gathered.
                return arg0Value.asByte((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), (InteropLibrary) INTEROP_LIBRARY_.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInShort(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) arg0Value_;
                return arg0Value.fitsInShort((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), (InteropLibrary) INTEROP_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public short asShort(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) arg0Value_;
                // Same helper set as asByte; an UnsupportedMessageException from the vector
                // reaches the caller unchanged.
                return arg0Value.asShort((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), (InteropLibrary) INTEROP_LIBRARY_.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInInt(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) arg0Value_;
                return arg0Value.fitsInInt((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), (InteropLibrary) INTEROP_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int asInt(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) arg0Value_;
                // Uncached helpers throughout, so repeated calls on many receiver classes cost a
                // dispatch each time but never grow a cache.
                return arg0Value.asInt((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), (InteropLibrary) INTEROP_LIBRARY_.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInLong(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) arg0Value_;
                return arg0Value.fitsInLong((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), (InteropLibrary) INTEROP_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asLong(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) arg0Value_;
                // Identical helper choice to the other conversions; only the called vector method
                // and its return type differ.
                return arg0Value.asLong((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), (InteropLibrary) INTEROP_LIBRARY_.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInFloat(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) arg0Value_;
                return arg0Value.fitsInFloat((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), (InteropLibrary) INTEROP_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public float asFloat(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) arg0Value_;
                // Float conversion with uncached data library, uncached interop and uncached
                // profile.
                return arg0Value.asFloat((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), (InteropLibrary) INTEROP_LIBRARY_.getUncached(), ConditionProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInDouble(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) arg0Value_;
                return arg0Value.fitsInDouble((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), (InteropLibrary) INTEROP_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public double asDouble(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) arg0Value_;
                // Last conversion; like every Uncached method here, it holds no state between
                // calls.
                return arg0Value.asDouble((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), (InteropLibrary) INTEROP_LIBRARY_.getUncached(), ConditionProfile.getUncached());
            }

            /**
             * Always MEGAMORPHIC, since this form serves any call without specializing.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }
        }    }
    /**
     * Export descriptor for AbstractContainerLibrary, built the same way as the interop one: a
     * Cached node per call site and an Uncached instance for slow paths, both bound to the
     * receiver's exact class.
     */
    @GeneratedBy(RAbstractNumericVector.class)
    private static final class AbstractContainerLibraryExports extends LibraryExport<AbstractContainerLibrary> {

        private AbstractContainerLibraryExports() {
            // The false argument marks this as an explicit export, as in the interop descriptor.
            super(AbstractContainerLibrary.class, RAbstractNumericVector.class, false);
        }

        @Override
        protected AbstractContainerLibrary createUncached(Object receiver) {
            // Assertion-only type check; with assertions off, the Uncached constructor cast is
            // what rejects a wrong receiver.
            assert receiver instanceof RAbstractNumericVector;
            AbstractContainerLibrary uncached = new Uncached(receiver);
            return uncached;
        }
        @Override
        protected AbstractContainerLibrary createCached(Object receiver) {
            assert receiver instanceof RAbstractNumericVector;
            return new Cached(receiver);
        }

        /**
         * Per-call-site container library node. Its bits are 0b1 for getType, 0b10 for
         * isMaterialized, 0b100 for getLength, 0b1000 for createEmptySameType and 0b10000 for
         * isComplete. cachedMaterialize, materialize, duplicate and toNative forward without any
         * bit.
         */
        @GeneratedBy(RAbstractNumericVector.class)
        private static final class Cached extends AbstractContainerLibrary {

            /**
             * Specialization bit set, published under the lock after the fields it guards, with
             * the same volatile and compilation-final handling as in the interop node.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Identity value profile shared by getType and createEmptySameType; whichever
             * specializes first creates it.
             */
            @CompilerDirectives.CompilationFinal private ValueProfile rtypeProfile;
            /**
             * Equality value profile used only by createEmptySameType, passed as the first of its
             * two profile arguments.
             */
            @CompilerDirectives.CompilationFinal private ValueProfile containerLibCreateEmptySameTypeNode__fillWithNAProfile_;
            @Node.Child private VectorDataLibrary containerLibIsMaterializedNode__dataLib_;
            @Node.Child private VectorDataLibrary containerLibGetLengthNode__dataLib_;
            @Node.Child private VectorDataLibrary containerLibIsCompleteNode__dataLib_;
            /**
             * Exact receiver class used by accepts and castExact.
             */
            private final Class<? extends RAbstractNumericVector> receiverClass_;

            Cached(Object originalReceiver) {
        RAbstractNumericVector receiver = (RAbstractNumericVector) originalReceiver;
        this.receiverClass_ = receiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Exact class match, so subclasses need their own instance, as in the interop
                // form.
                return receiver.getClass() == receiverClass_;
            }

            @Override
            public RType getType(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                // Checks adoption by requiring a root node; running a cached container library
                // before it sits under a RootNode fails this assertion.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Bit 0b1 (1); the fast path passes the shared identity profile to the vector's
                // containerLibGetType.
                if ((state & 0b1) != 0 /* is-active containerLibGetType(Object, ValueProfile) */) {
                    return arg0Value.containerLibGetType(rtypeProfile);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return containerLibGetTypeNode_AndSpecialize(arg0Value);
            }

            private RType containerLibGetTypeNode_AndSpecialize(RAbstractContainer arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // The null check matters because createEmptySameType may already have created
                    // the shared profile; reusing it keeps one instance for both messages.
                    if ((rtypeProfile == null)) {
                        rtypeProfile = ValueProfile.createIdentityProfile();
                    }
                    state_ = state = state | 0b1 /* add-active containerLibGetType(Object, ValueProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return arg0Value.containerLibGetType(rtypeProfile);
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
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Bit 0b10 (2) guards the data library used to answer isMaterialized.
                if ((state & 0b10) != 0 /* is-active containerLibIsMaterialized(Object, VectorDataLibrary) */) {
                    return arg0Value.containerLibIsMaterialized(containerLibIsMaterializedNode__dataLib_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return containerLibIsMaterializedNode_AndSpecialize(arg0Value);
            }

            private boolean containerLibIsMaterializedNode_AndSpecialize(RAbstractContainer arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Its own dispatched data library, with the cache bound taken from
                    // RAbstractContainer.getDataLibCacheSize().
                    containerLibIsMaterializedNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state_ = state = state | 0b10 /* add-active containerLibIsMaterialized(Object, VectorDataLibrary) */;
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
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Bit 0b100 (4) guards getLength's data library child.
                if ((state & 0b100) != 0 /* is-active containerLibGetLength(Object, VectorDataLibrary) */) {
                    return arg0Value.containerLibGetLength(containerLibGetLengthNode__dataLib_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return containerLibGetLengthNode_AndSpecialize(arg0Value);
            }

            private int containerLibGetLengthNode_AndSpecialize(RAbstractContainer arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // A separate child from isMaterialized's library, so the two messages keep
                    // independent dispatch caches.
                    containerLibGetLengthNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state_ = state = state | 0b100 /* add-active containerLibGetLength(Object, VectorDataLibrary) */;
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
            public RAbstractVector createEmptySameType(Object arg0Value_, int arg1Value, boolean arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Bit 0b1000 (8); the int and boolean arguments go to the vector unchanged,
                // followed by the equality profile and the shared identity profile, in that order.
                if ((state & 0b1000) != 0 /* is-active containerLibCreateEmptySameType(Object, int, boolean, ValueProfile, ValueProfile) */) {
                    return arg0Value.containerLibCreateEmptySameType(arg1Value, arg2Value, containerLibCreateEmptySameTypeNode__fillWithNAProfile_, rtypeProfile);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return containerLibCreateEmptySameTypeNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            private RAbstractVector containerLibCreateEmptySameTypeNode_AndSpecialize(RAbstractContainer arg0Value, int arg1Value, boolean arg2Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Created without a null check because only this message uses it; the shared
                    // rtypeProfile below is guarded, since getType may have made it.
                    containerLibCreateEmptySameTypeNode__fillWithNAProfile_ = ValueProfile.createEqualityProfile();
                    if ((rtypeProfile == null)) {
                        rtypeProfile = ValueProfile.createIdentityProfile();
                    }
                    state_ = state = state | 0b1000 /* add-active containerLibCreateEmptySameType(Object, int, boolean, ValueProfile, ValueProfile) */;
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
            public boolean isComplete(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
                int state = state_;
                // Bit 0b10000 (16); for example, after getType and getLength the state is 0b101
                // (5), 5 & 16 is 0, so the slow path runs and leaves state at 0b10101 (21).
                if ((state & 0b10000) != 0 /* is-active containerLibIsComplete(Object, VectorDataLibrary) */) {
                    return arg0Value.containerLibIsComplete(containerLibIsCompleteNode__dataLib_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return containerLibIsCompleteNode_AndSpecialize(arg0Value);
            }

            private boolean containerLibIsCompleteNode_AndSpecialize(RAbstractContainer arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // isComplete gets its own data library child, the fourth data library this
                    // container node can hold.
                    containerLibIsCompleteNode__dataLib_ = (VectorDataLibrary) super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    state_ = state = state | 0b10000 /* add-active containerLibIsComplete(Object, VectorDataLibrary) */;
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
                RAbstractNumericVector arg0Value = (RAbstractNumericVector) CompilerDirectives.castExact(arg0Value_, receiverClass_);
// Passes this cached library itself, so the vector's materialization receives the same node, with
// its specialized children, rather than a fresh library; this message has no state bit.
AbstractContainerLibrary containerLibCachedMaterializeNode__containerLibrary__ = this;
                return arg0Value.containerLibCachedMaterialize(containerLibCachedMaterializeNode__containerLibrary__);
            }

            @Override
            public RAbstractContainer materialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // No helpers; the vector's containerLibMaterialize is called directly.
                return ((RAbstractNumericVector) CompilerDirectives.castExact(receiver, receiverClass_)).containerLibMaterialize();
            }

            @Override
            public RAbstractContainer duplicate(Object receiver, boolean deep) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                // The deep flag is forwarded as is; how deep the copy goes is decided entirely by
                // the vector's containerLibDuplicate.
                return ((RAbstractNumericVector) CompilerDirectives.castExact(receiver, receiverClass_)).containerLibDuplicate(deep);
            }

            /**
             * No helper and no bit; the vector's method does all the work and returns nothing.
             */
            @Override
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                ((RAbstractNumericVector) CompilerDirectives.castExact(receiver, receiverClass_)).containerLibToNativeDummyImpl();
            }

            /**
             * Looks only at bit 0b1: UNINITIALIZED until getType has specialized, MONOMORPHIC
             * afterwards, whatever the other four bits hold.
             */
            @Override
            public NodeCost getCost() {
                    int state = state_;
                    if ((state & 0b1) == 0 /* is-not containerLibGetType(Object, ValueProfile) */) {
                        return NodeCost.UNINITIALIZED;
                    }
                    return NodeCost.MONOMORPHIC;
            }

        }
        /**
         * Slow-path container library: no state, no children, uncached helpers on every call, and
         * every message behind a compilation boundary.
         */
        @GeneratedBy(RAbstractNumericVector.class)
        private static final class Uncached extends AbstractContainerLibrary {

            private final Class<? extends RAbstractNumericVector> receiverClass_;

            Uncached(Object receiver) {
                // Keeps only the receiver's class; a receiver that is not an
                // RAbstractNumericVector fails at the cast.
                this.receiverClass_= ((RAbstractNumericVector) receiver).getClass();
            }

            @Override
            public boolean isAdoptable() {
                // Cannot be adopted into a node tree; it is used directly.
                return false;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Same exact-class rule as the cached form.
                return receiver.getClass() == receiverClass_;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RType getType(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer arg0Value = (RAbstractContainer) arg0Value_;
                // ValueProfile.getUncached records nothing, so the returned type is not profiled
                // on this path.
                return arg0Value.containerLibGetType(ValueProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMaterialized(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer arg0Value = (RAbstractContainer) arg0Value_;
                // The uncached data library serves any receiver without caching.
                return arg0Value.containerLibIsMaterialized((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int getLength(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer arg0Value = (RAbstractContainer) arg0Value_;
                // Length is obtained through the uncached data library, dispatching afresh on each
                // call.
                return arg0Value.containerLibGetLength((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractVector createEmptySameType(Object arg0Value_, int arg1Value, boolean arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer arg0Value = (RAbstractContainer) arg0Value_;
                // The stateless uncached profile fills both profile parameters, standing in for
                // the equality and identity profiles that Cached keeps.
                return arg0Value.containerLibCreateEmptySameType(arg1Value, arg2Value, ValueProfile.getUncached(), ValueProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isComplete(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer arg0Value = (RAbstractContainer) arg0Value_;
                // Completeness check through the uncached data library, with no profile.
                return arg0Value.containerLibIsComplete((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer cachedMaterialize(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                RAbstractContainer arg0Value = (RAbstractContainer) arg0Value_;
                // Passes this uncached library, so the vector's materialization receives the
                // uncached container library instead of a cached node.
                return arg0Value.containerLibCachedMaterialize(this);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer materialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Forwards directly; no helper is involved on either path.
                return ((RAbstractContainer) receiver).containerLibMaterialize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer duplicate(Object receiver, boolean deep) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The deep flag passes through unchanged, as in the cached form.
                return ((RAbstractContainer) receiver).containerLibDuplicate(deep);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object receiver) {
                // Same forward as Cached.toNative, here cast to RAbstractContainer rather than
                // cast exactly.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((RAbstractContainer) receiver).containerLibToNativeDummyImpl();
            }

            @Override
            public NodeCost getCost() {
                // Always MEGAMORPHIC, since this form never specializes.
                return NodeCost.MEGAMORPHIC;
            }
        }    }
}
