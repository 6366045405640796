/*
 * Connects LLVMAarch64VaListStorage to six Truffle libraries: managed read, managed write,
 * va_list, native type, copy target and interop. It does this by registering one export object per
 * library when the class is initialized. Each export hands out a cached implementation and an
 * uncached one. The cached one is a node that records in a state bit field which specializations
 * it has seen and keeps the child nodes they need. The uncached one decides on every call and uses
 * shared uncached helper nodes behind a Truffle boundary. Cached calls test their state bits and
 * the receiver's nativized status on a fast path; otherwise they return to the interpreter, take
 * the node lock, add a specialization and run it.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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
import com.oracle.truffle.llvm.runtime.library.internal.LLVMCopyTargetLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorageFactory;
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

@GeneratedBy(LLVMAarch64VaListStorage.class)
public final class LLVMAarch64VaListStorageGen {

    /**
     * The private constructor keeps this a pure holder: everything is reached through static
     * members and the nested export classes.
     */
    private LLVMAarch64VaListStorageGen() {
    }

    /**
     * Library factories resolved once during class initialization. The dynamic-dispatch factory
     * appears only inside accepts assertions. The other three supply uncached library instances
     * for the uncached paths and dispatched children for the cached nodes.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    private static final LibraryFactory<LLVMManagedReadLibrary> L_L_V_M_MANAGED_READ_LIBRARY_ = LibraryFactory.resolve(LLVMManagedReadLibrary.class);
    private static final LibraryFactory<LLVMVaListLibrary> L_L_V_M_VA_LIST_LIBRARY_ = LibraryFactory.resolve(LLVMVaListLibrary.class);
    private static final LibraryFactory<LLVMManagedWriteLibrary> L_L_V_M_MANAGED_WRITE_LIBRARY_ = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Has an empty body on purpose. Calling any static method forces the JVM to initialize this
     * class, which runs the static block below exactly once per class loader. That is why every
     * eager provider's ensureRegistered can simply call it, as often as it likes.
     */
    private static void init() {
    }

    static {
        // Registers all six exports in one step, so asking any single provider to ensure
        // registration makes every library export of LLVMAarch64VaListStorage available at once.
        LibraryExport.register(LLVMAarch64VaListStorage.class, new LLVMManagedReadLibraryExports(), new LLVMManagedWriteLibraryExports(), new LLVMVaListLibraryExports(),
                        new NativeTypeLibraryExports(), new LLVMCopyTargetLibraryExports(), new InteropLibraryExports());
    }

    /**
     * Lets the library framework trigger registration for the managed read library without first
     * touching LLVMAarch64VaListStorage itself; it knows this provider only by the library name it
     * reports.
     */
    @GeneratedBy(LLVMAarch64VaListStorage.class)
    public static final class LLVMManagedReadLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            // Only the side effect of class initialization matters here; see init.
            init();
        }

        public String getLibraryClassName() {
            // Must match the fully qualified name of the library class exactly, since it is
            // returned as a plain string rather than a class reference.
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary";
        }

    }

    @GeneratedBy(LLVMAarch64VaListStorage.class)
    private static final class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        private LLVMManagedReadLibraryExports() {
            super(LLVMManagedReadLibrary.class, LLVMAarch64VaListStorage.class, false, true, 5);
        }

        @Override
        protected LLVMManagedReadLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMAarch64VaListStorage;
            LLVMManagedReadLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected LLVMManagedReadLibrary createCached(Object receiver) {
            // Besides a real storage, the assertion also allows the export object itself as the
            // receiver, so a cached node can be created without a concrete storage at hand.
            assert receiver instanceof LLVMAarch64VaListStorage || receiver instanceof LibraryExport;
            return new Cached();
        }

        @GeneratedBy(LLVMAarch64VaListStorage.class)
        private static final class Cached extends LLVMManagedReadLibrary implements GenerateAOT.Provider {

            // bit 0 marks AOT preparation, the higher bits mark active specializations
            @CompilationFinal private volatile int state_0_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // Accepts exactly the LLVMAarch64VaListStorage class. In assertion-enabled runs it
                // also checks that such a receiver has no dynamic dispatch target, because this
                // export is bound statically to the class.
                assert !(receiver_ instanceof LLVMAarch64VaListStorage) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMAarch64VaListStorage;
            }

            @Override
            public int readI32(Object receiver_,
                            long offset) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library is a node. It needs a parent chain up to a RootNode before use,
                // because specialization calls getLock and insert, which both depend on adoption.
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMAarch64VaListStorage storage = (LLVMAarch64VaListStorage) receiver_;
                // The volatile field is read once into a local, so all guard tests below work on
                // one consistent snapshot even if another thread specializes concurrently.
                int state_0 = state_0_;
                // Bit 0 means the state was filled by prepareForAOT rather than by real calls. In
                // the interpreter such a state is thrown away through the specialize path so
                // profiling starts from real receivers; compiled code keeps using the prepared
                // bits.
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0)) {
                    return readI32AndSpecialize(storage, offset);
                } else if (((state_0 & 0b110) != 0)) {
                    if ((state_0 & 0b10) != 0 && !storage.isNativized()) {
                        return LLVMAarch64VaListStorage.ReadI32.readManagedI32(storage, offset);
                    } else if ((state_0 & 0b100) != 0 && storage.isNativized()) {
                        return LLVMAarch64VaListStorage.ReadI32.readNativeI32(storage, offset, readI32_readNativeI32_offsetLoad_);
                    }
                }
                // No active specialization matched the receiver. Compiled code that assumed the
                // current state is invalidated before a new specialization is added in the
                // interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI32AndSpecialize(storage, offset);
            }

            /**
             * Slow path. It runs under the node lock so two threads cannot add specializations or
             * insert children at the same time; the bits it adds are never removed except by
             * resetAOT_.
             */
            private int readI32AndSpecialize(LLVMAarch64VaListStorage storage,
                            long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Prepared state is cleared first, so the bits computed below describe only
                    // specializations seen in real execution.
                    if ((state_0_ & 0b1) != 0) {
                        resetAOT_();
                    }
                    int state_0 = state_0_;
                    // A managed storage needs no child node, so only the bit is added. The new
                    // state is published while the lock is held, but the read itself runs after
                    // unlocking so the lock is not held during the call.
                    if (!storage.isNativized()) {
                        state_0 = state_0 | 0b10;
                        state_0_ = state_0;
                        // hasLock is cleared right after the explicit unlock so the finally block
                        // does not unlock a second time.
                        lock.unlock();
                        hasLock = false;
                        return LLVMAarch64VaListStorage.ReadI32.readManagedI32(storage, offset);
                    } else if (!storage.isNativized()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, storage, offset);
                    } else {
                        // The load node is inserted before bit 2 is written. Because state_0_ is
                        // volatile, a thread that sees bit 2 on the fast path also sees this child
                        // assigned.
                        this.readI32_readNativeI32_offsetLoad_ = super.insert((LLVMI32LoadNode.LLVMI32OffsetLoadNode.create()));
                        state_0 = state_0 | 0b100;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return LLVMAarch64VaListStorage.ReadI32.readNativeI32(storage, offset, readI32_readNativeI32_offsetLoad_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Cost is derived from the two int-read bits only. With 0b010 or 0b100, exactly
                // one is set and the node is MONOMORPHIC; with 0b110 it is POLYMORPHIC; with
                // neither set it is UNINITIALIZED.
                int state_0 = state_0_;
                if ((state_0 & 0b110) == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                // The classic power-of-two test. For x = 0b010, x & (x - 1) = 0b010 & 0b001 = 0,
                // giving MONOMORPHIC. For x = 0b110, 0b110 & 0b101 = 0b100, which is not zero, so
                // the method falls through to POLYMORPHIC.
                if (((state_0 & 0b110) & ((state_0 & 0b110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // An adoptable node may only be prepared while its lock is held, the same lock the
                // specialize methods use, so preparation cannot interleave with a concurrent
                // specialization.
                assert !(isAdoptable()) || (((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
                int state_0 = state_0_;
                // Preparing twice is a no-op; bit 0 marks that preparation already happened.
                if ((state_0 & 0b1) != 0) {
                    return;
                }
                // 0b1011 sets bit 0 and the two managed read bits, 1 and 3. The native variants
                // need load nodes that are not created here, so they stay inactive until real
                // calls add them.
                state_0_ = state_0 = state_0 | 0b1011;
            }

            private void resetAOT_() {
                // Does nothing unless the state came from prepareForAOT. Otherwise it zeroes every
                // bit, including the pre-activated managed reads, so the next specialization
                // starts from a clean state.
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0) {
                    return;
                }
                state_0_ = state_0 = 0b0;
            }

            @Override
            public LLVMPointer readPointer(Object receiver_,
                            long offset) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMAarch64VaListStorage storage = (LLVMAarch64VaListStorage) receiver_;
                // Same scheme as readI32, but on bits 3 and 4. Bit 3 serves managed storages, and
                // bit 4 serves nativized ones through the pointer offset load child.
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0)) {
                    return readPointerAndSpecialize(storage, offset);
                } else if (((state_0 & 0b11000) != 0)) {
                    if ((state_0 & 0b1000) != 0 && !storage.isNativized()) {
                        return LLVMAarch64VaListStorage.ReadPointer.readManagedPointer(storage, offset);
                    } else if ((state_0 & 0b10000) != 0 && storage.isNativized()) {
                        return LLVMAarch64VaListStorage.ReadPointer.readNativePointer(storage, offset, readPointer_readNativePointer_offsetLoad_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readPointerAndSpecialize(storage, offset);
            }

            /**
             * Mirrors readI32AndSpecialize. It adds bit 3 for a managed storage and, for a
             * nativized one, inserts a pointer offset load node and adds bit 4.
             */
            private LLVMPointer readPointerAndSpecialize(LLVMAarch64VaListStorage storage,
                            long offset) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state_0_ & 0b1) != 0) {
                        resetAOT_();
                    }
                    int state_0 = state_0_;
                    if (!storage.isNativized()) {
                        state_0 = state_0 | 0b1000;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return LLVMAarch64VaListStorage.ReadPointer.readManagedPointer(storage, offset);
                    } else if (!storage.isNativized()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, storage, offset);
                    } else {
                        // The child must be in place before bit 4 becomes visible, for the same
                        // reason as the int load node above.
                        this.readPointer_readNativePointer_offsetLoad_ = super.insert((LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create()));
                        state_0 = state_0 | 0b10000;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return LLVMAarch64VaListStorage.ReadPointer.readNativePointer(storage, offset, readPointer_readNativePointer_offsetLoad_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                // Readability carries no specialization state; the answer comes straight from the
                // storage's isAccessible flag on every call.
                return ((LLVMAarch64VaListStorage) receiver).isAccessible();
            }

            @Override
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                // Byte, short and generic 64-bit reads are forwarded unguarded. Any managed or
                // native distinction for them is left to the storage's own methods.
                return ((LLVMAarch64VaListStorage) receiver).readI8(offset);
            }

            @Override
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((LLVMAarch64VaListStorage) receiver).readI16(offset);
            }

            @Override
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((LLVMAarch64VaListStorage) receiver).readGenericI64(offset);
            }

            /**
             * Both children stay null until the matching native specialization is added. The fast
             * path dereferences them only when bit 2 or bit 4 is set, and those bits are written
             * after the assignment.
             */
            @Node.Child private LLVMI32LoadNode.LLVMI32OffsetLoadNode readI32_readNativeI32_offsetLoad_;
            @Node.Child private LLVMPointerLoadNode.LLVMPointerOffsetLoadNode readPointer_readNativePointer_offsetLoad_;

        }

        @GeneratedBy(LLVMAarch64VaListStorage.class)
        private static final class Uncached extends LLVMManagedReadLibrary {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMAarch64VaListStorage) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMAarch64VaListStorage;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public int readI32(Object receiver_,
                            long offset) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMAarch64VaListStorage storage = (LLVMAarch64VaListStorage) receiver_;
                // Same decision as the cached path, but repeated on every call: a managed storage
                // takes the managed read, and a nativized one reads through the uncached int
                // offset load node.
                if (!storage.isNativized()) {
                    return LLVMAarch64VaListStorage.ReadI32.readManagedI32(storage, offset);
                } else if (storage.isNativized()) {
                    return LLVMAarch64VaListStorage.ReadI32.readNativeI32(storage, offset, LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached());
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, storage, offset);
                }
            }

            @Override
            @TruffleBoundary
            public LLVMPointer readPointer(Object receiver_,
                            long offset) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMAarch64VaListStorage storage = (LLVMAarch64VaListStorage) receiver_;
                if (!storage.isNativized()) {
                    return LLVMAarch64VaListStorage.ReadPointer.readManagedPointer(storage, offset);
                } else if (storage.isNativized()) {
                    // A nativized storage is read through the shared uncached pointer offset load
                    // node rather than a per-call-site child.
                    return LLVMAarch64VaListStorage.ReadPointer.readNativePointer(storage, offset, LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached());
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, storage, offset);
                }
            }

            @Override
            @TruffleBoundary
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Delegates like the cached version but behind a Truffle boundary; no state is
                // kept.
                return ((LLVMAarch64VaListStorage) receiver).isAccessible();
            }

            @Override
            @TruffleBoundary
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMAarch64VaListStorage) receiver).readI8(offset);
            }

            @Override
            @TruffleBoundary
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMAarch64VaListStorage) receiver).readI16(offset);
            }

            @Override
            @TruffleBoundary
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMAarch64VaListStorage) receiver).readGenericI64(offset);
            }

        }
    }

    @GeneratedBy(LLVMAarch64VaListStorage.class)
    public static final class LLVMManagedWriteLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            init();
        }

        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary";
        }

    }

    @GeneratedBy(LLVMAarch64VaListStorage.class)
    private static final class LLVMManagedWriteLibraryExports extends LibraryExport<LLVMManagedWriteLibrary> {

        private LLVMManagedWriteLibraryExports() {
            super(LLVMManagedWriteLibrary.class, LLVMAarch64VaListStorage.class, false, true, 4);
        }

        @Override
        protected LLVMManagedWriteLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMAarch64VaListStorage;
            LLVMManagedWriteLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected LLVMManagedWriteLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMAarch64VaListStorage || receiver instanceof LibraryExport;
            return new Cached();
        }

        @GeneratedBy(LLVMAarch64VaListStorage.class)
        private static final class Cached extends LLVMManagedWriteLibrary implements GenerateAOT.Provider {

            // bit 0 marks AOT preparation, the higher bits mark active specializations
            @CompilationFinal private volatile int state_0_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMAarch64VaListStorage) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMAarch64VaListStorage;
            }

            @Override
            public void writeI32(Object receiver_,
                            long offset,
                            int value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMAarch64VaListStorage storage = (LLVMAarch64VaListStorage) receiver_;
                int state_0 = state_0_;
                // As in the read library, prepared state is discarded on the first interpreted
                // call so specializations are rebuilt from real receivers.
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0)) {
                    writeI32AndSpecialize(storage, offset, value);
                    return;
                } else if (((state_0 & 0b110) != 0)) {
                    if ((state_0 & 0b10) != 0 && !storage.isNativized()) {
                        LLVMAarch64VaListStorage.WriteI32.writeManaged(storage, offset, value);
                        return;
                    } else if ((state_0 & 0b100) != 0 && storage.isNativized()) {
                        LLVMAarch64VaListStorage.WriteI32.writeNative(storage, offset, value, writeI32_writeNative_offsetStore_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeI32AndSpecialize(storage, offset, value);
            }

            /**
             * Adds the int write specialization that matches the storage's current status under
             * the node lock; the write itself runs after the lock is released.
             */
            private void writeI32AndSpecialize(LLVMAarch64VaListStorage storage,
                            long offset,
                            int value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state_0_ & 0b1) != 0) {
                        resetAOT_();
                    }
                    int state_0 = state_0_;
                    if (!storage.isNativized()) {
                        state_0 = state_0 | 0b10;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        LLVMAarch64VaListStorage.WriteI32.writeManaged(storage, offset, value);
                        return;
                    } else if (!storage.isNativized()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, storage, offset, value);
                    } else {
                        // The store node is assigned before bit 2 is published, so a fast-path
                        // reader that sees the bit also sees a non-null child.
                        this.writeI32_writeNative_offsetStore_ = super.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                        state_0 = state_0 | 0b100;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        LLVMAarch64VaListStorage.WriteI32.writeNative(storage, offset, value, this.writeI32_writeNative_offsetStore_);
                        return;
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Only the two int-write bits are used for the cost: one of them gives
                // MONOMORPHIC, both give POLYMORPHIC, and neither gives UNINITIALIZED.
                int state_0 = state_0_;
                if ((state_0 & 0b110) == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                if (((state_0 & 0b110) & ((state_0 & 0b110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // Preparation must run under the node's lock when the node can be adopted; the
                // uncached variant is not adoptable and is exempt.
                assert !(isAdoptable()) || (((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0) {
                    return;
                }
                // The managed pointer write needs a branch profile. It is created here and
                // disabled so the prepared state does not rely on branch data that no real call
                // has produced yet.
                this.writePointer_writeManaged_exception_ = BranchProfile.create();
                this.writePointer_writeManaged_exception_.disable();
                // 0b1011 sets bit 0 and pre-activates the managed int write (bit 1) and managed
                // pointer write (bit 3), neither of which needs a child node.
                state_0_ = state_0 = state_0 | 0b1011;
            }

            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0) {
                    return;
                }
                // Bit 3 is the only state that owns a profile, so the profile is reset only if
                // that specialization was active. Real calls then record branch data from scratch.
                if ((state_0 & 0b1000) != 0) {
                    writePointer_writeManaged_exception_.reset();
                }
                state_0_ = state_0 = 0b0;
            }

            @Override
            public void writePointer(Object receiver_,
                            long offset,
                            LLVMPointer value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMAarch64VaListStorage storage = (LLVMAarch64VaListStorage) receiver_;
                // Pointer writes use bits 3 and 4; bit 3 covers managed storages and bit 4
                // nativized ones.
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0)) {
                    writePointerAndSpecialize(storage, offset, value);
                    return;
                } else if (((state_0 & 0b11000) != 0)) {
                    if ((state_0 & 0b1000) != 0 && !storage.isNativized()) {
                        // The node passes itself as the write library argument, so the managed
                        // pointer write can issue further managed writes through this same cached
                        // node.
                        LLVMManagedWriteLibrary writePointer_writeManaged_self__ = this;
                        LLVMAarch64VaListStorage.WritePointer.writeManaged(storage, offset, value, this.writePointer_writeManaged_exception_, writePointer_writeManaged_self__);
                        return;
                    } else if ((state_0 & 0b10000) != 0 && storage.isNativized()) {
                        LLVMAarch64VaListStorage.WritePointer.writeNative(storage, offset, value, writePointer_writeNative_offsetStore_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writePointerAndSpecialize(storage, offset, value);
            }

            /**
             * Slow path for pointer writes. It chooses managed or native from isNativized, creates
             * what that specialization needs, publishes the bit and runs the write after
             * unlocking.
             */
            private void writePointerAndSpecialize(LLVMAarch64VaListStorage storage,
                            long offset,
                            LLVMPointer value) {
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
                        // A fresh profile is created every time the managed pointer specialization
                        // is added, replacing any profile left over from earlier state.
                        this.writePointer_writeManaged_exception_ = BranchProfile.create();
                        writePointer_writeManaged_self__ = this;
                        state_0 = state_0 | 0b1000;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        LLVMAarch64VaListStorage.WritePointer.writeManaged(storage, offset, value, this.writePointer_writeManaged_exception_, writePointer_writeManaged_self__);
                        return;
                    } else if (!storage.isNativized()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, storage, offset, value);
                    } else {
                        // A nativized storage is written through a dedicated pointer offset store
                        // child, created once per specialization and kept for later fast-path
                        // calls.
                        this.writePointer_writeNative_offsetStore_ = super.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                        state_0 = state_0 | 0b10000;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        LLVMAarch64VaListStorage.WritePointer.writeNative(storage, offset, value, this.writePointer_writeNative_offsetStore_);
                        return;
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                // Writability mirrors readability: both read the storage's isAccessible flag.
                return ((LLVMAarch64VaListStorage) receiver).isAccessible();
            }

            /**
             * Byte writes go straight to the storage without a nativized guard or specialization
             * bit.
             */
            @Override
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                ((LLVMAarch64VaListStorage) receiver).writeI8(offset, value);
            }

            @Override
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                ((LLVMAarch64VaListStorage) receiver).writeI16(offset, value);
            }

            @Override
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                ((LLVMAarch64VaListStorage) receiver).writeGenericI64(offset, value);
            }

            /**
             * Children and profile used by the pointer and int write specializations. Each stays
             * null until its specialization is added or preparation creates it.
             */
            @Node.Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode writeI32_writeNative_offsetStore_;
            @CompilationFinal private BranchProfile writePointer_writeManaged_exception_;
            @Node.Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode writePointer_writeNative_offsetStore_;

        }

        @GeneratedBy(LLVMAarch64VaListStorage.class)
        private static final class Uncached extends LLVMManagedWriteLibrary {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMAarch64VaListStorage) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMAarch64VaListStorage;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public void writeI32(Object receiver_,
                            long offset,
                            int value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMAarch64VaListStorage storage = (LLVMAarch64VaListStorage) receiver_;
                // A managed storage writes in place; a nativized one writes through the uncached
                // int offset store node.
                if (!storage.isNativized()) {
                    LLVMAarch64VaListStorage.WriteI32.writeManaged(storage, offset, value);
                    return;
                } else if (storage.isNativized()) {
                    LLVMAarch64VaListStorage.WriteI32.writeNative(storage, offset, value, LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached());
                    return;
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, storage, offset, value);
                }
            }

            @Override
            @TruffleBoundary
            public void writePointer(Object receiver_,
                            long offset,
                            LLVMPointer value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMAarch64VaListStorage storage = (LLVMAarch64VaListStorage) receiver_;
                if (!storage.isNativized()) {
                    // The uncached branch profile keeps no data. Passing this as the write library
                    // lets the managed path write again through the same uncached instance.
                    LLVMAarch64VaListStorage.WritePointer.writeManaged(storage, offset, value, BranchProfile.getUncached(), this);
                    return;
                } else if (storage.isNativized()) {
                    LLVMAarch64VaListStorage.WritePointer.writeNative(storage, offset, value, LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached());
                    return;
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, storage, offset, value);
                }
            }

            @Override
            @TruffleBoundary
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMAarch64VaListStorage) receiver).isAccessible();
            }

            @Override
            @TruffleBoundary
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMAarch64VaListStorage) receiver).writeI8(offset, value);
            }

            @Override
            @TruffleBoundary
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMAarch64VaListStorage) receiver).writeI16(offset, value);
            }

            @Override
            @TruffleBoundary
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMAarch64VaListStorage) receiver).writeGenericI64(offset, value);
            }

        }
    }

    @GeneratedBy(LLVMAarch64VaListStorage.class)
    public static final class LLVMVaListLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            init();
        }

        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary";
        }

    }

    @GeneratedBy(LLVMAarch64VaListStorage.class)
    private static final class LLVMVaListLibraryExports extends LibraryExport<LLVMVaListLibrary> {

        private LLVMVaListLibraryExports() {
            super(LLVMVaListLibrary.class, LLVMAarch64VaListStorage.class, false, true, 3);
        }

        @Override
        protected LLVMVaListLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMAarch64VaListStorage;
            LLVMVaListLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected LLVMVaListLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMAarch64VaListStorage || receiver instanceof LibraryExport;
            return new Cached();
        }

        @GeneratedBy(LLVMAarch64VaListStorage.class)
        private static final class Cached extends LLVMVaListLibrary implements GenerateAOT.Provider {

            // bit 0 marks AOT preparation, the higher bits mark active specializations
            @CompilationFinal private volatile int state_0_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMAarch64VaListStorage) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMAarch64VaListStorage;
            }

            @Override
            public void initialize(Object receiver_,
                            Object[] arguments,
                            int argumentCount,
                            Frame frame) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMAarch64VaListStorage storage = (LLVMAarch64VaListStorage) receiver_;
                int state_0 = state_0_;
                // Prepared state is discarded on the first interpreted call, exactly as in the
                // read and write libraries.
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0)) {
                    initializeAndSpecialize(storage, arguments, argumentCount, frame);
                    return;
                } else if (((state_0 & 0b110) != 0)) {
                    if ((state_0 & 0b10) != 0 && !storage.isNativized()) {
                        LLVMAarch64VaListStorage.Initialize.initializeManaged(storage, arguments, argumentCount, frame, expander, stackAllocationNode);
                        return;
                    } else if ((state_0 & 0b100) != 0 && storage.isNativized()) {
                        LLVMAarch64VaListStorage.Initialize.initializeNativized(storage, arguments, argumentCount, frame, stackAllocationNode, initialize_initializeNativized_i64RegSaveAreaStore_, initialize_initializeNativized_i32RegSaveAreaStore_, initialize_initializeNativized_fp80bitRegSaveAreaStore_, initialize_initializeNativized_pointerRegSaveAreaStore_, initialize_initializeNativized_i64OverflowArgAreaStore_, initialize_initializeNativized_i32OverflowArgAreaStore_, initialize_initializeNativized_fp80bitOverflowArgAreaStore_, initialize_initializeNativized_pointerOverflowArgAreaStore_, initialize_initializeNativized_gpOffsetStore_, initialize_initializeNativized_fpOffsetStore_, initialize_initializeNativized_overflowArgAreaStore_, initialize_initializeNativized_gpSaveAreaStore_, initialize_initializeNativized_fpSaveAreaStore_, initialize_initializeNativized_memMove_, expander);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                initializeAndSpecialize(storage, arguments, argumentCount, frame);
            }

            /**
             * Adds one initialize specialization under the lock. The expander and stack allocation
             * node are shared with other specializations, so they are reused when an earlier
             * specialization already inserted them.
             */
            private void initializeAndSpecialize(LLVMAarch64VaListStorage storage,
                            Object[] arguments,
                            int argumentCount,
                            Frame frame) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state_0_ & 0b1) != 0) {
                        resetAOT_();
                    }
                    int state_0 = state_0_;
                    if (!storage.isNativized()) {
                        // Reusing an existing expander or stack allocation child keeps one node
                        // per slot even when several specializations need it; a new node is
                        // created only if the field is still null.
                        this.expander = super.insert((expander != null ? expander : LLVMAarch64VaListStorage.ArgumentListExpander.create()));
                        this.stackAllocationNode = super.insert((stackAllocationNode != null ? stackAllocationNode : LLVMVaListStorage.StackAllocationNode.create()));
                        state_0 = state_0 | 0b10;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        LLVMAarch64VaListStorage.Initialize.initializeManaged(storage, arguments, argumentCount, frame, expander, stackAllocationNode);
                        return;
                    }
                    if (!storage.isNativized()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, storage, arguments, argumentCount, frame);
                    }
                    // The nativized case recreates all thirteen store nodes and the memory move
                    // node on every entry, but reuses the shared stack allocation node and
                    // expander when they already exist.
                    this.stackAllocationNode = super.insert((stackAllocationNode != null ? stackAllocationNode : LLVMVaListStorage.StackAllocationNode.create()));
                    this.initialize_initializeNativized_i64RegSaveAreaStore_ = super.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                    this.initialize_initializeNativized_i32RegSaveAreaStore_ = super.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    this.initialize_initializeNativized_fp80bitRegSaveAreaStore_ = super.insert((LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create()));
                    this.initialize_initializeNativized_pointerRegSaveAreaStore_ = super.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    this.initialize_initializeNativized_i64OverflowArgAreaStore_ = super.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                    this.initialize_initializeNativized_i32OverflowArgAreaStore_ = super.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    this.initialize_initializeNativized_fp80bitOverflowArgAreaStore_ = super.insert((LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create()));
                    this.initialize_initializeNativized_pointerOverflowArgAreaStore_ = super.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    this.initialize_initializeNativized_gpOffsetStore_ = super.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    this.initialize_initializeNativized_fpOffsetStore_ = super.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    this.initialize_initializeNativized_overflowArgAreaStore_ = super.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    this.initialize_initializeNativized_gpSaveAreaStore_ = super.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    this.initialize_initializeNativized_fpSaveAreaStore_ = super.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    this.initialize_initializeNativized_memMove_ = super.insert((NativeProfiledMemMoveNodeGen.create()));
                    this.expander = super.insert((expander != null ? expander : LLVMAarch64VaListStorage.ArgumentListExpander.create()));
                    // Bit 2 is written after every child assignment above, so the fast path never
                    // sees the native initialize bit with a missing store node.
                    state_0 = state_0 | 0b100;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    // The native initialization runs after the lock is released, with the same
                    // children the fast path passes, so specialized and first-time calls behave
                    // alike.
                    LLVMAarch64VaListStorage.Initialize.initializeNativized(storage, arguments, argumentCount, frame, stackAllocationNode, initialize_initializeNativized_i64RegSaveAreaStore_, initialize_initializeNativized_i32RegSaveAreaStore_, initialize_initializeNativized_fp80bitRegSaveAreaStore_, initialize_initializeNativized_pointerRegSaveAreaStore_, initialize_initializeNativized_i64OverflowArgAreaStore_, initialize_initializeNativized_i32OverflowArgAreaStore_, initialize_initializeNativized_fp80bitOverflowArgAreaStore_, initialize_initializeNativized_pointerOverflowArgAreaStore_, initialize_initializeNativized_gpOffsetStore_, initialize_initializeNativized_fpOffsetStore_, initialize_initializeNativized_overflowArgAreaStore_, initialize_initializeNativized_gpSaveAreaStore_, initialize_initializeNativized_fpSaveAreaStore_, initialize_initializeNativized_memMove_, expander);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Cost reflects only the two initialize bits: one set gives MONOMORPHIC, both set
                // give POLYMORPHIC, and none gives UNINITIALIZED, whatever the copy and shift bits
                // hold.
                int state_0 = state_0_;
                if ((state_0 & 0b110) == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                if (((state_0 & 0b110) & ((state_0 & 0b110) - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !(isAdoptable()) || (((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0) {
                    return;
                }
                // Creates every child needed by both initialize cases, by the managed and
                // native-to-managed copies and by shift, so those specializations can run in
                // prepared code without inserting nodes.
                this.expander = super.insert((LLVMAarch64VaListStorage.ArgumentListExpander.create()));
                this.stackAllocationNode = super.insert((LLVMVaListStorage.StackAllocationNode.create()));
                this.stackAllocationNode = super.insert((LLVMVaListStorage.StackAllocationNode.create()));
                this.initialize_initializeNativized_i64RegSaveAreaStore_ = super.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                this.initialize_initializeNativized_i32RegSaveAreaStore_ = super.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                this.initialize_initializeNativized_fp80bitRegSaveAreaStore_ = super.insert((LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create()));
                this.initialize_initializeNativized_pointerRegSaveAreaStore_ = super.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                this.initialize_initializeNativized_i64OverflowArgAreaStore_ = super.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                this.initialize_initializeNativized_i32OverflowArgAreaStore_ = super.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                this.initialize_initializeNativized_fp80bitOverflowArgAreaStore_ = super.insert((LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create()));
                this.initialize_initializeNativized_pointerOverflowArgAreaStore_ = super.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                this.initialize_initializeNativized_gpOffsetStore_ = super.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                this.initialize_initializeNativized_fpOffsetStore_ = super.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                this.initialize_initializeNativized_overflowArgAreaStore_ = super.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                this.initialize_initializeNativized_gpSaveAreaStore_ = super.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                this.initialize_initializeNativized_fpSaveAreaStore_ = super.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                this.initialize_initializeNativized_memMove_ = super.insert((NativeProfiledMemMoveNodeGen.create()));
                this.expander = super.insert((LLVMAarch64VaListStorage.ArgumentListExpander.create()));
                // Each store node that supports preparation is prepared in turn; the assertion
                // guards the nesting of preparation into child nodes.
                assert NodeUtil.assertRecursion(this.initialize_initializeNativized_i64RegSaveAreaStore_, 1);
                ((GenerateAOT.Provider) this.initialize_initializeNativized_i64RegSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(this.initialize_initializeNativized_i32RegSaveAreaStore_, 1);
                ((GenerateAOT.Provider) this.initialize_initializeNativized_i32RegSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(this.initialize_initializeNativized_fp80bitRegSaveAreaStore_, 1);
                ((GenerateAOT.Provider) this.initialize_initializeNativized_fp80bitRegSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(this.initialize_initializeNativized_pointerRegSaveAreaStore_, 1);
                ((GenerateAOT.Provider) this.initialize_initializeNativized_pointerRegSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(this.initialize_initializeNativized_i64OverflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) this.initialize_initializeNativized_i64OverflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(this.initialize_initializeNativized_i32OverflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) this.initialize_initializeNativized_i32OverflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(this.initialize_initializeNativized_fp80bitOverflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) this.initialize_initializeNativized_fp80bitOverflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(this.initialize_initializeNativized_pointerOverflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) this.initialize_initializeNativized_pointerOverflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(this.initialize_initializeNativized_gpOffsetStore_, 1);
                ((GenerateAOT.Provider) this.initialize_initializeNativized_gpOffsetStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(this.initialize_initializeNativized_fpOffsetStore_, 1);
                ((GenerateAOT.Provider) this.initialize_initializeNativized_fpOffsetStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(this.initialize_initializeNativized_overflowArgAreaStore_, 1);
                ((GenerateAOT.Provider) this.initialize_initializeNativized_overflowArgAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(this.initialize_initializeNativized_gpSaveAreaStore_, 1);
                ((GenerateAOT.Provider) this.initialize_initializeNativized_gpSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(this.initialize_initializeNativized_fpSaveAreaStore_, 1);
                ((GenerateAOT.Provider) this.initialize_initializeNativized_fpSaveAreaStore_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(this.initialize_initializeNativized_memMove_, 1);
                ((GenerateAOT.Provider) this.initialize_initializeNativized_memMove_).prepareForAOT(language, root);
                this.stackAllocationNode = super.insert((LLVMVaListStorage.StackAllocationNode.create()));
                // Dispatched library children with a limit of 1 cache a single receiver class
                // before falling back to their uncached form.
                this.copy_copyNativeToManaged_srcReadLib_ = super.insert((L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(1)));
                this.stackAllocationNode = super.insert((LLVMVaListStorage.StackAllocationNode.create()));
                // A dispatched library node is not known to support preparation, so it is prepared
                // only if it implements the provider interface.
                if (this.copy_copyNativeToManaged_srcReadLib_ instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.copy_copyNativeToManaged_srcReadLib_, 1);
                    ((GenerateAOT.Provider) this.copy_copyNativeToManaged_srcReadLib_).prepareForAOT(language, root);
                }
                this.shiftNode__shift_readLib_ = super.insert((L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(1)));
                this.shiftNode__shift_writeLib_ = super.insert((L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(1)));
                // Shift's profiles are created and disabled, so prepared code does not rely on
                // branch or condition data that no real call has produced.
                this.shiftNode__shift_regAreaProfile_ = BranchProfile.create();
                this.shiftNode__shift_isNativizedProfile_ = ConditionProfile.createBinaryProfile();
                this.shiftNode__shift_regAreaProfile_.disable();
                this.shiftNode__shift_isNativizedProfile_.disable();
                if (this.shiftNode__shift_readLib_ instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.shiftNode__shift_readLib_, 1);
                    ((GenerateAOT.Provider) this.shiftNode__shift_readLib_).prepareForAOT(language, root);
                }
                if (this.shiftNode__shift_writeLib_ instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(this.shiftNode__shift_writeLib_, 1);
                    ((GenerateAOT.Provider) this.shiftNode__shift_writeLib_).prepareForAOT(language, root);
                }
                // 0b10011111 sets bit 0 and activates bits 1, 2, 3, 4 and 7: both initialize
                // cases, the managed and native-to-managed copies, and shift. The native copy (bit
                // 5) and managed-to-native copy (bit 6) are left for real calls.
                state_0_ = state_0 = state_0 | 0b10011111;
            }

            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0) {
                    return;
                }
                // The two shift profiles exist only while bit 7 is set, so they are reset only in
                // that case. This keeps prepared profile state out of real profiling.
                if ((state_0 & 0b10000000) != 0) {
                    shiftNode__shift_regAreaProfile_.reset();
                    shiftNode__shift_isNativizedProfile_.reset();
                }
                state_0_ = state_0 = 0b0;
                // The library children are cleared because copyAndSpecialize and
                // shiftNode_AndSpecialize create them again unconditionally. The store nodes and
                // shared children are left in place.
                this.copy_copyNativeToManaged_srcReadLib_ = null;
                this.shiftNode__shift_readLib_ = null;
                this.shiftNode__shift_writeLib_ = null;
            }

            @Override
            public void copy(Object receiver_,
                            Object source,
                            Frame frame) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMAarch64VaListStorage storage = (LLVMAarch64VaListStorage) receiver_;
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0)) {
                    copyAndSpecialize(storage, source, frame);
                    return;
                } else if (((state_0 & 0b1111000) != 0)) {
                    // Bits 3 to 5 all need the source to be another aarch64 storage. Among them,
                    // the destination's nativized status and overflowArgArea decide the case.
                    if (((state_0 & 0b0111000) != 0) && (source instanceof LLVMAarch64VaListStorage)) {
                        LLVMAarch64VaListStorage sourceStorage = (LLVMAarch64VaListStorage) source;
                        if ((state_0 & 0b1000) != 0 && !storage.isNativized()) {
                            LLVMAarch64VaListStorage.Copy.copyManaged(storage, sourceStorage, frame, stackAllocationNode);
                            return;
                        } else if ((state_0 & 0b10000) != 0 && storage.isNativized() && storage.overflowArgArea != null) {
                            LLVMAarch64VaListStorage.Copy.copyNativeToManaged(storage, sourceStorage, frame, copy_copyNativeToManaged_srcReadLib_, stackAllocationNode);
                            return;
                        } else if ((state_0 & 0b100000) != 0 && storage.isNativized() && storage.overflowArgArea == null) {
                            LLVMAarch64VaListStorage.Copy.copyNative(storage, sourceStorage, frame, copy_copyNative_wrapperFactory_, copy_copyNative_vaListLibrary_);
                            return;
                        }
                    }
                    // A source that is a native va_list wrapper is copied through the
                    // managed-to-native path. This is tested after the storage cases, so their
                    // order decides which case is tried first.
                    if ((state_0 & 0b1000000) != 0 && (source instanceof LLVMAarch64VaListStorage.NativeVAListWrapper)) {
                        LLVMAarch64VaListStorage.NativeVAListWrapper sourceWrapper = (LLVMAarch64VaListStorage.NativeVAListWrapper) source;
                        LLVMAarch64VaListStorage.Copy.copyManagedToNative(storage, sourceWrapper, frame, copy_copyManagedToNative_vaListLibrary_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                copyAndSpecialize(storage, source, frame);
            }

            /**
             * Picks the first copy case that matches, in the same order as the fast path. It
             * creates only the children that case needs, publishes its bit and performs the copy
             * after unlocking.
             */
            private void copyAndSpecialize(LLVMAarch64VaListStorage storage,
                            Object source,
                            Frame frame) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state_0_ & 0b1) != 0) {
                        resetAOT_();
                    }
                    int state_0 = state_0_;
                    if (source instanceof LLVMAarch64VaListStorage) {
                        LLVMAarch64VaListStorage sourceStorage = (LLVMAarch64VaListStorage) source;
                        if (!storage.isNativized()) {
                            // Managed copy shares the stack allocation node with initialize and
                            // keeps any instance already inserted.
                            this.stackAllocationNode = super.insert((stackAllocationNode != null ? stackAllocationNode : LLVMVaListStorage.StackAllocationNode.create()));
                            state_0 = state_0 | 0b1000;
                            state_0_ = state_0;
                            lock.unlock();
                            hasLock = false;
                            LLVMAarch64VaListStorage.Copy.copyManaged(storage, sourceStorage, frame, stackAllocationNode);
                            return;
                        } else if (storage.isNativized() && storage.overflowArgArea != null) {
                            // The source read library is recreated on each entry into this case,
                            // and its dispatched limit of 1 caches one source receiver class.
                            this.copy_copyNativeToManaged_srcReadLib_ = super.insert((L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(1)));
                            this.stackAllocationNode = super.insert((stackAllocationNode != null ? stackAllocationNode : LLVMVaListStorage.StackAllocationNode.create()));
                            state_0 = state_0 | 0b10000;
                            state_0_ = state_0;
                            lock.unlock();
                            hasLock = false;
                            LLVMAarch64VaListStorage.Copy.copyNativeToManaged(storage, sourceStorage, frame, copy_copyNativeToManaged_srcReadLib_, stackAllocationNode);
                            return;
                        } else if (storage.isNativized() && storage.overflowArgArea == null) {
                            // Native copy keeps its own wrapper factory and va_list library
                            // children; no other specialization here uses them.
                            this.copy_copyNative_wrapperFactory_ = super.insert((LLVMVaListStorageFactory.VAListPointerWrapperFactoryDelegateNodeGen.create()));
                            this.copy_copyNative_vaListLibrary_ = super.insert((L_L_V_M_VA_LIST_LIBRARY_.createDispatched(1)));
                            state_0 = state_0 | 0b100000;
                            state_0_ = state_0;
                            lock.unlock();
                            hasLock = false;
                            LLVMAarch64VaListStorage.Copy.copyNative(storage, sourceStorage, frame, copy_copyNative_wrapperFactory_, copy_copyNative_vaListLibrary_);
                            return;
                        }
                    }
                    if (source instanceof LLVMAarch64VaListStorage.NativeVAListWrapper) {
                        LLVMAarch64VaListStorage.NativeVAListWrapper sourceWrapper = (LLVMAarch64VaListStorage.NativeVAListWrapper) source;
                        this.copy_copyManagedToNative_vaListLibrary_ = super.insert((L_L_V_M_VA_LIST_LIBRARY_.createDispatched(1)));
                        state_0 = state_0 | 0b1000000;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        LLVMAarch64VaListStorage.Copy.copyManagedToNative(storage, sourceWrapper, frame, copy_copyManagedToNative_vaListLibrary_);
                        return;
                    }
                    // Reached when the source is neither an aarch64 storage nor a native va_list
                    // wrapper. A null source or a storage from another platform ends here with an
                    // UnsupportedSpecializationException.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, storage, source, frame);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void cleanup(Object receiver, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                ((LLVMAarch64VaListStorage) receiver).cleanup(frame);
            }

            @Override
            public Object shift(Object receiver_,
                            Type type,
                            Frame frame) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMAarch64VaListStorage storage = (LLVMAarch64VaListStorage) receiver_;
                // Shift has one specialization (bit 7) and no guards. Once it is active, every
                // call takes the fast path with the same two libraries and two profiles.
                int state_0 = state_0_;
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0)) {
                    return shiftNode_AndSpecialize(storage, type, frame);
                } else if (((state_0 & 0b10000000) != 0)) {
                    return storage.shift(type, frame, shiftNode__shift_readLib_, shiftNode__shift_writeLib_, shiftNode__shift_regAreaProfile_, shiftNode__shift_isNativizedProfile_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return shiftNode_AndSpecialize(storage, type, frame);
            }

            /**
             * Creates fresh read and write libraries and fresh profiles, replacing any prepared
             * ones, then publishes bit 7 and shifts outside the lock.
             */
            private Object shiftNode_AndSpecialize(LLVMAarch64VaListStorage storage,
                            Type type,
                            Frame frame) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state_0_ & 0b1) != 0) {
                        resetAOT_();
                    }
                    int state_0 = state_0_;
                    this.shiftNode__shift_readLib_ = super.insert((L_L_V_M_MANAGED_READ_LIBRARY_.createDispatched(1)));
                    this.shiftNode__shift_writeLib_ = super.insert((L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(1)));
                    this.shiftNode__shift_regAreaProfile_ = BranchProfile.create();
                    this.shiftNode__shift_isNativizedProfile_ = ConditionProfile.createBinaryProfile();
                    state_0 = state_0 | 0b10000000;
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

            /**
             * Shared children: the expander serves both initialize cases, and the stack allocation
             * node serves initialize and the managed and native-to-managed copies.
             */
            @Node.Child private LLVMAarch64VaListStorage.ArgumentListExpander expander;
            @Node.Child private LLVMVaListStorage.StackAllocationNode stackAllocationNode;
            /**
             * The thirteen typed store nodes and the memory move node used only by nativized
             * initialization.
             */
            @Node.Child private LLVMI64StoreNode.LLVMI64OffsetStoreNode initialize_initializeNativized_i64RegSaveAreaStore_;
            @Node.Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode initialize_initializeNativized_i32RegSaveAreaStore_;
            @Node.Child private LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode initialize_initializeNativized_fp80bitRegSaveAreaStore_;
            @Node.Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode initialize_initializeNativized_pointerRegSaveAreaStore_;
            @Node.Child private LLVMI64StoreNode.LLVMI64OffsetStoreNode initialize_initializeNativized_i64OverflowArgAreaStore_;
            @Node.Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode initialize_initializeNativized_i32OverflowArgAreaStore_;
            @Node.Child private LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode initialize_initializeNativized_fp80bitOverflowArgAreaStore_;
            @Node.Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode initialize_initializeNativized_pointerOverflowArgAreaStore_;
            @Node.Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode initialize_initializeNativized_gpOffsetStore_;
            @Node.Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode initialize_initializeNativized_fpOffsetStore_;
            @Node.Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode initialize_initializeNativized_overflowArgAreaStore_;
            @Node.Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode initialize_initializeNativized_gpSaveAreaStore_;
            @Node.Child private LLVMPointerStoreNode.LLVMPointerOffsetStoreNode initialize_initializeNativized_fpSaveAreaStore_;
            @Node.Child private NativeProfiledMemMove initialize_initializeNativized_memMove_;
            /**
             * Library children for copy and shift. Each has a dispatch limit of 1, and resetAOT_
             * clears the ones that preparation creates.
             */
            @Node.Child private LLVMManagedReadLibrary copy_copyNativeToManaged_srcReadLib_;
            @Node.Child private LLVMVaListStorage.VAListPointerWrapperFactoryDelegate copy_copyNative_wrapperFactory_;
            @Node.Child private LLVMVaListLibrary copy_copyNative_vaListLibrary_;
            @Node.Child private LLVMVaListLibrary copy_copyManagedToNative_vaListLibrary_;
            @Node.Child private LLVMManagedReadLibrary shiftNode__shift_readLib_;
            @Node.Child private LLVMManagedWriteLibrary shiftNode__shift_writeLib_;
            /**
             * Profiles used by shift, created when bit 7 is added. They are disabled during
             * preparation and reset when prepared state is dropped.
             */
            @CompilationFinal private BranchProfile shiftNode__shift_regAreaProfile_;
            @CompilationFinal private ConditionProfile shiftNode__shift_isNativizedProfile_;

        }

        @GeneratedBy(LLVMAarch64VaListStorage.class)
        private static final class Uncached extends LLVMVaListLibrary {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMAarch64VaListStorage) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMAarch64VaListStorage;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public void initialize(Object receiver_,
                            Object[] arguments,
                            int argumentCount,
                            Frame frame) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMAarch64VaListStorage storage = (LLVMAarch64VaListStorage) receiver_;
                // Managed initialize gets the uncached expander and stack allocation node. The
                // nativized case passes uncached store nodes in the same order the cached node
                // passes its children.
                if (!storage.isNativized()) {
                    LLVMAarch64VaListStorage.Initialize.initializeManaged(storage, arguments, argumentCount, frame, LLVMAarch64VaListStorage.ArgumentListExpander.getUncached(), LLVMVaListStorage.StackAllocationNode.getUncached());
                    return;
                } else if (storage.isNativized()) {
                    LLVMAarch64VaListStorage.Initialize.initializeNativized(storage, arguments, argumentCount, frame, LLVMVaListStorage.StackAllocationNode.getUncached(), LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), NativeProfiledMemMoveNodeGen.getUncached(), LLVMAarch64VaListStorage.ArgumentListExpander.getUncached());
                    return;
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, storage, arguments, argumentCount, frame);
                }
            }

            @Override
            @TruffleBoundary
            public void copy(Object receiver_,
                            Object source,
                            Frame frame) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMAarch64VaListStorage storage = (LLVMAarch64VaListStorage) receiver_;
                // Copy cases are tried in the same order as the cached node: the three storage
                // cases first, split by nativized status and overflowArgArea, then the native
                // wrapper source.
                if ((source instanceof LLVMAarch64VaListStorage)) {
                    LLVMAarch64VaListStorage sourceStorage = (LLVMAarch64VaListStorage) source;
                    if (!storage.isNativized()) {
                        LLVMAarch64VaListStorage.Copy.copyManaged(storage, sourceStorage, frame, LLVMVaListStorage.StackAllocationNode.getUncached());
                        return;
                    }
                    if (storage.isNativized() && storage.overflowArgArea != null) {
                        LLVMAarch64VaListStorage.Copy.copyNativeToManaged(storage, sourceStorage, frame, L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(), LLVMVaListStorage.StackAllocationNode.getUncached());
                        return;
                    }
                    if (storage.isNativized() && storage.overflowArgArea == null) {
                        LLVMAarch64VaListStorage.Copy.copyNative(storage, sourceStorage, frame, LLVMVaListStorageFactory.VAListPointerWrapperFactoryDelegateNodeGen.getUncached(), L_L_V_M_VA_LIST_LIBRARY_.getUncached());
                        return;
                    }
                }
                if ((source instanceof LLVMAarch64VaListStorage.NativeVAListWrapper)) {
                    LLVMAarch64VaListStorage.NativeVAListWrapper sourceWrapper = (LLVMAarch64VaListStorage.NativeVAListWrapper) source;
                    LLVMAarch64VaListStorage.Copy.copyManagedToNative(storage, sourceWrapper, frame, L_L_V_M_VA_LIST_LIBRARY_.getUncached());
                    return;
                }
                // No case matched, for example a source of an unrelated type, so the unsupported
                // specialization exception reports the receiver, source and frame.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, storage, source, frame);
            }

            @Override
            @TruffleBoundary
            public void cleanup(Object receiver, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMAarch64VaListStorage) receiver).cleanup(frame);
            }

            @Override
            @TruffleBoundary
            public Object shift(Object receiver_,
                            Type type,
                            Frame frame) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMAarch64VaListStorage storage = (LLVMAarch64VaListStorage) receiver_;
                // Shift needs no decision here. It gets uncached read and write libraries and
                // uncached profiles, which keep no branch data.
                return storage.shift(type, frame, L_L_V_M_MANAGED_READ_LIBRARY_.getUncached(), L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(), BranchProfile.getUncached(),
                                ConditionProfile.getUncached());
            }

        }
    }

    @GeneratedBy(LLVMAarch64VaListStorage.class)
    public static final class NativeTypeLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            init();
        }

        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.spi.NativeTypeLibrary";
        }

    }

    @GeneratedBy(LLVMAarch64VaListStorage.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        private NativeTypeLibraryExports() {
            super(NativeTypeLibrary.class, LLVMAarch64VaListStorage.class, false, true, 2);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMAarch64VaListStorage;
            // The same uncached instance is returned for every receiver.
            NativeTypeLibrary uncached = UNCACHED_;
            return uncached;
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMAarch64VaListStorage || receiver instanceof LibraryExport;
            // Every call site shares this single cached instance, which works only because the
            // instance holds no specialization state.
            return CACHED_;
        }

        /**
         * Built once when the export class initializes and shared by all call sites.
         */
        private static final Uncached UNCACHED_ = new Uncached();
        private static final Cached CACHED_ = new Cached();

        @GeneratedBy(LLVMAarch64VaListStorage.class)
        private static final class Cached extends NativeTypeLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMAarch64VaListStorage) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMAarch64VaListStorage;
            }

            /**
             * A shared instance cannot be adopted, since a node can have only one parent.
             * Reporting false lets the framework use it without inserting it into each AST.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Both queries forward directly to the storage without profiling.
                return ((LLVMAarch64VaListStorage) receiver).hasNativeType();
            }

            @Override
            public Object getNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMAarch64VaListStorage) receiver).getNativeType();
            }

        }

        @GeneratedBy(LLVMAarch64VaListStorage.class)
        private static final class Uncached extends NativeTypeLibrary {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMAarch64VaListStorage) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMAarch64VaListStorage;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMAarch64VaListStorage) receiver).hasNativeType();
            }

            @Override
            @TruffleBoundary
            public Object getNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMAarch64VaListStorage) receiver).getNativeType();
            }

        }
    }

    @GeneratedBy(LLVMAarch64VaListStorage.class)
    public static final class LLVMCopyTargetLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            init();
        }

        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMCopyTargetLibrary";
        }

    }

    @GeneratedBy(LLVMAarch64VaListStorage.class)
    private static final class LLVMCopyTargetLibraryExports extends LibraryExport<LLVMCopyTargetLibrary> {

        private LLVMCopyTargetLibraryExports() {
            super(LLVMCopyTargetLibrary.class, LLVMAarch64VaListStorage.class, false, true, 1);
        }

        @Override
        protected LLVMCopyTargetLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMAarch64VaListStorage;
            LLVMCopyTargetLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected LLVMCopyTargetLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMAarch64VaListStorage || receiver instanceof LibraryExport;
            return new Cached();
        }

        @GeneratedBy(LLVMAarch64VaListStorage.class)
        private static final class Cached extends LLVMCopyTargetLibrary implements GenerateAOT.Provider {

            // bit 0 marks AOT preparation, bit 1 the copyFrom specialization
            @CompilationFinal private volatile int state_0_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMAarch64VaListStorage) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMAarch64VaListStorage;
            }

            @Override
            public boolean canCopyFrom(Object receiver, Object source, long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                // Checking copy eligibility needs no specialization state; the storage answers
                // directly.
                return ((LLVMAarch64VaListStorage) receiver).canCopyFrom(source, length);
            }

            @Override
            public void copyFrom(Object receiver_,
                            Object source,
                            long length) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMAarch64VaListStorage storage = (LLVMAarch64VaListStorage) receiver_;
                int state_0 = state_0_;
                // As elsewhere, prepared state is dropped on the first interpreted call.
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0)) {
                    executeAndSpecialize(storage, source, length);
                    return;
                } else {
                    // The cache field is read once. Bit 1 alone is not enough, because resetAOT_
                    // can set the cache to null, so both conditions must hold before the cached
                    // children are used.
                    CopyFromData s0_ = this.copyFrom_cache;
                    if ((state_0 & 0b10) != 0 && s0_ != null) {
                        storage.copyFrom(source, length, s0_.wrapperFactory_, s0_.vaListLibrary_, s0_.invalidLengthProfile_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(storage, source, length);
            }

            /**
             * Builds a new CopyFromData holding a wrapper factory, a dispatched va_list library
             * and a length profile. It publishes the data, then bit 1, and runs the copy after
             * unlocking.
             */
            private void executeAndSpecialize(LLVMAarch64VaListStorage storage,
                            Object source,
                            long length) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((state_0_ & 0b1) != 0) {
                        resetAOT_();
                    }
                    int state_0 = state_0_;
                    // Children are inserted into the data node through insertAccessor, so they are
                    // adopted by the data node rather than directly by this library node.
                    CopyFromData s0_ = super.insert(new CopyFromData());
                    s0_.wrapperFactory_ = s0_.insertAccessor((LLVMVaListStorageFactory.VAListPointerWrapperFactoryDelegateNodeGen.create()));
                    s0_.vaListLibrary_ = s0_.insertAccessor((L_L_V_M_VA_LIST_LIBRARY_.createDispatched(1)));
                    s0_.invalidLengthProfile_ = BranchProfile.create();
                    // The store-store fence orders the writes to the data node's fields before the
                    // write that publishes the data node. A reader that sees the new cache
                    // therefore sees it fully filled.
                    MemoryFence.storeStore();
                    this.copyFrom_cache = s0_;
                    state_0 = state_0 | 0b10;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    storage.copyFrom(source, length, s0_.wrapperFactory_, s0_.vaListLibrary_, s0_.invalidLengthProfile_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // copyFrom is the only specialization, so the node is UNINITIALIZED until bit 1 is
                // set and MONOMORPHIC after that.
                int state_0 = state_0_;
                if ((state_0 & 0b10) == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !(isAdoptable()) || (((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0) {
                    return;
                }
                // Preparation builds the same data node as real specialization, but disables the
                // length profile so prepared code does not depend on branch data.
                CopyFromData s0_ = super.insert(new CopyFromData());
                s0_.wrapperFactory_ = s0_.insertAccessor((LLVMVaListStorageFactory.VAListPointerWrapperFactoryDelegateNodeGen.create()));
                s0_.vaListLibrary_ = s0_.insertAccessor((L_L_V_M_VA_LIST_LIBRARY_.createDispatched(1)));
                s0_.invalidLengthProfile_ = BranchProfile.create();
                s0_.invalidLengthProfile_.disable();
                MemoryFence.storeStore();
                this.copyFrom_cache = s0_;
                assert NodeUtil.assertRecursion(s0_.wrapperFactory_, 1);
                ((GenerateAOT.Provider) s0_.wrapperFactory_).prepareForAOT(language, root);
                // The wrapper factory is cast to the provider type and prepared directly. The
                // dispatched va_list library is prepared only if it implements that interface.
                if (s0_.vaListLibrary_ instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(s0_.vaListLibrary_, 1);
                    ((GenerateAOT.Provider) s0_.vaListLibrary_).prepareForAOT(language, root);
                }
                // 0b11 marks the node as prepared and activates copyFrom in one write.
                state_0_ = state_0 = state_0 | 0b11;
            }

            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0) {
                    return;
                }
                // The profile is reset only when copyFrom was active and the cache is therefore
                // present. The cache is then cleared, so the next specialization builds a fresh
                // data node.
                if ((state_0 & 0b10) != 0) {
                    copyFrom_cache.invalidLengthProfile_.reset();
                }
                state_0_ = state_0 = 0b0;
                this.copyFrom_cache = null;
            }

            @Node.Child private CopyFromData copyFrom_cache;

            @GeneratedBy(LLVMAarch64VaListStorage.class)
            private static final class CopyFromData extends Node {

                @Node.Child LLVMVaListStorage.VAListPointerWrapperFactoryDelegate wrapperFactory_;
                @Node.Child LLVMVaListLibrary vaListLibrary_;
                @CompilationFinal BranchProfile invalidLengthProfile_;

                CopyFromData() {
                }

                /**
                 * Reported as NONE so this grouping node adds nothing to the cost of the
                 * surrounding library node.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected insert method to the enclosing class so children can
                    // be adopted by this data node.
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(LLVMAarch64VaListStorage.class)
        private static final class Uncached extends LLVMCopyTargetLibrary {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMAarch64VaListStorage) || (DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMAarch64VaListStorage;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean canCopyFrom(Object receiver,
                            Object source,
                            long length) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMAarch64VaListStorage) receiver).canCopyFrom(source, length);
            }

            @Override
            @TruffleBoundary
            public void copyFrom(Object receiver_,
                            Object source,
                            long length) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMAarch64VaListStorage storage = (LLVMAarch64VaListStorage) receiver_;
                // Same storage method as the cached path, with uncached helpers standing in for
                // the per-node children.
                storage.copyFrom(source, length, LLVMVaListStorageFactory.VAListPointerWrapperFactoryDelegateNodeGen.getUncached(), L_L_V_M_VA_LIST_LIBRARY_.getUncached(), BranchProfile.getUncached());
            }

        }
    }

    @GeneratedBy(LLVMAarch64VaListStorage.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMAarch64VaListStorage.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMAarch64VaListStorage;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // Only a real storage is allowed here, because the instance is constructed around that
            // receiver as its delegate.
            assert receiver instanceof LLVMAarch64VaListStorage;
            return new Cached(receiver);
        }

        @GeneratedBy(LLVMAarch64VaListStorage.class)
        private static final class Cached extends LLVMVaListStorageGen.InteropLibraryExports.Cached {

            /**
             * Only bit 0 is used; it marks the toNative specialization as added. This node has no
             * prepared state.
             */
            @CompilationFinal private volatile int state_0_;
            @Node.Child private LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode;

            protected Cached(Object delegate) {
                super(delegate);
            }

            @Override
            public void toNative(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMAarch64VaListStorage storage = (LLVMAarch64VaListStorage) receiver_;
                int state_0 = state_0_;
                // The fast path needs bit 0 and a non-null cache; when either is missing, compiled
                // code is invalidated and the data node is built in the interpreter.
                if ((state_0 & 0b1) != 0) {
                    ToNativeData s0_ = this.toNative_cache;
                    if (s0_ != null) {
                        storage.toNative(s0_.gpOffsetStore_, s0_.fpOffsetStore_, s0_.overflowArgAreaStore_, s0_.gpSaveAreaStore_, s0_.fpSaveAreaStore_, s0_.i64RegSaveAreaStore_, s0_.i32RegSaveAreaStore_, s0_.fp80bitRegSaveAreaStore_, s0_.pointerRegSaveAreaStore_, s0_.i64OverflowArgAreaStore_, s0_.i32OverflowArgAreaStore_, s0_.fp80bitOverflowArgAreaStore_, s0_.pointerOverflowArgAreaStore_, s0_.memMove_, s0_.nativizedProfile_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(storage);
            }

            /**
             * Fills a new ToNativeData with thirteen typed store nodes, a memory move node and a
             * profile. It publishes the data and bit 0 under the lock, then converts the storage
             * after unlocking.
             */
            private void executeAndSpecialize(LLVMAarch64VaListStorage storage) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    ToNativeData s0_ = super.insert(new ToNativeData());
                    s0_.gpOffsetStore_ = s0_.insertAccessor((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    s0_.fpOffsetStore_ = s0_.insertAccessor((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    s0_.overflowArgAreaStore_ = s0_.insertAccessor((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    s0_.gpSaveAreaStore_ = s0_.insertAccessor((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    s0_.fpSaveAreaStore_ = s0_.insertAccessor((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    s0_.i64RegSaveAreaStore_ = s0_.insertAccessor((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                    s0_.i32RegSaveAreaStore_ = s0_.insertAccessor((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    s0_.fp80bitRegSaveAreaStore_ = s0_.insertAccessor((LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create()));
                    s0_.pointerRegSaveAreaStore_ = s0_.insertAccessor((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    s0_.i64OverflowArgAreaStore_ = s0_.insertAccessor((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                    s0_.i32OverflowArgAreaStore_ = s0_.insertAccessor((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create()));
                    s0_.fp80bitOverflowArgAreaStore_ = s0_.insertAccessor((LLVM80BitFloatStoreNode.LLVM80BitFloatOffsetStoreNode.create()));
                    s0_.pointerOverflowArgAreaStore_ = s0_.insertAccessor((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                    s0_.memMove_ = s0_.insertAccessor((NativeProfiledMemMoveNodeGen.create()));
                    s0_.nativizedProfile_ = BranchProfile.create();
                    // The fence orders the child assignments before publishing the data node, so a
                    // fast-path reader never sees a partly filled cache.
                    MemoryFence.storeStore();
                    this.toNative_cache = s0_;
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    // The store arguments are passed in the order toNative expects: the gp and fp
                    // offset stores and the three area pointer stores come first, then the typed
                    // stores for the save and overflow areas.
                    storage.toNative(s0_.gpOffsetStore_, s0_.fpOffsetStore_, s0_.overflowArgAreaStore_, s0_.gpSaveAreaStore_, s0_.fpSaveAreaStore_, s0_.i64RegSaveAreaStore_, s0_.i32RegSaveAreaStore_, s0_.fp80bitRegSaveAreaStore_, s0_.pointerRegSaveAreaStore_, s0_.i64OverflowArgAreaStore_, s0_.i32OverflowArgAreaStore_, s0_.fp80bitOverflowArgAreaStore_, s0_.pointerOverflowArgAreaStore_, s0_.memMove_, s0_.nativizedProfile_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                // With a single specialization bit, any non-zero state means the node is
                // MONOMORPHIC.
                if (state_0 == 0b0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @Node.Child private ToNativeData toNative_cache;

            @GeneratedBy(LLVMAarch64VaListStorage.class)
            private static final class ToNativeData extends Node {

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
                @Node.Child NativeProfiledMemMove memMove_;
                @CompilationFinal BranchProfile nativizedProfile_;

                ToNativeData() {
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Lets the enclosing node adopt children directly into this data node.
                    return super.insert(node);
                }

            }
        }

        @GeneratedBy(LLVMAarch64VaListStorage.class)
        private static final class Uncached extends LLVMVaListStorageGen.InteropLibraryExports.Uncached {

            protected Uncached(Object delegate) {
                super(delegate);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                // Keeps the parent's acceptance rule but places it behind a Truffle boundary, like
                // the other uncached messages.
                return super.accepts(receiver_);
            }

            @Override
            @TruffleBoundary
            public void toNative(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMAarch64VaListStorage storage = (LLVMAarch64VaListStorage) receiver_;
                // The uncached store nodes are passed in the same order and roles as the cached
                // ToNativeData children, with an uncached branch profile in place of the per-node
                // profile.
                storage.toNative(LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(),
                                LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(),
                                LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(),
                                LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(),
                                LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), LLVM80BitFloatStoreNodeGen.LLVM80BitFloatOffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(),
                                NativeProfiledMemMoveNodeGen.getUncached(), BranchProfile.getUncached());
            }

        }
    }
}
