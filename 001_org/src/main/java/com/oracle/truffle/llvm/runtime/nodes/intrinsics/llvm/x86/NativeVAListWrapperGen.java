/*
 * Exposes LLVMVaListLibrary operations for NativeVAListWrapper receivers through two
 * implementations that both forward to the wrapper's own initialize, cleanup and shift and to
 * NativeVAListWrapper.Copy for copy. The uncached one passes fresh uncached load/store helper
 * nodes on every call. The cached one builds those helper nodes on first use, records which paths
 * exist in a bit set, and reuses the nodes afterwards. Four offset-store nodes (gp offset, fp
 * offset, reg save area, overflow area) are held in shared wrappers so that the copy-to-native
 * path and the initialize path use the same instances. A static initializer registers the export
 * when the class loads, and the eager provider triggers that load.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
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
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage.StackAllocationNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.LLVMX86_64VaListStorage.NativeVAListWrapper;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeProfiledMemMoveToNative;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeProfiledMemMoveToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode.LLVMI32OffsetLoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMPointerLoadNode.LLVMPointerOffsetLoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMPointerLoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVM80BitFloatStoreNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode.LLVMI32OffsetStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode.LLVMI64OffsetStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMPointerStoreNode.LLVMPointerOffsetStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMPointerStoreNodeGen;
import com.oracle.truffle.llvm.runtime.types.Type;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the export; it cannot be instantiated and only carries nested types, two resolved
 * library factories and the registration block.
 */
@SuppressWarnings("javadoc")
@GeneratedBy(LLVMX86_64VaListStorage.NativeVAListWrapper.class)
public final class NativeVAListWrapperGen {

    /**
     * Used only inside assertions, to confirm that a wrapper receiver does not also request
     * dynamic dispatch, which would make this export the wrong one to use.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Supplies both the uncached va_list library passed to copyToManaged on the slow path and the
     * dispatched instance that the cached path inserts as a child.
     */
    private static final LibraryFactory<LLVMVaListLibrary> LL_VM_VA_LIST_LIBRARY_ = LibraryFactory.resolve(LLVMVaListLibrary.class);

    /**
     * Private so that the class only serves as a namespace for the nested export types.
     */
    private NativeVAListWrapperGen() {
    }

    /**
     * Tells the library framework how to build uncached and cached LLVMVaListLibrary instances for
     * NativeVAListWrapper receivers; one instance is registered in the static block.
     */
    @GeneratedBy(LLVMX86_64VaListStorage.NativeVAListWrapper.class)
    private static final class LLVMVaListLibraryExports extends LibraryExport<LLVMVaListLibrary> {

        /**
         * Binds the export to LLVMVaListLibrary and to NativeVAListWrapper as receiver class; the
         * trailing flags and priority are passed unchanged to LibraryExport.
         */
        private LLVMVaListLibraryExports() {
            super(LLVMVaListLibrary.class, LLVMX86_64VaListStorage.NativeVAListWrapper.class, false, true, 0);
        }

        /**
         * A new Uncached object is returned on each call; it holds no per-receiver state, so the
         * receiver is only checked by the assertion.
         */
        @Override
        protected LLVMVaListLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof LLVMX86_64VaListStorage.NativeVAListWrapper;
            LLVMVaListLibrary uncached = new Uncached();
            return uncached;
        }

        /**
         * The assertion also admits a LibraryExport as receiver value, so the framework can
         * request a cached instance without having an actual wrapper at hand; a Cached instance
         * starts with no active paths.
         */
        @Override
        protected LLVMVaListLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof LLVMX86_64VaListStorage.NativeVAListWrapper || receiverValue instanceof LibraryExport;
            return new Cached();
        }

        /**
         * Slow-path implementation usable without adoption into an AST; every operation casts the
         * receiver and supplies uncached helper nodes created per call, so no state survives
         * between calls.
         */
        @GeneratedBy(LLVMX86_64VaListStorage.NativeVAListWrapper.class)
        @DenyReplace
        private static final class Uncached extends LLVMVaListLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            /**
             * Returns true exactly for NativeVAListWrapper instances; null or any other object
             * gives false. Runs behind a boundary so the dispatch check in the assertion stays out
             * of compiled code.
             */
            @Override
            @TruffleBoundary
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof LLVMX86_64VaListStorage.NativeVAListWrapper) || NativeVAListWrapperGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null :
                        "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof LLVMX86_64VaListStorage.NativeVAListWrapper;
            }

            /**
             * Chooses the copy target by the runtime class of arg1Value: managed va_list storage
             * goes to copyToManaged, another native wrapper goes to copyToNative, anything else
             * fails.
             */
            @Override
            public void copy(Object receiverValue, Object arg1Value, Frame arg2Value) {
                // Leaves compiled code before taking the uncached path, since this path builds
                // helper nodes on every call.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeVAListWrapper recVal = (LLVMX86_64VaListStorage.NativeVAListWrapper) receiverValue;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The storage check runs first, so any argument that is an LLVMX86_64VaListStorage
                // is routed to copyToManaged whatever else it also is.
                if (arg1Value instanceof LLVMX86_64VaListStorage) {
                    LLVMX86_64VaListStorage arg1ValValue = (LLVMX86_64VaListStorage) arg1Value;
                    // Passes the uncached va_list library, which dispatches on each call instead
                    // of caching a receiver-specific library.
                    LLVMX86_64VaListStorage.NativeVAListWrapper.Copy.copyToManaged(recVal, arg1ValValue, arg2Value, NativeVAListWrapperGen.LL_VM_VA_LIST_LIBRARY_.getUncached());
                    return;
                } else if (arg1Value instanceof LLVMX86_64VaListStorage.NativeVAListWrapper) {
                    LLVMX86_64VaListStorage.NativeVAListWrapper arg1ValValue2 = (LLVMX86_64VaListStorage.NativeVAListWrapper) arg1Value;
                    // The same uncached node kind is passed for both the gp and the fp offset
                    // store, and likewise for the two pointer stores and the loads, because
                    // uncached nodes keep no per-use state.
                    LLVMX86_64VaListStorage.NativeVAListWrapper.Copy.copyToNative(recVal, arg1ValValue2, arg2Value, LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(),
                                    LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(),
                                    LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached(),
                                    LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached(), LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached(),
                                    LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached());
                    return;
                }
                // Reached for a null destination or any type besides the two handled ones; the
                // exception lists receiver, destination and frame so the failing combination can
                // be seen.
                throw newUnsupportedSpecializationException3(this, receiverValue, arg1Value, arg2Value);
            }

            /**
             * Fills the native va_list from the argument array; the int and frame are passed
             * through to the wrapper unchanged together with thirteen uncached store and
             * allocation helpers and a memory-move helper.
             */
            @Override
            public void initialize(Object receiverValue, Object[] arg1Value, int arg2Value, Frame arg3Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeVAListWrapper recVal = (LLVMX86_64VaListStorage.NativeVAListWrapper) receiverValue;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Helper order must match NativeVAListWrapper.initialize: stack allocation, gp and
                // fp offset stores, four reg-save-area stores (i64, i32, 80-bit float, pointer),
                // four overflow-area stores of the same kinds, overflow area pointer, reg save
                // area pointer, then memMove.
                recVal.initialize(arg1Value, arg2Value, arg3Value, LLVMVaListStorage.StackAllocationNode.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(),
                                LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(),
                                LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(),
                                LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(),
                                LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(),
                                LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(),
                                LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), NativeProfiledMemMoveToNativeNodeGen.getUncached());
            }

            /**
             * No helper nodes are needed, so cleanup forwards straight to the wrapper with the
             * frame.
             */
            @Override
            public void cleanup(Object receiverValue, Frame arg1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeVAListWrapper recVal = (LLVMX86_64VaListStorage.NativeVAListWrapper) receiverValue;
                recVal.cleanup(arg1Value);
            }

            /**
             * Reads the next variadic argument of the given type from the wrapper; the wrapper
             * decides how the value is fetched and returns it as is.
             */
            @Override
            public Object shift(Object receiverValue, Type arg1Value, Frame arg2Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeVAListWrapper recVal = (LLVMX86_64VaListStorage.NativeVAListWrapper) receiverValue;
                return recVal.shift(arg1Value, arg2Value);
            }

            /**
             * Built behind a boundary so that creating the exception and its message does not end
             * up in compiled code; the null argument stands for the absent child node array.
             */
            @TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3(Node node, Object receiverValue, Object arg1Value, Object arg2Value) {
                return new UnsupportedSpecializationException(node, null, receiverValue, arg1Value, arg2Value);
            }
        }

        /**
         * Adopted implementation that caches helper nodes per call site. state_0_ bits: 0x1 marks
         * AOT preparation, 0x2 copyToManaged ready, 0x4 copyToNative ready, 0x8 initialize ready.
         * A path is used only when its bit is set and its cache fields are non-null.
         */
        @GeneratedBy(LLVMX86_64VaListStorage.NativeVAListWrapper.class)
        private static final class Cached extends LLVMVaListLibrary implements GenerateAOT.Provider {

            /**
             * The four shared store wrappers are set once by whichever of copyToNative, initialize
             * or prepareForAOT runs first and are then reused by the others, so each store node
             * exists only once per library instance.
             */
            @Child private GpOffsetStoreSharedWrapper gpOffsetStore;
            @Child private FpOffsetStoreSharedWrapper fpOffsetStore;
            @Child private RegSaveAreaStoreSharedWrapper regSaveAreaStore;
            @Child private OverflowAreaStoreSharedWrapper overflowAreaStore;

            /**
             * Dispatched va_list library for copyToManaged, inserted with a limit of 1; it is
             * replaced each time copyAndSpecialize takes the managed branch.
             */
            @Child private LLVMVaListLibrary copy_copyToManaged_vaListLibrary_;
            /**
             * Holds the four load nodes that only copyToNative needs; the stores it also needs
             * live in the shared wrappers.
             */
            @Child private CopyCopyToNativeData copy_copyToNative_cache;
            /**
             * Holds the stack allocation node, the eight area-specific stores and the memory-move
             * node that only initialize needs.
             */
            @Child private InitializeNode_InitializeData initializeNode__initialize_cache;

            /**
             * Compilation-final so compiled code treats the active bits as constants; each change
             * to it must go through transferToInterpreterAndInvalidate so that dependent code is
             * discarded.
             */
            @CompilationFinal private int state_0_;

            protected Cached() {
            }

            /**
             * Same rule as the uncached variant: only NativeVAListWrapper instances are accepted,
             * and the assertion rejects receivers that also provide dynamic dispatch.
             */
            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof LLVMX86_64VaListStorage.NativeVAListWrapper) || NativeVAListWrapperGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null :
                        "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof LLVMX86_64VaListStorage.NativeVAListWrapper;
            }

            /**
             * Fast path that reuses cached nodes; it falls back to copyAndSpecialize when no
             * matching bit is set, a cache field is still null, or the call is in the interpreter
             * after AOT preparation.
             */
            @Override
            public void copy(Object receiverValue, Object arg1Value, Frame arg2Value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // The cached instance must be adopted into an AST, because its inserted child
                // nodes need a parent.
                assert LLVMVaListLibraryExports.assertAdopted(this);
                NativeVAListWrapper recVal = (LLVMX86_64VaListStorage.NativeVAListWrapper) receiverValue;
                int state_0 = state_0_;
                // In the interpreter, an AOT-prepared instance is first reset by copyAndSpecialize
                // so the path is chosen from the real argument; compiled code keeps using the
                // prepared caches.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0 /* is-active AOT_prepared */) {
                    this.copyAndSpecialize(recVal, arg1Value, arg2Value);
                    return;
                }
                // Combined test of bits 0x2 and 0x4, so neither copy branch is tried unless at
                // least one copy path has been built.
                if ((state_0 & 0x6) != 0 /* is-active copy(NativeVAListWrapper, LLVMX86_64VaListStorage, Frame, LLVMVaListLibrary) || copy(NativeVAListWrapper, NativeVAListWrapper, Frame, LLVMI32OffsetStoreNode, LLVMI32OffsetStoreNode, LLVMPointerOffsetStoreNode, LLVMPointerOffsetStoreNode, LLVMI32OffsetLoadNode, LLVMI32OffsetLoadNode, LLVMPointerOffsetLoadNode, LLVMPointerOffsetLoadNode) */) {
                    // For the managed branch both the bit and the actual argument type must match,
                    // and the cached library must be non-null.
                    if ((state_0 & 0x2) != 0 /* is-active copyToManaged */ && arg1Value instanceof LLVMX86_64VaListStorage) {
                        LLVMX86_64VaListStorage arg1ValValue = (LLVMX86_64VaListStorage) arg1Value;
                        LLVMVaListLibrary vaListLibrary__ = this.copy_copyToManaged_vaListLibrary_;
                        if (vaListLibrary__ != null) {
                            LLVMX86_64VaListStorage.NativeVAListWrapper.Copy.copyToManaged(recVal, arg1ValValue, arg2Value, vaListLibrary__);
                            return;
                        }
                    }
                    // Example: state_0 equal to 0x4 with a wrapper destination reaches here; with
                    // an LLVMX86_64VaListStorage destination and only 0x4 set, the first test
                    // fails and the call ends in copyAndSpecialize.
                    if ((state_0 & 0x4) != 0 /* is-active copyToNative */ && arg1Value instanceof LLVMX86_64VaListStorage.NativeVAListWrapper) {
                        LLVMX86_64VaListStorage.NativeVAListWrapper arg1ValValue2 = (LLVMX86_64VaListStorage.NativeVAListWrapper) arg1Value;
                        CopyCopyToNativeData s1_ = this.copy_copyToNative_cache;
                        // Each cache field is read once into a local and null-checked, because
                        // another thread may still be publishing the shared wrappers or the copy
                        // data.
                        if (s1_ != null) {
                            GpOffsetStoreSharedWrapper gpOffsetStore_ = this.gpOffsetStore;
                            if (gpOffsetStore_ != null) {
                                FpOffsetStoreSharedWrapper fpOffsetStore_ = this.fpOffsetStore;
                                if (fpOffsetStore_ != null) {
                                    RegSaveAreaStoreSharedWrapper regSaveAreaStore_ = this.regSaveAreaStore;
                                    if (regSaveAreaStore_ != null) {
                                        OverflowAreaStoreSharedWrapper overflowAreaStore_ = this.overflowAreaStore;
                                        if (overflowAreaStore_ != null) {
                                            // The shared wrappers supply the four stores and the
                                            // copy data supplies the four loads, in the order
                                            // copyToNative expects.
                                            LLVMX86_64VaListStorage.NativeVAListWrapper.Copy.copyToNative(recVal, arg1ValValue2, arg2Value, gpOffsetStore_.delegate, fpOffsetStore_.delegate,
                                                            regSaveAreaStore_.delegate, overflowAreaStore_.delegate, s1_.gpOffsetLoad_, s1_.fpOffsetLoad_, s1_.regSaveAreaLoad_, s1_.overflowAreaLoad_);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Invalidates any compiled code that assumed the current state before new nodes
                // are created and bits are added.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.copyAndSpecialize(recVal, arg1Value, arg2Value);
            }

            /**
             * Builds the cache for the path the destination type selects, sets its bit, and
             * performs the copy with the freshly created nodes.
             */
            private void copyAndSpecialize(NativeVAListWrapper recVal, Object arg1Value, Frame arg2Value) {
                int state_0 = state_0_;
                // Dropping AOT state clears the copy and initialize caches and all bits, so the
                // state is re-read before new bits are added.
                if ((state_0 & 0x1) != 0 /* is-active AOT_prepared */) {
                    this.resetAOT_();
                    state_0 = state_0_;
                }
                // Same branch order as the uncached copy: managed storage is tested before native
                // wrapper.
                if (arg1Value instanceof LLVMX86_64VaListStorage) {
                    LLVMX86_64VaListStorage arg1ValValue = (LLVMX86_64VaListStorage) arg1Value;
                    // A dispatched library with limit 1 caches the library for the first receiver
                    // kind it sees and dispatches generically after that.
                    LLVMVaListLibrary vaListLibrary__ = this.insert(NativeVAListWrapperGen.LL_VM_VA_LIST_LIBRARY_.createDispatched(1));
                    // The cache must never hold null, since the fast path reads null as not yet
                    // built.
                    Objects.requireNonNull(vaListLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Orders the node construction before the field write, so a thread that sees
                    // the field also sees a fully built library.
                    VarHandle.storeStoreFence();
                    this.copy_copyToManaged_vaListLibrary_ = vaListLibrary__;
                    // The bit is written after the cache field, so a reader that sees the bit
                    // finds the field set; the fast path still null-checks for safety.
                    state_0 = state_0 | 0x2 /* add-active copyToManaged */;
                    state_0_ = state_0;
                    LLVMX86_64VaListStorage.NativeVAListWrapper.Copy.copyToManaged(recVal, arg1ValValue, arg2Value, vaListLibrary__);
                    return;
                }
                // Native destination: reuses any shared store already present and otherwise
                // creates it, then adds four new load nodes.
                if (arg1Value instanceof LLVMX86_64VaListStorage.NativeVAListWrapper) {
                    LLVMX86_64VaListStorage.NativeVAListWrapper arg1ValValue2 = (LLVMX86_64VaListStorage.NativeVAListWrapper) arg1Value;
                    // A new copy data node replaces any earlier one each time this branch runs,
                    // discarding its earlier load nodes.
                    CopyCopyToNativeData s1_ = this.insert(new CopyCopyToNativeData());
                    GpOffsetStoreSharedWrapper gpOffsetStore_ = this.gpOffsetStore;
                    LLVMI32OffsetStoreNode gpOffsetStore_1;
                    // If initialize or prepareForAOT already set gpOffsetStore, its delegate is
                    // reused; only otherwise is a new store node created under s1_.
                    if (gpOffsetStore_ != null) {
                        gpOffsetStore_1 = gpOffsetStore_.delegate;
                    } else {
                        gpOffsetStore_1 = s1_.insert(LLVMI32OffsetStoreNode.create());
                    }
                    // Publishes a new wrapper only when none existed, so the first path to run
                    // owns the shared store and later paths read the same delegate.
                    if (gpOffsetStore_ == null) {
                        gpOffsetStore_ = s1_.insert(new GpOffsetStoreSharedWrapper());
                        gpOffsetStore_.delegate = gpOffsetStore_1;
                        // The fence makes the delegate assignment visible before other threads can
                        // read the wrapper through the field.
                        VarHandle.storeStoreFence();
                        this.gpOffsetStore = gpOffsetStore_;
                    }
                    // Same reuse-or-create step as for the gp offset store, applied to the fp
                    // offset store.
                    FpOffsetStoreSharedWrapper fpOffsetStore_ = this.fpOffsetStore;
                    LLVMI32OffsetStoreNode fpOffsetStore_1;
                    if (fpOffsetStore_ != null) {
                        fpOffsetStore_1 = fpOffsetStore_.delegate;
                    } else {
                        fpOffsetStore_1 = s1_.insert(LLVMI32OffsetStoreNode.create());
                    }
                    if (fpOffsetStore_ == null) {
                        fpOffsetStore_ = s1_.insert(new FpOffsetStoreSharedWrapper());
                        fpOffsetStore_.delegate = fpOffsetStore_1;
                        VarHandle.storeStoreFence();
                        this.fpOffsetStore = fpOffsetStore_;
                    }
                    // Same reuse-or-create step for the reg save area pointer store.
                    RegSaveAreaStoreSharedWrapper regSaveAreaStore_ = this.regSaveAreaStore;
                    LLVMPointerOffsetStoreNode regSaveAreaStore_1;
                    if (regSaveAreaStore_ != null) {
                        regSaveAreaStore_1 = regSaveAreaStore_.delegate;
                    } else {
                        regSaveAreaStore_1 = s1_.insert(LLVMPointerOffsetStoreNode.create());
                    }
                    if (regSaveAreaStore_ == null) {
                        regSaveAreaStore_ = s1_.insert(new RegSaveAreaStoreSharedWrapper());
                        regSaveAreaStore_.delegate = regSaveAreaStore_1;
                        VarHandle.storeStoreFence();
                        this.regSaveAreaStore = regSaveAreaStore_;
                    }
                    // Same reuse-or-create step for the overflow area pointer store.
                    OverflowAreaStoreSharedWrapper overflowAreaStore_ = this.overflowAreaStore;
                    LLVMPointerOffsetStoreNode overflowAreaStore_1;
                    if (overflowAreaStore_ != null) {
                        overflowAreaStore_1 = overflowAreaStore_.delegate;
                    } else {
                        overflowAreaStore_1 = s1_.insert(LLVMPointerOffsetStoreNode.create());
                    }
                    if (overflowAreaStore_ == null) {
                        overflowAreaStore_ = s1_.insert(new OverflowAreaStoreSharedWrapper());
                        overflowAreaStore_.delegate = overflowAreaStore_1;
                        VarHandle.storeStoreFence();
                        this.overflowAreaStore = overflowAreaStore_;
                    }
                    // The loads are always new and belong only to this copy data node; they are
                    // not shared with initialize.
                    s1_.gpOffsetLoad_ = s1_.insert(LLVMI32OffsetLoadNode.create());
                    s1_.fpOffsetLoad_ = s1_.insert(LLVMI32OffsetLoadNode.create());
                    s1_.regSaveAreaLoad_ = s1_.insert(LLVMPointerOffsetLoadNode.create());
                    s1_.overflowAreaLoad_ = s1_.insert(LLVMPointerOffsetLoadNode.create());
                    // All four loads must be set before the copy data node becomes visible through
                    // the field.
                    VarHandle.storeStoreFence();
                    this.copy_copyToNative_cache = s1_;
                    // Adds 0x4 while keeping 0x2 if present, so a site that has seen both
                    // destination types serves both from the fast path.
                    state_0 = state_0 | 0x4 /* add-active copyToNative */;
                    state_0_ = state_0;
                    // The locals are passed rather than re-read from the wrappers, because they
                    // already hold the delegates chosen above.
                    LLVMX86_64VaListStorage.NativeVAListWrapper.Copy.copyToNative(recVal, arg1ValValue2, arg2Value, gpOffsetStore_1, fpOffsetStore_1, regSaveAreaStore_1, overflowAreaStore_1,
                                    s1_.gpOffsetLoad_, s1_.fpOffsetLoad_, s1_.regSaveAreaLoad_, s1_.overflowAreaLoad_);
                    return;
                }
                // Reached for a null destination or any type besides the two handled ones.
                throw new UnsupportedSpecializationException(this, null, recVal, arg1Value, arg2Value);
            }

            /**
             * Builds the copyToNative and initialize caches ahead of execution and prepares each
             * contained node for AOT, then marks the instance with 0x4, 0x8 and 0x1; copyToManaged
             * is not built here.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // An adoptable instance must be prepared while the AST lock is held by the calling
                // thread, since children are inserted here.
                assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                // Preparing twice would replace caches already prepared, so an instance marked 0x1
                // returns at once.
                if ((this.state_0_ & 0x1) != 0 /* is-active AOT_prepared */) {
                    return;
                }
                // This part repeats the copyToNative construction of copyAndSpecialize, creating
                // the shared stores when absent and four new loads.
                CopyCopyToNativeData s1_ = this.insert(new CopyCopyToNativeData());
                GpOffsetStoreSharedWrapper gpOffsetStore_ = this.gpOffsetStore;
                LLVMI32OffsetStoreNode gpOffsetStore_1;
                if (gpOffsetStore_ != null) {
                    gpOffsetStore_1 = gpOffsetStore_.delegate;
                } else {
                    gpOffsetStore_1 = s1_.insert(LLVMI32OffsetStoreNode.create());
                }
                if (gpOffsetStore_ == null) {
                    gpOffsetStore_ = s1_.insert(new GpOffsetStoreSharedWrapper());
                    gpOffsetStore_.delegate = gpOffsetStore_1;
                    VarHandle.storeStoreFence();
                    this.gpOffsetStore = gpOffsetStore_;
                }
                FpOffsetStoreSharedWrapper fpOffsetStore_ = this.fpOffsetStore;
                LLVMI32OffsetStoreNode fpOffsetStore_1;
                if (fpOffsetStore_ != null) {
                    fpOffsetStore_1 = fpOffsetStore_.delegate;
                } else {
                    fpOffsetStore_1 = s1_.insert(LLVMI32OffsetStoreNode.create());
                }
                if (fpOffsetStore_ == null) {
                    fpOffsetStore_ = s1_.insert(new FpOffsetStoreSharedWrapper());
                    fpOffsetStore_.delegate = fpOffsetStore_1;
                    VarHandle.storeStoreFence();
                    this.fpOffsetStore = fpOffsetStore_;
                }
                RegSaveAreaStoreSharedWrapper regSaveAreaStore_ = this.regSaveAreaStore;
                LLVMPointerOffsetStoreNode regSaveAreaStore_1;
                if (regSaveAreaStore_ != null) {
                    regSaveAreaStore_1 = regSaveAreaStore_.delegate;
                } else {
                    regSaveAreaStore_1 = s1_.insert(LLVMPointerOffsetStoreNode.create());
                }
                if (regSaveAreaStore_ == null) {
                    regSaveAreaStore_ = s1_.insert(new RegSaveAreaStoreSharedWrapper());
                    regSaveAreaStore_.delegate = regSaveAreaStore_1;
                    VarHandle.storeStoreFence();
                    this.regSaveAreaStore = regSaveAreaStore_;
                }
                OverflowAreaStoreSharedWrapper overflowAreaStore_ = this.overflowAreaStore;
                LLVMPointerOffsetStoreNode overflowAreaStore_1;
                if (overflowAreaStore_ != null) {
                    overflowAreaStore_1 = overflowAreaStore_.delegate;
                } else {
                    overflowAreaStore_1 = s1_.insert(LLVMPointerOffsetStoreNode.create());
                }
                if (overflowAreaStore_ == null) {
                    overflowAreaStore_ = s1_.insert(new OverflowAreaStoreSharedWrapper());
                    overflowAreaStore_.delegate = overflowAreaStore_1;
                    VarHandle.storeStoreFence();
                    this.overflowAreaStore = overflowAreaStore_;
                }
                s1_.gpOffsetLoad_ = s1_.insert(LLVMI32OffsetLoadNode.create());
                s1_.fpOffsetLoad_ = s1_.insert(LLVMI32OffsetLoadNode.create());
                s1_.regSaveAreaLoad_ = s1_.insert(LLVMPointerOffsetLoadNode.create());
                s1_.overflowAreaLoad_ = s1_.insert(LLVMPointerOffsetLoadNode.create());
                VarHandle.storeStoreFence();
                this.copy_copyToNative_cache = s1_;
                // Each cached node is prepared through its GenerateAOT.Provider interface, which
                // every one of these node types must implement or the cast fails.
                assert NodeUtil.assertRecursion(gpOffsetStore_.delegate, 1);
                ((GenerateAOT.Provider) gpOffsetStore_.delegate).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(fpOffsetStore_.delegate, 1);
                ((GenerateAOT.Provider) fpOffsetStore_.delegate).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(regSaveAreaStore_.delegate, 1);
                ((GenerateAOT.Provider) regSaveAreaStore_.delegate).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(overflowAreaStore_.delegate, 1);
                ((GenerateAOT.Provider) overflowAreaStore_.delegate).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.gpOffsetLoad_, 1);
                ((GenerateAOT.Provider) s1_.gpOffsetLoad_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.fpOffsetLoad_, 1);
                ((GenerateAOT.Provider) s1_.fpOffsetLoad_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.regSaveAreaLoad_, 1);
                ((GenerateAOT.Provider) s1_.regSaveAreaLoad_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.overflowAreaLoad_, 1);
                ((GenerateAOT.Provider) s1_.overflowAreaLoad_).prepareForAOT(language, root);
                // The copyToNative bit is set only after every node of that path has been
                // prepared.
                state_0_ = state_0_ | 0x4 /* add-active copyToNative */;
                // Builds the initialize cache in the same order as initializeNode_AndSpecialize.
                InitializeNode_InitializeData s0_ = this.insert(new InitializeNode_InitializeData());
                s0_.stackAllocationNode_ = s0_.insert(LLVMVaListStorage.StackAllocationNode.create());
                // The shared wrappers were just published by the copyToNative part, so here the
                // existing delegates are reused and no second store node is created.
                GpOffsetStoreSharedWrapper gpOffsetStore_2 = this.gpOffsetStore;
                LLVMI32OffsetStoreNode gpOffsetStore_3;
                if (gpOffsetStore_2 != null) {
                    gpOffsetStore_3 = gpOffsetStore_2.delegate;
                } else {
                    gpOffsetStore_3 = s0_.insert(LLVMI32OffsetStoreNode.create());
                }
                if (gpOffsetStore_2 == null) {
                    gpOffsetStore_2 = s0_.insert(new GpOffsetStoreSharedWrapper());
                    gpOffsetStore_2.delegate = gpOffsetStore_3;
                    VarHandle.storeStoreFence();
                    this.gpOffsetStore = gpOffsetStore_2;
                }
                FpOffsetStoreSharedWrapper fpOffsetStore_2 = this.fpOffsetStore;
                LLVMI32OffsetStoreNode fpOffsetStore_3;
                if (fpOffsetStore_2 != null) {
                    fpOffsetStore_3 = fpOffsetStore_2.delegate;
                } else {
                    fpOffsetStore_3 = s0_.insert(LLVMI32OffsetStoreNode.create());
                }
                if (fpOffsetStore_2 == null) {
                    fpOffsetStore_2 = s0_.insert(new FpOffsetStoreSharedWrapper());
                    fpOffsetStore_2.delegate = fpOffsetStore_3;
                    VarHandle.storeStoreFence();
                    this.fpOffsetStore = fpOffsetStore_2;
                }
                // The eight area stores are always new and owned by the initialize data node.
                s0_.i64RegSaveAreaStore_ = s0_.insert(LLVMI64OffsetStoreNode.create());
                s0_.i32RegSaveAreaStore_ = s0_.insert(LLVMI32OffsetStoreNode.create());
                s0_.fp80bitRegSaveAreaStore_ = s0_.insert(LLVM80BitFloatOffsetStoreNode.create());
                s0_.pointerRegSaveAreaStore_ = s0_.insert(LLVMPointerOffsetStoreNode.create());
                s0_.i64OverflowArgAreaStore_ = s0_.insert(LLVMI64OffsetStoreNode.create());
                s0_.i32OverflowArgAreaStore_ = s0_.insert(LLVMI32OffsetStoreNode.create());
                s0_.fp80bitOverflowArgAreaStore_ = s0_.insert(LLVM80BitFloatOffsetStoreNode.create());
                s0_.pointerOverflowArgAreaStore_ = s0_.insert(LLVMPointerOffsetStoreNode.create());
                OverflowAreaStoreSharedWrapper overflowAreaStore_2 = this.overflowAreaStore;
                LLVMPointerOffsetStoreNode overflowAreaStore_3;
                if (overflowAreaStore_2 != null) {
                    overflowAreaStore_3 = overflowAreaStore_2.delegate;
                } else {
                    overflowAreaStore_3 = s0_.insert(LLVMPointerOffsetStoreNode.create());
                }
                if (overflowAreaStore_2 == null) {
                    overflowAreaStore_2 = s0_.insert(new OverflowAreaStoreSharedWrapper());
                    overflowAreaStore_2.delegate = overflowAreaStore_3;
                    VarHandle.storeStoreFence();
                    this.overflowAreaStore = overflowAreaStore_2;
                }
                RegSaveAreaStoreSharedWrapper regSaveAreaStore_2 = this.regSaveAreaStore;
                LLVMPointerOffsetStoreNode regSaveAreaStore_3;
                if (regSaveAreaStore_2 != null) {
                    regSaveAreaStore_3 = regSaveAreaStore_2.delegate;
                } else {
                    regSaveAreaStore_3 = s0_.insert(LLVMPointerOffsetStoreNode.create());
                }
                if (regSaveAreaStore_2 == null) {
                    regSaveAreaStore_2 = s0_.insert(new RegSaveAreaStoreSharedWrapper());
                    regSaveAreaStore_2.delegate = regSaveAreaStore_3;
                    VarHandle.storeStoreFence();
                    this.regSaveAreaStore = regSaveAreaStore_2;
                }
                // The memory-move node goes through the same non-null rule as other caches,
                // because null would read as an unbuilt cache.
                NativeProfiledMemMoveToNative memMove__ = s0_.insert(NativeProfiledMemMoveToNativeNodeGen.create());
                Objects.requireNonNull(memMove__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.memMove_ = memMove__;
                // Every field of the initialize data must be set before the node becomes visible
                // through initializeNode__initialize_cache.
                VarHandle.storeStoreFence();
                this.initializeNode__initialize_cache = s0_;
                // Prepares all nodes the initialize path uses, including the shared delegates it
                // reuses.
                assert NodeUtil.assertRecursion(gpOffsetStore_2.delegate, 1);
                ((GenerateAOT.Provider) gpOffsetStore_2.delegate).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(fpOffsetStore_2.delegate, 1);
                ((GenerateAOT.Provider) fpOffsetStore_2.delegate).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s0_.i64RegSaveAreaStore_, 1);
                ((GenerateAOT.Provider) s0_.i64RegSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s0_.i32RegSaveAreaStore_, 1);
                ((GenerateAOT.Provider) s0_.i32RegSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s0_.fp80bitRegSaveAreaStore_, 1);
                ((GenerateAOT.Provider) s0_.fp80bitRegSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s0_.pointerRegSaveAreaStore_, 1);
                ((GenerateAOT.Provider) s0_.pointerRegSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s0_.i64OverflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) s0_.i64OverflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s0_.i32OverflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) s0_.i32OverflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s0_.fp80bitOverflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) s0_.fp80bitOverflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s0_.pointerOverflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) s0_.pointerOverflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(overflowAreaStore_2.delegate, 1);
                ((GenerateAOT.Provider) overflowAreaStore_2.delegate).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(regSaveAreaStore_2.delegate, 1);
                ((GenerateAOT.Provider) regSaveAreaStore_2.delegate).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s0_.memMove_, 1);
                ((GenerateAOT.Provider) s0_.memMove_).prepareForAOT(language, root);
                // The initialize bit follows its preparation, and 0x1 comes last, so an instance
                // only counts as AOT-prepared once both paths are fully built.
                state_0_ = state_0_ | 0x8 /* add-active initialize */;
                int state_0 = state_0_;
                state_0 = state_0 | 0x1 /* add-active AOT_prepared */;
                state_0_ = state_0;
            }

            /**
             * Does nothing unless 0x1 is set. Otherwise clears all bits and both per-path caches,
             * while the shared store wrappers and the managed-copy library field stay and are
             * reused by later specialization.
             */
            private void resetAOT_() {
                int state_0 = this.state_0_;
                if ((state_0 & 0x1) == 0 /* is-not-active AOT_prepared */) {
                    return;
                }
                this.state_0_ = 0;
                this.copy_copyToNative_cache = null;
                this.initializeNode__initialize_cache = null;
            }

            /**
             * Fast path for initialize, with one cached specialization that accepts any argument
             * array; a missing bit or null cache leads to initializeNode_AndSpecialize.
             */
            @Override
            public void initialize(Object receiverValue, Object[] arg1Value, int arg2Value, Frame arg3Value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                NativeVAListWrapper recVal = (LLVMX86_64VaListStorage.NativeVAListWrapper) receiverValue;
                int state_0 = state_0_;
                // As in copy, an AOT-prepared instance running in the interpreter is reset and
                // respecialized before use.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0 /* is-active AOT_prepared */) {
                    this.initializeNode_AndSpecialize(recVal, arg1Value, arg2Value, arg3Value);
                    return;
                }
                // Besides the bit, the initialize data and all four shared wrappers must be
                // non-null before their nodes are used.
                if ((state_0 & 0x8) != 0 /* is-active initialize(NativeVAListWrapper, Object[], int, Frame, StackAllocationNode, LLVMI32OffsetStoreNode, LLVMI32OffsetStoreNode, LLVMI64OffsetStoreNode, LLVMI32OffsetStoreNode, LLVM80BitFloatOffsetStoreNode, LLVMPointerOffsetStoreNode, LLVMI64OffsetStoreNode, LLVMI32OffsetStoreNode, LLVM80BitFloatOffsetStoreNode, LLVMPointerOffsetStoreNode, LLVMPointerOffsetStoreNode, LLVMPointerOffsetStoreNode, NativeProfiledMemMoveToNative) */) {
                    InitializeNode_InitializeData s0_ = this.initializeNode__initialize_cache;
                    if (s0_ != null) {
                        GpOffsetStoreSharedWrapper gpOffsetStore_ = this.gpOffsetStore;
                        if (gpOffsetStore_ != null) {
                            FpOffsetStoreSharedWrapper fpOffsetStore_ = this.fpOffsetStore;
                            if (fpOffsetStore_ != null) {
                                OverflowAreaStoreSharedWrapper overflowAreaStore_ = this.overflowAreaStore;
                                if (overflowAreaStore_ != null) {
                                    RegSaveAreaStoreSharedWrapper regSaveAreaStore_ = this.regSaveAreaStore;
                                    if (regSaveAreaStore_ != null) {
                                        // Helper order matches the uncached call: allocation, gp
                                        // and fp stores from shared wrappers, eight area stores,
                                        // overflow and reg save area stores from shared wrappers,
                                        // memMove.
                                        recVal.initialize(arg1Value, arg2Value, arg3Value, s0_.stackAllocationNode_, gpOffsetStore_.delegate, fpOffsetStore_.delegate, s0_.i64RegSaveAreaStore_,
                                                        s0_.i32RegSaveAreaStore_, s0_.fp80bitRegSaveAreaStore_, s0_.pointerRegSaveAreaStore_, s0_.i64OverflowArgAreaStore_,
                                                        s0_.i32OverflowArgAreaStore_, s0_.fp80bitOverflowArgAreaStore_, s0_.pointerOverflowArgAreaStore_, overflowAreaStore_.delegate,
                                                        regSaveAreaStore_.delegate, s0_.memMove_);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                // Invalidates compiled code before the initialize cache is rebuilt and its bit
                // added.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                this.initializeNode_AndSpecialize(recVal, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Builds a new initialize cache, reusing shared stores that copy or an earlier call
             * left, sets bit 0x8 and initializes the wrapper. No argument check exists, so this
             * path never throws an unsupported-specialization error.
             */
            private void initializeNode_AndSpecialize(NativeVAListWrapper recVal, Object[] arg1Value, int arg2Value, Frame arg3Value) {
                int state_0 = state_0_;
                if ((state_0 & 0x1) != 0 /* is-active AOT_prepared */) {
                    this.resetAOT_();
                    state_0 = state_0_;
                }
                // Each run replaces any earlier initialize data node, so its former area stores
                // and memMove node are dropped.
                InitializeNode_InitializeData s0_ = this.insert(new InitializeNode_InitializeData());
                s0_.stackAllocationNode_ = s0_.insert(LLVMVaListStorage.StackAllocationNode.create());
                // If copyToNative ran first, its gp and fp offset stores are reused here, so both
                // paths write through the same nodes.
                GpOffsetStoreSharedWrapper gpOffsetStore_ = this.gpOffsetStore;
                LLVMI32OffsetStoreNode gpOffsetStore_1;
                if (gpOffsetStore_ != null) {
                    gpOffsetStore_1 = gpOffsetStore_.delegate;
                } else {
                    gpOffsetStore_1 = s0_.insert(LLVMI32OffsetStoreNode.create());
                }
                if (gpOffsetStore_ == null) {
                    gpOffsetStore_ = s0_.insert(new GpOffsetStoreSharedWrapper());
                    gpOffsetStore_.delegate = gpOffsetStore_1;
                    VarHandle.storeStoreFence();
                    this.gpOffsetStore = gpOffsetStore_;
                }
                FpOffsetStoreSharedWrapper fpOffsetStore_ = this.fpOffsetStore;
                LLVMI32OffsetStoreNode fpOffsetStore_1;
                if (fpOffsetStore_ != null) {
                    fpOffsetStore_1 = fpOffsetStore_.delegate;
                } else {
                    fpOffsetStore_1 = s0_.insert(LLVMI32OffsetStoreNode.create());
                }
                if (fpOffsetStore_ == null) {
                    fpOffsetStore_ = s0_.insert(new FpOffsetStoreSharedWrapper());
                    fpOffsetStore_.delegate = fpOffsetStore_1;
                    VarHandle.storeStoreFence();
                    this.fpOffsetStore = fpOffsetStore_;
                }
                // These stores are specific to initialize and are never shared with copy.
                s0_.i64RegSaveAreaStore_ = s0_.insert(LLVMI64OffsetStoreNode.create());
                s0_.i32RegSaveAreaStore_ = s0_.insert(LLVMI32OffsetStoreNode.create());
                s0_.fp80bitRegSaveAreaStore_ = s0_.insert(LLVM80BitFloatOffsetStoreNode.create());
                s0_.pointerRegSaveAreaStore_ = s0_.insert(LLVMPointerOffsetStoreNode.create());
                s0_.i64OverflowArgAreaStore_ = s0_.insert(LLVMI64OffsetStoreNode.create());
                s0_.i32OverflowArgAreaStore_ = s0_.insert(LLVMI32OffsetStoreNode.create());
                s0_.fp80bitOverflowArgAreaStore_ = s0_.insert(LLVM80BitFloatOffsetStoreNode.create());
                s0_.pointerOverflowArgAreaStore_ = s0_.insert(LLVMPointerOffsetStoreNode.create());
                // Overflow and reg save area stores are handled in the opposite order to copy,
                // which has no effect on sharing because each is looked up by its own field.
                OverflowAreaStoreSharedWrapper overflowAreaStore_1 = this.overflowAreaStore;
                LLVMPointerOffsetStoreNode overflowAreaStore_2;
                if (overflowAreaStore_1 != null) {
                    overflowAreaStore_2 = overflowAreaStore_1.delegate;
                } else {
                    overflowAreaStore_2 = s0_.insert(LLVMPointerOffsetStoreNode.create());
                }
                if (overflowAreaStore_1 == null) {
                    overflowAreaStore_1 = s0_.insert(new OverflowAreaStoreSharedWrapper());
                    overflowAreaStore_1.delegate = overflowAreaStore_2;
                    VarHandle.storeStoreFence();
                    this.overflowAreaStore = overflowAreaStore_1;
                }
                RegSaveAreaStoreSharedWrapper regSaveAreaStore_1 = this.regSaveAreaStore;
                LLVMPointerOffsetStoreNode regSaveAreaStore_2;
                if (regSaveAreaStore_1 != null) {
                    regSaveAreaStore_2 = regSaveAreaStore_1.delegate;
                } else {
                    regSaveAreaStore_2 = s0_.insert(LLVMPointerOffsetStoreNode.create());
                }
                if (regSaveAreaStore_1 == null) {
                    regSaveAreaStore_1 = s0_.insert(new RegSaveAreaStoreSharedWrapper());
                    regSaveAreaStore_1.delegate = regSaveAreaStore_2;
                    VarHandle.storeStoreFence();
                    this.regSaveAreaStore = regSaveAreaStore_1;
                }
                // The non-null check keeps null out of the cache, since null means not yet built
                // to the fast path.
                NativeProfiledMemMoveToNative memMove__ = s0_.insert(NativeProfiledMemMoveToNativeNodeGen.create());
                Objects.requireNonNull(memMove__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.memMove_ = memMove__;
                VarHandle.storeStoreFence();
                this.initializeNode__initialize_cache = s0_;
                // The bit is written only after the cache field has been published.
                state_0 = state_0 | 0x8 /* add-active initialize */;
                state_0_ = state_0;
                // Uses the locals chosen above for the shared stores, matching what the fast path
                // will read from the wrappers afterwards.
                recVal.initialize(arg1Value, arg2Value, arg3Value, s0_.stackAllocationNode_, gpOffsetStore_1, fpOffsetStore_1, s0_.i64RegSaveAreaStore_, s0_.i32RegSaveAreaStore_,
                                s0_.fp80bitRegSaveAreaStore_, s0_.pointerRegSaveAreaStore_, s0_.i64OverflowArgAreaStore_, s0_.i32OverflowArgAreaStore_, s0_.fp80bitOverflowArgAreaStore_,
                                s0_.pointerOverflowArgAreaStore_, overflowAreaStore_2, regSaveAreaStore_2, memMove__);
            }

            /**
             * cleanup keeps no cache and always forwards to the wrapper.
             */
            @Override
            public void cleanup(Object receiverValue, Frame arg1Value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                NativeVAListWrapper recVal = (LLVMX86_64VaListStorage.NativeVAListWrapper) receiverValue;
                recVal.cleanup(arg1Value);
            }

            /**
             * shift keeps no cache either; it forwards the type and frame and returns the
             * wrapper's value.
             */
            @Override
            public Object shift(Object receiverValue, Type arg1Value, Frame arg2Value) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                NativeVAListWrapper recVal = (LLVMX86_64VaListStorage.NativeVAListWrapper) receiverValue;
                return recVal.shift(arg1Value, arg2Value);
            }

            /**
             * Per-path data node for copyToNative; it cannot be replaced in the tree and, as a
             * child of the library, adopts its load nodes.
             */
            @GeneratedBy(LLVMX86_64VaListStorage.NativeVAListWrapper.class)
            @DenyReplace
            private static final class CopyCopyToNativeData extends Node implements SpecializationDataNode {

                /**
                 * Read from the source va_list by copyToNative: gp offset, fp offset, reg save
                 * area and overflow area, in the same order as the shared stores.
                 */
                @Child LLVMI32OffsetLoadNode gpOffsetLoad_;
                @Child LLVMI32OffsetLoadNode fpOffsetLoad_;
                @Child LLVMPointerOffsetLoadNode regSaveAreaLoad_;
                @Child LLVMPointerOffsetLoadNode overflowAreaLoad_;

                CopyCopyToNativeData() {
                }
            }

            /**
             * Wraps the gp offset store so that one node instance can be shared across the copy
             * and initialize paths through a single field.
             */
            @GeneratedBy(LLVMX86_64VaListStorage.NativeVAListWrapper.class)
            @DenyReplace
            private static final class GpOffsetStoreSharedWrapper extends Node {

                /**
                 * Set once right after the wrapper is created and before it is published; never
                 * changed afterwards.
                 */
                @Child private LLVMI32OffsetStoreNode delegate;
            }

            /**
             * Shared holder for the fp offset store, built and published like the gp offset
             * wrapper.
             */
            @GeneratedBy(LLVMX86_64VaListStorage.NativeVAListWrapper.class)
            @DenyReplace
            private static final class FpOffsetStoreSharedWrapper extends Node {

                @Child private LLVMI32OffsetStoreNode delegate;
            }

            /**
             * Shared holder for the reg save area pointer store.
             */
            @GeneratedBy(LLVMX86_64VaListStorage.NativeVAListWrapper.class)
            @DenyReplace
            private static final class RegSaveAreaStoreSharedWrapper extends Node {

                @Child private LLVMPointerOffsetStoreNode delegate;
            }

            /**
             * Shared holder for the overflow area pointer store.
             */
            @GeneratedBy(LLVMX86_64VaListStorage.NativeVAListWrapper.class)
            @DenyReplace
            private static final class OverflowAreaStoreSharedWrapper extends Node {

                @Child private LLVMPointerOffsetStoreNode delegate;
            }

            /**
             * Per-path data node for initialize, holding the nodes that only that path uses; a new
             * one replaces the old at each respecialization.
             */
            @GeneratedBy(LLVMX86_64VaListStorage.NativeVAListWrapper.class)
            @DenyReplace
            private static final class InitializeNode_InitializeData extends Node implements SpecializationDataNode {

                /**
                 * Creates the stack space the wrapper uses while initializing from the argument
                 * array.
                 */
                @Child StackAllocationNode stackAllocationNode_;
                /**
                 * First group stores values of each kind into the reg save area, second group into
                 * the overflow argument area.
                 */
                @Child LLVMI64OffsetStoreNode i64RegSaveAreaStore_;
                @Child LLVMI32OffsetStoreNode i32RegSaveAreaStore_;
                @Child LLVM80BitFloatOffsetStoreNode fp80bitRegSaveAreaStore_;
                @Child LLVMPointerOffsetStoreNode pointerRegSaveAreaStore_;
                @Child LLVMI64OffsetStoreNode i64OverflowArgAreaStore_;
                @Child LLVMI32OffsetStoreNode i32OverflowArgAreaStore_;
                @Child LLVM80BitFloatOffsetStoreNode fp80bitOverflowArgAreaStore_;
                @Child LLVMPointerOffsetStoreNode pointerOverflowArgAreaStore_;
                /**
                 * Moves memory into native memory for the wrapper during initialize; its non-null
                 * state is checked when created.
                 */
                @Child NativeProfiledMemMoveToNative memMove_;

                InitializeNode_InitializeData() {
                }
            }
        }
    }

    static {
        // Registers the single export instance for the receiver class when this class is
        // initialized; library lookups for NativeVAListWrapper depend on this having run.
        LibraryExport.register(LLVMX86_64VaListStorage.NativeVAListWrapper.class, new LLVMVaListLibraryExports());
    }

    /**
     * Empty on purpose: calling it forces class initialization and so runs the registration block
     * exactly once.
     */
    private static void init() {
    }

    /**
     * Lets the library framework register this export eagerly instead of waiting for the class to
     * load on first use.
     */
    @GeneratedBy(LLVMX86_64VaListStorage.NativeVAListWrapper.class)
    public static final class LLVMVaListLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            // Triggers the static registration through class initialization; further calls have no
            // effect.
            NativeVAListWrapperGen.init();
        }

        @Override
        public String getLibraryClassName() {
            // Must be the fully qualified name of LLVMVaListLibrary, because the provider is
            // matched to its library by this string.
            return "com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary";
        }
    }

}
