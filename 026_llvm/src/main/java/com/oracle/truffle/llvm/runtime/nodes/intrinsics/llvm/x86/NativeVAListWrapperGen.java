/*
 * Binds the x86-64 native va_list wrapper to the va_list library operations copy, initialize,
 * cleanup and shift by registering an export whose cached and uncached library objects forward
 * each call to the wrapper. The cached variant keeps a bit set in its state field that records
 * which paths have been activated, lazily inserts the memory load and store child nodes each path
 * needs, and holds the node lock while it does so. It can also be prepared ahead of time, in which
 * case its first interpreted call resets that state and specializes again from the real arguments.
 * The uncached variant fetches uncached node instances on every call instead. Registration happens
 * in the static initializer, which the eager provider triggers.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86;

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
 * Holder for the export and its registration; it has no instances, and loading it runs the static
 * initializer that registers the export.
 */
@GeneratedBy(LLVMX86_64VaListStorage.NativeVAListWrapper.class)
public final class NativeVAListWrapperGen {

    /**
     * Private so the class cannot be instantiated; everything it offers is static.
     */
    private NativeVAListWrapperGen() {
    }

    /**
     * Export entry that the library machinery asks for library objects bound to the wrapper class:
     * a cached one for use inside node trees, and an uncached one that needs no tree.
     */
    @GeneratedBy(LLVMX86_64VaListStorage.NativeVAListWrapper.class)
    private static final class LLVMVaListLibraryExports extends LibraryExport<LLVMVaListLibrary> {

        private LLVMVaListLibraryExports() {
            // Registers the va_list library against the wrapper class as receiver type; the
            // boolean flags and the zero priority are passed to the base class as they stand.
            super(LLVMVaListLibrary.class, LLVMX86_64VaListStorage.NativeVAListWrapper.class, false, true, 0);
        }

        @Override
        protected LLVMVaListLibrary createUncached(Object receiver) {
            // Only wrapper receivers are expected here, and the check runs only when assertions
            // are enabled.
            assert receiver instanceof LLVMX86_64VaListStorage.NativeVAListWrapper;
            // The uncached object holds no state, so a fresh one for each request behaves the same
            // as any other.
            Uncached uncached = new Uncached();
            return uncached;
        }

        @Override
        protected LLVMVaListLibrary createCached(Object receiver) {
            // A library export object is accepted as receiver as well as a wrapper; either way the
            // new cached object starts with state zero and no child nodes.
            assert receiver instanceof LLVMX86_64VaListStorage.NativeVAListWrapper || receiver instanceof LibraryExport;
            return new Cached();
        }

        @GeneratedBy(LLVMX86_64VaListStorage.NativeVAListWrapper.class)
        private static final class Cached extends LLVMVaListLibrary implements GenerateAOT.Provider {

            /**
             * Bit 0 (0b1) marks ahead-of-time preparation, bit 1 (0b10) the copy into managed
             * storage, bit 2 (0b100) the copy between two wrappers, and bit 3 (0b1000) initialize.
             * Compiled code treats the field as a constant, so every change is preceded by a
             * transfer to the interpreter with invalidation; it is volatile because it is written
             * under the lock but read without it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state;
            /**
             * The four offset stores for gp offset, fp offset, register save area and overflow
             * area are shared by the copy-to-native path and the initialize path, so specializing
             * one path keeps the instances the other has already inserted.
             */
            @Node.Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode gpOffsetStore_;
            @Node.Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode fpOffsetStore_;
            @Node.Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode regSaveAreaStore_;
            @Node.Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode overflowAreaStore_;
            /**
             * Dispatched va_list library for the copy-to-managed path, created with a limit of
             * one.
             */
            @Node.Child private LLVMVaListLibrary copyToManagedVaListLibrary_;
            /**
             * Loads used only by the copy-to-native path; they are replaced by fresh nodes each
             * time that path is specialized.
             */
            @Node.Child private LLVMI32LoadNode.LLVMI32OffsetLoadNode copyToNativeGpOffsetLoad_;
            @Node.Child private LLVMI32LoadNode.LLVMI32OffsetLoadNode copyToNativeFpOffsetLoad_;
            @Node.Child private LLVMPointerLoadNode.LLVMPointerOffsetLoadNode copyToNativeRegSaveAreaLoad_;
            @Node.Child private LLVMPointerLoadNode.LLVMPointerOffsetLoadNode copyToNativeOverflowAreaLoad_;
            /**
             * Children used only by initialize: a stack allocation node, typed stores for the
             * register save area and the overflow argument area, and a memory move node. The slow
             * path of initialize creates each of them anew.
             */
            @Node.Child private LLVMVaListStorage.StackAllocationNode initializeStackAllocationNode_;
            @Node.Child private LLVMI64StoreNode.LLVMI64OffsetStoreNode initializeI64RegSaveAreaStore_;
            @Node.Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode initializeI32RegSaveAreaStore_;
            @Node.Child private LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode initializeFp80bitRegSaveAreaStore_;
            @Node.Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode initializePointerRegSaveAreaStore_;
            @Node.Child private LLVMI64StoreNode.LLVMI64OffsetStoreNode initializeI64OverflowArgAreaStore_;
            @Node.Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode initializeI32OverflowArgAreaStore_;
            @Node.Child private LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode initializeFp80bitOverflowArgAreaStore_;
            @Node.Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode initializePointerOverflowArgAreaStore_;
            @Node.Child private NativeProfiledMemMove initializeMemMove_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // Accepts only wrapper instances and, with assertions on, checks that such a
                // receiver does not use dynamic dispatch, because this export is bound to the
                // receiver by its class alone.
                assert !(receiver_ instanceof LLVMX86_64VaListStorage.NativeVAListWrapper) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(
                                receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMX86_64VaListStorage.NativeVAListWrapper;
            }

            @Override
            public void copy(Object receiver_, Object other, Frame frame) {
                // Both checks need assertions enabled: the receiver must pass accepts, and the
                // library must be adopted into a tree with a root node before use.
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMX86_64VaListStorage.NativeVAListWrapper receiver_1 = (LLVMX86_64VaListStorage.NativeVAListWrapper) receiver_;
                int state_0 = state;
                // In the interpreter, state that came from ahead-of-time preparation is dropped on
                // first use: the slow path resets it and specializes again from the actual
                // arguments. Compiled code skips this and keeps using the prepared paths.
                if ((CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0)) {
                    copyAndSpecialize(receiver_1, other, frame);
                    return;
                }
                // Fast path: try each active copy path in turn. The managed-storage check comes
                // first, so an object matching both types takes copyToManaged; a target whose path
                // bit is not yet set falls through to the slow path.
                if ((state_0 & 0b110) != 0) {
                    if ((state_0 & 0b10) != 0 && other instanceof LLVMX86_64VaListStorage) {
                        LLVMX86_64VaListStorage other_1 = (LLVMX86_64VaListStorage) other;
                        LLVMX86_64VaListStorage.NativeVAListWrapper.Copy.copyToManaged(receiver_1, other_1, frame, copyToManagedVaListLibrary_);
                        return;
                    } else if ((state_0 & 0b100) != 0 && other instanceof LLVMX86_64VaListStorage.NativeVAListWrapper) {
                        LLVMX86_64VaListStorage.NativeVAListWrapper other_2 = (LLVMX86_64VaListStorage.NativeVAListWrapper) other;
                        LLVMX86_64VaListStorage.NativeVAListWrapper.Copy.copyToNative(receiver_1, other_2, frame, gpOffsetStore_, fpOffsetStore_, regSaveAreaStore_, overflowAreaStore_,
                                        copyToNativeGpOffsetLoad_, copyToNativeFpOffsetLoad_, copyToNativeRegSaveAreaLoad_,
                                        copyToNativeOverflowAreaLoad_);
                        return;
                    }
                }
                // No active path fits the target, so compiled code is invalidated because state is
                // about to change, and specialization continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                copyAndSpecialize(receiver_1, other, frame);
            }

            /**
             * Under the node lock, activates the path that fits the target type, inserts its child
             * nodes and publishes the new state, then unlocks before running the copy so the copy
             * itself runs without the lock. The hasLock_ flag keeps the finally block from
             * unlocking a second time.
             */
            private void copyAndSpecialize(LLVMX86_64VaListStorage.NativeVAListWrapper receiver_, Object other, Frame frame) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                try {
                    // Leaving ahead-of-time mode clears every bit, so from here on only paths seen
                    // at run time are set; the child fields keep their nodes, and the shared
                    // stores below are reused.
                    if ((state & 0b1) != 0) {
                        this.resetAOT();
                    }
                    int state_0 = state;
                    if (other instanceof LLVMX86_64VaListStorage) {
                        LLVMX86_64VaListStorage other_1 = (LLVMX86_64VaListStorage) other;
                        {
                            // A new dispatched library replaces any earlier one each time this
                            // path is specialized.
                            copyToManagedVaListLibrary_ = super.insert((LLVMVaListLibrary) LLVM_VA_LIST_LIBRARY.createDispatched(1));
                            // State is written only after the child is inserted, so a reader that
                            // sees the bit finds the child already in place.
                            state_0 = state_0 | 0b10;
                            state = state_0;
                            lock_.unlock();
                            hasLock_ = false;
                            LLVMX86_64VaListStorage.NativeVAListWrapper.Copy.copyToManaged(receiver_, other_1, frame, copyToManagedVaListLibrary_);
                            return;
                        }
                    }
                    if (other instanceof LLVMX86_64VaListStorage.NativeVAListWrapper) {
                        LLVMX86_64VaListStorage.NativeVAListWrapper other_2 = (LLVMX86_64VaListStorage.NativeVAListWrapper) other;
                        {
                            // Each shared store keeps the instance that initialize may already
                            // have inserted; a null field means neither path has run yet.
                            gpOffsetStore_ = super.insert((gpOffsetStore_ != null) ? gpOffsetStore_ : LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                            fpOffsetStore_ = super.insert((fpOffsetStore_ != null) ? fpOffsetStore_ : LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                            regSaveAreaStore_ = super.insert((regSaveAreaStore_ != null) ? regSaveAreaStore_ : LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                            overflowAreaStore_ = super.insert((overflowAreaStore_ != null) ? overflowAreaStore_ : LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                            // These loads belong to this path alone and are always created anew.
                            copyToNativeGpOffsetLoad_ = super.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                            copyToNativeFpOffsetLoad_ = super.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                            copyToNativeRegSaveAreaLoad_ = super.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                            copyToNativeOverflowAreaLoad_ = super.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                            state_0 = state_0 | 0b100;
                            state = state_0;
                            lock_.unlock();
                            hasLock_ = false;
                            LLVMX86_64VaListStorage.NativeVAListWrapper.Copy.copyToNative(receiver_, other_2, frame, gpOffsetStore_, fpOffsetStore_, regSaveAreaStore_, overflowAreaStore_,
                                            copyToNativeGpOffsetLoad_, copyToNativeFpOffsetLoad_, copyToNativeRegSaveAreaLoad_,
                                            copyToNativeOverflowAreaLoad_);
                            return;
                        }
                    }
                    // A target that is neither a managed storage nor a wrapper, null included, is
                    // rejected with an exception that carries the receiver, the target and the
                    // frame.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, receiver_, other, frame);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Only the two copy bits are counted; the initialize and ahead-of-time bits do not
                // affect the reported cost.
                int state_0 = state;
                if ((state_0 & 0b110) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state_0 & 0b110) & ((state_0 & 0b110) - 0b1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // Adoptable instances must hold the node lock here, since this method inserts
                // child nodes and writes state.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                int state_0 = state;
                // Bit 0 already set means preparation has run, and returning keeps the existing
                // nodes.
                if ((state_0 & 0b1) != 0) {
                    return;
                }
                {
                    // Prepares the copy-to-native path first by creating its stores and loads and
                    // then asking each of them to prepare itself. The copy-to-managed path gets no
                    // nodes here and its bit stays clear, so it is specialized at run time.
                    gpOffsetStore_ = super.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    fpOffsetStore_ = super.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    regSaveAreaStore_ = super.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    overflowAreaStore_ = super.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    copyToNativeGpOffsetLoad_ = super.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                    copyToNativeFpOffsetLoad_ = super.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                    copyToNativeRegSaveAreaLoad_ = super.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                    copyToNativeOverflowAreaLoad_ = super.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                    // Each child must itself support ahead-of-time preparation, or the cast on the
                    // next line fails.
                    assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(gpOffsetStore_, 1);
                    ((GenerateAOT.Provider) gpOffsetStore_).prepareForAOT(language, root);
                    assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(fpOffsetStore_, 1);
                    ((GenerateAOT.Provider) fpOffsetStore_).prepareForAOT(language, root);
                    assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(regSaveAreaStore_, 1);
                    ((GenerateAOT.Provider) regSaveAreaStore_).prepareForAOT(language, root);
                    assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(overflowAreaStore_, 1);
                    ((GenerateAOT.Provider) overflowAreaStore_).prepareForAOT(language, root);
                    assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(copyToNativeGpOffsetLoad_, 1);
                    ((GenerateAOT.Provider) copyToNativeGpOffsetLoad_).prepareForAOT(language, root);
                    assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(copyToNativeFpOffsetLoad_, 1);
                    ((GenerateAOT.Provider) copyToNativeFpOffsetLoad_).prepareForAOT(language, root);
                    assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(copyToNativeRegSaveAreaLoad_, 1);
                    ((GenerateAOT.Provider) copyToNativeRegSaveAreaLoad_).prepareForAOT(language, root);
                    assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(copyToNativeOverflowAreaLoad_, 1);
                    ((GenerateAOT.Provider) copyToNativeOverflowAreaLoad_).prepareForAOT(language, root);
                    // Then prepares the initialize path the same way; the shared store fields
                    // receive fresh nodes here, and those are the instances prepared below.
                    initializeStackAllocationNode_ = super.insert(LLVMVaListStorage.StackAllocationNode.create());
                    gpOffsetStore_ = super.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    fpOffsetStore_ = super.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    initializeI64RegSaveAreaStore_ = super.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                    initializeI32RegSaveAreaStore_ = super.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    initializeFp80bitRegSaveAreaStore_ = super.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                    initializePointerRegSaveAreaStore_ = super.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    initializeI64OverflowArgAreaStore_ = super.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                    initializeI32OverflowArgAreaStore_ = super.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    initializeFp80bitOverflowArgAreaStore_ = super.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                    initializePointerOverflowArgAreaStore_ = super.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    overflowAreaStore_ = super.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    regSaveAreaStore_ = super.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    initializeMemMove_ = super.insert(NativeProfiledMemMoveNodeGen.create());
                    assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(gpOffsetStore_, 1);
                    ((GenerateAOT.Provider) gpOffsetStore_).prepareForAOT(language, root);
                    assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(fpOffsetStore_, 1);
                    ((GenerateAOT.Provider) fpOffsetStore_).prepareForAOT(language, root);
                    assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(initializeI64RegSaveAreaStore_, 1);
                    ((GenerateAOT.Provider) initializeI64RegSaveAreaStore_).prepareForAOT(language, root);
                    assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(initializeI32RegSaveAreaStore_, 1);
                    ((GenerateAOT.Provider) initializeI32RegSaveAreaStore_).prepareForAOT(language, root);
                    assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(initializeFp80bitRegSaveAreaStore_, 1);
                    ((GenerateAOT.Provider) initializeFp80bitRegSaveAreaStore_).prepareForAOT(language, root);
                    assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(initializePointerRegSaveAreaStore_, 1);
                    ((GenerateAOT.Provider) initializePointerRegSaveAreaStore_).prepareForAOT(language, root);
                    assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(initializeI64OverflowArgAreaStore_, 1);
                    ((GenerateAOT.Provider) initializeI64OverflowArgAreaStore_).prepareForAOT(language, root);
                    assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(initializeI32OverflowArgAreaStore_, 1);
                    ((GenerateAOT.Provider) initializeI32OverflowArgAreaStore_).prepareForAOT(language, root);
                    assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(initializeFp80bitOverflowArgAreaStore_, 1);
                    ((GenerateAOT.Provider) initializeFp80bitOverflowArgAreaStore_).prepareForAOT(language, root);
                    assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(initializePointerOverflowArgAreaStore_, 1);
                    ((GenerateAOT.Provider) initializePointerOverflowArgAreaStore_).prepareForAOT(language, root);
                    assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(overflowAreaStore_, 1);
                    ((GenerateAOT.Provider) overflowAreaStore_).prepareForAOT(language, root);
                    assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(regSaveAreaStore_, 1);
                    ((GenerateAOT.Provider) regSaveAreaStore_).prepareForAOT(language, root);
                    assert com.oracle.truffle.api.nodes.NodeUtil.assertRecursion(initializeMemMove_, 1);
                    ((GenerateAOT.Provider) initializeMemMove_).prepareForAOT(language, root);
                    // 0b1101 sets the ahead-of-time bit together with the copy-to-native bit
                    // (0b100) and the initialize bit (0b1000), so compiled fast paths of copy and
                    // initialize use the prepared nodes; 0b10 stays clear.
                    state = state_0 = state_0 | 0b1101;
                }
            }

            /**
             * Called under the lock from both slow paths. It clears every bit, not only bit 0, so
             * prepared paths must be specialized again from real calls; when bit 0 is clear it
             * does nothing.
             */
            private void resetAOT() {
                int state_0 = state;
                if ((state_0 & 0b1) == 0) {
                    return;
                }
                state = state_0 = 0;
            }

            @Override
            public void initialize(Object receiver_, Object[] arguments, int argCount, Frame frame) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMX86_64VaListStorage.NativeVAListWrapper receiver_1 = (LLVMX86_64VaListStorage.NativeVAListWrapper) receiver_;
                int state_0 = state;
                // Same interpreter rule as in copy: prepared state is reset before the first real
                // initialize.
                if ((CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0)) {
                    initializeAndSpecialize(receiver_1, arguments, argCount, frame);
                    return;
                }
                // Initialize has one path with no type condition on its arguments, so this single
                // bit decides between the fast and the slow path.
                if ((state_0 & 0b1000) != 0) {
                    receiver_1.initialize(arguments, argCount, frame, initializeStackAllocationNode_, gpOffsetStore_, fpOffsetStore_, initializeI64RegSaveAreaStore_, initializeI32RegSaveAreaStore_,
                                    initializeFp80bitRegSaveAreaStore_, initializePointerRegSaveAreaStore_, initializeI64OverflowArgAreaStore_, initializeI32OverflowArgAreaStore_,
                                    initializeFp80bitOverflowArgAreaStore_, initializePointerOverflowArgAreaStore_, overflowAreaStore_, regSaveAreaStore_, initializeMemMove_);
                    return;
                }
                // First call, or first call after a reset: invalidate compiled code and
                // specialize.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                initializeAndSpecialize(receiver_1, arguments, argCount, frame);
            }

            /**
             * Inserts every child the wrapper's initialize takes, reusing the four shared offset
             * stores when copy has already inserted them, sets the initialize bit and releases the
             * lock before delegating. With no type condition, this path never raises an
             * unsupported-specialization exception itself.
             */
            private void initializeAndSpecialize(LLVMX86_64VaListStorage.NativeVAListWrapper receiver_, Object[] arguments, int argCount, Frame frame) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                try {
                    if ((state & 0b1) != 0) {
                        this.resetAOT();
                    }
                    int state_0 = state;
                    initializeStackAllocationNode_ = super.insert(LLVMVaListStorage.StackAllocationNode.create());
                    gpOffsetStore_ = super.insert((gpOffsetStore_ != null) ? gpOffsetStore_ : LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    fpOffsetStore_ = super.insert((fpOffsetStore_ != null) ? fpOffsetStore_ : LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    initializeI64RegSaveAreaStore_ = super.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                    initializeI32RegSaveAreaStore_ = super.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    initializeFp80bitRegSaveAreaStore_ = super.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                    initializePointerRegSaveAreaStore_ = super.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    initializeI64OverflowArgAreaStore_ = super.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                    initializeI32OverflowArgAreaStore_ = super.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    initializeFp80bitOverflowArgAreaStore_ = super.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                    initializePointerOverflowArgAreaStore_ = super.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    overflowAreaStore_ = super.insert((overflowAreaStore_ != null) ? overflowAreaStore_ : LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    regSaveAreaStore_ = super.insert((regSaveAreaStore_ != null) ? regSaveAreaStore_ : LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    initializeMemMove_ = super.insert(NativeProfiledMemMoveNodeGen.create());
                    state_0 = state_0 | 0b1000;
                    state = state_0;
                    lock_.unlock();
                    hasLock_ = false;
                    // Runs outside the lock; hasLock_ is already false, so the finally block does
                    // not unlock again.
                    receiver_.initialize(arguments, argCount, frame, initializeStackAllocationNode_, gpOffsetStore_, fpOffsetStore_, initializeI64RegSaveAreaStore_, initializeI32RegSaveAreaStore_,
                                    initializeFp80bitRegSaveAreaStore_, initializePointerRegSaveAreaStore_, initializeI64OverflowArgAreaStore_, initializeI32OverflowArgAreaStore_,
                                    initializeFp80bitOverflowArgAreaStore_, initializePointerOverflowArgAreaStore_, overflowAreaStore_, regSaveAreaStore_, initializeMemMove_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Cleanup and shift need no child nodes and no state bits, so both forward straight to
             * the wrapper after the usage assertions.
             */
            @Override
            public void cleanup(Object receiver_, Frame frame) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                ((LLVMX86_64VaListStorage.NativeVAListWrapper) receiver_).cleanup(frame);
            }

            @Override
            public Object shift(Object receiver_, Type type, Frame frame) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((LLVMX86_64VaListStorage.NativeVAListWrapper) receiver_).shift(type, frame);
            }

        }

        /**
         * Uncached library object: holds no child nodes or state and cannot be adopted, so every
         * call fetches the uncached node instances it passes to the wrapper. Each of its
         * operations is marked as a Truffle boundary and runs outside compiled code.
         */
        @GeneratedBy(LLVMX86_64VaListStorage.NativeVAListWrapper.class)
        private static final class Uncached extends LLVMVaListLibrary {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMX86_64VaListStorage.NativeVAListWrapper) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(
                                receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMX86_64VaListStorage.NativeVAListWrapper;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so it is used without being inserted into a node tree, and the
                // root node assertion of the cached variant does not apply.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic since it serves any wrapper and any target without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void copy(Object receiver_, Object other, Frame frame) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64VaListStorage.NativeVAListWrapper receiver_1 = (LLVMX86_64VaListStorage.NativeVAListWrapper) receiver_;
                // Same type order as the cached variant: managed storage first, then wrapper.
                if (other instanceof LLVMX86_64VaListStorage) {
                    LLVMX86_64VaListStorage other_1 = (LLVMX86_64VaListStorage) other;
                    {
                        // The uncached va_list library takes the place of the dispatched child
                        // used by the cached variant.
                        LLVMVaListLibrary copyToManagedVaListLibrary__ = LLVM_VA_LIST_LIBRARY.getUncached();
                        LLVMX86_64VaListStorage.NativeVAListWrapper.Copy.copyToManaged(receiver_1, other_1, frame, copyToManagedVaListLibrary__);
                        return;
                    }
                } else if (other instanceof LLVMX86_64VaListStorage.NativeVAListWrapper) {
                    LLVMX86_64VaListStorage.NativeVAListWrapper other_2 = (LLVMX86_64VaListStorage.NativeVAListWrapper) other;
                    {
                        LLVMI32StoreNode.LLVMI32OffsetStoreNode gpOffsetStore__ = LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached();
                        LLVMI32StoreNode.LLVMI32OffsetStoreNode fpOffsetStore__ = LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached();
                        LLVMPointerStoreNode.LLVMPointerOffsetStoreNode regSaveAreaStore__ = LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached();
                        LLVMPointerStoreNode.LLVMPointerOffsetStoreNode overflowAreaStore__ = LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached();
                        LLVMI32LoadNode.LLVMI32OffsetLoadNode copyToNativeGpOffsetLoad__ = LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached();
                        LLVMI32LoadNode.LLVMI32OffsetLoadNode copyToNativeFpOffsetLoad__ = LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached();
                        LLVMPointerLoadNode.LLVMPointerOffsetLoadNode copyToNativeRegSaveAreaLoad__ = LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached();
                        LLVMPointerLoadNode.LLVMPointerOffsetLoadNode copyToNativeOverflowAreaLoad__ = LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached();
                        LLVMX86_64VaListStorage.NativeVAListWrapper.Copy.copyToNative(receiver_1, other_2, frame, gpOffsetStore__, fpOffsetStore__, regSaveAreaStore__, overflowAreaStore__,
                                        copyToNativeGpOffsetLoad__, copyToNativeFpOffsetLoad__, copyToNativeRegSaveAreaLoad__, copyToNativeOverflowAreaLoad__);
                        return;
                    }
                }
                // Any other target, null included, is rejected with the same exception as the
                // cached slow path.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, receiver_, other, frame);
            }

            /**
             * Creates no nodes; every node argument of the wrapper's initialize comes from an
             * uncached instance fetched on each call.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void initialize(Object receiver_, Object[] arguments, int argCount, Frame frame) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64VaListStorage.NativeVAListWrapper receiver_1 = (LLVMX86_64VaListStorage.NativeVAListWrapper) receiver_;
                {
                    // Nodes are passed in the same order as the cached fields, so the wrapper
                    // receives the same argument layout from both variants.
                    LLVMVaListStorage.StackAllocationNode initializeStackAllocationNode__ = LLVMVaListStorage.StackAllocationNode.getUncached();
                    LLVMI32StoreNode.LLVMI32OffsetStoreNode gpOffsetStore__ = LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached();
                    LLVMI32StoreNode.LLVMI32OffsetStoreNode fpOffsetStore__ = LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached();
                    LLVMI64StoreNode.LLVMI64OffsetStoreNode initializeI64RegSaveAreaStore__ = LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached();
                    LLVMI32StoreNode.LLVMI32OffsetStoreNode initializeI32RegSaveAreaStore__ = LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached();
                    LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode initializeFp80bitRegSaveAreaStore__ = LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached();
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode initializePointerRegSaveAreaStore__ = LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached();
                    LLVMI64StoreNode.LLVMI64OffsetStoreNode initializeI64OverflowArgAreaStore__ = LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached();
                    LLVMI32StoreNode.LLVMI32OffsetStoreNode initializeI32OverflowArgAreaStore__ = LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached();
                    LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode initializeFp80bitOverflowArgAreaStore__ = LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached();
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode initializePointerOverflowArgAreaStore__ = LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached();
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode overflowAreaStore__ = LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached();
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode regSaveAreaStore__ = LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached();
                    NativeProfiledMemMove initializeMemMove__ = NativeProfiledMemMoveNodeGen.getUncached();
                    receiver_1.initialize(arguments, argCount, frame, initializeStackAllocationNode__, gpOffsetStore__, fpOffsetStore__, initializeI64RegSaveAreaStore__, initializeI32RegSaveAreaStore__,
                                    initializeFp80bitRegSaveAreaStore__, initializePointerRegSaveAreaStore__, initializeI64OverflowArgAreaStore__, initializeI32OverflowArgAreaStore__,
                                    initializeFp80bitOverflowArgAreaStore__, initializePointerOverflowArgAreaStore__, overflowAreaStore__, regSaveAreaStore__, initializeMemMove__);
                    return;
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void cleanup(Object receiver_, Frame frame) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMX86_64VaListStorage.NativeVAListWrapper) receiver_).cleanup(frame);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object shift(Object receiver_, Type type, Frame frame) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64VaListStorage.NativeVAListWrapper) receiver_).shift(type, frame);
            }

        }
    }

    /**
     * Lets the library machinery register this export eagerly, before a wrapper is looked up for
     * the first time.
     */
    @GeneratedBy(LLVMX86_64VaListStorage.NativeVAListWrapper.class)
    public static final class LLVMVaListLibraryEagerProvider implements EagerExportProvider {

        public void ensureRegistered() {
            // Calling the empty static method forces class initialization, which runs the
            // registration in the static initializer once.
            init();
        }

        public String getLibraryClassName() {
            // Names, by fully qualified class name, the library whose export this provider
            // registers.
            return "com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary";
        }

    }

    /**
     * Used only by the accepts assertions, to look up dynamic dispatch on a receiver.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Supplies the dispatched library for the cached copy-to-managed path and the uncached library
     * for the uncached variant.
     */
    private static final LibraryFactory<LLVMVaListLibrary> LLVM_VA_LIST_LIBRARY = LibraryFactory.resolve(LLVMVaListLibrary.class);

    // Calling this forces class initialization, which registers the export.
    private static void init() {
    }

    static {
        // Runs once when the class is initialized and registers the export for the wrapper class,
        // after which library lookups for wrappers find it.
        LibraryExport.register(LLVMX86_64VaListStorage.NativeVAListWrapper.class, new LLVMVaListLibraryExports());
    }

}
