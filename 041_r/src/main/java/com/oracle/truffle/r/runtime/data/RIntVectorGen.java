/*
 * Connects RIntVector to two Truffle libraries, InteropLibrary and AbstractContainerLibrary, by
 * registering one export object for each when the class is initialized. Each export hands out two
 * kinds of library. A Cached library is a node that creates its child libraries and profiles
 * lazily on the first call of each message and records that in a bit set. An Uncached library
 * passes uncached libraries and profiles on every call. Both kinds cast the receiver and forward
 * to methods of RIntVector or its supertypes, which do the actual work; these classes only choose
 * and hold the helpers those methods take. In a cached node, the first call of a message runs in
 * the interpreter under the node lock, fills the fields and then publishes the bit, and later
 * calls test the bit and go straight to the vector.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.api.source.SourceSection;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.altrep.AltrepUtilities;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.model.RAbstractNumericVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.interop.R2Foreign;

import java.util.concurrent.locks.Lock;

/**
 * Holder of the shared library factories and, through its static initializer, of the registration;
 * it has only a private constructor and is used for its static members alone.
 */
@GeneratedBy(RIntVector.class)
final class RIntVectorGen {
    /**
     * Resolved once when the class loads; used only inside the accepts assertions, to check that
     * an RIntVector receiver does not ask for dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Source of every VectorDataLibrary used below: dispatched instances with a cache limit in the
     * cached nodes, and the shared uncached instance in the uncached libraries.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);
    /**
     * Supplies the InteropLibrary that the fitsIn and as conversions take as their second helper;
     * it is dispatched with a limit of one in the cached node and uncached otherwise.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    private RIntVectorGen() {
    }

    static {
        // Registering here binds both exports to RIntVector.class, so a library created for an
        // RIntVector receiver is served by them. The array order is the interop export first, then
        // the container export.
        LibraryExport.register(RIntVector.class, new LibraryExport[]{new InteropLibraryExports(), new AbstractContainerLibraryExports()});
    }

    /**
     * Export of InteropLibrary for RIntVector. Every createCached call builds a new Cached node,
     * and every createUncached call builds a new Uncached instance.
     */
    @GeneratedBy(RIntVector.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        private InteropLibraryExports() {
            // The false flag registers this as a regular export for RIntVector.class, not as a
            // default export.
            super(InteropLibrary.class, RIntVector.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The assertion runs only when assertions are enabled; the receiver is not kept,
            // because Uncached holds no state tied to a receiver.
            assert receiver instanceof RIntVector;
            // Each Uncached instance resolves its own context reference in its field initializer
            // when it is built here.
            final InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // The new node starts with every state bit clear, so each call site that asks for a
            // cached library specializes on its own.
            assert receiver instanceof RIntVector;
            return new InteropLibraryExports.Cached();
        }

        @GeneratedBy(RIntVector.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Bit set of specialized messages: 0b1 toDisplayString, 0b10 getArraySize, 0b100
             * isArrayElementReadable, 0b1000 readArrayElement, 0b10000 isNull, 0b100000 isNumber,
             * then fitsInByte, asByte, fitsInShort, asShort, fitsInInt, asInt, fitsInLong, asLong,
             * fitsInFloat, asFloat, fitsInDouble and asDouble on bits 6 to 17. Bits are only ever
             * ORed in. The field is volatile, so a thread that sees a bit also sees the fields
             * written before it.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Binary profile shared by the six asX messages. Whichever of them specializes first
             * creates it and the rest reuse it, so it gathers the branch history of all six
             * together.
             */
            @CompilationFinal private ConditionProfile isNumber;
            /**
             * Null until the first toDisplayString specializes; from then on it is reused, so the
             * context lookup happens once per node.
             */
            @CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Each message owns its own VectorDataLibrary child, so one message's dispatch cache
             * never fills up with receivers seen by another. Every such child stays null until its
             * message first runs.
             */
            @Child private VectorDataLibrary getArraySizeNode__dataLib_;
            @Child private VectorDataLibrary isArrayElementReadableNode__dataLib_;
            @Child private VectorDataLibrary readArrayElementNode__dataLib_;
            /**
             * Converter handed to RIntVector.readArrayElement; it is created together with the
             * data library and invalidIndex profile of that message.
             */
            @Child private R2Foreign readArrayElementNode__r2Foreign_;
            /**
             * Binary profile passed to readArrayElement; it is created at the same time as the
             * message's other two helpers.
             */
            @CompilationFinal private ConditionProfile readArrayElementNode__invalidIndex_;
            @Child private VectorDataLibrary isNullNode__dataLib_;
            /**
             * Binary profile passed to RIntVector.isNull together with that message's data
             * library.
             */
            @CompilationFinal private ConditionProfile isNullNode__isScalar_;
            @Child private VectorDataLibrary isNumberNode__dataLib_;
            @Child private VectorDataLibrary fitsInByteNode__dataLib_;
            /**
             * Second helper of fitsInByte, an InteropLibrary with a dispatch limit of one. From
             * here on, every fitsIn and as message has the same pair: its own data library and its
             * own interop library.
             */
            @Child private InteropLibrary fitsInByteNode__valueInterop_;
            @Child private VectorDataLibrary asByteNode__dataLib_;
            @Child private InteropLibrary asByteNode__valueInterop_;
            @Child private VectorDataLibrary fitsInShortNode__dataLib_;
            @Child private InteropLibrary fitsInShortNode__valueInterop_;
            @Child private VectorDataLibrary asShortNode__dataLib_;
            @Child private InteropLibrary asShortNode__valueInterop_;
            @Child private VectorDataLibrary fitsInIntNode__dataLib_;
            @Child private InteropLibrary fitsInIntNode__valueInterop_;
            @Child private VectorDataLibrary asIntNode__dataLib_;
            @Child private InteropLibrary asIntNode__valueInterop_;
            @Child private VectorDataLibrary fitsInLongNode__dataLib_;
            @Child private InteropLibrary fitsInLongNode__valueInterop_;
            @Child private VectorDataLibrary asLongNode__dataLib_;
            @Child private InteropLibrary asLongNode__valueInterop_;
            @Child private VectorDataLibrary fitsInFloatNode__dataLib_;
            @Child private InteropLibrary fitsInFloatNode__valueInterop_;
            @Child private VectorDataLibrary asFloatNode__dataLib_;
            @Child private InteropLibrary asFloatNode__valueInterop_;
            @Child private VectorDataLibrary fitsInDoubleNode__dataLib_;
            @Child private InteropLibrary fitsInDoubleNode__valueInterop_;
            @Child private VectorDataLibrary asDoubleNode__dataLib_;
            @Child private InteropLibrary asDoubleNode__valueInterop_;

            /**
             * Fields start null and state_ starts at zero; nothing is set up until a message first
             * runs.
             */
            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion asks the uncached DynamicDispatchLibrary whether an RIntVector
                // names a dispatch target; it must answer null, because this export is bound by
                // class. Acceptance itself rests only on the instanceof test.
                assert !(receiver instanceof RIntVector) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RIntVector;
            }

            public boolean hasLanguage(Object receiver) {
                // Callers must have checked accepts first; the cast in the body relies on the
                // receiver being an RIntVector.
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                // When assertions run, this checks that the cached node has been adopted into an
                // AST before it is used.
                assert this.assertAdopted();
                {
                    // No helper is needed, so this message has no state bit and no specialization
                    // step.
                    return ((RIntVector) receiver).hasLanguage();
                }
            }

            /**
             * Forwards directly; any UnsupportedMessageException thrown by the vector reaches the
             * caller unchanged.
             */
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    return ((RIntVector) receiver).getLanguage();
                }
            }

            public boolean hasSourceLocation(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    return ((RIntVector) receiver).hasSourceLocation();
                }
            }

            /**
             * Same direct forwarding as hasSourceLocation; the vector decides whether a location
             * exists or the message is unsupported.
             */
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    return ((RIntVector) receiver).getSourceLocation();
                }
            }

            @Override
            public Object toDisplayString(Object value, boolean quoted) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    RIntVector vector = (RIntVector) value;
                    // state_ is read once into a local, so the bit test and the branch taken use
                    // one consistent value of the volatile field.
                    int state = state_;
                    if ((state & 0b1) != 0) {
                        // Dereferenced without a null check, because bit 0b1 is written only after
                        // the reference was stored.
                        ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
                        RContext toDisplayStringNode__ctx__ = (RContext) truffleRLanguageContextReference__.get();
                        {
                            return vector.toDisplayString(quoted, toDisplayStringNode__ctx__);
                        }
                    } else {
                        // Leaves compiled code and invalidates it before the node changes, so the
                        // recompiled code sees the new bit and fields. In the interpreter this
                        // call has no effect.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return toDisplayStringNode_AndSpecialize(vector, quoted);
                    }
                }
            }

            /**
             * Slow path of toDisplayString. It takes the node lock, re-reads state_ so bits set
             * meanwhile by another thread are kept, fills the context reference if it is still
             * null, and then sets bit 0b1.
             */
            private Object toDisplayStringNode_AndSpecialize(RBaseObject vector, boolean quoted) {
                // getLock returns the lock of the AST this node belongs to. Every specialize
                // method here takes it, so no two of them update state_ at the same time.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                // Read after locking: a value read before the lock could miss a bit added by a
                // concurrent specialization, and ORing into it would erase that bit.
                int state = state_;
                try {
                    RContext toDisplayStringNode__ctx__ = null;
                    {
                        {
                            ContextReference<RContext> truffleRLanguageContextReference__1 = this.truffleRLanguageContextReference_;
                            if (truffleRLanguageContextReference__1 == null) {
                                // lookupContextReference runs only when the field is still null. A
                                // second thread that specializes later finds the field set and
                                // reuses it.
                                this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                            }
                            toDisplayStringNode__ctx__ = this.truffleRLanguageContextReference_.get();
                        }
                    }
                    // The new bit is ORed into the value read under the lock and written back. For
                    // example, if 0b10 was already set, the stored value becomes 0b11.
                    state = state_ = state | 0b1;
                    // The lock is released before calling into the vector, so the operation itself
                    // runs unlocked; clearing hasLock stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return vector.toDisplayString(quoted, toDisplayStringNode__ctx__);
                } finally {
                    // Unlocks only when an exception left the lock held, which can happen only
                    // before the early unlock above.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost comes from bit 0b1 alone: UNINITIALIZED until toDisplayString has specialized
             * and MONOMORPHIC after, whatever the other bits hold.
             */
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            public boolean hasMetaObject(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    return ((RIntVector) receiver).hasMetaObject();
                }
            }

            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    return ((RIntVector) receiver).getMetaObject();
                }
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    return ((RIntVector) receiver).hasArrayElements();
                }
            }

            @Override
            public long getArraySize(Object value) throws UnsupportedMessageException {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b10) != 0) {
                        {
                            return vector.getArraySize(this.getArraySizeNode__dataLib_);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return getArraySizeNode_AndSpecialize(vector);
                    }
                }
            }

            /**
             * The parameter is declared as RAbstractVector; the RIntVector passed from
             * getArraySize satisfies it.
             */
            private long getArraySizeNode_AndSpecialize(RAbstractVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        // createDispatched builds a library that caches up to
                        // RAbstractContainer.getDataLibCacheSize() data receivers. insert adopts
                        // it as a child of this node, so it is part of the tree when the node is
                        // compiled.
                        this.getArraySizeNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    }
                    // Set only after the child is inserted. The volatile write makes the child
                    // visible to any thread that later sees this bit.
                    state = state_ = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return vector.getArraySize(this.getArraySizeNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isArrayElementReadable(Object value, long index) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b100) != 0) {
                        {
                            return vector.isArrayElementReadable(index, this.isArrayElementReadableNode__dataLib_);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return isArrayElementReadableNode_AndSpecialize(vector, index);
                    }
                }
            }

            /**
             * Same lock, re-read, create, set-bit and unlock order as the other slow paths, for
             * bit 0b100.
             */
            private boolean isArrayElementReadableNode_AndSpecialize(RAbstractVector vector, long index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        this.isArrayElementReadableNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    }
                    state = state_ = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return vector.isArrayElementReadable(index, this.isArrayElementReadableNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object readArrayElement(Object value, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b1000) != 0) {
                        {
                            return vector.readArrayElement(index, this.readArrayElementNode__dataLib_, this.readArrayElementNode__r2Foreign_, this.readArrayElementNode__invalidIndex_);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return readArrayElementNode_AndSpecialize(vector, index);
                    }
                }
            }

            /**
             * Creates the dispatched data library, an R2Foreign converter and a binary profile,
             * all before the bit is set, so the fast path never finds one of them null.
             */
            private Object readArrayElementNode_AndSpecialize(RAbstractVector vector, long index) throws InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        this.readArrayElementNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                        this.readArrayElementNode__r2Foreign_ = super.insert(R2Foreign.create());
                        this.readArrayElementNode__invalidIndex_ = ConditionProfile.createBinaryProfile();
                    }
                    // Stored only after all three fields are written; this ordering is what lets
                    // the fast path pass them without checks.
                    state = state_ = state | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return vector.readArrayElement(index, this.readArrayElementNode__dataLib_, this.readArrayElementNode__r2Foreign_, this.readArrayElementNode__invalidIndex_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isNull(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b10000) != 0) {
                        {
                            return vector.isNull(this.isNullNode__dataLib_, this.isNullNode__isScalar_);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return isNullNode_AndSpecialize(vector);
                    }
                }
            }

            /**
             * The parameter type RAbstractNumericVector is the declared type of this
             * specialization; every numeric message below uses it too.
             */
            private boolean isNullNode_AndSpecialize(RAbstractNumericVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        this.isNullNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                        this.isNullNode__isScalar_ = ConditionProfile.createBinaryProfile();
                    }
                    state = state_ = state | 0b10000;
                    lock.unlock();
                    hasLock = false;
                    return vector.isNull(this.isNullNode__dataLib_, this.isNullNode__isScalar_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isNumber(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b100000) != 0) {
                        {
                            return vector.isNumber(this.isNumberNode__dataLib_);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return isNumberNode_AndSpecialize(vector);
                    }
                }
            }

            private boolean isNumberNode_AndSpecialize(RAbstractNumericVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        this.isNumberNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    }
                    state = state_ = state | 0b100000;
                    lock.unlock();
                    hasLock = false;
                    return vector.isNumber(this.isNumberNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean fitsInByte(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b1000000) != 0) {
                        {
                            return vector.fitsInByte(this.fitsInByteNode__dataLib_, this.fitsInByteNode__valueInterop_);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return fitsInByteNode_AndSpecialize(vector);
                    }
                }
            }

            private boolean fitsInByteNode_AndSpecialize(RAbstractNumericVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        this.fitsInByteNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                        // Interop library with a dispatch limit of one: it caches a single
                        // receiver class and handles others through a generic path.
                        this.fitsInByteNode__valueInterop_ = super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    }
                    state = state_ = state | 0b1000000;
                    lock.unlock();
                    hasLock = false;
                    return vector.fitsInByte(this.fitsInByteNode__dataLib_, this.fitsInByteNode__valueInterop_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public byte asByte(Object value) throws UnsupportedMessageException {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b10000000) != 0) {
                        {
                            return vector.asByte(this.asByteNode__dataLib_, this.asByteNode__valueInterop_, this.isNumber);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return asByteNode_AndSpecialize(vector);
                    }
                }
            }

            private byte asByteNode_AndSpecialize(RAbstractNumericVector vector) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        this.asByteNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                        this.asByteNode__valueInterop_ = super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                        // Created only if no earlier as-conversion has created it, because asByte,
                        // asShort, asInt, asLong, asFloat and asDouble share this field. Replacing
                        // it would discard the profile data they have gathered.
                        if (this.isNumber == null) {
                            this.isNumber = ConditionProfile.createBinaryProfile();
                        }
                    }
                    // Bit 0b10000000 covers only asByte's own two children; the shared profile
                    // carries no bit of its own, only the null check above.
                    state = state_ = state | 0b10000000;
                    lock.unlock();
                    hasLock = false;
                    return vector.asByte(this.asByteNode__dataLib_, this.asByteNode__valueInterop_, this.isNumber);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean fitsInShort(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b100000000) != 0) {
                        {
                            return vector.fitsInShort(this.fitsInShortNode__dataLib_, this.fitsInShortNode__valueInterop_);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return fitsInShortNode_AndSpecialize(vector);
                    }
                }
            }

            private boolean fitsInShortNode_AndSpecialize(RAbstractNumericVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        this.fitsInShortNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                        this.fitsInShortNode__valueInterop_ = super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    }
                    // Bit 8 is set here. For example, a node where only fitsInByte had run,
                    // holding 0b1000000, now holds 0b101000000.
                    state = state_ = state | 0b100000000;
                    lock.unlock();
                    hasLock = false;
                    return vector.fitsInShort(this.fitsInShortNode__dataLib_, this.fitsInShortNode__valueInterop_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public short asShort(Object value) throws UnsupportedMessageException {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b1000000000) != 0) {
                        {
                            return vector.asShort(this.asShortNode__dataLib_, this.asShortNode__valueInterop_, this.isNumber);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return asShortNode_AndSpecialize(vector);
                    }
                }
            }

            private short asShortNode_AndSpecialize(RAbstractNumericVector vector) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        this.asShortNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                        this.asShortNode__valueInterop_ = super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                        // Reuses the profile if asByte or another conversion already made it;
                        // otherwise asShort is the one that creates it.
                        if (this.isNumber == null) {
                            this.isNumber = ConditionProfile.createBinaryProfile();
                        }
                    }
                    state = state_ = state | 0b1000000000;
                    lock.unlock();
                    hasLock = false;
                    return vector.asShort(this.asShortNode__dataLib_, this.asShortNode__valueInterop_, this.isNumber);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean fitsInInt(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b10000000000) != 0) {
                        {
                            return vector.fitsInInt(this.fitsInIntNode__dataLib_, this.fitsInIntNode__valueInterop_);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return fitsInIntNode_AndSpecialize(vector);
                    }
                }
            }

            /**
             * Lock handling matches the other slow paths; only the field pair and bit 10 differ.
             */
            private boolean fitsInIntNode_AndSpecialize(RAbstractNumericVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        this.fitsInIntNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                        this.fitsInIntNode__valueInterop_ = super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    }
                    state = state_ = state | 0b10000000000;
                    lock.unlock();
                    hasLock = false;
                    return vector.fitsInInt(this.fitsInIntNode__dataLib_, this.fitsInIntNode__valueInterop_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public int asInt(Object value) throws UnsupportedMessageException {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b100000000000) != 0) {
                        {
                            return vector.asInt(this.asIntNode__dataLib_, this.asIntNode__valueInterop_, this.isNumber);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return asIntNode_AndSpecialize(vector);
                    }
                }
            }

            private int asIntNode_AndSpecialize(RAbstractNumericVector vector) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        this.asIntNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                        this.asIntNode__valueInterop_ = super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                        // The null test keeps a single shared profile across the six as messages,
                        // whichever order they first run in.
                        if (this.isNumber == null) {
                            this.isNumber = ConditionProfile.createBinaryProfile();
                        }
                    }
                    state = state_ = state | 0b100000000000;
                    lock.unlock();
                    hasLock = false;
                    return vector.asInt(this.asIntNode__dataLib_, this.asIntNode__valueInterop_, this.isNumber);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean fitsInLong(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b1000000000000) != 0) {
                        {
                            return vector.fitsInLong(this.fitsInLongNode__dataLib_, this.fitsInLongNode__valueInterop_);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return fitsInLongNode_AndSpecialize(vector);
                    }
                }
            }

            private boolean fitsInLongNode_AndSpecialize(RAbstractNumericVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        this.fitsInLongNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                        this.fitsInLongNode__valueInterop_ = super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    }
                    // Bit 12 is set only after both children of fitsInLong are inserted.
                    state = state_ = state | 0b1000000000000;
                    lock.unlock();
                    hasLock = false;
                    return vector.fitsInLong(this.fitsInLongNode__dataLib_, this.fitsInLongNode__valueInterop_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public long asLong(Object value) throws UnsupportedMessageException {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b10000000000000) != 0) {
                        {
                            return vector.asLong(this.asLongNode__dataLib_, this.asLongNode__valueInterop_, this.isNumber);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return asLongNode_AndSpecialize(vector);
                    }
                }
            }

            private long asLongNode_AndSpecialize(RAbstractNumericVector vector) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        this.asLongNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                        this.asLongNode__valueInterop_ = super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                        // As in the other as messages, the shared profile is created here only on
                        // the first of them to specialize.
                        if (this.isNumber == null) {
                            this.isNumber = ConditionProfile.createBinaryProfile();
                        }
                    }
                    state = state_ = state | 0b10000000000000;
                    lock.unlock();
                    hasLock = false;
                    return vector.asLong(this.asLongNode__dataLib_, this.asLongNode__valueInterop_, this.isNumber);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean fitsInFloat(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b100000000000000) != 0) {
                        {
                            return vector.fitsInFloat(this.fitsInFloatNode__dataLib_, this.fitsInFloatNode__valueInterop_);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return fitsInFloatNode_AndSpecialize(vector);
                    }
                }
            }

            private boolean fitsInFloatNode_AndSpecialize(RAbstractNumericVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        this.fitsInFloatNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                        this.fitsInFloatNode__valueInterop_ = super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    }
                    // Bit 14 is written after both children exist; the fast path in fitsInFloat
                    // relies on that.
                    state = state_ = state | 0b100000000000000;
                    lock.unlock();
                    hasLock = false;
                    return vector.fitsInFloat(this.fitsInFloatNode__dataLib_, this.fitsInFloatNode__valueInterop_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public float asFloat(Object value) throws UnsupportedMessageException {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b1000000000000000) != 0) {
                        {
                            return vector.asFloat(this.asFloatNode__dataLib_, this.asFloatNode__valueInterop_, this.isNumber);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return asFloatNode_AndSpecialize(vector);
                    }
                }
            }

            private float asFloatNode_AndSpecialize(RAbstractNumericVector vector) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        this.asFloatNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                        this.asFloatNode__valueInterop_ = super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                        // The profile is created only when it is still null, as in the other five
                        // as messages.
                        if (this.isNumber == null) {
                            this.isNumber = ConditionProfile.createBinaryProfile();
                        }
                    }
                    state = state_ = state | 0b1000000000000000;
                    lock.unlock();
                    hasLock = false;
                    return vector.asFloat(this.asFloatNode__dataLib_, this.asFloatNode__valueInterop_, this.isNumber);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean fitsInDouble(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b10000000000000000) != 0) {
                        {
                            return vector.fitsInDouble(this.fitsInDoubleNode__dataLib_, this.fitsInDoubleNode__valueInterop_);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return fitsInDoubleNode_AndSpecialize(vector);
                    }
                }
            }

            private boolean fitsInDoubleNode_AndSpecialize(RAbstractNumericVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        this.fitsInDoubleNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                        this.fitsInDoubleNode__valueInterop_ = super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                    }
                    // Bit 16 is set; the value read under the lock keeps every bit set earlier by
                    // any message.
                    state = state_ = state | 0b10000000000000000;
                    lock.unlock();
                    hasLock = false;
                    return vector.fitsInDouble(this.fitsInDoubleNode__dataLib_, this.fitsInDoubleNode__valueInterop_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public double asDouble(Object value) throws UnsupportedMessageException {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert this.assertAdopted();
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b100000000000000000) != 0) {
                        {
                            return vector.asDouble(this.asDoubleNode__dataLib_, this.asDoubleNode__valueInterop_, this.isNumber);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return asDoubleNode_AndSpecialize(vector);
                    }
                }
            }

            private double asDoubleNode_AndSpecialize(RAbstractNumericVector vector) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        this.asDoubleNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                        this.asDoubleNode__valueInterop_ = super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(1));
                        // Last of the six places that may create the shared isNumber profile; it
                        // does so only if none of the others has.
                        if (this.isNumber == null) {
                            this.isNumber = ConditionProfile.createBinaryProfile();
                        }
                    }
                    // With every message specialized, state_ holds eighteen set bits,
                    // 0b111111111111111111.
                    state = state_ = state | 0b100000000000000000;
                    lock.unlock();
                    hasLock = false;
                    return vector.asDouble(this.asDoubleNode__dataLib_, this.asDoubleNode__valueInterop_, this.isNumber);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
        }

        @GeneratedBy(RIntVector.class)
        private static final class Uncached extends InteropLibrary {
            /**
             * Resolved when the instance is created and kept for its lifetime; toDisplayString
             * reads the current context through it on each call.
             */
            private final ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Same dynamic dispatch assertion as in Cached, here behind a TruffleBoundary like
                // the rest of this class.
                assert !(receiver instanceof RIntVector) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RIntVector;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                // Reports MEGAMORPHIC, since this form serves any accepted receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            public boolean hasLanguage(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                // Cast to RTruffleBaseObject rather than RIntVector; the accepts assertion above
                // guards the receiver's type.
                return ((RTruffleBaseObject) receiver).hasLanguage();
            }

            @CompilerDirectives.TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                // Forwards as in Cached; an UnsupportedMessageException from the object
                // propagates.
                return ((RTruffleBaseObject) receiver).getLanguage();
            }

            @CompilerDirectives.TruffleBoundary
            public boolean hasSourceLocation(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                return ((RTruffleBaseObject) receiver).hasSourceLocation();
            }

            @CompilerDirectives.TruffleBoundary
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                return ((RTruffleBaseObject) receiver).getSourceLocation();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object value, boolean quoted) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    // The context is read on every call instead of being kept, because this
                    // instance is not tied to one call site.
                    RBaseObject vector = (RBaseObject) value;
                    {
                        return vector.toDisplayString(quoted, this.truffleRLanguageContextReference_.get());
                    }
                }
            }

            @CompilerDirectives.TruffleBoundary
            public boolean hasMetaObject(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                // Cast to RBaseObject for the meta object queries, as in toDisplayString.
                return ((RBaseObject) receiver).hasMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                return ((RBaseObject) receiver).getMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                // Cast to RAbstractVector, the declared type for the array messages in this class.
                return ((RAbstractVector) receiver).hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractVector vector = (RAbstractVector) value;
                    {
                        // The uncached VectorDataLibrary looks up the data object's export on each
                        // call instead of caching it.
                        return vector.getArraySize((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object value, long index) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractVector vector = (RAbstractVector) value;
                    {
                        // The index passes to the vector unchanged, together with the uncached
                        // data library.
                        return vector.isArrayElementReadable(index, (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object value, long index) throws InvalidArrayIndexException {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractVector vector = (RAbstractVector) value;
                    {
                        // The R2Foreign and ConditionProfile arguments are their uncached forms.
                        // The uncached profile records nothing, so no branch history builds up.
                        return vector.readArrayElement(index, (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), R2Foreign.getUncached(), ConditionProfile.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNull(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractNumericVector vector = (RAbstractNumericVector) value;
                    {
                        // The uncached ConditionProfile takes the place of the isScalar profile
                        // that the cached node creates.
                        return vector.isNull((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), ConditionProfile.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isNumber(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractNumericVector vector = (RAbstractNumericVector) value;
                    {
                        // Only a data library is needed, matching the cached isNumber.
                        return vector.isNumber((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInByte(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractNumericVector vector = (RAbstractNumericVector) value;
                    {
                        // Passes the uncached InteropLibrary where the cached node holds a
                        // dispatched one with limit one.
                        return vector.fitsInByte((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte asByte(Object value) throws UnsupportedMessageException {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractNumericVector vector = (RAbstractNumericVector) value;
                    {
                        // A fresh uncached profile stands where Cached passes its shared isNumber
                        // profile; nothing is shared across calls here.
                        return vector.asByte((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached(), ConditionProfile.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInShort(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractNumericVector vector = (RAbstractNumericVector) value;
                    {
                        // Same helper pair as fitsInByte, in uncached form.
                        return vector.fitsInShort((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public short asShort(Object value) throws UnsupportedMessageException {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractNumericVector vector = (RAbstractNumericVector) value;
                    {
                        // Short conversion; exceptions from the vector propagate unchanged.
                        return vector.asShort((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached(), ConditionProfile.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInInt(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractNumericVector vector = (RAbstractNumericVector) value;
                    {
                        // Int range check with uncached helpers.
                        return vector.fitsInInt((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int asInt(Object value) throws UnsupportedMessageException {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractNumericVector vector = (RAbstractNumericVector) value;
                    {
                        // Int conversion; the uncached profile replaces the shared isNumber
                        // profile.
                        return vector.asInt((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached(), ConditionProfile.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInLong(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractNumericVector vector = (RAbstractNumericVector) value;
                    {
                        // Long range check with uncached helpers.
                        return vector.fitsInLong((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asLong(Object value) throws UnsupportedMessageException {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractNumericVector vector = (RAbstractNumericVector) value;
                    {
                        // Long conversion with uncached data library, interop library and profile.
                        return vector.asLong((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached(), ConditionProfile.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInFloat(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractNumericVector vector = (RAbstractNumericVector) value;
                    {
                        // Float range check with uncached helpers.
                        return vector.fitsInFloat((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public float asFloat(Object value) throws UnsupportedMessageException {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractNumericVector vector = (RAbstractNumericVector) value;
                    {
                        // Float conversion; an UnsupportedMessageException from the vector reaches
                        // the caller.
                        return vector.asFloat((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached(), ConditionProfile.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean fitsInDouble(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractNumericVector vector = (RAbstractNumericVector) value;
                    {
                        // Double range check with uncached helpers.
                        return vector.fitsInDouble((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public double asDouble(Object value) throws UnsupportedMessageException {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractNumericVector vector = (RAbstractNumericVector) value;
                    {
                        // Double conversion, the last interop message in this class.
                        return vector.asDouble((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached(), ConditionProfile.getUncached());
                    }
                }
            }
        }
    }

    /**
     * Export of AbstractContainerLibrary for RIntVector, set up the same way as the interop
     * export: a new Cached node or a new Uncached instance per request.
     */
    @GeneratedBy(RIntVector.class)
    private static final class AbstractContainerLibraryExports extends LibraryExport<AbstractContainerLibrary> {
        private AbstractContainerLibraryExports() {
            // Also a regular, non-default export bound to RIntVector.class.
            super(AbstractContainerLibrary.class, RIntVector.class, false);
        }

        @Override
        protected AbstractContainerLibrary createUncached(Object receiver) {
            assert receiver instanceof RIntVector;
            // Uncached for this library keeps no fields at all, so every instance behaves the
            // same.
            final AbstractContainerLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected AbstractContainerLibrary createCached(Object receiver) {
            assert receiver instanceof RIntVector;
            // Each cached node starts with state_ at zero and all children null.
            return new AbstractContainerLibraryExports.Cached();
        }

        @GeneratedBy(RIntVector.class)
        private static final class Cached extends AbstractContainerLibrary {
            /**
             * Bits: 0b1 getType, 0b10 createEmptySameType, 0b100 isMaterialized, 0b1000 getLength,
             * 0b10000 isComplete, 0b100000 materialize, 0b1000000 duplicate, 0b10000000 toNative
             * for non-ALTREP vectors, 0b100000000 toNative for ALTREP vectors, 0b1000000000
             * materializeData.
             */
            @CompilationFinal private volatile int state_;
            /**
             * Identity profile shared by getType and createEmptySameType; whichever specializes
             * first creates it.
             */
            @CompilationFinal private ValueProfile rtypeProfile;
            /**
             * Equality profile used only by createEmptySameType.
             */
            @CompilationFinal private ValueProfile containerLibCreateEmptySameTypeNode__fillWithNAProfile_;
            @Child private VectorDataLibrary containerLibIsMaterializedNode__dataLib_;
            @Child private VectorDataLibrary containerLibGetLengthNode__dataLib_;
            @Child private VectorDataLibrary containerLibIsCompleteNode__dataLib_;
            @Child private VectorDataLibrary containerLibMaterializeNode__dataLib_;
            @Child private VectorDataLibrary containerLibDuplicateNode__dataLib_;
            /**
             * Profile used only by the non-ALTREP toNative case, together with the data library
             * below it.
             */
            @CompilationFinal private ConditionProfile toNative_nativizeVector_alreadyNativeProfile_;
            @Child private VectorDataLibrary toNative_nativizeVector_dataLib_;
            /**
             * Data library for the ALTREP toNative case, separate from the non-ALTREP one, so each
             * case keeps its own dispatch cache.
             */
            @Child private VectorDataLibrary toNative_nativizeAltrep_dataLib_;
            @Child private VectorDataLibrary materializeDataNode__dataLib_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Same class-bound check as the interop export: only RIntVector instances are
                // accepted.
                assert !(receiver instanceof RIntVector) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RIntVector;
            }

            @Override
            public RType getType(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                // When assertions run, this requires that the node already sits under a RootNode.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b1) != 0) {
                        {
                            return vector.containerLibGetType(this.rtypeProfile);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return containerLibGetTypeNode_AndSpecialize(vector);
                    }
                }
            }

            /**
             * rtypeProfile is created only if createEmptySameType has not made it first, since
             * both messages read the same field.
             */
            private RType containerLibGetTypeNode_AndSpecialize(RAbstractContainer vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        if (this.rtypeProfile == null) {
                            // An identity profile remembers one RType instance and compares later
                            // values by reference.
                            this.rtypeProfile = ValueProfile.createIdentityProfile();
                        }
                    }
                    // Bit 0b1 is written after the profile exists, so getType's fast path can pass
                    // it without a null check.
                    state = state_ = state | 0b1;
                    lock.unlock();
                    hasLock = false;
                    return vector.containerLibGetType(this.rtypeProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Cost comes from bit 0b1 alone: UNINITIALIZED until getType has specialized and
             * MONOMORPHIC after, whatever the other bits hold.
             */
            public NodeCost getCost() {
                int state = state_;
                if ((state & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public RAbstractVector createEmptySameType(Object value, int length, boolean fillWithNA) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b10) != 0) {
                        {
                            return vector.containerLibCreateEmptySameType(length, fillWithNA, this.containerLibCreateEmptySameTypeNode__fillWithNAProfile_, this.rtypeProfile);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return containerLibCreateEmptySameTypeNode_AndSpecialize(vector, length, fillWithNA);
                    }
                }
            }

            private RAbstractVector containerLibCreateEmptySameTypeNode_AndSpecialize(RAbstractContainer vector, int length, boolean fillWithNA) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        // Created unconditionally because no other message uses this field, unlike
                        // rtypeProfile just below.
                        this.containerLibCreateEmptySameTypeNode__fillWithNAProfile_ = ValueProfile.createEqualityProfile();
                        if (this.rtypeProfile == null) {
                            this.rtypeProfile = ValueProfile.createIdentityProfile();
                        }
                    }
                    // Bit 0b10 also lets getType skip its own specialization of the profile. It
                    // still keeps its own bit, because getType's fast path tests only 0b1.
                    state = state_ = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return vector.containerLibCreateEmptySameType(length, fillWithNA, this.containerLibCreateEmptySameTypeNode__fillWithNAProfile_, this.rtypeProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMaterialized(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b100) != 0) {
                        {
                            return vector.containerLibIsMaterialized(this.containerLibIsMaterializedNode__dataLib_);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return containerLibIsMaterializedNode_AndSpecialize(vector);
                    }
                }
            }

            private boolean containerLibIsMaterializedNode_AndSpecialize(RAbstractContainer vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        // Same dispatched data library with the container cache size as everywhere
                        // else in this file, but owned by this message alone.
                        this.containerLibIsMaterializedNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    }
                    state = state_ = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return vector.containerLibIsMaterialized(this.containerLibIsMaterializedNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public int getLength(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b1000) != 0) {
                        {
                            return vector.containerLibGetLength(this.containerLibGetLengthNode__dataLib_);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return containerLibGetLengthNode_AndSpecialize(vector);
                    }
                }
            }

            /**
             * Lock, re-read, create, set bit, unlock, then call: the same order as every slow path
             * here.
             */
            private int containerLibGetLengthNode_AndSpecialize(RAbstractContainer vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        this.containerLibGetLengthNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    }
                    state = state_ = state | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return vector.containerLibGetLength(this.containerLibGetLengthNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isComplete(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b10000) != 0) {
                        {
                            return vector.containerLibIsComplete(this.containerLibIsCompleteNode__dataLib_);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return containerLibIsCompleteNode_AndSpecialize(vector);
                    }
                }
            }

            private boolean containerLibIsCompleteNode_AndSpecialize(RAbstractContainer vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        this.containerLibIsCompleteNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    }
                    // Bit 0b10000 is ORed in; for example, 0b1001 becomes 0b11001.
                    state = state_ = state | 0b10000;
                    lock.unlock();
                    hasLock = false;
                    return vector.containerLibIsComplete(this.containerLibIsCompleteNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public RAbstractContainer cachedMaterialize(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                {
                    RIntVector vector = (RIntVector) value;
                    AbstractContainerLibrary containerLibCachedMaterializeNode__containerLibrary__ = this;
                    {
                        return vector.containerLibCachedMaterialize(containerLibCachedMaterializeNode__containerLibrary__);
                    }
                }
            }

            @Override
            public RAbstractContainer materialize(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b100000) != 0) {
                        {
                            return vector.containerLibMaterialize(this.containerLibMaterializeNode__dataLib_);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return containerLibMaterializeNode_AndSpecialize(vector);
                    }
                }
            }

            /**
             * Declared to return RIntVector, narrower than the RAbstractContainer result of the
             * public method.
             */
            private RIntVector containerLibMaterializeNode_AndSpecialize(RIntVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        this.containerLibMaterializeNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    }
                    state = state_ = state | 0b100000;
                    lock.unlock();
                    hasLock = false;
                    return vector.containerLibMaterialize(this.containerLibMaterializeNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public RAbstractContainer duplicate(Object value, boolean deep) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b1000000) != 0) {
                        {
                            return vector.containerLibDuplicate(deep, this.containerLibDuplicateNode__dataLib_);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        return containerLibDuplicateNode_AndSpecialize(vector, deep);
                    }
                }
            }

            /**
             * Like materialize, it is typed on RIntVector in both parameter and result.
             */
            private RIntVector containerLibDuplicateNode_AndSpecialize(RIntVector vector, boolean deep) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        this.containerLibDuplicateNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    }
                    state = state_ = state | 0b1000000;
                    lock.unlock();
                    hasLock = false;
                    return vector.containerLibDuplicate(deep, this.containerLibDuplicateNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void toNative(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    // The mask 0b110000000 tests whether either toNative case has been set up; if
                    // neither has, the node goes straight to specialization.
                    if ((state & 0b110000000) != 0) {
                        // A bit only says that its helpers exist, so each case repeats its guard.
                        // For example, with only 0b10000000 set, an ALTREP vector fails this test,
                        // also fails the next because 0b100000000 is clear, and falls through to
                        // specialize the ALTREP case.
                        if ((state & 0b10000000) != 0 && !AltrepUtilities.isAltrep(vector)) {
                            RIntVector.ToNative.nativizeVector(vector, this.toNative_nativizeVector_alreadyNativeProfile_, this.toNative_nativizeVector_dataLib_);
                            return;
                        }
                        if ((state & 0b100000000) != 0 && AltrepUtilities.isAltrep(vector)) {
                            RIntVector.ToNative.nativizeAltrep(vector, this.toNative_nativizeAltrep_dataLib_);
                            return;
                        }
                    }
                    // Reached when no toNative bit is set or when the set bits do not match this
                    // vector's kind.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    toNativeAndSpecialize(vector);
                }
            }

            /**
             * Slow path for toNative. The non-ALTREP case is tried first; only an ALTREP vector
             * goes on to create the ALTREP helper. A node that meets both kinds ends up with both
             * bits, 0b110000000.
             */
            private void toNativeAndSpecialize(RIntVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        if (!AltrepUtilities.isAltrep(vector)) {
                            {
                                // This case uses ConditionProfile.create(), not the binary profile
                                // used elsewhere in this file.
                                this.toNative_nativizeVector_alreadyNativeProfile_ = ConditionProfile.create();
                                this.toNative_nativizeVector_dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                            }
                            // Bit 0b10000000 is written after both the profile and the child
                            // exist, so the fast path can pass them unchecked.
                            state = state_ = state | 0b10000000;
                            lock.unlock();
                            hasLock = false;
                            RIntVector.ToNative.nativizeVector(vector, this.toNative_nativizeVector_alreadyNativeProfile_, this.toNative_nativizeVector_dataLib_);
                            return;
                        }
                    }
                    {
                        if (!(AltrepUtilities.isAltrep(vector))) {
                            // Raises UnsupportedSpecializationException, carrying the vector, when
                            // the ALTREP guard is false.
                            throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{vector});
                        }
                        {
                            this.toNative_nativizeAltrep_dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                        }
                        // Bit 0b100000000 is set for the ALTREP case; the non-ALTREP bit, if
                        // already set, is kept.
                        state = state_ = state | 0b100000000;
                        lock.unlock();
                        hasLock = false;
                        RIntVector.ToNative.nativizeAltrep(vector, this.toNative_nativizeAltrep_dataLib_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void materializeData(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                {
                    RIntVector vector = (RIntVector) value;
                    int state = state_;
                    if ((state & 0b1000000000) != 0) {
                        {
                            vector.materializeData(this.materializeDataNode__dataLib_);
                            return;
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        materializeDataNode_AndSpecialize(vector);
                    }
                }
            }

            /**
             * Slow path for materializeData; after unlocking, it calls the vector and returns
             * without a value.
             */
            private void materializeDataNode_AndSpecialize(RIntVector vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    {
                        this.materializeDataNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(RAbstractContainer.getDataLibCacheSize()));
                    }
                    state = state_ = state | 0b1000000000;
                    lock.unlock();
                    hasLock = false;
                    vector.materializeData(this.materializeDataNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
        }

        @GeneratedBy(RIntVector.class)
        private static final class Uncached extends AbstractContainerLibrary {
            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RIntVector) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RIntVector;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this library out of any tree as a child node.
                return false;
            }

            public NodeCost getCost() {
                // Reports MEGAMORPHIC, as it serves every accepted receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RType getType(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractContainer vector = (RAbstractContainer) value;
                    {
                        // The uncached ValueProfile takes the place of the shared identity
                        // profile.
                        return vector.containerLibGetType(ValueProfile.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractVector createEmptySameType(Object value, int length, boolean fillWithNA) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractContainer vector = (RAbstractContainer) value;
                    {
                        // Both profile parameters get the uncached ValueProfile, where the cached
                        // node passes its equality profile and the identity rtypeProfile.
                        return vector.containerLibCreateEmptySameType(length, fillWithNA, ValueProfile.getUncached(), ValueProfile.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMaterialized(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractContainer vector = (RAbstractContainer) value;
                    {
                        // Uses the uncached data library in place of the child that the cached
                        // node creates.
                        return vector.containerLibIsMaterialized((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int getLength(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractContainer vector = (RAbstractContainer) value;
                    {
                        // Length comes from the vector, given the uncached data library.
                        return vector.containerLibGetLength((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isComplete(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractContainer vector = (RAbstractContainer) value;
                    {
                        // Completeness check with the uncached data library.
                        return vector.containerLibIsComplete((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer cachedMaterialize(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RAbstractContainer vector = (RAbstractContainer) value;
                    {
                        // Passes this uncached library to the vector, as the cached node passes
                        // itself.
                        return vector.containerLibCachedMaterialize(this);
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer materialize(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    // Casts to RIntVector, matching the RIntVector parameter of the cached slow
                    // path for this message.
                    RIntVector vector = (RIntVector) value;
                    {
                        return vector.containerLibMaterialize((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public RAbstractContainer duplicate(Object value, boolean deep) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RIntVector vector = (RIntVector) value;
                    {
                        // The deep flag passes through unchanged, with the uncached data library.
                        return vector.containerLibDuplicate(deep, (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RIntVector vector = (RIntVector) value;
                    // Picks the case by isAltrep on each call: non-ALTREP vectors take the
                    // nativizeVector path, with an uncached profile and data library.
                    if (!AltrepUtilities.isAltrep(vector)) {
                        {
                            RIntVector.ToNative.nativizeVector(vector, ConditionProfile.getUncached(), (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
                            return;
                        }
                    }
                    if (AltrepUtilities.isAltrep(vector)) {
                        {
                            // ALTREP vectors go to nativizeAltrep with the uncached data library.
                            RIntVector.ToNative.nativizeAltrep(vector, (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
                            return;
                        }
                    }
                    {
                        // Raises UnsupportedSpecializationException with the vector when neither
                        // guard holds.
                        throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{vector});
                    }
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void materializeData(Object value) {
                assert this.accepts(value) : "Invalid library usage. Library does not accept given receiver.";

                {
                    RIntVector vector = (RIntVector) value;
                    // Materializes the data with the uncached data library; nothing is returned.
                    vector.materializeData((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
                }
            }
        }
    }
}
