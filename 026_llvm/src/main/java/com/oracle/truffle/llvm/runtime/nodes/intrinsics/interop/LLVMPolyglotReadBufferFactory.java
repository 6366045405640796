/*
 * Builds the Truffle nodes that read from a buffer pointer. There are seven node classes, one per
 * result shape: a bulk read into a byte array, then byte, short, int, long, float and double. Each
 * pairs a cached node with a shared uncached singleton. In a cached node, execute tests the
 * specializations recorded in stateBits in a fixed order: a native buffer pointer, up to three
 * library-bound entries for non-foreign managed pointers, one generic non-foreign managed entry,
 * and finally unsupported. When none of them fits, execute drops to executeAndSpecialize, which
 * installs a new cache node and sets its bit. Once the generic managed entry is active the
 * per-library chain is discarded and not rebuilt while that bit stays set. prepareForAOT
 * pre-installs the native case, and the first interpreted run after that wipes it and specializes
 * from scratch.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InvalidBufferOffsetException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI16LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI16LoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI8LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI8LoadNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.nio.ByteOrder;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the seven node classes. Its only state of its own is LLVM_AS_FOREIGN_LIBRARY, which every
 * class uses both to create per-receiver cached library nodes and to fetch uncached ones.
 */
@GeneratedBy(LLVMPolyglotReadBuffer.class)
public final class LLVMPolyglotReadBufferFactory {

    /**
     * Resolved once per class load. create(receiver) gives a library node cached for that
     * receiver's kind, getUncached() gives a generic dispatching instance, and
     * getUncached(receiver) gives one picked for that receiver.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LLVM_AS_FOREIGN_LIBRARY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    /**
     * Cached node for the bulk read whose destination is a byte[] buffer. Every cache it builds
     * holds an LLVMI8OffsetLoadNode child, and buffer, bufferOffset and length are never inspected
     * here, only passed through to doNative, nonForeignRead or unsupported.
     */
    @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferNode.class)
    public static final class LLVMPolyglotReadBufferNodeGen extends LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferNode implements GenerateAOT.Provider {

        /**
         * Field handle on nonForeignRead0_cache used for the volatile read and the compare-and-set
         * in executeAndSpecialize, so two threads specializing at once cannot both link a new head
         * onto the same old one. The fast path in execute reads the field plainly.
         */
        static final InlineSupport.ReferenceField<LLVMPolyglotReadBufferNodeGen.NonForeignRead0Data> NON_FOREIGN_READ0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                "nonForeignRead0_cache", LLVMPolyglotReadBufferNodeGen.NonForeignRead0Data.class);
        /**
         * The single instance handed out by getUncached. It holds no fields, so one object can
         * serve every caller.
         */
        private static final LLVMPolyglotReadBufferNodeGen.Uncached UNCACHED = new LLVMPolyglotReadBufferNodeGen.Uncached();

        /**
         * Bit 0 marks an AOT-prepared node, bit 1 the native case, bit 2 the per-library managed
         * chain, bit 3 the generic managed entry and bit 4 the unsupported fallback. The field is
         * compilation-final, so it is only changed on the interpreter side. For example, a node
         * that has seen a native buffer pointer and then a foreign managed pointer holds 0b10010.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Profile and load child for native buffer pointers. It is set when bit 1 is first turned
         * on and cleared together with the state by resetAOT.
         */
        @Node.Child private LLVMPolyglotReadBufferNodeGen.NativeData nativeCache;
        /**
         * Head of a singly linked chain of at most three entries, newest first, each bound to the
         * library created for the receiver that added it. It grows through the field handle and is
         * set to null when the generic entry takes over.
         */
        @InlineSupport.UnsafeAccessedField @Node.Child private LLVMPolyglotReadBufferNodeGen.NonForeignRead0Data nonForeignRead0_cache;
        /**
         * Entry for the generic managed case; it holds only a load child and a profile, because
         * that case asks the uncached library on every call.
         */
        @Node.Child private LLVMPolyglotReadBufferNodeGen.NonForeignRead1Data nonForeignRead1_cache;

        /**
         * Private; instances come from create() with stateBits 0, so the first execute finds no
         * active bit and goes straight to executeAndSpecialize.
         */
        private LLVMPolyglotReadBufferNodeGen() {
        }

        // True when neither the native nor the non-foreign managed specialization applies.
        private boolean fallbackGuard(final LLVMPointer address, final long offset, final byte[] buffer, final int bufferOffset, final int length) {
            // Mirrors the native guard: a native buffer pointer belongs to doNative, so the
            // fallback must not claim it.
            if (LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                if (isBufferPointer(nativePointer0_)) {
                    return false;
                }
            }
            // Mirrors the managed guard using the generic uncached library, so the answer does not
            // depend on which per-library entries happen to be cached.
            if (LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                if ((isBufferPointer(managedPointer0_)) && (!(LLVM_AS_FOREIGN_LIBRARY.getUncached().isForeign(managedPointer0_)))) {
                    return false;
                }
            }
            // Reached for a pointer that is neither native nor managed, for a non-buffer pointer,
            // or for a managed buffer pointer that the library reports as foreign.
            return true;
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        @ExplodeLoop
        public void execute(final LLVMPointer address, final long offset, final byte[] buffer, final int bufferOffset, final int length) throws UnsupportedMessageException, InvalidBufferOffsetException {
            // The state is read once into a local, so every test below works on one snapshot even
            // if another thread specializes meanwhile.
            int state = this.stateBits;
            // inInterpreter is false in compiled code, so this branch costs nothing there, and
            // code compiled from the AOT-prepared state keeps running until it misses.
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                // An AOT-prepared node is reset and respecialized when run in the interpreter.
                executeAndSpecialize(address, offset, buffer, bufferOffset, length);
                return;
            }

            // With none of bits 1 to 4 set, for example a fresh node at state 0, every check is
            // skipped and control falls to the respecialization at the end.
            if ((state & 0b11110) != 0 /* is-active nativePointer || nonForeignRead0 || nonForeignRead1 || unsupported */) {
                // Check if NativePointer
                if ((state & 0b10) != 0 /* is-active nativePointer */) {
                    // LLVMTypes does the type test and the cast. isBufferPointer is evaluated
                    // again on every call, since a pointer's buffer status is not part of any
                    // cache.
                    if (LLVMTypes.isNativePointer(address)) {
                        LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                        LLVMPolyglotReadBufferNodeGen.NativeData s0_ = this.nativeCache;
                        // A null nativeCache with bit 1 set falls through to the later checks
                        // instead of dereferencing null.
                        if (s0_ != null) {
                            if (isBufferPointer(nativePointer0_)) {
                                // Passes the profile and load child kept in the cache node, so
                                // every native call through this node shares one profile.
                                doNative(nativePointer0_, offset, buffer, bufferOffset, length, s0_.exceptionProfile, s0_.loadOffset);
                                return;
                            }
                        }
                    }
                }
                // Check if ManagedPointer
                if ((state & 0b1100) != 0 /* is-active nonForeignRead0 || nonForeignRead1 */) {
                    // Managed pointers are offered first to the per-library chain and then to the
                    // generic entry, the same order executeAndSpecialize uses when it installs
                    // them.
                    if (LLVMTypes.isManagedPointer(address)) {
                        LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                        if ((state & 0b100) != 0 /* is-active nonForeignRead0 */) {
                            // Walks newest to oldest. An entry whose library rejects the receiver
                            // is skipped. An entry that accepts it but fails isBufferPointer or
                            // isForeign also lets the walk continue, so a later entry or the
                            // generic entry may still take the call.
                            for (LLVMPolyglotReadBufferNodeGen.NonForeignRead0Data s1_ = this.nonForeignRead0_cache; s1_ != null; s1_ = s1_.next) {
                                if ((s1_.foreignLibrary.accepts(managedPointer0_))) {
                                    // isForeign is asked of the entry's own cached library, which
                                    // was created for a receiver of the same kind.
                                    if ((isBufferPointer(managedPointer0_)) && (!(s1_.foreignLibrary.isForeign(managedPointer0_)))) {
                                        nonForeignRead(managedPointer0_, offset, buffer, bufferOffset, length, s1_.loadOffset, s1_.exceptionProfile, s1_.foreignLibrary);
                                        return;
                                    }
                                }
                            }
                        }
                        // Only reached when no chain entry matched, or when the chain was dropped
                        // after the generic entry was installed.
                        if ((state & 0b1000) != 0 /* is-active nonForeignRead1 */) {
                            LLVMPolyglotReadBufferNodeGen.NonForeignRead1Data s2_ = this.nonForeignRead1_cache;
                            if (s2_ != null) {
                                // Makes this node the current encapsulating node while the
                                // uncached library runs, so uncached code that asks for it finds
                                // this node. The finally puts back the previous node even when the
                                // read throws.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node encapsulatingNode_ = encapsulating_.set(this);
                                try {
                                    if (isBufferPointer(managedPointer0_)) {
                                        // Fetched on each call instead of cached, so this path
                                        // serves any receiver, at the price of library dispatch on
                                        // every use.
                                        LLVMAsForeignLibrary foreignLibrary__ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                        if (!(foreignLibrary__.isForeign(managedPointer0_))) {
                                            // The read runs behind a Truffle boundary, so the
                                            // uncached dispatch inside nonForeignRead is not
                                            // pulled into compiled code.
                                            nonForeignRead1Boundary(state, s2_, managedPointer0_, offset, buffer, bufferOffset, length);
                                            return;
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(encapsulatingNode_);
                                }
                            }
                        }
                    }
                }
                // Check if unsupported
                if ((state & 0b10000) != 0 /* is-active unsupported */) {
                    // The fallback has no cache and is taken only after rechecking that both real
                    // cases reject the arguments. Without this check, a pointer whose cache merely
                    // missed would be sent to unsupported instead of being respecialized.
                    if (fallbackGuard(address, offset, buffer, bufferOffset, length)) {
                        unsupported(address, offset, buffer, bufferOffset, length);
                        return;
                    }
                }
            }
            // Nothing matched: invalidate compiled code and continue in the interpreter, where
            // stateBits may be changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(address, offset, buffer, bufferOffset, length);
        }

        /**
         * Performs the generic managed read outside compiled code, using a freshly fetched
         * uncached library together with the profile and load child stored in the
         * NonForeignRead1Data entry. The caller has already set the encapsulating node and checked
         * both guards.
         */
        @CompilerDirectives.TruffleBoundary
        private void nonForeignRead1Boundary(final int state, final LLVMPolyglotReadBufferNodeGen.NonForeignRead1Data s2_, final LLVMManagedPointer managedPointer0_, final long offset, final byte[] buffer, final int bufferOffset, final int length) throws UnsupportedMessageException,
                        InvalidBufferOffsetException {
            LLVMAsForeignLibrary foreignLibrary__ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
            nonForeignRead(managedPointer0_, offset, buffer, bufferOffset, length, s2_.loadOffset, s2_.exceptionProfile, foreignLibrary__);
        }

        /**
         * Slow path, run in the interpreter. Picks the first specialization whose guards hold for
         * these arguments, installs its cache, sets its bit and performs the call, so the caller
         * gets its result without another pass through execute.
         */
        private void executeAndSpecialize(final LLVMPointer address, final long offset, final byte[] buffer, final int bufferOffset, final int length) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state = this.stateBits;
            // A node prepared for AOT is wiped first; its pre-installed native cache and bits are
            // dropped, and state is reloaded as 0.
            if ((state & 0b1) != 0 /* is-prepared-aot */) {
                resetAOT();
                state = this.stateBits;
            }

            // Native buffer pointers always take the native case. A new NativeData is built and
            // replaces whatever nativeCache held.
            if (LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                if (isBufferPointer(nativePointer0_)) {
                    // insert adopts the data node into this node's tree before the data node's own
                    // child is inserted under it.
                    LLVMPolyglotReadBufferNodeGen.NativeData s0_ = this.insert(new LLVMPolyglotReadBufferNodeGen.NativeData());
                    BranchProfile exceptionProfile = BranchProfile.create();
                    s0_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                    s0_.loadOffset = s0_.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create());
                    // Orders the stores that initialise s0_ before the store that publishes it, so
                    // a thread reading nativeCache on the fast path never sees an entry whose
                    // fields are still null.
                    VarHandle.storeStoreFence();
                    this.nativeCache = s0_;
                    // From now on execute tries the native case first; for example, state 0
                    // becomes 0b10.
                    state |= 0b10 /* add-active nativePointer */;
                    this.stateBits = state;
                    doNative(nativePointer0_, offset, buffer, bufferOffset, length, exceptionProfile, s0_.loadOffset);
                    return;
                }
            }
            // Managed pointers use the per-library chain only while bit 3 is clear; once the
            // generic entry is active, this whole block is skipped.
            if (LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                if ((state & 0b1000) == 0 /* is-not nonForeignRead1 */) {
                    // Retry loop. It runs again only when the compare-and-set below loses a race,
                    // re-reading the chain so the new entry is built on the current head.
                    while (true) {
                        int count1_ = 0;
                        // Volatile read, so the walk sees entries that other threads linked with
                        // compare-and-set.
                        LLVMPolyglotReadBufferNodeGen.NonForeignRead0Data s1_ = NON_FOREIGN_READ0_CACHE_UPDATER.getVolatile(this);
                        LLVMPolyglotReadBufferNodeGen.NonForeignRead0Data s1_original = s1_;
                        // Skips entries that cannot serve this receiver and counts them. The walk
                        // stops at the first entry that can serve it, leaving s1_ non-null.
                        for (; s1_ != null && (!(s1_.foreignLibrary.accepts(managedPointer0_)) || !(isBufferPointer(managedPointer0_)) ||
                                        (s1_.foreignLibrary.isForeign(managedPointer0_))); s1_ = s1_.next) {
                            count1_++;
                        }
                        // No existing entry serves the receiver; an entry is added only for a
                        // buffer pointer.
                        if (s1_ == null && isBufferPointer(managedPointer0_)) {
                            // The library node is created for this receiver and adopted before its
                            // isForeign answer decides whether a chain entry is added.
                            LLVMAsForeignLibrary foreignLibrary__ = this.insert(LLVM_AS_FOREIGN_LIBRARY.create(managedPointer0_));
                            // remain below max specializations
                            if ((!(foreignLibrary__.isForeign(managedPointer0_))) && count1_ < 3) {
                                // The new entry becomes the head, with the old head as next. For
                                // example, with two entries present and neither serving the
                                // receiver, count1_ is 2 and a third is added. A receiver of a
                                // fourth kind then counts 3 and goes to the generic entry.
                                s1_ = this.insert(new LLVMPolyglotReadBufferNodeGen.NonForeignRead0Data(s1_original));
                                s1_.loadOffset = s1_.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create());
                                BranchProfile exceptionProfile = BranchProfile.create();
                                s1_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                s1_.foreignLibrary = (Objects.requireNonNull(s1_.insert(foreignLibrary__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                // Publishes the new head only if no other thread changed it since
                                // the volatile read; on failure the whole lookup restarts.
                                if (!NON_FOREIGN_READ0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                    continue;
                                }
                                // Set only after a successful publish; for example, 0b10 becomes
                                // 0b110.
                                state |= 0b100 /* add-active nonForeignRead0 */;
                                this.stateBits = state;
                            }
                        }
                        // Either an existing entry matched or one was just added. The bit is
                        // written only when it actually changes, avoiding a needless store to a
                        // compilation-final field.
                        if (s1_ != null) {
                            int oldState = state;
                            state |= 0b100 /* add-active nonForeignRead0 */;
                            if (oldState != state) {
                                this.stateBits = state;
                            }
                            nonForeignRead(managedPointer0_, offset, buffer, bufferOffset, length, s1_.loadOffset, s1_.exceptionProfile, s1_.foreignLibrary);
                            return;
                        }
                        // Reached when the chain is full, when the receiver is foreign, or when it
                        // is not a buffer pointer. Control moves to the generic entry or, failing
                        // that, to the fallback.
                        break;
                    }
                }
                // Generic managed case, used when the chain cannot take the receiver; the uncached
                // library is consulted on each call.
                LLVMAsForeignLibrary foreignLibrary_ = null;
                {
                    // The same encapsulating-node bracketing as on the fast path, here around the
                    // uncached isForeign check and the first read.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode_ = encapsulating_.set(this);
                    try {
                        if (isBufferPointer(managedPointer0_)) {
                            foreignLibrary_ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                            if (!(foreignLibrary_.isForeign(managedPointer0_))) {
                                // Installing the generic entry replaces the chain:
                                // nonForeignRead0_cache is cleared and bit 2 removed, so later
                                // managed calls go straight to this entry.
                                LLVMPolyglotReadBufferNodeGen.NonForeignRead1Data s2_ = this.insert(new LLVMPolyglotReadBufferNodeGen.NonForeignRead1Data());
                                s2_.loadOffset = s2_.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create());
                                BranchProfile exceptionProfile = BranchProfile.create();
                                s2_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                // Fence so the initialised entry is visible before
                                // nonForeignRead1_cache points to it.
                                VarHandle.storeStoreFence();
                                this.nonForeignRead1_cache = s2_;
                                this.nonForeignRead0_cache = null;
                                // Masking with 0xfffffffb clears only bit 2. For example, 0b110
                                // becomes 0b010, and then 0b1010 once bit 3 is added.
                                state = state & 0xfffffffb /* remove-active nonForeignRead0 */;
                                state |= 0b1000 /* add-active nonForeignRead1 */;
                                this.stateBits = state;
                                // Uses the local profile, which is the same object just stored in
                                // s2_.
                                nonForeignRead(managedPointer0_, offset, buffer, bufferOffset, length, s2_.loadOffset, exceptionProfile, foreignLibrary_);
                                return;
                            }
                        }
                    } finally {
                        encapsulating_.set(encapsulatingNode_);
                    }
                }
            }
            // Every remaining case, including a foreign managed pointer or a non-buffer pointer,
            // turns the fallback on; the bit stays set in stateBits.
            state |= 0b10000 /* add-active unsupported */;
            this.stateBits = state;
            // unsupported receives the original address rather than a cast pointer.
            unsupported(address, offset, buffer, bufferOffset, length);
        }

        /**
         * Prepares the node for ahead-of-time compilation by installing the native case and the
         * fallback in advance. It acts only once; later calls return while bit 0 is set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node can be adopted, the calling thread must hold the AST lock, so these
            // state and child writes cannot interleave with specialization.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) /* is-prepared-aot */ != 0) {
                return;
            }
            // Same cache layout as the native case in executeAndSpecialize, except that the
            // profile is disabled straight after creation.
            LLVMPolyglotReadBufferNodeGen.NativeData aot0_ = this.insert(new LLVMPolyglotReadBufferNodeGen.NativeData());
            BranchProfile exceptionProfile = BranchProfile.create();
            aot0_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
            aot0_.loadOffset = aot0_.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create());
            aot0_.exceptionProfile.disable();
            VarHandle.storeStoreFence();
            this.nativeCache = aot0_;
            // The load child is then prepared as well, so the whole native path is ready. The
            // assert runs only with assertions enabled.
            assert NodeUtil.assertRecursion(aot0_.loadOffset, 1);
            ((GenerateAOT.Provider) aot0_.loadOffset).prepareForAOT(language, root);
            // Native and fallback are both made active, so the prepared node handles native buffer
            // pointers directly and sends rejected arguments to unsupported. A non-foreign managed
            // buffer pointer still misses and deoptimizes.
            this.stateBits = this.stateBits | 0b10 /* add-active nativePointer */;
            this.stateBits = this.stateBits | 0b10000 /* add-active unsupported */;
            // The prepared bit is added last; for example, state 0 ends as 0b10011.
            int oldState = this.stateBits;
            oldState |= 0b1 /* add-prepared-aot */;
            this.stateBits = oldState;
        }

        /**
         * Undoes the preparation only when bit 0 is set: every state bit is cleared and
         * nativeCache dropped, so the node specializes again from nothing.
         */
        private void resetAOT() {
            int oldState = this.stateBits;
            if ((oldState & 0b1) /* is-prepared-aot */ == 0) {
                return;
            }
            this.stateBits = 0 /* removed all active state */;
            this.nativeCache = null;
        }

        /**
         * Each call yields a new, unspecialized node with state 0.
         */
        @NeverDefault
        public static LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferNode create() {
            return new LLVMPolyglotReadBufferNodeGen();
        }

        /**
         * Returns the shared Uncached instance, not a new node.
         */
        @NeverDefault
        public static LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Compilation-final, and written once before the entry is published.
             */
            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;
            @Node.Child LLVMI8LoadNode.LLVMI8OffsetLoadNode loadOffset;

            NativeData() {
            }
        }

        /**
         * One chain entry per receiver kind accepted. foreignLibrary is the cached library that
         * both the accepts test and the isForeign guard use.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferNode.class)
        @DenyReplace
        private static final class NonForeignRead0Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * A child field, so the older entries are part of this entry's subtree and are adopted
             * along with it.
             */
            @Node.Child LLVMPolyglotReadBufferNodeGen.NonForeignRead0Data next;
            @Node.Child LLVMI8LoadNode.LLVMI8OffsetLoadNode loadOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;
            @Node.Child LLVMAsForeignLibrary foreignLibrary;

            NonForeignRead0Data(final LLVMPolyglotReadBufferNodeGen.NonForeignRead0Data next) {
                this.next = next;
            }
        }

        /**
         * Cache for the generic managed case. It has no library field because
         * nonForeignRead1Boundary fetches the uncached library each time.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferNode.class)
        @DenyReplace
        private static final class NonForeignRead1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMI8LoadNode.LLVMI8OffsetLoadNode loadOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;

            NonForeignRead1Data() {
            }
        }

        /**
         * Stateless variant, used where no adopted node is available. As an UnadoptableNode it is
         * never inserted into a tree, and each call re-evaluates the guards in the same order as
         * the cached node.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferNode implements UnadoptableNode {

            Uncached() {
            }

            /**
             * The whole method sits behind a Truffle boundary, so compiled callers treat it as an
             * opaque call.
             */
            @CompilerDirectives.TruffleBoundary
            @SuppressWarnings("static-method")
            @Override
            public void execute(final LLVMPointer address, final long offset, final byte[] buffer, final int bufferOffset, final int length) throws UnsupportedMessageException, InvalidBufferOffsetException {
                // Native buffer pointers use the uncached profile and the uncached I8 offset load
                // node, which keep no per-call-site state.
                if (LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                    if (isBufferPointer(nativePointer0_)) {
                        doNative(nativePointer0_, offset, buffer, bufferOffset, length, BranchProfile.getUncached(), LLVMI8LoadNodeGen.LLVMI8OffsetLoadNodeGen.getUncached());
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                    // The library is looked up for this specific receiver, both for the guard and
                    // again for the call itself.
                    if ((isBufferPointer(managedPointer0_)) && (!(LLVM_AS_FOREIGN_LIBRARY.getUncached(managedPointer0_).isForeign(managedPointer0_)))) {
                        nonForeignRead(managedPointer0_, offset, buffer, bufferOffset, length, LLVMI8LoadNodeGen.LLVMI8OffsetLoadNodeGen.getUncached(), BranchProfile.getUncached(),
                                        LLVM_AS_FOREIGN_LIBRARY.getUncached(managedPointer0_));
                        return;
                    }
                }
                // Reached exactly when neither of the two cases above applied.
                unsupported(address, offset, buffer, bufferOffset, length);
            }
        }
    }

    /**
     * Cached node that reads one byte at an offset and returns it. Every cache holds an
     * LLVMI8OffsetLoadNode, and the state machine matches the bulk read node bit for bit, with no
     * byte order argument.
     */
    @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferByteNode.class)
    public static final class LLVMPolyglotReadBufferByteNodeGen extends LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferByteNode implements GenerateAOT.Provider {

        /**
         * Handle used for the volatile read and the compare-and-set on this class's own
         * nonForeignRead0_cache.
         */
        static final InlineSupport.ReferenceField<LLVMPolyglotReadBufferByteNodeGen.NonForeignRead0Data> NON_FOREIGN_READ0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                "nonForeignRead0_cache", LLVMPolyglotReadBufferByteNodeGen.NonForeignRead0Data.class);
        /**
         * Shared stateless instance returned by getUncached.
         */
        private static final LLVMPolyglotReadBufferByteNodeGen.Uncached UNCACHED = new LLVMPolyglotReadBufferByteNodeGen.Uncached();

        /**
         * Bit 0 AOT-prepared, bit 1 native, bit 2 chained managed, bit 3 generic managed, bit 4
         * unsupported. It changes only during specialization or AOT preparation.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Native cache; it is replaced whenever the native case is specialized again.
         */
        @Node.Child private LLVMPolyglotReadBufferByteNodeGen.NativeData nativeCache;
        /**
         * Chain of at most three library-bound entries, newest first; it is set to null when the
         * generic entry is installed.
         */
        @InlineSupport.UnsafeAccessedField @Node.Child private LLVMPolyglotReadBufferByteNodeGen.NonForeignRead0Data nonForeignRead0_cache;
        /**
         * Generic managed entry; it holds no library, because that case asks the uncached one per
         * call.
         */
        @Node.Child private LLVMPolyglotReadBufferByteNodeGen.NonForeignRead1Data nonForeignRead1_cache;

        /**
         * Only create() calls this, so every node starts at state 0.
         */
        private LLVMPolyglotReadBufferByteNodeGen() {
        }

        // True when neither the native nor the non-foreign managed specialization applies.
        private boolean fallbackGuard(final LLVMPointer address, final long offset) {
            // A native buffer pointer is left to doNative, so the fallback rejects it.
            if (LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                if (isBufferPointer(nativePointer0_)) {
                    return false;
                }
            }
            if (LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                // A non-foreign managed buffer pointer is left to the managed cases; here
                // foreignness is judged by the generic uncached library.
                if ((isBufferPointer(managedPointer0_)) && (!(LLVM_AS_FOREIGN_LIBRARY.getUncached().isForeign(managedPointer0_)))) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Returns the byte from the first active case whose guards pass; a miss respecializes and
         * returns that call's byte.
         */
        @Override
        @HostCompilerDirectives.InliningRoot
        @ExplodeLoop
        public byte execute(final LLVMPointer address, final long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            // stateBits is read once per call, and every branch below uses this local copy.
            int state = this.stateBits;
            // Skipped entirely in compiled code, where inInterpreter is false.
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                // An AOT-prepared node is reset and respecialized when run in the interpreter.
                return executeAndSpecialize(address, offset);
            }

            // A node with no case active, such as state 0 right after create(), goes straight to
            // specialization.
            if ((state & 0b11110) != 0 /* is-active nativePointer || nonForeignRead0 || nonForeignRead1 || unsupported */) {
                // Check if NativePointer
                if ((state & 0b10) != 0 /* is-active nativePointer */) {
                    if (LLVMTypes.isNativePointer(address)) {
                        LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                        // nativeCache is read without a lock; the fence in executeAndSpecialize
                        // makes sure any non-null value it sees is fully set up.
                        LLVMPolyglotReadBufferByteNodeGen.NativeData s0_ = this.nativeCache;
                        if (s0_ != null) {
                            if (isBufferPointer(nativePointer0_)) {
                                // Passes the cached profile and I8 load child, so every native
                                // byte read through this node shares them.
                                return doNative(nativePointer0_, offset, s0_.exceptionProfile, s0_.loadOffset);
                            }
                        }
                    }
                }
                // Check if ManagedPointer
                if ((state & 0b1100) != 0 /* is-active nonForeignRead0 || nonForeignRead1 */) {
                    if (LLVMTypes.isManagedPointer(address)) {
                        LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                        if ((state & 0b100) != 0 /* is-active nonForeignRead0 */) {
                            // At most three iterations, unrolled in compiled code; the first entry
                            // that accepts the receiver and passes both guards returns the byte.
                            for (LLVMPolyglotReadBufferByteNodeGen.NonForeignRead0Data s1_ = this.nonForeignRead0_cache; s1_ != null; s1_ = s1_.next) {
                                if ((s1_.foreignLibrary.accepts(managedPointer0_))) {
                                    // Both guards are evaluated against the entry's own cached
                                    // library on every call.
                                    if ((isBufferPointer(managedPointer0_)) && (!(s1_.foreignLibrary.isForeign(managedPointer0_)))) {
                                        return nonForeignRead(managedPointer0_, offset, s1_.loadOffset, s1_.exceptionProfile, s1_.foreignLibrary);
                                    }
                                }
                            }
                        }
                        if ((state & 0b1000) != 0 /* is-active nonForeignRead1 */) {
                            LLVMPolyglotReadBufferByteNodeGen.NonForeignRead1Data s2_ = this.nonForeignRead1_cache;
                            if (s2_ != null) {
                                // This node is made the current encapsulating node while the
                                // uncached library is used, and the previous one is restored in
                                // finally.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node encapsulatingNode_ = encapsulating_.set(this);
                                try {
                                    if (isBufferPointer(managedPointer0_)) {
                                        LLVMAsForeignLibrary foreignLibrary__ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                        if (!(foreignLibrary__.isForeign(managedPointer0_))) {
                                            // The byte comes back through the boundary method, so
                                            // the uncached dispatch stays out of compiled code.
                                            return nonForeignRead1Boundary(state, s2_, managedPointer0_, offset);
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(encapsulatingNode_);
                                }
                            }
                        }
                    }
                }
                // Check if unsupported
                if ((state & 0b10000) != 0 /* is-active unsupported */) {
                    // The fallback is taken only when the native and managed guards really fail,
                    // not merely because their caches missed.
                    if (fallbackGuard(address, offset)) {
                        return unsupported(address, offset);
                    }
                }
            }
            // Every miss ends here: deoptimize, then specialize in the interpreter and return the
            // byte from that call.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(address, offset);
        }

        /**
         * Boundary-wrapped byte read for the generic entry, using an uncached library fetched on
         * the spot plus the entry's load child and profile.
         */
        @CompilerDirectives.TruffleBoundary
        private byte nonForeignRead1Boundary(final int state, final LLVMPolyglotReadBufferByteNodeGen.NonForeignRead1Data s2_, final LLVMManagedPointer managedPointer0_, final long offset) throws UnsupportedMessageException,
                        InvalidBufferOffsetException {
            LLVMAsForeignLibrary foreignLibrary__ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
            return nonForeignRead(managedPointer0_, offset, s2_.loadOffset, s2_.exceptionProfile, foreignLibrary__);
        }

        /**
         * Interpreter-side choice for the byte read: native first, then the chain while bit 3 is
         * clear, then the generic entry, and otherwise unsupported.
         */
        private byte executeAndSpecialize(final LLVMPointer address, final long offset) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state = this.stateBits;
            // A prepared node is cleared first, so the choice below starts from state 0.
            if ((state & 0b1) != 0 /* is-prepared-aot */) {
                resetAOT();
                state = this.stateBits;
            }

            if (LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                if (isBufferPointer(nativePointer0_)) {
                    // A fresh native cache node, adopted before its load child is inserted.
                    LLVMPolyglotReadBufferByteNodeGen.NativeData s0_ = this.insert(new LLVMPolyglotReadBufferByteNodeGen.NativeData());
                    BranchProfile exceptionProfile = BranchProfile.create();
                    s0_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                    s0_.loadOffset = s0_.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create());
                    // Publishing fence: the profile and load child are stored before nativeCache
                    // is.
                    VarHandle.storeStoreFence();
                    this.nativeCache = s0_;
                    // For example, state 0 becomes 0b10 here.
                    state |= 0b10 /* add-active nativePointer */;
                    this.stateBits = state;
                    return doNative(nativePointer0_, offset, exceptionProfile, s0_.loadOffset);
                }
            }
            if (LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                // The chain is consulted only until the generic entry exists.
                if ((state & 0b1000) == 0 /* is-not nonForeignRead1 */) {
                    while (true) {
                        int count1_ = 0;
                        // Volatile read, so entries linked by other threads are visible.
                        LLVMPolyglotReadBufferByteNodeGen.NonForeignRead0Data s1_ = NON_FOREIGN_READ0_CACHE_UPDATER.getVolatile(this);
                        LLVMPolyglotReadBufferByteNodeGen.NonForeignRead0Data s1_original = s1_;
                        // Counts the entries skipped; once count1_ reaches 3, no further entry may
                        // be added.
                        for (; s1_ != null && (!(s1_.foreignLibrary.accepts(managedPointer0_)) || !(isBufferPointer(managedPointer0_)) ||
                                        (s1_.foreignLibrary.isForeign(managedPointer0_))); s1_ = s1_.next) {
                            count1_++;
                        }
                        if (s1_ == null && isBufferPointer(managedPointer0_)) {
                            // Created for this receiver, so later accepts tests on the fast path
                            // match receivers of the same kind.
                            LLVMAsForeignLibrary foreignLibrary__ = this.insert(LLVM_AS_FOREIGN_LIBRARY.create(managedPointer0_));
                            // remain below max specializations
                            if ((!(foreignLibrary__.isForeign(managedPointer0_))) && count1_ < 3) {
                                // Pushed at the front, keeping the previous head as next.
                                s1_ = this.insert(new LLVMPolyglotReadBufferByteNodeGen.NonForeignRead0Data(s1_original));
                                s1_.loadOffset = s1_.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create());
                                BranchProfile exceptionProfile = BranchProfile.create();
                                s1_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                s1_.foreignLibrary = (Objects.requireNonNull(s1_.insert(foreignLibrary__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                // Lost race: another thread changed the head, so the lookup
                                // restarts from a fresh read.
                                if (!NON_FOREIGN_READ0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                    continue;
                                }
                                state |= 0b100 /* add-active nonForeignRead0 */;
                                this.stateBits = state;
                            }
                        }
                        // The bit 2 store is skipped when the bit is already set; for example,
                        // state 0b110 stays 0b110.
                        if (s1_ != null) {
                            int oldState = state;
                            state |= 0b100 /* add-active nonForeignRead0 */;
                            if (oldState != state) {
                                this.stateBits = state;
                            }
                            return nonForeignRead(managedPointer0_, offset, s1_.loadOffset, s1_.exceptionProfile, s1_.foreignLibrary);
                        }
                        // Leaves the loop without reading anything; the generic entry or the
                        // fallback handles the call.
                        break;
                    }
                }
                LLVMAsForeignLibrary foreignLibrary_ = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode_ = encapsulating_.set(this);
                    try {
                        if (isBufferPointer(managedPointer0_)) {
                            foreignLibrary_ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                            if (!(foreignLibrary_.isForeign(managedPointer0_))) {
                                // Generic entry; from now on it takes every non-foreign managed
                                // buffer pointer.
                                LLVMPolyglotReadBufferByteNodeGen.NonForeignRead1Data s2_ = this.insert(new LLVMPolyglotReadBufferByteNodeGen.NonForeignRead1Data());
                                s2_.loadOffset = s2_.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create());
                                BranchProfile exceptionProfile = BranchProfile.create();
                                s2_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                VarHandle.storeStoreFence();
                                this.nonForeignRead1_cache = s2_;
                                // The chain is dropped, and with bit 2 cleared the fast path no
                                // longer walks it.
                                this.nonForeignRead0_cache = null;
                                // For example, a node with native and chain active at 0b110 ends
                                // at 0b1010.
                                state = state & 0xfffffffb /* remove-active nonForeignRead0 */;
                                state |= 0b1000 /* add-active nonForeignRead1 */;
                                this.stateBits = state;
                                return nonForeignRead(managedPointer0_, offset, s2_.loadOffset, exceptionProfile, foreignLibrary_);
                            }
                        }
                    } finally {
                        encapsulating_.set(encapsulatingNode_);
                    }
                }
            }
            // The bit stays set; before each unsupported call, execute rechecks fallbackGuard.
            state |= 0b10000 /* add-active unsupported */;
            this.stateBits = state;
            return unsupported(address, offset);
        }

        /**
         * Pre-installs only the native byte read and the fallback; the managed caches stay empty
         * until the node runs.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Adoptable nodes require this thread to hold the AST lock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A second or later call returns at once.
            if ((this.stateBits & 0b1) /* is-prepared-aot */ != 0) {
                return;
            }
            // Same layout as the native cache built during specialization.
            LLVMPolyglotReadBufferByteNodeGen.NativeData aot0_ = this.insert(new LLVMPolyglotReadBufferByteNodeGen.NativeData());
            BranchProfile exceptionProfile = BranchProfile.create();
            aot0_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
            aot0_.loadOffset = aot0_.insert(LLVMI8LoadNode.LLVMI8OffsetLoadNode.create());
            aot0_.exceptionProfile.disable();
            VarHandle.storeStoreFence();
            this.nativeCache = aot0_;
            assert NodeUtil.assertRecursion(aot0_.loadOffset, 1);
            ((GenerateAOT.Provider) aot0_.loadOffset).prepareForAOT(language, root);
            this.stateBits = this.stateBits | 0b10 /* add-active nativePointer */;
            this.stateBits = this.stateBits | 0b10000 /* add-active unsupported */;
            // The result has bits 0, 1 and 4 set, 0b10011.
            int oldState = this.stateBits;
            oldState |= 0b1 /* add-prepared-aot */;
            this.stateBits = oldState;
        }

        /**
         * Acts only on a prepared node, zeroing stateBits and dropping nativeCache.
         */
        private void resetAOT() {
            int oldState = this.stateBits;
            if ((oldState & 0b1) /* is-prepared-aot */ == 0) {
                return;
            }
            this.stateBits = 0 /* removed all active state */;
            this.nativeCache = null;
        }

        /**
         * A new byte-read node at state 0 on every call.
         */
        @NeverDefault
        public static LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferByteNode create() {
            return new LLVMPolyglotReadBufferByteNodeGen();
        }

        /**
         * The same Uncached object on every call.
         */
        @NeverDefault
        public static LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferByteNode getUncached() {
            return UNCACHED;
        }

        /**
         * Native cache for the byte read: a profile plus an I8 offset load child.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferByteNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;
            @Node.Child LLVMI8LoadNode.LLVMI8OffsetLoadNode loadOffset;

            NativeData() {
            }
        }

        /**
         * Chain entry: its own library, load child and profile, linked to the entry added before
         * it.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferByteNode.class)
        @DenyReplace
        private static final class NonForeignRead0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMPolyglotReadBufferByteNodeGen.NonForeignRead0Data next;
            @Node.Child LLVMI8LoadNode.LLVMI8OffsetLoadNode loadOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;
            @Node.Child LLVMAsForeignLibrary foreignLibrary;

            NonForeignRead0Data(final LLVMPolyglotReadBufferByteNodeGen.NonForeignRead0Data next) {
                this.next = next;
            }
        }

        /**
         * Generic managed entry for the byte read, with a load child and profile only.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferByteNode.class)
        @DenyReplace
        private static final class NonForeignRead1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMI8LoadNode.LLVMI8OffsetLoadNode loadOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;

            NonForeignRead1Data() {
            }
        }

        /**
         * Unadoptable byte reader that re-evaluates every guard per call and keeps no caches.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferByteNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferByteNode implements UnadoptableNode {

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @SuppressWarnings("static-method")
            @Override
            public byte execute(final LLVMPointer address, final long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                // Checks run in the cached node's order: native, non-foreign managed, then
                // unsupported.
                if (LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                    if (isBufferPointer(nativePointer0_)) {
                        return doNative(nativePointer0_, offset, BranchProfile.getUncached(), LLVMI8LoadNodeGen.LLVMI8OffsetLoadNodeGen.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                    // Foreignness is judged by the uncached library chosen for this receiver.
                    if ((isBufferPointer(managedPointer0_)) && (!(LLVM_AS_FOREIGN_LIBRARY.getUncached(managedPointer0_).isForeign(managedPointer0_)))) {
                        return nonForeignRead(managedPointer0_, offset, LLVMI8LoadNodeGen.LLVMI8OffsetLoadNodeGen.getUncached(), BranchProfile.getUncached(),
                                        LLVM_AS_FOREIGN_LIBRARY.getUncached(managedPointer0_));
                    }
                }
                // Reached only when both cases above declined.
                return unsupported(address, offset);
            }
        }
    }

    /**
     * Cached node that reads a short at an offset in a given ByteOrder. Its caches hold an
     * LLVMI16OffsetLoadNode, and byteOrder is handed unchanged to doNative, nonForeignRead and
     * unsupported.
     */
    @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferShortNode.class)
    public static final class LLVMPolyglotReadBufferShortNodeGen extends LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferShortNode implements GenerateAOT.Provider {

        /**
         * Handle for the atomic accesses to this class's nonForeignRead0_cache during
         * specialization.
         */
        static final InlineSupport.ReferenceField<LLVMPolyglotReadBufferShortNodeGen.NonForeignRead0Data> NON_FOREIGN_READ0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                "nonForeignRead0_cache", LLVMPolyglotReadBufferShortNodeGen.NonForeignRead0Data.class);
        private static final LLVMPolyglotReadBufferShortNodeGen.Uncached UNCACHED = new LLVMPolyglotReadBufferShortNodeGen.Uncached();

        /**
         * The same five-bit layout as the other nodes, read once per execute.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Native cache holding the I16 load child.
         */
        @Node.Child private LLVMPolyglotReadBufferShortNodeGen.NativeData nativeCache;
        /**
         * Chain of up to three library-bound entries; it is emptied when the generic entry is
         * installed.
         */
        @InlineSupport.UnsafeAccessedField @Node.Child private LLVMPolyglotReadBufferShortNodeGen.NonForeignRead0Data nonForeignRead0_cache;
        /**
         * Generic managed entry, which holds no library.
         */
        @Node.Child private LLVMPolyglotReadBufferShortNodeGen.NonForeignRead1Data nonForeignRead1_cache;

        private LLVMPolyglotReadBufferShortNodeGen() {
        }

        // True when neither the native nor the non-foreign managed specialization applies.
        private boolean fallbackGuard(final LLVMPointer address, final ByteOrder byteOrder, final long offset) {
            // A native buffer pointer makes the fallback guard false, whatever byteOrder is.
            if (LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                if (isBufferPointer(nativePointer0_)) {
                    return false;
                }
            }
            if (LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                // Only the pointer decides the guard; byteOrder and offset play no part in it.
                if ((isBufferPointer(managedPointer0_)) && (!(LLVM_AS_FOREIGN_LIBRARY.getUncached().isForeign(managedPointer0_)))) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Returns the short from the first active case whose guards pass; otherwise it
         * respecializes.
         */
        @Override
        @HostCompilerDirectives.InliningRoot
        @ExplodeLoop
        public short execute(final LLVMPointer address, final ByteOrder byteOrder, final long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            // A single snapshot of stateBits serves every test below.
            int state = this.stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                // An AOT-prepared node is reset and respecialized when run in the interpreter.
                return executeAndSpecialize(address, byteOrder, offset);
            }

            // State 0 skips every test and goes to specialization.
            if ((state & 0b11110) != 0 /* is-active nativePointer || nonForeignRead0 || nonForeignRead1 || unsupported */) {
                // Check if NativePointer
                if ((state & 0b10) != 0 /* is-active nativePointer */) {
                    if (LLVMTypes.isNativePointer(address)) {
                        LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                        // A null cache falls through to the managed and fallback checks.
                        LLVMPolyglotReadBufferShortNodeGen.NativeData s0_ = this.nativeCache;
                        if (s0_ != null) {
                            if (isBufferPointer(nativePointer0_)) {
                                // The byte order comes from the caller; this node does not look at
                                // it.
                                return doNative(nativePointer0_, byteOrder, offset, s0_.exceptionProfile, s0_.loadOffset);
                            }
                        }
                    }
                }
                // Check if ManagedPointer
                if ((state & 0b1100) != 0 /* is-active nonForeignRead0 || nonForeignRead1 */) {
                    if (LLVMTypes.isManagedPointer(address)) {
                        LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                        if ((state & 0b100) != 0 /* is-active nonForeignRead0 */) {
                            // Unrolled in compiled code; the chain holds no more than three
                            // entries.
                            for (LLVMPolyglotReadBufferShortNodeGen.NonForeignRead0Data s1_ = this.nonForeignRead0_cache; s1_ != null; s1_ = s1_.next) {
                                // An entry's library must accept the receiver before its guards
                                // are evaluated.
                                if ((s1_.foreignLibrary.accepts(managedPointer0_))) {
                                    if ((isBufferPointer(managedPointer0_)) && (!(s1_.foreignLibrary.isForeign(managedPointer0_)))) {
                                        return nonForeignRead(managedPointer0_, byteOrder, offset, s1_.loadOffset, s1_.exceptionProfile, s1_.foreignLibrary);
                                    }
                                }
                            }
                        }
                        if ((state & 0b1000) != 0 /* is-active nonForeignRead1 */) {
                            LLVMPolyglotReadBufferShortNodeGen.NonForeignRead1Data s2_ = this.nonForeignRead1_cache;
                            if (s2_ != null) {
                                // This node is set as the current encapsulating node around the
                                // uncached library use; finally restores the previous one.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node encapsulatingNode_ = encapsulating_.set(this);
                                try {
                                    if (isBufferPointer(managedPointer0_)) {
                                        LLVMAsForeignLibrary foreignLibrary__ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                        if (!(foreignLibrary__.isForeign(managedPointer0_))) {
                                            // Hands off to the boundary method, keeping the
                                            // uncached dispatch out of compiled code.
                                            return nonForeignRead1Boundary(state, s2_, managedPointer0_, byteOrder, offset);
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(encapsulatingNode_);
                                }
                            }
                        }
                    }
                }
                // Check if unsupported
                if ((state & 0b10000) != 0 /* is-active unsupported */) {
                    // The fallback is rechecked on every call, so a pointer another case can serve
                    // is never sent to unsupported.
                    if (fallbackGuard(address, byteOrder, offset)) {
                        return unsupported(address, byteOrder, offset);
                    }
                }
            }
            // No case fit: invalidate compiled code and specialize in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(address, byteOrder, offset);
        }

        /**
         * Short read for the generic entry, kept behind a Truffle boundary with a freshly fetched
         * uncached library.
         */
        @CompilerDirectives.TruffleBoundary
        private short nonForeignRead1Boundary(final int state, final LLVMPolyglotReadBufferShortNodeGen.NonForeignRead1Data s2_, final LLVMManagedPointer managedPointer0_, final ByteOrder byteOrder,
                        final long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            LLVMAsForeignLibrary foreignLibrary__ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
            return nonForeignRead(managedPointer0_, byteOrder, offset, s2_.loadOffset, s2_.exceptionProfile, foreignLibrary__);
        }

        /**
         * Specializes for the short read in the fixed order: native, chain while bit 3 is clear,
         * generic entry, unsupported.
         */
        private short executeAndSpecialize(final LLVMPointer address, final ByteOrder byteOrder, final long offset) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state = this.stateBits;
            // Clears any AOT-prepared state before choosing.
            if ((state & 0b1) != 0 /* is-prepared-aot */) {
                resetAOT();
                state = this.stateBits;
            }

            if (LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                if (isBufferPointer(nativePointer0_)) {
                    // A new native cache node replaces the old one and is adopted before its child
                    // is inserted.
                    LLVMPolyglotReadBufferShortNodeGen.NativeData s0_ = this.insert(new LLVMPolyglotReadBufferShortNodeGen.NativeData());
                    BranchProfile exceptionProfile = BranchProfile.create();
                    s0_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                    // The I16 load child is what sets this node's caches apart from the byte
                    // node's I8 ones.
                    s0_.loadOffset = s0_.insert(LLVMI16LoadNode.LLVMI16OffsetLoadNode.create());
                    // The fence makes the cache fields visible before nativeCache publishes them.
                    VarHandle.storeStoreFence();
                    this.nativeCache = s0_;
                    state |= 0b10 /* add-active nativePointer */;
                    this.stateBits = state;
                    return doNative(nativePointer0_, byteOrder, offset, exceptionProfile, s0_.loadOffset);
                }
            }
            if (LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                // The chain is skipped once the generic entry is active.
                if ((state & 0b1000) == 0 /* is-not nonForeignRead1 */) {
                    while (true) {
                        int count1_ = 0;
                        // Volatile read of the current head.
                        LLVMPolyglotReadBufferShortNodeGen.NonForeignRead0Data s1_ = NON_FOREIGN_READ0_CACHE_UPDATER.getVolatile(this);
                        LLVMPolyglotReadBufferShortNodeGen.NonForeignRead0Data s1_original = s1_;
                        // Counts non-matching entries; this count drives the three-entry cap.
                        for (; s1_ != null && (!(s1_.foreignLibrary.accepts(managedPointer0_)) || !(isBufferPointer(managedPointer0_)) ||
                                        (s1_.foreignLibrary.isForeign(managedPointer0_))); s1_ = s1_.next) {
                            count1_++;
                        }
                        if (s1_ == null && isBufferPointer(managedPointer0_)) {
                            // Library node created and adopted for this receiver's kind.
                            LLVMAsForeignLibrary foreignLibrary__ = this.insert(LLVM_AS_FOREIGN_LIBRARY.create(managedPointer0_));
                            // remain below max specializations
                            if ((!(foreignLibrary__.isForeign(managedPointer0_))) && count1_ < 3) {
                                // The new head links to the head seen at the volatile read.
                                s1_ = this.insert(new LLVMPolyglotReadBufferShortNodeGen.NonForeignRead0Data(s1_original));
                                s1_.loadOffset = s1_.insert(LLVMI16LoadNode.LLVMI16OffsetLoadNode.create());
                                BranchProfile exceptionProfile = BranchProfile.create();
                                s1_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                s1_.foreignLibrary = (Objects.requireNonNull(s1_.insert(foreignLibrary__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                // Loses only to a concurrent change of the head, in which case the
                                // lookup is repeated.
                                if (!NON_FOREIGN_READ0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                    continue;
                                }
                                state |= 0b100 /* add-active nonForeignRead0 */;
                                this.stateBits = state;
                            }
                        }
                        // Matched or newly added: make sure bit 2 is set, then read the short.
                        if (s1_ != null) {
                            int oldState = state;
                            state |= 0b100 /* add-active nonForeignRead0 */;
                            if (oldState != state) {
                                this.stateBits = state;
                            }
                            return nonForeignRead(managedPointer0_, byteOrder, offset, s1_.loadOffset, s1_.exceptionProfile, s1_.foreignLibrary);
                        }
                        // Full chain, foreign receiver or non-buffer pointer: fall through.
                        break;
                    }
                }
                LLVMAsForeignLibrary foreignLibrary_ = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode_ = encapsulating_.set(this);
                    try {
                        if (isBufferPointer(managedPointer0_)) {
                            foreignLibrary_ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                            if (!(foreignLibrary_.isForeign(managedPointer0_))) {
                                // The generic entry serves all non-foreign managed buffer pointers
                                // from now on.
                                LLVMPolyglotReadBufferShortNodeGen.NonForeignRead1Data s2_ = this.insert(new LLVMPolyglotReadBufferShortNodeGen.NonForeignRead1Data());
                                s2_.loadOffset = s2_.insert(LLVMI16LoadNode.LLVMI16OffsetLoadNode.create());
                                BranchProfile exceptionProfile = BranchProfile.create();
                                s2_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                VarHandle.storeStoreFence();
                                this.nonForeignRead1_cache = s2_;
                                // Dropping the chain means the fast path stops walking it.
                                this.nonForeignRead0_cache = null;
                                // Clears bit 2 only; for example, 0b110 becomes 0b010, then 0b1010
                                // after the next line.
                                state = state & 0xfffffffb /* remove-active nonForeignRead0 */;
                                state |= 0b1000 /* add-active nonForeignRead1 */;
                                this.stateBits = state;
                                return nonForeignRead(managedPointer0_, byteOrder, offset, s2_.loadOffset, exceptionProfile, foreignLibrary_);
                            }
                        }
                    } finally {
                        encapsulating_.set(encapsulatingNode_);
                    }
                }
            }
            // Sticky fallback bit; unsupported receives address, byteOrder and offset unchanged.
            state |= 0b10000 /* add-active unsupported */;
            this.stateBits = state;
            return unsupported(address, byteOrder, offset);
        }

        /**
         * Pre-installs the native short read and the fallback; it does nothing on a second call.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Requires the AST lock when the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) /* is-prepared-aot */ != 0) {
                return;
            }
            LLVMPolyglotReadBufferShortNodeGen.NativeData aot0_ = this.insert(new LLVMPolyglotReadBufferShortNodeGen.NativeData());
            BranchProfile exceptionProfile = BranchProfile.create();
            aot0_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
            // The I16 load child, prepared for AOT just below.
            aot0_.loadOffset = aot0_.insert(LLVMI16LoadNode.LLVMI16OffsetLoadNode.create());
            aot0_.exceptionProfile.disable();
            VarHandle.storeStoreFence();
            this.nativeCache = aot0_;
            assert NodeUtil.assertRecursion(aot0_.loadOffset, 1);
            ((GenerateAOT.Provider) aot0_.loadOffset).prepareForAOT(language, root);
            // Afterwards the node serves native buffer pointers and the fallback without
            // specializing.
            this.stateBits = this.stateBits | 0b10 /* add-active nativePointer */;
            this.stateBits = this.stateBits | 0b10000 /* add-active unsupported */;
            int oldState = this.stateBits;
            // Final prepared state: 0b10011.
            oldState |= 0b1 /* add-prepared-aot */;
            this.stateBits = oldState;
        }

        /**
         * Clears all bits and the native cache, but only on a prepared node.
         */
        private void resetAOT() {
            int oldState = this.stateBits;
            if ((oldState & 0b1) /* is-prepared-aot */ == 0) {
                return;
            }
            this.stateBits = 0 /* removed all active state */;
            this.nativeCache = null;
        }

        /**
         * A new short-read node per call.
         */
        @NeverDefault
        public static LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferShortNode create() {
            return new LLVMPolyglotReadBufferShortNodeGen();
        }

        /**
         * The shared uncached short reader.
         */
        @NeverDefault
        public static LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferShortNode getUncached() {
            return UNCACHED;
        }

        /**
         * Native cache: profile and I16 load child.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferShortNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;
            @Node.Child LLVMI16LoadNode.LLVMI16OffsetLoadNode loadOffset;

            NativeData() {
            }
        }

        /**
         * Chain entry with its own library; next is the entry added before it.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferShortNode.class)
        @DenyReplace
        private static final class NonForeignRead0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMPolyglotReadBufferShortNodeGen.NonForeignRead0Data next;
            @Node.Child LLVMI16LoadNode.LLVMI16OffsetLoadNode loadOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;
            @Node.Child LLVMAsForeignLibrary foreignLibrary;

            NonForeignRead0Data(final LLVMPolyglotReadBufferShortNodeGen.NonForeignRead0Data next) {
                this.next = next;
            }
        }

        /**
         * Generic managed entry for the short read.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferShortNode.class)
        @DenyReplace
        private static final class NonForeignRead1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMI16LoadNode.LLVMI16OffsetLoadNode loadOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;

            NonForeignRead1Data() {
            }
        }

        /**
         * Stateless short reader that re-evaluates every guard per call.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferShortNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferShortNode implements UnadoptableNode {

            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @SuppressWarnings("static-method")
            @Override
            public short execute(final LLVMPointer address, final ByteOrder byteOrder, final long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                // Native first, with the uncached profile and the uncached I16 load node.
                if (LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                    if (isBufferPointer(nativePointer0_)) {
                        return doNative(nativePointer0_, byteOrder, offset, BranchProfile.getUncached(), LLVMI16LoadNodeGen.LLVMI16OffsetLoadNodeGen.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                    // The library is chosen per receiver for both the guard and the read.
                    if ((isBufferPointer(managedPointer0_)) && (!(LLVM_AS_FOREIGN_LIBRARY.getUncached(managedPointer0_).isForeign(managedPointer0_)))) {
                        return nonForeignRead(managedPointer0_, byteOrder, offset, LLVMI16LoadNodeGen.LLVMI16OffsetLoadNodeGen.getUncached(), BranchProfile.getUncached(),
                                        LLVM_AS_FOREIGN_LIBRARY.getUncached(managedPointer0_));
                    }
                }
                // Reached when neither the native nor the managed case applied.
                return unsupported(address, byteOrder, offset);
            }
        }
    }

    /**
     * Cached node that reads an int at an offset in a given ByteOrder, using an
     * LLVMI32OffsetLoadNode in every cache; byteOrder is only passed through.
     */
    @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferIntNode.class)
    public static final class LLVMPolyglotReadBufferIntNodeGen extends LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferIntNode implements GenerateAOT.Provider {

        /**
         * Field handle for the volatile and compare-and-set accesses that keep concurrent chain
         * growth consistent.
         */
        static final InlineSupport.ReferenceField<LLVMPolyglotReadBufferIntNodeGen.NonForeignRead0Data> NON_FOREIGN_READ0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                "nonForeignRead0_cache", LLVMPolyglotReadBufferIntNodeGen.NonForeignRead0Data.class);
        private static final LLVMPolyglotReadBufferIntNodeGen.Uncached UNCACHED = new LLVMPolyglotReadBufferIntNodeGen.Uncached();

        /**
         * The five-bit state shared in layout with the other nodes; it only grows, except on AOT
         * reset and when the chain is retired.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Native cache with the I32 load child.
         */
        @Node.Child private LLVMPolyglotReadBufferIntNodeGen.NativeData nativeCache;
        /**
         * Up to three library-bound entries, newest first.
         */
        @InlineSupport.UnsafeAccessedField @Node.Child private LLVMPolyglotReadBufferIntNodeGen.NonForeignRead0Data nonForeignRead0_cache;
        /**
         * Generic entry used after the chain is retired.
         */
        @Node.Child private LLVMPolyglotReadBufferIntNodeGen.NonForeignRead1Data nonForeignRead1_cache;

        private LLVMPolyglotReadBufferIntNodeGen() {
        }

        // True when neither the native nor the non-foreign managed specialization applies.
        private boolean fallbackGuard(final LLVMPointer address, final ByteOrder byteOrder, final long offset) {
            // A native buffer pointer means the native case applies, so the fallback does not.
            if (LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                if (isBufferPointer(nativePointer0_)) {
                    return false;
                }
            }
            // A managed buffer pointer that the uncached library calls non-foreign belongs to a
            // managed case.
            if (LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                if ((isBufferPointer(managedPointer0_)) && (!(LLVM_AS_FOREIGN_LIBRARY.getUncached().isForeign(managedPointer0_)))) {
                    return false;
                }
            }
            // True only when both checks above failed.
            return true;
        }

        /**
         * Returns the int from the first matching active case; otherwise it deoptimizes and
         * respecializes.
         */
        @Override
        @HostCompilerDirectives.InliningRoot
        @ExplodeLoop
        public int execute(final LLVMPointer address, final ByteOrder byteOrder, final long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            // One read of stateBits per call.
            int state = this.stateBits;
            // In the interpreter, a prepared node always goes to specialization, which resets it.
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                // An AOT-prepared node is reset and respecialized when run in the interpreter.
                return executeAndSpecialize(address, byteOrder, offset);
            }

            // A fresh node at state 0 goes straight to specialization.
            if ((state & 0b11110) != 0 /* is-active nativePointer || nonForeignRead0 || nonForeignRead1 || unsupported */) {
                // Check if NativePointer
                if ((state & 0b10) != 0 /* is-active nativePointer */) {
                    if (LLVMTypes.isNativePointer(address)) {
                        LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                        // May be null if read before publication; the null test below handles
                        // that.
                        LLVMPolyglotReadBufferIntNodeGen.NativeData s0_ = this.nativeCache;
                        if (s0_ != null) {
                            if (isBufferPointer(nativePointer0_)) {
                                // Native int read with the node's shared profile and I32 load
                                // child.
                                return doNative(nativePointer0_, byteOrder, offset, s0_.exceptionProfile, s0_.loadOffset);
                            }
                        }
                    }
                }
                // Check if ManagedPointer
                if ((state & 0b1100) != 0 /* is-active nonForeignRead0 || nonForeignRead1 */) {
                    if (LLVMTypes.isManagedPointer(address)) {
                        LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                        if ((state & 0b100) != 0 /* is-active nonForeignRead0 */) {
                            // Walks the chain; compiled code unrolls this bounded loop.
                            for (LLVMPolyglotReadBufferIntNodeGen.NonForeignRead0Data s1_ = this.nonForeignRead0_cache; s1_ != null; s1_ = s1_.next) {
                                if ((s1_.foreignLibrary.accepts(managedPointer0_))) {
                                    if ((isBufferPointer(managedPointer0_)) && (!(s1_.foreignLibrary.isForeign(managedPointer0_)))) {
                                        // Int read with the matching entry's load child, profile
                                        // and library.
                                        return nonForeignRead(managedPointer0_, byteOrder, offset, s1_.loadOffset, s1_.exceptionProfile, s1_.foreignLibrary);
                                    }
                                }
                            }
                        }
                        if ((state & 0b1000) != 0 /* is-active nonForeignRead1 */) {
                            LLVMPolyglotReadBufferIntNodeGen.NonForeignRead1Data s2_ = this.nonForeignRead1_cache;
                            if (s2_ != null) {
                                // The encapsulating node is set for the uncached library call and
                                // restored in finally.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node encapsulatingNode_ = encapsulating_.set(this);
                                try {
                                    if (isBufferPointer(managedPointer0_)) {
                                        LLVMAsForeignLibrary foreignLibrary__ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                        if (!(foreignLibrary__.isForeign(managedPointer0_))) {
                                            // The boundary keeps the uncached dispatch out of
                                            // compiled code.
                                            return nonForeignRead1Boundary(state, s2_, managedPointer0_, byteOrder, offset);
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(encapsulatingNode_);
                                }
                            }
                        }
                    }
                }
                // Check if unsupported
                if ((state & 0b10000) != 0 /* is-active unsupported */) {
                    // The unsupported case is taken only when the other guards truly fail.
                    if (fallbackGuard(address, byteOrder, offset)) {
                        return unsupported(address, byteOrder, offset);
                    }
                }
            }
            // On a miss, compiled code is invalidated before stateBits may change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(address, byteOrder, offset);
        }

        /**
         * Generic-entry int read behind a Truffle boundary, with the uncached library fetched on
         * each call.
         */
        @CompilerDirectives.TruffleBoundary
        private int nonForeignRead1Boundary(final int state, final LLVMPolyglotReadBufferIntNodeGen.NonForeignRead1Data s2_, final LLVMManagedPointer managedPointer0_, final ByteOrder byteOrder,
                        final long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            LLVMAsForeignLibrary foreignLibrary__ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
            return nonForeignRead(managedPointer0_, byteOrder, offset, s2_.loadOffset, s2_.exceptionProfile, foreignLibrary__);
        }

        /**
         * Chooses and installs the case for an int read: native, chain, generic entry or
         * unsupported, in that order.
         */
        private int executeAndSpecialize(final LLVMPointer address, final ByteOrder byteOrder, final long offset) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state = this.stateBits;
            // A prepared node is reset before the choice.
            if ((state & 0b1) != 0 /* is-prepared-aot */) {
                resetAOT();
                state = this.stateBits;
            }

            // A native buffer pointer gets a new native cache even if one exists.
            if (LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                if (isBufferPointer(nativePointer0_)) {
                    LLVMPolyglotReadBufferIntNodeGen.NativeData s0_ = this.insert(new LLVMPolyglotReadBufferIntNodeGen.NativeData());
                    BranchProfile exceptionProfile = BranchProfile.create();
                    s0_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                    // The I32 load child for native int reads.
                    s0_.loadOffset = s0_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                    // Fence before publishing nativeCache.
                    VarHandle.storeStoreFence();
                    this.nativeCache = s0_;
                    state |= 0b10 /* add-active nativePointer */;
                    this.stateBits = state;
                    return doNative(nativePointer0_, byteOrder, offset, exceptionProfile, s0_.loadOffset);
                }
            }
            if (LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                // The chain is used only while bit 3 is clear.
                if ((state & 0b1000) == 0 /* is-not nonForeignRead1 */) {
                    // Repeats only after a lost compare-and-set.
                    while (true) {
                        int count1_ = 0;
                        // Volatile read of the chain head.
                        LLVMPolyglotReadBufferIntNodeGen.NonForeignRead0Data s1_ = NON_FOREIGN_READ0_CACHE_UPDATER.getVolatile(this);
                        LLVMPolyglotReadBufferIntNodeGen.NonForeignRead0Data s1_original = s1_;
                        // Skips and counts entries that cannot serve this receiver.
                        for (; s1_ != null && (!(s1_.foreignLibrary.accepts(managedPointer0_)) || !(isBufferPointer(managedPointer0_)) ||
                                        (s1_.foreignLibrary.isForeign(managedPointer0_))); s1_ = s1_.next) {
                            count1_++;
                        }
                        // No matching entry: consider adding one for a buffer pointer.
                        if (s1_ == null && isBufferPointer(managedPointer0_)) {
                            // The new library node is cached for this receiver.
                            LLVMAsForeignLibrary foreignLibrary__ = this.insert(LLVM_AS_FOREIGN_LIBRARY.create(managedPointer0_));
                            // remain below max specializations
                            if ((!(foreignLibrary__.isForeign(managedPointer0_))) && count1_ < 3) {
                                // For example, with three non-matching entries count1_ is 3 and
                                // nothing is added; the int read then goes to the generic entry.
                                s1_ = this.insert(new LLVMPolyglotReadBufferIntNodeGen.NonForeignRead0Data(s1_original));
                                s1_.loadOffset = s1_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                                BranchProfile exceptionProfile = BranchProfile.create();
                                s1_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                s1_.foreignLibrary = (Objects.requireNonNull(s1_.insert(foreignLibrary__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                // On failure another thread moved the head, so retry from a fresh
                                // read.
                                if (!NON_FOREIGN_READ0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                    continue;
                                }
                                state |= 0b100 /* add-active nonForeignRead0 */;
                                this.stateBits = state;
                            }
                        }
                        // Sets bit 2 if needed and reads the int through the entry.
                        if (s1_ != null) {
                            int oldState = state;
                            state |= 0b100 /* add-active nonForeignRead0 */;
                            if (oldState != state) {
                                this.stateBits = state;
                            }
                            return nonForeignRead(managedPointer0_, byteOrder, offset, s1_.loadOffset, s1_.exceptionProfile, s1_.foreignLibrary);
                        }
                        // No chain entry can serve the receiver.
                        break;
                    }
                }
                // Generic managed case for the int read.
                LLVMAsForeignLibrary foreignLibrary_ = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode_ = encapsulating_.set(this);
                    try {
                        if (isBufferPointer(managedPointer0_)) {
                            foreignLibrary_ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                            if (!(foreignLibrary_.isForeign(managedPointer0_))) {
                                // From now on this entry takes every non-foreign managed buffer
                                // pointer.
                                LLVMPolyglotReadBufferIntNodeGen.NonForeignRead1Data s2_ = this.insert(new LLVMPolyglotReadBufferIntNodeGen.NonForeignRead1Data());
                                s2_.loadOffset = s2_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                                BranchProfile exceptionProfile = BranchProfile.create();
                                s2_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                VarHandle.storeStoreFence();
                                // Published only after the fence.
                                this.nonForeignRead1_cache = s2_;
                                // The chain is discarded so it is not walked again.
                                this.nonForeignRead0_cache = null;
                                // For example, 0b110 becomes 0b010, then 0b1010.
                                state = state & 0xfffffffb /* remove-active nonForeignRead0 */;
                                state |= 0b1000 /* add-active nonForeignRead1 */;
                                this.stateBits = state;
                                return nonForeignRead(managedPointer0_, byteOrder, offset, s2_.loadOffset, exceptionProfile, foreignLibrary_);
                            }
                        }
                    } finally {
                        encapsulating_.set(encapsulatingNode_);
                    }
                }
            }
            // The fallback becomes permanently active in stateBits.
            state |= 0b10000 /* add-active unsupported */;
            this.stateBits = state;
            return unsupported(address, byteOrder, offset);
        }

        /**
         * Pre-installs the native int read and the fallback for AOT; it returns early if already
         * prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When adoptable, the node must be prepared under the AST lock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) /* is-prepared-aot */ != 0) {
                return;
            }
            // Native cache built the same way as in specialization.
            LLVMPolyglotReadBufferIntNodeGen.NativeData aot0_ = this.insert(new LLVMPolyglotReadBufferIntNodeGen.NativeData());
            BranchProfile exceptionProfile = BranchProfile.create();
            aot0_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
            aot0_.loadOffset = aot0_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
            // The profile is disabled before publication.
            aot0_.exceptionProfile.disable();
            VarHandle.storeStoreFence();
            this.nativeCache = aot0_;
            assert NodeUtil.assertRecursion(aot0_.loadOffset, 1);
            ((GenerateAOT.Provider) aot0_.loadOffset).prepareForAOT(language, root);
            // Native and fallback cases become active ahead of the first run.
            this.stateBits = this.stateBits | 0b10 /* add-active nativePointer */;
            this.stateBits = this.stateBits | 0b10000 /* add-active unsupported */;
            int oldState = this.stateBits;
            oldState |= 0b1 /* add-prepared-aot */;
            // Ends at 0b10011.
            this.stateBits = oldState;
        }

        /**
         * Resets a prepared node to state 0 with no native cache.
         */
        private void resetAOT() {
            int oldState = this.stateBits;
            if ((oldState & 0b1) /* is-prepared-aot */ == 0) {
                return;
            }
            this.stateBits = 0 /* removed all active state */;
            this.nativeCache = null;
        }

        /**
         * A new int-read node per call.
         */
        @NeverDefault
        public static LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferIntNode create() {
            return new LLVMPolyglotReadBufferIntNodeGen();
        }

        /**
         * The shared uncached int reader.
         */
        @NeverDefault
        public static LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferIntNode getUncached() {
            return UNCACHED;
        }

        /**
         * Native cache: profile plus I32 load child.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferIntNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;
            @Node.Child LLVMI32LoadNode.LLVMI32OffsetLoadNode loadOffset;

            NativeData() {
            }
        }

        /**
         * Chain entry with its own cached library.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferIntNode.class)
        @DenyReplace
        private static final class NonForeignRead0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMPolyglotReadBufferIntNodeGen.NonForeignRead0Data next;
            @Node.Child LLVMI32LoadNode.LLVMI32OffsetLoadNode loadOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;
            @Node.Child LLVMAsForeignLibrary foreignLibrary;

            NonForeignRead0Data(final LLVMPolyglotReadBufferIntNodeGen.NonForeignRead0Data next) {
                this.next = next;
            }
        }

        /**
         * Generic managed entry for the int read.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferIntNode.class)
        @DenyReplace
        private static final class NonForeignRead1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMI32LoadNode.LLVMI32OffsetLoadNode loadOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;

            NonForeignRead1Data() {
            }
        }

        /**
         * Stateless int reader used without adoption.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferIntNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferIntNode implements UnadoptableNode {

            Uncached() {
            }

            /**
             * Runs behind a boundary and re-evaluates the guards on every call.
             */
            @CompilerDirectives.TruffleBoundary
            @SuppressWarnings("static-method")
            @Override
            public int execute(final LLVMPointer address, final ByteOrder byteOrder, final long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                // Native first, with uncached helpers.
                if (LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                    if (isBufferPointer(nativePointer0_)) {
                        return doNative(nativePointer0_, byteOrder, offset, BranchProfile.getUncached(), LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                    // The library is chosen per receiver.
                    if ((isBufferPointer(managedPointer0_)) && (!(LLVM_AS_FOREIGN_LIBRARY.getUncached(managedPointer0_).isForeign(managedPointer0_)))) {
                        return nonForeignRead(managedPointer0_, byteOrder, offset, LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached(), BranchProfile.getUncached(),
                                        LLVM_AS_FOREIGN_LIBRARY.getUncached(managedPointer0_));
                    }
                }
                // Neither case matched.
                return unsupported(address, byteOrder, offset);
            }
        }
    }

    /**
     * Cached node that reads a long at an offset in a given ByteOrder; every cache holds an
     * LLVMI64OffsetLoadNode, and byteOrder is only passed on.
     */
    @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferLongNode.class)
    public static final class LLVMPolyglotReadBufferLongNodeGen extends LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferLongNode implements GenerateAOT.Provider {

        /**
         * Handle for the volatile read and the compare-and-set on the chain head.
         */
        static final InlineSupport.ReferenceField<LLVMPolyglotReadBufferLongNodeGen.NonForeignRead0Data> NON_FOREIGN_READ0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                "nonForeignRead0_cache", LLVMPolyglotReadBufferLongNodeGen.NonForeignRead0Data.class);
        private static final LLVMPolyglotReadBufferLongNodeGen.Uncached UNCACHED = new LLVMPolyglotReadBufferLongNodeGen.Uncached();

        /**
         * Specialization bits in the layout shared by all nodes here.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Native cache with the I64 load child.
         */
        @Node.Child private LLVMPolyglotReadBufferLongNodeGen.NativeData nativeCache;
        /**
         * Chain of at most three library-bound entries.
         */
        @InlineSupport.UnsafeAccessedField @Node.Child private LLVMPolyglotReadBufferLongNodeGen.NonForeignRead0Data nonForeignRead0_cache;
        /**
         * Generic managed entry with no library.
         */
        @Node.Child private LLVMPolyglotReadBufferLongNodeGen.NonForeignRead1Data nonForeignRead1_cache;

        private LLVMPolyglotReadBufferLongNodeGen() {
        }

        // True when neither the native nor the non-foreign managed specialization applies.
        private boolean fallbackGuard(final LLVMPointer address, final ByteOrder byteOrder, final long offset) {
            // Native buffer pointers are excluded from the fallback.
            if (LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                if (isBufferPointer(nativePointer0_)) {
                    return false;
                }
            }
            // So are non-foreign managed buffer pointers.
            if (LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                if ((isBufferPointer(managedPointer0_)) && (!(LLVM_AS_FOREIGN_LIBRARY.getUncached().isForeign(managedPointer0_)))) {
                    return false;
                }
            }
            // Any other pointer takes the fallback.
            return true;
        }

        /**
         * Returns the long from the first active case whose guards pass; otherwise it
         * respecializes.
         */
        @Override
        @HostCompilerDirectives.InliningRoot
        @ExplodeLoop
        public long execute(final LLVMPointer address, final ByteOrder byteOrder, final long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            // Snapshot of stateBits.
            int state = this.stateBits;
            // Prepared nodes run in the interpreter go straight to specialization.
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                // An AOT-prepared node is reset and respecialized when run in the interpreter.
                return executeAndSpecialize(address, byteOrder, offset);
            }

            // No active case means no test at all.
            if ((state & 0b11110) != 0 /* is-active nativePointer || nonForeignRead0 || nonForeignRead1 || unsupported */) {
                // Check if NativePointer
                if ((state & 0b10) != 0 /* is-active nativePointer */) {
                    if (LLVMTypes.isNativePointer(address)) {
                        LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                        // A null cache falls through.
                        LLVMPolyglotReadBufferLongNodeGen.NativeData s0_ = this.nativeCache;
                        if (s0_ != null) {
                            if (isBufferPointer(nativePointer0_)) {
                                // Native long read with the shared cache.
                                return doNative(nativePointer0_, byteOrder, offset, s0_.exceptionProfile, s0_.loadOffset);
                            }
                        }
                    }
                }
                // Check if ManagedPointer
                if ((state & 0b1100) != 0 /* is-active nonForeignRead0 || nonForeignRead1 */) {
                    if (LLVMTypes.isManagedPointer(address)) {
                        LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                        if ((state & 0b100) != 0 /* is-active nonForeignRead0 */) {
                            // Chain walk, unrolled in compiled code.
                            for (LLVMPolyglotReadBufferLongNodeGen.NonForeignRead0Data s1_ = this.nonForeignRead0_cache; s1_ != null; s1_ = s1_.next) {
                                if ((s1_.foreignLibrary.accepts(managedPointer0_))) {
                                    if ((isBufferPointer(managedPointer0_)) && (!(s1_.foreignLibrary.isForeign(managedPointer0_)))) {
                                        // Long read through the matching entry.
                                        return nonForeignRead(managedPointer0_, byteOrder, offset, s1_.loadOffset, s1_.exceptionProfile, s1_.foreignLibrary);
                                    }
                                }
                            }
                        }
                        if ((state & 0b1000) != 0 /* is-active nonForeignRead1 */) {
                            LLVMPolyglotReadBufferLongNodeGen.NonForeignRead1Data s2_ = this.nonForeignRead1_cache;
                            if (s2_ != null) {
                                // Encapsulating node set for the uncached library and restored in
                                // finally.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node encapsulatingNode_ = encapsulating_.set(this);
                                try {
                                    if (isBufferPointer(managedPointer0_)) {
                                        LLVMAsForeignLibrary foreignLibrary__ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                        if (!(foreignLibrary__.isForeign(managedPointer0_))) {
                                            // Boundary call for the generic entry.
                                            return nonForeignRead1Boundary(state, s2_, managedPointer0_, byteOrder, offset);
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(encapsulatingNode_);
                                }
                            }
                        }
                    }
                }
                // Check if unsupported
                if ((state & 0b10000) != 0 /* is-active unsupported */) {
                    // The fallback is checked against the real guards.
                    if (fallbackGuard(address, byteOrder, offset)) {
                        return unsupported(address, byteOrder, offset);
                    }
                }
            }
            // Miss: invalidate and respecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(address, byteOrder, offset);
        }

        /**
         * Long read for the generic entry outside compiled code, using a freshly fetched uncached
         * library.
         */
        @CompilerDirectives.TruffleBoundary
        private long nonForeignRead1Boundary(final int state, final LLVMPolyglotReadBufferLongNodeGen.NonForeignRead1Data s2_, final LLVMManagedPointer managedPointer0_, final ByteOrder byteOrder,
                        final long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            LLVMAsForeignLibrary foreignLibrary__ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
            return nonForeignRead(managedPointer0_, byteOrder, offset, s2_.loadOffset, s2_.exceptionProfile, foreignLibrary__);
        }

        /**
         * Installs the first case that fits for a long read and performs the read.
         */
        private long executeAndSpecialize(final LLVMPointer address, final ByteOrder byteOrder, final long offset) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state = this.stateBits;
            // A prepared node is reset first.
            if ((state & 0b1) != 0 /* is-prepared-aot */) {
                resetAOT();
                state = this.stateBits;
            }

            // Native buffer pointers get a new native cache.
            if (LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                if (isBufferPointer(nativePointer0_)) {
                    LLVMPolyglotReadBufferLongNodeGen.NativeData s0_ = this.insert(new LLVMPolyglotReadBufferLongNodeGen.NativeData());
                    BranchProfile exceptionProfile = BranchProfile.create();
                    s0_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                    // The I64 load child for native long reads.
                    s0_.loadOffset = s0_.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
                    // Fence before publishing.
                    VarHandle.storeStoreFence();
                    this.nativeCache = s0_;
                    state |= 0b10 /* add-active nativePointer */;
                    this.stateBits = state;
                    return doNative(nativePointer0_, byteOrder, offset, exceptionProfile, s0_.loadOffset);
                }
            }
            if (LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                // The chain only grows while bit 3 is clear.
                if ((state & 0b1000) == 0 /* is-not nonForeignRead1 */) {
                    // Retried only after a lost race.
                    while (true) {
                        int count1_ = 0;
                        // Volatile read of the head.
                        LLVMPolyglotReadBufferLongNodeGen.NonForeignRead0Data s1_ = NON_FOREIGN_READ0_CACHE_UPDATER.getVolatile(this);
                        LLVMPolyglotReadBufferLongNodeGen.NonForeignRead0Data s1_original = s1_;
                        // Counts entries that cannot serve this receiver.
                        for (; s1_ != null && (!(s1_.foreignLibrary.accepts(managedPointer0_)) || !(isBufferPointer(managedPointer0_)) ||
                                        (s1_.foreignLibrary.isForeign(managedPointer0_))); s1_ = s1_.next) {
                            count1_++;
                        }
                        // Adds an entry only for a buffer pointer with no matching entry.
                        if (s1_ == null && isBufferPointer(managedPointer0_)) {
                            // Library node cached for this receiver.
                            LLVMAsForeignLibrary foreignLibrary__ = this.insert(LLVM_AS_FOREIGN_LIBRARY.create(managedPointer0_));
                            // remain below max specializations
                            if ((!(foreignLibrary__.isForeign(managedPointer0_))) && count1_ < 3) {
                                // Pushed in front of the head read earlier.
                                s1_ = this.insert(new LLVMPolyglotReadBufferLongNodeGen.NonForeignRead0Data(s1_original));
                                s1_.loadOffset = s1_.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
                                BranchProfile exceptionProfile = BranchProfile.create();
                                s1_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                s1_.foreignLibrary = (Objects.requireNonNull(s1_.insert(foreignLibrary__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                // Retries if the head changed meanwhile.
                                if (!NON_FOREIGN_READ0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                    continue;
                                }
                                state |= 0b100 /* add-active nonForeignRead0 */;
                                this.stateBits = state;
                            }
                        }
                        // Sets bit 2 if absent and reads the long.
                        if (s1_ != null) {
                            int oldState = state;
                            state |= 0b100 /* add-active nonForeignRead0 */;
                            if (oldState != state) {
                                this.stateBits = state;
                            }
                            return nonForeignRead(managedPointer0_, byteOrder, offset, s1_.loadOffset, s1_.exceptionProfile, s1_.foreignLibrary);
                        }
                        // The chain cannot serve the receiver.
                        break;
                    }
                }
                // Generic managed case for the long read.
                LLVMAsForeignLibrary foreignLibrary_ = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode_ = encapsulating_.set(this);
                    try {
                        if (isBufferPointer(managedPointer0_)) {
                            foreignLibrary_ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                            if (!(foreignLibrary_.isForeign(managedPointer0_))) {
                                // This entry replaces the chain for all later managed calls.
                                LLVMPolyglotReadBufferLongNodeGen.NonForeignRead1Data s2_ = this.insert(new LLVMPolyglotReadBufferLongNodeGen.NonForeignRead1Data());
                                s2_.loadOffset = s2_.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
                                BranchProfile exceptionProfile = BranchProfile.create();
                                s2_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                VarHandle.storeStoreFence();
                                // Published after the fence.
                                this.nonForeignRead1_cache = s2_;
                                // The chain is cleared.
                                this.nonForeignRead0_cache = null;
                                // Bit 2 off, bit 3 on; for example, 0b110 becomes 0b1010.
                                state = state & 0xfffffffb /* remove-active nonForeignRead0 */;
                                state |= 0b1000 /* add-active nonForeignRead1 */;
                                this.stateBits = state;
                                return nonForeignRead(managedPointer0_, byteOrder, offset, s2_.loadOffset, exceptionProfile, foreignLibrary_);
                            }
                        }
                    } finally {
                        encapsulating_.set(encapsulatingNode_);
                    }
                }
            }
            // Sticky fallback.
            state |= 0b10000 /* add-active unsupported */;
            this.stateBits = state;
            return unsupported(address, byteOrder, offset);
        }

        /**
         * Pre-installs the native long read and the fallback; it acts only once.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock is required when the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) /* is-prepared-aot */ != 0) {
                return;
            }
            // Native cache built as in specialization.
            LLVMPolyglotReadBufferLongNodeGen.NativeData aot0_ = this.insert(new LLVMPolyglotReadBufferLongNodeGen.NativeData());
            BranchProfile exceptionProfile = BranchProfile.create();
            aot0_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
            aot0_.loadOffset = aot0_.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
            // The profile is disabled before publication.
            aot0_.exceptionProfile.disable();
            VarHandle.storeStoreFence();
            this.nativeCache = aot0_;
            assert NodeUtil.assertRecursion(aot0_.loadOffset, 1);
            ((GenerateAOT.Provider) aot0_.loadOffset).prepareForAOT(language, root);
            // Native and fallback become active.
            this.stateBits = this.stateBits | 0b10 /* add-active nativePointer */;
            this.stateBits = this.stateBits | 0b10000 /* add-active unsupported */;
            int oldState = this.stateBits;
            oldState |= 0b1 /* add-prepared-aot */;
            // Ends at 0b10011.
            this.stateBits = oldState;
        }

        /**
         * Clears the prepared state and the native cache.
         */
        private void resetAOT() {
            int oldState = this.stateBits;
            if ((oldState & 0b1) /* is-prepared-aot */ == 0) {
                return;
            }
            this.stateBits = 0 /* removed all active state */;
            this.nativeCache = null;
        }

        /**
         * A new long-read node per call.
         */
        @NeverDefault
        public static LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferLongNode create() {
            return new LLVMPolyglotReadBufferLongNodeGen();
        }

        /**
         * The shared uncached long reader.
         */
        @NeverDefault
        public static LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferLongNode getUncached() {
            return UNCACHED;
        }

        /**
         * Native cache: profile and I64 load child.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferLongNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;
            @Node.Child LLVMI64LoadNode.LLVMI64OffsetLoadNode loadOffset;

            NativeData() {
            }
        }

        /**
         * Chain entry with its own library.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferLongNode.class)
        @DenyReplace
        private static final class NonForeignRead0Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Older entries are adopted as this entry's child subtree.
             */
            @Node.Child LLVMPolyglotReadBufferLongNodeGen.NonForeignRead0Data next;
            @Node.Child LLVMI64LoadNode.LLVMI64OffsetLoadNode loadOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;
            @Node.Child LLVMAsForeignLibrary foreignLibrary;

            NonForeignRead0Data(final LLVMPolyglotReadBufferLongNodeGen.NonForeignRead0Data next) {
                this.next = next;
            }
        }

        /**
         * Generic managed entry for the long read.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferLongNode.class)
        @DenyReplace
        private static final class NonForeignRead1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMI64LoadNode.LLVMI64OffsetLoadNode loadOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;

            NonForeignRead1Data() {
            }
        }

        /**
         * Stateless long reader.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferLongNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferLongNode implements UnadoptableNode {

            Uncached() {
            }

            /**
             * Boundary method; it re-evaluates the guards on every call.
             */
            @CompilerDirectives.TruffleBoundary
            @SuppressWarnings("static-method")
            @Override
            public long execute(final LLVMPointer address, final ByteOrder byteOrder, final long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                // Native case with uncached helpers.
                if (LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                    if (isBufferPointer(nativePointer0_)) {
                        return doNative(nativePointer0_, byteOrder, offset, BranchProfile.getUncached(), LLVMI64LoadNodeGen.LLVMI64OffsetLoadNodeGen.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                    // The library is chosen per receiver.
                    if ((isBufferPointer(managedPointer0_)) && (!(LLVM_AS_FOREIGN_LIBRARY.getUncached(managedPointer0_).isForeign(managedPointer0_)))) {
                        return nonForeignRead(managedPointer0_, byteOrder, offset, LLVMI64LoadNodeGen.LLVMI64OffsetLoadNodeGen.getUncached(), BranchProfile.getUncached(),
                                        LLVM_AS_FOREIGN_LIBRARY.getUncached(managedPointer0_));
                    }
                }
                // Neither case applied.
                return unsupported(address, byteOrder, offset);
            }
        }
    }

    /**
     * Cached node whose result is a float, read at an offset in a given ByteOrder. Its caches hold
     * the same LLVMI32OffsetLoadNode kind as the int node, and the float comes back from doNative
     * or nonForeignRead.
     */
    @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferFloatNode.class)
    public static final class LLVMPolyglotReadBufferFloatNodeGen extends LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferFloatNode implements GenerateAOT.Provider {

        /**
         * Handle for the atomic accesses to this node's chain head.
         */
        static final InlineSupport.ReferenceField<LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead0Data> NON_FOREIGN_READ0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                "nonForeignRead0_cache", LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead0Data.class);
        private static final LLVMPolyglotReadBufferFloatNodeGen.Uncached UNCACHED = new LLVMPolyglotReadBufferFloatNodeGen.Uncached();

        /**
         * The shared five-bit specialization state.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Native cache with an I32 load child.
         */
        @Node.Child private LLVMPolyglotReadBufferFloatNodeGen.NativeData nativeCache;
        /**
         * Chain of up to three library-bound entries.
         */
        @InlineSupport.UnsafeAccessedField @Node.Child private LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead0Data nonForeignRead0_cache;
        /**
         * Generic managed entry.
         */
        @Node.Child private LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead1Data nonForeignRead1_cache;

        private LLVMPolyglotReadBufferFloatNodeGen() {
        }

        // True when neither the native nor the non-foreign managed specialization applies.
        private boolean fallbackGuard(final LLVMPointer address, final ByteOrder byteOrder, final long offset) {
            // The native case excludes the fallback.
            if (LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                if (isBufferPointer(nativePointer0_)) {
                    return false;
                }
            }
            // The non-foreign managed case excludes it too.
            if (LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                if ((isBufferPointer(managedPointer0_)) && (!(LLVM_AS_FOREIGN_LIBRARY.getUncached().isForeign(managedPointer0_)))) {
                    return false;
                }
            }
            // Only the remaining pointers reach unsupported.
            return true;
        }

        /**
         * Returns the float from the first active case whose guards pass, or respecializes.
         */
        @Override
        @HostCompilerDirectives.InliningRoot
        @ExplodeLoop
        public float execute(final LLVMPointer address, final ByteOrder byteOrder, final long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            // stateBits is read once per call.
            int state = this.stateBits;
            // An interpreted call to a prepared node resets it through specialization.
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                // An AOT-prepared node is reset and respecialized when run in the interpreter.
                return executeAndSpecialize(address, byteOrder, offset);
            }

            // With no active case, every test is skipped.
            if ((state & 0b11110) != 0 /* is-active nativePointer || nonForeignRead0 || nonForeignRead1 || unsupported */) {
                // Check if NativePointer
                if ((state & 0b10) != 0 /* is-active nativePointer */) {
                    if (LLVMTypes.isNativePointer(address)) {
                        LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                        // A null native cache falls through.
                        LLVMPolyglotReadBufferFloatNodeGen.NativeData s0_ = this.nativeCache;
                        if (s0_ != null) {
                            if (isBufferPointer(nativePointer0_)) {
                                // Native float read with the I32 load child.
                                return doNative(nativePointer0_, byteOrder, offset, s0_.exceptionProfile, s0_.loadOffset);
                            }
                        }
                    }
                }
                // Check if ManagedPointer
                if ((state & 0b1100) != 0 /* is-active nonForeignRead0 || nonForeignRead1 */) {
                    if (LLVMTypes.isManagedPointer(address)) {
                        LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                        if ((state & 0b100) != 0 /* is-active nonForeignRead0 */) {
                            // Chain walk over at most three entries.
                            for (LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead0Data s1_ = this.nonForeignRead0_cache; s1_ != null; s1_ = s1_.next) {
                                if ((s1_.foreignLibrary.accepts(managedPointer0_))) {
                                    if ((isBufferPointer(managedPointer0_)) && (!(s1_.foreignLibrary.isForeign(managedPointer0_)))) {
                                        // Float read through the matching entry.
                                        return nonForeignRead(managedPointer0_, byteOrder, offset, s1_.loadOffset, s1_.exceptionProfile, s1_.foreignLibrary);
                                    }
                                }
                            }
                        }
                        if ((state & 0b1000) != 0 /* is-active nonForeignRead1 */) {
                            LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead1Data s2_ = this.nonForeignRead1_cache;
                            if (s2_ != null) {
                                // Encapsulating node handled as in the other nodes.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node encapsulatingNode_ = encapsulating_.set(this);
                                try {
                                    if (isBufferPointer(managedPointer0_)) {
                                        LLVMAsForeignLibrary foreignLibrary__ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                        if (!(foreignLibrary__.isForeign(managedPointer0_))) {
                                            // Boundary call for the generic float read.
                                            return nonForeignRead1Boundary(state, s2_, managedPointer0_, byteOrder, offset);
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(encapsulatingNode_);
                                }
                            }
                        }
                    }
                }
                // Check if unsupported
                if ((state & 0b10000) != 0 /* is-active unsupported */) {
                    // Fallback rechecked against the real guards.
                    if (fallbackGuard(address, byteOrder, offset)) {
                        return unsupported(address, byteOrder, offset);
                    }
                }
            }
            // Miss: invalidate and respecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(address, byteOrder, offset);
        }

        /**
         * Generic-entry float read behind a Truffle boundary.
         */
        @CompilerDirectives.TruffleBoundary
        private float nonForeignRead1Boundary(final int state, final LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead1Data s2_, final LLVMManagedPointer managedPointer0_, final ByteOrder byteOrder,
                        final long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            LLVMAsForeignLibrary foreignLibrary__ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
            return nonForeignRead(managedPointer0_, byteOrder, offset, s2_.loadOffset, s2_.exceptionProfile, foreignLibrary__);
        }

        /**
         * Chooses the case for a float read in the fixed order and performs the read.
         */
        private float executeAndSpecialize(final LLVMPointer address, final ByteOrder byteOrder, final long offset) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state = this.stateBits;
            // A prepared node is reset first.
            if ((state & 0b1) != 0 /* is-prepared-aot */) {
                resetAOT();
                state = this.stateBits;
            }

            // Native buffer pointers get a new native cache.
            if (LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                if (isBufferPointer(nativePointer0_)) {
                    LLVMPolyglotReadBufferFloatNodeGen.NativeData s0_ = this.insert(new LLVMPolyglotReadBufferFloatNodeGen.NativeData());
                    BranchProfile exceptionProfile = BranchProfile.create();
                    s0_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                    // An I32 load child, as for the int node, not a float-specific one.
                    s0_.loadOffset = s0_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                    // Fence before publishing.
                    VarHandle.storeStoreFence();
                    this.nativeCache = s0_;
                    state |= 0b10 /* add-active nativePointer */;
                    this.stateBits = state;
                    return doNative(nativePointer0_, byteOrder, offset, exceptionProfile, s0_.loadOffset);
                }
            }
            if (LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                // The chain is used only before the generic entry exists.
                if ((state & 0b1000) == 0 /* is-not nonForeignRead1 */) {
                    // Repeats only after a lost compare-and-set.
                    while (true) {
                        int count1_ = 0;
                        // Volatile read of the head.
                        LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead0Data s1_ = NON_FOREIGN_READ0_CACHE_UPDATER.getVolatile(this);
                        LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead0Data s1_original = s1_;
                        // Counts entries that cannot serve this receiver.
                        for (; s1_ != null && (!(s1_.foreignLibrary.accepts(managedPointer0_)) || !(isBufferPointer(managedPointer0_)) ||
                                        (s1_.foreignLibrary.isForeign(managedPointer0_))); s1_ = s1_.next) {
                            count1_++;
                        }
                        // Adds only for a buffer pointer with no matching entry.
                        if (s1_ == null && isBufferPointer(managedPointer0_)) {
                            // Library node created for this receiver.
                            LLVMAsForeignLibrary foreignLibrary__ = this.insert(LLVM_AS_FOREIGN_LIBRARY.create(managedPointer0_));
                            // remain below max specializations
                            if ((!(foreignLibrary__.isForeign(managedPointer0_))) && count1_ < 3) {
                                // The new head links to the head read earlier.
                                s1_ = this.insert(new LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead0Data(s1_original));
                                s1_.loadOffset = s1_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                                BranchProfile exceptionProfile = BranchProfile.create();
                                s1_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                s1_.foreignLibrary = (Objects.requireNonNull(s1_.insert(foreignLibrary__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                // Retries if another thread changed the head.
                                if (!NON_FOREIGN_READ0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                    continue;
                                }
                                state |= 0b100 /* add-active nonForeignRead0 */;
                                this.stateBits = state;
                            }
                        }
                        // Sets bit 2 if needed and reads the float.
                        if (s1_ != null) {
                            int oldState = state;
                            state |= 0b100 /* add-active nonForeignRead0 */;
                            if (oldState != state) {
                                this.stateBits = state;
                            }
                            return nonForeignRead(managedPointer0_, byteOrder, offset, s1_.loadOffset, s1_.exceptionProfile, s1_.foreignLibrary);
                        }
                        // The chain cannot take the receiver.
                        break;
                    }
                }
                // Generic managed case for the float read.
                LLVMAsForeignLibrary foreignLibrary_ = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode_ = encapsulating_.set(this);
                    try {
                        if (isBufferPointer(managedPointer0_)) {
                            foreignLibrary_ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                            if (!(foreignLibrary_.isForeign(managedPointer0_))) {
                                // This entry replaces the chain.
                                LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead1Data s2_ = this.insert(new LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead1Data());
                                s2_.loadOffset = s2_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
                                BranchProfile exceptionProfile = BranchProfile.create();
                                s2_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                VarHandle.storeStoreFence();
                                // Published after the fence.
                                this.nonForeignRead1_cache = s2_;
                                // The chain is cleared.
                                this.nonForeignRead0_cache = null;
                                // For example, 0b110 becomes 0b1010.
                                state = state & 0xfffffffb /* remove-active nonForeignRead0 */;
                                state |= 0b1000 /* add-active nonForeignRead1 */;
                                this.stateBits = state;
                                return nonForeignRead(managedPointer0_, byteOrder, offset, s2_.loadOffset, exceptionProfile, foreignLibrary_);
                            }
                        }
                    } finally {
                        encapsulating_.set(encapsulatingNode_);
                    }
                }
            }
            // Sticky fallback bit.
            state |= 0b10000 /* add-active unsupported */;
            this.stateBits = state;
            return unsupported(address, byteOrder, offset);
        }

        /**
         * Pre-installs the native float read and the fallback; it acts only once.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock is required when the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) /* is-prepared-aot */ != 0) {
                return;
            }
            // Native cache built as in specialization.
            LLVMPolyglotReadBufferFloatNodeGen.NativeData aot0_ = this.insert(new LLVMPolyglotReadBufferFloatNodeGen.NativeData());
            BranchProfile exceptionProfile = BranchProfile.create();
            aot0_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
            aot0_.loadOffset = aot0_.insert(LLVMI32LoadNode.LLVMI32OffsetLoadNode.create());
            // The profile is disabled before publication.
            aot0_.exceptionProfile.disable();
            VarHandle.storeStoreFence();
            this.nativeCache = aot0_;
            assert NodeUtil.assertRecursion(aot0_.loadOffset, 1);
            ((GenerateAOT.Provider) aot0_.loadOffset).prepareForAOT(language, root);
            // Native and fallback become active.
            this.stateBits = this.stateBits | 0b10 /* add-active nativePointer */;
            this.stateBits = this.stateBits | 0b10000 /* add-active unsupported */;
            int oldState = this.stateBits;
            oldState |= 0b1 /* add-prepared-aot */;
            // Ends at 0b10011.
            this.stateBits = oldState;
        }

        /**
         * Resets a prepared node to state 0 with no native cache.
         */
        private void resetAOT() {
            int oldState = this.stateBits;
            if ((oldState & 0b1) /* is-prepared-aot */ == 0) {
                return;
            }
            this.stateBits = 0 /* removed all active state */;
            this.nativeCache = null;
        }

        /**
         * A new float-read node per call.
         */
        @NeverDefault
        public static LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferFloatNode create() {
            return new LLVMPolyglotReadBufferFloatNodeGen();
        }

        /**
         * The shared uncached float reader.
         */
        @NeverDefault
        public static LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferFloatNode getUncached() {
            return UNCACHED;
        }

        /**
         * Native cache: profile and I32 load child.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferFloatNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;
            @Node.Child LLVMI32LoadNode.LLVMI32OffsetLoadNode loadOffset;

            NativeData() {
            }
        }

        /**
         * Chain entry with its own library.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferFloatNode.class)
        @DenyReplace
        private static final class NonForeignRead0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead0Data next;
            @Node.Child LLVMI32LoadNode.LLVMI32OffsetLoadNode loadOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;
            @Node.Child LLVMAsForeignLibrary foreignLibrary;

            NonForeignRead0Data(final LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead0Data next) {
                this.next = next;
            }
        }

        /**
         * Generic managed entry for the float read.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferFloatNode.class)
        @DenyReplace
        private static final class NonForeignRead1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMI32LoadNode.LLVMI32OffsetLoadNode loadOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;

            NonForeignRead1Data() {
            }
        }

        /**
         * Stateless float reader.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferFloatNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferFloatNode implements UnadoptableNode {

            Uncached() {
            }

            /**
             * Boundary method that re-evaluates the guards per call.
             */
            @CompilerDirectives.TruffleBoundary
            @SuppressWarnings("static-method")
            @Override
            public float execute(final LLVMPointer address, final ByteOrder byteOrder, final long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                    if (isBufferPointer(nativePointer0_)) {
                        // Native case with the uncached I32 load node.
                        return doNative(nativePointer0_, byteOrder, offset, BranchProfile.getUncached(), LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                    // The library is chosen per receiver.
                    if ((isBufferPointer(managedPointer0_)) && (!(LLVM_AS_FOREIGN_LIBRARY.getUncached(managedPointer0_).isForeign(managedPointer0_)))) {
                        return nonForeignRead(managedPointer0_, byteOrder, offset, LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached(), BranchProfile.getUncached(),
                                        LLVM_AS_FOREIGN_LIBRARY.getUncached(managedPointer0_));
                    }
                }
                // Neither case applied.
                return unsupported(address, byteOrder, offset);
            }
        }
    }

    /**
     * Cached node whose result is a double, read at an offset in a given ByteOrder. Its caches
     * hold the same LLVMI64OffsetLoadNode kind as the long node, and the double comes back from
     * doNative or nonForeignRead.
     */
    @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferDoubleNode.class)
    public static final class LLVMPolyglotReadBufferDoubleNodeGen extends LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferDoubleNode implements GenerateAOT.Provider {

        /**
         * Handle for the atomic accesses to this node's chain head.
         */
        static final InlineSupport.ReferenceField<LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead0Data> NON_FOREIGN_READ0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                "nonForeignRead0_cache", LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead0Data.class);
        private static final LLVMPolyglotReadBufferDoubleNodeGen.Uncached UNCACHED = new LLVMPolyglotReadBufferDoubleNodeGen.Uncached();

        /**
         * The shared five-bit specialization state.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Native cache with an I64 load child.
         */
        @Node.Child private LLVMPolyglotReadBufferDoubleNodeGen.NativeData nativeCache;
        /**
         * Chain of up to three library-bound entries.
         */
        @InlineSupport.UnsafeAccessedField @Node.Child private LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead0Data nonForeignRead0_cache;
        /**
         * Generic managed entry.
         */
        @Node.Child private LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead1Data nonForeignRead1_cache;

        private LLVMPolyglotReadBufferDoubleNodeGen() {
        }

        // True when neither the native nor the non-foreign managed specialization applies.
        private boolean fallbackGuard(final LLVMPointer address, final ByteOrder byteOrder, final long offset) {
            // The native case excludes the fallback.
            if (LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                if (isBufferPointer(nativePointer0_)) {
                    return false;
                }
            }
            // So does a non-foreign managed buffer pointer.
            if (LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                if ((isBufferPointer(managedPointer0_)) && (!(LLVM_AS_FOREIGN_LIBRARY.getUncached().isForeign(managedPointer0_)))) {
                    return false;
                }
            }
            // Any other pointer reaches unsupported.
            return true;
        }

        /**
         * Returns the double from the first active case whose guards pass, or respecializes.
         */
        @Override
        @HostCompilerDirectives.InliningRoot
        @ExplodeLoop
        public double execute(final LLVMPointer address, final ByteOrder byteOrder, final long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            // stateBits is read once per call.
            int state = this.stateBits;
            // An interpreted call to a prepared node goes to specialization.
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                // An AOT-prepared node is reset and respecialized when run in the interpreter.
                return executeAndSpecialize(address, byteOrder, offset);
            }

            // With no active case, every test is skipped.
            if ((state & 0b11110) != 0 /* is-active nativePointer || nonForeignRead0 || nonForeignRead1 || unsupported */) {
                // Check if NativePointer
                if ((state & 0b10) != 0 /* is-active nativePointer */) {
                    if (LLVMTypes.isNativePointer(address)) {
                        LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                        // A null native cache falls through.
                        LLVMPolyglotReadBufferDoubleNodeGen.NativeData s0_ = this.nativeCache;
                        if (s0_ != null) {
                            if (isBufferPointer(nativePointer0_)) {
                                // Native double read with the I64 load child.
                                return doNative(nativePointer0_, byteOrder, offset, s0_.exceptionProfile, s0_.loadOffset);
                            }
                        }
                    }
                }
                // Check if ManagedPointer
                if ((state & 0b1100) != 0 /* is-active nonForeignRead0 || nonForeignRead1 */) {
                    if (LLVMTypes.isManagedPointer(address)) {
                        LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                        if ((state & 0b100) != 0 /* is-active nonForeignRead0 */) {
                            // Chain walk over at most three entries.
                            for (LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead0Data s1_ = this.nonForeignRead0_cache; s1_ != null; s1_ = s1_.next) {
                                if ((s1_.foreignLibrary.accepts(managedPointer0_))) {
                                    if ((isBufferPointer(managedPointer0_)) && (!(s1_.foreignLibrary.isForeign(managedPointer0_)))) {
                                        // Double read through the matching entry.
                                        return nonForeignRead(managedPointer0_, byteOrder, offset, s1_.loadOffset, s1_.exceptionProfile, s1_.foreignLibrary);
                                    }
                                }
                            }
                        }
                        if ((state & 0b1000) != 0 /* is-active nonForeignRead1 */) {
                            LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead1Data s2_ = this.nonForeignRead1_cache;
                            if (s2_ != null) {
                                // Encapsulating node set and restored around the uncached library.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node encapsulatingNode_ = encapsulating_.set(this);
                                try {
                                    if (isBufferPointer(managedPointer0_)) {
                                        LLVMAsForeignLibrary foreignLibrary__ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                        if (!(foreignLibrary__.isForeign(managedPointer0_))) {
                                            // Boundary call for the generic double read.
                                            return nonForeignRead1Boundary(state, s2_, managedPointer0_, byteOrder, offset);
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(encapsulatingNode_);
                                }
                            }
                        }
                    }
                }
                // Check if unsupported
                if ((state & 0b10000) != 0 /* is-active unsupported */) {
                    // Fallback rechecked against the real guards.
                    if (fallbackGuard(address, byteOrder, offset)) {
                        return unsupported(address, byteOrder, offset);
                    }
                }
            }
            // Miss: invalidate and respecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(address, byteOrder, offset);
        }

        /**
         * Generic-entry double read behind a Truffle boundary.
         */
        @CompilerDirectives.TruffleBoundary
        private double nonForeignRead1Boundary(final int state, final LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead1Data s2_, final LLVMManagedPointer managedPointer0_, final ByteOrder byteOrder,
                        final long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            LLVMAsForeignLibrary foreignLibrary__ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
            return nonForeignRead(managedPointer0_, byteOrder, offset, s2_.loadOffset, s2_.exceptionProfile, foreignLibrary__);
        }

        /**
         * Chooses the case for a double read in the fixed order and performs the read.
         */
        private double executeAndSpecialize(final LLVMPointer address, final ByteOrder byteOrder, final long offset) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state = this.stateBits;
            // A prepared node is reset first.
            if ((state & 0b1) != 0 /* is-prepared-aot */) {
                resetAOT();
                state = this.stateBits;
            }

            // Native buffer pointers get a new native cache.
            if (LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                if (isBufferPointer(nativePointer0_)) {
                    LLVMPolyglotReadBufferDoubleNodeGen.NativeData s0_ = this.insert(new LLVMPolyglotReadBufferDoubleNodeGen.NativeData());
                    BranchProfile exceptionProfile = BranchProfile.create();
                    s0_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                    // An I64 load child, as for the long node.
                    s0_.loadOffset = s0_.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
                    // Fence before publishing.
                    VarHandle.storeStoreFence();
                    this.nativeCache = s0_;
                    state |= 0b10 /* add-active nativePointer */;
                    this.stateBits = state;
                    return doNative(nativePointer0_, byteOrder, offset, exceptionProfile, s0_.loadOffset);
                }
            }
            if (LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                // The chain is used only before the generic entry exists.
                if ((state & 0b1000) == 0 /* is-not nonForeignRead1 */) {
                    // Repeats only after a lost compare-and-set.
                    while (true) {
                        int count1_ = 0;
                        // Volatile read of the head.
                        LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead0Data s1_ = NON_FOREIGN_READ0_CACHE_UPDATER.getVolatile(this);
                        LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead0Data s1_original = s1_;
                        // Counts entries that cannot serve this receiver.
                        for (; s1_ != null && (!(s1_.foreignLibrary.accepts(managedPointer0_)) || !(isBufferPointer(managedPointer0_)) ||
                                        (s1_.foreignLibrary.isForeign(managedPointer0_))); s1_ = s1_.next) {
                            count1_++;
                        }
                        // Adds only for a buffer pointer with no matching entry.
                        if (s1_ == null && isBufferPointer(managedPointer0_)) {
                            // Library node created for this receiver.
                            LLVMAsForeignLibrary foreignLibrary__ = this.insert(LLVM_AS_FOREIGN_LIBRARY.create(managedPointer0_));
                            // remain below max specializations
                            if ((!(foreignLibrary__.isForeign(managedPointer0_))) && count1_ < 3) {
                                // The new head links to the earlier head.
                                s1_ = this.insert(new LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead0Data(s1_original));
                                s1_.loadOffset = s1_.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
                                BranchProfile exceptionProfile = BranchProfile.create();
                                s1_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                s1_.foreignLibrary = (Objects.requireNonNull(s1_.insert(foreignLibrary__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                // Retries if the head changed.
                                if (!NON_FOREIGN_READ0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                    continue;
                                }
                                state |= 0b100 /* add-active nonForeignRead0 */;
                                this.stateBits = state;
                            }
                        }
                        // Sets bit 2 if needed and reads the double.
                        if (s1_ != null) {
                            int oldState = state;
                            state |= 0b100 /* add-active nonForeignRead0 */;
                            if (oldState != state) {
                                this.stateBits = state;
                            }
                            return nonForeignRead(managedPointer0_, byteOrder, offset, s1_.loadOffset, s1_.exceptionProfile, s1_.foreignLibrary);
                        }
                        // The chain cannot take the receiver.
                        break;
                    }
                }
                // Generic managed case for the double read.
                LLVMAsForeignLibrary foreignLibrary_ = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode_ = encapsulating_.set(this);
                    try {
                        if (isBufferPointer(managedPointer0_)) {
                            foreignLibrary_ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                            if (!(foreignLibrary_.isForeign(managedPointer0_))) {
                                // This entry replaces the chain.
                                LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead1Data s2_ = this.insert(new LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead1Data());
                                s2_.loadOffset = s2_.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
                                BranchProfile exceptionProfile = BranchProfile.create();
                                s2_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                VarHandle.storeStoreFence();
                                // Published after the fence.
                                this.nonForeignRead1_cache = s2_;
                                // The chain is cleared.
                                this.nonForeignRead0_cache = null;
                                // For example, 0b110 becomes 0b1010.
                                state = state & 0xfffffffb /* remove-active nonForeignRead0 */;
                                state |= 0b1000 /* add-active nonForeignRead1 */;
                                this.stateBits = state;
                                return nonForeignRead(managedPointer0_, byteOrder, offset, s2_.loadOffset, exceptionProfile, foreignLibrary_);
                            }
                        }
                    } finally {
                        encapsulating_.set(encapsulatingNode_);
                    }
                }
            }
            // Sticky fallback bit.
            state |= 0b10000 /* add-active unsupported */;
            this.stateBits = state;
            return unsupported(address, byteOrder, offset);
        }

        /**
         * Pre-installs the native double read and the fallback; it acts only once.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock is required when the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) /* is-prepared-aot */ != 0) {
                return;
            }
            // Native cache built as in specialization.
            LLVMPolyglotReadBufferDoubleNodeGen.NativeData aot0_ = this.insert(new LLVMPolyglotReadBufferDoubleNodeGen.NativeData());
            BranchProfile exceptionProfile = BranchProfile.create();
            aot0_.exceptionProfile = (Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
            aot0_.loadOffset = aot0_.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
            // The profile is disabled before publication.
            aot0_.exceptionProfile.disable();
            VarHandle.storeStoreFence();
            this.nativeCache = aot0_;
            assert NodeUtil.assertRecursion(aot0_.loadOffset, 1);
            ((GenerateAOT.Provider) aot0_.loadOffset).prepareForAOT(language, root);
            // Native and fallback become active.
            this.stateBits = this.stateBits | 0b10 /* add-active nativePointer */;
            this.stateBits = this.stateBits | 0b10000 /* add-active unsupported */;
            int oldState = this.stateBits;
            oldState |= 0b1 /* add-prepared-aot */;
            // Ends at 0b10011.
            this.stateBits = oldState;
        }

        /**
         * Resets a prepared node to state 0 with no native cache.
         */
        private void resetAOT() {
            int oldState = this.stateBits;
            if ((oldState & 0b1) /* is-prepared-aot */ == 0) {
                return;
            }
            this.stateBits = 0 /* removed all active state */;
            this.nativeCache = null;
        }

        /**
         * A new double-read node per call.
         */
        @NeverDefault
        public static LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferDoubleNode create() {
            return new LLVMPolyglotReadBufferDoubleNodeGen();
        }

        /**
         * The shared uncached double reader.
         */
        @NeverDefault
        public static LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferDoubleNode getUncached() {
            return UNCACHED;
        }

        /**
         * Native cache: profile and I64 load child.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferDoubleNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;
            @Node.Child LLVMI64LoadNode.LLVMI64OffsetLoadNode loadOffset;

            NativeData() {
            }
        }

        /**
         * Chain entry with its own library.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferDoubleNode.class)
        @DenyReplace
        private static final class NonForeignRead0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead0Data next;
            @Node.Child LLVMI64LoadNode.LLVMI64OffsetLoadNode loadOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;
            @Node.Child LLVMAsForeignLibrary foreignLibrary;

            NonForeignRead0Data(final LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead0Data next) {
                this.next = next;
            }
        }

        /**
         * Generic managed entry for the double read.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferDoubleNode.class)
        @DenyReplace
        private static final class NonForeignRead1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMI64LoadNode.LLVMI64OffsetLoadNode loadOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exceptionProfile;

            NonForeignRead1Data() {
            }
        }

        /**
         * Stateless double reader.
         */
        @GeneratedBy(LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferDoubleNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferDoubleNode implements UnadoptableNode {

            Uncached() {
            }

            /**
             * Boundary method that re-evaluates the guards per call.
             */
            @CompilerDirectives.TruffleBoundary
            @SuppressWarnings("static-method")
            @Override
            public double execute(final LLVMPointer address, final ByteOrder byteOrder, final long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(address);
                    if (isBufferPointer(nativePointer0_)) {
                        // Native case with the uncached I64 load node.
                        return doNative(nativePointer0_, byteOrder, offset, BranchProfile.getUncached(), LLVMI64LoadNodeGen.LLVMI64OffsetLoadNodeGen.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer managedPointer0_ = LLVMTypes.asManagedPointer(address);
                    // The library is chosen per receiver.
                    if ((isBufferPointer(managedPointer0_)) && (!(LLVM_AS_FOREIGN_LIBRARY.getUncached(managedPointer0_).isForeign(managedPointer0_)))) {
                        return nonForeignRead(managedPointer0_, byteOrder, offset, LLVMI64LoadNodeGen.LLVMI64OffsetLoadNodeGen.getUncached(), BranchProfile.getUncached(),
                                        LLVM_AS_FOREIGN_LIBRARY.getUncached(managedPointer0_));
                    }
                }
                // Neither case applied.
                return unsupported(address, byteOrder, offset);
            }
        }
    }
}
