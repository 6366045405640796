/*
 * Routes calls on x86-64 va_list storage objects through five libraries: managed reads, managed
 * writes, va_list operations, native type queries and interop toNative. The Cached variants of the
 * read, write, va_list and interop exports keep an int state_0_ whose bits record which
 * specialization has been seen, such as managed versus nativized storage or the kind of copy
 * source. The Uncached variants instead pick a branch on every call and use shared uncached helper
 * nodes. On a Cached fast-path miss the code deoptimizes and calls an *AndSpecialize method. That
 * method takes the node lock, inserts the needed children, publishes the new bit, releases the
 * lock and then runs the operation. The static initializer registers every export for
 * LLVMX86_64VaListStorage, and the eager providers trigger that initializer through the empty init
 * method.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.EagerExportProvider;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorageGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeProfiledMemMove;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeProfiledMemMoveNodeGen;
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
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMPointerStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMPointerStoreNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.types.Type;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the library exports of LLVMX86_64VaListStorage. It has no instances, and all
 * behaviour lives in its nested export classes and its static registration block.
 */
@GeneratedBy(LLVMX86_64VaListStorage.class)
public final class LLVMX86_64VaListStorageGen {

    /**
     * InteropLibrary export that overrides only toNative, and inherits the rest of its interop
     * behaviour from the LLVMVaListStorageGen export classes that its Cached and Uncached variants
     * extend.
     */
    @GeneratedBy(LLVMX86_64VaListStorage.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The fourth argument is false here, and this export's Cached class does not implement
            // GenerateAOT.Provider. That matches the exports below, which pass true and do
            // implement it.
            super(InteropLibrary.class, LLVMX86_64VaListStorage.class, false, false, 0);
        }

        /**
         * Creates a new Uncached wrapper bound to the given receiver on each call. The
         * NativeTypeLibrary export, by contrast, returns one shared instance.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMX86_64VaListStorage;
            InteropLibrary uncached = new InteropLibraryExports.Uncached(receiver);
            return uncached;
        }

        /**
         * Creates a fresh Cached node per receiver site, so every site profiles toNative on its
         * own.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMX86_64VaListStorage;
            return new InteropLibraryExports.Cached(receiver);
        }

        /**
         * Cached interop library that keeps one specialization for toNative and passes all other
         * interop messages to its superclass.
         */
        @GeneratedBy(LLVMX86_64VaListStorage.class)
        private static final class Cached extends LLVMVaListStorageGen.InteropLibraryExports.Cached {

            /**
             * Bit 0b1 is set once toNative_cache has been filled. The field is volatile so that
             * readers without the lock see the value written under it, and compilation-final so
             * that compiled code can fold the check.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_0_;
            /**
             * Bundle of store nodes used by toNative. It is published only after all its children
             * are set, so a non-null value is always complete.
             */
            @Child private ToNativeData toNative_cache;
            @Child private LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode;

            protected Cached(Object receiver) {
                super(receiver);

            }

            /**
             * Fast path: when the state bit is set and the bundle is visible, the storage is
             * nativized using the cached store and memmove nodes. Otherwise control falls through
             * to specialization.
             */
            @Override
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.assertAdopted();
                LLVMX86_64VaListStorage storage = (LLVMX86_64VaListStorage) receiver;
                int state_0 = state_0_;
                if (state_0 != 0) {
                    ToNativeData s0_ = toNative_cache;
                    if (s0_ != null) {
                        // The fourteen arguments pass, in order: the two offset stores, the
                        // overflow and register-save area pointer stores, four typed register-save
                        // stores, four typed overflow stores, a memmove node and the nativized
                        // branch profile.
                        storage.toNative(s0_.gpOffsetStore_, s0_.fpOffsetStore_, s0_.overflowArgAreaStore_, s0_.regSaveAreaStore_, s0_.i64RegSaveAreaStore_, s0_.i32RegSaveAreaStore_,
                                        s0_.fp80bitRegSaveAreaStore_, s0_.pointerRegSaveAreaStore_, s0_.i64OverflowArgAreaStore_, s0_.i32OverflowArgAreaStore_,
                                        s0_.fp80bitOverflowArgAreaStore_, s0_.pointerOverflowArgAreaStore_, s0_.memMove_, s0_.nativizedProfile_);
                        return;
                    }
                }
                // Invalidates compiled code that assumed no further specialization, so that the
                // new state can be compiled on the next pass.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(storage);
            }

            /**
             * Builds the toNative bundle under the node lock. Each call replaces any earlier
             * bundle with a new one, because the field is set without checking for an existing
             * value.
             */
            private void executeAndSpecialize(LLVMX86_64VaListStorage storage) {
                Lock lock = getLock();
                boolean hasLock = true;
                // The lock serializes changes to state_0_ and the child fields against other
                // threads that specialize the same node at the same time.
                lock.lock();
                try {
                    int state_0 = state_0_;
                    // The bundle is adopted first, so the stores inserted into it below join this
                    // node's tree.
                    ToNativeData s0_ = super.insert(new ToNativeData());
                    // Two i32 stores, for the gp and fp offsets. Then four pointer stores, two
                    // i64, two more i32 and two 80-bit float stores cover the register-save and
                    // overflow areas, each created as a separate child.
                    s0_.gpOffsetStore_ = s0_.insertAccessor(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    s0_.fpOffsetStore_ = s0_.insertAccessor(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    s0_.overflowArgAreaStore_ = s0_.insertAccessor(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    s0_.regSaveAreaStore_ = s0_.insertAccessor(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    s0_.i64RegSaveAreaStore_ = s0_.insertAccessor(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                    s0_.i32RegSaveAreaStore_ = s0_.insertAccessor(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    s0_.fp80bitRegSaveAreaStore_ = s0_.insertAccessor(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                    s0_.pointerRegSaveAreaStore_ = s0_.insertAccessor(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    s0_.i64OverflowArgAreaStore_ = s0_.insertAccessor(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                    s0_.i32OverflowArgAreaStore_ = s0_.insertAccessor(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    s0_.fp80bitOverflowArgAreaStore_ = s0_.insertAccessor(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                    s0_.pointerOverflowArgAreaStore_ = s0_.insertAccessor(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    s0_.memMove_ = s0_.insertAccessor((NativeProfiledMemMoveNodeGen.create()));
                    // A branch profile needs no adoption, so it is assigned directly rather than
                    // through insertAccessor.
                    s0_.nativizedProfile_ = BranchProfile.create();
                    // The store-store fence orders every child assignment above before the
                    // reference to the bundle is published. This stops a thread on the fast path
                    // from seeing a bundle whose fields are still null.
                    MemoryFence.storeStore();
                    toNative_cache = s0_;
                    // The state bit is written only after the cache, so a thread that reads the
                    // state as non-zero will also find the bundle on its null check.
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    // The lock is released before the call to storage.toNative, so the native
                    // conversion does not run while other specializations are blocked.
                    lock.unlock();
                    hasLock = false;
                    storage.toNative(s0_.gpOffsetStore_, s0_.fpOffsetStore_, s0_.overflowArgAreaStore_, s0_.regSaveAreaStore_, s0_.i64RegSaveAreaStore_, s0_.i32RegSaveAreaStore_,
                                    s0_.fp80bitRegSaveAreaStore_, s0_.pointerRegSaveAreaStore_, s0_.i64OverflowArgAreaStore_, s0_.i32OverflowArgAreaStore_, s0_.fp80bitOverflowArgAreaStore_,
                                    s0_.pointerOverflowArgAreaStore_, s0_.memMove_, s0_.nativizedProfile_);
                    return;
                } finally {
                    // The lock is still held here only if something before the explicit unlock
                    // threw, for example a node creation or insertion. The finally block releases
                    // it in that case.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED until toNative has specialized once and MONOMORPHIC after
             * that, since only one specialization exists.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Node that groups the toNative store children so that they can be published as a unit
             * through a single field.
             */
            @GeneratedBy(LLVMX86_64VaListStorage.class)
            private static final class ToNativeData extends Node {

                <T extends Node> T insertAccessor(T node) {
                    return super.insert(node);
                }

                @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode gpOffsetStore_;
                @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode fpOffsetStore_;
                @Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode overflowArgAreaStore_;
                @Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode regSaveAreaStore_;
                @Child LLVMI64StoreNode.LLVMI64OffsetStoreNode i64RegSaveAreaStore_;
                @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode i32RegSaveAreaStore_;
                @Child LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode fp80bitRegSaveAreaStore_;
                @Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode pointerRegSaveAreaStore_;
                @Child LLVMI64StoreNode.LLVMI64OffsetStoreNode i64OverflowArgAreaStore_;
                @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode i32OverflowArgAreaStore_;
                @Child LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode fp80bitOverflowArgAreaStore_;
                @Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode pointerOverflowArgAreaStore_;
                @Child NativeProfiledMemMove memMove_;
                /**
                 * Compilation-final rather than a child, because a BranchProfile is not a node.
                 */
                @CompilerDirectives.CompilationFinal BranchProfile nativizedProfile_;

                ToNativeData() {
                }

                /**
                 * NONE keeps the bundle from being counted as a separate node in cost reports.
                 */
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }
        }

        /**
         * Uncached interop variant for megamorphic or slow-path use. Every toNative call builds
         * its argument list from uncached helper nodes.
         */
        @GeneratedBy(LLVMX86_64VaListStorage.class)
        private static final class Uncached extends LLVMVaListStorageGen.InteropLibraryExports.Uncached {

            protected Uncached(Object delegate) {
                super(delegate);
            }

            /**
             * Delegates to the superclass, and is marked as a boundary so that the check runs
             * behind a partial evaluation boundary.
             */
            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                return super.accepts(receiver);
            }

            @Override
            @TruffleBoundary
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64VaListStorage storage = (LLVMX86_64VaListStorage) receiver;
                // The uncached store and memmove singletons stand in for adopted children, and
                // BranchProfile.getUncached supplies a profile that records nothing.
                storage.toNative((LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached()), (LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached()),
                                (LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached()), (LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached()),
                                (LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached()), (LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached()),
                                (LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached()), (LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached()),
                                (LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached()), (LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached()),
                                (LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached()), (LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached()),
                                (NativeProfiledMemMoveNodeGen.getUncached()), BranchProfile.getUncached());
            }

        }
    }

    /**
     * NativeTypeLibrary export. It holds no per-site state, so a single Cached instance and a
     * single Uncached instance serve every receiver.
     */
    @GeneratedBy(LLVMX86_64VaListStorage.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        /**
         * Shared instances are returned from createUncached and createCached instead of allocating
         * per receiver.
         */
        private static final LLVMX86_64VaListStorageGen.NativeTypeLibraryExports.Uncached UNCACHED = new LLVMX86_64VaListStorageGen.NativeTypeLibraryExports.Uncached();
        private static final LLVMX86_64VaListStorageGen.NativeTypeLibraryExports.Cached CACHE = new LLVMX86_64VaListStorageGen.NativeTypeLibraryExports.Cached();

        private NativeTypeLibraryExports() {
            // The fourth argument is true here, and the Cached class implements
            // GenerateAOT.Provider.
            super(NativeTypeLibrary.class, LLVMX86_64VaListStorage.class, false, true, 0);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMX86_64VaListStorage;
            NativeTypeLibrary uncached = UNCACHED;
            return uncached;
        }

        /**
         * The assertion also admits a LibraryExport receiver, because every AOT-enabled export in
         * this class accepts one in createCached.
         */
        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMX86_64VaListStorage || receiver instanceof LibraryExport;
            return CACHE;
        }

        /**
         * Stateless cached native type library. Since it is not adoptable, one instance can be
         * shared across ASTs.
         */
        @GeneratedBy(LLVMX86_64VaListStorage.class)
        private static final class Cached extends NativeTypeLibrary implements GenerateAOT.Provider {

            protected Cached() {
            }

            /**
             * The assertion checks that no instance of the storage type reports a dynamic dispatch
             * target, since acceptance here is a plain instanceof test.
             */
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMX86_64VaListStorage) || LLVMX86_64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMX86_64VaListStorage;
            }

            /**
             * Returning false keeps the shared CACHE instance from being inserted as a child of
             * any particular node.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Forwards directly to the storage, with no specialization or profiling.
             */
            @Override
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64VaListStorage) receiver).hasNativeType();
            }

            @Override
            public Object getNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The library itself is passed to getNativeType, so the storage can call back
                // through the same dispatch.
                return ((LLVMX86_64VaListStorage) receiver).getNativeType(this);
            }

            /**
             * Always MONOMORPHIC, because only one receiver type is accepted and there is no state
             * that changes.
             */
            public NodeCost getCost() {
                return NodeCost.MONOMORPHIC;
            }

            /**
             * Nothing needs preparing, since the export has no children or profiles. The assertion
             * only requires the AST lock when the library is adoptable, and here it is not.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            }

        }

        /**
         * Uncached native type library. It has the same forwarding as Cached, but each method sits
         * behind a boundary.
         */
        @GeneratedBy(LLVMX86_64VaListStorage.class)
        private static final class Uncached extends NativeTypeLibrary {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMX86_64VaListStorage) || LLVMX86_64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMX86_64VaListStorage;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            @TruffleBoundary
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64VaListStorage) receiver).hasNativeType();
            }

            @Override
            @TruffleBoundary
            public Object getNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64VaListStorage) receiver).getNativeType(this);
            }

            /**
             * Reports MEGAMORPHIC, as every uncached variant in this class does.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

        }
    }

    /**
     * LLVMVaListLibrary export that implements initialize, copy, cleanup and shift for x86-64
     * va_list storage.
     */
    @GeneratedBy(LLVMX86_64VaListStorage.class)
    private static final class LLVMVaListLibraryExports extends LibraryExport<LLVMVaListLibrary> {

        private LLVMVaListLibraryExports() {
            // True enables AOT preparation, which matches the GenerateAOT.Provider implementation
            // on Cached.
            super(LLVMVaListLibrary.class, LLVMX86_64VaListStorage.class, false, true, 1);
        }

        @Override
        protected LLVMVaListLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMX86_64VaListStorage;
            LLVMVaListLibrary uncached = new LLVMVaListLibraryExports.Uncached();
            return uncached;
        }

        /**
         * Each Cached instance is a separate node, because it keeps its own specialization bits
         * and children.
         */
        @Override
        protected LLVMVaListLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMX86_64VaListStorage || receiver instanceof LibraryExport;
            return new LLVMVaListLibraryExports.Cached();
        }

        /**
         * Cached va_list library. In state_0_, 0b1 marks AOT-preset state, 0b10 and 0b100 mark
         * managed and nativized initialize, and 0b1000, 0b10000 and 0b100000 mark the copy
         * specializations managed, managed-nativized and to-native. 0b1000000 marks shift.
         */
        @GeneratedBy(LLVMX86_64VaListStorage.class)
        private static final class Cached extends LLVMVaListLibrary implements GenerateAOT.Provider {

            @CompilerDirectives.CompilationFinal private volatile int state_0_;
            /**
             * Shared by initialize and copy. Specialization reuses an existing instance when one
             * is present instead of replacing it.
             */
            @Child private LLVMVaListStorage.StackAllocationNode stackAllocationNode;
            /**
             * Store nodes used only by initializeNativized. They are created together the first
             * time a nativized storage is initialized.
             */
            @Child private LLVMI64StoreNode.LLVMI64OffsetStoreNode initialize_initializeNativized_i64RegSaveAreaStore_;
            @Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode initialize_initializeNativized_i32RegSaveAreaStore_;
            @Child private LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode initialize_initializeNativized_fp80bitRegSaveAreaStore_;
            @Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode initialize_initializeNativized_pointerRegSaveAreaStore_;
            @Child private LLVMI64StoreNode.LLVMI64OffsetStoreNode initialize_initializeNativized_i64OverflowArgAreaStore_;
            @Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode initialize_initializeNativized_i32OverflowArgAreaStore_;
            @Child private LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode initialize_initializeNativized_fp80bitOverflowArgAreaStore_;
            @Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode initialize_initializeNativized_pointerOverflowArgAreaStore_;
            @Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode initialize_initializeNativized_gpOffsetStore_;
            @Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode initialize_initializeNativized_fpOffsetStore_;
            @Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode initialize_initializeNativized_overflowArgAreaStore_;
            @Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode initialize_initializeNativized_regSaveAreaStore_;
            @Child private NativeProfiledMemMove initialize_initializeNativized_memMove_;
            /**
             * Dispatched read library for the source storage in copyManagedNativized. Its dispatch
             * limit of 1 means it specializes on one receiver kind.
             */
            @Child private LLVMManagedReadLibrary copy_copyManagedNativized_srcReadLib_;
            /**
             * Dispatched va_list library that copyManagedToNative uses to operate on the native
             * wrapper source.
             */
            @Child private LLVMVaListLibrary copy_copyManagedToNative_vaListLibrary_;
            /**
             * Profiles for shift. They are created once, when the shift bit is set, and disabled
             * by AOT preparation.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile shiftNode__shift_regAreaProfile_;
            @CompilerDirectives.CompilationFinal private ConditionProfile shiftNode__shift_isNativizedProfile_;
            /**
             * Read and write libraries that shift uses on the storage areas, each dispatched with
             * a limit of 1.
             */
            @Child private LLVMManagedReadLibrary shiftNode__shift_readLib_;
            @Child private LLVMManagedWriteLibrary shiftNode__shift_writeLib_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMX86_64VaListStorage) || LLVMX86_64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMX86_64VaListStorage;
            }

            /**
             * Chooses between managed and nativized initialization from the storage's isNativized
             * flag. Each path runs only once its state bit has been set.
             */
            @Override
            public void initialize(Object receiver, Object[] arguments, int argCount, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMX86_64VaListStorage storage = (LLVMX86_64VaListStorage) receiver;
                int state_0 = state_0_;
                // When running in the interpreter over AOT-preset state, this goes straight to
                // specialization, which drops the preset bits so that real profiling replaces
                // them.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                    initializeAndSpecialize(storage, arguments, argCount, frame);
                    return;
                }
                // The outer test skips both inner checks when neither initialize bit is set, so an
                // uninitialized node falls straight to the slow path.
                if ((state_0 & 0b110) != 0) {
                    // A storage that is managed hits the managed specialization only if bit 0b10
                    // is set. If the storage flips to nativized, this check fails and the next one
                    // is tried.
                    if ((state_0 & 0b10) != 0 && !storage.isNativized()) {
                        LLVMX86_64VaListStorage.Initialize.initializeManaged(storage, arguments, argCount, frame, stackAllocationNode);
                        return;
                    }
                    if ((state_0 & 0b100) != 0 && storage.isNativized()) {
                        LLVMX86_64VaListStorage.Initialize.initializeNativized(storage, arguments, argCount, frame, stackAllocationNode, initialize_initializeNativized_i64RegSaveAreaStore_,
                                        initialize_initializeNativized_i32RegSaveAreaStore_, initialize_initializeNativized_fp80bitRegSaveAreaStore_,
                                        initialize_initializeNativized_pointerRegSaveAreaStore_, initialize_initializeNativized_i64OverflowArgAreaStore_,
                                        initialize_initializeNativized_i32OverflowArgAreaStore_, initialize_initializeNativized_fp80bitOverflowArgAreaStore_,
                                        initialize_initializeNativized_pointerOverflowArgAreaStore_, initialize_initializeNativized_gpOffsetStore_, initialize_initializeNativized_fpOffsetStore_,
                                        initialize_initializeNativized_overflowArgAreaStore_, initialize_initializeNativized_regSaveAreaStore_, initialize_initializeNativized_memMove_);
                        return;
                    }
                }
                // Neither cached case matched, so compiled code is invalidated before the new case
                // is added.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                initializeAndSpecialize(storage, arguments, argCount, frame);
            }

            /**
             * Adds the initialize specialization that matches the storage's current nativized
             * state. A node can end up with both 0b10 and 0b100 set once it sees both kinds.
             */
            private void initializeAndSpecialize(LLVMX86_64VaListStorage storage, Object[] arguments, int argCount, Frame frame) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // AOT-preset state is dropped before any new bit is added, so the
                    // specialization starts from an empty state.
                    if ((state_0_ & 0b1) != 0) {
                        resetAOT_();
                    }
                    int state_0 = state_0_;
                    // Managed storage needs only the stack allocation node. The store nodes for
                    // the nativized path are created later if that path is ever taken.
                    if (!storage.isNativized()) {
                        // A stack allocation node that copy has already inserted is kept, so both
                        // operations share one child.
                        stackAllocationNode = super.insert((stackAllocationNode != null ? stackAllocationNode : LLVMVaListStorage.StackAllocationNode.create()));
                        state_0 = state_0 | 0b10;
                        state_0_ = state_0;
                        // Unlocking before initializeManaged keeps the initialization, which may
                        // allocate stack memory, outside the lock.
                        lock.unlock();
                        hasLock = false;
                        LLVMX86_64VaListStorage.Initialize.initializeManaged(storage, arguments, argCount, frame, stackAllocationNode);
                        return;
                    }
                    if (!storage.isNativized()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, storage, arguments, argCount, frame);
                    }
                    // On the nativized path, all twelve typed and offset stores plus the memmove
                    // node are inserted before bit 0b100 is published.
                    stackAllocationNode = super.insert((stackAllocationNode != null ? stackAllocationNode : LLVMVaListStorage.StackAllocationNode.create()));
                    initialize_initializeNativized_i64RegSaveAreaStore_ = super.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                    initialize_initializeNativized_i32RegSaveAreaStore_ = super.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    initialize_initializeNativized_fp80bitRegSaveAreaStore_ = super.insert((LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create()));
                    initialize_initializeNativized_pointerRegSaveAreaStore_ = super.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    initialize_initializeNativized_i64OverflowArgAreaStore_ = super.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                    initialize_initializeNativized_i32OverflowArgAreaStore_ = super.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    initialize_initializeNativized_fp80bitOverflowArgAreaStore_ = super.insert((LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create()));
                    initialize_initializeNativized_pointerOverflowArgAreaStore_ = super.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    initialize_initializeNativized_gpOffsetStore_ = super.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    initialize_initializeNativized_fpOffsetStore_ = super.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    initialize_initializeNativized_overflowArgAreaStore_ = super.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    initialize_initializeNativized_regSaveAreaStore_ = super.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    initialize_initializeNativized_memMove_ = super.insert((NativeProfiledMemMoveNodeGen.create()));
                    // Publishing the bit after the inserts means a thread that sees 0b100 on the
                    // fast path finds every initialize store already present.
                    state_0 = state_0 | 0b100;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    LLVMX86_64VaListStorage.Initialize.initializeNativized(storage, arguments, argCount, frame, stackAllocationNode, initialize_initializeNativized_i64RegSaveAreaStore_,
                                    initialize_initializeNativized_i32RegSaveAreaStore_, initialize_initializeNativized_fp80bitRegSaveAreaStore_, initialize_initializeNativized_pointerRegSaveAreaStore_,
                                    initialize_initializeNativized_i64OverflowArgAreaStore_, initialize_initializeNativized_i32OverflowArgAreaStore_,
                                    initialize_initializeNativized_fp80bitOverflowArgAreaStore_, initialize_initializeNativized_pointerOverflowArgAreaStore_,
                                    initialize_initializeNativized_gpOffsetStore_, initialize_initializeNativized_fpOffsetStore_, initialize_initializeNativized_overflowArgAreaStore_,
                                    initialize_initializeNativized_regSaveAreaStore_, initialize_initializeNativized_memMove_);
                    return;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Considers only the initialize bits, 0b110. Example: state 0b10 gives 0b10 & 0b01 =
             * 0, so MONOMORPHIC, while 0b110 gives 0b110 & 0b101 = 0b100, so POLYMORPHIC.
             */
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state_0 & 0b110) & ((state_0 & 0b110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * Presets children and state for ahead-of-time compilation. The caller must hold the
             * AST lock whenever the library is adoptable.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                int state_0 = state_0_;
                // If preparation has already happened, bit 0b1 is set and the method returns
                // without recreating children.
                if ((state_0 & 0b1) != 0) {
                    return;
                }
                // The stack allocation node is inserted once for each specialization that uses it,
                // so later inserts overwrite earlier ones and the last one is kept.
                stackAllocationNode = super.insert(LLVMVaListStorage.StackAllocationNode.create());
                stackAllocationNode = super.insert(LLVMVaListStorage.StackAllocationNode.create());
                initialize_initializeNativized_i64RegSaveAreaStore_ = super.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                initialize_initializeNativized_i32RegSaveAreaStore_ = super.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                initialize_initializeNativized_fp80bitRegSaveAreaStore_ = super.insert((LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create()));
                initialize_initializeNativized_pointerRegSaveAreaStore_ = super.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                initialize_initializeNativized_i64OverflowArgAreaStore_ = super.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                initialize_initializeNativized_i32OverflowArgAreaStore_ = super.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                initialize_initializeNativized_fp80bitOverflowArgAreaStore_ = super.insert((LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create()));
                initialize_initializeNativized_pointerOverflowArgAreaStore_ = super.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                initialize_initializeNativized_gpOffsetStore_ = super.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                initialize_initializeNativized_fpOffsetStore_ = super.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                initialize_initializeNativized_overflowArgAreaStore_ = super.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                initialize_initializeNativized_regSaveAreaStore_ = super.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                initialize_initializeNativized_memMove_ = super.insert((NativeProfiledMemMoveNodeGen.create()));
                // Every initialize store is prepared recursively. assertRecursion checks that
                // preparing a child does not recurse back more deeply than the given limit of 1.
                assert NodeUtil.assertRecursion(initialize_initializeNativized_i64RegSaveAreaStore_, 1);
                ((GenerateAOT.Provider) initialize_initializeNativized_i64RegSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(initialize_initializeNativized_i32RegSaveAreaStore_, 1);
                ((GenerateAOT.Provider) initialize_initializeNativized_i32RegSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(initialize_initializeNativized_fp80bitRegSaveAreaStore_, 1);
                ((GenerateAOT.Provider) initialize_initializeNativized_fp80bitRegSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(initialize_initializeNativized_pointerRegSaveAreaStore_, 1);
                ((GenerateAOT.Provider) initialize_initializeNativized_pointerRegSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(initialize_initializeNativized_i64OverflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) initialize_initializeNativized_i64OverflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(initialize_initializeNativized_i32OverflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) initialize_initializeNativized_i32OverflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(initialize_initializeNativized_fp80bitOverflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) initialize_initializeNativized_fp80bitOverflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(initialize_initializeNativized_pointerOverflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) initialize_initializeNativized_pointerOverflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(initialize_initializeNativized_gpOffsetStore_, 1);
                ((GenerateAOT.Provider) initialize_initializeNativized_gpOffsetStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(initialize_initializeNativized_fpOffsetStore_, 1);
                ((GenerateAOT.Provider) initialize_initializeNativized_fpOffsetStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(initialize_initializeNativized_overflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) initialize_initializeNativized_overflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(initialize_initializeNativized_regSaveAreaStore_, 1);
                ((GenerateAOT.Provider) initialize_initializeNativized_regSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(initialize_initializeNativized_memMove_, 1);
                ((GenerateAOT.Provider) initialize_initializeNativized_memMove_).prepareForAOT(language, root);
                stackAllocationNode = super.insert(LLVMVaListStorage.StackAllocationNode.create());
                // The copy read library is created dispatched and is prepared only if the
                // resulting instance supports AOT, which the instanceof check verifies.
                copy_copyManagedNativized_srcReadLib_ = super.insert((LLVMX86_64VaListStorageGen.L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(1)));
                stackAllocationNode = super.insert(LLVMVaListStorage.StackAllocationNode.create());
                if (copy_copyManagedNativized_srcReadLib_ instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(copy_copyManagedNativized_srcReadLib_, 1);
                    ((GenerateAOT.Provider) copy_copyManagedNativized_srcReadLib_).prepareForAOT(language, root);
                }
                // The shift libraries and profiles are created just as shiftNode_AndSpecialize
                // creates them, so the AOT state matches a node that has specialized on shift.
                shiftNode__shift_readLib_ = super.insert((LLVMX86_64VaListStorageGen.L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(1)));
                shiftNode__shift_writeLib_ = super.insert((LLVMX86_64VaListStorageGen.L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(1)));
                shiftNode__shift_regAreaProfile_ = BranchProfile.create();
                shiftNode__shift_isNativizedProfile_ = ConditionProfile.createBinaryProfile();
                // Both shift profiles are disabled here. resetAOT_ resets them when the
                // interpreter later discards the AOT state.
                shiftNode__shift_regAreaProfile_.disable();
                shiftNode__shift_isNativizedProfile_.disable();
                if (shiftNode__shift_readLib_ instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(shiftNode__shift_readLib_, 1);
                    ((GenerateAOT.Provider) shiftNode__shift_readLib_).prepareForAOT(language, root);
                }
                if (shiftNode__shift_writeLib_ instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(shiftNode__shift_writeLib_, 1);
                    ((GenerateAOT.Provider) shiftNode__shift_writeLib_).prepareForAOT(language, root);
                }
                // 0b1011111 sets bit 0b1 (AOT) together with both initialize bits, the copyManaged
                // and copyManagedNativized bits and the shift bit. It leaves out
                // copyManagedToNative (0b100000), whose library is not prepared.
                state_0 = state_0 | 0b1011111;
                state_0_ = state_0;
            }

            /**
             * Discards AOT-preset state so that specialization starts afresh. It is called only
             * under the lock by the *AndSpecialize methods.
             */
            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0) {
                    return;
                }
                // The shift profiles exist only when the shift bit is set, so they are reset only
                // in that case.
                if ((state_0 & 0b1000000) != 0) {
                    shiftNode__shift_regAreaProfile_.reset();
                    shiftNode__shift_isNativizedProfile_.reset();
                }
                // Clearing the whole state forces every operation back through specialization. The
                // dispatched libraries are dropped so that they are recreated with fresh profiles.
                state_0_ = 0;
                copy_copyManagedNativized_srcReadLib_ = null;
                shiftNode__shift_readLib_ = null;
                shiftNode__shift_writeLib_ = null;
            }

            /**
             * Copies the source va_list into this storage. The path is chosen by the source type
             * and by whether the destination is nativized.
             */
            @Override
            public void copy(Object receiver, Object source, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMX86_64VaListStorage storage = (LLVMX86_64VaListStorage) receiver;
                int state_0 = state_0_;
                // In the interpreter, AOT-preset state is replaced by real specialization before
                // the copy runs.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                    copyAndSpecialize(storage, source, frame);
                    return;
                }
                // Bits 0b111000 cover all three copy specializations. If none is set, both type
                // checks are skipped.
                if ((state_0 & 0b111000) != 0) {
                    // A storage source needs one of the two storage-to-storage bits. The
                    // destination's nativized flag then chooses copyManaged or
                    // copyManagedNativized.
                    if ((state_0 & 0b11000) != 0 && source instanceof LLVMX86_64VaListStorage) {
                        LLVMX86_64VaListStorage sourceStorage__ = (LLVMX86_64VaListStorage) source;
                        if ((state_0 & 0b1000) != 0 && !storage.isNativized()) {
                            LLVMX86_64VaListStorage.Copy.copyManaged(storage, sourceStorage__, frame, stackAllocationNode);
                            return;
                        }
                        if ((state_0 & 0b10000) != 0 && storage.isNativized()) {
                            LLVMX86_64VaListStorage.Copy.copyManagedNativized(storage, sourceStorage__, frame, copy_copyManagedNativized_srcReadLib_, stackAllocationNode);
                            return;
                        }
                    }
                    // A NativeVAListWrapper source uses the to-native path whatever the
                    // destination state, since no isNativized check guards it.
                    if ((state_0 & 0b100000) != 0 && source instanceof LLVMX86_64VaListStorage.NativeVAListWrapper) {
                        LLVMX86_64VaListStorage.NativeVAListWrapper nativeSource__ = (LLVMX86_64VaListStorage.NativeVAListWrapper) source;
                        LLVMX86_64VaListStorage.Copy.copyManagedToNative(storage, nativeSource__, frame, copy_copyManagedToNative_vaListLibrary_);
                        return;
                    }
                }
                // A source or state combination not yet seen invalidates compiled code and
                // specializes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                copyAndSpecialize(storage, source, frame);
            }

            /**
             * Adds the copy specialization for this source and destination. Sources other than a
             * storage or a NativeVAListWrapper raise UnsupportedSpecializationException.
             */
            private void copyAndSpecialize(LLVMX86_64VaListStorage storage, Object source, Frame frame) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state_0_ & 0b1) != 0) {
                        resetAOT_();
                    }
                    int state_0 = state_0_;
                    // Storage sources are handled first, so a source that is both a storage and a
                    // wrapper would take a storage path.
                    if (source instanceof LLVMX86_64VaListStorage) {
                        LLVMX86_64VaListStorage sourceStorage__ = (LLVMX86_64VaListStorage) source;
                        if (!storage.isNativized()) {
                            stackAllocationNode = super.insert((stackAllocationNode != null ? stackAllocationNode : LLVMVaListStorage.StackAllocationNode.create()));
                            state_0 = state_0 | 0b1000;
                            state_0_ = state_0;
                            lock.unlock();
                            hasLock = false;
                            LLVMX86_64VaListStorage.Copy.copyManaged(storage, sourceStorage__, frame, stackAllocationNode);
                            return;
                        }
                        // Each time this branch specializes, the read library is replaced, while
                        // an existing stack allocation node is reused.
                        if (storage.isNativized()) {
                            copy_copyManagedNativized_srcReadLib_ = super.insert((LLVMX86_64VaListStorageGen.L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(1)));
                            stackAllocationNode = super.insert((stackAllocationNode != null ? stackAllocationNode : LLVMVaListStorage.StackAllocationNode.create()));
                            state_0 = state_0 | 0b10000;
                            state_0_ = state_0;
                            lock.unlock();
                            hasLock = false;
                            LLVMX86_64VaListStorage.Copy.copyManagedNativized(storage, sourceStorage__, frame, copy_copyManagedNativized_srcReadLib_, stackAllocationNode);
                            return;
                        }
                    }
                    // Reached only by non-storage sources. Anything that is not a native wrapper
                    // is rejected with the three arguments attached to the exception.
                    if (!(source instanceof LLVMX86_64VaListStorage.NativeVAListWrapper)) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, storage, source, frame);
                    }
                    LLVMX86_64VaListStorage.NativeVAListWrapper nativeSource__ = (LLVMX86_64VaListStorage.NativeVAListWrapper) source;
                    // The wrapper source is handled through its own va_list library, dispatched
                    // with a limit of 1.
                    copy_copyManagedToNative_vaListLibrary_ = super.insert((LLVMX86_64VaListStorageGen.L_L_V_M_VA_LIST_LIBRARY_.createDispatched(1)));
                    state_0 = state_0 | 0b100000;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    LLVMX86_64VaListStorage.Copy.copyManagedToNative(storage, nativeSource__, frame, copy_copyManagedToNative_vaListLibrary_);
                    return;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * cleanup has a single unconditional implementation, so it needs no state bits or
             * children.
             */
            @Override
            public void cleanup(Object receiver, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                ((LLVMX86_64VaListStorage) receiver).cleanup(frame);
            }

            /**
             * Reads the next variadic argument of the given type. It uses a single specialization
             * guarded by bit 0b1000000.
             */
            @Override
            public Object shift(Object receiver, Type type, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMX86_64VaListStorage storage = (LLVMX86_64VaListStorage) receiver;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                    return shiftNode_AndSpecialize(storage, type, frame);
                }
                // Once specialized, shift always uses the cached read and write libraries and both
                // profiles, whatever the storage state.
                if ((state_0 & 0b1000000) != 0) {
                    return storage.shift(type, frame, shiftNode__shift_readLib_, shiftNode__shift_writeLib_, shiftNode__shift_regAreaProfile_, shiftNode__shift_isNativizedProfile_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return shiftNode_AndSpecialize(storage, type, frame);
            }

            /**
             * Creates the shift libraries and profiles, publishes bit 0b1000000 and performs the
             * shift outside the lock.
             */
            private Object shiftNode_AndSpecialize(LLVMX86_64VaListStorage storage, Type type, Frame frame) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state_0_ & 0b1) != 0) {
                        resetAOT_();
                    }
                    int state_0 = state_0_;
                    // Both libraries are replaced on every specialization, which also rebuilds
                    // them after resetAOT_ has nulled them.
                    shiftNode__shift_readLib_ = super.insert((LLVMX86_64VaListStorageGen.L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(1)));
                    shiftNode__shift_writeLib_ = super.insert((LLVMX86_64VaListStorageGen.L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(1)));
                    // Fresh profiles are created here, so they are enabled, unlike the disabled
                    // ones that AOT preparation leaves behind.
                    shiftNode__shift_regAreaProfile_ = BranchProfile.create();
                    shiftNode__shift_isNativizedProfile_ = ConditionProfile.createBinaryProfile();
                    state_0 = state_0 | 0b1000000;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return storage.shift(type, frame, shiftNode__shift_readLib_, shiftNode__shift_writeLib_, shiftNode__shift_regAreaProfile_, shiftNode__shift_isNativizedProfile_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

        }

        /**
         * Uncached va_list library. It chooses a specialization on each call and passes uncached
         * helper nodes and profiles.
         */
        @GeneratedBy(LLVMX86_64VaListStorage.class)
        private static final class Uncached extends LLVMVaListLibrary {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMX86_64VaListStorage) || LLVMX86_64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMX86_64VaListStorage;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Uses the same managed and nativized choice as Cached, but with uncached stack
             * allocation and store nodes.
             */
            @Override
            @TruffleBoundary
            public void initialize(Object receiver, Object[] arguments, int argCount, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64VaListStorage storage = (LLVMX86_64VaListStorage) receiver;
                // Managed storage needs only stack allocation. A nativized storage gets the full
                // set of uncached stores in the same order as the cached path.
                if (!storage.isNativized()) {
                    LLVMX86_64VaListStorage.Initialize.initializeManaged(storage, arguments, argCount, frame, LLVMVaListStorage.StackAllocationNode.getUncached());
                    return;
                }
                if (storage.isNativized()) {
                    LLVMX86_64VaListStorage.Initialize.initializeNativized(storage, arguments, argCount, frame, LLVMVaListStorage.StackAllocationNode.getUncached(), (LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached()),
                                    (LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached()), (LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached()),
                                    (LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached()), (LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached()),
                                    (LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached()), (LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached()),
                                    (LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached()), (LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached()),
                                    (LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached()), (LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached()),
                                    (LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached()), (NativeProfiledMemMoveNodeGen.getUncached()));
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, receiver, arguments, argCount, frame);
            }

            /**
             * Uses the same source dispatch as the cached copy. Unsupported source types throw
             * UnsupportedSpecializationException with the receiver, source and frame.
             */
            @Override
            @TruffleBoundary
            public void copy(Object receiver, Object source, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64VaListStorage storage = (LLVMX86_64VaListStorage) receiver;
                // A storage source is copied according to the destination's nativized state, using
                // uncached read and stack allocation helpers.
                if (source instanceof LLVMX86_64VaListStorage) {
                    LLVMX86_64VaListStorage sourceStorage__ = (LLVMX86_64VaListStorage) source;
                    if (!storage.isNativized()) {
                        LLVMX86_64VaListStorage.Copy.copyManaged(storage, sourceStorage__, frame, LLVMVaListStorage.StackAllocationNode.getUncached());
                        return;
                    }
                    if (storage.isNativized()) {
                        LLVMX86_64VaListStorage.Copy.copyManagedNativized(storage, sourceStorage__, frame, LLVMX86_64VaListStorageGen.L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(), LLVMVaListStorage.StackAllocationNode.getUncached());
                        return;
                    }
                }
                // A native wrapper source is copied through the uncached va_list library.
                if (source instanceof LLVMX86_64VaListStorage.NativeVAListWrapper) {
                    LLVMX86_64VaListStorage.NativeVAListWrapper nativeSource__ = (LLVMX86_64VaListStorage.NativeVAListWrapper) source;
                    LLVMX86_64VaListStorage.Copy.copyManagedToNative(storage, nativeSource__, frame, LLVMX86_64VaListStorageGen.L_L_V_M_VA_LIST_LIBRARY_.getUncached());
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, receiver, source, frame);
            }

            @Override
            @TruffleBoundary
            public void cleanup(Object receiver, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMX86_64VaListStorage) receiver).cleanup(frame);
            }

            /**
             * Passes the uncached read and write libraries and profiles that do not record, so
             * repeated calls do not specialize.
             */
            @Override
            @TruffleBoundary
            public Object shift(Object receiver, Type type, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64VaListStorage storage = (LLVMX86_64VaListStorage) receiver;
                return storage.shift(type, frame, LLVMX86_64VaListStorageGen.L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(), LLVMX86_64VaListStorageGen.L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(),
                                BranchProfile.getUncached(), ConditionProfile.getUncached());
            }
        }
    }

    /**
     * LLVMManagedWriteLibrary export. It specializes writeI32 and writePointer on the nativized
     * state, and forwards the other writes directly.
     */
    @GeneratedBy(LLVMX86_64VaListStorage.class)
    private static final class LLVMManagedWriteLibraryExports extends LibraryExport<LLVMManagedWriteLibrary> {

        private LLVMManagedWriteLibraryExports() {
            // The last argument is 2 here, while the read export below passes 3 and the va_list
            // export passes 1.
            super(LLVMManagedWriteLibrary.class, LLVMX86_64VaListStorage.class, false, true, 2);
        }

        @Override
        protected LLVMManagedWriteLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMX86_64VaListStorage;
            LLVMManagedWriteLibrary uncached = new LLVMManagedWriteLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected LLVMManagedWriteLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMX86_64VaListStorage || receiver instanceof LibraryExport;
            return new LLVMManagedWriteLibraryExports.Cached();
        }

        /**
         * Cached write library. In state_0_, 0b1 marks AOT, 0b10 and 0b100 mark managed and native
         * writeI32, and 0b1000 and 0b10000 mark managed and native writePointer.
         */
        @GeneratedBy(LLVMX86_64VaListStorage.class)
        private static final class Cached extends LLVMManagedWriteLibrary implements GenerateAOT.Provider {

            @CompilerDirectives.CompilationFinal private volatile int state_0_;
            /**
             * Offset store nodes that exist only for the native write specializations. Managed
             * writes need no child.
             */
            @Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode writeI32_writeNative_offsetStore_;
            @Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode writePointer_writeNative_offsetStore_;
            /**
             * Exception branch profile passed to WritePointer.writeManaged. It is created when
             * that specialization is first used or during AOT preparation.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile writePointer_writeManaged_exception_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMX86_64VaListStorage) || LLVMX86_64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMX86_64VaListStorage;
            }

            /**
             * Writes an i32 at the given offset, into managed fields or native memory depending on
             * the storage's current state.
             */
            @Override
            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMX86_64VaListStorage storage = (LLVMX86_64VaListStorage) receiver;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                    writeI32AndSpecialize(storage, offset, value);
                    return;
                }
                // Each bit is paired with a matching isNativized check, so storage that changes
                // state after specialization falls to the slow path.
                if ((state_0 & 0b110) != 0) {
                    if ((state_0 & 0b10) != 0 && !storage.isNativized()) {
                        LLVMX86_64VaListStorage.WriteI32.writeManaged(storage, offset, value);
                        return;
                    }
                    if ((state_0 & 0b100) != 0 && storage.isNativized()) {
                        LLVMX86_64VaListStorage.WriteI32.writeNative(storage, offset, value, writeI32_writeNative_offsetStore_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeI32AndSpecialize(storage, offset, value);
            }

            /**
             * Adds the writeI32 specialization that matches the storage state. The native path
             * inserts its offset store before publishing bit 0b100.
             */
            private void writeI32AndSpecialize(LLVMX86_64VaListStorage storage, long offset, int value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state_0_ & 0b1) != 0) {
                        resetAOT_();
                    }
                    int state_0 = state_0_;
                    // The managed path adds only the bit, since WriteI32.writeManaged takes no
                    // child node.
                    if (!storage.isNativized()) {
                        state_0 = state_0 | 0b10;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        LLVMX86_64VaListStorage.WriteI32.writeManaged(storage, offset, value);
                        return;
                    }
                    if (!storage.isNativized()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, storage, offset, value);
                    }
                    // The offset store is assigned before the state bit is written, so the fast
                    // path never sees bit 0b100 with a null store.
                    writeI32_writeNative_offsetStore_ = super.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    state_0 = state_0 | 0b100;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    LLVMX86_64VaListStorage.WriteI32.writeNative(storage, offset, value, writeI32_writeNative_offsetStore_);
                    return;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Considers only the writeI32 bits, 0b110. Example: 0b100 alone gives MONOMORPHIC,
             * while 0b110 gives 0b110 & 0b101 = 0b100, so POLYMORPHIC.
             */
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state_0 & 0b110) & ((state_0 & 0b110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * Presets the managed specializations only. 0b1011 sets AOT, managed writeI32 and
             * managed writePointer, and leaves the native stores uncreated.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0) {
                    return;
                }
                // The writePointer profile is created and disabled for AOT. resetAOT_ resets it if
                // bit 0b1000 was set.
                writePointer_writeManaged_exception_ = BranchProfile.create();
                writePointer_writeManaged_exception_.disable();
                state_0 = state_0 | 0b1011;
                state_0_ = state_0;
            }

            /**
             * Returns to an empty state when leaving AOT mode. Because 0b1011 includes 0b1000, the
             * profile is always reset here.
             */
            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0) {
                    return;
                }
                if ((state_0 & 0b1000) != 0) {
                    writePointer_writeManaged_exception_.reset();
                }
                state_0_ = 0;
            }

            /**
             * Writes a pointer at the given offset. The managed path also receives this library,
             * so the storage can write through it.
             */
            @Override
            public void writePointer(Object receiver, long offset, LLVMPointer value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMX86_64VaListStorage storage = (LLVMX86_64VaListStorage) receiver;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                    writePointerAndSpecialize(storage, offset, value);
                    return;
                }
                // Bits 0b11000 gate both writePointer cases, and each case also requires its
                // matching nativized state.
                if ((state_0 & 0b11000) != 0) {
                    if ((state_0 & 0b1000) != 0 && !storage.isNativized()) {
                        // Passing this lets the managed pointer write reuse the current library
                        // instance.
                        LLVMManagedWriteLibrary writePointer_writeManaged_self__ = this;
                        LLVMX86_64VaListStorage.WritePointer.writeManaged(storage, offset, value, writePointer_writeManaged_exception_, writePointer_writeManaged_self__);
                        return;
                    }
                    if ((state_0 & 0b10000) != 0 && storage.isNativized()) {
                        LLVMX86_64VaListStorage.WritePointer.writeNative(storage, offset, value, writePointer_writeNative_offsetStore_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writePointerAndSpecialize(storage, offset, value);
            }

            /**
             * Adds a writePointer specialization. The managed path creates a new exception
             * profile, and the native path inserts an offset store.
             */
            private void writePointerAndSpecialize(LLVMX86_64VaListStorage storage, long offset, LLVMPointer value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state_0_ & 0b1) != 0) {
                        resetAOT_();
                    }
                    int state_0 = state_0_;
                    LLVMManagedWriteLibrary writePointer_writeManaged_self__ = null;
                    if (!storage.isNativized()) {
                        // A new profile replaces any earlier one, including one that AOT
                        // preparation disabled and resetAOT_ reset.
                        writePointer_writeManaged_exception_ = BranchProfile.create();
                        writePointer_writeManaged_self__ = this;
                        state_0 = state_0 | 0b1000;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        LLVMX86_64VaListStorage.WritePointer.writeManaged(storage, offset, value, writePointer_writeManaged_exception_, writePointer_writeManaged_self__);
                        return;
                    }
                    if (!storage.isNativized()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, storage, offset, value);
                    }
                    // The pointer offset store is inserted only the first time a nativized
                    // receiver is written to through this node.
                    writePointer_writeNative_offsetStore_ = super.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    state_0 = state_0 | 0b10000;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    LLVMX86_64VaListStorage.WritePointer.writeNative(storage, offset, value, writePointer_writeNative_offsetStore_);
                    return;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * isWritable and the byte, short and generic i64 writes below forward directly to the
             * storage, with no specialization.
             */
            @Override
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((LLVMX86_64VaListStorage) receiver).isAccessible();
            }

            /**
             * No nativized check is made here, so the storage method itself handles both
             * representations.
             */
            @Override
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                ((LLVMX86_64VaListStorage) receiver).writeI8(offset, value);
            }

            @Override
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                ((LLVMX86_64VaListStorage) receiver).writeI16(offset, value);
            }

            @Override
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                ((LLVMX86_64VaListStorage) receiver).writeGenericI64(offset, value);
            }

        }

        /**
         * Uncached write library. Each call picks managed or native, and native writes use
         * uncached offset store nodes.
         */
        @GeneratedBy(LLVMX86_64VaListStorage.class)
        private static final class Uncached extends LLVMManagedWriteLibrary {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMX86_64VaListStorage) || LLVMX86_64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMX86_64VaListStorage;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * The same two-way choice on isNativized as the cached version, but re-evaluated on
             * each call.
             */
            @Override
            @TruffleBoundary
            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64VaListStorage storage = (LLVMX86_64VaListStorage) receiver;
                if (!storage.isNativized()) {
                    LLVMX86_64VaListStorage.WriteI32.writeManaged(storage, offset, value);
                    return;
                }
                if (storage.isNativized()) {
                    LLVMX86_64VaListStorage.WriteI32.writeNative(storage, offset, value, (LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached()));
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, receiver, offset, value);
            }

            /**
             * The managed path receives this uncached instance as the self library, together with
             * a BranchProfile that does not record.
             */
            @Override
            @TruffleBoundary
            public void writePointer(Object receiver, long offset, LLVMPointer value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64VaListStorage storage = (LLVMX86_64VaListStorage) receiver;
                if (!storage.isNativized()) {
                    // No exception profile is recorded in uncached mode, because
                    // BranchProfile.getUncached is used.
                    LLVMX86_64VaListStorage.WritePointer.writeManaged(storage, offset, value, BranchProfile.getUncached(), this);
                    return;
                }
                if (storage.isNativized()) {
                    LLVMX86_64VaListStorage.WritePointer.writeNative(storage, offset, value, (LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached()));
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, receiver, offset, value);
            }

            /**
             * Whether the storage can be written depends on storage.isAccessible, which the read
             * export also uses for isReadable.
             */
            @Override
            @TruffleBoundary
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64VaListStorage) receiver).isAccessible();
            }

            @Override
            @TruffleBoundary
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMX86_64VaListStorage) receiver).writeI8(offset, value);
            }

            @Override
            @TruffleBoundary
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMX86_64VaListStorage) receiver).writeI16(offset, value);
            }

            @Override
            @TruffleBoundary
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMX86_64VaListStorage) receiver).writeGenericI64(offset, value);
            }
        }
    }

    /**
     * LLVMManagedReadLibrary export. It specializes readI32 and readPointer on the nativized
     * state, and forwards the other reads.
     */
    @GeneratedBy(LLVMX86_64VaListStorage.class)
    private static final class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        private LLVMManagedReadLibraryExports() {
            super(LLVMManagedReadLibrary.class, LLVMX86_64VaListStorage.class, false, true, 3);
        }

        @Override
        protected LLVMManagedReadLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMX86_64VaListStorage;
            LLVMManagedReadLibrary uncached = new LLVMManagedReadLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected LLVMManagedReadLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMX86_64VaListStorage || receiver instanceof LibraryExport;
            return new LLVMManagedReadLibraryExports.Cached();
        }

        /**
         * Cached read library. Its state layout mirrors the write export: 0b1 AOT, 0b10 and 0b100
         * for readI32, 0b1000 and 0b10000 for readPointer.
         */
        @GeneratedBy(LLVMX86_64VaListStorage.class)
        private static final class Cached extends LLVMManagedReadLibrary implements GenerateAOT.Provider {

            /**
             * Written under the lock and read without it on the fast path, so it is volatile.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_0_;
            /**
             * Offset load nodes for the native read specializations. They are created only when a
             * nativized receiver is first read.
             */
            @Child private LLVMI32LoadNode.LLVMI32OffsetLoadNode readI32_readNativeI32_offsetLoad_;
            @Child private LLVMPointerLoadNode.LLVMPointerOffsetLoadNode readPointer_readNativePointer_offsetLoad_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver__) {
                assert !(receiver__ instanceof LLVMX86_64VaListStorage) || LLVMX86_64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver__) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver__ instanceof LLVMX86_64VaListStorage;
            }

            /**
             * Reads an i32 from managed storage or from native memory, using the cached offset
             * load node.
             */
            @Override
            public int readI32(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMX86_64VaListStorage storage = (LLVMX86_64VaListStorage) receiver;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                    return readI32AndSpecialize(storage, offset);
                }
                // The fast path is valid only when the set bit agrees with the receiver's current
                // nativized state.
                if ((state_0 & 0b110) != 0) {
                    if ((state_0 & 0b10) != 0 && !storage.isNativized()) {
                        return LLVMX86_64VaListStorage.ReadI32.readManagedI32(storage, offset);
                    }
                    if ((state_0 & 0b100) != 0 && storage.isNativized()) {
                        return LLVMX86_64VaListStorage.ReadI32.readNativeI32(storage, offset, readI32_readNativeI32_offsetLoad_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI32AndSpecialize(storage, offset);
            }

            /**
             * Adds a readI32 specialization. Managed reads only set a bit, while native reads
             * first insert an LLVMI32OffsetLoadNode.
             */
            private int readI32AndSpecialize(LLVMX86_64VaListStorage receiver, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state_0_ & 0b1) != 0) {
                        resetAOT_();
                    }
                    int state_0 = state_0_;
                    if (!receiver.isNativized()) {
                        state_0 = state_0 | 0b10;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return LLVMX86_64VaListStorage.ReadI32.readManagedI32(receiver, offset);
                    }
                    if (!receiver.isNativized()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, receiver, offset);
                    }
                    // The load node is inserted before bit 0b100 is published, so that fast-path
                    // readers never find it null.
                    readI32_readNativeI32_offsetLoad_ = super.insert((LLVMI32LoadNode.LLVMI32OffsetLoadNode.create()));
                    state_0 = state_0 | 0b100;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return LLVMX86_64VaListStorage.ReadI32.readNativeI32(receiver, offset, readI32_readNativeI32_offsetLoad_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports cost from the readI32 bits only. Example: state 0b10 gives MONOMORPHIC, and
             * 0b110 gives POLYMORPHIC.
             */
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state_0 & 0b110) & ((state_0 & 0b110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * Presets only the managed read specializations, with no children, since managed reads
             * need none.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0) {
                    return;
                }
                // 0b1011 marks AOT, managed readI32 and managed readPointer, matching the write
                // export's preset.
                state_0 = state_0 | 0b1011;
                state_0_ = state_0;
            }

            /**
             * There are no profiles or libraries to clear, so leaving AOT mode only zeroes the
             * state.
             */
            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0) {
                    return;
                }
                state_0_ = 0;
            }

            /**
             * Reads a pointer at the given offset. The path is chosen by the nativized state, as
             * in readI32.
             */
            @Override
            public LLVMPointer readPointer(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMX86_64VaListStorage storage = (LLVMX86_64VaListStorage) receiver;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                    return readPointerAndSpecialize(storage, offset);
                }
                if ((state_0 & 0b11000) != 0) {
                    if ((state_0 & 0b1000) != 0 && !storage.isNativized()) {
                        return LLVMX86_64VaListStorage.ReadPointer.readManagedPointer(storage, offset);
                    }
                    if ((state_0 & 0b10000) != 0 && storage.isNativized()) {
                        return LLVMX86_64VaListStorage.ReadPointer.readNativePointer(storage, offset, readPointer_readNativePointer_offsetLoad_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readPointerAndSpecialize(storage, offset);
            }

            /**
             * Adds the readPointer specialization for the receiver's state, inserting a pointer
             * offset load for nativized receivers.
             */
            private LLVMPointer readPointerAndSpecialize(LLVMX86_64VaListStorage receiver, long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state_0_ & 0b1) != 0) {
                        resetAOT_();
                    }
                    int state_0 = state_0_;
                    if (!receiver.isNativized()) {
                        state_0 = state_0 | 0b1000;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return LLVMX86_64VaListStorage.ReadPointer.readManagedPointer(receiver, offset);
                    }
                    if (!receiver.isNativized()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, receiver, offset);
                    }
                    readPointer_readNativePointer_offsetLoad_ = super.insert((LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create()));
                    state_0 = state_0 | 0b10000;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return LLVMX86_64VaListStorage.ReadPointer.readNativePointer(receiver, offset, readPointer_readNativePointer_offsetLoad_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * isReadable and the byte, short and generic i64 reads forward directly to the
             * storage.
             */
            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((LLVMX86_64VaListStorage) receiver).isAccessible();
            }

            /**
             * This read has no specialization, so the storage method handles managed and nativized
             * data itself.
             */
            @Override
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((LLVMX86_64VaListStorage) receiver).readI8(offset);
            }

            @Override
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((LLVMX86_64VaListStorage) receiver).readI16(offset);
            }

            /**
             * Returns Object, so the value can be either a primitive long or a pointer, depending
             * on what the storage holds.
             */
            @Override
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((LLVMX86_64VaListStorage) receiver).readGenericI64(offset);
            }

        }

        /**
         * Uncached read library. Native reads use the uncached offset load nodes.
         */
        @GeneratedBy(LLVMX86_64VaListStorage.class)
        private static final class Uncached extends LLVMManagedReadLibrary {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver__) {
                assert !(receiver__ instanceof LLVMX86_64VaListStorage) || LLVMX86_64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver__) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver__ instanceof LLVMX86_64VaListStorage;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Re-evaluates isNativized on each call instead of caching a specialization.
             */
            @Override
            @TruffleBoundary
            public int readI32(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64VaListStorage storage = (LLVMX86_64VaListStorage) receiver;
                if (!storage.isNativized()) {
                    return LLVMX86_64VaListStorage.ReadI32.readManagedI32(storage, offset);
                }
                if (storage.isNativized()) {
                    return LLVMX86_64VaListStorage.ReadI32.readNativeI32(storage, offset, (LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached()));
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, receiver, offset);
            }

            /**
             * Native pointer reads use the uncached pointer offset load singleton.
             */
            @Override
            @TruffleBoundary
            public LLVMPointer readPointer(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64VaListStorage storage = (LLVMX86_64VaListStorage) receiver;
                if (!storage.isNativized()) {
                    return LLVMX86_64VaListStorage.ReadPointer.readManagedPointer(storage, offset);
                }
                if (storage.isNativized()) {
                    return LLVMX86_64VaListStorage.ReadPointer.readNativePointer(storage, offset, (LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached()));
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, receiver, offset);
            }

            @Override
            @TruffleBoundary
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64VaListStorage) receiver).isAccessible();
            }

            @Override
            @TruffleBoundary
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64VaListStorage) receiver).readI8(offset);
            }

            @Override
            @TruffleBoundary
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64VaListStorage) receiver).readI16(offset);
            }

            @Override
            @TruffleBoundary
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64VaListStorage) receiver).readGenericI64(offset);
            }
        }
    }

    /**
     * Lets the library system load these exports for NativeTypeLibrary on demand by name, without
     * touching this class first.
     */
    @GeneratedBy(LLVMX86_64VaListStorage.class)
    public static final class NativeTypeLibraryEagerProvider implements EagerExportProvider {

        /**
         * Calling the empty static init method forces this class to initialize, which runs the
         * static block that registers all exports.
         */
        @Override
        public void ensureRegistered() {
            LLVMX86_64VaListStorageGen.init();
        }

        /**
         * Fully qualified name of the library this provider registers exports for.
         */
        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.spi.NativeTypeLibrary";
        }

    }

    /**
     * Eager provider for LLVMVaListLibrary. It triggers the same shared registration.
     */
    @GeneratedBy(LLVMX86_64VaListStorage.class)
    public static final class LLVMVaListLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            LLVMX86_64VaListStorageGen.init();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary";
        }

    }

    /**
     * Eager provider for LLVMManagedWriteLibrary. It triggers the same shared registration.
     */
    @GeneratedBy(LLVMX86_64VaListStorage.class)
    public static final class LLVMManagedWriteLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            LLVMX86_64VaListStorageGen.init();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary";
        }

    }

    /**
     * Eager provider for LLVMManagedReadLibrary. It triggers the same shared registration.
     */
    @GeneratedBy(LLVMX86_64VaListStorage.class)
    public static final class LLVMManagedReadLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            LLVMX86_64VaListStorageGen.init();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary";
        }

    }

    /**
     * Factory used only by the accepts assertions, to check that the storage has no dynamic
     * dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Factories that create the dispatched and uncached libraries used by the copy, shift and
     * write paths.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> L_L_V_M_MANAGED_READ_LIBRARY_ = LibraryFactory.resolve(LLVMManagedReadLibrary.class);
    private static final LibraryFactory<LLVMVaListLibrary> L_L_V_M_VA_LIST_LIBRARY_ = LibraryFactory.resolve(LLVMVaListLibrary.class);
    private static final LibraryFactory<LLVMManagedWriteLibrary> L_L_V_M_MANAGED_WRITE_LIBRARY_ = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    static {
        // Registers all five exports for LLVMX86_64VaListStorage in one call, which runs once when
        // this class is initialized.
        LibraryExport.register(LLVMX86_64VaListStorage.class, new LibraryExport<?>[]{new LLVMX86_64VaListStorageGen.LLVMManagedReadLibraryExports(), new LLVMX86_64VaListStorageGen.LLVMManagedWriteLibraryExports(),
                        new LLVMX86_64VaListStorageGen.LLVMVaListLibraryExports(),
                        new LLVMX86_64VaListStorageGen.NativeTypeLibraryExports(),
                        new LLVMX86_64VaListStorageGen.InteropLibraryExports()});
    }

    /**
     * A private constructor keeps this holder class from being instantiated.
     */
    private LLVMX86_64VaListStorageGen() {
    }

    /**
     * Empty on purpose: calling it has the side effect of initializing the class, and so of
     * registering the exports.
     */
    private static void init() {
    }
}
