/*
 * Implements NativeArgumentLibrary for LibFFIType.ArrayType receivers in two forms: a cached node
 * that specializes itself on first use, and an uncached instance that does the work directly on
 * every call. The static initializer registers an exports object, and the library machinery asks
 * that object for a Cached or an Uncached instance. Each Cached operation tests one bit of
 * specializationState_. When the bit is clear, the call drops to the interpreter, fills its cached
 * field under the node lock, sets the bit and then runs the operation, so later calls take the
 * fast branch. Both forms hand the real work to ArrayType's accepts, serialize and deserializeRet.
 */
package com.oracle.truffle.nfi.impl;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.nfi.spi.types.NativeSimpleType;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LibFFIType.ArrayType.class)
final class ArrayTypeGen {

    /**
     * Used only inside assertions, to check that an ArrayType receiver does not supply its own
     * dynamic dispatch, which this export does not expect.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, when the class is initialized, and binds the ArrayType receiver class to
        // these exports.
        LibraryExport.register(LibFFIType.ArrayType.class, new NativeArgumentLibraryExports());
    }

    private ArrayTypeGen() {
    }

    @GeneratedBy(LibFFIType.ArrayType.class)
    private static final class NativeArgumentLibraryExports extends LibraryExport<NativeArgumentLibrary> {

        private NativeArgumentLibraryExports() {
            super(NativeArgumentLibrary.class, LibFFIType.ArrayType.class, false);
        }

        @Override
        protected NativeArgumentLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof LibFFIType.ArrayType;
            return new Uncached();
        }

        @Override
        protected NativeArgumentLibrary createCached(Object receiver_) {
            // A new Cached starts with every state bit clear, and its fields are filled lazily by
            // the first call of each operation.
            assert receiver_ instanceof LibFFIType.ArrayType;
            return new Cached();
        }

        @GeneratedBy(LibFFIType.ArrayType.class)
        private static final class Cached extends NativeArgumentLibrary {

            /**
             * Bit 0b1 marks accepts as specialized, 0b10 marks serialize and 0b100 marks
             * deserialize. The shown code only ORs bits in and never clears them, so each slow
             * path runs until its own bit is set.
             */
            @CompilerDirectives.CompilationFinal private int specializationState_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.LanguageReference<NFILanguageImpl> languageReference;
            /**
             * Element type taken from the first ArrayType seen on the accepts slow path. Later
             * receivers pass only if ArrayType.accepts agrees with this cached value.
             */
            @CompilerDirectives.CompilationFinal private NativeSimpleType acceptsCachedType;
            /**
             * Adopted through insert on the serialize slow path, so it becomes a child of this
             * library node.
             */
            @Node.Child private LibFFIType.ArrayType.SerializeHelperNode serializeHelper;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LibFFIType.ArrayType) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export 'com.oracle.truffle.nfi.impl.LibFFIType.ArrayType'. Exported receiver with dynamic dispatch found but not expected.";
                // The instanceof test runs first, so a receiver that is not an ArrayType returns
                // false before doAccepts casts it.
                return receiver_ instanceof LibFFIType.ArrayType && doAccepts(receiver_);
            }

            private boolean doAccepts(Object receiver_) {
                LibFFIType.ArrayType arrayType = (LibFFIType.ArrayType) receiver_;
                int state_0 = specializationState_;
                if ((state_0 & 0b1) != 0 /* is-active accepts(LibFFIType, NativeSimpleType) */) {
                    // Fast path: compares the receiver against the cached element type, not the
                    // receiver's own field, so compiled code can treat acceptsCachedType as a
                    // constant.
                    return arrayType.accepts(acceptsCachedType);
                }
                // Compiled code that assumed the old state is discarded before the
                // CompilationFinal fields are rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return acceptsAndSpecialize(arrayType);
            }

            private boolean acceptsAndSpecialize(LibFFIType.ArrayType arrayType) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_0 = specializationState_;
                try {
                    // Assigned without a null check, so every entry into this slow path stores the
                    // current receiver's element type. Example: two threads race here with element
                    // types A and B; whichever writes last fixes the cached value.
                    this.acceptsCachedType = arrayType.elementType;
                    // The field is written before the bit is set, which matches the fast path: it
                    // reads the field only after testing the bit.
                    this.specializationState_ = state_0 = state_0 | 0b1 /* add-active accepts(LibFFIType, NativeSimpleType) */;
                    // The lock is released before the operation runs. Clearing hasLock_ keeps the
                    // finally block from unlocking a second time, while an exception thrown
                    // earlier still releases the lock there.
                    lock_.unlock();
                    hasLock_ = false;
                    return arrayType.accepts(this.acceptsCachedType);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = specializationState_;
                // Reports UNINITIALIZED until accepts has specialized once. The serialize and
                // deserialize bits do not change the reported cost.
                if ((state_0 & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public void serialize(LibFFIType receiver_, NativeArgumentBuffer buffer, Object value) throws UnsupportedTypeException {
                // A cached library needs a root node, because getLock and lookupLanguageReference
                // work through the node tree.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LibFFIType.ArrayType arrayType = (LibFFIType.ArrayType) receiver_;
                int state_0 = specializationState_;
                if ((state_0 & 0b10) != 0 /* is-active serialize(LibFFIType, NativeArgumentBuffer, Object, SerializeHelperNode) */) {
                    // Fast path: reuses the one helper node created on the first serialize.
                    arrayType.serialize(buffer, value, this.serializeHelper);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                serializeAndSpecialize(arrayType, buffer, value);
            }

            private void serializeAndSpecialize(LibFFIType.ArrayType arrayType, NativeArgumentBuffer buffer, Object value) throws UnsupportedTypeException {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_0 = specializationState_;
                try {
                    // Created and inserted only while bit 0b10 is clear, so in single-threaded use
                    // the helper node is built once per library node.
                    this.serializeHelper = super.insert(LibFFITypeFactory.ArrayTypeFactory.SerializeHelperNodeGen.create());
                    this.specializationState_ = state_0 = state_0 | 0b10 /* add-active serialize(LibFFIType, NativeArgumentBuffer, Object, SerializeHelperNode) */;
                    lock_.unlock();
                    hasLock_ = false;
                    arrayType.serialize(buffer, value, this.serializeHelper);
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
                LibFFIType.ArrayType arrayType = (LibFFIType.ArrayType) receiver_;
                int state_0 = specializationState_;
                if ((state_0 & 0b100) != 0 /* is-active deserializeRet(LibFFIType, NativeArgumentBuffer, NFILanguageImpl) */) {
                    // The language reference is cached, but get() is called on each invocation to
                    // fetch the current language instance.
                    return arrayType.deserializeRet(buffer, this.languageReference.get());
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return deserializeRetAndSpecialize(arrayType, buffer);
            }

            private Object deserializeRetAndSpecialize(LibFFIType.ArrayType arrayType, NativeArgumentBuffer buffer) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_0 = specializationState_;
                try {
                    TruffleLanguage.LanguageReference<NFILanguageImpl> languageReference_ = this.languageReference;
                    // Shares the reference field with no other operation in this class, yet it is
                    // still looked up only if no earlier call has stored it.
                    if (languageReference_ == null) {
                        this.languageReference = languageReference_ = super.lookupLanguageReference(NFILanguageImpl.class);
                    }
                    this.specializationState_ = state_0 = state_0 | 0b100 /* add-active deserializeRet(LibFFIType, NativeArgumentBuffer, NFILanguageImpl) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return arrayType.deserializeRet(buffer, languageReference_.get());
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

        }

        @GeneratedBy(LibFFIType.ArrayType.class)
        private static final class Uncached extends NativeArgumentLibrary {

            /**
             * Looked up once, when the instance is built, because an uncached instance has no slow
             * path in which to fill it later.
             */
            private final TruffleLanguage.LanguageReference<NFILanguageImpl> languageReference = lookupLanguageReference(NFILanguageImpl.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LibFFIType.ArrayType) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export 'com.oracle.truffle.nfi.impl.LibFFIType.ArrayType'. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LibFFIType.ArrayType && doAccepts(receiver_);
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
                LibFFIType.ArrayType arrayType = (LibFFIType.ArrayType) receiver_;
                // Fetches the uncached helper on each call rather than holding a child node.
                arrayType.serialize(buffer, value, LibFFITypeFactory.ArrayTypeFactory.SerializeHelperNodeGen.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object deserialize(LibFFIType receiver_, NativeArgumentBuffer buffer) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LibFFIType.ArrayType arrayType = (LibFFIType.ArrayType) receiver_;
                return arrayType.deserializeRet(buffer, this.languageReference.get());
            }

            @CompilerDirectives.TruffleBoundary
            private static boolean doAccepts(Object receiver_) {
                LibFFIType.ArrayType arrayType = (LibFFIType.ArrayType) receiver_;
                return arrayType.accepts(arrayType.elementType);
            }

        }

    }
}
