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
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI16StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI16StoreNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI8StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI8StoreNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.nio.ByteOrder;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotWriteBuffer.class)
public final class LLVMPolyglotWriteBufferFactory {

    /**
     * Resolved once and shared by all six node classes. The cached chain entries create adopted
     * library instances from it, one per kind of receiver, while the guards, the nonForeign1 path
     * and the Uncached classes ask it for uncached instances instead.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> AS_FOREIGN_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    /**
     * Double variant: takes a byte order and hands each call, together with a 64-bit offset store
     * node, to doNative or doNonForeign, or ends it in unsupported.
     */
    @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferDoubleNode.class)
    public static final class LLVMPolyglotWriteBufferDoubleNodeGen extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferDoubleNode implements GenerateAOT.Provider {

        /**
         * Gives atomic access to nonForeign0_cache. executeAndSpecialize reads the chain head
         * through it with volatile semantics and publishes a new head with compareAndSet, so two
         * threads specializing the same node at once cannot overwrite each other's entries.
         */
        static final InlineSupport.ReferenceField<NonForeign0Data> NON_FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeign0_cache", NonForeign0Data.class);
        /**
         * One instance per class is enough because Uncached keeps no caches and no state;
         * getUncached always returns this object.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit layout: 0b1 marks state built by prepareForAOT, 0b10 the native path, 0b100 the
         * cached-library chain, 0b1000 the uncached-library path, 0b10000 the fallback. Bits are
         * only added, except that switching to 0b1000 clears 0b100 and resetAOT clears everything.
         * CompilationFinal lets compiled code fold these tests, so executeAndSpecialize, which
         * changes them, is only reached from interpreter branches of execute.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Filled when the first pointer that is native and passes isWritableBufferPointer arrives,
         * or by prepareForAOT; execute skips the native path while this is null even if the 0b10
         * bit is set.
         */
        @Child private NativeData nativeCache;
        /**
         * Head of a singly linked list of at most three entries, newest first, each keyed by a
         * library instance that accepts its receiver. It is accessed through
         * NON_FOREIGN0_CACHE_UPDATER when specializing and set to null when the node switches to
         * nonForeign1.
         */
        @Child @InlineSupport.UnsafeAccessedField private NonForeign0Data nonForeign0_cache;
        /**
         * Single entry for the path that looks up the library uncached on each call; once it is
         * set, no more entries are added to the chain.
         */
        @Child private NonForeign1Data nonForeign1Cache;

        private LLVMPolyglotWriteBufferDoubleNodeGen() {
        }

        /**
         * Returns true only when neither the native nor the non-foreign managed path would accept
         * the pointer. execute runs unsupported only when the fallback bit is set and this holds,
         * so a pointer fitting a path that has not been specialized yet still reaches
         * executeAndSpecialize instead. byteOrder, offset and value are not read.
         */
        private boolean fallbackGuard(LLVMPointer pointer, ByteOrder byteOrder, long offset, double value) {
            {
                if (LLVMTypes.isNativePointer(pointer)) {
                    final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    if (isWritableBufferPointer(nativePointer)) {
                        return false;
                    }
                }
                if (LLVMTypes.isManagedPointer(pointer)) {
                    final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    // A managed pointer that passes isWritableBufferPointer but is foreign is
                    // still kept off the non-foreign path, so it reaches the true result below.
                    if (isWritableBufferPointer(managedPointer) && !AS_FOREIGN_LIBRARY_FACTORY.getUncached().isForeign(managedPointer)) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Fast path. Tests the recorded paths in a fixed order, native, cached chain, uncached
         * library, then fallback, and the first one whose bit is set and whose guards hold handles
         * the call. If none fits, compiled code is invalidated and the node respecializes.
         * Example: with state 0b00010 and a managed pointer, both managed blocks are skipped
         * because 0b1100 is clear, the fallback bit is clear, and control reaches
         * executeAndSpecialize.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        @ExplodeLoop
        public void execute(LLVMPointer pointer, ByteOrder byteOrder, long offset, double value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = state_;
            // While state from prepareForAOT is active, interpreted calls go straight to
            // executeAndSpecialize, which resets that state and rebuilds the caches from real
            // arguments; compiled code keeps using the prepared native and fallback paths.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                executeAndSpecialize(pointer, byteOrder, offset, value);
                return;
            }
            // 0b11110 covers all four path bits; on a node with none of them set the whole block
            // is skipped and the call falls to the respecialize tail.
            if ((state & 0b11110) != 0) {
                if ((state & 0b10) != 0 /* is-state_0 native(LLVMNativePointer, ByteOrder, long, double, LLVMI64StoreNode) */ && LLVMTypes.isNativePointer(pointer)) {
                    final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    NativeData s0_ = this.nativeCache;
                    // A null cache or a pointer that fails isWritableBufferPointer does not fail
                    // here; it falls through to the later checks.
                    if (s0_ != null && isWritableBufferPointer(nativePointer)) {
                        doNative(nativePointer, byteOrder, offset, value, s0_.exception, s0_.storeOffset);
                        return;
                    }
                }
                // 0b1100 is set when either managed path is active; the pointer is converted once
                // and shared by both blocks.
                if ((state & 0b1100) != 0 && LLVMTypes.isManagedPointer(pointer)) {
                    final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    if ((state & 0b100) != 0 /* is-state_0 nonForeign0(LLVMManagedPointer, ByteOrder, long, double, LLVMI64StoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                        NonForeign0Data s1_ = this.nonForeign0_cache;
                        // Walks the chain of at most three entries. accepts is tested first, so
                        // isForeign is only asked of a library instance whose receiver kind
                        // matches; an entry whose library rejects the pointer is simply skipped.
                        while (s1_ != null) {
                            if (s1_.foreignsLib.accepts(managedPointer) && isWritableBufferPointer(managedPointer) && !s1_.foreignsLib.isForeign(managedPointer)) {
                                doNonForeign(managedPointer, byteOrder, offset, value, s1_.storeOffset, s1_.exception, s1_.foreignsLib);
                                return;
                            }
                            s1_ = s1_.next;
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-state_0 nonForeign1(LLVMManagedPointer, ByteOrder, long, double, LLVMI64StoreNode, BranchProfile) */) {
                        NonForeign1Data s2_ = this.nonForeign1Cache;
                        if (s2_ != null) {
                            // Registers this node as the encapsulating node while uncached
                            // libraries are used; the finally block restores the previous node on
                            // every exit, including the breaks and any thrown exception.
                            final Node encapsulatingNode_ = EncapsulatingNodeReference.getCurrent().set(this);
                            continue_: try {
                                {
                                    if (!isWritableBufferPointer(managedPointer)) {
                                        // break continue_ leaves the try, runs the finally, and
                                        // continues at the fallback check below.
                                        break continue_;
                                    }
                                    final LLVMAsForeignLibrary foreignsLib = AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                                    if (foreignsLib.isForeign(managedPointer)) {
                                        break continue_;
                                    }
                                    // The call goes through a TruffleBoundary method, so compiled
                                    // code calls it rather than inlining the uncached library
                                    // lookup it contains.
                                    nonForeign1Boundary(state, s2_, managedPointer, byteOrder, offset, value);
                                    return;
                                }

                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(encapsulatingNode_);
                            }
                        }

                    }

                }
            }

            // Tested last so a pointer that fits an active path never reaches unsupported;
            // fallbackGuard repeats the path guards because paths whose bits are clear were
            // skipped above.
            if ((state & 0b10000) != 0 /* is-state_0 fallback(LLVMPointer, ByteOrder, long, double) */ && fallbackGuard(pointer, byteOrder, offset, value)) {
                unsupported(pointer, byteOrder, offset, value);
                return;
            }

            // No recorded path fits. Compiled code is invalidated before state_ and the caches
            // change, so it does not keep running with folded state that no longer matches.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(pointer, byteOrder, offset, value);
            return;
        }

        /**
         * Runs the uncached-library path outside compiled code, passing the cached store node and
         * profile together with an uncached library.
         */
        @CompilerDirectives.TruffleBoundary
        private void nonForeign1Boundary(int state, NonForeign1Data s2_, LLVMManagedPointer managedPointer, ByteOrder byteOrder, long offset, double value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            doNonForeign(managedPointer, byteOrder, offset, value, s2_.storeOffset, s2_.exception, AS_FOREIGN_LIBRARY_FACTORY.getUncached());
        }

        /**
         * Slow path, reached only from interpreter branches of execute. Tries the paths in the
         * same order as execute, creates the matching cache, publishes it and its state bit, and
         * then makes the call itself so the call that triggered specialization still has its
         * effect. Example: on a fresh node a first call with a native pointer that passes
         * isWritableBufferPointer turns state_ from 0 to 0b10 and goes through the new cache.
         */
        private void executeAndSpecialize(LLVMPointer pointer, ByteOrder byteOrder, long offset, double value) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state = state_;
            // State built by prepareForAOT is dropped first, and state is re-read so the bits
            // added below start from 0.
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
                state = state_;
            }
            if (LLVMTypes.isNativePointer(pointer)) {
                final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                if (isWritableBufferPointer(nativePointer)) {
                    // insert adopts the data node into this tree before its own child store node
                    // is inserted under it.
                    NativeData newCache = this.insert(new NativeData());
                    newCache.exception = BranchProfile.create();
                    // Rejects a null profile with a NullPointerException carrying this message,
                    // before the cache is published.
                    Objects.requireNonNull((newCache.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    newCache.storeOffset = newCache.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                    // Orders the writes to newCache's fields before the write that publishes it,
                    // so a thread reading nativeCache in execute without a lock sees its profile
                    // and store node already set.
                    VarHandle.storeStoreFence();
                    this.nativeCache = newCache;
                    // The bit is written after the cache, so execute never finds 0b10 set before
                    // nativeCache is reachable from this thread's writes.
                    state = state | 0b10/* add-state_0 native(LLVMNativePointer, ByteOrder, long, double, LLVMI64StoreNode) */;
                    this.state_ = state;
                    doNative(nativePointer, byteOrder, offset, value, newCache.exception, newCache.storeOffset);
                    return;
                }
            }
            if (LLVMTypes.isManagedPointer(pointer)) {
                final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                // Once 0b1000 is set the chain is neither used nor grown; this block is skipped
                // and every managed pointer that fits goes to the uncached-library path below.
                if ((state & 0b1000) == 0 /* is-not nonForeign1(LLVMManagedPointer, ByteOrder, long, double, LLVMI64StoreNode, BranchProfile) */) {
                    // Retry loop for the compareAndSet below: each pass rescans the current chain,
                    // and a lost race restarts the scan so an entry added by another thread is
                    // reused or counted.
                    while (true) {
                        int count0_ = 0;
                        // Volatile read, so entries pushed by other threads are seen with their
                        // fields set.
                        NonForeign0Data s1_o = (NonForeign0Data) NON_FOREIGN0_CACHE_UPDATER.getVolatile(this);
                        NonForeign0Data s1_ = s1_o;
                        // Stops at the first entry whose library accepts this pointer and whose
                        // guards hold; when nothing matches, count0_ ends equal to the chain
                        // length. Example: two entries and no match leave count0_ at 2, so one
                        // more may still be added.
                        while (s1_ != null) {
                            if (s1_.foreignsLib.accepts(managedPointer) && isWritableBufferPointer(managedPointer) && !s1_.foreignsLib.isForeign(managedPointer)) {
                                break;
                            }
                            s1_ = s1_.next;
                            count0_++;
                        }
                        if (s1_ == null && isWritableBufferPointer(managedPointer)) {
                            // The library is created for this receiver and adopted before the
                            // isForeign test, so the entry it keys later accepts receivers of the
                            // same kind.
                            final LLVMAsForeignLibrary foreignsLib_ = this.insert(AS_FOREIGN_LIBRARY_FACTORY.create(managedPointer));
                            // Limit of three entries: with count0_ at 3 nothing is added, s1_
                            // stays null and control falls to the uncached-library block. A
                            // foreign pointer adds nothing either.
                            if (!foreignsLib_.isForeign(managedPointer) && count0_ < (3)) {
                                // The new entry links to the head read above, so the push keeps
                                // all existing entries behind it.
                                s1_ = this.insert(new NonForeign0Data(s1_o));
                                s1_.storeOffset = s1_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                                s1_.exception = BranchProfile.create();
                                Objects.requireNonNull((s1_.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                Objects.requireNonNull(s1_.insert(foreignsLib_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.foreignsLib = foreignsLib_;
                                // Publishes the entry only if the head is still s1_o; otherwise
                                // another thread changed the chain, and the scan is redone from a
                                // fresh volatile read.
                                if (!NON_FOREIGN0_CACHE_UPDATER.compareAndSet(this, s1_o, s1_)) {
                                    continue;
                                }
                                state = state | 0b100/* add-state_0 nonForeign0(LLVMManagedPointer, ByteOrder, long, double, LLVMI64StoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                                this.state_ = state;
                            }
                        }
                        // Reached for a fresh entry and for an existing match alike; the bit is
                        // set again, and state_ is written only when the bit was new.
                        if (s1_ != null) {
                            int prev_ = state;
                            state = state | 0b100/* add-state_0 nonForeign0(LLVMManagedPointer, ByteOrder, long, double, LLVMI64StoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                            if (prev_ != state) {
                                this.state_ = state;
                            }
                            doNonForeign(managedPointer, byteOrder, offset, value, s1_.storeOffset, s1_.exception, s1_.foreignsLib);
                            return;
                        }
                        // Nothing matched and nothing was added: leave the loop and try the
                        // uncached-library path.
                        break;
                    }
                }

                // Labelled block: a break for a pointer that fails isWritableBufferPointer or is
                // foreign skips the return and lands on the fallback code below.
                continue_: {
                    final Node encapsulatingNode_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        if (!isWritableBufferPointer(managedPointer)) {
                            break continue_;
                        }
                        // The uncached library decides foreignness here, as execute does for this
                        // path, so the path is only created for a pointer it would accept.
                        final LLVMAsForeignLibrary foreignsLib = AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                        if (foreignsLib.isForeign(managedPointer)) {
                            break continue_;
                        }
                        NonForeign1Data newCache1 = this.insert(new NonForeign1Data());
                        newCache1.storeOffset = newCache1.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                        newCache1.exception = BranchProfile.create();
                        Objects.requireNonNull((newCache1.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.nonForeign1Cache = newCache1;
                        // The chain is dropped, so from now on managed pointers go only through
                        // nonForeign1.
                        this.nonForeign0_cache = null;
                        // The mask 0xfffffffb clears only the 0b100 bit. Example: 0b00110 becomes
                        // (0b00110 & 0xfffffffb) | 0b1000 = 0b01010, keeping the native bit.
                        state = (state & 0xfffffffb /* remove-state_0 nonForeign0(LLVMManagedPointer, ByteOrder, long, double, LLVMI64StoreNode, BranchProfile, LLVMAsForeignLibrary) */) | 0b1000/* add-state_0 nonForeign1(LLVMManagedPointer, ByteOrder, long, double, LLVMI64StoreNode, BranchProfile) */;
                        this.state_ = state;
                        doNonForeign(managedPointer, byteOrder, offset, value, newCache1.storeOffset, newCache1.exception, foreignsLib);
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(encapsulatingNode_);
                    }
                    return;
                }

            }

            // Reached for a pointer that fails isWritableBufferPointer, a foreign managed pointer,
            // or a pointer neither native nor managed; the fallback bit is recorded so later such
            // calls stay on the fast path.
            state = state | 0b10000/* add-state_0 fallback(LLVMPointer, ByteOrder, long, double) */;
            this.state_ = state;
            unsupported(pointer, byteOrder, offset, value);
            return;
        }

        /**
         * Builds state ahead of execution under the AST lock that the assert checks. It fills only
         * the native path, marks native and fallback, then sets 0b1, giving state_ 0b10011 on a
         * fresh node. Managed paths are not prepared, so a managed pointer that fits misses in
         * compiled code, since fallbackGuard returns false for it, and respecializes.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A second call returns at once and leaves the prepared state as it is.
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            NativeData newCache = this.insert(new NativeData());
            newCache.exception = BranchProfile.create();
            Objects.requireNonNull((newCache.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            newCache.storeOffset = newCache.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
            // Puts the profile in its generic state, so the prepared code does not deoptimize the
            // first time that branch is taken.
            newCache.exception.disable();
            VarHandle.storeStoreFence();
            this.nativeCache = newCache;
            // The child store node is prepared as well; the cast requires it to implement
            // GenerateAOT.Provider.
            assert NodeUtil.assertRecursion(newCache.storeOffset, 1);
            ((GenerateAOT.Provider) newCache.storeOffset).prepareForAOT(language, root);
            state_ = state_ | 0b10/* add-state_0 native(LLVMNativePointer, ByteOrder, long, double, LLVMI64StoreNode) */;
            state_ = state_ | 0b10000/* add-state_0 fallback(LLVMPointer, ByteOrder, long, double) */;
            int state = state_;
            state = state | 0b1; // add-active AOT
            state_ = state;
        }

        /**
         * Undoes prepareForAOT by clearing every bit and dropping the native cache; it returns
         * without change unless 0b1 is set, so state built from real calls is kept.
         */
        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not active AOT */) {
                return;
            }
            state_ = 0;
            this.nativeCache = null;
        }

        /**
         * Each call returns a new node with state_ 0 and empty caches, so its first execute always
         * goes through executeAndSpecialize.
         */
        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferDoubleNode create() {
            return new LLVMPolyglotWriteBufferDoubleNodeGen();
        }

        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferDoubleNode getUncached() {
            return UNCACHED;
        }

        /**
         * Native path cache; both fields are passed to doNative on each hit. DenyReplace keeps
         * this data node from being replaced in the tree.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferDoubleNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal BranchProfile exception;
            @Child LLVMI64StoreNode.LLVMI64OffsetStoreNode storeOffset;

        }

        /**
         * One chain entry: next links to older entries, and foreignsLib is both the key tested
         * with accepts and the library passed to doNonForeign.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferDoubleNode.class)
        @DenyReplace
        private static final class NonForeign0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child NonForeign0Data next;
            @Child LLVMI64StoreNode.LLVMI64OffsetStoreNode storeOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exception;
            @Child LLVMAsForeignLibrary foreignsLib;

            NonForeign0Data(NonForeign0Data next) {
                this.next = next;
            }

        }

        /**
         * Cache for the uncached-library path; it holds no library because one is looked up on
         * each call.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferDoubleNode.class)
        @DenyReplace
        private static final class NonForeign1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI64StoreNode.LLVMI64OffsetStoreNode storeOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exception;

        }

        /**
         * Stateless variant behind a TruffleBoundary, with the same guard order as
         * executeAndSpecialize but uncached store nodes, profiles and libraries. It is
         * unadoptable, so the single instance can be used from anywhere.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferDoubleNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferDoubleNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public void execute(LLVMPointer pointer, ByteOrder byteOrder, long offset, double value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                {
                    if (LLVMTypes.isNativePointer(pointer)) {
                        final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                        if (isWritableBufferPointer(nativePointer)) {
                            doNative(nativePointer, byteOrder, offset, value, BranchProfile.getUncached(), LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached());
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(pointer)) {
                        final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                        // getUncached(managedPointer) picks a library for this receiver; it is
                        // used both for the guard and for the call.
                        if (isWritableBufferPointer(managedPointer) && !AS_FOREIGN_LIBRARY_FACTORY.getUncached(managedPointer).isForeign(managedPointer)) {
                            doNonForeign(managedPointer, byteOrder, offset, value, LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), BranchProfile.getUncached(), AS_FOREIGN_LIBRARY_FACTORY.getUncached(managedPointer));
                            return;
                        }
                    }
                }
                // Neither guard held, so the call ends in unsupported, as on the cached node's
                // fallback path.
                unsupported(pointer, byteOrder, offset, value);
                return;
            }
        }
    }

    /**
     * Byte variant: takes no byte order and pairs each path with an 8-bit offset store node; the
     * state bits, chain limit and order of checks match the double node.
     */
    @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferByteNode.class)
    public static final class LLVMPolyglotWriteBufferByteNodeGen extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferByteNode implements GenerateAOT.Provider {

        /**
         * This class has its own nonForeign0_cache field and its own updater for it; the double
         * node's updater cannot be used on this class.
         */
        static final InlineSupport.ReferenceField<NonForeign0Data> NON_FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeign0_cache", NonForeign0Data.class);
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Same five-bit layout as the double node; after one native call and one cached managed
         * receiver it reads 0b00110.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        @Child private NativeData nativeCache;
        @Child @InlineSupport.UnsafeAccessedField private NonForeign0Data nonForeign0_cache;
        @Child private NonForeign1Data nonForeign1Cache;

        private LLVMPolyglotWriteBufferByteNodeGen() {
        }

        /**
         * Takes no byteOrder, matching the byte execute signature; offset and value are not read.
         */
        private boolean fallbackGuard(LLVMPointer pointer, long offset, byte value) {
            {
                if (LLVMTypes.isNativePointer(pointer)) {
                    final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    if (isWritableBufferPointer(nativePointer)) {
                        return false;
                    }
                }
                if (LLVMTypes.isManagedPointer(pointer)) {
                    final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    if (isWritableBufferPointer(managedPointer) && !AS_FOREIGN_LIBRARY_FACTORY.getUncached().isForeign(managedPointer)) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Dispatch without a ByteOrder argument, otherwise the same order of tests as the double
         * node. Example: with state 0b01010 a managed pointer skips the chain loop because 0b100
         * is clear, and goes through the uncached-library block.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        @ExplodeLoop
        public void execute(LLVMPointer pointer, long offset, byte value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = state_;
            // Interpreted calls on prepared state respecialize at once; in compiled code prepared
            // state keeps its native and fallback paths.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                executeAndSpecialize(pointer, offset, value);
                return;
            }
            if ((state & 0b11110) != 0) {
                if ((state & 0b10) != 0 /* is-state_0 native(LLVMNativePointer, long, byte, LLVMI8StoreNode) */ && LLVMTypes.isNativePointer(pointer)) {
                    final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    NativeData s0_ = this.nativeCache;
                    // The cache is re-read into a local once, so the null test and the doNative
                    // call see the same object.
                    if (s0_ != null && isWritableBufferPointer(nativePointer)) {
                        doNative(nativePointer, offset, value, s0_.exception, s0_.storeOffset);
                        return;
                    }
                }
                if ((state & 0b1100) != 0 && LLVMTypes.isManagedPointer(pointer)) {
                    final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    if ((state & 0b100) != 0 /* is-state_0 nonForeign0(LLVMManagedPointer, long, byte, LLVMI8StoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                        NonForeign0Data s1_ = this.nonForeign0_cache;
                        // Entries are tried newest first; the first one whose library accepts the
                        // pointer and whose guards hold wins.
                        while (s1_ != null) {
                            if (s1_.foreignsLib.accepts(managedPointer) && isWritableBufferPointer(managedPointer) && !s1_.foreignsLib.isForeign(managedPointer)) {
                                doNonForeign(managedPointer, offset, value, s1_.storeOffset, s1_.exception, s1_.foreignsLib);
                                return;
                            }
                            s1_ = s1_.next;
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-state_0 nonForeign1(LLVMManagedPointer, long, byte, LLVMI8StoreNode, BranchProfile) */) {
                        NonForeign1Data s2_ = this.nonForeign1Cache;
                        if (s2_ != null) {
                            // Saves the previous encapsulating node so the finally block can put
                            // it back whichever way the try exits.
                            final Node encapsulatingNode_ = EncapsulatingNodeReference.getCurrent().set(this);
                            continue_: try {
                                {
                                    if (!isWritableBufferPointer(managedPointer)) {
                                        break continue_;
                                    }
                                    final LLVMAsForeignLibrary foreignsLib = AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                                    if (foreignsLib.isForeign(managedPointer)) {
                                        break continue_;
                                    }
                                    // The boundary method for bytes passes offset and value only.
                                    nonForeign1Boundary(state, s2_, managedPointer, offset, value);
                                    return;
                                }

                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(encapsulatingNode_);
                            }
                        }

                    }

                }
            }

            // Only reached when no earlier block returned; fallbackGuard re-checks all path guards
            // before unsupported is allowed.
            if ((state & 0b10000) != 0 /* is-state_0 fallback(LLVMPointer, long, byte) */ && fallbackGuard(pointer, offset, value)) {
                unsupported(pointer, offset, value);
                return;
            }

            // Invalidation comes before executeAndSpecialize changes state_, so no compiled code
            // keeps running with the old bits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(pointer, offset, value);
            return;
        }

        @CompilerDirectives.TruffleBoundary
        private void nonForeign1Boundary(int state, NonForeign1Data s2_, LLVMManagedPointer managedPointer, long offset, byte value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            doNonForeign(managedPointer, offset, value, s2_.storeOffset, s2_.exception, AS_FOREIGN_LIBRARY_FACTORY.getUncached());
        }

        /**
         * Specializes on the first unmatched byte call; each cache built here holds an 8-bit
         * offset store node.
         */
        private void executeAndSpecialize(LLVMPointer pointer, long offset, byte value) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state = state_;
            // Prepared state is cleared first, so the bits added below do not mix with the 0b1
            // bit.
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
                state = state_;
            }
            if (LLVMTypes.isNativePointer(pointer)) {
                final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                if (isWritableBufferPointer(nativePointer)) {
                    NativeData newCache = this.insert(new NativeData());
                    newCache.exception = BranchProfile.create();
                    Objects.requireNonNull((newCache.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // LLVMI8OffsetStoreNode is the store child on every byte path, cached or
                    // uncached.
                    newCache.storeOffset = newCache.insert(LLVMI8StoreNode.LLVMI8OffsetStoreNode.create());
                    // Fence before publishing, as in the double node: the cache's fields must be
                    // visible before nativeCache is.
                    VarHandle.storeStoreFence();
                    this.nativeCache = newCache;
                    state = state | 0b10/* add-state_0 native(LLVMNativePointer, long, byte, LLVMI8StoreNode) */;
                    this.state_ = state;
                    doNative(nativePointer, offset, value, newCache.exception, newCache.storeOffset);
                    return;
                }
            }
            if (LLVMTypes.isManagedPointer(pointer)) {
                final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                // With 0b1000 already set, no new chain entries are made; managed pointers are
                // handled by the block after the loop.
                if ((state & 0b1000) == 0 /* is-not nonForeign1(LLVMManagedPointer, long, byte, LLVMI8StoreNode, BranchProfile) */) {
                    while (true) {
                        int count0_ = 0;
                        // Reads the current head atomically; s1_o is also the expected value for
                        // the compareAndSet.
                        NonForeign0Data s1_o = (NonForeign0Data) NON_FOREIGN0_CACHE_UPDATER.getVolatile(this);
                        NonForeign0Data s1_ = s1_o;
                        while (s1_ != null) {
                            if (s1_.foreignsLib.accepts(managedPointer) && isWritableBufferPointer(managedPointer) && !s1_.foreignsLib.isForeign(managedPointer)) {
                                break;
                            }
                            s1_ = s1_.next;
                            count0_++;
                        }
                        // Worked case: with three entries cached and a fourth receiver that none
                        // accepts, count0_ is 3, the limit test fails, no entry is added, and
                        // control goes to the uncached-library block.
                        if (s1_ == null && isWritableBufferPointer(managedPointer)) {
                            final LLVMAsForeignLibrary foreignsLib_ = this.insert(AS_FOREIGN_LIBRARY_FACTORY.create(managedPointer));
                            if (!foreignsLib_.isForeign(managedPointer) && count0_ < (3)) {
                                s1_ = this.insert(new NonForeign0Data(s1_o));
                                s1_.storeOffset = s1_.insert(LLVMI8StoreNode.LLVMI8OffsetStoreNode.create());
                                s1_.exception = BranchProfile.create();
                                Objects.requireNonNull((s1_.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                Objects.requireNonNull(s1_.insert(foreignsLib_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.foreignsLib = foreignsLib_;
                                // A failed compareAndSet restarts from the volatile read; the
                                // entry built on this pass is not published.
                                if (!NON_FOREIGN0_CACHE_UPDATER.compareAndSet(this, s1_o, s1_)) {
                                    continue;
                                }
                                state = state | 0b100/* add-state_0 nonForeign0(LLVMManagedPointer, long, byte, LLVMI8StoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                                this.state_ = state;
                            }
                        }
                        // s1_ is non-null here either because an existing entry matched or because
                        // a new one was just published.
                        if (s1_ != null) {
                            int prev_ = state;
                            state = state | 0b100/* add-state_0 nonForeign0(LLVMManagedPointer, long, byte, LLVMI8StoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                            if (prev_ != state) {
                                this.state_ = state;
                            }
                            doNonForeign(managedPointer, offset, value, s1_.storeOffset, s1_.exception, s1_.foreignsLib);
                            return;
                        }
                        break;
                    }
                }

                // The break for a pointer that fails isWritableBufferPointer or is foreign ends
                // here and continues at the fallback code.
                continue_: {
                    final Node encapsulatingNode_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        if (!isWritableBufferPointer(managedPointer)) {
                            break continue_;
                        }
                        // Foreignness is decided with the uncached library, the same check execute
                        // makes for this path.
                        final LLVMAsForeignLibrary foreignsLib = AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                        if (foreignsLib.isForeign(managedPointer)) {
                            break continue_;
                        }
                        NonForeign1Data newCache1 = this.insert(new NonForeign1Data());
                        newCache1.storeOffset = newCache1.insert(LLVMI8StoreNode.LLVMI8OffsetStoreNode.create());
                        newCache1.exception = BranchProfile.create();
                        Objects.requireNonNull((newCache1.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Fence before publishing newCache1, so execute never sees it with unset
                        // fields.
                        VarHandle.storeStoreFence();
                        this.nonForeign1Cache = newCache1;
                        // Clearing the chain means later managed pointers on this node no longer
                        // consult any cached library.
                        this.nonForeign0_cache = null;
                        // Clears 0b100 and sets 0b1000 in one write. Example: 0b10110 & 0xfffffffb
                        // is 0b10010, then | 0b1000 gives 0b11010, native and fallback kept.
                        state = (state & 0xfffffffb /* remove-state_0 nonForeign0(LLVMManagedPointer, long, byte, LLVMI8StoreNode, BranchProfile, LLVMAsForeignLibrary) */) | 0b1000/* add-state_0 nonForeign1(LLVMManagedPointer, long, byte, LLVMI8StoreNode, BranchProfile) */;
                        this.state_ = state;
                        doNonForeign(managedPointer, offset, value, newCache1.storeOffset, newCache1.exception, foreignsLib);
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(encapsulatingNode_);
                    }
                    return;
                }

            }

            // Records the fallback bit before calling unsupported, so the next such call is served
            // on the fast path.
            state = state | 0b10000/* add-state_0 fallback(LLVMPointer, long, byte) */;
            this.state_ = state;
            unsupported(pointer, offset, value);
            return;
        }

        /**
         * Prepares the byte node with an 8-bit store node; on a fresh node the result is state_
         * 0b10011.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            NativeData newCache = this.insert(new NativeData());
            newCache.exception = BranchProfile.create();
            Objects.requireNonNull((newCache.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            newCache.storeOffset = newCache.insert(LLVMI8StoreNode.LLVMI8OffsetStoreNode.create());
            // The generic profile state lets prepared code take the exception branch without
            // deoptimizing.
            newCache.exception.disable();
            VarHandle.storeStoreFence();
            this.nativeCache = newCache;
            // The prepared 8-bit store node is prepared recursively and must implement
            // GenerateAOT.Provider.
            assert NodeUtil.assertRecursion(newCache.storeOffset, 1);
            ((GenerateAOT.Provider) newCache.storeOffset).prepareForAOT(language, root);
            state_ = state_ | 0b10/* add-state_0 native(LLVMNativePointer, long, byte, LLVMI8StoreNode) */;
            state_ = state_ | 0b10000/* add-state_0 fallback(LLVMPointer, long, byte) */;
            int state = state_;
            state = state | 0b1; // add-active AOT
            state_ = state;
        }

        /**
         * Clears state only when 0b1 is set; otherwise specialized state from real calls stays
         * untouched.
         */
        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not active AOT */) {
                return;
            }
            state_ = 0;
            this.nativeCache = null;
        }

        /**
         * Returns a new byte node with no state, so its first call goes through
         * executeAndSpecialize.
         */
        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferByteNode create() {
            return new LLVMPolyglotWriteBufferByteNodeGen();
        }

        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferByteNode getUncached() {
            return UNCACHED;
        }

        /**
         * Native cache for byte calls: the profile and 8-bit store node passed to doNative.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferByteNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal BranchProfile exception;
            @Child LLVMI8StoreNode.LLVMI8OffsetStoreNode storeOffset;

        }

        /**
         * Chain entry for byte calls; next points at the older entries and foreignsLib is the
         * accepts key.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferByteNode.class)
        @DenyReplace
        private static final class NonForeign0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child NonForeign0Data next;
            @Child LLVMI8StoreNode.LLVMI8OffsetStoreNode storeOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exception;
            @Child LLVMAsForeignLibrary foreignsLib;

            NonForeign0Data(NonForeign0Data next) {
                this.next = next;
            }

        }

        /**
         * Uncached-library path cache for byte calls, without a library field.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferByteNode.class)
        @DenyReplace
        private static final class NonForeign1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI8StoreNode.LLVMI8OffsetStoreNode storeOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exception;

        }

        /**
         * Stateless byte variant; it uses the uncached 8-bit store node and looks up a library per
         * receiver.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferByteNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferByteNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public void execute(LLVMPointer pointer, long offset, byte value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                {
                    if (LLVMTypes.isNativePointer(pointer)) {
                        final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                        // Only a pointer that is native and passes isWritableBufferPointer reaches
                        // doNative; others go on to the managed test.
                        if (isWritableBufferPointer(nativePointer)) {
                            doNative(nativePointer, offset, value, BranchProfile.getUncached(), LLVMI8StoreNodeGen.LLVMI8OffsetStoreNodeGen.getUncached());
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(pointer)) {
                        final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                        // A managed pointer whose library reports it as foreign fails here and
                        // ends in unsupported below.
                        if (isWritableBufferPointer(managedPointer) && !AS_FOREIGN_LIBRARY_FACTORY.getUncached(managedPointer).isForeign(managedPointer)) {
                            doNonForeign(managedPointer, offset, value, LLVMI8StoreNodeGen.LLVMI8OffsetStoreNodeGen.getUncached(), BranchProfile.getUncached(), AS_FOREIGN_LIBRARY_FACTORY.getUncached(managedPointer));
                            return;
                        }
                    }
                }
                // Reached when neither path accepted the pointer.
                unsupported(pointer, offset, value);
                return;
            }
        }
    }

    /**
     * Float variant: takes a byte order and pairs each path with a 32-bit offset store node, the
     * same store type the int node uses.
     */
    @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferFloatNode.class)
    public static final class LLVMPolyglotWriteBufferFloatNodeGen extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferFloatNode implements GenerateAOT.Provider {

        /**
         * Atomic access to this class's nonForeign0_cache, used only while specializing.
         */
        static final InlineSupport.ReferenceField<NonForeign0Data> NON_FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeign0_cache", NonForeign0Data.class);
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bits as in the double node: 0b1 prepared, 0b10 native, 0b100 chain, 0b1000 uncached
         * library, 0b10000 fallback.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Native cache; null until a native call specializes it or prepareForAOT fills it.
         */
        @Child private NativeData nativeCache;
        /**
         * Chain head of at most three cached-library entries, cleared when the uncached-library
         * path takes over.
         */
        @Child @InlineSupport.UnsafeAccessedField private NonForeign0Data nonForeign0_cache;
        /**
         * Uncached-library path cache; set once, after which the chain is no longer grown.
         */
        @Child private NonForeign1Data nonForeign1Cache;

        private LLVMPolyglotWriteBufferFloatNodeGen() {
        }

        /**
         * Returns false as soon as a path would accept the pointer, so unsupported is never run
         * for a pointer another path could handle.
         */
        private boolean fallbackGuard(LLVMPointer pointer, ByteOrder byteOrder, long offset, float value) {
            {
                if (LLVMTypes.isNativePointer(pointer)) {
                    final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    if (isWritableBufferPointer(nativePointer)) {
                        return false;
                    }
                }
                if (LLVMTypes.isManagedPointer(pointer)) {
                    final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    if (isWritableBufferPointer(managedPointer) && !AS_FOREIGN_LIBRARY_FACTORY.getUncached().isForeign(managedPointer)) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Because state_ is CompilationFinal, a compiled copy of this method keeps only the blocks
         * whose bits were set when it was compiled. Example: with 0b00010, only the native test
         * and the respecialize tail remain, and any managed pointer deoptimizes.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        @ExplodeLoop
        public void execute(LLVMPointer pointer, ByteOrder byteOrder, long offset, float value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = state_;
            // Prepared state is reset on the first interpreted call, so real argument types decide
            // the paths from then on.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                executeAndSpecialize(pointer, byteOrder, offset, value);
                return;
            }
            // No path bits set means the node has never specialized; the fallback test fails too
            // and the call respecializes.
            if ((state & 0b11110) != 0) {
                if ((state & 0b10) != 0 /* is-state_0 native(LLVMNativePointer, ByteOrder, long, float, LLVMI32StoreNode) */ && LLVMTypes.isNativePointer(pointer)) {
                    final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    NativeData s0_ = this.nativeCache;
                    if (s0_ != null && isWritableBufferPointer(nativePointer)) {
                        doNative(nativePointer, byteOrder, offset, value, s0_.exception, s0_.storeOffset);
                        return;
                    }
                }
                // Both managed paths share one conversion of the pointer.
                if ((state & 0b1100) != 0 && LLVMTypes.isManagedPointer(pointer)) {
                    final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    if ((state & 0b100) != 0 /* is-state_0 nonForeign0(LLVMManagedPointer, ByteOrder, long, float, LLVMI32StoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                        NonForeign0Data s1_ = this.nonForeign0_cache;
                        // The chain walk repeats the accepts test per entry; with three entries a
                        // pointer none accepts costs three tests before the next block.
                        while (s1_ != null) {
                            if (s1_.foreignsLib.accepts(managedPointer) && isWritableBufferPointer(managedPointer) && !s1_.foreignsLib.isForeign(managedPointer)) {
                                doNonForeign(managedPointer, byteOrder, offset, value, s1_.storeOffset, s1_.exception, s1_.foreignsLib);
                                return;
                            }
                            s1_ = s1_.next;
                        }
                    }
                    // Used once the chain limit has been passed; the library is looked up uncached
                    // on each call.
                    if ((state & 0b1000) != 0 /* is-state_0 nonForeign1(LLVMManagedPointer, ByteOrder, long, float, LLVMI32StoreNode, BranchProfile) */) {
                        NonForeign1Data s2_ = this.nonForeign1Cache;
                        if (s2_ != null) {
                            // The encapsulating node is set for the uncached library calls and
                            // restored in the finally block.
                            final Node encapsulatingNode_ = EncapsulatingNodeReference.getCurrent().set(this);
                            continue_: try {
                                {
                                    if (!isWritableBufferPointer(managedPointer)) {
                                        break continue_;
                                    }
                                    final LLVMAsForeignLibrary foreignsLib = AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                                    if (foreignsLib.isForeign(managedPointer)) {
                                        break continue_;
                                    }
                                    // Passes the byte order through to the boundary method with
                                    // the offset and float value.
                                    nonForeign1Boundary(state, s2_, managedPointer, byteOrder, offset, value);
                                    return;
                                }

                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(encapsulatingNode_);
                            }
                        }

                    }

                }
            }

            // unsupported runs only when the fallback bit is recorded and fallbackGuard confirms
            // no path fits.
            if ((state & 0b10000) != 0 /* is-state_0 fallback(LLVMPointer, ByteOrder, long, float) */ && fallbackGuard(pointer, byteOrder, offset, value)) {
                unsupported(pointer, byteOrder, offset, value);
                return;
            }

            // Every miss of the recorded paths lands here.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(pointer, byteOrder, offset, value);
            return;
        }

        /**
         * Boundary method for the float uncached-library path.
         */
        @CompilerDirectives.TruffleBoundary
        private void nonForeign1Boundary(int state, NonForeign1Data s2_, LLVMManagedPointer managedPointer, ByteOrder byteOrder, long offset, float value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            doNonForeign(managedPointer, byteOrder, offset, value, s2_.storeOffset, s2_.exception, AS_FOREIGN_LIBRARY_FACTORY.getUncached());
        }

        /**
         * Specializes float calls; each new cache gets a 32-bit offset store node.
         */
        private void executeAndSpecialize(LLVMPointer pointer, ByteOrder byteOrder, long offset, float value) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state = state_;
            // Prepared state from prepareForAOT is removed before any path is added.
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
                state = state_;
            }
            if (LLVMTypes.isNativePointer(pointer)) {
                final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                // The native test comes first, as in execute, so a native pointer that fits never
                // reaches the managed blocks.
                if (isWritableBufferPointer(nativePointer)) {
                    NativeData newCache = this.insert(new NativeData());
                    newCache.exception = BranchProfile.create();
                    Objects.requireNonNull((newCache.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // LLVMI32OffsetStoreNode serves every float path.
                    newCache.storeOffset = newCache.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    // Fence before the cache is published to readers of nativeCache.
                    VarHandle.storeStoreFence();
                    this.nativeCache = newCache;
                    state = state | 0b10/* add-state_0 native(LLVMNativePointer, ByteOrder, long, float, LLVMI32StoreNode) */;
                    this.state_ = state;
                    doNative(nativePointer, byteOrder, offset, value, newCache.exception, newCache.storeOffset);
                    return;
                }
            }
            if (LLVMTypes.isManagedPointer(pointer)) {
                final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                // Skips the chain entirely when the uncached-library path already exists.
                if ((state & 0b1000) == 0 /* is-not nonForeign1(LLVMManagedPointer, ByteOrder, long, float, LLVMI32StoreNode, BranchProfile) */) {
                    while (true) {
                        int count0_ = 0;
                        // Head read atomically; it is the expected value for the later
                        // compareAndSet.
                        NonForeign0Data s1_o = (NonForeign0Data) NON_FOREIGN0_CACHE_UPDATER.getVolatile(this);
                        NonForeign0Data s1_ = s1_o;
                        while (s1_ != null) {
                            if (s1_.foreignsLib.accepts(managedPointer) && isWritableBufferPointer(managedPointer) && !s1_.foreignsLib.isForeign(managedPointer)) {
                                break;
                            }
                            s1_ = s1_.next;
                            count0_++;
                        }
                        // A new entry is only considered when no existing one matched and the
                        // pointer passes isWritableBufferPointer.
                        if (s1_ == null && isWritableBufferPointer(managedPointer)) {
                            final LLVMAsForeignLibrary foreignsLib_ = this.insert(AS_FOREIGN_LIBRARY_FACTORY.create(managedPointer));
                            // Up to three entries: counts 0, 1 and 2 allow an addition, 3 does
                            // not.
                            if (!foreignsLib_.isForeign(managedPointer) && count0_ < (3)) {
                                s1_ = this.insert(new NonForeign0Data(s1_o));
                                s1_.storeOffset = s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                                s1_.exception = BranchProfile.create();
                                Objects.requireNonNull((s1_.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                Objects.requireNonNull(s1_.insert(foreignsLib_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.foreignsLib = foreignsLib_;
                                // Another thread changed the head in between; the loop rescans
                                // from the new head.
                                if (!NON_FOREIGN0_CACHE_UPDATER.compareAndSet(this, s1_o, s1_)) {
                                    continue;
                                }
                                state = state | 0b100/* add-state_0 nonForeign0(LLVMManagedPointer, ByteOrder, long, float, LLVMI32StoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                                this.state_ = state;
                            }
                        }
                        // A matched or newly added entry handles this call immediately.
                        if (s1_ != null) {
                            int prev_ = state;
                            state = state | 0b100/* add-state_0 nonForeign0(LLVMManagedPointer, ByteOrder, long, float, LLVMI32StoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                            if (prev_ != state) {
                                this.state_ = state;
                            }
                            doNonForeign(managedPointer, byteOrder, offset, value, s1_.storeOffset, s1_.exception, s1_.foreignsLib);
                            return;
                        }
                        // No entry fits and the limit or foreignness stopped an addition; fall
                        // through to the uncached-library block.
                        break;
                    }
                }

                // The labelled block lets both guard failures skip the return and reach the
                // fallback code.
                continue_: {
                    final Node encapsulatingNode_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        if (!isWritableBufferPointer(managedPointer)) {
                            break continue_;
                        }
                        // Uncached library, looked up without a receiver argument, decides whether
                        // the pointer is foreign.
                        final LLVMAsForeignLibrary foreignsLib = AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                        if (foreignsLib.isForeign(managedPointer)) {
                            break continue_;
                        }
                        NonForeign1Data newCache1 = this.insert(new NonForeign1Data());
                        newCache1.storeOffset = newCache1.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                        newCache1.exception = BranchProfile.create();
                        Objects.requireNonNull((newCache1.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Fence so newCache1's fields are visible before the cache is.
                        VarHandle.storeStoreFence();
                        this.nonForeign1Cache = newCache1;
                        // Dropping the chain removes its adopted libraries from use; managed
                        // pointers now go only through nonForeign1.
                        this.nonForeign0_cache = null;
                        // Example: a node with only the chain, 0b00100, becomes 0b01000 after the
                        // switch.
                        state = (state & 0xfffffffb /* remove-state_0 nonForeign0(LLVMManagedPointer, ByteOrder, long, float, LLVMI32StoreNode, BranchProfile, LLVMAsForeignLibrary) */) | 0b1000/* add-state_0 nonForeign1(LLVMManagedPointer, ByteOrder, long, float, LLVMI32StoreNode, BranchProfile) */;
                        this.state_ = state;
                        doNonForeign(managedPointer, byteOrder, offset, value, newCache1.storeOffset, newCache1.exception, foreignsLib);
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(encapsulatingNode_);
                    }
                    return;
                }

            }

            // Fallback is recorded, then unsupported runs for this call.
            state = state | 0b10000/* add-state_0 fallback(LLVMPointer, ByteOrder, long, float) */;
            this.state_ = state;
            unsupported(pointer, byteOrder, offset, value);
            return;
        }

        /**
         * Prepares the float node: native path with a 32-bit store node, plus the fallback bit,
         * then 0b1.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Already prepared: nothing to do.
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            NativeData newCache = this.insert(new NativeData());
            newCache.exception = BranchProfile.create();
            Objects.requireNonNull((newCache.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            newCache.storeOffset = newCache.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
            // Profile moved to its generic state for the prepared code.
            newCache.exception.disable();
            VarHandle.storeStoreFence();
            this.nativeCache = newCache;
            // The store child is prepared in turn and must be a GenerateAOT.Provider.
            assert NodeUtil.assertRecursion(newCache.storeOffset, 1);
            ((GenerateAOT.Provider) newCache.storeOffset).prepareForAOT(language, root);
            state_ = state_ | 0b10/* add-state_0 native(LLVMNativePointer, ByteOrder, long, float, LLVMI32StoreNode) */;
            state_ = state_ | 0b10000/* add-state_0 fallback(LLVMPointer, ByteOrder, long, float) */;
            int state = state_;
            state = state | 0b1; // add-active AOT
            state_ = state;
        }

        /**
         * Returns a node to the unspecialized state only when it holds prepared state.
         */
        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not active AOT */) {
                return;
            }
            state_ = 0;
            this.nativeCache = null;
        }

        /**
         * New float node, unspecialized until its first execute.
         */
        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferFloatNode create() {
            return new LLVMPolyglotWriteBufferFloatNodeGen();
        }

        /**
         * Returns the single shared uncached float node.
         */
        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferFloatNode getUncached() {
            return UNCACHED;
        }

        /**
         * Native cache for float calls with its 32-bit store node.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferFloatNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal BranchProfile exception;
            @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode storeOffset;

        }

        /**
         * Float chain entry; the library that accepted the receiver is also the one passed to
         * doNonForeign.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferFloatNode.class)
        @DenyReplace
        private static final class NonForeign0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child NonForeign0Data next;
            @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode storeOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exception;
            @Child LLVMAsForeignLibrary foreignsLib;

            NonForeign0Data(NonForeign0Data next) {
                this.next = next;
            }

        }

        /**
         * Float uncached-library cache; the library is not stored.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferFloatNode.class)
        @DenyReplace
        private static final class NonForeign1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode storeOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exception;

        }

        /**
         * Float uncached node: the same guards, with uncached 32-bit store node and profile.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferFloatNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferFloatNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public void execute(LLVMPointer pointer, ByteOrder byteOrder, long offset, float value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                {
                    if (LLVMTypes.isNativePointer(pointer)) {
                        final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                        // A native pointer that fails isWritableBufferPointer is not rejected
                        // here; it is also tested as a managed pointer below.
                        if (isWritableBufferPointer(nativePointer)) {
                            doNative(nativePointer, byteOrder, offset, value, BranchProfile.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached());
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(pointer)) {
                        final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                        // The library chosen for this receiver is requested twice, once for the
                        // guard and once for the call.
                        if (isWritableBufferPointer(managedPointer) && !AS_FOREIGN_LIBRARY_FACTORY.getUncached(managedPointer).isForeign(managedPointer)) {
                            doNonForeign(managedPointer, byteOrder, offset, value, LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), BranchProfile.getUncached(), AS_FOREIGN_LIBRARY_FACTORY.getUncached(managedPointer));
                            return;
                        }
                    }
                }
                // Reached when neither the native nor the managed guard held.
                unsupported(pointer, byteOrder, offset, value);
                return;
            }
        }
    }

    /**
     * Int variant: takes a byte order and pairs each path with a 32-bit offset store node, like
     * the float node but with an int value.
     */
    @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferIntNode.class)
    public static final class LLVMPolyglotWriteBufferIntNodeGen extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferIntNode implements GenerateAOT.Provider {

        /**
         * Updater over this class's own nonForeign0_cache.
         */
        static final InlineSupport.ReferenceField<NonForeign0Data> NON_FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeign0_cache", NonForeign0Data.class);
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Same bit layout; a node that has seen native pointers, cached managed pointers and a
         * fallback reads 0b10110.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        @Child private NativeData nativeCache;
        @Child @InlineSupport.UnsafeAccessedField private NonForeign0Data nonForeign0_cache;
        @Child private NonForeign1Data nonForeign1Cache;

        private LLVMPolyglotWriteBufferIntNodeGen() {
        }

        /**
         * The guard reads only the pointer; byteOrder, offset and value do not affect it.
         */
        private boolean fallbackGuard(LLVMPointer pointer, ByteOrder byteOrder, long offset, int value) {
            {
                if (LLVMTypes.isNativePointer(pointer)) {
                    final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    if (isWritableBufferPointer(nativePointer)) {
                        return false;
                    }
                }
                if (LLVMTypes.isManagedPointer(pointer)) {
                    final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    if (isWritableBufferPointer(managedPointer) && !AS_FOREIGN_LIBRARY_FACTORY.getUncached().isForeign(managedPointer)) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Int dispatch. Order of tests: native, chain, uncached library, fallback. Example: state
         * 0b10010 with a native pointer that fails isWritableBufferPointer skips the native block,
         * skips the managed blocks because 0b1100 is clear, passes fallbackGuard and ends in
         * unsupported.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        @ExplodeLoop
        public void execute(LLVMPointer pointer, ByteOrder byteOrder, long offset, int value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = state_;
            // In the interpreter, prepared state always leads to respecialization, never to the
            // fast paths below.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                executeAndSpecialize(pointer, byteOrder, offset, value);
                return;
            }
            // The path bits are tested as a group before any single one.
            if ((state & 0b11110) != 0) {
                if ((state & 0b10) != 0 /* is-state_0 native(LLVMNativePointer, ByteOrder, long, int, LLVMI32StoreNode) */ && LLVMTypes.isNativePointer(pointer)) {
                    final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    NativeData s0_ = this.nativeCache;
                    // nativeCache may still be null while 0b10 is set only if state and cache went
                    // out of step; the null test keeps such a call from using it.
                    if (s0_ != null && isWritableBufferPointer(nativePointer)) {
                        doNative(nativePointer, byteOrder, offset, value, s0_.exception, s0_.storeOffset);
                        return;
                    }
                }
                // Managed pointers are only considered if one of the two managed bits is recorded.
                if ((state & 0b1100) != 0 && LLVMTypes.isManagedPointer(pointer)) {
                    final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    if ((state & 0b100) != 0 /* is-state_0 nonForeign0(LLVMManagedPointer, ByteOrder, long, int, LLVMI32StoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                        NonForeign0Data s1_ = this.nonForeign0_cache;
                        // Each entry's own library answers accepts and isForeign for this pointer.
                        while (s1_ != null) {
                            if (s1_.foreignsLib.accepts(managedPointer) && isWritableBufferPointer(managedPointer) && !s1_.foreignsLib.isForeign(managedPointer)) {
                                doNonForeign(managedPointer, byteOrder, offset, value, s1_.storeOffset, s1_.exception, s1_.foreignsLib);
                                return;
                            }
                            s1_ = s1_.next;
                        }
                    }
                    // The uncached-library path handles any receiver kind, so it needs no
                    // per-receiver entries.
                    if ((state & 0b1000) != 0 /* is-state_0 nonForeign1(LLVMManagedPointer, ByteOrder, long, int, LLVMI32StoreNode, BranchProfile) */) {
                        NonForeign1Data s2_ = this.nonForeign1Cache;
                        if (s2_ != null) {
                            // Encapsulating node set for the uncached calls; restored on every
                            // exit.
                            final Node encapsulatingNode_ = EncapsulatingNodeReference.getCurrent().set(this);
                            continue_: try {
                                {
                                    if (!isWritableBufferPointer(managedPointer)) {
                                        break continue_;
                                    }
                                    final LLVMAsForeignLibrary foreignsLib = AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                                    if (foreignsLib.isForeign(managedPointer)) {
                                        break continue_;
                                    }
                                    // Goes through the boundary method, so compiled code does not
                                    // inline the uncached library lookup.
                                    nonForeign1Boundary(state, s2_, managedPointer, byteOrder, offset, value);
                                    return;
                                }

                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(encapsulatingNode_);
                            }
                        }

                    }

                }
            }

            // fallbackGuard is only evaluated when the fallback bit is set.
            if ((state & 0b10000) != 0 /* is-state_0 fallback(LLVMPointer, ByteOrder, long, int) */ && fallbackGuard(pointer, byteOrder, offset, value)) {
                unsupported(pointer, byteOrder, offset, value);
                return;
            }

            // Invalidate, then specialize in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(pointer, byteOrder, offset, value);
            return;
        }

        /**
         * Boundary method for the int uncached-library path.
         */
        @CompilerDirectives.TruffleBoundary
        private void nonForeign1Boundary(int state, NonForeign1Data s2_, LLVMManagedPointer managedPointer, ByteOrder byteOrder, long offset, int value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            doNonForeign(managedPointer, byteOrder, offset, value, s2_.storeOffset, s2_.exception, AS_FOREIGN_LIBRARY_FACTORY.getUncached());
        }

        /**
         * Specializes int calls with 32-bit offset store nodes, in the same order as execute.
         */
        private void executeAndSpecialize(LLVMPointer pointer, ByteOrder byteOrder, long offset, int value) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state = state_;
            // Prepared state is dropped before new bits are added.
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
                state = state_;
            }
            // The native path is created on the first native pointer that passes
            // isWritableBufferPointer.
            if (LLVMTypes.isNativePointer(pointer)) {
                final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                if (isWritableBufferPointer(nativePointer)) {
                    NativeData newCache = this.insert(new NativeData());
                    newCache.exception = BranchProfile.create();
                    Objects.requireNonNull((newCache.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Each native cache owns its own adopted 32-bit store node.
                    newCache.storeOffset = newCache.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                    VarHandle.storeStoreFence();
                    this.nativeCache = newCache;
                    state = state | 0b10/* add-state_0 native(LLVMNativePointer, ByteOrder, long, int, LLVMI32StoreNode) */;
                    this.state_ = state;
                    doNative(nativePointer, byteOrder, offset, value, newCache.exception, newCache.storeOffset);
                    return;
                }
            }
            if (LLVMTypes.isManagedPointer(pointer)) {
                final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                // Chain handling is skipped once the node has switched to the uncached-library
                // path.
                if ((state & 0b1000) == 0 /* is-not nonForeign1(LLVMManagedPointer, ByteOrder, long, int, LLVMI32StoreNode, BranchProfile) */) {
                    while (true) {
                        int count0_ = 0;
                        // Atomic head read; concurrent pushes are detected by the compareAndSet
                        // below.
                        NonForeign0Data s1_o = (NonForeign0Data) NON_FOREIGN0_CACHE_UPDATER.getVolatile(this);
                        NonForeign0Data s1_ = s1_o;
                        while (s1_ != null) {
                            if (s1_.foreignsLib.accepts(managedPointer) && isWritableBufferPointer(managedPointer) && !s1_.foreignsLib.isForeign(managedPointer)) {
                                break;
                            }
                            s1_ = s1_.next;
                            count0_++;
                        }
                        // The pointer must pass isWritableBufferPointer before a library is
                        // created for it.
                        if (s1_ == null && isWritableBufferPointer(managedPointer)) {
                            // The new library is adopted by this node and specialized for this
                            // receiver.
                            final LLVMAsForeignLibrary foreignsLib_ = this.insert(AS_FOREIGN_LIBRARY_FACTORY.create(managedPointer));
                            // A foreign pointer or a full chain of three adds nothing.
                            if (!foreignsLib_.isForeign(managedPointer) && count0_ < (3)) {
                                s1_ = this.insert(new NonForeign0Data(s1_o));
                                s1_.storeOffset = s1_.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                                s1_.exception = BranchProfile.create();
                                Objects.requireNonNull((s1_.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                Objects.requireNonNull(s1_.insert(foreignsLib_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.foreignsLib = foreignsLib_;
                                // The push is retried when the head changed since it was read.
                                if (!NON_FOREIGN0_CACHE_UPDATER.compareAndSet(this, s1_o, s1_)) {
                                    continue;
                                }
                                state = state | 0b100/* add-state_0 nonForeign0(LLVMManagedPointer, ByteOrder, long, int, LLVMI32StoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                                this.state_ = state;
                            }
                        }
                        // Sets 0b100 when it is new and then uses the entry found or added.
                        if (s1_ != null) {
                            int prev_ = state;
                            state = state | 0b100/* add-state_0 nonForeign0(LLVMManagedPointer, ByteOrder, long, int, LLVMI32StoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                            if (prev_ != state) {
                                this.state_ = state;
                            }
                            doNonForeign(managedPointer, byteOrder, offset, value, s1_.storeOffset, s1_.exception, s1_.foreignsLib);
                            return;
                        }
                        // Leaves the retry loop without an entry.
                        break;
                    }
                }

                // The uncached-library path is created only if the pointer passes both guards
                // inside.
                continue_: {
                    final Node encapsulatingNode_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        if (!isWritableBufferPointer(managedPointer)) {
                            break continue_;
                        }
                        // Same uncached foreignness check execute uses for this path.
                        final LLVMAsForeignLibrary foreignsLib = AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                        if (foreignsLib.isForeign(managedPointer)) {
                            break continue_;
                        }
                        NonForeign1Data newCache1 = this.insert(new NonForeign1Data());
                        newCache1.storeOffset = newCache1.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
                        newCache1.exception = BranchProfile.create();
                        Objects.requireNonNull((newCache1.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Fence before publishing newCache1 to readers in execute.
                        VarHandle.storeStoreFence();
                        // Published before the chain is cleared and before the state bits change.
                        this.nonForeign1Cache = newCache1;
                        this.nonForeign0_cache = null;
                        // Example: 0b10110 turns into 0b11010; the chain bit is replaced by the
                        // uncached-library bit.
                        state = (state & 0xfffffffb /* remove-state_0 nonForeign0(LLVMManagedPointer, ByteOrder, long, int, LLVMI32StoreNode, BranchProfile, LLVMAsForeignLibrary) */) | 0b1000/* add-state_0 nonForeign1(LLVMManagedPointer, ByteOrder, long, int, LLVMI32StoreNode, BranchProfile) */;
                        this.state_ = state;
                        doNonForeign(managedPointer, byteOrder, offset, value, newCache1.storeOffset, newCache1.exception, foreignsLib);
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(encapsulatingNode_);
                    }
                    return;
                }

            }

            // The fallback bit makes later calls of this kind reach unsupported without
            // respecializing.
            state = state | 0b10000/* add-state_0 fallback(LLVMPointer, ByteOrder, long, int) */;
            this.state_ = state;
            unsupported(pointer, byteOrder, offset, value);
            return;
        }

        /**
         * Prepares the int node: 32-bit native cache, native and fallback bits, then 0b1, for
         * 0b10011 on a fresh node.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            NativeData newCache = this.insert(new NativeData());
            newCache.exception = BranchProfile.create();
            Objects.requireNonNull((newCache.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            newCache.storeOffset = newCache.insert(LLVMI32StoreNode.LLVMI32OffsetStoreNode.create());
            // Generic profile state for the prepared code.
            newCache.exception.disable();
            VarHandle.storeStoreFence();
            this.nativeCache = newCache;
            // Recursively prepares the store child, which must implement GenerateAOT.Provider.
            assert NodeUtil.assertRecursion(newCache.storeOffset, 1);
            ((GenerateAOT.Provider) newCache.storeOffset).prepareForAOT(language, root);
            state_ = state_ | 0b10/* add-state_0 native(LLVMNativePointer, ByteOrder, long, int, LLVMI32StoreNode) */;
            state_ = state_ | 0b10000/* add-state_0 fallback(LLVMPointer, ByteOrder, long, int) */;
            int state = state_;
            state = state | 0b1; // add-active AOT
            state_ = state;
        }

        /**
         * Leaves a node without prepared state unchanged.
         */
        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not active AOT */) {
                return;
            }
            state_ = 0;
            this.nativeCache = null;
        }

        /**
         * New int node without state.
         */
        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferIntNode create() {
            return new LLVMPolyglotWriteBufferIntNodeGen();
        }

        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferIntNode getUncached() {
            return UNCACHED;
        }

        /**
         * Native cache for int calls.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferIntNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal BranchProfile exception;
            @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode storeOffset;

        }

        /**
         * Int chain entry; entries link newest to oldest.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferIntNode.class)
        @DenyReplace
        private static final class NonForeign0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child NonForeign0Data next;
            @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode storeOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exception;
            @Child LLVMAsForeignLibrary foreignsLib;

            NonForeign0Data(NonForeign0Data next) {
                this.next = next;
            }

        }

        /**
         * Int uncached-library cache.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferIntNode.class)
        @DenyReplace
        private static final class NonForeign1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI32StoreNode.LLVMI32OffsetStoreNode storeOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exception;

        }

        /**
         * Int uncached node, which keeps no state between calls.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferIntNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferIntNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public void execute(LLVMPointer pointer, ByteOrder byteOrder, long offset, int value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                {
                    if (LLVMTypes.isNativePointer(pointer)) {
                        final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                        // doNative gets the uncached profile and uncached 32-bit store node.
                        if (isWritableBufferPointer(nativePointer)) {
                            doNative(nativePointer, byteOrder, offset, value, BranchProfile.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached());
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(pointer)) {
                        final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                        // The managed guard and the call use a library chosen for this receiver.
                        if (isWritableBufferPointer(managedPointer) && !AS_FOREIGN_LIBRARY_FACTORY.getUncached(managedPointer).isForeign(managedPointer)) {
                            doNonForeign(managedPointer, byteOrder, offset, value, LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), BranchProfile.getUncached(), AS_FOREIGN_LIBRARY_FACTORY.getUncached(managedPointer));
                            return;
                        }
                    }
                }
                // Neither guard held: unsupported.
                unsupported(pointer, byteOrder, offset, value);
                return;
            }
        }
    }

    /**
     * Long variant: takes a byte order and pairs each path with a 64-bit offset store node, the
     * same store type the double node uses.
     */
    @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferLongNode.class)
    public static final class LLVMPolyglotWriteBufferLongNodeGen extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferLongNode implements GenerateAOT.Provider {

        /**
         * Updater over this class's own nonForeign0_cache.
         */
        static final InlineSupport.ReferenceField<NonForeign0Data> NON_FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeign0_cache", NonForeign0Data.class);
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Same five-bit layout as the other nodes; the 0b1 bit alone never selects a path.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        @Child private NativeData nativeCache;
        @Child @InlineSupport.UnsafeAccessedField private NonForeign0Data nonForeign0_cache;
        @Child private NonForeign1Data nonForeign1Cache;

        private LLVMPolyglotWriteBufferLongNodeGen() {
        }

        /**
         * True only when no path would accept the pointer; it guards the fallback in execute.
         */
        private boolean fallbackGuard(LLVMPointer pointer, ByteOrder byteOrder, long offset, long value) {
            {
                if (LLVMTypes.isNativePointer(pointer)) {
                    final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    if (isWritableBufferPointer(nativePointer)) {
                        return false;
                    }
                }
                if (LLVMTypes.isManagedPointer(pointer)) {
                    final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    if (isWritableBufferPointer(managedPointer) && !AS_FOREIGN_LIBRARY_FACTORY.getUncached().isForeign(managedPointer)) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Long dispatch: recorded paths in order, then fallback, then respecialization. Example:
         * state 0b01000 with a managed pointer that passes both guards runs the uncached-library
         * path without touching the empty chain.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        @ExplodeLoop
        public void execute(LLVMPointer pointer, ByteOrder byteOrder, long offset, long value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = state_;
            // Prepared state in the interpreter goes straight to respecialization.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                executeAndSpecialize(pointer, byteOrder, offset, value);
                return;
            }
            // With any path bit set, the path checks below run.
            if ((state & 0b11110) != 0) {
                if ((state & 0b10) != 0 /* is-state_0 native(LLVMNativePointer, ByteOrder, long, long, LLVMI64StoreNode) */ && LLVMTypes.isNativePointer(pointer)) {
                    final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    NativeData s0_ = this.nativeCache;
                    // A non-null cache and a pointer that passes isWritableBufferPointer send the
                    // call to doNative.
                    if (s0_ != null && isWritableBufferPointer(nativePointer)) {
                        doNative(nativePointer, byteOrder, offset, value, s0_.exception, s0_.storeOffset);
                        return;
                    }
                }
                // The managed blocks run only if a managed path has been recorded.
                if ((state & 0b1100) != 0 && LLVMTypes.isManagedPointer(pointer)) {
                    final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    if ((state & 0b100) != 0 /* is-state_0 nonForeign0(LLVMManagedPointer, ByteOrder, long, long, LLVMI64StoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                        NonForeign0Data s1_ = this.nonForeign0_cache;
                        // At most three entries are visited before the uncached-library block.
                        while (s1_ != null) {
                            if (s1_.foreignsLib.accepts(managedPointer) && isWritableBufferPointer(managedPointer) && !s1_.foreignsLib.isForeign(managedPointer)) {
                                doNonForeign(managedPointer, byteOrder, offset, value, s1_.storeOffset, s1_.exception, s1_.foreignsLib);
                                return;
                            }
                            s1_ = s1_.next;
                        }
                    }
                    // The single uncached-library path replaces the chain once more than three
                    // receiver kinds have been seen.
                    if ((state & 0b1000) != 0 /* is-state_0 nonForeign1(LLVMManagedPointer, ByteOrder, long, long, LLVMI64StoreNode, BranchProfile) */) {
                        NonForeign1Data s2_ = this.nonForeign1Cache;
                        if (s2_ != null) {
                            // Encapsulating node set around the uncached library use and restored
                            // in the finally block.
                            final Node encapsulatingNode_ = EncapsulatingNodeReference.getCurrent().set(this);
                            continue_: try {
                                {
                                    if (!isWritableBufferPointer(managedPointer)) {
                                        break continue_;
                                    }
                                    final LLVMAsForeignLibrary foreignsLib = AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                                    if (foreignsLib.isForeign(managedPointer)) {
                                        break continue_;
                                    }
                                    // Boundary call with byte order, offset and long value.
                                    nonForeign1Boundary(state, s2_, managedPointer, byteOrder, offset, value);
                                    return;
                                }

                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(encapsulatingNode_);
                            }
                        }

                    }

                }
            }

            // Fallback only when recorded and confirmed by fallbackGuard.
            if ((state & 0b10000) != 0 /* is-state_0 fallback(LLVMPointer, ByteOrder, long, long) */ && fallbackGuard(pointer, byteOrder, offset, value)) {
                unsupported(pointer, byteOrder, offset, value);
                return;
            }

            // Invalidate compiled code, then respecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(pointer, byteOrder, offset, value);
            return;
        }

        /**
         * Boundary method for the long uncached-library path.
         */
        @CompilerDirectives.TruffleBoundary
        private void nonForeign1Boundary(int state, NonForeign1Data s2_, LLVMManagedPointer managedPointer, ByteOrder byteOrder, long offset, long value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            doNonForeign(managedPointer, byteOrder, offset, value, s2_.storeOffset, s2_.exception, AS_FOREIGN_LIBRARY_FACTORY.getUncached());
        }

        /**
         * Specializes long calls with 64-bit offset store nodes.
         */
        private void executeAndSpecialize(LLVMPointer pointer, ByteOrder byteOrder, long offset, long value) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state = state_;
            // Prepared state is reset before any new path is added.
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
                state = state_;
            }
            if (LLVMTypes.isNativePointer(pointer)) {
                final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                // A native pointer that fails isWritableBufferPointer falls through to the managed
                // test and then to the fallback.
                if (isWritableBufferPointer(nativePointer)) {
                    NativeData newCache = this.insert(new NativeData());
                    newCache.exception = BranchProfile.create();
                    Objects.requireNonNull((newCache.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Each new native cache holds its own 64-bit store node.
                    newCache.storeOffset = newCache.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                    VarHandle.storeStoreFence();
                    this.nativeCache = newCache;
                    state = state | 0b10/* add-state_0 native(LLVMNativePointer, ByteOrder, long, long, LLVMI64StoreNode) */;
                    this.state_ = state;
                    doNative(nativePointer, byteOrder, offset, value, newCache.exception, newCache.storeOffset);
                    return;
                }
            }
            if (LLVMTypes.isManagedPointer(pointer)) {
                final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                // The chain is bypassed once the uncached-library bit is set.
                if ((state & 0b1000) == 0 /* is-not nonForeign1(LLVMManagedPointer, ByteOrder, long, long, LLVMI64StoreNode, BranchProfile) */) {
                    while (true) {
                        int count0_ = 0;
                        // Volatile read of the head, also used as the expected value for the
                        // compareAndSet.
                        NonForeign0Data s1_o = (NonForeign0Data) NON_FOREIGN0_CACHE_UPDATER.getVolatile(this);
                        NonForeign0Data s1_ = s1_o;
                        while (s1_ != null) {
                            if (s1_.foreignsLib.accepts(managedPointer) && isWritableBufferPointer(managedPointer) && !s1_.foreignsLib.isForeign(managedPointer)) {
                                break;
                            }
                            s1_ = s1_.next;
                            count0_++;
                        }
                        // Only a pointer that passes isWritableBufferPointer gets a new library.
                        if (s1_ == null && isWritableBufferPointer(managedPointer)) {
                            final LLVMAsForeignLibrary foreignsLib_ = this.insert(AS_FOREIGN_LIBRARY_FACTORY.create(managedPointer));
                            // The entry is added only for a non-foreign pointer while fewer than
                            // three entries exist.
                            if (!foreignsLib_.isForeign(managedPointer) && count0_ < (3)) {
                                s1_ = this.insert(new NonForeign0Data(s1_o));
                                s1_.storeOffset = s1_.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                                s1_.exception = BranchProfile.create();
                                Objects.requireNonNull((s1_.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                Objects.requireNonNull(s1_.insert(foreignsLib_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.foreignsLib = foreignsLib_;
                                // Retry on a changed head, so no concurrent entry is lost.
                                if (!NON_FOREIGN0_CACHE_UPDATER.compareAndSet(this, s1_o, s1_)) {
                                    continue;
                                }
                                state = state | 0b100/* add-state_0 nonForeign0(LLVMManagedPointer, ByteOrder, long, long, LLVMI64StoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                                this.state_ = state;
                            }
                        }
                        // The found or new entry handles this call; the bit is stored only if it
                        // was not set before.
                        if (s1_ != null) {
                            int prev_ = state;
                            state = state | 0b100/* add-state_0 nonForeign0(LLVMManagedPointer, ByteOrder, long, long, LLVMI64StoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                            if (prev_ != state) {
                                this.state_ = state;
                            }
                            doNonForeign(managedPointer, byteOrder, offset, value, s1_.storeOffset, s1_.exception, s1_.foreignsLib);
                            return;
                        }
                        // No entry: continue to the uncached-library block.
                        break;
                    }
                }

                // A failed guard breaks out of this block to the fallback code.
                continue_: {
                    final Node encapsulatingNode_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        if (!isWritableBufferPointer(managedPointer)) {
                            break continue_;
                        }
                        // Uncached library used for the foreignness test.
                        final LLVMAsForeignLibrary foreignsLib = AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                        if (foreignsLib.isForeign(managedPointer)) {
                            break continue_;
                        }
                        NonForeign1Data newCache1 = this.insert(new NonForeign1Data());
                        newCache1.storeOffset = newCache1.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                        newCache1.exception = BranchProfile.create();
                        Objects.requireNonNull((newCache1.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Fence before newCache1 is published.
                        VarHandle.storeStoreFence();
                        this.nonForeign1Cache = newCache1;
                        // The chain is dropped once the uncached-library path exists.
                        this.nonForeign0_cache = null;
                        // Example: 0b00110 becomes 0b01010, native kept, chain bit exchanged for
                        // the uncached-library bit.
                        state = (state & 0xfffffffb /* remove-state_0 nonForeign0(LLVMManagedPointer, ByteOrder, long, long, LLVMI64StoreNode, BranchProfile, LLVMAsForeignLibrary) */) | 0b1000/* add-state_0 nonForeign1(LLVMManagedPointer, ByteOrder, long, long, LLVMI64StoreNode, BranchProfile) */;
                        this.state_ = state;
                        doNonForeign(managedPointer, byteOrder, offset, value, newCache1.storeOffset, newCache1.exception, foreignsLib);
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(encapsulatingNode_);
                    }
                    return;
                }

            }

            // Fallback recorded, then unsupported runs.
            state = state | 0b10000/* add-state_0 fallback(LLVMPointer, ByteOrder, long, long) */;
            this.state_ = state;
            unsupported(pointer, byteOrder, offset, value);
            return;
        }

        /**
         * Prepares the long node with a 64-bit native cache, native and fallback bits, then 0b1.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            NativeData newCache = this.insert(new NativeData());
            newCache.exception = BranchProfile.create();
            Objects.requireNonNull((newCache.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            newCache.storeOffset = newCache.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
            // Generic profile state so the prepared branch does not deoptimize.
            newCache.exception.disable();
            VarHandle.storeStoreFence();
            this.nativeCache = newCache;
            // The store child is prepared too and must implement GenerateAOT.Provider.
            assert NodeUtil.assertRecursion(newCache.storeOffset, 1);
            ((GenerateAOT.Provider) newCache.storeOffset).prepareForAOT(language, root);
            state_ = state_ | 0b10/* add-state_0 native(LLVMNativePointer, ByteOrder, long, long, LLVMI64StoreNode) */;
            state_ = state_ | 0b10000/* add-state_0 fallback(LLVMPointer, ByteOrder, long, long) */;
            int state = state_;
            state = state | 0b1; // add-active AOT
            state_ = state;
        }

        /**
         * Resets only prepared state, clearing the bits and the native cache.
         */
        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not active AOT */) {
                return;
            }
            state_ = 0;
            this.nativeCache = null;
        }

        /**
         * New long node without state.
         */
        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferLongNode create() {
            return new LLVMPolyglotWriteBufferLongNodeGen();
        }

        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferLongNode getUncached() {
            return UNCACHED;
        }

        /**
         * Native cache for long calls.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferLongNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal BranchProfile exception;
            @Child LLVMI64StoreNode.LLVMI64OffsetStoreNode storeOffset;

        }

        /**
         * Long chain entry keyed by its library's accepts.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferLongNode.class)
        @DenyReplace
        private static final class NonForeign0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child NonForeign0Data next;
            @Child LLVMI64StoreNode.LLVMI64OffsetStoreNode storeOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exception;
            @Child LLVMAsForeignLibrary foreignsLib;

            NonForeign0Data(NonForeign0Data next) {
                this.next = next;
            }

        }

        /**
         * Long uncached-library cache, without a library field.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferLongNode.class)
        @DenyReplace
        private static final class NonForeign1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI64StoreNode.LLVMI64OffsetStoreNode storeOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exception;

        }

        /**
         * Long uncached node with no state.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferLongNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferLongNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public void execute(LLVMPointer pointer, ByteOrder byteOrder, long offset, long value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                {
                    if (LLVMTypes.isNativePointer(pointer)) {
                        final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                        // A native pointer that passes isWritableBufferPointer goes to doNative
                        // with uncached helpers.
                        if (isWritableBufferPointer(nativePointer)) {
                            doNative(nativePointer, byteOrder, offset, value, BranchProfile.getUncached(), LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached());
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(pointer)) {
                        final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                        // The managed pointer must also not be foreign by the library chosen for
                        // it.
                        if (isWritableBufferPointer(managedPointer) && !AS_FOREIGN_LIBRARY_FACTORY.getUncached(managedPointer).isForeign(managedPointer)) {
                            doNonForeign(managedPointer, byteOrder, offset, value, LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), BranchProfile.getUncached(), AS_FOREIGN_LIBRARY_FACTORY.getUncached(managedPointer));
                            return;
                        }
                    }
                }
                // Reached when no path accepted the pointer.
                unsupported(pointer, byteOrder, offset, value);
                return;
            }
        }
    }

    /**
     * Short variant: takes a byte order and pairs each path with a 16-bit offset store node;
     * otherwise its states, limits and order of checks match the other nodes.
     */
    @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferShortNode.class)
    public static final class LLVMPolyglotWriteBufferShortNodeGen extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferShortNode implements GenerateAOT.Provider {

        /**
         * Updater over this class's own nonForeign0_cache.
         */
        static final InlineSupport.ReferenceField<NonForeign0Data> NON_FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeign0_cache", NonForeign0Data.class);
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Same bit layout; a fully specialized node without prepared state reads 0b11010 or
         * 0b10110, since the chain and uncached-library bits are never set together by
         * executeAndSpecialize.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        @Child private NativeData nativeCache;
        @Child @InlineSupport.UnsafeAccessedField private NonForeign0Data nonForeign0_cache;
        @Child private NonForeign1Data nonForeign1Cache;

        private LLVMPolyglotWriteBufferShortNodeGen() {
        }

        /**
         * Returns true only for pointers no path would take.
         */
        private boolean fallbackGuard(LLVMPointer pointer, ByteOrder byteOrder, long offset, short value) {
            {
                if (LLVMTypes.isNativePointer(pointer)) {
                    final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    if (isWritableBufferPointer(nativePointer)) {
                        return false;
                    }
                }
                if (LLVMTypes.isManagedPointer(pointer)) {
                    final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    if (isWritableBufferPointer(managedPointer) && !AS_FOREIGN_LIBRARY_FACTORY.getUncached().isForeign(managedPointer)) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Short dispatch. Example: state 0b10011 from prepareForAOT in compiled code handles a
         * native pointer that passes isWritableBufferPointer on the native path; a managed pointer
         * that would fit fails fallbackGuard and respecializes.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        @ExplodeLoop
        public void execute(LLVMPointer pointer, ByteOrder byteOrder, long offset, short value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state = state_;
            // Interpreted calls on prepared state respecialize at once.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                executeAndSpecialize(pointer, byteOrder, offset, value);
                return;
            }
            // Group test of the four path bits.
            if ((state & 0b11110) != 0) {
                if ((state & 0b10) != 0 /* is-state_0 native(LLVMNativePointer, ByteOrder, long, short, LLVMI16StoreNode) */ && LLVMTypes.isNativePointer(pointer)) {
                    final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                    NativeData s0_ = this.nativeCache;
                    // Null cache or failed isWritableBufferPointer falls through.
                    if (s0_ != null && isWritableBufferPointer(nativePointer)) {
                        doNative(nativePointer, byteOrder, offset, value, s0_.exception, s0_.storeOffset);
                        return;
                    }
                }
                // The pointer is converted once for both managed blocks.
                if ((state & 0b1100) != 0 && LLVMTypes.isManagedPointer(pointer)) {
                    final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                    if ((state & 0b100) != 0 /* is-state_0 nonForeign0(LLVMManagedPointer, ByteOrder, long, short, LLVMI16StoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                        NonForeign0Data s1_ = this.nonForeign0_cache;
                        // Walks up to three entries, testing accepts before the guards.
                        while (s1_ != null) {
                            if (s1_.foreignsLib.accepts(managedPointer) && isWritableBufferPointer(managedPointer) && !s1_.foreignsLib.isForeign(managedPointer)) {
                                doNonForeign(managedPointer, byteOrder, offset, value, s1_.storeOffset, s1_.exception, s1_.foreignsLib);
                                return;
                            }
                            s1_ = s1_.next;
                        }
                    }
                    // Uncached-library path, used once the chain limit has been passed.
                    if ((state & 0b1000) != 0 /* is-state_0 nonForeign1(LLVMManagedPointer, ByteOrder, long, short, LLVMI16StoreNode, BranchProfile) */) {
                        NonForeign1Data s2_ = this.nonForeign1Cache;
                        if (s2_ != null) {
                            // Encapsulating node set and then restored in the finally block.
                            final Node encapsulatingNode_ = EncapsulatingNodeReference.getCurrent().set(this);
                            continue_: try {
                                {
                                    if (!isWritableBufferPointer(managedPointer)) {
                                        break continue_;
                                    }
                                    final LLVMAsForeignLibrary foreignsLib = AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                                    if (foreignsLib.isForeign(managedPointer)) {
                                        break continue_;
                                    }
                                    // Boundary call for the short value.
                                    nonForeign1Boundary(state, s2_, managedPointer, byteOrder, offset, value);
                                    return;
                                }

                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(encapsulatingNode_);
                            }
                        }

                    }

                }
            }

            // Fallback only when recorded and confirmed.
            if ((state & 0b10000) != 0 /* is-state_0 fallback(LLVMPointer, ByteOrder, long, short) */ && fallbackGuard(pointer, byteOrder, offset, value)) {
                unsupported(pointer, byteOrder, offset, value);
                return;
            }

            // Invalidate compiled code, then respecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(pointer, byteOrder, offset, value);
            return;
        }

        /**
         * Boundary method for the short uncached-library path.
         */
        @CompilerDirectives.TruffleBoundary
        private void nonForeign1Boundary(int state, NonForeign1Data s2_, LLVMManagedPointer managedPointer, ByteOrder byteOrder, long offset, short value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            doNonForeign(managedPointer, byteOrder, offset, value, s2_.storeOffset, s2_.exception, AS_FOREIGN_LIBRARY_FACTORY.getUncached());
        }

        /**
         * Specializes short calls with 16-bit offset store nodes.
         */
        private void executeAndSpecialize(LLVMPointer pointer, ByteOrder byteOrder, long offset, short value) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state = state_;
            // Prepared state is cleared first.
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
                state = state_;
            }
            if (LLVMTypes.isNativePointer(pointer)) {
                final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                // First native pointer that passes isWritableBufferPointer creates the native
                // cache.
                if (isWritableBufferPointer(nativePointer)) {
                    NativeData newCache = this.insert(new NativeData());
                    newCache.exception = BranchProfile.create();
                    Objects.requireNonNull((newCache.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // LLVMI16OffsetStoreNode serves every short path.
                    newCache.storeOffset = newCache.insert(LLVMI16StoreNode.LLVMI16OffsetStoreNode.create());
                    VarHandle.storeStoreFence();
                    this.nativeCache = newCache;
                    state = state | 0b10/* add-state_0 native(LLVMNativePointer, ByteOrder, long, short, LLVMI16StoreNode) */;
                    this.state_ = state;
                    doNative(nativePointer, byteOrder, offset, value, newCache.exception, newCache.storeOffset);
                    return;
                }
            }
            if (LLVMTypes.isManagedPointer(pointer)) {
                final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                // Chain skipped once the uncached-library path exists.
                if ((state & 0b1000) == 0 /* is-not nonForeign1(LLVMManagedPointer, ByteOrder, long, short, LLVMI16StoreNode, BranchProfile) */) {
                    while (true) {
                        int count0_ = 0;
                        // Atomic head read for the compareAndSet below.
                        NonForeign0Data s1_o = (NonForeign0Data) NON_FOREIGN0_CACHE_UPDATER.getVolatile(this);
                        NonForeign0Data s1_ = s1_o;
                        while (s1_ != null) {
                            if (s1_.foreignsLib.accepts(managedPointer) && isWritableBufferPointer(managedPointer) && !s1_.foreignsLib.isForeign(managedPointer)) {
                                break;
                            }
                            s1_ = s1_.next;
                            count0_++;
                        }
                        // A new entry is considered only when nothing matched.
                        if (s1_ == null && isWritableBufferPointer(managedPointer)) {
                            final LLVMAsForeignLibrary foreignsLib_ = this.insert(AS_FOREIGN_LIBRARY_FACTORY.create(managedPointer));
                            // Adds the entry while fewer than three exist and the pointer is not
                            // foreign.
                            if (!foreignsLib_.isForeign(managedPointer) && count0_ < (3)) {
                                s1_ = this.insert(new NonForeign0Data(s1_o));
                                s1_.storeOffset = s1_.insert(LLVMI16StoreNode.LLVMI16OffsetStoreNode.create());
                                s1_.exception = BranchProfile.create();
                                Objects.requireNonNull((s1_.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                Objects.requireNonNull(s1_.insert(foreignsLib_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.foreignsLib = foreignsLib_;
                                // Retry when another thread changed the head.
                                if (!NON_FOREIGN0_CACHE_UPDATER.compareAndSet(this, s1_o, s1_)) {
                                    continue;
                                }
                                state = state | 0b100/* add-state_0 nonForeign0(LLVMManagedPointer, ByteOrder, long, short, LLVMI16StoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                                this.state_ = state;
                            }
                        }
                        // Uses the matched or new entry right away.
                        if (s1_ != null) {
                            int prev_ = state;
                            state = state | 0b100/* add-state_0 nonForeign0(LLVMManagedPointer, ByteOrder, long, short, LLVMI16StoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                            if (prev_ != state) {
                                this.state_ = state;
                            }
                            doNonForeign(managedPointer, byteOrder, offset, value, s1_.storeOffset, s1_.exception, s1_.foreignsLib);
                            return;
                        }
                        // No entry: go on to the uncached-library block.
                        break;
                    }
                }

                // Guard failures break to the fallback code.
                continue_: {
                    final Node encapsulatingNode_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        if (!isWritableBufferPointer(managedPointer)) {
                            break continue_;
                        }
                        // Uncached library for the foreignness test.
                        final LLVMAsForeignLibrary foreignsLib = AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                        if (foreignsLib.isForeign(managedPointer)) {
                            break continue_;
                        }
                        NonForeign1Data newCache1 = this.insert(new NonForeign1Data());
                        newCache1.storeOffset = newCache1.insert(LLVMI16StoreNode.LLVMI16OffsetStoreNode.create());
                        newCache1.exception = BranchProfile.create();
                        Objects.requireNonNull((newCache1.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Fence before newCache1 is published.
                        VarHandle.storeStoreFence();
                        this.nonForeign1Cache = newCache1;
                        // The chain is dropped after the uncached-library path is published.
                        this.nonForeign0_cache = null;
                        // Example: 0b00100 becomes 0b01000.
                        state = (state & 0xfffffffb /* remove-state_0 nonForeign0(LLVMManagedPointer, ByteOrder, long, short, LLVMI16StoreNode, BranchProfile, LLVMAsForeignLibrary) */) | 0b1000/* add-state_0 nonForeign1(LLVMManagedPointer, ByteOrder, long, short, LLVMI16StoreNode, BranchProfile) */;
                        this.state_ = state;
                        doNonForeign(managedPointer, byteOrder, offset, value, newCache1.storeOffset, newCache1.exception, foreignsLib);
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(encapsulatingNode_);
                    }
                    return;
                }

            }

            // Fallback recorded, then unsupported runs.
            state = state | 0b10000/* add-state_0 fallback(LLVMPointer, ByteOrder, long, short) */;
            this.state_ = state;
            unsupported(pointer, byteOrder, offset, value);
            return;
        }

        /**
         * Prepares the short node with a 16-bit native cache, native and fallback bits, then 0b1.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            NativeData newCache = this.insert(new NativeData());
            newCache.exception = BranchProfile.create();
            Objects.requireNonNull((newCache.exception), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            newCache.storeOffset = newCache.insert(LLVMI16StoreNode.LLVMI16OffsetStoreNode.create());
            // Generic profile state for the prepared code.
            newCache.exception.disable();
            VarHandle.storeStoreFence();
            this.nativeCache = newCache;
            // The store child is prepared recursively and must implement GenerateAOT.Provider.
            assert NodeUtil.assertRecursion(newCache.storeOffset, 1);
            ((GenerateAOT.Provider) newCache.storeOffset).prepareForAOT(language, root);
            state_ = state_ | 0b10/* add-state_0 native(LLVMNativePointer, ByteOrder, long, short, LLVMI16StoreNode) */;
            state_ = state_ | 0b10000/* add-state_0 fallback(LLVMPointer, ByteOrder, long, short) */;
            int state = state_;
            state = state | 0b1; // add-active AOT
            state_ = state;
        }

        /**
         * Clears state only when it was prepared.
         */
        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not active AOT */) {
                return;
            }
            state_ = 0;
            this.nativeCache = null;
        }

        /**
         * New short node without state.
         */
        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferShortNode create() {
            return new LLVMPolyglotWriteBufferShortNodeGen();
        }

        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferShortNode getUncached() {
            return UNCACHED;
        }

        /**
         * Native cache for short calls.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferShortNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal BranchProfile exception;
            @Child LLVMI16StoreNode.LLVMI16OffsetStoreNode storeOffset;

        }

        /**
         * Short chain entry; next links to older entries.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferShortNode.class)
        @DenyReplace
        private static final class NonForeign0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child NonForeign0Data next;
            @Child LLVMI16StoreNode.LLVMI16OffsetStoreNode storeOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exception;
            @Child LLVMAsForeignLibrary foreignsLib;

            NonForeign0Data(NonForeign0Data next) {
                this.next = next;
            }

        }

        /**
         * Short uncached-library cache.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferShortNode.class)
        @DenyReplace
        private static final class NonForeign1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMI16StoreNode.LLVMI16OffsetStoreNode storeOffset;
            @CompilerDirectives.CompilationFinal BranchProfile exception;

        }

        /**
         * Short uncached node with no state.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferShortNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferShortNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public void execute(LLVMPointer pointer, ByteOrder byteOrder, long offset, short value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                {
                    if (LLVMTypes.isNativePointer(pointer)) {
                        final LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(pointer);
                        // doNative with the uncached profile and the uncached 16-bit store node.
                        if (isWritableBufferPointer(nativePointer)) {
                            doNative(nativePointer, byteOrder, offset, value, BranchProfile.getUncached(), LLVMI16StoreNodeGen.LLVMI16OffsetStoreNodeGen.getUncached());
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(pointer)) {
                        final LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(pointer);
                        // The library for this receiver decides foreignness and is passed to
                        // doNonForeign.
                        if (isWritableBufferPointer(managedPointer) && !AS_FOREIGN_LIBRARY_FACTORY.getUncached(managedPointer).isForeign(managedPointer)) {
                            doNonForeign(managedPointer, byteOrder, offset, value, LLVMI16StoreNodeGen.LLVMI16OffsetStoreNodeGen.getUncached(), BranchProfile.getUncached(), AS_FOREIGN_LIBRARY_FACTORY.getUncached(managedPointer));
                            return;
                        }
                    }
                }
                // Neither guard held, so the call ends in unsupported.
                unsupported(pointer, byteOrder, offset, value);
                return;
            }
        }
    }
}
