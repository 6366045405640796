/*
 * Connects the aarch64 Linux native va_list wrapper to LLVMVaListLibrary. A static initializer
 * registers a LibraryExport whose cached and uncached library objects forward copy, initialize,
 * cleanup and shift to the wrapper and its Copy helpers, and they supply the memory load and store
 * nodes those calls take as arguments. The cached object records in stateBits which operations are
 * ready. It builds child nodes the first time each operation runs and reuses them afterwards; a
 * miss drops to the interpreter, invalidates compiled code and re-specializes. Five offset store
 * nodes are shared between the copy-to-native and initialize paths through small holder nodes, so
 * both paths write through the same instances. The uncached object passes uncached node singletons
 * on every call and keeps no state.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.linux;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.library.provider.EagerExportProvider;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage;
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
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMPointerStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMPointerStoreNodeGen;
import com.oracle.truffle.llvm.runtime.types.Type;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder with no instances: initializing this class registers the export, and its nested types
 * hold the library implementations and the eager registration hook.
 */
@GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
public final class NativeVAListWrapperGen {

    /**
     * Used only inside the accepts assertions, to check that a NativeVAListWrapper receiver is not
     * also resolved through DynamicDispatchLibrary, which would conflict with this statically
     * registered export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, when the class is initialized; from then on LLVMVaListLibrary lookups for
        // NativeVAListWrapper receivers resolve to LLVMVaListLibraryExports, which creates the
        // Cached and Uncached objects below.
        LibraryExport.register(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class, new LLVMVaListLibraryExports());
    
    }

    /**
     * Private constructor, so the class serves only as a namespace for its static members and
     * nested types.
     */
    private NativeVAListWrapperGen() {
    }

    /**
     * Has no body, yet calling it forces JVM class initialization, which runs the registration
     * block above; further calls do nothing more because a class is initialized only once.
     */
    private static void init() {
    }

    /**
     * Lets the library framework register this export eagerly, before any NativeVAListWrapper
     * reaches a library lookup, by triggering class initialization through init.
     */
    @GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
    public static final class LLVMVaListLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            NativeVAListWrapperGen.init();
        }

        /**
         * Names the library these exports belong to as a fully qualified string rather than a
         * class literal, so renaming or moving LLVMVaListLibrary means this string must change
         * with it.
         */
        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary";
        }

    }

    /**
     * Factory registered for NativeVAListWrapper receivers; it hands out either a Cached node that
     * specializes and keeps children, or a stateless Uncached instance.
     */
    @GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
    private static final class LLVMVaListLibraryExports extends LibraryExport<LLVMVaListLibrary> {

        private LLVMVaListLibraryExports() {
            // Binds the export to LLVMVaListLibrary and to the NativeVAListWrapper receiver class;
            // the remaining boolean flags and integer priority are fixed values passed through to
            // LibraryExport.
            super(LLVMVaListLibrary.class, LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class, false, true, 0);
        }

        @Override
        protected LLVMVaListLibrary createUncached(Object receiver) {
            // Uncached holds no fields, so a fresh instance per request behaves the same as any
            // other; the receiver is only checked by the assertion.
            assert receiver instanceof LLVMLinuxAarch64VaListStorage.NativeVAListWrapper;
            return new Uncached();
        }

        @Override
        protected LLVMVaListLibrary createCached(Object receiver) {
            // Besides a real wrapper, the assertion also admits a LibraryExport as receiver, so a
            // Cached instance can be created without any va_list object at hand, for instance
            // before prepareForAOT is called on it.
            assert (receiver instanceof LLVMLinuxAarch64VaListStorage.NativeVAListWrapper || receiver instanceof LibraryExport<?>);
            return new Cached();
        }

        /**
         * Specializing implementation. stateBits holds one bit per ready path: 0b1 for state
         * prepared ahead of time, 0b10 for copying into a managed LLVMLinuxAarch64VaListStorage,
         * 0b100 for copying from another native wrapper, 0b1000 for initialize. Children are
         * created lazily and published behind store fences. A fast path uses them only when its
         * bit is set and every child it reads is non-null; otherwise it falls to the matching
         * AndSpecialize method.
         */
        @GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
        private static final class Cached extends LLVMVaListLibrary implements GenerateAOT.Provider {
            /**
             * CompilationFinal lets compiled code fold the current bits as constants. After a
             * miss, bits change only once transferToInterpreterAndInvalidate has discarded code
             * that relied on the older value; the AOT reset is done only in the interpreter.
             */
            @CompilerDirectives.CompilationFinal
            private int stateBits;
            /**
             * The five SharedWrapper fields are used by both the copy-to-native and initialize
             * paths: whichever specializes first creates the store node, and the other reuses the
             * wrapper's delegate. resetAOT_ does not clear them, so the same store instances
             * survive a reset.
             */
            @Child
            private GpOffsetStoreSharedWrapper gpOffsetStore;
            @Child
            private FpOffsetStoreSharedWrapper fpOffsetStore;
            @Child
            private GpSaveAreaStoreSharedWrapper gpSaveAreaStore;
            @Child
            private FpSaveAreaStoreSharedWrapper fpSaveAreaStore;
            @Child
            private OverflowAreaStoreSharedWrapper overflowAreaStore;
            /**
             * Five load nodes used only by the copy-to-native path; null until that path is first
             * specialized or prepared, and cleared again by resetAOT_.
             */
            @Child
            private CopyToNativeData copyToNativeCache;
            /**
             * Stack allocation node, register save area and overflow arg area stores, memMove and
             * argsExpander for initialize; the whole object is replaced each time initialize
             * re-specializes.
             */
            @Child
            private InitializeData initializeCache;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object arg0) {
                // The instanceof test alone decides acceptance; the assertion additionally checks
                // that an accepted receiver gets no class back from
                // DynamicDispatchLibrary.dispatch.
                assert !(arg0 instanceof LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0 instanceof LLVMLinuxAarch64VaListStorage.NativeVAListWrapper;
            }

            @Override
            public void copy(Object arg0, Object arg1, Frame arg2) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                // assertAdopted requires this library to sit in a node tree, because the
                // specializations insert their child nodes under it.
                assert assertAdopted(this);
                LLVMLinuxAarch64VaListStorage.NativeVAListWrapper vaList = (LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) arg0;
                // stateBits is read once so every test below sees the same snapshot, even if
                // another thread specializes this node meanwhile.
                int state = stateBits;
                {
                    // After ahead-of-time preparation, the first interpreted call goes through
                    // copyAndSpecialize, which clears the prepared state and rebuilds only what
                    // this call needs; compiled code keeps using the prepared children until a
                    // miss.
                    if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                        copyAndSpecialize(vaList, arg1, arg2);
                        return;
                    }
                    // One combined test of 0b10 and 0b100 lets compiled code skip both inner
                    // checks in a single branch when neither copy path is active.
                    if ((state & 0b110) != 0 /* is-active copy(NativeVAListWrapper, LLVMLinuxAarch64VaListStorage, Frame, LLVMVaListLibrary) || copy(NativeVAListWrapper, NativeVAListWrapper, Frame, ...) */) {
                        // The managed-storage test runs before the native-wrapper test, so an
                        // argument that passes both instanceof checks takes copyToManagedObject,
                        // both here and in copyAndSpecialize.
                        if ((state & 0b10) != 0 /* is-active copy(NativeVAListWrapper, LLVMLinuxAarch64VaListStorage, Frame, LLVMVaListLibrary) */ && arg1 instanceof LLVMLinuxAarch64VaListStorage) {
                            LLVMLinuxAarch64VaListStorage other = (LLVMLinuxAarch64VaListStorage) arg1;
                            {
                                // No separate library child is cached for this case; this cached
                                // library passes itself as the LLVMVaListLibrary argument.
                                LLVMVaListLibrary vaListLibrary_ = this;
                                LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.Copy.copyToManagedObject(vaList, other, arg2, vaListLibrary_);
                                return;
                            }
                        }
                        if ((state & 0b100) != 0 /* is-active copy(NativeVAListWrapper, NativeVAListWrapper, Frame, LLVMI32StoreNode, LLVMI32StoreNode, LLVMPointerStoreNode, LLVMPointerStoreNode, LLVMPointerStoreNode, LLVMI32LoadNode, LLVMI32LoadNode, LLVMPointerLoadNode, LLVMPointerLoadNode, LLVMPointerLoadNode) */ && arg1 instanceof LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) {
                            LLVMLinuxAarch64VaListStorage.NativeVAListWrapper source = (LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) arg1;
                            {
                                // Every child read below must be non-null before it is used. If
                                // any field is still empty, for example after resetAOT_ dropped
                                // copyToNativeCache, the call falls through to the slow path
                                // instead of failing.
                                CopyToNativeData s1_ = copyToNativeCache;
                                if (s1_ != null) {
                                    {
                                        GpOffsetStoreSharedWrapper gpOffsetStore__shared_ = gpOffsetStore;
                                        if (gpOffsetStore__shared_ != null) {
                                            {
                                                FpOffsetStoreSharedWrapper fpOffsetStore__shared_ = fpOffsetStore;
                                                if (fpOffsetStore__shared_ != null) {
                                                    {
                                                        GpSaveAreaStoreSharedWrapper gpSaveAreaStore__shared_ = gpSaveAreaStore;
                                                        if (gpSaveAreaStore__shared_ != null) {
                                                            {
                                                                FpSaveAreaStoreSharedWrapper fpSaveAreaStore__shared_ = fpSaveAreaStore;
                                                                if (fpSaveAreaStore__shared_ != null) {
                                                                    {
                                                                        OverflowAreaStoreSharedWrapper overflowAreaStore__shared_ = overflowAreaStore;
                                                                        if (overflowAreaStore__shared_ != null) {
                                                                            // Argument order must match copyToNative: the
                                                                            // destination, the source, the frame, then the five
                                                                            // stores (gp offset, fp offset, gp save area, fp
                                                                            // save area, overflow area), then the five loads in
                                                                            // the same order.
                                                                            LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.Copy.copyToNative(vaList, source, arg2, gpOffsetStore__shared_.delegate_, fpOffsetStore__shared_.delegate_, gpSaveAreaStore__shared_.delegate_, fpSaveAreaStore__shared_.delegate_, overflowAreaStore__shared_.delegate_, s1_.gpOffsetLoad_, s1_.fpOffsetLoad_, s1_.gpSaveAreaLoad_, s1_.fpSaveAreaLoad_, s1_.overflowAreaLoad_);
                                                                            return;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when no active specialization matched the arguments or a needed child
                // was missing; compiled code is invalidated so it can be rebuilt from the state
                // the slow path sets.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                copyAndSpecialize(vaList, arg1, arg2);
            }

            /**
             * Slow path for copy. It chooses a case by the runtime type of arg1, builds and
             * publishes the children that case needs, sets the matching bit, then performs the
             * copy. An arg1 of any other type, including null because instanceof is false for it,
             * ends in UnsupportedSpecializationException.
             */
            private void copyAndSpecialize(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper vaList, Object arg1, Frame arg2) {
                int state = stateBits;
                // Prepared state is discarded first. resetAOT_ zeroes stateBits, so state is
                // reread and only this call's bit is added afterwards: for example 0b1101 after
                // preparation becomes 0, then 0b100 for a copy from a native wrapper.
                if ((state & 0b1) != 0 /* is-active AOT */) {
                    resetAOT_();
                    state = stateBits;
                }
                LLVMVaListLibrary vaListLibrary_ = null;
                // This case needs no child nodes, so only the bit is recorded before the call
                // runs.
                if (arg1 instanceof LLVMLinuxAarch64VaListStorage) {
                    LLVMLinuxAarch64VaListStorage other = (LLVMLinuxAarch64VaListStorage) arg1;
                    vaListLibrary_ = this;
                    state = state | 0b10 /* add-active copy(NativeVAListWrapper, LLVMLinuxAarch64VaListStorage, Frame, LLVMVaListLibrary) */;
                    stateBits = state;
                    LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.Copy.copyToManagedObject(vaList, other, arg2, vaListLibrary_);
                    return;
                }
                if (arg1 instanceof LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) {
                    LLVMLinuxAarch64VaListStorage.NativeVAListWrapper source = (LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) arg1;
                    // A new data node is built every time this branch runs; once published it
                    // replaces any earlier copyToNativeCache.
                    CopyToNativeData s1_ = this.insert(new CopyToNativeData());
                    GpOffsetStoreSharedWrapper gpOffsetStore__shared = null;
                    FpOffsetStoreSharedWrapper fpOffsetStore__shared = null;
                    GpSaveAreaStoreSharedWrapper gpSaveAreaStore__shared = null;
                    FpSaveAreaStoreSharedWrapper fpSaveAreaStore__shared = null;
                    OverflowAreaStoreSharedWrapper overflowAreaStore__shared = null;
                    // If initialize or an earlier copy already created the gp offset store, its
                    // delegate is reused. Otherwise a new store and a new wrapper are adopted
                    // under s1_, and the wrapper is published in this node's field. The same steps
                    // repeat for the fp offset, gp save area, fp save area and overflow area
                    // stores.
                    gpOffsetStore__shared = gpOffsetStore;
                    LLVMI32StoreNode.LLVMI32OffsetStoreNode gpOffsetStore = null;
                    if (gpOffsetStore__shared != null) {
                        gpOffsetStore = gpOffsetStore__shared.delegate_;
                    } else {
                        gpOffsetStore = s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    }
                    if (gpOffsetStore__shared == null) {
                        gpOffsetStore__shared = s1_.insert(new GpOffsetStoreSharedWrapper());
                        gpOffsetStore__shared.delegate_ = gpOffsetStore;
                        // The fence orders the delegate_ write before the field publication, so a
                        // thread that reads this.gpOffsetStore on the fast path without a lock
                        // never sees a wrapper whose delegate is still null.
                        VarHandle.storeStoreFence();
                        this.gpOffsetStore = gpOffsetStore__shared;
                    }
                    // fp offset store: same reuse-or-create steps as the gp offset store above.
                    fpOffsetStore__shared = fpOffsetStore;
                    LLVMI32StoreNode.LLVMI32OffsetStoreNode fpOffsetStore = null;
                    if (fpOffsetStore__shared != null) {
                        fpOffsetStore = fpOffsetStore__shared.delegate_;
                    } else {
                        fpOffsetStore = s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    }
                    if (fpOffsetStore__shared == null) {
                        fpOffsetStore__shared = s1_.insert(new FpOffsetStoreSharedWrapper());
                        fpOffsetStore__shared.delegate_ = fpOffsetStore;
                        VarHandle.storeStoreFence();
                        this.fpOffsetStore = fpOffsetStore__shared;
                    }
                    // gp save area store, a pointer store: same reuse-or-create steps.
                    gpSaveAreaStore__shared = gpSaveAreaStore;
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode gpSaveAreaStore = null;
                    if (gpSaveAreaStore__shared != null) {
                        gpSaveAreaStore = gpSaveAreaStore__shared.delegate_;
                    } else {
                        gpSaveAreaStore = s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    }
                    if (gpSaveAreaStore__shared == null) {
                        gpSaveAreaStore__shared = s1_.insert(new GpSaveAreaStoreSharedWrapper());
                        gpSaveAreaStore__shared.delegate_ = gpSaveAreaStore;
                        VarHandle.storeStoreFence();
                        this.gpSaveAreaStore = gpSaveAreaStore__shared;
                    }
                    fpSaveAreaStore__shared = fpSaveAreaStore;
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode fpSaveAreaStore = null;
                    if (fpSaveAreaStore__shared != null) {
                        fpSaveAreaStore = fpSaveAreaStore__shared.delegate_;
                    } else {
                        fpSaveAreaStore = s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    }
                    if (fpSaveAreaStore__shared == null) {
                        fpSaveAreaStore__shared = s1_.insert(new FpSaveAreaStoreSharedWrapper());
                        fpSaveAreaStore__shared.delegate_ = fpSaveAreaStore;
                        VarHandle.storeStoreFence();
                        this.fpSaveAreaStore = fpSaveAreaStore__shared;
                    }
                    // overflow area store, the last of the five shared pointer and offset stores
                    // on this path.
                    overflowAreaStore__shared = overflowAreaStore;
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode overflowAreaStore = null;
                    if (overflowAreaStore__shared != null) {
                        overflowAreaStore = overflowAreaStore__shared.delegate_;
                    } else {
                        overflowAreaStore = s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    }
                    if (overflowAreaStore__shared == null) {
                        overflowAreaStore__shared = s1_.insert(new OverflowAreaStoreSharedWrapper());
                        overflowAreaStore__shared.delegate_ = overflowAreaStore;
                        VarHandle.storeStoreFence();
                        this.overflowAreaStore = overflowAreaStore__shared;
                    }
                    // Load nodes are never shared with initialize, so fresh ones are created and
                    // adopted under s1_ every time this branch runs.
                    LLVMI32LoadNode.LLVMI32OffsetLoadNode gpOffsetLoad = s1_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                    LLVMI32LoadNode.LLVMI32OffsetLoadNode fpOffsetLoad = s1_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                    LLVMPointerLoadNode.LLVMPointerOffsetLoadNode gpSaveAreaLoad = s1_.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                    LLVMPointerLoadNode.LLVMPointerOffsetLoadNode fpSaveAreaLoad = s1_.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                    LLVMPointerLoadNode.LLVMPointerOffsetLoadNode overflowAreaLoad = s1_.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                    s1_.gpOffsetLoad_ = gpOffsetLoad;
                    s1_.fpOffsetLoad_ = fpOffsetLoad;
                    s1_.gpSaveAreaLoad_ = gpSaveAreaLoad;
                    s1_.fpSaveAreaLoad_ = fpSaveAreaLoad;
                    s1_.overflowAreaLoad_ = overflowAreaLoad;
                    // s1_ is published only after all five load fields are written, for the same
                    // visibility reason as the store fences above.
                    VarHandle.storeStoreFence();
                    this.copyToNativeCache = s1_;
                    // The bit and the cache are in place before copyToNative runs, so later calls
                    // take the fast path even if this copy throws.
                    state = state | 0b100 /* add-active copy(NativeVAListWrapper, NativeVAListWrapper, Frame, LLVMI32StoreNode, LLVMI32StoreNode, LLVMPointerStoreNode, LLVMPointerStoreNode, LLVMPointerStoreNode, LLVMI32LoadNode, LLVMI32LoadNode, LLVMPointerLoadNode, LLVMPointerLoadNode, LLVMPointerLoadNode) */;
                    stateBits = state;
                    LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.Copy.copyToNative(vaList, source, arg2, gpOffsetStore, fpOffsetStore, gpSaveAreaStore, fpSaveAreaStore, overflowAreaStore, gpOffsetLoad, fpOffsetLoad, gpSaveAreaLoad, fpSaveAreaLoad, overflowAreaLoad);
                    return;
                }
                // Reached for any arg1 that is neither managed storage nor a native wrapper; the
                // exception carries this node and all three arguments.
                throw new UnsupportedSpecializationException(this, null, vaList, arg1, arg2);
            }

            /**
             * Builds the copy-from-native-wrapper and initialize state before any execution, and
             * asks the child stores, loads and memMove to prepare themselves too; the managed copy
             * path is left to runtime specialization. It finally sets bits 0b100, 0b1000 and 0b1.
             * When this node can be adopted, the caller must hold the AST lock.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                // Already prepared: a second call returns without building anything.
                if ((stateBits & 0b1) != 0 /* is-active AOT */) {
                    return;
                }
                {
                    // Builds the same children as the native-wrapper branch of copyAndSpecialize,
                    // but performs no copy.
                    CopyToNativeData s3_ = this.insert(new CopyToNativeData());
                    GpOffsetStoreSharedWrapper gpOffsetStore__shared = null;
                    FpOffsetStoreSharedWrapper fpOffsetStore__shared = null;
                    GpSaveAreaStoreSharedWrapper gpSaveAreaStore__shared = null;
                    FpSaveAreaStoreSharedWrapper fpSaveAreaStore__shared = null;
                    OverflowAreaStoreSharedWrapper overflowAreaStore__shared = null;
                    gpOffsetStore__shared = gpOffsetStore;
                    LLVMI32StoreNode.LLVMI32OffsetStoreNode gpOffsetStore = null;
                    if (gpOffsetStore__shared != null) {
                        gpOffsetStore = gpOffsetStore__shared.delegate_;
                    } else {
                        gpOffsetStore = s3_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    }
                    if (gpOffsetStore__shared == null) {
                        gpOffsetStore__shared = s3_.insert(new GpOffsetStoreSharedWrapper());
                        gpOffsetStore__shared.delegate_ = gpOffsetStore;
                        VarHandle.storeStoreFence();
                        this.gpOffsetStore = gpOffsetStore__shared;
                    }
                    fpOffsetStore__shared = fpOffsetStore;
                    LLVMI32StoreNode.LLVMI32OffsetStoreNode fpOffsetStore = null;
                    if (fpOffsetStore__shared != null) {
                        fpOffsetStore = fpOffsetStore__shared.delegate_;
                    } else {
                        fpOffsetStore = s3_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    }
                    if (fpOffsetStore__shared == null) {
                        fpOffsetStore__shared = s3_.insert(new FpOffsetStoreSharedWrapper());
                        fpOffsetStore__shared.delegate_ = fpOffsetStore;
                        VarHandle.storeStoreFence();
                        this.fpOffsetStore = fpOffsetStore__shared;
                    }
                    gpSaveAreaStore__shared = gpSaveAreaStore;
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode gpSaveAreaStore = null;
                    if (gpSaveAreaStore__shared != null) {
                        gpSaveAreaStore = gpSaveAreaStore__shared.delegate_;
                    } else {
                        gpSaveAreaStore = s3_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    }
                    if (gpSaveAreaStore__shared == null) {
                        gpSaveAreaStore__shared = s3_.insert(new GpSaveAreaStoreSharedWrapper());
                        gpSaveAreaStore__shared.delegate_ = gpSaveAreaStore;
                        VarHandle.storeStoreFence();
                        this.gpSaveAreaStore = gpSaveAreaStore__shared;
                    }
                    fpSaveAreaStore__shared = fpSaveAreaStore;
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode fpSaveAreaStore = null;
                    if (fpSaveAreaStore__shared != null) {
                        fpSaveAreaStore = fpSaveAreaStore__shared.delegate_;
                    } else {
                        fpSaveAreaStore = s3_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    }
                    if (fpSaveAreaStore__shared == null) {
                        fpSaveAreaStore__shared = s3_.insert(new FpSaveAreaStoreSharedWrapper());
                        fpSaveAreaStore__shared.delegate_ = fpSaveAreaStore;
                        VarHandle.storeStoreFence();
                        this.fpSaveAreaStore = fpSaveAreaStore__shared;
                    }
                    overflowAreaStore__shared = overflowAreaStore;
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode overflowAreaStore = null;
                    if (overflowAreaStore__shared != null) {
                        overflowAreaStore = overflowAreaStore__shared.delegate_;
                    } else {
                        overflowAreaStore = s3_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    }
                    if (overflowAreaStore__shared == null) {
                        overflowAreaStore__shared = s3_.insert(new OverflowAreaStoreSharedWrapper());
                        overflowAreaStore__shared.delegate_ = overflowAreaStore;
                        VarHandle.storeStoreFence();
                        this.overflowAreaStore = overflowAreaStore__shared;
                    }
                    LLVMI32LoadNode.LLVMI32OffsetLoadNode gpOffsetLoad = s3_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                    LLVMI32LoadNode.LLVMI32OffsetLoadNode fpOffsetLoad = s3_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                    LLVMPointerLoadNode.LLVMPointerOffsetLoadNode gpSaveAreaLoad = s3_.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                    LLVMPointerLoadNode.LLVMPointerOffsetLoadNode fpSaveAreaLoad = s3_.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                    LLVMPointerLoadNode.LLVMPointerOffsetLoadNode overflowAreaLoad = s3_.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                    s3_.gpOffsetLoad_ = gpOffsetLoad;
                    s3_.fpOffsetLoad_ = fpOffsetLoad;
                    s3_.gpSaveAreaLoad_ = gpSaveAreaLoad;
                    s3_.fpSaveAreaLoad_ = fpSaveAreaLoad;
                    s3_.overflowAreaLoad_ = overflowAreaLoad;
                    VarHandle.storeStoreFence();
                    this.copyToNativeCache = s3_;
                    // Each child is cast to GenerateAOT.Provider before it is prepared, so a child
                    // type that does not implement it fails here with a ClassCastException.
                    assert NodeUtil.assertRecursion(gpOffsetStore__shared.delegate_, 1);
                    ((GenerateAOT.Provider) gpOffsetStore__shared.delegate_).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(fpOffsetStore__shared.delegate_, 1);
                    ((GenerateAOT.Provider) fpOffsetStore__shared.delegate_).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(gpSaveAreaStore__shared.delegate_, 1);
                    ((GenerateAOT.Provider) gpSaveAreaStore__shared.delegate_).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(fpSaveAreaStore__shared.delegate_, 1);
                    ((GenerateAOT.Provider) fpSaveAreaStore__shared.delegate_).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(overflowAreaStore__shared.delegate_, 1);
                    ((GenerateAOT.Provider) overflowAreaStore__shared.delegate_).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(s3_.gpOffsetLoad_, 1);
                    ((GenerateAOT.Provider) s3_.gpOffsetLoad_).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(s3_.fpOffsetLoad_, 1);
                    ((GenerateAOT.Provider) s3_.fpOffsetLoad_).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(s3_.gpSaveAreaLoad_, 1);
                    ((GenerateAOT.Provider) s3_.gpSaveAreaLoad_).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(s3_.fpSaveAreaLoad_, 1);
                    ((GenerateAOT.Provider) s3_.fpSaveAreaLoad_).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(s3_.overflowAreaLoad_, 1);
                    ((GenerateAOT.Provider) s3_.overflowAreaLoad_).prepareForAOT(language, root);
                }
                // Set only after every copy-to-native child exists and has been prepared.
                stateBits = stateBits | 0b100 /* add-active copy(NativeVAListWrapper, NativeVAListWrapper, Frame, LLVMI32StoreNode, LLVMI32StoreNode, LLVMPointerStoreNode, LLVMPointerStoreNode, LLVMPointerStoreNode, LLVMI32LoadNode, LLVMI32LoadNode, LLVMPointerLoadNode, LLVMPointerLoadNode, LLVMPointerLoadNode) */;
                {
                    // The shared-store lookups in this block find the wrappers published by the
                    // block above, so initialize and copy-to-native end up using the same five
                    // store instances.
                    InitializeData s4_ = this.insert(new InitializeData());
                    s4_.stackAllocationNode_ = s4_.insert(LLVMVaListStorage.StackAllocationNode.create());
                    GpOffsetStoreSharedWrapper gpOffsetStore__shared1 = null;
                    FpOffsetStoreSharedWrapper fpOffsetStore__shared1 = null;
                    OverflowAreaStoreSharedWrapper overflowAreaStore__shared1 = null;
                    GpSaveAreaStoreSharedWrapper gpSaveAreaStore__shared1 = null;
                    FpSaveAreaStoreSharedWrapper fpSaveAreaStore__shared1 = null;
                    // gp and fp offset stores come first, matching the positions in which
                    // initialize takes them.
                    gpOffsetStore__shared1 = gpOffsetStore;
                    LLVMI32StoreNode.LLVMI32OffsetStoreNode gpOffsetStore1 = null;
                    if (gpOffsetStore__shared1 != null) {
                        gpOffsetStore1 = gpOffsetStore__shared1.delegate_;
                    } else {
                        gpOffsetStore1 = s4_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    }
                    if (gpOffsetStore__shared1 == null) {
                        gpOffsetStore__shared1 = s4_.insert(new GpOffsetStoreSharedWrapper());
                        gpOffsetStore__shared1.delegate_ = gpOffsetStore1;
                        VarHandle.storeStoreFence();
                        this.gpOffsetStore = gpOffsetStore__shared1;
                    }
                    fpOffsetStore__shared1 = fpOffsetStore;
                    LLVMI32StoreNode.LLVMI32OffsetStoreNode fpOffsetStore1 = null;
                    if (fpOffsetStore__shared1 != null) {
                        fpOffsetStore1 = fpOffsetStore__shared1.delegate_;
                    } else {
                        fpOffsetStore1 = s4_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    }
                    if (fpOffsetStore__shared1 == null) {
                        fpOffsetStore__shared1 = s4_.insert(new FpOffsetStoreSharedWrapper());
                        fpOffsetStore__shared1.delegate_ = fpOffsetStore1;
                        VarHandle.storeStoreFence();
                        this.fpOffsetStore = fpOffsetStore__shared1;
                    }
                    // These eight stores serve only initialize: four for the register save area
                    // and four for the overflow arg area, each set covering i64, i32, 80-bit float
                    // and pointer values.
                    LLVMI64StoreNode.LLVMI64OffsetStoreNode i64RegSaveAreaStore = s4_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                    LLVMI32StoreNode.LLVMI32OffsetStoreNode i32RegSaveAreaStore = s4_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode fp80bitRegSaveAreaStore = s4_.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode pointerRegSaveAreaStore = s4_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    LLVMI64StoreNode.LLVMI64OffsetStoreNode i64OverflowArgAreaStore = s4_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                    LLVMI32StoreNode.LLVMI32OffsetStoreNode i32OverflowArgAreaStore = s4_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode fp80bitOverflowArgAreaStore = s4_.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode pointerOverflowArgAreaStore = s4_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    // The overflow area, gp save area and fp save area pointer stores are looked
                    // up after the eight initialize-only stores, again reusing the delegates
                    // already shared with the copy path.
                    overflowAreaStore__shared1 = overflowAreaStore;
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode overflowAreaStore1 = null;
                    if (overflowAreaStore__shared1 != null) {
                        overflowAreaStore1 = overflowAreaStore__shared1.delegate_;
                    } else {
                        overflowAreaStore1 = s4_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    }
                    if (overflowAreaStore__shared1 == null) {
                        overflowAreaStore__shared1 = s4_.insert(new OverflowAreaStoreSharedWrapper());
                        overflowAreaStore__shared1.delegate_ = overflowAreaStore1;
                        VarHandle.storeStoreFence();
                        this.overflowAreaStore = overflowAreaStore__shared1;
                    }
                    gpSaveAreaStore__shared1 = gpSaveAreaStore;
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode gpSaveAreaStore1 = null;
                    if (gpSaveAreaStore__shared1 != null) {
                        gpSaveAreaStore1 = gpSaveAreaStore__shared1.delegate_;
                    } else {
                        gpSaveAreaStore1 = s4_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    }
                    if (gpSaveAreaStore__shared1 == null) {
                        gpSaveAreaStore__shared1 = s4_.insert(new GpSaveAreaStoreSharedWrapper());
                        gpSaveAreaStore__shared1.delegate_ = gpSaveAreaStore1;
                        VarHandle.storeStoreFence();
                        this.gpSaveAreaStore = gpSaveAreaStore__shared1;
                    }
                    fpSaveAreaStore__shared1 = fpSaveAreaStore;
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode fpSaveAreaStore1 = null;
                    if (fpSaveAreaStore__shared1 != null) {
                        fpSaveAreaStore1 = fpSaveAreaStore__shared1.delegate_;
                    } else {
                        fpSaveAreaStore1 = s4_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    }
                    if (fpSaveAreaStore__shared1 == null) {
                        fpSaveAreaStore__shared1 = s4_.insert(new FpSaveAreaStoreSharedWrapper());
                        fpSaveAreaStore__shared1.delegate_ = fpSaveAreaStore1;
                        VarHandle.storeStoreFence();
                        this.fpSaveAreaStore = fpSaveAreaStore__shared1;
                    }
                    NativeProfiledMemMoveToNative memMove = s4_.insert(NativeProfiledMemMoveToNativeNodeGen.create());
                    // requireNonNull turns a null memMove into an immediate NullPointerException
                    // with this message, because this cache must never hold a default value.
                    memMove = Objects.requireNonNull(memMove, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Built with the flag true, the same flag the uncached path passes to
                    // ArgumentListExpander.getUncached.
                    LLVMVaListStorage.ArgumentListExpander argsExpander = s4_.insert(LLVMVaListStorage.ArgumentListExpander.create(true));
                    s4_.i64RegSaveAreaStore_ = i64RegSaveAreaStore;
                    s4_.i32RegSaveAreaStore_ = i32RegSaveAreaStore;
                    s4_.fp80bitRegSaveAreaStore_ = fp80bitRegSaveAreaStore;
                    s4_.pointerRegSaveAreaStore_ = pointerRegSaveAreaStore;
                    s4_.i64OverflowArgAreaStore_ = i64OverflowArgAreaStore;
                    s4_.i32OverflowArgAreaStore_ = i32OverflowArgAreaStore;
                    s4_.fp80bitOverflowArgAreaStore_ = fp80bitOverflowArgAreaStore;
                    s4_.pointerOverflowArgAreaStore_ = pointerOverflowArgAreaStore;
                    s4_.memMove_ = memMove;
                    s4_.argsExpander_ = argsExpander;
                    // initializeCache is published only after all of its child fields are set.
                    VarHandle.storeStoreFence();
                    this.initializeCache = s4_;
                    // Prepares, in order, the two offset stores, the eight initialize-only stores,
                    // the three shared pointer stores and memMove; the shared stores are reached
                    // through the same delegates prepared in the block above.
                    assert NodeUtil.assertRecursion(gpOffsetStore__shared1.delegate_, 1);
                    ((GenerateAOT.Provider) gpOffsetStore__shared1.delegate_).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(fpOffsetStore__shared1.delegate_, 1);
                    ((GenerateAOT.Provider) fpOffsetStore__shared1.delegate_).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(i64RegSaveAreaStore, 1);
                    ((GenerateAOT.Provider) i64RegSaveAreaStore).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(i32RegSaveAreaStore, 1);
                    ((GenerateAOT.Provider) i32RegSaveAreaStore).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(fp80bitRegSaveAreaStore, 1);
                    ((GenerateAOT.Provider) fp80bitRegSaveAreaStore).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(pointerRegSaveAreaStore, 1);
                    ((GenerateAOT.Provider) pointerRegSaveAreaStore).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(i64OverflowArgAreaStore, 1);
                    ((GenerateAOT.Provider) i64OverflowArgAreaStore).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(i32OverflowArgAreaStore, 1);
                    ((GenerateAOT.Provider) i32OverflowArgAreaStore).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(fp80bitOverflowArgAreaStore, 1);
                    ((GenerateAOT.Provider) fp80bitOverflowArgAreaStore).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(pointerOverflowArgAreaStore, 1);
                    ((GenerateAOT.Provider) pointerOverflowArgAreaStore).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(overflowAreaStore__shared1.delegate_, 1);
                    ((GenerateAOT.Provider) overflowAreaStore__shared1.delegate_).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(gpSaveAreaStore__shared1.delegate_, 1);
                    ((GenerateAOT.Provider) gpSaveAreaStore__shared1.delegate_).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(fpSaveAreaStore__shared1.delegate_, 1);
                    ((GenerateAOT.Provider) fpSaveAreaStore__shared1.delegate_).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(memMove, 1);
                    ((GenerateAOT.Provider) memMove).prepareForAOT(language, root);
                }
                // Both cached paths are complete before these bits are added, and the AOT bit
                // comes last, which routes the first interpreted call to re-specialization.
                stateBits = stateBits | 0b1000 /* add-active initialize(NativeVAListWrapper, Object[], int, Frame, LLVMVaListStorage.StackAllocationNode, LLVMI32StoreNode, LLVMI32StoreNode, LLVMI64StoreNode, LLVMI32StoreNode, LLVM80BitFloatStoreNode, LLVMPointerStoreNode, LLVMI64StoreNode, LLVMI32StoreNode, LLVM80BitFloatStoreNode, LLVMPointerStoreNode, LLVMPointerStoreNode, LLVMPointerStoreNode, LLVMPointerStoreNode, NativeProfiledMemMoveToNative, ArgumentListExpander) */;
                stateBits = stateBits | 0b1 /* add-active AOT */;
            }

            /**
             * Discards prepared state on first real use. All bits are cleared and both data caches
             * dropped, but the five shared store wrappers stay, so later specializations reuse
             * their delegates. Returns at once when the AOT bit is not set.
             */
            private void resetAOT_() {
                {
                    int state = stateBits;
                    if ((state & 0b1) == 0) {
                        return;
                    }
                    // Zeroing the whole word also turns off 0b100 and 0b1000, so each path
                    // rebuilds its data node the next time it runs.
                    stateBits = 0;
                    this.copyToNativeCache = null;
                    this.initializeCache = null;
                }
            }

            @Override
            public void initialize(Object arg0, Object[] arg1, int arg2, Frame arg3) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                LLVMLinuxAarch64VaListStorage.NativeVAListWrapper vaList = (LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) arg0;
                int state = stateBits;
                {
                    // As in copy, the first interpreted call after preparation re-specializes
                    // instead of using the prepared children.
                    if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                        initializeNode_AndSpecialize(vaList, arg1, arg2, arg3);
                        return;
                    }
                    if ((state & 0b1000) != 0 /* is-active initialize(NativeVAListWrapper, Object[], int, Frame, LLVMVaListStorage.StackAllocationNode, LLVMI32StoreNode, LLVMI32StoreNode, LLVMI64StoreNode, LLVMI32StoreNode, LLVM80BitFloatStoreNode, LLVMPointerStoreNode, LLVMI64StoreNode, LLVMI32StoreNode, LLVM80BitFloatStoreNode, LLVMPointerStoreNode, LLVMPointerStoreNode, LLVMPointerStoreNode, LLVMPointerStoreNode, NativeProfiledMemMoveToNative, ArgumentListExpander) */) {
                        {
                            InitializeData s6_ = this.initializeCache;
                            if (s6_ != null) {
                                {
                                    GpOffsetStoreSharedWrapper gpOffsetStore__shared2 = gpOffsetStore;
                                    if (gpOffsetStore__shared2 != null) {
                                        {
                                            FpOffsetStoreSharedWrapper fpOffsetStore__shared2 = fpOffsetStore;
                                            if (fpOffsetStore__shared2 != null) {
                                                {
                                                    OverflowAreaStoreSharedWrapper overflowAreaStore__shared2 = overflowAreaStore;
                                                    if (overflowAreaStore__shared2 != null) {
                                                        {
                                                            GpSaveAreaStoreSharedWrapper gpSaveAreaStore__shared2 = gpSaveAreaStore;
                                                            if (gpSaveAreaStore__shared2 != null) {
                                                                {
                                                                    FpSaveAreaStoreSharedWrapper fpSaveAreaStore__shared2 = fpSaveAreaStore;
                                                                    if (fpSaveAreaStore__shared2 != null) {
                                                                        // Argument order must match
                                                                        // NativeVAListWrapper.initialize: the object array,
                                                                        // the int, the frame, the stack allocation node, gp
                                                                        // and fp offset stores, four register save area
                                                                        // stores, four overflow arg area stores, the
                                                                        // overflow area, gp save area and fp save area
                                                                        // stores, memMove, then argsExpander.
                                                                        vaList.initialize(arg1, arg2, arg3, s6_.stackAllocationNode_, gpOffsetStore__shared2.delegate_, fpOffsetStore__shared2.delegate_, s6_.i64RegSaveAreaStore_, s6_.i32RegSaveAreaStore_, s6_.fp80bitRegSaveAreaStore_, s6_.pointerRegSaveAreaStore_, s6_.i64OverflowArgAreaStore_, s6_.i32OverflowArgAreaStore_, s6_.fp80bitOverflowArgAreaStore_, s6_.pointerOverflowArgAreaStore_, overflowAreaStore__shared2.delegate_, gpSaveAreaStore__shared2.delegate_, fpSaveAreaStore__shared2.delegate_, s6_.memMove_, s6_.argsExpander_);
                                                                        return;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached on a missing bit or child; compiled code is invalidated before the slow
                // path rebuilds the state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                initializeNode_AndSpecialize(vaList, arg1, arg2, arg3);
            }

            /**
             * Slow path for initialize. This specialization has no guard, so every call that
             * reaches here builds a complete new InitializeData and replaces the previous one;
             * only the five shared stores are reused when they already exist.
             */
            private void initializeNode_AndSpecialize(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper vaList, Object[] arg1, int arg2, Frame arg3) {
                int state = stateBits;
                // Prepared state is cleared first, so afterwards only 0b1000 and bits set later by
                // other calls remain.
                if ((state & 0b1) != 0 /* is-active AOT */) {
                    resetAOT_();
                    state = stateBits;
                }
                {
                    InitializeData s6_ = this.insert(new InitializeData());
                    s6_.stackAllocationNode_ = s6_.insert(LLVMVaListStorage.StackAllocationNode.create());
                    // The eight initialize-only stores are always created fresh, unlike the five
                    // shared stores looked up below.
                    LLVMI64StoreNode.LLVMI64OffsetStoreNode i64RegSaveAreaStore = s6_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                    LLVMI32StoreNode.LLVMI32OffsetStoreNode i32RegSaveAreaStore = s6_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode fp80bitRegSaveAreaStore = s6_.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode pointerRegSaveAreaStore = s6_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    LLVMI64StoreNode.LLVMI64OffsetStoreNode i64OverflowArgAreaStore = s6_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                    LLVMI32StoreNode.LLVMI32OffsetStoreNode i32OverflowArgAreaStore = s6_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode fp80bitOverflowArgAreaStore = s6_.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode pointerOverflowArgAreaStore = s6_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    GpOffsetStoreSharedWrapper gpOffsetStore__shared3 = null;
                    // Same reuse-or-create steps as in copyAndSpecialize; new wrappers are adopted
                    // under s6_ and published only after their delegate is set.
                    gpOffsetStore__shared3 = gpOffsetStore;
                    LLVMI32StoreNode.LLVMI32OffsetStoreNode gpOffsetStore2 = null;
                    if (gpOffsetStore__shared3 != null) {
                        gpOffsetStore2 = gpOffsetStore__shared3.delegate_;
                    } else {
                        gpOffsetStore2 = s6_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    }
                    if (gpOffsetStore__shared3 == null) {
                        gpOffsetStore__shared3 = s6_.insert(new GpOffsetStoreSharedWrapper());
                        gpOffsetStore__shared3.delegate_ = gpOffsetStore2;
                        VarHandle.storeStoreFence();
                        this.gpOffsetStore = gpOffsetStore__shared3;
                    }
                    FpOffsetStoreSharedWrapper fpOffsetStore__shared3 = null;
                    fpOffsetStore__shared3 = fpOffsetStore;
                    LLVMI32StoreNode.LLVMI32OffsetStoreNode fpOffsetStore2 = null;
                    if (fpOffsetStore__shared3 != null) {
                        fpOffsetStore2 = fpOffsetStore__shared3.delegate_;
                    } else {
                        fpOffsetStore2 = s6_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    }
                    if (fpOffsetStore__shared3 == null) {
                        fpOffsetStore__shared3 = s6_.insert(new FpOffsetStoreSharedWrapper());
                        fpOffsetStore__shared3.delegate_ = fpOffsetStore2;
                        VarHandle.storeStoreFence();
                        this.fpOffsetStore = fpOffsetStore__shared3;
                    }
                    OverflowAreaStoreSharedWrapper overflowAreaStore__shared3 = null;
                    overflowAreaStore__shared3 = overflowAreaStore;
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode overflowAreaStore2 = null;
                    if (overflowAreaStore__shared3 != null) {
                        overflowAreaStore2 = overflowAreaStore__shared3.delegate_;
                    } else {
                        overflowAreaStore2 = s6_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    }
                    if (overflowAreaStore__shared3 == null) {
                        overflowAreaStore__shared3 = s6_.insert(new OverflowAreaStoreSharedWrapper());
                        overflowAreaStore__shared3.delegate_ = overflowAreaStore2;
                        VarHandle.storeStoreFence();
                        this.overflowAreaStore = overflowAreaStore__shared3;
                    }
                    GpSaveAreaStoreSharedWrapper gpSaveAreaStore__shared3 = null;
                    gpSaveAreaStore__shared3 = gpSaveAreaStore;
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode gpSaveAreaStore2 = null;
                    if (gpSaveAreaStore__shared3 != null) {
                        gpSaveAreaStore2 = gpSaveAreaStore__shared3.delegate_;
                    } else {
                        gpSaveAreaStore2 = s6_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    }
                    if (gpSaveAreaStore__shared3 == null) {
                        gpSaveAreaStore__shared3 = s6_.insert(new GpSaveAreaStoreSharedWrapper());
                        gpSaveAreaStore__shared3.delegate_ = gpSaveAreaStore2;
                        VarHandle.storeStoreFence();
                        this.gpSaveAreaStore = gpSaveAreaStore__shared3;
                    }
                    FpSaveAreaStoreSharedWrapper fpSaveAreaStore__shared3 = null;
                    fpSaveAreaStore__shared3 = fpSaveAreaStore;
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode fpSaveAreaStore2 = null;
                    if (fpSaveAreaStore__shared3 != null) {
                        fpSaveAreaStore2 = fpSaveAreaStore__shared3.delegate_;
                    } else {
                        fpSaveAreaStore2 = s6_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    }
                    if (fpSaveAreaStore__shared3 == null) {
                        fpSaveAreaStore__shared3 = s6_.insert(new FpSaveAreaStoreSharedWrapper());
                        fpSaveAreaStore__shared3.delegate_ = fpSaveAreaStore2;
                        VarHandle.storeStoreFence();
                        this.fpSaveAreaStore = fpSaveAreaStore__shared3;
                    }
                    NativeProfiledMemMoveToNative memMove = s6_.insert(NativeProfiledMemMoveToNativeNodeGen.create());
                    // requireNonNull turns a null memMove into a NullPointerException with this
                    // message instead of caching it.
                    memMove = Objects.requireNonNull(memMove, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    LLVMVaListStorage.ArgumentListExpander argsExpander = s6_.insert(LLVMVaListStorage.ArgumentListExpander.create(true));
                    s6_.i64RegSaveAreaStore_ = i64RegSaveAreaStore;
                    s6_.i32RegSaveAreaStore_ = i32RegSaveAreaStore;
                    s6_.fp80bitRegSaveAreaStore_ = fp80bitRegSaveAreaStore;
                    s6_.pointerRegSaveAreaStore_ = pointerRegSaveAreaStore;
                    s6_.i64OverflowArgAreaStore_ = i64OverflowArgAreaStore;
                    s6_.i32OverflowArgAreaStore_ = i32OverflowArgAreaStore;
                    s6_.fp80bitOverflowArgAreaStore_ = fp80bitOverflowArgAreaStore;
                    s6_.pointerOverflowArgAreaStore_ = pointerOverflowArgAreaStore;
                    s6_.memMove_ = memMove;
                    s6_.argsExpander_ = argsExpander;
                    VarHandle.storeStoreFence();
                    this.initializeCache = s6_;
                    // The bit is added to the snapshot read at the start, after the AOT reset. Bit
                    // and cache are in place before the call, so the fast path is ready even if
                    // initialize throws.
                    stateBits = state | 0b1000 /* add-active initialize(NativeVAListWrapper, Object[], int, Frame, LLVMVaListStorage.StackAllocationNode, LLVMI32StoreNode, LLVMI32StoreNode, LLVMI64StoreNode, LLVMI32StoreNode, LLVM80BitFloatStoreNode, LLVMPointerStoreNode, LLVMI64StoreNode, LLVMI32StoreNode, LLVM80BitFloatStoreNode, LLVMPointerStoreNode, LLVMPointerStoreNode, LLVMPointerStoreNode, LLVMPointerStoreNode, NativeProfiledMemMoveToNative, ArgumentListExpander) */;
                    // Passes the freshly created locals in the same order as the fast path passes
                    // the cached fields.
                    vaList.initialize(arg1, arg2, arg3, s6_.stackAllocationNode_, gpOffsetStore2, fpOffsetStore2, i64RegSaveAreaStore, i32RegSaveAreaStore, fp80bitRegSaveAreaStore, pointerRegSaveAreaStore, i64OverflowArgAreaStore, i32OverflowArgAreaStore, fp80bitOverflowArgAreaStore, pointerOverflowArgAreaStore, overflowAreaStore2, gpSaveAreaStore2, fpSaveAreaStore2, memMove, argsExpander);
                    return;
                }
            }

            /**
             * cleanup keeps no cached state: it forwards the frame straight to the wrapper.
             */
            @Override
            public void cleanup(Object arg0, Frame arg1) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                LLVMLinuxAarch64VaListStorage.NativeVAListWrapper vaList = (LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) arg0;
                vaList.cleanup(arg1);
            }

            /**
             * shift specializes nothing: it forwards the requested type and frame to the wrapper
             * and returns its result unchanged.
             */
            @Override
            public Object shift(Object arg0, Type arg1, Frame arg2) {
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted(this);
                LLVMLinuxAarch64VaListStorage.NativeVAListWrapper vaList = (LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) arg0;
                return vaList.shift(arg1, arg2);
            }

            /**
             * Holder that lets one store node be reached from both the copy-to-native and
             * initialize paths; DenyReplace stops node replacement from swapping the holder out
             * from under either path.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
            @DenyReplace
            private static final class GpOffsetStoreSharedWrapper extends Node {

                @Child
                private LLVMI32StoreNode.LLVMI32OffsetStoreNode delegate_;

            }

            /**
             * Holder for the shared fp offset store, used the same way as the gp offset holder.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
            @DenyReplace
            private static final class FpOffsetStoreSharedWrapper extends Node {

                @Child
                private LLVMI32StoreNode.LLVMI32OffsetStoreNode delegate_;

            }

            /**
             * Holder for the shared gp save area pointer store.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
            @DenyReplace
            private static final class GpSaveAreaStoreSharedWrapper extends Node {

                @Child
                private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode delegate_;

            }

            /**
             * Holder for the shared fp save area pointer store.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
            @DenyReplace
            private static final class FpSaveAreaStoreSharedWrapper extends Node {

                @Child
                private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode delegate_;

            }

            /**
             * Holder for the shared overflow area pointer store.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
            @DenyReplace
            private static final class OverflowAreaStoreSharedWrapper extends Node {

                @Child
                private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode delegate_;

            }

            /**
             * Groups the five load nodes of the copy-to-native path so they are published together
             * through the single copyToNativeCache field.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
            @DenyReplace
            private static final class CopyToNativeData extends Node implements DSLSupport.SpecializationDataNode {

                @Child
                LLVMI32LoadNode.LLVMI32OffsetLoadNode gpOffsetLoad_;
                @Child
                LLVMI32LoadNode.LLVMI32OffsetLoadNode fpOffsetLoad_;
                @Child
                LLVMPointerLoadNode.LLVMPointerOffsetLoadNode gpSaveAreaLoad_;
                @Child
                LLVMPointerLoadNode.LLVMPointerOffsetLoadNode fpSaveAreaLoad_;
                @Child
                LLVMPointerLoadNode.LLVMPointerOffsetLoadNode overflowAreaLoad_;

            }

            /**
             * Groups the initialize-only children so a re-specialization swaps them all at once
             * through initializeCache; the shared stores live in the holder fields instead.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
            @DenyReplace
            private static final class InitializeData extends Node implements DSLSupport.SpecializationDataNode {

                @Child
                LLVMVaListStorage.StackAllocationNode stackAllocationNode_;
                @Child
                LLVMI64StoreNode.LLVMI64OffsetStoreNode i64RegSaveAreaStore_;
                @Child
                LLVMI32StoreNode.LLVMI32OffsetStoreNode i32RegSaveAreaStore_;
                @Child
                LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode fp80bitRegSaveAreaStore_;
                @Child
                LLVMPointerStoreNode.LLVMPointerOffsetStoreNode pointerRegSaveAreaStore_;
                @Child
                LLVMI64StoreNode.LLVMI64OffsetStoreNode i64OverflowArgAreaStore_;
                @Child
                LLVMI32StoreNode.LLVMI32OffsetStoreNode i32OverflowArgAreaStore_;
                @Child
                LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode fp80bitOverflowArgAreaStore_;
                @Child
                LLVMPointerStoreNode.LLVMPointerOffsetStoreNode pointerOverflowArgAreaStore_;
                @Child
                NativeProfiledMemMoveToNative memMove_;
                @Child
                LLVMVaListStorage.ArgumentListExpander argsExpander_;

            }

        }
        /**
         * Stateless implementation that cannot be adopted into a tree. Each call passes uncached
         * node singletons obtained with getUncached, so nothing is kept between calls.
         */
        @DenyReplace
        @GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
        private static final class Uncached extends LLVMVaListLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            /**
             * TruffleBoundary keeps this method, including its dispatch assertion, out of compiled
             * code; compiled callers make a real call to it.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object arg0) {
                assert !(arg0 instanceof LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(arg0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0 instanceof LLVMLinuxAarch64VaListStorage.NativeVAListWrapper;
            }

            @Override
            public void copy(Object arg0, Object arg1, Frame arg2) {
                // A compiled caller deoptimizes here, so the uncached copy always runs in the
                // interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage.NativeVAListWrapper vaList = (LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) arg0;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Same test order as the cached path: the managed-storage test runs first, and
                // this uncached library is itself passed as the vaListLibrary argument.
                if (arg1 instanceof LLVMLinuxAarch64VaListStorage) {
                    LLVMLinuxAarch64VaListStorage other = (LLVMLinuxAarch64VaListStorage) arg1;
                    LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.Copy.copyToManagedObject(vaList, other, arg2, this);
                    return;
                }
                if (arg1 instanceof LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) {
                    LLVMLinuxAarch64VaListStorage.NativeVAListWrapper source = (LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) arg1;
                    // Ten uncached singletons are passed, five stores then five loads, in the same
                    // order the cached path uses.
                    LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.Copy.copyToNative(vaList, source, arg2, LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached(), LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached(), LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached(), LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached(), LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached());
                    return;
                }
                // An arg1 of any other type, or null, ends here; the exception is built in a
                // separate method.
                throw newUnsupportedSpecializationException(this, vaList, arg1, arg2);
            }

            /**
             * Builds the exception for an unsupported arg1 behind a TruffleBoundary, which keeps
             * its construction out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object vaList, Object arg1, Object arg2) {
                return new UnsupportedSpecializationException(node, null, vaList, arg1, arg2);
            }

            @Override
            public void initialize(Object arg0, Object[] arg1, int arg2, Frame arg3) {
                // A compiled caller deoptimizes here, so uncached initialize always runs in the
                // interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage.NativeVAListWrapper vaList = (LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) arg0;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // After the three call arguments come sixteen uncached nodes, in exactly the order
                // the cached fast path passes its children; ArgumentListExpander is requested with
                // the same true flag.
                vaList.initialize(arg1, arg2, arg3, LLVMVaListStorage.StackAllocationNode.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), NativeProfiledMemMoveToNativeNodeGen.getUncached(), LLVMVaListStorage.ArgumentListExpander.getUncached(true));
            }

            @Override
            public void cleanup(Object arg0, Frame arg1) {
                // Deoptimizes any compiled caller, then forwards to the wrapper just like the
                // cached cleanup.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage.NativeVAListWrapper vaList = (LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) arg0;
                vaList.cleanup(arg1);
            }

            @Override
            public Object shift(Object arg0, Type arg1, Frame arg2) {
                // Deoptimizes any compiled caller, then returns whatever the wrapper's shift
                // yields for the given type and frame.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(arg0) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage.NativeVAListWrapper vaList = (LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) arg0;
                return vaList.shift(arg1, arg2);
            }

        }
    }

}
