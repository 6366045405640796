/*
 * Implements the Truffle library exports through which an LLVMGlobalContainer answers interop
 * pointer messages, typed managed reads and writes, and the foreign check. Each library has a
 * Cached node and an Uncached variant. The Cached node records the paths it has taken in stateBits
 * and chooses among LLVMGlobalContainer's helper methods by whether the container currently
 * isPointer and whether the offset is zero. The Uncached variant makes the same choice on every
 * call behind a TruffleBoundary. When a cached call finds no active path that fits, it drops to
 * the interpreter and runs the matching AndSpecialize method: that method sets a bit under the
 * node lock, releases the lock, then performs the access. Registration runs in the static
 * initializer, which the EagerExportProvider classes trigger by calling init.
 */
package com.oracle.truffle.llvm.runtime.global;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.EagerExportProvider;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMInternalTruffleObjectGen;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToPointerNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToPointerNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder class only: the private constructor prevents instances, and all behaviour sits in the
 * nested export classes that the static block registers.
 */
@GeneratedBy(LLVMGlobalContainer.class)
public final class LLVMGlobalContainerGen {

    /**
     * Resolved once when this class is initialized. DYNAMIC_DISPATCH_LIBRARY appears only in
     * assertions. INTEROP_LIBRARY supplies both the per-container interop children and the
     * uncached interop instances. LLVM_NATIVE_LIBRARY supplies the toNative libraries used when a
     * generic 64-bit value is written into a pointer container.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);
    private static final LibraryFactory<LLVMNativeLibrary> LLVM_NATIVE_LIBRARY = LibraryFactory.resolve(LLVMNativeLibrary.class);

    private LLVMGlobalContainerGen() {
    }

    static {
        // Runs exactly once, when the JVM initializes this class, and registers all four exports
        // for LLVMGlobalContainer together. Any static access triggers it, including the empty
        // init call made by the eager providers.
        LibraryExport.register(LLVMGlobalContainer.class,
                        new InteropLibraryExports(), new LLVMManagedReadLibraryExports(), new LLVMManagedWriteLibraryExports(), new LLVMAsForeignLibraryExports());
    }

    /**
     * Empty body: under Java's rules, calling a static method forces initialization of its class.
     * That runs the static registration block above, so ensureRegistered leaves the exports in
     * place before the library is looked up.
     */
    private static void init() {
    }

    /**
     * InteropLibrary export for LLVMGlobalContainer. Both variants extend the
     * LLVMInternalTruffleObjectGen interop classes and override only isPointer, asPointer and
     * toNative, so every other interop message keeps the inherited behaviour.
     */
    @GeneratedBy(LLVMGlobalContainer.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMGlobalContainer.class, false, false, 0);
        }

        /**
         * Each request yields a new Uncached bound to the receiver. The assert only checks the
         * receiver's type, and only when assertions are enabled.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMGlobalContainer;
            InteropLibrary uncached = new InteropLibraryExports.Uncached(receiver);
            return uncached;
        }

        /**
         * A fresh Cached per receiver. It starts with stateBits 0 and specializes toNative on
         * first use.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMGlobalContainer;
            return new InteropLibraryExports.Cached(receiver);
        }

        /**
         * Cached interop node. isPointer and asPointer delegate straight to the container and need
         * no state. toNative needs an LLVMToNativeNode child, which is created lazily, so
         * stateBits is 0 until the first toNative call and 1 afterwards.
         */
        @GeneratedBy(LLVMGlobalContainer.class)
        private static final class Cached extends LLVMInternalTruffleObjectGen.InteropLibraryExports.Cached {

            /**
             * Volatile, so a thread that reads it without the lock sees the value published by
             * executeAndSpecialize. CompilationFinal lets compiled code fold the bits as a
             * constant, which is why changing them requires transferToInterpreterAndInvalidate
             * first.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Stays null until the first toNative call, so nodes that only answer isPointer or
             * asPointer never allocate it.
             */
            @Child private LLVMToNativeNode toNativeNode;

            protected Cached(Object receiver) {
                super(receiver);
            }

            /**
             * assertAdopted checks, in assertion runs, that this cached node hangs in a tree
             * before it is used. The answer itself comes entirely from the container.
             */
            @Override
            public boolean isPointer(Object arg0Receiver) {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMGlobalContainer) arg0Receiver).isPointer();
            }

            /**
             * Any UnsupportedMessageException thrown by the container's asPointer passes through
             * to the caller unchanged.
             */
            @Override
            public long asPointer(Object arg0Receiver) throws UnsupportedMessageException {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMGlobalContainer) arg0Receiver).asPointer();
            }

            /**
             * With state non-zero the child exists and toNative runs directly. On the very first
             * call, compiled code that assumed state 0 is invalidated, and executeAndSpecialize
             * creates the child before converting.
             */
            @Override
            public void toNative(Object arg0Receiver) {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                int state = stateBits;
                if (state != 0) {
                    castReceiver.toNative(toNativeNode);
                } else {
                    // Deoptimizes before the CompilationFinal state changes, so recompiled code
                    // sees bit 0 and takes the direct branch.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    executeAndSpecialize(arg0Receiver, castReceiver);
                }
            }

            /**
             * Runs under the node's lock. It inserts the LLVMToNativeNode child and publishes bit
             * 0, then releases the lock before calling toNative, so the conversion itself runs
             * unlocked. hasLock tells the finally block whether an unlock is still owed, which
             * matters only if insert or the state write throws.
             */
            private void executeAndSpecialize(Object arg0Receiver, LLVMGlobalContainer castReceiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = stateBits;
                    toNativeNode = super.insert(LLVMToNativeNodeGen.create());
                    stateBits = state = state | 0b1 /* is-active toNative */;
                    lock.unlock();
                    hasLock = false;
                    castReceiver.toNative(toNativeNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Only one specialization exists, so the cost is UNINITIALIZED before the first
             * toNative and MONOMORPHIC afterwards.
             */
            @Override
            public NodeCost getCost() {
                int state = stateBits;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

        }

        /**
         * Stateless interop variant for callers without a cached node. Every override is a
         * TruffleBoundary, so compiled callers call out to it instead of inlining it.
         */
        @GeneratedBy(LLVMGlobalContainer.class)
        private static final class Uncached extends LLVMInternalTruffleObjectGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            /**
             * Overridden only to place the inherited acceptance check behind a TruffleBoundary;
             * the answer is the superclass's.
             */
            @TruffleBoundary
            @Override
            public boolean accepts(Object arg0Receiver) {
                return super.accepts(arg0Receiver);
            }

            @TruffleBoundary
            @Override
            public boolean isPointer(Object arg0Receiver) {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                return castReceiver.isPointer();
            }

            @TruffleBoundary
            @Override
            public long asPointer(Object arg0Receiver) throws UnsupportedMessageException {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                return castReceiver.asPointer();
            }

            /**
             * Passes the shared uncached LLVMToNativeNode instead of a child node, so each call
             * resolves the conversion without per-site caching.
             */
            @TruffleBoundary
            @Override
            public void toNative(Object arg0Receiver) {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                castReceiver.toNative(LLVMToNativeNodeGen.getUncached());
            }

        }
    }

    /**
     * Lets the eager-export mechanism reach this class by library name. ensureRegistered forces
     * the static registration above to run.
     */
    @GeneratedBy(LLVMGlobalContainer.class)
    public static final class LLVMManagedReadLibraryEagerProvider implements EagerExportProvider {

        public void ensureRegistered() {
            init();
        }

        /**
         * Must equal the fully qualified name of the imported LLVMManagedReadLibrary, since it is
         * plain text that does not follow a rename of that class.
         */
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary";
        }
    }

    /**
     * LLVMManagedReadLibrary export: typed reads at an offset. A container that isPointer is read
     * through its native memory helpers; any other container goes through its managed helpers or
     * an interop fallback.
     */
    @GeneratedBy(LLVMGlobalContainer.class)
    private static final class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        private LLVMManagedReadLibraryExports() {
            super(LLVMManagedReadLibrary.class, LLVMGlobalContainer.class, false, true, 1);
        }

        /**
         * A new Uncached each time. It holds no receiver and no state, so one instance could serve
         * any container.
         */
        @Override
        protected LLVMManagedReadLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMGlobalContainer;
            LLVMManagedReadLibrary uncached = new LLVMManagedReadLibraryExports.Uncached();
            return uncached;
        }

        /**
         * The receiver may be the export itself rather than a container. The Cached constructor
         * handles that case by skipping the per-receiver interop child.
         */
        @Override
        protected LLVMManagedReadLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMGlobalContainer || receiver instanceof LibraryExport;
            return new LLVMManagedReadLibraryExports.Cached(receiver);
        }

        /**
         * Per-call-site read node. In stateBits, bit 0 marks AOT preparation. Bits 1 and 2 hold
         * readI8's native and managed paths, followed by pairs for readI16, readI32, readFloat and
         * readDouble up to bit 10. Bits 11 to 14 hold readGenericI64's native, single-context,
         * managed and fallback paths; bits 15 to 18 hold readPointer's in the same order.
         */
        @GeneratedBy(LLVMGlobalContainer.class)
        private static final class Cached extends LLVMManagedReadLibrary implements GenerateAOT.Provider {

            /**
             * Interop library of the one container this node was created for. The managed and
             * fallback reads and accepts use it. It stays null when the node was created for a
             * LibraryExport.
             */
            @Child private InteropLibrary receiverInterop;
            /**
             * Each call reads it once into a local, so every branch of that call sees one
             * snapshot. It is written only while the node lock is held.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Bit 0 bars readGenericI64's single-context path and bit 1 bars readPointer's.
             * Nothing clears these bits, resetAOT included, so a barred path never returns for
             * this node.
             */
            @CompilerDirectives.CompilationFinal private volatile int excludeBits;
            /**
             * Shared by both managed offset-0 readPointer paths. It is created by prepareForAOT or
             * by the first such read, and later reads reuse it.
             */
            @Child private LLVMToPointerNode toPointer;
            /**
             * Captured when readGenericI64's single-context path was activated, and checked again
             * on every call that uses that path.
             */
            @CompilerDirectives.CompilationFinal private Assumption readI64SingleContextAssumption;
            /**
             * The readPointer counterpart of readI64SingleContextAssumption, captured and checked
             * the same way.
             */
            @CompilerDirectives.CompilationFinal private Assumption readSingleContextAssumption;

            /**
             * A node built for a real container gets an adopted interop child for it. A node built
             * for a LibraryExport leaves receiverInterop null, and accepts then skips the interop
             * check.
             */
            protected Cached(Object receiver) {
                if (!(receiver instanceof LibraryExport)) {
                    LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) receiver;
                    this.receiverInterop = super.insert((InteropLibrary) INTEROP_LIBRARY.create(castReceiver));
                }
            }

            /**
             * A receiver passes only if it is an LLVMGlobalContainer and, when an interop child
             * exists, that child accepts it too, which ties this node to whatever the child is
             * bound to. The assert requires that containers do not use dynamic dispatch, since
             * this export is tied to the class directly.
             */
            @Override
            public boolean accepts(Object arg0Receiver) {
                assert !(arg0Receiver instanceof LLVMGlobalContainer) || (((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(arg0Receiver) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                if (!(arg0Receiver instanceof LLVMGlobalContainer)) {
                    return false;
                }
                final InteropLibrary receiverInterop__ = this.receiverInterop;
                if (receiverInterop__ != null) {
                    if (!receiverInterop__.accepts(arg0Receiver)) {
                        return false;
                    }
                }
                return true;
            }

            /**
             * In the interpreter, an AOT-prepared node always goes to readI8AndSpecialize first.
             * Otherwise the native path needs bit 1 and isPointer true, and the managed path needs
             * bit 2 and isPointer false. Example: with state 0b010 and a container that is no
             * longer a pointer, both checks miss, so specialization adds 0b100 and leaves both
             * paths active.
             */
            @Override
            public byte readI8(Object arg0Receiver, long arg1Offset) {
                assert arg0Receiver instanceof LLVMGlobalContainer : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                int state = this.stateBits;
                // AOT state pre-sets bits for compiled code only. The interpreter discards it
                // through the specialize method and rebuilds state from the receivers it actually
                // meets.
                if (CompilerDirectives.inInterpreter() && (state & 0b1 /* aot-prepared */) != 0) {
                    return readI8AndSpecialize(arg0Receiver, arg1Offset, castReceiver);
                } else if ((state & 0b10 /* is-active readI8_readNative_ */) != 0 && castReceiver.isPointer()) {
                    LLVMManagedReadLibrary nativeLocation = this;
                    return LLVMGlobalContainer.ReadI8.readNative(castReceiver, arg1Offset, nativeLocation);
                } else if ((state & 0b100 /* is-active readI8_readManaged_ */) != 0 && !castReceiver.isPointer()) {
                    InteropLibrary managedInterop = this.receiverInterop;
                    LLVMManagedReadLibrary managedRead = this;
                    return LLVMGlobalContainer.ReadI8.readManaged(castReceiver, arg1Offset, managedInterop, managedRead);
                } else {
                    // Deoptimizes code compiled for the current bits before the state widens, so
                    // the recompiled method includes the new path.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readI8AndSpecialize(arg0Receiver, arg1Offset, castReceiver);
                }
            }

            /**
             * Chooses by the live isPointer alone: true activates bit 1 and reads natively, false
             * activates bit 2 and reads managed. Each bit is stored before the lock is released,
             * and the read itself then runs unlocked.
             */
            private byte readI8AndSpecialize(Object arg0Receiver, long arg1Offset, LLVMGlobalContainer castReceiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    // Clearing the AOT state first makes the bit set below start from 0 instead of
                    // the AOT mask, so state afterwards reflects only real calls.
                    if ((stateBits & 0b1 /* aot-prepared */) != 0) {
                        resetAOT();
                    }
                    int state = stateBits;
                    LLVMManagedReadLibrary nativeLocation = null;
                    // isPointer is asked again under the lock, so the chosen path matches the
                    // container's state at this moment even if it changed since the fast-path
                    // check.
                    if (castReceiver.isPointer()) {
                        nativeLocation = this;
                        stateBits = state = state | 0b10 /* is-active readI8_readNative_ */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMGlobalContainer.ReadI8.readNative(castReceiver, arg1Offset, nativeLocation);
                    }
                    LLVMManagedReadLibrary managedRead = null;
                    InteropLibrary managedInterop = null;
                    if (castReceiver.isPointer()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, castReceiver, arg1Offset);
                    } else {
                        // The managed read gets this node's interop child and this library itself,
                        // so nested reads made by the helper reuse this node's state.
                        managedInterop = this.receiverInterop;
                        managedRead = this;
                        stateBits = state = state | 0b100 /* is-active readI8_readManaged_ */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMGlobalContainer.ReadI8.readManaged(castReceiver, arg1Offset, managedInterop, managedRead);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Looks only at the two readI8 bits: masked value 0 gives UNINITIALIZED. A single bit
             * set, such as 0b010, gives 2 & 1 = 0 and so MONOMORPHIC. Both bits, 0b110, give 6 & 5
             * = 4 and so POLYMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = stateBits;
                if ((state & 0b110) == 0 /* no readI8 specialization active */) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state & 0b110) & ((state & 0b110) - 1)) == 0 /* exactly one readI8 specialization active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Runs at most once, guarded by bit 0, and with the lock held whenever the node is
             * adoptable. It creates toPointer and prepares it recursively. It then sets bit 0
             * together with the native path of every read plus readGenericI64's readI64Managed and
             * readPointer's readManaged. Other managed, single-context and fallback cases
             * therefore deoptimize in compiled code until they are specialized.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> arg0Language, RootNode arg1Root) {
                assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                int state = stateBits;
                if ((state & 0b1 /* aot-prepared */) != 0) {
                    return;
                }
                // Created here so the AOT state already holds the child that readPointer's
                // readManaged path expects.
                toPointer = super.insert(LLVMToPointerNodeGen.create());
                assert NodeUtil.assertRecursion(toPointer, 1);
                ((GenerateAOT.Provider) toPointer).prepareForAOT(arg0Language, arg1Root);
                stateBits = state = state | 0b101010101010101011 /* aot-prepared, is-active readI8_readNative_ || readI16_readNative_ || readI32_readNative_ || readFloat_readNative_ || readDouble_readNative_ || readGenericI64_readNative_ || readGenericI64_readI64Managed_ || readPointer_readNative_ || readPointer_readManaged_ */;
            }

            /**
             * Zeroes every state bit, real specializations included, in one write. excludeBits and
             * the toPointer child stay, so a later managed readPointer reuses the child created
             * for AOT.
             */
            private void resetAOT() {
                int state = stateBits;
                if ((state & 0b1 /* aot-prepared */) == 0) {
                    return;
                }
                stateBits = state = 0;
            }

            /**
             * Same dispatch as readI8, but on bit 3 (value 8) for the native path and bit 4 (value
             * 16) for the managed path, with the ReadI16 helpers doing the access.
             */
            @Override
            public short readI16(Object arg0Receiver, long arg1Offset) {
                assert arg0Receiver instanceof LLVMGlobalContainer : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                int state = this.stateBits;
                if (CompilerDirectives.inInterpreter() && (state & 0b1 /* aot-prepared */) != 0) {
                    return readI16AndSpecialize(arg0Receiver, arg1Offset, castReceiver);
                } else if ((state & 0b1000 /* is-active readI16_readNative_ */) != 0 && castReceiver.isPointer()) {
                    LLVMManagedReadLibrary nativeLocation = this;
                    return LLVMGlobalContainer.ReadI16.readNative(castReceiver, arg1Offset, nativeLocation);
                } else if ((state & 0b10000 /* is-active readI16_readManaged_ */) != 0 && !castReceiver.isPointer()) {
                    InteropLibrary managedInterop = this.receiverInterop;
                    LLVMManagedReadLibrary managedRead = this;
                    return LLVMGlobalContainer.ReadI16.readManaged(castReceiver, arg1Offset, managedInterop, managedRead);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readI16AndSpecialize(arg0Receiver, arg1Offset, castReceiver);
                }
            }

            /**
             * Same protocol as readI8AndSpecialize: reset AOT state, then set bit 3 for a pointer
             * container or bit 4 otherwise, unlock, and read a short.
             */
            private short readI16AndSpecialize(Object arg0Receiver, long arg1Offset, LLVMGlobalContainer castReceiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((stateBits & 0b1 /* aot-prepared */) != 0) {
                        resetAOT();
                    }
                    int state = stateBits;
                    LLVMManagedReadLibrary nativeLocation = null;
                    if (castReceiver.isPointer()) {
                        nativeLocation = this;
                        stateBits = state = state | 0b1000 /* is-active readI16_readNative_ */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMGlobalContainer.ReadI16.readNative(castReceiver, arg1Offset, nativeLocation);
                    }
                    LLVMManagedReadLibrary managedRead = null;
                    InteropLibrary managedInterop = null;
                    if (castReceiver.isPointer()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, castReceiver, arg1Offset);
                    } else {
                        // Managed shorts are read with this node's interop child and with this
                        // library for any nested reads.
                        managedInterop = this.receiverInterop;
                        managedRead = this;
                        stateBits = state = state | 0b10000 /* is-active readI16_readManaged_ */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMGlobalContainer.ReadI16.readManaged(castReceiver, arg1Offset, managedInterop, managedRead);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same dispatch as readI8 on bit 5 (value 32, native) and bit 6 (value 64, managed),
             * returning an int from the ReadI32 helpers.
             */
            @Override
            public int readI32(Object arg0Receiver, long arg1Offset) {
                assert arg0Receiver instanceof LLVMGlobalContainer : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                int state = this.stateBits;
                if (CompilerDirectives.inInterpreter() && (state & 0b1 /* aot-prepared */) != 0) {
                    return readI32AndSpecialize(arg0Receiver, arg1Offset, castReceiver);
                } else if ((state & 0b100000 /* is-active readI32_readNative_ */) != 0 && castReceiver.isPointer()) {
                    LLVMManagedReadLibrary nativeLocation = this;
                    return LLVMGlobalContainer.ReadI32.readNative(castReceiver, arg1Offset, nativeLocation);
                } else if ((state & 0b1000000 /* is-active readI32_readManaged_ */) != 0 && !castReceiver.isPointer()) {
                    InteropLibrary managedInterop = this.receiverInterop;
                    LLVMManagedReadLibrary managedRead = this;
                    return LLVMGlobalContainer.ReadI32.readManaged(castReceiver, arg1Offset, managedInterop, managedRead);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readI32AndSpecialize(arg0Receiver, arg1Offset, castReceiver);
                }
            }

            /**
             * Same protocol as readI8AndSpecialize, setting bit 5 for a pointer container and bit
             * 6 otherwise. The int read runs after the lock is released.
             */
            private int readI32AndSpecialize(Object arg0Receiver, long arg1Offset, LLVMGlobalContainer castReceiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((stateBits & 0b1 /* aot-prepared */) != 0) {
                        resetAOT();
                    }
                    int state = stateBits;
                    LLVMManagedReadLibrary nativeLocation = null;
                    if (castReceiver.isPointer()) {
                        nativeLocation = this;
                        stateBits = state = state | 0b100000 /* is-active readI32_readNative_ */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMGlobalContainer.ReadI32.readNative(castReceiver, arg1Offset, nativeLocation);
                    }
                    LLVMManagedReadLibrary managedRead = null;
                    InteropLibrary managedInterop = null;
                    if (castReceiver.isPointer()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, castReceiver, arg1Offset);
                    } else {
                        // The managed int path keeps the node's interop child and this library as
                        // the helper's nested reader.
                        managedInterop = this.receiverInterop;
                        managedRead = this;
                        stateBits = state = state | 0b1000000 /* is-active readI32_readManaged_ */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMGlobalContainer.ReadI32.readManaged(castReceiver, arg1Offset, managedInterop, managedRead);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same dispatch as readI8 on bits 7 and 8 (values 128 and 256), returning a float from
             * the ReadFloat helpers.
             */
            @Override
            public float readFloat(Object arg0Receiver, long arg1Offset) {
                assert arg0Receiver instanceof LLVMGlobalContainer : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                int state = this.stateBits;
                if (CompilerDirectives.inInterpreter() && (state & 0b1 /* aot-prepared */) != 0) {
                    return readFloatAndSpecialize(arg0Receiver, arg1Offset, castReceiver);
                } else if ((state & 0b10000000 /* is-active readFloat_readNative_ */) != 0 && castReceiver.isPointer()) {
                    LLVMManagedReadLibrary nativeLocation = this;
                    return LLVMGlobalContainer.ReadFloat.readNative(castReceiver, arg1Offset, nativeLocation);
                } else if ((state & 0b100000000 /* is-active readFloat_readManaged_ */) != 0 && !castReceiver.isPointer()) {
                    InteropLibrary managedInterop = this.receiverInterop;
                    LLVMManagedReadLibrary managedRead = this;
                    return LLVMGlobalContainer.ReadFloat.readManaged(castReceiver, arg1Offset, managedInterop, managedRead);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readFloatAndSpecialize(arg0Receiver, arg1Offset, castReceiver);
                }
            }

            /**
             * Sets bit 7 or bit 8 under the lock by the container's live isPointer, then reads the
             * float unlocked.
             */
            private float readFloatAndSpecialize(Object arg0Receiver, long arg1Offset, LLVMGlobalContainer castReceiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((stateBits & 0b1 /* aot-prepared */) != 0) {
                        resetAOT();
                    }
                    int state = stateBits;
                    LLVMManagedReadLibrary nativeLocation = null;
                    if (castReceiver.isPointer()) {
                        nativeLocation = this;
                        stateBits = state = state | 0b10000000 /* is-active readFloat_readNative_ */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMGlobalContainer.ReadFloat.readNative(castReceiver, arg1Offset, nativeLocation);
                    }
                    LLVMManagedReadLibrary managedRead = null;
                    InteropLibrary managedInterop = null;
                    if (castReceiver.isPointer()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, castReceiver, arg1Offset);
                    } else {
                        // Managed floats use the interop child and this library, as in the
                        // narrower reads.
                        managedInterop = this.receiverInterop;
                        managedRead = this;
                        stateBits = state = state | 0b100000000 /* is-active readFloat_readManaged_ */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMGlobalContainer.ReadFloat.readManaged(castReceiver, arg1Offset, managedInterop, managedRead);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same dispatch as readI8 on bits 9 and 10 (values 512 and 1024), returning a double
             * from the ReadDouble helpers.
             */
            @Override
            public double readDouble(Object arg0Receiver, long arg1Offset) {
                assert arg0Receiver instanceof LLVMGlobalContainer : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                int state = this.stateBits;
                if (CompilerDirectives.inInterpreter() && (state & 0b1 /* aot-prepared */) != 0) {
                    return readDoubleAndSpecialize(arg0Receiver, arg1Offset, castReceiver);
                } else if ((state & 0b1000000000 /* is-active readDouble_readNative_ */) != 0 && castReceiver.isPointer()) {
                    LLVMManagedReadLibrary nativeLocation = this;
                    return LLVMGlobalContainer.ReadDouble.readNative(castReceiver, arg1Offset, nativeLocation);
                } else if ((state & 0b10000000000 /* is-active readDouble_readManaged_ */) != 0 && !castReceiver.isPointer()) {
                    InteropLibrary managedInterop = this.receiverInterop;
                    LLVMManagedReadLibrary managedRead = this;
                    return LLVMGlobalContainer.ReadDouble.readManaged(castReceiver, arg1Offset, managedInterop, managedRead);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readDoubleAndSpecialize(arg0Receiver, arg1Offset, castReceiver);
                }
            }

            /**
             * Sets bit 9 for a pointer container or bit 10 otherwise, then reads the double after
             * unlocking.
             */
            private double readDoubleAndSpecialize(Object arg0Receiver, long arg1Offset, LLVMGlobalContainer castReceiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((stateBits & 0b1 /* aot-prepared */) != 0) {
                        resetAOT();
                    }
                    int state = stateBits;
                    LLVMManagedReadLibrary nativeLocation = null;
                    if (castReceiver.isPointer()) {
                        nativeLocation = this;
                        stateBits = state = state | 0b1000000000 /* is-active readDouble_readNative_ */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMGlobalContainer.ReadDouble.readNative(castReceiver, arg1Offset, nativeLocation);
                    }
                    LLVMManagedReadLibrary managedRead = null;
                    InteropLibrary managedInterop = null;
                    if (castReceiver.isPointer()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, castReceiver, arg1Offset);
                    } else {
                        // Managed doubles use the interop child and this library as nested reader.
                        managedInterop = this.receiverInterop;
                        managedRead = this;
                        stateBits = state = state | 0b10000000000 /* is-active readDouble_readManaged_ */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMGlobalContainer.ReadDouble.readManaged(castReceiver, arg1Offset, managedInterop, managedRead);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Checks in order: native when isPointer; otherwise the single-context path if active
             * and its assumption still holds; then readI64Managed at offset 0; then readFallback
             * at any non-zero offset. Example: a managed container read at offset 8 skips both
             * offset-0 paths and reads through readFallback with the interop child.
             */
            @Override
            public Object readGenericI64(Object arg0Receiver, long arg1Offset) {
                assert arg0Receiver instanceof LLVMGlobalContainer : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                int state = this.stateBits;
                if (CompilerDirectives.inInterpreter() && (state & 0b1 /* aot-prepared */) != 0) {
                    return readGenericI64AndSpecialize(arg0Receiver, arg1Offset, castReceiver);
                } else {
                    Assumption s0_readI64SingleContextAssumption_;
                    if ((state & 0b100000000000 /* is-active readGenericI64_readNative_ */) != 0 && castReceiver.isPointer()) {
                        LLVMManagedReadLibrary nativeLocation = this;
                        return LLVMGlobalContainer.ReadGenericI64.readNative(castReceiver, arg1Offset, nativeLocation);
                    } else if ((state & 0b111000000000000 /* is-active readGenericI64_readI64ManagedSingleContext_ || readGenericI64_readI64Managed_ || readGenericI64_readFallback_ */) != 0) {
                        if ((state & 0b1000000000000 /* is-active readGenericI64_readI64ManagedSingleContext_ */) != 0) {
                            s0_readI64SingleContextAssumption_ = readI64SingleContextAssumption;
                            // A failed assumption clears only the state bit before respecializing.
                            // The exclude bit stays clear, so specialization may install the path
                            // again if singleContextAssumption() now returns a valid assumption.
                            if (!Assumption.isValidAssumption(s0_readI64SingleContextAssumption_)) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                removeReadI64ManagedSingleContext();
                                return readGenericI64AndSpecialize(arg0Receiver, arg1Offset, castReceiver);
                            }
                            // With a valid assumption but a non-zero offset, control falls through
                            // to the later checks, where the fallback may still match without
                            // deoptimizing.
                            if (!castReceiver.isPointer() && arg1Offset == 0L) {
                                return LLVMGlobalContainer.ReadGenericI64.readI64ManagedSingleContext(castReceiver, arg1Offset);
                            }
                        }
                        if ((state & 0b10000000000000 /* is-active readGenericI64_readI64Managed_ */) != 0 && !castReceiver.isPointer() && arg1Offset == 0L) {
                            return LLVMGlobalContainer.ReadGenericI64.readI64Managed(castReceiver, arg1Offset);
                        }
                        if ((state & 0b100000000000000 /* is-active readGenericI64_readFallback_ */) != 0 && !castReceiver.isPointer() && arg1Offset != 0L) {
                            InteropLibrary fallbackInterop = this.receiverInterop;
                            LLVMManagedReadLibrary fallbackRead = this;
                            return LLVMGlobalContainer.ReadGenericI64.readFallback(castReceiver, arg1Offset, fallbackInterop, fallbackRead);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readGenericI64AndSpecialize(arg0Receiver, arg1Offset, castReceiver);
                }
            }

            /**
             * Tries in order: native for pointers; the single-context path at offset 0 when not
             * excluded and the assumption is currently valid; readI64Managed at offset 0; then the
             * fallback for non-zero offsets. Each choice sets its bit under the lock and reads
             * after unlocking.
             */
            private Object readGenericI64AndSpecialize(Object arg0Receiver, long arg1Offset, LLVMGlobalContainer castReceiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((stateBits & 0b1 /* aot-prepared */) != 0) {
                        resetAOT();
                    }
                    int state = stateBits;
                    int exclude = excludeBits;
                    LLVMManagedReadLibrary nativeLocation = null;
                    if (castReceiver.isPointer()) {
                        nativeLocation = this;
                        stateBits = state = state | 0b100000000000 /* is-active readGenericI64_readNative_ */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMGlobalContainer.ReadGenericI64.readNative(castReceiver, arg1Offset, nativeLocation);
                    }
                    Assumption singleContextAssumption;
                    // Asks the container for a fresh assumption on each attempt, and stores it
                    // only if it is valid at this moment.
                    if ((exclude & 0b1 /* is-not readGenericI64_readI64ManagedSingleContext_ */) == 0 && !castReceiver.isPointer() && arg1Offset == 0L) {
                        singleContextAssumption = LLVMGlobalContainer.ReadGenericI64.singleContextAssumption();
                        if (Assumption.isValidAssumption(singleContextAssumption)) {
                            this.readI64SingleContextAssumption = singleContextAssumption;
                            stateBits = state = state | 0b1000000000000 /* is-active readGenericI64_readI64ManagedSingleContext_ */;
                            lock.unlock();
                            hasLock = false;
                            return LLVMGlobalContainer.ReadGenericI64.readI64ManagedSingleContext(castReceiver, arg1Offset);
                        }
                    }
                    // Getting here at offset 0 means the single-context path is barred or its
                    // assumption is invalid. Bit 0 of excludeBits makes that permanent, and the
                    // single-context bit is dropped, so from now on offset-0 managed reads use
                    // readI64Managed only.
                    if (!castReceiver.isPointer() && arg1Offset == 0L) {
                        excludeBits = exclude = exclude | 0b1 /* do-not-readGenericI64_readI64ManagedSingleContext_ */;
                        state = state & (~0b1000000000000 /* is-active readGenericI64_readI64ManagedSingleContext_ */);
                        stateBits = state = state | 0b10000000000000 /* is-active readGenericI64_readI64Managed_ */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMGlobalContainer.ReadGenericI64.readI64Managed(castReceiver, arg1Offset);
                    }
                    LLVMManagedReadLibrary fallbackRead = null;
                    InteropLibrary fallbackInterop = null;
                    if (castReceiver.isPointer() || arg1Offset == 0L) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, castReceiver, arg1Offset);
                    } else {
                        // A managed container at a non-zero offset reaches the fallback, which
                        // reads through the interop child with this library as nested reader.
                        fallbackInterop = this.receiverInterop;
                        fallbackRead = this;
                        stateBits = state = state | 0b100000000000000 /* is-active readGenericI64_readFallback_ */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMGlobalContainer.ReadGenericI64.readFallback(castReceiver, arg1Offset, fallbackInterop, fallbackRead);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Clears only the single-context state bit, under the lock; leaving excludeBits
             * untouched is what lets the next specialization try a fresh assumption.
             */
            void removeReadI64ManagedSingleContext() {
                Lock lock = getLock();
                lock.lock();
                try {
                    stateBits = stateBits & (~0b1000000000000 /* is-active readGenericI64_readI64ManagedSingleContext_ */);
                } finally {
                    lock.unlock();
                }
            }

            /**
             * Mirrors readGenericI64 on bits 15 to 18. The difference is that the two managed
             * offset-0 paths convert the stored value through the toPointer child and return an
             * LLVMPointer.
             */
            @Override
            public LLVMPointer readPointer(Object arg0Receiver, long arg1Offset) {
                assert arg0Receiver instanceof LLVMGlobalContainer : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                int state = this.stateBits;
                if (CompilerDirectives.inInterpreter() && (state & 0b1 /* aot-prepared */) != 0) {
                    return readPointerAndSpecialize(arg0Receiver, arg1Offset, castReceiver);
                } else {
                    Assumption s0_readSingleContextAssumption_;
                    if ((state & 0b1000000000000000 /* is-active readPointer_readNative_ */) != 0 && castReceiver.isPointer()) {
                        LLVMManagedReadLibrary nativeLocation = this;
                        return LLVMGlobalContainer.ReadPointer.readNative(castReceiver, arg1Offset, nativeLocation);
                    } else if ((state & 0b1110000000000000000 /* is-active readPointer_readManagedSingleContext_ || readPointer_readManaged_ || readPointer_readFallback_ */) != 0) {
                        if ((state & 0b10000000000000000 /* is-active readPointer_readManagedSingleContext_ */) != 0) {
                            s0_readSingleContextAssumption_ = readSingleContextAssumption;
                            // Once the assumption is invalidated, the single-context bit is
                            // removed and the call respecializes, possibly picking up a new valid
                            // assumption because excludeBits bit 1 is still clear.
                            if (!Assumption.isValidAssumption(s0_readSingleContextAssumption_)) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                removeReadManagedSingleContext();
                                return readPointerAndSpecialize(arg0Receiver, arg1Offset, castReceiver);
                            }
                            if (!castReceiver.isPointer() && arg1Offset == 0L) {
                                return LLVMGlobalContainer.ReadPointer.readManagedSingleContext(castReceiver, arg1Offset, toPointer);
                            }
                        }
                        if ((state & 0b100000000000000000 /* is-active readPointer_readManaged_ */) != 0 && !castReceiver.isPointer() && arg1Offset == 0L) {
                            return LLVMGlobalContainer.ReadPointer.readManaged(castReceiver, arg1Offset, toPointer);
                        }
                        if ((state & 0b1000000000000000000 /* is-active readPointer_readFallback_ */) != 0 && !castReceiver.isPointer() && arg1Offset != 0L) {
                            InteropLibrary fallbackInterop = this.receiverInterop;
                            LLVMManagedReadLibrary fallbackRead = this;
                            return LLVMGlobalContainer.ReadPointer.readFallback(castReceiver, arg1Offset, fallbackInterop, fallbackRead);
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readPointerAndSpecialize(arg0Receiver, arg1Offset, castReceiver);
                }
            }

            /**
             * Same order as readGenericI64AndSpecialize, but both managed offset-0 paths first
             * make sure the toPointer child exists, and they use bit 1 of excludeBits.
             */
            private LLVMPointer readPointerAndSpecialize(Object arg0Receiver, long arg1Offset, LLVMGlobalContainer castReceiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((stateBits & 0b1 /* aot-prepared */) != 0) {
                        resetAOT();
                    }
                    int state = stateBits;
                    int exclude = excludeBits;
                    LLVMManagedReadLibrary nativeLocation = null;
                    if (castReceiver.isPointer()) {
                        nativeLocation = this;
                        stateBits = state = state | 0b1000000000000000 /* is-active readPointer_readNative_ */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMGlobalContainer.ReadPointer.readNative(castReceiver, arg1Offset, nativeLocation);
                    }
                    Assumption singleContextAssumption;
                    if ((exclude & 0b10 /* is-not readPointer_readManagedSingleContext_ */) == 0 && !castReceiver.isPointer() && arg1Offset == 0L) {
                        singleContextAssumption = LLVMGlobalContainer.ReadPointer.singleContextAssumption();
                        if (Assumption.isValidAssumption(singleContextAssumption)) {
                            // Reuses a toPointer created earlier, by prepareForAOT or the other
                            // managed path, so both paths share one child. insert adopts whichever
                            // node is chosen.
                            this.toPointer = super.insert((toPointer != null) ? toPointer : LLVMToPointerNodeGen.create());
                            this.readSingleContextAssumption = singleContextAssumption;
                            stateBits = state = state | 0b10000000000000000 /* is-active readPointer_readManagedSingleContext_ */;
                            lock.unlock();
                            hasLock = false;
                            return LLVMGlobalContainer.ReadPointer.readManagedSingleContext(castReceiver, arg1Offset, toPointer);
                        }
                    }
                    // Falling back from the single-context path makes exclusion permanent through
                    // bit 1 of excludeBits and clears bit 16. Only bit 17 then serves offset-0
                    // managed pointer reads.
                    if (!castReceiver.isPointer() && arg1Offset == 0L) {
                        this.toPointer = super.insert((toPointer != null) ? toPointer : LLVMToPointerNodeGen.create());
                        excludeBits = exclude = exclude | 0b10 /* do-not-readPointer_readManagedSingleContext_ */;
                        state = state & (~0b10000000000000000 /* is-active readPointer_readManagedSingleContext_ */);
                        stateBits = state = state | 0b100000000000000000 /* is-active readPointer_readManaged_ */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMGlobalContainer.ReadPointer.readManaged(castReceiver, arg1Offset, toPointer);
                    }
                    LLVMManagedReadLibrary fallbackRead = null;
                    InteropLibrary fallbackInterop = null;
                    if (castReceiver.isPointer() || arg1Offset == 0L) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, castReceiver, arg1Offset);
                    } else {
                        // Non-zero offsets on a managed container read through the interop child
                        // instead of toPointer.
                        fallbackInterop = this.receiverInterop;
                        fallbackRead = this;
                        stateBits = state = state | 0b1000000000000000000 /* is-active readPointer_readFallback_ */;
                        lock.unlock();
                        hasLock = false;
                        return LLVMGlobalContainer.ReadPointer.readFallback(castReceiver, arg1Offset, fallbackInterop, fallbackRead);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Clears bit 16 under the lock and leaves excludeBits alone, so
             * readPointerAndSpecialize can try a new assumption.
             */
            void removeReadManagedSingleContext() {
                Lock lock = getLock();
                lock.lock();
                try {
                    stateBits = stateBits & (~0b10000000000000000 /* is-active readPointer_readManagedSingleContext_ */);
                } finally {
                    lock.unlock();
                }
            }

            /**
             * Needs no state: readability comes straight from the container's isAccessible.
             */
            @Override
            public boolean isReadable(Object arg0Receiver) {
                assert arg0Receiver instanceof LLVMGlobalContainer : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                return castReceiver.isAccessible();
            }

        }

        /**
         * Stateless read variant. Each call re-checks isPointer and the offset, and passes this
         * instance as the nested read library so recursive reads stay uncached as well. It has no
         * single-context paths: managed offset-0 reads always use readI64Managed or readManaged.
         */
        @GeneratedBy(LLVMGlobalContainer.class)
        private static final class Uncached extends LLVMManagedReadLibrary {

            protected Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object arg0Receiver) {
                assert !(arg0Receiver instanceof LLVMGlobalContainer) || (((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(arg0Receiver) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Receiver instanceof LLVMGlobalContainer;
            }

            /**
             * Not adoptable, so it is never inserted into a tree and one instance can be shared by
             * any caller.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Reported as MEGAMORPHIC because it handles every receiver without caching anything.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Each managed read fetches an uncached interop library for this specific receiver,
             * instead of keeping a child.
             */
            @TruffleBoundary
            @Override
            public byte readI8(Object arg0Receiver, long arg1Offset) {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                if (castReceiver.isPointer()) {
                    return LLVMGlobalContainer.ReadI8.readNative(castReceiver, arg1Offset, this);
                } else if (!castReceiver.isPointer()) {
                    return LLVMGlobalContainer.ReadI8.readManaged(castReceiver, arg1Offset, ((InteropLibrary) INTEROP_LIBRARY.getUncached(castReceiver)), this);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, castReceiver, arg1Offset);
                }
            }

            /**
             * Same isPointer split as readI8, reading a short through the ReadI16 helpers.
             */
            @TruffleBoundary
            @Override
            public short readI16(Object arg0Receiver, long arg1Offset) {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                if (castReceiver.isPointer()) {
                    return LLVMGlobalContainer.ReadI16.readNative(castReceiver, arg1Offset, this);
                } else if (!castReceiver.isPointer()) {
                    return LLVMGlobalContainer.ReadI16.readManaged(castReceiver, arg1Offset, ((InteropLibrary) INTEROP_LIBRARY.getUncached(castReceiver)), this);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, castReceiver, arg1Offset);
                }
            }

            /**
             * Same isPointer split as readI8, reading an int through the ReadI32 helpers.
             */
            @TruffleBoundary
            @Override
            public int readI32(Object arg0Receiver, long arg1Offset) {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                if (castReceiver.isPointer()) {
                    return LLVMGlobalContainer.ReadI32.readNative(castReceiver, arg1Offset, this);
                } else if (!castReceiver.isPointer()) {
                    return LLVMGlobalContainer.ReadI32.readManaged(castReceiver, arg1Offset, ((InteropLibrary) INTEROP_LIBRARY.getUncached(castReceiver)), this);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, castReceiver, arg1Offset);
                }
            }

            /**
             * Same isPointer split as readI8, reading a float through the ReadFloat helpers.
             */
            @TruffleBoundary
            @Override
            public float readFloat(Object arg0Receiver, long arg1Offset) {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                if (castReceiver.isPointer()) {
                    return LLVMGlobalContainer.ReadFloat.readNative(castReceiver, arg1Offset, this);
                } else if (!castReceiver.isPointer()) {
                    return LLVMGlobalContainer.ReadFloat.readManaged(castReceiver, arg1Offset, ((InteropLibrary) INTEROP_LIBRARY.getUncached(castReceiver)), this);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, castReceiver, arg1Offset);
                }
            }

            /**
             * Same isPointer split as readI8, reading a double through the ReadDouble helpers.
             */
            @TruffleBoundary
            @Override
            public double readDouble(Object arg0Receiver, long arg1Offset) {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                if (castReceiver.isPointer()) {
                    return LLVMGlobalContainer.ReadDouble.readNative(castReceiver, arg1Offset, this);
                } else if (!castReceiver.isPointer()) {
                    return LLVMGlobalContainer.ReadDouble.readManaged(castReceiver, arg1Offset, ((InteropLibrary) INTEROP_LIBRARY.getUncached(castReceiver)), this);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, castReceiver, arg1Offset);
                }
            }

            /**
             * Managed containers split on offset: 0 reads the value directly through
             * readI64Managed, and any other offset goes through readFallback with an uncached
             * interop library.
             */
            @TruffleBoundary
            @Override
            public Object readGenericI64(Object arg0Receiver, long arg1Offset) {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                if (castReceiver.isPointer()) {
                    return LLVMGlobalContainer.ReadGenericI64.readNative(castReceiver, arg1Offset, this);
                } else if (!castReceiver.isPointer() && arg1Offset == 0L) {
                    return LLVMGlobalContainer.ReadGenericI64.readI64Managed(castReceiver, arg1Offset);
                } else if (!castReceiver.isPointer() && arg1Offset != 0L) {
                    return LLVMGlobalContainer.ReadGenericI64.readFallback(castReceiver, arg1Offset, ((InteropLibrary) INTEROP_LIBRARY.getUncached(castReceiver)), this);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, castReceiver, arg1Offset);
                }
            }

            /**
             * Offset-0 managed reads convert with the shared uncached LLVMToPointerNode; other
             * offsets use the interop fallback.
             */
            @TruffleBoundary
            @Override
            public LLVMPointer readPointer(Object arg0Receiver, long arg1Offset) {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                if (castReceiver.isPointer()) {
                    return LLVMGlobalContainer.ReadPointer.readNative(castReceiver, arg1Offset, this);
                } else if (!castReceiver.isPointer() && arg1Offset == 0L) {
                    return LLVMGlobalContainer.ReadPointer.readManaged(castReceiver, arg1Offset, LLVMToPointerNodeGen.getUncached());
                } else if (!castReceiver.isPointer() && arg1Offset != 0L) {
                    return LLVMGlobalContainer.ReadPointer.readFallback(castReceiver, arg1Offset, ((InteropLibrary) INTEROP_LIBRARY.getUncached(castReceiver)), this);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, castReceiver, arg1Offset);
                }
            }

            /**
             * Readability depends only on the container's isAccessible, as in the cached variant.
             */
            @TruffleBoundary
            @Override
            public boolean isReadable(Object arg0Receiver) {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                return castReceiver.isAccessible();
            }

        }
    }

    /**
     * Eager-export hook for the write library. Calling init forces the same static registration as
     * the read hook.
     */
    @GeneratedBy(LLVMGlobalContainer.class)
    public static final class LLVMManagedWriteLibraryEagerProvider implements EagerExportProvider {

        public void ensureRegistered() {
            init();
        }

        /**
         * Must match the fully qualified name of the imported LLVMManagedWriteLibrary, because it
         * is plain text.
         */
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary";
        }
    }

    /**
     * LLVMManagedWriteLibrary export, built like the read export. It adds writeGenericI64, whose
     * native path keeps a small chain of LLVMNativeLibrary nodes keyed by the value written.
     */
    @GeneratedBy(LLVMGlobalContainer.class)
    private static final class LLVMManagedWriteLibraryExports extends LibraryExport<LLVMManagedWriteLibrary> {

        private LLVMManagedWriteLibraryExports() {
            super(LLVMManagedWriteLibrary.class, LLVMGlobalContainer.class, false, true, 2);
        }

        /**
         * A new Uncached each time; it carries neither receiver nor state.
         */
        @Override
        protected LLVMManagedWriteLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMGlobalContainer;
            LLVMManagedWriteLibrary uncached = new LLVMManagedWriteLibraryExports.Uncached();
            return uncached;
        }

        @Override
        protected LLVMManagedWriteLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMGlobalContainer || receiver instanceof LibraryExport;
            return new LLVMManagedWriteLibraryExports.Cached(receiver);
        }

        /**
         * Per-call-site write node. Bits 0 to 10 mirror the read node: AOT, then native/managed
         * pairs for I8, I16, I32, Float and Double. Bits 11 to 14 hold writeI64's native,
         * single-context, managed and fallback paths. Bits 15 and 16 hold writeGenericI64's cached
         * and uncached native paths, and bits 17 to 19 its single-context, managed and fallback
         * paths.
         */
        @GeneratedBy(LLVMGlobalContainer.class)
        private static final class Cached extends LLVMManagedWriteLibrary implements GenerateAOT.Provider {

            /**
             * Interop library bound to the one container this node serves; it is null when the
             * node was created for a LibraryExport.
             */
            @Child private InteropLibrary receiverInterop;
            /**
             * Snapshot per call in a local; it is written only while the node lock is held.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Bit 0 bars writeI64's single-context path, bit 1 bars the cached native chain of
             * writeGenericI64, and bit 2 bars writeGenericI64's single-context path. Once set,
             * none of these bits is cleared.
             */
            @CompilerDirectives.CompilationFinal private volatile int excludeBits;
            /**
             * Assumption guarding writeI64's single-context path, captured when that path was
             * activated.
             */
            @CompilerDirectives.CompilationFinal private Assumption writeManagedSingleContextAssumption;
            /**
             * Head of the chain of cached native entries for writeGenericI64. New entries are
             * prepended. Threads walk it without the lock, so each entry is fully built before the
             * head is replaced.
             */
            @Child private LLVMManagedWriteLibraryExports.Cached.WriteGenericI64NativeData writeNativeCache;
            /**
             * Assumption guarding writeGenericI64's single-context path; the field name differs
             * from the path name, but it is used only there.
             */
            @CompilerDirectives.CompilationFinal private Assumption writeI64SingleContextAssumption;

            /**
             * Binds the interop child to the container. A LibraryExport receiver leaves it null,
             * which accepts then treats as "any container".
             */
            protected Cached(Object receiver) {
                if (!(receiver instanceof LibraryExport)) {
                    LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) receiver;
                    this.receiverInterop = super.insert((InteropLibrary) INTEROP_LIBRARY.create(castReceiver));
                }
            }

            /**
             * Accepts only LLVMGlobalContainer receivers that the interop child, when present,
             * also accepts. The assert rules out containers that use dynamic dispatch.
             */
            @Override
            public boolean accepts(Object arg0Receiver) {
                assert !(arg0Receiver instanceof LLVMGlobalContainer) || (((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(arg0Receiver) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                if (!(arg0Receiver instanceof LLVMGlobalContainer)) {
                    return false;
                }
                final InteropLibrary receiverInterop__ = this.receiverInterop;
                if (receiverInterop__ != null) {
                    if (!receiverInterop__.accepts(arg0Receiver)) {
                        return false;
                    }
                }
                return true;
            }

            /**
             * In the interpreter, an AOT-prepared node respecializes first. Otherwise bit 1 writes
             * natively for pointer containers and bit 2 writes through the managed helper. A
             * receiver that matches neither active bit deoptimizes into writeI8AndSpecialize.
             */
            @Override
            public void writeI8(Object arg0Receiver, long arg1Offset, byte arg2Value) {
                assert arg0Receiver instanceof LLVMGlobalContainer : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                int state = this.stateBits;
                if (CompilerDirectives.inInterpreter() && (state & 0b1 /* aot-prepared */) != 0) {
                    writeI8AndSpecialize(arg0Receiver, arg1Offset, arg2Value, castReceiver);
                } else if ((state & 0b10 /* is-active writeI8_writeNative_ */) != 0 && castReceiver.isPointer()) {
                    LLVMManagedWriteLibrary nativeLocation = this;
                    LLVMGlobalContainer.WriteI8.writeNative(castReceiver, arg1Offset, arg2Value, nativeLocation);
                } else if ((state & 0b100 /* is-active writeI8_writeManaged_ */) != 0 && !castReceiver.isPointer()) {
                    InteropLibrary managedInterop = this.receiverInterop;
                    LLVMManagedWriteLibrary managedWrite = this;
                    LLVMGlobalContainer.WriteI8.writeManaged(castReceiver, arg1Offset, arg2Value, managedInterop, managedWrite);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeI8AndSpecialize(arg0Receiver, arg1Offset, arg2Value, castReceiver);
                }
            }

            /**
             * Same protocol as the read specializers, for a void write: reset AOT state, set bit 1
             * or bit 2 by the live isPointer, unlock, then write. The explicit return after the
             * native write keeps the managed branch from running as well.
             */
            private void writeI8AndSpecialize(Object arg0Receiver, long arg1Offset, byte arg2Value, LLVMGlobalContainer castReceiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((stateBits & 0b1 /* aot-prepared */) != 0) {
                        resetAOT();
                    }
                    int state = stateBits;
                    LLVMManagedWriteLibrary nativeLocation = null;
                    if (castReceiver.isPointer()) {
                        nativeLocation = this;
                        stateBits = state = state | 0b10 /* is-active writeI8_writeNative_ */;
                        lock.unlock();
                        hasLock = false;
                        LLVMGlobalContainer.WriteI8.writeNative(castReceiver, arg1Offset, arg2Value, nativeLocation);
                        return;
                    }
                    LLVMManagedWriteLibrary managedWrite = null;
                    InteropLibrary managedInterop = null;
                    if (castReceiver.isPointer()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, castReceiver, arg1Offset, arg2Value);
                    } else {
                        // The managed byte write receives the interop child and this library, so
                        // nested writes made by the helper reuse this node.
                        managedInterop = this.receiverInterop;
                        managedWrite = this;
                        stateBits = state = state | 0b100 /* is-active writeI8_writeManaged_ */;
                        lock.unlock();
                        hasLock = false;
                        LLVMGlobalContainer.WriteI8.writeManaged(castReceiver, arg1Offset, arg2Value, managedInterop, managedWrite);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * As in the read node, cost reflects only the two writeI8 bits: none gives
             * UNINITIALIZED, one (for example 0b100, where 4 & 3 = 0) gives MONOMORPHIC, and both
             * give POLYMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state = stateBits;
                if ((state & 0b110) == 0 /* no writeI8 specialization active */) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state & 0b110) & ((state & 0b110) - 1)) == 0 /* exactly one writeI8 specialization active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Runs at most once, guarded by bit 0, with the lock held when the node is adoptable.
             * It prepends one cache entry whose library comes from createDispatched(2), not from a
             * specific value, and prepares that library for AOT when it supports it. It then sets
             * bit 0 with every native path, writeI64's managed path and writeGenericI64's managed
             * path.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> arg0Language, RootNode arg1Root) {
                assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                int state = stateBits;
                if ((state & 0b1 /* aot-prepared */) != 0) {
                    return;
                }
                LLVMManagedWriteLibraryExports.Cached.WriteGenericI64NativeData curCached_ = super.insert(new LLVMManagedWriteLibraryExports.Cached.WriteGenericI64NativeData(writeNativeCache));
                curCached_.toNative = curCached_.insertAccessor((LLVMNativeLibrary) LLVM_NATIVE_LIBRARY.createDispatched(2));
                // Orders the stores that build the entry before the store that publishes it, so a
                // thread walking writeNativeCache without the lock never sees an entry whose
                // toNative is still null.
                MemoryFence.storeStore();
                this.writeNativeCache = curCached_;
                if (curCached_.toNative instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(curCached_.toNative, 1);
                    ((GenerateAOT.Provider) curCached_.toNative).prepareForAOT(arg0Language, arg1Root);
                }
                stateBits = state = state | 0b1001010101010101011 /* aot-prepared, is-active writeI8_writeNative_ || writeI16_writeNative_ || writeI32_writeNative_ || writeFloat_writeNative_ || writeDouble_writeNative_ || writeI64_writeNative_ || writeI64_writeManaged_ || writeGenericI64_writeNative_ || writeGenericI64_writeI64Managed_ */;
            }

            /**
             * Zeroes all state bits and drops the whole native cache chain, including entries
             * created for AOT. excludeBits survive, so a barred path stays barred.
             */
            private void resetAOT() {
                int state = stateBits;
                if ((state & 0b1 /* aot-prepared */) == 0) {
                    return;
                }
                stateBits = state = 0;
                writeNativeCache = null;
            }

            /**
             * Same dispatch as writeI8 on bits 3 (native) and 4 (managed), writing a short through
             * the WriteI16 helpers.
             */
            @Override
            public void writeI16(Object arg0Receiver, long arg1Offset, short arg2Value) {
                assert arg0Receiver instanceof LLVMGlobalContainer : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                int state = this.stateBits;
                if (CompilerDirectives.inInterpreter() && (state & 0b1 /* aot-prepared */) != 0) {
                    writeI16AndSpecialize(arg0Receiver, arg1Offset, arg2Value, castReceiver);
                } else if ((state & 0b1000 /* is-active writeI16_writeNative_ */) != 0 && castReceiver.isPointer()) {
                    LLVMManagedWriteLibrary nativeLocation = this;
                    LLVMGlobalContainer.WriteI16.writeNative(castReceiver, arg1Offset, arg2Value, nativeLocation);
                } else if ((state & 0b10000 /* is-active writeI16_writeManaged_ */) != 0 && !castReceiver.isPointer()) {
                    InteropLibrary managedInterop = this.receiverInterop;
                    LLVMManagedWriteLibrary managedWrite = this;
                    LLVMGlobalContainer.WriteI16.writeManaged(castReceiver, arg1Offset, arg2Value, managedInterop, managedWrite);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeI16AndSpecialize(arg0Receiver, arg1Offset, arg2Value, castReceiver);
                }
            }

            /**
             * Sets bit 3 or bit 4 under the lock by the container's live isPointer, then writes
             * the short after unlocking.
             */
            private void writeI16AndSpecialize(Object arg0Receiver, long arg1Offset, short arg2Value, LLVMGlobalContainer castReceiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((stateBits & 0b1 /* aot-prepared */) != 0) {
                        resetAOT();
                    }
                    int state = stateBits;
                    LLVMManagedWriteLibrary nativeLocation = null;
                    if (castReceiver.isPointer()) {
                        nativeLocation = this;
                        stateBits = state = state | 0b1000 /* is-active writeI16_writeNative_ */;
                        lock.unlock();
                        hasLock = false;
                        LLVMGlobalContainer.WriteI16.writeNative(castReceiver, arg1Offset, arg2Value, nativeLocation);
                        return;
                    }
                    LLVMManagedWriteLibrary managedWrite = null;
                    InteropLibrary managedInterop = null;
                    if (castReceiver.isPointer()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, castReceiver, arg1Offset, arg2Value);
                    } else {
                        // The managed short write uses the interop child and this library for
                        // nested writes.
                        managedInterop = this.receiverInterop;
                        managedWrite = this;
                        stateBits = state = state | 0b10000 /* is-active writeI16_writeManaged_ */;
                        lock.unlock();
                        hasLock = false;
                        LLVMGlobalContainer.WriteI16.writeManaged(castReceiver, arg1Offset, arg2Value, managedInterop, managedWrite);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same dispatch as writeI8 on bits 5 and 6 (values 32 and 64), writing an int through
             * the WriteI32 helpers.
             */
            @Override
            public void writeI32(Object arg0Receiver, long arg1Offset, int arg2Value) {
                assert arg0Receiver instanceof LLVMGlobalContainer : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                int state = this.stateBits;
                if (CompilerDirectives.inInterpreter() && (state & 0b1 /* aot-prepared */) != 0) {
                    writeI32AndSpecialize(arg0Receiver, arg1Offset, arg2Value, castReceiver);
                } else if ((state & 0b100000 /* is-active writeI32_writeNative_ */) != 0 && castReceiver.isPointer()) {
                    LLVMManagedWriteLibrary nativeLocation = this;
                    LLVMGlobalContainer.WriteI32.writeNative(castReceiver, arg1Offset, arg2Value, nativeLocation);
                } else if ((state & 0b1000000 /* is-active writeI32_writeManaged_ */) != 0 && !castReceiver.isPointer()) {
                    InteropLibrary managedInterop = this.receiverInterop;
                    LLVMManagedWriteLibrary managedWrite = this;
                    LLVMGlobalContainer.WriteI32.writeManaged(castReceiver, arg1Offset, arg2Value, managedInterop, managedWrite);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeI32AndSpecialize(arg0Receiver, arg1Offset, arg2Value, castReceiver);
                }
            }

            /**
             * Sets bit 5 for a pointer container or bit 6 otherwise, then writes the int unlocked.
             */
            private void writeI32AndSpecialize(Object arg0Receiver, long arg1Offset, int arg2Value, LLVMGlobalContainer castReceiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((stateBits & 0b1 /* aot-prepared */) != 0) {
                        resetAOT();
                    }
                    int state = stateBits;
                    LLVMManagedWriteLibrary nativeLocation = null;
                    if (castReceiver.isPointer()) {
                        nativeLocation = this;
                        stateBits = state = state | 0b100000 /* is-active writeI32_writeNative_ */;
                        lock.unlock();
                        hasLock = false;
                        LLVMGlobalContainer.WriteI32.writeNative(castReceiver, arg1Offset, arg2Value, nativeLocation);
                        return;
                    }
                    LLVMManagedWriteLibrary managedWrite = null;
                    InteropLibrary managedInterop = null;
                    if (castReceiver.isPointer()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, castReceiver, arg1Offset, arg2Value);
                    } else {
                        // The managed int write uses the interop child and this library.
                        managedInterop = this.receiverInterop;
                        managedWrite = this;
                        stateBits = state = state | 0b1000000 /* is-active writeI32_writeManaged_ */;
                        lock.unlock();
                        hasLock = false;
                        LLVMGlobalContainer.WriteI32.writeManaged(castReceiver, arg1Offset, arg2Value, managedInterop, managedWrite);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same dispatch as writeI8 on bits 7 and 8 (values 128 and 256), writing a float.
             */
            @Override
            public void writeFloat(Object arg0Receiver, long arg1Offset, float arg2Value) {
                assert arg0Receiver instanceof LLVMGlobalContainer : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                int state = this.stateBits;
                if (CompilerDirectives.inInterpreter() && (state & 0b1 /* aot-prepared */) != 0) {
                    writeFloatAndSpecialize(arg0Receiver, arg1Offset, arg2Value, castReceiver);
                } else if ((state & 0b10000000 /* is-active writeFloat_writeNative_ */) != 0 && castReceiver.isPointer()) {
                    LLVMManagedWriteLibrary nativeLocation = this;
                    LLVMGlobalContainer.WriteFloat.writeNative(castReceiver, arg1Offset, arg2Value, nativeLocation);
                } else if ((state & 0b100000000 /* is-active writeFloat_writeManaged_ */) != 0 && !castReceiver.isPointer()) {
                    InteropLibrary managedInterop = this.receiverInterop;
                    LLVMManagedWriteLibrary managedWrite = this;
                    LLVMGlobalContainer.WriteFloat.writeManaged(castReceiver, arg1Offset, arg2Value, managedInterop, managedWrite);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeFloatAndSpecialize(arg0Receiver, arg1Offset, arg2Value, castReceiver);
                }
            }

            /**
             * Sets bit 7 or bit 8 by the live isPointer, then writes the float after the lock is
             * released.
             */
            private void writeFloatAndSpecialize(Object arg0Receiver, long arg1Offset, float arg2Value, LLVMGlobalContainer castReceiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((stateBits & 0b1 /* aot-prepared */) != 0) {
                        resetAOT();
                    }
                    int state = stateBits;
                    LLVMManagedWriteLibrary nativeLocation = null;
                    if (castReceiver.isPointer()) {
                        nativeLocation = this;
                        stateBits = state = state | 0b10000000 /* is-active writeFloat_writeNative_ */;
                        lock.unlock();
                        hasLock = false;
                        LLVMGlobalContainer.WriteFloat.writeNative(castReceiver, arg1Offset, arg2Value, nativeLocation);
                        return;
                    }
                    LLVMManagedWriteLibrary managedWrite = null;
                    InteropLibrary managedInterop = null;
                    if (castReceiver.isPointer()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, castReceiver, arg1Offset, arg2Value);
                    } else {
                        // The managed float write uses the interop child and this library.
                        managedInterop = this.receiverInterop;
                        managedWrite = this;
                        stateBits = state = state | 0b100000000 /* is-active writeFloat_writeManaged_ */;
                        lock.unlock();
                        hasLock = false;
                        LLVMGlobalContainer.WriteFloat.writeManaged(castReceiver, arg1Offset, arg2Value, managedInterop, managedWrite);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same dispatch as writeI8 on bits 9 and 10 (values 512 and 1024), writing a double.
             */
            @Override
            public void writeDouble(Object arg0Receiver, long arg1Offset, double arg2Value) {
                assert arg0Receiver instanceof LLVMGlobalContainer : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                int state = this.stateBits;
                if (CompilerDirectives.inInterpreter() && (state & 0b1 /* aot-prepared */) != 0) {
                    writeDoubleAndSpecialize(arg0Receiver, arg1Offset, arg2Value, castReceiver);
                } else if ((state & 0b1000000000 /* is-active writeDouble_writeNative_ */) != 0 && castReceiver.isPointer()) {
                    LLVMManagedWriteLibrary nativeLocation = this;
                    LLVMGlobalContainer.WriteDouble.writeNative(castReceiver, arg1Offset, arg2Value, nativeLocation);
                } else if ((state & 0b10000000000 /* is-active writeDouble_writeManaged_ */) != 0 && !castReceiver.isPointer()) {
                    InteropLibrary managedInterop = this.receiverInterop;
                    LLVMManagedWriteLibrary managedWrite = this;
                    LLVMGlobalContainer.WriteDouble.writeManaged(castReceiver, arg1Offset, arg2Value, managedInterop, managedWrite);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeDoubleAndSpecialize(arg0Receiver, arg1Offset, arg2Value, castReceiver);
                }
            }

            /**
             * Sets bit 9 or bit 10 by the live isPointer, then writes the double after the lock is
             * released.
             */
            private void writeDoubleAndSpecialize(Object arg0Receiver, long arg1Offset, double arg2Value, LLVMGlobalContainer castReceiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((stateBits & 0b1 /* aot-prepared */) != 0) {
                        resetAOT();
                    }
                    int state = stateBits;
                    LLVMManagedWriteLibrary nativeLocation = null;
                    if (castReceiver.isPointer()) {
                        nativeLocation = this;
                        stateBits = state = state | 0b1000000000 /* is-active writeDouble_writeNative_ */;
                        lock.unlock();
                        hasLock = false;
                        LLVMGlobalContainer.WriteDouble.writeNative(castReceiver, arg1Offset, arg2Value, nativeLocation);
                        return;
                    }
                    LLVMManagedWriteLibrary managedWrite = null;
                    InteropLibrary managedInterop = null;
                    if (castReceiver.isPointer()) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, castReceiver, arg1Offset, arg2Value);
                    } else {
                        // The managed double write uses the interop child and this library.
                        managedInterop = this.receiverInterop;
                        managedWrite = this;
                        stateBits = state = state | 0b10000000000 /* is-active writeDouble_writeManaged_ */;
                        lock.unlock();
                        hasLock = false;
                        LLVMGlobalContainer.WriteDouble.writeManaged(castReceiver, arg1Offset, arg2Value, managedInterop, managedWrite);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Order as in readGenericI64, on bits 11 to 14: native, then the single-context path
             * at offset 0 while its assumption holds, then writeManaged at offset 0, then
             * writeFallback at a non-zero offset. The two offset-0 managed paths need no interop
             * child.
             */
            @Override
            public void writeI64(Object arg0Receiver, long arg1Offset, long arg2Value) {
                assert arg0Receiver instanceof LLVMGlobalContainer : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                int state = this.stateBits;
                if (CompilerDirectives.inInterpreter() && (state & 0b1 /* aot-prepared */) != 0) {
                    writeI64AndSpecialize(arg0Receiver, arg1Offset, arg2Value, castReceiver);
                } else {
                    Assumption s0_writeManagedSingleContextAssumption_;
                    if ((state & 0b100000000000 /* is-active writeI64_writeNative_ */) != 0 && castReceiver.isPointer()) {
                        LLVMManagedWriteLibrary nativeLocation = this;
                        LLVMGlobalContainer.WriteI64.writeNative(castReceiver, arg1Offset, arg2Value, nativeLocation);
                    } else if ((state & 0b111000000000000 /* is-active writeI64_writeManagedSingleContext_ || writeI64_writeManaged_ || writeI64_writeFallback_ */) != 0) {
                        if ((state & 0b1000000000000 /* is-active writeI64_writeManagedSingleContext_ */) != 0) {
                            s0_writeManagedSingleContextAssumption_ = writeManagedSingleContextAssumption;
                            // A failed assumption removes bit 12 and respecializes. The exclude
                            // bit is still clear, so a newly valid assumption can reinstall the
                            // path.
                            if (!Assumption.isValidAssumption(s0_writeManagedSingleContextAssumption_)) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                removeWriteManagedSingleContext();
                                writeI64AndSpecialize(arg0Receiver, arg1Offset, arg2Value, castReceiver);
                                return;
                            }
                            // A valid assumption with a non-zero offset falls through to the
                            // managed and fallback checks below instead of deoptimizing.
                            if (!castReceiver.isPointer() && arg1Offset == 0L) {
                                LLVMGlobalContainer.WriteI64.writeManagedSingleContext(castReceiver, arg1Offset, arg2Value);
                                return;
                            }
                        }
                        if ((state & 0b10000000000000 /* is-active writeI64_writeManaged_ */) != 0 && !castReceiver.isPointer() && arg1Offset == 0L) {
                            LLVMGlobalContainer.WriteI64.writeManaged(castReceiver, arg1Offset, arg2Value);
                        } else if ((state & 0b100000000000000 /* is-active writeI64_writeFallback_ */) != 0 && !castReceiver.isPointer() && arg1Offset != 0L) {
                            InteropLibrary fallbackInterop = this.receiverInterop;
                            LLVMManagedWriteLibrary fallbackWrite = this;
                            LLVMGlobalContainer.WriteI64.writeFallback(castReceiver, arg1Offset, arg2Value, fallbackInterop, fallbackWrite);
                        } else {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            writeI64AndSpecialize(arg0Receiver, arg1Offset, arg2Value, castReceiver);
                        }
                    } else {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        writeI64AndSpecialize(arg0Receiver, arg1Offset, arg2Value, castReceiver);
                    }
                }
            }

            /**
             * Tries native, then single-context at offset 0 (unless barred by bit 0 and only with
             * a currently valid assumption), then writeManaged at offset 0, then the interop
             * fallback for non-zero offsets. The chosen bit is stored before unlocking.
             */
            private void writeI64AndSpecialize(Object arg0Receiver, long arg1Offset, long arg2Value, LLVMGlobalContainer castReceiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((stateBits & 0b1 /* aot-prepared */) != 0) {
                        resetAOT();
                    }
                    int state = stateBits;
                    int exclude = excludeBits;
                    LLVMManagedWriteLibrary nativeLocation = null;
                    if (castReceiver.isPointer()) {
                        nativeLocation = this;
                        stateBits = state = state | 0b100000000000 /* is-active writeI64_writeNative_ */;
                        lock.unlock();
                        hasLock = false;
                        LLVMGlobalContainer.WriteI64.writeNative(castReceiver, arg1Offset, arg2Value, nativeLocation);
                        return;
                    }
                    Assumption singleContextAssumption;
                    if ((exclude & 0b1 /* is-not writeI64_writeManagedSingleContext_ */) == 0 && !castReceiver.isPointer() && arg1Offset == 0L) {
                        singleContextAssumption = LLVMGlobalContainer.WriteI64.singleContextAssumption();
                        if (Assumption.isValidAssumption(singleContextAssumption)) {
                            this.writeManagedSingleContextAssumption = singleContextAssumption;
                            stateBits = state = state | 0b1000000000000 /* is-active writeI64_writeManagedSingleContext_ */;
                            lock.unlock();
                            hasLock = false;
                            LLVMGlobalContainer.WriteI64.writeManagedSingleContext(castReceiver, arg1Offset, arg2Value);
                            return;
                        }
                    }
                    // At offset 0 here, the single-context path was barred or its assumption
                    // invalid. Setting exclude bit 0 and clearing bit 12 leaves writeManaged as
                    // the only offset-0 managed path.
                    if (!castReceiver.isPointer() && arg1Offset == 0L) {
                        excludeBits = exclude = exclude | 0b1 /* do-not-writeI64_writeManagedSingleContext_ */;
                        state = state & (~0b1000000000000 /* is-active writeI64_writeManagedSingleContext_ */);
                        stateBits = state = state | 0b10000000000000 /* is-active writeI64_writeManaged_ */;
                        lock.unlock();
                        hasLock = false;
                        LLVMGlobalContainer.WriteI64.writeManaged(castReceiver, arg1Offset, arg2Value);
                        return;
                    }
                    LLVMManagedWriteLibrary fallbackWrite = null;
                    InteropLibrary fallbackInterop = null;
                    if (castReceiver.isPointer() || arg1Offset == 0L) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, castReceiver, arg1Offset, arg2Value);
                    } else {
                        // Non-zero offsets on a managed container write through the interop child,
                        // with this library as nested writer.
                        fallbackInterop = this.receiverInterop;
                        fallbackWrite = this;
                        stateBits = state = state | 0b100000000000000 /* is-active writeI64_writeFallback_ */;
                        lock.unlock();
                        hasLock = false;
                        LLVMGlobalContainer.WriteI64.writeFallback(castReceiver, arg1Offset, arg2Value, fallbackInterop, fallbackWrite);
                        return;
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Clears bit 12 under the lock and leaves excludeBits alone, so a fresh assumption can
             * be tried on the next specialization.
             */
            void removeWriteManagedSingleContext() {
                Lock lock = getLock();
                lock.lock();
                try {
                    stateBits = stateBits & (~0b1000000000000 /* is-active writeI64_writeManagedSingleContext_ */);
                } finally {
                    lock.unlock();
                }
            }

            /**
             * ExplodeLoop lets compiled code unroll the walk over writeNativeCache into one type
             * check per entry. Order: cached native entries, then the uncached native path on bit
             * 16, then single-context, managed and fallback as in writeI64. Example: a pointer
             * container with a value no entry accepts, and bit 16 clear, deoptimizes into
             * writeGenericI64AndSpecialize.
             */
            @Override
            @ExplodeLoop
            public void writeGenericI64(Object arg0Receiver, long arg1Offset, Object arg2Value) {
                assert arg0Receiver instanceof LLVMGlobalContainer : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                int state = this.stateBits;
                if (CompilerDirectives.inInterpreter() && (state & 0b1 /* aot-prepared */) != 0) {
                    writeGenericI64AndSpecialize(arg0Receiver, arg1Offset, arg2Value, castReceiver);
                } else {
                    Assumption s0_writeI64SingleContextAssumption_;
                    if ((state & 0b11000000000000000 /* is-active writeGenericI64_writeNative_ || writeGenericI64_writeNative1_ */) != 0) {
                        if ((state & 0b1000000000000000 /* is-active writeGenericI64_writeNative_ */) != 0) {
                            {
                                LLVMManagedWriteLibraryExports.Cached.WriteGenericI64NativeData s1_ = this.writeNativeCache;
                                if (s1_ != null) {
                                    do {
                                        // The first entry whose library accepts the value and
                                        // whose container is a pointer handles the write; entries
                                        // are tried newest first.
                                        if (s1_.toNative.accepts(arg2Value) && castReceiver.isPointer()) {
                                            LLVMGlobalContainer.WriteGenericI64.writeNative(castReceiver, arg1Offset, arg2Value, s1_.toNative);
                                            return;
                                        }
                                        s1_ = s1_.next;
                                    } while (s1_ != null);
                                }
                            }
                        }
                        // Bit 16 takes over once the cache was abandoned. Any pointer write goes
                        // behind a boundary, because it fetches an uncached library for each
                        // value.
                        if ((state & 0b10000000000000000 /* is-active writeGenericI64_writeNative1_ */) != 0 && castReceiver.isPointer()) {
                            writeNative1Boundary(state, arg0Receiver, arg1Offset, arg2Value, castReceiver);
                            return;
                        }
                    }
                    if ((state & 0b11100000000000000000 /* is-active writeGenericI64_writeI64ManagedSingleContext_ || writeGenericI64_writeI64Managed_ || writeGenericI64_writeFallback_ */) != 0) {
                        if ((state & 0b100000000000000000 /* is-active writeGenericI64_writeI64ManagedSingleContext_ */) != 0) {
                            s0_writeI64SingleContextAssumption_ = writeI64SingleContextAssumption;
                            // A failed assumption clears bit 17 only; exclude bit 2 stays clear,
                            // so respecializing may install a fresh assumption.
                            if (!Assumption.isValidAssumption(s0_writeI64SingleContextAssumption_)) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                removeWriteI64ManagedSingleContext();
                                writeGenericI64AndSpecialize(arg0Receiver, arg1Offset, arg2Value, castReceiver);
                                return;
                            }
                            if (!castReceiver.isPointer() && arg1Offset == 0L) {
                                LLVMGlobalContainer.WriteGenericI64.writeI64ManagedSingleContext(castReceiver, arg1Offset, arg2Value);
                                return;
                            }
                        }
                        if ((state & 0b1000000000000000000 /* is-active writeGenericI64_writeI64Managed_ */) != 0 && !castReceiver.isPointer() && arg1Offset == 0L) {
                            LLVMGlobalContainer.WriteGenericI64.writeI64Managed(castReceiver, arg1Offset, arg2Value);
                            return;
                        }
                        // Managed containers at a non-zero offset write through the interop child,
                        // with this library for nested writes.
                        if ((state & 0b10000000000000000000 /* is-active writeGenericI64_writeFallback_ */) != 0 && !castReceiver.isPointer() && arg1Offset != 0L) {
                            InteropLibrary fallbackInterop = this.receiverInterop;
                            LLVMManagedWriteLibrary fallbackWrite = this;
                            LLVMGlobalContainer.WriteGenericI64.writeFallback(castReceiver, arg1Offset, arg2Value, fallbackInterop, fallbackWrite);
                            return;
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeGenericI64AndSpecialize(arg0Receiver, arg1Offset, arg2Value, castReceiver);
                }
            }

            /**
             * A TruffleBoundary keeps the uncached library lookup and the write out of compiled
             * code. This node is set as the encapsulating node while they run, so uncached code
             * reports this call site. The previous node is restored in finally even if the write
             * throws.
             */
            @TruffleBoundary
            private void writeNative1Boundary(int state, Object arg0Receiver, long arg1Offset, Object arg2Value, LLVMGlobalContainer castReceiver) {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode = encapsulating.set(this);
                try {
                    LLVMNativeLibrary toNativeUncached = (LLVMNativeLibrary) LLVM_NATIVE_LIBRARY.getUncached(arg2Value);
                    LLVMGlobalContainer.WriteGenericI64.writeNative(castReceiver, arg1Offset, arg2Value, toNativeUncached);
                } finally {
                    encapsulating.set(encapsulatingNode);
                }
            }

            /**
             * The native case uses an inline cache. It walks the chain for an entry that accepts
             * the value, adds one if fewer than three were walked, and otherwise switches to the
             * uncached native path. Example: with entries A, B and C all rejecting value v,
             * s1_length reaches 3, so no entry is added, exclude bit 1 is set, the chain is
             * dropped and bit 16 replaces bit 15.
             */
            private void writeGenericI64AndSpecialize(Object arg0Receiver, long arg1Offset, Object arg2Value, LLVMGlobalContainer castReceiver) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    if ((stateBits & 0b1 /* aot-prepared */) != 0) {
                        resetAOT();
                    }
                    int state = stateBits;
                    int exclude = excludeBits;
                    LLVMManagedWriteLibraryExports.Cached.WriteGenericI64NativeData s1_;
                    // With exclude bit 1 set, the cache is skipped entirely and pointer writes go
                    // straight to the uncached branch below.
                    if ((exclude & 0b10 /* is-not writeGenericI64_writeNative_ */) == 0) {
                        int s1_length = 0;
                        s1_ = this.writeNativeCache;
                        // The walk runs only while bit 15 is set; otherwise s1_length stays 0 and
                        // s1_ keeps the current head.
                        if ((state & 0b1000000000000000 /* is-active writeGenericI64_writeNative_ */) != 0) {
                            while (s1_ != null) {
                                // A non-pointer container never matches an entry, so for managed
                                // containers the walk ends with s1_ null and s1_length equal to
                                // the chain length.
                                if (!s1_.toNative.accepts(arg2Value) || !castReceiver.isPointer()) {
                                    s1_ = s1_.next;
                                    s1_length++;
                                } else {
                                    break;
                                }
                            }
                        }
                        if (s1_ == null) {
                            // The new entry wraps the current head as next, and its library is
                            // created for this particular value. The fence orders its construction
                            // before it is published as the new head.
                            if (castReceiver.isPointer() && s1_length < 3) {
                                s1_ = super.insert(new LLVMManagedWriteLibraryExports.Cached.WriteGenericI64NativeData(writeNativeCache));
                                s1_.toNative = s1_.insertAccessor((LLVMNativeLibrary) LLVM_NATIVE_LIBRARY.create(arg2Value));
                                MemoryFence.storeStore();
                                this.writeNativeCache = s1_;
                                stateBits = state = state | 0b1000000000000000 /* is-active writeGenericI64_writeNative_ */;
                            }
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            LLVMGlobalContainer.WriteGenericI64.writeNative(castReceiver, arg1Offset, arg2Value, s1_.toNative);
                            return;
                        }
                    }
                    // Getting here with a pointer container means the cache is barred or full.
                    // With a managed container this block does nothing, and control moves on to
                    // the managed checks.
                    LLVMNativeLibrary toNativeUncached = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode = encapsulating.set(this);
                    try {
                        if (castReceiver.isPointer()) {
                            toNativeUncached = (LLVMNativeLibrary) LLVM_NATIVE_LIBRARY.getUncached(arg2Value);
                            // Barring the cache and nulling the chain means this node never caches
                            // native libraries again; later pointer writes all use bit 16.
                            excludeBits = exclude = exclude | 0b10 /* do-not-writeGenericI64_writeNative_ */;
                            writeNativeCache = null;
                            state = state & (~0b1000000000000000 /* is-active writeGenericI64_writeNative_ */);
                            stateBits = state = state | 0b10000000000000000 /* is-active writeGenericI64_writeNative1_ */;
                            lock.unlock();
                            hasLock = false;
                            LLVMGlobalContainer.WriteGenericI64.writeNative(castReceiver, arg1Offset, arg2Value, toNativeUncached);
                            return;
                        }
                    } finally {
                        encapsulating.set(encapsulatingNode);
                    }
                    Assumption singleContextAssumption;
                    // Single-context writes are tried only at offset 0 for a managed container,
                    // when not barred by exclude bit 2, and only with an assumption that is valid
                    // right now.
                    if ((exclude & 0b100 /* is-not writeGenericI64_writeI64ManagedSingleContext_ */) == 0 && !castReceiver.isPointer() && arg1Offset == 0L) {
                        singleContextAssumption = LLVMGlobalContainer.WriteGenericI64.singleContextAssumption();
                        if (Assumption.isValidAssumption(singleContextAssumption)) {
                            this.writeI64SingleContextAssumption = singleContextAssumption;
                            stateBits = state = state | 0b100000000000000000 /* is-active writeGenericI64_writeI64ManagedSingleContext_ */;
                            lock.unlock();
                            hasLock = false;
                            LLVMGlobalContainer.WriteGenericI64.writeI64ManagedSingleContext(castReceiver, arg1Offset, arg2Value);
                            return;
                        }
                    }
                    // Falling back at offset 0 permanently bars the single-context path with
                    // exclude bit 2 and replaces bit 17 with bit 18.
                    if (!castReceiver.isPointer() && arg1Offset == 0L) {
                        excludeBits = exclude = exclude | 0b100 /* do-not-writeGenericI64_writeI64ManagedSingleContext_ */;
                        state = state & (~0b100000000000000000 /* is-active writeGenericI64_writeI64ManagedSingleContext_ */);
                        stateBits = state = state | 0b1000000000000000000 /* is-active writeGenericI64_writeI64Managed_ */;
                        lock.unlock();
                        hasLock = false;
                        LLVMGlobalContainer.WriteGenericI64.writeI64Managed(castReceiver, arg1Offset, arg2Value);
                        return;
                    }
                    LLVMManagedWriteLibrary fallbackWrite = null;
                    InteropLibrary fallbackInterop = null;
                    if (castReceiver.isPointer() || arg1Offset == 0L) {
                        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, castReceiver, arg1Offset, arg2Value);
                    } else {
                        // A managed container at a non-zero offset goes through the interop
                        // fallback with this library as nested writer.
                        fallbackInterop = this.receiverInterop;
                        fallbackWrite = this;
                        stateBits = state = state | 0b10000000000000000000 /* is-active writeGenericI64_writeFallback_ */;
                        lock.unlock();
                        hasLock = false;
                        LLVMGlobalContainer.WriteGenericI64.writeFallback(castReceiver, arg1Offset, arg2Value, fallbackInterop, fallbackWrite);
                        return;
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Clears bit 17 under the lock and leaves exclude bit 2 clear, so the next
             * specialization may reinstall the path with a new assumption.
             */
            void removeWriteI64ManagedSingleContext() {
                Lock lock = getLock();
                lock.lock();
                try {
                    stateBits = stateBits & (~0b100000000000000000 /* is-active writeGenericI64_writeI64ManagedSingleContext_ */);
                } finally {
                    lock.unlock();
                }
            }

            /**
             * Writability depends only on the container's isAccessible; no specialization state is
             * involved.
             */
            @Override
            public boolean isWritable(Object arg0Receiver) {
                assert arg0Receiver instanceof LLVMGlobalContainer : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                return castReceiver.isAccessible();
            }

            /**
             * One entry of writeNativeCache. It is a Node, so its toNative library is adopted into
             * the tree, and next is also a child, so the whole chain stays adopted.
             */
            @GeneratedBy(LLVMGlobalContainer.class)
            private static final class WriteGenericI64NativeData extends Node {

                @Child LLVMManagedWriteLibraryExports.Cached.WriteGenericI64NativeData next;
                @Child LLVMNativeLibrary toNative;

                WriteGenericI64NativeData(LLVMManagedWriteLibraryExports.Cached.WriteGenericI64NativeData next) {
                    this.next = next;
                }

                /**
                 * Entries only hold cached libraries, so they report NONE instead of adding a cost
                 * of their own.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Node.insert is protected, so the enclosing Cached cannot call it on an entry
                    // directly. This accessor adopts the library as a child of the entry.
                    return super.insert(node);
                }

            }

        }

        /**
         * Stateless write variant. Each call re-checks isPointer and the offset and passes this
         * instance as the nested writer. It has no single-context paths and no native cache.
         */
        @GeneratedBy(LLVMGlobalContainer.class)
        private static final class Uncached extends LLVMManagedWriteLibrary {

            protected Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object arg0Receiver) {
                assert !(arg0Receiver instanceof LLVMGlobalContainer) || (((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(arg0Receiver) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Receiver instanceof LLVMGlobalContainer;
            }

            /**
             * Not adoptable, so one instance may be shared by every caller.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * MEGAMORPHIC, since it serves every receiver without caching.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Managed byte writes fetch an uncached interop library for this receiver on each
             * call.
             */
            @TruffleBoundary
            @Override
            public void writeI8(Object arg0Receiver, long arg1Offset, byte arg2Value) {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                if (castReceiver.isPointer()) {
                    LLVMGlobalContainer.WriteI8.writeNative(castReceiver, arg1Offset, arg2Value, this);
                } else if (!castReceiver.isPointer()) {
                    LLVMGlobalContainer.WriteI8.writeManaged(castReceiver, arg1Offset, arg2Value, ((InteropLibrary) INTEROP_LIBRARY.getUncached(castReceiver)), this);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, castReceiver, arg1Offset, arg2Value);
                }
            }

            /**
             * Same isPointer split as writeI8, for a short.
             */
            @TruffleBoundary
            @Override
            public void writeI16(Object arg0Receiver, long arg1Offset, short arg2Value) {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                if (castReceiver.isPointer()) {
                    LLVMGlobalContainer.WriteI16.writeNative(castReceiver, arg1Offset, arg2Value, this);
                } else if (!castReceiver.isPointer()) {
                    LLVMGlobalContainer.WriteI16.writeManaged(castReceiver, arg1Offset, arg2Value, ((InteropLibrary) INTEROP_LIBRARY.getUncached(castReceiver)), this);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, castReceiver, arg1Offset, arg2Value);
                }
            }

            /**
             * Same isPointer split as writeI8, for an int.
             */
            @TruffleBoundary
            @Override
            public void writeI32(Object arg0Receiver, long arg1Offset, int arg2Value) {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                if (castReceiver.isPointer()) {
                    LLVMGlobalContainer.WriteI32.writeNative(castReceiver, arg1Offset, arg2Value, this);
                } else if (!castReceiver.isPointer()) {
                    LLVMGlobalContainer.WriteI32.writeManaged(castReceiver, arg1Offset, arg2Value, ((InteropLibrary) INTEROP_LIBRARY.getUncached(castReceiver)), this);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, castReceiver, arg1Offset, arg2Value);
                }
            }

            /**
             * Same isPointer split as writeI8, for a float.
             */
            @TruffleBoundary
            @Override
            public void writeFloat(Object arg0Receiver, long arg1Offset, float arg2Value) {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                if (castReceiver.isPointer()) {
                    LLVMGlobalContainer.WriteFloat.writeNative(castReceiver, arg1Offset, arg2Value, this);
                } else if (!castReceiver.isPointer()) {
                    LLVMGlobalContainer.WriteFloat.writeManaged(castReceiver, arg1Offset, arg2Value, ((InteropLibrary) INTEROP_LIBRARY.getUncached(castReceiver)), this);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, castReceiver, arg1Offset, arg2Value);
                }
            }

            /**
             * Same isPointer split as writeI8, for a double.
             */
            @TruffleBoundary
            @Override
            public void writeDouble(Object arg0Receiver, long arg1Offset, double arg2Value) {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                if (castReceiver.isPointer()) {
                    LLVMGlobalContainer.WriteDouble.writeNative(castReceiver, arg1Offset, arg2Value, this);
                } else if (!castReceiver.isPointer()) {
                    LLVMGlobalContainer.WriteDouble.writeManaged(castReceiver, arg1Offset, arg2Value, ((InteropLibrary) INTEROP_LIBRARY.getUncached(castReceiver)), this);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, castReceiver, arg1Offset, arg2Value);
                }
            }

            /**
             * Managed containers split on offset: 0 writes directly through writeManaged, and any
             * other offset goes through writeFallback with an uncached interop library.
             */
            @TruffleBoundary
            @Override
            public void writeI64(Object arg0Receiver, long arg1Offset, long arg2Value) {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                if (castReceiver.isPointer()) {
                    LLVMGlobalContainer.WriteI64.writeNative(castReceiver, arg1Offset, arg2Value, this);
                } else if (!castReceiver.isPointer() && arg1Offset == 0L) {
                    LLVMGlobalContainer.WriteI64.writeManaged(castReceiver, arg1Offset, arg2Value);
                } else if (!castReceiver.isPointer() && arg1Offset != 0L) {
                    LLVMGlobalContainer.WriteI64.writeFallback(castReceiver, arg1Offset, arg2Value, ((InteropLibrary) INTEROP_LIBRARY.getUncached(castReceiver)), this);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, castReceiver, arg1Offset, arg2Value);
                }
            }

            /**
             * Pointer containers fetch an uncached LLVMNativeLibrary for the value on every call,
             * in place of the cached entry chain. Managed containers split on offset as in
             * writeI64.
             */
            @TruffleBoundary
            @Override
            public void writeGenericI64(Object arg0Receiver, long arg1Offset, Object arg2Value) {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                if (castReceiver.isPointer()) {
                    LLVMGlobalContainer.WriteGenericI64.writeNative(castReceiver, arg1Offset, arg2Value, (LLVMNativeLibrary) LLVM_NATIVE_LIBRARY.getUncached(arg2Value));
                } else if (!castReceiver.isPointer() && arg1Offset == 0L) {
                    LLVMGlobalContainer.WriteGenericI64.writeI64Managed(castReceiver, arg1Offset, arg2Value);
                } else if (!castReceiver.isPointer() && arg1Offset != 0L) {
                    LLVMGlobalContainer.WriteGenericI64.writeFallback(castReceiver, arg1Offset, arg2Value, ((InteropLibrary) INTEROP_LIBRARY.getUncached(castReceiver)), this);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, castReceiver, arg1Offset, arg2Value);
                }
            }

            /**
             * Writability comes only from the container's isAccessible, as in the cached variant.
             */
            @TruffleBoundary
            @Override
            public boolean isWritable(Object arg0Receiver) {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                return castReceiver.isAccessible();
            }

        }
    }

    /**
     * Eager-export hook for the foreign-check library; calling init forces the same static
     * registration.
     */
    @GeneratedBy(LLVMGlobalContainer.class)
    public static final class LLVMAsForeignLibraryEagerProvider implements EagerExportProvider {

        public void ensureRegistered() {
            init();
        }

        public String getLibraryClassName() {
            // Must match the fully qualified name of the imported LLVMAsForeignLibrary, because it
            // is plain text.
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary";
        }
    }

    /**
     * LLVMAsForeignLibrary export. Both variants hold no state and are not adoptable, so the
     * single instances below serve every receiver.
     */
    @GeneratedBy(LLVMGlobalContainer.class)
    private static final class LLVMAsForeignLibraryExports extends LibraryExport<LLVMAsForeignLibrary> {

        /**
         * Both instances are created when this export class is initialized, and every request for
         * this library returns one of them.
         */
        private static final LLVMAsForeignLibraryExports.Uncached UNCACHED = new LLVMAsForeignLibraryExports.Uncached();
        private static final LLVMAsForeignLibraryExports.Cached CACHE = new LLVMAsForeignLibraryExports.Cached();

        private LLVMAsForeignLibraryExports() {
            super(LLVMAsForeignLibrary.class, LLVMGlobalContainer.class, false, true, 3);
        }

        /**
         * Returns the shared UNCACHED instance instead of allocating one per request.
         */
        @Override
        protected LLVMAsForeignLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMGlobalContainer;
            LLVMAsForeignLibrary uncached = LLVMAsForeignLibraryExports.UNCACHED;
            return uncached;
        }

        /**
         * Returns the shared CACHE node. That works because Cached.isAdoptable is false, so it is
         * never inserted into a particular tree.
         */
        @Override
        protected LLVMAsForeignLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMGlobalContainer || receiver instanceof LibraryExport;
            return LLVMAsForeignLibraryExports.CACHE;
        }

        /**
         * Cached variant with no specializations or children; it differs from Uncached only in
         * lacking TruffleBoundary annotations.
         */
        @GeneratedBy(LLVMGlobalContainer.class)
        private static final class Cached extends LLVMAsForeignLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object arg0Receiver) {
                assert !(arg0Receiver instanceof LLVMGlobalContainer) || (((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(arg0Receiver) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Receiver instanceof LLVMGlobalContainer;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * The answer comes from the static LLVMGlobalContainer.isForeign applied to the cast
             * receiver.
             */
            @Override
            public boolean isForeign(Object arg0Receiver) {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                return LLVMGlobalContainer.isForeign(castReceiver);
            }

        }

        /**
         * Uncached counterpart of Cached. Its methods are TruffleBoundaries, and it reports
         * MEGAMORPHIC.
         */
        @GeneratedBy(LLVMGlobalContainer.class)
        private static final class Uncached extends LLVMAsForeignLibrary {

            protected Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object arg0Receiver) {
                assert !(arg0Receiver instanceof LLVMGlobalContainer) || (((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(arg0Receiver) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Receiver instanceof LLVMGlobalContainer;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Same static isForeign check as the cached variant, but kept behind a boundary.
             */
            @TruffleBoundary
            @Override
            public boolean isForeign(Object arg0Receiver) {
                assert accepts(arg0Receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMGlobalContainer castReceiver = (LLVMGlobalContainer) arg0Receiver;
                return LLVMGlobalContainer.isForeign(castReceiver);
            }

        }
    }
}
