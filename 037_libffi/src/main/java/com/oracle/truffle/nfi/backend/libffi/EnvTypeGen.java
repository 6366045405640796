/*
 * Provides the NativeArgumentLibrary implementation for LibFFIType.EnvType receivers. serialize
 * forwards to the receiver's own serialize, and deserialize calls deserializeRet with the current
 * LibFFILanguage. The static initializer registers the export when the class loads, and each
 * createCached or createUncached call returns a fresh instance. The cached variant starts empty:
 * its first deserialize leaves compiled code, then looks up and stores the language reference
 * under the node lock and sets its state bit, and later calls read the stored reference directly.
 * The uncached variant looks the reference up once at construction.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage.LanguageReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LibFFIType.EnvType.class)
final class EnvTypeGen {

    /**
     * Used only inside the accepts assertions, to check that an EnvType receiver has no dynamic
     * dispatch target, which would bypass this static export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once at class initialization, so a library lookup for an EnvType receiver finds
        // this export.
        LibraryExport.register(LibFFIType.EnvType.class, new LibraryExport[]{new NativeArgumentLibraryExports()});
    }

    private EnvTypeGen() {
    }

    @GeneratedBy(LibFFIType.EnvType.class)
    private static final class NativeArgumentLibraryExports extends LibraryExport<NativeArgumentLibrary> {

        private NativeArgumentLibraryExports() {
            // The false flag registers this as the receiver class's own export rather than a
            // default export, unlike the float array export, which passes true.
            super(NativeArgumentLibrary.class, LibFFIType.EnvType.class, false);
        }

        @Override
        protected NativeArgumentLibrary createUncached(Object receiver) {
            assert receiver instanceof LibFFIType.EnvType;
            return new Uncached();
        }

        @Override
        protected NativeArgumentLibrary createCached(Object receiver) {
            assert receiver instanceof LibFFIType.EnvType;
            // A new instance per call site, because Cached keeps its own state bits and language
            // reference.
            return new Cached();
        }

        @GeneratedBy(LibFFIType.EnvType.class)
        private static final class Cached extends NativeArgumentLibrary {

            /**
             * Zero until the first deserialize; bit 0b1 means languageReference is set and the
             * fast path may be used. It is compilation-final so compiled code folds the check, and
             * volatile so the unlocked read sees writes made under the lock.
             */
            @CompilationFinal private volatile int stateBits;

            /**
             * Written once under the lock in executeAndSpecialize, before stateBits, so a reader
             * that sees a nonzero state also sees this field.
             */
            @CompilationFinal private LanguageReference<LibFFILanguage> languageReference;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LibFFIType.EnvType) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only the class is checked, so every EnvType instance shares one cached
                // specialization.
                return receiver instanceof LibFFIType.EnvType;
            }

            @Override
            public void serialize(LibFFIType.CachedTypeInfo receiver, NativeArgumentBuffer buffer, Object value) throws UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                ((LibFFIType.EnvType) receiver).serialize(buffer, value);
            }

            @Override
            public Object deserialize(LibFFIType.CachedTypeInfo receiver, NativeArgumentBuffer buffer) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LibFFIType.EnvType typedReceiver = (LibFFIType.EnvType) receiver;
                int state = stateBits;
                // Fast path: once specialized, the stored reference is used with no lock or
                // lookup.
                if (state != 0) {
                    LanguageReference<LibFFILanguage> languageReference_ = this.languageReference;
                    LibFFILanguage language = languageReference_.get();
                    return typedReceiver.deserializeRet(buffer, language);
                }
                // In the uninitialized state, any compiled code that assumed this state is dropped
                // before specializing, so it is recompiled with the new bits.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(typedReceiver, buffer);
            }

            private Object executeAndSpecialize(LibFFIType.EnvType typedReceiver, NativeArgumentBuffer buffer) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = stateBits;
                try {
                    LibFFILanguage language = null;
                    LanguageReference<LibFFILanguage> languageReference_ = this.languageReference;
                    // The field may already be set if another thread specialized between the
                    // unlocked read in deserialize and taking the lock; it is then reused.
                    if (languageReference_ == null) {
                        this.languageReference = languageReference_ = super.lookupLanguageReference(LibFFILanguage.class);
                    }
                    language = languageReference_.get();
                    // The bit is set only after the reference is stored, keeping the order the
                    // fast path relies on.
                    this.stateBits = state = state | 0b1;
                    // The lock is released before deserializeRet runs, so conversion of the native
                    // value never holds the node lock; clearing hasLock stops the finally block
                    // from unlocking twice.
                    lock.unlock();
                    hasLock = false;
                    return typedReceiver.deserializeRet(buffer, language);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = stateBits;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

        }

        @GeneratedBy(LibFFIType.EnvType.class)
        private static final class Uncached extends NativeArgumentLibrary {

            /**
             * Looked up when the instance is built; deserialize then reads the current language
             * from it on each call.
             */
            private final LanguageReference<LibFFILanguage> languageReference = lookupLanguageReference(LibFFILanguage.class);

            protected Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LibFFIType.EnvType) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LibFFIType.EnvType;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so it is never placed under a parent node, and its methods carry
                // no adoption assertion.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public void serialize(LibFFIType.CachedTypeInfo receiver, NativeArgumentBuffer buffer, Object value) throws UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LibFFIType.EnvType typedReceiver = (LibFFIType.EnvType) receiver;
                typedReceiver.serialize(buffer, value);
            }

            @TruffleBoundary
            @Override
            public Object deserialize(LibFFIType.CachedTypeInfo receiver, NativeArgumentBuffer buffer) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LibFFIType.EnvType typedReceiver = (LibFFIType.EnvType) receiver;
                return typedReceiver.deserializeRet(buffer, languageReference.get());
            }

        }
    }
}
