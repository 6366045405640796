/*
 * Binds LLVMDarwinAarch64VaListStorage to four Truffle libraries: managed reads, va_list
 * operations, native type queries and interop. Loading this class runs a static block that
 * registers one export per library, and the eager providers force that loading by calling init.
 * Each export hands out either a Cached node or an Uncached variant. A Cached node records the
 * specializations it has seen as bits in state_0_ and keeps their helper nodes in child fields; an
 * Uncached variant picks a path on every call and keeps no state. Reads branch on whether the
 * storage is nativized: native offset loads, or a managed read library bound to receiver.argsArea.
 * Cached nodes can be pre-filled for ahead-of-time compilation, and the first interpreted call
 * after that discards the prepared state and specializes again.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.darwin;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GenerateAOT.Provider;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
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
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNode.LLVMPointerDataEscapeNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.darwin.LLVMDarwinAarch64VaListStorage.ReadDouble;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.darwin.LLVMDarwinAarch64VaListStorage.ReadGenericI64;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.darwin.LLVMDarwinAarch64VaListStorage.ReadI16;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.darwin.LLVMDarwinAarch64VaListStorage.ReadI32;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.darwin.LLVMDarwinAarch64VaListStorage.ReadI8;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.darwin.LLVMDarwinAarch64VaListStorage.ReadPointer;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage.ArgumentListExpander;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage.StackAllocationNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorageGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeProfiledMemMoveToNative;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeProfiledMemMoveToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDoubleLoadNode.LLVMDoubleOffsetLoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDoubleLoadNodeGen.LLVMDoubleOffsetLoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI16LoadNode.LLVMI16OffsetLoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI16LoadNodeGen.LLVMI16OffsetLoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode.LLVMI32OffsetLoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNode.LLVMI64OffsetLoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNodeGen.LLVMI64OffsetLoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI8LoadNode.LLVMI8OffsetLoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI8LoadNodeGen.LLVMI8OffsetLoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMPointerLoadNode.LLVMPointerOffsetLoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode.LLVMI32OffsetStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode.LLVMI64OffsetStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMPointerStoreNode.LLVMPointerOffsetStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.types.Type;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
public final class LLVMDarwinAarch64VaListStorageGen {

    /**
     * Used only by the assertions in the accepts methods. They check that an accepted receiver
     * does not also use dynamic dispatch, which would clash with binding these exports by receiver
     * class. Because the check sits inside an assert, it costs nothing when assertions are
     * disabled.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Factory for the managed read library that reads from receiver.argsArea. The cached paths
     * create per-node instances bound to one argsArea, the AOT paths create dispatched instances,
     * and the uncached paths ask it for shared uncached instances on every call.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> LL_VM_MANAGED_READ_LIBRARY_ = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    static {
        // Runs once, when the JVM initializes this class. It registers the exports for the storage
        // class so that library lookups on a LLVMDarwinAarch64VaListStorage receiver find the
        // implementations below. Every eager provider reaches this block through init.
        LibraryExport.register(LLVMDarwinAarch64VaListStorage.class, new LLVMManagedReadLibraryExports(), new LLVMVaListLibraryExports(), new NativeTypeLibraryExports(),
                        new InteropLibraryExports());
    }

    private LLVMDarwinAarch64VaListStorageGen() {
    }

    /**
     * Has an empty body. Calling it is still enough to make the JVM initialize this class if it
     * has not done so yet, and initialization runs the static block above and so registers every
     * export.
     */
    private static void init() {
    }

    /**
     * Lets the library runtime register the managed-read export before any receiver is seen.
     * ensureRegistered forces class initialization through init. getLibraryClassName names the
     * library it covers by its fully qualified class name, and that string must match
     * LLVMManagedReadLibrary exactly or the provider is matched to the wrong library.
     */
    @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
    public static final class LLVMManagedReadLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            init();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary";
        }
    }

    /**
     * Export of LLVMManagedReadLibrary for the storage class. createCached returns a fresh
     * specializing node for each request, so every call site keeps its own state. createUncached
     * returns a new stateless instance that decides per call.
     */
    @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
    private static final class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        private LLVMManagedReadLibraryExports() {
            super(LLVMManagedReadLibrary.class, LLVMDarwinAarch64VaListStorage.class, false, true, 3);
        }

        @Override
        protected LLVMManagedReadLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMDarwinAarch64VaListStorage;
            LLVMManagedReadLibrary uncached = new Uncached();
            return uncached;
        }

        /**
         * The assertion also admits a LibraryExport as receiver, so this method may be reached
         * without a concrete storage object. The returned node starts with state 0 and specializes
         * on its first real call.
         */
        @Override
        protected LLVMManagedReadLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMDarwinAarch64VaListStorage || receiver instanceof LibraryExport<?>;
            return new Cached();
        }

        /**
         * Specializing managed-read node. Each of the six read messages owns three bits of
         * state_0_: a native-load specialization with its own cache, a cached managed library with
         * its own cache, and an uncached managed variant that needs only its bit. Bit 0 marks AOT
         * preparation and is shared by all messages. The layout is: readI8 uses bits 1 to 3,
         * readI16 bits 4 to 6, readI32 bits 7 to 9, readPointer bits 10 to 12, readDouble bits 13
         * to 15 and readGenericI64 bits 16 to 18.
         */
        @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
        private static final class Cached extends LLVMManagedReadLibrary implements Provider {

            /**
             * Atomic accessors for the six managed-library cache fields, each bound to its field
             * by name through a method-handle lookup. Renaming one of those fields without
             * changing the string here makes class initialization fail. The specialize methods use
             * them for getVolatile and compareAndSet, so two threads that specialize at once
             * cannot both install a cache.
             */
            static final InlineSupport.ReferenceField<ReadI8ReadI8Managed0Data> READ_I8_READ_I8MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                            "readI8_readI8Managed0_cache", ReadI8ReadI8Managed0Data.class);
            static final InlineSupport.ReferenceField<ReadI16ReadI16Managed0Data> READ_I16_READ_I16MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                            "readI16_readI16Managed0_cache", ReadI16ReadI16Managed0Data.class);
            static final InlineSupport.ReferenceField<ReadI32ReadI32Managed0Data> READ_I32_READ_I32MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                            "readI32_readI32Managed0_cache", ReadI32ReadI32Managed0Data.class);
            static final InlineSupport.ReferenceField<ReadPointerReadPointerManaged0Data> READ_POINTER_READ_POINTER_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(
                            MethodHandles.lookup(), "readPointer_readPointerManaged0_cache", ReadPointerReadPointerManaged0Data.class);
            static final InlineSupport.ReferenceField<ReadDoubleReadDoubleManaged0Data> READ_DOUBLE_READ_DOUBLE_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                            "readDouble_readDoubleManaged0_cache", ReadDoubleReadDoubleManaged0Data.class);
            static final InlineSupport.ReferenceField<ReadGenericI64ReadI64Managed0Data> READ_GENERIC_I64_READ_I64MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(
                            MethodHandles.lookup(), "readGenericI64_readI64Managed0_cache", ReadGenericI64ReadI64Managed0Data.class);

            @CompilationFinal private int state_0_;
            /**
             * Native I8 load node, created on the first read from a nativized storage and guarded
             * by bit 1. The field is written only after the data node is fully built; see the
             * fence in readI8AndSpecialize.
             */
            @Child private ReadI8ReadNativeI8Data readI8_readNativeI8_cache;
            /**
             * Cached managed read library for one argsArea, guarded by bit 2. It is written
             * through READ_I8_READ_I8MANAGED0_CACHE_UPDATER and set back to null once the uncached
             * managed variant (bit 3) takes over, or when AOT state is reset.
             */
            @Child @UnsafeAccessedField private ReadI8ReadI8Managed0Data readI8_readI8Managed0_cache;
            /**
             * Same roles as the two I8 fields above, for 16-bit reads, guarded by bits 4 and 5.
             */
            @Child private ReadI16ReadNativeI16Data readI16_readNativeI16_cache;
            @Child @UnsafeAccessedField private ReadI16ReadI16Managed0Data readI16_readI16Managed0_cache;
            /**
             * Same pair for 32-bit reads, guarded by bits 7 and 8.
             */
            @Child private ReadI32ReadNativeI32Data readI32_readNativeI32_cache;
            @Child @UnsafeAccessedField private ReadI32ReadI32Managed0Data readI32_readI32Managed0_cache;
            /**
             * Same pair for pointer reads, guarded by bits 10 and 11.
             */
            @Child private ReadPointerReadNativePointerData readPointer_readNativePointer_cache;
            @Child @UnsafeAccessedField private ReadPointerReadPointerManaged0Data readPointer_readPointerManaged0_cache;
            /**
             * Same pair for double reads, guarded by bits 13 and 14.
             */
            @Child private ReadDoubleReadNativeDoubleData readDouble_readNativeDouble_cache;
            @Child @UnsafeAccessedField private ReadDoubleReadDoubleManaged0Data readDouble_readDoubleManaged0_cache;
            /**
             * Same pair for readGenericI64, guarded by bits 16 and 17.
             */
            @Child private ReadGenericI64ReadNativeGenericI64Data readGenericI64_readNativeGenericI64_cache;
            @Child @UnsafeAccessedField private ReadGenericI64ReadI64Managed0Data readGenericI64_readI64Managed0_cache;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMDarwinAarch64VaListStorage) ||
                                DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMDarwinAarch64VaListStorage;
            }

            @Override
            public byte readI8(Object receiver_, long offset) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMDarwinAarch64VaListStorage receiver = (LLVMDarwinAarch64VaListStorage) receiver_;
                int state_0 = state_0_;
                // In the interpreter, AOT-prepared state is never used. The call goes straight to
                // specialization, which resets that state first. Compiled code built from AOT
                // state skips this branch, because inInterpreter is false there.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                    return readI8AndSpecialize(receiver, offset);
                }
                // 0b1110 selects bits 1 to 3. A node with no readI8 specialization yet skips every
                // check and goes straight to specialization.
                if ((state_0 & 0b1110) != 0) {
                    if ((state_0 & 0b10) != 0) {
                        ReadI8ReadNativeI8Data s0_ = this.readI8_readNativeI8_cache;
                        // The null check guards against a state bit that became visible before its
                        // cache field did, so the fast path never dereferences a missing data
                        // node.
                        if (s0_ != null) {
                            if (receiver.isNativized()) {
                                return ReadI8.readNativeI8(receiver, offset, s0_.offsetLoadNode_);
                            }
                        }
                    }
                    if ((state_0 & 0b100) != 0) {
                        ReadI8ReadI8Managed0Data s1_ = this.readI8_readI8Managed0_cache;
                        if (s1_ != null) {
                            // Both guards are checked again on every call. The cached library fits
                            // only the argsArea shape it was created for, and a storage that has
                            // been nativized since must use native loads instead.
                            if ((s1_.readLibrary_.accepts(receiver.argsArea)) && !(receiver.isNativized())) {
                                return ReadI8.readI8Managed(receiver, offset, s1_.readLibrary_);
                            }
                        }
                    }
                    if ((state_0 & 0b1000) != 0) {
                        // Bit 3 means the cached library was given up. From now on the read looks
                        // up an uncached library per call, and does so outside compiled code.
                        if (!(receiver.isNativized())) {
                            return readI8_ReadI8Managed1Boundary(state_0, receiver, offset);
                        }
                    }
                }
                // No active specialization fits this receiver. This invalidates compiled code that
                // folded state_0_ and rewrites the node for the new case.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI8AndSpecialize(receiver, offset);
            }

            /**
             * Runs the uncached managed read outside compilation. For the duration of the call it
             * makes this node the encapsulating node, so code reached through the uncached library
             * can find a node location. The finally block restores the previous node even when the
             * read throws.
             */
            @TruffleBoundary
            private byte readI8_ReadI8Managed1Boundary(int state_0, LLVMDarwinAarch64VaListStorage receiver, long offset) {
                EncapsulatingNodeReference encapsulatingNode = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulatingNode.set(this);
                try {
                    LLVMManagedReadLibrary readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea);
                    return ReadI8.readI8Managed(receiver, offset, readLibrary__);
                } finally {
                    encapsulatingNode.set(prev_);
                }
            }

            /**
             * Chooses and installs a specialization for the current receiver, then performs the
             * read with it. A nativized receiver always gets the native load (bit 1). Otherwise,
             * unless bit 3 is already set, it keeps or creates one cached managed library (bit 2).
             * If the existing library rejects argsArea, it switches to the uncached managed
             * variant (bit 3), clearing bit 2 and its cache.
             */
            private byte readI8AndSpecialize(LLVMDarwinAarch64VaListStorage receiver, long offset) {
                int state_0 = state_0_;
                // A node prepared for AOT is wiped back to an empty state before specializing.
                // Interpreted use then starts from real receivers instead of the dispatched
                // libraries that prepareForAOT installed.
                if ((state_0 & 0b1) != 0) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                if (receiver.isNativized()) {
                    // insert adopts the data node as a child of this node, and the load node as a
                    // child of the data node, so both belong to this node's tree before anything
                    // reads them.
                    ReadI8ReadNativeI8Data s0_ = insert(new ReadI8ReadNativeI8Data());
                    s0_.offsetLoadNode_ = s0_.insert(LLVMI8OffsetLoadNode.create());
                    // Orders the writes into s0_ before the write of the cache field below.
                    // Without it, another thread could see the data node while offsetLoadNode_ is
                    // still null.
                    VarHandle.storeStoreFence();
                    this.readI8_readNativeI8_cache = s0_;
                    // The native bit is added without removing others. A storage read first while
                    // managed and later nativized leaves bits 1 and 2 both set, and the fast path
                    // chooses between them by isNativized.
                    state_0 = state_0 | 0b10 /* add-active state_0 readNativeI8(LLVMDarwinAarch64VaListStorage, long, LLVMI8OffsetLoadNode) */;
                    this.state_0_ = state_0;
                    return ReadI8.readNativeI8(receiver, offset, s0_.offsetLoadNode_);
                }
                {
                    // Bit 3 replaces bit 2 for good. Once the uncached managed variant is active,
                    // this node never creates a cached library for readI8 again.
                    if ((state_0 & 0b1000) == 0) {
                        while (true) {
                            // count1_ counts an existing cache entry that failed its guards. The
                            // limit is one entry, so a rejecting entry means no new one is made.
                            // Example: the library was created for argsArea A, and a receiver
                            // whose argsArea B it does not accept arrives. count1_ becomes 1, s1_
                            // stays null, the loop breaks, and the read falls to the uncached
                            // variant below.
                            int count1_ = 0;
                            // This volatile read pairs with the compareAndSet below, so the loop
                            // sees a cache that another thread has just installed.
                            ReadI8ReadI8Managed0Data s1_ = READ_I8_READ_I8MANAGED0_CACHE_UPDATER.getVolatile(this);
                            ReadI8ReadI8Managed0Data s1_original = s1_;
                            if (s1_ != null) {
                                if (!(s1_.readLibrary_.accepts(receiver.argsArea)) || (receiver.isNativized())) {
                                    count1_++;
                                    s1_ = null;
                                }
                            }
                            if (s1_ == null) {
                                if (!(receiver.isNativized())) {
                                    if (count1_ < (1)) {
                                        s1_ = insert(new ReadI8ReadI8Managed0Data());
                                        // Creates a library specialized to this argsArea and
                                        // adopts it under the data node. requireNonNull makes sure
                                        // the cache never holds null, which the null checks on the
                                        // fast path read as a missing entry.
                                        LLVMManagedReadLibrary readLibrary__ = (s1_.insert((LL_VM_MANAGED_READ_LIBRARY_.create(receiver.argsArea))));
                                        Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s1_.readLibrary_ = readLibrary__;
                                        // If another thread changed the cache field after the
                                        // volatile read, this attempt is thrown away. The loop
                                        // then reads the field again and decides again from the
                                        // start.
                                        if (!READ_I8_READ_I8MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                            continue;
                                        }
                                        // The state bit is set only after the compareAndSet
                                        // succeeded, so the bit never refers to a cache this
                                        // thread failed to install.
                                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active state_0 readI8Managed(LLVMDarwinAarch64VaListStorage, long, LLVMManagedReadLibrary) */;
                                    }
                                }
                            }
                            // s1_ is either a matching existing entry or the one just created.
                            // null means the limit was reached, and the uncached path below
                            // handles the read.
                            if (s1_ != null) {
                                return ReadI8.readI8Managed(receiver, offset, s1_.readLibrary_);
                            }
                            break;
                        }
                    }
                }
                // Uncached managed variant: each read fetches an uncached library for argsArea. It
                // clears the cache field and bit 2 (0xfffffffb has every bit set except bit 2),
                // then sets bit 3. Later fast-path calls then go straight to the boundary method.
                LLVMManagedReadLibrary readLibrary__ = null;
                EncapsulatingNodeReference encapsulatingNode = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulatingNode.set(this);
                try {
                    if (!(receiver.isNativized())) {
                        readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea);
                        this.readI8_readI8Managed0_cache = null;
                        state_0 = state_0 & 0xfffffffb /* remove-active state_0 readI8Managed(LLVMDarwinAarch64VaListStorage, long, LLVMManagedReadLibrary) */;
                        state_0 = state_0 | 0b1000;
                        this.state_0_ = state_0;
                        return ReadI8.readI8Managed(receiver, offset, readLibrary__);
                    }
                } finally {
                    encapsulatingNode.set(prev_);
                }
                throw new UnsupportedSpecializationException(this, null, receiver,
                                offset);
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // Callers must hold the AST lock of an adoptable node, because this method writes
                // cache fields directly, without the compareAndSet protocol that the specialize
                // methods use.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((state_0_ & 0b1) != 0) {
                    return;
                }
                ReadI8ReadI8Managed0Data s1_ = insert(new ReadI8ReadI8Managed0Data());
                LLVMManagedReadLibrary readLibrary__ = (s1_.insert((LL_VM_MANAGED_READ_LIBRARY_.createDispatched(2))));
                Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.readLibrary_ = readLibrary__;
                VarHandle.storeStoreFence();
                this.readI8_readI8Managed0_cache = s1_;
                // Nested libraries that also implement GenerateAOT.Provider are prepared in turn,
                // with the same language and root.
                if (s1_.readLibrary_ instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(s1_.readLibrary_, 1);
                    ((GenerateAOT.Provider) s1_.readLibrary_).prepareForAOT(language, root);
                }
                // 0b100 is the readI8 managed bit. The same steps follow for readI16 (0b100000,
                // bit 5), readI32 (bit 8), readPointer (bit 11), readDouble (bit 14) and
                // readGenericI64 (bit 17).
                state_0_ = state_0_ | 0b100 /* add-active state_0 readI8Managed(LLVMDarwinAarch64VaListStorage, long, LLVMManagedReadLibrary) */;
                ReadI16ReadI16Managed0Data s1_1 = insert(new ReadI16ReadI16Managed0Data());
                LLVMManagedReadLibrary readLibrary__1 = (s1_1.insert((LL_VM_MANAGED_READ_LIBRARY_.createDispatched(2))));
                Objects.requireNonNull(readLibrary__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_1.readLibrary_ = readLibrary__1;
                VarHandle.storeStoreFence();
                this.readI16_readI16Managed0_cache = s1_1;
                if (s1_1.readLibrary_ instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(s1_1.readLibrary_, 1);
                    ((GenerateAOT.Provider) s1_1.readLibrary_).prepareForAOT(language, root);
                }
                state_0_ = state_0_ | 0b100000 /* add-active state_0 readI16Managed(LLVMDarwinAarch64VaListStorage, long, LLVMManagedReadLibrary) */;
                ReadI32ReadI32Managed0Data s1_2 = insert(new ReadI32ReadI32Managed0Data());
                LLVMManagedReadLibrary readLibrary__2 = (s1_2.insert((LL_VM_MANAGED_READ_LIBRARY_.createDispatched(2))));
                Objects.requireNonNull(readLibrary__2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_2.readLibrary_ = readLibrary__2;
                VarHandle.storeStoreFence();
                this.readI32_readI32Managed0_cache = s1_2;
                if (s1_2.readLibrary_ instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(s1_2.readLibrary_, 1);
                    ((GenerateAOT.Provider) s1_2.readLibrary_).prepareForAOT(language, root);
                }
                state_0_ = state_0_ | 0b100000000 /* add-active state_0 readI32Managed(LLVMDarwinAarch64VaListStorage, long, LLVMManagedReadLibrary) */;
                ReadPointerReadPointerManaged0Data s1_3 = insert(new ReadPointerReadPointerManaged0Data());
                LLVMManagedReadLibrary readLibrary__3 = (s1_3.insert((LL_VM_MANAGED_READ_LIBRARY_.createDispatched(2))));
                Objects.requireNonNull(readLibrary__3, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_3.readLibrary_ = readLibrary__3;
                VarHandle.storeStoreFence();
                this.readPointer_readPointerManaged0_cache = s1_3;
                if (s1_3.readLibrary_ instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(s1_3.readLibrary_, 1);
                    ((GenerateAOT.Provider) s1_3.readLibrary_).prepareForAOT(language, root);
                }
                state_0_ = state_0_ | 0b100000000000 /* add-active state_0 readPointerManaged(LLVMDarwinAarch64VaListStorage, long, LLVMManagedReadLibrary) */;
                ReadDoubleReadDoubleManaged0Data s1_4 = insert(new ReadDoubleReadDoubleManaged0Data());
                LLVMManagedReadLibrary readLibrary__4 = (s1_4.insert((LL_VM_MANAGED_READ_LIBRARY_.createDispatched(2))));
                Objects.requireNonNull(readLibrary__4, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_4.readLibrary_ = readLibrary__4;
                VarHandle.storeStoreFence();
                this.readDouble_readDoubleManaged0_cache = s1_4;
                if (s1_4.readLibrary_ instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(s1_4.readLibrary_, 1);
                    ((GenerateAOT.Provider) s1_4.readLibrary_).prepareForAOT(language, root);
                }
                state_0_ = state_0_ | 0b100000000000000 /* add-active state_0 readDoubleManaged(LLVMDarwinAarch64VaListStorage, long, LLVMManagedReadLibrary) */;
                ReadGenericI64ReadI64Managed0Data s1_5 = insert(new ReadGenericI64ReadI64Managed0Data());
                LLVMManagedReadLibrary readLibrary__5 = (s1_5.insert((LL_VM_MANAGED_READ_LIBRARY_.createDispatched(2))));
                Objects.requireNonNull(readLibrary__5, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_5.readLibrary_ = readLibrary__5;
                VarHandle.storeStoreFence();
                this.readGenericI64_readI64Managed0_cache = s1_5;
                if (s1_5.readLibrary_ instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(s1_5.readLibrary_, 1);
                    ((GenerateAOT.Provider) s1_5.readLibrary_).prepareForAOT(language, root);
                }
                state_0_ = state_0_ | 0b100000000000000000 /* add-active state_0 readI64Managed(LLVMDarwinAarch64VaListStorage, long, LLVMManagedReadLibrary) */;
                // Marks the node as AOT-prepared. From now on, the first interpreted call to any
                // read message resets all of this through resetAOT_.
                int state_0 = state_0_;
                state_0_ = state_0 | 0b1 /* add-active AOT prepared */;
            }

            /**
             * Drops AOT state once real receivers arrive. It zeroes the whole state_0_, native
             * bits included, and sets the six managed caches that prepareForAOT filled back to
             * null. Native cache fields keep their nodes, but they are ignored until their bit is
             * set again, and setting it overwrites them. Without bit 0 it returns at once, so
             * callers may invoke it on every specialization.
             */
            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0) {
                    return;
                }
                state_0_ = 0;
                this.readI8_readI8Managed0_cache = null;
                this.readI16_readI16Managed0_cache = null;
                this.readI32_readI32Managed0_cache = null;
                this.readPointer_readPointerManaged0_cache = null;
                this.readDouble_readDoubleManaged0_cache = null;
                this.readGenericI64_readI64Managed0_cache = null;
            }

            @Override
            public short readI16(Object receiver_, long offset) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMDarwinAarch64VaListStorage receiver = (LLVMDarwinAarch64VaListStorage) receiver_;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                    return readI16AndSpecialize(receiver, offset);
                }
                if ((state_0 & 0b1110000) != 0) {
                    if ((state_0 & 0b10000) != 0) {
                        ReadI16ReadNativeI16Data s0_ = this.readI16_readNativeI16_cache;
                        if (s0_ != null) {
                            if (receiver.isNativized()) {
                                return ReadI16.readNativeI16(receiver, offset, s0_.offsetLoadNode_);
                            }
                        }
                    }
                    if ((state_0 & 0b100000) != 0) {
                        ReadI16ReadI16Managed0Data s1_ = this.readI16_readI16Managed0_cache;
                        if (s1_ != null) {
                            if ((s1_.readLibrary_.accepts(receiver.argsArea)) && !(receiver.isNativized())) {
                                return ReadI16.readI16Managed(receiver, offset, s1_.readLibrary_);
                            }
                        }
                    }
                    if ((state_0 & 0b1000000) != 0) {
                        if (!(receiver.isNativized())) {
                            // Bit 6 is the uncached managed variant for 16-bit reads. It is
                            // reached only after the single cached library rejected some argsArea.
                            return readI16_ReadI16Managed1Boundary(state_0, receiver, offset);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI16AndSpecialize(receiver, offset);
            }

            @TruffleBoundary
            private short readI16_ReadI16Managed1Boundary(int state_0, LLVMDarwinAarch64VaListStorage receiver, long offset) {
                EncapsulatingNodeReference encapsulatingNode = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulatingNode.set(this);
                try {
                    LLVMManagedReadLibrary readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea);
                    return ReadI16.readI16Managed(receiver, offset, readLibrary__);
                } finally {
                    encapsulatingNode.set(prev_);
                }
            }

            /**
             * Same selection rules as readI8AndSpecialize, for 16-bit reads. Each message keeps
             * its own one-entry limit, so readI16 can still use a cached library after readI8 on
             * the same node has switched to uncached reads.
             */
            private short readI16AndSpecialize(LLVMDarwinAarch64VaListStorage receiver, long offset) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                if (receiver.isNativized()) {
                    ReadI16ReadNativeI16Data s0_ = insert(new ReadI16ReadNativeI16Data());
                    s0_.offsetLoadNode_ = s0_.insert(LLVMI16OffsetLoadNode.create());
                    VarHandle.storeStoreFence();
                    this.readI16_readNativeI16_cache = s0_;
                    state_0 = state_0 | 0b10000 /* add-active state_0 readNativeI16(LLVMDarwinAarch64VaListStorage, long, LLVMI16OffsetLoadNode) */;
                    this.state_0_ = state_0;
                    return ReadI16.readNativeI16(receiver, offset, s0_.offsetLoadNode_);
                }
                {
                    if ((state_0 & 0b1000000) == 0) {
                        while (true) {
                            int count1_ = 0;
                            ReadI16ReadI16Managed0Data s1_ = READ_I16_READ_I16MANAGED0_CACHE_UPDATER.getVolatile(this);
                            ReadI16ReadI16Managed0Data s1_original = s1_;
                            if (s1_ != null) {
                                if (!(s1_.readLibrary_.accepts(receiver.argsArea)) || (receiver.isNativized())) {
                                    count1_++;
                                    s1_ = null;
                                }
                            }
                            if (s1_ == null) {
                                if (!(receiver.isNativized())) {
                                    if (count1_ < (1)) {
                                        s1_ = insert(new ReadI16ReadI16Managed0Data());
                                        LLVMManagedReadLibrary readLibrary__ = (s1_.insert((LL_VM_MANAGED_READ_LIBRARY_.create(receiver.argsArea))));
                                        Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s1_.readLibrary_ = readLibrary__;
                                        if (!READ_I16_READ_I16MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                            continue;
                                        }
                                        this.state_0_ = state_0 = state_0 | 0b100000 /* add-active state_0 readI16Managed(LLVMDarwinAarch64VaListStorage, long, LLVMManagedReadLibrary) */;
                                    }
                                }
                            }
                            if (s1_ != null) {
                                return ReadI16.readI16Managed(receiver, offset, s1_.readLibrary_);
                            }
                            break;
                        }
                    }
                }
                LLVMManagedReadLibrary readLibrary__ = null;
                EncapsulatingNodeReference encapsulatingNode = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulatingNode.set(this);
                try {
                    if (!(receiver.isNativized())) {
                        readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea);
                        this.readI16_readI16Managed0_cache = null;
                        // 0xffffffdf clears only bit 5, the cached managed readI16 bit, before bit
                        // 6 takes its place.
                        state_0 = state_0 & 0xffffffdf /* remove-active state_0 readI16Managed(LLVMDarwinAarch64VaListStorage, long, LLVMManagedReadLibrary) */;
                        state_0 = state_0 | 0b1000000;
                        this.state_0_ = state_0;
                        return ReadI16.readI16Managed(receiver, offset, readLibrary__);
                    }
                } finally {
                    encapsulatingNode.set(prev_);
                }
                throw new UnsupportedSpecializationException(this, null, receiver,
                                offset);
            }

            @Override
            public int readI32(Object receiver_, long offset) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMDarwinAarch64VaListStorage receiver = (LLVMDarwinAarch64VaListStorage) receiver_;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                    return readI32AndSpecialize(receiver, offset);
                }
                if ((state_0 & 0b1110000000) != 0) {
                    if ((state_0 & 0b10000000) != 0) {
                        ReadI32ReadNativeI32Data s0_ = this.readI32_readNativeI32_cache;
                        if (s0_ != null) {
                            if (receiver.isNativized()) {
                                return ReadI32.readNativeI32(receiver, offset, s0_.offsetLoad_);
                            }
                        }
                    }
                    if ((state_0 & 0b100000000) != 0) {
                        ReadI32ReadI32Managed0Data s1_ = this.readI32_readI32Managed0_cache;
                        if (s1_ != null) {
                            if ((s1_.readLibrary_.accepts(receiver.argsArea)) && !(receiver.isNativized())) {
                                return ReadI32.readI32Managed(receiver, offset, s1_.readLibrary_);
                            }
                        }
                    }
                    if ((state_0 & 0b1000000000) != 0) {
                        if (!(receiver.isNativized())) {
                            return readI32_ReadI32Managed1Boundary(state_0, receiver, offset);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI32AndSpecialize(receiver, offset);
            }

            @TruffleBoundary
            private int readI32_ReadI32Managed1Boundary(int state_0, LLVMDarwinAarch64VaListStorage receiver, long offset) {
                EncapsulatingNodeReference encapsulatingNode = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulatingNode.set(this);
                try {
                    LLVMManagedReadLibrary readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea);
                    return ReadI32.readI32Managed(receiver, offset, readLibrary__);
                } finally {
                    encapsulatingNode.set(prev_);
                }
            }

            /**
             * Same selection rules as readI8AndSpecialize, for 32-bit reads. The native path
             * creates an LLVMI32OffsetLoadNode, and the managed path goes through
             * READ_I32_READ_I32MANAGED0_CACHE_UPDATER.
             */
            private int readI32AndSpecialize(LLVMDarwinAarch64VaListStorage receiver, long offset) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                if (receiver.isNativized()) {
                    ReadI32ReadNativeI32Data s0_ = insert(new ReadI32ReadNativeI32Data());
                    s0_.offsetLoad_ = s0_.insert(LLVMI32OffsetLoadNode.create());
                    VarHandle.storeStoreFence();
                    this.readI32_readNativeI32_cache = s0_;
                    state_0 = state_0 | 0b10000000 /* add-active state_0 readNativeI32(LLVMDarwinAarch64VaListStorage, long, LLVMI32OffsetLoadNode) */;
                    this.state_0_ = state_0;
                    return ReadI32.readNativeI32(receiver, offset, s0_.offsetLoad_);
                }
                {
                    if ((state_0 & 0b1000000000) == 0) {
                        while (true) {
                            int count1_ = 0;
                            ReadI32ReadI32Managed0Data s1_ = READ_I32_READ_I32MANAGED0_CACHE_UPDATER.getVolatile(this);
                            ReadI32ReadI32Managed0Data s1_original = s1_;
                            if (s1_ != null) {
                                if (!(s1_.readLibrary_.accepts(receiver.argsArea)) || (receiver.isNativized())) {
                                    count1_++;
                                    s1_ = null;
                                }
                            }
                            if (s1_ == null) {
                                if (!(receiver.isNativized())) {
                                    if (count1_ < (1)) {
                                        s1_ = insert(new ReadI32ReadI32Managed0Data());
                                        LLVMManagedReadLibrary readLibrary__ = (s1_.insert((LL_VM_MANAGED_READ_LIBRARY_.create(receiver.argsArea))));
                                        Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s1_.readLibrary_ = readLibrary__;
                                        if (!READ_I32_READ_I32MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                            continue;
                                        }
                                        this.state_0_ = state_0 = state_0 | 0b100000000 /* add-active state_0 readI32Managed(LLVMDarwinAarch64VaListStorage, long, LLVMManagedReadLibrary) */;
                                    }
                                }
                            }
                            if (s1_ != null) {
                                return ReadI32.readI32Managed(receiver, offset, s1_.readLibrary_);
                            }
                            break;
                        }
                    }
                }
                LLVMManagedReadLibrary readLibrary__ = null;
                EncapsulatingNodeReference encapsulatingNode = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulatingNode.set(this);
                try {
                    if (!(receiver.isNativized())) {
                        readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea);
                        this.readI32_readI32Managed0_cache = null;
                        // 0xfffffeff clears only bit 8, the cached managed readI32 bit, before bit
                        // 9 is set.
                        state_0 = state_0 & 0xfffffeff /* remove-active state_0 readI32Managed(LLVMDarwinAarch64VaListStorage, long, LLVMManagedReadLibrary) */;
                        state_0 = state_0 | 0b1000000000;
                        this.state_0_ = state_0;
                        return ReadI32.readI32Managed(receiver, offset, readLibrary__);
                    }
                } finally {
                    encapsulatingNode.set(prev_);
                }
                throw new UnsupportedSpecializationException(this, null, receiver,
                                offset);
            }

            @Override
            public LLVMPointer readPointer(Object receiver_, long offset) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMDarwinAarch64VaListStorage receiver = (LLVMDarwinAarch64VaListStorage) receiver_;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                    return readPointerAndSpecialize(receiver, offset);
                }
                if ((state_0 & 0b1110000000000) != 0) {
                    if ((state_0 & 0b10000000000) != 0) {
                        ReadPointerReadNativePointerData s0_ = this.readPointer_readNativePointer_cache;
                        if (s0_ != null) {
                            if (receiver.isNativized()) {
                                return ReadPointer.readNativePointer(receiver, offset, s0_.offsetLoad_);
                            }
                        }
                    }
                    if ((state_0 & 0b100000000000) != 0) {
                        ReadPointerReadPointerManaged0Data s1_ = this.readPointer_readPointerManaged0_cache;
                        if (s1_ != null) {
                            if ((s1_.readLibrary_.accepts(receiver.argsArea)) && !(receiver.isNativized())) {
                                return ReadPointer.readPointerManaged(receiver, offset, s1_.readLibrary_);
                            }
                        }
                    }
                    if ((state_0 & 0b1000000000000) != 0) {
                        if (!(receiver.isNativized())) {
                            return readPointer_ReadPointerManaged1Boundary(state_0, receiver, offset);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readPointerAndSpecialize(receiver, offset);
            }

            @TruffleBoundary
            private LLVMPointer readPointer_ReadPointerManaged1Boundary(int state_0, LLVMDarwinAarch64VaListStorage receiver, long offset) {
                EncapsulatingNodeReference encapsulatingNode = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulatingNode.set(this);
                try {
                    LLVMManagedReadLibrary readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea);
                    return ReadPointer.readPointerManaged(receiver, offset, readLibrary__);
                } finally {
                    encapsulatingNode.set(prev_);
                }
            }

            /**
             * Same selection rules as readI8AndSpecialize. A nativized receiver gets an
             * LLVMPointerOffsetLoadNode; other receivers get the cached or uncached managed
             * library.
             */
            private LLVMPointer readPointerAndSpecialize(LLVMDarwinAarch64VaListStorage receiver, long offset) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                if (receiver.isNativized()) {
                    ReadPointerReadNativePointerData s0_ = insert(new ReadPointerReadNativePointerData());
                    s0_.offsetLoad_ = s0_.insert(LLVMPointerOffsetLoadNode.create());
                    VarHandle.storeStoreFence();
                    this.readPointer_readNativePointer_cache = s0_;
                    state_0 = state_0 | 0b10000000000 /* add-active state_0 readNativePointer(LLVMDarwinAarch64VaListStorage, long, LLVMPointerOffsetLoadNode) */;
                    this.state_0_ = state_0;
                    return ReadPointer.readNativePointer(receiver, offset, s0_.offsetLoad_);
                }
                {
                    if ((state_0 & 0b1000000000000) == 0) {
                        while (true) {
                            int count1_ = 0;
                            ReadPointerReadPointerManaged0Data s1_ = READ_POINTER_READ_POINTER_MANAGED0_CACHE_UPDATER.getVolatile(this);
                            ReadPointerReadPointerManaged0Data s1_original = s1_;
                            if (s1_ != null) {
                                if (!(s1_.readLibrary_.accepts(receiver.argsArea)) || (receiver.isNativized())) {
                                    count1_++;
                                    s1_ = null;
                                }
                            }
                            if (s1_ == null) {
                                if (!(receiver.isNativized())) {
                                    if (count1_ < (1)) {
                                        s1_ = insert(new ReadPointerReadPointerManaged0Data());
                                        LLVMManagedReadLibrary readLibrary__ = (s1_.insert((LL_VM_MANAGED_READ_LIBRARY_.create(receiver.argsArea))));
                                        Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s1_.readLibrary_ = readLibrary__;
                                        if (!READ_POINTER_READ_POINTER_MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                            continue;
                                        }
                                        this.state_0_ = state_0 = state_0 | 0b100000000000 /* add-active state_0 readPointerManaged(LLVMDarwinAarch64VaListStorage, long, LLVMManagedReadLibrary) */;
                                    }
                                }
                            }
                            if (s1_ != null) {
                                return ReadPointer.readPointerManaged(receiver, offset, s1_.readLibrary_);
                            }
                            break;
                        }
                    }
                }
                LLVMManagedReadLibrary readLibrary__ = null;
                EncapsulatingNodeReference encapsulatingNode = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulatingNode.set(this);
                try {
                    if (!(receiver.isNativized())) {
                        readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea);
                        this.readPointer_readPointerManaged0_cache = null;
                        // 0xfffff7ff clears only bit 11, the cached managed pointer bit, before
                        // bit 12 is set.
                        state_0 = state_0 & 0xfffff7ff /* remove-active state_0 readPointerManaged(LLVMDarwinAarch64VaListStorage, long, LLVMManagedReadLibrary) */;
                        state_0 = state_0 | 0b1000000000000;
                        this.state_0_ = state_0;
                        return ReadPointer.readPointerManaged(receiver, offset, readLibrary__);
                    }
                } finally {
                    encapsulatingNode.set(prev_);
                }
                throw new UnsupportedSpecializationException(this, null, receiver,
                                offset);
            }

            @Override
            public double readDouble(Object receiver_, long offset) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMDarwinAarch64VaListStorage receiver = (LLVMDarwinAarch64VaListStorage) receiver_;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                    return readDoubleAndSpecialize(receiver, offset);
                }
                if ((state_0 & 0b1110000000000000) != 0) {
                    if ((state_0 & 0b10000000000000) != 0) {
                        ReadDoubleReadNativeDoubleData s0_ = this.readDouble_readNativeDouble_cache;
                        if (s0_ != null) {
                            if (receiver.isNativized()) {
                                return ReadDouble.readNativeDouble(receiver, offset, s0_.doubleOffsetLoadNode_);
                            }
                        }
                    }
                    if ((state_0 & 0b100000000000000) != 0) {
                        ReadDoubleReadDoubleManaged0Data s1_ = this.readDouble_readDoubleManaged0_cache;
                        if (s1_ != null) {
                            if ((s1_.readLibrary_.accepts(receiver.argsArea)) && !(receiver.isNativized())) {
                                return ReadDouble.readDoubleManaged(receiver, offset, s1_.readLibrary_);
                            }
                        }
                    }
                    if ((state_0 & 0b1000000000000000) != 0) {
                        if (!(receiver.isNativized())) {
                            return readDouble_ReadDoubleManaged1Boundary(state_0, receiver, offset);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readDoubleAndSpecialize(receiver, offset);
            }

            @TruffleBoundary
            private double readDouble_ReadDoubleManaged1Boundary(int state_0, LLVMDarwinAarch64VaListStorage receiver, long offset) {
                EncapsulatingNodeReference encapsulatingNode = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulatingNode.set(this);
                try {
                    LLVMManagedReadLibrary readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea);
                    return ReadDouble.readDoubleManaged(receiver, offset, readLibrary__);
                } finally {
                    encapsulatingNode.set(prev_);
                }
            }

            /**
             * Same selection rules as readI8AndSpecialize, for double reads. The native data node
             * holds an LLVMDoubleOffsetLoadNode.
             */
            private double readDoubleAndSpecialize(LLVMDarwinAarch64VaListStorage receiver, long offset) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                if (receiver.isNativized()) {
                    ReadDoubleReadNativeDoubleData s0_ = insert(new ReadDoubleReadNativeDoubleData());
                    s0_.doubleOffsetLoadNode_ = s0_.insert(LLVMDoubleOffsetLoadNode.create());
                    VarHandle.storeStoreFence();
                    this.readDouble_readNativeDouble_cache = s0_;
                    state_0 = state_0 | 0b10000000000000 /* add-active state_0 readNativeDouble(LLVMDarwinAarch64VaListStorage, long, LLVMDoubleOffsetLoadNode) */;
                    this.state_0_ = state_0;
                    return ReadDouble.readNativeDouble(receiver, offset, s0_.doubleOffsetLoadNode_);
                }
                {
                    if ((state_0 & 0b1000000000000000) == 0) {
                        while (true) {
                            int count1_ = 0;
                            ReadDoubleReadDoubleManaged0Data s1_ = READ_DOUBLE_READ_DOUBLE_MANAGED0_CACHE_UPDATER.getVolatile(this);
                            ReadDoubleReadDoubleManaged0Data s1_original = s1_;
                            if (s1_ != null) {
                                if (!(s1_.readLibrary_.accepts(receiver.argsArea)) || (receiver.isNativized())) {
                                    count1_++;
                                    s1_ = null;
                                }
                            }
                            if (s1_ == null) {
                                if (!(receiver.isNativized())) {
                                    if (count1_ < (1)) {
                                        s1_ = insert(new ReadDoubleReadDoubleManaged0Data());
                                        LLVMManagedReadLibrary readLibrary__ = (s1_.insert((LL_VM_MANAGED_READ_LIBRARY_.create(receiver.argsArea))));
                                        Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s1_.readLibrary_ = readLibrary__;
                                        if (!READ_DOUBLE_READ_DOUBLE_MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                            continue;
                                        }
                                        this.state_0_ = state_0 = state_0 | 0b100000000000000 /* add-active state_0 readDoubleManaged(LLVMDarwinAarch64VaListStorage, long, LLVMManagedReadLibrary) */;
                                    }
                                }
                            }
                            if (s1_ != null) {
                                return ReadDouble.readDoubleManaged(receiver, offset, s1_.readLibrary_);
                            }
                            break;
                        }
                    }
                }
                LLVMManagedReadLibrary readLibrary__ = null;
                EncapsulatingNodeReference encapsulatingNode = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulatingNode.set(this);
                try {
                    if (!(receiver.isNativized())) {
                        readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea);
                        this.readDouble_readDoubleManaged0_cache = null;
                        // 0xffffbfff clears only bit 14, the cached managed double bit, before bit
                        // 15 is set.
                        state_0 = state_0 & 0xffffbfff /* remove-active state_0 readDoubleManaged(LLVMDarwinAarch64VaListStorage, long, LLVMManagedReadLibrary) */;
                        state_0 = state_0 | 0b1000000000000000;
                        this.state_0_ = state_0;
                        return ReadDouble.readDoubleManaged(receiver, offset, readLibrary__);
                    }
                } finally {
                    encapsulatingNode.set(prev_);
                }
                throw new UnsupportedSpecializationException(this, null, receiver,
                                offset);
            }

            @Override
            public Object readGenericI64(Object receiver_, long offset) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMDarwinAarch64VaListStorage receiver = (LLVMDarwinAarch64VaListStorage) receiver_;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                    return readGenericI64AndSpecialize(receiver, offset);
                }
                if ((state_0 & 0b1110000000000000000) != 0) {
                    if ((state_0 & 0b10000000000000000) != 0) {
                        ReadGenericI64ReadNativeGenericI64Data s0_ = this.readGenericI64_readNativeGenericI64_cache;
                        if (s0_ != null) {
                            if (receiver.isNativized()) {
                                return ReadGenericI64.readNativeGenericI64(receiver, offset, s0_.llvmi64OffsetLoadNode_);
                            }
                        }
                    }
                    if ((state_0 & 0b100000000000000000) != 0) {
                        ReadGenericI64ReadI64Managed0Data s1_ = this.readGenericI64_readI64Managed0_cache;
                        if (s1_ != null) {
                            if ((s1_.readLibrary_.accepts(receiver.argsArea)) && !(receiver.isNativized())) {
                                return ReadGenericI64.readI64Managed(receiver, offset, s1_.readLibrary_);
                            }
                        }
                    }
                    if ((state_0 & 0b1000000000000000000) != 0) {
                        if (!(receiver.isNativized())) {
                            return readGenericI64_ReadI64Managed1Boundary(state_0, receiver, offset);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readGenericI64AndSpecialize(receiver, offset);
            }

            @TruffleBoundary
            private Object readGenericI64_ReadI64Managed1Boundary(int state_0, LLVMDarwinAarch64VaListStorage receiver, long offset) {
                EncapsulatingNodeReference encapsulatingNode = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulatingNode.set(this);
                try {
                    LLVMManagedReadLibrary readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea);
                    return ReadGenericI64.readI64Managed(receiver, offset, readLibrary__);
                } finally {
                    encapsulatingNode.set(prev_);
                }
            }

            /**
             * Same selection rules as readI8AndSpecialize. A nativized receiver gets an
             * LLVMI64OffsetLoadNode, and the managed path calls ReadGenericI64.readI64Managed.
             */
            private Object readGenericI64AndSpecialize(LLVMDarwinAarch64VaListStorage receiver, long offset) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                if (receiver.isNativized()) {
                    ReadGenericI64ReadNativeGenericI64Data s0_ = insert(new ReadGenericI64ReadNativeGenericI64Data());
                    s0_.llvmi64OffsetLoadNode_ = s0_.insert(LLVMI64OffsetLoadNode.create());
                    VarHandle.storeStoreFence();
                    this.readGenericI64_readNativeGenericI64_cache = s0_;
                    state_0 = state_0 | 0b10000000000000000 /* add-active state_0 readNativeGenericI64(LLVMDarwinAarch64VaListStorage, long, LLVMI64OffsetLoadNode) */;
                    this.state_0_ = state_0;
                    return ReadGenericI64.readNativeGenericI64(receiver, offset, s0_.llvmi64OffsetLoadNode_);
                }
                {
                    if ((state_0 & 0b1000000000000000000) == 0) {
                        while (true) {
                            int count1_ = 0;
                            ReadGenericI64ReadI64Managed0Data s1_ = READ_GENERIC_I64_READ_I64MANAGED0_CACHE_UPDATER.getVolatile(this);
                            ReadGenericI64ReadI64Managed0Data s1_original = s1_;
                            if (s1_ != null) {
                                if (!(s1_.readLibrary_.accepts(receiver.argsArea)) || (receiver.isNativized())) {
                                    count1_++;
                                    s1_ = null;
                                }
                            }
                            if (s1_ == null) {
                                if (!(receiver.isNativized())) {
                                    if (count1_ < (1)) {
                                        s1_ = insert(new ReadGenericI64ReadI64Managed0Data());
                                        LLVMManagedReadLibrary readLibrary__ = (s1_.insert((LL_VM_MANAGED_READ_LIBRARY_.create(receiver.argsArea))));
                                        Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s1_.readLibrary_ = readLibrary__;
                                        if (!READ_GENERIC_I64_READ_I64MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                            continue;
                                        }
                                        this.state_0_ = state_0 = state_0 | 0b100000000000000000 /* add-active state_0 readI64Managed(LLVMDarwinAarch64VaListStorage, long, LLVMManagedReadLibrary) */;
                                    }
                                }
                            }
                            if (s1_ != null) {
                                return ReadGenericI64.readI64Managed(receiver, offset, s1_.readLibrary_);
                            }
                            break;
                        }
                    }
                }
                LLVMManagedReadLibrary readLibrary__ = null;
                EncapsulatingNodeReference encapsulatingNode = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulatingNode.set(this);
                try {
                    if (!(receiver.isNativized())) {
                        readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea);
                        this.readGenericI64_readI64Managed0_cache = null;
                        // 0xfffdffff clears only bit 17, the cached managed generic I64 bit,
                        // before bit 18 is set.
                        state_0 = state_0 & 0xfffdffff /* remove-active state_0 readI64Managed(LLVMDarwinAarch64VaListStorage, long, LLVMManagedReadLibrary) */;
                        state_0 = state_0 | 0b1000000000000000000;
                        this.state_0_ = state_0;
                        return ReadGenericI64.readI64Managed(receiver, offset, readLibrary__);
                    }
                } finally {
                    encapsulatingNode.set(prev_);
                }
                throw new UnsupportedSpecializationException(this, null, receiver,
                                offset);
            }

            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                return ((LLVMDarwinAarch64VaListStorage) receiver).isReadable();
            }

            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @DenyReplace
            private static final class ReadI8ReadNativeI8Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMI8OffsetLoadNode offsetLoadNode_;

                ReadI8ReadNativeI8Data() {
                }
            }

            /**
             * Holder for the cached managed library of readI8. Keeping it as a separate node lets
             * the updater swap the whole entry atomically with one compareAndSet.
             */
            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @DenyReplace
            private static final class ReadI8ReadI8Managed0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMManagedReadLibrary readLibrary_;

                ReadI8ReadI8Managed0Data() {
                }
            }

            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @DenyReplace
            private static final class ReadI16ReadNativeI16Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMI16OffsetLoadNode offsetLoadNode_;

                ReadI16ReadNativeI16Data() {
                }
            }

            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @DenyReplace
            private static final class ReadI16ReadI16Managed0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMManagedReadLibrary readLibrary_;

                ReadI16ReadI16Managed0Data() {
                }
            }

            /**
             * The 32-bit native holder stores its load in offsetLoad_. readI32 and
             * readI32AndSpecialize must use that name.
             */
            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @DenyReplace
            private static final class ReadI32ReadNativeI32Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMI32OffsetLoadNode offsetLoad_;

                ReadI32ReadNativeI32Data() {
                }
            }

            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @DenyReplace
            private static final class ReadI32ReadI32Managed0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMManagedReadLibrary readLibrary_;

                ReadI32ReadI32Managed0Data() {
                }
            }

            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @DenyReplace
            private static final class ReadPointerReadNativePointerData extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMPointerOffsetLoadNode offsetLoad_;

                ReadPointerReadNativePointerData() {
                }
            }

            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @DenyReplace
            private static final class ReadPointerReadPointerManaged0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMManagedReadLibrary readLibrary_;

                ReadPointerReadPointerManaged0Data() {
                }
            }

            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @DenyReplace
            private static final class ReadDoubleReadNativeDoubleData extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMDoubleOffsetLoadNode doubleOffsetLoadNode_;

                ReadDoubleReadNativeDoubleData() {
                }
            }

            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @DenyReplace
            private static final class ReadDoubleReadDoubleManaged0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMManagedReadLibrary readLibrary_;

                ReadDoubleReadDoubleManaged0Data() {
                }
            }

            /**
             * The generic I64 native holder keeps an LLVMI64OffsetLoadNode, and
             * ReadGenericI64.readNativeGenericI64 receives it.
             */
            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @DenyReplace
            private static final class ReadGenericI64ReadNativeGenericI64Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMI64OffsetLoadNode llvmi64OffsetLoadNode_;

                ReadGenericI64ReadNativeGenericI64Data() {
                }
            }

            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @DenyReplace
            private static final class ReadGenericI64ReadI64Managed0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMManagedReadLibrary readLibrary_;

                ReadGenericI64ReadI64Managed0Data() {
                }
            }
        }

        /**
         * Stateless managed-read implementation for uncached library lookups. Each method runs
         * behind a boundary and picks native or managed on every call, using uncached helper
         * nodes. As an UnadoptableNode it never joins a tree, so one instance can serve many call
         * sites.
         */
        @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
        @DenyReplace
        private static final class Uncached extends LLVMManagedReadLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMDarwinAarch64VaListStorage) ||
                                DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMDarwinAarch64VaListStorage;
            }

            @Override
            @TruffleBoundary
            public byte readI8(Object receiver_, long offset) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDarwinAarch64VaListStorage receiver = (LLVMDarwinAarch64VaListStorage) receiver_;
                if (receiver.isNativized()) {
                    return ReadI8.readNativeI8(receiver, offset, LLVMI8OffsetLoadNodeGen.getUncached());
                }
                if (!(receiver.isNativized())) {
                    return ReadI8.readI8Managed(receiver, offset, LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea));
                }
                throw newUnsupportedSpecializationException2LJ(this, receiver, offset);
            }

            @Override
            @TruffleBoundary
            public short readI16(Object receiver_, long offset) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDarwinAarch64VaListStorage receiver = (LLVMDarwinAarch64VaListStorage) receiver_;
                if (receiver.isNativized()) {
                    return ReadI16.readNativeI16(receiver, offset, LLVMI16OffsetLoadNodeGen.getUncached());
                }
                if (!(receiver.isNativized())) {
                    return ReadI16.readI16Managed(receiver, offset, LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea));
                }
                throw newUnsupportedSpecializationException2LJ(this, receiver, offset);
            }

            @Override
            @TruffleBoundary
            public int readI32(Object receiver_, long offset) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDarwinAarch64VaListStorage receiver = (LLVMDarwinAarch64VaListStorage) receiver_;
                if (receiver.isNativized()) {
                    return ReadI32.readNativeI32(receiver, offset, LLVMI32OffsetLoadNodeGen.getUncached());
                }
                if (!(receiver.isNativized())) {
                    return ReadI32.readI32Managed(receiver, offset, LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea));
                }
                throw newUnsupportedSpecializationException2LJ(this, receiver, offset);
            }

            @Override
            @TruffleBoundary
            public LLVMPointer readPointer(Object receiver_, long offset) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDarwinAarch64VaListStorage receiver = (LLVMDarwinAarch64VaListStorage) receiver_;
                if (receiver.isNativized()) {
                    return ReadPointer.readNativePointer(receiver, offset, LLVMPointerOffsetLoadNodeGen.getUncached());
                }
                if (!(receiver.isNativized())) {
                    return ReadPointer.readPointerManaged(receiver, offset, LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea));
                }
                throw newUnsupportedSpecializationException2LJ(this, receiver, offset);
            }

            @Override
            @TruffleBoundary
            public double readDouble(Object receiver_, long offset) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDarwinAarch64VaListStorage receiver = (LLVMDarwinAarch64VaListStorage) receiver_;
                if (receiver.isNativized()) {
                    return ReadDouble.readNativeDouble(receiver, offset, LLVMDoubleOffsetLoadNodeGen.getUncached());
                }
                if (!(receiver.isNativized())) {
                    return ReadDouble.readDoubleManaged(receiver, offset, LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea));
                }
                throw newUnsupportedSpecializationException2LJ(this, receiver, offset);
            }

            @Override
            @TruffleBoundary
            public Object readGenericI64(Object receiver_, long offset) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDarwinAarch64VaListStorage receiver = (LLVMDarwinAarch64VaListStorage) receiver_;
                if (receiver.isNativized()) {
                    return ReadGenericI64.readNativeGenericI64(receiver, offset, LLVMI64OffsetLoadNodeGen.getUncached());
                }
                if (!(receiver.isNativized())) {
                    return ReadGenericI64.readI64Managed(receiver, offset, LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea));
                }
                throw newUnsupportedSpecializationException2LJ(this, receiver, offset);
            }

            @Override
            @TruffleBoundary
            public boolean isReadable(Object receiver) {
                // Same direct delegation as the cached isReadable, kept behind a boundary.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDarwinAarch64VaListStorage) receiver).isReadable();
            }

            /**
             * Builds the exception outside compilation. It passes no supplied child nodes, only
             * the receiver and the offset as the values that found no specialization.
             */
            @TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException2LJ(
                            Node thisNode_, Object receiver, long offset) {
                return new UnsupportedSpecializationException(thisNode_, null, receiver, offset);
            }
        }
    }

    /**
     * Eager provider for the va_list export. Like the managed-read provider, it forces class
     * initialization through init and names LLVMVaListLibrary by its exact class name.
     */
    @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
    public static final class LLVMVaListLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            init();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary";
        }
    }

    /**
     * Export of LLVMVaListLibrary. Only initialize and shift are specialized; cleanup and copy
     * forward straight to the storage in both variants.
     */
    @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
    private static final class LLVMVaListLibraryExports extends LibraryExport<LLVMVaListLibrary> {

        private LLVMVaListLibraryExports() {
            super(LLVMVaListLibrary.class, LLVMDarwinAarch64VaListStorage.class, false, true, 2);
        }

        @Override
        protected LLVMVaListLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMDarwinAarch64VaListStorage;
            LLVMVaListLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected LLVMVaListLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMDarwinAarch64VaListStorage || receiver instanceof LibraryExport<?>;
            return new Cached();
        }

        /**
         * State bits: bit 0 marks AOT preparation, bit 1 the initialize cache and bit 2 the shift
         * cache. Neither specialization has a guard, so once installed it serves every receiver.
         * The node never specializes again, except after an AOT reset.
         */
        @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
        private static final class Cached extends LLVMVaListLibrary implements Provider {

            @CompilationFinal private int state_0_;
            /**
             * Argument expander and stack allocation node that initialize uses. They are built
             * once, on the first call, and kept as one data node.
             */
            @Child private InitializeNode_InitializeData initializeNode__initialize_cache;
            /**
             * Managed read library handed to receiver.shift. It comes from createDispatched(1), so
             * it is not tied to a single receiver and needs no accepts guard.
             */
            @Child private LLVMManagedReadLibrary shiftNode__shift_readLib_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMDarwinAarch64VaListStorage) ||
                                DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMDarwinAarch64VaListStorage;
            }

            @Override
            public void initialize(Object receiver_, Object[] arguments, int numberOfExplicitArguments, Frame frame) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                LLVMDarwinAarch64VaListStorage receiver = (LLVMDarwinAarch64VaListStorage) receiver_;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                    initializeNode_AndSpecialize(receiver, arguments, numberOfExplicitArguments, frame);
                    return;
                }
                if ((state_0 & 0b10) != 0) {
                    InitializeNode_InitializeData s0_ = this.initializeNode__initialize_cache;
                    if (s0_ != null) {
                        LLVMDarwinAarch64VaListStorage.initialize(receiver, arguments, numberOfExplicitArguments, frame, s0_.argsExpander_, s0_.stackAllocationNode_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                initializeNode_AndSpecialize(receiver, arguments, numberOfExplicitArguments, frame);
            }

            /**
             * Builds the initialize helpers: an ArgumentListExpander created with false and a
             * StackAllocationNode, both adopted under one data node. The data node is published
             * after a store fence so no reader sees it half filled. The method then sets bit 1 and
             * runs initialize.
             */
            private void initializeNode_AndSpecialize(LLVMDarwinAarch64VaListStorage receiver, Object[] arguments,
                            int numberOfExplicitArguments, Frame frame) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                InitializeNode_InitializeData s0_ = insert(new InitializeNode_InitializeData());
                s0_.argsExpander_ = s0_.insert(ArgumentListExpander.create(false));
                s0_.stackAllocationNode_ = s0_.insert(StackAllocationNode.create());
                VarHandle.storeStoreFence();
                this.initializeNode__initialize_cache = s0_;
                state_0 = state_0 | 0b10 /* add-active state_0 initialize(LLVMDarwinAarch64VaListStorage, Object[], int, Frame, ArgumentListExpander, StackAllocationNode) */;
                this.state_0_ = state_0;
                LLVMDarwinAarch64VaListStorage.initialize(receiver, arguments, numberOfExplicitArguments, frame, s0_.argsExpander_, s0_.stackAllocationNode_);
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((state_0_ & 0b1) != 0) {
                    return;
                }
                InitializeNode_InitializeData s0_ = insert(new InitializeNode_InitializeData());
                s0_.argsExpander_ = s0_.insert(ArgumentListExpander.create(false));
                s0_.stackAllocationNode_ = s0_.insert(StackAllocationNode.create());
                VarHandle.storeStoreFence();
                this.initializeNode__initialize_cache = s0_;
                state_0_ = state_0_ | 0b10 /* add-active state_0 initialize(LLVMDarwinAarch64VaListStorage, Object[], int, Frame, ArgumentListExpander, StackAllocationNode) */;
                LLVMManagedReadLibrary readLib__ = (insert((LL_VM_MANAGED_READ_LIBRARY_.createDispatched(1))));
                Objects.requireNonNull(readLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.shiftNode__shift_readLib_ = readLib__;
                if (shiftNode__shift_readLib_ instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(shiftNode__shift_readLib_, 1);
                    ((GenerateAOT.Provider) shiftNode__shift_readLib_).prepareForAOT(language, root);
                }
                state_0_ = state_0_ | 0b100 /* add-active state_0 shift(LLVMDarwinAarch64VaListStorage, Type, Frame, LLVMManagedReadLibrary) */;
                int state_0 = state_0_;
                state_0_ = state_0 | 0b1 /* add-active AOT prepared */;
            }

            /**
             * Zeroes state and sets both caches back to null, so the next interpreted initialize
             * or shift builds fresh ones instead of the AOT instances.
             */
            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0) {
                    return;
                }
                state_0_ = 0;
                this.initializeNode__initialize_cache = null;
                this.shiftNode__shift_readLib_ = null;
            }

            @Override
            public void cleanup(Object receiver_, Frame frame) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                ((LLVMDarwinAarch64VaListStorage) receiver_).cleanup(frame);
            }

            @Override
            public void copy(Object receiver_, Object dstVAList, Frame frame) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                ((LLVMDarwinAarch64VaListStorage) receiver_).copy(dstVAList, frame);
            }

            @Override
            public Object shift(Object receiver_, Type type, Frame frame) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                LLVMDarwinAarch64VaListStorage receiver = (LLVMDarwinAarch64VaListStorage) receiver_;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                    return shiftNode_AndSpecialize(receiver, type, frame);
                }
                if ((state_0 & 0b100) != 0) {
                    LLVMManagedReadLibrary readLib__ = this.shiftNode__shift_readLib_;
                    if (readLib__ != null) {
                        return receiver.shift(type, frame, readLib__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return shiftNode_AndSpecialize(receiver, type, frame);
            }

            /**
             * Creates the dispatched read library, publishes it after a store fence, sets bit 2
             * and performs the shift. Any AOT state is reset first, so a prepared library is never
             * mixed with a fresh one.
             */
            private Object shiftNode_AndSpecialize(LLVMDarwinAarch64VaListStorage receiver, Type type, Frame frame) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                LLVMManagedReadLibrary readLib__ = (insert((LL_VM_MANAGED_READ_LIBRARY_.createDispatched(1))));
                Objects.requireNonNull(readLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.shiftNode__shift_readLib_ = readLib__;
                state_0 = state_0 | 0b100 /* add-active state_0 shift(LLVMDarwinAarch64VaListStorage, Type, Frame, LLVMManagedReadLibrary) */;
                this.state_0_ = state_0;
                return receiver.shift(type, frame, readLib__);
            }

            /**
             * Holds the two initialize helpers together, so they are published with a single field
             * write.
             */
            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @DenyReplace
            private static final class InitializeNode_InitializeData extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMVaListStorage.ArgumentListExpander argsExpander_;
                @Child LLVMVaListStorage.StackAllocationNode stackAllocationNode_;

                InitializeNode_InitializeData() {
                }
            }
        }

        /**
         * Stateless va_list variant. Each method starts with transferToInterpreterAndInvalidate,
         * so reaching it from compiled code deoptimizes. It then works with uncached helpers.
         */
        @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
        @DenyReplace
        private static final class Uncached extends LLVMVaListLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMDarwinAarch64VaListStorage) ||
                                DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMDarwinAarch64VaListStorage;
            }

            @Override
            public void initialize(Object receiver_, Object[] arguments, int numberOfExplicitArguments, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDarwinAarch64VaListStorage receiver = (LLVMDarwinAarch64VaListStorage) receiver_;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // getUncached(false) matches the create(false) that the cached path uses, so both
                // paths expand arguments the same way.
                LLVMDarwinAarch64VaListStorage.initialize(receiver, arguments, numberOfExplicitArguments, frame, ArgumentListExpander.getUncached(false), StackAllocationNode.getUncached());
            }

            @Override
            public void cleanup(Object receiver_, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMDarwinAarch64VaListStorage) receiver_).cleanup(frame);
            }

            @Override
            public void copy(Object receiver_, Object dstVAList, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMDarwinAarch64VaListStorage) receiver_).copy(dstVAList, frame);
            }

            @Override
            public Object shift(Object receiver_, Type type, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDarwinAarch64VaListStorage receiver = (LLVMDarwinAarch64VaListStorage) receiver_;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // getUncached() without a receiver gives a library that dispatches on each call,
                // since there is no receiver to bind it to.
                return receiver.shift(type, frame, LL_VM_MANAGED_READ_LIBRARY_.getUncached());
            }
        }
    }

    /**
     * Eager provider for the native type export. It forces class initialization through init and
     * names NativeTypeLibrary by its exact class name.
     */
    @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
    public static final class NativeTypeLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            init();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.spi.NativeTypeLibrary";
        }
    }

    /**
     * Both factory methods return one shared instance each, held in static fields. Sharing works
     * because neither variant keeps state and both are UnadoptableNode.
     */
    @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private NativeTypeLibraryExports() {
            super(NativeTypeLibrary.class, LLVMDarwinAarch64VaListStorage.class, false, true, 1);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMDarwinAarch64VaListStorage;
            NativeTypeLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMDarwinAarch64VaListStorage || receiver instanceof LibraryExport<?>;
            return CACHE;
        }

        /**
         * Stateless despite its name. hasNativeType has no boundary, so it can be compiled inline,
         * while getNativeType stays behind one.
         */
        @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
        private static final class Cached extends NativeTypeLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMDarwinAarch64VaListStorage) ||
                                DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMDarwinAarch64VaListStorage;
            }

            @Override
            public boolean hasNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDarwinAarch64VaListStorage) receiver_).hasNativeType();
            }

            @Override
            @TruffleBoundary
            public Object getNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDarwinAarch64VaListStorage) receiver_).getNativeType();
            }
        }

        @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
        @DenyReplace
        private static final class Uncached extends NativeTypeLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMDarwinAarch64VaListStorage) ||
                                DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMDarwinAarch64VaListStorage;
            }

            @Override
            @TruffleBoundary
            public boolean hasNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDarwinAarch64VaListStorage) receiver_).hasNativeType();
            }

            @Override
            @TruffleBoundary
            public Object getNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMDarwinAarch64VaListStorage) receiver_).getNativeType();
            }
        }
    }

    /**
     * InteropLibrary export that builds on the general va_list storage export in
     * LLVMVaListStorageGen and replaces only toNative. Each instance is constructed with the
     * receiver it was created for. Unlike the other exports, its assertions accept only storage
     * objects, not a LibraryExport.
     */
    @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMDarwinAarch64VaListStorage.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMDarwinAarch64VaListStorage;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMDarwinAarch64VaListStorage;
            return new Cached(receiver);
        }

        /**
         * Inherits every interop message except toNative from the parent cached export. state_0_
         * is 0 until toNative has built its helpers, and 1 afterwards.
         */
        @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
        private static final class Cached extends LLVMVaListStorageGen.InteropLibraryExports.Cached {

            @CompilationFinal private int state_0_;
            @Child private LLVMPointerDataEscapeNode escapeNode;
            @Child private ToNativeData toNative_cache;

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public void toNative(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMDarwinAarch64VaListStorage receiver = (LLVMDarwinAarch64VaListStorage) receiver_;
                int state_0 = state_0_;
                if (state_0 != 0) {
                    ToNativeData s0_ = this.toNative_cache;
                    if (s0_ != null) {
                        receiver.toNative(s0_.i64RegSaveAreaStore_, s0_.i32RegSaveAreaStore_, s0_.fp80bitRegSaveAreaStore_, s0_.pointerRegSaveAreaStore_, s0_.memMove_, s0_.nativizedProfile_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(receiver);
            }

            /**
             * Single specialization without guards. It builds four offset store nodes (i64, i32,
             * 80-bit float, pointer), a NativeProfiledMemMoveToNative node and a BranchProfile. It
             * publishes them after a store fence, sets bit 0 and then performs toNative.
             */
            private void executeAndSpecialize(LLVMDarwinAarch64VaListStorage receiver) {
                int state_0 = state_0_;
                ToNativeData s0_ = insert(new ToNativeData());
                s0_.i64RegSaveAreaStore_ = s0_.insert(LLVMI64OffsetStoreNode.create());
                s0_.i32RegSaveAreaStore_ = s0_.insert(LLVMI32OffsetStoreNode.create());
                s0_.fp80bitRegSaveAreaStore_ = s0_.insert(LLVM80BitFloatOffsetStoreNode.create());
                s0_.pointerRegSaveAreaStore_ = s0_.insert(LLVMPointerOffsetStoreNode.create());
                NativeProfiledMemMoveToNative memMove__ = (s0_.insert((NativeProfiledMemMoveToNativeNodeGen.create())));
                Objects.requireNonNull(memMove__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.memMove_ = memMove__;
                // BranchProfile is not a node, so it is kept in a @CompilationFinal field of the
                // data node instead of being adopted with insert.
                BranchProfile nativizedProfile__ = (BranchProfile.create());
                Objects.requireNonNull(nativizedProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.nativizedProfile_ = nativizedProfile__;
                VarHandle.storeStoreFence();
                this.toNative_cache = s0_;
                state_0 = state_0 | 0b1 /* add-active state_0 toNative(LLVMDarwinAarch64VaListStorage, LLVMI64OffsetStoreNode, LLVMI32OffsetStoreNode, LLVM80BitFloatOffsetStoreNode, LLVMPointerOffsetStoreNode, NativeProfiledMemMoveToNative, BranchProfile) */;
                this.state_0_ = state_0;
                receiver.toNative(s0_.i64RegSaveAreaStore_, s0_.i32RegSaveAreaStore_, s0_.fp80bitRegSaveAreaStore_, s0_.pointerRegSaveAreaStore_, memMove__, nativizedProfile__);
            }

            /**
             * Bundles the toNative helpers so that one field write publishes all of them at once.
             */
            @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
            @DenyReplace
            private static final class ToNativeData extends Node implements DSLSupport.SpecializationDataNode {

                @Child LLVMI64OffsetStoreNode i64RegSaveAreaStore_;
                @Child LLVMI32OffsetStoreNode i32RegSaveAreaStore_;
                @Child LLVM80BitFloatOffsetStoreNode fp80bitRegSaveAreaStore_;
                @Child LLVMPointerOffsetStoreNode pointerRegSaveAreaStore_;
                @Child NativeProfiledMemMoveToNative memMove_;
                @CompilationFinal BranchProfile nativizedProfile_;

                ToNativeData() {
                }
            }
        }

        /**
         * Stateless interop variant. toNative uses uncached store and mem-move nodes and
         * BranchProfile.getUncached(), which records nothing, so nothing persists between calls.
         */
        @GeneratedBy(LLVMDarwinAarch64VaListStorage.class)
        @DenyReplace
        private static final class Uncached extends LLVMVaListStorageGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                // Delegates to the parent's accepts unchanged, but behind a boundary, like the
                // other uncached methods here.
                return super.accepts(receiver_);
            }

            @Override
            @TruffleBoundary
            public void toNative(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDarwinAarch64VaListStorage receiver = (LLVMDarwinAarch64VaListStorage) receiver_;
                // Same six helper kinds as the cached path, each taken in its uncached form, so
                // both paths store the same value types.
                receiver.toNative(LLVMI64OffsetStoreNodeGen.getUncached(), LLVMI32OffsetStoreNodeGen.getUncached(), LLVM80BitFloatOffsetStoreNodeGen.getUncached(), LLVMPointerOffsetStoreNodeGen.getUncached(),
                                NativeProfiledMemMoveToNativeNodeGen.getUncached(), BranchProfile.getUncached());
            }
        }
    }
}
