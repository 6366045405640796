/*
 * Exposes LLVMAarch64VaListStorage.NativeVAListWrapper objects through LLVMVaListLibrary, so the
 * va_list operations copy, initialize, cleanup and shift reach the wrapper's own methods. A static
 * initializer registers one export: its createCached returns a self-specializing Cached node, and
 * its createUncached returns a stateless Uncached instance. Cached keeps a bit set in state_0_
 * that records which copy and initialize paths it has already prepared. Its fast path tests those
 * bits; otherwise it drops to the interpreter, takes the node lock, creates and adopts the needed
 * child load/store nodes, sets the bit and runs the operation. Uncached makes the same type
 * decisions on every call, and both pass cleanup and shift straight through.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.EagerExportProvider;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage;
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
import com.oracle.truffle.llvm.runtime.types.Type;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder only: the private constructor blocks instances, and all behaviour lives in the nested
 * export classes and the static registration.
 */
@GeneratedBy(LLVMAarch64VaListStorage.NativeVAListWrapper.class)
public final class NativeVAListWrapperGen {

    /**
     * Resolved once and used only inside the accepts assertions, to check that a wrapper receiver
     * does not also ask for dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, when this class is initialized. Registration is therefore tied to class
        // initialization, which ensureRegistered triggers through init().
        LibraryExport.register(LLVMAarch64VaListStorage.NativeVAListWrapper.class, new LLVMVaListLibraryExports());
    }

    private NativeVAListWrapperGen() {
    }

    /**
     * Empty on purpose: calling any static method forces Java class initialization, which runs the
     * static block above.
     */
    private static void init() {
    }

    /**
     * Provider the library framework can find by library name to force registration of this export
     * before the wrapper class is first used.
     */
    @GeneratedBy(LLVMAarch64VaListStorage.NativeVAListWrapper.class)
    public static final class LLVMVaListLibraryEagerProvider implements EagerExportProvider {

        /**
         * Forces initialization of the enclosing class through init(). Later calls do nothing more
         * because the static block has already run.
         */
        @Override
        public void ensureRegistered() {
            init();
        }

        /**
         * Names LLVMVaListLibrary, the same library class handed to the export's constructor
         * below.
         */
        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary";
        }

    }

    /**
     * A single export object, created in the static block, serves both cached and uncached
     * requests for wrapper receivers.
     */
    @GeneratedBy(LLVMAarch64VaListStorage.NativeVAListWrapper.class)
    private static final class LLVMVaListLibraryExports extends LibraryExport<LLVMVaListLibrary> {

        /**
         * Binds the export to LLVMVaListLibrary and the wrapper class; the remaining arguments are
         * fixed flags and a priority of zero.
         */
        private LLVMVaListLibraryExports() {
            super(LLVMVaListLibrary.class, LLVMAarch64VaListStorage.NativeVAListWrapper.class, false, true, 0);
        }

        /**
         * Each call returns a new Uncached object; it holds no state, so all such instances behave
         * the same.
         */
        @Override
        protected LLVMVaListLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof LLVMAarch64VaListStorage.NativeVAListWrapper;
            LLVMVaListLibrary uncached = new Uncached();
            return uncached;
        }

        /**
         * The assertion also admits a LibraryExport as receiver, so a cached node can be made
         * without a wrapper in hand. The new node starts with state_0_ at zero, with nothing
         * specialized.
         */
        @Override
        protected LLVMVaListLibrary createCached(Object receiverValue) {
            assert (receiverValue instanceof LLVMAarch64VaListStorage.NativeVAListWrapper) || (receiverValue instanceof LibraryExport<?>);
            return new Cached();
        }

        /**
         * Specializing library node. state_0_ bits: 0b1 marks AOT-prepared state, 0b10 copy into
         * an LLVMAarch64VaListStorage, 0b100 copy into another NativeVAListWrapper, 0b1000
         * initialize. Child fields stay null until the path that needs them is first specialized
         * or prepareForAOT runs.
         */
        @GeneratedBy(LLVMAarch64VaListStorage.NativeVAListWrapper.class)
        private static final class Cached extends LLVMVaListLibrary implements GenerateAOT.Provider {

            /**
             * Compilation-final, so compiled code folds the bit tests. It changes only in the
             * specialize methods, prepareForAOT and resetAOT_, all of which run with the node lock
             * taken or asserted held.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_0_;
            /**
             * These five offset stores are shared: both copyToNative and the wrapper's initialize
             * receive them, so whichever path specializes first creates them and the other reuses
             * the same nodes.
             */
            @Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode gpOffsetStore;
            @Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode fpOffsetStore;
            @Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode gpSaveAreaStore;
            @Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode fpSaveAreaStore;
            @Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode overflowAreaStore;
            /**
             * Loads used only by copyToNative; each copy-to-native specialization replaces them
             * with newly created nodes.
             */
            @Child private LLVMI32LoadNode.LLVMI32OffsetLoadNode copy_copyToNative_gpOffsetLoad_;
            @Child private LLVMI32LoadNode.LLVMI32OffsetLoadNode copy_copyToNative_fpOffsetLoad_;
            @Child private LLVMPointerLoadNode.LLVMPointerOffsetLoadNode copy_copyToNative_gpSaveAreaLoad_;
            @Child private LLVMPointerLoadNode.LLVMPointerOffsetLoadNode copy_copyToNative_fpSaveAreaLoad_;
            @Child private LLVMPointerLoadNode.LLVMPointerOffsetLoadNode copy_copyToNative_overflowAreaLoad_;
            /**
             * Children used only by initialize; initializeNode_AndSpecialize replaces every one of
             * them with a fresh node each time it runs.
             */
            @Child private LLVMVaListStorage.StackAllocationNode initializeNode__initialize_stackAllocationNode_;
            @Child private LLVMI64StoreNode.LLVMI64OffsetStoreNode initializeNode__initialize_i64RegSaveAreaStore_;
            @Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode initializeNode__initialize_i32RegSaveAreaStore_;
            @Child private LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode initializeNode__initialize_fp80bitRegSaveAreaStore_;
            @Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode initializeNode__initialize_pointerRegSaveAreaStore_;
            @Child private LLVMI64StoreNode.LLVMI64OffsetStoreNode initializeNode__initialize_i64OverflowArgAreaStore_;
            @Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode initializeNode__initialize_i32OverflowArgAreaStore_;
            @Child private LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode initializeNode__initialize_fp80bitOverflowArgAreaStore_;
            @Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode initializeNode__initialize_pointerOverflowArgAreaStore_;
            @Child private NativeProfiledMemMove initializeNode__initialize_memMove_;
            @Child private LLVMAarch64VaListStorage.ArgumentListExpander initializeNode__initialize_argsExpander_;

            protected Cached() {
            }

            /**
             * Accepts any receiver that is an instance of NativeVAListWrapper. The assertion
             * checks that such a receiver's dynamic dispatch yields null, because this export is
             * bound to the class itself.
             */
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMAarch64VaListStorage.NativeVAListWrapper) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(
                                receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMAarch64VaListStorage.NativeVAListWrapper;
            }

            /**
             * Chooses a path from the target's type and the recorded state bits. A target that no
             * active path covers causes invalidation and a new specialization.
             */
            @Override
            public void copy(Object receiver_, Object targetLibraryValue, Frame frameValue) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMAarch64VaListStorage.NativeVAListWrapper receiver_cast;
                receiver_cast = (LLVMAarch64VaListStorage.NativeVAListWrapper) receiver_;
                int state_0;
                state_0 = state_0_;
                // In the interpreter, AOT-prepared state is not used: the call goes to
                // copyAndSpecialize, which clears it and specializes from the real arguments. In
                // compiled code inInterpreter() is false, so the prepared bits are used directly.
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-active AOT */)) {
                    copyAndSpecialize(receiver_cast, targetLibraryValue, frameValue);
                    return;
                }
                // Quick filter: if neither copy bit is set, control skips both checks and goes to
                // specialization.
                if ((state_0 & 0b110) != 0 /* is-active Copy(NativeVAListWrapper, LLVMAarch64VaListStorage, Frame) || Copy(NativeVAListWrapper, NativeVAListWrapper, Frame) */) {
                    // Tested before the wrapper path, so a target that passes both instanceof
                    // tests takes the managed copy; copyAndSpecialize and Uncached use the same
                    // order.
                    if (((state_0 & 0b10) != 0 /* is-active Copy(NativeVAListWrapper, LLVMAarch64VaListStorage, Frame) */) && (targetLibraryValue instanceof LLVMAarch64VaListStorage)) {
                        LLVMAarch64VaListStorage targetLibraryValue_ = (LLVMAarch64VaListStorage) targetLibraryValue;
                        LLVMVaListLibrary copy_copyToManagedObject_vaListLibrary__ = this;
                        {
                            LLVMAarch64VaListStorage.NativeVAListWrapper.Copy.copyToManagedObject(receiver_cast, targetLibraryValue_, frameValue, copy_copyToManagedObject_vaListLibrary__);
                            return;
                        }
                    }
                    // Passes the ten cached children in the fixed order copyToNative takes them:
                    // five stores, then five loads.
                    if (((state_0 & 0b100) != 0 /* is-active Copy(NativeVAListWrapper, NativeVAListWrapper, Frame) */) && (targetLibraryValue instanceof LLVMAarch64VaListStorage.NativeVAListWrapper)) {
                        LLVMAarch64VaListStorage.NativeVAListWrapper targetLibraryValue_ = (LLVMAarch64VaListStorage.NativeVAListWrapper) targetLibraryValue;
                        {
                            LLVMAarch64VaListStorage.NativeVAListWrapper.Copy.copyToNative(receiver_cast, targetLibraryValue_, frameValue, this.gpOffsetStore, this.fpOffsetStore, this.gpSaveAreaStore, this.fpSaveAreaStore, this.overflowAreaStore, this.copy_copyToNative_gpOffsetLoad_, this.copy_copyToNative_fpOffsetLoad_, this.copy_copyToNative_gpSaveAreaLoad_, this.copy_copyToNative_fpSaveAreaLoad_, this.copy_copyToNative_overflowAreaLoad_);
                            return;
                        }
                    }
                }
                // Reached when no active path fits the target, for example state 0b10 with a
                // target that is not an LLVMAarch64VaListStorage. Invalidation discards compiled
                // code built on the old state before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                copyAndSpecialize(receiver_cast, targetLibraryValue, frameValue);
            }

            /**
             * Slow path under the node lock. It picks a path from the target's type, creates and
             * adopts the children that path needs, and records its bit. It then unlocks before
             * running the operation, so the copy itself runs without the lock held.
             */
            private void copyAndSpecialize(LLVMAarch64VaListStorage.NativeVAListWrapper receiver_cast, Object targetLibraryValue, Frame frameValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Leaving AOT mode zeroes all of state_0_, so the bits set below start clean;
                    // the children created for AOT stay in their fields.
                    if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                        this.resetAOT_();
                    }
                    int state_0 = state_0_;
                    LLVMVaListLibrary copy_copyToManagedObject_vaListLibrary__ = null;
                    // This path needs no child nodes: the library passes itself as the library
                    // argument of copyToManagedObject.
                    if ((targetLibraryValue instanceof LLVMAarch64VaListStorage)) {
                        LLVMAarch64VaListStorage targetLibraryValue_ = (LLVMAarch64VaListStorage) targetLibraryValue;
                        copy_copyToManagedObject_vaListLibrary__ = (this);
                        // Bit 0b10 is ORed in, so an already active copy-to-native bit stays set;
                        // for example 0b100 becomes 0b110.
                        state_0_ = state_0 = state_0 | 0b10 /* add-active Copy(NativeVAListWrapper, LLVMAarch64VaListStorage, Frame) */;
                        // Unlocks and clears hasLock before the call, so the finally block does
                        // not unlock a second time, even if the copy throws.
                        lock.unlock();
                        hasLock = false;
                        {
                            LLVMAarch64VaListStorage.NativeVAListWrapper.Copy.copyToManagedObject(receiver_cast, targetLibraryValue_, frameValue, copy_copyToManagedObject_vaListLibrary__);
                            return;
                        }
                    }
                    if ((targetLibraryValue instanceof LLVMAarch64VaListStorage.NativeVAListWrapper)) {
                        LLVMAarch64VaListStorage.NativeVAListWrapper targetLibraryValue_ = (LLVMAarch64VaListStorage.NativeVAListWrapper) targetLibraryValue;
                        // insert adopts each node as a child of this library. Shared stores that
                        // already exist, possibly created by initialize, are kept rather than
                        // replaced.
                        gpOffsetStore = super.insert((gpOffsetStore == null) ? LLVMI32StoreNode.LLVMI32OffsetStoreNode.create() : gpOffsetStore);
                        fpOffsetStore = super.insert((fpOffsetStore == null) ? LLVMI32StoreNode.LLVMI32OffsetStoreNode.create() : fpOffsetStore);
                        gpSaveAreaStore = super.insert((gpSaveAreaStore == null) ? LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create() : gpSaveAreaStore);
                        fpSaveAreaStore = super.insert((fpSaveAreaStore == null) ? LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create() : fpSaveAreaStore);
                        overflowAreaStore = super.insert((overflowAreaStore == null) ? LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create() : overflowAreaStore);
                        // Loads are created anew on every pass through here, unlike the shared
                        // stores above.
                        copy_copyToNative_gpOffsetLoad_ = super.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                        copy_copyToNative_fpOffsetLoad_ = super.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                        copy_copyToNative_gpSaveAreaLoad_ = super.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                        copy_copyToNative_fpSaveAreaLoad_ = super.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                        copy_copyToNative_overflowAreaLoad_ = super.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                        // Written only after all ten children are in place. Because the field is
                        // volatile, a fast-path reader that sees 0b100 also sees them non-null.
                        state_0_ = state_0 = state_0 | 0b100 /* add-active Copy(NativeVAListWrapper, NativeVAListWrapper, Frame) */;
                        lock.unlock();
                        hasLock = false;
                        {
                            LLVMAarch64VaListStorage.NativeVAListWrapper.Copy.copyToNative(receiver_cast, targetLibraryValue_, frameValue, this.gpOffsetStore, this.fpOffsetStore, this.gpSaveAreaStore, this.fpSaveAreaStore, this.overflowAreaStore, this.copy_copyToNative_gpOffsetLoad_, this.copy_copyToNative_fpOffsetLoad_, this.copy_copyToNative_gpSaveAreaLoad_, this.copy_copyToNative_fpSaveAreaLoad_, this.copy_copyToNative_overflowAreaLoad_);
                            return;
                        }
                    }
                    {
                        // Neither instanceof test matched, for example a null target or an
                        // unrelated type. No child nodes take part, hence the three null entries,
                        // and the state is left unchanged.
                        throw (new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{receiver_cast, targetLibraryValue, frameValue}));
                    }
                } finally {
                    // Still true only when control leaves before either unlock above: on this
                    // throw, or on an exception from resetAOT_ or node creation.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Derived from the two copy bits only; the initialize and AOT bits do not affect the
             * reported cost.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b110) == 0 /* is-not-active Copy(NativeVAListWrapper, LLVMAarch64VaListStorage, Frame) && Copy(NativeVAListWrapper, NativeVAListWrapper, Frame) */) {
                    return NodeCost.UNINITIALIZED;
                }
                // x & (x - 1) clears the lowest set bit, so zero means exactly one bit. 0b010
                // gives 0b010 & 0b001 = 0, so MONOMORPHIC; 0b110 gives 0b110 & 0b101 = 0b100, so
                // POLYMORPHIC.
                if (((state_0 & 0b110) & ((state_0 & 0b110) - 1)) == 0 /* is-single-active Copy(NativeVAListWrapper, LLVMAarch64VaListStorage, Frame) || Copy(NativeVAListWrapper, NativeVAListWrapper, Frame) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * Readies the node for ahead-of-time compilation. It creates every child used by
             * copy-to-native and initialize and asks each to prepare itself. The copy-to-managed
             * path needs no children and is not marked.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> truffleLanguageValue, RootNode rootRoot) {
                // The caller must hold the node lock whenever this node can be adopted; the
                // assertion checks this only for adoptable nodes.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                int state_0 = state_0_;
                // Already prepared: returning early leaves the existing children and bits
                // untouched, so repeated calls have no further effect.
                if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                    return;
                }
                // Children for copyToNative. Each is inserted, and so adopted, before its own
                // prepareForAOT is called.
                this.gpOffsetStore = super.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                this.fpOffsetStore = super.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                this.gpSaveAreaStore = super.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                this.fpSaveAreaStore = super.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                this.overflowAreaStore = super.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                this.copy_copyToNative_gpOffsetLoad_ = super.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                this.copy_copyToNative_fpOffsetLoad_ = super.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                this.copy_copyToNative_gpSaveAreaLoad_ = super.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                this.copy_copyToNative_fpSaveAreaLoad_ = super.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                this.copy_copyToNative_overflowAreaLoad_ = super.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                // Every child must implement GenerateAOT.Provider, otherwise the cast throws
                // ClassCastException.
                assert NodeUtil.assertRecursion(this.gpOffsetStore, 1);
                ((GenerateAOT.Provider) this.gpOffsetStore).prepareForAOT(truffleLanguageValue, rootRoot);
                assert NodeUtil.assertRecursion(this.fpOffsetStore, 1);
                ((GenerateAOT.Provider) this.fpOffsetStore).prepareForAOT(truffleLanguageValue, rootRoot);
                assert NodeUtil.assertRecursion(this.gpSaveAreaStore, 1);
                ((GenerateAOT.Provider) this.gpSaveAreaStore).prepareForAOT(truffleLanguageValue, rootRoot);
                assert NodeUtil.assertRecursion(this.fpSaveAreaStore, 1);
                ((GenerateAOT.Provider) this.fpSaveAreaStore).prepareForAOT(truffleLanguageValue, rootRoot);
                assert NodeUtil.assertRecursion(this.overflowAreaStore, 1);
                ((GenerateAOT.Provider) this.overflowAreaStore).prepareForAOT(truffleLanguageValue, rootRoot);
                assert NodeUtil.assertRecursion(this.copy_copyToNative_gpOffsetLoad_, 1);
                ((GenerateAOT.Provider) this.copy_copyToNative_gpOffsetLoad_).prepareForAOT(truffleLanguageValue, rootRoot);
                assert NodeUtil.assertRecursion(this.copy_copyToNative_fpOffsetLoad_, 1);
                ((GenerateAOT.Provider) this.copy_copyToNative_fpOffsetLoad_).prepareForAOT(truffleLanguageValue, rootRoot);
                assert NodeUtil.assertRecursion(this.copy_copyToNative_gpSaveAreaLoad_, 1);
                ((GenerateAOT.Provider) this.copy_copyToNative_gpSaveAreaLoad_).prepareForAOT(truffleLanguageValue, rootRoot);
                assert NodeUtil.assertRecursion(this.copy_copyToNative_fpSaveAreaLoad_, 1);
                ((GenerateAOT.Provider) this.copy_copyToNative_fpSaveAreaLoad_).prepareForAOT(truffleLanguageValue, rootRoot);
                assert NodeUtil.assertRecursion(this.copy_copyToNative_overflowAreaLoad_, 1);
                ((GenerateAOT.Provider) this.copy_copyToNative_overflowAreaLoad_).prepareForAOT(truffleLanguageValue, rootRoot);
                // Children for initialize, including the shared offset and area stores that it
                // takes from the copy path.
                this.initializeNode__initialize_stackAllocationNode_ = super.insert(LLVMVaListStorage.StackAllocationNode.create());
                this.gpOffsetStore = super.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                this.fpOffsetStore = super.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                this.initializeNode__initialize_i64RegSaveAreaStore_ = super.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                this.initializeNode__initialize_i32RegSaveAreaStore_ = super.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                this.initializeNode__initialize_fp80bitRegSaveAreaStore_ = super.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                this.initializeNode__initialize_pointerRegSaveAreaStore_ = super.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                this.initializeNode__initialize_i64OverflowArgAreaStore_ = super.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                this.initializeNode__initialize_i32OverflowArgAreaStore_ = super.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                this.initializeNode__initialize_fp80bitOverflowArgAreaStore_ = super.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                this.initializeNode__initialize_pointerOverflowArgAreaStore_ = super.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                this.overflowAreaStore = super.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                this.gpSaveAreaStore = super.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                this.fpSaveAreaStore = super.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                this.initializeNode__initialize_memMove_ = super.insert(NativeProfiledMemMoveNodeGen.create());
                this.initializeNode__initialize_argsExpander_ = super.insert(LLVMAarch64VaListStorage.ArgumentListExpander.create());
                assert NodeUtil.assertRecursion(this.gpOffsetStore, 1);
                ((GenerateAOT.Provider) this.gpOffsetStore).prepareForAOT(truffleLanguageValue, rootRoot);
                assert NodeUtil.assertRecursion(this.fpOffsetStore, 1);
                ((GenerateAOT.Provider) this.fpOffsetStore).prepareForAOT(truffleLanguageValue, rootRoot);
                assert NodeUtil.assertRecursion(this.initializeNode__initialize_i64RegSaveAreaStore_, 1);
                ((GenerateAOT.Provider) this.initializeNode__initialize_i64RegSaveAreaStore_).prepareForAOT(truffleLanguageValue, rootRoot);
                assert NodeUtil.assertRecursion(this.initializeNode__initialize_i32RegSaveAreaStore_, 1);
                ((GenerateAOT.Provider) this.initializeNode__initialize_i32RegSaveAreaStore_).prepareForAOT(truffleLanguageValue, rootRoot);
                assert NodeUtil.assertRecursion(this.initializeNode__initialize_fp80bitRegSaveAreaStore_, 1);
                ((GenerateAOT.Provider) this.initializeNode__initialize_fp80bitRegSaveAreaStore_).prepareForAOT(truffleLanguageValue, rootRoot);
                assert NodeUtil.assertRecursion(this.initializeNode__initialize_pointerRegSaveAreaStore_, 1);
                ((GenerateAOT.Provider) this.initializeNode__initialize_pointerRegSaveAreaStore_).prepareForAOT(truffleLanguageValue, rootRoot);
                assert NodeUtil.assertRecursion(this.initializeNode__initialize_i64OverflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) this.initializeNode__initialize_i64OverflowArgAreaStore_).prepareForAOT(truffleLanguageValue, rootRoot);
                assert NodeUtil.assertRecursion(this.initializeNode__initialize_i32OverflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) this.initializeNode__initialize_i32OverflowArgAreaStore_).prepareForAOT(truffleLanguageValue, rootRoot);
                assert NodeUtil.assertRecursion(this.initializeNode__initialize_fp80bitOverflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) this.initializeNode__initialize_fp80bitOverflowArgAreaStore_).prepareForAOT(truffleLanguageValue, rootRoot);
                assert NodeUtil.assertRecursion(this.initializeNode__initialize_pointerOverflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) this.initializeNode__initialize_pointerOverflowArgAreaStore_).prepareForAOT(truffleLanguageValue, rootRoot);
                assert NodeUtil.assertRecursion(this.overflowAreaStore, 1);
                ((GenerateAOT.Provider) this.overflowAreaStore).prepareForAOT(truffleLanguageValue, rootRoot);
                assert NodeUtil.assertRecursion(this.gpSaveAreaStore, 1);
                ((GenerateAOT.Provider) this.gpSaveAreaStore).prepareForAOT(truffleLanguageValue, rootRoot);
                assert NodeUtil.assertRecursion(this.fpSaveAreaStore, 1);
                ((GenerateAOT.Provider) this.fpSaveAreaStore).prepareForAOT(truffleLanguageValue, rootRoot);
                assert NodeUtil.assertRecursion(this.initializeNode__initialize_memMove_, 1);
                ((GenerateAOT.Provider) this.initializeNode__initialize_memMove_).prepareForAOT(truffleLanguageValue, rootRoot);
                // 0b1101 sets AOT (0b1), copy-to-native (0b100) and initialize (0b1000), but not
                // copy-to-managed (0b10). Compiled code can then take both prepared paths straight
                // from the fast path.
                state_0_ = state_0 = state_0 | 0b1101 /* add-active-aot Copy(NativeVAListWrapper, NativeVAListWrapper, Frame) || initialize(NativeVAListWrapper, Object[], int, Frame) */;
            }

            /**
             * Drops AOT-prepared state so the interpreter re-specializes from real arguments; does
             * nothing when the AOT bit is clear.
             */
            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                    return;
                }
                // Clears every bit, not only AOT, so the paths enabled by prepareForAOT must each
                // be specialized again on their next use.
                state_0_ = 0 /* remove-aot Copy(NativeVAListWrapper, LLVMAarch64VaListStorage, Frame) || Copy(NativeVAListWrapper, NativeVAListWrapper, Frame) || initialize(NativeVAListWrapper, Object[], int, Frame) */;
            }

            /**
             * There is a single path: once bit 0b1000 is set, every call goes to the wrapper's
             * initialize with the cached children; before that, it specializes first.
             */
            @Override
            public void initialize(Object receiver_, Object[] args, int numberOfExplicitArguments, Frame frameValue) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMAarch64VaListStorage.NativeVAListWrapper receiver_cast;
                receiver_cast = (LLVMAarch64VaListStorage.NativeVAListWrapper) receiver_;
                int state_0;
                state_0 = state_0_;
                // As in copy, interpreter calls with AOT state go through the specialize path,
                // which resets that state.
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-active AOT */)) {
                    initializeNode_AndSpecialize(receiver_cast, args, numberOfExplicitArguments, frameValue);
                    return;
                }
                if ((state_0 & 0b1000) != 0 /* is-active initialize(NativeVAListWrapper, Object[], int, Frame) */) {
                    receiver_cast.initialize(args, numberOfExplicitArguments, frameValue, this.initializeNode__initialize_stackAllocationNode_, this.gpOffsetStore, this.fpOffsetStore, this.initializeNode__initialize_i64RegSaveAreaStore_, this.initializeNode__initialize_i32RegSaveAreaStore_, this.initializeNode__initialize_fp80bitRegSaveAreaStore_, this.initializeNode__initialize_pointerRegSaveAreaStore_, this.initializeNode__initialize_i64OverflowArgAreaStore_, this.initializeNode__initialize_i32OverflowArgAreaStore_, this.initializeNode__initialize_fp80bitOverflowArgAreaStore_, this.initializeNode__initialize_pointerOverflowArgAreaStore_, this.overflowAreaStore, this.gpSaveAreaStore, this.fpSaveAreaStore, this.initializeNode__initialize_memMove_, this.initializeNode__initialize_argsExpander_);
                    return;
                }
                // Reached on first use, when bit 0b1000 is still clear; invalidation discards
                // compiled code that assumed it clear.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                initializeNode_AndSpecialize(receiver_cast, args, numberOfExplicitArguments, frameValue);
            }

            /**
             * Unlike copyAndSpecialize there is no type test: every receiver this node accepts
             * gets the initialize path, so no unsupported-specialization exception comes from
             * here.
             */
            private void initializeNode_AndSpecialize(LLVMAarch64VaListStorage.NativeVAListWrapper receiver_cast, Object[] args, int numberOfExplicitArguments, Frame frameValue) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                        this.resetAOT_();
                    }
                    int state_0 = state_0_;
                    // Initialize-only children are always replaced with new nodes, even when they
                    // already exist.
                    this.initializeNode__initialize_stackAllocationNode_ = super.insert(LLVMVaListStorage.StackAllocationNode.create());
                    // Shared stores are reused when copy-to-native specialization or AOT
                    // preparation has already created them.
                    this.gpOffsetStore = super.insert((gpOffsetStore == null) ? LLVMI32StoreNode.LLVMI32OffsetStoreNode.create() : gpOffsetStore);
                    this.fpOffsetStore = super.insert((fpOffsetStore == null) ? LLVMI32StoreNode.LLVMI32OffsetStoreNode.create() : fpOffsetStore);
                    this.initializeNode__initialize_i64RegSaveAreaStore_ = super.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                    this.initializeNode__initialize_i32RegSaveAreaStore_ = super.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    this.initializeNode__initialize_fp80bitRegSaveAreaStore_ = super.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                    this.initializeNode__initialize_pointerRegSaveAreaStore_ = super.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    this.initializeNode__initialize_i64OverflowArgAreaStore_ = super.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                    this.initializeNode__initialize_i32OverflowArgAreaStore_ = super.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    this.initializeNode__initialize_fp80bitOverflowArgAreaStore_ = super.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                    this.initializeNode__initialize_pointerOverflowArgAreaStore_ = super.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    this.overflowAreaStore = super.insert((overflowAreaStore == null) ? LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create() : overflowAreaStore);
                    this.gpSaveAreaStore = super.insert((gpSaveAreaStore == null) ? LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create() : gpSaveAreaStore);
                    this.fpSaveAreaStore = super.insert((fpSaveAreaStore == null) ? LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create() : fpSaveAreaStore);
                    this.initializeNode__initialize_memMove_ = super.insert(NativeProfiledMemMoveNodeGen.create());
                    this.initializeNode__initialize_argsExpander_ = super.insert(LLVMAarch64VaListStorage.ArgumentListExpander.create());
                    // ORed in, so any copy bits already set stay active.
                    state_0_ = state_0 = state_0 | 0b1000 /* add-active initialize(NativeVAListWrapper, Object[], int, Frame) */;
                    lock.unlock();
                    hasLock = false;
                    // Runs after unlocking. If the wrapper's initialize throws, bit 0b1000 stays
                    // set, because the state was written first.
                    receiver_cast.initialize(args, numberOfExplicitArguments, frameValue, this.initializeNode__initialize_stackAllocationNode_, this.gpOffsetStore, this.fpOffsetStore, this.initializeNode__initialize_i64RegSaveAreaStore_, this.initializeNode__initialize_i32RegSaveAreaStore_, this.initializeNode__initialize_fp80bitRegSaveAreaStore_, this.initializeNode__initialize_pointerRegSaveAreaStore_, this.initializeNode__initialize_i64OverflowArgAreaStore_, this.initializeNode__initialize_i32OverflowArgAreaStore_, this.initializeNode__initialize_fp80bitOverflowArgAreaStore_, this.initializeNode__initialize_pointerOverflowArgAreaStore_, this.overflowAreaStore, this.gpSaveAreaStore, this.fpSaveAreaStore, this.initializeNode__initialize_memMove_, this.initializeNode__initialize_argsExpander_);
                    return;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Keeps no state and no children: cleanup goes straight to the wrapper. With
             * assertions disabled, a receiver of the wrong type fails at the cast instead.
             */
            @Override
            public void cleanup(Object receiver, Frame frameValue) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                ((LLVMAarch64VaListStorage.NativeVAListWrapper) receiver).cleanup(frameValue);
            }

            /**
             * Returns whatever the wrapper's shift yields for the requested type; like cleanup, it
             * records no state here.
             */
            @Override
            public Object shift(Object receiver, Type type, Frame frameValue) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((LLVMAarch64VaListStorage.NativeVAListWrapper) receiver).shift(type, frameValue);
            }

        }

        /**
         * Stateless variant. Each method rechecks the receiver and target types on every call and
         * uses the library's uncached load, store and helper nodes.
         */
        @GeneratedBy(LLVMAarch64VaListStorage.NativeVAListWrapper.class)
        private static final class Uncached extends LLVMVaListLibrary {

            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMAarch64VaListStorage.NativeVAListWrapper) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(
                                receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMAarch64VaListStorage.NativeVAListWrapper;
            }

            /**
             * Returns false, so this instance is never adopted as a child of any node.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Always MEGAMORPHIC, since it handles any accepted receiver and target without
             * recording a state.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Tests types in the same order as the cached path: LLVMAarch64VaListStorage first,
             * then NativeVAListWrapper.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void copy(Object receiver_, Object targetLibraryValue, Frame frameValue) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMAarch64VaListStorage.NativeVAListWrapper receiver_cast;
                receiver_cast = (LLVMAarch64VaListStorage.NativeVAListWrapper) receiver_;
                {
                    {
                        // Passes this uncached library itself as the library argument of
                        // copyToManagedObject.
                        if ((targetLibraryValue instanceof LLVMAarch64VaListStorage)) {
                            LLVMAarch64VaListStorage targetLibraryValue_ = (LLVMAarch64VaListStorage) targetLibraryValue;
                            {
                                LLVMAarch64VaListStorage.NativeVAListWrapper.Copy.copyToManagedObject(receiver_cast, targetLibraryValue_, frameValue, this);
                                return;
                            }
                        }
                        if ((targetLibraryValue instanceof LLVMAarch64VaListStorage.NativeVAListWrapper)) {
                            LLVMAarch64VaListStorage.NativeVAListWrapper targetLibraryValue_ = (LLVMAarch64VaListStorage.NativeVAListWrapper) targetLibraryValue;
                            {
                                // Each argument is an uncached node, given in the same order as
                                // the cached children: two i32 stores, three pointer stores, two
                                // i32 loads, three pointer loads.
                                LLVMAarch64VaListStorage.NativeVAListWrapper.Copy.copyToNative(receiver_cast, targetLibraryValue_, frameValue, LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(),
                                                LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(),
                                                LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(),
                                                LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached(), LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached(), LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached(),
                                                LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached(), LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached());
                                return;
                            }
                        }
                    }
                    // Any other target type, or null, ends here; the node array holds nulls
                    // because no child nodes take part.
                    throw (new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{receiver_cast, targetLibraryValue, frameValue}));
                }
            }

            /**
             * There is no type choice to make: every call forwards to the wrapper's initialize.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void initialize(Object receiver_, Object[] args, int numberOfExplicitArguments, Frame frameValue) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMAarch64VaListStorage.NativeVAListWrapper receiver_cast;
                receiver_cast = (LLVMAarch64VaListStorage.NativeVAListWrapper) receiver_;
                // The argument order mirrors the cached call: stack allocation, two i32 offset
                // stores, four register-save-area stores, four overflow-area stores, three pointer
                // area stores, then mem-move and the argument expander.
                receiver_cast.initialize(args, numberOfExplicitArguments, frameValue, LLVMVaListStorage.StackAllocationNode.getUncached(),
                                LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(),
                                LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(),
                                LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(),
                                LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(),
                                LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(),
                                LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(),
                                LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), NativeProfiledMemMoveNodeGen.getUncached(), LLVMAarch64VaListStorage.ArgumentListExpander.getUncached());
            }

            /**
             * Forwards cleanup directly to the wrapper, like the cached variant.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void cleanup(Object receiver, Frame frameValue) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMAarch64VaListStorage.NativeVAListWrapper) receiver).cleanup(frameValue);
            }

            /**
             * Forwards shift directly; the returned value comes from the wrapper for the given
             * type.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object shift(Object receiver, Type type, Frame frameValue) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMAarch64VaListStorage.NativeVAListWrapper) receiver).shift(type, frameValue);
            }

        }
    }
}
