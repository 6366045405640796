/*
 * Six self-specializing nodes, one per value type (byte, short, int, long, float, double), write a
 * value through an LLVM pointer into a writable buffer. Each execute dispatches on the pointer. A
 * native pointer that passes isWritableBufferPointer goes to doNative, a managed pointer that
 * passes it and is not foreign goes to doNonForeign, and anything else goes to unsupported. A
 * per-node state_0_ bit set records which paths have been seen; inputs that match none of them
 * drop into executeAndSpecialize, which builds the child caches, sets the bit and does the write.
 * Managed pointers first use a chain of at most three per-receiver library entries, then switch to
 * one uncached-library path. Each node also has a shared uncached instance and an ahead-of-time
 * preparation that installs the native path eagerly until the first interpreted call resets it.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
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

/**
 * Outer holder for the six node classes; apart from them its only member is the library factory
 * that all six share.
 */
@GeneratedBy(LLVMPolyglotWriteBuffer.class)
public final class LLVMPolyglotWriteBufferFactory {

    /**
     * Byte-write node. It is the only variant without a ByteOrder argument, and it stores through
     * an LLVMI8OffsetStoreNode. It keeps one child cache per specialization and a bit set that
     * tells execute which caches to try.
     */
    @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferByteNode.class)
    public static final class LLVMPolyglotWriteBufferByteNodeGen extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferByteNode implements GenerateAOT.Provider {

        /**
         * Specialization bits: 0b1 marks AOT-prepared state waiting for reset, 0b10 the native
         * path, 0b100 the chained managed path, 0b1000 the uncached-library managed path, 0b10000
         * the unsupported fallback. Compiled code reads the field as a constant, so it changes
         * only in executeAndSpecialize (reached after invalidation) and in prepareForAOT.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Native-path cache. It is null until executeAndSpecialize or prepareForAOT fills it, and
         * resetAOT_ clears it again.
         */
        @Node.Child private LLVMPolyglotWriteBufferByteNodeGen.NativeData native_cache;
        /**
         * Head of the per-receiver library chain for managed pointers, never longer than three
         * entries. It grows by compare-and-set through NON_FOREIGN0_CACHE_UPDATER and is set to
         * null when the node switches to the uncached-library path.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private LLVMPolyglotWriteBufferByteNodeGen.NonForeign0Data nonForeign0_cache;
        /**
         * Cache for the uncached-library managed path; once it is set, executeAndSpecialize no
         * longer searches or grows the chain above.
         */
        @Node.Child private LLVMPolyglotWriteBufferByteNodeGen.NonForeign1Data nonForeign1_cache;

        /**
         * Private, so instances are made only through create().
         */
        private LLVMPolyglotWriteBufferByteNodeGen() {
        }

        /**
         * Returns true only when neither write path would take the pointer. It gives false for a
         * writable native pointer and false for a writable managed pointer that the uncached
         * library reports as not foreign; everything else gives true, including a writable but
         * foreign managed pointer. The long and byte arguments play no part.
         */
        private boolean fallbackGuard_(LLVMPointer arg0Value, long arg1Value, byte arg2Value) {
            if (LLVMTypes.isNativePointer(arg0Value)) {
                LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                if (isWritableBufferPointer(arg0Value_)) {
                    return false;
                }
            }
            if (LLVMTypes.isManagedPointer(arg0Value)) {
                LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                if (isWritableBufferPointer(arg0Value_)) {
                    if (!LL_VM_AS_FOREIGN_LIBRARY_.getUncached().isForeign(arg0Value_)) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Fast path. It tries the active specializations in the order native, chained managed,
         * uncached managed, fallback, and respecializes when none matches. Example: a fresh node
         * has state 0; 0 & 0b11110 is 0, so every check is skipped and control goes straight to
         * executeAndSpecialize.
         */
        @Override
        @ExplodeLoop
        public void execute(LLVMPointer arg0Value, long arg1Value, byte arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state_0 = this.state_0_;
            // After prepareForAOT the 0b1 bit is set. The first interpreted call must then go
            // through executeAndSpecialize so that resetAOT_ discards the eager caches and the
            // node specializes on real inputs. In compiled code inInterpreter() is false, so the
            // prepared caches are used as they are.
            if ((CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-state_0 resetAOT_() */)) {
                executeAndSpecialize(arg0Value, arg1Value, arg2Value);
                return;
            }
            // Bits 1 to 4 say that at least one path is active; the AOT marker bit alone does not
            // let a call through.
            if (((state_0 & 0b11110)) != 0 /* is-state_0 doNative(LLVMNativePointer, long, byte, BranchProfile, LLVMI8OffsetStoreNode) || doNonForeign(LLVMManagedPointer, long, byte, LLVMI8OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) || doNonForeign(LLVMManagedPointer, long, byte, LLVMI8OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) || fallbackGuard_(LLVMPointer, long, byte) && unsupported(LLVMPointer, long, byte) */) {
                if (((state_0 & 0b10)) != 0 /* is-exact-state_0 doNative(LLVMNativePointer, long, byte, BranchProfile, LLVMI8OffsetStoreNode) */) {
                    if (LLVMTypes.isNativePointer(arg0Value)) {
                        LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                        LLVMPolyglotWriteBufferByteNodeGen.NativeData s0_ = this.native_cache;
                        // A null cache is not used and the call falls through to the later checks.
                        // The writable-buffer guard is checked again on every call because it
                        // takes the pointer itself, not just its type.
                        if ((s0_ != null) && (this.isWritableBufferPointer(arg0Value_))) {
                            doNative(arg0Value_, arg1Value, arg2Value, s0_.exception_, s0_.storeOffset_);
                            return;
                        }
                    }
                }
                // Only managed pointers reach the two doNonForeign paths. executeAndSpecialize
                // clears 0b100 when it sets 0b1000, so at most one of them is normally active.
                if (((state_0 & 0b1100)) != 0 /* is-state_0 doNonForeign(LLVMManagedPointer, long, byte, LLVMI8OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) || doNonForeign(LLVMManagedPointer, long, byte, LLVMI8OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                    if (LLVMTypes.isManagedPointer(arg0Value)) {
                        LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                        if (((state_0 & 0b100)) != 0 /* is-exact-state_0 doNonForeign(LLVMManagedPointer, long, byte, LLVMI8OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                            // Walks the chain. ExplodeLoop unrolls it in compiled code, which
                            // stays bounded because executeAndSpecialize never adds a fourth
                            // entry.
                            for (LLVMPolyglotWriteBufferByteNodeGen.NonForeign0Data s1_ = this.nonForeign0_cache; s1_ != null; s1_ = s1_.next_) {
                                // accepts tells whether the entry's library was created for this
                                // kind of receiver. The pointer must also be writable and not
                                // foreign; otherwise the next entry is tried, and after the last
                                // one control moves on to the uncached check.
                                if ((s1_.foreignsLib_.accepts(arg0Value_)) && (this.isWritableBufferPointer(arg0Value_))) {
                                    if ((!(s1_.foreignsLib_.isForeign(arg0Value_)))) {
                                        doNonForeign(arg0Value_, arg1Value, arg2Value, s1_.storeOffset_, s1_.exception_, s1_.foreignsLib_);
                                        return;
                                    }
                                }
                            }
                        }
                        // Uncached-library path: one cache serves every managed receiver, and the
                        // library call dispatches at run time.
                        if (((state_0 & 0b1000)) != 0 /* is-exact-state_0 doNonForeign(LLVMManagedPointer, long, byte, LLVMI8OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                            LLVMPolyglotWriteBufferByteNodeGen.NonForeign1Data s2_ = this.nonForeign1_cache;
                            if ((s2_ != null)) {
                                // Makes this node the encapsulating node while the uncached
                                // library is used below; the finally block puts the previous node
                                // back even when the write throws.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    if (this.isWritableBufferPointer(arg0Value_)) {
                                        LLVMAsForeignLibrary foreignsLib__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                        if (!(foreignsLib__.isForeign(arg0Value_))) {
                                            // The write goes through a Truffle boundary so the
                                            // uncached library's dispatch is not inlined into
                                            // compiled code.
                                            nonForeign1Boundary(state_0, s2_, arg0Value_, arg1Value, arg2Value);
                                            return;
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                    }
                }
                // The fallback recomputes the full negative guard instead of trusting the bits
                // alone. A pointer that missed every cached path may still fit a path that has not
                // been specialized yet, and such a call must respecialize rather than end in
                // unsupported.
                if (((state_0 & 0b10000)) != 0 /* is-state_0 fallbackGuard_(LLVMPointer, long, byte) && unsupported(LLVMPointer, long, byte) */) {
                    if (fallbackGuard_(arg0Value, arg1Value, arg2Value)) {
                        unsupported(arg0Value, arg1Value, arg2Value);
                        return;
                    }
                }
            }
            // Nothing active matched. Because state_0_ and the caches are compilation-final,
            // compiled code is invalidated before specializing in the interpreter. Example: with
            // state 0b10000 (fallback only) a writable native pointer arrives; fallbackGuard_
            // returns false, control reaches here, and executeAndSpecialize adds 0b10.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        /**
         * Does the uncached-library managed write behind a boundary. It fetches the uncached
         * library again and uses the store node and branch profile from the NonForeign1Data cache.
         */
        @CompilerDirectives.TruffleBoundary
        private void nonForeign1Boundary(int state_0, LLVMPolyglotWriteBufferByteNodeGen.NonForeign1Data s2_, LLVMManagedPointer arg0Value_, long arg1Value, byte arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            LLVMAsForeignLibrary foreignsLib__;
            foreignsLib__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
            this.doNonForeign(arg0Value_, arg1Value, arg2Value, s2_.storeOffset_, s2_.exception_, foreignsLib__);
        }

        /**
         * Slow path. It drops any AOT state, picks the first path whose guards hold, creates and
         * publishes that path's cache, sets its bit and performs the write. The order of checks
         * matches execute, so both choose the same path for the same pointer.
         */
        private void executeAndSpecialize(LLVMPointer arg0Value, long arg1Value, byte arg2Value) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state_0 = this.state_0_;
            // The first interpreted call after prepareForAOT lands here; the state is read again
            // because resetAOT_ has zeroed it.
            if (((state_0 & 0b1)) != 0 /* is-state_0 resetAOT_() */) {
                this.resetAOT_();
                state_0 = this.state_0_;
            }
            if (LLVMTypes.isNativePointer(arg0Value)) {
                LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                if (this.isWritableBufferPointer(arg0Value_)) {
                    // insert adopts the new cache node into this node's tree before anything
                    // refers to it.
                    LLVMPolyglotWriteBufferByteNodeGen.NativeData s0_ = (super.insert((new LLVMPolyglotWriteBufferByteNodeGen.NativeData())));
                    BranchProfile exception__ = (BranchProfile.create());
                    Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.exception_ = exception__;
                    // The store node is adopted by the cache node rather than by this node, so it
                    // sits under native_cache in the tree.
                    s0_.storeOffset_ = (s0_.insert((LLVMI8StoreNode.LLVMI8OffsetStoreNode.create())));
                    // The fence orders the writes to the cache's fields before the write that
                    // publishes native_cache. A thread that sees the reference therefore also sees
                    // a filled-in cache.
                    VarHandle.storeStoreFence();
                    this.native_cache = s0_;
                    // The bit is added only after the cache is published, which is why execute's
                    // null check on native_cache rarely fails.
                    state_0 = state_0 | 0b10 /* add-state_0 doNative(LLVMNativePointer, long, byte, BranchProfile, LLVMI8OffsetStoreNode) */;
                    this.state_0_ = state_0;
                    // This first write uses the freshly created profile directly; later calls read
                    // the same profile from native_cache in execute.
                    doNative(arg0Value_, arg1Value, arg2Value, exception__, s0_.storeOffset_);
                    return;
                }
            }
            // A writable native pointer has already returned above. A native pointer that failed
            // the guard skips this block and ends at unsupported, as does any pointer that is
            // neither native nor managed.
            if (LLVMTypes.isManagedPointer(arg0Value)) {
                LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                // Stays null unless a library is created. It then holds either a receiver-specific
                // library meant for a chain entry or the uncached library.
                LLVMAsForeignLibrary foreignsLib__ = null;
                // The chain is searched and grown only while the uncached-library path is
                // inactive; once 0b1000 is set, managed pointers go straight to that path.
                if (((state_0 & 0b1000)) == 0) /* is-not-state_0 doNonForeign(LLVMManagedPointer, long, byte, LLVMI8OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */ {
                    // Retry loop for the compare-and-set below. Each pass reads the head again, so
                    // an entry that another thread added in the meantime is found instead of
                    // duplicated.
                    while (true) {
                        int count1_ = 0;
                        // The volatile read pairs with the compare-and-set, so this pass sees
                        // entries that other threads have published.
                        LLVMPolyglotWriteBufferByteNodeGen.NonForeign0Data s1_ = NON_FOREIGN0_CACHE_UPDATER.getVolatile(this);
                        LLVMPolyglotWriteBufferByteNodeGen.NonForeign0Data s1_original = s1_;
                        // Searches for an entry that fits this receiver. count1_ counts the
                        // entries passed over; when nothing matches it equals the chain length.
                        while (s1_ != null) {
                            if ((s1_.foreignsLib_.accepts(arg0Value_)) && this.isWritableBufferPointer(arg0Value_)) {
                                if (!(s1_.foreignsLib_.isForeign(arg0Value_))) {
                                    break;
                                }
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                        // No match, so an entry may be added. Example: with two entries and a new
                        // kind of receiver, count1_ is 2 and 2 < 3, so a third entry goes in. With
                        // three entries count1_ is 3, nothing is added, and control falls to the
                        // uncached-library path below.
                        if (s1_ == null) {
                            if (this.isWritableBufferPointer(arg0Value_)) {
                                // A library specialized for this receiver is created and queried
                                // before any entry exists. If the pointer is foreign, no entry is
                                // added and s1_ stays null.
                                foreignsLib__ = (super.insert((LL_VM_AS_FOREIGN_LIBRARY_.create(arg0Value_))));
                                if ((!(foreignsLib__.isForeign(arg0Value_))) && (count1_ < 3)) {
                                    // The new entry links to the head read at the top of this
                                    // pass, so once published it becomes the new head and is tried
                                    // first.
                                    s1_ = (super.insert((new LLVMPolyglotWriteBufferByteNodeGen.NonForeign0Data(s1_original))));
                                    s1_.storeOffset_ = (s1_.insert((LLVMI8StoreNode.LLVMI8OffsetStoreNode.create())));
                                    BranchProfile exception__1 = (BranchProfile.create());
                                    Objects.requireNonNull(exception__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.exception_ = exception__1;
                                    // Stores the library in the entry, adopting it under the
                                    // entry, and checks for null in the same step.
                                    Objects.requireNonNull((s1_.foreignsLib_ = (s1_.insert(foreignsLib__))), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    // Publishes the entry only if the head is still the one read
                                    // at the top of the pass. If another thread changed it, this
                                    // entry is discarded and the search starts over.
                                    if (!NON_FOREIGN0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        continue;
                                    }
                                    // The bit follows a successful publish, so execute only walks
                                    // a chain that already holds this entry.
                                    state_0 = state_0 | 0b100 /* add-state_0 doNonForeign(LLVMManagedPointer, long, byte, LLVMI8OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                                    this.state_0_ = state_0;
                                }
                            }
                        }
                        // s1_ is set here either by a match in the search or by the entry just
                        // added; both write through that entry's caches.
                        if (s1_ != null) {
                            doNonForeign(arg0Value_, arg1Value, arg2Value, s1_.storeOffset_, s1_.exception_, s1_.foreignsLib_);
                            return;
                        }
                        // s1_ is null because the chain is full, the pointer is not writable, or
                        // it is foreign. The loop ends and the checks below decide.
                        break;
                    }
                }
                // Reached when the chain path is switched off or declined the pointer; the
                // uncached library is used while this node is the encapsulating node.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // The same guards as the chain, but answered by the uncached library, which
                    // works for any receiver.
                    if (this.isWritableBufferPointer(arg0Value_)) {
                        foreignsLib__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                        if (!(foreignsLib__.isForeign(arg0Value_))) {
                            // From now on this single cache serves every managed receiver.
                            LLVMPolyglotWriteBufferByteNodeGen.NonForeign1Data s2_ = (super.insert((new LLVMPolyglotWriteBufferByteNodeGen.NonForeign1Data())));
                            s2_.storeOffset_ = (s2_.insert((LLVMI8StoreNode.LLVMI8OffsetStoreNode.create())));
                            BranchProfile exception__2 = (BranchProfile.create());
                            Objects.requireNonNull(exception__2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s2_.exception_ = exception__2;
                            // As on the native path, the fence publishes a fully built cache
                            // before nonForeign1_cache refers to it.
                            VarHandle.storeStoreFence();
                            this.nonForeign1_cache = s2_;
                            // The chain is dropped because its bit is cleared next and it will not
                            // be searched again.
                            this.nonForeign0_cache = null;
                            // Worked bits: from 0b00110 (native and chain), the mask 0xfffffffb
                            // clears 0b100 to give 0b00010, and or-ing in 0b1000 gives 0b01010.
                            state_0 = (state_0 & 0xfffffffb /* remove-state_0 doNonForeign(LLVMManagedPointer, long, byte, LLVMI8OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) | 0b1000 /* add-state_0 doNonForeign(LLVMManagedPointer, long, byte, LLVMI8OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                            this.state_0_ = state_0;
                            // The write uses the uncached library fetched above together with the
                            // new cache's store node and profile.
                            doNonForeign(arg0Value_, arg1Value, arg2Value, s2_.storeOffset_, exception__2, foreignsLib__);
                            return;
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // No path took the pointer. The fallback bit is recorded so later calls with such
            // pointers stay in execute, and the call is handed to unsupported.
            state_0 = state_0 | 0b10000 /* add-state_0 fallbackGuard_(LLVMPointer, long, byte) && unsupported(LLVMPointer, long, byte) */;
            this.state_0_ = state_0;
            unsupported(arg0Value, arg1Value, arg2Value);
        }

        /**
         * Prepares for ahead-of-time compilation. Only the native path and the fallback are
         * installed, then the state is marked as prepared so that the first interpreted execute
         * resets it.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // An adoptable node must be prepared under its AST lock; an unadoptable node is exempt
            // from the check.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            // Already prepared, so repeated calls do nothing.
            if (((state_0 & 0b1)) != 0  /* is-state_0 resetAOT_() */) {
                return;
            }
            LLVMPolyglotWriteBufferByteNodeGen.NativeData s0_ = (super.insert((new LLVMPolyglotWriteBufferByteNodeGen.NativeData())));
            BranchProfile exception__ = (BranchProfile.create());
            Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s0_.exception_ = exception__;
            s0_.storeOffset_ = (s0_.insert((LLVMI8StoreNode.LLVMI8OffsetStoreNode.create())));
            // The profile is put into its generic state, so the eagerly built path needs no
            // first-hit profiling change.
            s0_.exception_.disable();
            // Same publishing order as in executeAndSpecialize: cache fields first, then the
            // reference.
            VarHandle.storeStoreFence();
            this.native_cache = s0_;
            // The recursion assertion guards the step that follows, which prepares the child store
            // node for AOT as well.
            assert NodeUtil.assertRecursion(s0_.storeOffset_, 1);
            ((GenerateAOT.Provider) s0_.storeOffset_).prepareForAOT(language, root);
            // No managed bit is set. A managed pointer reaching AOT-compiled code fails
            // fallbackGuard_, invalidates, and then respecializes through resetAOT_.
            this.state_0_ |= 0b10 /* add-state_0 doNative(LLVMNativePointer, long, byte, BranchProfile, LLVMI8OffsetStoreNode) */;
            this.state_0_ |= 0b10000 /* add-state_0 fallbackGuard_(LLVMPointer, long, byte) && unsupported(LLVMPointer, long, byte) */;
            state_0 = this.state_0_;
            // Example: starting from state 0 this leaves 0b10011, which is native, fallback and
            // the prepared marker.
            this.state_0_ = state_0 | 0b1 /* add-state_0 resetAOT_() */;
        }

        /** Discards all AOT state and reverts into the {@code uninitialized} state. See {@link #prepareForAOT(TruffleLanguage, RootNode)}. */
        private void resetAOT_() {
            // Does nothing once the marker bit is gone, so a node specialized at run time keeps
            // its caches.
            int state_0 = this.state_0_;
            if (((state_0 & 0b1)) == 0 /* is-not-state_0 resetAOT_() */) {
                return;
            }
            // Zeroing removes every bit including the marker. Only native_cache needs clearing
            // because prepareForAOT builds no other cache. Example: 0b10011 becomes 0, and
            // executeAndSpecialize then proceeds as on a fresh node.
            this.state_0_ = 0;
            this.native_cache = null;
        }

        /**
         * Returns a new node with state 0; it specializes on its first execute.
         */
        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferByteNode create() {
            return new LLVMPolyglotWriteBufferByteNodeGen();
        }

        /**
         * Returns the one shared uncached instance, which keeps no caches.
         */
        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferByteNode getUncached() {
            return LLVMPolyglotWriteBufferByteNodeGen.UNCACHED;
        }

        /**
         * Created once per class and returned by every getUncached() call.
         */
        private static final LLVMPolyglotWriteBufferByteNodeGen.Uncached UNCACHED = new LLVMPolyglotWriteBufferByteNodeGen.Uncached();

        /**
         * Stateless variant that checks the same guards in the same order, but fetches uncached
         * profiles, store nodes and libraries on each call. DenyReplace and UnadoptableNode keep
         * the shared instance out of any tree.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferByteNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferByteNode implements UnadoptableNode {

            Uncached() {
            }

            /**
             * The whole method is a Truffle boundary, so compiled callers do not inline its
             * dispatching calls.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(LLVMPointer arg0Value, long arg1Value, byte arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    if (this.isWritableBufferPointer(arg0Value_)) {
                        doNative(arg0Value_, arg1Value, arg2Value, BranchProfile.getUncached(), LLVMI8StoreNodeGen.LLVMI8OffsetStoreNodeGen.getUncached());
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    if (this.isWritableBufferPointer(arg0Value_)) {
                        // The foreign check and the write each obtain the uncached library for
                        // this receiver.
                        if (!(LL_VM_AS_FOREIGN_LIBRARY_.getUncached(arg0Value_).isForeign(arg0Value_))) {
                            doNonForeign(arg0Value_, arg1Value, arg2Value, LLVMI8StoreNodeGen.LLVMI8OffsetStoreNodeGen.getUncached(), BranchProfile.getUncached(), LL_VM_AS_FOREIGN_LIBRARY_.getUncached(arg0Value_));
                            return;
                        }
                    }
                }
                // Reached under the same conditions in which fallbackGuard_ would return true.
                unsupported(arg0Value, arg1Value, arg2Value);
            }

        }

        /**
         * Native-path cache: holds the branch profile and store node that doNative receives.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferByteNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Compilation-final, so compiled code reads the profile reference as a constant.
             */
            @CompilerDirectives.CompilationFinal BranchProfile exception_;
            @Node.Child LLVMI8StoreNode.LLVMI8OffsetStoreNode storeOffset_;

            NativeData() {
            }
        }

        /**
         * One chain entry: a library created for one kind of managed receiver, plus its own store
         * node and profile.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferByteNode.class)
        @DenyReplace
        private static final class NonForeign0Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Link to the older entry. It is a child field, so the whole chain stays adopted under
             * this node.
             */
            @Node.Child LLVMPolyglotWriteBufferByteNodeGen.NonForeign0Data next_;
            @Node.Child LLVMI8StoreNode.LLVMI8OffsetStoreNode storeOffset_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;
            /**
             * Library whose accepts decides whether this entry serves a given receiver.
             */
            @Node.Child LLVMAsForeignLibrary foreignsLib_;

            NonForeign0Data(LLVMPolyglotWriteBufferByteNodeGen.NonForeign0Data next_) {
                this.next_ = next_;
            }
        }

        /**
         * Cache for the uncached-library path. It holds no library, because the library is fetched
         * on each call.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferByteNode.class)
        @DenyReplace
        private static final class NonForeign1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMI8StoreNode.LLVMI8OffsetStoreNode storeOffset_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            NonForeign1Data() {
            }
        }
        /**
         * Accessor for nonForeign0_cache that gives executeAndSpecialize volatile reads and
         * compare-and-set for growing the chain.
         */
        static final InlineSupport.ReferenceField<LLVMPolyglotWriteBufferByteNodeGen.NonForeign0Data> NON_FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeign0_cache", LLVMPolyglotWriteBufferByteNodeGen.NonForeign0Data.class);

    }
    /**
     * Resolved once and shared by all six node classes. create(receiver) makes the library for a
     * chain entry, and getUncached() gives the dispatching form used by the fallback guards and
     * uncached paths.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LL_VM_AS_FOREIGN_LIBRARY_ = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    /**
     * Short-write node. It uses the same dispatch and caching scheme as the byte node, and its
     * ByteOrder argument is passed unchanged to doNative, doNonForeign and unsupported. Writes go
     * through an LLVMI16OffsetStoreNode.
     */
    @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferShortNode.class)
    public static final class LLVMPolyglotWriteBufferShortNodeGen extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferShortNode implements GenerateAOT.Provider {

        /**
         * Same bit layout as the byte node: 0b1 AOT marker, 0b10 native, 0b100 chain, 0b1000
         * uncached managed, 0b10000 fallback.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private LLVMPolyglotWriteBufferShortNodeGen.NativeData native_cache;
        /**
         * Chain head, updated only by compare-and-set through this class's
         * NON_FOREIGN0_CACHE_UPDATER.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private LLVMPolyglotWriteBufferShortNodeGen.NonForeign0Data nonForeign0_cache;
        @Node.Child private LLVMPolyglotWriteBufferShortNodeGen.NonForeign1Data nonForeign1_cache;

        private LLVMPolyglotWriteBufferShortNodeGen() {
        }

        /**
         * True only when no write path fits the pointer. The ByteOrder, long and short arguments
         * do not affect the result; only the pointer's kind, writability and foreignness do.
         */
        private boolean fallbackGuard_(LLVMPointer arg0Value, ByteOrder arg1Value, long arg2Value, short arg3Value) {
            if (LLVMTypes.isNativePointer(arg0Value)) {
                LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                if (isWritableBufferPointer(arg0Value_)) {
                    return false;
                }
            }
            if (LLVMTypes.isManagedPointer(arg0Value)) {
                LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                if (isWritableBufferPointer(arg0Value_)) {
                    if (!LL_VM_AS_FOREIGN_LIBRARY_.getUncached().isForeign(arg0Value_)) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Tries native, chain, uncached managed and fallback in that order, and otherwise
         * respecializes; every path receives the ByteOrder as given.
         */
        @Override
        @ExplodeLoop
        public void execute(LLVMPointer arg0Value, ByteOrder arg1Value, long arg2Value, short arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state_0 = this.state_0_;
            // A prepared node routes its first interpreted call to executeAndSpecialize, where
            // resetAOT_ clears the eager native cache.
            if ((CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-state_0 resetAOT_() */)) {
                executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
                return;
            }
            // Example: state 0b01010 passes this test, because both the native and
            // uncached-managed bits fall inside 0b11110.
            if (((state_0 & 0b11110)) != 0 /* is-state_0 doNative(LLVMNativePointer, ByteOrder, long, short, BranchProfile, LLVMI16OffsetStoreNode) || doNonForeign(LLVMManagedPointer, ByteOrder, long, short, LLVMI16OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) || doNonForeign(LLVMManagedPointer, ByteOrder, long, short, LLVMI16OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) || fallbackGuard_(LLVMPointer, ByteOrder, long, short) && unsupported(LLVMPointer, ByteOrder, long, short) */) {
                if (((state_0 & 0b10)) != 0 /* is-exact-state_0 doNative(LLVMNativePointer, ByteOrder, long, short, BranchProfile, LLVMI16OffsetStoreNode) */) {
                    if (LLVMTypes.isNativePointer(arg0Value)) {
                        LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                        LLVMPolyglotWriteBufferShortNodeGen.NativeData s0_ = this.native_cache;
                        // Needs both a non-null cache and a writable pointer; a native pointer
                        // that fails either check continues to the fallback test.
                        if ((s0_ != null) && (this.isWritableBufferPointer(arg0Value_))) {
                            doNative(arg0Value_, arg1Value, arg2Value, arg3Value, s0_.exception_, s0_.storeOffset_);
                            return;
                        }
                    }
                }
                if (((state_0 & 0b1100)) != 0 /* is-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, short, LLVMI16OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) || doNonForeign(LLVMManagedPointer, ByteOrder, long, short, LLVMI16OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                    if (LLVMTypes.isManagedPointer(arg0Value)) {
                        LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                        if (((state_0 & 0b100)) != 0 /* is-exact-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, short, LLVMI16OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                            // Newest entry first; unrolled in compiled code, with at most three
                            // iterations.
                            for (LLVMPolyglotWriteBufferShortNodeGen.NonForeign0Data s1_ = this.nonForeign0_cache; s1_ != null; s1_ = s1_.next_) {
                                if ((s1_.foreignsLib_.accepts(arg0Value_)) && (this.isWritableBufferPointer(arg0Value_))) {
                                    if ((!(s1_.foreignsLib_.isForeign(arg0Value_)))) {
                                        doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, s1_.storeOffset_, s1_.exception_, s1_.foreignsLib_);
                                        return;
                                    }
                                }
                            }
                        }
                        // Bit 0b1000 is set only by executeAndSpecialize, which nulls the chain at
                        // the same moment.
                        if (((state_0 & 0b1000)) != 0 /* is-exact-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, short, LLVMI16OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                            LLVMPolyglotWriteBufferShortNodeGen.NonForeign1Data s2_ = this.nonForeign1_cache;
                            if ((s2_ != null)) {
                                // This node stays the encapsulating node while the uncached
                                // library queries run, and the finally block restores the previous
                                // one.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    if (this.isWritableBufferPointer(arg0Value_)) {
                                        LLVMAsForeignLibrary foreignsLib__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                        if (!(foreignsLib__.isForeign(arg0Value_))) {
                                            // The short write is completed behind a boundary with
                                            // the cached store node and profile.
                                            nonForeign1Boundary(state_0, s2_, arg0Value_, arg1Value, arg2Value, arg3Value);
                                            return;
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                    }
                }
                // Rechecks the full negative guard, so a native pointer arriving when only the
                // fallback is active still gets its own path instead of unsupported.
                if (((state_0 & 0b10000)) != 0 /* is-state_0 fallbackGuard_(LLVMPointer, ByteOrder, long, short) && unsupported(LLVMPointer, ByteOrder, long, short) */) {
                    if (fallbackGuard_(arg0Value, arg1Value, arg2Value, arg3Value)) {
                        unsupported(arg0Value, arg1Value, arg2Value, arg3Value);
                        return;
                    }
                }
            }
            // Invalidate before any cache or bit changes, since compiled code holds them as
            // constants.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
        }

        /**
         * Boundary method for the uncached-library path; the library is fetched here rather than
         * passed in.
         */
        @CompilerDirectives.TruffleBoundary
        private void nonForeign1Boundary(int state_0, LLVMPolyglotWriteBufferShortNodeGen.NonForeign1Data s2_, LLVMManagedPointer arg0Value_, ByteOrder arg1Value, long arg2Value, short arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            LLVMAsForeignLibrary foreignsLib__;
            foreignsLib__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
            this.doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, s2_.storeOffset_, s2_.exception_, foreignsLib__);
        }

        /**
         * Same selection as the byte node: clear AOT state, then the first matching of native,
         * chain, uncached managed, else fallback.
         */
        private void executeAndSpecialize(LLVMPointer arg0Value, ByteOrder arg1Value, long arg2Value, short arg3Value) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state_0 = this.state_0_;
            // Only a prepared node has this bit; after resetAOT_ the local copy of the state is 0.
            if (((state_0 & 0b1)) != 0 /* is-state_0 resetAOT_() */) {
                this.resetAOT_();
                state_0 = this.state_0_;
            }
            if (LLVMTypes.isNativePointer(arg0Value)) {
                LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                if (this.isWritableBufferPointer(arg0Value_)) {
                    LLVMPolyglotWriteBufferShortNodeGen.NativeData s0_ = (super.insert((new LLVMPolyglotWriteBufferShortNodeGen.NativeData())));
                    BranchProfile exception__ = (BranchProfile.create());
                    Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.exception_ = exception__;
                    // The 16-bit offset store node is created under the cache node.
                    s0_.storeOffset_ = (s0_.insert((LLVMI16StoreNode.LLVMI16OffsetStoreNode.create())));
                    // The fence keeps the cache fields visible before native_cache points at the
                    // cache.
                    VarHandle.storeStoreFence();
                    this.native_cache = s0_;
                    state_0 = state_0 | 0b10 /* add-state_0 doNative(LLVMNativePointer, ByteOrder, long, short, BranchProfile, LLVMI16OffsetStoreNode) */;
                    this.state_0_ = state_0;
                    doNative(arg0Value_, arg1Value, arg2Value, arg3Value, exception__, s0_.storeOffset_);
                    return;
                }
            }
            // Managed pointers that are writable and not foreign end in one of the two
            // doNonForeign paths below; any other managed pointer reaches unsupported.
            if (LLVMTypes.isManagedPointer(arg0Value)) {
                LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                LLVMAsForeignLibrary foreignsLib__ = null;
                // Once 0b1000 is set this block is skipped for good, because nothing in this
                // method sets 0b100 again after that.
                if (((state_0 & 0b1000)) == 0) /* is-not-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, short, LLVMI16OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */ {
                    while (true) {
                        // Reset on each retry so the length check counts the chain seen in this
                        // pass.
                        int count1_ = 0;
                        LLVMPolyglotWriteBufferShortNodeGen.NonForeign0Data s1_ = NON_FOREIGN0_CACHE_UPDATER.getVolatile(this);
                        LLVMPolyglotWriteBufferShortNodeGen.NonForeign0Data s1_original = s1_;
                        while (s1_ != null) {
                            // Same three conditions that execute checks on each entry, so an entry
                            // found here is one execute would also use.
                            if ((s1_.foreignsLib_.accepts(arg0Value_)) && this.isWritableBufferPointer(arg0Value_)) {
                                if (!(s1_.foreignsLib_.isForeign(arg0Value_))) {
                                    break;
                                }
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                        // Example: the first managed receiver finds an empty chain, count1_ is 0,
                        // and 0 < 3 allows the first entry.
                        if (s1_ == null) {
                            if (this.isWritableBufferPointer(arg0Value_)) {
                                // The receiver-specific library is inserted into this node before
                                // the length and foreign checks are made.
                                foreignsLib__ = (super.insert((LL_VM_AS_FOREIGN_LIBRARY_.create(arg0Value_))));
                                // Both conditions are needed. A foreign pointer adds nothing, and
                                // a full chain adds nothing, which leads to the uncached-library
                                // switch.
                                if ((!(foreignsLib__.isForeign(arg0Value_))) && (count1_ < 3)) {
                                    s1_ = (super.insert((new LLVMPolyglotWriteBufferShortNodeGen.NonForeign0Data(s1_original))));
                                    s1_.storeOffset_ = (s1_.insert((LLVMI16StoreNode.LLVMI16OffsetStoreNode.create())));
                                    BranchProfile exception__1 = (BranchProfile.create());
                                    Objects.requireNonNull(exception__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.exception_ = exception__1;
                                    Objects.requireNonNull((s1_.foreignsLib_ = (s1_.insert(foreignsLib__))), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    // A lost race discards the new entry and restarts from the new
                                    // head, so the chain never holds two entries built from the
                                    // same old head.
                                    if (!NON_FOREIGN0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        continue;
                                    }
                                    // Adding 0b100 to state 0b00010 gives 0b00110.
                                    state_0 = state_0 | 0b100 /* add-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, short, LLVMI16OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                                    this.state_0_ = state_0;
                                }
                            }
                        }
                        // Whether found or added, the entry's store node, profile and library are
                        // used for this write.
                        if (s1_ != null) {
                            doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, s1_.storeOffset_, s1_.exception_, s1_.foreignsLib_);
                            return;
                        }
                        // Leaves the retry loop without a write; the checks below decide what
                        // happens next.
                        break;
                    }
                }
                // Only this thread's encapsulating-node slot is changed, and it is restored in
                // finally.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Writable and not foreign, as judged by the uncached library, is required to
                    // install the uncached-managed path.
                    if (this.isWritableBufferPointer(arg0Value_)) {
                        foreignsLib__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                        if (!(foreignsLib__.isForeign(arg0Value_))) {
                            // Single cache holding a store node and profile, used by every managed
                            // receiver from now on.
                            LLVMPolyglotWriteBufferShortNodeGen.NonForeign1Data s2_ = (super.insert((new LLVMPolyglotWriteBufferShortNodeGen.NonForeign1Data())));
                            s2_.storeOffset_ = (s2_.insert((LLVMI16StoreNode.LLVMI16OffsetStoreNode.create())));
                            BranchProfile exception__2 = (BranchProfile.create());
                            Objects.requireNonNull(exception__2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s2_.exception_ = exception__2;
                            // The fence makes the new cache's fields visible before
                            // nonForeign1_cache refers to it.
                            VarHandle.storeStoreFence();
                            this.nonForeign1_cache = s2_;
                            // The chain is released once the uncached path takes over, because it
                            // would never be searched again.
                            this.nonForeign0_cache = null;
                            // Example: from 0b00100 the mask clears the chain bit to give 0, and
                            // adding 0b1000 gives 0b01000.
                            state_0 = (state_0 & 0xfffffffb /* remove-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, short, LLVMI16OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) | 0b1000 /* add-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, short, LLVMI16OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                            this.state_0_ = state_0;
                            doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, s2_.storeOffset_, exception__2, foreignsLib__);
                            return;
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Recording the fallback means later pointers of this kind are handled in execute
            // without reaching this method.
            state_0 = state_0 | 0b10000 /* add-state_0 fallbackGuard_(LLVMPointer, ByteOrder, long, short) && unsupported(LLVMPointer, ByteOrder, long, short) */;
            this.state_0_ = state_0;
            unsupported(arg0Value, arg1Value, arg2Value, arg3Value);
        }

        /**
         * Prepares only the native and fallback paths for ahead-of-time code, then sets the marker
         * bit last.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock requirement applies only to adoptable nodes, which covers every node made
            // by create().
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            // A second preparation is skipped while the marker is still set.
            if (((state_0 & 0b1)) != 0  /* is-state_0 resetAOT_() */) {
                return;
            }
            LLVMPolyglotWriteBufferShortNodeGen.NativeData s0_ = (super.insert((new LLVMPolyglotWriteBufferShortNodeGen.NativeData())));
            BranchProfile exception__ = (BranchProfile.create());
            Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s0_.exception_ = exception__;
            s0_.storeOffset_ = (s0_.insert((LLVMI16StoreNode.LLVMI16OffsetStoreNode.create())));
            // A disabled profile is in its generic state, so AOT-compiled code need not profile
            // its first hit.
            s0_.exception_.disable();
            VarHandle.storeStoreFence();
            this.native_cache = s0_;
            // After the recursion assertion, the 16-bit store node is prepared for AOT too.
            assert NodeUtil.assertRecursion(s0_.storeOffset_, 1);
            ((GenerateAOT.Provider) s0_.storeOffset_).prepareForAOT(language, root);
            // The bits are or-ed into the field directly, so any bits already present are kept.
            this.state_0_ |= 0b10 /* add-state_0 doNative(LLVMNativePointer, ByteOrder, long, short, BranchProfile, LLVMI16OffsetStoreNode) */;
            this.state_0_ |= 0b10000 /* add-state_0 fallbackGuard_(LLVMPointer, ByteOrder, long, short) && unsupported(LLVMPointer, ByteOrder, long, short) */;
            state_0 = this.state_0_;
            // The marker is added last. Example: from 0 the result is 0b10011.
            this.state_0_ = state_0 | 0b1 /* add-state_0 resetAOT_() */;
        }

        /** Discards all AOT state and reverts into the {@code uninitialized} state. See {@link #prepareForAOT(TruffleLanguage, RootNode)}. */
        private void resetAOT_() {
            // Returns at once unless the marker bit is set.
            int state_0 = this.state_0_;
            if (((state_0 & 0b1)) == 0 /* is-not-state_0 resetAOT_() */) {
                return;
            }
            // The chain and uncached caches are not touched because prepareForAOT never fills
            // them.
            this.state_0_ = 0;
            this.native_cache = null;
        }

        /**
         * Each call builds a separate, unspecialized node.
         */
        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferShortNode create() {
            return new LLVMPolyglotWriteBufferShortNodeGen();
        }

        /**
         * Shared instance; its execute keeps no state between calls.
         */
        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferShortNode getUncached() {
            return LLVMPolyglotWriteBufferShortNodeGen.UNCACHED;
        }

        private static final LLVMPolyglotWriteBufferShortNodeGen.Uncached UNCACHED = new LLVMPolyglotWriteBufferShortNodeGen.Uncached();

        /**
         * Uncached short writer: same guard order as the cached node, with uncached profiles,
         * store nodes and libraries on each call.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferShortNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferShortNode implements UnadoptableNode {

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(LLVMPointer arg0Value, ByteOrder arg1Value, long arg2Value, short arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    if (this.isWritableBufferPointer(arg0Value_)) {
                        doNative(arg0Value_, arg1Value, arg2Value, arg3Value, BranchProfile.getUncached(), LLVMI16StoreNodeGen.LLVMI16OffsetStoreNodeGen.getUncached());
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    if (this.isWritableBufferPointer(arg0Value_)) {
                        // The foreign check asks the library obtained for this particular
                        // receiver.
                        if (!(LL_VM_AS_FOREIGN_LIBRARY_.getUncached(arg0Value_).isForeign(arg0Value_))) {
                            doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, LLVMI16StoreNodeGen.LLVMI16OffsetStoreNodeGen.getUncached(), BranchProfile.getUncached(), LL_VM_AS_FOREIGN_LIBRARY_.getUncached(arg0Value_));
                            return;
                        }
                    }
                }
                // Reached when the pointer is neither a writable native pointer nor a writable
                // non-foreign managed pointer.
                unsupported(arg0Value, arg1Value, arg2Value, arg3Value);
            }

        }

        /**
         * Native-path cache for the short node: branch profile plus 16-bit store node.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferShortNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal BranchProfile exception_;
            @Node.Child LLVMI16StoreNode.LLVMI16OffsetStoreNode storeOffset_;

            NativeData() {
            }
        }

        /**
         * Chain entry pairing a receiver-specific library with a 16-bit store node and a profile.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferShortNode.class)
        @DenyReplace
        private static final class NonForeign0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMPolyglotWriteBufferShortNodeGen.NonForeign0Data next_;
            @Node.Child LLVMI16StoreNode.LLVMI16OffsetStoreNode storeOffset_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;
            /**
             * Library created by LL_VM_AS_FOREIGN_LIBRARY_.create for the receiver that caused the
             * entry to be added.
             */
            @Node.Child LLVMAsForeignLibrary foreignsLib_;

            NonForeign0Data(LLVMPolyglotWriteBufferShortNodeGen.NonForeign0Data next_) {
                this.next_ = next_;
            }
        }

        /**
         * Uncached-managed cache; holds no library, so one instance fits every receiver.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferShortNode.class)
        @DenyReplace
        private static final class NonForeign1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMI16StoreNode.LLVMI16OffsetStoreNode storeOffset_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            NonForeign1Data() {
            }
        }

        /**
         * Volatile and compare-and-set access to this class's nonForeign0_cache field.
         */
        static final InlineSupport.ReferenceField<LLVMPolyglotWriteBufferShortNodeGen.NonForeign0Data> NON_FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeign0_cache", LLVMPolyglotWriteBufferShortNodeGen.NonForeign0Data.class);

    }

    /**
     * Int-write node with the same dispatch and caching scheme as the short node, storing through
     * an LLVMI32OffsetStoreNode and passing the ByteOrder through unchanged.
     */
    @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferIntNode.class)
    public static final class LLVMPolyglotWriteBufferIntNodeGen extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferIntNode implements GenerateAOT.Provider {

        /**
         * Five-bit state as in the other nodes; the chain and uncached-managed bits are not
         * normally set together.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private LLVMPolyglotWriteBufferIntNodeGen.NativeData native_cache;
        /**
         * Chain of up to three receiver-specific entries, newest first, grown only by
         * compare-and-set.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private LLVMPolyglotWriteBufferIntNodeGen.NonForeign0Data nonForeign0_cache;
        @Node.Child private LLVMPolyglotWriteBufferIntNodeGen.NonForeign1Data nonForeign1_cache;

        private LLVMPolyglotWriteBufferIntNodeGen() {
        }

        /**
         * Decides on the pointer alone. Example: a writable managed pointer that the uncached
         * library calls foreign gives true, so it is treated as unsupported.
         */
        private boolean fallbackGuard_(LLVMPointer arg0Value, ByteOrder arg1Value, long arg2Value, int arg3Value) {
            if (LLVMTypes.isNativePointer(arg0Value)) {
                LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                if (isWritableBufferPointer(arg0Value_)) {
                    return false;
                }
            }
            if (LLVMTypes.isManagedPointer(arg0Value)) {
                LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                if (isWritableBufferPointer(arg0Value_)) {
                    if (!LL_VM_AS_FOREIGN_LIBRARY_.getUncached().isForeign(arg0Value_)) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Dispatch order native, chain, uncached managed, fallback; a call that matches nothing
         * invalidates and respecializes.
         */
        @Override
        @ExplodeLoop
        public void execute(LLVMPointer arg0Value, ByteOrder arg1Value, long arg2Value, int arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state_0 = this.state_0_;
            // The AOT marker redirects only interpreted calls, so compiled AOT code keeps running
            // on the eager native cache.
            if ((CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-state_0 resetAOT_() */)) {
                executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
                return;
            }
            // With only the marker set (0b00001), this test fails and the call goes to
            // respecialization.
            if (((state_0 & 0b11110)) != 0 /* is-state_0 doNative(LLVMNativePointer, ByteOrder, long, int, BranchProfile, LLVMI32OffsetStoreNode) || doNonForeign(LLVMManagedPointer, ByteOrder, long, int, LLVMI32OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) || doNonForeign(LLVMManagedPointer, ByteOrder, long, int, LLVMI32OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) || fallbackGuard_(LLVMPointer, ByteOrder, long, int) && unsupported(LLVMPointer, ByteOrder, long, int) */) {
                if (((state_0 & 0b10)) != 0 /* is-exact-state_0 doNative(LLVMNativePointer, ByteOrder, long, int, BranchProfile, LLVMI32OffsetStoreNode) */) {
                    if (LLVMTypes.isNativePointer(arg0Value)) {
                        LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                        LLVMPolyglotWriteBufferIntNodeGen.NativeData s0_ = this.native_cache;
                        // Fires only for writable native pointers; the cache check also covers a
                        // state read before native_cache was written.
                        if ((s0_ != null) && (this.isWritableBufferPointer(arg0Value_))) {
                            doNative(arg0Value_, arg1Value, arg2Value, arg3Value, s0_.exception_, s0_.storeOffset_);
                            return;
                        }
                    }
                }
                if (((state_0 & 0b1100)) != 0 /* is-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, int, LLVMI32OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) || doNonForeign(LLVMManagedPointer, ByteOrder, long, int, LLVMI32OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                    if (LLVMTypes.isManagedPointer(arg0Value)) {
                        LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                        if (((state_0 & 0b100)) != 0 /* is-exact-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, int, LLVMI32OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                            // Bounded walk: executeAndSpecialize stops adding entries at three.
                            for (LLVMPolyglotWriteBufferIntNodeGen.NonForeign0Data s1_ = this.nonForeign0_cache; s1_ != null; s1_ = s1_.next_) {
                                // An entry fits only when its library accepts the receiver and the
                                // pointer is writable and not foreign.
                                if ((s1_.foreignsLib_.accepts(arg0Value_)) && (this.isWritableBufferPointer(arg0Value_))) {
                                    if ((!(s1_.foreignsLib_.isForeign(arg0Value_)))) {
                                        doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, s1_.storeOffset_, s1_.exception_, s1_.foreignsLib_);
                                        return;
                                    }
                                }
                            }
                        }
                        // The uncached-managed check runs only when the chain found no entry for
                        // this receiver.
                        if (((state_0 & 0b1000)) != 0 /* is-exact-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, int, LLVMI32OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                            LLVMPolyglotWriteBufferIntNodeGen.NonForeign1Data s2_ = this.nonForeign1_cache;
                            if ((s2_ != null)) {
                                // The encapsulating node is set before the uncached library calls
                                // and reset in finally.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    if (this.isWritableBufferPointer(arg0Value_)) {
                                        LLVMAsForeignLibrary foreignsLib__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                        if (!(foreignsLib__.isForeign(arg0Value_))) {
                                            // The int write runs behind the boundary, using the
                                            // cached store node and profile.
                                            nonForeign1Boundary(state_0, s2_, arg0Value_, arg1Value, arg2Value, arg3Value);
                                            return;
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                    }
                }
                // The fallback applies only if the guard confirms that no write path fits the
                // pointer.
                if (((state_0 & 0b10000)) != 0 /* is-state_0 fallbackGuard_(LLVMPointer, ByteOrder, long, int) && unsupported(LLVMPointer, ByteOrder, long, int) */) {
                    if (fallbackGuard_(arg0Value, arg1Value, arg2Value, arg3Value)) {
                        unsupported(arg0Value, arg1Value, arg2Value, arg3Value);
                        return;
                    }
                }
            }
            // Marks compiled code invalid and falls back to the interpreter before changing
            // compilation-final state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
        }

        /**
         * Boundary helper: fetches the uncached library and writes through the cached 32-bit store
         * node.
         */
        @CompilerDirectives.TruffleBoundary
        private void nonForeign1Boundary(int state_0, LLVMPolyglotWriteBufferIntNodeGen.NonForeign1Data s2_, LLVMManagedPointer arg0Value_, ByteOrder arg1Value, long arg2Value, int arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            LLVMAsForeignLibrary foreignsLib__;
            foreignsLib__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
            this.doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, s2_.storeOffset_, s2_.exception_, foreignsLib__);
        }

        /**
         * Chooses and installs a path for these arguments; the checks run in the same order as in
         * execute.
         */
        private void executeAndSpecialize(LLVMPointer arg0Value, ByteOrder arg1Value, long arg2Value, int arg3Value) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state_0 = this.state_0_;
            // Any pending AOT state is discarded before the new path is chosen.
            if (((state_0 & 0b1)) != 0 /* is-state_0 resetAOT_() */) {
                this.resetAOT_();
                state_0 = this.state_0_;
            }
            // A writable native pointer always installs or replaces native_cache and sets 0b10.
            if (LLVMTypes.isNativePointer(arg0Value)) {
                LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                if (this.isWritableBufferPointer(arg0Value_)) {
                    // The native cache is adopted into this node's tree.
                    LLVMPolyglotWriteBufferIntNodeGen.NativeData s0_ = (super.insert((new LLVMPolyglotWriteBufferIntNodeGen.NativeData())));
                    BranchProfile exception__ = (BranchProfile.create());
                    Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.exception_ = exception__;
                    // The 32-bit offset store node is created under the cache node.
                    s0_.storeOffset_ = (s0_.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create())));
                    // Fence before publishing, so native_cache is never seen half-built.
                    VarHandle.storeStoreFence();
                    this.native_cache = s0_;
                    state_0 = state_0 | 0b10 /* add-state_0 doNative(LLVMNativePointer, ByteOrder, long, int, BranchProfile, LLVMI32OffsetStoreNode) */;
                    this.state_0_ = state_0;
                    doNative(arg0Value_, arg1Value, arg2Value, arg3Value, exception__, s0_.storeOffset_);
                    return;
                }
            }
            // Managed pointers try the chain first, then the uncached library, then fall to
            // unsupported.
            if (LLVMTypes.isManagedPointer(arg0Value)) {
                LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                LLVMAsForeignLibrary foreignsLib__ = null;
                // Skipped once the uncached-managed path exists, so the chain stays empty after
                // the switch.
                if (((state_0 & 0b1000)) == 0) /* is-not-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, int, LLVMI32OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */ {
                    // Each failed compare-and-set leads to another search of the chain as it now
                    // stands.
                    while (true) {
                        int count1_ = 0;
                        // Volatile head read, matched by the compare-and-set below.
                        LLVMPolyglotWriteBufferIntNodeGen.NonForeign0Data s1_ = NON_FOREIGN0_CACHE_UPDATER.getVolatile(this);
                        LLVMPolyglotWriteBufferIntNodeGen.NonForeign0Data s1_original = s1_;
                        // Stops at the first matching entry; count1_ counts only the entries
                        // checked before it.
                        while (s1_ != null) {
                            if ((s1_.foreignsLib_.accepts(arg0Value_)) && this.isWritableBufferPointer(arg0Value_)) {
                                if (!(s1_.foreignsLib_.isForeign(arg0Value_))) {
                                    break;
                                }
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                        // Example: with one entry that does not accept this receiver, count1_ is 1
                        // and 1 < 3, so a second entry is added in front.
                        if (s1_ == null) {
                            if (this.isWritableBufferPointer(arg0Value_)) {
                                // This library is created for this receiver and is later stored in
                                // the entry.
                                foreignsLib__ = (super.insert((LL_VM_AS_FOREIGN_LIBRARY_.create(arg0Value_))));
                                // A foreign pointer or a chain of three leaves s1_ null here.
                                if ((!(foreignsLib__.isForeign(arg0Value_))) && (count1_ < 3)) {
                                    // The new entry takes the old head as its next link.
                                    s1_ = (super.insert((new LLVMPolyglotWriteBufferIntNodeGen.NonForeign0Data(s1_original))));
                                    s1_.storeOffset_ = (s1_.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create())));
                                    BranchProfile exception__1 = (BranchProfile.create());
                                    Objects.requireNonNull(exception__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.exception_ = exception__1;
                                    Objects.requireNonNull((s1_.foreignsLib_ = (s1_.insert(foreignsLib__))), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    // On failure the loop restarts with a fresh head read.
                                    if (!NON_FOREIGN0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        continue;
                                    }
                                    // The chain bit is set only after the entry has been
                                    // published.
                                    state_0 = state_0 | 0b100 /* add-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, int, LLVMI32OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                                    this.state_0_ = state_0;
                                }
                            }
                        }
                        // A non-null entry serves this write straight away.
                        if (s1_ != null) {
                            doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, s1_.storeOffset_, s1_.exception_, s1_.foreignsLib_);
                            return;
                        }
                        // Ends the retry loop when no chain entry was usable.
                        break;
                    }
                }
                // Uncached-library fallback for managed pointers, with this node as the
                // encapsulating node.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // The guard is answered by the uncached library for any receiver.
                    if (this.isWritableBufferPointer(arg0Value_)) {
                        foreignsLib__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                        if (!(foreignsLib__.isForeign(arg0Value_))) {
                            // Builds the single uncached-managed cache.
                            LLVMPolyglotWriteBufferIntNodeGen.NonForeign1Data s2_ = (super.insert((new LLVMPolyglotWriteBufferIntNodeGen.NonForeign1Data())));
                            s2_.storeOffset_ = (s2_.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create())));
                            BranchProfile exception__2 = (BranchProfile.create());
                            Objects.requireNonNull(exception__2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s2_.exception_ = exception__2;
                            // Publishes the fully built cache after the fence.
                            VarHandle.storeStoreFence();
                            this.nonForeign1_cache = s2_;
                            // Chain discarded along with its bit.
                            this.nonForeign0_cache = null;
                            // Example: from 0b00110 the result is 0b01010, with native kept, chain
                            // removed and uncached managed added.
                            state_0 = (state_0 & 0xfffffffb /* remove-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, int, LLVMI32OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) | 0b1000 /* add-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, int, LLVMI32OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                            this.state_0_ = state_0;
                            // The first write through the new path uses the uncached library.
                            doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, s2_.storeOffset_, exception__2, foreignsLib__);
                            return;
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Fallback recorded before delegating to unsupported.
            state_0 = state_0 | 0b10000 /* add-state_0 fallbackGuard_(LLVMPointer, ByteOrder, long, int) && unsupported(LLVMPointer, ByteOrder, long, int) */;
            this.state_0_ = state_0;
            unsupported(arg0Value, arg1Value, arg2Value, arg3Value);
        }

        /**
         * Installs native and fallback ahead of time and leaves the managed paths to run-time
         * specialization.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // An adoptable node must be prepared while holding its AST lock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            // Returns early if already prepared.
            if (((state_0 & 0b1)) != 0  /* is-state_0 resetAOT_() */) {
                return;
            }
            LLVMPolyglotWriteBufferIntNodeGen.NativeData s0_ = (super.insert((new LLVMPolyglotWriteBufferIntNodeGen.NativeData())));
            BranchProfile exception__ = (BranchProfile.create());
            Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s0_.exception_ = exception__;
            s0_.storeOffset_ = (s0_.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create())));
            // The eager profile is put into its generic state.
            s0_.exception_.disable();
            VarHandle.storeStoreFence();
            this.native_cache = s0_;
            // After the recursion assertion, the 32-bit store node is prepared for AOT as well.
            assert NodeUtil.assertRecursion(s0_.storeOffset_, 1);
            ((GenerateAOT.Provider) s0_.storeOffset_).prepareForAOT(language, root);
            // Adds native and fallback bits without clearing other bits.
            this.state_0_ |= 0b10 /* add-state_0 doNative(LLVMNativePointer, ByteOrder, long, int, BranchProfile, LLVMI32OffsetStoreNode) */;
            this.state_0_ |= 0b10000 /* add-state_0 fallbackGuard_(LLVMPointer, ByteOrder, long, int) && unsupported(LLVMPointer, ByteOrder, long, int) */;
            state_0 = this.state_0_;
            // Marker added last; for a node with state 0 the final state is 0b10011.
            this.state_0_ = state_0 | 0b1 /* add-state_0 resetAOT_() */;
        }

        /** Discards all AOT state and reverts into the {@code uninitialized} state. See {@link #prepareForAOT(TruffleLanguage, RootNode)}. */
        private void resetAOT_() {
            // Does nothing unless the marker bit is set.
            int state_0 = this.state_0_;
            if (((state_0 & 0b1)) == 0 /* is-not-state_0 resetAOT_() */) {
                return;
            }
            // Returns the node to state 0 and drops the eager native cache.
            this.state_0_ = 0;
            this.native_cache = null;
        }

        /**
         * New cached node in the unspecialized state.
         */
        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferIntNode create() {
            return new LLVMPolyglotWriteBufferIntNodeGen();
        }

        /**
         * Shared uncached node.
         */
        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferIntNode getUncached() {
            return LLVMPolyglotWriteBufferIntNodeGen.UNCACHED;
        }

        /**
         * Single instance per class, created when the class is initialized.
         */
        private static final LLVMPolyglotWriteBufferIntNodeGen.Uncached UNCACHED = new LLVMPolyglotWriteBufferIntNodeGen.Uncached();

        /**
         * Uncached int writer: the same three-way decision without keeping any cache.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferIntNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferIntNode implements UnadoptableNode {

            Uncached() {
            }

            /**
             * Boundary method; each call fetches the uncached profile and store node itself.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(LLVMPointer arg0Value, ByteOrder arg1Value, long arg2Value, int arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    if (this.isWritableBufferPointer(arg0Value_)) {
                        doNative(arg0Value_, arg1Value, arg2Value, arg3Value, BranchProfile.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached());
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    if (this.isWritableBufferPointer(arg0Value_)) {
                        // Uses a library obtained for this receiver for the foreign check.
                        if (!(LL_VM_AS_FOREIGN_LIBRARY_.getUncached(arg0Value_).isForeign(arg0Value_))) {
                            doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), BranchProfile.getUncached(), LL_VM_AS_FOREIGN_LIBRARY_.getUncached(arg0Value_));
                            return;
                        }
                    }
                }
                // Neither write path applies.
                unsupported(arg0Value, arg1Value, arg2Value, arg3Value);
            }

        }

        /**
         * Native cache: the profile and 32-bit store node passed to doNative.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferIntNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal BranchProfile exception_;
            @Node.Child LLVMI32StoreNode.LLVMI32OffsetStoreNode storeOffset_;

            NativeData() {
            }
        }

        /**
         * Chain entry: receiver-specific library, store node, profile and a link to the older
         * entry.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferIntNode.class)
        @DenyReplace
        private static final class NonForeign0Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Child link keeps older entries adopted under the newest.
             */
            @Node.Child LLVMPolyglotWriteBufferIntNodeGen.NonForeign0Data next_;
            @Node.Child LLVMI32StoreNode.LLVMI32OffsetStoreNode storeOffset_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;
            @Node.Child LLVMAsForeignLibrary foreignsLib_;

            NonForeign0Data(LLVMPolyglotWriteBufferIntNodeGen.NonForeign0Data next_) {
                this.next_ = next_;
            }
        }

        /**
         * Uncached-managed cache holding only a store node and profile.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferIntNode.class)
        @DenyReplace
        private static final class NonForeign1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMI32StoreNode.LLVMI32OffsetStoreNode storeOffset_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            NonForeign1Data() {
            }
        }

        /**
         * Field accessor used for compare-and-set on this class's chain head.
         */
        static final InlineSupport.ReferenceField<LLVMPolyglotWriteBufferIntNodeGen.NonForeign0Data> NON_FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeign0_cache", LLVMPolyglotWriteBufferIntNodeGen.NonForeign0Data.class);

    }

    /**
     * Long-write node following the same scheme as the int node, with an LLVMI64OffsetStoreNode
     * and the ByteOrder passed through.
     */
    @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferLongNode.class)
    public static final class LLVMPolyglotWriteBufferLongNodeGen extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferLongNode implements GenerateAOT.Provider {

        /**
         * Same five-bit state layout; compiled code reads it as a constant.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Native cache, filled by executeAndSpecialize or prepareForAOT and cleared by resetAOT_.
         */
        @Node.Child private LLVMPolyglotWriteBufferLongNodeGen.NativeData native_cache;
        /**
         * Chain head for receiver-specific libraries, at most three entries.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private LLVMPolyglotWriteBufferLongNodeGen.NonForeign0Data nonForeign0_cache;
        @Node.Child private LLVMPolyglotWriteBufferLongNodeGen.NonForeign1Data nonForeign1_cache;

        private LLVMPolyglotWriteBufferLongNodeGen() {
        }

        /**
         * Depends only on the pointer; the long value and the long offset argument are ignored
         * here.
         */
        private boolean fallbackGuard_(LLVMPointer arg0Value, ByteOrder arg1Value, long arg2Value, long arg3Value) {
            if (LLVMTypes.isNativePointer(arg0Value)) {
                LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                if (isWritableBufferPointer(arg0Value_)) {
                    return false;
                }
            }
            if (LLVMTypes.isManagedPointer(arg0Value)) {
                LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                if (isWritableBufferPointer(arg0Value_)) {
                    if (!LL_VM_AS_FOREIGN_LIBRARY_.getUncached().isForeign(arg0Value_)) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Same dispatch as the other typed nodes, with both the offset and the written value
         * passed as longs.
         */
        @Override
        @ExplodeLoop
        public void execute(LLVMPointer arg0Value, ByteOrder arg1Value, long arg2Value, long arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state_0 = this.state_0_;
            // Interpreted calls on a prepared node respecialize first.
            if ((CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-state_0 resetAOT_() */)) {
                executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
                return;
            }
            // Example: state 0b10000 passes this test, but only a pointer that satisfies
            // fallbackGuard_ is handled without respecializing.
            if (((state_0 & 0b11110)) != 0 /* is-state_0 doNative(LLVMNativePointer, ByteOrder, long, long, BranchProfile, LLVMI64OffsetStoreNode) || doNonForeign(LLVMManagedPointer, ByteOrder, long, long, LLVMI64OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) || doNonForeign(LLVMManagedPointer, ByteOrder, long, long, LLVMI64OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) || fallbackGuard_(LLVMPointer, ByteOrder, long, long) && unsupported(LLVMPointer, ByteOrder, long, long) */) {
                if (((state_0 & 0b10)) != 0 /* is-exact-state_0 doNative(LLVMNativePointer, ByteOrder, long, long, BranchProfile, LLVMI64OffsetStoreNode) */) {
                    if (LLVMTypes.isNativePointer(arg0Value)) {
                        LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                        LLVMPolyglotWriteBufferLongNodeGen.NativeData s0_ = this.native_cache;
                        // Writable native pointers go to doNative with the cached 64-bit store
                        // node.
                        if ((s0_ != null) && (this.isWritableBufferPointer(arg0Value_))) {
                            doNative(arg0Value_, arg1Value, arg2Value, arg3Value, s0_.exception_, s0_.storeOffset_);
                            return;
                        }
                    }
                }
                if (((state_0 & 0b1100)) != 0 /* is-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, long, LLVMI64OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) || doNonForeign(LLVMManagedPointer, ByteOrder, long, long, LLVMI64OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                    if (LLVMTypes.isManagedPointer(arg0Value)) {
                        LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                        if (((state_0 & 0b100)) != 0 /* is-exact-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, long, LLVMI64OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                            // Unrolled walk over at most three entries.
                            for (LLVMPolyglotWriteBufferLongNodeGen.NonForeign0Data s1_ = this.nonForeign0_cache; s1_ != null; s1_ = s1_.next_) {
                                if ((s1_.foreignsLib_.accepts(arg0Value_)) && (this.isWritableBufferPointer(arg0Value_))) {
                                    if ((!(s1_.foreignsLib_.isForeign(arg0Value_)))) {
                                        doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, s1_.storeOffset_, s1_.exception_, s1_.foreignsLib_);
                                        return;
                                    }
                                }
                            }
                        }
                        // Uncached-managed path, used after the chain has been replaced.
                        if (((state_0 & 0b1000)) != 0 /* is-exact-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, long, LLVMI64OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                            LLVMPolyglotWriteBufferLongNodeGen.NonForeign1Data s2_ = this.nonForeign1_cache;
                            if ((s2_ != null)) {
                                // The encapsulating node stays set for the uncached queries and is
                                // restored afterwards.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    if (this.isWritableBufferPointer(arg0Value_)) {
                                        LLVMAsForeignLibrary foreignsLib__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                        if (!(foreignsLib__.isForeign(arg0Value_))) {
                                            // The long write is done behind a Truffle boundary.
                                            nonForeign1Boundary(state_0, s2_, arg0Value_, arg1Value, arg2Value, arg3Value);
                                            return;
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                    }
                }
                // The fallback guard is rechecked, so pointers that an unspecialized path could
                // handle are not sent to unsupported.
                if (((state_0 & 0b10000)) != 0 /* is-state_0 fallbackGuard_(LLVMPointer, ByteOrder, long, long) && unsupported(LLVMPointer, ByteOrder, long, long) */) {
                    if (fallbackGuard_(arg0Value, arg1Value, arg2Value, arg3Value)) {
                        unsupported(arg0Value, arg1Value, arg2Value, arg3Value);
                        return;
                    }
                }
            }
            // Compiled code is invalidated before any respecialization.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
        }

        /**
         * Fetches the uncached library and writes through the NonForeign1Data store node and
         * profile.
         */
        @CompilerDirectives.TruffleBoundary
        private void nonForeign1Boundary(int state_0, LLVMPolyglotWriteBufferLongNodeGen.NonForeign1Data s2_, LLVMManagedPointer arg0Value_, ByteOrder arg1Value, long arg2Value, long arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            LLVMAsForeignLibrary foreignsLib__;
            foreignsLib__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
            this.doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, s2_.storeOffset_, s2_.exception_, foreignsLib__);
        }

        /**
         * Slow path; same path order as execute.
         */
        private void executeAndSpecialize(LLVMPointer arg0Value, ByteOrder arg1Value, long arg2Value, long arg3Value) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state_0 = this.state_0_;
            // Prepared state is reset before a path is chosen.
            if (((state_0 & 0b1)) != 0 /* is-state_0 resetAOT_() */) {
                this.resetAOT_();
                state_0 = this.state_0_;
            }
            // Native branch: cache created, published, bit set, write done.
            if (LLVMTypes.isNativePointer(arg0Value)) {
                LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                if (this.isWritableBufferPointer(arg0Value_)) {
                    LLVMPolyglotWriteBufferLongNodeGen.NativeData s0_ = (super.insert((new LLVMPolyglotWriteBufferLongNodeGen.NativeData())));
                    BranchProfile exception__ = (BranchProfile.create());
                    Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.exception_ = exception__;
                    // 64-bit offset store node under the native cache.
                    s0_.storeOffset_ = (s0_.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create())));
                    // The fence orders the cache field writes before publication.
                    VarHandle.storeStoreFence();
                    this.native_cache = s0_;
                    state_0 = state_0 | 0b10 /* add-state_0 doNative(LLVMNativePointer, ByteOrder, long, long, BranchProfile, LLVMI64OffsetStoreNode) */;
                    this.state_0_ = state_0;
                    doNative(arg0Value_, arg1Value, arg2Value, arg3Value, exception__, s0_.storeOffset_);
                    return;
                }
            }
            // Managed pointers: chain, then uncached library, then unsupported.
            if (LLVMTypes.isManagedPointer(arg0Value)) {
                LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                LLVMAsForeignLibrary foreignsLib__ = null;
                // The chain is used only while the uncached-managed path is absent.
                if (((state_0 & 0b1000)) == 0) /* is-not-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, long, LLVMI64OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */ {
                    while (true) {
                        int count1_ = 0;
                        // Fresh head on every retry.
                        LLVMPolyglotWriteBufferLongNodeGen.NonForeign0Data s1_ = NON_FOREIGN0_CACHE_UPDATER.getVolatile(this);
                        LLVMPolyglotWriteBufferLongNodeGen.NonForeign0Data s1_original = s1_;
                        // Looks for an entry whose library accepts this receiver.
                        while (s1_ != null) {
                            if ((s1_.foreignsLib_.accepts(arg0Value_)) && this.isWritableBufferPointer(arg0Value_)) {
                                if (!(s1_.foreignsLib_.isForeign(arg0Value_))) {
                                    break;
                                }
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                        // Example: a chain of three with no match gives count1_ 3, so nothing is
                        // added and the uncached path takes over.
                        if (s1_ == null) {
                            if (this.isWritableBufferPointer(arg0Value_)) {
                                // The receiver-specific library is created before deciding whether
                                // to add an entry.
                                foreignsLib__ = (super.insert((LL_VM_AS_FOREIGN_LIBRARY_.create(arg0Value_))));
                                // A new entry is added only for a non-foreign pointer while fewer
                                // than three entries exist.
                                if ((!(foreignsLib__.isForeign(arg0Value_))) && (count1_ < 3)) {
                                    s1_ = (super.insert((new LLVMPolyglotWriteBufferLongNodeGen.NonForeign0Data(s1_original))));
                                    s1_.storeOffset_ = (s1_.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create())));
                                    BranchProfile exception__1 = (BranchProfile.create());
                                    Objects.requireNonNull(exception__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.exception_ = exception__1;
                                    Objects.requireNonNull((s1_.foreignsLib_ = (s1_.insert(foreignsLib__))), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    // Compare-and-set against the head read at the start of this
                                    // pass.
                                    if (!NON_FOREIGN0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        continue;
                                    }
                                    // Chain bit set after publishing.
                                    state_0 = state_0 | 0b100 /* add-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, long, LLVMI64OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                                    this.state_0_ = state_0;
                                }
                            }
                        }
                        // The matched or newly added entry performs the write.
                        if (s1_ != null) {
                            doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, s1_.storeOffset_, s1_.exception_, s1_.foreignsLib_);
                            return;
                        }
                        // No usable entry; continue below.
                        break;
                    }
                }
                // Encapsulating node set for the uncached path.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Writable, non-foreign managed pointers install the uncached-managed cache.
                    if (this.isWritableBufferPointer(arg0Value_)) {
                        foreignsLib__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                        if (!(foreignsLib__.isForeign(arg0Value_))) {
                            // New single cache for all managed receivers.
                            LLVMPolyglotWriteBufferLongNodeGen.NonForeign1Data s2_ = (super.insert((new LLVMPolyglotWriteBufferLongNodeGen.NonForeign1Data())));
                            s2_.storeOffset_ = (s2_.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create())));
                            BranchProfile exception__2 = (BranchProfile.create());
                            Objects.requireNonNull(exception__2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s2_.exception_ = exception__2;
                            // Fence before the cache is published.
                            VarHandle.storeStoreFence();
                            this.nonForeign1_cache = s2_;
                            // Chain cleared together with its bit.
                            this.nonForeign0_cache = null;
                            // Example: 0b00100 masked with 0xfffffffb is 0; or-ing in 0b1000 gives
                            // 0b01000.
                            state_0 = (state_0 & 0xfffffffb /* remove-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, long, LLVMI64OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) | 0b1000 /* add-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, long, LLVMI64OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                            this.state_0_ = state_0;
                            doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, s2_.storeOffset_, exception__2, foreignsLib__);
                            return;
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Fallback bit recorded, then unsupported is called.
            state_0 = state_0 | 0b10000 /* add-state_0 fallbackGuard_(LLVMPointer, ByteOrder, long, long) && unsupported(LLVMPointer, ByteOrder, long, long) */;
            this.state_0_ = state_0;
            unsupported(arg0Value, arg1Value, arg2Value, arg3Value);
        }

        /**
         * Eager AOT setup of the native and fallback paths with a 64-bit store node.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Lock assertion for adoptable nodes.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            // No second preparation while the marker is set.
            if (((state_0 & 0b1)) != 0  /* is-state_0 resetAOT_() */) {
                return;
            }
            LLVMPolyglotWriteBufferLongNodeGen.NativeData s0_ = (super.insert((new LLVMPolyglotWriteBufferLongNodeGen.NativeData())));
            BranchProfile exception__ = (BranchProfile.create());
            Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s0_.exception_ = exception__;
            s0_.storeOffset_ = (s0_.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create())));
            // Profile placed in its generic state.
            s0_.exception_.disable();
            VarHandle.storeStoreFence();
            this.native_cache = s0_;
            // After the recursion assertion, the store node is prepared for AOT too.
            assert NodeUtil.assertRecursion(s0_.storeOffset_, 1);
            ((GenerateAOT.Provider) s0_.storeOffset_).prepareForAOT(language, root);
            // Native and fallback bits are or-ed into the field.
            this.state_0_ |= 0b10 /* add-state_0 doNative(LLVMNativePointer, ByteOrder, long, long, BranchProfile, LLVMI64OffsetStoreNode) */;
            this.state_0_ |= 0b10000 /* add-state_0 fallbackGuard_(LLVMPointer, ByteOrder, long, long) && unsupported(LLVMPointer, ByteOrder, long, long) */;
            state_0 = this.state_0_;
            // Marker set last; from state 0 the result is 0b10011.
            this.state_0_ = state_0 | 0b1 /* add-state_0 resetAOT_() */;
        }

        /** Discards all AOT state and reverts into the {@code uninitialized} state. See {@link #prepareForAOT(TruffleLanguage, RootNode)}. */
        private void resetAOT_() {
            // Returns unless the AOT marker is set.
            int state_0 = this.state_0_;
            if (((state_0 & 0b1)) == 0 /* is-not-state_0 resetAOT_() */) {
                return;
            }
            // State back to 0 and the eager cache dropped.
            this.state_0_ = 0;
            this.native_cache = null;
        }

        /**
         * Creates an unspecialized long writer.
         */
        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferLongNode create() {
            return new LLVMPolyglotWriteBufferLongNodeGen();
        }

        /**
         * Returns the shared uncached long writer.
         */
        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferLongNode getUncached() {
            return LLVMPolyglotWriteBufferLongNodeGen.UNCACHED;
        }

        private static final LLVMPolyglotWriteBufferLongNodeGen.Uncached UNCACHED = new LLVMPolyglotWriteBufferLongNodeGen.Uncached();

        /**
         * Uncached long writer with the same checks and order as the cached node.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferLongNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferLongNode implements UnadoptableNode {

            Uncached() {
            }

            /**
             * Boundary method that keeps no state between calls.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(LLVMPointer arg0Value, ByteOrder arg1Value, long arg2Value, long arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    if (this.isWritableBufferPointer(arg0Value_)) {
                        doNative(arg0Value_, arg1Value, arg2Value, arg3Value, BranchProfile.getUncached(), LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached());
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    if (this.isWritableBufferPointer(arg0Value_)) {
                        // Foreign check through a library obtained for this receiver.
                        if (!(LL_VM_AS_FOREIGN_LIBRARY_.getUncached(arg0Value_).isForeign(arg0Value_))) {
                            doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), BranchProfile.getUncached(), LL_VM_AS_FOREIGN_LIBRARY_.getUncached(arg0Value_));
                            return;
                        }
                    }
                }
                // Neither write path matches.
                unsupported(arg0Value, arg1Value, arg2Value, arg3Value);
            }

        }

        /**
         * Native-path cache for the long node.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferLongNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal BranchProfile exception_;
            @Node.Child LLVMI64StoreNode.LLVMI64OffsetStoreNode storeOffset_;

            NativeData() {
            }
        }

        /**
         * Chain entry for the long node.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferLongNode.class)
        @DenyReplace
        private static final class NonForeign0Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Older entry, kept adopted through this child field.
             */
            @Node.Child LLVMPolyglotWriteBufferLongNodeGen.NonForeign0Data next_;
            @Node.Child LLVMI64StoreNode.LLVMI64OffsetStoreNode storeOffset_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;
            @Node.Child LLVMAsForeignLibrary foreignsLib_;

            NonForeign0Data(LLVMPolyglotWriteBufferLongNodeGen.NonForeign0Data next_) {
                this.next_ = next_;
            }
        }

        /**
         * Uncached-managed cache for the long node.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferLongNode.class)
        @DenyReplace
        private static final class NonForeign1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMI64StoreNode.LLVMI64OffsetStoreNode storeOffset_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            NonForeign1Data() {
            }
        }

        /**
         * Compare-and-set accessor for this class's chain head.
         */
        static final InlineSupport.ReferenceField<LLVMPolyglotWriteBufferLongNodeGen.NonForeign0Data> NON_FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeign0_cache", LLVMPolyglotWriteBufferLongNodeGen.NonForeign0Data.class);

    }

    /**
     * Float-write node. Its value goes to doNative and doNonForeign together with an
     * LLVMI32OffsetStoreNode, the same store node type the int node uses. Dispatch and caching
     * match the other typed nodes.
     */
    @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferFloatNode.class)
    public static final class LLVMPolyglotWriteBufferFloatNodeGen extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferFloatNode implements GenerateAOT.Provider {

        /**
         * Same bit layout as the other nodes.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private LLVMPolyglotWriteBufferFloatNodeGen.NativeData native_cache;
        /**
         * Chain of receiver-specific library entries, at most three.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private LLVMPolyglotWriteBufferFloatNodeGen.NonForeign0Data nonForeign0_cache;
        @Node.Child private LLVMPolyglotWriteBufferFloatNodeGen.NonForeign1Data nonForeign1_cache;

        private LLVMPolyglotWriteBufferFloatNodeGen() {
        }

        /**
         * Decides on the pointer only; the float value, ByteOrder and offset are not consulted.
         */
        private boolean fallbackGuard_(LLVMPointer arg0Value, ByteOrder arg1Value, long arg2Value, float arg3Value) {
            if (LLVMTypes.isNativePointer(arg0Value)) {
                LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                if (isWritableBufferPointer(arg0Value_)) {
                    return false;
                }
            }
            if (LLVMTypes.isManagedPointer(arg0Value)) {
                LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                if (isWritableBufferPointer(arg0Value_)) {
                    if (!LL_VM_AS_FOREIGN_LIBRARY_.getUncached().isForeign(arg0Value_)) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Tries native, chain, uncached managed and fallback, then respecializes if none matched.
         */
        @Override
        @ExplodeLoop
        public void execute(LLVMPointer arg0Value, ByteOrder arg1Value, long arg2Value, float arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state_0 = this.state_0_;
            // An AOT-prepared node's first interpreted call respecializes through resetAOT_.
            if ((CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-state_0 resetAOT_() */)) {
                executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
                return;
            }
            // Example: state 0b00100 passes, and only managed pointers accepted by a chain entry
            // are handled without respecializing.
            if (((state_0 & 0b11110)) != 0 /* is-state_0 doNative(LLVMNativePointer, ByteOrder, long, float, BranchProfile, LLVMI32OffsetStoreNode) || doNonForeign(LLVMManagedPointer, ByteOrder, long, float, LLVMI32OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) || doNonForeign(LLVMManagedPointer, ByteOrder, long, float, LLVMI32OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) || fallbackGuard_(LLVMPointer, ByteOrder, long, float) && unsupported(LLVMPointer, ByteOrder, long, float) */) {
                if (((state_0 & 0b10)) != 0 /* is-exact-state_0 doNative(LLVMNativePointer, ByteOrder, long, float, BranchProfile, LLVMI32OffsetStoreNode) */) {
                    if (LLVMTypes.isNativePointer(arg0Value)) {
                        LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                        LLVMPolyglotWriteBufferFloatNodeGen.NativeData s0_ = this.native_cache;
                        // Writable native pointers use the cached 32-bit store node and profile.
                        if ((s0_ != null) && (this.isWritableBufferPointer(arg0Value_))) {
                            doNative(arg0Value_, arg1Value, arg2Value, arg3Value, s0_.exception_, s0_.storeOffset_);
                            return;
                        }
                    }
                }
                if (((state_0 & 0b1100)) != 0 /* is-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, float, LLVMI32OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) || doNonForeign(LLVMManagedPointer, ByteOrder, long, float, LLVMI32OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                    if (LLVMTypes.isManagedPointer(arg0Value)) {
                        LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                        if (((state_0 & 0b100)) != 0 /* is-exact-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, float, LLVMI32OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                            // Walks the chain newest first; the loop is unrolled in compiled code.
                            for (LLVMPolyglotWriteBufferFloatNodeGen.NonForeign0Data s1_ = this.nonForeign0_cache; s1_ != null; s1_ = s1_.next_) {
                                if ((s1_.foreignsLib_.accepts(arg0Value_)) && (this.isWritableBufferPointer(arg0Value_))) {
                                    if ((!(s1_.foreignsLib_.isForeign(arg0Value_)))) {
                                        doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, s1_.storeOffset_, s1_.exception_, s1_.foreignsLib_);
                                        return;
                                    }
                                }
                            }
                        }
                        // Uncached-managed path for any managed receiver.
                        if (((state_0 & 0b1000)) != 0 /* is-exact-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, float, LLVMI32OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                            LLVMPolyglotWriteBufferFloatNodeGen.NonForeign1Data s2_ = this.nonForeign1_cache;
                            if ((s2_ != null)) {
                                // This node is the encapsulating node during the uncached queries.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    if (this.isWritableBufferPointer(arg0Value_)) {
                                        LLVMAsForeignLibrary foreignsLib__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                        if (!(foreignsLib__.isForeign(arg0Value_))) {
                                            // Float write through the boundary helper.
                                            nonForeign1Boundary(state_0, s2_, arg0Value_, arg1Value, arg2Value, arg3Value);
                                            return;
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                    }
                }
                // Fallback guard confirms that no write path fits before unsupported is called.
                if (((state_0 & 0b10000)) != 0 /* is-state_0 fallbackGuard_(LLVMPointer, ByteOrder, long, float) && unsupported(LLVMPointer, ByteOrder, long, float) */) {
                    if (fallbackGuard_(arg0Value, arg1Value, arg2Value, arg3Value)) {
                        unsupported(arg0Value, arg1Value, arg2Value, arg3Value);
                        return;
                    }
                }
            }
            // Invalidation precedes any change to state or caches.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
        }

        /**
         * Boundary helper for the float node's uncached-managed write.
         */
        @CompilerDirectives.TruffleBoundary
        private void nonForeign1Boundary(int state_0, LLVMPolyglotWriteBufferFloatNodeGen.NonForeign1Data s2_, LLVMManagedPointer arg0Value_, ByteOrder arg1Value, long arg2Value, float arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            LLVMAsForeignLibrary foreignsLib__;
            foreignsLib__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
            this.doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, s2_.storeOffset_, s2_.exception_, foreignsLib__);
        }

        /**
         * Slow path that installs the first matching path and performs the write.
         */
        private void executeAndSpecialize(LLVMPointer arg0Value, ByteOrder arg1Value, long arg2Value, float arg3Value) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state_0 = this.state_0_;
            // AOT state cleared first.
            if (((state_0 & 0b1)) != 0 /* is-state_0 resetAOT_() */) {
                this.resetAOT_();
                state_0 = this.state_0_;
            }
            // Native branch for writable native pointers.
            if (LLVMTypes.isNativePointer(arg0Value)) {
                LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                if (this.isWritableBufferPointer(arg0Value_)) {
                    LLVMPolyglotWriteBufferFloatNodeGen.NativeData s0_ = (super.insert((new LLVMPolyglotWriteBufferFloatNodeGen.NativeData())));
                    BranchProfile exception__ = (BranchProfile.create());
                    Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.exception_ = exception__;
                    // The 32-bit offset store node is reused for float values.
                    s0_.storeOffset_ = (s0_.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create())));
                    // Fence before native_cache is published.
                    VarHandle.storeStoreFence();
                    this.native_cache = s0_;
                    state_0 = state_0 | 0b10 /* add-state_0 doNative(LLVMNativePointer, ByteOrder, long, float, BranchProfile, LLVMI32OffsetStoreNode) */;
                    this.state_0_ = state_0;
                    doNative(arg0Value_, arg1Value, arg2Value, arg3Value, exception__, s0_.storeOffset_);
                    return;
                }
            }
            // Managed pointers go through chain, uncached library, or unsupported.
            if (LLVMTypes.isManagedPointer(arg0Value)) {
                LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                LLVMAsForeignLibrary foreignsLib__ = null;
                // Skipped once 0b1000 is set.
                if (((state_0 & 0b1000)) == 0) /* is-not-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, float, LLVMI32OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */ {
                    while (true) {
                        int count1_ = 0;
                        // Head reread on each retry.
                        LLVMPolyglotWriteBufferFloatNodeGen.NonForeign0Data s1_ = NON_FOREIGN0_CACHE_UPDATER.getVolatile(this);
                        LLVMPolyglotWriteBufferFloatNodeGen.NonForeign0Data s1_original = s1_;
                        // Search for a matching entry, counting the entries passed.
                        while (s1_ != null) {
                            if ((s1_.foreignsLib_.accepts(arg0Value_)) && this.isWritableBufferPointer(arg0Value_)) {
                                if (!(s1_.foreignsLib_.isForeign(arg0Value_))) {
                                    break;
                                }
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                        // No match; an entry is added if the pointer is non-foreign and fewer than
                        // three entries exist.
                        if (s1_ == null) {
                            if (this.isWritableBufferPointer(arg0Value_)) {
                                // Library made for this receiver and inserted before the checks.
                                foreignsLib__ = (super.insert((LL_VM_AS_FOREIGN_LIBRARY_.create(arg0Value_))));
                                // Example: count1_ 2 allows a third entry; count1_ 3 does not.
                                if ((!(foreignsLib__.isForeign(arg0Value_))) && (count1_ < 3)) {
                                    s1_ = (super.insert((new LLVMPolyglotWriteBufferFloatNodeGen.NonForeign0Data(s1_original))));
                                    s1_.storeOffset_ = (s1_.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create())));
                                    BranchProfile exception__1 = (BranchProfile.create());
                                    Objects.requireNonNull(exception__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.exception_ = exception__1;
                                    Objects.requireNonNull((s1_.foreignsLib_ = (s1_.insert(foreignsLib__))), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    // The entry is published only if the head is unchanged;
                                    // otherwise the loop retries.
                                    if (!NON_FOREIGN0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        continue;
                                    }
                                    // Chain bit set after a successful publish.
                                    state_0 = state_0 | 0b100 /* add-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, float, LLVMI32OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                                    this.state_0_ = state_0;
                                }
                            }
                        }
                        // A found or added entry serves the write.
                        if (s1_ != null) {
                            doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, s1_.storeOffset_, s1_.exception_, s1_.foreignsLib_);
                            return;
                        }
                        // Leaves the retry loop.
                        break;
                    }
                }
                // Encapsulating node set for the uncached path.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // The uncached library decides writability and foreignness.
                    if (this.isWritableBufferPointer(arg0Value_)) {
                        foreignsLib__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                        if (!(foreignsLib__.isForeign(arg0Value_))) {
                            // Single cache for all managed receivers.
                            LLVMPolyglotWriteBufferFloatNodeGen.NonForeign1Data s2_ = (super.insert((new LLVMPolyglotWriteBufferFloatNodeGen.NonForeign1Data())));
                            s2_.storeOffset_ = (s2_.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create())));
                            BranchProfile exception__2 = (BranchProfile.create());
                            Objects.requireNonNull(exception__2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s2_.exception_ = exception__2;
                            // Fence before the cache is published.
                            VarHandle.storeStoreFence();
                            this.nonForeign1_cache = s2_;
                            // Chain dropped with its bit.
                            this.nonForeign0_cache = null;
                            // Example: 0b10110 becomes 0b11010, with native and fallback kept and
                            // chain replaced by uncached managed.
                            state_0 = (state_0 & 0xfffffffb /* remove-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, float, LLVMI32OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) | 0b1000 /* add-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, float, LLVMI32OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                            this.state_0_ = state_0;
                            doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, s2_.storeOffset_, exception__2, foreignsLib__);
                            return;
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Fallback recorded before delegating.
            state_0 = state_0 | 0b10000 /* add-state_0 fallbackGuard_(LLVMPointer, ByteOrder, long, float) && unsupported(LLVMPointer, ByteOrder, long, float) */;
            this.state_0_ = state_0;
            unsupported(arg0Value, arg1Value, arg2Value, arg3Value);
        }

        /**
         * AOT preparation of the native and fallback paths for the float node.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Adoptable nodes require the AST lock to be held.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            // Skip if already prepared.
            if (((state_0 & 0b1)) != 0  /* is-state_0 resetAOT_() */) {
                return;
            }
            LLVMPolyglotWriteBufferFloatNodeGen.NativeData s0_ = (super.insert((new LLVMPolyglotWriteBufferFloatNodeGen.NativeData())));
            BranchProfile exception__ = (BranchProfile.create());
            Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s0_.exception_ = exception__;
            // The 32-bit store node serves the eager native path.
            s0_.storeOffset_ = (s0_.insert((LLVMI32StoreNode.LLVMI32OffsetStoreNode.create())));
            // Profile placed in its generic state.
            s0_.exception_.disable();
            VarHandle.storeStoreFence();
            this.native_cache = s0_;
            // After the recursion assertion, the child store node is prepared for AOT.
            assert NodeUtil.assertRecursion(s0_.storeOffset_, 1);
            ((GenerateAOT.Provider) s0_.storeOffset_).prepareForAOT(language, root);
            // Bits or-ed in, keeping any present.
            this.state_0_ |= 0b10 /* add-state_0 doNative(LLVMNativePointer, ByteOrder, long, float, BranchProfile, LLVMI32OffsetStoreNode) */;
            this.state_0_ |= 0b10000 /* add-state_0 fallbackGuard_(LLVMPointer, ByteOrder, long, float) && unsupported(LLVMPointer, ByteOrder, long, float) */;
            state_0 = this.state_0_;
            // Marker added last.
            this.state_0_ = state_0 | 0b1 /* add-state_0 resetAOT_() */;
        }

        /** Discards all AOT state and reverts into the {@code uninitialized} state. See {@link #prepareForAOT(TruffleLanguage, RootNode)}. */
        private void resetAOT_() {
            // Acts only while the marker bit is set.
            int state_0 = this.state_0_;
            if (((state_0 & 0b1)) == 0 /* is-not-state_0 resetAOT_() */) {
                return;
            }
            // Back to state 0 without the eager cache.
            this.state_0_ = 0;
            this.native_cache = null;
        }

        /**
         * Creates an unspecialized float writer.
         */
        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferFloatNode create() {
            return new LLVMPolyglotWriteBufferFloatNodeGen();
        }

        /**
         * Returns the shared uncached float writer.
         */
        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferFloatNode getUncached() {
            return LLVMPolyglotWriteBufferFloatNodeGen.UNCACHED;
        }

        /**
         * One instance per class.
         */
        private static final LLVMPolyglotWriteBufferFloatNodeGen.Uncached UNCACHED = new LLVMPolyglotWriteBufferFloatNodeGen.Uncached();

        /**
         * Uncached float writer; the same decision order with uncached collaborators.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferFloatNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferFloatNode implements UnadoptableNode {

            Uncached() {
            }

            /**
             * Boundary method with no per-call cache.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(LLVMPointer arg0Value, ByteOrder arg1Value, long arg2Value, float arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    if (this.isWritableBufferPointer(arg0Value_)) {
                        // Native write with the uncached 32-bit store node and profile.
                        doNative(arg0Value_, arg1Value, arg2Value, arg3Value, BranchProfile.getUncached(), LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached());
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    if (this.isWritableBufferPointer(arg0Value_)) {
                        // Foreign check with the library obtained for this receiver.
                        if (!(LL_VM_AS_FOREIGN_LIBRARY_.getUncached(arg0Value_).isForeign(arg0Value_))) {
                            doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, LLVMI32StoreNodeGen.LLVMI32OffsetStoreNodeGen.getUncached(), BranchProfile.getUncached(), LL_VM_AS_FOREIGN_LIBRARY_.getUncached(arg0Value_));
                            return;
                        }
                    }
                }
                // No write path fits.
                unsupported(arg0Value, arg1Value, arg2Value, arg3Value);
            }

        }

        /**
         * Native-path cache for the float node.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferFloatNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Profile read as a constant in compiled code.
             */
            @CompilerDirectives.CompilationFinal BranchProfile exception_;
            /**
             * 32-bit store node used for float values.
             */
            @Node.Child LLVMI32StoreNode.LLVMI32OffsetStoreNode storeOffset_;

            NativeData() {
            }
        }

        /**
         * Chain entry holding a receiver-specific library.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferFloatNode.class)
        @DenyReplace
        private static final class NonForeign0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMPolyglotWriteBufferFloatNodeGen.NonForeign0Data next_;
            @Node.Child LLVMI32StoreNode.LLVMI32OffsetStoreNode storeOffset_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;
            /**
             * Library whose accepts selects this entry.
             */
            @Node.Child LLVMAsForeignLibrary foreignsLib_;

            NonForeign0Data(LLVMPolyglotWriteBufferFloatNodeGen.NonForeign0Data next_) {
                this.next_ = next_;
            }
        }

        /**
         * Uncached-managed cache for the float node.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferFloatNode.class)
        @DenyReplace
        private static final class NonForeign1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMI32StoreNode.LLVMI32OffsetStoreNode storeOffset_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            NonForeign1Data() {
            }
        }

        /**
         * Compare-and-set accessor for this class's chain head.
         */
        static final InlineSupport.ReferenceField<LLVMPolyglotWriteBufferFloatNodeGen.NonForeign0Data> NON_FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeign0_cache", LLVMPolyglotWriteBufferFloatNodeGen.NonForeign0Data.class);

    }

    /**
     * Double-write node. Its value goes to doNative and doNonForeign together with an
     * LLVMI64OffsetStoreNode, the store node type the long node uses. Dispatch and caching match
     * the other typed nodes.
     */
    @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferDoubleNode.class)
    public static final class LLVMPolyglotWriteBufferDoubleNodeGen extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferDoubleNode implements GenerateAOT.Provider {

        /**
         * Same five-bit state layout as the other nodes.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private LLVMPolyglotWriteBufferDoubleNodeGen.NativeData native_cache;
        /**
         * Receiver-specific chain, at most three entries.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private LLVMPolyglotWriteBufferDoubleNodeGen.NonForeign0Data nonForeign0_cache;
        @Node.Child private LLVMPolyglotWriteBufferDoubleNodeGen.NonForeign1Data nonForeign1_cache;

        private LLVMPolyglotWriteBufferDoubleNodeGen() {
        }

        /**
         * Pointer-only decision; the double value and the other arguments are not read.
         */
        private boolean fallbackGuard_(LLVMPointer arg0Value, ByteOrder arg1Value, long arg2Value, double arg3Value) {
            if (LLVMTypes.isNativePointer(arg0Value)) {
                LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                if (isWritableBufferPointer(arg0Value_)) {
                    return false;
                }
            }
            if (LLVMTypes.isManagedPointer(arg0Value)) {
                LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                if (isWritableBufferPointer(arg0Value_)) {
                    if (!LL_VM_AS_FOREIGN_LIBRARY_.getUncached().isForeign(arg0Value_)) {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Tries the active paths in the fixed order and respecializes when none matches.
         */
        @Override
        @ExplodeLoop
        public void execute(LLVMPointer arg0Value, ByteOrder arg1Value, long arg2Value, double arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state_0 = this.state_0_;
            // Interpreted calls on a prepared node are routed to executeAndSpecialize.
            if ((CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-state_0 resetAOT_() */)) {
                executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
                return;
            }
            // Example: state 0 fails this test, so the first call always specializes.
            if (((state_0 & 0b11110)) != 0 /* is-state_0 doNative(LLVMNativePointer, ByteOrder, long, double, BranchProfile, LLVMI64OffsetStoreNode) || doNonForeign(LLVMManagedPointer, ByteOrder, long, double, LLVMI64OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) || doNonForeign(LLVMManagedPointer, ByteOrder, long, double, LLVMI64OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) || fallbackGuard_(LLVMPointer, ByteOrder, long, double) && unsupported(LLVMPointer, ByteOrder, long, double) */) {
                if (((state_0 & 0b10)) != 0 /* is-exact-state_0 doNative(LLVMNativePointer, ByteOrder, long, double, BranchProfile, LLVMI64OffsetStoreNode) */) {
                    if (LLVMTypes.isNativePointer(arg0Value)) {
                        LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                        LLVMPolyglotWriteBufferDoubleNodeGen.NativeData s0_ = this.native_cache;
                        // Writable native pointers use the cached 64-bit store node.
                        if ((s0_ != null) && (this.isWritableBufferPointer(arg0Value_))) {
                            doNative(arg0Value_, arg1Value, arg2Value, arg3Value, s0_.exception_, s0_.storeOffset_);
                            return;
                        }
                    }
                }
                if (((state_0 & 0b1100)) != 0 /* is-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, double, LLVMI64OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) || doNonForeign(LLVMManagedPointer, ByteOrder, long, double, LLVMI64OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                    if (LLVMTypes.isManagedPointer(arg0Value)) {
                        LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                        if (((state_0 & 0b100)) != 0 /* is-exact-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, double, LLVMI64OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                            // Unrolled chain walk, bounded at three entries.
                            for (LLVMPolyglotWriteBufferDoubleNodeGen.NonForeign0Data s1_ = this.nonForeign0_cache; s1_ != null; s1_ = s1_.next_) {
                                if ((s1_.foreignsLib_.accepts(arg0Value_)) && (this.isWritableBufferPointer(arg0Value_))) {
                                    if ((!(s1_.foreignsLib_.isForeign(arg0Value_)))) {
                                        doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, s1_.storeOffset_, s1_.exception_, s1_.foreignsLib_);
                                        return;
                                    }
                                }
                            }
                        }
                        // Uncached-managed path, active only after the chain was replaced.
                        if (((state_0 & 0b1000)) != 0 /* is-exact-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, double, LLVMI64OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) {
                            LLVMPolyglotWriteBufferDoubleNodeGen.NonForeign1Data s2_ = this.nonForeign1_cache;
                            if ((s2_ != null)) {
                                // Encapsulating node set for the uncached queries and restored in
                                // finally.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    if (this.isWritableBufferPointer(arg0Value_)) {
                                        LLVMAsForeignLibrary foreignsLib__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                        if (!(foreignsLib__.isForeign(arg0Value_))) {
                                            // Double write behind the boundary.
                                            nonForeign1Boundary(state_0, s2_, arg0Value_, arg1Value, arg2Value, arg3Value);
                                            return;
                                        }
                                    }
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                    }
                }
                // The fallback is taken only when its guard confirms that no path fits.
                if (((state_0 & 0b10000)) != 0 /* is-state_0 fallbackGuard_(LLVMPointer, ByteOrder, long, double) && unsupported(LLVMPointer, ByteOrder, long, double) */) {
                    if (fallbackGuard_(arg0Value, arg1Value, arg2Value, arg3Value)) {
                        unsupported(arg0Value, arg1Value, arg2Value, arg3Value);
                        return;
                    }
                }
            }
            // Invalidate before changing compilation-final state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
        }

        /**
         * Boundary helper for the double node's uncached-managed write.
         */
        @CompilerDirectives.TruffleBoundary
        private void nonForeign1Boundary(int state_0, LLVMPolyglotWriteBufferDoubleNodeGen.NonForeign1Data s2_, LLVMManagedPointer arg0Value_, ByteOrder arg1Value, long arg2Value, double arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
            LLVMAsForeignLibrary foreignsLib__;
            foreignsLib__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
            this.doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, s2_.storeOffset_, s2_.exception_, foreignsLib__);
        }

        /**
         * Slow path following the same order as execute.
         */
        private void executeAndSpecialize(LLVMPointer arg0Value, ByteOrder arg1Value, long arg2Value, double arg3Value) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state_0 = this.state_0_;
            // Pending AOT state discarded.
            if (((state_0 & 0b1)) != 0 /* is-state_0 resetAOT_() */) {
                this.resetAOT_();
                state_0 = this.state_0_;
            }
            // Native branch.
            if (LLVMTypes.isNativePointer(arg0Value)) {
                LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                if (this.isWritableBufferPointer(arg0Value_)) {
                    LLVMPolyglotWriteBufferDoubleNodeGen.NativeData s0_ = (super.insert((new LLVMPolyglotWriteBufferDoubleNodeGen.NativeData())));
                    BranchProfile exception__ = (BranchProfile.create());
                    Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.exception_ = exception__;
                    // 64-bit offset store node under the native cache.
                    s0_.storeOffset_ = (s0_.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create())));
                    // Fence before publishing native_cache.
                    VarHandle.storeStoreFence();
                    this.native_cache = s0_;
                    state_0 = state_0 | 0b10 /* add-state_0 doNative(LLVMNativePointer, ByteOrder, long, double, BranchProfile, LLVMI64OffsetStoreNode) */;
                    this.state_0_ = state_0;
                    doNative(arg0Value_, arg1Value, arg2Value, arg3Value, exception__, s0_.storeOffset_);
                    return;
                }
            }
            // Managed pointers: chain, uncached library, or unsupported.
            if (LLVMTypes.isManagedPointer(arg0Value)) {
                LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                LLVMAsForeignLibrary foreignsLib__ = null;
                // The chain is not used after the uncached-managed switch.
                if (((state_0 & 0b1000)) == 0) /* is-not-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, double, LLVMI64OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */ {
                    while (true) {
                        int count1_ = 0;
                        // Volatile read of the current head.
                        LLVMPolyglotWriteBufferDoubleNodeGen.NonForeign0Data s1_ = NON_FOREIGN0_CACHE_UPDATER.getVolatile(this);
                        LLVMPolyglotWriteBufferDoubleNodeGen.NonForeign0Data s1_original = s1_;
                        // Search stops at the first entry that fits.
                        while (s1_ != null) {
                            if ((s1_.foreignsLib_.accepts(arg0Value_)) && this.isWritableBufferPointer(arg0Value_)) {
                                if (!(s1_.foreignsLib_.isForeign(arg0Value_))) {
                                    break;
                                }
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                        // Example: an empty chain gives count1_ 0, and a non-foreign writable
                        // pointer then adds the first entry.
                        if (s1_ == null) {
                            if (this.isWritableBufferPointer(arg0Value_)) {
                                // Library specialized for this receiver.
                                foreignsLib__ = (super.insert((LL_VM_AS_FOREIGN_LIBRARY_.create(arg0Value_))));
                                // Length and foreignness decide whether an entry is added.
                                if ((!(foreignsLib__.isForeign(arg0Value_))) && (count1_ < 3)) {
                                    s1_ = (super.insert((new LLVMPolyglotWriteBufferDoubleNodeGen.NonForeign0Data(s1_original))));
                                    s1_.storeOffset_ = (s1_.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create())));
                                    BranchProfile exception__1 = (BranchProfile.create());
                                    Objects.requireNonNull(exception__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.exception_ = exception__1;
                                    Objects.requireNonNull((s1_.foreignsLib_ = (s1_.insert(foreignsLib__))), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    // A lost compare-and-set restarts the search.
                                    if (!NON_FOREIGN0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        continue;
                                    }
                                    // Chain bit set after publishing.
                                    state_0 = state_0 | 0b100 /* add-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, double, LLVMI64OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                                    this.state_0_ = state_0;
                                }
                            }
                        }
                        // The chosen entry performs the write.
                        if (s1_ != null) {
                            doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, s1_.storeOffset_, s1_.exception_, s1_.foreignsLib_);
                            return;
                        }
                        // No entry; fall through to the uncached path.
                        break;
                    }
                }
                // This node serves as encapsulating node for the uncached library.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Guards answered by the uncached library.
                    if (this.isWritableBufferPointer(arg0Value_)) {
                        foreignsLib__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                        if (!(foreignsLib__.isForeign(arg0Value_))) {
                            // Single uncached-managed cache.
                            LLVMPolyglotWriteBufferDoubleNodeGen.NonForeign1Data s2_ = (super.insert((new LLVMPolyglotWriteBufferDoubleNodeGen.NonForeign1Data())));
                            s2_.storeOffset_ = (s2_.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create())));
                            BranchProfile exception__2 = (BranchProfile.create());
                            Objects.requireNonNull(exception__2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s2_.exception_ = exception__2;
                            // Fence before publishing.
                            VarHandle.storeStoreFence();
                            this.nonForeign1_cache = s2_;
                            // Chain discarded.
                            this.nonForeign0_cache = null;
                            // Example: 0b00100 becomes 0b01000.
                            state_0 = (state_0 & 0xfffffffb /* remove-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, double, LLVMI64OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */) | 0b1000 /* add-state_0 doNonForeign(LLVMManagedPointer, ByteOrder, long, double, LLVMI64OffsetStoreNode, BranchProfile, LLVMAsForeignLibrary) */;
                            this.state_0_ = state_0;
                            doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, s2_.storeOffset_, exception__2, foreignsLib__);
                            return;
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Fallback bit set, then unsupported called.
            state_0 = state_0 | 0b10000 /* add-state_0 fallbackGuard_(LLVMPointer, ByteOrder, long, double) && unsupported(LLVMPointer, ByteOrder, long, double) */;
            this.state_0_ = state_0;
            unsupported(arg0Value, arg1Value, arg2Value, arg3Value);
        }

        /**
         * AOT setup of the native and fallback paths for the double node.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Lock assertion for adoptable nodes.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            // Already prepared; nothing to do.
            if (((state_0 & 0b1)) != 0  /* is-state_0 resetAOT_() */) {
                return;
            }
            LLVMPolyglotWriteBufferDoubleNodeGen.NativeData s0_ = (super.insert((new LLVMPolyglotWriteBufferDoubleNodeGen.NativeData())));
            BranchProfile exception__ = (BranchProfile.create());
            Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s0_.exception_ = exception__;
            // 64-bit store node for the eager native path.
            s0_.storeOffset_ = (s0_.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create())));
            // Profile placed in its generic state.
            s0_.exception_.disable();
            VarHandle.storeStoreFence();
            this.native_cache = s0_;
            // After the recursion assertion, the child store node is prepared for AOT.
            assert NodeUtil.assertRecursion(s0_.storeOffset_, 1);
            ((GenerateAOT.Provider) s0_.storeOffset_).prepareForAOT(language, root);
            // Native and fallback bits added.
            this.state_0_ |= 0b10 /* add-state_0 doNative(LLVMNativePointer, ByteOrder, long, double, BranchProfile, LLVMI64OffsetStoreNode) */;
            this.state_0_ |= 0b10000 /* add-state_0 fallbackGuard_(LLVMPointer, ByteOrder, long, double) && unsupported(LLVMPointer, ByteOrder, long, double) */;
            state_0 = this.state_0_;
            // Marker added last; from 0 the state becomes 0b10011.
            this.state_0_ = state_0 | 0b1 /* add-state_0 resetAOT_() */;
        }

        /** Discards all AOT state and reverts into the {@code uninitialized} state. See {@link #prepareForAOT(TruffleLanguage, RootNode)}. */
        private void resetAOT_() {
            // Returns unless the marker is set.
            int state_0 = this.state_0_;
            if (((state_0 & 0b1)) == 0 /* is-not-state_0 resetAOT_() */) {
                return;
            }
            // State zeroed, which removes the marker and every path bit.
            this.state_0_ = 0;
            this.native_cache = null;
        }

        /**
         * Creates an unspecialized double writer.
         */
        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferDoubleNode create() {
            return new LLVMPolyglotWriteBufferDoubleNodeGen();
        }

        /**
         * Returns the shared uncached double writer.
         */
        @NeverDefault
        public static LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferDoubleNode getUncached() {
            return LLVMPolyglotWriteBufferDoubleNodeGen.UNCACHED;
        }

        /**
         * One instance per class.
         */
        private static final LLVMPolyglotWriteBufferDoubleNodeGen.Uncached UNCACHED = new LLVMPolyglotWriteBufferDoubleNodeGen.Uncached();

        /**
         * Uncached double writer with the same decision order.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferDoubleNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferDoubleNode implements UnadoptableNode {

            Uncached() {
            }

            /**
             * Boundary method without caches.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(LLVMPointer arg0Value, ByteOrder arg1Value, long arg2Value, double arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (LLVMTypes.isNativePointer(arg0Value)) {
                    LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                    if (this.isWritableBufferPointer(arg0Value_)) {
                        // Native write with the uncached 64-bit store node.
                        doNative(arg0Value_, arg1Value, arg2Value, arg3Value, BranchProfile.getUncached(), LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached());
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(arg0Value)) {
                    LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                    if (this.isWritableBufferPointer(arg0Value_)) {
                        // Foreign check with the library obtained for this receiver.
                        if (!(LL_VM_AS_FOREIGN_LIBRARY_.getUncached(arg0Value_).isForeign(arg0Value_))) {
                            doNonForeign(arg0Value_, arg1Value, arg2Value, arg3Value, LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), BranchProfile.getUncached(), LL_VM_AS_FOREIGN_LIBRARY_.getUncached(arg0Value_));
                            return;
                        }
                    }
                }
                // No write path fits.
                unsupported(arg0Value, arg1Value, arg2Value, arg3Value);
            }

        }

        /**
         * Native-path cache for the double node.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferDoubleNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Compilation-final profile reference.
             */
            @CompilerDirectives.CompilationFinal BranchProfile exception_;
            /**
             * 64-bit store node used for double values.
             */
            @Node.Child LLVMI64StoreNode.LLVMI64OffsetStoreNode storeOffset_;

            NativeData() {
            }
        }

        /**
         * Chain entry for the double node.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferDoubleNode.class)
        @DenyReplace
        private static final class NonForeign0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMPolyglotWriteBufferDoubleNodeGen.NonForeign0Data next_;
            @Node.Child LLVMI64StoreNode.LLVMI64OffsetStoreNode storeOffset_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;
            /**
             * Receiver-specific library selecting this entry through accepts.
             */
            @Node.Child LLVMAsForeignLibrary foreignsLib_;

            NonForeign0Data(LLVMPolyglotWriteBufferDoubleNodeGen.NonForeign0Data next_) {
                this.next_ = next_;
            }
        }

        /**
         * Uncached-managed cache for the double node.
         */
        @GeneratedBy(LLVMPolyglotWriteBuffer.LLVMPolyglotWriteBufferDoubleNode.class)
        @DenyReplace
        private static final class NonForeign1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMI64StoreNode.LLVMI64OffsetStoreNode storeOffset_;
            @CompilerDirectives.CompilationFinal BranchProfile exception_;

            NonForeign1Data() {
            }
        }

        /**
         * Compare-and-set accessor for this class's chain head.
         */
        static final InlineSupport.ReferenceField<LLVMPolyglotWriteBufferDoubleNodeGen.NonForeign0Data> NON_FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeign0_cache", LLVMPolyglotWriteBufferDoubleNodeGen.NonForeign0Data.class);

    }

}
