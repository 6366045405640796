/*
 * Exports LLVMVaListLibrary for LLVMLinuxAarch64VaListStorage.NativeVAListWrapper receivers, in
 * two forms: an uncached library that builds nothing and passes uncached helper nodes, and a
 * cached library that builds and keeps load and store child nodes on first use. Both forms route
 * copy, initialize, cleanup and shift to the wrapper or to NativeVAListWrapper.Copy, and copy
 * picks one of two cases by the runtime class of the other argument. The cached form records which
 * cases are active in one state word, and it shares five store nodes between its copy-to-native
 * and initialize caches through wrapper child nodes. An optional ahead-of-time preparation fills
 * both caches up front, and the first interpreted call after it drops that preparation and
 * specializes again. Registration of the export happens in the static initializer, which an eager
 * provider can trigger.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.linux;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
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
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI8StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI8StoreNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMPointerStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMPointerStoreNodeGen;
import com.oracle.truffle.llvm.runtime.types.Type;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the library export; it has no instances, and its only run-time work is the static
 * registration below plus the nested export classes.
 */
@GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
@SuppressWarnings("javadoc")
public final class NativeVAListWrapperGen {

    /**
     * Resolved once and used only inside the accepts assertions, to check that an accepted
     * receiver does not also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registers the export for the wrapper class when this class is initialized; without this
        // step the library lookup for a wrapper receiver would not find
        // LLVMLinuxAarch64VaListStorage's export.
        LibraryExport.register(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class, new LibraryExport<?>[]{new LLVMVaListLibraryExports()});
    }

    private NativeVAListWrapperGen() {
    }

    // Calling this forces class initialization, which registers the library exports.
    private static void init() {
    }

    /**
     * Lets the library framework register this export eagerly rather than waiting for the holder
     * class to be loaded some other way.
     */
    @GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
    public static final class LLVMVaListLibraryEagerProvider implements EagerExportProvider {
        /**
         * The body is empty, but calling any static method of the holder runs its static
         * initializer, and that registers the export.
         */
        public void ensureRegistered() {
            init();
        }

        /**
         * Names the library this provider serves; it must match the fully qualified name of
         * LLVMVaListLibrary, because the value is a plain string and no type check links the two.
         */
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary";
        }
    }

    /**
     * Export object handed to the framework; its two factory methods return a new Uncached or a
     * new Cached library whenever one is asked for.
     */
    @SuppressWarnings({"unused", "unchecked"})
    @GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
    private static final class LLVMVaListLibraryExports extends LibraryExport<LLVMVaListLibrary> {

        private LLVMVaListLibraryExports() {
            // Binds LLVMVaListLibrary to the wrapper class, marks the export as not the default
            // one, enables the ahead-of-time path that Cached implements, and passes priority 0.
            super(LLVMVaListLibrary.class, LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class, false, true, 0);
        }

        // Holds no per-receiver data, so each call returns a fresh stateless instance, and the
        // receiver is used only in the assertion.
        @Override
        protected LLVMVaListLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMLinuxAarch64VaListStorage.NativeVAListWrapper;
            return new Uncached();
        }

        // The assertion also admits a LibraryExport in place of a wrapper, so a cached library may
        // be created without a concrete wrapper at hand.
        @Override
        protected LLVMVaListLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMLinuxAarch64VaListStorage.NativeVAListWrapper || receiver instanceof LibraryExport<?>;
            return new Cached();
        }

        // Library used when no node tree may hold state: it cannot be adopted or replaced, leaves
        // the compiled path at each entry, and gets helper nodes from their getUncached factories.
        @GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
        @DenyReplace
        private static final class Uncached extends LLVMVaListLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            /**
             * The type test is kept out of partial evaluation; a receiver is accepted exactly when
             * it is a NativeVAListWrapper, and every other object is refused.
             */
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Checked only with assertions enabled; a wrapper that also answers a dynamic
                // dispatch query would mean two competing exports for the same receiver.
                assert !(receiver instanceof LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) || ((DynamicDispatchLibrary) NativeVAListWrapperGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(
                                receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMLinuxAarch64VaListStorage.NativeVAListWrapper;
            }

            /**
             * Copies between this wrapper and the other argument by choosing a case from the
             * runtime class of other, with no profiling or caching.
             */
            public void copy(Object receiver_, Object other, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage.NativeVAListWrapper receiver = (LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) receiver_;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The LLVMLinuxAarch64VaListStorage case is tested first, and this library itself
                // is passed along, so copyToManagedObject can make further library calls through
                // it.
                if (other instanceof LLVMLinuxAarch64VaListStorage) {
                    LLVMLinuxAarch64VaListStorage otherStorage = (LLVMLinuxAarch64VaListStorage) other;
                    LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.Copy.copyToManagedObject(receiver, otherStorage, frame, this);
                    return;
                }
                // Wrapper-to-wrapper copy; the ten uncached helpers go in a fixed order: gp offset
                // store, fp offset store, gp, fp and overflow area stores, then the matching five
                // loads. The cached path passes the same order.
                if (other instanceof LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) {
                    LLVMLinuxAarch64VaListStorage.NativeVAListWrapper otherWrapper = (LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) other;
                    LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.Copy.copyToNative(receiver, otherWrapper, frame, LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(),
                                    LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(),
                                    LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(),
                                    LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached(), LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached(),
                                    LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached(), LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached(),
                                    LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached());
                    return;
                }
                // Any other value, null included because instanceof is false for it, ends in an
                // UnsupportedSpecializationException listing receiver, other and frame.
                throw newUnsupportedSpecializationException(this, receiver, other, frame);
            }

            /**
             * Starts the list from the call's arguments and the count of fixed arguments, handing
             * the wrapper uncached versions of every node that the cached path builds and keeps.
             */
            public void initialize(Object receiver_, Object[] args, int numFixedArgs, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage.NativeVAListWrapper receiver = (LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) receiver_;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Argument order must follow NativeVAListWrapper.initialize: stack allocation, gp
                // and fp offset stores, four register save area stores, five overflow area stores,
                // overflow area, gp and fp save area pointer stores, memory move, and an argument
                // expander created with true.
                receiver.initialize(args, numFixedArgs, frame, LLVMVaListStorage.StackAllocationNode.getUncached(),
                                LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(),
                                LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(),
                                LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(),
                                LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(),
                                LLVMI8StoreNodeGen.LLVMI8OffsetStoreNodeGen.getUncached(), LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(),
                                LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(),
                                LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(),
                                NativeProfiledMemMoveToNativeNodeGen.getUncached(), LLVMVaListStorage.ArgumentListExpander.getUncached(true));
            }

            /**
             * Needs no helper nodes, so it only casts and forwards to the wrapper.
             */
            public void cleanup(Object receiver, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) receiver).cleanup(frame);
            }

            /**
             * Forwards to the wrapper, which reads the next value of the given LLVM type; what it
             * returns comes straight from the wrapper.
             */
            public Object shift(Object receiver, Type type, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) receiver).shift(type, frame);
            }

            /**
             * Builds the exception outside compiled code; null stands for the supplied child
             * nodes, so the exception carries only the three argument values.
             */
            @CompilerDirectives.TruffleBoundary
            private static com.oracle.truffle.api.dsl.UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, java.lang.Object arg0, java.lang.Object arg1,
                            java.lang.Object arg2) {
                return new UnsupportedSpecializationException(node, null, new Object[]{arg0, arg1, arg2});
            }
        }

        // Library for adopted node trees: it specializes on first use, keeps the load and store
        // nodes it creates as children, and can be prepared ahead of time.
        @GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
        private static final class Cached extends LLVMVaListLibrary implements GenerateAOT.Provider {

            /**
             * Bit 0b1 means ahead-of-time prepared, 0b10 the copy-to-managed case is active, 0b100
             * the copy-to-native case, 0b1000 initialize. It is compilation-final, so every change
             * goes through transferToInterpreterAndInvalidate first to drop compiled code that
             * assumed the old value.
             */
            @CompilerDirectives.CompilationFinal private int stateBits;
            /**
             * The next five fields are shared between the copy-to-native and initialize caches;
             * whichever case specializes first creates each wrapper, and the other reuses its
             * delegate rather than making a second store node.
             */
            @Child private GpOffsetStoreSharedWrapper gpOffsetStore;
            @Child private FpOffsetStoreSharedWrapper fpOffsetStore;
            @Child private GpSaveAreaStoreSharedWrapper gpSaveAreaStore;
            @Child private FpSaveAreaStoreSharedWrapper fpSaveAreaStore;
            @Child private OverflowAreaStoreSharedWrapper overflowAreaStore;
            /**
             * Holds the five load nodes for the copy-to-native case; the fast path needs it
             * non-null together with bit 0b100.
             */
            @Child private CopyCopyToNativeData copyToNativeCache;
            /**
             * Holds the nodes that initialize uses but does not share; the fast path needs it
             * non-null together with bit 0b1000.
             */
            @Child private InitializeNode_InitializeData initializeCache;

            protected Cached() {
            }

            /**
             * Same rule as the uncached form, evaluated without a boundary so a compiled caller
             * can fold the type check.
             */
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) || ((DynamicDispatchLibrary) NativeVAListWrapperGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(
                                receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMLinuxAarch64VaListStorage.NativeVAListWrapper;
            }

            /**
             * Fast path: tries the active cases against the current state and the published
             * caches, and falls back to copyAndSpecialize when none matches.
             */
            @HostCompilerDirectives.InliningRoot
            public void copy(Object receiver_, Object other, Frame frame) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                LLVMLinuxAarch64VaListStorage.NativeVAListWrapper receiver = (LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) receiver_;
                // The state is read once into a local so that all tests below see one consistent
                // value even if another thread specializes meanwhile.
                int state = stateBits;
                // After ahead-of-time preparation, the first interpreted call goes to
                // copyAndSpecialize, which clears the prepared state and builds the cases again
                // from real use; compiled code keeps using the prepared nodes.
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                    copyAndSpecialize(receiver, other, frame);
                    return;
                }
                // Skips both tests when neither copy case is active, which also covers a state of
                // 0 on the first call.
                if ((state & 0b110) != 0) {
                    // Needs no cached nodes: the bit and the runtime class of other decide it, and
                    // this library is passed on for the nested calls.
                    if ((state & 0b10) != 0 && other instanceof LLVMLinuxAarch64VaListStorage) {
                        LLVMLinuxAarch64VaListStorage otherStorage = (LLVMLinuxAarch64VaListStorage) other;
                        LLVMVaListLibrary vaListLibrary = this;
                        LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.Copy.copyToManagedObject(receiver, otherStorage, frame, vaListLibrary);
                        return;
                    }
                    // Besides its bit, this case requires the data node and all five shared
                    // wrappers to be non-null, because each is published separately; if any is
                    // still null the call falls through to specialization.
                    if ((state & 0b100) != 0 && other instanceof LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) {
                        LLVMLinuxAarch64VaListStorage.NativeVAListWrapper otherWrapper = (LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) other;
                        CopyCopyToNativeData s3_ = copyToNativeCache;
                        if (s3_ != null) {
                            GpOffsetStoreSharedWrapper s6_ = gpOffsetStore;
                            if (s6_ != null) {
                                FpOffsetStoreSharedWrapper s7_ = fpOffsetStore;
                                if (s7_ != null) {
                                    GpSaveAreaStoreSharedWrapper s8_ = gpSaveAreaStore;
                                    if (s8_ != null) {
                                        FpSaveAreaStoreSharedWrapper s9_ = fpSaveAreaStore;
                                        if (s9_ != null) {
                                            OverflowAreaStoreSharedWrapper s10_ = overflowAreaStore;
                                            if (s10_ != null) {
                                                LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.Copy.copyToNative(receiver, otherWrapper, frame, s6_.delegate, s7_.delegate, s8_.delegate, s9_.delegate,
                                                                s10_.delegate, s3_.gpOffsetLoad, s3_.fpOffsetLoad, s3_.gpSaveAreaLoad, s3_.fpSaveAreaLoad, s3_.overflowAreaLoad);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached on a miss or an unfinished cache; the compiled code that assumed the
                // current state is invalidated before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                copyAndSpecialize(receiver, other, frame);
            }

            /**
             * Chooses the copy case from the runtime class of other, records it in stateBits,
             * builds any nodes it needs, and runs it once.
             */
            private void copyAndSpecialize(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper receiver, Object other, Frame frame) {
                int state = stateBits;
                // Drops prepared ahead-of-time caches before any new case is added, so prepared
                // and real specializations are never mixed in one state word.
                if ((state & 0b1) != 0) { // is-active resolve-aot
                    resetAOT();
                    state = stateBits;
                }
                LLVMVaListLibrary vaListLibrary = null;
                // Same order as the fast path: a storage object is checked before a wrapper, so
                // each call matches at most one case.
                if (other instanceof LLVMLinuxAarch64VaListStorage) {
                    LLVMLinuxAarch64VaListStorage otherStorage = (LLVMLinuxAarch64VaListStorage) other;
                    vaListLibrary = this;
                    // Only the bit is set; this case keeps no nodes, so nothing has to be
                    // published first.
                    state = state | 0b10; // add-active copyToManagedObject
                    this.stateBits = state;
                    LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.Copy.copyToManagedObject(receiver, otherStorage, frame, vaListLibrary);
                    return;
                }
                if (other instanceof LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) {
                    LLVMLinuxAarch64VaListStorage.NativeVAListWrapper otherWrapper = (LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) other;
                    // A new data node is inserted on each run of this branch, and the load nodes
                    // are created under it below.
                    CopyCopyToNativeData s3_ = (CopyCopyToNativeData) this.insert((new CopyCopyToNativeData()));
                    // Each shared store follows one pattern: reuse the delegate of an existing
                    // wrapper, or else create the node under the data node, wrap it, and publish
                    // the wrapper.
                    GpOffsetStoreSharedWrapper s6_ = gpOffsetStore;
                    LLVMI32StoreNode.LLVMI32OffsetStoreNode gpOffsetStore__;
                    if (s6_ != null) {
                        gpOffsetStore__ = s6_.delegate;
                    } else {
                        gpOffsetStore__ = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s3_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    }
                    if (s6_ == null) {
                        s6_ = (GpOffsetStoreSharedWrapper) s3_.insert((new GpOffsetStoreSharedWrapper()));
                        s6_.delegate = gpOffsetStore__;
                        // Makes the write of delegate visible before the wrapper is published in
                        // the field, so a thread that reads a non-null wrapper never sees a null
                        // delegate.
                        VarHandle.storeStoreFence();
                        this.gpOffsetStore = s6_;
                    }
                    // fp offset store, shared in the same way as the gp offset store above.
                    FpOffsetStoreSharedWrapper s7_ = fpOffsetStore;
                    LLVMI32StoreNode.LLVMI32OffsetStoreNode fpOffsetStore__;
                    if (s7_ != null) {
                        fpOffsetStore__ = s7_.delegate;
                    } else {
                        fpOffsetStore__ = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s3_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    }
                    if (s7_ == null) {
                        s7_ = (FpOffsetStoreSharedWrapper) s3_.insert((new FpOffsetStoreSharedWrapper()));
                        s7_.delegate = fpOffsetStore__;
                        VarHandle.storeStoreFence();
                        this.fpOffsetStore = s7_;
                    }
                    // gp save area pointer store, shared in the same way.
                    GpSaveAreaStoreSharedWrapper s8_ = gpSaveAreaStore;
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode gpSaveAreaStore__;
                    if (s8_ != null) {
                        gpSaveAreaStore__ = s8_.delegate;
                    } else {
                        gpSaveAreaStore__ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s3_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    }
                    if (s8_ == null) {
                        s8_ = (GpSaveAreaStoreSharedWrapper) s3_.insert((new GpSaveAreaStoreSharedWrapper()));
                        s8_.delegate = gpSaveAreaStore__;
                        VarHandle.storeStoreFence();
                        this.gpSaveAreaStore = s8_;
                    }
                    // fp save area pointer store, shared in the same way.
                    FpSaveAreaStoreSharedWrapper s9_ = fpSaveAreaStore;
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode fpSaveAreaStore__;
                    if (s9_ != null) {
                        fpSaveAreaStore__ = s9_.delegate;
                    } else {
                        fpSaveAreaStore__ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s3_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    }
                    if (s9_ == null) {
                        s9_ = (FpSaveAreaStoreSharedWrapper) s3_.insert((new FpSaveAreaStoreSharedWrapper()));
                        s9_.delegate = fpSaveAreaStore__;
                        VarHandle.storeStoreFence();
                        this.fpSaveAreaStore = s9_;
                    }
                    // Overflow area pointer store, the last of the five stores shared with
                    // initialize.
                    OverflowAreaStoreSharedWrapper s10_ = overflowAreaStore;
                    LLVMPointerStoreNode.LLVMPointerOffsetStoreNode overflowAreaStore__;
                    if (s10_ != null) {
                        overflowAreaStore__ = s10_.delegate;
                    } else {
                        overflowAreaStore__ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s3_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    }
                    if (s10_ == null) {
                        s10_ = (OverflowAreaStoreSharedWrapper) s3_.insert((new OverflowAreaStoreSharedWrapper()));
                        s10_.delegate = overflowAreaStore__;
                        VarHandle.storeStoreFence();
                        this.overflowAreaStore = s10_;
                    }
                    // The five loads belong to this case alone, so they are always created fresh
                    // here and never taken from the shared wrappers.
                    s3_.gpOffsetLoad = (LLVMI32LoadNode.LLVMI32OffsetLoadNode) s3_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                    s3_.fpOffsetLoad = (LLVMI32LoadNode.LLVMI32OffsetLoadNode) s3_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                    s3_.gpSaveAreaLoad = (LLVMPointerLoadNode.LLVMPointerOffsetLoadNode) s3_.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                    s3_.fpSaveAreaLoad = (LLVMPointerLoadNode.LLVMPointerOffsetLoadNode) s3_.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                    s3_.overflowAreaLoad = (LLVMPointerLoadNode.LLVMPointerOffsetLoadNode) s3_.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                    // Fence, then cache field, then state bit: the fast path tests the bit first
                    // and the field second, so publishing in this order keeps a reader from using
                    // a half-built cache.
                    VarHandle.storeStoreFence();
                    copyToNativeCache = s3_;
                    state = state | 0b100; // add-active copyToNative
                    this.stateBits = state;
                    // Runs the copy with the local node values rather than rereading the fields,
                    // so this first call does not depend on what other threads publish.
                    LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.Copy.copyToNative(receiver, otherWrapper, frame, gpOffsetStore__, fpOffsetStore__, gpSaveAreaStore__, fpSaveAreaStore__,
                                    overflowAreaStore__, s3_.gpOffsetLoad, s3_.fpOffsetLoad, s3_.gpSaveAreaLoad, s3_.fpSaveAreaLoad, s3_.overflowAreaLoad);
                    return;
                }
                // Reached for null and for any other class of other; this exception is thrown from
                // the interpreter after the state check, unlike the boundary helper of the
                // uncached form.
                throw new UnsupportedSpecializationException(this, null, receiver, other, frame);
            }

            /**
             * Builds both copy-to-native and initialize caches without a real call, then has every
             * child node prepare itself, so compiled code can run before the first interpreted
             * specialization.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // While the library sits in an adoptable tree, the tree lock must be held, because
                // preparation inserts and publishes child nodes the same way specialization does.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                // A second preparation does nothing once bit 0b1 is set, so each cache is built at
                // most once per prepared state.
                if ((this.stateBits & 0b1) != 0) {
                    return;
                }
                {
                    // Builds the copy-to-native data and the shared stores with the same steps as
                    // copyAndSpecialize, but without running a copy.
                    CopyCopyToNativeData s3_ = (CopyCopyToNativeData) this.insert((new CopyCopyToNativeData()));
                    {
                        GpOffsetStoreSharedWrapper s6_ = gpOffsetStore;
                        LLVMI32StoreNode.LLVMI32OffsetStoreNode gpOffsetStore__;
                        if (s6_ != null) {
                            gpOffsetStore__ = s6_.delegate;
                        } else {
                            gpOffsetStore__ = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s3_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                        }
                        if (s6_ == null) {
                            s6_ = (GpOffsetStoreSharedWrapper) s3_.insert((new GpOffsetStoreSharedWrapper()));
                            s6_.delegate = gpOffsetStore__;
                            VarHandle.storeStoreFence();
                            this.gpOffsetStore = s6_;
                        }
                        FpOffsetStoreSharedWrapper s7_ = fpOffsetStore;
                        LLVMI32StoreNode.LLVMI32OffsetStoreNode fpOffsetStore__;
                        if (s7_ != null) {
                            fpOffsetStore__ = s7_.delegate;
                        } else {
                            fpOffsetStore__ = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s3_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                        }
                        if (s7_ == null) {
                            s7_ = (FpOffsetStoreSharedWrapper) s3_.insert((new FpOffsetStoreSharedWrapper()));
                            s7_.delegate = fpOffsetStore__;
                            VarHandle.storeStoreFence();
                            this.fpOffsetStore = s7_;
                        }
                        GpSaveAreaStoreSharedWrapper s8_ = gpSaveAreaStore;
                        LLVMPointerStoreNode.LLVMPointerOffsetStoreNode gpSaveAreaStore__;
                        if (s8_ != null) {
                            gpSaveAreaStore__ = s8_.delegate;
                        } else {
                            gpSaveAreaStore__ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s3_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                        }
                        if (s8_ == null) {
                            s8_ = (GpSaveAreaStoreSharedWrapper) s3_.insert((new GpSaveAreaStoreSharedWrapper()));
                            s8_.delegate = gpSaveAreaStore__;
                            VarHandle.storeStoreFence();
                            this.gpSaveAreaStore = s8_;
                        }
                        FpSaveAreaStoreSharedWrapper s9_ = fpSaveAreaStore;
                        LLVMPointerStoreNode.LLVMPointerOffsetStoreNode fpSaveAreaStore__;
                        if (s9_ != null) {
                            fpSaveAreaStore__ = s9_.delegate;
                        } else {
                            fpSaveAreaStore__ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s3_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                        }
                        if (s9_ == null) {
                            s9_ = (FpSaveAreaStoreSharedWrapper) s3_.insert((new FpSaveAreaStoreSharedWrapper()));
                            s9_.delegate = fpSaveAreaStore__;
                            VarHandle.storeStoreFence();
                            this.fpSaveAreaStore = s9_;
                        }
                        OverflowAreaStoreSharedWrapper s10_ = overflowAreaStore;
                        LLVMPointerStoreNode.LLVMPointerOffsetStoreNode overflowAreaStore__;
                        if (s10_ != null) {
                            overflowAreaStore__ = s10_.delegate;
                        } else {
                            overflowAreaStore__ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s3_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                        }
                        if (s10_ == null) {
                            s10_ = (OverflowAreaStoreSharedWrapper) s3_.insert((new OverflowAreaStoreSharedWrapper()));
                            s10_.delegate = overflowAreaStore__;
                            VarHandle.storeStoreFence();
                            this.overflowAreaStore = s10_;
                        }
                        s3_.gpOffsetLoad = (LLVMI32LoadNode.LLVMI32OffsetLoadNode) s3_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                        s3_.fpOffsetLoad = (LLVMI32LoadNode.LLVMI32OffsetLoadNode) s3_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                        s3_.gpSaveAreaLoad = (LLVMPointerLoadNode.LLVMPointerOffsetLoadNode) s3_.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                        s3_.fpSaveAreaLoad = (LLVMPointerLoadNode.LLVMPointerOffsetLoadNode) s3_.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                        s3_.overflowAreaLoad = (LLVMPointerLoadNode.LLVMPointerOffsetLoadNode) s3_.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                        VarHandle.storeStoreFence();
                        copyToNativeCache = s3_;
                        // Each child prepares itself in turn; assertRecursion guards the recursive
                        // preparation against cycles in the node tree when assertions are on.
                        assert NodeUtil.assertRecursion(s6_.delegate, 0b1);
                        ((GenerateAOT.Provider) s6_.delegate).prepareForAOT(language, root);
                        assert NodeUtil.assertRecursion(s7_.delegate, 0b1);
                        ((GenerateAOT.Provider) s7_.delegate).prepareForAOT(language, root);
                        assert NodeUtil.assertRecursion(s8_.delegate, 0b1);
                        ((GenerateAOT.Provider) s8_.delegate).prepareForAOT(language, root);
                        assert NodeUtil.assertRecursion(s9_.delegate, 0b1);
                        ((GenerateAOT.Provider) s9_.delegate).prepareForAOT(language, root);
                        assert NodeUtil.assertRecursion(s10_.delegate, 0b1);
                        ((GenerateAOT.Provider) s10_.delegate).prepareForAOT(language, root);
                        assert NodeUtil.assertRecursion(s3_.gpOffsetLoad, 0b1);
                        ((GenerateAOT.Provider) s3_.gpOffsetLoad).prepareForAOT(language, root);
                        assert NodeUtil.assertRecursion(s3_.fpOffsetLoad, 0b1);
                        ((GenerateAOT.Provider) s3_.fpOffsetLoad).prepareForAOT(language, root);
                        assert NodeUtil.assertRecursion(s3_.gpSaveAreaLoad, 0b1);
                        ((GenerateAOT.Provider) s3_.gpSaveAreaLoad).prepareForAOT(language, root);
                        assert NodeUtil.assertRecursion(s3_.fpSaveAreaLoad, 0b1);
                        ((GenerateAOT.Provider) s3_.fpSaveAreaLoad).prepareForAOT(language, root);
                        assert NodeUtil.assertRecursion(s3_.overflowAreaLoad, 0b1);
                        ((GenerateAOT.Provider) s3_.overflowAreaLoad).prepareForAOT(language, root);
                    }
                }
                // Marks copy-to-native as prepared; the copy-to-managed case gets no bit here and
                // is only added later by a real call.
                this.stateBits = this.stateBits | 0b100; // add-prepared copyToNative
                {
                    // Builds the initialize data node; shared stores already published by the
                    // block above are reused rather than created again.
                    InitializeNode_InitializeData s4_ = (InitializeNode_InitializeData) this.insert((new InitializeNode_InitializeData()));
                    {
                        s4_.stackAllocationNode = (LLVMVaListStorage.StackAllocationNode) s4_.insert(LLVMVaListStorage.StackAllocationNode.create());
                        {
                            GpOffsetStoreSharedWrapper s6_ = gpOffsetStore;
                            LLVMI32StoreNode.LLVMI32OffsetStoreNode gpOffsetStore__;
                            if (s6_ != null) {
                                gpOffsetStore__ = s6_.delegate;
                            } else {
                                gpOffsetStore__ = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s4_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                            }
                            if (s6_ == null) {
                                s6_ = (GpOffsetStoreSharedWrapper) s4_.insert((new GpOffsetStoreSharedWrapper()));
                                s6_.delegate = gpOffsetStore__;
                                VarHandle.storeStoreFence();
                                this.gpOffsetStore = s6_;
                            }
                            FpOffsetStoreSharedWrapper s7_ = fpOffsetStore;
                            LLVMI32StoreNode.LLVMI32OffsetStoreNode fpOffsetStore__;
                            if (s7_ != null) {
                                fpOffsetStore__ = s7_.delegate;
                            } else {
                                fpOffsetStore__ = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s4_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                            }
                            if (s7_ == null) {
                                s7_ = (FpOffsetStoreSharedWrapper) s4_.insert((new FpOffsetStoreSharedWrapper()));
                                s7_.delegate = fpOffsetStore__;
                                VarHandle.storeStoreFence();
                                this.fpOffsetStore = s7_;
                            }
                            // The four register save area stores and the five overflow area stores
                            // are private to initialize and always created new.
                            s4_.i64RegSaveAreaStore = (LLVMI64StoreNode.LLVMI64OffsetStoreNode) s4_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                            s4_.i32RegSaveAreaStore = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s4_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                            s4_.fp80bitRegSaveAreaStore = (LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode) s4_.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                            s4_.pointerRegSaveAreaStore = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s4_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                            s4_.i64OverflowArgAreaStore = (LLVMI64StoreNode.LLVMI64OffsetStoreNode) s4_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                            s4_.i32OverflowArgAreaStore = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s4_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                            s4_.i8OverflowArgAreaStore = (LLVMI8StoreNode.LLVMI8OffsetStoreNode) s4_.insert(LLVMI8StoreNode.LLVMI8OffsetStoreNode.create());
                            s4_.fp80bitOverflowArgAreaStore = (LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode) s4_.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                            s4_.pointerOverflowArgAreaStore = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s4_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                            {
                                OverflowAreaStoreSharedWrapper s10_ = overflowAreaStore;
                                LLVMPointerStoreNode.LLVMPointerOffsetStoreNode overflowAreaStore__;
                                if (s10_ != null) {
                                    overflowAreaStore__ = s10_.delegate;
                                } else {
                                    overflowAreaStore__ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s4_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                                }
                                if (s10_ == null) {
                                    s10_ = (OverflowAreaStoreSharedWrapper) s4_.insert((new OverflowAreaStoreSharedWrapper()));
                                    s10_.delegate = overflowAreaStore__;
                                    VarHandle.storeStoreFence();
                                    this.overflowAreaStore = s10_;
                                }
                                GpSaveAreaStoreSharedWrapper s8_ = gpSaveAreaStore;
                                LLVMPointerStoreNode.LLVMPointerOffsetStoreNode gpSaveAreaStore__;
                                if (s8_ != null) {
                                    gpSaveAreaStore__ = s8_.delegate;
                                } else {
                                    gpSaveAreaStore__ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s4_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                                }
                                if (s8_ == null) {
                                    s8_ = (GpSaveAreaStoreSharedWrapper) s4_.insert((new GpSaveAreaStoreSharedWrapper()));
                                    s8_.delegate = gpSaveAreaStore__;
                                    VarHandle.storeStoreFence();
                                    this.gpSaveAreaStore = s8_;
                                }
                                FpSaveAreaStoreSharedWrapper s9_ = fpSaveAreaStore;
                                LLVMPointerStoreNode.LLVMPointerOffsetStoreNode fpSaveAreaStore__;
                                if (s9_ != null) {
                                    fpSaveAreaStore__ = s9_.delegate;
                                } else {
                                    fpSaveAreaStore__ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s4_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                                }
                                if (s9_ == null) {
                                    s9_ = (FpSaveAreaStoreSharedWrapper) s4_.insert((new FpSaveAreaStoreSharedWrapper()));
                                    s9_.delegate = fpSaveAreaStore__;
                                    VarHandle.storeStoreFence();
                                    this.fpSaveAreaStore = s9_;
                                }
                                // The memory move node must not come back null; requireNonNull
                                // turns a null result into a NullPointerException with this
                                // message instead of a later failure.
                                s4_.memMove = (NativeProfiledMemMoveToNative) Objects.requireNonNull(s4_.insert(NativeProfiledMemMoveToNativeNodeGen.create()),
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // The expander is made with true, matching the getUncached(true)
                                // that the uncached initialize passes.
                                s4_.argsExpander = (LLVMVaListStorage.ArgumentListExpander) s4_.insert(LLVMVaListStorage.ArgumentListExpander.create(true));
                                // Fence, then cache field; the state bit for initialize is only
                                // set after the preparation calls below finish.
                                VarHandle.storeStoreFence();
                                initializeCache = s4_;
                                // Prepares every node initialize uses, including the shared
                                // stores, which may already have been prepared once by the copy
                                // block above.
                                assert NodeUtil.assertRecursion(s6_.delegate, 0b1);
                                ((GenerateAOT.Provider) s6_.delegate).prepareForAOT(language, root);
                                assert NodeUtil.assertRecursion(s7_.delegate, 0b1);
                                ((GenerateAOT.Provider) s7_.delegate).prepareForAOT(language, root);
                                assert NodeUtil.assertRecursion(s4_.i64RegSaveAreaStore, 0b1);
                                ((GenerateAOT.Provider) s4_.i64RegSaveAreaStore).prepareForAOT(language, root);
                                assert NodeUtil.assertRecursion(s4_.i32RegSaveAreaStore, 0b1);
                                ((GenerateAOT.Provider) s4_.i32RegSaveAreaStore).prepareForAOT(language, root);
                                assert NodeUtil.assertRecursion(s4_.fp80bitRegSaveAreaStore, 0b1);
                                ((GenerateAOT.Provider) s4_.fp80bitRegSaveAreaStore).prepareForAOT(language, root);
                                assert NodeUtil.assertRecursion(s4_.pointerRegSaveAreaStore, 0b1);
                                ((GenerateAOT.Provider) s4_.pointerRegSaveAreaStore).prepareForAOT(language, root);
                                assert NodeUtil.assertRecursion(s4_.i64OverflowArgAreaStore, 0b1);
                                ((GenerateAOT.Provider) s4_.i64OverflowArgAreaStore).prepareForAOT(language, root);
                                assert NodeUtil.assertRecursion(s4_.i32OverflowArgAreaStore, 0b1);
                                ((GenerateAOT.Provider) s4_.i32OverflowArgAreaStore).prepareForAOT(language, root);
                                assert NodeUtil.assertRecursion(s4_.i8OverflowArgAreaStore, 0b1);
                                ((GenerateAOT.Provider) s4_.i8OverflowArgAreaStore).prepareForAOT(language, root);
                                assert NodeUtil.assertRecursion(s4_.fp80bitOverflowArgAreaStore, 0b1);
                                ((GenerateAOT.Provider) s4_.fp80bitOverflowArgAreaStore).prepareForAOT(language, root);
                                assert NodeUtil.assertRecursion(s4_.pointerOverflowArgAreaStore, 0b1);
                                ((GenerateAOT.Provider) s4_.pointerOverflowArgAreaStore).prepareForAOT(language, root);
                                assert NodeUtil.assertRecursion(s10_.delegate, 0b1);
                                ((GenerateAOT.Provider) s10_.delegate).prepareForAOT(language, root);
                                assert NodeUtil.assertRecursion(s8_.delegate, 0b1);
                                ((GenerateAOT.Provider) s8_.delegate).prepareForAOT(language, root);
                                assert NodeUtil.assertRecursion(s9_.delegate, 0b1);
                                ((GenerateAOT.Provider) s9_.delegate).prepareForAOT(language, root);
                                assert NodeUtil.assertRecursion(s4_.memMove, 0b1);
                                ((GenerateAOT.Provider) s4_.memMove).prepareForAOT(language, root);
                            }
                        }
                    }
                }
                // Marks initialize as prepared, and only then the prepared flag itself, so a state
                // with 0b1 always has both cases' bits set.
                this.stateBits = this.stateBits | 0b1000; // add-prepared initialize
                this.stateBits = this.stateBits | 0b1; // add-prepared
            }

            /**
             * Undoes ahead-of-time preparation, and returns at once if it was never done.
             */
            private void resetAOT() {
                int state = stateBits;
                if ((state & 0b1) == 0) { // is-not-prepared
                    return;
                }
                // Clears every bit, any copy-to-managed bit included, and drops both caches; the
                // shared wrapper fields stay, so later specializations reuse their delegates.
                this.stateBits = 0; // drop all prepared specializations
                this.copyToNativeCache = null;
                this.initializeCache = null;
            }

            /**
             * Fast path for initialize: uses the cached nodes when bit 0b1000 is set and all six
             * cached objects are published, and otherwise specializes.
             */
            @HostCompilerDirectives.InliningRoot
            public void initialize(Object receiver_, Object[] args, int numFixedArgs, Frame frame) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                LLVMLinuxAarch64VaListStorage.NativeVAListWrapper receiver = (LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) receiver_;
                int state = stateBits;
                // Same rule as in copy: the first interpreted call after preparation resets and
                // specializes again, to match real use.
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                    initializeAndSpecialize(receiver, args, numFixedArgs, frame);
                    return;
                }
                // Initialize has one case only, so apart from the null checks on published nodes
                // the bit is the only condition.
                if ((state & 0b1000) != 0) {
                    InitializeNode_InitializeData s4_ = initializeCache;
                    if (s4_ != null) {
                        GpOffsetStoreSharedWrapper s6_ = gpOffsetStore;
                        if (s6_ != null) {
                            FpOffsetStoreSharedWrapper s7_ = fpOffsetStore;
                            if (s7_ != null) {
                                OverflowAreaStoreSharedWrapper s10_ = overflowAreaStore;
                                if (s10_ != null) {
                                    GpSaveAreaStoreSharedWrapper s8_ = gpSaveAreaStore;
                                    if (s8_ != null) {
                                        FpSaveAreaStoreSharedWrapper s9_ = fpSaveAreaStore;
                                        if (s9_ != null) {
                                            receiver.initialize(args, numFixedArgs, frame, s4_.stackAllocationNode, s6_.delegate, s7_.delegate, s4_.i64RegSaveAreaStore, s4_.i32RegSaveAreaStore,
                                                            s4_.fp80bitRegSaveAreaStore, s4_.pointerRegSaveAreaStore, s4_.i64OverflowArgAreaStore, s4_.i32OverflowArgAreaStore, s4_.i8OverflowArgAreaStore,
                                                            s4_.fp80bitOverflowArgAreaStore, s4_.pointerOverflowArgAreaStore, s10_.delegate, s8_.delegate, s9_.delegate, s4_.memMove,
                                                            s4_.argsExpander);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached on a first call or when a cache field is still null; compiled code is
                // invalidated before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                initializeAndSpecialize(receiver, args, numFixedArgs, frame);
            }

            /**
             * Builds all nodes that initialize needs, publishes them, sets bit 0b1000 and runs
             * initialize once with them.
             */
            private void initializeAndSpecialize(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper receiver, Object[] args, int numFixedArgs, Frame frame) {
                int state = stateBits;
                // A pending ahead-of-time preparation is cleared first, so the caches built here
                // replace the prepared ones.
                if ((state & 0b1) != 0) { // is-active resolve-aot
                    resetAOT();
                    state = stateBits;
                }
                // A new data node is inserted on each run, and every private store below is
                // created under it.
                InitializeNode_InitializeData s4_ = (InitializeNode_InitializeData) this.insert((new InitializeNode_InitializeData()));
                s4_.stackAllocationNode = (LLVMVaListStorage.StackAllocationNode) s4_.insert(LLVMVaListStorage.StackAllocationNode.create());
                // Shared gp and fp offset stores are taken from wrappers that copy may already
                // have published, or created and published here.
                GpOffsetStoreSharedWrapper s6_ = gpOffsetStore;
                LLVMI32StoreNode.LLVMI32OffsetStoreNode gpOffsetStore__;
                if (s6_ != null) {
                    gpOffsetStore__ = s6_.delegate;
                } else {
                    gpOffsetStore__ = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s4_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                }
                if (s6_ == null) {
                    s6_ = (GpOffsetStoreSharedWrapper) s4_.insert((new GpOffsetStoreSharedWrapper()));
                    s6_.delegate = gpOffsetStore__;
                    VarHandle.storeStoreFence();
                    this.gpOffsetStore = s6_;
                }
                FpOffsetStoreSharedWrapper s7_ = fpOffsetStore;
                LLVMI32StoreNode.LLVMI32OffsetStoreNode fpOffsetStore__;
                if (s7_ != null) {
                    fpOffsetStore__ = s7_.delegate;
                } else {
                    fpOffsetStore__ = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s4_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                }
                if (s7_ == null) {
                    s7_ = (FpOffsetStoreSharedWrapper) s4_.insert((new FpOffsetStoreSharedWrapper()));
                    s7_.delegate = fpOffsetStore__;
                    VarHandle.storeStoreFence();
                    this.fpOffsetStore = s7_;
                }
                // Nine stores private to initialize, split into register save area and overflow
                // area groups by value width.
                s4_.i64RegSaveAreaStore = (LLVMI64StoreNode.LLVMI64OffsetStoreNode) s4_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                s4_.i32RegSaveAreaStore = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s4_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                s4_.fp80bitRegSaveAreaStore = (LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode) s4_.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                s4_.pointerRegSaveAreaStore = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s4_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                s4_.i64OverflowArgAreaStore = (LLVMI64StoreNode.LLVMI64OffsetStoreNode) s4_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                s4_.i32OverflowArgAreaStore = (LLVMI32StoreNode.LLVMI32OffsetStoreNode) s4_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                s4_.i8OverflowArgAreaStore = (LLVMI8StoreNode.LLVMI8OffsetStoreNode) s4_.insert(LLVMI8StoreNode.LLVMI8OffsetStoreNode.create());
                s4_.fp80bitOverflowArgAreaStore = (LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode) s4_.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                s4_.pointerOverflowArgAreaStore = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s4_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                // The three pointer stores for the overflow, gp and fp areas are shared with
                // copy-to-native, following the same reuse or create steps.
                OverflowAreaStoreSharedWrapper s10_ = overflowAreaStore;
                LLVMPointerStoreNode.LLVMPointerOffsetStoreNode overflowAreaStore__;
                if (s10_ != null) {
                    overflowAreaStore__ = s10_.delegate;
                } else {
                    overflowAreaStore__ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s4_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                }
                if (s10_ == null) {
                    s10_ = (OverflowAreaStoreSharedWrapper) s4_.insert((new OverflowAreaStoreSharedWrapper()));
                    s10_.delegate = overflowAreaStore__;
                    VarHandle.storeStoreFence();
                    this.overflowAreaStore = s10_;
                }
                GpSaveAreaStoreSharedWrapper s8_ = gpSaveAreaStore;
                LLVMPointerStoreNode.LLVMPointerOffsetStoreNode gpSaveAreaStore__;
                if (s8_ != null) {
                    gpSaveAreaStore__ = s8_.delegate;
                } else {
                    gpSaveAreaStore__ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s4_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                }
                if (s8_ == null) {
                    s8_ = (GpSaveAreaStoreSharedWrapper) s4_.insert((new GpSaveAreaStoreSharedWrapper()));
                    s8_.delegate = gpSaveAreaStore__;
                    VarHandle.storeStoreFence();
                    this.gpSaveAreaStore = s8_;
                }
                FpSaveAreaStoreSharedWrapper s9_ = fpSaveAreaStore;
                LLVMPointerStoreNode.LLVMPointerOffsetStoreNode fpSaveAreaStore__;
                if (s9_ != null) {
                    fpSaveAreaStore__ = s9_.delegate;
                } else {
                    fpSaveAreaStore__ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s4_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                }
                if (s9_ == null) {
                    s9_ = (FpSaveAreaStoreSharedWrapper) s4_.insert((new FpSaveAreaStoreSharedWrapper()));
                    s9_.delegate = fpSaveAreaStore__;
                    VarHandle.storeStoreFence();
                    this.fpSaveAreaStore = s9_;
                }
                // Fails loudly if the memory move factory returns null, rather than publishing a
                // cache with a missing node.
                s4_.memMove = (NativeProfiledMemMoveToNative) Objects.requireNonNull(s4_.insert(NativeProfiledMemMoveToNativeNodeGen.create()),
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s4_.argsExpander = (LLVMVaListStorage.ArgumentListExpander) s4_.insert(LLVMVaListStorage.ArgumentListExpander.create(true));
                // The fence and then the cache field come before the state bit, so the fast path,
                // which tests the bit first, never reads a half-filled data node.
                VarHandle.storeStoreFence();
                initializeCache = s4_;
                state = state | 0b1000; // add-active initialize
                this.stateBits = state;
                // Uses the local values, not the fields, so this first run sees exactly the nodes
                // just built, in the same order the fast path passes.
                receiver.initialize(args, numFixedArgs, frame, s4_.stackAllocationNode, gpOffsetStore__, fpOffsetStore__, s4_.i64RegSaveAreaStore, s4_.i32RegSaveAreaStore, s4_.fp80bitRegSaveAreaStore,
                                s4_.pointerRegSaveAreaStore, s4_.i64OverflowArgAreaStore, s4_.i32OverflowArgAreaStore, s4_.i8OverflowArgAreaStore, s4_.fp80bitOverflowArgAreaStore,
                                s4_.pointerOverflowArgAreaStore, overflowAreaStore__, gpSaveAreaStore__, fpSaveAreaStore__, s4_.memMove, s4_.argsExpander);
            }

            /**
             * Has no cached nodes, so it never specializes and never touches stateBits.
             */
            public void cleanup(Object receiver, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                ((LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) receiver).cleanup(frame);
            }

            /**
             * Like cleanup, it forwards straight to the wrapper, so it keeps no state in this
             * library.
             */
            public Object shift(Object receiver, Type type, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                return ((LLVMLinuxAarch64VaListStorage.NativeVAListWrapper) receiver).shift(type, frame);
            }

            /**
             * Holds one gp offset store node so copy-to-native and initialize can share it; it
             * cannot be replaced, which keeps the delegate stable once published.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
            @DenyReplace
            private static final class GpOffsetStoreSharedWrapper extends Node {

                /**
                 * Set once, before the wrapper is published behind a store fence, and never
                 * reassigned afterwards.
                 */
                @Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode delegate;
            }

            /**
             * Shared holder for the fp offset store, with the same one-time publication as the gp
             * offset wrapper.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
            @DenyReplace
            private static final class FpOffsetStoreSharedWrapper extends Node {

                @Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode delegate;
            }

            /**
             * Shared holder for the gp save area pointer store.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
            @DenyReplace
            private static final class GpSaveAreaStoreSharedWrapper extends Node {

                @Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode delegate;
            }

            /**
             * Shared holder for the fp save area pointer store.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
            @DenyReplace
            private static final class FpSaveAreaStoreSharedWrapper extends Node {

                @Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode delegate;
            }

            /**
             * Shared holder for the overflow area pointer store; both cases use it.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
            @DenyReplace
            private static final class OverflowAreaStoreSharedWrapper extends Node {

                @Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode delegate;
            }

            /**
             * Child nodes that only the copy-to-native case uses; an instance is published in
             * copyToNativeCache once all five loads are set.
             */
            @SuppressWarnings("unused")
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
            @DenyReplace
            private static final class CopyCopyToNativeData extends Node implements DSLSupport.SpecializationDataNode {

                CopyCopyToNativeData() {
                }

                /**
                 * The five loads come in the same order as the shared stores and are passed to
                 * copyToNative in that order.
                 */
                @Child LLVMI32LoadNode.LLVMI32OffsetLoadNode gpOffsetLoad;
                @Child LLVMI32LoadNode.LLVMI32OffsetLoadNode fpOffsetLoad;
                @Child LLVMPointerLoadNode.LLVMPointerOffsetLoadNode gpSaveAreaLoad;
                @Child LLVMPointerLoadNode.LLVMPointerOffsetLoadNode fpSaveAreaLoad;
                @Child LLVMPointerLoadNode.LLVMPointerOffsetLoadNode overflowAreaLoad;
            }

            /**
             * Child nodes that only initialize uses; an instance is published in initializeCache
             * after all of them, memory move and expander included, have been set.
             */
            @SuppressWarnings("unused")
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.NativeVAListWrapper.class)
            @DenyReplace
            private static final class InitializeNode_InitializeData extends Node implements DSLSupport.SpecializationDataNode {

                InitializeNode_InitializeData() {
                }

                /**
                 * Made fresh for each specialization and passed first, ahead of the store nodes.
                 */
                @Child LLVMVaListStorage.StackAllocationNode stackAllocationNode;
                /**
                 * The four register save area stores, in the order i64, i32, 80-bit float and
                 * pointer, which is the order initialize takes them.
                 */
                @Child LLVMI64StoreNode.LLVMI64OffsetStoreNode i64RegSaveAreaStore;
                @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode i32RegSaveAreaStore;
                @Child LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode fp80bitRegSaveAreaStore;
                @Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode pointerRegSaveAreaStore;
                /**
                 * The five overflow area stores, in the order i64, i32, i8, 80-bit float and
                 * pointer, also passed to initialize in this order.
                 */
                @Child LLVMI64StoreNode.LLVMI64OffsetStoreNode i64OverflowArgAreaStore;
                @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode i32OverflowArgAreaStore;
                @Child LLVMI8StoreNode.LLVMI8OffsetStoreNode i8OverflowArgAreaStore;
                @Child LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode fp80bitOverflowArgAreaStore;
                @Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode pointerOverflowArgAreaStore;
                /**
                 * Checked non-null when created; prepared for ahead-of-time use along with the
                 * stores.
                 */
                @Child NativeProfiledMemMoveToNative memMove;
                /**
                 * Created with true in both the cached and uncached paths, and not sent through
                 * ahead-of-time preparation.
                 */
                @Child LLVMVaListStorage.ArgumentListExpander argsExpander;
            }
        }
    }

}
