/*
 * Connects LLVMX86_64VaListStorage to five Truffle libraries (managed read, managed write,
 * va_list, native type and interop) by registering one export object per library when the class
 * initializes. Every export hands out a Cached node and an Uncached node: for most messages, both
 * choose between a managed and a native implementation by asking the receiver isNativized(). Each
 * Cached node records the specializations it has taken in a compilation-final bit set, state_0_.
 * Its fast path runs a specialization only when the bit is set and the guard still holds;
 * otherwise it invalidates compiled code and calls an AndSpecialize method, which builds helper
 * nodes, publishes them behind a store fence, sets the bit and then runs. prepareForAOT switches
 * on specializations ahead of time and marks bit 0; the first interpreted call then wipes that
 * state through resetAOT_ and specializes again. Shared wrapper nodes let one pointer-load node or
 * stack-allocation node serve several specializations.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorageFactory.LoadFromAreaNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorageGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.LLVMX86_64VaListStorage.Copy;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.LLVMX86_64VaListStorage.Initialize;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.LLVMX86_64VaListStorage.ReadGenericI64;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.LLVMX86_64VaListStorage.ReadI32;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.LLVMX86_64VaListStorage.ReadPointer;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.LLVMX86_64VaListStorage.WriteI32;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.LLVMX86_64VaListStorage.WritePointer;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeProfiledMemMoveToNative;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeProfiledMemMoveToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNode;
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

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Debug Information:
 * <p>
 * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
 * LLVMX86_64VaListStorage
 * <p>
 * Enclosing Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
 * LLVMX86_64VaListStorage
 */
@GeneratedBy(LLVMX86_64VaListStorage.class)
public final class LLVMX86_64VaListStorageGen {

    /**
     * Used only inside the accepts assertions. They fail if a storage receiver reports a
     * dynamic-dispatch target, because these exports are selected by receiver class alone.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * The read and write factories serve two purposes. They create dispatched instances with a
     * cache limit of 1 for the copy and shift caches, and they supply the uncached instances used
     * by the uncached copy and shift paths.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> LL_VM_MANAGED_READ_LIBRARY_ = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    /**
     * Paired with the read factory above. Every place that takes a read library from that factory
     * also takes a write library from this one, both in the cached data nodes and in the uncached
     * calls.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> LL_VM_MANAGED_WRITE_LIBRARY_ = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Used only by the copy message when the target is a NativeVAListWrapper. The Cached node
     * creates a dispatched instance with limit 1, and the Uncached node uses the factory's
     * uncached instance.
     */
    private static final LibraryFactory<LLVMVaListLibrary> LL_VM_VA_LIST_LIBRARY_ = LibraryFactory.resolve(LLVMVaListLibrary.class);

    static {
        // Runs once, when the class initializes. It binds all five export objects to
        // LLVMX86_64VaListStorage, so library lookups for that receiver class resolve to the
        // Cached and Uncached nodes below. Any eager provider reaches this block by calling
        // init().
        LibraryExport.register(LLVMX86_64VaListStorage.class, new LLVMX86_64VaListStorageGen.LLVMManagedReadLibraryExports(), new LLVMX86_64VaListStorageGen.LLVMManagedWriteLibraryExports(), new LLVMX86_64VaListStorageGen.LLVMVaListLibraryExports(), new LLVMX86_64VaListStorageGen.NativeTypeLibraryExports(), new LLVMX86_64VaListStorageGen.InteropLibraryExports());
    }

    /**
     * Never instantiated; the class only carries the static registration and the nested export
     * types.
     */
    private LLVMX86_64VaListStorageGen() {
    }

    /**
     * The body is empty. Calling any static method forces Java class initialization, which runs
     * the registration block above at most once per class loader.
     */
    private static void init() {
    }

    /**
     * Ties the managed-read export to eager registration. The runtime asks for the library's class
     * name and, when it needs the export, calls ensureRegistered, which only has to make sure the
     * outer class has been initialized.
     */
    @GeneratedBy(LLVMX86_64VaListStorage.class)
    public static final class LLVMManagedReadLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            // Nothing else is needed here: the static block does the actual registration as a side
            // effect of this call.
            LLVMX86_64VaListStorageGen.init();
        }

        @Override
        public String getLibraryClassName() {
            // Must equal the fully qualified name of LLVMManagedReadLibrary. If that class is
            // moved or renamed, this string has to change with it.
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary";
        }
    }

    /**
     * Debug Information:
     * <p>
     * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
     * LLVMX86_64VaListStorage.LLVMManagedReadLibrary
     */
    @GeneratedBy(LLVMX86_64VaListStorage.class)
    private static final class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        /**
         * Exports readI32, readPointer and readGenericI64 with isNativized-based specializations.
         * It also forwards isReadable, readI8 and readI16 straight to the storage object, without
         * recording any state.
         */
        private LLVMManagedReadLibraryExports() {
            // The arguments bind this export to LLVMManagedReadLibrary and the storage class. The
            // trailing integers differ between the exports in this class: 3, 2 and 1, then 0 for
            // the native-type and interop exports.
            super(LLVMManagedReadLibrary.class, LLVMX86_64VaListStorage.class, false, true, 3);
        }

        /**
         * Returns a new stateless Uncached node. The receiver is checked only by the assertion and
         * plays no further part.
         */
        @Override
        protected LLVMManagedReadLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMX86_64VaListStorage;
            LLVMManagedReadLibrary uncached = new LLVMX86_64VaListStorageGen.LLVMManagedReadLibraryExports.Uncached();
            return uncached;
        }

        /**
         * The assertion also admits a LibraryExport as receiver. The returned node starts with
         * state_0_ at 0, so its first call on each message goes through the specialize path.
         */
        @Override
        protected LLVMManagedReadLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMX86_64VaListStorage || receiver instanceof LibraryExport;
            return new LLVMX86_64VaListStorageGen.LLVMManagedReadLibraryExports.Cached();
        }

        /**
         * Debug Information:
         * <p>
         * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
         * LLVMX86_64VaListStorage.LLVMManagedReadLibrary
         */
        @GeneratedBy(LLVMX86_64VaListStorage.class)
        private static final class Cached extends LLVMManagedReadLibrary implements GenerateAOT.Provider {

            /**
             * Bit layout: bit 0 marks AOT preparation. Bits 1 and 2 are managed and native
             * readI32, bits 3 and 4 are managed and native readPointer, and bits 5, 6 and 8 are
             * managed, native-i64 and native-pointer readGenericI64. Bit 7 records that the
             * native-i64 variant was dropped. Because compiled code treats this field as a
             * constant, every write to it happens in the interpreter or after
             * transferToInterpreterAndInvalidate.
             */
            @CompilationFinal
            private int state_0_;

            /**
             * Shared by readPointer's native specialization and readGenericI64's native-pointer
             * specialization. Whichever specializes first creates the wrapper and its
             * LLVMPointerOffsetLoadNode, and the other reuses that same load node. The field stays
             * null until one of the two specializes.
             */
            @Child
            private ReadSharedWrapper read;

            /**
             * Non-null only after native readI32 has specialized (bit 2). The data node gets its
             * offsetLoad_ child before this field is written, so a reader that sees the node also
             * sees the child.
             */
            @Child
            private ReadI32ReadNativeI32Data readI32_readNativeI32_cache;

            /**
             * Set when native-i64 readGenericI64 specializes. It is set back to null when that
             * load reports an unexpected result, at the same moment bit 6 is cleared.
             */
            @Child
            private ReadGenericI64ReadNativeData readGenericI64_readNative_cache;

            protected Cached() {
            }

            /**
             * Accepts any instance of the storage class, subclasses included. Every message below
             * asserts this before it casts the receiver.
             */
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64VaListStorage) || LLVMX86_64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64VaListStorage;
            }

            /**
             * In compiled code the two guarded branches below are the only paths that avoid
             * deoptimizing. Example: with state 0b10, a managed receiver takes readManagedI32. A
             * nativized receiver matches no branch, so it deoptimizes, and the specialize call
             * adds bit 2, giving 0b110.
             */
            @Override
            public int readI32(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);

                LLVMX86_64VaListStorage arg0Value = ((LLVMX86_64VaListStorage) (arg0Value_));
                int state_0 = state_0_;
                // Bit 0 is set only by prepareForAOT. An interpreted call on a prepared node
                // therefore goes straight to the specialize path, which clears the preparation
                // first. Compiled AOT code skips this check and uses the pre-set bits.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* contains-active uninitialized */) {
                    return readI32AndSpecialize(arg0Value, arg1Value);
                }
                if ((state_0 & 0b110) != 0 /* is-active ReadI32(LLVMX86_64VaListStorage, long) */) {
                    // isNativized is read from the receiver on every call. One node can see both
                    // managed and nativized storages, so the bit alone never decides the path.
                    if ((state_0 & 0b10) /* is-single-active ReadI32(LLVMX86_64VaListStorage, long) */ != 0 && !(arg0Value.isNativized())) {
                        return ReadI32.readManagedI32(arg0Value, arg1Value);
                    }
                    // The data node is read into a local once, so the null check and the use below
                    // refer to the same object even if another thread is publishing.
                    if ((state_0 & 0b100) != 0 /* is-active ReadI32(LLVMX86_64VaListStorage, long, LLVMI32OffsetLoadNode) */) {
                        ReadI32ReadNativeI32Data s1_ = readI32_readNativeI32_cache;
                        if (s1_ != null) {
                            if (arg0Value.isNativized()) {
                                return ReadI32.readNativeI32(arg0Value, arg1Value, s1_.offsetLoad_);
                            }
                        }
                    }
                }
                // Invalidation comes before the state write in readI32AndSpecialize, so that no
                // compiled code keeps running on the old constant value of state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI32AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Chooses the specialization from the receiver, records it in state_0_ and runs it.
             * Example: a fresh node (state 0) given a managed storage sets bit 1, giving 2. A
             * later nativized storage creates the I32 load node and adds bit 4, giving 6, after
             * which both fast-path branches are live.
             */
            private int readI32AndSpecialize(LLVMX86_64VaListStorage arg0Value, long arg1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active uninitialized */) {
                    // resetAOT_ sets the whole word to 0. That also removes the readPointer and
                    // readGenericI64 bits set by prepareForAOT, so those messages will specialize
                    // again on their next call.
                    resetAOT_();
                    state_0 = state_0_;
                }
                // The managed check comes first, and the nativized check below is its exact
                // opposite; the throw after both is reached only if isNativized returns different
                // answers on the two reads.
                if (!(arg0Value.isNativized())) {
                    state_0 = state_0 | 0b10 /* add-active ReadI32(LLVMX86_64VaListStorage, long) */;
                    state_0_ = state_0;
                    return ReadI32.readManagedI32(arg0Value, arg1Value);
                }
                if (arg0Value.isNativized()) {
                    // The order of steps is deliberate. The data node is inserted and given its
                    // load node, the fence orders those writes, the cache field is published, and
                    // only then is the state bit set. A fast-path reader that sees bit 2 and a
                    // non-null cache therefore finds offsetLoad_ set.
                    ReadI32ReadNativeI32Data s1_ = this.insert(new ReadI32ReadNativeI32Data());
                    s1_.offsetLoad_ = (s1_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create()));
                    VarHandle.storeStoreFence();
                    readI32_readNativeI32_cache = s1_;
                    state_0 = state_0 | 0b100 /* add-active ReadI32(LLVMX86_64VaListStorage, long, LLVMI32OffsetLoadNode) */;
                    state_0_ = state_0;
                    return ReadI32.readNativeI32(arg0Value, arg1Value, s1_.offsetLoad_);
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

            /**
             * Switches on the three managed read specializations, which need no helper nodes. The
             * native ones are left off, so a nativized receiver in compiled AOT code deoptimizes.
             * The assertion requires the AST lock whenever this node can be adopted. A second call
             * returns at once because bit 0 is already set.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((state_0_ & 0b1) != 0) { /* is-prepared */
                    return;
                }

                // The values are the add-active bits used by the specialize methods: 2 for
                // readI32, 8 for readPointer and 32 for readGenericI64. With bit 0 added below,
                // the prepared state is 0b101011, or 43.
                state_0_ |= 0b00000010;
                state_0_ |= 0b00001000;
                state_0_ |= 0b00100000;
                // Bit 0 is set after the specialization bits, and only here, so its presence is
                // the sole sign that preparation ran.
                state_0_ |= 0b00000001;
            }

            /**
             * A no-op unless bit 0 is set. This node creates no helper nodes during preparation,
             * so clearing the state word is all it does. The va_list export's version also drops
             * caches.
             */
            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0) {
                    return;
                }
                // Checkstyle: stop

                state_0_ = 0;

                // Checkstyle: resume
            }

            /**
             * Same structure as readI32, using bits 3 and 4. The native branch loads through the
             * delegate of the shared read wrapper, so it runs the same LLVMPointerOffsetLoadNode
             * that readGenericI64's pointer path uses.
             */
            @Override
            public LLVMPointer readPointer(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);

                LLVMX86_64VaListStorage arg0Value = ((LLVMX86_64VaListStorage) (arg0Value_));
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* contains-active uninitialized */) {
                    return readPointerAndSpecialize(arg0Value, arg1Value);
                }
                // Mask 0b11000 covers bits 3 and 4. If neither is set, control goes straight to
                // invalidation below.
                if ((state_0 & 0b11000) != 0 /* is-active ReadPointer(LLVMX86_64VaListStorage, long) */) {
                    if ((state_0 & 0b1000) /* is-single-active ReadPointer(LLVMX86_64VaListStorage, long) */ != 0 && !(arg0Value.isNativized())) {
                        return ReadPointer.readManagedPointer(arg0Value, arg1Value);
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active ReadPointer(LLVMX86_64VaListStorage, long, LLVMPointerOffsetLoadNode) */) {
                        // The wrapper may have been published by readGenericI64 rather than by
                        // readPointer. Bit 4 is what confirms that this message has specialized.
                        ReadSharedWrapper read_wrapper = read;
                        if (read_wrapper != null) {
                            if (arg0Value.isNativized()) {
                                return ReadPointer.readNativePointer(arg0Value, arg1Value, read_wrapper.delegate);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readPointerAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Chooses between the managed pointer read and the native pointer read, reusing the
             * shared pointer-load wrapper if it already exists. Example: if readGenericI64 already
             * took its pointer path, read is non-null, so its delegate is reused and only bit 4 is
             * added to the state.
             */
            private LLVMPointer readPointerAndSpecialize(LLVMX86_64VaListStorage arg0Value, long arg1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active uninitialized */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                if (!(arg0Value.isNativized())) {
                    state_0 = state_0 | 0b1000 /* add-active ReadPointer(LLVMX86_64VaListStorage, long) */;
                    state_0_ = state_0;
                    return ReadPointer.readManagedPointer(arg0Value, arg1Value);
                }
                if (arg0Value.isNativized()) {
                    ReadSharedWrapper read_wrapper = read;

                    LLVMPointerLoadNode.LLVMPointerOffsetLoadNode read_;
                    if (read_wrapper != null) {
                        read_ = read_wrapper.delegate;
                    } else {
                        // A new load node is created only when no wrapper exists yet. It is
                        // inserted under this Cached node and then handed to the new wrapper as
                        // its delegate.
                        read_ = this.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                    }
                    if (read_wrapper == null) {
                        // The first fence orders the wrapper's insertion before its delegate is
                        // set. The second orders the delegate before the wrapper is published in
                        // read. A reader that sees read non-null therefore finds delegate set.
                        read_wrapper = this.insert(new ReadSharedWrapper());
                        VarHandle.storeStoreFence();
                        read_wrapper.delegate = read_;
                        VarHandle.storeStoreFence();
                        read = read_wrapper;
                    }
                    state_0 = state_0 | 0b10000 /* add-active ReadPointer(LLVMX86_64VaListStorage, long, LLVMPointerOffsetLoadNode) */;
                    state_0_ = state_0;
                    return ReadPointer.readNativePointer(arg0Value, arg1Value, read_);
                }
                // Reached only if neither isNativized test held, which requires the receiver to
                // answer differently on the two calls.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

            /**
             * Has three specialized paths: a managed read (bit 5), a native read through an I64
             * load node (bit 6), and a native read through the shared pointer load node (bit 8).
             * The native-i64 path can demote itself to the pointer path, which is traced below.
             */
            @Override
            public Object readGenericI64(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);

                LLVMX86_64VaListStorage arg0Value = ((LLVMX86_64VaListStorage) (arg0Value_));
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* contains-active uninitialized */) {
                    return readGenericI64AndSpecialize(arg0Value, arg1Value);
                }
                // Mask 0b101100000 covers bits 5, 6 and 8. Bit 7 only marks that the native-i64
                // variant is excluded, so it has no fast path of its own.
                if ((state_0 & 0b101100000) != 0 /* is-active ReadGenericI64(LLVMX86_64VaListStorage, long) */) {
                    if ((state_0 & 0b100000) /* is-single-active ReadGenericI64(LLVMX86_64VaListStorage, long) */ != 0 && !(arg0Value.isNativized())) {
                        return ReadGenericI64.readManaged(arg0Value, arg1Value);
                    }
                    if ((state_0 & 0b1000000) != 0 /* is-active ReadGenericI64(LLVMX86_64VaListStorage, long, LLVMI64OffsetLoadNode) */) {
                        ReadGenericI64ReadNativeData s1_ = readGenericI64_readNative_cache;
                        if (s1_ != null) {
                            if (arg0Value.isNativized()) {
                                // readNative can throw UnexpectedResultException. When it does,
                                // the value carried by the exception is dropped and the read is
                                // repeated through the specialize path.
                                try {
                                    return ReadGenericI64.readNative(arg0Value, arg1Value, s1_.offsetLoad_);
                                } catch (UnexpectedResultException ex) {
                                    // Clearing bit 6 and the cache while setting bit 7 ensures
                                    // that the retry, and every later specialization, skips the
                                    // I64 load. Example: state 64 becomes (64 & 0xffffffbf) = 0,
                                    // then 0 | 128 = 128. The retry then adds bit 8, ending at
                                    // 384.
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    // ReadNative rewriting >Pointer!
                                    state_0 = state_0_;
                                    state_0 = state_0 & 0xffffffbf /* remove-active ReadGenericI64(LLVMX86_64VaListStorage, long, LLVMI64OffsetLoadNode) */;
                                    state_0 = state_0 | 0b10000000 /* add-active ReadGenericI64(LLVMX86_64VaListStorage, long, Object) */;
                                    state_0_ = state_0;
                                    readGenericI64_readNative_cache = null;
                                    return readGenericI64AndSpecialize(arg0Value, arg1Value);
                                }
                            }
                        }
                    }
                    // Bit 8 paths use the same wrapper as readPointer. A node that has specialized
                    // both messages therefore executes a single pointer-load child for both.
                    if ((state_0 & 0b100000000) != 0 /* is-active ReadGenericI64(LLVMX86_64VaListStorage, long, LLVMPointerOffsetLoadNode) */) {
                        ReadSharedWrapper read_wrapper = read;
                        if (read_wrapper != null) {
                            if (arg0Value.isNativized()) {
                                return ReadGenericI64.readNativePointer(arg0Value, arg1Value, read_wrapper.delegate);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readGenericI64AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Tries the managed path first. Next comes the native-i64 path, but only while neither
             * bit 7 nor bit 8 is set. Otherwise it falls back to the native pointer path, which
             * replaces native-i64. A node thus never has bits 6 and 8 active together.
             */
            private Object readGenericI64AndSpecialize(LLVMX86_64VaListStorage arg0Value, long arg1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active uninitialized */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                if (!(arg0Value.isNativized())) {
                    state_0 = state_0 | 0b100000 /* add-active ReadGenericI64(LLVMX86_64VaListStorage, long) */;
                    state_0_ = state_0;
                    return ReadGenericI64.readManaged(arg0Value, arg1Value);
                }
                // Once the pointer variant is active (bit 8) or the i64 variant has failed (bit
                // 7), new nativized receivers skip this branch and go straight to the pointer
                // load.
                if ((state_0 & 0b100000000) == 0 /* is-not ReadGenericI64(LLVMX86_64VaListStorage, long, LLVMPointerOffsetLoadNode) */ && (state_0 & 0b10000000) == 0 /* is-not ReadGenericI64(LLVMX86_64VaListStorage, long, Object) */ && arg0Value.isNativized()) {
                    ReadGenericI64ReadNativeData s1_ = this.insert(new ReadGenericI64ReadNativeData());
                    s1_.offsetLoad_ = (s1_.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create()));
                    VarHandle.storeStoreFence();
                    readGenericI64_readNative_cache = s1_;
                    state_0 = state_0 | 0b1000000 /* add-active ReadGenericI64(LLVMX86_64VaListStorage, long, LLVMI64OffsetLoadNode) */;
                    state_0_ = state_0;
                    // The try covers only the first execution. If it throws, the same demotion as
                    // on the fast path runs, and the recursive call then reaches the pointer
                    // branch because bit 7 is now set.
                    try {
                        return ReadGenericI64.readNative(arg0Value, arg1Value, s1_.offsetLoad_);
                    } catch (UnexpectedResultException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        // ReadNative rewriting >Pointer!
                        state_0 = state_0_;
                        state_0 = state_0 & 0xffffffbf /* remove-active ReadGenericI64(LLVMX86_64VaListStorage, long, LLVMI64OffsetLoadNode) */;
                        state_0 = state_0 | 0b10000000 /* add-active ReadGenericI64(LLVMX86_64VaListStorage, long, Object) */;
                        state_0_ = state_0;
                        readGenericI64_readNative_cache = null;
                        return readGenericI64AndSpecialize(arg0Value, arg1Value);
                    }
                }
                // With bit 7 or bit 8 already set, a nativized receiver lands here. This is also
                // the only branch left after a demotion.
                if (arg0Value.isNativized()) {
                    ReadSharedWrapper read_wrapper = read;

                    LLVMPointerLoadNode.LLVMPointerOffsetLoadNode read_;
                    if (read_wrapper != null) {
                        read_ = read_wrapper.delegate;
                    } else {
                        read_ = this.insert(LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create());
                    }
                    if (read_wrapper == null) {
                        read_wrapper = this.insert(new ReadSharedWrapper());
                        VarHandle.storeStoreFence();
                        read_wrapper.delegate = read_;
                        VarHandle.storeStoreFence();
                        read = read_wrapper;
                    }
                    // Drops the native-i64 cache and bit 6 whenever the pointer variant is
                    // installed. Example: state 0b1100000 (96) becomes 0b100100000 (288) once bit
                    // 8 replaces bit 6.
                    readGenericI64_readNative_cache = null;
                    state_0 = state_0 & 0xffffffbf /* remove-active ReadGenericI64(LLVMX86_64VaListStorage, long, LLVMI64OffsetLoadNode) */;
                    state_0 = state_0 | 0b100000000 /* add-active ReadGenericI64(LLVMX86_64VaListStorage, long, LLVMPointerOffsetLoadNode) */;
                    state_0_ = state_0;
                    return ReadGenericI64.readNativePointer(arg0Value, arg1Value, read_);
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
            }

            /**
             * No specialization: readability is whatever the storage's isAccessible reports,
             * evaluated on each call.
             */
            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);

                return ((LLVMX86_64VaListStorage) (receiver)).isAccessible();
            }

            /**
             * Byte reads go straight to the storage object without consulting isNativized; the
             * storage method decides how to read.
             */
            @Override
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);

                return ((LLVMX86_64VaListStorage) (receiver)).readI8(offset);
            }

            /**
             * Same direct delegation as readI8, for 16-bit reads.
             */
            @Override
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);

                return ((LLVMX86_64VaListStorage) (receiver)).readI16(offset);
            }

            /**
             * Debug Information:
             * <p>
             * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
             * LLVMX86_64VaListStorage.ReadPointer(LLVMX86_64VaListStorage, long,
             * LLVMPointerOffsetLoadNode)
             */
            @GeneratedBy(LLVMX86_64VaListStorage.class)
            @DenyReplace
            private static final class ReadSharedWrapper extends Node {

                /**
                 * Set once, before the wrapper is published to Cached.read. The wrapper is
                 * DenyReplace, so Node.replace cannot swap it out from under the two
                 * specializations that share it.
                 */
                @Child
                private LLVMPointerLoadNode.LLVMPointerOffsetLoadNode delegate;

            }

            /**
             * Debug Information:
             * <p>
             * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
             * LLVMX86_64VaListStorage.ReadI32(LLVMX86_64VaListStorage, long,
             * LLVMI32OffsetLoadNode)
             */
            @GeneratedBy(LLVMX86_64VaListStorage.class)
            @DenyReplace
            private static final class ReadI32ReadNativeI32Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * The I32 offset load used by native readI32. It is assigned before the data node
                 * is published and never reassigned afterwards.
                 */
                @Child
                LLVMI32LoadNode.LLVMI32OffsetLoadNode offsetLoad_;

                ReadI32ReadNativeI32Data() {
                }
            }

            /**
             * Debug Information:
             * <p>
             * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
             * LLVMX86_64VaListStorage.ReadGenericI64(LLVMX86_64VaListStorage, long,
             * LLVMI64OffsetLoadNode)
             */
            @GeneratedBy(LLVMX86_64VaListStorage.class)
            @DenyReplace
            private static final class ReadGenericI64ReadNativeData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * The I64 offset load used by native-i64 readGenericI64. The data node holding it
                 * is discarded as a whole when the load reports an unexpected result.
                 */
                @Child
                LLVMI64LoadNode.LLVMI64OffsetLoadNode offsetLoad_;

                ReadGenericI64ReadNativeData() {
                }
            }

        }

        /**
         * Debug Information:
         * <p>
         * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
         * LLVMX86_64VaListStorage.LLVMManagedReadLibrary
         */
        @GeneratedBy(LLVMX86_64VaListStorage.class)
        @DenyReplace
        private static final class Uncached extends LLVMManagedReadLibrary implements UnadoptableNode {

            /**
             * A stateless variant for callers without an adopted node. Each call re-tests
             * isNativized and passes singleton uncached load nodes. Every message is a
             * TruffleBoundary, so compiled code calls these methods rather than inlining them. As
             * an UnadoptableNode it is never inserted into an AST.
             */
            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64VaListStorage) || LLVMX86_64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64VaListStorage;
            }

            /**
             * Follows the same decision as the Cached node but keeps no state, so the managed and
             * native choice is made again on every call.
             */
            @Override
            @TruffleBoundary
            public int readI32(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";

                LLVMX86_64VaListStorage arg0Value = ((LLVMX86_64VaListStorage) (arg0Value_));
                if (!(arg0Value.isNativized())) {
                    return ReadI32.readManagedI32(arg0Value, arg1Value);
                }
                if (arg0Value.isNativized()) {
                    // The uncached I32 offset-load singleton stands in for the cached offsetLoad_
                    // child.
                    return ReadI32.readNativeI32(arg0Value, arg1Value, LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached());
                }
                throw newUnsupportedSpecializationException2LJ(this, arg0Value, arg1Value);
            }

            @Override
            @TruffleBoundary
            public LLVMPointer readPointer(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";

                LLVMX86_64VaListStorage arg0Value = ((LLVMX86_64VaListStorage) (arg0Value_));
                if (!(arg0Value.isNativized())) {
                    return ReadPointer.readManagedPointer(arg0Value, arg1Value);
                }
                if (arg0Value.isNativized()) {
                    // Uses the uncached pointer offset-load singleton in place of the shared read
                    // wrapper.
                    return ReadPointer.readNativePointer(arg0Value, arg1Value, LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached());
                }
                throw newUnsupportedSpecializationException2LJ(this, arg0Value, arg1Value);
            }

            /**
             * For a nativized receiver this variant goes directly to readNativePointer with the
             * uncached pointer load. It has no native-i64 attempt and no demotion step.
             */
            @Override
            @TruffleBoundary
            public Object readGenericI64(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";

                LLVMX86_64VaListStorage arg0Value = ((LLVMX86_64VaListStorage) (arg0Value_));
                if (!(arg0Value.isNativized())) {
                    return ReadGenericI64.readManaged(arg0Value, arg1Value);
                }
                if (arg0Value.isNativized()) {
                    return ReadGenericI64.readNativePointer(arg0Value, arg1Value, LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached());
                }
                throw newUnsupportedSpecializationException2LJ(this, arg0Value, arg1Value);
            }

            /**
             * Identical to the cached isReadable, apart from running behind a boundary.
             */
            @Override
            @TruffleBoundary
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                return ((LLVMX86_64VaListStorage) (receiver)).isAccessible();
            }

            /**
             * Byte read forwarded to the storage object behind a boundary.
             */
            @Override
            @TruffleBoundary
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                return ((LLVMX86_64VaListStorage) (receiver)).readI8(offset);
            }

            /**
             * 16-bit read forwarded to the storage object behind a boundary.
             */
            @Override
            @TruffleBoundary
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                return ((LLVMX86_64VaListStorage) (receiver)).readI16(offset);
            }

            /**
             * Keeps exception construction out of compiled code. The null argument supplies no
             * child nodes, so the exception reports only the node and the argument values.
             */
            @TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException2LJ(Node thisNode_, Object arg0Value, long arg1Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value);
            }

        }
    }

    /**
     * Eager provider for the managed-write export. Like the others, it only forces class
     * initialization so that the static block registers every export.
     */
    @GeneratedBy(LLVMX86_64VaListStorage.class)
    public static final class LLVMManagedWriteLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            LLVMX86_64VaListStorageGen.init();
        }

        @Override
        public String getLibraryClassName() {
            // Must equal LLVMManagedWriteLibrary's fully qualified name.
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary";
        }
    }

    /**
     * Debug Information:
     * <p>
     * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
     * LLVMX86_64VaListStorage.LLVMManagedWriteLibrary
     */
    @GeneratedBy(LLVMX86_64VaListStorage.class)
    private static final class LLVMManagedWriteLibraryExports extends LibraryExport<LLVMManagedWriteLibrary> {

        /**
         * Exports writeI32 and writePointer with isNativized-based specializations. isWritable,
         * writeI8, writeI16 and writeGenericI64 are forwarded to the storage without state.
         */
        private LLVMManagedWriteLibraryExports() {
            super(LLVMManagedWriteLibrary.class, LLVMX86_64VaListStorage.class, false, true, 2);
        }

        /**
         * Returns a new stateless Uncached write node.
         */
        @Override
        protected LLVMManagedWriteLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMX86_64VaListStorage;
            LLVMManagedWriteLibrary uncached = new LLVMX86_64VaListStorageGen.LLVMManagedWriteLibraryExports.Uncached();
            return uncached;
        }

        /**
         * Returns a Cached write node with state 0, so each specialized message specializes on its
         * first call.
         */
        @Override
        protected LLVMManagedWriteLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMX86_64VaListStorage || receiver instanceof LibraryExport;
            return new LLVMX86_64VaListStorageGen.LLVMManagedWriteLibraryExports.Cached();
        }

        /**
         * Debug Information:
         * <p>
         * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
         * LLVMX86_64VaListStorage.LLVMManagedWriteLibrary
         */
        @GeneratedBy(LLVMX86_64VaListStorage.class)
        private static final class Cached extends LLVMManagedWriteLibrary implements GenerateAOT.Provider {

            /**
             * Bit layout: bit 0 marks AOT preparation, bits 1 and 2 are managed and native
             * writeI32, and bits 3 and 4 are managed and native writePointer.
             */
            @CompilationFinal
            private int state_0_;

            /**
             * Non-null only after native writeI32 has specialized. It holds the single I32 offset
             * store used for nativized storages.
             */
            @Child
            private WriteI32WriteNativeData writeI32_writeNative_cache;

            /**
             * Passed to WritePointer.writeManaged together with this library. A new profile is
             * created each time managed writePointer specializes. prepareForAOT creates one and
             * disables it, and resetAOT_ resets it when the interpreter takes over.
             */
            @CompilationFinal
            private BranchProfile writePointer_writeManaged_exception_;

            /**
             * Non-null only after native writePointer has specialized (bit 4).
             */
            @Child
            private WritePointerWriteNativeData writePointer_writeNative_cache;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64VaListStorage) || LLVMX86_64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64VaListStorage;
            }

            /**
             * Managed writes need no helper node. Native writes need the cached I32 store. Any
             * mismatch, such as a nativized receiver while only bit 1 is set, invalidates and
             * specializes.
             */
            @Override
            public void writeI32(Object arg0Value_, long arg1Value, int arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);

                LLVMX86_64VaListStorage arg0Value = ((LLVMX86_64VaListStorage) (arg0Value_));
                int state_0 = state_0_;
                // A node prepared for AOT that runs in the interpreter goes through
                // writeI32AndSpecialize, which first clears the preparation.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* contains-active uninitialized */) {
                    writeI32AndSpecialize(arg0Value, arg1Value, arg2Value);
                    return;
                }
                if ((state_0 & 0b110) != 0 /* is-active WriteI32(LLVMX86_64VaListStorage, long, int) */) {
                    if ((state_0 & 0b10) /* is-single-active WriteI32(LLVMX86_64VaListStorage, long, int) */ != 0 && !(arg0Value.isNativized())) {
                        WriteI32.writeManaged(arg0Value, arg1Value, arg2Value);
                        return;
                    }
                    if ((state_0 & 0b100) != 0 /* is-active WriteI32(LLVMX86_64VaListStorage, long, int, LLVMI32OffsetStoreNode) */) {
                        WriteI32WriteNativeData s1_ = writeI32_writeNative_cache;
                        if (s1_ != null) {
                            if (arg0Value.isNativized()) {
                                WriteI32.writeNative(arg0Value, arg1Value, arg2Value, s1_.offsetStore_);
                                return;
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeI32AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Example: state 0 with a managed receiver sets bit 1 (2). A later nativized receiver
             * creates the store node and sets bit 2, giving 6, and both fast paths stay active.
             */
            private void writeI32AndSpecialize(LLVMX86_64VaListStorage arg0Value, long arg1Value, int arg2Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active uninitialized */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                if (!(arg0Value.isNativized())) {
                    state_0 = state_0 | 0b10 /* add-active WriteI32(LLVMX86_64VaListStorage, long, int) */;
                    state_0_ = state_0;
                    WriteI32.writeManaged(arg0Value, arg1Value, arg2Value);
                    return;
                }
                if (arg0Value.isNativized()) {
                    // The store node is inserted into the data node before the fence. The cache is
                    // published before the state bit, so a fast-path reader never finds bit 2
                    // without offsetStore_.
                    WriteI32WriteNativeData s1_ = this.insert(new WriteI32WriteNativeData());
                    s1_.offsetStore_ = (s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    VarHandle.storeStoreFence();
                    writeI32_writeNative_cache = s1_;
                    state_0 = state_0 | 0b100 /* add-active WriteI32(LLVMX86_64VaListStorage, long, int, LLVMI32OffsetStoreNode) */;
                    state_0_ = state_0;
                    WriteI32.writeNative(arg0Value, arg1Value, arg2Value, s1_.offsetStore_);
                    return;
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Switches on only the managed specializations of both messages, giving state 0b1011 =
             * 11. The native stores are not created, so nativized receivers in AOT code
             * deoptimize.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((state_0_ & 0b1) != 0) { /* is-prepared */
                    return;
                }

                state_0_ |= 0b00000010;

                {
                    // The profile is created and published behind a fence before bit 3 is set,
                    // because the managed writePointer fast path reads the profile whenever bit 3
                    // is set.
                    BranchProfile exception__ = (BranchProfile.create());
                    Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    writePointer_writeManaged_exception_ = (exception__);
                    // Disabling puts the profile into its generic state for compiled AOT code.
                    // resetAOT_ later returns it to its uninitialized state.
                    writePointer_writeManaged_exception_.disable();
                    state_0_ |= 0b00001000;
                }
                // Bit 0 is written last, after both specialization bits and the profile.
                state_0_ |= 0b00000001;
            }

            /**
             * Bit 0 is set only by prepareForAOT, which always creates the profile first, so
             * reset() below never sees null on this path. The whole state word, including any
             * native bits, is cleared.
             */
            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0) {
                    return;
                }
                // Checkstyle: stop

                state_0_ = 0;

                // Checkstyle: resume
                writePointer_writeManaged_exception_.reset();
            }

            /**
             * Uses bits 3 and 4. The managed branch also needs the BranchProfile to be non-null,
             * and it passes this node itself as the library argument, which writeManaged receives
             * as self__.
             */
            @Override
            public void writePointer(Object arg0Value_, long arg1Value, LLVMPointer arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);

                LLVMX86_64VaListStorage arg0Value = ((LLVMX86_64VaListStorage) (arg0Value_));
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* contains-active uninitialized */) {
                    writePointerAndSpecialize(arg0Value, arg1Value, arg2Value);
                    return;
                }
                if ((state_0 & 0b11000) != 0 /* is-active WritePointer(LLVMX86_64VaListStorage, long, LLVMPointer) */) {
                    if ((state_0 & 0b1000) /* is-single-active WritePointer(LLVMX86_64VaListStorage, long, LLVMPointer) */ != 0) {
                        BranchProfile exception__ = writePointer_writeManaged_exception_;
                        // Checked even when bit 3 is set. If the profile is null the branch is
                        // skipped, so control falls through to the native check or to
                        // specialization.
                        if (exception__ != null) {
                            LLVMManagedWriteLibrary self__ = this;
                            if (!(arg0Value.isNativized())) {
                                WritePointer.writeManaged(arg0Value, arg1Value, arg2Value, exception__, self__);
                                return;
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active WritePointer(LLVMX86_64VaListStorage, long, LLVMPointer, LLVMPointerOffsetStoreNode) */) {
                        WritePointerWriteNativeData s1_ = writePointer_writeNative_cache;
                        if (s1_ != null) {
                            if (arg0Value.isNativized()) {
                                WritePointer.writeNative(arg0Value, arg1Value, arg2Value, s1_.offsetStore_);
                                return;
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writePointerAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * self__ is set only on the managed branch and is always this node. Each managed
             * specialization stores a fresh profile, replacing whatever profile was there before.
             */
            private void writePointerAndSpecialize(LLVMX86_64VaListStorage arg0Value, long arg1Value, LLVMPointer arg2Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active uninitialized */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                LLVMManagedWriteLibrary self__ = null;
                if (!(arg0Value.isNativized())) {
                    {
                        // The requireNonNull guard enforces that the profile factory never yields
                        // null. A null would make the fast path above skip the managed branch
                        // indefinitely.
                        BranchProfile exception__ = (BranchProfile.create());
                        Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        writePointer_writeManaged_exception_ = (exception__);
                        self__ = this;
                        state_0 = state_0 | 0b1000 /* add-active WritePointer(LLVMX86_64VaListStorage, long, LLVMPointer) */;
                        state_0_ = state_0;
                        WritePointer.writeManaged(arg0Value, arg1Value, arg2Value, exception__, self__);
                        return;
                    }
                }
                if (arg0Value.isNativized()) {
                    WritePointerWriteNativeData s1_ = this.insert(new WritePointerWriteNativeData());
                    // Native pointer writes use a dedicated store node held in their own data
                    // node; they do not share one with writeI32.
                    s1_.offsetStore_ = (s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    VarHandle.storeStoreFence();
                    writePointer_writeNative_cache = s1_;
                    state_0 = state_0 | 0b10000 /* add-active WritePointer(LLVMX86_64VaListStorage, long, LLVMPointer, LLVMPointerOffsetStoreNode) */;
                    state_0_ = state_0;
                    WritePointer.writeNative(arg0Value, arg1Value, arg2Value, s1_.offsetStore_);
                    return;
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Writability mirrors readability: both forward to the storage's isAccessible.
             */
            @Override
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);

                return ((LLVMX86_64VaListStorage) (receiver)).isAccessible();
            }

            /**
             * 8-bit writes go straight to the storage object, which decides how to store them.
             */
            @Override
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);

                ((LLVMX86_64VaListStorage) (receiver)).writeI8(offset, value);
            }

            /**
             * 16-bit writes go straight to the storage object.
             */
            @Override
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);

                ((LLVMX86_64VaListStorage) (receiver)).writeI16(offset, value);
            }

            /**
             * Generic 64-bit writes are not specialized here. The storage receives the boxed value
             * and handles its variants itself.
             */
            @Override
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);

                ((LLVMX86_64VaListStorage) (receiver)).writeGenericI64(offset, value);
            }

            /**
             * Debug Information:
             * <p>
             * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
             * LLVMX86_64VaListStorage.WriteI32(LLVMX86_64VaListStorage, long, int,
             * LLVMI32OffsetStoreNode)
             */
            @GeneratedBy(LLVMX86_64VaListStorage.class)
            @DenyReplace
            private static final class WriteI32WriteNativeData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * The I32 offset store for native writeI32, assigned once before its data node is
                 * published.
                 */
                @Child
                LLVMI32StoreNode.LLVMI32OffsetStoreNode offsetStore_;

                WriteI32WriteNativeData() {
                }
            }

            /**
             * Debug Information:
             * <p>
             * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
             * LLVMX86_64VaListStorage.WritePointer(LLVMX86_64VaListStorage, long, LLVMPointer,
             * LLVMPointerOffsetStoreNode)
             */
            @GeneratedBy(LLVMX86_64VaListStorage.class)
            @DenyReplace
            private static final class WritePointerWriteNativeData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * The pointer offset store for native writePointer, assigned once before
                 * publication.
                 */
                @Child
                LLVMPointerStoreNode.LLVMPointerOffsetStoreNode offsetStore_;

                WritePointerWriteNativeData() {
                }
            }

        }

        /**
         * Debug Information:
         * <p>
         * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
         * LLVMX86_64VaListStorage.LLVMManagedWriteLibrary
         */
        @GeneratedBy(LLVMX86_64VaListStorage.class)
        @DenyReplace
        private static final class Uncached extends LLVMManagedWriteLibrary implements UnadoptableNode {

            /**
             * Stateless write variant. Each call re-tests isNativized, uses uncached store
             * singletons, and runs behind a TruffleBoundary.
             */
            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64VaListStorage) || LLVMX86_64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64VaListStorage;
            }

            @Override
            @TruffleBoundary
            public void writeI32(Object arg0Value_, long arg1Value, int arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";

                LLVMX86_64VaListStorage arg0Value = ((LLVMX86_64VaListStorage) (arg0Value_));
                if (!(arg0Value.isNativized())) {
                    // No helper node is needed for managed I32 writes, so this call matches the
                    // cached managed branch exactly.
                    WriteI32.writeManaged(arg0Value, arg1Value, arg2Value);
                    return;
                }
                if (arg0Value.isNativized()) {
                    WriteI32.writeNative(arg0Value, arg1Value, arg2Value, LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached());
                    return;
                }
                throw newUnsupportedSpecializationException3LJI(this, arg0Value, arg1Value, arg2Value);
            }

            @Override
            @TruffleBoundary
            public void writePointer(Object arg0Value_, long arg1Value, LLVMPointer arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";

                LLVMX86_64VaListStorage arg0Value = ((LLVMX86_64VaListStorage) (arg0Value_));
                if (!(arg0Value.isNativized())) {
                    // Uses the uncached BranchProfile and passes this Uncached node as the
                    // library, in place of the Cached node's own profile and itself.
                    WritePointer.writeManaged(arg0Value, arg1Value, arg2Value, BranchProfile.getUncached(), this);
                    return;
                }
                if (arg0Value.isNativized()) {
                    // The native branch passes the uncached pointer offset store.
                    WritePointer.writeNative(arg0Value, arg1Value, arg2Value, LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached());
                    return;
                }
                throw newUnsupportedSpecializationException3LJL(this, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Forwards writability to isAccessible behind a boundary.
             */
            @Override
            @TruffleBoundary
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                return ((LLVMX86_64VaListStorage) (receiver)).isAccessible();
            }

            /**
             * Forwards 8-bit writes behind a boundary.
             */
            @Override
            @TruffleBoundary
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                ((LLVMX86_64VaListStorage) (receiver)).writeI8(offset, value);
            }

            /**
             * Forwards 16-bit writes behind a boundary.
             */
            @Override
            @TruffleBoundary
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                ((LLVMX86_64VaListStorage) (receiver)).writeI16(offset, value);
            }

            /**
             * Forwards generic 64-bit writes behind a boundary.
             */
            @Override
            @TruffleBoundary
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                ((LLVMX86_64VaListStorage) (receiver)).writeGenericI64(offset, value);
            }

            /**
             * The two helpers differ only in the declared type of the third value, int here and
             * Object in the next one. Both build the exception behind a boundary.
             */
            @TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3LJI(Node thisNode_, Object arg0Value, long arg1Value, int arg2Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Used by writePointer's unreachable fallthrough; the pointer argument is passed as an
             * Object.
             */
            @TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3LJL(Node thisNode_, Object arg0Value, long arg1Value, Object arg2Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value);
            }

        }
    }

    /**
     * Eager provider for the va_list export; it forces class initialization like the others.
     */
    @GeneratedBy(LLVMX86_64VaListStorage.class)
    public static final class LLVMVaListLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            LLVMX86_64VaListStorageGen.init();
        }

        @Override
        public String getLibraryClassName() {
            // Must equal LLVMVaListLibrary's fully qualified name.
            return "com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary";
        }
    }

    /**
     * Debug Information:
     * <p>
     * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
     * LLVMX86_64VaListStorage.LLVMVaListLibrary
     */
    @GeneratedBy(LLVMX86_64VaListStorage.class)
    private static final class LLVMVaListLibraryExports extends LibraryExport<LLVMVaListLibrary> {

        /**
         * Exports initialize, copy and shift with specializations. cleanup is forwarded to the
         * storage unchanged.
         */
        private LLVMVaListLibraryExports() {
            super(LLVMVaListLibrary.class, LLVMX86_64VaListStorage.class, false, true, 1);
        }

        /**
         * Returns a new stateless Uncached va_list node.
         */
        @Override
        protected LLVMVaListLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMX86_64VaListStorage;
            LLVMVaListLibrary uncached = new LLVMX86_64VaListStorageGen.LLVMVaListLibraryExports.Uncached();
            return uncached;
        }

        /**
         * Returns a Cached va_list node with no caches built and state 0.
         */
        @Override
        protected LLVMVaListLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMX86_64VaListStorage || receiver instanceof LibraryExport;
            return new LLVMX86_64VaListStorageGen.LLVMVaListLibraryExports.Cached();
        }

        /**
         * Debug Information:
         * <p>
         * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
         * LLVMX86_64VaListStorage.LLVMVaListLibrary
         */
        @GeneratedBy(LLVMX86_64VaListStorage.class)
        private static final class Cached extends LLVMVaListLibrary implements GenerateAOT.Provider {

            /**
             * Bit layout: bit 0 marks AOT preparation, and bits 1 and 2 are managed and nativized
             * initialize. Bits 3, 4 and 5 are copy into a managed storage, copy from a nativized
             * receiver, and copy into a NativeVAListWrapper. Bit 6 is shift.
             */
            @CompilationFinal
            private int state_0_;

            /**
             * Shared by the managed and nativized variants of initialize and of copy. Whichever
             * specializes first creates the StackAllocationNode, and all later ones reuse its
             * delegate, so the node runs a single allocation node for all four.
             */
            @Child
            private StackAllocationNodeSharedWrapper stackAllocationNode;

            /**
             * Holds the twelve offset-store nodes and the memmove node needed by
             * initializeNativized. It is set when that specialization, or prepareForAOT, builds
             * it.
             */
            @Child
            private InitializeInitializeNativizedData initialize_initializeNativized_cache;

            /**
             * Holds the dispatched read and write libraries, each with cache limit 1, that
             * copyManagedNativized receives.
             */
            @Child
            private CopyCopyManagedNativizedData copy_copyManagedNativized_cache;

            /**
             * The dispatched LLVMVaListLibrary for copies into a NativeVAListWrapper. It is the
             * only copy cache that prepareForAOT does not build and that resetAOT_ does not clear.
             */
            @Child
            private LLVMVaListLibrary copy_copyManagedToNative_vaListLibrary_;

            /**
             * Holds everything shift needs. It is built once per node, because shift has a single
             * specialization.
             */
            @Child
            private ShiftNode_ShiftData shiftNode__shift_cache;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64VaListStorage) || LLVMX86_64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64VaListStorage;
            }

            /**
             * Both branches need the shared stack-allocation wrapper. The nativized branch also
             * needs the initialize data node, so a node whose bit is set but whose cache is
             * missing deoptimizes and rebuilds.
             */
            @Override
            public void initialize(Object arg0Value_, Object[] arg1Value, int arg2Value, Frame arg3Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);

                LLVMX86_64VaListStorage arg0Value = ((LLVMX86_64VaListStorage) (arg0Value_));
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* contains-active uninitialized */) {
                    initializeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
                    return;
                }
                if ((state_0 & 0b110) != 0 /* is-active Initialize(LLVMX86_64VaListStorage, Object[], int, Frame) */) {
                    if ((state_0 & 0b10) != 0 /* is-single-active Initialize(LLVMX86_64VaListStorage, Object[], int, Frame) */) {
                        StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = stackAllocationNode;
                        if (stackAllocationNode_wrapper != null) {
                            if (!(arg0Value.isNativized())) {
                                Initialize.initializeManaged(arg0Value, arg1Value, arg2Value, arg3Value, stackAllocationNode_wrapper.delegate);
                                return;
                            }
                        }
                    }
                    // The nativized initialize passes every store node in a fixed order, followed
                    // by memMove_ and the shared allocation node; changing the order here would
                    // hand stores to the wrong slots of initializeNativized.
                    if ((state_0 & 0b100) != 0 /* is-active Initialize(LLVMX86_64VaListStorage, Object[], int, Frame, LLVMI64StoreNode, LLVMI32StoreNode, LLVM80BitFloatStoreNode, LLVMPointerStoreNode, LLVMI64StoreNode, LLVMI32StoreNode, LLVM80BitFloatStoreNode, LLVMPointerStoreNode, LLVMI32StoreNode, LLVMI32StoreNode, LLVMPointerStoreNode, LLVMPointerStoreNode, NativeProfiledMemMoveToNative) */) {
                        InitializeInitializeNativizedData s1_ = initialize_initializeNativized_cache;
                        if (s1_ != null) {
                            StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = stackAllocationNode;
                            if (stackAllocationNode_wrapper != null) {
                                if (arg0Value.isNativized()) {
                                    Initialize.initializeNativized(arg0Value, arg1Value, arg2Value, arg3Value, s1_.i64RegSaveAreaStore_, s1_.i32RegSaveAreaStore_, s1_.fp80bitRegSaveAreaStore_, s1_.pointerRegSaveAreaStore_, s1_.i64OverflowArgAreaStore_, s1_.i32OverflowArgAreaStore_, s1_.fp80bitOverflowArgAreaStore_, s1_.pointerOverflowArgAreaStore_, s1_.gpOffsetStore_, s1_.fpOffsetStore_, s1_.overflowArgAreaStore_, s1_.regSaveAreaStore_, s1_.memMove_, stackAllocationNode_wrapper.delegate);
                                    return;
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                initializeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            /**
             * The managed branch only needs the allocation node. The nativized branch builds its
             * full data node. Example: a managed first call sets bit 1 (state 2) and creates the
             * wrapper. A later nativized call adds bit 2 (state 6) and reuses that wrapper's
             * delegate instead of creating a second allocation node.
             */
            private void initializeAndSpecialize(LLVMX86_64VaListStorage arg0Value, Object[] arg1Value, int arg2Value, Frame arg3Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active uninitialized */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                if (!(arg0Value.isNativized())) {
                    StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = stackAllocationNode;

                    LLVMVaListStorage.StackAllocationNode stackAllocationNode_;
                    if (stackAllocationNode_wrapper != null) {
                        stackAllocationNode_ = stackAllocationNode_wrapper.delegate;
                    } else {
                        // A new allocation node is created only when no earlier specialization of
                        // initialize or copy has published the wrapper.
                        stackAllocationNode_ = this.insert(LLVMVaListStorage.StackAllocationNode.create());
                    }
                    if (stackAllocationNode_wrapper == null) {
                        stackAllocationNode_wrapper = this.insert(new StackAllocationNodeSharedWrapper());
                        VarHandle.storeStoreFence();
                        stackAllocationNode_wrapper.delegate = stackAllocationNode_;
                        VarHandle.storeStoreFence();
                        stackAllocationNode = stackAllocationNode_wrapper;
                    }
                    state_0 = state_0 | 0b10 /* add-active Initialize(LLVMX86_64VaListStorage, Object[], int, Frame) */;
                    state_0_ = state_0;
                    Initialize.initializeManaged(arg0Value, arg1Value, arg2Value, arg3Value, stackAllocationNode_);
                    return;
                }
                if (arg0Value.isNativized()) {
                    // Builds twelve separate store nodes, so no store node is shared between the
                    // store slots of initializeNativized. Each is adopted by the data node s1_.
                    InitializeInitializeNativizedData s1_ = this.insert(new InitializeInitializeNativizedData());
                    s1_.i64RegSaveAreaStore_ = s1_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                    s1_.i32RegSaveAreaStore_ = s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    s1_.fp80bitRegSaveAreaStore_ = s1_.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                    s1_.pointerRegSaveAreaStore_ = s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    s1_.i64OverflowArgAreaStore_ = s1_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                    s1_.i32OverflowArgAreaStore_ = s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    s1_.fp80bitOverflowArgAreaStore_ = s1_.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create());
                    s1_.pointerOverflowArgAreaStore_ = s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    s1_.gpOffsetStore_ = s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    s1_.fpOffsetStore_ = s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    s1_.overflowArgAreaStore_ = s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    s1_.regSaveAreaStore_ = s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                    NativeProfiledMemMoveToNative memMove__ = (s1_.insert(NativeProfiledMemMoveToNativeNodeGen.create()));
                    // Fails with a NullPointerException if the memmove factory returns null,
                    // because the fast path relies on a non-null memMove_.
                    Objects.requireNonNull(memMove__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.memMove_ = memMove__;
                    StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = stackAllocationNode;

                    LLVMVaListStorage.StackAllocationNode stackAllocationNode_1;
                    if (stackAllocationNode_wrapper != null) {
                        stackAllocationNode_1 = stackAllocationNode_wrapper.delegate;
                    } else {
                        // In this branch, a newly created allocation node and its wrapper are
                        // inserted under s1_, while the wrapper is still published in this node's
                        // stackAllocationNode field. The fence orders the delegate before
                        // publication.
                        stackAllocationNode_1 = s1_.insert(LLVMVaListStorage.StackAllocationNode.create());
                    }
                    if (stackAllocationNode_wrapper == null) {
                        stackAllocationNode_wrapper = s1_.insert(new StackAllocationNodeSharedWrapper());
                        stackAllocationNode_wrapper.delegate = stackAllocationNode_1;
                        VarHandle.storeStoreFence();
                        stackAllocationNode = stackAllocationNode_wrapper;
                    }
                    // The second fence orders the shared wrapper and every child of s1_ before the
                    // data node is published. The state bit is written after that.
                    VarHandle.storeStoreFence();
                    initialize_initializeNativized_cache = s1_;
                    state_0 = state_0 | 0b100 /* add-active Initialize(LLVMX86_64VaListStorage, Object[], int, Frame, LLVMI64StoreNode, LLVMI32StoreNode, LLVM80BitFloatStoreNode, LLVMPointerStoreNode, LLVMI64StoreNode, LLVMI32StoreNode, LLVM80BitFloatStoreNode, LLVMPointerStoreNode, LLVMI32StoreNode, LLVMI32StoreNode, LLVMPointerStoreNode, LLVMPointerStoreNode, NativeProfiledMemMoveToNative) */;
                    state_0_ = state_0;
                    Initialize.initializeNativized(arg0Value, arg1Value, arg2Value, arg3Value, s1_.i64RegSaveAreaStore_, s1_.i32RegSaveAreaStore_, s1_.fp80bitRegSaveAreaStore_, s1_.pointerRegSaveAreaStore_, s1_.i64OverflowArgAreaStore_, s1_.i32OverflowArgAreaStore_, s1_.fp80bitOverflowArgAreaStore_, s1_.pointerOverflowArgAreaStore_, s1_.gpOffsetStore_, s1_.fpOffsetStore_, s1_.overflowArgAreaStore_, s1_.regSaveAreaStore_, memMove__, stackAllocationNode_1);
                    return;
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Builds caches for every specialization except copy into a NativeVAListWrapper. The
             * prepared state is bits 1, 2, 3, 4 and 6 plus bit 0, that is 0b1011111 = 95. Each
             * helper node is then prepared recursively, so the compiled AOT code needs no
             * interpreter step until resetAOT_ runs.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((state_0_ & 0b1) != 0) { /* is-prepared */
                    return;
                }

                {
                    // Each block below repeats the reuse-or-create step for the shared allocation
                    // node. Only the first block that finds the field null actually creates it.
                    StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = stackAllocationNode;

                    LLVMVaListStorage.StackAllocationNode stackAllocationNode_;
                    if (stackAllocationNode_wrapper != null) {
                        stackAllocationNode_ = stackAllocationNode_wrapper.delegate;
                    } else {
                        stackAllocationNode_ = this.insert(LLVMVaListStorage.StackAllocationNode.create());
                    }
                    if (stackAllocationNode_wrapper == null) {
                        stackAllocationNode_wrapper = this.insert(new StackAllocationNodeSharedWrapper());
                        VarHandle.storeStoreFence();
                        stackAllocationNode_wrapper.delegate = stackAllocationNode_;
                        VarHandle.storeStoreFence();
                        stackAllocationNode = stackAllocationNode_wrapper;
                    }
                    state_0_ |= 0b00000010;
                }
                {
                    InitializeInitializeNativizedData s1_ = (this.insert(new InitializeInitializeNativizedData()));
                    s1_.i64RegSaveAreaStore_ = (s1_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                    s1_.i32RegSaveAreaStore_ = (s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    s1_.fp80bitRegSaveAreaStore_ = (s1_.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create()));
                    s1_.pointerRegSaveAreaStore_ = (s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    s1_.i64OverflowArgAreaStore_ = (s1_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                    s1_.i32OverflowArgAreaStore_ = (s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    s1_.fp80bitOverflowArgAreaStore_ = (s1_.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create()));
                    s1_.pointerOverflowArgAreaStore_ = (s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    s1_.gpOffsetStore_ = (s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    s1_.fpOffsetStore_ = (s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    s1_.overflowArgAreaStore_ = (s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    s1_.regSaveAreaStore_ = (s1_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    NativeProfiledMemMoveToNative memMove__ = (s1_.insert(NativeProfiledMemMoveToNativeNodeGen.create()));
                    Objects.requireNonNull(memMove__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.memMove_ = memMove__;
                    StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = stackAllocationNode;

                    LLVMVaListStorage.StackAllocationNode stackAllocationNode_;
                    if (stackAllocationNode_wrapper != null) {
                        stackAllocationNode_ = stackAllocationNode_wrapper.delegate;
                    } else {
                        stackAllocationNode_ = s1_.insert(LLVMVaListStorage.StackAllocationNode.create());
                    }
                    if (stackAllocationNode_wrapper == null) {
                        stackAllocationNode_wrapper = s1_.insert(new StackAllocationNodeSharedWrapper());
                        stackAllocationNode_wrapper.delegate = stackAllocationNode_;
                        VarHandle.storeStoreFence();
                        stackAllocationNode = stackAllocationNode_wrapper;
                    }
                    VarHandle.storeStoreFence();
                    initialize_initializeNativized_cache = s1_;
                    // These casts to GenerateAOT.Provider are unchecked: each store node and the
                    // memmove node must implement it, or preparation fails with a
                    // ClassCastException. The libraries further down are tested with instanceof
                    // first.
                    assert (NodeUtil.assertRecursion(s1_.i64RegSaveAreaStore_, 1));
                    ((GenerateAOT.Provider) s1_.i64RegSaveAreaStore_).prepareForAOT(language, root);
                    assert (NodeUtil.assertRecursion(s1_.i32RegSaveAreaStore_, 1));
                    ((GenerateAOT.Provider) s1_.i32RegSaveAreaStore_).prepareForAOT(language, root);
                    assert (NodeUtil.assertRecursion(s1_.fp80bitRegSaveAreaStore_, 1));
                    ((GenerateAOT.Provider) s1_.fp80bitRegSaveAreaStore_).prepareForAOT(language, root);
                    assert (NodeUtil.assertRecursion(s1_.pointerRegSaveAreaStore_, 1));
                    ((GenerateAOT.Provider) s1_.pointerRegSaveAreaStore_).prepareForAOT(language, root);
                    assert (NodeUtil.assertRecursion(s1_.i64OverflowArgAreaStore_, 1));
                    ((GenerateAOT.Provider) s1_.i64OverflowArgAreaStore_).prepareForAOT(language, root);
                    assert (NodeUtil.assertRecursion(s1_.i32OverflowArgAreaStore_, 1));
                    ((GenerateAOT.Provider) s1_.i32OverflowArgAreaStore_).prepareForAOT(language, root);
                    assert (NodeUtil.assertRecursion(s1_.fp80bitOverflowArgAreaStore_, 1));
                    ((GenerateAOT.Provider) s1_.fp80bitOverflowArgAreaStore_).prepareForAOT(language, root);
                    assert (NodeUtil.assertRecursion(s1_.pointerOverflowArgAreaStore_, 1));
                    ((GenerateAOT.Provider) s1_.pointerOverflowArgAreaStore_).prepareForAOT(language, root);
                    assert (NodeUtil.assertRecursion(s1_.gpOffsetStore_, 1));
                    ((GenerateAOT.Provider) s1_.gpOffsetStore_).prepareForAOT(language, root);
                    assert (NodeUtil.assertRecursion(s1_.fpOffsetStore_, 1));
                    ((GenerateAOT.Provider) s1_.fpOffsetStore_).prepareForAOT(language, root);
                    assert (NodeUtil.assertRecursion(s1_.overflowArgAreaStore_, 1));
                    ((GenerateAOT.Provider) s1_.overflowArgAreaStore_).prepareForAOT(language, root);
                    assert (NodeUtil.assertRecursion(s1_.regSaveAreaStore_, 1));
                    ((GenerateAOT.Provider) s1_.regSaveAreaStore_).prepareForAOT(language, root);
                    assert (NodeUtil.assertRecursion(s1_.memMove_, 1));
                    ((GenerateAOT.Provider) s1_.memMove_).prepareForAOT(language, root);
                    state_0_ |= 0b00000100;
                }
                {
                    StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = stackAllocationNode;

                    LLVMVaListStorage.StackAllocationNode stackAllocationNode_;
                    if (stackAllocationNode_wrapper != null) {
                        stackAllocationNode_ = stackAllocationNode_wrapper.delegate;
                    } else {
                        stackAllocationNode_ = this.insert(LLVMVaListStorage.StackAllocationNode.create());
                    }
                    if (stackAllocationNode_wrapper == null) {
                        stackAllocationNode_wrapper = this.insert(new StackAllocationNodeSharedWrapper());
                        VarHandle.storeStoreFence();
                        stackAllocationNode_wrapper.delegate = stackAllocationNode_;
                        VarHandle.storeStoreFence();
                        stackAllocationNode = stackAllocationNode_wrapper;
                    }
                    state_0_ |= 0b00001000;
                }
                {
                    CopyCopyManagedNativizedData s1_ = (this.insert(new CopyCopyManagedNativizedData()));
                    // Dispatched libraries may or may not implement GenerateAOT.Provider, which is
                    // why their preparation below is guarded by instanceof.
                    LLVMManagedReadLibrary srcReadLib__ = (s1_.insert(LLVMX86_64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(1)));
                    Objects.requireNonNull(srcReadLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.srcReadLib_ = srcReadLib__;
                    LLVMManagedWriteLibrary writeLib__ = (s1_.insert(LLVMX86_64VaListStorageGen.LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(1)));
                    Objects.requireNonNull(writeLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.writeLib_ = writeLib__;
                    StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = stackAllocationNode;

                    LLVMVaListStorage.StackAllocationNode stackAllocationNode_;
                    if (stackAllocationNode_wrapper != null) {
                        stackAllocationNode_ = stackAllocationNode_wrapper.delegate;
                    } else {
                        stackAllocationNode_ = s1_.insert(LLVMVaListStorage.StackAllocationNode.create());
                    }
                    if (stackAllocationNode_wrapper == null) {
                        stackAllocationNode_wrapper = s1_.insert(new StackAllocationNodeSharedWrapper());
                        stackAllocationNode_wrapper.delegate = stackAllocationNode_;
                        VarHandle.storeStoreFence();
                        stackAllocationNode = stackAllocationNode_wrapper;
                    }
                    VarHandle.storeStoreFence();
                    copy_copyManagedNativized_cache = s1_;
                    if (s1_.srcReadLib_ instanceof GenerateAOT.Provider) {
                        assert (NodeUtil.assertRecursion(s1_.srcReadLib_, 1));
                        ((GenerateAOT.Provider) s1_.srcReadLib_).prepareForAOT(language, root);
                    }
                    if (s1_.writeLib_ instanceof GenerateAOT.Provider) {
                        assert (NodeUtil.assertRecursion(s1_.writeLib_, 1));
                        ((GenerateAOT.Provider) s1_.writeLib_).prepareForAOT(language, root);
                    }
                    state_0_ |= 0b00010000;
                }
                {
                    ShiftNode_ShiftData s0_ = (this.insert(new ShiftNode_ShiftData()));
                    LLVMManagedReadLibrary readLib__ = (s0_.insert(LLVMX86_64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(1)));
                    Objects.requireNonNull(readLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.readLib_ = readLib__;
                    LLVMManagedWriteLibrary writeLib__ = (s0_.insert(LLVMX86_64VaListStorageGen.LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(1)));
                    Objects.requireNonNull(writeLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.writeLib_ = writeLib__;
                    BranchProfile regAreaProfile__ = (BranchProfile.create());
                    Objects.requireNonNull(regAreaProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.regAreaProfile_ = regAreaProfile__;
                    LLVMVaListStorage.LoadFromAreaNode loadFromArea__ = (s0_.insert(LoadFromAreaNodeGen.create()));
                    Objects.requireNonNull(loadFromArea__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.loadFromArea_ = loadFromArea__;
                    ConditionProfile isNativizedProfile__ = (ConditionProfile.create());
                    Objects.requireNonNull(isNativizedProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.isNativizedProfile_ = isNativizedProfile__;
                    // Both profiles are switched to their generic state before the cache is
                    // published, so compiled AOT code never deoptimizes on them.
                    s0_.regAreaProfile_.disable();
                    s0_.isNativizedProfile_.disable();
                    VarHandle.storeStoreFence();
                    shiftNode__shift_cache = s0_;
                    if (s0_.readLib_ instanceof GenerateAOT.Provider) {
                        assert (NodeUtil.assertRecursion(s0_.readLib_, 1));
                        ((GenerateAOT.Provider) s0_.readLib_).prepareForAOT(language, root);
                    }
                    if (s0_.writeLib_ instanceof GenerateAOT.Provider) {
                        assert (NodeUtil.assertRecursion(s0_.writeLib_, 1));
                        ((GenerateAOT.Provider) s0_.writeLib_).prepareForAOT(language, root);
                    }
                    assert (NodeUtil.assertRecursion(s0_.loadFromArea_, 1));
                    ((GenerateAOT.Provider) s0_.loadFromArea_).prepareForAOT(language, root);
                    state_0_ |= 0b01000000;
                }
                // Bit 0 is set last, after every cache has been published and every helper
                // prepared.
                state_0_ |= 0b00000001;
            }

            /**
             * Besides clearing the state, drops every cache that prepareForAOT built, so the
             * interpreter rebuilds them on first use with fresh profiles.
             * copy_copyManagedToNative_vaListLibrary_ is left untouched.
             */
            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0) {
                    return;
                }
                // Checkstyle: stop

                state_0_ = 0;

                // Checkstyle: resume
                stackAllocationNode = null;
                initialize_initializeNativized_cache = null;
                stackAllocationNode = null;
                copy_copyManagedNativized_cache = null;
                shiftNode__shift_cache = null;
            }

            /**
             * Dispatches on the copy target: an LLVMX86_64VaListStorage target uses bit 3 or bit
             * 4, chosen by the receiver's isNativized, and a NativeVAListWrapper target uses bit
             * 5. Any other target type falls through to specialization, which throws.
             */
            @Override
            public void copy(Object arg0Value_, Object arg1Value, Frame arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);

                LLVMX86_64VaListStorage arg0Value = ((LLVMX86_64VaListStorage) (arg0Value_));
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* contains-active uninitialized */) {
                    copyAndSpecialize(arg0Value, arg1Value, arg2Value);
                    return;
                }
                // Mask 0b111000 covers all three copy bits, and the inner mask 0b11000 limits the
                // cast to a storage target to the first two.
                if ((state_0 & 0b111000) != 0 /* is-active Copy(LLVMX86_64VaListStorage, Object, Frame) */) {
                    if ((state_0 & 0b11000) != 0 /* is-active Copy(LLVMX86_64VaListStorage, Object, Frame) */ && arg1Value instanceof LLVMX86_64VaListStorage) {
                        LLVMX86_64VaListStorage arg1Value_ = ((LLVMX86_64VaListStorage) arg1Value);
                        if ((state_0 & 0b1000) /* is-single-active Copy(LLVMX86_64VaListStorage, Object, Frame) */ != 0) {
                            StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = stackAllocationNode;
                            if (stackAllocationNode_wrapper != null) {
                                if (!(arg0Value.isNativized())) {
                                    Copy.copyManaged(arg0Value, arg1Value_, arg2Value, stackAllocationNode_wrapper.delegate);
                                    return;
                                }
                            }
                        }
                        if ((state_0 & 0b10000) != 0 /* is-active Copy(LLVMX86_64VaListStorage, Object, Frame, LLVMManagedReadLibrary, LLVMManagedWriteLibrary) */) {
                            CopyCopyManagedNativizedData s1_ = copy_copyManagedNativized_cache;
                            if (s1_ != null) {
                                StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = stackAllocationNode;
                                if (stackAllocationNode_wrapper != null) {
                                    if (arg0Value.isNativized()) {
                                        Copy.copyManagedNativized(arg0Value, arg1Value_, arg2Value, s1_.srcReadLib_, s1_.writeLib_, stackAllocationNode_wrapper.delegate);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // This branch does not test the receiver's isNativized. Both managed and
                    // nativized receivers copy into a native wrapper through the dispatched
                    // library.
                    if ((state_0 & 0b100000) != 0 /* is-active Copy(LLVMX86_64VaListStorage, Object, Frame, LLVMVaListLibrary) */ && arg1Value instanceof LLVMX86_64VaListStorage.NativeVAListWrapper) {
                        LLVMX86_64VaListStorage.NativeVAListWrapper arg1Value_ = ((LLVMX86_64VaListStorage.NativeVAListWrapper) arg1Value);
                        LLVMVaListLibrary vaListLibrary__ = copy_copyManagedToNative_vaListLibrary_;
                        if (vaListLibrary__ != null) {
                            Copy.copyManagedToNative(arg0Value, arg1Value_, arg2Value, vaListLibrary__);
                            return;
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                copyAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Cases are tried in order: a storage target, then the receiver's isNativized, then a
             * NativeVAListWrapper target. Example: a managed receiver copied into a storage sets
             * bit 3 (8). A later copy into a NativeVAListWrapper adds bit 5, giving 40, and both
             * targets then run without deoptimizing.
             */
            private void copyAndSpecialize(LLVMX86_64VaListStorage arg0Value, Object arg1Value, Frame arg2Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active uninitialized */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                if (arg1Value instanceof LLVMX86_64VaListStorage) {
                    LLVMX86_64VaListStorage arg1Value_ = ((LLVMX86_64VaListStorage) arg1Value);
                    if (!(arg0Value.isNativized())) {
                        StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = stackAllocationNode;

                        LLVMVaListStorage.StackAllocationNode stackAllocationNode_;
                        if (stackAllocationNode_wrapper != null) {
                            stackAllocationNode_ = stackAllocationNode_wrapper.delegate;
                        } else {
                            stackAllocationNode_ = this.insert(LLVMVaListStorage.StackAllocationNode.create());
                        }
                        if (stackAllocationNode_wrapper == null) {
                            stackAllocationNode_wrapper = this.insert(new StackAllocationNodeSharedWrapper());
                            VarHandle.storeStoreFence();
                            stackAllocationNode_wrapper.delegate = stackAllocationNode_;
                            VarHandle.storeStoreFence();
                            stackAllocationNode = stackAllocationNode_wrapper;
                        }
                        state_0 = state_0 | 0b1000 /* add-active Copy(LLVMX86_64VaListStorage, Object, Frame) */;
                        state_0_ = state_0;
                        Copy.copyManaged(arg0Value, arg1Value_, arg2Value, stackAllocationNode_);
                        return;
                    }
                    if (arg0Value.isNativized()) {
                        // The two dispatched libraries, each with limit 1, are created for this
                        // data node and must not be null. The shared allocation wrapper is reused
                        // if initialize or another copy already made it.
                        CopyCopyManagedNativizedData s1_ = this.insert(new CopyCopyManagedNativizedData());
                        LLVMManagedReadLibrary srcReadLib__ = (s1_.insert(LLVMX86_64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(1)));
                        Objects.requireNonNull(srcReadLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s1_.srcReadLib_ = srcReadLib__;
                        LLVMManagedWriteLibrary writeLib__ = (s1_.insert(LLVMX86_64VaListStorageGen.LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(1)));
                        Objects.requireNonNull(writeLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s1_.writeLib_ = writeLib__;
                        StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = stackAllocationNode;

                        LLVMVaListStorage.StackAllocationNode stackAllocationNode_1;
                        if (stackAllocationNode_wrapper != null) {
                            stackAllocationNode_1 = stackAllocationNode_wrapper.delegate;
                        } else {
                            stackAllocationNode_1 = s1_.insert(LLVMVaListStorage.StackAllocationNode.create());
                        }
                        if (stackAllocationNode_wrapper == null) {
                            stackAllocationNode_wrapper = s1_.insert(new StackAllocationNodeSharedWrapper());
                            stackAllocationNode_wrapper.delegate = stackAllocationNode_1;
                            VarHandle.storeStoreFence();
                            stackAllocationNode = stackAllocationNode_wrapper;
                        }
                        VarHandle.storeStoreFence();
                        copy_copyManagedNativized_cache = s1_;
                        state_0 = state_0 | 0b10000 /* add-active Copy(LLVMX86_64VaListStorage, Object, Frame, LLVMManagedReadLibrary, LLVMManagedWriteLibrary) */;
                        state_0_ = state_0;
                        Copy.copyManagedNativized(arg0Value, arg1Value_, arg2Value, srcReadLib__, writeLib__, stackAllocationNode_1);
                        return;
                    }
                }
                if (arg1Value instanceof LLVMX86_64VaListStorage.NativeVAListWrapper) {
                    LLVMX86_64VaListStorage.NativeVAListWrapper arg1Value_ = ((LLVMX86_64VaListStorage.NativeVAListWrapper) arg1Value);
                    // The library is inserted directly under this node, with no data node around
                    // it. The fence orders that insertion before the field is published.
                    LLVMVaListLibrary vaListLibrary__ = (this.insert(LLVMX86_64VaListStorageGen.LL_VM_VA_LIST_LIBRARY_.createDispatched(1)));
                    Objects.requireNonNull(vaListLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    copy_copyManagedToNative_vaListLibrary_ = vaListLibrary__;
                    state_0 = state_0 | 0b100000 /* add-active Copy(LLVMX86_64VaListStorage, Object, Frame, LLVMVaListLibrary) */;
                    state_0_ = state_0;
                    Copy.copyManagedToNative(arg0Value, arg1Value_, arg2Value, vaListLibrary__);
                    return;
                }
                // Reached for any target that is neither a storage nor a NativeVAListWrapper,
                // including null.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * No specialization: cleanup is forwarded to the storage with the frame, on every
             * call.
             */
            @Override
            public void cleanup(Object receiver, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);

                ((LLVMX86_64VaListStorage) (receiver)).cleanup(frame);
            }

            /**
             * shift has one specialization and no guard. Once bit 6 is set and the cache exists,
             * every receiver calls storage.shift with the cached libraries, profiles and
             * loadFromArea node.
             */
            @Override
            public Object shift(Object arg0Value_, Type arg1Value, Frame arg2Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);

                LLVMX86_64VaListStorage arg0Value = ((LLVMX86_64VaListStorage) (arg0Value_));
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* contains-active uninitialized */) {
                    return shiftNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
                }
                if ((state_0 & 0b1000000) != 0 /* is-active Shift(LLVMX86_64VaListStorage, Type, Frame) */) {
                    ShiftNode_ShiftData s0_ = shiftNode__shift_cache;
                    if (s0_ != null) {
                        return arg0Value.shift(arg1Value, arg2Value, s0_.readLib_, s0_.writeLib_, s0_.regAreaProfile_, s0_.loadFromArea_, s0_.isNativizedProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return shiftNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Builds a new data node on every specialization. Unlike prepareForAOT, this path
             * leaves the new profiles enabled, so they start collecting profile data from this
             * call.
             */
            private Object shiftNode_AndSpecialize(LLVMX86_64VaListStorage arg0Value, Type arg1Value, Frame arg2Value) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active uninitialized */) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                ShiftNode_ShiftData s0_ = this.insert(new ShiftNode_ShiftData());
                LLVMManagedReadLibrary readLib__ = (s0_.insert(LLVMX86_64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(1)));
                Objects.requireNonNull(readLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.readLib_ = readLib__;
                LLVMManagedWriteLibrary writeLib__ = (s0_.insert(LLVMX86_64VaListStorageGen.LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(1)));
                Objects.requireNonNull(writeLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.writeLib_ = writeLib__;
                BranchProfile regAreaProfile__ = (BranchProfile.create());
                Objects.requireNonNull(regAreaProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.regAreaProfile_ = regAreaProfile__;
                LLVMVaListStorage.LoadFromAreaNode loadFromArea__ = (s0_.insert(LoadFromAreaNodeGen.create()));
                Objects.requireNonNull(loadFromArea__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.loadFromArea_ = loadFromArea__;
                ConditionProfile isNativizedProfile__ = (ConditionProfile.create());
                Objects.requireNonNull(isNativizedProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.isNativizedProfile_ = isNativizedProfile__;
                VarHandle.storeStoreFence();
                shiftNode__shift_cache = s0_;
                state_0 = state_0 | 0b1000000 /* add-active Shift(LLVMX86_64VaListStorage, Type, Frame) */;
                state_0_ = state_0;
                return arg0Value.shift(arg1Value, arg2Value, readLib__, writeLib__, regAreaProfile__, loadFromArea__, isNativizedProfile__);
            }

            /**
             * Debug Information:
             * <p>
             * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
             * LLVMX86_64VaListStorage.Copy(LLVMX86_64VaListStorage, Object, Frame)
             */
            @GeneratedBy(LLVMX86_64VaListStorage.class)
            @DenyReplace
            private static final class StackAllocationNodeSharedWrapper extends Node {

                /**
                 * Set once, before the wrapper is published. All four initialize and copy
                 * specializations use this one StackAllocationNode, and DenyReplace keeps the
                 * wrapper from being swapped out.
                 */
                @Child
                private LLVMVaListStorage.StackAllocationNode delegate;

            }

            /**
             * Debug Information:
             * <p>
             * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
             * LLVMX86_64VaListStorage.Initialize(LLVMX86_64VaListStorage, Object[], int, Frame,
             * LLVMI64StoreNode, LLVMI32StoreNode, LLVM80BitFloatStoreNode, LLVMPointerStoreNode,
             * LLVMI64StoreNode, LLVMI32StoreNode, LLVM80BitFloatStoreNode, LLVMPointerStoreNode,
             * LLVMI32StoreNode, LLVMI32StoreNode, LLVMPointerStoreNode, LLVMPointerStoreNode,
             * NativeProfiledMemMoveToNative)
             */
            @GeneratedBy(LLVMX86_64VaListStorage.class)
            @DenyReplace
            private static final class InitializeInitializeNativizedData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * The first of twelve store slots. They are passed to initializeNativized in
                 * declaration order, followed by memMove_ and the shared allocation node, so this
                 * order must match that method's parameters.
                 */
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
                LLVMI32StoreNode.LLVMI32OffsetStoreNode gpOffsetStore_;

                @Child
                LLVMI32StoreNode.LLVMI32OffsetStoreNode fpOffsetStore_;

                @Child
                LLVMPointerStoreNode.LLVMPointerOffsetStoreNode overflowArgAreaStore_;

                @Child
                LLVMPointerStoreNode.LLVMPointerOffsetStoreNode regSaveAreaStore_;

                /**
                 * Required to be non-null when the data node is built; the cached fast path passes
                 * it without checking.
                 */
                @Child
                NativeProfiledMemMoveToNative memMove_;

                InitializeInitializeNativizedData() {
                }
            }

            /**
             * Debug Information:
             * <p>
             * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
             * LLVMX86_64VaListStorage.Copy(LLVMX86_64VaListStorage, Object, Frame,
             * LLVMManagedReadLibrary, LLVMManagedWriteLibrary)
             */
            @GeneratedBy(LLVMX86_64VaListStorage.class)
            @DenyReplace
            private static final class CopyCopyManagedNativizedData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Dispatched read library for copyManagedNativized. It may also be prepared for
                 * AOT if it implements GenerateAOT.Provider.
                 */
                @Child
                LLVMManagedReadLibrary srcReadLib_;

                /**
                 * Dispatched write library paired with srcReadLib_.
                 */
                @Child
                LLVMManagedWriteLibrary writeLib_;

                CopyCopyManagedNativizedData() {
                }
            }

            /**
             * Debug Information:
             * <p>
             * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
             * LLVMX86_64VaListStorage.Shift(LLVMX86_64VaListStorage, Type, Frame)
             */
            @GeneratedBy(LLVMX86_64VaListStorage.class)
            @DenyReplace
            private static final class ShiftNode_ShiftData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Dispatched read library passed to storage.shift.
                 */
                @Child
                LLVMManagedReadLibrary readLib_;

                @Child
                LLVMManagedWriteLibrary writeLib_;

                /**
                 * Profiles are not nodes, so they are held as compilation-final fields rather than
                 * children.
                 */
                @CompilationFinal
                BranchProfile regAreaProfile_;

                /**
                 * The only shift helper whose AOT preparation is an unchecked cast, so it must
                 * implement GenerateAOT.Provider.
                 */
                @Child
                LLVMVaListStorage.LoadFromAreaNode loadFromArea_;

                /**
                 * A condition profile handed to shift next to the branch profile. Its state
                 * changes only through the profile's own methods.
                 */
                @CompilationFinal
                ConditionProfile isNativizedProfile_;

                ShiftNode_ShiftData() {
                }
            }

        }

        /**
         * Debug Information:
         * <p>
         * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
         * LLVMX86_64VaListStorage.LLVMVaListLibrary
         */
        @GeneratedBy(LLVMX86_64VaListStorage.class)
        @DenyReplace
        private static final class Uncached extends LLVMVaListLibrary implements UnadoptableNode {

            /**
             * Stateless va_list variant. Apart from accepts, its methods are not TruffleBoundary
             * methods. Instead each starts by calling transferToInterpreterAndInvalidate, so
             * reaching one from compiled code deoptimizes, while in the interpreter the call does
             * nothing.
             */
            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64VaListStorage) || LLVMX86_64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64VaListStorage;
            }

            @Override
            public void initialize(Object arg0Value_, Object[] arg1Value, int arg2Value, Frame arg3Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";

                LLVMX86_64VaListStorage arg0Value = ((LLVMX86_64VaListStorage) (arg0Value_));
                CompilerDirectives.transferToInterpreterAndInvalidate();
                if (!(arg0Value.isNativized())) {
                    // Uses the uncached allocation node in place of the shared wrapper's delegate.
                    Initialize.initializeManaged(arg0Value, arg1Value, arg2Value, arg3Value, LLVMVaListStorage.StackAllocationNode.getUncached());
                    return;
                }
                if (arg0Value.isNativized()) {
                    // Passes uncached singletons in the same slot order as the cached data node.
                    // Slots of the same type receive the same singleton.
                    Initialize.initializeNativized(arg0Value, arg1Value, arg2Value, arg3Value, LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), NativeProfiledMemMoveToNativeNodeGen.getUncached(), LLVMVaListStorage.StackAllocationNode.getUncached());
                    return;
                }
                throw newUnsupportedSpecializationException4LLIL(this, arg0Value, arg1Value, arg2Value, arg3Value);
            }

            @Override
            public void copy(Object arg0Value_, Object arg1Value, Frame arg2Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";

                LLVMX86_64VaListStorage arg0Value = ((LLVMX86_64VaListStorage) (arg0Value_));
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The same target-type dispatch as the cached copy, resolved on every call.
                if (arg1Value instanceof LLVMX86_64VaListStorage) {
                    LLVMX86_64VaListStorage arg1Value_ = ((LLVMX86_64VaListStorage) arg1Value);
                    if (!(arg0Value.isNativized())) {
                        Copy.copyManaged(arg0Value, arg1Value_, arg2Value, LLVMVaListStorage.StackAllocationNode.getUncached());
                        return;
                    }
                    if (arg0Value.isNativized()) {
                        Copy.copyManagedNativized(arg0Value, arg1Value_, arg2Value, LLVMX86_64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(), LLVMX86_64VaListStorageGen.LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(), LLVMVaListStorage.StackAllocationNode.getUncached());
                        return;
                    }
                }
                if (arg1Value instanceof LLVMX86_64VaListStorage.NativeVAListWrapper) {
                    LLVMX86_64VaListStorage.NativeVAListWrapper arg1Value_ = ((LLVMX86_64VaListStorage.NativeVAListWrapper) arg1Value);
                    // Uses the library's uncached instance in place of the dispatched one cached
                    // at bit 5.
                    Copy.copyManagedToNative(arg0Value, arg1Value_, arg2Value, LLVMX86_64VaListStorageGen.LL_VM_VA_LIST_LIBRARY_.getUncached());
                    return;
                }
                throw newUnsupportedSpecializationException3(this, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Forwards to the storage's cleanup after leaving compiled code.
             */
            @Override
            public void cleanup(Object receiver, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                ((LLVMX86_64VaListStorage) (receiver)).cleanup(frame);
            }

            @Override
            public Object shift(Object arg0Value_, Type arg1Value, Frame arg2Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";

                LLVMX86_64VaListStorage arg0Value = ((LLVMX86_64VaListStorage) (arg0Value_));
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Passes uncached singletons for the libraries, both profiles and the loadFromArea
                // node, so every call does the same work without caching anything.
                return arg0Value.shift(arg1Value, arg2Value, LLVMX86_64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(), LLVMX86_64VaListStorageGen.LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(), BranchProfile.getUncached(), LoadFromAreaNodeGen.getUncached(), ConditionProfile.getUncached());
            }

            /**
             * Builds the exception for initialize behind a boundary; it reports all four
             * arguments.
             */
            @TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException4LLIL(Node thisNode_, Object arg0Value, Object arg1Value, int arg2Value, Object arg3Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Builds the exception for copy behind a boundary; it reports all three arguments.
             */
            @TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3(Node thisNode_, Object arg0Value, Object arg1Value, Object arg2Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value);
            }

        }
    }

    /**
     * Eager provider for the native-type export; it forces class initialization like the others.
     */
    @GeneratedBy(LLVMX86_64VaListStorage.class)
    public static final class NativeTypeLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            LLVMX86_64VaListStorageGen.init();
        }

        @Override
        public String getLibraryClassName() {
            // Must equal NativeTypeLibrary's fully qualified name.
            return "com.oracle.truffle.llvm.spi.NativeTypeLibrary";
        }
    }

    /**
     * Debug Information:
     * <p>
     * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
     * LLVMX86_64VaListStorage.NativeTypeLibrary
     */
    @GeneratedBy(LLVMX86_64VaListStorage.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        /**
         * Both variants are stateless, so one instance of each is created when this class
         * initializes and is returned for every receiver.
         */
        private static final LLVMX86_64VaListStorageGen.NativeTypeLibraryExports.Uncached UNCACHED = new LLVMX86_64VaListStorageGen.NativeTypeLibraryExports.Uncached();

        private static final LLVMX86_64VaListStorageGen.NativeTypeLibraryExports.Cached CACHE = new LLVMX86_64VaListStorageGen.NativeTypeLibraryExports.Cached();

        private NativeTypeLibraryExports() {
            // Exports hasNativeType and getNativeType as plain forwards to the storage object.
            super(NativeTypeLibrary.class, LLVMX86_64VaListStorage.class, false, true, 0);
        }

        /**
         * Returns the shared UNCACHED instance instead of allocating a new one.
         */
        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMX86_64VaListStorage;
            NativeTypeLibrary uncached = LLVMX86_64VaListStorageGen.NativeTypeLibraryExports.UNCACHED;
            return uncached;
        }

        /**
         * Returns the shared CACHE instance. Because it is an UnadoptableNode, the same object can
         * be used by any number of call sites.
         */
        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMX86_64VaListStorage || receiver instanceof LibraryExport;
            return LLVMX86_64VaListStorageGen.NativeTypeLibraryExports.CACHE;
        }

        /**
         * Debug Information:
         * <p>
         * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
         * LLVMX86_64VaListStorage.NativeTypeLibrary
         */
        @GeneratedBy(LLVMX86_64VaListStorage.class)
        private static final class Cached extends NativeTypeLibrary implements UnadoptableNode {

            /**
             * The Cached variant differs from Uncached only in that hasNativeType runs without a
             * boundary; it holds no fields.
             */
            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64VaListStorage) || LLVMX86_64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64VaListStorage;
            }

            /**
             * Forwarded without a boundary, so compiled code can inline the storage's
             * hasNativeType.
             */
            @Override
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                return ((LLVMX86_64VaListStorage) (receiver)).hasNativeType();
            }

            /**
             * getNativeType runs behind a boundary even in the Cached variant, so compiled code
             * never inlines it.
             */
            @Override
            @TruffleBoundary
            public Object getNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                return ((LLVMX86_64VaListStorage) (receiver)).getNativeType();
            }

        }

        /**
         * Debug Information:
         * <p>
         * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
         * LLVMX86_64VaListStorage.NativeTypeLibrary
         */
        @GeneratedBy(LLVMX86_64VaListStorage.class)
        @DenyReplace
        private static final class Uncached extends NativeTypeLibrary implements UnadoptableNode {

            /**
             * Every method here runs behind a boundary, including hasNativeType.
             */
            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64VaListStorage) || LLVMX86_64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64VaListStorage;
            }

            @Override
            @TruffleBoundary
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                return ((LLVMX86_64VaListStorage) (receiver)).hasNativeType();
            }

            @Override
            @TruffleBoundary
            public Object getNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                return ((LLVMX86_64VaListStorage) (receiver)).getNativeType();
            }

        }
    }

    /**
     * Debug Information:
     * <p>
     * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
     * LLVMX86_64VaListStorage.InteropLibrary
     */
    @GeneratedBy(LLVMX86_64VaListStorage.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Has no eager provider: this export is registered only through the static block. Both of
         * its variants hold the receiver, and everything except toNative is inherited from
         * LLVMVaListStorageGen.InteropLibraryExports.
         */
        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMX86_64VaListStorage.class, false, false, 0);
        }

        /**
         * The receiver is passed to the inherited Uncached constructor, so each Uncached node is
         * bound to one receiver.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMX86_64VaListStorage;
            InteropLibrary uncached = new LLVMX86_64VaListStorageGen.InteropLibraryExports.Uncached(receiver);
            return uncached;
        }

        /**
         * Unlike the other exports, this assertion does not admit a LibraryExport, and the
         * returned node is built around the given receiver.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMX86_64VaListStorage;
            return new LLVMX86_64VaListStorageGen.InteropLibraryExports.Cached(receiver);
        }

        /**
         * Debug Information:
         * <p>
         * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
         * LLVMX86_64VaListStorage.InteropLibrary
         */
        @GeneratedBy(LLVMX86_64VaListStorage.class)
        private static final class Cached extends LLVMVaListStorageGen.InteropLibraryExports.Cached {

            /**
             * Only bit 0 is used. Any nonzero value means toNative has specialized and
             * toNative_cache may be used. This node has no AOT preparation or reset.
             */
            @CompilationFinal
            private int state_0_;

            @Child
            private LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode;

            /**
             * Holds the twelve store nodes, the memmove node and the branch profile needed by
             * storage.toNative.
             */
            @Child
            private ToNativeData toNative_cache;

            protected Cached(Object receiver) {
                super(receiver);
            }

            /**
             * Has a single specialization with no guard. Once the cache exists, every call
             * forwards to storage.toNative with the cached helpers.
             */
            @Override
            public void toNative(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMX86_64VaListStorage arg0Value = ((LLVMX86_64VaListStorage) (arg0Value_));
                int state_0 = state_0_;
                // Both the state bit and a non-null cache are required. The cache is published
                // before the bit, but the check still avoids relying on that order alone.
                if (state_0 != 0 /* is-active toNative(LLVMX86_64VaListStorage) */) {
                    ToNativeData s0_ = toNative_cache;
                    if (s0_ != null) {
                        arg0Value.toNative(s0_.gpOffsetStore_, s0_.fpOffsetStore_, s0_.overflowArgAreaStore_, s0_.regSaveAreaStore_, s0_.i64RegSaveAreaStore_, s0_.i32RegSaveAreaStore_, s0_.fp80bitRegSaveAreaStore_, s0_.pointerRegSaveAreaStore_, s0_.i64OverflowArgAreaStore_, s0_.i32OverflowArgAreaStore_, s0_.fp80bitOverflowArgAreaStore_, s0_.pointerOverflowArgAreaStore_, s0_.memMove_, s0_.nativizedProfile_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(arg0Value);
            }

            /**
             * Builds a new ToNativeData on every call that reaches it. The store nodes are created
             * in the parameter order of storage.toNative: the two I32 offset stores and the two
             * pointer stores come first, then the register-area and overflow-area stores.
             */
            private void executeAndSpecialize(LLVMX86_64VaListStorage arg0Value) {
                int state_0 = state_0_;
                ToNativeData s0_ = this.insert(new ToNativeData());
                s0_.gpOffsetStore_ = (s0_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                s0_.fpOffsetStore_ = (s0_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                s0_.overflowArgAreaStore_ = (s0_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                s0_.regSaveAreaStore_ = (s0_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                s0_.i64RegSaveAreaStore_ = (s0_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                s0_.i32RegSaveAreaStore_ = (s0_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                s0_.fp80bitRegSaveAreaStore_ = (s0_.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create()));
                s0_.pointerRegSaveAreaStore_ = (s0_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                s0_.i64OverflowArgAreaStore_ = (s0_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                s0_.i32OverflowArgAreaStore_ = (s0_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                s0_.fp80bitOverflowArgAreaStore_ = (s0_.insert(LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create()));
                s0_.pointerOverflowArgAreaStore_ = (s0_.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                NativeProfiledMemMoveToNative memMove__ = (s0_.insert(NativeProfiledMemMoveToNativeNodeGen.create()));
                Objects.requireNonNull(memMove__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.memMove_ = memMove__;
                // The profile is created enabled and is never disabled on this path.
                BranchProfile nativizedProfile__ = (BranchProfile.create());
                Objects.requireNonNull(nativizedProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.nativizedProfile_ = nativizedProfile__;
                // Orders all child insertions before the cache is published. The state bit is set
                // only after publication.
                VarHandle.storeStoreFence();
                toNative_cache = s0_;
                state_0 = state_0 | 0b1 /* add-active toNative(LLVMX86_64VaListStorage) */;
                state_0_ = state_0;
                arg0Value.toNative(s0_.gpOffsetStore_, s0_.fpOffsetStore_, s0_.overflowArgAreaStore_, s0_.regSaveAreaStore_, s0_.i64RegSaveAreaStore_, s0_.i32RegSaveAreaStore_, s0_.fp80bitRegSaveAreaStore_, s0_.pointerRegSaveAreaStore_, s0_.i64OverflowArgAreaStore_, s0_.i32OverflowArgAreaStore_, s0_.fp80bitOverflowArgAreaStore_, s0_.pointerOverflowArgAreaStore_, memMove__, nativizedProfile__);
            }

            /**
             * Debug Information:
             * <p>
             * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
             * LLVMX86_64VaListStorage.toNative(LLVMX86_64VaListStorage)
             */
            @GeneratedBy(LLVMX86_64VaListStorage.class)
            @DenyReplace
            private static final class ToNativeData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * First of the twelve store slots. Their declaration order matches the argument
                 * order of storage.toNative, which differs from the order used in
                 * InitializeInitializeNativizedData.
                 */
                @Child
                LLVMI32StoreNode.LLVMI32OffsetStoreNode gpOffsetStore_;

                @Child
                LLVMI32StoreNode.LLVMI32OffsetStoreNode fpOffsetStore_;

                @Child
                LLVMPointerStoreNode.LLVMPointerOffsetStoreNode overflowArgAreaStore_;

                @Child
                LLVMPointerStoreNode.LLVMPointerOffsetStoreNode regSaveAreaStore_;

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

                /**
                 * Must be non-null; it is checked when the data node is built and passed on the
                 * fast path without a further check.
                 */
                @Child
                NativeProfiledMemMoveToNative memMove_;

                /**
                 * Held as a compilation-final field because profiles are not nodes.
                 */
                @CompilationFinal
                BranchProfile nativizedProfile_;

                ToNativeData() {
                }
            }

        }

        /**
         * Debug Information:
         * <p>
         * Original Class: com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86.
         * LLVMX86_64VaListStorage.InteropLibrary
         */
        @GeneratedBy(LLVMX86_64VaListStorage.class)
        @DenyReplace
        private static final class Uncached extends LLVMVaListStorageGen.InteropLibraryExports.Uncached {

            /**
             * Binds this uncached node to one receiver through the inherited constructor.
             */
            protected Uncached(Object receiver) {
                super(receiver);
            }

            /**
             * Delegates to the inherited accepts, but behind a boundary.
             */
            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                return super.accepts(receiver);
            }

            /**
             * Runs behind a boundary and passes uncached singletons in the same argument order as
             * the cached call, ending with the uncached branch profile.
             */
            @Override
            @TruffleBoundary
            public void toNative(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";

                LLVMX86_64VaListStorage arg0Value = ((LLVMX86_64VaListStorage) (arg0Value_));
                arg0Value.toNative(LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), NativeProfiledMemMoveToNativeNodeGen.getUncached(), BranchProfile.getUncached());
            }

        }
    }
}
