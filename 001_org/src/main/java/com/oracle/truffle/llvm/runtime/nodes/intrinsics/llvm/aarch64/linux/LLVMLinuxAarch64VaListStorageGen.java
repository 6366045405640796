/*
 * Registers and implements the Truffle library exports of LLVMLinuxAarch64VaListStorage: managed
 * reads and writes, the variable-argument list operations (initialize, copy, shift, cleanup),
 * native type queries and the interop toNative message. Each export pairs a Cached node with an
 * Uncached one. The Cached node records in a stateBits mask which specialization it has seen and
 * keeps that specialization's helper nodes. The Uncached node picks a branch on every call and
 * uses uncached helpers. Cached entry points test the state bits and the storage's isNativized
 * flag first; on a miss they transfer to the interpreter and run an AndSpecialize method, which
 * builds helpers, publishes them behind a store-store fence, sets a bit and performs the
 * operation. Bit 0 marks prepareForAOT, and the first interpreted call after it clears the mask
 * through resetAOT_ before specializing again.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.linux;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GenerateAOT.Provider;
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
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNode.LLVMPointerDataEscapeNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.linux.LLVMLinuxAarch64VaListStorage.Copy;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.linux.LLVMLinuxAarch64VaListStorage.Initialize;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.linux.LLVMLinuxAarch64VaListStorage.NativeVAListWrapper;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.linux.LLVMLinuxAarch64VaListStorage.ReadI32;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.linux.LLVMLinuxAarch64VaListStorage.ReadPointer;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.linux.LLVMLinuxAarch64VaListStorage.WriteI32;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.linux.LLVMLinuxAarch64VaListStorage.WritePointer;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage.ArgumentListExpander;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage.StackAllocationNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage.VAListPointerWrapperFactoryDelegate;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorageFactory;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorageFactory.VAListPointerWrapperFactoryDelegateNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorageGen;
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
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the static library factories and the export registration; it has no instance state,
 * and its private constructor keeps it from being created.
 */
@GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
public final class LLVMLinuxAarch64VaListStorageGen {

    /**
     * Used only inside the accepts assertions, to check that a storage receiver has no dynamic
     * dispatch target, because these exports are bound to the receiver class itself.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Creates the dispatched read libraries that the copy and shift specializations keep, and the
     * uncached read library used by the Uncached va_list export.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> LL_VM_MANAGED_READ_LIBRARY_ = LibraryFactory.resolve(LLVMManagedReadLibrary.class);
    private static final LibraryFactory<LLVMManagedWriteLibrary> LL_VM_MANAGED_WRITE_LIBRARY_ = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);
    /**
     * Source of the va_list libraries used when a copy targets another list; the dispatched form
     * caches per receiver class, and the uncached form serves the Uncached export.
     */
    private static final LibraryFactory<LLVMVaListLibrary> LL_VM_VA_LIST_LIBRARY_ = LibraryFactory.resolve(LLVMVaListLibrary.class);

    static {
        // Runs once, when the class is initialized, and registers all five exports for
        // LLVMLinuxAarch64VaListStorage; library lookups for that receiver class find their Cached
        // and Uncached nodes only after this has run.
        LibraryExport.register(LLVMLinuxAarch64VaListStorage.class, new LLVMManagedReadLibraryExports(), new LLVMManagedWriteLibraryExports(), new LLVMVaListLibraryExports(), new NativeTypeLibraryExports(), new InteropLibraryExports());
    }

    private LLVMLinuxAarch64VaListStorageGen() {
    }

    /**
     * Intentionally empty: calling any static method forces class initialization, so a call here
     * is enough to run the static registration block above exactly once.
     */
    private static void init() {
    }

    /**
     * Lets the library runtime register the managed-read export eagerly by naming its library
     * class and triggering the registration block.
     */
    @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
    public static final class LLVMManagedReadLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            // Only its side effect matters: it forces the static block of the outer class to run
            // if it has not yet done so.
            LLVMLinuxAarch64VaListStorageGen.init();
        }

        @Override
        public String getLibraryClassName() {
            // Must spell the library's fully qualified class name exactly, since the provider is
            // matched to its library by this string and not by a Class reference.
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary";
        }

    }

    /**
     * Export of LLVMManagedReadLibrary for the storage class; it hands out a fresh Cached or
     * Uncached node on request.
     */
    @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
    private static final class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        private LLVMManagedReadLibraryExports() {
            // Passes the library class, the receiver class and the remaining flags and number
            // unchanged to LibraryExport; the other exports here follow the same constructor
            // shape.
            super(LLVMManagedReadLibrary.class, LLVMLinuxAarch64VaListStorage.class, false, true, 5);
        }

        @Override
        protected LLVMManagedReadLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMLinuxAarch64VaListStorage;
            // A new Uncached node per request; it has no fields, so instances behave the same.
            LLVMManagedReadLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected LLVMManagedReadLibrary createCached(Object receiver) {
            // Also accepts a LibraryExport as receiver; Cached takes no receiver, so one Cached
            // node can serve any storage instance and tracks per-node, not per-object, state.
            assert receiver instanceof LLVMLinuxAarch64VaListStorage || receiver instanceof LibraryExport;
            return new Cached();
        }

        @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
        private static final class Cached extends LLVMManagedReadLibrary implements Provider {

            /**
             * Bit 0 marks prepareForAOT, bit 1 managed readI32, bit 2 native readI32, bit 3
             * managed readPointer and bit 4 native readPointer; compilation-final, so changes must
             * come with an invalidation.
             */
            @CompilerDirectives.CompilationFinal private int stateBits;
            /**
             * Set once by the native readI32 specialization and read without a lock on the fast
             * path, hence published only after its child is in place.
             */
            @Node.Child private ReadI32ReadNativeI32Data readI32_readNativeI32_cache;
            @Node.Child private ReadPointerReadNativePointerData readPointer_readNativePointer_cache;

            protected Cached() {
            }

            /**
             * Holds the offset load node for native i32 reads so it is adopted as one child and
             * published with one reference write.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
            @DenyReplace
            private static final class ReadI32ReadNativeI32Data extends Node implements SpecializationDataNode {

                @Node.Child LLVMI32LoadNode.LLVMI32OffsetLoadNode offsetLoad_;

                ReadI32ReadNativeI32Data() {
                }

            }

            @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
            @DenyReplace
            private static final class ReadPointerReadNativePointerData extends Node implements SpecializationDataNode {

                @Node.Child LLVMPointerLoadNode.LLVMPointerOffsetLoadNode offsetLoad_;

                ReadPointerReadNativePointerData() {
                }

            }

            /**
             * Receiver check used by every message; the DSL assertion only guards that dynamic
             * dispatch is absent, while the returned test is a plain class check.
             */
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMLinuxAarch64VaListStorage) || LLVMLinuxAarch64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMLinuxAarch64VaListStorage;
            }

            @Override
            public int readI32(Object receiverObject, long arg1Value) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMLinuxAarch64VaListStorage storage = (LLVMLinuxAarch64VaListStorage) receiverObject;
                int state = stateBits;
                // After prepareForAOT the mask claims branches that have no real profile yet, so
                // an interpreted call routes straight to specialization, which clears the prepared
                // state first.
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-prepared-for-aot */) {
                    return readI32AndSpecialize(storage, arg1Value);
                } else if ((state & 0b110) != 0) {
                    // The managed branch is chosen only while the storage is not nativized; a
                    // storage that becomes nativized later falls through to the native test below.
                    if ((state & 0b10) != 0 /* is-active ReadI32(LLVMLinuxAarch64VaListStorage, long) */ && (!(storage.isNativized()))) {
                        return ReadI32.readManagedI32(storage, arg1Value);
                    } else if ((state & 0b100) != 0 /* is-active ReadI32(LLVMLinuxAarch64VaListStorage, long) */) {
                        // Read once into a local so that the null test and the use see the same
                        // reference even if another thread publishes concurrently.
                        ReadI32ReadNativeI32Data s1_ = readI32_readNativeI32_cache;
                        if ((s1_ != null)) {
                            if ((storage.isNativized())) {
                                return ReadI32.readNativeI32(storage, arg1Value, s1_.offsetLoad_);
                            }
                        }
                    }
                }
                // Reached when no active branch matched; invalidating compiled code is needed
                // because stateBits is about to change and it is compilation-final.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI32AndSpecialize(storage, arg1Value);
            }

            /**
             * Picks a branch by isNativized, records it in stateBits and performs the read.
             * Example: starting from 0, a managed storage sets 0b10; a later nativized storage
             * adds 0b100, giving 0b110, after which both kinds hit the fast path.
             */
            private int readI32AndSpecialize(LLVMLinuxAarch64VaListStorage storage, long arg1Value) {
                int state = stateBits;
                // When the AOT bit is set, the mask is cleared first so that real profiling
                // replaces the pre-set bits; state is reloaded because resetAOT_ writes stateBits.
                if ((state & 0b1) != 0 /* is-prepared-for-aot */) {
                    this.resetAOT_();
                    state = stateBits;
                }
                if (!(storage.isNativized())) {
                    state = state | 0b10 /* add-active ReadI32(LLVMLinuxAarch64VaListStorage, long) */;
                    stateBits = state;
                    return ReadI32.readManagedI32(storage, arg1Value);
                } else if ((storage.isNativized())) {
                    // The data node is inserted before its child so the load node is adopted under
                    // it; the fence then keeps other threads from seeing the cache reference
                    // before its child field.
                    ReadI32ReadNativeI32Data s1_ = this.insert(new ReadI32ReadNativeI32Data());
                    s1_.offsetLoad_ = s1_.insert((LLVMI32LoadNode.LLVMI32OffsetLoadNode.create()));
                    VarHandle.storeStoreFence();
                    this.readI32_readNativeI32_cache = s1_;
                    state = state | 0b100 /* add-active ReadI32(LLVMLinuxAarch64VaListStorage, long) */;
                    // The bit is set only after the cache field is assigned, so a fast path that
                    // sees bit 2 also finds a non-null cache, or falls back if it does not.
                    stateBits = state;
                    return ReadI32.readNativeI32(storage, arg1Value, s1_.offsetLoad_);
                }
                // Thrown only if neither isNativized test holds, in which case no specialization
                // applies to the arguments.
                throw new UnsupportedSpecializationException(this, null, storage, arg1Value);
            }

            /**
             * Pre-activates only the two managed branches (bits 1 and 3) and then sets bit 0;
             * native branches need nodes and are left for specialization at run time.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // Prepare must run under the AST lock when the node is adoptable, since it mutates
                // node state that other threads may read.
                assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                // A second call finds bit 0 set and returns, so preparation happens at most once
                // until the state is reset.
                if ((this.stateBits & 0b1) != 0 /* is-prepared-for-aot */) {
                    return;
                }
                this.stateBits = this.stateBits | 0b10 /* add-active ReadI32(LLVMLinuxAarch64VaListStorage, long) */;
                this.stateBits = this.stateBits | 0b1000 /* add-active ReadPointer(LLVMLinuxAarch64VaListStorage, long) */;
                int state = this.stateBits;
                state = state | 0b1 /* prepared-for-aot */;
                this.stateBits = state;
            }

            /**
             * Drops all pre-set bits when the node was prepared for AOT; the native caches are
             * left as they are, since prepareForAOT does not create them.
             */
            private void resetAOT_() {
                int state = stateBits;
                if ((state & 0b1) == 0 /* is-prepared-for-aot */) {
                    return;
                }
                stateBits = 0;
            }

            /**
             * Same scheme as readI32 on bits 3 and 4. Example: with state 0b11000 a managed
             * storage takes the managed branch and a nativized one uses the cached pointer load
             * node.
             */
            @Override
            public LLVMPointer readPointer(Object receiverObject, long arg1Value) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMLinuxAarch64VaListStorage storage = (LLVMLinuxAarch64VaListStorage) receiverObject;
                int state = stateBits;
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-prepared-for-aot */) {
                    return readPointerAndSpecialize(storage, arg1Value);
                } else if ((state & 0b11000) != 0) {
                    if ((state & 0b1000) != 0 /* is-active ReadPointer(LLVMLinuxAarch64VaListStorage, long) */ && (!(storage.isNativized()))) {
                        return ReadPointer.readManagedPointer(storage, arg1Value);
                    } else if ((state & 0b10000) != 0 /* is-active ReadPointer(LLVMLinuxAarch64VaListStorage, long) */) {
                        ReadPointerReadNativePointerData s1_ = readPointer_readNativePointer_cache;
                        if ((s1_ != null)) {
                            if ((storage.isNativized())) {
                                return ReadPointer.readNativePointer(storage, arg1Value, s1_.offsetLoad_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readPointerAndSpecialize(storage, arg1Value);
            }

            /**
             * Mirrors readI32AndSpecialize for pointers: a managed storage sets bit 3, a nativized
             * one builds and publishes a pointer load node and sets bit 4.
             */
            private LLVMPointer readPointerAndSpecialize(LLVMLinuxAarch64VaListStorage storage, long arg1Value) {
                int state = stateBits;
                if ((state & 0b1) != 0 /* is-prepared-for-aot */) {
                    this.resetAOT_();
                    state = stateBits;
                }
                if (!(storage.isNativized())) {
                    state = state | 0b1000 /* add-active ReadPointer(LLVMLinuxAarch64VaListStorage, long) */;
                    stateBits = state;
                    return ReadPointer.readManagedPointer(storage, arg1Value);
                } else if ((storage.isNativized())) {
                    ReadPointerReadNativePointerData s1_ = this.insert(new ReadPointerReadNativePointerData());
                    s1_.offsetLoad_ = s1_.insert((LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create()));
                    VarHandle.storeStoreFence();
                    this.readPointer_readNativePointer_cache = s1_;
                    state = state | 0b10000 /* add-active ReadPointer(LLVMLinuxAarch64VaListStorage, long) */;
                    stateBits = state;
                    return ReadPointer.readNativePointer(storage, arg1Value, s1_.offsetLoad_);
                }
                throw new UnsupportedSpecializationException(this, null, storage, arg1Value);
            }

            /**
             * Reports readability from isAccessible on the storage; no specialization state is
             * involved.
             */
            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                return ((LLVMLinuxAarch64VaListStorage) receiver).isAccessible();
            }

            /**
             * The i8, i16 and generic i64 reads below have a single implementation each and
             * forward straight to the storage, so they need no state bits.
             */
            @Override
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                return ((LLVMLinuxAarch64VaListStorage) receiver).readI8(offset);
            }

            @Override
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                return ((LLVMLinuxAarch64VaListStorage) receiver).readI16(offset);
            }

            @Override
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                return ((LLVMLinuxAarch64VaListStorage) receiver).readGenericI64(offset);
            }

        }
        /**
         * Unadoptable, state-free read export; each method is a Truffle boundary and selects its
         * branch on every call.
         */
        @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
        @DenyReplace
        private static final class Uncached extends LLVMManagedReadLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            /**
             * Same receiver check as the cached node, kept behind a boundary so compiled callers
             * do not inline it.
             */
            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMLinuxAarch64VaListStorage) || LLVMLinuxAarch64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMLinuxAarch64VaListStorage;
            }

            /**
             * Decides per call by isNativized; the native path uses the shared uncached offset
             * load node instead of a cached child.
             */
            @Override
            @TruffleBoundary
            public int readI32(Object receiverObject, long arg1Value) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage storage = (LLVMLinuxAarch64VaListStorage) receiverObject;
                if (!(storage.isNativized())) {
                    return ReadI32.readManagedI32(storage, arg1Value);
                } else if ((storage.isNativized())) {
                    return ReadI32.readNativeI32(storage, arg1Value, LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached());
                }
                // The helper below builds the exception behind a boundary so the throwing path
                // stays out of compiled code.
                throw unsupportedRead(this, storage, arg1Value);
            }

            @Override
            @TruffleBoundary
            public LLVMPointer readPointer(Object receiverObject, long arg1Value) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage storage = (LLVMLinuxAarch64VaListStorage) receiverObject;
                if (!(storage.isNativized())) {
                    return ReadPointer.readManagedPointer(storage, arg1Value);
                } else if ((storage.isNativized())) {
                    return ReadPointer.readNativePointer(storage, arg1Value, LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached());
                }
                throw unsupportedRead(this, storage, arg1Value);
            }

            @Override
            @TruffleBoundary
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMLinuxAarch64VaListStorage) receiver).isAccessible();
            }

            @Override
            @TruffleBoundary
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMLinuxAarch64VaListStorage) receiver).readI8(offset);
            }

            @Override
            @TruffleBoundary
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMLinuxAarch64VaListStorage) receiver).readI16(offset);
            }

            @Override
            @TruffleBoundary
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMLinuxAarch64VaListStorage) receiver).readGenericI64(offset);
            }

            /**
             * Creates an UnsupportedSpecializationException naming the node and the arguments that
             * matched no branch.
             */
            @TruffleBoundary
            private static UnsupportedSpecializationException unsupportedRead(Node thisNode, java.lang.Object arg0, java.lang.Object arg1) {
                return new UnsupportedSpecializationException(thisNode, null, arg0, arg1);
            }

        }
    }

    /**
     * Eager provider for the managed-write export; it works the same way as the read provider.
     */
    @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
    public static final class LLVMManagedWriteLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            LLVMLinuxAarch64VaListStorageGen.init();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary";
        }

    }

    /**
     * Export of LLVMManagedWriteLibrary for the storage class, producing Cached and Uncached write
     * nodes.
     */
    @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
    private static final class LLVMManagedWriteLibraryExports extends LibraryExport<LLVMManagedWriteLibrary> {

        private LLVMManagedWriteLibraryExports() {
            super(LLVMManagedWriteLibrary.class, LLVMLinuxAarch64VaListStorage.class, false, true, 4);
        }

        @Override
        protected LLVMManagedWriteLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMLinuxAarch64VaListStorage;
            LLVMManagedWriteLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected LLVMManagedWriteLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMLinuxAarch64VaListStorage || receiver instanceof LibraryExport;
            return new Cached();
        }

        @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
        private static final class Cached extends LLVMManagedWriteLibrary implements Provider {

            @CompilerDirectives.CompilationFinal private int stateBits;
            @Node.Child private WriteI32WriteNativeData writeI32_writeNative_cache;
            /**
             * Profile handed to the managed pointer write; its presence, not a data node, gates
             * the managed writePointer branch.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile writePointer_writeManaged_exception_;
            @Node.Child private WritePointerWriteNativeData writePointer_writeNative_cache;

            protected Cached() {
            }

            @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
            @DenyReplace
            private static final class WriteI32WriteNativeData extends Node implements SpecializationDataNode {

                @Node.Child LLVMI32StoreNode.LLVMI32OffsetStoreNode offsetStore_;

                WriteI32WriteNativeData() {
                }

            }

            @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
            @DenyReplace
            private static final class WritePointerWriteNativeData extends Node implements SpecializationDataNode {

                @Node.Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode offsetStore_;

                WritePointerWriteNativeData() {
                }

            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMLinuxAarch64VaListStorage) || LLVMLinuxAarch64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMLinuxAarch64VaListStorage;
            }

            /**
             * Fast path for i32 writes; it matches the readI32 scheme, with a cached offset store
             * node serving nativized storage.
             */
            @Override
            public void writeI32(Object receiverObject, long arg1Value, int arg2Value) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);
                LLVMLinuxAarch64VaListStorage storage = (LLVMLinuxAarch64VaListStorage) receiverObject;
                int state = stateBits;
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-prepared-for-aot */) {
                    writeI32AndSpecialize(storage, arg1Value, arg2Value);
                    return;
                } else if ((state & 0b110) != 0) {
                    if ((state & 0b10) != 0 /* is-active WriteI32(LLVMLinuxAarch64VaListStorage, long, int) */ && (!(storage.isNativized()))) {
                        WriteI32.writeManaged(storage, arg1Value, arg2Value);
                        return;
                    } else if ((state & 0b100) != 0 /* is-active WriteI32(LLVMLinuxAarch64VaListStorage, long, int) */) {
                        WriteI32WriteNativeData s1_ = writeI32_writeNative_cache;
                        if ((s1_ != null)) {
                            if ((storage.isNativized())) {
                                WriteI32.writeNative(storage, arg1Value, arg2Value, s1_.offsetStore_);
                                return;
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeI32AndSpecialize(storage, arg1Value, arg2Value);
            }

            /**
             * Records a branch and writes. Example: the first write to a managed storage sets bit
             * 1; after nativization a new write finds no match, deoptimizes, builds an offset
             * store node and sets bit 2.
             */
            private void writeI32AndSpecialize(LLVMLinuxAarch64VaListStorage storage, long arg1Value, int arg2Value) {
                int state = stateBits;
                if ((state & 0b1) != 0 /* is-prepared-for-aot */) {
                    this.resetAOT_();
                    state = stateBits;
                }
                if (!(storage.isNativized())) {
                    state = state | 0b10 /* add-active WriteI32(LLVMLinuxAarch64VaListStorage, long, int) */;
                    stateBits = state;
                    WriteI32.writeManaged(storage, arg1Value, arg2Value);
                    return;
                } else if ((storage.isNativized())) {
                    WriteI32WriteNativeData s1_ = this.insert(new WriteI32WriteNativeData());
                    s1_.offsetStore_ = s1_.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    VarHandle.storeStoreFence();
                    this.writeI32_writeNative_cache = s1_;
                    state = state | 0b100 /* add-active WriteI32(LLVMLinuxAarch64VaListStorage, long, int) */;
                    stateBits = state;
                    WriteI32.writeNative(storage, arg1Value, arg2Value, s1_.offsetStore_);
                    return;
                }
                throw new UnsupportedSpecializationException(this, null, storage, arg1Value, arg2Value);
            }

            /**
             * Pre-activates the managed writeI32 branch and the managed writePointer branch; the
             * latter also needs its branch profile, created here before bit 3 is set.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((this.stateBits & 0b1) != 0 /* is-prepared-for-aot */) {
                    return;
                }
                this.stateBits = this.stateBits | 0b10 /* add-active WriteI32(LLVMLinuxAarch64VaListStorage, long, int) */;
                BranchProfile exception = BranchProfile.create();
                // The cache initializer is required to yield a non-null value; a null would throw
                // NullPointerException with this message instead of being cached.
                Objects.requireNonNull(exception, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.writePointer_writeManaged_exception_ = exception;
                // The profile is disabled for the prepared state; resetAOT_ later resets it so
                // real profiling can start.
                this.writePointer_writeManaged_exception_.disable();
                this.stateBits = this.stateBits | 0b1000 /* add-active WritePointer(LLVMLinuxAarch64VaListStorage, long, LLVMPointer) */;
                int state = this.stateBits;
                state = state | 0b1 /* prepared-for-aot */;
                this.stateBits = state;
            }

            /**
             * Clears the mask and resets the managed writePointer profile; the profile is non-null
             * here because prepareForAOT assigns it before setting bit 0.
             */
            private void resetAOT_() {
                int state = stateBits;
                if ((state & 0b1) == 0 /* is-prepared-for-aot */) {
                    return;
                }
                stateBits = 0;
                writePointer_writeManaged_exception_.reset();
            }

            /**
             * Unlike the other messages, the two branch tests are separate ifs, so a missed
             * managed branch still tries the native one before falling back.
             */
            @Override
            public void writePointer(Object receiverObject, long arg1Value, LLVMPointer arg2Value) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);
                LLVMLinuxAarch64VaListStorage storage = (LLVMLinuxAarch64VaListStorage) receiverObject;
                int state = stateBits;
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-prepared-for-aot */) {
                    writePointerAndSpecialize(storage, arg1Value, arg2Value);
                    return;
                } else if ((state & 0b11000) != 0) {
                    if ((state & 0b1000) != 0 /* is-active WritePointer(LLVMLinuxAarch64VaListStorage, long, LLVMPointer) */) {
                        BranchProfile exception = writePointer_writeManaged_exception_;
                        // The profile reference doubles as the "initialized" flag for this branch;
                        // null means the branch cannot run yet even if bit 3 is set.
                        if ((exception != null)) {
                            if ((storage.isNativized() == false)) {
                                // The managed pointer write receives this library node itself; the
                                // shown code gives no other write library to that branch.
                                LLVMManagedWriteLibrary self = this;
                                WritePointer.writeManaged(storage, arg1Value, arg2Value, exception, self);
                                return;
                            }
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active WritePointer(LLVMLinuxAarch64VaListStorage, long, LLVMPointer) */) {
                        WritePointerWriteNativeData s1_ = this.writePointer_writeNative_cache;
                        if ((s1_ != null)) {
                            if ((storage.isNativized())) {
                                WritePointer.writeNative(storage, arg1Value, arg2Value, s1_.offsetStore_);
                                return;
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writePointerAndSpecialize(storage, arg1Value, arg2Value);
            }

            /**
             * Creates what the chosen branch needs, publishes it, sets the bit and writes. A
             * managed storage gets a fresh profile and bit 3; a nativized one gets an offset store
             * node and bit 4.
             */
            private void writePointerAndSpecialize(LLVMLinuxAarch64VaListStorage storage, long arg1Value, LLVMPointer arg2Value) {
                int state = stateBits;
                if ((state & 0b1) != 0 /* is-prepared-for-aot */) {
                    this.resetAOT_();
                    state = stateBits;
                }
                // Stays null on the native branch, which does not pass a library node.
                LLVMManagedWriteLibrary self = null;
                if (!(storage.isNativized())) {
                    BranchProfile exception = BranchProfile.create();
                    Objects.requireNonNull(exception, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Fence before publishing the profile so that a thread reading the field sees
                    // a fully built object.
                    VarHandle.storeStoreFence();
                    this.writePointer_writeManaged_exception_ = exception;
                    self = this;
                    state = state | 0b1000 /* add-active WritePointer(LLVMLinuxAarch64VaListStorage, long, LLVMPointer) */;
                    stateBits = state;
                    WritePointer.writeManaged(storage, arg1Value, arg2Value, exception, self);
                    return;
                } else if ((storage.isNativized())) {
                    // As for reads, the data node is inserted before its child so the store node's
                    // parent is the data node.
                    WritePointerWriteNativeData s1_ = this.insert(new WritePointerWriteNativeData());
                    s1_.offsetStore_ = s1_.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    VarHandle.storeStoreFence();
                    this.writePointer_writeNative_cache = s1_;
                    state = state | 0b10000 /* add-active WritePointer(LLVMLinuxAarch64VaListStorage, long, LLVMPointer) */;
                    stateBits = state;
                    WritePointer.writeNative(storage, arg1Value, arg2Value, s1_.offsetStore_);
                    return;
                }
                throw new UnsupportedSpecializationException(this, null, storage, arg1Value, arg2Value);
            }

            /**
             * Writability follows the same isAccessible flag as readability.
             */
            @Override
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);
                return ((LLVMLinuxAarch64VaListStorage) receiver).isAccessible();
            }

            /**
             * The i8, i16 and generic i64 writes have a single implementation each and forward to
             * the storage without state checks.
             */
            @Override
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);
                ((LLVMLinuxAarch64VaListStorage) receiver).writeI8(offset, value);
            }

            @Override
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);
                ((LLVMLinuxAarch64VaListStorage) receiver).writeI16(offset, value);
            }

            @Override
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedWriteLibraryExports.assertAdopted(this);
                ((LLVMLinuxAarch64VaListStorage) receiver).writeGenericI64(offset, value);
            }

        }
        /**
         * State-free write export whose methods are all Truffle boundaries and choose a branch on
         * every call.
         */
        @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
        @DenyReplace
        private static final class Uncached extends LLVMManagedWriteLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMLinuxAarch64VaListStorage) || LLVMLinuxAarch64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMLinuxAarch64VaListStorage;
            }

            @Override
            @TruffleBoundary
            public void writeI32(Object receiverObject, long arg1Value, int arg2Value) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage storage = (LLVMLinuxAarch64VaListStorage) receiverObject;
                if (!(storage.isNativized())) {
                    WriteI32.writeManaged(storage, arg1Value, arg2Value);
                    return;
                } else if ((storage.isNativized())) {
                    WriteI32.writeNative(storage, arg1Value, arg2Value, LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached());
                    return;
                }
                throw unsupportedWriteI32(this, storage, arg1Value, arg2Value);
            }

            @Override
            @TruffleBoundary
            public void writePointer(Object receiverObject, long arg1Value, LLVMPointer arg2Value) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage storage = (LLVMLinuxAarch64VaListStorage) receiverObject;
                if (!(storage.isNativized())) {
                    // Uses the uncached branch profile and passes this Uncached node as the
                    // library, matching the arguments the cached branch passes.
                    WritePointer.writeManaged(storage, arg1Value, arg2Value, BranchProfile.getUncached(), this);
                    return;
                } else if ((storage.isNativized())) {
                    WritePointer.writeNative(storage, arg1Value, arg2Value, LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached());
                    return;
                }
                throw unsupportedWritePointer(this, storage, arg1Value, arg2Value);
            }

            @Override
            @TruffleBoundary
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMLinuxAarch64VaListStorage) receiver).isAccessible();
            }

            @Override
            @TruffleBoundary
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMLinuxAarch64VaListStorage) receiver).writeI8(offset, value);
            }

            @Override
            @TruffleBoundary
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMLinuxAarch64VaListStorage) receiver).writeI16(offset, value);
            }

            @Override
            @TruffleBoundary
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMLinuxAarch64VaListStorage) receiver).writeGenericI64(offset, value);
            }

            /**
             * Exception helpers kept behind boundaries, one per message, each listing the rejected
             * arguments.
             */
            @TruffleBoundary
            private static UnsupportedSpecializationException unsupportedWriteI32(Node thisNode, java.lang.Object arg0, java.lang.Object arg1, java.lang.Object arg2) {
                return new UnsupportedSpecializationException(thisNode, null, arg0, arg1, arg2);
            }

            @TruffleBoundary
            private static UnsupportedSpecializationException unsupportedWritePointer(Node thisNode, java.lang.Object arg0, java.lang.Object arg1, java.lang.Object arg2) {
                return new UnsupportedSpecializationException(thisNode, null, arg0, arg1, arg2);
            }

        }
    }

    /**
     * Eager provider for the va_list library export, working like the read and write providers.
     */
    @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
    public static final class LLVMVaListLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            LLVMLinuxAarch64VaListStorageGen.init();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary";
        }

    }

    /**
     * Export of LLVMVaListLibrary for the storage class: initialize, copy, shift and cleanup.
     */
    @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
    private static final class LLVMVaListLibraryExports extends LibraryExport<LLVMVaListLibrary> {

        private LLVMVaListLibraryExports() {
            super(LLVMVaListLibrary.class, LLVMLinuxAarch64VaListStorage.class, false, true, 3);
        }

        @Override
        protected LLVMVaListLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMLinuxAarch64VaListStorage;
            LLVMVaListLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected LLVMVaListLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMLinuxAarch64VaListStorage || receiver instanceof LibraryExport;
            return new Cached();
        }

        @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
        private static final class Cached extends LLVMVaListLibrary implements Provider {

            @CompilerDirectives.CompilationFinal private int stateBits;
            /**
             * One stack allocation node shared by the initialize and copy branches; the first
             * branch that needs it creates it, and later branches reuse its delegate.
             */
            @Node.Child private StackAllocationNodeSharedWrapper stackAllocationNode;
            @Node.Child private InitializeInitializeManagedData initialize_initializeManaged_cache;
            @Node.Child private InitializeInitializeNativizedData initialize_initializeNativized_cache;
            @Node.Child private CopyCopyNativeToManagedData copy_copyNativeToManaged_cache;
            @Node.Child private CopyCopyNativeData copy_copyNative_cache;
            /**
             * Library used by the copy branch whose target is a NativeVAListWrapper; its non-null
             * value marks that branch as usable.
             */
            @Node.Child private LLVMVaListLibrary copy_copyManagedToNative_vaListLibrary_;
            @Node.Child private ShiftNode_ShiftData shiftNode__shift_cache;

            protected Cached() {
            }

            /**
             * Wrapper that lets several branches share one stack allocation node under a single
             * parent; its delegate is set before the wrapper is published.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
            @DenyReplace
            private static final class StackAllocationNodeSharedWrapper extends Node {

                @Node.Child private StackAllocationNode delegate;

            }

            /**
             * Nodes for the managed initialize: only an argument expander, since the stack
             * allocation node comes from the shared wrapper.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
            @DenyReplace
            private static final class InitializeInitializeManagedData extends Node implements SpecializationDataNode {

                @Node.Child ArgumentListExpander argsExpander_;

                InitializeInitializeManagedData() {
                }

            }

            /**
             * Nodes for the nativized initialize: thirteen offset store nodes for the typed save
             * and overflow areas and the list fields, a memory move into native memory and an
             * argument expander.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
            @DenyReplace
            private static final class InitializeInitializeNativizedData extends Node implements SpecializationDataNode {

                @Node.Child LLVMI64StoreNode.LLVMI64OffsetStoreNode i64RegSaveAreaStore_;
                @Node.Child LLVMI32StoreNode.LLVMI32OffsetStoreNode i32RegSaveAreaStore_;
                @Node.Child LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode fp80bitRegSaveAreaStore_;
                @Node.Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode pointerRegSaveAreaStore_;
                @Node.Child LLVMI64StoreNode.LLVMI64OffsetStoreNode i64OverflowArgAreaStore_;
                @Node.Child LLVMI32StoreNode.LLVMI32OffsetStoreNode i32OverflowArgAreaStore_;
                @Node.Child LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode fp80bitOverflowArgAreaStore_;
                @Node.Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode pointerOverflowArgAreaStore_;
                @Node.Child LLVMI32StoreNode.LLVMI32OffsetStoreNode gpOffsetStore_;
                @Node.Child LLVMI32StoreNode.LLVMI32OffsetStoreNode fpOffsetStore_;
                @Node.Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode overflowArgAreaStore_;
                @Node.Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode gpSaveAreaStore_;
                @Node.Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode fpSaveAreaStore_;
                @Node.Child NativeProfiledMemMoveToNative memMove_;
                @Node.Child ArgumentListExpander argsExpander_;

                InitializeInitializeNativizedData() {
                }

            }

            /**
             * Read and write libraries for the copy from a nativized storage that still has an
             * overflowArgArea.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
            @DenyReplace
            private static final class CopyCopyNativeToManagedData extends Node implements SpecializationDataNode {

                @Node.Child LLVMManagedReadLibrary srcReadLib_;
                @Node.Child LLVMManagedWriteLibrary writeLib_;

                CopyCopyNativeToManagedData() {
                }

            }

            /**
             * Pointer wrapper factory and va_list library for the copy from a nativized storage
             * whose overflowArgArea is null.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
            @DenyReplace
            private static final class CopyCopyNativeData extends Node implements SpecializationDataNode {

                @Node.Child LLVMVaListStorage.VAListPointerWrapperFactoryDelegate wrapperFactory_;
                @Node.Child LLVMVaListLibrary vaListLibrary_;

                CopyCopyNativeData() {
                }

            }

            /**
             * Everything the single shift specialization passes to storage.shift: read and write
             * libraries, a branch profile, an area loader and a condition profile on nativization.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
            @DenyReplace
            private static final class ShiftNode_ShiftData extends Node implements SpecializationDataNode {

                @Node.Child LLVMManagedReadLibrary readLib_;
                @Node.Child LLVMManagedWriteLibrary writeLib_;
                /**
                 * The profiles are compilation-final fields rather than children, since profiles
                 * are not nodes.
                 */
                @CompilerDirectives.CompilationFinal BranchProfile regAreaProfile_;
                @Node.Child LLVMVaListStorage.LoadFromAreaNode loadFromArea_;
                @CompilerDirectives.CompilationFinal ConditionProfile isNativizedProfile_;

                ShiftNode_ShiftData() {
                }

            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMLinuxAarch64VaListStorage) || LLVMLinuxAarch64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMLinuxAarch64VaListStorage;
            }

            /**
             * Dispatches to the managed or nativized initialize using the cached expander, the
             * shared stack allocation node and, for the native case, the store nodes; a missing
             * cache or wrapper sends the call to specialization.
             */
            @Override
            public void initialize(Object receiverObject, Object[] arg1Value, int arg2Value, com.oracle.truffle.api.frame.Frame arg3Value) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                LLVMLinuxAarch64VaListStorage storage = (LLVMLinuxAarch64VaListStorage) receiverObject;
                int state = stateBits;
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-prepared-for-aot */) {
                    initializeAndSpecialize(storage, arg1Value, arg2Value, arg3Value);
                    return;
                } else if ((state & 0b110) != 0) {
                    if ((state & 0b10) != 0 /* is-active Initialize(LLVMLinuxAarch64VaListStorage, Object[], int, Frame) */) {
                        InitializeInitializeManagedData s0_ = initialize_initializeManaged_cache;
                        if ((s0_ != null)) {
                            // Both branches also require the shared wrapper; when it is absent the
                            // branch is treated as not ready.
                            StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = this.stackAllocationNode;
                            if (stackAllocationNode_wrapper != null) {
                                if ((storage.isNativized() == false)) {
                                    Initialize.initializeManaged(storage, arg1Value, arg2Value, arg3Value, s0_.argsExpander_, stackAllocationNode_wrapper.delegate);
                                    return;
                                }
                            }
                        }
                    }
                    if ((state & 0b100) != 0 /* is-active Initialize(LLVMLinuxAarch64VaListStorage, Object[], int, Frame) */) {
                        InitializeInitializeNativizedData s1_ = initialize_initializeNativized_cache;
                        if ((s1_ != null)) {
                            StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = this.stackAllocationNode;
                            if (stackAllocationNode_wrapper != null) {
                                if ((storage.isNativized())) {
                                    Initialize.initializeNativized(storage, arg1Value, arg2Value, arg3Value, stackAllocationNode_wrapper.delegate, s1_.i64RegSaveAreaStore_, s1_.i32RegSaveAreaStore_, s1_.fp80bitRegSaveAreaStore_, s1_.pointerRegSaveAreaStore_, s1_.i64OverflowArgAreaStore_, s1_.i32OverflowArgAreaStore_, s1_.fp80bitOverflowArgAreaStore_, s1_.pointerOverflowArgAreaStore_, s1_.gpOffsetStore_, s1_.fpOffsetStore_, s1_.overflowArgAreaStore_, s1_.gpSaveAreaStore_, s1_.fpSaveAreaStore_, s1_.memMove_, s1_.argsExpander_);
                                    return;
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                initializeAndSpecialize(storage, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Builds the nodes for the branch chosen by isNativized. Example: a managed storage
             * creates the expander, creates or reuses the stack allocation node, sets bit 1 and
             * initializes; a nativized one builds all the store nodes and sets bit 2.
             */
            private void initializeAndSpecialize(LLVMLinuxAarch64VaListStorage storage, Object[] arg1Value, int arg2Value, com.oracle.truffle.api.frame.Frame arg3Value) {
                int state = stateBits;
                if ((state & 0b1) != 0 /* is-prepared-for-aot */) {
                    this.resetAOT_();
                    state = stateBits;
                }
                if (!(storage.isNativized())) {
                    InitializeInitializeManagedData s0_ = this.insert(new InitializeInitializeManagedData());
                    s0_.argsExpander_ = s0_.insert((ArgumentListExpander.create(true)));
                    StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = this.stackAllocationNode;
                    StackAllocationNode stackAllocationNode__;
                    if (stackAllocationNode_wrapper != null) {
                        stackAllocationNode__ = stackAllocationNode_wrapper.delegate;
                    } else {
                        // The first branch to need the stack allocation node creates it under its
                        // own data node; later branches take it from the wrapper.
                        stackAllocationNode__ = s0_.insert((StackAllocationNode.create()));
                    }
                    if (stackAllocationNode_wrapper == null) {
                        stackAllocationNode_wrapper = s0_.insert(new StackAllocationNodeSharedWrapper());
                        stackAllocationNode_wrapper.delegate = stackAllocationNode__;
                        // The delegate is assigned before this fence, so a reader that sees the
                        // wrapper also sees a non-null delegate.
                        VarHandle.storeStoreFence();
                        this.stackAllocationNode = stackAllocationNode_wrapper;
                    }
                    // Second fence for the branch's data node, which is published independently of
                    // the wrapper.
                    VarHandle.storeStoreFence();
                    this.initialize_initializeManaged_cache = s0_;
                    state = state | 0b10 /* add-active Initialize(LLVMLinuxAarch64VaListStorage, Object[], int, Frame) */;
                    stateBits = state;
                    Initialize.initializeManaged(storage, arg1Value, arg2Value, arg3Value, s0_.argsExpander_, stackAllocationNode__);
                    return;
                } else if ((storage.isNativized())) {
                    InitializeInitializeNativizedData s1_ = this.insert(new InitializeInitializeNativizedData());
                    StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = this.stackAllocationNode;
                    StackAllocationNode stackAllocationNode__1;
                    if (stackAllocationNode_wrapper != null) {
                        stackAllocationNode__1 = stackAllocationNode_wrapper.delegate;
                    } else {
                        stackAllocationNode__1 = s1_.insert((StackAllocationNode.create()));
                    }
                    if (stackAllocationNode_wrapper == null) {
                        stackAllocationNode_wrapper = s1_.insert(new StackAllocationNodeSharedWrapper());
                        stackAllocationNode_wrapper.delegate = stackAllocationNode__1;
                        VarHandle.storeStoreFence();
                        this.stackAllocationNode = stackAllocationNode_wrapper;
                    }
                    s1_.i64RegSaveAreaStore_ = s1_.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                    s1_.i32RegSaveAreaStore_ = s1_.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    s1_.fp80bitRegSaveAreaStore_ = s1_.insert((LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create()));
                    s1_.pointerRegSaveAreaStore_ = s1_.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    s1_.i64OverflowArgAreaStore_ = s1_.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                    s1_.i32OverflowArgAreaStore_ = s1_.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    s1_.fp80bitOverflowArgAreaStore_ = s1_.insert((LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create()));
                    s1_.pointerOverflowArgAreaStore_ = s1_.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    s1_.gpOffsetStore_ = s1_.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    s1_.fpOffsetStore_ = s1_.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    s1_.overflowArgAreaStore_ = s1_.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    s1_.gpSaveAreaStore_ = s1_.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    s1_.fpSaveAreaStore_ = s1_.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    // The memory move node is checked for null so a default value is never cached;
                    // the local is then reused for the call below.
                    NativeProfiledMemMoveToNative memMove = s1_.insert((NativeProfiledMemMoveToNativeNodeGen.create()));
                    Objects.requireNonNull(memMove, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.memMove_ = memMove;
                    s1_.argsExpander_ = s1_.insert((ArgumentListExpander.create(true)));
                    VarHandle.storeStoreFence();
                    this.initialize_initializeNativized_cache = s1_;
                    state = state | 0b100 /* add-active Initialize(LLVMLinuxAarch64VaListStorage, Object[], int, Frame) */;
                    stateBits = state;
                    Initialize.initializeNativized(storage, arg1Value, arg2Value, arg3Value, stackAllocationNode__1, s1_.i64RegSaveAreaStore_, s1_.i32RegSaveAreaStore_, s1_.fp80bitRegSaveAreaStore_, s1_.pointerRegSaveAreaStore_, s1_.i64OverflowArgAreaStore_, s1_.i32OverflowArgAreaStore_, s1_.fp80bitOverflowArgAreaStore_, s1_.pointerOverflowArgAreaStore_, s1_.gpOffsetStore_, s1_.fpOffsetStore_, s1_.overflowArgAreaStore_, s1_.gpSaveAreaStore_, s1_.fpSaveAreaStore_, memMove, s1_.argsExpander_);
                    return;
                }
                // Thrown only if neither isNativized test holds, so no initialize branch applies.
                throw new UnsupportedSpecializationException(this, null, storage, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Pre-specializes initialize (both branches), copy (the managed and the
             * native-to-managed branches) and shift, creating their nodes and recursing into the
             * child nodes that can themselves be prepared; copyNative and copyManagedToNative are
             * left for run time.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((this.stateBits & 0b1) != 0 /* is-prepared-for-aot */) {
                    return;
                }
                // Same setup as the managed initialize specialization, which also creates the
                // shared stack allocation node if it is still absent.
                InitializeInitializeManagedData s0_ = this.insert(new InitializeInitializeManagedData());
                s0_.argsExpander_ = s0_.insert((ArgumentListExpander.create(true)));
                StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = this.stackAllocationNode;
                StackAllocationNode stackAllocationNode__;
                if (stackAllocationNode_wrapper != null) {
                    stackAllocationNode__ = stackAllocationNode_wrapper.delegate;
                } else {
                    stackAllocationNode__ = s0_.insert((StackAllocationNode.create()));
                }
                if (stackAllocationNode_wrapper == null) {
                    stackAllocationNode_wrapper = s0_.insert(new StackAllocationNodeSharedWrapper());
                    stackAllocationNode_wrapper.delegate = stackAllocationNode__;
                    VarHandle.storeStoreFence();
                    this.stackAllocationNode = stackAllocationNode_wrapper;
                }
                VarHandle.storeStoreFence();
                this.initialize_initializeManaged_cache = s0_;
                this.stateBits = this.stateBits | 0b10 /* add-active Initialize(LLVMLinuxAarch64VaListStorage, Object[], int, Frame) */;
                // Native initialize setup; the shared wrapper already exists from the managed step
                // above, so its delegate is reused.
                InitializeInitializeNativizedData s1_ = this.insert(new InitializeInitializeNativizedData());
                StackAllocationNodeSharedWrapper stackAllocationNode_wrapper1 = this.stackAllocationNode;
                StackAllocationNode stackAllocationNode__1;
                if (stackAllocationNode_wrapper1 != null) {
                    stackAllocationNode__1 = stackAllocationNode_wrapper1.delegate;
                } else {
                    stackAllocationNode__1 = s1_.insert((StackAllocationNode.create()));
                }
                if (stackAllocationNode_wrapper1 == null) {
                    stackAllocationNode_wrapper1 = s1_.insert(new StackAllocationNodeSharedWrapper());
                    stackAllocationNode_wrapper1.delegate = stackAllocationNode__1;
                    VarHandle.storeStoreFence();
                    this.stackAllocationNode = stackAllocationNode_wrapper1;
                }
                s1_.i64RegSaveAreaStore_ = s1_.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                s1_.i32RegSaveAreaStore_ = s1_.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                s1_.fp80bitRegSaveAreaStore_ = s1_.insert((LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create()));
                s1_.pointerRegSaveAreaStore_ = s1_.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                s1_.i64OverflowArgAreaStore_ = s1_.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                s1_.i32OverflowArgAreaStore_ = s1_.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                s1_.fp80bitOverflowArgAreaStore_ = s1_.insert((LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create()));
                s1_.pointerOverflowArgAreaStore_ = s1_.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                s1_.gpOffsetStore_ = s1_.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                s1_.fpOffsetStore_ = s1_.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                s1_.overflowArgAreaStore_ = s1_.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                s1_.gpSaveAreaStore_ = s1_.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                s1_.fpSaveAreaStore_ = s1_.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                NativeProfiledMemMoveToNative memMove = s1_.insert((NativeProfiledMemMoveToNativeNodeGen.create()));
                Objects.requireNonNull(memMove, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.memMove_ = memMove;
                s1_.argsExpander_ = s1_.insert((ArgumentListExpander.create(true)));
                VarHandle.storeStoreFence();
                this.initialize_initializeNativized_cache = s1_;
                // Each store node and the memory move node is prepared in turn; the recursion
                // assertion guards against a child that leads back to this node.
                assert NodeUtil.assertRecursion(s1_.i64RegSaveAreaStore_, 1);
                ((Provider) s1_.i64RegSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.i32RegSaveAreaStore_, 1);
                ((Provider) s1_.i32RegSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.fp80bitRegSaveAreaStore_, 1);
                ((Provider) s1_.fp80bitRegSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.pointerRegSaveAreaStore_, 1);
                ((Provider) s1_.pointerRegSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.i64OverflowArgAreaStore_, 1);
                ((Provider) s1_.i64OverflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.i32OverflowArgAreaStore_, 1);
                ((Provider) s1_.i32OverflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.fp80bitOverflowArgAreaStore_, 1);
                ((Provider) s1_.fp80bitOverflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.pointerOverflowArgAreaStore_, 1);
                ((Provider) s1_.pointerOverflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.gpOffsetStore_, 1);
                ((Provider) s1_.gpOffsetStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.fpOffsetStore_, 1);
                ((Provider) s1_.fpOffsetStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.overflowArgAreaStore_, 1);
                ((Provider) s1_.overflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.gpSaveAreaStore_, 1);
                ((Provider) s1_.gpSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.fpSaveAreaStore_, 1);
                ((Provider) s1_.fpSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.memMove_, 1);
                ((Provider) s1_.memMove_).prepareForAOT(language, root);
                // Bit 2 is set only after the children are prepared, so the branch is marked
                // usable once its whole subtree is ready.
                this.stateBits = this.stateBits | 0b100 /* add-active Initialize(LLVMLinuxAarch64VaListStorage, Object[], int, Frame) */;
                // The managed copy branch only needs the shared stack allocation node, which
                // exists by now, so nothing new is built before bit 3 is set.
                StackAllocationNodeSharedWrapper stackAllocationNode_wrapper2 = this.stackAllocationNode;
                StackAllocationNode stackAllocationNode__2;
                if (stackAllocationNode_wrapper2 != null) {
                    stackAllocationNode__2 = stackAllocationNode_wrapper2.delegate;
                } else {
                    stackAllocationNode__2 = this.insert((StackAllocationNode.create()));
                }
                if (stackAllocationNode_wrapper2 == null) {
                    stackAllocationNode_wrapper2 = this.insert(new StackAllocationNodeSharedWrapper());
                    VarHandle.storeStoreFence();
                    stackAllocationNode_wrapper2.delegate = stackAllocationNode__2;
                    VarHandle.storeStoreFence();
                    this.stackAllocationNode = stackAllocationNode_wrapper2;
                }
                this.stateBits = this.stateBits | 0b1000 /* add-active Copy(LLVMLinuxAarch64VaListStorage, Object, Frame) */;
                // Native-to-managed copy setup: dispatched read and write libraries with a limit
                // of 1, plus the shared stack allocation node.
                CopyCopyNativeToManagedData s1_1 = this.insert(new CopyCopyNativeToManagedData());
                LLVMManagedReadLibrary srcReadLib = s1_1.insert((LLVMLinuxAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(1)));
                Objects.requireNonNull(srcReadLib, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_1.srcReadLib_ = srcReadLib;
                LLVMManagedWriteLibrary writeLib = s1_1.insert((LLVMLinuxAarch64VaListStorageGen.LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(1)));
                Objects.requireNonNull(writeLib, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_1.writeLib_ = writeLib;
                StackAllocationNodeSharedWrapper stackAllocationNode_wrapper3 = this.stackAllocationNode;
                StackAllocationNode stackAllocationNode__3;
                if (stackAllocationNode_wrapper3 != null) {
                    stackAllocationNode__3 = stackAllocationNode_wrapper3.delegate;
                } else {
                    stackAllocationNode__3 = s1_1.insert((StackAllocationNode.create()));
                }
                if (stackAllocationNode_wrapper3 == null) {
                    stackAllocationNode_wrapper3 = s1_1.insert(new StackAllocationNodeSharedWrapper());
                    stackAllocationNode_wrapper3.delegate = stackAllocationNode__3;
                    VarHandle.storeStoreFence();
                    this.stackAllocationNode = stackAllocationNode_wrapper3;
                }
                VarHandle.storeStoreFence();
                this.copy_copyNativeToManaged_cache = s1_1;
                // The dispatched libraries are prepared only when they implement Provider, whereas
                // the store nodes above are cast without a check.
                if (s1_1.srcReadLib_ instanceof Provider) {
                    assert NodeUtil.assertRecursion(s1_1.srcReadLib_, 1);
                    ((Provider) s1_1.srcReadLib_).prepareForAOT(language, root);
                }
                if (s1_1.writeLib_ instanceof Provider) {
                    assert NodeUtil.assertRecursion(s1_1.writeLib_, 1);
                    ((Provider) s1_1.writeLib_).prepareForAOT(language, root);
                }
                this.stateBits = this.stateBits | 0b10000 /* add-active Copy(LLVMLinuxAarch64VaListStorage, Object, Frame) */;
                // Shift setup, matching the run-time specialization, except that both profiles are
                // disabled below for the prepared state.
                ShiftNode_ShiftData s0_1 = this.insert(new ShiftNode_ShiftData());
                LLVMManagedReadLibrary readLib = s0_1.insert((LLVMLinuxAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(1)));
                Objects.requireNonNull(readLib, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_1.readLib_ = readLib;
                LLVMManagedWriteLibrary writeLib1 = s0_1.insert((LLVMLinuxAarch64VaListStorageGen.LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(1)));
                Objects.requireNonNull(writeLib1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_1.writeLib_ = writeLib1;
                BranchProfile regAreaProfile = BranchProfile.create();
                Objects.requireNonNull(regAreaProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_1.regAreaProfile_ = regAreaProfile;
                LLVMVaListStorage.LoadFromAreaNode loadFromArea = s0_1.insert((LLVMVaListStorageFactory.LoadFromAreaNodeGen.create()));
                Objects.requireNonNull(loadFromArea, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_1.loadFromArea_ = loadFromArea;
                ConditionProfile isNativizedProfile = ConditionProfile.create();
                Objects.requireNonNull(isNativizedProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_1.isNativizedProfile_ = isNativizedProfile;
                s0_1.regAreaProfile_.disable();
                s0_1.isNativizedProfile_.disable();
                VarHandle.storeStoreFence();
                this.shiftNode__shift_cache = s0_1;
                if (s0_1.readLib_ instanceof Provider) {
                    assert NodeUtil.assertRecursion(s0_1.readLib_, 1);
                    ((Provider) s0_1.readLib_).prepareForAOT(language, root);
                }
                if (s0_1.writeLib_ instanceof Provider) {
                    assert NodeUtil.assertRecursion(s0_1.writeLib_, 1);
                    ((Provider) s0_1.writeLib_).prepareForAOT(language, root);
                }
                // The area loader is cast to Provider without a check, so it must support AOT
                // preparation.
                assert NodeUtil.assertRecursion(s0_1.loadFromArea_, 1);
                ((Provider) s0_1.loadFromArea_).prepareForAOT(language, root);
                // Bit 7 enables the shift fast path; bit 0 is added last, once every pre-activated
                // branch has its nodes.
                this.stateBits = this.stateBits | 0b10000000 /* add-active Shift(LLVMLinuxAarch64VaListStorage, Type, Frame) */;
                int state = this.stateBits;
                state = state | 0b1 /* prepared-for-aot */;
                this.stateBits = state;
            }

            /**
             * Clears the mask and drops the caches that prepareForAOT created, including the
             * shared wrapper, so the first real calls rebuild them with live profiles.
             */
            private void resetAOT_() {
                int state = stateBits;
                if ((state & 0b1) == 0 /* is-prepared-for-aot */) {
                    return;
                }
                stateBits = 0;
                initialize_initializeManaged_cache = null;
                initialize_initializeNativized_cache = null;
                stackAllocationNode = null;
                copy_copyNativeToManaged_cache = null;
                shiftNode__shift_cache = null;
            }

            /**
             * Copies between the receiver and another list. A storage argument selects among
             * copyManaged, copyNativeToManaged and copyNative by the receiver's state; a
             * NativeVAListWrapper argument selects copyManagedToNative whatever the receiver's
             * state.
             */
            @Override
            public void copy(Object receiverObject, Object arg1Value, com.oracle.truffle.api.frame.Frame arg2Value) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                LLVMLinuxAarch64VaListStorage storage = (LLVMLinuxAarch64VaListStorage) receiverObject;
                int state = stateBits;
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-prepared-for-aot */) {
                    copyAndSpecialize(storage, arg1Value, arg2Value);
                    return;
                } else if ((state & 0b1111000) != 0) {
                    if ((state & 0b111000) != 0 /* is-active Copy(LLVMLinuxAarch64VaListStorage, Object, Frame) */ && arg1Value instanceof LLVMLinuxAarch64VaListStorage) {
                        LLVMLinuxAarch64VaListStorage arg1Value_ = (LLVMLinuxAarch64VaListStorage) arg1Value;
                        if ((state & 0b1000) != 0 /* is-active Copy(LLVMLinuxAarch64VaListStorage, Object, Frame) */) {
                            StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = this.stackAllocationNode;
                            if (stackAllocationNode_wrapper != null) {
                                if ((storage.isNativized() == false)) {
                                    Copy.copyManaged(storage, arg1Value_, arg2Value, stackAllocationNode_wrapper.delegate);
                                    return;
                                }
                            }
                        }
                        if ((state & 0b10000) != 0 /* is-active Copy(LLVMLinuxAarch64VaListStorage, Object, Frame) */) {
                            CopyCopyNativeToManagedData s1_ = copy_copyNativeToManaged_cache;
                            if ((s1_ != null)) {
                                StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = this.stackAllocationNode;
                                if (stackAllocationNode_wrapper != null) {
                                    // A nativized receiver is split by overflowArgArea: non-null
                                    // goes to copyNativeToManaged, null goes to copyNative below.
                                    if ((storage.isNativized()) && (storage.overflowArgArea != null)) {
                                        Copy.copyNativeToManaged(storage, arg1Value_, arg2Value, s1_.srcReadLib_, s1_.writeLib_, stackAllocationNode_wrapper.delegate);
                                        return;
                                    }
                                }
                            }
                        }
                        if ((state & 0b100000) != 0 /* is-active Copy(LLVMLinuxAarch64VaListStorage, Object, Frame) */) {
                            CopyCopyNativeData s2_ = copy_copyNative_cache;
                            if ((s2_ != null)) {
                                // Example: a nativized receiver with a null overflowArgArea and
                                // state 0b100000 skips bits 3 and 4 and reaches copyNative with
                                // its cached factory and library.
                                if ((storage.isNativized()) && (storage.overflowArgArea == null)) {
                                    Copy.copyNative(storage, arg1Value_, arg2Value, s2_.wrapperFactory_, s2_.vaListLibrary_);
                                    return;
                                }
                            }
                        }
                    }
                    // This branch tests only the argument type, not the receiver's nativization,
                    // and needs the cached va_list library to be present.
                    if ((state & 0b1000000) != 0 /* is-active Copy(LLVMLinuxAarch64VaListStorage, Object, Frame) */ && arg1Value instanceof NativeVAListWrapper) {
                        NativeVAListWrapper arg1Value_1 = (NativeVAListWrapper) arg1Value;
                        LLVMVaListLibrary vaListLibrary = copy_copyManagedToNative_vaListLibrary_;
                        if ((vaListLibrary != null)) {
                            Copy.copyManagedToNative(storage, arg1Value_1, arg2Value, vaListLibrary);
                            return;
                        }
                    }
                }
                // Any combination not yet seen, or any other argument type, leaves compiled code
                // and specializes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                copyAndSpecialize(storage, arg1Value, arg2Value);
            }

            /**
             * Selects a copy branch from the argument's type and the receiver's state, builds its
             * nodes, sets the bit and copies; an argument that is neither a storage nor a
             * NativeVAListWrapper ends in UnsupportedSpecializationException.
             */
            private void copyAndSpecialize(LLVMLinuxAarch64VaListStorage storage, Object arg1Value, com.oracle.truffle.api.frame.Frame arg2Value) {
                int state = stateBits;
                if ((state & 0b1) != 0 /* is-prepared-for-aot */) {
                    this.resetAOT_();
                    state = stateBits;
                }
                if (arg1Value instanceof LLVMLinuxAarch64VaListStorage) {
                    LLVMLinuxAarch64VaListStorage arg1Value_ = (LLVMLinuxAarch64VaListStorage) arg1Value;
                    if (!(storage.isNativized())) {
                        StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = this.stackAllocationNode;
                        StackAllocationNode stackAllocationNode__;
                        if (stackAllocationNode_wrapper != null) {
                            stackAllocationNode__ = stackAllocationNode_wrapper.delegate;
                        } else {
                            // Without a data node for this branch, the stack allocation node and
                            // its wrapper are adopted by this library node itself.
                            stackAllocationNode__ = this.insert((StackAllocationNode.create()));
                        }
                        if (stackAllocationNode_wrapper == null) {
                            stackAllocationNode_wrapper = this.insert(new StackAllocationNodeSharedWrapper());
                            VarHandle.storeStoreFence();
                            stackAllocationNode_wrapper.delegate = stackAllocationNode__;
                            VarHandle.storeStoreFence();
                            this.stackAllocationNode = stackAllocationNode_wrapper;
                        }
                        state = state | 0b1000 /* add-active Copy(LLVMLinuxAarch64VaListStorage, Object, Frame) */;
                        stateBits = state;
                        Copy.copyManaged(storage, arg1Value_, arg2Value, stackAllocationNode__);
                        return;
                    } else if ((storage.isNativized()) && (storage.overflowArgArea != null)) {
                        CopyCopyNativeToManagedData s1_ = this.insert(new CopyCopyNativeToManagedData());
                        LLVMManagedReadLibrary srcReadLib = s1_.insert((LLVMLinuxAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(1)));
                        Objects.requireNonNull(srcReadLib, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s1_.srcReadLib_ = srcReadLib;
                        LLVMManagedWriteLibrary writeLib = s1_.insert((LLVMLinuxAarch64VaListStorageGen.LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(1)));
                        Objects.requireNonNull(writeLib, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s1_.writeLib_ = writeLib;
                        StackAllocationNodeSharedWrapper stackAllocationNode_wrapper = this.stackAllocationNode;
                        StackAllocationNode stackAllocationNode__1;
                        if (stackAllocationNode_wrapper != null) {
                            stackAllocationNode__1 = stackAllocationNode_wrapper.delegate;
                        } else {
                            stackAllocationNode__1 = s1_.insert((StackAllocationNode.create()));
                        }
                        if (stackAllocationNode_wrapper == null) {
                            stackAllocationNode_wrapper = s1_.insert(new StackAllocationNodeSharedWrapper());
                            stackAllocationNode_wrapper.delegate = stackAllocationNode__1;
                            VarHandle.storeStoreFence();
                            this.stackAllocationNode = stackAllocationNode_wrapper;
                        }
                        VarHandle.storeStoreFence();
                        this.copy_copyNativeToManaged_cache = s1_;
                        state = state | 0b10000 /* add-active Copy(LLVMLinuxAarch64VaListStorage, Object, Frame) */;
                        stateBits = state;
                        Copy.copyNativeToManaged(storage, arg1Value_, arg2Value, srcReadLib, writeLib, stackAllocationNode__1);
                        return;
                    } else if ((storage.isNativized()) && (storage.overflowArgArea == null)) {
                        CopyCopyNativeData s2_ = this.insert(new CopyCopyNativeData());
                        VAListPointerWrapperFactoryDelegate wrapperFactory = s2_.insert((VAListPointerWrapperFactoryDelegateNodeGen.create()));
                        Objects.requireNonNull(wrapperFactory, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s2_.wrapperFactory_ = wrapperFactory;
                        // A limit of 2 lets this dispatched library specialize for up to two
                        // receiver classes before it turns generic.
                        LLVMVaListLibrary vaListLibrary1 = s2_.insert((LLVMLinuxAarch64VaListStorageGen.LL_VM_VA_LIST_LIBRARY_.createDispatched(2)));
                        Objects.requireNonNull(vaListLibrary1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s2_.vaListLibrary_ = vaListLibrary1;
                        VarHandle.storeStoreFence();
                        this.copy_copyNative_cache = s2_;
                        state = state | 0b100000 /* add-active Copy(LLVMLinuxAarch64VaListStorage, Object, Frame) */;
                        stateBits = state;
                        Copy.copyNative(storage, arg1Value_, arg2Value, wrapperFactory, vaListLibrary1);
                        return;
                    }
                }
                // Reached for a NativeVAListWrapper argument; the library is published behind a
                // fence before bit 6 marks the branch active.
                if (arg1Value instanceof NativeVAListWrapper) {
                    NativeVAListWrapper arg1Value_1 = (NativeVAListWrapper) arg1Value;
                    LLVMVaListLibrary vaListLibrary = this.insert((LLVMLinuxAarch64VaListStorageGen.LL_VM_VA_LIST_LIBRARY_.createDispatched(2)));
                    Objects.requireNonNull(vaListLibrary, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.copy_copyManagedToNative_vaListLibrary_ = vaListLibrary;
                    state = state | 0b1000000 /* add-active Copy(LLVMLinuxAarch64VaListStorage, Object, Frame) */;
                    stateBits = state;
                    Copy.copyManagedToNative(storage, arg1Value_1, arg2Value, vaListLibrary);
                    return;
                }
                throw new UnsupportedSpecializationException(this, null, storage, arg1Value, arg2Value);
            }

            /**
             * Cleanup has one implementation and forwards the frame to the storage.
             */
            @Override
            public void cleanup(Object receiver, com.oracle.truffle.api.frame.Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                ((LLVMLinuxAarch64VaListStorage) receiver).cleanup(frame);
            }

            /**
             * Shift has one specialization, so bit 7 plus a non-null cache is all the fast path
             * checks before calling storage.shift with the cached helpers.
             */
            @Override
            public Object shift(Object receiverObject, com.oracle.truffle.llvm.runtime.types.Type arg1Value, com.oracle.truffle.api.frame.Frame arg2Value) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                LLVMLinuxAarch64VaListStorage storage = (LLVMLinuxAarch64VaListStorage) receiverObject;
                int state = stateBits;
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-prepared-for-aot */) {
                    return shiftNode_AndSpecialize(storage, arg1Value, arg2Value);
                } else if ((state & 0b10000000) != 0 /* is-active Shift(LLVMLinuxAarch64VaListStorage, Type, Frame) */) {
                    ShiftNode_ShiftData s0_ = shiftNode__shift_cache;
                    if ((s0_ != null)) {
                        return storage.shift(arg1Value, arg2Value, s0_.readLib_, s0_.writeLib_, s0_.regAreaProfile_, s0_.loadFromArea_, s0_.isNativizedProfile_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return shiftNode_AndSpecialize(storage, arg1Value, arg2Value);
            }

            /**
             * Always builds a fresh set of shift helpers and replaces any previous cache; the
             * libraries use a dispatch limit of 1.
             */
            private Object shiftNode_AndSpecialize(LLVMLinuxAarch64VaListStorage storage, com.oracle.truffle.llvm.runtime.types.Type arg1Value, com.oracle.truffle.api.frame.Frame arg2Value) {
                int state = stateBits;
                if ((state & 0b1) != 0 /* is-prepared-for-aot */) {
                    this.resetAOT_();
                    state = stateBits;
                }
                ShiftNode_ShiftData s0_ = this.insert(new ShiftNode_ShiftData());
                LLVMManagedReadLibrary readLib = s0_.insert((LLVMLinuxAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.createDispatched(1)));
                Objects.requireNonNull(readLib, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.readLib_ = readLib;
                LLVMManagedWriteLibrary writeLib = s0_.insert((LLVMLinuxAarch64VaListStorageGen.LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(1)));
                Objects.requireNonNull(writeLib, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.writeLib_ = writeLib;
                BranchProfile regAreaProfile = BranchProfile.create();
                Objects.requireNonNull(regAreaProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.regAreaProfile_ = regAreaProfile;
                LLVMVaListStorage.LoadFromAreaNode loadFromArea = s0_.insert((LLVMVaListStorageFactory.LoadFromAreaNodeGen.create()));
                Objects.requireNonNull(loadFromArea, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.loadFromArea_ = loadFromArea;
                ConditionProfile isNativizedProfile = ConditionProfile.create();
                Objects.requireNonNull(isNativizedProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.isNativizedProfile_ = isNativizedProfile;
                VarHandle.storeStoreFence();
                this.shiftNode__shift_cache = s0_;
                state = state | 0b10000000 /* add-active Shift(LLVMLinuxAarch64VaListStorage, Type, Frame) */;
                stateBits = state;
                return storage.shift(arg1Value, arg2Value, readLib, writeLib, regAreaProfile, loadFromArea, isNativizedProfile);
            }

        }
        /**
         * State-free va_list export; every method starts by transferring to the interpreter, so
         * its work runs interpreted.
         */
        @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
        @DenyReplace
        private static final class Uncached extends LLVMVaListLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMLinuxAarch64VaListStorage) || LLVMLinuxAarch64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMLinuxAarch64VaListStorage;
            }

            @Override
            public void initialize(Object receiverObject, Object[] arg1Value, int arg2Value, com.oracle.truffle.api.frame.Frame arg3Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage storage = (LLVMLinuxAarch64VaListStorage) receiverObject;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Picks the initialize branch per call; the native branch receives uncached store,
                // memory move and expander nodes in the same positions as the cached branch.
                if (!(storage.isNativized())) {
                    Initialize.initializeManaged(storage, arg1Value, arg2Value, arg3Value, ArgumentListExpander.getUncached(true), StackAllocationNode.getUncached());
                    return;
                } else if ((storage.isNativized())) {
                    Initialize.initializeNativized(storage, arg1Value, arg2Value, arg3Value, StackAllocationNode.getUncached(), LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), NativeProfiledMemMoveToNativeNodeGen.getUncached(), ArgumentListExpander.getUncached(true));
                    return;
                }
                throw unsupportedInitialize(this, storage, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Applies the same selection as copyAndSpecialize on every call, using uncached
             * libraries and nodes.
             */
            @Override
            public void copy(Object receiverObject, Object arg1Value, com.oracle.truffle.api.frame.Frame arg2Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage storage = (LLVMLinuxAarch64VaListStorage) receiverObject;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                if (arg1Value instanceof LLVMLinuxAarch64VaListStorage) {
                    LLVMLinuxAarch64VaListStorage arg1Value_ = (LLVMLinuxAarch64VaListStorage) arg1Value;
                    if (!(storage.isNativized())) {
                        Copy.copyManaged(storage, arg1Value_, arg2Value, StackAllocationNode.getUncached());
                        return;
                    } else if ((storage.isNativized()) && (storage.overflowArgArea != null)) {
                        Copy.copyNativeToManaged(storage, arg1Value_, arg2Value, LLVMLinuxAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(), LLVMLinuxAarch64VaListStorageGen.LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(), StackAllocationNode.getUncached());
                        return;
                    } else if ((storage.isNativized()) && (storage.overflowArgArea == null)) {
                        Copy.copyNative(storage, arg1Value_, arg2Value, VAListPointerWrapperFactoryDelegateNodeGen.getUncached(), LLVMLinuxAarch64VaListStorageGen.LL_VM_VA_LIST_LIBRARY_.getUncached());
                        return;
                    }
                }
                if (arg1Value instanceof NativeVAListWrapper) {
                    NativeVAListWrapper arg1Value_1 = (NativeVAListWrapper) arg1Value;
                    Copy.copyManagedToNative(storage, arg1Value_1, arg2Value, LLVMLinuxAarch64VaListStorageGen.LL_VM_VA_LIST_LIBRARY_.getUncached());
                    return;
                }
                throw unsupportedCopy(this, storage, arg1Value, arg2Value);
            }

            @Override
            public void cleanup(Object receiver, com.oracle.truffle.api.frame.Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMLinuxAarch64VaListStorage) receiver).cleanup(frame);
            }

            /**
             * Passes uncached libraries, profiles and loader to storage.shift; no branch is
             * involved.
             */
            @Override
            public Object shift(Object receiverObject, com.oracle.truffle.llvm.runtime.types.Type arg1Value, com.oracle.truffle.api.frame.Frame arg2Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage storage = (LLVMLinuxAarch64VaListStorage) receiverObject;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return storage.shift(arg1Value, arg2Value, LLVMLinuxAarch64VaListStorageGen.LL_VM_MANAGED_READ_LIBRARY_.getUncached(), LLVMLinuxAarch64VaListStorageGen.LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(), BranchProfile.getUncached(), LLVMVaListStorageFactory.LoadFromAreaNodeGen.getUncached(), ConditionProfile.getUncached());
            }

            /**
             * Exception helpers for unmatched initialize and copy arguments, built behind a
             * boundary.
             */
            @TruffleBoundary
            private static UnsupportedSpecializationException unsupportedInitialize(Node thisNode, java.lang.Object arg0, java.lang.Object arg1, java.lang.Object arg2, java.lang.Object arg3) {
                return new UnsupportedSpecializationException(thisNode, null, arg0, arg1, arg2, arg3);
            }

            @TruffleBoundary
            private static UnsupportedSpecializationException unsupportedCopy(Node thisNode, java.lang.Object arg0, java.lang.Object arg1, java.lang.Object arg2) {
                return new UnsupportedSpecializationException(thisNode, null, arg0, arg1, arg2);
            }

        }
    }

    /**
     * Eager provider for the native type library export.
     */
    @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
    public static final class NativeTypeLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            LLVMLinuxAarch64VaListStorageGen.init();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.spi.NativeTypeLibrary";
        }

    }

    /**
     * Export of NativeTypeLibrary; both variants are stateless, so one instance of each is shared
     * by every request.
     */
    @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        /**
         * Shared singletons; sharing works because both classes are unadoptable and hold no
         * fields.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private NativeTypeLibraryExports() {
            super(NativeTypeLibrary.class, LLVMLinuxAarch64VaListStorage.class, false, true, 2);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMLinuxAarch64VaListStorage;
            NativeTypeLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMLinuxAarch64VaListStorage || receiver instanceof LibraryExport;
            return CACHE;
        }

        /**
         * Stateless cached variant; hasNativeType forwards directly and getNativeType forwards
         * behind a boundary.
         */
        @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
        private static final class Cached extends NativeTypeLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMLinuxAarch64VaListStorage) || LLVMLinuxAarch64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMLinuxAarch64VaListStorage;
            }

            @Override
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMLinuxAarch64VaListStorage) receiver).hasNativeType();
            }

            @Override
            @TruffleBoundary
            public Object getNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMLinuxAarch64VaListStorage) receiver).getNativeType();
            }

        }
        /**
         * Uncached variant with the same forwarding, each method behind a boundary.
         */
        @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
        @DenyReplace
        private static final class Uncached extends NativeTypeLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMLinuxAarch64VaListStorage) || LLVMLinuxAarch64VaListStorageGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMLinuxAarch64VaListStorage;
            }

            @Override
            @TruffleBoundary
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMLinuxAarch64VaListStorage) receiver).hasNativeType();
            }

            @Override
            @TruffleBoundary
            public Object getNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMLinuxAarch64VaListStorage) receiver).getNativeType();
            }

        }
    }

    /**
     * Interop export for the storage class; unlike the others it creates nodes bound to a specific
     * receiver.
     */
    @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMLinuxAarch64VaListStorage.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMLinuxAarch64VaListStorage;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        /**
         * Both factory methods pass the receiver to the node, which passes it on to the parent
         * storage's interop export.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMLinuxAarch64VaListStorage;
            return new Cached(receiver);
        }

        /**
         * Extends the parent storage's cached interop node, so every message not overridden here
         * comes from that class; only toNative is specialized here.
         */
        @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
        private static final class Cached extends LLVMVaListStorageGen.InteropLibraryExports.Cached {

            /**
             * Bit 0 means the toNative cache has been built.
             */
            @CompilerDirectives.CompilationFinal private int stateBits;
            @Node.Child private LLVMPointerDataEscapeNode escapeNode;
            @Node.Child private ToNativeData toNative_cache;

            protected Cached(Object receiver) {
                super(receiver);
            }

            /**
             * Nodes that toNative passes to the storage: the list-field stores, the typed register
             * and overflow area stores, a memory move and a profile for nativization.
             */
            @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
            @DenyReplace
            private static final class ToNativeData extends Node implements SpecializationDataNode {

                @Node.Child LLVMI32StoreNode.LLVMI32OffsetStoreNode gpOffsetStore_;
                @Node.Child LLVMI32StoreNode.LLVMI32OffsetStoreNode fpOffsetStore_;
                @Node.Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode overflowArgAreaStore_;
                @Node.Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode gpSaveAreaStore_;
                @Node.Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode fpSaveAreaStore_;
                @Node.Child LLVMI64StoreNode.LLVMI64OffsetStoreNode i64RegSaveAreaStore_;
                @Node.Child LLVMI32StoreNode.LLVMI32OffsetStoreNode i32RegSaveAreaStore_;
                @Node.Child LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode fp80bitRegSaveAreaStore_;
                @Node.Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode pointerRegSaveAreaStore_;
                @Node.Child LLVMI64StoreNode.LLVMI64OffsetStoreNode i64OverflowArgAreaStore_;
                @Node.Child LLVMI32StoreNode.LLVMI32OffsetStoreNode i32OverflowArgAreaStore_;
                @Node.Child LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode fp80bitOverflowArgAreaStore_;
                @Node.Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode pointerOverflowArgAreaStore_;
                @Node.Child NativeProfiledMemMoveToNative memMove_;
                @CompilerDirectives.CompilationFinal BranchProfile nativizedProfile_;

                ToNativeData() {
                }

            }

            /**
             * Fast path: with bit 0 set and a cache present it calls storage.toNative with the
             * cached nodes; otherwise it invalidates and specializes.
             */
            @Override
            public void toNative(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMLinuxAarch64VaListStorage storage = (LLVMLinuxAarch64VaListStorage) receiverObject;
                int state = stateBits;
                if ((state & 0b1) != 0 /* is-active toNative(LLVMLinuxAarch64VaListStorage) */) {
                    ToNativeData s0_ = toNative_cache;
                    if ((s0_ != null)) {
                        // The argument order differs from the nativized initialize, putting the
                        // list-field stores first; positions must match storage.toNative's
                        // parameters exactly.
                        storage.toNative(s0_.gpOffsetStore_, s0_.fpOffsetStore_, s0_.overflowArgAreaStore_, s0_.gpSaveAreaStore_, s0_.fpSaveAreaStore_, s0_.i64RegSaveAreaStore_, s0_.i32RegSaveAreaStore_, s0_.fp80bitRegSaveAreaStore_, s0_.pointerRegSaveAreaStore_, s0_.i64OverflowArgAreaStore_, s0_.i32OverflowArgAreaStore_, s0_.fp80bitOverflowArgAreaStore_, s0_.pointerOverflowArgAreaStore_, s0_.memMove_, s0_.nativizedProfile_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(storage);
            }

            /**
             * Builds every node, checks the memory move and the profile for null, publishes the
             * cache behind a fence, sets bit 0 and performs the conversion.
             */
            private void executeAndSpecialize(LLVMLinuxAarch64VaListStorage storage) {
                int state = stateBits;
                ToNativeData s0_ = this.insert(new ToNativeData());
                s0_.gpOffsetStore_ = s0_.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                s0_.fpOffsetStore_ = s0_.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                s0_.overflowArgAreaStore_ = s0_.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                s0_.gpSaveAreaStore_ = s0_.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                s0_.fpSaveAreaStore_ = s0_.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                s0_.i64RegSaveAreaStore_ = s0_.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                s0_.i32RegSaveAreaStore_ = s0_.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                s0_.fp80bitRegSaveAreaStore_ = s0_.insert((LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create()));
                s0_.pointerRegSaveAreaStore_ = s0_.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                s0_.i64OverflowArgAreaStore_ = s0_.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                s0_.i32OverflowArgAreaStore_ = s0_.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                s0_.fp80bitOverflowArgAreaStore_ = s0_.insert((LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create()));
                s0_.pointerOverflowArgAreaStore_ = s0_.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                NativeProfiledMemMoveToNative memMove = s0_.insert((NativeProfiledMemMoveToNativeNodeGen.create()));
                Objects.requireNonNull(memMove, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.memMove_ = memMove;
                BranchProfile nativizedProfile = BranchProfile.create();
                Objects.requireNonNull(nativizedProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s0_.nativizedProfile_ = nativizedProfile;
                VarHandle.storeStoreFence();
                this.toNative_cache = s0_;
                state = state | 0b1 /* add-active toNative(LLVMLinuxAarch64VaListStorage) */;
                stateBits = state;
                // Uses the locals for the memory move and the profile, which are the same objects
                // just stored in the cache.
                storage.toNative(s0_.gpOffsetStore_, s0_.fpOffsetStore_, s0_.overflowArgAreaStore_, s0_.gpSaveAreaStore_, s0_.fpSaveAreaStore_, s0_.i64RegSaveAreaStore_, s0_.i32RegSaveAreaStore_, s0_.fp80bitRegSaveAreaStore_, s0_.pointerRegSaveAreaStore_, s0_.i64OverflowArgAreaStore_, s0_.i32OverflowArgAreaStore_, s0_.fp80bitOverflowArgAreaStore_, s0_.pointerOverflowArgAreaStore_, memMove, nativizedProfile);
            }

        }
        /**
         * Uncached interop node; it inherits the other messages from the parent storage's uncached
         * export and adds toNative.
         */
        @GeneratedBy(LLVMLinuxAarch64VaListStorage.class)
        @DenyReplace
        private static final class Uncached extends LLVMVaListStorageGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // The receiver check is left to the parent class.
                return super.accepts(receiver);
            }

            @Override
            @TruffleBoundary
            public void toNative(Object receiverObject) {
                assert accepts(receiverObject) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage storage = (LLVMLinuxAarch64VaListStorage) receiverObject;
                // Passes uncached store nodes, memory move and profile in the same positions as
                // the cached toNative.
                storage.toNative(LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), NativeProfiledMemMoveToNativeNodeGen.getUncached(), BranchProfile.getUncached());
            }

        }
    }
}
