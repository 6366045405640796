package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.linux;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.library.provider.EagerExportProvider;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorageFactory;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorageGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeProfiledMemMoveToNative;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeProfiledMemMoveToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMPointerLoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMPointerLoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVM80BitFloatStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVM80BitFloatStoreNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI8StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI8StoreNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMPointerStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMPointerStoreNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.types.Type;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the library exports of the storage class. It is never instantiated; its only state is
 * the static library factories and the registration done when the class initializes.
 */
@GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
public final class LLVMLinuxAarch64VaListStorageGen {

    private LLVMLinuxAarch64VaListStorageGen() {
    }

    /**
     * Has no body, yet calling it still forces the JVM to initialize this class. That runs the
     * static block which registers every export, and the eager providers' ensureRegistered relies
     * on exactly this side effect.
     */
    private static void init() {
    }

    /**
     * Exports NativeTypeLibrary for the storage class. Neither implementation holds per-call-site
     * state, so a single Cached and a single Uncached instance are shared by every receiver and
     * every call site.
     */
    @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        /**
         * Both shared instances implement UnadoptableNode, so the same object can be returned to
         * any number of call sites without being inserted into an AST, and no call site can claim
         * it as its own child.
         */
        private static final NativeTypeLibraryExports.Uncached UNCACHED = new NativeTypeLibraryExports.Uncached();
        private static final NativeTypeLibraryExports.Cached CACHE = new NativeTypeLibraryExports.Cached();

        private NativeTypeLibraryExports() {
            // Binds the export to NativeTypeLibrary and the storage class; the trailing arguments
            // mark it as a non-default export that takes part in AOT preparation with priority 2.
            super(NativeTypeLibrary.class, LLVMLinuxAarch64VaListStorage.class, false, true, 2);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMLinuxAarch64VaListStorage;
            NativeTypeLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            // Always hands out the shared CACHE, because the cached variant holds no fields that
            // could differ between call sites.
            assert receiver instanceof LLVMLinuxAarch64VaListStorage || receiver instanceof LibraryExport<?>;
            return CACHE;
        }

        @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
        private static final class Cached extends NativeTypeLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion checks that a storage receiver does not redirect through
                // DynamicDispatchLibrary, because this export is bound statically to the receiver
                // class and a dispatch target would bypass it. Acceptance itself is only an
                // instanceof test, so any storage instance is accepted regardless of its nativized
                // state.
                assert !(receiver instanceof LLVMLinuxAarch64VaListStorage) || LLVMLinuxAarch64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null :
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMLinuxAarch64VaListStorage;
            }

            @Override
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The cast holds only because accepts was asserted just before; a caller that
                // skips accepts and passes another type would fail here with a ClassCastException.
                return ((LLVMLinuxAarch64VaListStorage) receiver).hasNativeType();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMLinuxAarch64VaListStorage) receiver).getNativeType();
            }
        }

        /**
         * Uncached NativeTypeLibrary used from slow paths; every method sits behind a
         * TruffleBoundary and DenyReplace keeps the node from being swapped out by a rewrite.
         */
        @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
        @DenyReplace
        private static final class Uncached extends NativeTypeLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMLinuxAarch64VaListStorage) || LLVMLinuxAarch64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null :
                        "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMLinuxAarch64VaListStorage;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMLinuxAarch64VaListStorage) receiver).hasNativeType();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMLinuxAarch64VaListStorage) receiver).getNativeType();
            }
        }
    }

    /**
     * Eager export provider for NativeTypeLibrary; it names the library it covers and, on
     * ensureRegistered, triggers the class initialization that registers all five exports at once,
     * not only this one.
     */
    @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
    public static final class NativeTypeLibraryEagerProvider implements EagerExportProvider {

        public void ensureRegistered() {
            LLVMLinuxAarch64VaListStorageGen.init();
        }

        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.spi.NativeTypeLibrary";
        }
    }

    /**
     * Exports LLVMManagedReadLibrary for the storage class. readI32 and readPointer each choose
     * between a managed and a native read from isNativized; the other reads forward straight to
     * methods of the storage object.
     */
    @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
    private static final class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        private LLVMManagedReadLibraryExports() {
            // Non-default export that takes part in AOT preparation with priority 5.
            super(LLVMManagedReadLibrary.class, LLVMLinuxAarch64VaListStorage.class, false, true, 5);
        }

        @Override
        protected LLVMManagedReadLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMLinuxAarch64VaListStorage;
            // Unlike the NativeType export, a fresh Uncached object is allocated on each request;
            // it has no fields, so instances are interchangeable.
            LLVMManagedReadLibrary uncached = new LLVMLinuxAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected LLVMManagedReadLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMLinuxAarch64VaListStorage || receiver instanceof LibraryExport<?>;
            return new LLVMLinuxAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached();
        }

        /**
         * Uncached managed reads: every call re-tests isNativized and, on the native path, passes
         * the uncached offset-load node, so nothing is remembered between calls.
         */
        @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
        @DenyReplace
        private static final class Uncached extends LLVMManagedReadLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMLinuxAarch64VaListStorage) || LLVMLinuxAarch64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null :
                        "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMLinuxAarch64VaListStorage;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int readI32(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage arg0Value = (LLVMLinuxAarch64VaListStorage) arg0Value_;
                {
                    // A storage object that is not nativized is read from its managed
                    // representation via readManagedI32; no helper node is needed for that path.
                    if (!(arg0Value.isNativized())) {
                        return LLVMLinuxAarch64VaListStorage.ReadI32.readManagedI32(arg0Value, arg1Value);
                    }
                }
                {
                    // Once nativized, the read goes through an offset-load node; here the shared
                    // uncached instance is used instead of a cached child.
                    if (arg0Value.isNativized()) {
                        return LLVMLinuxAarch64VaListStorage.ReadI32.readNativeI32(arg0Value, arg1Value, LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached());
                    }
                }
                // Reached only if the receiver matched neither guard when each was evaluated; the
                // exception carries the receiver and the offset.
                throw newUnsupportedSpecializationException2LJ(this, arg0Value, arg1Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public LLVMPointer readPointer(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage arg0Value = (LLVMLinuxAarch64VaListStorage) arg0Value_;
                {
                    if (!(arg0Value.isNativized())) {
                        return LLVMLinuxAarch64VaListStorage.ReadPointer.readManagedPointer(arg0Value, arg1Value);
                    }
                }
                {
                    if (arg0Value.isNativized()) {
                        // Same two-way choice as readI32, but native pointer reads use the
                        // uncached pointer offset-load node.
                        return LLVMLinuxAarch64VaListStorage.ReadPointer.readNativePointer(arg0Value, arg1Value, LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached());
                    }
                }
                throw newUnsupportedSpecializationException2LJ(this, arg0Value, arg1Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Readability is defined as the storage's isAccessible result, and isWritable in
                // the write export uses the same method, so one answer governs both directions.
                return ((LLVMLinuxAarch64VaListStorage) receiver).isAccessible();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // readI8, readI16 and readGenericI64 have no specializations; they forward to the
                // storage object, which resolves the offset itself.
                return ((LLVMLinuxAarch64VaListStorage) receiver).readI8(offset);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMLinuxAarch64VaListStorage) receiver).readI16(offset);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMLinuxAarch64VaListStorage) receiver).readGenericI64(offset);
            }

            /**
             * Builds the exception behind a TruffleBoundary so that allocating it and its argument
             * array stays out of compiled code. The name suffix follows the parameter kinds: two
             * arguments, an Object and a long.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException2LJ(Node thisNode_, Object arg0Value, long arg1Value) {
                return new UnsupportedSpecializationException(thisNode_, null, new Object[]{arg0Value, arg1Value});
            }
        }

        /**
         * Cached managed reads. State bits: 0b1 marks AOT-prepared, 0b10 and 0b100 record readI32
         * on a managed or nativized receiver, and 0b1000 and 0b10000 do the same for readPointer.
         * The native specializations keep their load node in a data child that is written once and
         * afterwards read without locking.
         */
        @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
        private static final class Cached extends LLVMManagedReadLibrary implements GenerateAOT.Provider {

            /**
             * Compilation-final, so compiled code folds the current bits as constants. Every write
             * to it happens in the interpreter or after transferToInterpreterAndInvalidate, which
             * discards code compiled from older bits.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Stays null until a nativized receiver first reaches readI32; the fast path checks
             * both this field and bit 0b100, so a set bit with a still-null field falls back to
             * specializing.
             */
            @Child private LLVMLinuxAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadI32ReadNativeI32Data readI32_readNativeI32_cache;
            @Child private LLVMLinuxAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadPointerReadNativePointerData readPointer_readNativePointer_cache;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMLinuxAarch64VaListStorage) || LLVMLinuxAarch64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null :
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMLinuxAarch64VaListStorage;
            }

            /**
             * Fast path for readI32, marked as a host inlining root. It tests the recorded
             * specializations in order (managed, then native) and falls back to
             * readI32AndSpecialize on any miss.
             */
            @HostCompilerDirectives.InliningRoot
            @Override
            public int readI32(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMLinuxAarch64VaListStorage arg0Value = (LLVMLinuxAarch64VaListStorage) arg0Value_;
                int state_0 = state_0_;
                // After prepareForAOT the interpreter must not run on the pre-seeded bits. For
                // example, with state 0b1011 the first interpreted call goes to
                // readI32AndSpecialize, which clears the word and records only the case actually
                // seen. Compiled code skips this check and uses the AOT bits directly.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-aot */) {
                    return readI32AndSpecialize(arg0Value, arg1Value);
                }
                // The mask 0b110 asks whether either readI32 specialization is active; with state
                // 0 nothing is, and control drops to the deoptimizing fallback.
                if ((state_0 & 0b110) != 0) {
                    // With state 0b10 and a nativized receiver, this test fails and the else-if
                    // finds 0b100 clear, so the call specializes and the state becomes 0b110.
                    // Later calls then serve both kinds of receiver without deoptimizing.
                    if ((state_0 & 0b10) != 0 && !(arg0Value.isNativized())) {
                        return LLVMLinuxAarch64VaListStorage.ReadI32.readManagedI32(arg0Value, arg1Value);
                    } else if ((state_0 & 0b100) != 0) {
                        LLVMLinuxAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadI32ReadNativeI32Data s1_ = readI32_readNativeI32_cache;
                        if (s1_ != null && (arg0Value.isNativized())) {
                            return LLVMLinuxAarch64VaListStorage.ReadI32.readNativeI32(arg0Value, arg1Value, s1_.offsetLoad_);
                        }
                    }
                }
                // Invalidates compiled code that assumed the old state before the state changes,
                // then specializes in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI32AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Slow path that picks the specialization from the receiver's current isNativized
             * value, records it in state_0_, and performs the read so the triggering call still
             * gets its result.
             */
            private int readI32AndSpecialize(LLVMLinuxAarch64VaListStorage arg0Value, long arg1Value) {
                int state_0 = state_0_;
                // Leaving AOT mode resets state to 0 before re-reading it, so any bits
                // prepareForAOT set are dropped instead of being kept alongside the real ones.
                if ((state_0 & 0b1) != 0 /* is-prepared-aot */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                // The managed case needs no cached node, so it only ORs in 0b10 and reads
                // directly.
                if (!(arg0Value.isNativized())) {
                    state_0 = state_0 | 0b10;
                    state_0_ = state_0;
                    return LLVMLinuxAarch64VaListStorage.ReadI32.readManagedI32(arg0Value, arg1Value);
                } else {
                    if ((arg0Value.isNativized())) {
                        // The data node is inserted under this library node and the load node
                        // under the data node, so both are adopted into the AST before use.
                        LLVMLinuxAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadI32ReadNativeI32Data s1_ = this.insert(new LLVMLinuxAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadI32ReadNativeI32Data());
                        s1_.offsetLoad_ = (LLVMI32LoadNode.LLVMI32OffsetLoadNode) s1_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                        // The fence orders the stores that fill the data node before the store
                        // that publishes it, so another thread that sees the field also sees
                        // offsetLoad_ set.
                        VarHandle.storeStoreFence();
                        this.readI32_readNativeI32_cache = s1_;
                        state_0 = state_0 | 0b100;
                        state_0_ = state_0;
                        return LLVMLinuxAarch64VaListStorage.ReadI32.readNativeI32(arg0Value, arg1Value, s1_.offsetLoad_);
                    }
                }
                // Unreachable while isNativized returns a consistent value, since the two branches
                // cover true and false; kept as the fallback for a receiver matching no guard.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

            /**
             * Pre-seeds this node for ahead-of-time compilation by activating only the two managed
             * specializations, which need no cached nodes. The native load nodes are created
             * lazily after the AOT state is dropped.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // When the node is adoptable, the AST lock must be held so that preparation cannot
                // race with specialization on another thread.
                assert !isAdoptable() || ((ReentrantLock) (getLock())).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((state_0_ & 0b1) != 0) /* is-prepared-aot */ {
                    return;
                }
                // Sets 0b10 (managed readI32) and 0b1000 (managed readPointer), then adds 0b1,
                // giving 0b1011. The early return above makes a second call a no-op.
                state_0_ = state_0_ | 0b10;
                state_0_ = state_0_ | 0b1000;
                int state_0 = state_0_;
                state_0 = state_0 | 0b1 /* add-prepared-aot */;
                state_0_ = state_0;
            }

            /**
             * Clears the whole state word once the prepared flag is seen. No cache fields need
             * clearing because prepareForAOT in this class fills none.
             */
            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0) /* is-not-prepared-aot */ {
                    return;
                }
                state_0_ = 0;
            }

            /**
             * Fast path for readPointer, built like readI32 but on bits 0b1000 (managed) and
             * 0b10000 (native) with its own pointer load cache.
             */
            @HostCompilerDirectives.InliningRoot
            @Override
            public LLVMPointer readPointer(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMLinuxAarch64VaListStorage arg0Value = (LLVMLinuxAarch64VaListStorage) arg0Value_;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-aot */) {
                    return readPointerAndSpecialize(arg0Value, arg1Value);
                }
                // The mask 0b11000 covers both readPointer specializations; readI32's bits do not
                // affect this method.
                if ((state_0 & 0b11000) != 0) {
                    if ((state_0 & 0b1000) != 0 && !(arg0Value.isNativized())) {
                        return LLVMLinuxAarch64VaListStorage.ReadPointer.readManagedPointer(arg0Value, arg1Value);
                    } else if ((state_0 & 0b10000) != 0) {
                        LLVMLinuxAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadPointerReadNativePointerData s1_ = readPointer_readNativePointer_cache;
                        if (s1_ != null && (arg0Value.isNativized())) {
                            return LLVMLinuxAarch64VaListStorage.ReadPointer.readNativePointer(arg0Value, arg1Value, s1_.offsetLoad_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readPointerAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Slow path for readPointer; it resets the AOT state first, then either sets 0b1000
             * for a managed receiver or builds and publishes the pointer load node and sets
             * 0b10000.
             */
            private LLVMPointer readPointerAndSpecialize(LLVMLinuxAarch64VaListStorage arg0Value, long arg1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-prepared-aot */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                if (!(arg0Value.isNativized())) {
                    state_0 = state_0 | 0b1000;
                    state_0_ = state_0;
                    return LLVMLinuxAarch64VaListStorage.ReadPointer.readManagedPointer(arg0Value, arg1Value);
                } else {
                    if ((arg0Value.isNativized())) {
                        LLVMLinuxAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadPointerReadNativePointerData s1_ = this.insert(new LLVMLinuxAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadPointerReadNativePointerData());
                        s1_.offsetLoad_ = (LLVMPointerLoadNode.LLVMPointerOffsetLoadNode) s1_.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                        VarHandle.storeStoreFence();
                        this.readPointer_readNativePointer_cache = s1_;
                        state_0 = state_0 | 0b10000;
                        state_0_ = state_0;
                        return LLVMLinuxAarch64VaListStorage.ReadPointer.readNativePointer(arg0Value, arg1Value, s1_.offsetLoad_);
                    }
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

            /**
             * No specialization state is involved; the assertion only confirms this cached node
             * was adopted before use.
             */
            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                return ((LLVMLinuxAarch64VaListStorage) receiver).isAccessible();
            }

            /**
             * Forwarded directly, so the storage object's readI8 decides how the offset is
             * interpreted for both managed and nativized receivers.
             */
            @Override
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                return ((LLVMLinuxAarch64VaListStorage) receiver).readI8(offset);
            }

            @Override
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                return ((LLVMLinuxAarch64VaListStorage) receiver).readI16(offset);
            }

            @Override
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                return ((LLVMLinuxAarch64VaListStorage) receiver).readGenericI64(offset);
            }

            /**
             * Holds the adopted I32 offset-load child for the native readI32 specialization;
             * created once in readI32AndSpecialize and then only read.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
            @DenyReplace
            private static final class ReadI32ReadNativeI32Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMI32LoadNode.LLVMI32OffsetLoadNode offsetLoad_;

                ReadI32ReadNativeI32Data() {
                }
            }

            /**
             * Pointer counterpart of ReadI32ReadNativeI32Data, holding the native readPointer load
             * node.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
            @DenyReplace
            private static final class ReadPointerReadNativePointerData extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMPointerLoadNode.LLVMPointerOffsetLoadNode offsetLoad_;

                ReadPointerReadNativePointerData() {
                }
            }
        }
    }

    /**
     * Eager export provider for LLVMManagedReadLibrary; ensureRegistered forces class
     * initialization and so registers all exports.
     */
    @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
    public static final class LLVMManagedReadLibraryEagerProvider implements EagerExportProvider {

        public void ensureRegistered() {
            LLVMLinuxAarch64VaListStorageGen.init();
        }

        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary";
        }
    }

    /**
     * Exports LLVMManagedWriteLibrary for the storage class. writeI32 and writePointer each pick a
     * managed or native write from isNativized; byte, short and generic 64-bit writes forward to
     * the storage object.
     */
    @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
    private static final class LLVMManagedWriteLibraryExports extends LibraryExport<LLVMManagedWriteLibrary> {

        private LLVMManagedWriteLibraryExports() {
            // Non-default export that takes part in AOT preparation with priority 4.
            super(LLVMManagedWriteLibrary.class, LLVMLinuxAarch64VaListStorage.class, false, true, 4);
        }

        @Override
        protected LLVMManagedWriteLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMLinuxAarch64VaListStorage;
            LLVMManagedWriteLibrary uncached = new LLVMLinuxAarch64VaListStorageGen.LLVMManagedWriteLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected LLVMManagedWriteLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMLinuxAarch64VaListStorage || receiver instanceof LibraryExport<?>;
            return new LLVMLinuxAarch64VaListStorageGen.LLVMManagedWriteLibraryExports.Cached();
        }

        /**
         * Uncached managed writes; each call re-tests isNativized and uses the library's uncached
         * store nodes.
         */
        @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
        @DenyReplace
        private static final class Uncached extends LLVMManagedWriteLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMLinuxAarch64VaListStorage) || LLVMLinuxAarch64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null :
                        "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMLinuxAarch64VaListStorage;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeI32(Object arg0Value_, long arg1Value, int arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage arg0Value = (LLVMLinuxAarch64VaListStorage) arg0Value_;
                {
                    // Managed writeI32 needs no helper node and returns right after writing, so
                    // the native branch is never evaluated for that call.
                    if (!(arg0Value.isNativized())) {
                        LLVMLinuxAarch64VaListStorage.WriteI32.writeManaged(arg0Value, arg1Value, arg2Value);
                        return;
                    }
                }
                {
                    if (arg0Value.isNativized()) {
                        LLVMLinuxAarch64VaListStorage.WriteI32.writeNative(arg0Value, arg1Value, arg2Value, LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached());
                        return;
                    }
                }
                throw newUnsupportedSpecializationException3LJI(this, arg0Value, arg1Value, arg2Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writePointer(Object arg0Value_, long arg1Value, LLVMPointer arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage arg0Value = (LLVMLinuxAarch64VaListStorage) arg0Value_;
                {
                    if (!(arg0Value.isNativized())) {
                        // The managed pointer write receives the uncached BranchProfile and this
                        // library node, which it can use as the node context for the operation.
                        LLVMLinuxAarch64VaListStorage.WritePointer.writeManaged(arg0Value, arg1Value, arg2Value, BranchProfile.getUncached(), this);
                        return;
                    }
                }
                {
                    if (arg0Value.isNativized()) {
                        // Nativized receivers are written through the uncached pointer
                        // offset-store node.
                        LLVMLinuxAarch64VaListStorage.WritePointer.writeNative(arg0Value, arg1Value, arg2Value, LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached());
                        return;
                    }
                }
                throw newUnsupportedSpecializationException3LJL(this, arg0Value, arg1Value, arg2Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Writability uses the same isAccessible result as isReadable in the read export.
                return ((LLVMLinuxAarch64VaListStorage) receiver).isAccessible();
            }

            /**
             * writeI8, writeI16 and writeGenericI64 carry no specialization and forward to the
             * storage object.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMLinuxAarch64VaListStorage) receiver).writeI8(offset, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMLinuxAarch64VaListStorage) receiver).writeI16(offset, value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMLinuxAarch64VaListStorage) receiver).writeGenericI64(offset, value);
            }

            /**
             * Exception builders kept behind a boundary; the suffix records the parameter kinds,
             * three arguments ending in int or in an Object.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3LJI(Node thisNode_, Object arg0Value, long arg1Value, int arg2Value) {
                return new UnsupportedSpecializationException(thisNode_, null, new Object[]{arg0Value, arg1Value, arg2Value});
            }

            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3LJL(Node thisNode_, Object arg0Value, long arg1Value, Object arg2Value) {
                return new UnsupportedSpecializationException(thisNode_, null, new Object[]{arg0Value, arg1Value, arg2Value});
            }
        }

        /**
         * Cached managed writes. State bits: 0b1 AOT-prepared, 0b10 and 0b100 for managed and
         * native writeI32, 0b1000 and 0b10000 for managed and native writePointer. The managed
         * writePointer path is the only managed one with cached state, a BranchProfile.
         */
        @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
        private static final class Cached extends LLVMManagedWriteLibrary implements GenerateAOT.Provider {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Child private LLVMLinuxAarch64VaListStorageGen.LLVMManagedWriteLibraryExports.Cached.WriteI32WriteNativeData writeI32_writeNative_cache;
            /**
             * A BranchProfile is not a node, so it is held as a compilation-final field rather
             * than a child. It is written before bit 0b1000 is set and checked for null on the
             * fast path.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile writePointer_writeManaged_exception_;
            @Child private LLVMLinuxAarch64VaListStorageGen.LLVMManagedWriteLibraryExports.Cached.WritePointerWriteNativeData writePointer_writeNative_cache;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMLinuxAarch64VaListStorage) || LLVMLinuxAarch64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null :
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMLinuxAarch64VaListStorage;
            }

            /**
             * Fast path for writeI32: managed write if 0b10 is set and the receiver is not
             * nativized, otherwise the native store if 0b100 is set and its data node is present.
             */
            @HostCompilerDirectives.InliningRoot
            @Override
            public void writeI32(Object arg0Value_, long arg1Value, int arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);
                LLVMLinuxAarch64VaListStorage arg0Value = (LLVMLinuxAarch64VaListStorage) arg0Value_;
                int state_0 = state_0_;
                // As with the read export, an interpreted call on an AOT-prepared node always
                // re-specializes first, so the pre-seeded bits never steer interpreter execution.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-aot */) {
                    writeI32AndSpecialize(arg0Value, arg1Value, arg2Value);
                    return;
                }
                if ((state_0 & 0b110) != 0) {
                    if ((state_0 & 0b10) != 0 && !(arg0Value.isNativized())) {
                        LLVMLinuxAarch64VaListStorage.WriteI32.writeManaged(arg0Value, arg1Value, arg2Value);
                        return;
                    } else if ((state_0 & 0b100) != 0) {
                        LLVMLinuxAarch64VaListStorageGen.LLVMManagedWriteLibraryExports.Cached.WriteI32WriteNativeData s1_ = writeI32_writeNative_cache;
                        if (s1_ != null && (arg0Value.isNativized())) {
                            LLVMLinuxAarch64VaListStorage.WriteI32.writeNative(arg0Value, arg1Value, arg2Value, s1_.offsetStore_);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeI32AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Slow path for writeI32; it resets the AOT state, records 0b10 or 0b100 from
             * isNativized, and performs the write for the triggering call.
             */
            private void writeI32AndSpecialize(LLVMLinuxAarch64VaListStorage arg0Value, long arg1Value, int arg2Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-prepared-aot */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                if (!(arg0Value.isNativized())) {
                    state_0 = state_0 | 0b10;
                    state_0_ = state_0;
                    LLVMLinuxAarch64VaListStorage.WriteI32.writeManaged(arg0Value, arg1Value, arg2Value);
                    return;
                } else {
                    if ((arg0Value.isNativized())) {
                        // Builds the native data node with its I32 offset-store child adopted
                        // beneath it, and only then publishes it through the fence and the field
                        // store.
                        LLVMLinuxAarch64VaListStorageGen.LLVMManagedWriteLibraryExports.Cached.WriteI32WriteNativeData s1_ = this.insert(new LLVMLinuxAarch64VaListStorageGen.LLVMManagedWriteLibraryExports.Cached.WriteI32WriteNativeData());
                        s1_.offsetStore_ = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                        VarHandle.storeStoreFence();
                        this.writeI32_writeNative_cache = s1_;
                        state_0 = state_0 | 0b100;
                        state_0_ = state_0;
                        LLVMLinuxAarch64VaListStorage.WriteI32.writeNative(arg0Value, arg1Value, arg2Value, s1_.offsetStore_);
                        return;
                    }
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Pre-seeds the managed writeI32 and writePointer specializations for ahead-of-time
             * compilation. Only writePointer's managed path needs cached state, so a profile is
             * created for it here; the native store nodes are left for later.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !isAdoptable() || ((ReentrantLock) (getLock())).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((state_0_ & 0b1) != 0) /* is-prepared-aot */ {
                    return;
                }
                state_0_ = state_0_ | 0b10;
                BranchProfile exception__ = BranchProfile.create();
                // The null check reflects the cache rule that an initializer must not yield a
                // default value; BranchProfile.create() is expected to return an object.
                Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writePointer_writeManaged_exception_ = exception__;
                // The profile is disabled while AOT state is in force, so it does not record
                // branches or request deoptimization from pre-compiled code. The resulting state
                // is 0b10 | 0b1000 | 0b1 = 0b1011.
                this.writePointer_writeManaged_exception_.disable();
                state_0_ = state_0_ | 0b1000;
                int state_0 = state_0_;
                state_0 = state_0 | 0b1 /* add-prepared-aot */;
                state_0_ = state_0;
            }

            /**
             * Besides zeroing the state, this calls reset() on the profile prepareForAOT created,
             * so the profile starts over once real specialization begins. The field itself is
             * kept, not nulled.
             */
            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0) /* is-not-prepared-aot */ {
                    return;
                }
                state_0_ = 0;
                this.writePointer_writeManaged_exception_.reset();
            }

            /**
             * Fast path for writePointer. Unlike writeI32, the two checks are separate ifs, so a
             * set 0b1000 with a nativized receiver still reaches the native check without
             * specializing.
             */
            @HostCompilerDirectives.InliningRoot
            @Override
            public void writePointer(Object arg0Value_, long arg1Value, LLVMPointer arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);
                LLVMLinuxAarch64VaListStorage arg0Value = (LLVMLinuxAarch64VaListStorage) arg0Value_;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-aot */) {
                    writePointerAndSpecialize(arg0Value, arg1Value, arg2Value);
                    return;
                }
                if ((state_0 & 0b11000) != 0) {
                    if ((state_0 & 0b1000) != 0) {
                        BranchProfile exception__ = writePointer_writeManaged_exception_;
                        // The null test covers the case where bit 0b1000 is visible but the
                        // profile field is not yet set; the call then falls through to the native
                        // check or to specialization.
                        if (exception__ != null && !(arg0Value.isNativized())) {
                            LLVMManagedWriteLibrary self__ = this;
                            LLVMLinuxAarch64VaListStorage.WritePointer.writeManaged(arg0Value, arg1Value, arg2Value, exception__, self__);
                            return;
                        }
                    }
                    if ((state_0 & 0b10000) != 0) {
                        LLVMLinuxAarch64VaListStorageGen.LLVMManagedWriteLibraryExports.Cached.WritePointerWriteNativeData s1_ = writePointer_writeNative_cache;
                        if (s1_ != null && (arg0Value.isNativized())) {
                            LLVMLinuxAarch64VaListStorage.WritePointer.writeNative(arg0Value, arg1Value, arg2Value, s1_.offsetStore_);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writePointerAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Slow path for writePointer; it resets the AOT state, then either builds a profile
             * and records 0b1000, or builds the pointer offset-store node and records 0b10000.
             */
            private void writePointerAndSpecialize(LLVMLinuxAarch64VaListStorage arg0Value, long arg1Value, LLVMPointer arg2Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-prepared-aot */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                LLVMManagedWriteLibrary self__ = null;
                if (!(arg0Value.isNativized())) {
                    // A new profile replaces any earlier one each time this branch runs, and it is
                    // published behind a fence before the state bit is set.
                    BranchProfile exception__ = BranchProfile.create();
                    Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.writePointer_writeManaged_exception_ = exception__;
                    // The library node itself is passed as the node argument of writeManaged, just
                    // as the uncached path passes this.
                    self__ = this;
                    state_0 = state_0 | 0b1000;
                    state_0_ = state_0;
                    LLVMLinuxAarch64VaListStorage.WritePointer.writeManaged(arg0Value, arg1Value, arg2Value, exception__, self__);
                    return;
                } else {
                    if ((arg0Value.isNativized())) {
                        LLVMLinuxAarch64VaListStorageGen.LLVMManagedWriteLibraryExports.Cached.WritePointerWriteNativeData s1_ = this.insert(new LLVMLinuxAarch64VaListStorageGen.LLVMManagedWriteLibraryExports.Cached.WritePointerWriteNativeData());
                        s1_.offsetStore_ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                        VarHandle.storeStoreFence();
                        this.writePointer_writeNative_cache = s1_;
                        state_0 = state_0 | 0b10000;
                        state_0_ = state_0;
                        LLVMLinuxAarch64VaListStorage.WritePointer.writeNative(arg0Value, arg1Value, arg2Value, s1_.offsetStore_);
                        return;
                    }
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * No specialization; the assertion only checks adoption before delegating to
             * isAccessible.
             */
            @Override
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);
                return ((LLVMLinuxAarch64VaListStorage) receiver).isAccessible();
            }

            @Override
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);
                ((LLVMLinuxAarch64VaListStorage) receiver).writeI8(offset, value);
            }

            @Override
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);
                ((LLVMLinuxAarch64VaListStorage) receiver).writeI16(offset, value);
            }

            @Override
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);
                ((LLVMLinuxAarch64VaListStorage) receiver).writeGenericI64(offset, value);
            }

            /**
             * Adopted I32 offset-store child for the native writeI32 specialization, created once
             * per node by writeI32AndSpecialize.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
            @DenyReplace
            private static final class WriteI32WriteNativeData extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode offsetStore_;

                WriteI32WriteNativeData() {
                }
            }

            /**
             * Adopted pointer offset-store child for the native writePointer specialization.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
            @DenyReplace
            private static final class WritePointerWriteNativeData extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode offsetStore_;

                WritePointerWriteNativeData() {
                }
            }
        }
    }

    /**
     * Eager export provider for LLVMManagedWriteLibrary; ensureRegistered forces the class
     * initialization that registers every export.
     */
    @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
    public static final class LLVMManagedWriteLibraryEagerProvider implements EagerExportProvider {

        public void ensureRegistered() {
            LLVMLinuxAarch64VaListStorageGen.init();
        }

        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary";
        }
    }

    /**
     * Exports LLVMVaListLibrary for the storage class: initialize, copy, shift and cleanup.
     * initialize and copy select among specializations by the receiver's nativized state, copy
     * also by the second argument's type and the receiver's overflowArgArea.
     */
    @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
    private static final class LLVMVaListLibraryExports extends LibraryExport<LLVMVaListLibrary> {

        private LLVMVaListLibraryExports() {
            // Non-default export that takes part in AOT preparation with priority 3.
            super(LLVMVaListLibrary.class, LLVMLinuxAarch64VaListStorage.class, false, true, 3);
        }

        @Override
        protected LLVMVaListLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMLinuxAarch64VaListStorage;
            LLVMVaListLibrary uncached = new LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected LLVMVaListLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMLinuxAarch64VaListStorage || receiver instanceof LibraryExport<?>;
            return new LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached();
        }

        /**
         * Uncached va_list operations. Apart from accepts, its methods are not boundaries; each
         * starts with transferToInterpreterAndInvalidate, so compiled code that reaches them
         * deoptimizes and they run interpreted.
         */
        @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
        @DenyReplace
        private static final class Uncached extends LLVMVaListLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMLinuxAarch64VaListStorage) || LLVMLinuxAarch64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null :
                        "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMLinuxAarch64VaListStorage;
            }

            @Override
            public void initialize(Object arg0Value_, Object[] arg1Value, int arg2Value, Frame arg3Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage arg0Value = (LLVMLinuxAarch64VaListStorage) arg0Value_;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                {
                    if (!(arg0Value.isNativized())) {
                        // Managed initialization gets an uncached ArgumentListExpander and the
                        // uncached StackAllocationNode; no store nodes are needed on this path.
                        LLVMLinuxAarch64VaListStorage.Initialize.initializeManaged(arg0Value, arg1Value, arg2Value, arg3Value, LLVMVaListStorage.ArgumentListExpander.getUncached(true), LLVMVaListStorage.StackAllocationNode.getUncached());
                        return;
                    }
                }
                {
                    if (arg0Value.isNativized()) {
                        // The uncached store nodes are passed positionally and must match
                        // initializeNativized's parameter order: stack allocation; i64, i32,
                        // 80-bit float and pointer stores for the register save area; i64, i32,
                        // i8, 80-bit float and pointer stores for the overflow area; gp and fp
                        // offset stores; overflow, gp and fp save-area pointer stores; then
                        // memMove and the expander.
                        LLVMLinuxAarch64VaListStorage.Initialize.initializeNativized(arg0Value, arg1Value, arg2Value, arg3Value, LLVMVaListStorage.StackAllocationNode.getUncached(),
                                        LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(),
                                        LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(),
                                        LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(),
                                        LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(),
                                        LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(),
                                        LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(),
                                        LLVMI8StoreNodeGen.LLVMI8OffsetStoreNodeGen.getUncached(),
                                        LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(),
                                        LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(),
                                        LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(),
                                        LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(),
                                        LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(),
                                        LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(),
                                        LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(),
                                        NativeProfiledMemMoveToNativeNodeGen.getUncached(),
                                        LLVMVaListStorage.ArgumentListExpander.getUncached(true));
                        return;
                    }
                }
                // Reached only if the receiver matched neither isNativized guard at the moment
                // each was tested.
                throw newUnsupportedSpecializationException4LLIL(this, arg0Value, arg1Value, arg2Value, arg3Value);
            }

            @Override
            public void copy(Object arg0Value_, Object arg1Value, Frame arg2Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage arg0Value = (LLVMLinuxAarch64VaListStorage) arg0Value_;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The second argument's type is checked first. A storage target takes one of three
                // paths from the receiver's state; a NativeVAListWrapper target takes
                // copyManagedToNative; any other type throws.
                if (arg1Value instanceof LLVMLinuxAarch64VaListStorage) {
                    LLVMLinuxAarch64VaListStorage arg1Value_ = (LLVMLinuxAarch64VaListStorage) arg1Value;
                    {
                        if (!(arg0Value.isNativized())) {
                            LLVMLinuxAarch64VaListStorage.Copy.copyManaged(arg0Value, arg1Value_, arg2Value, LLVMVaListStorage.StackAllocationNode.getUncached());
                            return;
                        }
                    }
                    {
                        // A nativized receiver splits on overflowArgArea: non-null goes to
                        // copyNativeToManaged with uncached read and write libraries, null goes to
                        // copyNative.
                        if (arg0Value.isNativized() && arg0Value.overflowArgArea != null) {
                            LLVMLinuxAarch64VaListStorage.Copy.copyNativeToManaged(arg0Value, arg1Value_, arg2Value, (LLVMManagedReadLibrary) LL_VM_MANAGED_READ_LIBRARY_.getUncached(), (LLVMManagedWriteLibrary) LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(), LLVMVaListStorage.StackAllocationNode.getUncached());
                            return;
                        }
                    }
                    if (arg0Value.isNativized() && arg0Value.overflowArgArea == null) {
                        LLVMLinuxAarch64VaListStorage.Copy.copyNative(arg0Value, arg1Value_, arg2Value, LLVMVaListStorageFactory.VAListPointerWrapperFactoryDelegateNodeGen.getUncached(), (LLVMVaListLibrary) LL_VM_VA_LIST_LIBRARY_.getUncached());
                        return;
                    }
                }
                // This path applies to any receiver state, since no isNativized or overflowArgArea
                // guard is checked before calling copyManagedToNative.
                if (arg1Value instanceof LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) {
                    LLVMLinuxAarch64VaListStorage.NativeVAListWrapper arg1Value_1 = (LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) arg1Value;
                    LLVMLinuxAarch64VaListStorage.Copy.copyManagedToNative(arg0Value, arg1Value_1, arg2Value, (LLVMVaListLibrary) LL_VM_VA_LIST_LIBRARY_.getUncached());
                    return;
                }
                throw newUnsupportedSpecializationException3(this, arg0Value, arg1Value, arg2Value);
            }

            /**
             * cleanup is not specialized; it deoptimizes like the other uncached operations, then
             * forwards the frame to the storage object.
             */
            @Override
            public void cleanup(Object receiver, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMLinuxAarch64VaListStorage) receiver).cleanup(frame);
            }

            @Override
            public Object shift(Object arg0Value_, Type arg1Value, Frame arg2Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage arg0Value = (LLVMLinuxAarch64VaListStorage) arg0Value_;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // shift has a single specialization, so the uncached path passes the uncached read
                // and write libraries, both profiles and the LoadFromAreaNode straight to the
                // storage's shift method.
                return arg0Value.shift(arg1Value, arg2Value, (LLVMManagedReadLibrary) LL_VM_MANAGED_READ_LIBRARY_.getUncached(), (LLVMManagedWriteLibrary) LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(),
                                BranchProfile.getUncached(), LLVMVaListStorageFactory.LoadFromAreaNodeGen.getUncached(), ConditionProfile.getUncached());
            }

            /**
             * Boundary-wrapped exception builders for copy (three Objects) and initialize (Object,
             * Object, int, Object).
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3(Node thisNode_, Object arg0Value, Object arg1Value, Object arg2Value) {
                return new UnsupportedSpecializationException(thisNode_, null, new Object[]{arg0Value, arg1Value, arg2Value});
            }

            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException4LLIL(Node thisNode_, Object arg0Value, Object arg1Value, int arg2Value, Object arg3Value) {
                return new UnsupportedSpecializationException(thisNode_, null, new Object[]{arg0Value, arg1Value, arg2Value, arg3Value});
            }
        }

        /**
         * Cached va_list operations. State bits: 0b1 AOT-prepared, 0b10 initializeManaged, 0b100
         * initializeNativized, 0b1000 copyManaged, 0b10000 copyNativeToManaged, 0b100000
         * copyNative, 0b1000000 copyManagedToNative, 0b10000000 shift.
         */
        @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
        private static final class Cached extends LLVMVaListLibrary implements GenerateAOT.Provider {

            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * One StackAllocationNode shared by initializeManaged, initializeNativized,
             * copyManaged and copyNativeToManaged. Whichever specializes first creates it, inside
             * a wrapper adopted under its own data node (or under this node for copyManaged), and
             * later ones reuse wrapper.delegate.
             */
            @Child private LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.StackAllocationNodeSharedWrapper stackAllocationNode;
            @Child private LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.InitializeInitializeManagedData initialize_initializeManaged_cache;
            @Child private LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.InitializeInitializeNativizedData initialize_initializeNativized_cache;
            @Child private LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.CopyCopyNativeToManagedData copy_copyNativeToManaged_cache;
            @Child private LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.CopyCopyNativeData copy_copyNative_cache;
            /**
             * The managed-to-native copy needs only a dispatched va_list library, so that library
             * is kept directly as a child rather than in a data node.
             */
            @Child private LLVMVaListLibrary copy_copyManagedToNative_vaListLibrary_;
            @Child private LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.ShiftNode_ShiftData shiftNode__shift_cache;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMLinuxAarch64VaListStorage) || LLVMLinuxAarch64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null :
                                "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMLinuxAarch64VaListStorage;
            }

            /**
             * Fast path for initialize. Each specialization needs both its data node and the
             * shared stack-allocation wrapper to be non-null; if either is missing, the call falls
             * through to initializeAndSpecialize.
             */
            @HostCompilerDirectives.InliningRoot
            @Override
            public void initialize(Object arg0Value_, Object[] arg1Value, int arg2Value, Frame arg3Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                LLVMLinuxAarch64VaListStorage arg0Value = (LLVMLinuxAarch64VaListStorage) arg0Value_;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-aot */) {
                    initializeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
                    return;
                }
                // The mask 0b110 is true if either initialize specialization is active. The
                // managed and native checks are separate ifs, so a nativized receiver is still
                // tested against 0b100 when 0b10 is set.
                if ((state_0 & 0b110) != 0) {
                    if ((state_0 & 0b10) != 0) {
                        LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.InitializeInitializeManagedData s0_ = initialize_initializeManaged_cache;
                        if (s0_ != null) {
                            StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = stackAllocationNode;
                            if (stackAllocationNode_wrapper != null && !(arg0Value.isNativized())) {
                                LLVMLinuxAarch64VaListStorage.Initialize.initializeManaged(arg0Value, arg1Value, arg2Value, arg3Value, s0_.argsExpander_, stackAllocationNode_wrapper.delegate);
                                return;
                            }
                        }
                    }
                    if ((state_0 & 0b100) != 0) {
                        LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.InitializeInitializeNativizedData s1_ = initialize_initializeNativized_cache;
                        if (s1_ != null) {
                            StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = stackAllocationNode;
                            if (stackAllocationNode_wrapper != null && (arg0Value.isNativized())) {
                                LLVMLinuxAarch64VaListStorage.Initialize.initializeNativized(arg0Value, arg1Value, arg2Value, arg3Value, stackAllocationNode_wrapper.delegate, s1_.i64RegSaveAreaStore_, s1_.i32RegSaveAreaStore_, s1_.fp80bitRegSaveAreaStore_, s1_.pointerRegSaveAreaStore_, s1_.i64OverflowArgAreaStore_, s1_.i32OverflowArgAreaStore_, s1_.i8OverflowArgAreaStore_, s1_.fp80bitOverflowArgAreaStore_, s1_.pointerOverflowArgAreaStore_, s1_.gpOffsetStore_, s1_.fpOffsetStore_, s1_.overflowArgAreaStore_, s1_.gpSaveAreaStore_, s1_.fpSaveAreaStore_, s1_.memMove_, s1_.argsExpander_);
                                return;
                            }
                        }
                    }
                }
                // Invalidates compiled code before changing state, then specializes in the
                // interpreter for this receiver.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                initializeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Slow path for initialize; it resets the AOT state, creates the managed or nativized
             * data node with its children, wires up the shared StackAllocationNode, records the
             * bit and runs the initialization.
             */
            private void initializeAndSpecialize(LLVMLinuxAarch64VaListStorage arg0Value, Object[] arg1Value, int arg2Value, Frame arg3Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-prepared-aot */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                if (!(arg0Value.isNativized())) {
                    LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.InitializeInitializeManagedData s0_ = this.insert(new LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.InitializeInitializeManagedData());
                    s0_.argsExpander_ = (LLVMVaListStorage.ArgumentListExpander) s0_.insert(LLVMVaListStorage.ArgumentListExpander.create(true));
                    LLVMVaListStorage.StackAllocationNode stackAllocationNode_;
                    // Reuses the shared stack allocation node if some earlier specialization
                    // created it. Otherwise it creates one under s0_ and wraps it, so after this
                    // step the four users all refer to the same delegate.
                    StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = stackAllocationNode;
                    if (stackAllocationNode_wrapper != null) {
                        stackAllocationNode_ = stackAllocationNode_wrapper.delegate;
                    } else {
                        stackAllocationNode_ = (LLVMVaListStorage.StackAllocationNode) s0_.insert(LLVMVaListStorage.StackAllocationNode.create());
                    }
                    // The wrapper is adopted under the data node s0_, not under this library node,
                    // yet published in the shared stackAllocationNode field, so other
                    // specializations reach it through that field.
                    if (stackAllocationNode_wrapper == null) {
                        stackAllocationNode_wrapper = (StackAllocationNodeSharedWrapper) s0_.insert(new LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.StackAllocationNodeSharedWrapper());
                        stackAllocationNode_wrapper.delegate = stackAllocationNode_;
                        VarHandle.storeStoreFence();
                        stackAllocationNode = stackAllocationNode_wrapper;
                    }
                    // Fences the data node's children before initialize_initializeManaged_cache is
                    // published, so a reader never sees the cache with a null argsExpander_.
                    VarHandle.storeStoreFence();
                    this.initialize_initializeManaged_cache = s0_;
                    state_0 = state_0 | 0b10;
                    state_0_ = state_0;
                    LLVMLinuxAarch64VaListStorage.Initialize.initializeManaged(arg0Value, arg1Value, arg2Value, arg3Value, s0_.argsExpander_, stackAllocationNode_);
                    return;
                } else {
                    if ((arg0Value.isNativized())) {
                        LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.InitializeInitializeNativizedData s1_ = this.insert(new LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.InitializeInitializeNativizedData());
                        LLVMVaListStorage.StackAllocationNode stackAllocationNode_1;
                        StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = stackAllocationNode;
                        if (stackAllocationNode_wrapper != null) {
                            stackAllocationNode_1 = stackAllocationNode_wrapper.delegate;
                        } else {
                            stackAllocationNode_1 = (LLVMVaListStorage.StackAllocationNode) s1_.insert(LLVMVaListStorage.StackAllocationNode.create());
                        }
                        if (stackAllocationNode_wrapper == null) {
                            stackAllocationNode_wrapper = (StackAllocationNodeSharedWrapper) s1_.insert(new LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.StackAllocationNodeSharedWrapper());
                            stackAllocationNode_wrapper.delegate = stackAllocationNode_1;
                            VarHandle.storeStoreFence();
                            stackAllocationNode = stackAllocationNode_wrapper;
                        }
                        // Each store is its own adopted child even when two share a type, for
                        // example gpOffsetStore_ and fpOffsetStore_ are both I32 stores, so each
                        // keeps separate cached state.
                        s1_.i64RegSaveAreaStore_ = (LLVMI64StoreNode.LLVMI64OffsetStoreNode) s1_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                        s1_.i32RegSaveAreaStore_ = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                        s1_.fp80bitRegSaveAreaStore_ = (LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode) s1_.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                        s1_.pointerRegSaveAreaStore_ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                        s1_.i64OverflowArgAreaStore_ = (LLVMI64StoreNode.LLVMI64OffsetStoreNode) s1_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                        s1_.i32OverflowArgAreaStore_ = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                        s1_.i8OverflowArgAreaStore_ = (LLVMI8StoreNode.LLVMI8OffsetStoreNode) s1_.insert(LLVMI8StoreNode.LLVMI8OffsetStoreNode.create());
                        s1_.fp80bitOverflowArgAreaStore_ = (LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode) s1_.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                        s1_.pointerOverflowArgAreaStore_ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                        s1_.gpOffsetStore_ = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                        s1_.fpOffsetStore_ = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                        s1_.overflowArgAreaStore_ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                        s1_.gpSaveAreaStore_ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                        s1_.fpSaveAreaStore_ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                        NativeProfiledMemMoveToNative memMove__ = (NativeProfiledMemMoveToNative) s1_.insert(NativeProfiledMemMoveToNativeNodeGen.create());
                        Objects.requireNonNull(memMove__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s1_.memMove_ = memMove__;
                        s1_.argsExpander_ = (LLVMVaListStorage.ArgumentListExpander) s1_.insert(LLVMVaListStorage.ArgumentListExpander.create(true));
                        VarHandle.storeStoreFence();
                        this.initialize_initializeNativized_cache = s1_;
                        state_0 = state_0 | 0b100;
                        state_0_ = state_0;
                        // Passes the freshly created nodes in the same positional order the fast
                        // path uses, so the first call behaves like later cached calls.
                        LLVMLinuxAarch64VaListStorage.Initialize.initializeNativized(arg0Value, arg1Value, arg2Value, arg3Value, stackAllocationNode_1, s1_.i64RegSaveAreaStore_, s1_.i32RegSaveAreaStore_, s1_.fp80bitRegSaveAreaStore_, s1_.pointerRegSaveAreaStore_, s1_.i64OverflowArgAreaStore_, s1_.i32OverflowArgAreaStore_, s1_.i8OverflowArgAreaStore_, s1_.fp80bitOverflowArgAreaStore_, s1_.pointerOverflowArgAreaStore_, s1_.gpOffsetStore_, s1_.fpOffsetStore_, s1_.overflowArgAreaStore_, s1_.gpSaveAreaStore_, s1_.fpSaveAreaStore_, memMove__, s1_.argsExpander_);
                        return;
                    }
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Pre-seeds initializeManaged, initializeNativized, copyManaged, copyNativeToManaged
             * and shift for ahead-of-time compilation, creating their nodes and preparing the
             * nodes that support it. copyNative and copyManagedToNative are not pre-seeded and
             * specialize at run time.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !isAdoptable() || ((ReentrantLock) (getLock())).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((state_0_ & 0b1) != 0) /* is-prepared-aot */ {
                    return;
                }
                LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.InitializeInitializeManagedData s0_ = this.insert(new LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.InitializeInitializeManagedData());
                s0_.argsExpander_ = (LLVMVaListStorage.ArgumentListExpander) s0_.insert(LLVMVaListStorage.ArgumentListExpander.create(true));
                LLVMVaListStorage.StackAllocationNode stackAllocationNode_;
                StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = stackAllocationNode;
                if (stackAllocationNode_wrapper != null) {
                    stackAllocationNode_ = stackAllocationNode_wrapper.delegate;
                } else {
                    stackAllocationNode_ = (LLVMVaListStorage.StackAllocationNode) s0_.insert(LLVMVaListStorage.StackAllocationNode.create());
                }
                if (stackAllocationNode_wrapper == null) {
                    stackAllocationNode_wrapper = (StackAllocationNodeSharedWrapper) s0_.insert(new LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.StackAllocationNodeSharedWrapper());
                    stackAllocationNode_wrapper.delegate = stackAllocationNode_;
                    VarHandle.storeStoreFence();
                    stackAllocationNode = stackAllocationNode_wrapper;
                }
                VarHandle.storeStoreFence();
                this.initialize_initializeManaged_cache = s0_;
                // Managed initialize is active after this step, with its expander and the shared
                // stack allocation node in place.
                state_0_ = state_0_ | 0b10;
                LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.InitializeInitializeNativizedData s1_ = this.insert(new LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.InitializeInitializeNativizedData());
                LLVMVaListStorage.StackAllocationNode stackAllocationNode_1;
                StackAllocationNodeSharedWrapper stackAllocationNode_wrapper1 = stackAllocationNode;
                if (stackAllocationNode_wrapper1 != null) {
                    stackAllocationNode_1 = stackAllocationNode_wrapper1.delegate;
                } else {
                    stackAllocationNode_1 = (LLVMVaListStorage.StackAllocationNode) s1_.insert(LLVMVaListStorage.StackAllocationNode.create());
                }
                if (stackAllocationNode_wrapper1 == null) {
                    stackAllocationNode_wrapper1 = (StackAllocationNodeSharedWrapper) s1_.insert(new LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.StackAllocationNodeSharedWrapper());
                    stackAllocationNode_wrapper1.delegate = stackAllocationNode_1;
                    VarHandle.storeStoreFence();
                    stackAllocationNode = stackAllocationNode_wrapper1;
                }
                s1_.i64RegSaveAreaStore_ = (LLVMI64StoreNode.LLVMI64OffsetStoreNode) s1_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                s1_.i32RegSaveAreaStore_ = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                s1_.fp80bitRegSaveAreaStore_ = (LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode) s1_.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                s1_.pointerRegSaveAreaStore_ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                s1_.i64OverflowArgAreaStore_ = (LLVMI64StoreNode.LLVMI64OffsetStoreNode) s1_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                s1_.i32OverflowArgAreaStore_ = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                s1_.i8OverflowArgAreaStore_ = (LLVMI8StoreNode.LLVMI8OffsetStoreNode) s1_.insert(LLVMI8StoreNode.LLVMI8OffsetStoreNode.create());
                s1_.fp80bitOverflowArgAreaStore_ = (LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode) s1_.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                s1_.pointerOverflowArgAreaStore_ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                s1_.gpOffsetStore_ = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                s1_.fpOffsetStore_ = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                s1_.overflowArgAreaStore_ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                s1_.gpSaveAreaStore_ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                s1_.fpSaveAreaStore_ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                NativeProfiledMemMoveToNative memMove__ = (NativeProfiledMemMoveToNative) s1_.insert(NativeProfiledMemMoveToNativeNodeGen.create());
                Objects.requireNonNull(memMove__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.memMove_ = memMove__;
                s1_.argsExpander_ = (LLVMVaListStorage.ArgumentListExpander) s1_.insert(LLVMVaListStorage.ArgumentListExpander.create(true));
                VarHandle.storeStoreFence();
                this.initialize_initializeNativized_cache = s1_;
                // Each store node and memMove in the nativized data node is cast to
                // GenerateAOT.Provider and prepared, so the whole subtree is ready for AOT
                // compilation.
                assert NodeUtil.assertRecursion(s1_.i64RegSaveAreaStore_, 1);
                ((GenerateAOT.Provider) s1_.i64RegSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.i32RegSaveAreaStore_, 1);
                ((GenerateAOT.Provider) s1_.i32RegSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.fp80bitRegSaveAreaStore_, 1);
                ((GenerateAOT.Provider) s1_.fp80bitRegSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.pointerRegSaveAreaStore_, 1);
                ((GenerateAOT.Provider) s1_.pointerRegSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.i64OverflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) s1_.i64OverflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.i32OverflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) s1_.i32OverflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.i8OverflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) s1_.i8OverflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.fp80bitOverflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) s1_.fp80bitOverflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.pointerOverflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) s1_.pointerOverflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.gpOffsetStore_, 1);
                ((GenerateAOT.Provider) s1_.gpOffsetStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.fpOffsetStore_, 1);
                ((GenerateAOT.Provider) s1_.fpOffsetStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.overflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) s1_.overflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.gpSaveAreaStore_, 1);
                ((GenerateAOT.Provider) s1_.gpSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.fpSaveAreaStore_, 1);
                ((GenerateAOT.Provider) s1_.fpSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.memMove_, 1);
                ((GenerateAOT.Provider) s1_.memMove_).prepareForAOT(language, root);
                // Nativized initialize is active; the bits set so far are 0b10 and 0b100.
                state_0_ = state_0_ | 0b100;
                LLVMVaListStorage.StackAllocationNode stackAllocationNode_2;
                // By this point the wrapper was already set while preparing initializeManaged, so
                // copyManaged reuses the same delegate and the fallback branches here do not run.
                StackAllocationNodeSharedWrapper stackAllocationNode_wrapper2 = stackAllocationNode;
                if (stackAllocationNode_wrapper2 != null) {
                    stackAllocationNode_2 = stackAllocationNode_wrapper2.delegate;
                } else {
                    stackAllocationNode_2 = (LLVMVaListStorage.StackAllocationNode) this.insert(LLVMVaListStorage.StackAllocationNode.create());
                }
                if (stackAllocationNode_wrapper2 == null) {
                    stackAllocationNode_wrapper2 = (StackAllocationNodeSharedWrapper) insert(new LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.StackAllocationNodeSharedWrapper());
                    VarHandle.storeStoreFence();
                    stackAllocationNode_wrapper2.delegate = stackAllocationNode_2;
                    VarHandle.storeStoreFence();
                    stackAllocationNode = stackAllocationNode_wrapper2;
                }
                // copyManaged needs nothing except the shared stack allocation node, so this bit
                // is all it adds.
                state_0_ = state_0_ | 0b1000;
                LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.CopyCopyNativeToManagedData s1_1 = this.insert(new LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.CopyCopyNativeToManagedData());
                // Dispatched libraries with limit 1, one for reading and one for writing, are
                // created for copyNativeToManaged and adopted under its data node.
                LLVMManagedReadLibrary srcReadLib__ = (LLVMManagedReadLibrary) s1_1.insert((LLVMManagedReadLibrary) LL_VM_MANAGED_READ_LIBRARY_.createDispatched(1));
                Objects.requireNonNull(srcReadLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_1.srcReadLib_ = srcReadLib__;
                LLVMManagedWriteLibrary writeLib__ = (LLVMManagedWriteLibrary) s1_1.insert((LLVMManagedWriteLibrary) LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(1));
                Objects.requireNonNull(writeLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_1.writeLib_ = writeLib__;
                LLVMVaListStorage.StackAllocationNode stackAllocationNode_3;
                StackAllocationNodeSharedWrapper stackAllocationNode_wrapper3 = stackAllocationNode;
                if (stackAllocationNode_wrapper3 != null) {
                    stackAllocationNode_3 = stackAllocationNode_wrapper3.delegate;
                } else {
                    stackAllocationNode_3 = (LLVMVaListStorage.StackAllocationNode) s1_1.insert(LLVMVaListStorage.StackAllocationNode.create());
                }
                if (stackAllocationNode_wrapper3 == null) {
                    stackAllocationNode_wrapper3 = (StackAllocationNodeSharedWrapper) s1_1.insert(new LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.StackAllocationNodeSharedWrapper());
                    stackAllocationNode_wrapper3.delegate = stackAllocationNode_3;
                    VarHandle.storeStoreFence();
                    stackAllocationNode = stackAllocationNode_wrapper3;
                }
                VarHandle.storeStoreFence();
                this.copy_copyNativeToManaged_cache = s1_1;
                // Dispatched libraries are prepared only if they implement GenerateAOT.Provider,
                // whereas the store nodes above are cast directly.
                if (s1_1.srcReadLib_ instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(s1_1.srcReadLib_, 1);
                    ((GenerateAOT.Provider) s1_1.srcReadLib_).prepareForAOT(language, root);
                }
                if (s1_1.writeLib_ instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(s1_1.writeLib_, 1);
                    ((GenerateAOT.Provider) s1_1.writeLib_).prepareForAOT(language, root);
                }
                state_0_ = state_0_ | 0b10000;
                // Builds the shift data: dispatched read and write libraries, a branch profile, a
                // LoadFromAreaNode and a condition profile.
                LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.ShiftNode_ShiftData s0_1 = this.insert(new LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.ShiftNode_ShiftData());
                LLVMManagedReadLibrary readLib__ = (LLVMManagedReadLibrary) s0_1.insert((LLVMManagedReadLibrary) LL_VM_MANAGED_READ_LIBRARY_.createDispatched(1));
                Objects.requireNonNull(readLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_1.readLib_ = readLib__;
                LLVMManagedWriteLibrary writeLib__1 = (LLVMManagedWriteLibrary) s0_1.insert((LLVMManagedWriteLibrary) LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(1));
                Objects.requireNonNull(writeLib__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_1.writeLib_ = writeLib__1;
                BranchProfile regAreaProfile__ = BranchProfile.create();
                Objects.requireNonNull(regAreaProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_1.regAreaProfile_ = regAreaProfile__;
                LLVMVaListStorage.LoadFromAreaNode loadFromArea__ = (LLVMVaListStorage.LoadFromAreaNode) s0_1.insert(LLVMVaListStorageFactory.LoadFromAreaNodeGen.create());
                Objects.requireNonNull(loadFromArea__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_1.loadFromArea_ = loadFromArea__;
                ConditionProfile isNativizedProfile__ = ConditionProfile.create();
                Objects.requireNonNull(isNativizedProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_1.isNativizedProfile_ = isNativizedProfile__;
                // Both profiles are disabled for AOT so they neither record nor deoptimize
                // pre-compiled code. shiftNode_AndSpecialize later creates new, enabled profiles
                // after resetAOT_ drops this cache.
                s0_1.regAreaProfile_.disable();
                s0_1.isNativizedProfile_.disable();
                VarHandle.storeStoreFence();
                this.shiftNode__shift_cache = s0_1;
                if (s0_1.readLib_ instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(s0_1.readLib_, 1);
                    ((GenerateAOT.Provider) s0_1.readLib_).prepareForAOT(language, root);
                }
                if (s0_1.writeLib_ instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(s0_1.writeLib_, 1);
                    ((GenerateAOT.Provider) s0_1.writeLib_).prepareForAOT(language, root);
                }
                assert NodeUtil.assertRecursion(s0_1.loadFromArea_, 1);
                ((GenerateAOT.Provider) s0_1.loadFromArea_).prepareForAOT(language, root);
                // Final state example: 0b10 | 0b100 | 0b1000 | 0b10000 | 0b10000000 | 0b1 =
                // 0b10011111, that is 159; bits 0b100000 and 0b1000000 stay clear.
                state_0_ = state_0_ | 0b10000000;
                int state_01 = state_0_;
                state_01 = state_01 | 0b1 /* add-prepared-aot */;
                state_0_ = state_01;
            }

            /**
             * Zeroes the state and nulls every cache prepareForAOT filled, including the shared
             * stack allocation wrapper, so the next specialization rebuilds these nodes from
             * scratch instead of reusing AOT-prepared ones.
             */
            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0) /* is-not-prepared-aot */ {
                    return;
                }
                state_0_ = 0;
                this.initialize_initializeManaged_cache = null;
                this.initialize_initializeNativized_cache = null;
                this.stackAllocationNode = null;
                this.copy_copyNativeToManaged_cache = null;
                this.shiftNode__shift_cache = null;
            }

            /**
             * Fast path for copy. It first narrows the second argument's type, then tests the
             * receiver's state against each active specialization; any miss deoptimizes and calls
             * copyAndSpecialize.
             */
            @HostCompilerDirectives.InliningRoot
            @Override
            public void copy(Object arg0Value_, Object arg1Value, Frame arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                LLVMLinuxAarch64VaListStorage arg0Value = (LLVMLinuxAarch64VaListStorage) arg0Value_;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-aot */) {
                    copyAndSpecialize(arg0Value, arg1Value, arg2Value);
                    return;
                }
                // The mask 0b1111000 covers all four copy bits; the inner mask 0b111000 limits the
                // check to the three specializations whose target is a storage object.
                if ((state_0 & 0b1111000) != 0) {
                    if ((state_0 & 0b111000) != 0 && arg1Value instanceof LLVMLinuxAarch64VaListStorage) {
                        LLVMLinuxAarch64VaListStorage arg1Value_ = (LLVMLinuxAarch64VaListStorage) arg1Value;
                        if ((state_0 & 0b1000) != 0) {
                            StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = stackAllocationNode;
                            if (stackAllocationNode_wrapper != null && !(arg0Value.isNativized())) {
                                LLVMLinuxAarch64VaListStorage.Copy.copyManaged(arg0Value, arg1Value_, arg2Value, stackAllocationNode_wrapper.delegate);
                                return;
                            }
                        }
                        if ((state_0 & 0b10000) != 0) {
                            LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.CopyCopyNativeToManagedData s1_ = copy_copyNativeToManaged_cache;
                            if (s1_ != null) {
                                StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = stackAllocationNode;
                                // copyNativeToManaged needs its data node, the shared wrapper, a
                                // nativized receiver and a non-null overflowArgArea; copyNative
                                // below differs only by requiring that field to be null.
                                if (stackAllocationNode_wrapper != null && (arg0Value.isNativized()) && arg0Value.overflowArgArea != null) {
                                    LLVMLinuxAarch64VaListStorage.Copy.copyNativeToManaged(arg0Value, arg1Value_, arg2Value, s1_.srcReadLib_, s1_.writeLib_, stackAllocationNode_wrapper.delegate);
                                    return;
                                }
                            }
                        }
                        if ((state_0 & 0b100000) != 0) {
                            LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.CopyCopyNativeData s2_ = copy_copyNative_cache;
                            if (s2_ != null && (arg0Value.isNativized()) && arg0Value.overflowArgArea == null) {
                                LLVMLinuxAarch64VaListStorage.Copy.copyNative(arg0Value, arg1Value_, arg2Value, s2_.wrapperFactory_, s2_.vaListLibrary_);
                                return;
                            }
                        }
                    }
                    // The managed-to-native copy is chosen by the target's type alone, so once
                    // 0b1000000 is set any receiver with a NativeVAListWrapper target takes it.
                    if ((state_0 & 0b1000000) != 0 && arg1Value instanceof LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) {
                        LLVMLinuxAarch64VaListStorage.NativeVAListWrapper arg1Value_1 = (LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) arg1Value;
                        LLVMVaListLibrary vaListLibrary__ = copy_copyManagedToNative_vaListLibrary_;
                        if (vaListLibrary__ != null) {
                            LLVMLinuxAarch64VaListStorage.Copy.copyManagedToNative(arg0Value, arg1Value_1, arg2Value, vaListLibrary__);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                copyAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Slow path for copy, testing in the same order as the fast path: storage target with
             * a managed receiver, then a nativized receiver with and without overflowArgArea, then
             * a wrapper target. The first match records its bit and performs the copy.
             */
            private void copyAndSpecialize(LLVMLinuxAarch64VaListStorage arg0Value, Object arg1Value, Frame arg2Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-prepared-aot */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                if (arg1Value instanceof LLVMLinuxAarch64VaListStorage) {
                    LLVMLinuxAarch64VaListStorage arg1Value_ = (LLVMLinuxAarch64VaListStorage) arg1Value;
                    // For a managed receiver only the shared stack allocation node is needed; if
                    // no wrapper exists yet, one is created and adopted directly under this
                    // library node.
                    if (!(arg0Value.isNativized())) {
                        LLVMVaListStorage.StackAllocationNode stackAllocationNode_;
                        StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = stackAllocationNode;
                        if (stackAllocationNode_wrapper != null) {
                            stackAllocationNode_ = stackAllocationNode_wrapper.delegate;
                        } else {
                            stackAllocationNode_ = (LLVMVaListStorage.StackAllocationNode) this.insert(LLVMVaListStorage.StackAllocationNode.create());
                        }
                        if (stackAllocationNode_wrapper == null) {
                            stackAllocationNode_wrapper = (StackAllocationNodeSharedWrapper) insert(new LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.StackAllocationNodeSharedWrapper());
                            VarHandle.storeStoreFence();
                            stackAllocationNode_wrapper.delegate = stackAllocationNode_;
                            VarHandle.storeStoreFence();
                            stackAllocationNode = stackAllocationNode_wrapper;
                        }
                        state_0 = state_0 | 0b1000;
                        state_0_ = state_0;
                        LLVMLinuxAarch64VaListStorage.Copy.copyManaged(arg0Value, arg1Value_, arg2Value, stackAllocationNode_);
                        return;
                    } else if (arg0Value.isNativized() && arg0Value.overflowArgArea != null) {
                        LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.CopyCopyNativeToManagedData s1_ = this.insert(new LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.CopyCopyNativeToManagedData());
                        LLVMManagedReadLibrary srcReadLib__ = (LLVMManagedReadLibrary) s1_.insert((LLVMManagedReadLibrary) LL_VM_MANAGED_READ_LIBRARY_.createDispatched(1));
                        Objects.requireNonNull(srcReadLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s1_.srcReadLib_ = srcReadLib__;
                        LLVMManagedWriteLibrary writeLib__ = (LLVMManagedWriteLibrary) s1_.insert((LLVMManagedWriteLibrary) LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(1));
                        Objects.requireNonNull(writeLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s1_.writeLib_ = writeLib__;
                        LLVMVaListStorage.StackAllocationNode stackAllocationNode_1;
                        StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = stackAllocationNode;
                        if (stackAllocationNode_wrapper != null) {
                            stackAllocationNode_1 = stackAllocationNode_wrapper.delegate;
                        } else {
                            stackAllocationNode_1 = (LLVMVaListStorage.StackAllocationNode) s1_.insert(LLVMVaListStorage.StackAllocationNode.create());
                        }
                        if (stackAllocationNode_wrapper == null) {
                            stackAllocationNode_wrapper = (StackAllocationNodeSharedWrapper) s1_.insert(new LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.StackAllocationNodeSharedWrapper());
                            stackAllocationNode_wrapper.delegate = stackAllocationNode_1;
                            VarHandle.storeStoreFence();
                            stackAllocationNode = stackAllocationNode_wrapper;
                        }
                        VarHandle.storeStoreFence();
                        this.copy_copyNativeToManaged_cache = s1_;
                        state_0 = state_0 | 0b10000;
                        state_0_ = state_0;
                        LLVMLinuxAarch64VaListStorage.Copy.copyNativeToManaged(arg0Value, arg1Value_, arg2Value, srcReadLib__, writeLib__, stackAllocationNode_1);
                        return;
                    } else if (arg0Value.isNativized() && arg0Value.overflowArgArea == null) {
                        LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.CopyCopyNativeData s2_ = this.insert(new LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.CopyCopyNativeData());
                        LLVMVaListStorage.VAListPointerWrapperFactoryDelegate wrapperFactory__ = (LLVMVaListStorage.VAListPointerWrapperFactoryDelegate) s2_.insert(LLVMVaListStorageFactory.VAListPointerWrapperFactoryDelegateNodeGen.create());
                        Objects.requireNonNull(wrapperFactory__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s2_.wrapperFactory_ = wrapperFactory__;
                        // copyNative and copyManagedToNative use a dispatched va_list library with
                        // limit 2, unlike the limit of 1 used for the read and write libraries.
                        LLVMVaListLibrary vaListLibrary__1 = (LLVMVaListLibrary) s2_.insert((LLVMVaListLibrary) LL_VM_VA_LIST_LIBRARY_.createDispatched(2));
                        Objects.requireNonNull(vaListLibrary__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s2_.vaListLibrary_ = vaListLibrary__1;
                        VarHandle.storeStoreFence();
                        this.copy_copyNative_cache = s2_;
                        state_0 = state_0 | 0b100000;
                        state_0_ = state_0;
                        LLVMLinuxAarch64VaListStorage.Copy.copyNative(arg0Value, arg1Value_, arg2Value, wrapperFactory__, vaListLibrary__1);
                        return;
                    }
                }
                // The wrapper target check comes after the storage check, so a storage target
                // never reaches this branch even when none of its three guards matched; such a
                // call then throws.
                if (arg1Value instanceof LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) {
                    LLVMLinuxAarch64VaListStorage.NativeVAListWrapper arg1Value_1 = (LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) arg1Value;
                    LLVMVaListLibrary vaListLibrary__ = (LLVMVaListLibrary) insert((LLVMVaListLibrary) LL_VM_VA_LIST_LIBRARY_.createDispatched(2));
                    Objects.requireNonNull(vaListLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.copy_copyManagedToNative_vaListLibrary_ = vaListLibrary__;
                    state_0 = state_0 | 0b1000000;
                    state_0_ = state_0;
                    LLVMLinuxAarch64VaListStorage.Copy.copyManagedToNative(arg0Value, arg1Value_1, arg2Value, vaListLibrary__);
                    return;
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Forwards to the storage object; the cached variant keeps no state for cleanup.
             */
            @Override
            public void cleanup(Object receiver, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                ((LLVMLinuxAarch64VaListStorage) receiver).cleanup(frame);
            }

            /**
             * Fast path for shift: the only specialization is gated by bit 0b10000000 and a
             * non-null data node, whose children are passed to the storage's shift method.
             */
            @HostCompilerDirectives.InliningRoot
            @Override
            public Object shift(Object arg0Value_, Type arg1Value, Frame arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                LLVMLinuxAarch64VaListStorage arg0Value = (LLVMLinuxAarch64VaListStorage) arg0Value_;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-aot */) {
                    return shiftNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
                }
                if ((state_0 & 0b10000000) != 0) {
                    LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.ShiftNode_ShiftData s0_ = shiftNode__shift_cache;
                    if (s0_ != null) {
                        return arg0Value.shift(arg1Value, arg2Value, s0_.readLib_, s0_.writeLib_, s0_.regAreaProfile_, s0_.loadFromArea_, s0_.isNativizedProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return shiftNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Slow path for shift; after any AOT reset it builds a new data node with enabled
             * profiles, publishes it behind a fence, sets 0b10000000 and shifts using the new
             * nodes.
             */
            private Object shiftNode_AndSpecialize(LLVMLinuxAarch64VaListStorage arg0Value, Type arg1Value, Frame arg2Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-prepared-aot */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.ShiftNode_ShiftData s0_ = super.insert(new LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.ShiftNode_ShiftData());
                LLVMManagedReadLibrary readLib__ = (LLVMManagedReadLibrary) s0_.insert((LLVMManagedReadLibrary) LL_VM_MANAGED_READ_LIBRARY_.createDispatched(1));
                Objects.requireNonNull(readLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.readLib_ = readLib__;
                LLVMManagedWriteLibrary writeLib__ = (LLVMManagedWriteLibrary) s0_.insert((LLVMManagedWriteLibrary) LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(1));
                Objects.requireNonNull(writeLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.writeLib_ = writeLib__;
                BranchProfile regAreaProfile__ = BranchProfile.create();
                Objects.requireNonNull(regAreaProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.regAreaProfile_ = regAreaProfile__;
                LLVMVaListStorage.LoadFromAreaNode loadFromArea__ = (LLVMVaListStorage.LoadFromAreaNode) s0_.insert(LLVMVaListStorageFactory.LoadFromAreaNodeGen.create());
                Objects.requireNonNull(loadFromArea__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.loadFromArea_ = loadFromArea__;
                ConditionProfile isNativizedProfile__ = ConditionProfile.create();
                Objects.requireNonNull(isNativizedProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.isNativizedProfile_ = isNativizedProfile__;
                VarHandle.storeStoreFence();
                this.shiftNode__shift_cache = s0_;
                state_0 = state_0 | 0b10000000;
                state_0_ = state_0;
                return arg0Value.shift(arg1Value, arg2Value, readLib__, writeLib__, regAreaProfile__, loadFromArea__, isNativizedProfile__);
            }

            /**
             * Children for copyNative: the wrapper factory node and the dispatched va_list
             * library.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
            @DenyReplace
            private static final class CopyCopyNativeData extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMVaListStorage.VAListPointerWrapperFactoryDelegate wrapperFactory_;
                @Child LLVMVaListLibrary vaListLibrary_;

                CopyCopyNativeData() {
                }
            }

            /**
             * Children for copyNativeToManaged: dispatched read and write libraries, each limited
             * to one receiver type.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
            @DenyReplace
            private static final class CopyCopyNativeToManagedData extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMManagedReadLibrary srcReadLib_;
                @Child LLVMManagedWriteLibrary writeLib_;

                CopyCopyNativeToManagedData() {
                }
            }

            /**
             * Children and profiles for shift; the profiles are compilation-final fields because
             * they are not nodes.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
            @DenyReplace
            private static final class ShiftNode_ShiftData extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMManagedReadLibrary readLib_;
                @Child LLVMManagedWriteLibrary writeLib_;
                @CompilerDirectives.CompilationFinal BranchProfile regAreaProfile_;
                @Child LLVMVaListStorage.LoadFromAreaNode loadFromArea_;
                @CompilerDirectives.CompilationFinal ConditionProfile isNativizedProfile_;

                ShiftNode_ShiftData() {
                }
            }

            @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
            @DenyReplace
            private static final class InitializeInitializeManagedData extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMVaListStorage.ArgumentListExpander argsExpander_;

                InitializeInitializeManagedData() {
                }
            }

            /**
             * Indirection that lets several specializations share one StackAllocationNode. The
             * delegate is set before the wrapper is published, so readers of the shared field find
             * it filled.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
            @DenyReplace
            private static final class StackAllocationNodeSharedWrapper extends Node {

                @Child private LLVMVaListStorage.StackAllocationNode delegate;
            }

            /**
             * All nodes the nativized initialization needs, grouped by the area they write:
             * register save area, overflow area, the gp and fp offsets, the area pointers, plus
             * memMove and the expander.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
            @DenyReplace
            private static final class InitializeInitializeNativizedData extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMI64StoreNode.LLVMI64OffsetStoreNode i64RegSaveAreaStore_;
                @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode i32RegSaveAreaStore_;
                @Child LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode fp80bitRegSaveAreaStore_;
                @Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode pointerRegSaveAreaStore_;
                @Child LLVMI64StoreNode.LLVMI64OffsetStoreNode i64OverflowArgAreaStore_;
                @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode i32OverflowArgAreaStore_;
                @Child LLVMI8StoreNode.LLVMI8OffsetStoreNode i8OverflowArgAreaStore_;
                @Child LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode fp80bitOverflowArgAreaStore_;
                @Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode pointerOverflowArgAreaStore_;
                @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode gpOffsetStore_;
                @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode fpOffsetStore_;
                @Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode overflowArgAreaStore_;
                @Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode gpSaveAreaStore_;
                @Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode fpSaveAreaStore_;
                @Child NativeProfiledMemMoveToNative memMove_;
                @Child LLVMVaListStorage.ArgumentListExpander argsExpander_;

                InitializeInitializeNativizedData() {
                }
            }
        }
    }

    /**
     * Eager export provider for LLVMVaListLibrary; like the others, ensureRegistered forces the
     * class initialization that registers all five exports.
     */
    @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
    public static final class LLVMVaListLibraryEagerProvider implements EagerExportProvider {

        public void ensureRegistered() {
            LLVMLinuxAarch64VaListStorageGen.init();
        }

        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary";
        }
    }

    /**
     * Exports InteropLibrary for the storage class by extending the exports of
     * LLVMVaListStorageGen and overriding only toNative. It is created per receiver and takes no
     * part in AOT preparation.
     */
    @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The two false flags and zero priority mean this is neither a default export nor
            // AOT-prepared, so its Cached variant has no prepareForAOT or resetAOT_.
            super(InteropLibrary.class, LLVMLinuxAarch64VaListStorage.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMLinuxAarch64VaListStorage;
            InteropLibrary uncached = new LLVMLinuxAarch64VaListStorageGen.InteropLibraryExports.Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // Unlike the other exports, the cached variant is constructed for a specific receiver,
            // and the assertion does not admit a LibraryExport as receiver.
            assert receiver instanceof LLVMLinuxAarch64VaListStorage;
            return new LLVMLinuxAarch64VaListStorageGen.InteropLibraryExports.Cached(receiver);
        }

        /**
         * Uncached interop for this storage class; accepts is left to the inherited
         * implementation, and only toNative is specific to this class.
         */
        @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
        @DenyReplace
        private static final class Uncached extends LLVMVaListStorageGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                return super.accepts(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage arg0Value = (LLVMLinuxAarch64VaListStorage) arg0Value_;
                // The uncached nodes follow toNative's parameter order: gp and fp offset stores,
                // overflow, gp and fp save-area pointer stores, then register-save-area stores,
                // then overflow-area stores, then memMove and a BranchProfile. This order differs
                // from initializeNativized's.
                arg0Value.toNative(LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMI8StoreNodeGen.LLVMI8OffsetStoreNodeGen.getUncached(), LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), NativeProfiledMemMoveToNativeNodeGen.getUncached(), BranchProfile.getUncached());
            }
        }

        /**
         * Cached interop whose only specialized message here is toNative. Bit 0b1 of state_0_
         * records that the toNative nodes exist.
         */
        @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
        private static final class Cached extends LLVMVaListStorageGen.InteropLibraryExports.Cached {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Child private LLVMLinuxAarch64VaListStorageGen.InteropLibraryExports.Cached.ToNativeData toNative_cache;
            @Child private LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode;

            protected Cached(Object receiver) {
                super(receiver);
            }

            @HostCompilerDirectives.InliningRoot
            @Override
            public void toNative(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMLinuxAarch64VaListStorage arg0Value = (LLVMLinuxAarch64VaListStorage) arg0Value_;
                int state_0 = state_0_;
                // A nonzero state together with a non-null cache means the nodes are ready;
                // otherwise the call deoptimizes and builds them.
                if (state_0 != 0) {
                    LLVMLinuxAarch64VaListStorageGen.InteropLibraryExports.Cached.ToNativeData s0_ = toNative_cache;
                    if (s0_ != null) {
                        arg0Value.toNative(s0_.gpOffsetStore_, s0_.fpOffsetStore_, s0_.overflowArgAreaStore_, s0_.gpSaveAreaStore_, s0_.fpSaveAreaStore_, s0_.i64RegSaveAreaStore_, s0_.i32RegSaveAreaStore_, s0_.fp80bitRegSaveAreaStore_, s0_.pointerRegSaveAreaStore_, s0_.i64OverflowArgAreaStore_, s0_.i32OverflowArgAreaStore_, s0_.i8OverflowArgAreaStore_, s0_.fp80bitOverflowArgAreaStore_, s0_.pointerOverflowArgAreaStore_, s0_.memMove_, s0_.nativizedProfile_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(arg0Value);
            }

            /**
             * Creates all fourteen store nodes, memMove and a BranchProfile under one data node,
             * publishes it behind a fence, sets bit 0b1 and then performs the conversion. There is
             * no AOT flag to clear first, because this export is not AOT-prepared.
             */
            private void executeAndSpecialize(LLVMLinuxAarch64VaListStorage arg0Value) {
                int state_0 = state_0_;
                LLVMLinuxAarch64VaListStorageGen.InteropLibraryExports.Cached.ToNativeData s0_ = super.insert(new LLVMLinuxAarch64VaListStorageGen.InteropLibraryExports.Cached.ToNativeData());
                s0_.gpOffsetStore_ = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s0_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                s0_.fpOffsetStore_ = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s0_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                s0_.overflowArgAreaStore_ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s0_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                s0_.gpSaveAreaStore_ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s0_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                s0_.fpSaveAreaStore_ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s0_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                s0_.i64RegSaveAreaStore_ = (LLVMI64StoreNode.LLVMI64OffsetStoreNode) s0_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                s0_.i32RegSaveAreaStore_ = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s0_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                s0_.fp80bitRegSaveAreaStore_ = (LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode) s0_.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                s0_.pointerRegSaveAreaStore_ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s0_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                s0_.i64OverflowArgAreaStore_ = (LLVMI64StoreNode.LLVMI64OffsetStoreNode) s0_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                s0_.i32OverflowArgAreaStore_ = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s0_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                s0_.i8OverflowArgAreaStore_ = (LLVMI8StoreNode.LLVMI8OffsetStoreNode) s0_.insert(LLVMI8StoreNode.LLVMI8OffsetStoreNode.create());
                s0_.fp80bitOverflowArgAreaStore_ = (LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode) s0_.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                s0_.pointerOverflowArgAreaStore_ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s0_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                NativeProfiledMemMoveToNative memMove__ = (NativeProfiledMemMoveToNative) s0_.insert(NativeProfiledMemMoveToNativeNodeGen.create());
                Objects.requireNonNull(memMove__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.memMove_ = memMove__;
                BranchProfile nativizedProfile__ = BranchProfile.create();
                Objects.requireNonNull(nativizedProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.nativizedProfile_ = nativizedProfile__;
                // The data node is fully populated before this fence, so a thread that reads
                // toNative_cache never sees a missing store node.
                VarHandle.storeStoreFence();
                this.toNative_cache = s0_;
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                arg0Value.toNative(s0_.gpOffsetStore_, s0_.fpOffsetStore_, s0_.overflowArgAreaStore_, s0_.gpSaveAreaStore_, s0_.fpSaveAreaStore_, s0_.i64RegSaveAreaStore_, s0_.i32RegSaveAreaStore_, s0_.fp80bitRegSaveAreaStore_, s0_.pointerRegSaveAreaStore_, s0_.i64OverflowArgAreaStore_, s0_.i32OverflowArgAreaStore_, s0_.i8OverflowArgAreaStore_, s0_.fp80bitOverflowArgAreaStore_, s0_.pointerOverflowArgAreaStore_, memMove__, nativizedProfile__);
            }

            /**
             * Children for toNative, laid out in the order they are passed to the storage's
             * toNative method.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
            @DenyReplace
            private static final class ToNativeData extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode gpOffsetStore_;
                @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode fpOffsetStore_;
                @Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode overflowArgAreaStore_;
                @Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode gpSaveAreaStore_;
                @Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode fpSaveAreaStore_;
                @Child LLVMI64StoreNode.LLVMI64OffsetStoreNode i64RegSaveAreaStore_;
                @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode i32RegSaveAreaStore_;
                @Child LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode fp80bitRegSaveAreaStore_;
                @Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode pointerRegSaveAreaStore_;
                @Child LLVMI64StoreNode.LLVMI64OffsetStoreNode i64OverflowArgAreaStore_;
                @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode i32OverflowArgAreaStore_;
                @Child LLVMI8StoreNode.LLVMI8OffsetStoreNode i8OverflowArgAreaStore_;
                @Child LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode fp80bitOverflowArgAreaStore_;
                @Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode pointerOverflowArgAreaStore_;
                @Child NativeProfiledMemMoveToNative memMove_;
                /**
                 * Compilation-final rather than a child, since a BranchProfile is not a node.
                 */
                @CompilerDirectives.CompilationFinal BranchProfile nativizedProfile_;

                ToNativeData() {
                }
            }
        }
    }

    /**
     * Used by every accepts assertion to check that a storage receiver does not redirect dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Factories for the managed read and write libraries; the uncached copy and shift paths take
     * their uncached instances, and the cached paths build dispatched instances with limit 1.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> LL_VM_MANAGED_READ_LIBRARY_ = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    private static final LibraryFactory<LLVMManagedWriteLibrary> LL_VM_MANAGED_WRITE_LIBRARY_ = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Factory for the va_list library, used for dispatched instances with limit 2 in copyNative
     * and copyManagedToNative.
     */
    private static final LibraryFactory<LLVMVaListLibrary> LL_VM_VA_LIST_LIBRARY_ = LibraryFactory.resolve(LLVMVaListLibrary.class);

    static {
        // Runs at class initialization, after the factory fields above have been assigned in
        // textual order, and registers all five exports for the storage class in a single call.
        // The eager providers reach this block through init().
        LibraryExport.register(LLVMLinuxAarch64VaListStorage.class, new LLVMLinuxAarch64VaListStorageGen.LLVMManagedReadLibraryExports(),
                        new LLVMLinuxAarch64VaListStorageGen.LLVMManagedWriteLibraryExports(),
                        new LLVMLinuxAarch64VaListStorageGen.LLVMVaListLibraryExports(),
                        new LLVMLinuxAarch64VaListStorageGen.NativeTypeLibraryExports(),
                        new LLVMLinuxAarch64VaListStorageGen.InteropLibraryExports());
    }
}
