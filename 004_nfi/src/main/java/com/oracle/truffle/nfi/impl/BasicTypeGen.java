/*
 * Implements NativeArgumentLibrary for LibFFIType.BasicType receivers, with a self-specializing
 * cached node and a direct uncached form. Each instance is tied to the exact runtime class of the
 * receiver it was created for, and accepts only that class. The Cached node keeps a single
 * NativeSimpleType shared by all three operations; whichever slow path runs first stores it.
 * Serialize also installs dispatched SerializeArgumentLibrary and InteropLibrary children, while
 * deserialize looks up the language reference once. After a bit in specializationState_ is set,
 * the fast paths pass these cached values to BasicType's own accepts, serialize and deserialize
 * methods.
 */
package com.oracle.truffle.nfi.impl;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.nfi.spi.types.NativeSimpleType;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LibFFIType.BasicType.class)
final class BasicTypeGen {

    /**
     * Used only inside assertions, to check that an accepted receiver does not supply its own
     * dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Resolved once per class. The cached form creates dispatched child instances from these
     * factories, and the uncached form takes their uncached instances.
     */
    private static final LibraryFactory<SerializeArgumentLibrary> SERIALIZE_ARGUMENT_LIBRARY_ = LibraryFactory.resolve(SerializeArgumentLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    static {
        LibraryExport.register(LibFFIType.BasicType.class, new NativeArgumentLibraryExports());
    }

    private BasicTypeGen() {
    }

    @GeneratedBy(LibFFIType.BasicType.class)
    private static final class NativeArgumentLibraryExports extends LibraryExport<NativeArgumentLibrary> {

        private NativeArgumentLibraryExports() {
            super(NativeArgumentLibrary.class, LibFFIType.BasicType.class, false);
        }

        @Override
        protected NativeArgumentLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof LibFFIType.BasicType;
            return new Uncached(receiver_);
        }

        @Override
        protected NativeArgumentLibrary createCached(Object receiver_) {
            assert receiver_ instanceof LibFFIType.BasicType;
            return new Cached(receiver_);
        }

        @GeneratedBy(LibFFIType.BasicType.class)
        private static final class Cached extends NativeArgumentLibrary {

            /**
             * Exact runtime class of the receiver given at creation, so one node never serves two
             * different BasicType classes.
             */
            private final Class<? extends LibFFIType.BasicType> receiverClass;
            @CompilerDirectives.CompilationFinal private int specializationState_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.LanguageReference<NFILanguageImpl> languageReference;
            /**
             * Filled by whichever slow path runs first, then shared by accepts, serialize and
             * deserialize.
             */
            @CompilerDirectives.CompilationFinal private NativeSimpleType cachedType;
            @Node.Child private SerializeArgumentLibrary serializeLibrary;
            @Node.Child private InteropLibrary interopLibrary;

            Cached(Object receiver_) {
                this.receiverClass = ((com.oracle.truffle.nfi.impl.LibFFIType.BasicType) receiver_).getClass();
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != this.receiverClass || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export 'com.oracle.truffle.nfi.impl.LibFFIType.BasicType'. Exported receiver with dynamic dispatch found but not expected.";
                // Compares classes by identity, not instanceof. A subclass instance fails against
                // a node created for a different class even if both are BasicType.
                return receiver_.getClass() == this.receiverClass && doAccepts(receiver_);
            }

            private boolean doAccepts(Object receiver_) {
                // castExact tells the compiler the precise receiver class, which lets later calls
                // on basicType bind directly.
                LibFFIType.BasicType basicType = CompilerDirectives.castExact((LibFFIType.BasicType) receiver_, this.receiverClass);
                int state_0 = specializationState_;
                if ((state_0 & 0b1) != 0 /* is-active accepts(LibFFIType, NativeSimpleType) */) {
                    return basicType.accepts(cachedType);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return acceptsAndSpecialize(basicType);
            }

            private boolean acceptsAndSpecialize(LibFFIType.BasicType basicType) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_0 = specializationState_;
                try {
                    // The null check lets the three slow paths share one value. Example: if
                    // deserialize runs first and stores type X, a later accepts keeps X and tests
                    // the receiver against it instead of overwriting it.
                    if (cachedType == null) {
                        this.cachedType = basicType.simpleType;
                    }
                    this.specializationState_ = state_0 = state_0 | 0b1 /* add-active accepts(LibFFIType, NativeSimpleType) */;
                    // Unlocks before running the operation. Clearing hasLock_ keeps the finally
                    // block from unlocking twice.
                    lock_.unlock();
                    hasLock_ = false;
                    return basicType.accepts(cachedType);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = specializationState_;
                // Only the accepts bit decides the reported cost, so a node that has serialized
                // but never run accepts still reports UNINITIALIZED.
                if ((state_0 & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public void serialize(LibFFIType receiver_, NativeArgumentBuffer buffer, Object value) throws UnsupportedTypeException {
                // A cached library must be adopted, because getLock and insert work through the
                // node tree.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LibFFIType.BasicType basicType = CompilerDirectives.castExact((LibFFIType.BasicType) receiver_, this.receiverClass);
                int state_0 = specializationState_;
                if ((state_0 & 0b10) != 0 /* is-active serialize(LibFFIType, NativeArgumentBuffer, Object, NativeSimpleType, SerializeArgumentLibrary, InteropLibrary) */) {
                    // Fast path: every argument comes from fields fixed by the first serialize, so
                    // nothing is looked up again.
                    basicType.serialize(buffer, value, cachedType, serializeLibrary, interopLibrary);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                serializeAndSpecialize(basicType, buffer, value);
            }

            private void serializeAndSpecialize(LibFFIType.BasicType basicType, NativeArgumentBuffer buffer, Object value) throws UnsupportedTypeException {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_0 = specializationState_;
                try {
                    if (cachedType == null) {
                        this.cachedType = basicType.simpleType;
                    }
                    // The dispatched child libraries are created with limits of 3 and 1, and
                    // insert adopts them as children of this node.
                    this.serializeLibrary = super.insert(SERIALIZE_ARGUMENT_LIBRARY_.createDispatched(3));
                    this.interopLibrary = super.insert(INTEROP_LIBRARY_.createDispatched(1));
                    // All fields used by the fast path are stored before the bit is set, so the
                    // fast branch never reads an unset child.
                    this.specializationState_ = state_0 = state_0 | 0b10 /* add-active serialize(LibFFIType, NativeArgumentBuffer, Object, NativeSimpleType, SerializeArgumentLibrary, InteropLibrary) */;
                    lock_.unlock();
                    hasLock_ = false;
                    basicType.serialize(buffer, value, cachedType, serializeLibrary, interopLibrary);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            @Override
            public Object deserialize(LibFFIType receiver_, NativeArgumentBuffer buffer) {
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LibFFIType.BasicType basicType = CompilerDirectives.castExact((LibFFIType.BasicType) receiver_, this.receiverClass);
                int state_0 = specializationState_;
                if ((state_0 & 0b100) != 0 /* is-active deserialize(LibFFIType, NativeArgumentBuffer, NativeSimpleType, NFILanguageImpl) */) {
                    // Uses the shared cachedType, not the receiver's simpleType. The value is the
                    // same for any receiver that accepts has let through.
                    return basicType.deserialize(buffer, cachedType, languageReference.get());
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return deserializeAndSpecialize(basicType, buffer);
            }

            private Object deserializeAndSpecialize(LibFFIType.BasicType basicType, NativeArgumentBuffer buffer) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_0 = specializationState_;
                try {
                    if (cachedType == null) {
                        this.cachedType = basicType.simpleType;
                    }
                    TruffleLanguage.LanguageReference<NFILanguageImpl> languageReference_ = this.languageReference;
                    if (languageReference_ == null) {
                        // Looked up once and kept, so later deserialize calls only call get() on
                        // it.
                        this.languageReference = languageReference_ = super.lookupLanguageReference(NFILanguageImpl.class);
                    }
                    this.specializationState_ = state_0 = state_0 | 0b100 /* add-active deserialize(LibFFIType, NativeArgumentBuffer, NativeSimpleType, NFILanguageImpl) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return basicType.deserialize(buffer, cachedType, languageReference_.get());
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

        }

        @GeneratedBy(LibFFIType.BasicType.class)
        private static final class Uncached extends NativeArgumentLibrary {

            private final Class<? extends LibFFIType.BasicType> receiverClass;
            /**
             * Looked up at construction, since an uncached instance has no specialization step in
             * which to fill it.
             */
            private final TruffleLanguage.LanguageReference<NFILanguageImpl> languageReference = lookupLanguageReference(NFILanguageImpl.class);

            Uncached(Object receiver_) {
                // Records the exact class so that accepts rejects other BasicType classes, as the
                // cached form does.
                this.receiverClass = ((com.oracle.truffle.nfi.impl.LibFFIType.BasicType) receiver_).getClass();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != this.receiverClass || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export 'com.oracle.truffle.nfi.impl.LibFFIType.BasicType'. Exported receiver with dynamic dispatch found but not expected.";
                // Uses the same exact-class test as the cached form before the static doAccepts
                // check.
                return receiver_.getClass() == this.receiverClass && doAccepts(receiver_);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void serialize(LibFFIType receiver_, NativeArgumentBuffer buffer, Object value) throws UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LibFFIType.BasicType basicType = (LibFFIType.BasicType) receiver_;
                // Reads simpleType from the receiver and takes uncached libraries on every call.
                // It does the same work as the cached fast path but with no stored state.
                basicType.serialize(buffer, value, basicType.simpleType, SERIALIZE_ARGUMENT_LIBRARY_.getUncached(), INTEROP_LIBRARY_.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object deserialize(LibFFIType receiver_, NativeArgumentBuffer buffer) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LibFFIType.BasicType basicType = (LibFFIType.BasicType) receiver_;
                // Reads the receiver's simpleType on each call in place of a cached copy.
                return basicType.deserialize(buffer, basicType.simpleType, languageReference.get());
            }

            @CompilerDirectives.TruffleBoundary
            private static boolean doAccepts(Object receiver_) {
                LibFFIType.BasicType basicType = (LibFFIType.BasicType) receiver_;
                // Tests the receiver against its own simpleType, so the outcome rests only on
                // BasicType.accepts and the receiver's data.
                return basicType.accepts(basicType.simpleType);
            }

        }

    }
}
