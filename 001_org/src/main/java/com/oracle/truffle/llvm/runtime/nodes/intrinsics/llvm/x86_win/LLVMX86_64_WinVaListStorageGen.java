/*
 * Lets LLVMX86_64_WinVaListStorage answer three Truffle libraries: LLVMVaListLibrary (initialize,
 * cleanup, copy, shift), LLVMManagedReadLibrary (typed reads at an offset) and InteropLibrary
 * (member invocation, pointer conversion, member and array queries). The static initializer
 * registers one LibraryExport per library. Each export hands out either a Cached node, which
 * specializes on first use and records its active cases in a compilation-final state_0_ bit set,
 * or an Uncached node that resolves helper nodes on every call. Cached fast paths test state bits
 * and child caches; on a miss they deoptimize and call an ...AndSpecialize method, which builds
 * children, publishes them behind a store-store fence and sets the bit. The two AOT-capable
 * exports can be filled ahead by prepareForAOT, and the first interpreted call afterwards discards
 * that state through resetAOT_ and respecializes.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86_win;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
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
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage;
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
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMPointerStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMPointerStoreNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.types.Type;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the export registrations of LLVMX86_64_WinVaListStorage; it is never instantiated,
 * and its only job at class load is the static block that registers the exports.
 */
@GeneratedBy(LLVMX86_64_WinVaListStorage.class)
public final class LLVMX86_64_WinVaListStorageGen {

    /**
     * Private so the holder cannot be instantiated; all members are static or nested classes.
     */
    private LLVMX86_64_WinVaListStorageGen() {
    }

    /**
     * Has no body. Calling any static method forces class initialization, which runs the static
     * block below and registers the exports, so the eager providers call this to get registration
     * as a side effect.
     */
    private static void init() {
    }

    /**
     * Used only in the accepts assertions, to check that a storage receiver does not also declare
     * dynamic dispatch, which would conflict with a static export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Source of every managed read library in this file: the dispatched library for shift, the
     * per-argsArea libraries of the managed read cases, and the uncached libraries used on slow
     * and uncached paths.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> LL_VM_MANAGED_READ_LIBRARY_ = LibraryFactory.resolve(LLVMManagedReadLibrary.class);
    /**
     * Used by the interop export to build the per-receiver va_list library for invokeMember
     * "next", in cached form in the constructor and in uncached form per call.
     */
    private static final LibraryFactory<LLVMVaListLibrary> LL_VM_VA_LIST_LIBRARY_ = LibraryFactory.resolve(LLVMVaListLibrary.class);

    static {
        // Registration happens once, when this class is initialized; after that, library lookups
        // for the storage class find these three exports.
        LibraryExport.register(LLVMX86_64_WinVaListStorage.class,
                        new LLVMVaListLibraryExports(),
                        new LLVMManagedReadLibraryExports(),
                        new InteropLibraryExports());
    }

    /**
     * Lets the library framework register the LLVMVaListLibrary export before first use:
     * ensureRegistered only forces this holder's class initialization through init().
     */
    @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
    public static final class LLVMVaListLibraryEagerProvider implements EagerExportProvider {
        @Override
        public void ensureRegistered() {
            LLVMX86_64_WinVaListStorageGen.init();
        }

        @Override
        public String getLibraryClassName() {
            // Matched as a plain string, so it must equal the library's fully qualified class name
            // exactly; the compiler does not check it.
            return "com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary";
        }
    }

    /**
     * Export of LLVMVaListLibrary for the storage class; it chooses between the specializing
     * Cached node and the Uncached node.
     */
    @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
    private static final class LLVMVaListLibraryExports extends LibraryExport<LLVMVaListLibrary> {

        private LLVMVaListLibraryExports() {
            // Arguments are the library, the receiver class, not a default export, AOT preparation
            // supported, and an AOT priority of 2.
            super(LLVMVaListLibrary.class, LLVMX86_64_WinVaListStorage.class, false, true, 2);
        }

        @Override
        protected LLVMVaListLibrary createUncached(Object receiver) {
            // The Uncached node holds no per-receiver state, so a new one is returned without
            // inspecting the receiver beyond this assertion.
            assert receiver instanceof LLVMX86_64_WinVaListStorage;
            LLVMVaListLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected LLVMVaListLibrary createCached(Object receiver) {
            // A LibraryExport receiver is also allowed, so a cached instance can be built without
            // a real storage object, as when it is requested for AOT preparation; the returned
            // node keeps no reference to the receiver.
            assert receiver instanceof LLVMX86_64_WinVaListStorage || receiver instanceof LibraryExport<?>;
            return new Cached();
        }

        /**
         * Specializing node for LLVMVaListLibrary. initialize needs a stack allocation node and
         * shift needs a dispatched managed read library; both are created on first use and kept as
         * children, so later calls reuse them.
         */
        @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
        private static final class Cached extends LLVMVaListLibrary implements GenerateAOT.Provider {

            /**
             * Bit 0 (0b1) marks state left by prepareForAOT, bit 1 (0b10) that the initialize
             * holder exists, bit 2 (0b100) that the shift read library exists. Compiled code
             * treats this as a constant, so the execution paths change it only in the interpreter.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Holder for the stack allocation node handed to the storage's initialize; null until
             * initialize first specializes or prepareForAOT runs.
             */
            @Node.Child private LLVMVaListLibraryExports.Cached.InitializeNode_InitializeData initializeNode__initialize_cache;
            /**
             * Dispatched read library with a limit of 1, handed to every shift call; it is not
             * tied to one receiver, so one instance serves all storage objects.
             */
            @Node.Child private LLVMManagedReadLibrary shiftNode__shift_readLib_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion checks that the receiver uses no dynamic dispatch; the result
                // itself is a plain type test, so any storage instance is accepted by this node.
                assert !(receiver instanceof LLVMX86_64_WinVaListStorage) || LLVMX86_64_WinVaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64_WinVaListStorage;
            }

            @Override
            public void initialize(Object arg0Value_, Object[] arg1Value, int arg2Value, Frame arg3Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                LLVMX86_64_WinVaListStorage arg0Value = (LLVMX86_64_WinVaListStorage) arg0Value_;
                int state_0 = state_0_;
                // If the state still comes from prepareForAOT, the first call that runs in the
                // interpreter goes to specialization, which resets the AOT state. Compiled code
                // skips this test and keeps using the prepared caches.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active InitializeNode(InitializeData) */) {
                    initializeNode_AndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
                    return;
                }
                // Normal fast path. The null check covers a holder that resetAOT_ has cleared
                // since the bit was read into the local copy.
                if ((state_0 & 0b10) != 0 /* is-initialized InitializeNode(InitializeData) */) {
                    InitializeNode_InitializeData s0_ = initializeNode__initialize_cache;
                    if (s0_ != null) {
                        arg0Value.initialize(arg1Value, arg2Value, arg3Value, s0_.stackAllocationNode_);
                        return;
                    }
                }
                // Miss: invalidate compiled code that assumed the old state, then specialize in
                // the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                initializeNode_AndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Builds a new holder and stack allocation node each time it runs, replacing any
             * earlier holder, then sets bit 1 and performs the call. Example: after prepareForAOT
             * the state is 0b111; resetAOT_ zeroes it and drops both caches, so this method leaves
             * 0b10, and the next shift respecializes to 0b110.
             */
            private void initializeNode_AndSpecialize(LLVMX86_64_WinVaListStorage arg0Value, Object[] arg1Value, int arg2Value, Frame arg3Value) {
                int state_0 = state_0_;
                // Any AOT state is dropped before building new caches, so prepared and runtime
                // caches are never mixed.
                if ((state_0 & 0b1) != 0 /* is-active InitializeNode(InitializeData) */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                // insert adopts the holder as a child of this library node; the stack allocation
                // node is then adopted by the holder.
                LLVMVaListLibraryExports.Cached.InitializeNode_InitializeData s0_ = this.insert((new LLVMVaListLibraryExports.Cached.InitializeNode_InitializeData()));
                {
                    LLVMVaListStorage.StackAllocationNode stackAllocationNode__ = (LLVMVaListStorage.StackAllocationNode.create());
                    s0_.stackAllocationNode_ = s0_.insert(stackAllocationNode__);
                }
                // The fence orders the child's field write before the holder is published, so a
                // thread that reads the holder also sees its stack allocation node.
                VarHandle.storeStoreFence();
                this.initializeNode__initialize_cache = s0_;
                state_0 |= 0b10 /* add-initialized InitializeNode(InitializeData) */;
                state_0_ = state_0;
                // Uses the node just built instead of re-reading the field.
                arg0Value.initialize(arg1Value, arg2Value, arg3Value, s0_.stackAllocationNode_);
            }

            /**
             * Must run under the AST lock when this node is adoptable. It fills both caches up
             * front, so AOT compilation sees a fully specialized node, and then sets the marker
             * bit.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                // A second call finds bit 0 set and does nothing, so preparation is idempotent.
                if ((state_0_ & 0b1) != 0 /* is-prepared-for-aot InitializeNode(InitializeData) */) {
                    return;
                }
                {
                    LLVMVaListLibraryExports.Cached.InitializeNode_InitializeData s0_ = this.insert((new LLVMVaListLibraryExports.Cached.InitializeNode_InitializeData()));
                    {
                        LLVMVaListStorage.StackAllocationNode stackAllocationNode__ = (LLVMVaListStorage.StackAllocationNode.create());
                        s0_.stackAllocationNode_ = s0_.insert(stackAllocationNode__);
                    }
                    VarHandle.storeStoreFence();
                    this.initializeNode__initialize_cache = s0_;
                    state_0_ |= 0b10 /* add-initialized in prepareForAOT InitializeNode(InitializeData) */;
                }
                // Same dispatched library (limit 1) that shift specialization would create;
                // requireNonNull rejects a null result because null stands for "not yet
                // initialized" in the cache field.
                LLVMManagedReadLibrary readLib__ = (this.insert(LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(1)));
                java.util.Objects.requireNonNull(readLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.shiftNode__shift_readLib_ = readLib__;
                // The read library may itself support AOT, in which case it is prepared
                // recursively; the assertion bounds the recursion depth of that walk.
                if (shiftNode__shift_readLib_ instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(shiftNode__shift_readLib_, 1);
                    ((GenerateAOT.Provider) shiftNode__shift_readLib_).prepareForAOT(language, root);
                }
                state_0_ |= 0b100 /* add-specialized in prepareForAOT ShiftNode(ShiftArgs, LLVMManagedReadLibrary) */;
                // The marker is set last, leaving 0b111: both caches present plus the AOT flag.
                state_0_ |= 0b1 /* add-prepared-for-aot in prepareForAOT */;
            }

            /**
             * Discards everything prepareForAOT built. It returns at once unless bit 0 is set, so
             * specialized state gathered at run time is never cleared here.
             */
            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0 /* is-prepared-for-aot InitializeNode(InitializeData) */) {
                    return;
                }
                state_0_ = 0;
                initializeNode__initialize_cache = null;
                shiftNode__shift_readLib_ = null;
            }

            /**
             * cleanup and copy need no cached state and forward the arguments unchanged to the
             * storage object.
             */
            @Override
            public void cleanup(Object receiver, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                ((LLVMX86_64_WinVaListStorage) receiver).cleanup(frame);
            }

            @Override
            public void copy(Object receiver, Object destVaList, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                ((LLVMX86_64_WinVaListStorage) receiver).copy(destVaList, frame);
            }

            /**
             * Forwards the type and frame to the storage's shift together with the cached read
             * library; only the library is specialized, not the type.
             */
            @Override
            public Object shift(Object arg0Value_, Type arg1Value, Frame arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                LLVMX86_64_WinVaListStorage arg0Value = (LLVMX86_64_WinVaListStorage) arg0Value_;
                int state_0 = state_0_;
                // Same rule as in initialize: interpreted execution on AOT state triggers a reset
                // through the specialize method.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active ShiftNode(ShiftArgs, LLVMManagedReadLibrary) */) {
                    return shiftNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
                }
                // Bit 2 set and library present: call without specializing.
                if ((state_0 & 0b100) != 0 /* is-state_0 ShiftNode(ShiftArgs, LLVMManagedReadLibrary) */) {
                    LLVMManagedReadLibrary readLib__ = this.shiftNode__shift_readLib_;
                    if (readLib__ != null) {
                        return arg0Value.shift(arg1Value, arg2Value, readLib__);
                    }
                }
                // Reached on first use or after a reset; deoptimize before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return shiftNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Creates a new dispatched read library (limit 1) each time it runs and stores it
             * behind a fence before setting bit 2, so the fast path never sees the bit without the
             * library.
             */
            private Object shiftNode_AndSpecialize(LLVMX86_64_WinVaListStorage arg0Value, Type arg1Value, Frame arg2Value) {
                int state_0 = state_0_;
                /**
                 * Current state is prepare for AOT and encountered new uncached state. Reset AOT and
                 * all other states.
                 */
                if ((state_0 & 0b1) != 0 /* is-prepared-for-aot ShiftNode(ShiftArgs, LLVMManagedReadLibrary) */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                LLVMManagedReadLibrary readLib__ = (this.insert(LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(1)));
                java.util.Objects.requireNonNull(readLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.shiftNode__shift_readLib_ = readLib__;
                state_0 |= 0b100 /* add-state_0 ShiftNode(ShiftArgs, LLVMManagedReadLibrary) */;
                state_0_ = state_0;
                // Uses the local library rather than re-reading the field it just stored.
                return arg0Value.shift(arg1Value, arg2Value, readLib__);
            }

            /**
             * Child holder for initialize's stack allocation node; DenyReplace stops node
             * replacement from swapping it out of the tree.
             */
            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class InitializeNode_InitializeData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMVaListStorage.StackAllocationNode stackAllocationNode_;

                InitializeNode_InitializeData() {
                }
            }
        }

        /**
         * Used when no adopted node is available. Each call resolves helpers through their
         * uncached forms, and UnadoptableNode means it cannot be inserted into an AST.
         */
        @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
        @DenyReplace
        private static final class Uncached extends LLVMVaListLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64_WinVaListStorage) || LLVMX86_64_WinVaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64_WinVaListStorage;
            }

            @Override
            public void initialize(Object arg0Value_, Object[] arg1Value, int arg2Value, Frame arg3Value) {
                // Deoptimizes if reached from compiled code, so the uncached path runs in the
                // interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage arg0Value = (LLVMX86_64_WinVaListStorage) arg0Value_;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The shared uncached stack allocation node takes the place of the cached child.
                arg0Value.initialize(arg1Value, arg2Value, arg3Value, (LLVMVaListStorage.StackAllocationNode.getUncached()));
            }

            @Override
            public void cleanup(Object receiver, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMX86_64_WinVaListStorage) receiver).cleanup(frame);
            }

            @Override
            public void copy(Object receiver, Object destVaList, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMX86_64_WinVaListStorage) receiver).copy(destVaList, frame);
            }

            @Override
            public Object shift(Object arg0Value_, Type arg1Value, Frame arg2Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage arg0Value = (LLVMX86_64_WinVaListStorage) arg0Value_;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The uncached read library is not receiver-specific, like the dispatched library
                // of the cached variant.
                return arg0Value.shift(arg1Value, arg2Value, (LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached()));
            }
        }
    }

    /**
     * Counterpart of the va_list provider for LLVMManagedReadLibrary; it also only forces class
     * initialization.
     */
    @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
    public static final class LLVMManagedReadLibraryEagerProvider implements EagerExportProvider {
        @Override
        public void ensureRegistered() {
            LLVMX86_64_WinVaListStorageGen.init();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary";
        }
    }

    /**
     * Export of LLVMManagedReadLibrary for the storage class.
     */
    @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
    private static final class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        private LLVMManagedReadLibraryExports() {
            // Same flags as the va_list export but with AOT priority 1.
            super(LLVMManagedReadLibrary.class, LLVMX86_64_WinVaListStorage.class, false, true, 1);
        }

        @Override
        protected LLVMManagedReadLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMX86_64_WinVaListStorage;
            LLVMManagedReadLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected LLVMManagedReadLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMX86_64_WinVaListStorage || receiver instanceof LibraryExport<?>;
            return new Cached();
        }

        /**
         * Specializing node for the five typed reads. Each read has three cases: native through an
         * offset load node when the storage is nativized; managed through one read library created
         * for the storage's argsArea; and managed through the uncached library once an argsArea
         * that library rejects has been seen.
         */
        @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
        private static final class Cached extends LLVMManagedReadLibrary implements GenerateAOT.Provider {

            /**
             * Field updaters give volatile reads and compare-and-set on the five managed caches,
             * so two threads specializing at once cannot both install a cache. The field names are
             * given as strings and must match the declared fields.
             */
            static final InlineSupport.ReferenceField<ReadI8ReadI8Managed0Data> READ_I8_READ_I8MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readI8_readI8Managed0_cache", ReadI8ReadI8Managed0Data.class);
            static final InlineSupport.ReferenceField<ReadI16ReadI16Managed0Data> READ_I16_READ_I16MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readI16_readI16Managed0_cache", ReadI16ReadI16Managed0Data.class);
            static final InlineSupport.ReferenceField<ReadI32ReadI32Managed0Data> READ_I32_READ_I32MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readI32_readI32Managed0_cache", ReadI32ReadI32Managed0Data.class);
            static final InlineSupport.ReferenceField<ReadPointerReadPointerManaged0Data> READ_POINTER_READ_POINTER_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readPointer_readPointerManaged0_cache", ReadPointerReadPointerManaged0Data.class);
            static final InlineSupport.ReferenceField<ReadGenericI64ReadI64Managed0Data> READ_GENERIC_I64_READ_I64MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readGenericI64_readI64Managed0_cache", ReadGenericI64ReadI64Managed0Data.class);

            /**
             * Bit 0 is the AOT marker; then three bits per read, in the order native, cached
             * managed, uncached managed: readI8 bits 1–3 (0b10, 0b100, 0b1000), readI16 bits 4–6,
             * readI32 bits 7–9, readPointer bits 10–12, readGenericI64 bits 13–15.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Native caches hold an offset load node and are written directly; managed caches hold
             * a read library and are updated through the field updaters.
             */
            @Node.Child private LLVMManagedReadLibraryExports.Cached.ReadI8ReadI8NativeData readI8_readI8Native_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private LLVMManagedReadLibraryExports.Cached.ReadI8ReadI8Managed0Data readI8_readI8Managed0_cache;
            @Node.Child private LLVMManagedReadLibraryExports.Cached.ReadI16ReadI16NativeData readI16_readI16Native_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private LLVMManagedReadLibraryExports.Cached.ReadI16ReadI16Managed0Data readI16_readI16Managed0_cache;
            @Node.Child private LLVMManagedReadLibraryExports.Cached.ReadI32ReadI32NativeData readI32_readI32Native_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private LLVMManagedReadLibraryExports.Cached.ReadI32ReadI32Managed0Data readI32_readI32Managed0_cache;
            @Node.Child private LLVMManagedReadLibraryExports.Cached.ReadPointerReadPointerNativeData readPointer_readPointerNative_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private LLVMManagedReadLibraryExports.Cached.ReadPointerReadPointerManaged0Data readPointer_readPointerManaged0_cache;
            @Node.Child private LLVMManagedReadLibraryExports.Cached.ReadGenericI64ReadI64NativeData readGenericI64_readI64Native_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private LLVMManagedReadLibraryExports.Cached.ReadGenericI64ReadI64Managed0Data readGenericI64_readI64Managed0_cache;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64_WinVaListStorage) || LLVMX86_64_WinVaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64_WinVaListStorage;
            }

            /**
             * The fast path tries native, then cached managed, then uncached managed, each only if
             * its bit is set and its guard holds. Native needs a nativized storage and both
             * managed cases need the opposite, so a nativized storage with only managed bits set
             * falls through to specialization.
             */
            @Override
            public byte readI8(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMX86_64_WinVaListStorage arg0Value = (LLVMX86_64_WinVaListStorage) arg0Value_;
                int state_0 = state_0_;
                // Same AOT rule as in the va_list export: interpreted execution on prepared state
                // goes to the specialize method, which resets it.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active ReadI8(ReadI8Native, ReadI8Managed) */) {
                    return readI8AndSpecialize(arg0Value, arg1Value);
                }
                // Mask 0b1110 covers the three readI8 cases; if none is active, go straight to
                // specialization.
                if ((state_0 & 0b1110) != 0 /* is-state_0 ReadI8(ReadI8Native, ReadI8Managed) */) {
                    {
                        // The offset load node gets both the storage and the offset, so the node
                        // itself is not tied to one address.
                        if ((state_0 & 0b10) != 0 /* is-state_0 readI8Native(ReadI8, LLVMI8OffsetLoadNode) */) {
                            LLVMManagedReadLibraryExports.Cached.ReadI8ReadI8NativeData s0_ = this.readI8_readI8Native_cache;
                            if (s0_ != null) {
                                if (arg0Value.isNativized()) {
                                    return LLVMX86_64_WinVaListStorage.ReadI8.readI8Native(arg0Value, arg1Value, s0_.loadNode_);
                                }
                            }
                        }
                        if ((state_0 & 0b100) != 0 /* is-state_0 readI8Managed(ReadI8, LLVMManagedReadLibrary) */) {
                            LLVMManagedReadLibraryExports.Cached.ReadI8ReadI8Managed0Data s1_ = this.readI8_readI8Managed0_cache;
                            if (s1_ != null) {
                                // The cached library was created for one argsArea; accepts checks
                                // this storage's argsArea again before the library is used on it.
                                if (s1_.readLibrary_.accepts(arg0Value.argsArea) && !arg0Value.isNativized()) {
                                    return LLVMX86_64_WinVaListStorage.ReadI8.readI8Managed(arg0Value, arg1Value, s1_.readLibrary_);
                                }
                            }
                        }
                        // Once active, the uncached managed case takes every non-nativized
                        // storage; it runs behind a boundary so the uncached library is not
                        // compiled inline.
                        if ((state_0 & 0b1000) != 0 /* is-state_0 readI8Managed(ReadI8, LLVMManagedReadLibrary) */) {
                            if (!arg0Value.isNativized()) {
                                return readI8_ReadI8Managed1Boundary(state_0, arg0Value, arg1Value);
                            }
                        }
                    }
                }
                // No active case matched: deoptimize and specialize in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI8AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Kept out of compiled code. It sets this node as the encapsulating node while the
             * uncached library runs, so operations that need a node location see this one, and the
             * finally block restores the previous value even when the read throws.
             */
            @TruffleBoundary
            private byte readI8_ReadI8Managed1Boundary(int state_0, LLVMX86_64_WinVaListStorage arg0Value, long arg1Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary readLibrary__ = (LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea));
                    return LLVMX86_64_WinVaListStorage.ReadI8.readI8Managed(arg0Value, arg1Value, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Example: a non-nativized storage with state 0 gets a library for its argsArea and
             * state 0b100. A later storage whose argsArea that library rejects fails the fast
             * path, finds the single cache taken (count 1), creates nothing and reaches the
             * uncached block, leaving 0b1000. A nativized storage then adds bit 1, giving 0b1010.
             */
            private byte readI8AndSpecialize(LLVMX86_64_WinVaListStorage arg0Value, long arg1Value) {
                int state_0 = state_0_;
                /**
                 * Current state is prepare for AOT and encountered new uncached state. Reset AOT and
                 * all other states.
                 */
                if ((state_0 & 0b1) != 0 /* is-prepared-for-aot ReadI8(ReadI8Native, ReadI8Managed) */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                {
                    // Native case: builds a new offset load node each time it is reached,
                    // publishes it behind a fence, sets bit 1 and reads through it.
                    if (arg0Value.isNativized()) {
                        LLVMManagedReadLibraryExports.Cached.ReadI8ReadI8NativeData s0_ = this.insert(new LLVMManagedReadLibraryExports.Cached.ReadI8ReadI8NativeData());
                        s0_.loadNode_ = s0_.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create());
                        VarHandle.storeStoreFence();
                        this.readI8_readI8Native_cache = s0_;
                        state_0 |= 0b10 /* add-state_0 ReadI8(ReadI8Native, ReadI8Managed) */;
                        state_0_ = state_0;
                        return LLVMX86_64_WinVaListStorage.ReadI8.readI8Native(arg0Value, arg1Value, s0_.loadNode_);
                    } else {
                        // The cached managed case is tried only while the uncached one is
                        // inactive; once bit 3 is set, no per-argsArea library is built again.
                        if ((state_0 & 0b1000) == 0 /* is-state_0 readI8Managed(ReadI8, LLVMManagedReadLibrary) */) {
                            // Retry loop for the compare-and-set below: if another thread changed
                            // the cache field in the meantime, the check runs again against the
                            // new value.
                            while (true) {
                                int count1_ = 0;
                                // Volatile read so a cache installed by another thread is seen
                                // with its library already set.
                                LLVMManagedReadLibraryExports.Cached.ReadI8ReadI8Managed0Data s1_ = READ_I8_READ_I8MANAGED0_CACHE_UPDATER.getVolatile(this);
                                LLVMManagedReadLibraryExports.Cached.ReadI8ReadI8Managed0Data s1_original = s1_;
                                if (s1_ != null) {
                                    // An existing cache that rejects this argsArea counts as the
                                    // one allowed instance, and the limit of 1 then blocks a
                                    // second cache.
                                    if (!s1_.readLibrary_.accepts(arg0Value.argsArea) || arg0Value.isNativized()) {
                                        count1_++;
                                        s1_ = null;
                                    }
                                }
                                // Builds a cache only when no instance exists yet; count1_ is at
                                // most 1, so this test allows exactly one.
                                if (s1_ == null && count1_ < 1) {
                                    if (!arg0Value.isNativized()) {
                                        s1_ = super.insert(new LLVMManagedReadLibraryExports.Cached.ReadI8ReadI8Managed0Data());
                                        // create(argsArea) gives a library specialized to that
                                        // receiver, unlike the dispatched libraries used for shift
                                        // and AOT.
                                        LLVMManagedReadLibrary readLibrary__ = (s1_.insert(LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.create(arg0Value.argsArea)));
                                        java.util.Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s1_.readLibrary_ = readLibrary__;
                                        // Installs the cache only if the field still holds the
                                        // value read at the top of the loop; otherwise retry, so a
                                        // cache another thread installed is not overwritten.
                                        if (!READ_I8_READ_I8MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                            continue;
                                        }
                                        state_0 |= 0b100 /* add-state_0 ReadI8(ReadI8Native, ReadI8Managed) */;
                                        state_0_ = state_0;
                                    }
                                }
                                // Either the cache just installed or an existing one that accepts
                                // this argsArea serves the read.
                                if (s1_ != null) {
                                    return LLVMX86_64_WinVaListStorage.ReadI8.readI8Managed(arg0Value, arg1Value, s1_.readLibrary_);
                                }
                                // Reached when the single cache exists but does not fit; control
                                // falls through to the uncached case.
                                break;
                            }
                        }
                        {
                            // Uncached case, with this node as the encapsulating node while the
                            // uncached library is resolved and used.
                            LLVMManagedReadLibrary readLibrary__ = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                if (!arg0Value.isNativized()) {
                                    readLibrary__ = LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea);
                                    // Switch to uncached managed: the cached library is dropped,
                                    // bit 2 is cleared with mask 0xfffffffb and bit 3 is set, so
                                    // state 0b100 becomes 0b1000 and the fast path no longer
                                    // checks the cache.
                                    this.readI8_readI8Managed0_cache = null;
                                    state_0 = (state_0 & 0xfffffffb) /* remove-state_0 ReadI8(ReadI8Native, ReadI8Managed) */;
                                    state_0 |= 0b1000 /* add-state_0 ReadI8(ReadI8Native, ReadI8Managed) */;
                                    state_0_ = state_0;
                                    return LLVMX86_64_WinVaListStorage.ReadI8.readI8Managed(arg0Value, arg1Value, readLibrary__);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
                // Thrown only if neither the native nor the managed guard held when tested here.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

            /**
             * Builds all ten caches, native and managed for each read, and sets their bits; the
             * uncached managed bits stay clear. The managed libraries are dispatched with a limit
             * of 2 instead of being created for one argsArea, because no receiver is available
             * during preparation.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((state_0_ & 0b1) != 0 /* is-prepared-for-aot ReadI8(ReadI8Native, ReadI8Managed) */) {
                    return;
                }
                {
                    // Same native cache the readI8 specialization builds, prepared ahead of use.
                    LLVMManagedReadLibraryExports.Cached.ReadI8ReadI8NativeData s0_ = this.insert(new LLVMManagedReadLibraryExports.Cached.ReadI8ReadI8NativeData());
                    s0_.loadNode_ = s0_.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create());
                    VarHandle.storeStoreFence();
                    this.readI8_readI8Native_cache = s0_;
                    // Offset load nodes are prepared for AOT recursively, so their own caches are
                    // filled as well.
                    assert NodeUtil.assertRecursion(s0_.loadNode_, 1);
                    ((GenerateAOT.Provider) s0_.loadNode_).prepareForAOT(language, root);
                    state_0_ |= 0b10 /* add-state_0 in prepareForAOT ReadI8(ReadI8Native, ReadI8Managed) */;
                }
                {
                    LLVMManagedReadLibraryExports.Cached.ReadI8ReadI8Managed0Data s1_ = this.insert(new LLVMManagedReadLibraryExports.Cached.ReadI8ReadI8Managed0Data());
                    // Dispatched with a limit of 2; the accepts check on the fast path then tests
                    // this library against each argsArea in turn.
                    LLVMManagedReadLibrary readLibrary__ = (s1_.insert(LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(2)));
                    java.util.Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.readLibrary_ = readLibrary__;
                    VarHandle.storeStoreFence();
                    this.readI8_readI8Managed0_cache = s1_;
                    if ((s1_.readLibrary_) instanceof GenerateAOT.Provider) {
                        assert NodeUtil.assertRecursion(s1_.readLibrary_, 1);
                        ((GenerateAOT.Provider) s1_.readLibrary_).prepareForAOT(language, root);
                    }
                    state_0_ |= 0b100 /* add-state_0 in prepareForAOT ReadI8(ReadI8Native, ReadI8Managed) */;
                }
                {
                    // The readI16, readI32, readPointer and readGenericI64 blocks repeat the
                    // readI8 pattern with their own load nodes and bits 4–5, 7–8, 10–11 and 13–14.
                    LLVMManagedReadLibraryExports.Cached.ReadI16ReadI16NativeData s0_ = this.insert(new LLVMManagedReadLibraryExports.Cached.ReadI16ReadI16NativeData());
                    s0_.loadNode_ = s0_.insert(LLVMI16LoadNode.LLVMI16OffsetLoadNode.create());
                    VarHandle.storeStoreFence();
                    this.readI16_readI16Native_cache = s0_;
                    assert NodeUtil.assertRecursion(s0_.loadNode_, 1);
                    ((GenerateAOT.Provider) s0_.loadNode_).prepareForAOT(language, root);
                    state_0_ |= 0b10000 /* add-state_0 in prepareForAOT ReadI16(ReadI16Native, ReadI16Managed) */;
                }
                {
                    LLVMManagedReadLibraryExports.Cached.ReadI16ReadI16Managed0Data s1_ = this.insert(new LLVMManagedReadLibraryExports.Cached.ReadI16ReadI16Managed0Data());
                    LLVMManagedReadLibrary readLibrary__ = (s1_.insert(LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(2)));
                    java.util.Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.readLibrary_ = readLibrary__;
                    VarHandle.storeStoreFence();
                    this.readI16_readI16Managed0_cache = s1_;
                    if ((s1_.readLibrary_) instanceof GenerateAOT.Provider) {
                        assert NodeUtil.assertRecursion(s1_.readLibrary_, 1);
                        ((GenerateAOT.Provider) s1_.readLibrary_).prepareForAOT(language, root);
                    }
                    state_0_ |= 0b100000 /* add-state_0 in prepareForAOT ReadI16(ReadI16Native, ReadI16Managed) */;
                }
                {
                    LLVMManagedReadLibraryExports.Cached.ReadI32ReadI32NativeData s0_ = this.insert(new LLVMManagedReadLibraryExports.Cached.ReadI32ReadI32NativeData());
                    s0_.loadNode_ = s0_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                    VarHandle.storeStoreFence();
                    this.readI32_readI32Native_cache = s0_;
                    assert NodeUtil.assertRecursion(s0_.loadNode_, 1);
                    ((GenerateAOT.Provider) s0_.loadNode_).prepareForAOT(language, root);
                    state_0_ |= 0b10000000 /* add-state_0 in prepareForAOT ReadI32(ReadI32Native, ReadI32Managed) */;
                }
                {
                    LLVMManagedReadLibraryExports.Cached.ReadI32ReadI32Managed0Data s1_ = this.insert(new LLVMManagedReadLibraryExports.Cached.ReadI32ReadI32Managed0Data());
                    LLVMManagedReadLibrary readLibrary__ = (s1_.insert(LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(2)));
                    java.util.Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.readLibrary_ = readLibrary__;
                    VarHandle.storeStoreFence();
                    this.readI32_readI32Managed0_cache = s1_;
                    if ((s1_.readLibrary_) instanceof GenerateAOT.Provider) {
                        assert NodeUtil.assertRecursion(s1_.readLibrary_, 1);
                        ((GenerateAOT.Provider) s1_.readLibrary_).prepareForAOT(language, root);
                    }
                    state_0_ |= 0b100000000 /* add-state_0 in prepareForAOT ReadI32(ReadI32Native, ReadI32Managed) */;
                }
                {
                    LLVMManagedReadLibraryExports.Cached.ReadPointerReadPointerNativeData s0_ = this.insert(new LLVMManagedReadLibraryExports.Cached.ReadPointerReadPointerNativeData());
                    s0_.loadNode_ = s0_.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                    VarHandle.storeStoreFence();
                    this.readPointer_readPointerNative_cache = s0_;
                    assert NodeUtil.assertRecursion(s0_.loadNode_, 1);
                    ((GenerateAOT.Provider) s0_.loadNode_).prepareForAOT(language, root);
                    state_0_ |= 0b10000000000 /* add-state_0 in prepareForAOT ReadPointer(ReadPointerNative, ReadPointerManaged) */;
                }
                {
                    LLVMManagedReadLibraryExports.Cached.ReadPointerReadPointerManaged0Data s1_ = this.insert(new LLVMManagedReadLibraryExports.Cached.ReadPointerReadPointerManaged0Data());
                    LLVMManagedReadLibrary readLibrary__ = (s1_.insert(LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(2)));
                    java.util.Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.readLibrary_ = readLibrary__;
                    VarHandle.storeStoreFence();
                    this.readPointer_readPointerManaged0_cache = s1_;
                    if ((s1_.readLibrary_) instanceof GenerateAOT.Provider) {
                        assert NodeUtil.assertRecursion(s1_.readLibrary_, 1);
                        ((GenerateAOT.Provider) s1_.readLibrary_).prepareForAOT(language, root);
                    }
                    state_0_ |= 0b100000000000 /* add-state_0 in prepareForAOT ReadPointer(ReadPointerNative, ReadPointerManaged) */;
                }
                {
                    LLVMManagedReadLibraryExports.Cached.ReadGenericI64ReadI64NativeData s0_ = this.insert(new LLVMManagedReadLibraryExports.Cached.ReadGenericI64ReadI64NativeData());
                    s0_.loadNode_ = s0_.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
                    VarHandle.storeStoreFence();
                    this.readGenericI64_readI64Native_cache = s0_;
                    assert NodeUtil.assertRecursion(s0_.loadNode_, 1);
                    ((GenerateAOT.Provider) s0_.loadNode_).prepareForAOT(language, root);
                    state_0_ |= 0b10000000000000 /* add-state_0 in prepareForAOT ReadGenericI64(ReadI64Native, ReadI64Managed) */;
                }
                {
                    LLVMManagedReadLibraryExports.Cached.ReadGenericI64ReadI64Managed0Data s1_ = this.insert(new LLVMManagedReadLibraryExports.Cached.ReadGenericI64ReadI64Managed0Data());
                    LLVMManagedReadLibrary readLibrary__ = (s1_.insert(LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(2)));
                    java.util.Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.readLibrary_ = readLibrary__;
                    VarHandle.storeStoreFence();
                    this.readGenericI64_readI64Managed0_cache = s1_;
                    if ((s1_.readLibrary_) instanceof GenerateAOT.Provider) {
                        assert NodeUtil.assertRecursion(s1_.readLibrary_, 1);
                        ((GenerateAOT.Provider) s1_.readLibrary_).prepareForAOT(language, root);
                    }
                    state_0_ |= 0b100000000000000 /* add-state_0 in prepareForAOT ReadGenericI64(ReadI64Native, ReadI64Managed) */;
                }
                // Marker set last; the resulting state is 0x6DB7, bits 0, 1, 2, 4, 5, 7, 8, 10,
                // 11, 13 and 14.
                state_0_ |= 0b1 /* add-prepared-for-aot in prepareForAOT */;
            }

            /**
             * Clears the state word and all ten caches, but only when bit 0 is set; any specialize
             * method that meets the AOT marker calls this first, so one read can discard the
             * prepared caches of all five reads.
             */
            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0 /* is-prepared-for-aot ReadI8(ReadI8Native, ReadI8Managed) */) {
                    return;
                }
                state_0_ = 0;
                readI8_readI8Native_cache = null;
                readI8_readI8Managed0_cache = null;
                readI16_readI16Native_cache = null;
                readI16_readI16Managed0_cache = null;
                readI32_readI32Native_cache = null;
                readI32_readI32Managed0_cache = null;
                readPointer_readPointerNative_cache = null;
                readPointer_readPointerManaged0_cache = null;
                readGenericI64_readI64Native_cache = null;
                readGenericI64_readI64Managed0_cache = null;
            }

            /**
             * Same three-way selection as readI8, using bits 4–6: 0b10000 native, 0b100000 cached
             * managed, 0b1000000 uncached managed.
             */
            @Override
            public short readI16(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMX86_64_WinVaListStorage arg0Value = (LLVMX86_64_WinVaListStorage) arg0Value_;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active ReadI16(ReadI16Native, ReadI16Managed) */) {
                    return readI16AndSpecialize(arg0Value, arg1Value);
                }
                // Mask 0b1110000 covers the three readI16 cases.
                if ((state_0 & 0b1110000) != 0 /* is-state_0 ReadI16(ReadI16Native, ReadI16Managed) */) {
                    {
                        if ((state_0 & 0b10000) != 0 /* is-state_0 readI16Native(ReadI16, LLVMI16OffsetLoadNode) */) {
                            LLVMManagedReadLibraryExports.Cached.ReadI16ReadI16NativeData s0_ = this.readI16_readI16Native_cache;
                            if (s0_ != null) {
                                if (arg0Value.isNativized()) {
                                    return LLVMX86_64_WinVaListStorage.ReadI16.readI16Native(arg0Value, arg1Value, s0_.loadNode_);
                                }
                            }
                        }
                        if ((state_0 & 0b100000) != 0 /* is-state_0 readI16Managed(ReadI16, LLVMManagedReadLibrary) */) {
                            LLVMManagedReadLibraryExports.Cached.ReadI16ReadI16Managed0Data s1_ = this.readI16_readI16Managed0_cache;
                            if (s1_ != null) {
                                // The cached library is used only if it accepts this storage's
                                // argsArea and the storage is not nativized.
                                if (s1_.readLibrary_.accepts(arg0Value.argsArea) && !arg0Value.isNativized()) {
                                    return LLVMX86_64_WinVaListStorage.ReadI16.readI16Managed(arg0Value, arg1Value, s1_.readLibrary_);
                                }
                            }
                        }
                        // Uncached managed case for readI16, taken through a boundary like
                        // readI8's.
                        if ((state_0 & 0b1000000) != 0 /* is-state_0 readI16Managed(ReadI16, LLVMManagedReadLibrary) */) {
                            if (!arg0Value.isNativized()) {
                                return readI16_ReadI16Managed1Boundary(state_0, arg0Value, arg1Value);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI16AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Boundary for readI16's uncached managed case; the encapsulating node is restored in
             * finally.
             */
            @TruffleBoundary
            private short readI16_ReadI16Managed1Boundary(int state_0, LLVMX86_64_WinVaListStorage arg0Value, long arg1Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary readLibrary__ = (LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea));
                    return LLVMX86_64_WinVaListStorage.ReadI16.readI16Managed(arg0Value, arg1Value, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same steps as readI8AndSpecialize. Example: with state 0b100000, a storage whose
             * argsArea the cached library rejects clears bit 5 with mask 0xffffffdf and sets bit
             * 6, leaving 0b1000000.
             */
            private short readI16AndSpecialize(LLVMX86_64_WinVaListStorage arg0Value, long arg1Value) {
                int state_0 = state_0_;
                /**
                 * Current state is prepare for AOT and encountered new uncached state. Reset AOT and
                 * all other states.
                 */
                if ((state_0 & 0b1) != 0 /* is-prepared-for-aot ReadI16(ReadI16Native, ReadI16Managed) */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                {
                    // Native case: builds an LLVMI16OffsetLoadNode and sets bit 4 (0b10000).
                    if (arg0Value.isNativized()) {
                        LLVMManagedReadLibraryExports.Cached.ReadI16ReadI16NativeData s0_ = this.insert(new LLVMManagedReadLibraryExports.Cached.ReadI16ReadI16NativeData());
                        s0_.loadNode_ = s0_.insert(LLVMI16LoadNode.LLVMI16OffsetLoadNode.create());
                        VarHandle.storeStoreFence();
                        this.readI16_readI16Native_cache = s0_;
                        state_0 |= 0b10000 /* add-state_0 ReadI16(ReadI16Native, ReadI16Managed) */;
                        state_0_ = state_0;
                        return LLVMX86_64_WinVaListStorage.ReadI16.readI16Native(arg0Value, arg1Value, s0_.loadNode_);
                    } else {
                        if ((state_0 & 0b1000000) == 0 /* is-state_0 readI16Managed(ReadI16, LLVMManagedReadLibrary) */) {
                            while (true) {
                                int count1_ = 0;
                                LLVMManagedReadLibraryExports.Cached.ReadI16ReadI16Managed0Data s1_ = READ_I16_READ_I16MANAGED0_CACHE_UPDATER.getVolatile(this);
                                LLVMManagedReadLibraryExports.Cached.ReadI16ReadI16Managed0Data s1_original = s1_;
                                if (s1_ != null) {
                                    // An existing cache that does not fit counts as the single
                                    // allowed instance.
                                    if (!s1_.readLibrary_.accepts(arg0Value.argsArea) || arg0Value.isNativized()) {
                                        count1_++;
                                        s1_ = null;
                                    }
                                }
                                if (s1_ == null && count1_ < 1) {
                                    if (!arg0Value.isNativized()) {
                                        s1_ = super.insert(new LLVMManagedReadLibraryExports.Cached.ReadI16ReadI16Managed0Data());
                                        LLVMManagedReadLibrary readLibrary__ = (s1_.insert(LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.create(arg0Value.argsArea)));
                                        java.util.Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s1_.readLibrary_ = readLibrary__;
                                        // Publication by compare-and-set; on failure the loop
                                        // reruns with the new field value.
                                        if (!READ_I16_READ_I16MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                            continue;
                                        }
                                        state_0 |= 0b100000 /* add-state_0 ReadI16(ReadI16Native, ReadI16Managed) */;
                                        state_0_ = state_0;
                                    }
                                }
                                if (s1_ != null) {
                                    return LLVMX86_64_WinVaListStorage.ReadI16.readI16Managed(arg0Value, arg1Value, s1_.readLibrary_);
                                }
                                break;
                            }
                        }
                        {
                            LLVMManagedReadLibrary readLibrary__ = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                if (!arg0Value.isNativized()) {
                                    readLibrary__ = LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea);
                                    // The switch to the uncached case drops the per-argsArea
                                    // library for readI16.
                                    this.readI16_readI16Managed0_cache = null;
                                    state_0 = (state_0 & 0xffffffdf) /* remove-state_0 ReadI16(ReadI16Native, ReadI16Managed) */;
                                    state_0 |= 0b1000000 /* add-state_0 ReadI16(ReadI16Native, ReadI16Managed) */;
                                    state_0_ = state_0;
                                    return LLVMX86_64_WinVaListStorage.ReadI16.readI16Managed(arg0Value, arg1Value, readLibrary__);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
                // Thrown only if neither guard held when tested here.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

            /**
             * Same three-way selection, using bits 7–9: 0b10000000 native, 0b100000000 cached
             * managed, 0b1000000000 uncached managed.
             */
            @Override
            public int readI32(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMX86_64_WinVaListStorage arg0Value = (LLVMX86_64_WinVaListStorage) arg0Value_;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active ReadI32(ReadI32Native, ReadI32Managed) */) {
                    return readI32AndSpecialize(arg0Value, arg1Value);
                }
                // Mask 0b1110000000 covers the three readI32 cases.
                if ((state_0 & 0b1110000000) != 0 /* is-state_0 ReadI32(ReadI32Native, ReadI32Managed) */) {
                    {
                        if ((state_0 & 0b10000000) != 0 /* is-state_0 readI32Native(ReadI32, LLVMI32OffsetLoadNode) */) {
                            LLVMManagedReadLibraryExports.Cached.ReadI32ReadI32NativeData s0_ = this.readI32_readI32Native_cache;
                            if (s0_ != null) {
                                if (arg0Value.isNativized()) {
                                    return LLVMX86_64_WinVaListStorage.ReadI32.readI32Native(arg0Value, arg1Value, s0_.loadNode_);
                                }
                            }
                        }
                        if ((state_0 & 0b100000000) != 0 /* is-state_0 readI32Managed(ReadI32, LLVMManagedReadLibrary) */) {
                            LLVMManagedReadLibraryExports.Cached.ReadI32ReadI32Managed0Data s1_ = this.readI32_readI32Managed0_cache;
                            if (s1_ != null) {
                                // The accepts check keeps a library built for one argsArea from
                                // being used on an incompatible one.
                                if (s1_.readLibrary_.accepts(arg0Value.argsArea) && !arg0Value.isNativized()) {
                                    return LLVMX86_64_WinVaListStorage.ReadI32.readI32Managed(arg0Value, arg1Value, s1_.readLibrary_);
                                }
                            }
                        }
                        // Uncached managed case for readI32, behind a boundary.
                        if ((state_0 & 0b1000000000) != 0 /* is-state_0 readI32Managed(ReadI32, LLVMManagedReadLibrary) */) {
                            if (!arg0Value.isNativized()) {
                                return readI32_ReadI32Managed1Boundary(state_0, arg0Value, arg1Value);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI32AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Boundary for readI32's uncached managed case; the encapsulating node is restored in
             * finally.
             */
            @TruffleBoundary
            private int readI32_ReadI32Managed1Boundary(int state_0, LLVMX86_64_WinVaListStorage arg0Value, long arg1Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary readLibrary__ = (LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea));
                    return LLVMX86_64_WinVaListStorage.ReadI32.readI32Managed(arg0Value, arg1Value, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Example: with state 0b100000000, a storage whose argsArea the cached library rejects
             * clears bit 8 with mask 0xfffffeff and sets bit 9, leaving 0b1000000000.
             */
            private int readI32AndSpecialize(LLVMX86_64_WinVaListStorage arg0Value, long arg1Value) {
                int state_0 = state_0_;
                /**
                 * Current state is prepare for AOT and encountered new uncached state. Reset AOT and
                 * all other states.
                 */
                if ((state_0 & 0b1) != 0 /* is-prepared-for-aot ReadI32(ReadI32Native, ReadI32Managed) */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                {
                    // Native case: builds an LLVMI32OffsetLoadNode and sets bit 7.
                    if (arg0Value.isNativized()) {
                        LLVMManagedReadLibraryExports.Cached.ReadI32ReadI32NativeData s0_ = this.insert(new LLVMManagedReadLibraryExports.Cached.ReadI32ReadI32NativeData());
                        s0_.loadNode_ = s0_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                        VarHandle.storeStoreFence();
                        this.readI32_readI32Native_cache = s0_;
                        state_0 |= 0b10000000 /* add-state_0 ReadI32(ReadI32Native, ReadI32Managed) */;
                        state_0_ = state_0;
                        return LLVMX86_64_WinVaListStorage.ReadI32.readI32Native(arg0Value, arg1Value, s0_.loadNode_);
                    } else {
                        if ((state_0 & 0b1000000000) == 0 /* is-state_0 readI32Managed(ReadI32, LLVMManagedReadLibrary) */) {
                            while (true) {
                                int count1_ = 0;
                                LLVMManagedReadLibraryExports.Cached.ReadI32ReadI32Managed0Data s1_ = READ_I32_READ_I32MANAGED0_CACHE_UPDATER.getVolatile(this);
                                LLVMManagedReadLibraryExports.Cached.ReadI32ReadI32Managed0Data s1_original = s1_;
                                if (s1_ != null) {
                                    // An existing cache that does not fit counts as the single
                                    // allowed instance.
                                    if (!s1_.readLibrary_.accepts(arg0Value.argsArea) || arg0Value.isNativized()) {
                                        count1_++;
                                        s1_ = null;
                                    }
                                }
                                if (s1_ == null && count1_ < 1) {
                                    if (!arg0Value.isNativized()) {
                                        s1_ = super.insert(new LLVMManagedReadLibraryExports.Cached.ReadI32ReadI32Managed0Data());
                                        LLVMManagedReadLibrary readLibrary__ = (s1_.insert(LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.create(arg0Value.argsArea)));
                                        java.util.Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s1_.readLibrary_ = readLibrary__;
                                        // Publication by compare-and-set; on failure the loop
                                        // reruns.
                                        if (!READ_I32_READ_I32MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                            continue;
                                        }
                                        state_0 |= 0b100000000 /* add-state_0 ReadI32(ReadI32Native, ReadI32Managed) */;
                                        state_0_ = state_0;
                                    }
                                }
                                if (s1_ != null) {
                                    return LLVMX86_64_WinVaListStorage.ReadI32.readI32Managed(arg0Value, arg1Value, s1_.readLibrary_);
                                }
                                break;
                            }
                        }
                        {
                            LLVMManagedReadLibrary readLibrary__ = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                if (!arg0Value.isNativized()) {
                                    readLibrary__ = LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea);
                                    // Switching to uncached drops the readI32 cache.
                                    this.readI32_readI32Managed0_cache = null;
                                    state_0 = (state_0 & 0xfffffeff) /* remove-state_0 ReadI32(ReadI32Native, ReadI32Managed) */;
                                    state_0 |= 0b1000000000 /* add-state_0 ReadI32(ReadI32Native, ReadI32Managed) */;
                                    state_0_ = state_0;
                                    return LLVMX86_64_WinVaListStorage.ReadI32.readI32Managed(arg0Value, arg1Value, readLibrary__);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
                // Thrown only if neither guard held when tested here.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

            /**
             * Same three-way selection for pointer reads, using bits 10–12: 0b10000000000 native,
             * 0b100000000000 cached managed, 0b1000000000000 uncached managed.
             */
            @Override
            public LLVMPointer readPointer(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMX86_64_WinVaListStorage arg0Value = (LLVMX86_64_WinVaListStorage) arg0Value_;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active ReadPointer(ReadPointerNative, ReadPointerManaged) */) {
                    return readPointerAndSpecialize(arg0Value, arg1Value);
                }
                // Mask 0b1110000000000 covers the three readPointer cases.
                if ((state_0 & 0b1110000000000) != 0 /* is-state_0 ReadPointer(ReadPointerNative, ReadPointerManaged) */) {
                    {
                        if ((state_0 & 0b10000000000) != 0 /* is-state_0 readPointerNative(ReadPointer, LLVMPointerOffsetLoadNode) */) {
                            LLVMManagedReadLibraryExports.Cached.ReadPointerReadPointerNativeData s0_ = this.readPointer_readPointerNative_cache;
                            if (s0_ != null) {
                                if (arg0Value.isNativized()) {
                                    return LLVMX86_64_WinVaListStorage.ReadPointer.readPointerNative(arg0Value, arg1Value, s0_.loadNode_);
                                }
                            }
                        }
                        if ((state_0 & 0b100000000000) != 0 /* is-state_0 readPointerManaged(ReadPointer, LLVMManagedReadLibrary) */) {
                            LLVMManagedReadLibraryExports.Cached.ReadPointerReadPointerManaged0Data s1_ = this.readPointer_readPointerManaged0_cache;
                            if (s1_ != null) {
                                // The accepts check keeps a library built for one argsArea off
                                // other argsArea kinds.
                                if (s1_.readLibrary_.accepts(arg0Value.argsArea) && !arg0Value.isNativized()) {
                                    return LLVMX86_64_WinVaListStorage.ReadPointer.readPointerManaged(arg0Value, arg1Value, s1_.readLibrary_);
                                }
                            }
                        }
                        // Uncached managed case for readPointer, behind a boundary.
                        if ((state_0 & 0b1000000000000) != 0 /* is-state_0 readPointerManaged(ReadPointer, LLVMManagedReadLibrary) */) {
                            if (!arg0Value.isNativized()) {
                                return readPointer_ReadPointerManaged1Boundary(state_0, arg0Value, arg1Value);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readPointerAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Boundary for readPointer's uncached managed case; the encapsulating node is restored
             * in finally.
             */
            @TruffleBoundary
            private LLVMPointer readPointer_ReadPointerManaged1Boundary(int state_0, LLVMX86_64_WinVaListStorage arg0Value, long arg1Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary readLibrary__ = (LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea));
                    return LLVMX86_64_WinVaListStorage.ReadPointer.readPointerManaged(arg0Value, arg1Value, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Example: with state 0b100000000000, a storage whose argsArea the cached library
             * rejects clears bit 11 with mask 0xfffff7ff and sets bit 12, leaving 0b1000000000000.
             */
            private LLVMPointer readPointerAndSpecialize(LLVMX86_64_WinVaListStorage arg0Value, long arg1Value) {
                int state_0 = state_0_;
                /**
                 * Current state is prepare for AOT and encountered new uncached state. Reset AOT and
                 * all other states.
                 */
                if ((state_0 & 0b1) != 0 /* is-prepared-for-aot ReadPointer(ReadPointerNative, ReadPointerManaged) */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                {
                    // Native case: builds an LLVMPointerOffsetLoadNode and sets bit 10.
                    if (arg0Value.isNativized()) {
                        LLVMManagedReadLibraryExports.Cached.ReadPointerReadPointerNativeData s0_ = this.insert(new LLVMManagedReadLibraryExports.Cached.ReadPointerReadPointerNativeData());
                        s0_.loadNode_ = s0_.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                        VarHandle.storeStoreFence();
                        this.readPointer_readPointerNative_cache = s0_;
                        state_0 |= 0b10000000000 /* add-state_0 ReadPointer(ReadPointerNative, ReadPointerManaged) */;
                        state_0_ = state_0;
                        return LLVMX86_64_WinVaListStorage.ReadPointer.readPointerNative(arg0Value, arg1Value, s0_.loadNode_);
                    } else {
                        if ((state_0 & 0b1000000000000) == 0 /* is-state_0 readPointerManaged(ReadPointer, LLVMManagedReadLibrary) */) {
                            while (true) {
                                int count1_ = 0;
                                LLVMManagedReadLibraryExports.Cached.ReadPointerReadPointerManaged0Data s1_ = READ_POINTER_READ_POINTER_MANAGED0_CACHE_UPDATER.getVolatile(this);
                                LLVMManagedReadLibraryExports.Cached.ReadPointerReadPointerManaged0Data s1_original = s1_;
                                if (s1_ != null) {
                                    // An existing cache that does not fit counts as the single
                                    // allowed instance.
                                    if (!s1_.readLibrary_.accepts(arg0Value.argsArea) || arg0Value.isNativized()) {
                                        count1_++;
                                        s1_ = null;
                                    }
                                }
                                if (s1_ == null && count1_ < 1) {
                                    if (!arg0Value.isNativized()) {
                                        s1_ = super.insert(new LLVMManagedReadLibraryExports.Cached.ReadPointerReadPointerManaged0Data());
                                        LLVMManagedReadLibrary readLibrary__ = (s1_.insert(LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.create(arg0Value.argsArea)));
                                        java.util.Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s1_.readLibrary_ = readLibrary__;
                                        // Publication by compare-and-set; on failure the loop
                                        // reruns.
                                        if (!READ_POINTER_READ_POINTER_MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                            continue;
                                        }
                                        state_0 |= 0b100000000000 /* add-state_0 ReadPointer(ReadPointerNative, ReadPointerManaged) */;
                                        state_0_ = state_0;
                                    }
                                }
                                if (s1_ != null) {
                                    return LLVMX86_64_WinVaListStorage.ReadPointer.readPointerManaged(arg0Value, arg1Value, s1_.readLibrary_);
                                }
                                break;
                            }
                        }
                        {
                            LLVMManagedReadLibrary readLibrary__ = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                if (!arg0Value.isNativized()) {
                                    readLibrary__ = LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea);
                                    // Switching to uncached drops the readPointer cache.
                                    this.readPointer_readPointerManaged0_cache = null;
                                    state_0 = (state_0 & 0xfffff7ff) /* remove-state_0 ReadPointer(ReadPointerNative, ReadPointerManaged) */;
                                    state_0 |= 0b1000000000000 /* add-state_0 ReadPointer(ReadPointerNative, ReadPointerManaged) */;
                                    state_0_ = state_0;
                                    return LLVMX86_64_WinVaListStorage.ReadPointer.readPointerManaged(arg0Value, arg1Value, readLibrary__);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
                // Thrown only if neither guard held when tested here.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

            /**
             * Same three-way selection for 64-bit reads, using bits 13–15: 0b10000000000000
             * native, 0b100000000000000 cached managed, 0b1000000000000000 uncached managed. The
             * result is an Object rather than a primitive.
             */
            @Override
            public Object readGenericI64(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMX86_64_WinVaListStorage arg0Value = (LLVMX86_64_WinVaListStorage) arg0Value_;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active ReadGenericI64(ReadI64Native, ReadI64Managed) */) {
                    return readGenericI64AndSpecialize(arg0Value, arg1Value);
                }
                // Mask 0b1110000000000000 (0xE000) covers the three readGenericI64 cases.
                if ((state_0 & 0b1110000000000000) != 0 /* is-state_0 ReadGenericI64(ReadI64Native, ReadI64Managed) */) {
                    {
                        if ((state_0 & 0b10000000000000) != 0 /* is-state_0 readI64Native(ReadGenericI64, LLVMI64OffsetLoadNode) */) {
                            LLVMManagedReadLibraryExports.Cached.ReadGenericI64ReadI64NativeData s0_ = this.readGenericI64_readI64Native_cache;
                            if (s0_ != null) {
                                if (arg0Value.isNativized()) {
                                    return LLVMX86_64_WinVaListStorage.ReadGenericI64.readI64Native(arg0Value, arg1Value, s0_.loadNode_);
                                }
                            }
                        }
                        if ((state_0 & 0b100000000000000) != 0 /* is-state_0 readI64Managed(ReadGenericI64, LLVMManagedReadLibrary) */) {
                            LLVMManagedReadLibraryExports.Cached.ReadGenericI64ReadI64Managed0Data s1_ = this.readGenericI64_readI64Managed0_cache;
                            if (s1_ != null) {
                                // The accepts check keeps a library built for one argsArea off
                                // other argsArea kinds.
                                if (s1_.readLibrary_.accepts(arg0Value.argsArea) && !arg0Value.isNativized()) {
                                    return LLVMX86_64_WinVaListStorage.ReadGenericI64.readI64Managed(arg0Value, arg1Value, s1_.readLibrary_);
                                }
                            }
                        }
                        // Uncached managed case for readGenericI64, behind a boundary.
                        if ((state_0 & 0b1000000000000000) != 0 /* is-state_0 readI64Managed(ReadGenericI64, LLVMManagedReadLibrary) */) {
                            if (!arg0Value.isNativized()) {
                                return readGenericI64_ReadI64Managed1Boundary(state_0, arg0Value, arg1Value);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readGenericI64AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Boundary for readGenericI64's uncached managed case; the encapsulating node is
             * restored in finally.
             */
            @TruffleBoundary
            private Object readGenericI64_ReadI64Managed1Boundary(int state_0, LLVMX86_64_WinVaListStorage arg0Value, long arg1Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary readLibrary__ = (LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea));
                    return LLVMX86_64_WinVaListStorage.ReadGenericI64.readI64Managed(arg0Value, arg1Value, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Example: with state 0b100000000000000, a storage whose argsArea the cached library
             * rejects clears bit 14 with mask 0xffffbfff and sets bit 15, leaving
             * 0b1000000000000000.
             */
            private Object readGenericI64AndSpecialize(LLVMX86_64_WinVaListStorage arg0Value, long arg1Value) {
                int state_0 = state_0_;
                /**
                 * Current state is prepare for AOT and encountered new uncached state. Reset AOT and
                 * all other states.
                 */
                if ((state_0 & 0b1) != 0 /* is-prepared-for-aot ReadGenericI64(ReadI64Native, ReadI64Managed) */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                {
                    // Native case: builds an LLVMI64OffsetLoadNode and sets bit 13.
                    if (arg0Value.isNativized()) {
                        LLVMManagedReadLibraryExports.Cached.ReadGenericI64ReadI64NativeData s0_ = this.insert(new LLVMManagedReadLibraryExports.Cached.ReadGenericI64ReadI64NativeData());
                        s0_.loadNode_ = s0_.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
                        VarHandle.storeStoreFence();
                        this.readGenericI64_readI64Native_cache = s0_;
                        state_0 |= 0b10000000000000 /* add-state_0 ReadGenericI64(ReadI64Native, ReadI64Managed) */;
                        state_0_ = state_0;
                        return LLVMX86_64_WinVaListStorage.ReadGenericI64.readI64Native(arg0Value, arg1Value, s0_.loadNode_);
                    } else {
                        if ((state_0 & 0b1000000000000000) == 0 /* is-state_0 readI64Managed(ReadGenericI64, LLVMManagedReadLibrary) */) {
                            while (true) {
                                int count1_ = 0;
                                LLVMManagedReadLibraryExports.Cached.ReadGenericI64ReadI64Managed0Data s1_ = READ_GENERIC_I64_READ_I64MANAGED0_CACHE_UPDATER.getVolatile(this);
                                LLVMManagedReadLibraryExports.Cached.ReadGenericI64ReadI64Managed0Data s1_original = s1_;
                                if (s1_ != null) {
                                    // An existing cache that does not fit counts as the single
                                    // allowed instance.
                                    if (!s1_.readLibrary_.accepts(arg0Value.argsArea) || arg0Value.isNativized()) {
                                        count1_++;
                                        s1_ = null;
                                    }
                                }
                                if (s1_ == null && count1_ < 1) {
                                    if (!arg0Value.isNativized()) {
                                        s1_ = super.insert(new LLVMManagedReadLibraryExports.Cached.ReadGenericI64ReadI64Managed0Data());
                                        LLVMManagedReadLibrary readLibrary__ = (s1_.insert(LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.create(arg0Value.argsArea)));
                                        java.util.Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s1_.readLibrary_ = readLibrary__;
                                        // Publication by compare-and-set; on failure the loop
                                        // reruns.
                                        if (!READ_GENERIC_I64_READ_I64MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                            continue;
                                        }
                                        state_0 |= 0b100000000000000 /* add-state_0 ReadGenericI64(ReadI64Native, ReadI64Managed) */;
                                        state_0_ = state_0;
                                    }
                                }
                                if (s1_ != null) {
                                    return LLVMX86_64_WinVaListStorage.ReadGenericI64.readI64Managed(arg0Value, arg1Value, s1_.readLibrary_);
                                }
                                break;
                            }
                        }
                        {
                            LLVMManagedReadLibrary readLibrary__ = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                if (!arg0Value.isNativized()) {
                                    readLibrary__ = LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea);
                                    // Switching to uncached drops the readGenericI64 cache.
                                    this.readGenericI64_readI64Managed0_cache = null;
                                    state_0 = (state_0 & 0xffffbfff) /* remove-state_0 ReadGenericI64(ReadI64Native, ReadI64Managed) */;
                                    state_0 |= 0b1000000000000000 /* add-state_0 ReadGenericI64(ReadI64Native, ReadI64Managed) */;
                                    state_0_ = state_0;
                                    return LLVMX86_64_WinVaListStorage.ReadGenericI64.readI64Managed(arg0Value, arg1Value, readLibrary__);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
                // Thrown only if neither guard held when tested here.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

            /**
             * No specialization: readability is whatever the storage's isAccessible reports.
             */
            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                return ((LLVMX86_64_WinVaListStorage) receiver).isAccessible();
            }

            /**
             * Holder for readI8's offset load node; one is built per native specialization or AOT
             * preparation.
             */
            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class ReadI8ReadI8NativeData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMI8LoadNode.LLVMI8OffsetLoadNode loadNode_;

                ReadI8ReadI8NativeData() {
                }
            }

            /**
             * Holder for readI8's per-argsArea read library; it is swapped as a whole through its
             * field updater, never modified in place after publication.
             */
            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class ReadI8ReadI8Managed0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMManagedReadLibrary readLibrary_;

                ReadI8ReadI8Managed0Data() {
                }
            }

            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class ReadI16ReadI16NativeData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMI16LoadNode.LLVMI16OffsetLoadNode loadNode_;

                ReadI16ReadI16NativeData() {
                }
            }

            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class ReadI16ReadI16Managed0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMManagedReadLibrary readLibrary_;

                ReadI16ReadI16Managed0Data() {
                }
            }

            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class ReadI32ReadI32NativeData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMI32LoadNode.LLVMI32OffsetLoadNode loadNode_;

                ReadI32ReadI32NativeData() {
                }
            }

            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class ReadI32ReadI32Managed0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMManagedReadLibrary readLibrary_;

                ReadI32ReadI32Managed0Data() {
                }
            }

            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class ReadPointerReadPointerNativeData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMPointerLoadNode.LLVMPointerOffsetLoadNode loadNode_;

                ReadPointerReadPointerNativeData() {
                }
            }

            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class ReadPointerReadPointerManaged0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMManagedReadLibrary readLibrary_;

                ReadPointerReadPointerManaged0Data() {
                }
            }

            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class ReadGenericI64ReadI64NativeData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMI64LoadNode.LLVMI64OffsetLoadNode loadNode_;

                ReadGenericI64ReadI64NativeData() {
                }
            }

            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class ReadGenericI64ReadI64Managed0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMManagedReadLibrary readLibrary_;

                ReadGenericI64ReadI64Managed0Data() {
                }
            }
        }

        /**
         * Resolves the load node or read library on each call. The native test comes first, and
         * the second test is the managed guard written out again.
         */
        @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
        @DenyReplace
        private static final class Uncached extends LLVMManagedReadLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64_WinVaListStorage) || LLVMX86_64_WinVaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64_WinVaListStorage;
            }

            @Override
            @TruffleBoundary
            public byte readI8(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage arg0Value = (LLVMX86_64_WinVaListStorage) arg0Value_;
                // Nativized storage: read through the uncached offset load node for the value
                // width.
                if (arg0Value.isNativized()) {
                    return LLVMX86_64_WinVaListStorage.ReadI8.readI8Native(arg0Value, arg1Value, (LLVMI8LoadNodeGen.LLVMI8OffsetLoadNodeGen.getUncached()));
                }
                {
                    // Non-nativized storage: read through the uncached library for this storage's
                    // argsArea.
                    if (!arg0Value.isNativized()) {
                        return LLVMX86_64_WinVaListStorage.ReadI8.readI8Managed(arg0Value, arg1Value, (LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea)));
                    }
                }
                // Thrown only if neither guard held when tested.
                throw newUnsupportedSpecializationException2LJ(this, arg0Value, arg1Value);
            }

            @Override
            @TruffleBoundary
            public short readI16(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage arg0Value = (LLVMX86_64_WinVaListStorage) arg0Value_;
                if (arg0Value.isNativized()) {
                    return LLVMX86_64_WinVaListStorage.ReadI16.readI16Native(arg0Value, arg1Value, (LLVMI16LoadNodeGen.LLVMI16OffsetLoadNodeGen.getUncached()));
                }
                {
                    if (!arg0Value.isNativized()) {
                        return LLVMX86_64_WinVaListStorage.ReadI16.readI16Managed(arg0Value, arg1Value, (LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea)));
                    }
                }
                throw newUnsupportedSpecializationException2LJ(this, arg0Value, arg1Value);
            }

            @Override
            @TruffleBoundary
            public int readI32(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage arg0Value = (LLVMX86_64_WinVaListStorage) arg0Value_;
                if (arg0Value.isNativized()) {
                    return LLVMX86_64_WinVaListStorage.ReadI32.readI32Native(arg0Value, arg1Value, (LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached()));
                }
                {
                    if (!arg0Value.isNativized()) {
                        return LLVMX86_64_WinVaListStorage.ReadI32.readI32Managed(arg0Value, arg1Value, (LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea)));
                    }
                }
                throw newUnsupportedSpecializationException2LJ(this, arg0Value, arg1Value);
            }

            @Override
            @TruffleBoundary
            public LLVMPointer readPointer(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage arg0Value = (LLVMX86_64_WinVaListStorage) arg0Value_;
                if (arg0Value.isNativized()) {
                    return LLVMX86_64_WinVaListStorage.ReadPointer.readPointerNative(arg0Value, arg1Value, (LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached()));
                }
                {
                    if (!arg0Value.isNativized()) {
                        return LLVMX86_64_WinVaListStorage.ReadPointer.readPointerManaged(arg0Value, arg1Value, (LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea)));
                    }
                }
                throw newUnsupportedSpecializationException2LJ(this, arg0Value, arg1Value);
            }

            @Override
            @TruffleBoundary
            public Object readGenericI64(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage arg0Value = (LLVMX86_64_WinVaListStorage) arg0Value_;
                if (arg0Value.isNativized()) {
                    return LLVMX86_64_WinVaListStorage.ReadGenericI64.readI64Native(arg0Value, arg1Value, (LLVMI64LoadNodeGen.LLVMI64OffsetLoadNodeGen.getUncached()));
                }
                {
                    if (!arg0Value.isNativized()) {
                        return LLVMX86_64_WinVaListStorage.ReadGenericI64.readI64Managed(arg0Value, arg1Value, (LLVMX86_64_WinVaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(arg0Value.argsArea)));
                    }
                }
                throw newUnsupportedSpecializationException2LJ(this, arg0Value, arg1Value);
            }

            @Override
            @TruffleBoundary
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64_WinVaListStorage) receiver).isAccessible();
            }

            /**
             * Kept out of compiled code; builds the exception reporting this node and both
             * arguments, with no child nodes listed.
             */
            @TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException2LJ(Node thisNode_, Object arg0Value, long arg1Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value);
            }
        }
    }

    /**
     * Export of InteropLibrary for the storage class. It is not AOT-capable (aot flag false,
     * priority 0), so no Cached node is built without a real receiver.
     */
    @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Not a default export, no AOT preparation, priority 0.
            super(InteropLibrary.class, LLVMX86_64_WinVaListStorage.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMX86_64_WinVaListStorage;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // Unlike the other two exports, the receiver is passed on, because the cached node
            // binds a va_list library to it in its constructor.
            assert receiver instanceof LLVMX86_64_WinVaListStorage;
            return new Cached(receiver);
        }

        /**
         * Specializing interop node. Fixed messages delegate straight to the storage, while
         * isMemberInvocable, invokeMember, toNative and readArrayElement specialize and keep their
         * nodes as children.
         */
        @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Va_list library created for the receiver given at construction. accepts also
             * requires this library to accept later receivers, so the cached node stays with
             * receivers that library handles.
             */
            @Node.Child private LLVMVaListLibrary receiverLLVMVaListLibrary_;
            /**
             * Bits 0–2: isMemberInvocable get, next, other. Bits 3–5: invokeMember get, next,
             * other. Bit 6: toNative. Bit 7: readArrayElement.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Shared by invokeMember get and next and by readArrayElement: whichever specializes
             * first creates it, and the others reuse it.
             */
            @Node.Child private LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode;
            /**
             * Holder for toNative's store nodes and branch profile; null until toNative first
             * specializes.
             */
            @Node.Child private InteropLibraryExports.Cached.ToNativeNode_ToNativeData toNativeNode__toNative_cache;

            protected Cached(Object receiver) {
                LLVMX86_64_WinVaListStorage castReceiver = (LLVMX86_64_WinVaListStorage) receiver;
                {
                    // Built eagerly for this receiver, not on first use, so invokeMember "next"
                    // finds it ready.
                    receiverLLVMVaListLibrary_ = LLVMX86_64_WinVaListStorageGen.LL_VM_VA_LIST_LIBRARY_.create(castReceiver);
                }
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64_WinVaListStorage) || LLVMX86_64_WinVaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                if (!(receiver instanceof LLVMX86_64_WinVaListStorage)) {
                    return false;
                }
                {
                    // Besides the type test, the receiver must be accepted by the va_list library
                    // bound at construction.
                    if (!(receiverLLVMVaListLibrary_.accepts(receiver))) {
                        return false;
                    }
                }
                return true;
            }

            /**
             * The "other" case may take a name unless it is "get" or "next" and that name's own
             * case is still inactive. Example: with state 0b100, a call for "next" finds bit 1
             * clear, the guard returns false, and specialization then activates the next case.
             */
            private boolean isMemberInvocableFallbackGuard_(int state_0, LLVMX86_64_WinVaListStorage arg0Value, String arg1Value) {
                if ((state_0 & 0b1) == 0 /* is-not-state_0 isMemberInvocable(LLVMX86_64_WinVaListStorage, String, Get) */ && ("get".equals(arg1Value))) {
                    return false;
                }
                if ((state_0 & 0b10) == 0 /* is-not-state_0 isMemberInvocable(LLVMX86_64_WinVaListStorage, String, Next) */ && ("next".equals(arg1Value))) {
                    return false;
                }
                return true;
            }

            /**
             * Dispatches on the member name through three cases, each computed by the storage's
             * IsMemberInvocable handlers.
             */
            @Override
            public boolean isMemberInvocable(Object arg0Value_, String arg1Value) {
                assert arg0Value_ instanceof LLVMX86_64_WinVaListStorage : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMX86_64_WinVaListStorage arg0Value = (LLVMX86_64_WinVaListStorage) arg0Value_;
                int state_0 = state_0_;
                // Mask 0b111 covers the three isMemberInvocable cases; with none active,
                // specialize directly.
                if ((state_0 & 0b111) != 0 /* is-state_0 isMemberInvocable(LLVMX86_64_WinVaListStorage, String, Get) || isMemberInvocable(LLVMX86_64_WinVaListStorage, String, Next) || isMemberInvocable(LLVMX86_64_WinVaListStorage, String, Other) */) {
                    if ((state_0 & 0b1) != 0 /* is-state_0 isMemberInvocable(LLVMX86_64_WinVaListStorage, String, Get) */ && ("get".equals(arg1Value))) {
                        return LLVMX86_64_WinVaListStorage.IsMemberInvocable.get(arg0Value, arg1Value);
                    }
                    if ((state_0 & 0b10) != 0 /* is-state_0 isMemberInvocable(LLVMX86_64_WinVaListStorage, String, Next) */ && ("next".equals(arg1Value))) {
                        return LLVMX86_64_WinVaListStorage.IsMemberInvocable.next(arg0Value, arg1Value);
                    }
                    // Example: with state 0b100, "foo" is answered here, while "get" fails the
                    // fallback guard and goes to specialization, giving 0b101.
                    if ((state_0 & 0b100) != 0 /* is-state_0 isMemberInvocable(LLVMX86_64_WinVaListStorage, String, Other) */ && isMemberInvocableFallbackGuard_(state_0, arg0Value, arg1Value)) {
                        return LLVMX86_64_WinVaListStorage.IsMemberInvocable.other(arg0Value, arg1Value);
                    }
                }
                // No active case matched this name: deoptimize and add the case.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberInvocableAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Picks the case by exact string equality; every name other than "get" and "next",
             * including null, goes to the other case.
             */
            private boolean isMemberInvocableAndSpecialize(LLVMX86_64_WinVaListStorage arg0Value, String arg1Value) {
                int state_0 = state_0_;
                if ("get".equals(arg1Value)) {
                    state_0 |= 0b1 /* add-state_0 isMemberInvocable(LLVMX86_64_WinVaListStorage, String, Get) */;
                    state_0_ = state_0;
                    return LLVMX86_64_WinVaListStorage.IsMemberInvocable.get(arg0Value, arg1Value);
                }
                if ("next".equals(arg1Value)) {
                    state_0 |= 0b10 /* add-state_0 isMemberInvocable(LLVMX86_64_WinVaListStorage, String, Next) */;
                    state_0_ = state_0;
                    return LLVMX86_64_WinVaListStorage.IsMemberInvocable.next(arg0Value, arg1Value);
                } else {
                    state_0 |= 0b100 /* add-state_0 isMemberInvocable(LLVMX86_64_WinVaListStorage, String, Other) */;
                    state_0_ = state_0;
                    return LLVMX86_64_WinVaListStorage.IsMemberInvocable.other(arg0Value, arg1Value);
                }
            }

            /**
             * Same rule as the isMemberInvocable guard, but checks the invokeMember bits 3 and 4.
             */
            private boolean invokeMemberFallbackGuard_(int state_0, LLVMX86_64_WinVaListStorage arg0Value, String arg1Value, Object[] arg2Value) {
                if ((state_0 & 0b1000) == 0 /* is-not-state_0 invokeMember(LLVMX86_64_WinVaListStorage, String, Object[], Get) */ && ("get".equals(arg1Value))) {
                    return false;
                }
                if ((state_0 & 0b10000) == 0 /* is-not-state_0 invokeMember(LLVMX86_64_WinVaListStorage, String, Object[], Next) */ && ("next".equals(arg1Value))) {
                    return false;
                }
                return true;
            }

            /**
             * Dispatches on the member name; "get" and "next" need the shared escape node, and
             * "next" also needs the receiver-bound va_list library.
             */
            @Override
            public Object invokeMember(Object arg0Value_, String arg1Value, Object... arg2Value) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert arg0Value_ instanceof LLVMX86_64_WinVaListStorage : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMX86_64_WinVaListStorage arg0Value = (LLVMX86_64_WinVaListStorage) arg0Value_;
                int state_0 = state_0_;
                // Mask 0b111000 covers the three invokeMember cases.
                if ((state_0 & 0b111000) != 0 /* is-state_0 invokeMember(LLVMX86_64_WinVaListStorage, String, Object[], Get) || invokeMember(LLVMX86_64_WinVaListStorage, String, Object[], Next) || invokeMember(LLVMX86_64_WinVaListStorage, String, Object[], Other) */) {
                    if ((state_0 & 0b1000) != 0 /* is-state_0 invokeMember(LLVMX86_64_WinVaListStorage, String, Object[], Get) */ && "get".equals(arg1Value)) {
                        // The shared escape node is read from its field and checked for null
                        // before use.
                        LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode__ = this.escapeNode;
                        if (escapeNode__ != null) {
                            return LLVMX86_64_WinVaListStorage.InvokeMember.get(arg0Value, arg1Value, arg2Value, escapeNode__);
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-state_0 invokeMember(LLVMX86_64_WinVaListStorage, String, Object[], Next) */ && "next".equals(arg1Value)) {
                        // "next" passes the va_list library bound in the constructor along with
                        // the escape node.
                        LLVMVaListLibrary vaListLib__ = this.receiverLLVMVaListLibrary_;
                        LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode__1 = this.escapeNode;
                        if (escapeNode__1 != null) {
                            return LLVMX86_64_WinVaListStorage.InvokeMember.next(arg0Value, arg1Value, arg2Value, vaListLib__, escapeNode__1);
                        }
                    }
                    // Other names go to the storage's other handler once bit 5 is set and the
                    // fallback guard passes.
                    if ((state_0 & 0b100000) != 0 /* is-state_0 invokeMember(LLVMX86_64_WinVaListStorage, String, Object[], Other) */ && invokeMemberFallbackGuard_(state_0, arg0Value, arg1Value, arg2Value)) {
                        return LLVMX86_64_WinVaListStorage.InvokeMember.other(arg0Value, arg1Value, arg2Value);
                    }
                }
                // No active case matched: deoptimize and add the case for this name.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Sets the bit for the case it takes and then makes the call, so a name seen once is
             * served by the fast path afterwards.
             */
            private Object invokeMemberAndSpecialize(LLVMX86_64_WinVaListStorage arg0Value, String arg1Value, Object[] arg2Value) throws ArityException, UnsupportedTypeException, UnknownIdentifierException {
                int state_0 = state_0_;
                if ("get".equals(arg1Value)) {
                    // Reuses the shared escape node if present, otherwise creates and inserts one.
                    // The field is written only while it is still null, so an existing node is not
                    // replaced.
                    LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode__shared = (this.escapeNode);
                    LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode__;
                    if (escapeNode__shared != null) {
                        escapeNode__ = escapeNode__shared;
                    } else {
                        escapeNode__ = this.insert((LLVMPointerDataEscapeNodeGen.create()));
                        // A null result is rejected because null in the shared field stands for
                        // "not yet created".
                        if (escapeNode__ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because " +
                                            "the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (escapeNode == null) {
                        VarHandle.storeStoreFence();
                        this.escapeNode = escapeNode__;
                    }
                    state_0 |= 0b1000 /* add-state_0 invokeMember(LLVMX86_64_WinVaListStorage, String, Object[], Get) */;
                    state_0_ = state_0;
                    return LLVMX86_64_WinVaListStorage.InvokeMember.get(arg0Value, arg1Value, arg2Value, escapeNode__);
                }
                // "next" takes the library from the field rather than building one, since the
                // constructor already bound it to the receiver.
                LLVMVaListLibrary vaListLib__ = null;
                if ("next".equals(arg1Value)) {
                    vaListLib__ = this.receiverLLVMVaListLibrary_;
                    LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode_1__shared = (this.escapeNode);
                    LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode_1__;
                    if (escapeNode_1__shared != null) {
                        escapeNode_1__ = escapeNode_1__shared;
                    } else {
                        escapeNode_1__ = this.insert((LLVMPointerDataEscapeNodeGen.create()));
                        if (escapeNode_1__ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because " +
                                            "the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (escapeNode == null) {
                        VarHandle.storeStoreFence();
                        this.escapeNode = escapeNode_1__;
                    }
                    state_0 |= 0b10000 /* add-state_0 invokeMember(LLVMX86_64_WinVaListStorage, String, Object[], Next) */;
                    state_0_ = state_0;
                    return LLVMX86_64_WinVaListStorage.InvokeMember.next(arg0Value, arg1Value, arg2Value, vaListLib__, escapeNode_1__);
                } else {
                    // Other names add bit 5 (0b100000) and go to the storage's other handler with
                    // no cached nodes.
                    state_0 |= 0b100000 /* add-state_0 invokeMember(LLVMX86_64_WinVaListStorage, String, Object[], Other) */;
                    state_0_ = state_0;
                    return LLVMX86_64_WinVaListStorage.InvokeMember.other(arg0Value, arg1Value, arg2Value);
                }
            }

            /**
             * isPointer and asPointer need no cached state and delegate to the storage.
             */
            @Override
            public boolean isPointer(Object receiver) {
                assert receiver instanceof LLVMX86_64_WinVaListStorage : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMX86_64_WinVaListStorage) receiver).isPointer();
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert receiver instanceof LLVMX86_64_WinVaListStorage : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMX86_64_WinVaListStorage) receiver).asPointer();
            }

            /**
             * Converts the storage through cached i64 and pointer offset store nodes and a branch
             * profile, all created on first call.
             */
            @Override
            public void toNative(Object arg0Value_) {
                assert arg0Value_ instanceof LLVMX86_64_WinVaListStorage : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMX86_64_WinVaListStorage arg0Value = (LLVMX86_64_WinVaListStorage) arg0Value_;
                int state_0 = state_0_;
                // Bit 6 set and holder present: reuse the store nodes.
                if ((state_0 & 0b1000000) != 0 /* is-state_0 toNative(LLVMX86_64_WinVaListStorage) */) {
                    InteropLibraryExports.Cached.ToNativeNode_ToNativeData s0_ = this.toNativeNode__toNative_cache;
                    if (s0_ != null) {
                        arg0Value.toNative(s0_.storeI64Node_, s0_.storePointerNode_, s0_.nativizedProfile_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                toNativeNode_AndSpecialize(arg0Value);
            }

            /**
             * Builds the two store nodes and the branch profile once, publishes them behind a
             * fence, sets bit 6 (0b1000000) and converts.
             */
            private void toNativeNode_AndSpecialize(LLVMX86_64_WinVaListStorage arg0Value) {
                int state_0 = state_0_;
                InteropLibraryExports.Cached.ToNativeNode_ToNativeData s0_ = this.insert(new InteropLibraryExports.Cached.ToNativeNode_ToNativeData());
                s0_.storeI64Node_ = s0_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                s0_.storePointerNode_ = s0_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                {
                    // The profile records whether its branch in the storage's toNative was taken;
                    // requireNonNull rejects null because null marks an unset cache.
                    BranchProfile nativizedProfile__ = BranchProfile.create();
                    java.util.Objects.requireNonNull(nativizedProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.nativizedProfile_ = nativizedProfile__;
                }
                VarHandle.storeStoreFence();
                this.toNativeNode__toNative_cache = s0_;
                state_0 |= 0b1000000 /* add-state_0 toNative(LLVMX86_64_WinVaListStorage) */;
                state_0_ = state_0;
                arg0Value.toNative(s0_.storeI64Node_, s0_.storePointerNode_, s0_.nativizedProfile_);
            }

            /**
             * Member and array queries need no cached state and delegate straight to the storage.
             */
            @Override
            public boolean hasMembers(Object receiver) {
                assert receiver instanceof LLVMX86_64_WinVaListStorage : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMX86_64_WinVaListStorage) receiver).hasMembers();
            }

            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert receiver instanceof LLVMX86_64_WinVaListStorage : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMX86_64_WinVaListStorage) receiver).getMembers(includeInternal);
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert receiver instanceof LLVMX86_64_WinVaListStorage : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMX86_64_WinVaListStorage) receiver).getArraySize();
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert receiver instanceof LLVMX86_64_WinVaListStorage : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMX86_64_WinVaListStorage) receiver).hasArrayElements();
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert receiver instanceof LLVMX86_64_WinVaListStorage : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMX86_64_WinVaListStorage) receiver).isArrayElementReadable(index);
            }

            /**
             * Reads an array element through the shared escape node; bit 7 (0b10000000) marks the
             * case active.
             */
            @Override
            public Object readArrayElement(Object arg0Value_, long arg1Value) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert arg0Value_ instanceof LLVMX86_64_WinVaListStorage : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMX86_64_WinVaListStorage arg0Value = (LLVMX86_64_WinVaListStorage) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b10000000) != 0 /* is-state_0 readArrayElement(LLVMX86_64_WinVaListStorage) */) {
                    LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode__ = this.escapeNode;
                    if (escapeNode__ != null) {
                        return arg0Value.readArrayElement(arg1Value, escapeNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Like the invokeMember paths, reuses or creates the shared escape node, then sets bit
             * 7 and reads.
             */
            private Object readArrayElementNode_AndSpecialize(LLVMX86_64_WinVaListStorage arg0Value, long arg1Value) {
                int state_0 = state_0_;
                LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode__shared = (this.escapeNode);
                LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode__;
                if (escapeNode__shared != null) {
                    escapeNode__ = escapeNode__shared;
                } else {
                    escapeNode__ = this.insert((LLVMPointerDataEscapeNodeGen.create()));
                    if (escapeNode__ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because " +
                                        "the default value is reserved for the uninitialized state.");
                    }
                }
                if (escapeNode == null) {
                    VarHandle.storeStoreFence();
                    this.escapeNode = escapeNode__;
                }
                state_0 |= 0b10000000 /* add-state_0 readArrayElement(LLVMX86_64_WinVaListStorage) */;
                state_0_ = state_0;
                return arg0Value.readArrayElement(arg1Value, escapeNode__);
            }

            /**
             * Holder for toNative's two store nodes and branch profile, created together and
             * published as one.
             */
            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class ToNativeNode_ToNativeData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child LLVMI64StoreNode.LLVMI64OffsetStoreNode storeI64Node_;
                @Node.Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode storePointerNode_;
                /**
                 * Compilation-final so compiled code treats the profile reference as constant.
                 */
                @CompilerDirectives.CompilationFinal BranchProfile nativizedProfile_;

                ToNativeNode_ToNativeData() {
                }
            }
        }

        /**
         * Interop export used without an adopted node; every message resolves its helpers per call
         * and runs outside compiled code.
         */
        @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64_WinVaListStorage) || LLVMX86_64_WinVaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64_WinVaListStorage;
            }

            @Override
            @TruffleBoundary
            public boolean isMemberInvocable(Object arg0Value_, String arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage arg0Value = (LLVMX86_64_WinVaListStorage) arg0Value_;
                // Same name dispatch as the cached node, decided on each call with no recorded
                // state.
                if ("get".equals(arg1Value)) {
                    return LLVMX86_64_WinVaListStorage.IsMemberInvocable.get(arg0Value, arg1Value);
                }
                if ("next".equals(arg1Value)) {
                    return LLVMX86_64_WinVaListStorage.IsMemberInvocable.next(arg0Value, arg1Value);
                } else {
                    return LLVMX86_64_WinVaListStorage.IsMemberInvocable.other(arg0Value, arg1Value);
                }
            }

            @Override
            @TruffleBoundary
            public Object invokeMember(Object arg0Value_, String arg1Value, Object... arg2Value) throws ArityException, UnsupportedTypeException, UnknownIdentifierException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage arg0Value = (LLVMX86_64_WinVaListStorage) arg0Value_;
                if ("get".equals(arg1Value)) {
                    // "get" uses the uncached escape node in place of the shared cached one.
                    return LLVMX86_64_WinVaListStorage.InvokeMember.get(arg0Value, arg1Value, arg2Value, (LLVMPointerDataEscapeNodeGen.getUncached()));
                }
                if ("next".equals(arg1Value)) {
                    // "next" resolves an uncached va_list library for this receiver on each call,
                    // along with the uncached escape node.
                    return LLVMX86_64_WinVaListStorage.InvokeMember.next(arg0Value, arg1Value, arg2Value, (LLVMX86_64_WinVaListStorageGen.LL_VM_VA_LIST_LIBRARY_.getUncached(arg0Value)), (LLVMPointerDataEscapeNodeGen.getUncached()));
                } else {
                    return LLVMX86_64_WinVaListStorage.InvokeMember.other(arg0Value, arg1Value, arg2Value);
                }
            }

            @Override
            @TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64_WinVaListStorage) receiver).isPointer();
            }

            @Override
            @TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64_WinVaListStorage) receiver).asPointer();
            }

            @Override
            @TruffleBoundary
            public void toNative(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage arg0Value = (LLVMX86_64_WinVaListStorage) arg0Value_;
                // Uncached store nodes and the uncached branch profile take the place of the
                // cached holder's children.
                arg0Value.toNative((LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached()), (LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached()),
                                (BranchProfile.getUncached()));
            }

            @Override
            @TruffleBoundary
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64_WinVaListStorage) receiver).hasMembers();
            }

            @Override
            @TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64_WinVaListStorage) receiver).getMembers(includeInternal);
            }

            @Override
            @TruffleBoundary
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64_WinVaListStorage) receiver).getArraySize();
            }

            @Override
            @TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64_WinVaListStorage) receiver).hasArrayElements();
            }

            @Override
            @TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64_WinVaListStorage) receiver).isArrayElementReadable(index);
            }

            @Override
            @TruffleBoundary
            public Object readArrayElement(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage arg0Value = (LLVMX86_64_WinVaListStorage) arg0Value_;
                // Uses the uncached escape node, so no state is kept between calls.
                return arg0Value.readArrayElement(arg1Value, (LLVMPointerDataEscapeNodeGen.getUncached()));
            }
        }
    }
}
