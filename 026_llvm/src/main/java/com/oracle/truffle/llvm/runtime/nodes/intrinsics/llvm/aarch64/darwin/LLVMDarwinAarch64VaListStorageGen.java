/*
 * Connects the Darwin AArch64 va_list storage type to four Truffle libraries: managed memory
 * reads, va_list operations, native type queries and the interop conversion to native memory. A
 * static initializer registers one LibraryExport per library. Each export hands out either an
 * adoptable cached implementation or an uncached one. The cached implementation builds helper
 * nodes on demand, records which paths are active in an int bit set and reuses them on later
 * calls. The uncached implementation fetches shared helpers on every call. Every message casts its
 * receiver to LLVMDarwinAarch64VaListStorage and forwards to that type's static or instance
 * methods, passing the helpers it picked.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.darwin;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.library.provider.EagerExportProvider;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorageGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeProfiledMemMoveToNative;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeProfiledMemMoveToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDoubleLoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDoubleLoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI16LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI16LoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI8LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI8LoadNodeGen;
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

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder class with no instances. Its static state is the two resolved library factories and the
 * export registration that runs when the class is initialized; the nested types hold all behavior.
 */
@GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
@SuppressWarnings({"javadoc", "unused", "static-method", "cast", "hiding", "deprecation", "rawtypes", "this-escape", "serial"})
public final class LLVMDarwinAarch64VaListStorageGen {

    // Resolved once and shared. It is used only inside the accepts assertions, which check that a
    // storage receiver does not report dynamic dispatch, because every export here binds by
    // receiver class.
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    // Factory for the managed read library that the storage's argsArea is read through. Every
    // managed read path and the shift message get their library from it, in one of four ways:
    // created per argsArea, created dispatched with a limit of 1 or 2, fetched uncached for an
    // argsArea, or fetched uncached with no receiver.
    private static final LibraryFactory<LLVMManagedReadLibrary> LL_VM_MANAGED_READ_LIBRARY_ = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    static {
        // Runs during class initialization. All four exports are registered in one step, so any
        // action that initializes this class, including a call from one of the eager providers,
        // makes every library available for LLVMDarwinAarch64VaListStorage receivers at once.
        LibraryExport.register(LLVMDarwinAarch64VaListStorage.class,
            new LLVMManagedReadLibraryExports(),
            new LLVMVaListLibraryExports(),
            new NativeTypeLibraryExports(),
            new InteropLibraryExports());
    }

    // Private constructor: the class only serves as a namespace for its nested exports and
    // providers.
    private LLVMDarwinAarch64VaListStorageGen() {
    }

    // Empty body. Calling any static method of a class forces Java class initialization, so a call
    // here runs the registration block above if it has not run yet.
    private static void init() {
    }

    // Eager provider for the managed read export. The library system identifies it by the class
    // name string it returns and can call ensureRegistered before first use, so the export does
    // not depend on this class being loaded some other way.
    @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
    public static final class LLVMManagedReadLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            // Its only effect is to trigger the outer class's static initializer, which registers
            // all four exports, not only this one.
            init();
        }

        @Override
        public String getLibraryClassName() {
            // Given as a plain string rather than a class reference, so it must stay equal to the
            // fully qualified name of LLVMManagedReadLibrary when either class is moved or
            // renamed.
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary";
        }

    }

    // Managed read export. createCached and createUncached each build a new implementation object
    // on every request, so separate call sites never share specialization state.
    @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
    private static final class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        private LLVMManagedReadLibraryExports() {
            // Compared with the interop export below, which passes false and 0 after the receiver
            // class, this export passes true and 3. That matches its Cached class implementing
            // GenerateAOT.Provider.
            super(LLVMManagedReadLibrary.class, LLVMDarwinAarch64VaListStorage.class, false, true, 3);
        }

        @Override
        protected LLVMManagedReadLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMDarwinAarch64VaListStorage;
            LLVMManagedReadLibrary uncached = new LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected LLVMManagedReadLibrary createCached(Object receiver) {
            // Besides a storage instance, the receiver may be a LibraryExport, so the assertion
            // admits both. A fresh Cached with empty state is returned either way.
            assert receiver instanceof LLVMDarwinAarch64VaListStorage || receiver instanceof LibraryExport;
            return new Cached();
        }

        /**
         * Adoptable cached implementation of six typed reads plus isReadable. Each read message
         * owns three bits of state_0_: one for the native path, one for managed reads through a
         * single cached library bound to the first argsArea seen, and one for managed reads
         * through an uncached library after that cache rejected a receiver once. Bit 0 marks state
         * built by prepareForAOT. Bits and cache fields change only in the specialize methods, in
         * prepareForAOT and in resetAOT_.
         */
        @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
        @SuppressWarnings({"unused", "hiding", "static-method", "deprecation", "rawtypes", "cast", "unchecked", "unused", "javadoc", "this-escape"})
        private static final class Cached extends LLVMManagedReadLibrary implements GenerateAOT.Provider {

            // Updaters for the six cached managed fields. Specialization reads these fields with
            // volatile semantics and installs new entries by compare-and-set, so two threads
            // specializing the same message do not silently overwrite each other's entry. The
            // native helper fields are assigned plainly and have no updater.
            static final InlineSupport.ReferenceField<LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadI8ReadI8Managed0Data> READ_I8_READ_I8MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readI8_readI8Managed0_cache", LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadI8ReadI8Managed0Data.class);
            static final InlineSupport.ReferenceField<LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadI16ReadI16Managed0Data> READ_I16_READ_I16MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readI16_readI16Managed0_cache", LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadI16ReadI16Managed0Data.class);
            static final InlineSupport.ReferenceField<LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadI32ReadI32Managed0Data> READ_I32_READ_I32MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readI32_readI32Managed0_cache", LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadI32ReadI32Managed0Data.class);
            static final InlineSupport.ReferenceField<LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadPointerReadPointerManaged0Data> READ_POINTER_READ_POINTER_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readPointer_readPointerManaged0_cache", LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadPointerReadPointerManaged0Data.class);
            static final InlineSupport.ReferenceField<LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadDoubleReadDoubleManaged0Data> READ_DOUBLE_READ_DOUBLE_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readDouble_readDoubleManaged0_cache", LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadDoubleReadDoubleManaged0Data.class);
            static final InlineSupport.ReferenceField<LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadGenericI64ReadI64Managed0Data> READ_GENERIC_I64_READ_I64MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readGenericI64_readI64Managed0_cache", LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadGenericI64ReadI64Managed0Data.class);

            // Bit layout from low to high: bit 0 is AOT, then three bits per message in the order
            // readI8, readI16, readI32, readPointer, readDouble, readGenericI64, each group
            // ordered native, cached managed, uncached managed. For example, readI32 uses
            // 0b10000000 (bit 7), 0b100000000 (bit 8) and 0b1000000000 (bit 9). CompilationFinal
            // makes compiled code treat the value as a constant.
            @CompilerDirectives.CompilationFinal private int state_0_;
            // Native readI8 helper. It is consulted only while bit 0b10 is set and the receiver is
            // nativized.
            @Node.Child private LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadI8ReadNativeI8Data readI8_readNativeI8_cache;
            // The single cached managed entry for readI8. It is read and replaced through
            // READ_I8_READ_I8MANAGED0_CACHE_UPDATER, and set to null when readI8 moves to the
            // uncached managed path or when AOT state is reset.
            @Node.Child @InlineSupport.UnsafeAccessedField private LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadI8ReadI8Managed0Data readI8_readI8Managed0_cache;
            // Native readI16 helper, gated by bit 0b10000.
            @Node.Child private LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadI16ReadNativeI16Data readI16_readNativeI16_cache;
            // Cached managed entry for readI16, gated by bit 0b100000 and cleared the same way as
            // the readI8 entry.
            @Node.Child @InlineSupport.UnsafeAccessedField private LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadI16ReadI16Managed0Data readI16_readI16Managed0_cache;
            // Native readI32 helper, gated by bit 7.
            @Node.Child private LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadI32ReadNativeI32Data readI32_readNativeI32_cache;
            // Cached managed entry for readI32, gated by bit 8.
            @Node.Child @InlineSupport.UnsafeAccessedField private LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadI32ReadI32Managed0Data readI32_readI32Managed0_cache;
            // Native pointer-read helper, gated by 0x400.
            @Node.Child private LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadPointerReadNativePointerData readPointer_readNativePointer_cache;
            // Cached managed pointer-read entry, gated by 0x800.
            @Node.Child @InlineSupport.UnsafeAccessedField private LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadPointerReadPointerManaged0Data readPointer_readPointerManaged0_cache;
            // Native double-read helper, gated by 0x2000.
            @Node.Child private LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadDoubleReadNativeDoubleData readDouble_readNativeDouble_cache;
            // Cached managed double-read entry, gated by 0x4000.
            @Node.Child @InlineSupport.UnsafeAccessedField private LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadDoubleReadDoubleManaged0Data readDouble_readDoubleManaged0_cache;
            // Native helper for readGenericI64, gated by 0x10000.
            @Node.Child private LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadGenericI64ReadNativeGenericI64Data readGenericI64_readNativeGenericI64_cache;
            // Cached managed entry for readGenericI64, gated by 0x20000.
            @Node.Child @InlineSupport.UnsafeAccessedField private LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadGenericI64ReadI64Managed0Data readGenericI64_readI64Managed0_cache;

            protected Cached() {
            }

            // Accepts any LLVMDarwinAarch64VaListStorage instance, subclasses included. No
            // per-instance identity is recorded, so one Cached node serves every such receiver,
            // and guards on argsArea and isNativized pick the path.
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMDarwinAarch64VaListStorage) || LLVMDarwinAarch64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMDarwinAarch64VaListStorage;
            }

            // Fast path for byte reads at the long offset. The guarded branches are tried in the
            // order native, cached managed, uncached managed. If none applies, the call
            // deoptimizes and readI8AndSpecialize widens the state and performs the read itself.
            // state_0_ is read once into a local, so every check in one call sees the same bits.
            @Override
            @HostCompilerDirectives.InliningRoot
            public byte readI8(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMDarwinAarch64VaListStorage arg0Value = (LLVMDarwinAarch64VaListStorage) arg0Value_;
                int state_0 = state_0_;
                // In the interpreter, AOT-prepared state is discarded on first use: the specialize
                // method resets it and rebuilds caches from the real receiver. Compiled code keeps
                // using the prepared caches.
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active AOT */) {
                    return readI8AndSpecialize(arg0Value, arg1Value);
                }
                // The mask 0b1110 covers bits 1 to 3, the three readI8 paths, so a single test
                // skips the whole block while readI8 has never specialized.
                if (((state_0 & 0b1110)) != 0 /* is-active readI8(ReadNativeI8, ReadI8Managed, ReadI8Managed) */) {
                    if ((state_0 & 0b10) != 0 /* is-active readI8(ReadNativeI8) */) {
                        LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadI8ReadNativeI8Data s0_ = this.readI8_readNativeI8_cache;
                        // The null test protects against seeing the bit before the field. The
                        // isNativized test sends managed receivers on to the later branches even
                        // while the native path is active.
                        if (s0_ != null && arg0Value.isNativized()) {
                            return LLVMDarwinAarch64VaListStorage.ReadI8.readNativeI8(arg0Value, arg1Value, s0_.offsetLoadNode_);
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-active readI8(ReadI8Managed) */) {
                        ReadI8ReadI8Managed0Data s1_ = this.readI8_readI8Managed0_cache;
                        if (s1_ != null) {
                            // Both conditions must hold: the cached library has to accept this
                            // receiver's argsArea (not the receiver itself), and the storage must
                            // not be nativized. An argsArea of another kind falls through to the
                            // next branch or to specialization.
                            if (s1_.readLibrary_.accepts(arg0Value.argsArea) && !arg0Value.isNativized()) {
                                return LLVMDarwinAarch64VaListStorage.ReadI8.readI8Managed(arg0Value, arg1Value, s1_.readLibrary_);
                            }
                        }
                    }
                    // Bit 0b1000 means the single cached entry was rejected once. From then on,
                    // every non-nativized receiver is read through the boundary method with an
                    // uncached library.
                    if ((state_0 & 0b1000) != 0 /* is-active readI8(ReadI8Managed) */) {
                        if (!arg0Value.isNativized()) {
                            return readI8_ReadI8Managed1Boundary(state_0, arg0Value, arg1Value);
                        }
                    }
                }
                // No active path matched. Compiled code that relied on the current state is
                // invalidated before specialization runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI8AndSpecialize(arg0Value, arg1Value);
            }

            // Uncached managed readI8 kept out of compiled code by TruffleBoundary. This node is
            // made the current encapsulating node while the uncached library runs, so uncached
            // code can find a node for the call. The previous node is restored in finally, even
            // when the read throws.
            @CompilerDirectives.TruffleBoundary
            private byte readI8_ReadI8Managed1Boundary(int state_0, LLVMDarwinAarch64VaListStorage arg0Value, long arg1Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary readLibrary__ = (LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea);
                    return LLVMDarwinAarch64VaListStorage.ReadI8.readI8Managed(arg0Value, arg1Value, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            // Slow path for readI8; the order of steps matters. AOT state is dropped first.
            // Nativized receivers then take the native path. Next, the managed cache is used or
            // created, and only when it rejects this receiver does readI8 switch to the uncached
            // library for good. Example: a first managed call with argsArea A sets 0b100 and
            // caches a library for A. A later call whose argsArea that library rejects counts one
            // rejection, may not create a second entry, and moves the state from 0b100 to 0b1000.
            private byte readI8AndSpecialize(LLVMDarwinAarch64VaListStorage arg0Value, long arg1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    // resetAOT_ clears the whole state word, not only the readI8 bits, so every
                    // message specializes again from scratch. The local copy is re-read for that
                    // reason.
                    resetAOT_();
                    state_0 = state_0_;
                }
                // Nativized receivers are tested before any managed cache, so in this method a
                // nativized storage never reaches the managed read library.
                if (arg0Value.isNativized()) {
                    // A new holder is built on every native specialization and replaces any
                    // earlier one. insert adopts it under this library node, so the load node
                    // inside has a parent.
                    ReadI8ReadNativeI8Data s0_ = super.insert(new ReadI8ReadNativeI8Data());
                    s0_.offsetLoadNode_ = s0_.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create());
                    // Orders the child assignment before the holder is published, so a thread that
                    // reads the field also sees a non-null offsetLoadNode_.
                    VarHandle.storeStoreFence();
                    this.readI8_readNativeI8_cache = s0_;
                    state_0 = state_0 | 0b10 /* add-active readI8(ReadNativeI8) */;
                    this.state_0_ = state_0;
                    return LLVMDarwinAarch64VaListStorage.ReadI8.readNativeI8(arg0Value, arg1Value, s0_.offsetLoadNode_);
                }
                // Skipped once readI8 uses the uncached managed path, because the fast path would
                // never consult a cached entry again.
                if ((state_0 & 0b1000) == 0 /* is-not-active readI8(ReadI8Managed) */) {
                    // Retry loop for the compare-and-set below. Each pass starts over from a fresh
                    // volatile read of the cache field.
                    while (true) {
                        int count1_ = 0;
                        ReadI8ReadI8Managed0Data s1_ = (LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadI8ReadI8Managed0Data) READ_I8_READ_I8MANAGED0_CACHE_UPDATER.getVolatile(this);
                        ReadI8ReadI8Managed0Data s1_original = s1_;
                        if (s1_ != null) {
                            // An existing entry that does not accept this argsArea counts as one
                            // rejection and is set aside locally. With a limit of one entry, that
                            // rejection alone forbids creating another.
                            if (!s1_.readLibrary_.accepts(arg0Value.argsArea) || arg0Value.isNativized()) {
                                count1_++;
                                s1_ = null;
                            }
                        }
                        if (s1_ == null) {
                            // The limit is one managed entry. count1_ stays 0 only when no entry
                            // existed, which is the only case that creates one.
                            if (count1_ < (1)) {
                                if (!arg0Value.isNativized()) {
                                    s1_ = super.insert(new ReadI8ReadI8Managed0Data());
                                    // The library is created for this particular argsArea, so
                                    // later calls whose argsArea it accepts pass the fast-path
                                    // guard.
                                    @SuppressWarnings("unused") LLVMManagedReadLibrary readLibrary__ = s1_.insert((LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.create(arg0Value.argsArea));
                                    // A null library is rejected here with the message below,
                                    // before anything is published.
                                    Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.readLibrary_ = readLibrary__;
                                    // Installs the entry only if the field still holds the value
                                    // read at the top of this pass. If another thread changed it,
                                    // the loop runs again and checks that thread's entry instead.
                                    if (!READ_I8_READ_I8MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0b100 /* add-active readI8(ReadI8Managed) */;
                                    this.state_0_ = state_0;
                                }
                            }
                        }
                        // Also reached when an existing entry accepted the receiver. The bit is
                        // written only if it was missing, which avoids a redundant store to the
                        // compilation-final field.
                        if (s1_ != null) {
                            int state_0_ = state_0;
                            state_0 = state_0 | 0b100 /* add-active readI8(ReadI8Managed) */;
                            if (state_0_ != state_0) {
                                this.state_0_ = state_0;
                            }
                            return LLVMDarwinAarch64VaListStorage.ReadI8.readI8Managed(arg0Value, arg1Value, s1_.readLibrary_);
                        }
                        break;
                    }
                }
                // Uncached managed fallback. It is reached after the cached entry rejected a
                // receiver, or directly when bit 0b1000 was already set.
                LLVMManagedReadLibrary readLibrary__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    if (!arg0Value.isNativized()) {
                        readLibrary__ = (LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea);
                        // Dropping the entry and its bit while setting 0b1000 makes the fast path
                        // go straight to the boundary method. The mask 0xfffffffb clears exactly
                        // bit 2 (0b100); for example, 0b110 becomes 0b010 and then 0b1010.
                        this.readI8_readI8Managed0_cache = null;
                        state_0 = state_0 & 0xfffffffb /* remove-active readI8(ReadI8Managed) */;
                        state_0 = state_0 | 0b1000 /* add-active readI8(ReadI8Managed) */;
                        this.state_0_ = state_0;
                        return LLVMDarwinAarch64VaListStorage.ReadI8.readI8Managed(arg0Value, arg1Value, readLibrary__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // Reached only when isNativized returns true here after returning false in the
                // checks above. No readI8 path applies then.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

            // Pre-builds the cached managed entry of all six read messages with dispatched
            // libraries, so compiled code can run before any receiver has been seen. Native
            // helpers are not prepared. The node must hold the AST lock when it is adoptable, and
            // the method returns at once if bit 0 is already set, so a second call changes
            // nothing.
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                    return;
                }
                {
                    ReadI8ReadI8Managed0Data s1_ = super.insert(new ReadI8ReadI8Managed0Data());
                    // createDispatched(2) gives a library that dispatches on its receiver itself
                    // and caches up to two receiver kinds. Normal specialization instead creates a
                    // library bound to one specific argsArea.
                    @SuppressWarnings("unused") LLVMManagedReadLibrary readLibrary__ = s1_.insert(LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(2));
                    Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.readLibrary_ = readLibrary__;
                    VarHandle.storeStoreFence();
                    readI8_readI8Managed0_cache = s1_;
                    // A nested library that supports AOT is prepared recursively with the same
                    // language and root. The assertion bounds the recursion depth.
                    if (s1_.readLibrary_ instanceof GenerateAOT.Provider s) {
                        assert NodeUtil.assertRecursion(s1_.readLibrary_, 1);
                        s.prepareForAOT(language, root);
                    }
                    // Each message's bit is set as soon as its entry is ready. Bit 0 is set only
                    // after all six, so state from an interrupted run is not taken for finished
                    // AOT state.
                    state_0_ = state_0_ | 0b100 /* add-active readI8(ReadI8Managed) */;
                }
                {
                    // The same preparation for readI16. Its cached managed bit is 0b100000 (bit
                    // 5).
                    ReadI16ReadI16Managed0Data s1_ = super.insert(new ReadI16ReadI16Managed0Data());
                    @SuppressWarnings("unused") LLVMManagedReadLibrary readLibrary__ = s1_.insert(LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(2));
                    Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.readLibrary_ = readLibrary__;
                    VarHandle.storeStoreFence();
                    readI16_readI16Managed0_cache = s1_;
                    if (s1_.readLibrary_ instanceof GenerateAOT.Provider s) {
                        assert NodeUtil.assertRecursion(s1_.readLibrary_, 1);
                        s.prepareForAOT(language, root);
                    }
                    state_0_ = state_0_ | 0b100000 /* add-active readI16(ReadI16Managed) */;
                }
                {
                    // Preparation for readI32, ending with bit 8 (0x100).
                    ReadI32ReadI32Managed0Data s1_ = super.insert(new ReadI32ReadI32Managed0Data());
                    @SuppressWarnings("unused") LLVMManagedReadLibrary readLibrary__ = s1_.insert(LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(2));
                    Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.readLibrary_ = readLibrary__;
                    VarHandle.storeStoreFence();
                    readI32_readI32Managed0_cache = s1_;
                    if (s1_.readLibrary_ instanceof GenerateAOT.Provider s) {
                        assert NodeUtil.assertRecursion(s1_.readLibrary_, 1);
                        s.prepareForAOT(language, root);
                    }
                    state_0_ = state_0_ | 0b100000000 /* add-active readI32(ReadI32Managed) */;
                }
                {
                    // Preparation for readPointer, ending with bit 11 (0x800).
                    ReadPointerReadPointerManaged0Data s1_ = super.insert(new ReadPointerReadPointerManaged0Data());
                    @SuppressWarnings("unused") LLVMManagedReadLibrary readLibrary__ = s1_.insert(LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(2));
                    Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.readLibrary_ = readLibrary__;
                    VarHandle.storeStoreFence();
                    readPointer_readPointerManaged0_cache = s1_;
                    if (s1_.readLibrary_ instanceof GenerateAOT.Provider s) {
                        assert NodeUtil.assertRecursion(s1_.readLibrary_, 1);
                        s.prepareForAOT(language, root);
                    }
                    state_0_ = state_0_ | 0b100000000000 /* add-active readPointer(ReadPointerManaged) */;
                }
                {
                    // Preparation for readDouble, ending with bit 14 (0x4000).
                    ReadDoubleReadDoubleManaged0Data s1_ = super.insert(new ReadDoubleReadDoubleManaged0Data());
                    @SuppressWarnings("unused") LLVMManagedReadLibrary readLibrary__ = s1_.insert(LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(2));
                    Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.readLibrary_ = readLibrary__;
                    VarHandle.storeStoreFence();
                    readDouble_readDoubleManaged0_cache = s1_;
                    if (s1_.readLibrary_ instanceof GenerateAOT.Provider s) {
                        assert NodeUtil.assertRecursion(s1_.readLibrary_, 1);
                        s.prepareForAOT(language, root);
                    }
                    state_0_ = state_0_ | 0b100000000000000 /* add-active readDouble(ReadDoubleManaged) */;
                }
                {
                    // Preparation for readGenericI64. Its bit 0x20000 is bit 17, written in
                    // hexadecimal like the other readGenericI64 masks.
                    ReadGenericI64ReadI64Managed0Data s1_ = super.insert(new ReadGenericI64ReadI64Managed0Data());
                    @SuppressWarnings("unused") LLVMManagedReadLibrary readLibrary__ = s1_.insert(LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(2));
                    Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.readLibrary_ = readLibrary__;
                    VarHandle.storeStoreFence();
                    readGenericI64_readI64Managed0_cache = s1_;
                    if (s1_.readLibrary_ instanceof GenerateAOT.Provider s) {
                        assert NodeUtil.assertRecursion(s1_.readLibrary_, 1);
                        s.prepareForAOT(language, root);
                    }
                    state_0_ = state_0_ | 0x20000 /* add-active readGenericI64(ReadI64Managed) */;
                }
                // AOT is marked last. From now on, an interpreted call of any read message first
                // runs resetAOT_ through its specialize method.
                int state_0 = state_0_;
                state_0 = state_0 | 0b1 /* add-active AOT */;
                this.state_0_ = state_0;
            }

            // Undoes prepareForAOT. It zeroes every bit and nulls the six cached managed entries.
            // Native helper fields stay assigned but become unreachable because their bits are
            // gone. It does nothing when bit 0 is clear, so ordinary specialized state survives.
            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                    return;
                }
                this.state_0_ = 0;
                this.readI8_readI8Managed0_cache = null;
                this.readI16_readI16Managed0_cache = null;
                this.readI32_readI32Managed0_cache = null;
                this.readPointer_readPointerManaged0_cache = null;
                this.readDouble_readDoubleManaged0_cache = null;
                this.readGenericI64_readI64Managed0_cache = null;
            }

            // Short reads use the same three-branch dispatch as readI8, moved three bits left.
            // 0b1110000 covers native 0b10000, cached managed 0b100000 and uncached managed
            // 0b1000000.
            @Override
            @HostCompilerDirectives.InliningRoot
            public short readI16(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMDarwinAarch64VaListStorage arg0Value = (LLVMDarwinAarch64VaListStorage) arg0Value_;
                int state_0 = state_0_;
                // As for readI8, prepared state is not used in the interpreter: it is reset and
                // rebuilt on the first interpreted call.
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active AOT */) {
                    return readI16AndSpecialize(arg0Value, arg1Value);
                }
                if (((state_0 & 0b1110000)) != 0 /* is-active readI16(ReadNativeI16, ReadI16Managed, ReadI16Managed) */) {
                    if ((state_0 & 0b10000) != 0 /* is-active readI16(ReadNativeI16) */) {
                        LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadI16ReadNativeI16Data s0_ = this.readI16_readNativeI16_cache;
                        // A nativized receiver reads through the native I16 loader. A managed
                        // receiver goes on to the next checks even while this bit is set.
                        if (s0_ != null && arg0Value.isNativized()) {
                            return LLVMDarwinAarch64VaListStorage.ReadI16.readNativeI16(arg0Value, arg1Value, s0_.offsetLoadNode_);
                        }
                    }
                    if ((state_0 & 0b100000) != 0 /* is-active readI16(ReadI16Managed) */) {
                        ReadI16ReadI16Managed0Data s1_ = this.readI16_readI16Managed0_cache;
                        if (s1_ != null) {
                            // The guard checks argsArea against the cached library, and the
                            // nativized test keeps native storages out of the managed read.
                            if (s1_.readLibrary_.accepts(arg0Value.argsArea) && !arg0Value.isNativized()) {
                                return LLVMDarwinAarch64VaListStorage.ReadI16.readI16Managed(arg0Value, arg1Value, s1_.readLibrary_);
                            }
                        }
                    }
                    // Uncached managed path for readI16, active once the single cached entry was
                    // rejected.
                    if ((state_0 & 0b1000000) != 0 /* is-active readI16(ReadI16Managed) */) {
                        if (!arg0Value.isNativized()) {
                            return readI16_ReadI16Managed1Boundary(state_0, arg0Value, arg1Value);
                        }
                    }
                }
                // No readI16 path applied. Invalidate, then specialize in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI16AndSpecialize(arg0Value, arg1Value);
            }

            // Uncached managed readI16 behind a boundary. A library for this argsArea is looked up
            // on every call, with this node set as the encapsulating node and the previous one
            // restored afterwards.
            @CompilerDirectives.TruffleBoundary
            private short readI16_ReadI16Managed1Boundary(int state_0, LLVMDarwinAarch64VaListStorage arg0Value, long arg1Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary readLibrary__ = (LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea);
                    return LLVMDarwinAarch64VaListStorage.ReadI16.readI16Managed(arg0Value, arg1Value, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            // Specialize step for readI16, in the same order as readI8: AOT reset, native path,
            // one cached managed entry, then uncached managed. Example: with state 0b100000 and an
            // argsArea the entry rejects, the mask 0xffffffdf clears bit 5 and 0b1000000 is set,
            // leaving 0b1000000.
            private short readI16AndSpecialize(LLVMDarwinAarch64VaListStorage arg0Value, long arg1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                // The native path creates an LLVMI16OffsetLoadNode under a fresh holder and
                // publishes it behind a store-store fence.
                if (arg0Value.isNativized()) {
                    ReadI16ReadNativeI16Data s0_ = super.insert(new ReadI16ReadNativeI16Data());
                    s0_.offsetLoadNode_ = s0_.insert(LLVMI16LoadNode.LLVMI16OffsetLoadNode.create());
                    VarHandle.storeStoreFence();
                    this.readI16_readNativeI16_cache = s0_;
                    state_0 = state_0 | 0b10000 /* add-active readI16(ReadNativeI16) */;
                    this.state_0_ = state_0;
                    return LLVMDarwinAarch64VaListStorage.ReadI16.readNativeI16(arg0Value, arg1Value, s0_.offsetLoadNode_);
                }
                // Attempts at the cached managed path stop once bit 6 (0b1000000) is set.
                if ((state_0 & 0b1000000) == 0 /* is-not-active readI16(ReadI16Managed) */) {
                    while (true) {
                        int count1_ = 0;
                        ReadI16ReadI16Managed0Data s1_ = (LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadI16ReadI16Managed0Data) READ_I16_READ_I16MANAGED0_CACHE_UPDATER.getVolatile(this);
                        ReadI16ReadI16Managed0Data s1_original = s1_;
                        if (s1_ != null) {
                            if (!s1_.readLibrary_.accepts(arg0Value.argsArea) || arg0Value.isNativized()) {
                                count1_++;
                                s1_ = null;
                            }
                        }
                        if (s1_ == null) {
                            // Only when no entry existed does count1_ stay 0, which allows this
                            // one entry to be created.
                            if (count1_ < (1)) {
                                if (!arg0Value.isNativized()) {
                                    s1_ = super.insert(new ReadI16ReadI16Managed0Data());
                                    @SuppressWarnings("unused") LLVMManagedReadLibrary readLibrary__ = s1_.insert((LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.create(arg0Value.argsArea));
                                    Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.readLibrary_ = readLibrary__;
                                    // Lost race: the field no longer holds the value read at the
                                    // top of the pass, so the loop re-evaluates the other thread's
                                    // entry.
                                    if (!READ_I16_READ_I16MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0b100000 /* add-active readI16(ReadI16Managed) */;
                                    this.state_0_ = state_0;
                                }
                            }
                        }
                        // Reached with either a new entry or an existing one that accepted this
                        // receiver. The bit is stored only if it changes.
                        if (s1_ != null) {
                            int state_0_ = state_0;
                            state_0 = state_0 | 0b100000 /* add-active readI16(ReadI16Managed) */;
                            if (state_0_ != state_0) {
                                this.state_0_ = state_0;
                            }
                            return LLVMDarwinAarch64VaListStorage.ReadI16.readI16Managed(arg0Value, arg1Value, s1_.readLibrary_);
                        }
                        break;
                    }
                }
                LLVMManagedReadLibrary readLibrary__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Switch to the uncached managed path. The cached field is nulled so the fast
                    // path cannot pick the old entry.
                    if (!arg0Value.isNativized()) {
                        readLibrary__ = (LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea);
                        this.readI16_readI16Managed0_cache = null;
                        state_0 = state_0 & 0xffffffdf /* remove-active readI16(ReadI16Managed) */;
                        state_0 = state_0 | 0b1000000 /* add-active readI16(ReadI16Managed) */;
                        this.state_0_ = state_0;
                        return LLVMDarwinAarch64VaListStorage.ReadI16.readI16Managed(arg0Value, arg1Value, readLibrary__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // Reached only when isNativized changes its answer between the tests above.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

            // 32-bit reads. The group mask 0b1110000000 spans bits 7 to 9. The native holder here
            // names its loader offsetLoad_ instead of offsetLoadNode_.
            @Override
            @HostCompilerDirectives.InliningRoot
            public int readI32(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMDarwinAarch64VaListStorage arg0Value = (LLVMDarwinAarch64VaListStorage) arg0Value_;
                int state_0 = state_0_;
                // The AOT check comes first, so interpreted calls never run on prepared readI32
                // state.
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active AOT */) {
                    return readI32AndSpecialize(arg0Value, arg1Value);
                }
                if ((state_0 & 0b1110000000) != 0 /* is-active readI32(ReadNativeI32, ReadI32Managed, ReadI32Managed) */) {
                    if ((state_0 & 0b10000000) != 0 /* is-active readI32(ReadNativeI32) */) {
                        LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadI32ReadNativeI32Data s0_ = this.readI32_readNativeI32_cache;
                        // Native readI32 needs both an installed holder and a nativized receiver.
                        if (s0_ != null && arg0Value.isNativized()) {
                            return LLVMDarwinAarch64VaListStorage.ReadI32.readNativeI32(arg0Value, arg1Value, s0_.offsetLoad_);
                        }
                    }
                    if ((state_0 & 0b100000000) != 0 /* is-active readI32(ReadI32Managed) */) {
                        ReadI32ReadI32Managed0Data s1_ = this.readI32_readI32Managed0_cache;
                        if (s1_ != null) {
                            // The cached readI32 library must accept the receiver's argsArea. A
                            // non-matching one falls through.
                            if (s1_.readLibrary_.accepts(arg0Value.argsArea) && !arg0Value.isNativized()) {
                                return LLVMDarwinAarch64VaListStorage.ReadI32.readI32Managed(arg0Value, arg1Value, s1_.readLibrary_);
                            }
                        }
                    }
                    // Bit 9 set means every managed readI32 uses an uncached library looked up per
                    // call for whatever argsArea arrives.
                    if ((state_0 & 0b1000000000) != 0 /* is-active readI32(ReadI32Managed) */) {
                        if (!arg0Value.isNativized()) {
                            return readI32_ReadI32Managed1Boundary(state_0, arg0Value, arg1Value);
                        }
                    }
                }
                // No guard held: deoptimize and specialize readI32.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI32AndSpecialize(arg0Value, arg1Value);
            }

            // Uncached managed readI32 outside compiled code, with the encapsulating node set for
            // the duration and restored in finally.
            @CompilerDirectives.TruffleBoundary
            private int readI32_ReadI32Managed1Boundary(int state_0, LLVMDarwinAarch64VaListStorage arg0Value, long arg1Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary readLibrary__ = (LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea);
                    return LLVMDarwinAarch64VaListStorage.ReadI32.readI32Managed(arg0Value, arg1Value, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            // Specialize step for readI32. Example: starting from 0, a managed receiver sets bit 8
            // (0x100). A later argsArea that the entry rejects applies 0xfffffeff, which clears
            // 0x100, and sets 0x200. Native receivers instead set 0x80.
            private int readI32AndSpecialize(LLVMDarwinAarch64VaListStorage arg0Value, long arg1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                // The native branch is tried before any managed cache and returns right away.
                if (arg0Value.isNativized()) {
                    ReadI32ReadNativeI32Data s0_ = super.insert(new ReadI32ReadNativeI32Data());
                    s0_.offsetLoad_ = s0_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                    VarHandle.storeStoreFence();
                    this.readI32_readNativeI32_cache = s0_;
                    state_0 = state_0 | 0b10000000 /* add-active readI32(ReadNativeI32) */;
                    this.state_0_ = state_0;
                    return LLVMDarwinAarch64VaListStorage.ReadI32.readNativeI32(arg0Value, arg1Value, s0_.offsetLoad_);
                }
                // Cached managed attempts for readI32 are skipped once 0x200 is set.
                if ((state_0 & 0b1000000000) == 0 /* is-not-active readI32(ReadI32Managed) */) {
                    while (true) {
                        int count1_ = 0;
                        ReadI32ReadI32Managed0Data s1_ = (LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadI32ReadI32Managed0Data) READ_I32_READ_I32MANAGED0_CACHE_UPDATER.getVolatile(this);
                        ReadI32ReadI32Managed0Data s1_original = s1_;
                        if (s1_ != null) {
                            if (!s1_.readLibrary_.accepts(arg0Value.argsArea) || arg0Value.isNativized()) {
                                count1_++;
                                s1_ = null;
                            }
                        }
                        if (s1_ == null) {
                            // One entry at most: creation happens only when no entry was found.
                            if (count1_ < (1)) {
                                if (!arg0Value.isNativized()) {
                                    s1_ = super.insert(new ReadI32ReadI32Managed0Data());
                                    @SuppressWarnings("unused") LLVMManagedReadLibrary readLibrary__ = s1_.insert((LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.create(arg0Value.argsArea));
                                    Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.readLibrary_ = readLibrary__;
                                    // The compare-and-set fails only if the field changed since
                                    // the volatile read. The loop then repeats with the current
                                    // value.
                                    if (!READ_I32_READ_I32MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0b100000000 /* add-active readI32(ReadI32Managed) */;
                                    this.state_0_ = state_0;
                                }
                            }
                        }
                        if (s1_ != null) {
                            int state_0_ = state_0;
                            state_0 = state_0 | 0b100000000 /* add-active readI32(ReadI32Managed) */;
                            if (state_0_ != state_0) {
                                this.state_0_ = state_0;
                            }
                            return LLVMDarwinAarch64VaListStorage.ReadI32.readI32Managed(arg0Value, arg1Value, s1_.readLibrary_);
                        }
                        break;
                    }
                }
                LLVMManagedReadLibrary readLibrary__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // The uncached readI32 path replaces the cached one permanently. The field is
                    // nulled and the bit moves from 0x100 to 0x200.
                    if (!arg0Value.isNativized()) {
                        readLibrary__ = (LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea);
                        this.readI32_readI32Managed0_cache = null;
                        state_0 = state_0 & 0xfffffeff /* remove-active readI32(ReadI32Managed) */;
                        state_0 = state_0 | 0b1000000000 /* add-active readI32(ReadI32Managed) */;
                        this.state_0_ = state_0;
                        return LLVMDarwinAarch64VaListStorage.ReadI32.readI32Managed(arg0Value, arg1Value, readLibrary__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

            // Pointer reads. The bits are 0x400 native, 0x800 cached managed and 0x1000 uncached
            // managed, together 0x1C00 (0b1110000000000). The result is an LLVMPointer from either
            // path.
            @Override
            @HostCompilerDirectives.InliningRoot
            public LLVMPointer readPointer(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMDarwinAarch64VaListStorage arg0Value = (LLVMDarwinAarch64VaListStorage) arg0Value_;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active AOT */) {
                    return readPointerAndSpecialize(arg0Value, arg1Value);
                }
                if (((state_0 & 0b1110000000000)) != 0 /* is-active readPointer(ReadNativePointer, ReadPointerManaged, ReadPointerManaged) */) {
                    if ((state_0 & 0b10000000000) != 0 /* is-active readPointer(ReadNativePointer) */) {
                        LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadPointerReadNativePointerData s0_ = this.readPointer_readNativePointer_cache;
                        // Native pointer reads use the cached LLVMPointerOffsetLoadNode only while
                        // the storage is nativized.
                        if (s0_ != null && arg0Value.isNativized()) {
                            return LLVMDarwinAarch64VaListStorage.ReadPointer.readNativePointer(arg0Value, arg1Value, s0_.offsetLoad_);
                        }
                    }
                    if ((state_0 & 0b100000000000) != 0 /* is-active readPointer(ReadPointerManaged) */) {
                        ReadPointerReadPointerManaged0Data s1_ = this.readPointer_readPointerManaged0_cache;
                        if (s1_ != null) {
                            // Cached managed pointer reads require the library to accept argsArea
                            // and the storage not to be nativized.
                            if (s1_.readLibrary_.accepts(arg0Value.argsArea) && !arg0Value.isNativized()) {
                                return LLVMDarwinAarch64VaListStorage.ReadPointer.readPointerManaged(arg0Value, arg1Value, s1_.readLibrary_);
                            }
                        }
                    }
                    // 0x1000 set: non-nativized receivers read pointers through the uncached
                    // boundary.
                    if ((state_0 & 0b1000000000000) != 0 /* is-active readPointer(ReadPointerManaged) */) {
                        if (!arg0Value.isNativized()) {
                            return readPointer_ReadPointerManaged1Boundary(state_0, arg0Value, arg1Value);
                        }
                    }
                }
                // Deoptimize and specialize readPointer when no guard holds.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readPointerAndSpecialize(arg0Value, arg1Value);
            }

            // Uncached pointer read behind a boundary, with the encapsulating node swapped in and
            // restored in finally.
            @CompilerDirectives.TruffleBoundary
            private LLVMPointer readPointer_ReadPointerManaged1Boundary(int state_0, LLVMDarwinAarch64VaListStorage arg0Value, long arg1Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary readLibrary__ = (LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea);
                    return LLVMDarwinAarch64VaListStorage.ReadPointer.readPointerManaged(arg0Value, arg1Value, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            // Specialize step for readPointer. Moving to the uncached path applies 0xfffff7ff,
            // which clears exactly 0x800, and then sets 0x1000. For example, 0xC00 (native and
            // cached managed) becomes 0x1400.
            private LLVMPointer readPointerAndSpecialize(LLVMDarwinAarch64VaListStorage arg0Value, long arg1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                // Nativized storages always take the native pointer path, which installs a fresh
                // holder each time it specializes.
                if (arg0Value.isNativized()) {
                    ReadPointerReadNativePointerData s0_ = super.insert(new ReadPointerReadNativePointerData());
                    s0_.offsetLoad_ = s0_.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                    VarHandle.storeStoreFence();
                    this.readPointer_readNativePointer_cache = s0_;
                    state_0 = state_0 | 0b10000000000 /* add-active readPointer(ReadNativePointer) */;
                    this.state_0_ = state_0;
                    return LLVMDarwinAarch64VaListStorage.ReadPointer.readNativePointer(arg0Value, arg1Value, s0_.offsetLoad_);
                }
                // Skipped once pointer reads use the uncached managed path.
                if ((state_0 & 0b1000000000000) == 0 /* is-not-active readPointer(ReadPointerManaged) */) {
                    while (true) {
                        int count1_ = 0;
                        ReadPointerReadPointerManaged0Data s1_ = (LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadPointerReadPointerManaged0Data) READ_POINTER_READ_POINTER_MANAGED0_CACHE_UPDATER.getVolatile(this);
                        ReadPointerReadPointerManaged0Data s1_original = s1_;
                        if (s1_ != null) {
                            if (!s1_.readLibrary_.accepts(arg0Value.argsArea) || arg0Value.isNativized()) {
                                count1_++;
                                s1_ = null;
                            }
                        }
                        if (s1_ == null) {
                            // count1_ below 1 means no entry was rejected on this pass, the only
                            // case that creates a new entry.
                            if (count1_ < (1)) {
                                if (!arg0Value.isNativized()) {
                                    s1_ = super.insert(new ReadPointerReadPointerManaged0Data());
                                    @SuppressWarnings("unused") LLVMManagedReadLibrary readLibrary__ = s1_.insert((LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.create(arg0Value.argsArea));
                                    Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.readLibrary_ = readLibrary__;
                                    // A lost race reruns the loop instead of overwriting another
                                    // thread's entry.
                                    if (!READ_POINTER_READ_POINTER_MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0b100000000000 /* add-active readPointer(ReadPointerManaged) */;
                                    this.state_0_ = state_0;
                                }
                            }
                        }
                        if (s1_ != null) {
                            int state_0_ = state_0;
                            state_0 = state_0 | 0b100000000000 /* add-active readPointer(ReadPointerManaged) */;
                            if (state_0_ != state_0) {
                                this.state_0_ = state_0;
                            }
                            return LLVMDarwinAarch64VaListStorage.ReadPointer.readPointerManaged(arg0Value, arg1Value, s1_.readLibrary_);
                        }
                        break;
                    }
                }
                LLVMManagedReadLibrary readLibrary__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // A rejected or absent cache leads here. The cached entry is dropped and the
                    // uncached bit set before the read.
                    if (!arg0Value.isNativized()) {
                        readLibrary__ = (LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea);
                        this.readPointer_readPointerManaged0_cache = null;
                        state_0 = state_0 & 0xfffff7ff /* remove-active readPointer(ReadPointerManaged) */;
                        state_0 = state_0 | 0b1000000000000 /* add-active readPointer(ReadPointerManaged) */;
                        this.state_0_ = state_0;
                        return LLVMDarwinAarch64VaListStorage.ReadPointer.readPointerManaged(arg0Value, arg1Value, readLibrary__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

            // Double reads. The bits are 0x2000 native, 0x4000 cached managed and 0x8000 uncached
            // managed; the group mask 0b1110000000000000 equals 0xE000.
            @Override
            @HostCompilerDirectives.InliningRoot
            public double readDouble(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMDarwinAarch64VaListStorage arg0Value = (LLVMDarwinAarch64VaListStorage) arg0Value_;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active AOT */) {
                    return readDoubleAndSpecialize(arg0Value, arg1Value);
                }
                if (((state_0 & 0b1110000000000000)) != 0 /* is-active readDouble(ReadNativeDouble, ReadDoubleManaged, ReadDoubleManaged) */) {
                    if ((state_0 & 0b10000000000000) != 0 /* is-active readDouble(ReadNativeDouble) */) {
                        LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadDoubleReadNativeDoubleData s0_ = this.readDouble_readNativeDouble_cache;
                        if (s0_ != null && arg0Value.isNativized()) {
                            // The native double path passes doubleOffsetLoadNode_, an
                            // LLVMDoubleOffsetLoadNode.
                            return LLVMDarwinAarch64VaListStorage.ReadDouble.readNativeDouble(arg0Value, arg1Value, s0_.doubleOffsetLoadNode_);
                        }
                    }
                    if ((state_0 & 0b100000000000000) != 0 /* is-active readDouble(ReadDoubleManaged) */) {
                        ReadDoubleReadDoubleManaged0Data s1_ = this.readDouble_readDoubleManaged0_cache;
                        if (s1_ != null) {
                            // The cached library accepting argsArea and a non-nativized storage
                            // are both required.
                            if (s1_.readLibrary_.accepts(arg0Value.argsArea) && !arg0Value.isNativized()) {
                                return LLVMDarwinAarch64VaListStorage.ReadDouble.readDoubleManaged(arg0Value, arg1Value, s1_.readLibrary_);
                            }
                        }
                    }
                    // 0x8000 set: managed double reads go through the uncached boundary.
                    if ((state_0 & 0b1000000000000000) != 0 /* is-active readDouble(ReadDoubleManaged) */) {
                        if (!arg0Value.isNativized()) {
                            return readDouble_ReadDoubleManaged1Boundary(state_0, arg0Value, arg1Value);
                        }
                    }
                }
                // Deoptimize before the slow path updates state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readDoubleAndSpecialize(arg0Value, arg1Value);
            }

            // Uncached double read outside compiled code, with the encapsulating node set and
            // restored.
            @CompilerDirectives.TruffleBoundary
            private double readDouble_ReadDoubleManaged1Boundary(int state_0, LLVMDarwinAarch64VaListStorage arg0Value, long arg1Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary readLibrary__ = (LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea);
                    return LLVMDarwinAarch64VaListStorage.ReadDouble.readDoubleManaged(arg0Value, arg1Value, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            // Specialize step for readDouble. The mask 0xffffbfff clears 0x4000 when moving to
            // 0x8000. Starting from 0x4000 alone, the result is 0x8000.
            private double readDoubleAndSpecialize(LLVMDarwinAarch64VaListStorage arg0Value, long arg1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                // Native path first, creating and publishing an LLVMDoubleOffsetLoadNode holder.
                if (arg0Value.isNativized()) {
                    ReadDoubleReadNativeDoubleData s0_ = super.insert(new ReadDoubleReadNativeDoubleData());
                    s0_.doubleOffsetLoadNode_ = s0_.insert(LLVMDoubleLoadNode.LLVMDoubleOffsetLoadNode.create());
                    VarHandle.storeStoreFence();
                    this.readDouble_readNativeDouble_cache = s0_;
                    state_0 = state_0 | 0b10000000000000 /* add-active readDouble(ReadNativeDouble) */;
                    this.state_0_ = state_0;
                    return LLVMDarwinAarch64VaListStorage.ReadDouble.readNativeDouble(arg0Value, arg1Value, s0_.doubleOffsetLoadNode_);
                }
                // Cached managed creation is skipped once 0x8000 is set.
                if ((state_0 & 0b1000000000000000) == 0 /* is-not-active readDouble(ReadDoubleManaged) */) {
                    while (true) {
                        int count1_ = 0;
                        ReadDoubleReadDoubleManaged0Data s1_ = (LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadDoubleReadDoubleManaged0Data) READ_DOUBLE_READ_DOUBLE_MANAGED0_CACHE_UPDATER.getVolatile(this);
                        ReadDoubleReadDoubleManaged0Data s1_original = s1_;
                        if (s1_ != null) {
                            if (!s1_.readLibrary_.accepts(arg0Value.argsArea) || arg0Value.isNativized()) {
                                count1_++;
                                s1_ = null;
                            }
                        }
                        if (s1_ == null) {
                            // Limit of one cached library for readDouble.
                            if (count1_ < (1)) {
                                if (!arg0Value.isNativized()) {
                                    s1_ = super.insert(new ReadDoubleReadDoubleManaged0Data());
                                    @SuppressWarnings("unused") LLVMManagedReadLibrary readLibrary__ = s1_.insert((LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.create(arg0Value.argsArea));
                                    Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.readLibrary_ = readLibrary__;
                                    // Retry if another thread installed or replaced the entry
                                    // meanwhile.
                                    if (!READ_DOUBLE_READ_DOUBLE_MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0b100000000000000 /* add-active readDouble(ReadDoubleManaged) */;
                                    this.state_0_ = state_0;
                                }
                            }
                        }
                        if (s1_ != null) {
                            int state_0_ = state_0;
                            state_0 = state_0 | 0b100000000000000 /* add-active readDouble(ReadDoubleManaged) */;
                            if (state_0_ != state_0) {
                                this.state_0_ = state_0;
                            }
                            return LLVMDarwinAarch64VaListStorage.ReadDouble.readDoubleManaged(arg0Value, arg1Value, s1_.readLibrary_);
                        }
                        break;
                    }
                }
                LLVMManagedReadLibrary readLibrary__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Permanent switch to the uncached managed double path.
                    if (!arg0Value.isNativized()) {
                        readLibrary__ = (LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea);
                        this.readDouble_readDoubleManaged0_cache = null;
                        state_0 = state_0 & 0xffffbfff /* remove-active readDouble(ReadDoubleManaged) */;
                        state_0 = state_0 | 0b1000000000000000 /* add-active readDouble(ReadDoubleManaged) */;
                        this.state_0_ = state_0;
                        return LLVMDarwinAarch64VaListStorage.ReadDouble.readDoubleManaged(arg0Value, arg1Value, readLibrary__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

            // Reads a 64-bit value returned as Object: the native branch uses an I64 offset
            // loader, and the managed branch calls readI64Managed. The bits are 0x10000, 0x20000
            // and 0x40000, grouped by the mask 0x70000.
            @Override
            @HostCompilerDirectives.InliningRoot
            public Object readGenericI64(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMDarwinAarch64VaListStorage arg0Value = (LLVMDarwinAarch64VaListStorage) arg0Value_;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active AOT */) {
                    return readGenericI64AndSpecialize(arg0Value, arg1Value);
                }
                if (((state_0 & 0x70000)) != 0 /* is-active readGenericI64(ReadNativeGenericI64, ReadI64Managed, ReadI64Managed) */) {
                    if ((state_0 & 0x10000) != 0 /* is-active readGenericI64(ReadNativeGenericI64) */) {
                        LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadGenericI64ReadNativeGenericI64Data s0_ = this.readGenericI64_readNativeGenericI64_cache;
                        if (s0_ != null && arg0Value.isNativized()) {
                            // The native readGenericI64 path uses llvmi64OffsetLoadNode_ only
                            // while the storage is nativized.
                            return LLVMDarwinAarch64VaListStorage.ReadGenericI64.readNativeGenericI64(arg0Value, arg1Value, s0_.llvmi64OffsetLoadNode_);
                        }
                    }
                    if ((state_0 & 0x20000) != 0 /* is-active readGenericI64(ReadI64Managed) */) {
                        ReadGenericI64ReadI64Managed0Data s1_ = this.readGenericI64_readI64Managed0_cache;
                        if (s1_ != null) {
                            // The cached library for the 64-bit read must accept argsArea, and the
                            // storage must be managed.
                            if (s1_.readLibrary_.accepts(arg0Value.argsArea) && !arg0Value.isNativized()) {
                                return LLVMDarwinAarch64VaListStorage.ReadGenericI64.readI64Managed(arg0Value, arg1Value, s1_.readLibrary_);
                            }
                        }
                    }
                    // 0x40000 set: managed 64-bit reads use the uncached boundary.
                    if ((state_0 & 0x40000) != 0 /* is-active readGenericI64(ReadI64Managed) */) {
                        if (!arg0Value.isNativized()) {
                            return readGenericI64_ReadI64Managed1Boundary(state_0, arg0Value, arg1Value);
                        }
                    }
                }
                // Deoptimize and specialize readGenericI64.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readGenericI64AndSpecialize(arg0Value, arg1Value);
            }

            // Uncached managed 64-bit read, kept out of compiled code, with the encapsulating node
            // set for the call.
            @CompilerDirectives.TruffleBoundary
            private Object readGenericI64_ReadI64Managed1Boundary(int state_0, LLVMDarwinAarch64VaListStorage arg0Value, long arg1Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary readLibrary__ = (LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea);
                    return LLVMDarwinAarch64VaListStorage.ReadGenericI64.readI64Managed(arg0Value, arg1Value, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            // Specialize step for readGenericI64. Moving to the uncached path applies 0xfffdffff,
            // which clears 0x20000, and sets 0x40000. With the native bit also set, 0x30000
            // becomes 0x50000.
            private Object readGenericI64AndSpecialize(LLVMDarwinAarch64VaListStorage arg0Value, long arg1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                // Nativized storages get a fresh LLVMI64OffsetLoadNode holder and return at once.
                if (arg0Value.isNativized()) {
                    ReadGenericI64ReadNativeGenericI64Data s0_ = super.insert(new ReadGenericI64ReadNativeGenericI64Data());
                    s0_.llvmi64OffsetLoadNode_ = s0_.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
                    VarHandle.storeStoreFence();
                    this.readGenericI64_readNativeGenericI64_cache = s0_;
                    state_0 = state_0 | 0x10000 /* add-active readGenericI64(ReadNativeGenericI64) */;
                    this.state_0_ = state_0;
                    return LLVMDarwinAarch64VaListStorage.ReadGenericI64.readNativeGenericI64(arg0Value, arg1Value, s0_.llvmi64OffsetLoadNode_);
                }
                // Cached managed creation is skipped once 0x40000 is set.
                if ((state_0 & 0x40000) == 0 /* is-not-active readGenericI64(ReadI64Managed) */) {
                    while (true) {
                        int count1_ = 0;
                        ReadGenericI64ReadI64Managed0Data s1_ = (LLVMDarwinAarch64VaListStorageGen.LLVMManagedReadLibraryExports.Cached.ReadGenericI64ReadI64Managed0Data) READ_GENERIC_I64_READ_I64MANAGED0_CACHE_UPDATER.getVolatile(this);
                        ReadGenericI64ReadI64Managed0Data s1_original = s1_;
                        if (s1_ != null) {
                            if (!s1_.readLibrary_.accepts(arg0Value.argsArea) || arg0Value.isNativized()) {
                                count1_++;
                                s1_ = null;
                            }
                        }
                        if (s1_ == null) {
                            // One cached library at most for readGenericI64.
                            if (count1_ < (1)) {
                                if (!arg0Value.isNativized()) {
                                    s1_ = super.insert(new ReadGenericI64ReadI64Managed0Data());
                                    @SuppressWarnings("unused") LLVMManagedReadLibrary readLibrary__ = s1_.insert((LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.create(arg0Value.argsArea));
                                    Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.readLibrary_ = readLibrary__;
                                    // Retry when the compare-and-set loses to another thread.
                                    if (!READ_GENERIC_I64_READ_I64MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0x20000 /* add-active readGenericI64(ReadI64Managed) */;
                                    this.state_0_ = state_0;
                                }
                            }
                        }
                        if (s1_ != null) {
                            int state_0_ = state_0;
                            state_0 = state_0 | 0x20000 /* add-active readGenericI64(ReadI64Managed) */;
                            if (state_0_ != state_0) {
                                this.state_0_ = state_0;
                            }
                            return LLVMDarwinAarch64VaListStorage.ReadGenericI64.readI64Managed(arg0Value, arg1Value, s1_.readLibrary_);
                        }
                        break;
                    }
                }
                LLVMManagedReadLibrary readLibrary__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Drop the cached entry and route all later managed 64-bit reads to the
                    // uncached path.
                    if (!arg0Value.isNativized()) {
                        readLibrary__ = (LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea);
                        this.readGenericI64_readI64Managed0_cache = null;
                        state_0 = state_0 & 0xfffdffff /* remove-active readGenericI64(ReadI64Managed) */;
                        state_0 = state_0 | 0x40000 /* add-active readGenericI64(ReadI64Managed) */;
                        this.state_0_ = state_0;
                        return LLVMDarwinAarch64VaListStorage.ReadGenericI64.readI64Managed(arg0Value, arg1Value, readLibrary__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

            // No specialization: forwards straight to the receiver's isReadable, so no state bit
            // is involved.
            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                return ((LLVMDarwinAarch64VaListStorage) receiver).isReadable();
            }

            // Holder node for the native readI8 loader. As a Node it lets insert adopt the loader
            // under it, and DenyReplace blocks node replacement on it.
            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @SuppressWarnings({"javadoc", "unused", "static-method", "cast", "hiding", "deprecation", "rawtypes", "this-escape", "serial"})
            @DenyReplace
            private static final class ReadI8ReadNativeI8Data extends Node implements DSLSupport.SpecializationDataNode {

                // Adopted child loader passed to readNativeI8.
                @Node.Child LLVMI8LoadNode.LLVMI8OffsetLoadNode offsetLoadNode_;

                ReadI8ReadNativeI8Data() {
                }
            }

            // Holder for the readI8 cached library. The library is a child field, so it is adopted
            // with this node.
            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @SuppressWarnings({"javadoc", "unused", "static-method", "cast", "hiding", "deprecation", "rawtypes", "this-escape", "serial"})
            @DenyReplace
            private static final class ReadI8ReadI8Managed0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMManagedReadLibrary readLibrary_;

                ReadI8ReadI8Managed0Data() {
                }
            }

            // Holder for the native readI16 loader.
            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @SuppressWarnings({"javadoc", "unused", "static-method", "cast", "hiding", "deprecation", "rawtypes", "this-escape", "serial"})
            @DenyReplace
            private static final class ReadI16ReadNativeI16Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMI16LoadNode.LLVMI16OffsetLoadNode offsetLoadNode_;

                ReadI16ReadNativeI16Data() {
                }
            }

            // Holder for the readI16 cached library, installed by compare-and-set.
            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @SuppressWarnings({"javadoc", "unused", "static-method", "cast", "hiding", "deprecation", "rawtypes", "this-escape", "serial"})
            @DenyReplace
            private static final class ReadI16ReadI16Managed0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMManagedReadLibrary readLibrary_;

                ReadI16ReadI16Managed0Data() {
                }
            }

            // Holder for the native readI32 loader, stored in offsetLoad_.
            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @SuppressWarnings({"javadoc", "unused", "static-method", "cast", "hiding", "deprecation", "rawtypes", "this-escape", "serial"})
            @DenyReplace
            private static final class ReadI32ReadNativeI32Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMI32LoadNode.LLVMI32OffsetLoadNode offsetLoad_;

                ReadI32ReadNativeI32Data() {
                }
            }

            // Holder for the readI32 cached library.
            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @SuppressWarnings({"javadoc", "unused", "static-method", "cast", "hiding", "deprecation", "rawtypes", "this-escape", "serial"})
            @DenyReplace
            private static final class ReadI32ReadI32Managed0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMManagedReadLibrary readLibrary_;

                ReadI32ReadI32Managed0Data() {
                }
            }

            // Holder for the native pointer loader.
            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @SuppressWarnings({"javadoc", "unused", "static-method", "cast", "hiding", "deprecation", "rawtypes", "this-escape", "serial"})
            @DenyReplace
            private static final class ReadPointerReadNativePointerData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMPointerLoadNode.LLVMPointerOffsetLoadNode offsetLoad_;

                ReadPointerReadNativePointerData() {
                }
            }

            // Holder for the pointer-read cached library.
            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @SuppressWarnings({"javadoc", "unused", "static-method", "cast", "hiding", "deprecation", "rawtypes", "this-escape", "serial"})
            @DenyReplace
            private static final class ReadPointerReadPointerManaged0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMManagedReadLibrary readLibrary_;

                ReadPointerReadPointerManaged0Data() {
                }
            }

            // Holder for the native double loader.
            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @SuppressWarnings({"javadoc", "unused", "static-method", "cast", "hiding", "deprecation", "rawtypes", "this-escape", "serial"})
            @DenyReplace
            private static final class ReadDoubleReadNativeDoubleData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMDoubleLoadNode.LLVMDoubleOffsetLoadNode doubleOffsetLoadNode_;

                ReadDoubleReadNativeDoubleData() {
                }
            }

            // Holder for the double-read cached library.
            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @SuppressWarnings({"javadoc", "unused", "static-method", "cast", "hiding", "deprecation", "rawtypes", "this-escape", "serial"})
            @DenyReplace
            private static final class ReadDoubleReadDoubleManaged0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMManagedReadLibrary readLibrary_;

                ReadDoubleReadDoubleManaged0Data() {
                }
            }

            // Holder for the native 64-bit loader used by readGenericI64.
            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @SuppressWarnings({"javadoc", "unused", "static-method", "cast", "hiding", "deprecation", "rawtypes", "this-escape", "serial"})
            @DenyReplace
            private static final class ReadGenericI64ReadNativeGenericI64Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMI64LoadNode.LLVMI64OffsetLoadNode llvmi64OffsetLoadNode_;

                ReadGenericI64ReadNativeGenericI64Data() {
                }
            }

            // Holder for the readGenericI64 cached library.
            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @SuppressWarnings({"javadoc", "unused", "static-method", "cast", "hiding", "deprecation", "rawtypes", "this-escape", "serial"})
            @DenyReplace
            private static final class ReadGenericI64ReadI64Managed0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMManagedReadLibrary readLibrary_;

                ReadGenericI64ReadI64Managed0Data() {
                }
            }

        }

        /**
         * Unadoptable implementation without state. Each read tests isNativized again and fetches
         * shared uncached helpers: the typed offset loader for native storages, or a read library
         * for the current argsArea otherwise.
         */
        @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
        @SuppressWarnings({"hiding", "static-method", "unused"})
        @DenyReplace
        private static final class Uncached extends LLVMManagedReadLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            // The same class-based acceptance as the cached variant, placed behind a boundary.
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMDarwinAarch64VaListStorage) || LLVMDarwinAarch64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMDarwinAarch64VaListStorage;
            }

            // Uncached byte read. The native branch comes first, so a nativized storage is never
            // read through the managed library.
            @CompilerDirectives.TruffleBoundary
            @Override
            public byte readI8(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDarwinAarch64VaListStorage arg0Value = (LLVMDarwinAarch64VaListStorage) arg0Value_;
                if (arg0Value.isNativized()) {
                    // Passes the shared uncached I8 offset loader, so no node is created per call.
                    return LLVMDarwinAarch64VaListStorage.ReadI8.readNativeI8(arg0Value, arg1Value, LLVMI8LoadNodeGen.LLVMI8OffsetLoadNodeGen.getUncached());
                } else {
                    if (!arg0Value.isNativized()) {
                        // The read library is fetched for this storage's argsArea on every call.
                        return LLVMDarwinAarch64VaListStorage.ReadI8.readI8Managed(arg0Value, arg1Value, (LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea));
                    }
                }
                // Reached only when isNativized returns false and then true on the next call.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

            // Uncached short read, with the same native-then-managed order as readI8.
            @CompilerDirectives.TruffleBoundary
            @Override
            public short readI16(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDarwinAarch64VaListStorage arg0Value = (LLVMDarwinAarch64VaListStorage) arg0Value_;
                if (arg0Value.isNativized()) {
                    // Shared uncached I16 offset loader for nativized storages.
                    return LLVMDarwinAarch64VaListStorage.ReadI16.readNativeI16(arg0Value, arg1Value, LLVMI16LoadNodeGen.LLVMI16OffsetLoadNodeGen.getUncached());
                } else {
                    if (!arg0Value.isNativized()) {
                        // Managed short read through an uncached library for argsArea.
                        return LLVMDarwinAarch64VaListStorage.ReadI16.readI16Managed(arg0Value, arg1Value, (LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea));
                    }
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

            // Uncached int read, native first, then managed through an uncached library.
            @CompilerDirectives.TruffleBoundary
            @Override
            public int readI32(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDarwinAarch64VaListStorage arg0Value = (LLVMDarwinAarch64VaListStorage) arg0Value_;
                if (arg0Value.isNativized()) {
                    // Shared uncached I32 offset loader.
                    return LLVMDarwinAarch64VaListStorage.ReadI32.readNativeI32(arg0Value, arg1Value, LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached());
                } else {
                    if (!arg0Value.isNativized()) {
                        return LLVMDarwinAarch64VaListStorage.ReadI32.readI32Managed(arg0Value, arg1Value, (LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea));
                    }
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

            // Uncached pointer read, either through the shared pointer loader or through an
            // uncached library for argsArea.
            @CompilerDirectives.TruffleBoundary
            @Override
            public LLVMPointer readPointer(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDarwinAarch64VaListStorage arg0Value = (LLVMDarwinAarch64VaListStorage) arg0Value_;
                if (arg0Value.isNativized()) {
                    return LLVMDarwinAarch64VaListStorage.ReadPointer.readNativePointer(arg0Value, arg1Value, LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached());
                } else {
                    if (!arg0Value.isNativized()) {
                        return LLVMDarwinAarch64VaListStorage.ReadPointer.readPointerManaged(arg0Value, arg1Value, (LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea));
                    }
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

            // Uncached double read with the shared double loader on the native side.
            @CompilerDirectives.TruffleBoundary
            @Override
            public double readDouble(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDarwinAarch64VaListStorage arg0Value = (LLVMDarwinAarch64VaListStorage) arg0Value_;
                if (arg0Value.isNativized()) {
                    return LLVMDarwinAarch64VaListStorage.ReadDouble.readNativeDouble(arg0Value, arg1Value, LLVMDoubleLoadNodeGen.LLVMDoubleOffsetLoadNodeGen.getUncached());
                } else {
                    if (!arg0Value.isNativized()) {
                        return LLVMDarwinAarch64VaListStorage.ReadDouble.readDoubleManaged(arg0Value, arg1Value, (LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea));
                    }
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

            // Uncached 64-bit read returning Object, using the shared I64 loader when nativized.
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object readGenericI64(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDarwinAarch64VaListStorage arg0Value = (LLVMDarwinAarch64VaListStorage) arg0Value_;
                if (arg0Value.isNativized()) {
                    return LLVMDarwinAarch64VaListStorage.ReadGenericI64.readNativeGenericI64(arg0Value, arg1Value, LLVMI64LoadNodeGen.LLVMI64OffsetLoadNodeGen.getUncached());
                } else {
                    if (!arg0Value.isNativized()) {
                        return LLVMDarwinAarch64VaListStorage.ReadGenericI64.readI64Managed(arg0Value, arg1Value, (LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea));
                    }
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

            // Forwards to the receiver's isReadable behind a boundary.
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDarwinAarch64VaListStorage) receiver).isReadable();
            }

        }
    }

    // Eager provider for the va_list export. Like the read provider, it only triggers the outer
    // class's static registration.
    @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
    public static final class LLVMVaListLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            init();
        }

        @Override
        public String getLibraryClassName() {
            // Must stay equal to the fully qualified name of LLVMVaListLibrary, since it is given
            // as a string.
            return "com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary";
        }

    }

    // Export of the va_list library. It builds a new Cached or Uncached object on every request
    // and passes true and 2 after the receiver class.
    @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
    private static final class LLVMVaListLibraryExports extends LibraryExport<LLVMVaListLibrary> {

        private LLVMVaListLibraryExports() {
            super(LLVMVaListLibrary.class, LLVMDarwinAarch64VaListStorage.class, false, true, 2);
        }

        @Override
        protected LLVMVaListLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMDarwinAarch64VaListStorage;
            LLVMVaListLibrary uncached = new LLVMDarwinAarch64VaListStorageGen.LLVMVaListLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected LLVMVaListLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMDarwinAarch64VaListStorage || receiver instanceof LibraryExport;
            return new Cached();
        }

        /**
         * Cached va_list operations. state_0_ bit 0 marks AOT state, bit 1 (0b10) an installed
         * helper pair for initialize, and bit 2 (0b100) an installed read library for shift.
         * cleanup and copy carry no state.
         */
        @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
        @SuppressWarnings({"unused", "hiding", "static-method", "deprecation", "rawtypes", "cast", "unchecked", "unused", "javadoc", "this-escape"})
        private static final class Cached extends LLVMVaListLibrary implements GenerateAOT.Provider {

            @CompilerDirectives.CompilationFinal private int state_0_;
            // Holds the argument expander and the stack allocation node for initialize, bundled so
            // both are published together.
            @Node.Child private LLVMDarwinAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.InitializeNode_InitializeData initializeNode__initialize_cache;
            // Dispatched read library passed to shift, created with a limit of 1 and adopted
            // directly by this node.
            @Node.Child private LLVMManagedReadLibrary shiftNode__shift_readLib_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMDarwinAarch64VaListStorage) || LLVMDarwinAarch64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMDarwinAarch64VaListStorage;
            }

            // Once bit 0b10 is set and the holder is visible, every call forwards the argument
            // array, the int and the frame unchanged to the static initialize, along with the two
            // cached helpers.
            @Override
            @HostCompilerDirectives.InliningRoot
            public void initialize(Object arg0Value_, Object[] arg1Value, int arg2Value, Frame arg3Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                LLVMDarwinAarch64VaListStorage arg0Value = (LLVMDarwinAarch64VaListStorage) arg0Value_;
                int state_0 = state_0_;
                // In the interpreter, AOT-prepared helpers are replaced through specialization
                // before use.
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active AOT */) {
                    initializeNode_AndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
                    return;
                }
                if ((state_0 & 0b10) != 0 /* is-active initialize(InitializeNode) */) {
                    LLVMDarwinAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.InitializeNode_InitializeData s0_ = this.initializeNode__initialize_cache;
                    // The null test is a second guard before the holder's helpers are used.
                    if (s0_ != null) {
                        LLVMDarwinAarch64VaListStorage.initialize(arg0Value, arg1Value, arg2Value, arg3Value, s0_.argsExpander_, s0_.stackAllocationNode_);
                        return;
                    }
                }
                // Not yet specialized: deoptimize and build the helpers.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                initializeNode_AndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            // Builds a fresh helper holder each time it runs, so repeated specialization replaces
            // the previous holder. ArgumentListExpander is created with false, the same flag the
            // uncached path uses.
            private void initializeNode_AndSpecialize(LLVMDarwinAarch64VaListStorage arg0Value, Object[] arg1Value, int arg2Value, Frame arg3Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                LLVMDarwinAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.InitializeNode_InitializeData s0_ = super.insert(new LLVMDarwinAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.InitializeNode_InitializeData());
                s0_.argsExpander_ = s0_.insert(LLVMVaListStorage.ArgumentListExpander.create(false));
                s0_.stackAllocationNode_ = s0_.insert(LLVMVaListStorage.StackAllocationNode.create());
                // Both children are assigned before the holder becomes visible through the field.
                VarHandle.storeStoreFence();
                this.initializeNode__initialize_cache = s0_;
                state_0 = state_0 | 0b10 /* add-active initialize(InitializeNode) */;
                this.state_0_ = state_0;
                LLVMDarwinAarch64VaListStorage.initialize(arg0Value, arg1Value, arg2Value, arg3Value, s0_.argsExpander_, s0_.stackAllocationNode_);
            }

            // Prepares both messages that hold state. The initialize helpers are built exactly as
            // specialization builds them, and a dispatched read library for shift is created and
            // prepared in turn when it supports AOT. The AST lock must be held when the node is
            // adoptable, and bit 0 is set last.
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                    return;
                }
                {
                    LLVMDarwinAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.InitializeNode_InitializeData s0_ = super.insert(new LLVMDarwinAarch64VaListStorageGen.LLVMVaListLibraryExports.Cached.InitializeNode_InitializeData());
                    s0_.argsExpander_ = s0_.insert(LLVMVaListStorage.ArgumentListExpander.create(false));
                    s0_.stackAllocationNode_ = s0_.insert(LLVMVaListStorage.StackAllocationNode.create());
                    VarHandle.storeStoreFence();
                    this.initializeNode__initialize_cache = s0_;
                    state_0_ = state_0_ | 0b10 /* add-active initialize(InitializeNode) */;
                }
                {
                    // A dispatched read library with limit 1, the same kind shift specialization
                    // creates, so prepared and specialized states have one shape.
                    @SuppressWarnings("unused") LLVMManagedReadLibrary readLib__ = super.insert((LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(1));
                    Objects.requireNonNull(readLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.shiftNode__shift_readLib_ = readLib__;
                    if (this.shiftNode__shift_readLib_ instanceof GenerateAOT.Provider s) {
                        assert NodeUtil.assertRecursion(this.shiftNode__shift_readLib_, 1);
                        s.prepareForAOT(language, root);
                    }
                    state_0_ = state_0_ | 0b100 /* add-active shift(ShiftNode) */;
                }
                int state_0 = state_0_;
                state_0 = state_0 | 0b1 /* add-active AOT */;
                this.state_0_ = state_0;
            }

            // Clears all bits and both cached fields, but only when bit 0 is set. Otherwise
            // ordinary specialized state stays in place.
            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                    return;
                }
                this.state_0_ = 0;
                this.initializeNode__initialize_cache = null;
                this.shiftNode__shift_readLib_ = null;
            }

            // Stateless forwarding to the receiver's cleanup with the given frame.
            @Override
            public void cleanup(Object receiver, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                ((LLVMDarwinAarch64VaListStorage) receiver).cleanup(frame);
            }

            // Forwards to the receiver's copy. The destination va_list is passed as an untyped
            // Object together with the frame.
            @Override
            public void copy(Object receiver, Object destVaList, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                ((LLVMDarwinAarch64VaListStorage) receiver).copy(destVaList, frame);
            }

            // Returns the receiver's shift result for the given Type, using the cached dispatched
            // read library. If that library is not yet installed, specialization installs it and
            // performs the call.
            @Override
            @HostCompilerDirectives.InliningRoot
            public Object shift(Object arg0Value_, Type arg1Value, Frame arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                LLVMDarwinAarch64VaListStorage arg0Value = (LLVMDarwinAarch64VaListStorage) arg0Value_;
                int state_0 = state_0_;
                // Interpreted calls on AOT state go through specialization, which resets it first.
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active AOT */) {
                    return shiftNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
                }
                if ((state_0 & 0b100) != 0 /* is-active shift(ShiftNode) */) {
                    LLVMManagedReadLibrary readLib__ = this.shiftNode__shift_readLib_;
                    if (readLib__ != null) {
                        return arg0Value.shift(arg1Value, arg2Value, readLib__);
                    }
                }
                // Deoptimize and install the shift library.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return shiftNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            // Always creates a new dispatched read library, replacing any previous one, then sets
            // 0b100 and delegates to the receiver.
            private Object shiftNode_AndSpecialize(LLVMDarwinAarch64VaListStorage arg0Value, Type arg1Value, Frame arg2Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                LLVMManagedReadLibrary readLib__ = super.insert((LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(1));
                Objects.requireNonNull(readLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The library is fully adopted before the field publishes it.
                VarHandle.storeStoreFence();
                this.shiftNode__shift_readLib_ = readLib__;
                state_0 = state_0 | 0b100 /* add-active shift(ShiftNode) */;
                this.state_0_ = state_0;
                return arg0Value.shift(arg1Value, arg2Value, readLib__);
            }

            // Holder that adopts the two helpers used by initialize.
            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @SuppressWarnings({"javadoc", "unused", "static-method", "cast", "hiding", "deprecation", "rawtypes", "this-escape", "serial"})
            @DenyReplace
            private static final class InitializeNode_InitializeData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMVaListStorage.ArgumentListExpander argsExpander_;
                @Node.Child LLVMVaListStorage.StackAllocationNode stackAllocationNode_;

                InitializeNode_InitializeData() {
                }
            }

        }

        /**
         * Unadoptable va_list variant. Each message calls transferToInterpreterAndInvalidate
         * first, so a call reached from compiled code deoptimizes before it forwards with uncached
         * helpers.
         */
        @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
        @SuppressWarnings({"hiding", "static-method", "unused"})
        @DenyReplace
        private static final class Uncached extends LLVMVaListLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMDarwinAarch64VaListStorage) || LLVMDarwinAarch64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMDarwinAarch64VaListStorage;
            }

            @Override
            public void initialize(Object arg0Value_, Object[] arg1Value, int arg2Value, Frame arg3Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDarwinAarch64VaListStorage arg0Value = (LLVMDarwinAarch64VaListStorage) arg0Value_;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Uses the uncached expander with the same false flag as the cached path, plus the
                // uncached stack allocation node.
                LLVMDarwinAarch64VaListStorage.initialize(arg0Value, arg1Value, arg2Value, arg3Value, LLVMVaListStorage.ArgumentListExpander.getUncached(false), LLVMVaListStorage.StackAllocationNode.getUncached());
            }

            @Override
            public void cleanup(Object receiver, Frame frame) {
                // cleanup needs no helpers and forwards after leaving compiled code.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMDarwinAarch64VaListStorage) receiver).cleanup(frame);
            }

            @Override
            public void copy(Object receiver, Object destVaList, Frame frame) {
                // copy likewise forwards the destination and frame without helpers.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMDarwinAarch64VaListStorage) receiver).copy(destVaList, frame);
            }

            @Override
            public Object shift(Object arg0Value_, Type arg1Value, Frame arg2Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDarwinAarch64VaListStorage arg0Value = (LLVMDarwinAarch64VaListStorage) arg0Value_;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // getUncached with no receiver gives a dispatching uncached read library, which
                // shift uses for this call.
                return arg0Value.shift(arg1Value, arg2Value, (LLVMManagedReadLibrary) LLVMDarwinAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached());
            }

        }
    }

    // Eager provider for the native type export. It triggers the same class initialization as the
    // other providers.
    @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
    public static final class NativeTypeLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            init();
        }

        @Override
        public String getLibraryClassName() {
            // Must match the fully qualified name of NativeTypeLibrary, as it is a string.
            return "com.oracle.truffle.llvm.spi.NativeTypeLibrary";
        }

    }

    // Native type export. It has no state, so one shared Cached instance and one shared Uncached
    // instance serve every request.
    @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        /**
         * Shared uncached instance, returned by every createUncached call.
         */
        private static final LLVMDarwinAarch64VaListStorageGen.NativeTypeLibraryExports.Uncached UNCACHED = new LLVMDarwinAarch64VaListStorageGen.NativeTypeLibraryExports.Uncached();
        /**
         * Shared cached instance, returned by every createCached call. It can be shared because it
         * holds no fields.
         */
        private static final LLVMDarwinAarch64VaListStorageGen.NativeTypeLibraryExports.Cached CACHE = new LLVMDarwinAarch64VaListStorageGen.NativeTypeLibraryExports.Cached();

        private NativeTypeLibraryExports() {
            // Passes true and 1 after the receiver class.
            super(NativeTypeLibrary.class, LLVMDarwinAarch64VaListStorage.class, false, true, 1);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMDarwinAarch64VaListStorage;
            NativeTypeLibrary uncached = LLVMDarwinAarch64VaListStorageGen.NativeTypeLibraryExports.UNCACHED;
            return uncached;
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMDarwinAarch64VaListStorage || receiver instanceof LibraryExport;
            return LLVMDarwinAarch64VaListStorageGen.NativeTypeLibraryExports.CACHE;
        }

        /**
         * Marked UnadoptableNode, so the one shared instance is not adopted under any particular
         * parent node.
         */
        @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
        @SuppressWarnings({"unused", "hiding", "static-method", "deprecation", "rawtypes", "cast", "unchecked", "unused", "javadoc", "this-escape"})
        private static final class Cached extends NativeTypeLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMDarwinAarch64VaListStorage) || LLVMDarwinAarch64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMDarwinAarch64VaListStorage;
            }

            // Forwards hasNativeType directly; this cached variant has no boundary on it.
            @Override
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDarwinAarch64VaListStorage) receiver).hasNativeType();
            }

            // getNativeType runs behind a boundary and returns the receiver's native type object.
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDarwinAarch64VaListStorage) receiver).getNativeType();
            }

        }

        /**
         * Uncached native type variant. Every message is behind a boundary and forwards to the
         * receiver.
         */
        @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
        @SuppressWarnings({"hiding", "static-method", "unused"})
        @DenyReplace
        private static final class Uncached extends NativeTypeLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMDarwinAarch64VaListStorage) || LLVMDarwinAarch64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMDarwinAarch64VaListStorage;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDarwinAarch64VaListStorage) receiver).hasNativeType();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDarwinAarch64VaListStorage) receiver).getNativeType();
            }

        }
    }

    // Interop export. Its nodes extend the interop exports of the generic va_list storage and
    // override only toNative, so every other interop message is inherited. Both implementations
    // take the receiver at construction, and the export passes false and 0 after the receiver
    // class.
    @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMDarwinAarch64VaListStorage.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMDarwinAarch64VaListStorage;
            InteropLibrary uncached = new LLVMDarwinAarch64VaListStorageGen.InteropLibraryExports.Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // Unlike the other exports, createCached here requires a storage receiver and does not
            // admit a LibraryExport.
            assert receiver instanceof LLVMDarwinAarch64VaListStorage;
            return new Cached(receiver);
        }

        /**
         * Adds a single toNative specialization on top of the inherited cached interop node.
         * state_0_ uses only bit 0.
         */
        @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
        @SuppressWarnings({"unused", "hiding", "static-method", "deprecation", "rawtypes", "cast", "unchecked", "unused", "javadoc", "this-escape"})
        private static final class Cached extends LLVMVaListStorageGen.InteropLibraryExports.Cached {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode;
            // Holder for all toNative helpers, published as one unit.
            @Node.Child private LLVMDarwinAarch64VaListStorageGen.InteropLibraryExports.Cached.ToNativeData toNative_cache;

            protected Cached(Object receiver) {
                super(receiver);
            }

            // Any nonzero state means the helpers are installed, and the conversion runs with
            // them. Otherwise the call deoptimizes and executeAndSpecialize builds them.
            @Override
            @HostCompilerDirectives.InliningRoot
            public void toNative(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMDarwinAarch64VaListStorage arg0Value = (LLVMDarwinAarch64VaListStorage) arg0Value_;
                int state_0 = state_0_;
                if (state_0 != 0 /* is-active toNative(LLVMDarwinAarch64VaListStorage) */) {
                    LLVMDarwinAarch64VaListStorageGen.InteropLibraryExports.Cached.ToNativeData s0_ = this.toNative_cache;
                    if (s0_ != null) {
                        // The receiver converts itself with five typed offset store nodes, for
                        // i64, i32, i8, 80-bit float and pointer values, plus a memory move node
                        // and a branch profile.
                        arg0Value.toNative(s0_.i64RegSaveAreaStore_, s0_.i32RegSaveAreaStore_, s0_.i8RegSaveAreaStore_, s0_.fp80bitRegSaveAreaStore_, s0_.pointerRegSaveAreaStore_, s0_.memMove_, s0_.nativizedProfile_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(arg0Value);
            }

            // Builds all seven helpers under a new holder, checks memMove__ and nativizedProfile__
            // for null, publishes the holder behind a fence, sets bit 0 and performs the
            // conversion with the fresh helpers.
            private void executeAndSpecialize(LLVMDarwinAarch64VaListStorage arg0Value) {
                int state_0 = state_0_;
                LLVMDarwinAarch64VaListStorageGen.InteropLibraryExports.Cached.ToNativeData s0_ = super.insert(new LLVMDarwinAarch64VaListStorageGen.InteropLibraryExports.Cached.ToNativeData());
                s0_.i64RegSaveAreaStore_ = s0_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                s0_.i32RegSaveAreaStore_ = s0_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                s0_.i8RegSaveAreaStore_ = s0_.insert(LLVMI8StoreNode.LLVMI8OffsetStoreNode.create());
                s0_.fp80bitRegSaveAreaStore_ = s0_.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                s0_.pointerRegSaveAreaStore_ = s0_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                // The memory move node is created from its factory and adopted under the holder,
                // like the store nodes.
                NativeProfiledMemMoveToNative memMove__ = s0_.insert(NativeProfiledMemMoveToNativeNodeGen.create());
                Objects.requireNonNull(memMove__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.memMove_ = memMove__;
                // BranchProfile is not a node, so it is stored without insert and kept in a
                // CompilationFinal field of the holder.
                BranchProfile nativizedProfile__ = BranchProfile.create();
                Objects.requireNonNull(nativizedProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.nativizedProfile_ = nativizedProfile__;
                // Every helper is assigned before the holder becomes visible.
                VarHandle.storeStoreFence();
                this.toNative_cache = s0_;
                state_0 = state_0 | 0b1 /* add-active toNative(LLVMDarwinAarch64VaListStorage) */;
                this.state_0_ = state_0;
                // Passes the local memMove__ and nativizedProfile__, which are the same objects
                // just stored in s0_.
                arg0Value.toNative(s0_.i64RegSaveAreaStore_, s0_.i32RegSaveAreaStore_, s0_.i8RegSaveAreaStore_, s0_.fp80bitRegSaveAreaStore_, s0_.pointerRegSaveAreaStore_, memMove__, nativizedProfile__);
            }

            // Holder for the toNative helpers. The store and move nodes are adopted children, and
            // the profile is a compilation-final field.
            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @SuppressWarnings({"javadoc", "unused", "static-method", "cast", "hiding", "deprecation", "rawtypes", "this-escape", "serial"})
            @DenyReplace
            private static final class ToNativeData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMI64StoreNode.LLVMI64OffsetStoreNode i64RegSaveAreaStore_;
                @Node.Child LLVMI32StoreNode.LLVMI32OffsetStoreNode i32RegSaveAreaStore_;
                @Node.Child LLVMI8StoreNode.LLVMI8OffsetStoreNode i8RegSaveAreaStore_;
                @Node.Child LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode fp80bitRegSaveAreaStore_;
                @Node.Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode pointerRegSaveAreaStore_;
                @Node.Child NativeProfiledMemMoveToNative memMove_;
                @CompilerDirectives.CompilationFinal BranchProfile nativizedProfile_;

                ToNativeData() {
                }
            }

        }

        /**
         * Uncached interop variant: acceptance defers to the parent uncached export, and toNative
         * runs behind a boundary with shared uncached store nodes, memory move node and profile.
         */
        @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
        @SuppressWarnings({"hiding", "static-method", "unused"})
        @DenyReplace
        private static final class Uncached extends LLVMVaListStorageGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return super.accepts(receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void toNative(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDarwinAarch64VaListStorage arg0Value = (LLVMDarwinAarch64VaListStorage) arg0Value_;
                // Uses the uncached instances of the same seven helper kinds the cached path
                // creates, in the same argument order.
                arg0Value.toNative(LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMI8StoreNodeGen.LLVMI8OffsetStoreNodeGen.getUncached(), LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), NativeProfiledMemMoveToNativeNodeGen.getUncached(), BranchProfile.getUncached());
            }

        }
    }
}
