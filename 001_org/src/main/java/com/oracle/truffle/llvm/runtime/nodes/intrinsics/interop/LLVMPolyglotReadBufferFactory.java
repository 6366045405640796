/*
 * Reads a byte, short, int, long, float, double or byte range from an LLVMPointer that acts as a
 * buffer, with one cached node class and one shared uncached singleton per result type. Each
 * execute sends native buffer pointers to doNative, managed buffer pointers the foreign library
 * calls non-foreign to nonForeignRead, and everything else to unsupported. The cached nodes record
 * the paths seen so far as bits in an int state. When no active bit matches, they specialize in
 * executeAndSpecialize, which builds a holder node, publishes it, sets the bit and performs the
 * read. prepareForAOT preloads the native and fallback paths.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InvalidBufferOffsetException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferByteNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferDoubleNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferFloatNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferIntNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferLongNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMPolyglotReadBuffer.LLVMPolyglotReadBufferShortNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI16LoadNode.LLVMI16OffsetLoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI16LoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode.LLVMI32OffsetLoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNode.LLVMI64OffsetLoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI8LoadNode.LLVMI8OffsetLoadNode;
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
 * Holds the seven read-node classes. They share one resolved LLVMAsForeignLibrary factory and use
 * the same state bit layout: 0b1 AOT, 0b10 native, 0b100 managed with cached libraries, 0b1000
 * managed with the uncached library, and 0b10000 fallback.
 */
@GeneratedBy(LLVMPolyglotReadBuffer.class)
public final class LLVMPolyglotReadBufferFactory {

    /**
     * Single-byte read node. Both the native and the managed paths load through an
     * LLVMI8OffsetLoadNode, and the call takes no byte order, because one byte has none.
     */
    @GeneratedBy(LLVMPolyglotReadBufferByteNode.class)
    public static final class LLVMPolyglotReadBufferByteNodeGen extends LLVMPolyglotReadBufferByteNode implements GenerateAOT.Provider {

        /**
         * Gives atomic getVolatile and compareAndSet access to nonForeignRead0_cache, so that
         * concurrent specializations can prepend list entries without losing one another's
         * updates.
         */
        static final InlineSupport.ReferenceField<NonForeignRead0Data> NON_FOREIGN_READ0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeignRead0_cache", NonForeignRead0Data.class);
        /**
         * One stateless instance serves every caller of getUncached, because the Uncached class
         * keeps no per-call data.
         */
        private static final LLVMPolyglotReadBufferByteNodeGen.Uncached UNCACHED = new LLVMPolyglotReadBufferByteNodeGen.Uncached();

        /**
         * Uncached variant that cannot be adopted into a tree. It keeps no caches and re-evaluates
         * every guard on each call, so it is slower than the cached node but usable from any
         * context.
         */
        @GeneratedBy(LLVMPolyglotReadBufferByteNode.class)
        @DenyReplace
        private final static class Uncached extends LLVMPolyglotReadBufferByteNode implements UnadoptableNode {

            /**
             * Tests the same guards in the same order as the cached node: native buffer, then
             * managed non-foreign buffer, then unsupported. Each call looks up uncached profile,
             * load-node and library instances, and the boundary keeps this lookup work out of
             * compiled callers.
             */
            @TruffleBoundary
            @Override
            public byte execute(LLVMPointer ptr, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                // A native pointer that is not a buffer pointer falls through to the managed test,
                // which fails for it, so it ends in unsupported.
                if (LLVMTypes.isNativePointer(ptr)) {
                    LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                    if (isBufferPointer(ptr_)) {
                        return doNative(ptr_, offset, BranchProfile.getUncached(), LLVMI8LoadNodeGen.LLVMI8OffsetLoadNodeGen.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(ptr)) {
                    LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                    // isBufferPointer is tested before the library call, so the foreign library is
                    // only asked about pointers already known to be buffers. getUncached(ptr_)
                    // returns a library instance suited to this receiver.
                    if (isBufferPointer(ptr_) && !LL_VM_AS_FOREIGN_LIBRARY_.getUncached(ptr_).isForeign(ptr_)) {
                        return nonForeignRead(ptr_, offset, LLVMI8LoadNodeGen.LLVMI8OffsetLoadNodeGen.getUncached(), BranchProfile.getUncached(), LL_VM_AS_FOREIGN_LIBRARY_.getUncached(ptr_));
                    }
                }
                // Reached for non-buffer pointers, foreign managed pointers and pointers of any
                // other kind, which leaves the result or the exception to unsupported.
                return unsupported(ptr, offset);
            }

        }
        /**
         * Bit set of active paths. It is compilation-final, so compiled code treats it as a
         * constant, and any change to it has to come after a transfer to the interpreter. For
         * example, 0b110 means both the native path and the cached-library managed path are live.
         */
        @CompilationFinal private int state;
        /**
         * Holder for the native path's profile and load node. It is non-null only while bit 0b10
         * is set, although resetAOT_ can clear both.
         */
        @Child private LLVMPolyglotReadBufferByteNodeGen.NativeData native_cache;
        /**
         * Head of a linked list of at most three managed-path entries, one per specialized library
         * instance. It is written through the atomic updater during specialization.
         */
        @Child @UnsafeAccessedField private LLVMPolyglotReadBufferByteNodeGen.NonForeignRead0Data nonForeignRead0_cache;
        /**
         * Single holder used once managed reads switch to the uncached library. Once this holder
         * is set, the cached list is dropped and never rebuilt.
         */
        @Child private LLVMPolyglotReadBufferByteNodeGen.NonForeignRead1Data nonForeignRead1_cache;

        private LLVMPolyglotReadBufferByteNodeGen() {
        }

        /**
         * Returns true only when neither the native nor the managed specialization would accept
         * the arguments, so fallback never takes a call that a real path could serve. offset plays
         * no part in the decision.
         */
        private boolean fallbackGuard_(LLVMPointer ptr, long offset) {
            if (LLVMTypes.isNativePointer(ptr)) {
                LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                if (isBufferPointer(ptr_)) {
                    return false;
                }
            }
            if (LLVMTypes.isManagedPointer(ptr)) {
                LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                // No cached library exists in this guard, so the generic uncached library decides
                // foreignness.
                if (isBufferPointer(ptr_) && !(LL_VM_AS_FOREIGN_LIBRARY_.getUncached().isForeign(ptr_))) {
                    return false;
                }
            }
            return true;
        }

        /**
         * The loop over the cached library list is unrolled for compilation. This is only bounded
         * because specialization caps that list at three entries.
         */
        @ExplodeLoop
        @Override
        public byte execute(LLVMPointer ptr, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state_0 = state;
            // In the interpreter, an AOT-prepared node is sent to executeAndSpecialize first,
            // which resets the preloaded state and specializes it again from real inputs. Compiled
            // code keeps the AOT state.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(ptr, offset);
            }
            // 0b11110 covers the native, both managed and fallback bits. If none of them is set,
            // as on a fresh node, the dispatch below is skipped entirely.
            if ((state_0 & 0b11110) != 0 /* is-active any specialization */) {
                if ((state_0 & 0b10) != 0 /* is-active native */ && LLVMTypes.isNativePointer(ptr)) {
                    LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                    // The holder is read into a local and null-checked, because resetAOT_ can
                    // clear it even while the native bit is still visible to this read.
                    LLVMPolyglotReadBufferByteNodeGen.NativeData s1_ = native_cache;
                    if (s1_ != null && isBufferPointer(ptr_)) {
                        return doNative(ptr_, offset, s1_.exception_, s1_.loadOffset_);
                    }
                }
                // 0b1100 covers both managed variants. The pointer cast is only made when at least
                // one of them is active.
                if ((state_0 & 0b1100) != 0 /* is-active nonForeignRead (cached or uncached library) */ && LLVMTypes.isManagedPointer(ptr)) {
                    LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                    if ((state_0 & 0b100) != 0 /* is-active nonForeignRead (cached library) */) {
                        LLVMPolyglotReadBufferByteNodeGen.NonForeignRead0Data s5_ = nonForeignRead0_cache;
                        // Tries each cached library entry in list order. The first entry whose
                        // library accepts the pointer and finds it a non-foreign buffer performs
                        // the read.
                        while (s5_ != null) {
                            // accepts is tested first, because a cached library may only be asked
                            // about receivers it was specialized for.
                            if ((s5_.foreignsLib_.accepts(ptr_)) && (isBufferPointer(ptr_) && !(s5_.foreignsLib_.isForeign(ptr_)))) {
                                return nonForeignRead(ptr_, offset, s5_.loadOffset_, s5_.exception_, s5_.foreignsLib_);
                            }
                            s5_ = s5_.next_;
                        }
                    }
                    // Uncached-library managed path. It is reached after the cached list was
                    // abandoned, or when no list entry matched.
                    if ((state_0 & 0b1000) != 0 /* is-active nonForeignRead (uncached library) */) {
                        LLVMPolyglotReadBufferByteNodeGen.NonForeignRead1Data s6_ = nonForeignRead1_cache;
                        if (s6_ != null) {
                            // Makes this node the current encapsulating node while uncached
                            // library calls run, so those calls are attributed to this node's
                            // location. The previous value is kept for restoring.
                            Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                if (isBufferPointer(ptr_)) {
                                    LLVMAsForeignLibrary foreignsLib = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                    if (!foreignsLib.isForeign(ptr_)) {
                                        // Hands the read to a boundary method, which keeps the
                                        // uncached library call out of the compiled code.
                                        return nonForeignRead1Boundary(state_0, s6_, ptr_, offset);
                                    }
                                }
                            } finally {
                                // Restores the previous encapsulating node even when the read
                                // throws, so the caller's context is never left pointing at this
                                // node.
                                EncapsulatingNodeReference.getCurrent().set(prev);
                            }
                        }
                    }
                }
                // The fallback bit alone is not enough. The guard must also confirm that no real
                // path applies, so an argument the node has not yet specialized for goes on to
                // respecialize instead of being wrongly rejected.
                if ((state_0 & 0b10000) != 0 /* is-active fallback */ && fallbackGuard_(ptr, offset)) {
                    return unsupported(ptr, offset);
                }
            }
            // Nothing active matched. Compiled code built for the old state is invalidated, so
            // that recompilation sees the new state bits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ptr, offset);
        }

        /**
         * Runs outside compilation. It fetches the generic uncached library again instead of
         * carrying one from the caller, and reads through the holder's load node and profile.
         */
        @TruffleBoundary
        private byte nonForeignRead1Boundary(int state_0, LLVMPolyglotReadBufferByteNodeGen.NonForeignRead1Data s6_, LLVMManagedPointer ptr_, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            LLVMAsForeignLibrary foreignsLib = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
            return nonForeignRead(ptr_, offset, s6_.loadOffset_, s6_.exception_, foreignsLib);
        }

        /**
         * Slow path. It checks the paths in the same order as execute, installs the matching one,
         * and then performs the read. The state is written before the read, so the new path stays
         * active even if the read throws.
         */
        private byte executeAndSpecialize(LLVMPointer ptr, long offset) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state_0 = state;
            // An AOT-prepared node starts over. resetAOT_ zeroes the state and drops the native
            // holder, and the local copy is then refreshed to match.
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_0 = state;
            }
            if (LLVMTypes.isNativePointer(ptr)) {
                LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                if (isBufferPointer(ptr_)) {
                    // The holder is inserted as a child of this node before its own children are
                    // set, so the profile and the load node get a proper parent.
                    LLVMPolyglotReadBufferByteNodeGen.NativeData s1_ = insert(new LLVMPolyglotReadBufferByteNodeGen.NativeData());
                    s1_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.loadOffset_ = (s1_.insert((LLVMI8OffsetLoadNode.create())));
                    // Store-store fence: the holder's fields must be visible before the holder
                    // itself becomes reachable through native_cache, so that other threads never
                    // see a half-built holder.
                    VarHandle.storeStoreFence();
                    native_cache = s1_;
                    // Adds native to the existing bits. For example, a node that had only
                    // fallback, 0b10000, becomes 0b10010.
                    state_0 |= 0b10 /* add-active native */;
                    state = state_0;
                    return doNative(ptr_, offset, s1_.exception_, s1_.loadOffset_);
                }
            }
            if (LLVMTypes.isManagedPointer(ptr)) {
                LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                // Once the uncached-library path is active, no more cached-library entries are
                // built, and the code goes straight to that path below.
                if ((state_0 & 0b1000) == 0 /* is-not active nonForeignRead (uncached library) */) {
                    while (true) {
                        int count0_ = 0;
                        // Reads the current list head with volatile semantics and keeps it in
                        // original_s5_ as the value expected by the later compareAndSet.
                        LLVMPolyglotReadBufferByteNodeGen.NonForeignRead0Data s5_ = NON_FOREIGN_READ0_CACHE_UPDATER.getVolatile(this);
                        LLVMPolyglotReadBufferByteNodeGen.NonForeignRead0Data original_s5_ = s5_;
                        while (s5_ != null) {
                            // Skips entries that cannot serve this pointer and counts them.
                            // count0_ ends up as the number of entries walked before a match, or
                            // the whole list length when no entry matched.
                            if ((!s5_.foreignsLib_.accepts(ptr_)) || !(isBufferPointer(ptr_)) || s5_.foreignsLib_.isForeign(ptr_)) {
                                s5_ = s5_.next_;
                                count0_++;
                            } else {
                                break;
                            }
                        }
                        // No entry matched. Because of the isBufferPointer test, a non-buffer
                        // managed pointer never gets a list entry and ends in fallback.
                        if (s5_ == null && (isBufferPointer(ptr_))) {
                            // Creates a library instance specialized for this receiver and adopts
                            // it under this node before it asks about foreignness.
                            LLVMAsForeignLibrary foreignsLib = this.insert(LL_VM_AS_FOREIGN_LIBRARY_.create(ptr_));
                            // The limit is three entries. With two entries present, count0_ is 2
                            // and a third is added. With three present, count0_ is 3, and the
                            // pointer falls through to the uncached-library path.
                            if ((!foreignsLib.isForeign(ptr_)) && count0_ < (3)) {
                                // The new entry is prepended, with its next_ pointing at the head
                                // that was read, so existing entries stay reachable behind it.
                                s5_ = insert(new LLVMPolyglotReadBufferByteNodeGen.NonForeignRead0Data(original_s5_));
                                s5_.loadOffset_ = (s5_.insert((LLVMI8OffsetLoadNode.create())));
                                s5_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s5_.foreignsLib_ = Objects.requireNonNull(s5_.insert((foreignsLib)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // If another thread changed the head in the meantime, the whole
                                // lookup restarts from a fresh head. That thread may already have
                                // added a matching entry.
                                if (!NON_FOREIGN_READ0_CACHE_UPDATER.compareAndSet(this, original_s5_, s5_)) {
                                    continue;
                                }
                                state_0 |= 0b100 /* add-active nonForeignRead (cached library) */;
                                state = state_0;
                            }
                        }
                        // Either an existing entry matched or a new one was installed, and the
                        // read goes through that entry's own profile, load node and library.
                        if (s5_ != null) {
                            return nonForeignRead(ptr_, offset, s5_.loadOffset_, s5_.exception_, s5_.foreignsLib_);
                        }
                        // No usable entry: the pointer is foreign, not a buffer, or the list is
                        // full. The loop is left toward the uncached-library path, which tests
                        // foreignness again itself.
                        break;
                    }
                }
                LLVMAsForeignLibrary foreignsLib = null;
                // The library calls below are attributed to this node. The finally block restores
                // the previous node on every exit, including return and throw.
                Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    if (isBufferPointer(ptr_)) {
                        foreignsLib = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                        if (!foreignsLib.isForeign(ptr_)) {
                            // A single holder that has no library of its own. Each later read
                            // fetches the uncached library instead.
                            LLVMPolyglotReadBufferByteNodeGen.NonForeignRead1Data s6_ = insert(new LLVMPolyglotReadBufferByteNodeGen.NonForeignRead1Data());
                            s6_.loadOffset_ = (s6_.insert((LLVMI8OffsetLoadNode.create())));
                            s6_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            // The fence on the line before makes the holder's fields visible
                            // before the holder is published. The cached list is then cut loose,
                            // because the uncached path now serves every managed receiver.
                            nonForeignRead1_cache = s6_;
                            nonForeignRead0_cache = null;
                            // Clears the cached-library bit and sets the uncached-library bit. For
                            // example, 0b110 becomes (0b110 & 0xfffffffb) | 0b1000 = 0b1010.
                            state_0 = (state_0 & 0xfffffffb /* remove-active nonForeignRead (cached library) */) | 0b1000 /* add-active nonForeignRead (uncached library) */;
                            state = state_0;
                            return nonForeignRead(ptr_, offset, s6_.loadOffset_, s6_.exception_, foreignsLib);
                        }
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev);
                }
            }
            // Every path declined the arguments. The fallback bit is recorded, so execute can
            // later send such arguments straight to unsupported once fallbackGuard_ agrees.
            state_0 |= 0b10000 /* add-active fallback */;
            state = state_0;
            return unsupported(ptr, offset);
        }

        /**
         * Preloads the node for ahead-of-time compilation. Only the native path and the fallback
         * path are installed, because the managed paths depend on the receiver library seen at run
         * time.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node can be adopted, the caller must hold the tree's lock. Otherwise
            // concurrent specialization could race with this preloading.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) == 0 /* is-not active AOT */) {
                LLVMPolyglotReadBufferByteNodeGen.NativeData s1_ = insert(new LLVMPolyglotReadBufferByteNodeGen.NativeData());
                s1_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.loadOffset_ = (s1_.insert((LLVMI8OffsetLoadNode.create())));
                // The profile is disabled, so the prepared code does not depend on whether the
                // exception branch was ever seen.
                s1_.exception_.disable();
                VarHandle.storeStoreFence();
                native_cache = s1_;
                // The assertion checks how deeply the load node is nested. The load node is then
                // prepared for AOT in turn, so the whole native path is preloaded.
                assert NodeUtil.assertRecursion(s1_.loadOffset_, 1);
                ((GenerateAOT.Provider) s1_.loadOffset_).prepareForAOT(language, root);
                // The AOT bit is added last. For example, a fresh node ends up with 0b10 | 0b10000
                // | 0b1 = 0b10011.
                state |= 0b10 /* add-active native */;
                state |= 0b10000 /* add-active fallback */;
                int state_0 = state;
                state = state_0 | 0b1 /* add-active AOT */;
            }
        }

        /**
         * Acts only when the AOT bit is set. It zeroes the whole state and drops the native
         * holder, so the first interpreted call specializes from nothing, as a fresh node would.
         */
        private void resetAOT_() {
            int state_0 = state;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                state = state_0 = 0;
                native_cache = null;
            }
        }

        /**
         * Each call returns a new cached node with an empty state.
         */
        @NeverDefault
        public static LLVMPolyglotReadBufferByteNode create() {
            return new LLVMPolyglotReadBufferByteNodeGen();
        }

        @NeverDefault
        public static LLVMPolyglotReadBufferByteNode getUncached() {
            return UNCACHED;
        }

        /**
         * Holder for the native path. Grouping the profile and the load node under one child node
         * lets them be published together with a single field write.
         */
        @GeneratedBy(LLVMPolyglotReadBufferByteNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements SpecializationDataNode {

            @CompilationFinal BranchProfile exception_;
            @Child LLVMI8OffsetLoadNode loadOffset_;

        }
        /**
         * Entry in the managed-path list, keyed by the library instance foreignsLib_, which was
         * specialized for the receiver that created it.
         */
        @GeneratedBy(LLVMPolyglotReadBufferByteNode.class)
        @DenyReplace
        private static final class NonForeignRead0Data extends Node implements SpecializationDataNode {

            @Child LLVMPolyglotReadBufferByteNodeGen.NonForeignRead0Data next_;
            @Child LLVMI8OffsetLoadNode loadOffset_;
            @CompilationFinal BranchProfile exception_;
            @Child LLVMAsForeignLibrary foreignsLib_;

            /**
             * Links the new entry in front of the existing list head.
             */
            NonForeignRead0Data(LLVMPolyglotReadBufferByteNodeGen.NonForeignRead0Data next_) {
                this.next_ = next_;
            }

        }
        /**
         * Holder for the uncached-library managed path. It has no library field, because that path
         * fetches the uncached library on each read.
         */
        @GeneratedBy(LLVMPolyglotReadBufferByteNode.class)
        @DenyReplace
        private static final class NonForeignRead1Data extends Node implements SpecializationDataNode {

            @Child LLVMI8OffsetLoadNode loadOffset_;
            @CompilationFinal BranchProfile exception_;

        }
    }
    /**
     * Resolved once and shared by all seven node classes. create(receiver) makes specialized
     * library nodes, getUncached(receiver) makes receiver-specific uncached ones, and
     * getUncached() makes the generic one used in the guards and on the uncached-library path.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LL_VM_AS_FOREIGN_LIBRARY_ = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    /**
     * Bulk read node that copies length bytes starting at offset into dst at bufferOffset. It
     * returns nothing and uses an LLVMI8OffsetLoadNode on both paths, like the single-byte node.
     */
    @GeneratedBy(LLVMPolyglotReadBufferNode.class)
    public static final class LLVMPolyglotReadBufferNodeGen extends LLVMPolyglotReadBufferNode implements GenerateAOT.Provider {

        /**
         * Atomic accessor for this class's own nonForeignRead0_cache. Each node class has its own
         * field, so the list caches are never shared between the read types.
         */
        static final InlineSupport.ReferenceField<NonForeignRead0Data> NON_FOREIGN_READ0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeignRead0_cache", NonForeignRead0Data.class);
        /**
         * Shared stateless bulk reader returned by getUncached.
         */
        private static final LLVMPolyglotReadBufferNodeGen.Uncached UNCACHED = new LLVMPolyglotReadBufferNodeGen.Uncached();

        @GeneratedBy(LLVMPolyglotReadBufferNode.class)
        @DenyReplace
        private final static class Uncached extends LLVMPolyglotReadBufferNode implements UnadoptableNode {

            /**
             * Dispatches in the same order as the cached node, passing dst, bufferOffset and
             * length through unchanged. The copy itself happens in doNative or nonForeignRead.
             */
            @TruffleBoundary
            @Override
            public void execute(LLVMPointer ptr, long offset, byte[] dst, int bufferOffset, int length) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (LLVMTypes.isNativePointer(ptr)) {
                    LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                    if (isBufferPointer(ptr_)) {
                        doNative(ptr_, offset, dst, bufferOffset, length, BranchProfile.getUncached(), LLVMI8LoadNodeGen.LLVMI8OffsetLoadNodeGen.getUncached());
                        // Returns right after the native read, because the method is void and must
                        // not fall on into the managed test.
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(ptr)) {
                    LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                    // Checks the buffer first, then asks the receiver-specific uncached library
                    // whether the pointer is foreign, and performs the copy only for non-foreign
                    // managed buffers.
                    if (isBufferPointer(ptr_) && !LL_VM_AS_FOREIGN_LIBRARY_.getUncached(ptr_).isForeign(ptr_)) {
                        nonForeignRead(ptr_, offset, dst, bufferOffset, length, LLVMI8LoadNodeGen.LLVMI8OffsetLoadNodeGen.getUncached(), BranchProfile.getUncached(), LL_VM_AS_FOREIGN_LIBRARY_.getUncached(ptr_));
                        return;
                    }
                }
                // Non-buffer, foreign or unrecognized pointers end here, with all five arguments
                // passed on.
                unsupported(ptr, offset, dst, bufferOffset, length);
            }

        }
        /**
         * Same bit layout as the byte node. For example, after one native copy and one rejected
         * pointer the state is 0b10010.
         */
        @CompilationFinal private int state;
        @Child private LLVMPolyglotReadBufferNodeGen.NativeData native_cache;
        /**
         * Head of at most three cached-library entries for managed buffers, updated only through
         * the atomic accessor.
         */
        @Child @UnsafeAccessedField private LLVMPolyglotReadBufferNodeGen.NonForeignRead0Data nonForeignRead0_cache;
        @Child private LLVMPolyglotReadBufferNodeGen.NonForeignRead1Data nonForeignRead1_cache;

        private LLVMPolyglotReadBufferNodeGen() {
        }

        /**
         * dst, bufferOffset and length play no part in choosing a path. Only the pointer's kind,
         * buffer status and foreignness decide.
         */
        private boolean fallbackGuard_(LLVMPointer ptr, long offset, byte[] dst, int bufferOffset, int length) {
            if (LLVMTypes.isNativePointer(ptr)) {
                LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                if (isBufferPointer(ptr_)) {
                    return false;
                }
            }
            if (LLVMTypes.isManagedPointer(ptr)) {
                LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                // The generic uncached library decides foreignness here, because the guard has no
                // cached instance to use.
                if (isBufferPointer(ptr_) && !(LL_VM_AS_FOREIGN_LIBRARY_.getUncached().isForeign(ptr_))) {
                    return false;
                }
            }
            return true;
        }

        /**
         * The list loop is unrolled in compiled code, which relies on the three-entry limit.
         */
        @ExplodeLoop
        @Override
        public void execute(LLVMPointer ptr, long offset, byte[] dst, int bufferOffset, int length) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state_0 = state;
            // An AOT-prepared node first goes through executeAndSpecialize in the interpreter,
            // which discards the preloaded state.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                executeAndSpecialize(ptr, offset, dst, bufferOffset, length);
                return;
            }
            if ((state_0 & 0b11110) != 0 /* is-active any specialization */) {
                // Uses the native holder only if it is published. Because the state and the holder
                // can be briefly out of step during reset, the holder is null-checked.
                if ((state_0 & 0b10) != 0 /* is-active native */ && LLVMTypes.isNativePointer(ptr)) {
                    LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                    LLVMPolyglotReadBufferNodeGen.NativeData s1_ = native_cache;
                    if (s1_ != null && isBufferPointer(ptr_)) {
                        doNative(ptr_, offset, dst, bufferOffset, length, s1_.exception_, s1_.loadOffset_);
                        return;
                    }
                }
                if ((state_0 & 0b1100) != 0 /* is-active nonForeignRead (cached or uncached library) */ && LLVMTypes.isManagedPointer(ptr)) {
                    LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                    if ((state_0 & 0b100) != 0 /* is-active nonForeignRead (cached library) */) {
                        LLVMPolyglotReadBufferNodeGen.NonForeignRead0Data s5_ = nonForeignRead0_cache;
                        while (s5_ != null) {
                            // An entry serves the pointer only if its library accepts the receiver
                            // and reports a non-foreign buffer. Otherwise the next entry is tried.
                            if ((s5_.foreignsLib_.accepts(ptr_)) && (isBufferPointer(ptr_) && !(s5_.foreignsLib_.isForeign(ptr_)))) {
                                nonForeignRead(ptr_, offset, dst, bufferOffset, length, s5_.loadOffset_, s5_.exception_, s5_.foreignsLib_);
                                return;
                            }
                            s5_ = s5_.next_;
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active nonForeignRead (uncached library) */) {
                        LLVMPolyglotReadBufferNodeGen.NonForeignRead1Data s6_ = nonForeignRead1_cache;
                        if (s6_ != null) {
                            // The current encapsulating node is swapped to this node around the
                            // uncached library calls and restored in finally.
                            Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                if (isBufferPointer(ptr_)) {
                                    LLVMAsForeignLibrary foreignsLib = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                    if (!foreignsLib.isForeign(ptr_)) {
                                        // The copy runs behind a boundary, so the uncached library
                                        // dispatch is not compiled into this method.
                                        nonForeignRead1Boundary(state_0, s6_, ptr_, offset, dst, bufferOffset, length);
                                        return;
                                    }
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(prev);
                            }
                        }
                    }
                }
                // Unsupported is only chosen when fallback is active and the guard shows that no
                // real path fits.
                if ((state_0 & 0b10000) != 0 /* is-active fallback */ && fallbackGuard_(ptr, offset, dst, bufferOffset, length)) {
                    unsupported(ptr, offset, dst, bufferOffset, length);
                    return;
                }
            }
            // Invalidates compiled code before the slow path changes the state or the caches.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(ptr, offset, dst, bufferOffset, length);
        }

        /**
         * Boundary entry for the uncached-library copy. It looks up the generic uncached library
         * and passes the holder's load node and profile.
         */
        @TruffleBoundary
        private void nonForeignRead1Boundary(int state_0, LLVMPolyglotReadBufferNodeGen.NonForeignRead1Data s6_, LLVMManagedPointer ptr_, long offset, byte[] dst, int bufferOffset, int length) throws UnsupportedMessageException, InvalidBufferOffsetException {
            LLVMAsForeignLibrary foreignsLib = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
            nonForeignRead(ptr_, offset, dst, bufferOffset, length, s6_.loadOffset_, s6_.exception_, foreignsLib);
        }

        /**
         * Slow path of the bulk reader. It mirrors the byte node's slow path but calls void reads,
         * so each branch returns explicitly after its copy.
         */
        private void executeAndSpecialize(LLVMPointer ptr, long offset, byte[] dst, int bufferOffset, int length) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state_0 = state;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                // Clears the AOT preloading before building real caches, and the local state is
                // then re-read so that later bit updates do not bring back the old bits.
                resetAOT_();
                state_0 = state;
            }
            if (LLVMTypes.isNativePointer(ptr)) {
                LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                if (isBufferPointer(ptr_)) {
                    LLVMPolyglotReadBufferNodeGen.NativeData s1_ = insert(new LLVMPolyglotReadBufferNodeGen.NativeData());
                    s1_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.loadOffset_ = (s1_.insert((LLVMI8OffsetLoadNode.create())));
                    // The fence orders the holder's field writes before the write that publishes
                    // native_cache.
                    VarHandle.storeStoreFence();
                    native_cache = s1_;
                    // The native bit is stored before the copy, so the path stays specialized even
                    // when the copy throws InvalidBufferOffsetException.
                    state_0 |= 0b10 /* add-active native */;
                    state = state_0;
                    doNative(ptr_, offset, dst, bufferOffset, length, s1_.exception_, s1_.loadOffset_);
                    return;
                }
            }
            if (LLVMTypes.isManagedPointer(ptr)) {
                LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                // Cached-library entries are only built while the uncached path is inactive. Once
                // the switch happens, managed copies never return to per-library entries.
                if ((state_0 & 0b1000) == 0 /* is-not active nonForeignRead (uncached library) */) {
                    while (true) {
                        int count0_ = 0;
                        // The volatile snapshot of the head serves both as the walk's start and as
                        // the compareAndSet's expected value.
                        LLVMPolyglotReadBufferNodeGen.NonForeignRead0Data s5_ = NON_FOREIGN_READ0_CACHE_UPDATER.getVolatile(this);
                        LLVMPolyglotReadBufferNodeGen.NonForeignRead0Data original_s5_ = s5_;
                        while (s5_ != null) {
                            // Counts each entry passed over, so that count0_ can enforce the entry
                            // limit below.
                            if ((!s5_.foreignsLib_.accepts(ptr_)) || !(isBufferPointer(ptr_)) || s5_.foreignsLib_.isForeign(ptr_)) {
                                s5_ = s5_.next_;
                                count0_++;
                            } else {
                                break;
                            }
                        }
                        if (s5_ == null && (isBufferPointer(ptr_))) {
                            // Creates a library instance specialized for this receiver. It is used
                            // for the foreignness test and, if kept, becomes the entry's library.
                            LLVMAsForeignLibrary foreignsLib = this.insert(LL_VM_AS_FOREIGN_LIBRARY_.create(ptr_));
                            // A new entry is added only for a non-foreign buffer while fewer than
                            // three entries exist. Foreign buffers go on to the uncached path
                            // test, which rejects them as well, so they reach fallback.
                            if ((!foreignsLib.isForeign(ptr_)) && count0_ < (3)) {
                                s5_ = insert(new LLVMPolyglotReadBufferNodeGen.NonForeignRead0Data(original_s5_));
                                s5_.loadOffset_ = (s5_.insert((LLVMI8OffsetLoadNode.create())));
                                s5_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s5_.foreignsLib_ = Objects.requireNonNull(s5_.insert((foreignsLib)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // A failed compareAndSet means the head changed. The loop then
                                // starts again with a fresh count and a fresh head.
                                if (!NON_FOREIGN_READ0_CACHE_UPDATER.compareAndSet(this, original_s5_, s5_)) {
                                    continue;
                                }
                                state_0 |= 0b100 /* add-active nonForeignRead (cached library) */;
                                state = state_0;
                            }
                        }
                        if (s5_ != null) {
                            nonForeignRead(ptr_, offset, dst, bufferOffset, length, s5_.loadOffset_, s5_.exception_, s5_.foreignsLib_);
                            return;
                        }
                        // Leaves the retry loop without an entry, and the code continues with the
                        // uncached-library path.
                        break;
                    }
                }
                LLVMAsForeignLibrary foreignsLib = null;
                // Encapsulating node set for the uncached library calls. The finally block puts
                // the previous node back on every exit.
                Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    if (isBufferPointer(ptr_)) {
                        foreignsLib = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                        if (!foreignsLib.isForeign(ptr_)) {
                            LLVMPolyglotReadBufferNodeGen.NonForeignRead1Data s6_ = insert(new LLVMPolyglotReadBufferNodeGen.NonForeignRead1Data());
                            s6_.loadOffset_ = (s6_.insert((LLVMI8OffsetLoadNode.create())));
                            s6_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            // Publishes the uncached holder and drops the entry list, which makes
                            // the list's nodes unreachable from this node.
                            nonForeignRead1_cache = s6_;
                            nonForeignRead0_cache = null;
                            // Swaps the cached-library bit for the uncached-library bit. For
                            // example, 0b10110 becomes 0b11010.
                            state_0 = (state_0 & 0xfffffffb /* remove-active nonForeignRead (cached library) */) | 0b1000 /* add-active nonForeignRead (uncached library) */;
                            state = state_0;
                            nonForeignRead(ptr_, offset, dst, bufferOffset, length, s6_.loadOffset_, s6_.exception_, foreignsLib);
                            return;
                        }
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev);
                }
            }
            // Records fallback and then copies nothing itself; unsupported receives every
            // argument.
            state_0 |= 0b10000 /* add-active fallback */;
            state = state_0;
            unsupported(ptr, offset, dst, bufferOffset, length);
        }

        /**
         * Preloads the native path and fallback for ahead-of-time compilation. Managed paths are
         * left to run-time specialization.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Checks that the tree lock is held whenever this node can be adopted into a tree.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) == 0 /* is-not active AOT */) {
                LLVMPolyglotReadBufferNodeGen.NativeData s1_ = insert(new LLVMPolyglotReadBufferNodeGen.NativeData());
                s1_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.loadOffset_ = (s1_.insert((LLVMI8OffsetLoadNode.create())));
                // The branch profile is disabled, so the prepared code does not rely on profiling
                // that never ran.
                s1_.exception_.disable();
                VarHandle.storeStoreFence();
                native_cache = s1_;
                // Prepares the I8 load node for AOT after the assertion checks its nesting depth.
                assert NodeUtil.assertRecursion(s1_.loadOffset_, 1);
                ((GenerateAOT.Provider) s1_.loadOffset_).prepareForAOT(language, root);
                // Native and fallback are set first and the AOT bit last, giving 0b10011 on a
                // fresh node.
                state |= 0b10 /* add-active native */;
                state |= 0b10000 /* add-active fallback */;
                int state_0 = state;
                state = state_0 | 0b1 /* add-active AOT */;
            }
        }

        /**
         * Returns an AOT-prepared node to a fresh state by zeroing every bit and dropping the
         * native holder. It does nothing when AOT is not active.
         */
        private void resetAOT_() {
            int state_0 = state;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                state = state_0 = 0;
                native_cache = null;
            }
        }

        @NeverDefault
        public static LLVMPolyglotReadBufferNode create() {
            return new LLVMPolyglotReadBufferNodeGen();
        }

        @NeverDefault
        public static LLVMPolyglotReadBufferNode getUncached() {
            return UNCACHED;
        }

        /**
         * Native-path holder that pairs an exception profile with an I8 offset load node.
         */
        @GeneratedBy(LLVMPolyglotReadBufferNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements SpecializationDataNode {

            @CompilationFinal BranchProfile exception_;
            @Child LLVMI8OffsetLoadNode loadOffset_;

        }
        /**
         * Linked cache entry keyed by a receiver-specialized library. next_ chains to older
         * entries.
         */
        @GeneratedBy(LLVMPolyglotReadBufferNode.class)
        @DenyReplace
        private static final class NonForeignRead0Data extends Node implements SpecializationDataNode {

            @Child LLVMPolyglotReadBufferNodeGen.NonForeignRead0Data next_;
            @Child LLVMI8OffsetLoadNode loadOffset_;
            @CompilationFinal BranchProfile exception_;
            @Child LLVMAsForeignLibrary foreignsLib_;

            NonForeignRead0Data(LLVMPolyglotReadBufferNodeGen.NonForeignRead0Data next_) {
                this.next_ = next_;
            }

        }
        /**
         * Uncached-library holder. It keeps only a load node and a profile, because the library is
         * fetched on each call.
         */
        @GeneratedBy(LLVMPolyglotReadBufferNode.class)
        @DenyReplace
        private static final class NonForeignRead1Data extends Node implements SpecializationDataNode {

            @Child LLVMI8OffsetLoadNode loadOffset_;
            @CompilationFinal BranchProfile exception_;

        }
    }

    /**
     * Reads a 16-bit short at offset in the given byte order. The loads go through an
     * LLVMI16OffsetLoadNode, and byteOrder is passed on to doNative or nonForeignRead unchanged.
     */
    @GeneratedBy(LLVMPolyglotReadBufferShortNode.class)
    public static final class LLVMPolyglotReadBufferShortNodeGen extends LLVMPolyglotReadBufferShortNode implements GenerateAOT.Provider {

        /**
         * Atomic accessor over this class's own list head, used for lock-free prepending during
         * specialization.
         */
        static final InlineSupport.ReferenceField<NonForeignRead0Data> NON_FOREIGN_READ0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeignRead0_cache", NonForeignRead0Data.class);
        /**
         * Shared stateless short reader.
         */
        private static final LLVMPolyglotReadBufferShortNodeGen.Uncached UNCACHED = new LLVMPolyglotReadBufferShortNodeGen.Uncached();

        @GeneratedBy(LLVMPolyglotReadBufferShortNode.class)
        @DenyReplace
        private final static class Uncached extends LLVMPolyglotReadBufferShortNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public short execute(LLVMPointer ptr, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (LLVMTypes.isNativePointer(ptr)) {
                    LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                    if (isBufferPointer(ptr_)) {
                        return doNative(ptr_, byteOrder, offset, BranchProfile.getUncached(), LLVMI16LoadNodeGen.LLVMI16OffsetLoadNodeGen.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(ptr)) {
                    LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                    // The receiver-specific uncached library answers the foreignness question. The
                    // buffer test runs before it.
                    if (isBufferPointer(ptr_) && !LL_VM_AS_FOREIGN_LIBRARY_.getUncached(ptr_).isForeign(ptr_)) {
                        return nonForeignRead(ptr_, byteOrder, offset, LLVMI16LoadNodeGen.LLVMI16OffsetLoadNodeGen.getUncached(), BranchProfile.getUncached(), LL_VM_AS_FOREIGN_LIBRARY_.getUncached(ptr_));
                    }
                }
                // Every other pointer reaches unsupported together with its byte order and offset.
                return unsupported(ptr, byteOrder, offset);
            }

        }
        /**
         * Active-path bits, laid out as in the other node classes. A node that has seen native and
         * fallback inputs holds 0b10010.
         */
        @CompilationFinal private int state;
        @Child private LLVMPolyglotReadBufferShortNodeGen.NativeData native_cache;
        /**
         * At most three cached-library entries, prepended atomically during specialization.
         */
        @Child @UnsafeAccessedField private LLVMPolyglotReadBufferShortNodeGen.NonForeignRead0Data nonForeignRead0_cache;
        /**
         * Set once managed reads move to the uncached library. From then on it replaces the entry
         * list.
         */
        @Child private LLVMPolyglotReadBufferShortNodeGen.NonForeignRead1Data nonForeignRead1_cache;

        private LLVMPolyglotReadBufferShortNodeGen() {
        }

        /**
         * byteOrder and offset are ignored. The guard holds only when neither the native nor the
         * managed-non-foreign condition holds for the pointer.
         */
        private boolean fallbackGuard_(LLVMPointer ptr, ByteOrder byteOrder, long offset) {
            if (LLVMTypes.isNativePointer(ptr)) {
                LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                if (isBufferPointer(ptr_)) {
                    return false;
                }
            }
            if (LLVMTypes.isManagedPointer(ptr)) {
                LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                if (isBufferPointer(ptr_) && !(LL_VM_AS_FOREIGN_LIBRARY_.getUncached().isForeign(ptr_))) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Fast path for short reads. The list walk is unrolled, which the three-entry cap keeps
         * bounded.
         */
        @ExplodeLoop
        @Override
        public short execute(LLVMPointer ptr, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state_0 = state;
            // AOT state is discarded on the first interpreted call, so the node then specializes
            // from real inputs.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(ptr, byteOrder, offset);
            }
            if ((state_0 & 0b11110) != 0 /* is-active any specialization */) {
                if ((state_0 & 0b10) != 0 /* is-active native */ && LLVMTypes.isNativePointer(ptr)) {
                    LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                    LLVMPolyglotReadBufferShortNodeGen.NativeData s1_ = native_cache;
                    // The null check covers a holder cleared by resetAOT_ while a stale state
                    // still shows the native bit.
                    if (s1_ != null && isBufferPointer(ptr_)) {
                        return doNative(ptr_, byteOrder, offset, s1_.exception_, s1_.loadOffset_);
                    }
                }
                if ((state_0 & 0b1100) != 0 /* is-active nonForeignRead (cached or uncached library) */ && LLVMTypes.isManagedPointer(ptr)) {
                    LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                    if ((state_0 & 0b100) != 0 /* is-active nonForeignRead (cached library) */) {
                        LLVMPolyglotReadBufferShortNodeGen.NonForeignRead0Data s5_ = nonForeignRead0_cache;
                        while (s5_ != null) {
                            // Only an entry whose library accepts the receiver may be asked
                            // whether the pointer is foreign.
                            if ((s5_.foreignsLib_.accepts(ptr_)) && (isBufferPointer(ptr_) && !(s5_.foreignsLib_.isForeign(ptr_)))) {
                                return nonForeignRead(ptr_, byteOrder, offset, s5_.loadOffset_, s5_.exception_, s5_.foreignsLib_);
                            }
                            s5_ = s5_.next_;
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active nonForeignRead (uncached library) */) {
                        LLVMPolyglotReadBufferShortNodeGen.NonForeignRead1Data s6_ = nonForeignRead1_cache;
                        if (s6_ != null) {
                            // Uncached library calls are attributed to this node while they run.
                            // The previous encapsulating node is restored in finally.
                            Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                if (isBufferPointer(ptr_)) {
                                    LLVMAsForeignLibrary foreignsLib = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                    if (!foreignsLib.isForeign(ptr_)) {
                                        return nonForeignRead1Boundary(state_0, s6_, ptr_, byteOrder, offset);
                                    }
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(prev);
                            }
                        }
                    }
                }
                // Fallback needs both its bit and a passing guard, so newly seen valid inputs are
                // not rejected.
                if ((state_0 & 0b10000) != 0 /* is-active fallback */ && fallbackGuard_(ptr, byteOrder, offset)) {
                    return unsupported(ptr, byteOrder, offset);
                }
            }
            // No match. Compiled code is invalidated before the state or the caches change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ptr, byteOrder, offset);
        }

        /**
         * Boundary wrapper for the uncached-library short read. It fetches the generic uncached
         * library and reuses the holder's load node and profile.
         */
        @TruffleBoundary
        private short nonForeignRead1Boundary(int state_0, LLVMPolyglotReadBufferShortNodeGen.NonForeignRead1Data s6_, LLVMManagedPointer ptr_, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            LLVMAsForeignLibrary foreignsLib = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
            return nonForeignRead(ptr_, byteOrder, offset, s6_.loadOffset_, s6_.exception_, foreignsLib);
        }

        /**
         * Installs the first path that fits and then reads. The state is stored before the read,
         * so an exception does not undo the specialization.
         */
        private short executeAndSpecialize(LLVMPointer ptr, ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state_0 = state;
            // An AOT-prepared node is reset to zero state before any real cache is built.
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_0 = state;
            }
            if (LLVMTypes.isNativePointer(ptr)) {
                LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                if (isBufferPointer(ptr_)) {
                    LLVMPolyglotReadBufferShortNodeGen.NativeData s1_ = insert(new LLVMPolyglotReadBufferShortNodeGen.NativeData());
                    s1_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.loadOffset_ = (s1_.insert((LLVMI16OffsetLoadNode.create())));
                    // The holder's fields are made visible before it is published in native_cache.
                    VarHandle.storeStoreFence();
                    native_cache = s1_;
                    state_0 |= 0b10 /* add-active native */;
                    state = state_0;
                    return doNative(ptr_, byteOrder, offset, s1_.exception_, s1_.loadOffset_);
                }
            }
            if (LLVMTypes.isManagedPointer(ptr)) {
                LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                // The per-library entry list is only consulted and extended while the uncached
                // path is inactive.
                if ((state_0 & 0b1000) == 0 /* is-not active nonForeignRead (uncached library) */) {
                    while (true) {
                        int count0_ = 0;
                        LLVMPolyglotReadBufferShortNodeGen.NonForeignRead0Data s5_ = NON_FOREIGN_READ0_CACHE_UPDATER.getVolatile(this);
                        LLVMPolyglotReadBufferShortNodeGen.NonForeignRead0Data original_s5_ = s5_;
                        while (s5_ != null) {
                            // An entry that does not fit is skipped and counted. For example, with
                            // two non-matching entries count0_ reaches 2, which still allows a
                            // third.
                            if ((!s5_.foreignsLib_.accepts(ptr_)) || !(isBufferPointer(ptr_)) || s5_.foreignsLib_.isForeign(ptr_)) {
                                s5_ = s5_.next_;
                                count0_++;
                            } else {
                                break;
                            }
                        }
                        if (s5_ == null && (isBufferPointer(ptr_))) {
                            // Creates a library specialized for this receiver and adopts it under
                            // this node before testing foreignness.
                            LLVMAsForeignLibrary foreignsLib = this.insert(LL_VM_AS_FOREIGN_LIBRARY_.create(ptr_));
                            if ((!foreignsLib.isForeign(ptr_)) && count0_ < (3)) {
                                s5_ = insert(new LLVMPolyglotReadBufferShortNodeGen.NonForeignRead0Data(original_s5_));
                                s5_.loadOffset_ = (s5_.insert((LLVMI16OffsetLoadNode.create())));
                                s5_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s5_.foreignsLib_ = Objects.requireNonNull(s5_.insert((foreignsLib)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // Losing the race with another specializer restarts the walk from
                                // the new head.
                                if (!NON_FOREIGN_READ0_CACHE_UPDATER.compareAndSet(this, original_s5_, s5_)) {
                                    continue;
                                }
                                state_0 |= 0b100 /* add-active nonForeignRead (cached library) */;
                                state = state_0;
                            }
                        }
                        if (s5_ != null) {
                            return nonForeignRead(ptr_, byteOrder, offset, s5_.loadOffset_, s5_.exception_, s5_.foreignsLib_);
                        }
                        // No entry fits and none can be added, so the code falls through to the
                        // uncached-library attempt.
                        break;
                    }
                }
                LLVMAsForeignLibrary foreignsLib = null;
                Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    if (isBufferPointer(ptr_)) {
                        foreignsLib = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                        if (!foreignsLib.isForeign(ptr_)) {
                            LLVMPolyglotReadBufferShortNodeGen.NonForeignRead1Data s6_ = insert(new LLVMPolyglotReadBufferShortNodeGen.NonForeignRead1Data());
                            s6_.loadOffset_ = (s6_.insert((LLVMI16OffsetLoadNode.create())));
                            s6_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            // Installs the uncached holder and then drops the entry list for good.
                            nonForeignRead1_cache = s6_;
                            nonForeignRead0_cache = null;
                            // Clearing 0b100 and setting 0b1000 makes the state show only the
                            // uncached managed path. For example, 0b110 becomes 0b1010.
                            state_0 = (state_0 & 0xfffffffb /* remove-active nonForeignRead (cached library) */) | 0b1000 /* add-active nonForeignRead (uncached library) */;
                            state = state_0;
                            return nonForeignRead(ptr_, byteOrder, offset, s6_.loadOffset_, s6_.exception_, foreignsLib);
                        }
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev);
                }
            }
            // The fallback bit is added before unsupported is called.
            state_0 |= 0b10000 /* add-active fallback */;
            state = state_0;
            return unsupported(ptr, byteOrder, offset);
        }

        /**
         * Prepares the native short path for AOT and marks fallback. The AOT bit is added last.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) == 0 /* is-not active AOT */) {
                LLVMPolyglotReadBufferShortNodeGen.NativeData s1_ = insert(new LLVMPolyglotReadBufferShortNodeGen.NativeData());
                s1_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.loadOffset_ = (s1_.insert((LLVMI16OffsetLoadNode.create())));
                // The exception profile is disabled before publication, so AOT code carries no
                // profile dependency.
                s1_.exception_.disable();
                VarHandle.storeStoreFence();
                native_cache = s1_;
                // The I16 load node is prepared for AOT after the assertion checks its nesting
                // depth.
                assert NodeUtil.assertRecursion(s1_.loadOffset_, 1);
                ((GenerateAOT.Provider) s1_.loadOffset_).prepareForAOT(language, root);
                state |= 0b10 /* add-active native */;
                state |= 0b10000 /* add-active fallback */;
                int state_0 = state;
                state = state_0 | 0b1 /* add-active AOT */;
            }
        }

        /**
         * Clears all bits and the native holder, but only when the AOT bit shows a preloaded
         * state.
         */
        private void resetAOT_() {
            int state_0 = state;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                state = state_0 = 0;
                native_cache = null;
            }
        }

        @NeverDefault
        public static LLVMPolyglotReadBufferShortNode create() {
            return new LLVMPolyglotReadBufferShortNodeGen();
        }

        @NeverDefault
        public static LLVMPolyglotReadBufferShortNode getUncached() {
            return UNCACHED;
        }

        /**
         * Native short-path holder with an I16 offset load node.
         */
        @GeneratedBy(LLVMPolyglotReadBufferShortNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements SpecializationDataNode {

            @CompilationFinal BranchProfile exception_;
            @Child LLVMI16OffsetLoadNode loadOffset_;

        }
        /**
         * Cached entry for one specialized library, chained through next_ to older entries.
         */
        @GeneratedBy(LLVMPolyglotReadBufferShortNode.class)
        @DenyReplace
        private static final class NonForeignRead0Data extends Node implements SpecializationDataNode {

            @Child LLVMPolyglotReadBufferShortNodeGen.NonForeignRead0Data next_;
            @Child LLVMI16OffsetLoadNode loadOffset_;
            @CompilationFinal BranchProfile exception_;
            @Child LLVMAsForeignLibrary foreignsLib_;

            NonForeignRead0Data(LLVMPolyglotReadBufferShortNodeGen.NonForeignRead0Data next_) {
                this.next_ = next_;
            }

        }
        /**
         * Uncached-library holder for short reads.
         */
        @GeneratedBy(LLVMPolyglotReadBufferShortNode.class)
        @DenyReplace
        private static final class NonForeignRead1Data extends Node implements SpecializationDataNode {

            @Child LLVMI16OffsetLoadNode loadOffset_;
            @CompilationFinal BranchProfile exception_;

        }
    }

    /**
     * Reads a 32-bit int at offset in the given byte order through an LLVMI32OffsetLoadNode, with
     * the same path choices as the other readers.
     */
    @GeneratedBy(LLVMPolyglotReadBufferIntNode.class)
    public static final class LLVMPolyglotReadBufferIntNodeGen extends LLVMPolyglotReadBufferIntNode implements GenerateAOT.Provider {

        /**
         * Atomic access to this class's own entry-list head.
         */
        static final InlineSupport.ReferenceField<NonForeignRead0Data> NON_FOREIGN_READ0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeignRead0_cache", NonForeignRead0Data.class);
        /**
         * Shared stateless int reader.
         */
        private static final LLVMPolyglotReadBufferIntNodeGen.Uncached UNCACHED = new LLVMPolyglotReadBufferIntNodeGen.Uncached();

        @GeneratedBy(LLVMPolyglotReadBufferIntNode.class)
        @DenyReplace
        private final static class Uncached extends LLVMPolyglotReadBufferIntNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public int execute(LLVMPointer ptr, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (LLVMTypes.isNativePointer(ptr)) {
                    LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                    if (isBufferPointer(ptr_)) {
                        return doNative(ptr_, byteOrder, offset, BranchProfile.getUncached(), LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(ptr)) {
                    LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                    // A non-buffer pointer fails before the library is consulted, because
                    // isBufferPointer is tested first.
                    if (isBufferPointer(ptr_) && !LL_VM_AS_FOREIGN_LIBRARY_.getUncached(ptr_).isForeign(ptr_)) {
                        return nonForeignRead(ptr_, byteOrder, offset, LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached(), BranchProfile.getUncached(), LL_VM_AS_FOREIGN_LIBRARY_.getUncached(ptr_));
                    }
                }
                return unsupported(ptr, byteOrder, offset);
            }

        }
        /**
         * Path bits as in the other readers. A fresh node holds 0, and each path it takes adds its
         * bit.
         */
        @CompilationFinal private int state;
        @Child private LLVMPolyglotReadBufferIntNodeGen.NativeData native_cache;
        /**
         * List head for up to three receiver-specialized libraries.
         */
        @Child @UnsafeAccessedField private LLVMPolyglotReadBufferIntNodeGen.NonForeignRead0Data nonForeignRead0_cache;
        @Child private LLVMPolyglotReadBufferIntNodeGen.NonForeignRead1Data nonForeignRead1_cache;

        private LLVMPolyglotReadBufferIntNodeGen() {
        }

        /**
         * Only the pointer matters here. Fallback is allowed only when both real paths reject it.
         */
        private boolean fallbackGuard_(LLVMPointer ptr, ByteOrder byteOrder, long offset) {
            if (LLVMTypes.isNativePointer(ptr)) {
                LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                if (isBufferPointer(ptr_)) {
                    return false;
                }
            }
            if (LLVMTypes.isManagedPointer(ptr)) {
                LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                if (isBufferPointer(ptr_) && !(LL_VM_AS_FOREIGN_LIBRARY_.getUncached().isForeign(ptr_))) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Int fast path. The list walk is unrolled and bounded by the entry cap.
         */
        @ExplodeLoop
        @Override
        public int execute(LLVMPointer ptr, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state_0 = state;
            // On the first interpreted call, an AOT node goes to the slow path, which resets its
            // preloaded state.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(ptr, byteOrder, offset);
            }
            if ((state_0 & 0b11110) != 0 /* is-active any specialization */) {
                if ((state_0 & 0b10) != 0 /* is-active native */ && LLVMTypes.isNativePointer(ptr)) {
                    LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                    LLVMPolyglotReadBufferIntNodeGen.NativeData s1_ = native_cache;
                    // The holder is read once and null-checked, so a holder that resetAOT_ cleared
                    // is not used.
                    if (s1_ != null && isBufferPointer(ptr_)) {
                        return doNative(ptr_, byteOrder, offset, s1_.exception_, s1_.loadOffset_);
                    }
                }
                if ((state_0 & 0b1100) != 0 /* is-active nonForeignRead (cached or uncached library) */ && LLVMTypes.isManagedPointer(ptr)) {
                    LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                    if ((state_0 & 0b100) != 0 /* is-active nonForeignRead (cached library) */) {
                        LLVMPolyglotReadBufferIntNodeGen.NonForeignRead0Data s5_ = nonForeignRead0_cache;
                        while (s5_ != null) {
                            // Entries are tested in list order, newest first, because new entries
                            // are prepended.
                            if ((s5_.foreignsLib_.accepts(ptr_)) && (isBufferPointer(ptr_) && !(s5_.foreignsLib_.isForeign(ptr_)))) {
                                return nonForeignRead(ptr_, byteOrder, offset, s5_.loadOffset_, s5_.exception_, s5_.foreignsLib_);
                            }
                            s5_ = s5_.next_;
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active nonForeignRead (uncached library) */) {
                        LLVMPolyglotReadBufferIntNodeGen.NonForeignRead1Data s6_ = nonForeignRead1_cache;
                        if (s6_ != null) {
                            // This node is the encapsulating node during the uncached library
                            // calls, and the previous node is restored afterwards.
                            Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                if (isBufferPointer(ptr_)) {
                                    LLVMAsForeignLibrary foreignsLib = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                    if (!foreignsLib.isForeign(ptr_)) {
                                        // The int read happens behind a boundary, so the uncached
                                        // library dispatch stays out of compiled code.
                                        return nonForeignRead1Boundary(state_0, s6_, ptr_, byteOrder, offset);
                                    }
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(prev);
                            }
                        }
                    }
                }
                // Goes to unsupported only if fallback is active and the guard finds no real path.
                if ((state_0 & 0b10000) != 0 /* is-active fallback */ && fallbackGuard_(ptr, byteOrder, offset)) {
                    return unsupported(ptr, byteOrder, offset);
                }
            }
            // No match. Compiled code is invalidated before respecializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ptr, byteOrder, offset);
        }

        /**
         * Boundary target for uncached-library int reads. It uses the generic uncached library
         * with the holder's load node.
         */
        @TruffleBoundary
        private int nonForeignRead1Boundary(int state_0, LLVMPolyglotReadBufferIntNodeGen.NonForeignRead1Data s6_, LLVMManagedPointer ptr_, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            LLVMAsForeignLibrary foreignsLib = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
            return nonForeignRead(ptr_, byteOrder, offset, s6_.loadOffset_, s6_.exception_, foreignsLib);
        }

        /**
         * Slow path for int reads. The state is stored before each read, so exceptions from the
         * read leave the new path installed.
         */
        private int executeAndSpecialize(LLVMPointer ptr, ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state_0 = state;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_0 = state;
            }
            if (LLVMTypes.isNativePointer(ptr)) {
                LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                if (isBufferPointer(ptr_)) {
                    LLVMPolyglotReadBufferIntNodeGen.NativeData s1_ = insert(new LLVMPolyglotReadBufferIntNodeGen.NativeData());
                    s1_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.loadOffset_ = (s1_.insert((LLVMI32OffsetLoadNode.create())));
                    // The fence keeps other threads from seeing native_cache before its profile
                    // and load node are set.
                    VarHandle.storeStoreFence();
                    native_cache = s1_;
                    state_0 |= 0b10 /* add-active native */;
                    state = state_0;
                    return doNative(ptr_, byteOrder, offset, s1_.exception_, s1_.loadOffset_);
                }
            }
            if (LLVMTypes.isManagedPointer(ptr)) {
                LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                // Entry building stops for good once the uncached-library bit is set.
                if ((state_0 & 0b1000) == 0 /* is-not active nonForeignRead (uncached library) */) {
                    while (true) {
                        int count0_ = 0;
                        LLVMPolyglotReadBufferIntNodeGen.NonForeignRead0Data s5_ = NON_FOREIGN_READ0_CACHE_UPDATER.getVolatile(this);
                        LLVMPolyglotReadBufferIntNodeGen.NonForeignRead0Data original_s5_ = s5_;
                        while (s5_ != null) {
                            // Each non-matching entry adds to count0_, and that count decides
                            // whether one more entry may be added.
                            if ((!s5_.foreignsLib_.accepts(ptr_)) || !(isBufferPointer(ptr_)) || s5_.foreignsLib_.isForeign(ptr_)) {
                                s5_ = s5_.next_;
                                count0_++;
                            } else {
                                break;
                            }
                        }
                        if (s5_ == null && (isBufferPointer(ptr_))) {
                            // Library specialized for this receiver. It is kept as the entry's
                            // library only when the pointer is non-foreign and the limit allows.
                            LLVMAsForeignLibrary foreignsLib = this.insert(LL_VM_AS_FOREIGN_LIBRARY_.create(ptr_));
                            // With three entries already present, count0_ is 3, so no entry is
                            // added and the code moves to the uncached path.
                            if ((!foreignsLib.isForeign(ptr_)) && count0_ < (3)) {
                                s5_ = insert(new LLVMPolyglotReadBufferIntNodeGen.NonForeignRead0Data(original_s5_));
                                s5_.loadOffset_ = (s5_.insert((LLVMI32OffsetLoadNode.create())));
                                s5_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s5_.foreignsLib_ = Objects.requireNonNull(s5_.insert((foreignsLib)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // A concurrent head change forces the lookup to start over.
                                if (!NON_FOREIGN_READ0_CACHE_UPDATER.compareAndSet(this, original_s5_, s5_)) {
                                    continue;
                                }
                                state_0 |= 0b100 /* add-active nonForeignRead (cached library) */;
                                state = state_0;
                            }
                        }
                        if (s5_ != null) {
                            return nonForeignRead(ptr_, byteOrder, offset, s5_.loadOffset_, s5_.exception_, s5_.foreignsLib_);
                        }
                        // No usable entry: the code continues to the uncached-library path.
                        break;
                    }
                }
                LLVMAsForeignLibrary foreignsLib = null;
                Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    if (isBufferPointer(ptr_)) {
                        foreignsLib = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                        if (!foreignsLib.isForeign(ptr_)) {
                            LLVMPolyglotReadBufferIntNodeGen.NonForeignRead1Data s6_ = insert(new LLVMPolyglotReadBufferIntNodeGen.NonForeignRead1Data());
                            s6_.loadOffset_ = (s6_.insert((LLVMI32OffsetLoadNode.create())));
                            s6_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            // Publishes the uncached holder, then cuts off the cached list so that
                            // it can no longer match.
                            nonForeignRead1_cache = s6_;
                            nonForeignRead0_cache = null;
                            // Clears the cached-library bit and sets the uncached one, so a state
                            // of 0b10110 becomes 0b11010.
                            state_0 = (state_0 & 0xfffffffb /* remove-active nonForeignRead (cached library) */) | 0b1000 /* add-active nonForeignRead (uncached library) */;
                            state = state_0;
                            return nonForeignRead(ptr_, byteOrder, offset, s6_.loadOffset_, s6_.exception_, foreignsLib);
                        }
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev);
                }
            }
            // Records fallback and hands the arguments to unsupported.
            state_0 |= 0b10000 /* add-active fallback */;
            state = state_0;
            return unsupported(ptr, byteOrder, offset);
        }

        /**
         * AOT preparation installs only the native and fallback paths and sets the AOT bit after
         * them.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) == 0 /* is-not active AOT */) {
                LLVMPolyglotReadBufferIntNodeGen.NativeData s1_ = insert(new LLVMPolyglotReadBufferIntNodeGen.NativeData());
                s1_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.loadOffset_ = (s1_.insert((LLVMI32OffsetLoadNode.create())));
                // The profile is disabled, so AOT code does not branch on profiling data.
                s1_.exception_.disable();
                VarHandle.storeStoreFence();
                native_cache = s1_;
                // The assertion checks nesting depth, and the I32 load node is then prepared for
                // AOT.
                assert NodeUtil.assertRecursion(s1_.loadOffset_, 1);
                ((GenerateAOT.Provider) s1_.loadOffset_).prepareForAOT(language, root);
                state |= 0b10 /* add-active native */;
                state |= 0b10000 /* add-active fallback */;
                int state_0 = state;
                state = state_0 | 0b1 /* add-active AOT */;
            }
        }

        /**
         * Resets an AOT-prepared node to zero state and no native holder. It does nothing on nodes
         * that were not preloaded.
         */
        private void resetAOT_() {
            int state_0 = state;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                state = state_0 = 0;
                native_cache = null;
            }
        }

        @NeverDefault
        public static LLVMPolyglotReadBufferIntNode create() {
            return new LLVMPolyglotReadBufferIntNodeGen();
        }

        @NeverDefault
        public static LLVMPolyglotReadBufferIntNode getUncached() {
            return UNCACHED;
        }

        /**
         * Native int-path holder with a 32-bit offset load node.
         */
        @GeneratedBy(LLVMPolyglotReadBufferIntNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements SpecializationDataNode {

            @CompilationFinal BranchProfile exception_;
            @Child LLVMI32OffsetLoadNode loadOffset_;

        }
        /**
         * One receiver-specialized library entry, linked through next_.
         */
        @GeneratedBy(LLVMPolyglotReadBufferIntNode.class)
        @DenyReplace
        private static final class NonForeignRead0Data extends Node implements SpecializationDataNode {

            @Child LLVMPolyglotReadBufferIntNodeGen.NonForeignRead0Data next_;
            @Child LLVMI32OffsetLoadNode loadOffset_;
            @CompilationFinal BranchProfile exception_;
            @Child LLVMAsForeignLibrary foreignsLib_;

            NonForeignRead0Data(LLVMPolyglotReadBufferIntNodeGen.NonForeignRead0Data next_) {
                this.next_ = next_;
            }

        }
        /**
         * Holder used after the switch to the uncached library for int reads.
         */
        @GeneratedBy(LLVMPolyglotReadBufferIntNode.class)
        @DenyReplace
        private static final class NonForeignRead1Data extends Node implements SpecializationDataNode {

            @Child LLVMI32OffsetLoadNode loadOffset_;
            @CompilationFinal BranchProfile exception_;

        }
    }

    /**
     * Reads a 64-bit long at offset in the given byte order through an LLVMI64OffsetLoadNode.
     */
    @GeneratedBy(LLVMPolyglotReadBufferLongNode.class)
    public static final class LLVMPolyglotReadBufferLongNodeGen extends LLVMPolyglotReadBufferLongNode implements GenerateAOT.Provider {

        /**
         * Atomic accessor for the long reader's entry-list head.
         */
        static final InlineSupport.ReferenceField<NonForeignRead0Data> NON_FOREIGN_READ0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeignRead0_cache", NonForeignRead0Data.class);
        /**
         * Shared stateless long reader.
         */
        private static final LLVMPolyglotReadBufferLongNodeGen.Uncached UNCACHED = new LLVMPolyglotReadBufferLongNodeGen.Uncached();

        @GeneratedBy(LLVMPolyglotReadBufferLongNode.class)
        @DenyReplace
        private final static class Uncached extends LLVMPolyglotReadBufferLongNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public long execute(LLVMPointer ptr, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (LLVMTypes.isNativePointer(ptr)) {
                    LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                    if (isBufferPointer(ptr_)) {
                        return doNative(ptr_, byteOrder, offset, BranchProfile.getUncached(), LLVMI64LoadNodeGen.LLVMI64OffsetLoadNodeGen.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(ptr)) {
                    LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                    // Only non-foreign managed buffers are read here. Foreign ones drop to
                    // unsupported.
                    if (isBufferPointer(ptr_) && !LL_VM_AS_FOREIGN_LIBRARY_.getUncached(ptr_).isForeign(ptr_)) {
                        return nonForeignRead(ptr_, byteOrder, offset, LLVMI64LoadNodeGen.LLVMI64OffsetLoadNodeGen.getUncached(), BranchProfile.getUncached(), LL_VM_AS_FOREIGN_LIBRARY_.getUncached(ptr_));
                    }
                }
                // Catch-all for pointers that no real path accepts.
                return unsupported(ptr, byteOrder, offset);
            }

        }
        /**
         * Active-path bits. After a native read and a cached-library managed read the state is
         * 0b110.
         */
        @CompilationFinal private int state;
        @Child private LLVMPolyglotReadBufferLongNodeGen.NativeData native_cache;
        /**
         * Up to three cached-library entries, newest first.
         */
        @Child @UnsafeAccessedField private LLVMPolyglotReadBufferLongNodeGen.NonForeignRead0Data nonForeignRead0_cache;
        @Child private LLVMPolyglotReadBufferLongNodeGen.NonForeignRead1Data nonForeignRead1_cache;

        private LLVMPolyglotReadBufferLongNodeGen() {
        }

        /**
         * True only for pointers that both real paths reject. byteOrder and offset play no part.
         */
        private boolean fallbackGuard_(LLVMPointer ptr, ByteOrder byteOrder, long offset) {
            if (LLVMTypes.isNativePointer(ptr)) {
                LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                if (isBufferPointer(ptr_)) {
                    return false;
                }
            }
            if (LLVMTypes.isManagedPointer(ptr)) {
                LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                if (isBufferPointer(ptr_) && !(LL_VM_AS_FOREIGN_LIBRARY_.getUncached().isForeign(ptr_))) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Long fast path. Its loop is unrolled and stays small because of the three-entry cap.
         */
        @ExplodeLoop
        @Override
        public long execute(LLVMPointer ptr, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state_0 = state;
            // Interpreted calls on an AOT-prepared node go through the slow path, which drops the
            // preloaded state.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(ptr, byteOrder, offset);
            }
            if ((state_0 & 0b11110) != 0 /* is-active any specialization */) {
                if ((state_0 & 0b10) != 0 /* is-active native */ && LLVMTypes.isNativePointer(ptr)) {
                    LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                    LLVMPolyglotReadBufferLongNodeGen.NativeData s1_ = native_cache;
                    // The null check protects against a native holder that was cleared while a
                    // stale state still shows the bit.
                    if (s1_ != null && isBufferPointer(ptr_)) {
                        return doNative(ptr_, byteOrder, offset, s1_.exception_, s1_.loadOffset_);
                    }
                }
                if ((state_0 & 0b1100) != 0 /* is-active nonForeignRead (cached or uncached library) */ && LLVMTypes.isManagedPointer(ptr)) {
                    LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                    if ((state_0 & 0b100) != 0 /* is-active nonForeignRead (cached library) */) {
                        LLVMPolyglotReadBufferLongNodeGen.NonForeignRead0Data s5_ = nonForeignRead0_cache;
                        while (s5_ != null) {
                            // accepts guards the isForeign call for each cached library.
                            if ((s5_.foreignsLib_.accepts(ptr_)) && (isBufferPointer(ptr_) && !(s5_.foreignsLib_.isForeign(ptr_)))) {
                                return nonForeignRead(ptr_, byteOrder, offset, s5_.loadOffset_, s5_.exception_, s5_.foreignsLib_);
                            }
                            s5_ = s5_.next_;
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active nonForeignRead (uncached library) */) {
                        LLVMPolyglotReadBufferLongNodeGen.NonForeignRead1Data s6_ = nonForeignRead1_cache;
                        if (s6_ != null) {
                            // Swaps in this node as the encapsulating node around the uncached
                            // library calls and restores the previous node in finally.
                            Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                if (isBufferPointer(ptr_)) {
                                    LLVMAsForeignLibrary foreignsLib = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                    if (!foreignsLib.isForeign(ptr_)) {
                                        return nonForeignRead1Boundary(state_0, s6_, ptr_, byteOrder, offset);
                                    }
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(prev);
                            }
                        }
                    }
                }
                // Both the fallback bit and the guard must agree before unsupported is called.
                if ((state_0 & 0b10000) != 0 /* is-active fallback */ && fallbackGuard_(ptr, byteOrder, offset)) {
                    return unsupported(ptr, byteOrder, offset);
                }
            }
            // No match. Compiled code is invalidated and the slow path runs.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ptr, byteOrder, offset);
        }

        /**
         * Boundary target that reads a long through the uncached library and the holder's I64 load
         * node.
         */
        @TruffleBoundary
        private long nonForeignRead1Boundary(int state_0, LLVMPolyglotReadBufferLongNodeGen.NonForeignRead1Data s6_, LLVMManagedPointer ptr_, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            LLVMAsForeignLibrary foreignsLib = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
            return nonForeignRead(ptr_, byteOrder, offset, s6_.loadOffset_, s6_.exception_, foreignsLib);
        }

        /**
         * Slow path for long reads. Paths are installed in the order native, cached-library
         * managed, uncached-library managed, then fallback.
         */
        private long executeAndSpecialize(LLVMPointer ptr, ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state_0 = state;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_0 = state;
            }
            if (LLVMTypes.isNativePointer(ptr)) {
                LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                if (isBufferPointer(ptr_)) {
                    LLVMPolyglotReadBufferLongNodeGen.NativeData s1_ = insert(new LLVMPolyglotReadBufferLongNodeGen.NativeData());
                    s1_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.loadOffset_ = (s1_.insert((LLVMI64OffsetLoadNode.create())));
                    // The fence orders the holder's initialization before its publication.
                    VarHandle.storeStoreFence();
                    native_cache = s1_;
                    state_0 |= 0b10 /* add-active native */;
                    state = state_0;
                    return doNative(ptr_, byteOrder, offset, s1_.exception_, s1_.loadOffset_);
                }
            }
            if (LLVMTypes.isManagedPointer(ptr)) {
                LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                // Once the uncached path is active, the slow path skips the cached entry list.
                if ((state_0 & 0b1000) == 0 /* is-not active nonForeignRead (uncached library) */) {
                    while (true) {
                        int count0_ = 0;
                        LLVMPolyglotReadBufferLongNodeGen.NonForeignRead0Data s5_ = NON_FOREIGN_READ0_CACHE_UPDATER.getVolatile(this);
                        LLVMPolyglotReadBufferLongNodeGen.NonForeignRead0Data original_s5_ = s5_;
                        while (s5_ != null) {
                            // Counts entries that cannot serve this pointer, to enforce the
                            // three-entry limit.
                            if ((!s5_.foreignsLib_.accepts(ptr_)) || !(isBufferPointer(ptr_)) || s5_.foreignsLib_.isForeign(ptr_)) {
                                s5_ = s5_.next_;
                                count0_++;
                            } else {
                                break;
                            }
                        }
                        if (s5_ == null && (isBufferPointer(ptr_))) {
                            // Builds a library specialized for this receiver to test foreignness
                            // and, if kept, to serve the entry.
                            LLVMAsForeignLibrary foreignsLib = this.insert(LL_VM_AS_FOREIGN_LIBRARY_.create(ptr_));
                            if ((!foreignsLib.isForeign(ptr_)) && count0_ < (3)) {
                                s5_ = insert(new LLVMPolyglotReadBufferLongNodeGen.NonForeignRead0Data(original_s5_));
                                s5_.loadOffset_ = (s5_.insert((LLVMI64OffsetLoadNode.create())));
                                s5_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s5_.foreignsLib_ = Objects.requireNonNull(s5_.insert((foreignsLib)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // The prepend is retried from a fresh head if another thread
                                // changed the list first.
                                if (!NON_FOREIGN_READ0_CACHE_UPDATER.compareAndSet(this, original_s5_, s5_)) {
                                    continue;
                                }
                                state_0 |= 0b100 /* add-active nonForeignRead (cached library) */;
                                state = state_0;
                            }
                        }
                        if (s5_ != null) {
                            return nonForeignRead(ptr_, byteOrder, offset, s5_.loadOffset_, s5_.exception_, s5_.foreignsLib_);
                        }
                        // Nothing usable in the list: the code moves to the uncached-library
                        // attempt.
                        break;
                    }
                }
                LLVMAsForeignLibrary foreignsLib = null;
                Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    if (isBufferPointer(ptr_)) {
                        foreignsLib = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                        if (!foreignsLib.isForeign(ptr_)) {
                            LLVMPolyglotReadBufferLongNodeGen.NonForeignRead1Data s6_ = insert(new LLVMPolyglotReadBufferLongNodeGen.NonForeignRead1Data());
                            s6_.loadOffset_ = (s6_.insert((LLVMI64OffsetLoadNode.create())));
                            s6_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            // Installs the uncached holder and removes the entry list.
                            nonForeignRead1_cache = s6_;
                            nonForeignRead0_cache = null;
                            // Swaps the bits. For example, 0b110 becomes 0b1010.
                            state_0 = (state_0 & 0xfffffffb /* remove-active nonForeignRead (cached library) */) | 0b1000 /* add-active nonForeignRead (uncached library) */;
                            state = state_0;
                            return nonForeignRead(ptr_, byteOrder, offset, s6_.loadOffset_, s6_.exception_, foreignsLib);
                        }
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev);
                }
            }
            // Adds fallback and delegates to unsupported.
            state_0 |= 0b10000 /* add-active fallback */;
            state = state_0;
            return unsupported(ptr, byteOrder, offset);
        }

        /**
         * Preloads the native long path and marks fallback, with the AOT bit set last.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) == 0 /* is-not active AOT */) {
                LLVMPolyglotReadBufferLongNodeGen.NativeData s1_ = insert(new LLVMPolyglotReadBufferLongNodeGen.NativeData());
                s1_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.loadOffset_ = (s1_.insert((LLVMI64OffsetLoadNode.create())));
                // The profile is disabled before publication, so AOT code has no profile
                // dependency.
                s1_.exception_.disable();
                VarHandle.storeStoreFence();
                native_cache = s1_;
                // The I64 load node is prepared for AOT once the nesting assertion passes.
                assert NodeUtil.assertRecursion(s1_.loadOffset_, 1);
                ((GenerateAOT.Provider) s1_.loadOffset_).prepareForAOT(language, root);
                state |= 0b10 /* add-active native */;
                state |= 0b10000 /* add-active fallback */;
                int state_0 = state;
                state = state_0 | 0b1 /* add-active AOT */;
            }
        }

        /**
         * Zeroes the state and drops the native holder, but only on a node that is AOT-prepared.
         */
        private void resetAOT_() {
            int state_0 = state;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                state = state_0 = 0;
                native_cache = null;
            }
        }

        @NeverDefault
        public static LLVMPolyglotReadBufferLongNode create() {
            return new LLVMPolyglotReadBufferLongNodeGen();
        }

        @NeverDefault
        public static LLVMPolyglotReadBufferLongNode getUncached() {
            return UNCACHED;
        }

        /**
         * Native long-path holder.
         */
        @GeneratedBy(LLVMPolyglotReadBufferLongNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements SpecializationDataNode {

            @CompilationFinal BranchProfile exception_;
            @Child LLVMI64OffsetLoadNode loadOffset_;

        }
        /**
         * Receiver-specialized entry with its own I64 load node and profile.
         */
        @GeneratedBy(LLVMPolyglotReadBufferLongNode.class)
        @DenyReplace
        private static final class NonForeignRead0Data extends Node implements SpecializationDataNode {

            @Child LLVMPolyglotReadBufferLongNodeGen.NonForeignRead0Data next_;
            @Child LLVMI64OffsetLoadNode loadOffset_;
            @CompilationFinal BranchProfile exception_;
            @Child LLVMAsForeignLibrary foreignsLib_;

            NonForeignRead0Data(LLVMPolyglotReadBufferLongNodeGen.NonForeignRead0Data next_) {
                this.next_ = next_;
            }

        }
        /**
         * Holder for uncached-library long reads.
         */
        @GeneratedBy(LLVMPolyglotReadBufferLongNode.class)
        @DenyReplace
        private static final class NonForeignRead1Data extends Node implements SpecializationDataNode {

            @Child LLVMI64OffsetLoadNode loadOffset_;
            @CompilationFinal BranchProfile exception_;

        }
    }

    /**
     * Reads a float at offset in the given byte order. Like the int reader, it loads through an
     * LLVMI32OffsetLoadNode, and the float result comes from doNative or nonForeignRead.
     */
    @GeneratedBy(LLVMPolyglotReadBufferFloatNode.class)
    public static final class LLVMPolyglotReadBufferFloatNodeGen extends LLVMPolyglotReadBufferFloatNode implements GenerateAOT.Provider {

        /**
         * Atomic accessor for the float reader's list head.
         */
        static final InlineSupport.ReferenceField<NonForeignRead0Data> NON_FOREIGN_READ0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeignRead0_cache", NonForeignRead0Data.class);
        /**
         * Shared stateless float reader.
         */
        private static final LLVMPolyglotReadBufferFloatNodeGen.Uncached UNCACHED = new LLVMPolyglotReadBufferFloatNodeGen.Uncached();

        @GeneratedBy(LLVMPolyglotReadBufferFloatNode.class)
        @DenyReplace
        private final static class Uncached extends LLVMPolyglotReadBufferFloatNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public float execute(LLVMPointer ptr, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (LLVMTypes.isNativePointer(ptr)) {
                    LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                    if (isBufferPointer(ptr_)) {
                        return doNative(ptr_, byteOrder, offset, BranchProfile.getUncached(), LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(ptr)) {
                    LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                    // The buffer test comes first, and only then is the library asked about
                    // foreignness.
                    if (isBufferPointer(ptr_) && !LL_VM_AS_FOREIGN_LIBRARY_.getUncached(ptr_).isForeign(ptr_)) {
                        return nonForeignRead(ptr_, byteOrder, offset, LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached(), BranchProfile.getUncached(), LL_VM_AS_FOREIGN_LIBRARY_.getUncached(ptr_));
                    }
                }
                // Unrecognized, non-buffer or foreign pointers go to unsupported.
                return unsupported(ptr, byteOrder, offset);
            }

        }
        /**
         * Path bits for the float reader. For example, 0b10000 alone means only unsupported inputs
         * have been seen.
         */
        @CompilationFinal private int state;
        @Child private LLVMPolyglotReadBufferFloatNodeGen.NativeData native_cache;
        /**
         * List of up to three receiver-specialized libraries.
         */
        @Child @UnsafeAccessedField private LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead0Data nonForeignRead0_cache;
        @Child private LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead1Data nonForeignRead1_cache;

        private LLVMPolyglotReadBufferFloatNodeGen() {
        }

        /**
         * Guard for fallback: true only when no real float path fits the pointer.
         */
        private boolean fallbackGuard_(LLVMPointer ptr, ByteOrder byteOrder, long offset) {
            if (LLVMTypes.isNativePointer(ptr)) {
                LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                if (isBufferPointer(ptr_)) {
                    return false;
                }
            }
            if (LLVMTypes.isManagedPointer(ptr)) {
                LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                if (isBufferPointer(ptr_) && !(LL_VM_AS_FOREIGN_LIBRARY_.getUncached().isForeign(ptr_))) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Float fast path with the bounded, unrolled list walk.
         */
        @ExplodeLoop
        @Override
        public float execute(LLVMPointer ptr, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state_0 = state;
            // Preloaded AOT state is reset on the first interpreted call.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(ptr, byteOrder, offset);
            }
            if ((state_0 & 0b11110) != 0 /* is-active any specialization */) {
                if ((state_0 & 0b10) != 0 /* is-active native */ && LLVMTypes.isNativePointer(ptr)) {
                    LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                    LLVMPolyglotReadBufferFloatNodeGen.NativeData s1_ = native_cache;
                    // The holder must be non-null as well as the native bit set, because a reset
                    // can clear it.
                    if (s1_ != null && isBufferPointer(ptr_)) {
                        return doNative(ptr_, byteOrder, offset, s1_.exception_, s1_.loadOffset_);
                    }
                }
                if ((state_0 & 0b1100) != 0 /* is-active nonForeignRead (cached or uncached library) */ && LLVMTypes.isManagedPointer(ptr)) {
                    LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                    if ((state_0 & 0b100) != 0 /* is-active nonForeignRead (cached library) */) {
                        LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead0Data s5_ = nonForeignRead0_cache;
                        while (s5_ != null) {
                            // The first entry that accepts the pointer and sees a non-foreign
                            // buffer performs the read.
                            if ((s5_.foreignsLib_.accepts(ptr_)) && (isBufferPointer(ptr_) && !(s5_.foreignsLib_.isForeign(ptr_)))) {
                                return nonForeignRead(ptr_, byteOrder, offset, s5_.loadOffset_, s5_.exception_, s5_.foreignsLib_);
                            }
                            s5_ = s5_.next_;
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active nonForeignRead (uncached library) */) {
                        LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead1Data s6_ = nonForeignRead1_cache;
                        if (s6_ != null) {
                            // This node is the encapsulating node for the uncached calls, and the
                            // previous node is restored even if the read throws.
                            Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                if (isBufferPointer(ptr_)) {
                                    LLVMAsForeignLibrary foreignsLib = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                    if (!foreignsLib.isForeign(ptr_)) {
                                        return nonForeignRead1Boundary(state_0, s6_, ptr_, byteOrder, offset);
                                    }
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(prev);
                            }
                        }
                    }
                }
                // Fallback applies only when the guard confirms that no real path would accept the
                // pointer.
                if ((state_0 & 0b10000) != 0 /* is-active fallback */ && fallbackGuard_(ptr, byteOrder, offset)) {
                    return unsupported(ptr, byteOrder, offset);
                }
            }
            // No match. Compiled code is invalidated before the slow path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ptr, byteOrder, offset);
        }

        /**
         * Boundary target for uncached-library float reads.
         */
        @TruffleBoundary
        private float nonForeignRead1Boundary(int state_0, LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead1Data s6_, LLVMManagedPointer ptr_, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            LLVMAsForeignLibrary foreignsLib = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
            return nonForeignRead(ptr_, byteOrder, offset, s6_.loadOffset_, s6_.exception_, foreignsLib);
        }

        /**
         * Slow path for float reads. The state is written before each read, so a thrown exception
         * leaves the specialization in place.
         */
        private float executeAndSpecialize(LLVMPointer ptr, ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state_0 = state;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_0 = state;
            }
            if (LLVMTypes.isNativePointer(ptr)) {
                LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                if (isBufferPointer(ptr_)) {
                    LLVMPolyglotReadBufferFloatNodeGen.NativeData s1_ = insert(new LLVMPolyglotReadBufferFloatNodeGen.NativeData());
                    s1_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.loadOffset_ = (s1_.insert((LLVMI32OffsetLoadNode.create())));
                    // Holder fields become visible before native_cache publishes the holder.
                    VarHandle.storeStoreFence();
                    native_cache = s1_;
                    state_0 |= 0b10 /* add-active native */;
                    state = state_0;
                    return doNative(ptr_, byteOrder, offset, s1_.exception_, s1_.loadOffset_);
                }
            }
            if (LLVMTypes.isManagedPointer(ptr)) {
                LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                // Cached-library entries are skipped once the uncached path has taken over.
                if ((state_0 & 0b1000) == 0 /* is-not active nonForeignRead (uncached library) */) {
                    while (true) {
                        int count0_ = 0;
                        LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead0Data s5_ = NON_FOREIGN_READ0_CACHE_UPDATER.getVolatile(this);
                        LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead0Data original_s5_ = s5_;
                        while (s5_ != null) {
                            // Non-matching entries are skipped and counted toward the limit of
                            // three.
                            if ((!s5_.foreignsLib_.accepts(ptr_)) || !(isBufferPointer(ptr_)) || s5_.foreignsLib_.isForeign(ptr_)) {
                                s5_ = s5_.next_;
                                count0_++;
                            } else {
                                break;
                            }
                        }
                        if (s5_ == null && (isBufferPointer(ptr_))) {
                            // Library specialized for this receiver, used for the foreignness test
                            // and possibly as the new entry's library.
                            LLVMAsForeignLibrary foreignsLib = this.insert(LL_VM_AS_FOREIGN_LIBRARY_.create(ptr_));
                            if ((!foreignsLib.isForeign(ptr_)) && count0_ < (3)) {
                                s5_ = insert(new LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead0Data(original_s5_));
                                s5_.loadOffset_ = (s5_.insert((LLVMI32OffsetLoadNode.create())));
                                s5_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s5_.foreignsLib_ = Objects.requireNonNull(s5_.insert((foreignsLib)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // A lost race with another specializer restarts the lookup.
                                if (!NON_FOREIGN_READ0_CACHE_UPDATER.compareAndSet(this, original_s5_, s5_)) {
                                    continue;
                                }
                                state_0 |= 0b100 /* add-active nonForeignRead (cached library) */;
                                state = state_0;
                            }
                        }
                        if (s5_ != null) {
                            return nonForeignRead(ptr_, byteOrder, offset, s5_.loadOffset_, s5_.exception_, s5_.foreignsLib_);
                        }
                        // No entry and none added: the code tries the uncached-library path.
                        break;
                    }
                }
                LLVMAsForeignLibrary foreignsLib = null;
                Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    if (isBufferPointer(ptr_)) {
                        foreignsLib = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                        if (!foreignsLib.isForeign(ptr_)) {
                            LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead1Data s6_ = insert(new LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead1Data());
                            s6_.loadOffset_ = (s6_.insert((LLVMI32OffsetLoadNode.create())));
                            s6_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            // Publishes the uncached holder and discards the cached entries.
                            nonForeignRead1_cache = s6_;
                            nonForeignRead0_cache = null;
                            // The cached-library bit is replaced by the uncached one, so a state
                            // of 0b10110 becomes 0b11010.
                            state_0 = (state_0 & 0xfffffffb /* remove-active nonForeignRead (cached library) */) | 0b1000 /* add-active nonForeignRead (uncached library) */;
                            state = state_0;
                            return nonForeignRead(ptr_, byteOrder, offset, s6_.loadOffset_, s6_.exception_, foreignsLib);
                        }
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev);
                }
            }
            // Marks fallback, then unsupported handles the call.
            state_0 |= 0b10000 /* add-active fallback */;
            state = state_0;
            return unsupported(ptr, byteOrder, offset);
        }

        /**
         * AOT preparation of the native float path and fallback. The AOT bit goes in last.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) == 0 /* is-not active AOT */) {
                LLVMPolyglotReadBufferFloatNodeGen.NativeData s1_ = insert(new LLVMPolyglotReadBufferFloatNodeGen.NativeData());
                s1_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.loadOffset_ = (s1_.insert((LLVMI32OffsetLoadNode.create())));
                // The exception profile is disabled for AOT.
                s1_.exception_.disable();
                VarHandle.storeStoreFence();
                native_cache = s1_;
                // The I32 load node is prepared for AOT after the nesting assertion.
                assert NodeUtil.assertRecursion(s1_.loadOffset_, 1);
                ((GenerateAOT.Provider) s1_.loadOffset_).prepareForAOT(language, root);
                state |= 0b10 /* add-active native */;
                state |= 0b10000 /* add-active fallback */;
                int state_0 = state;
                state = state_0 | 0b1 /* add-active AOT */;
            }
        }

        /**
         * Only an AOT-prepared node is cleared back to zero state and no native holder.
         */
        private void resetAOT_() {
            int state_0 = state;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                state = state_0 = 0;
                native_cache = null;
            }
        }

        @NeverDefault
        public static LLVMPolyglotReadBufferFloatNode create() {
            return new LLVMPolyglotReadBufferFloatNodeGen();
        }

        @NeverDefault
        public static LLVMPolyglotReadBufferFloatNode getUncached() {
            return UNCACHED;
        }

        /**
         * Native float-path holder with a 32-bit load node.
         */
        @GeneratedBy(LLVMPolyglotReadBufferFloatNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements SpecializationDataNode {

            @CompilationFinal BranchProfile exception_;
            @Child LLVMI32OffsetLoadNode loadOffset_;

        }
        /**
         * Cached-library entry for float reads, chained through next_.
         */
        @GeneratedBy(LLVMPolyglotReadBufferFloatNode.class)
        @DenyReplace
        private static final class NonForeignRead0Data extends Node implements SpecializationDataNode {

            @Child LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead0Data next_;
            @Child LLVMI32OffsetLoadNode loadOffset_;
            @CompilationFinal BranchProfile exception_;
            @Child LLVMAsForeignLibrary foreignsLib_;

            NonForeignRead0Data(LLVMPolyglotReadBufferFloatNodeGen.NonForeignRead0Data next_) {
                this.next_ = next_;
            }

        }
        /**
         * Uncached-library holder for float reads.
         */
        @GeneratedBy(LLVMPolyglotReadBufferFloatNode.class)
        @DenyReplace
        private static final class NonForeignRead1Data extends Node implements SpecializationDataNode {

            @Child LLVMI32OffsetLoadNode loadOffset_;
            @CompilationFinal BranchProfile exception_;

        }
    }

    /**
     * Reads a double at offset in the given byte order. Like the long reader, it loads through an
     * LLVMI64OffsetLoadNode, and the double result comes from doNative or nonForeignRead.
     */
    @GeneratedBy(LLVMPolyglotReadBufferDoubleNode.class)
    public static final class LLVMPolyglotReadBufferDoubleNodeGen extends LLVMPolyglotReadBufferDoubleNode implements GenerateAOT.Provider {

        /**
         * Atomic accessor for the double reader's list head.
         */
        static final InlineSupport.ReferenceField<NonForeignRead0Data> NON_FOREIGN_READ0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeignRead0_cache", NonForeignRead0Data.class);
        /**
         * Shared stateless double reader.
         */
        private static final LLVMPolyglotReadBufferDoubleNodeGen.Uncached UNCACHED = new LLVMPolyglotReadBufferDoubleNodeGen.Uncached();

        @GeneratedBy(LLVMPolyglotReadBufferDoubleNode.class)
        @DenyReplace
        private final static class Uncached extends LLVMPolyglotReadBufferDoubleNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public double execute(LLVMPointer ptr, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
                if (LLVMTypes.isNativePointer(ptr)) {
                    LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                    if (isBufferPointer(ptr_)) {
                        return doNative(ptr_, byteOrder, offset, BranchProfile.getUncached(), LLVMI64LoadNodeGen.LLVMI64OffsetLoadNodeGen.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(ptr)) {
                    LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                    // Buffer status is tested first, then foreignness through the
                    // receiver-specific uncached library.
                    if (isBufferPointer(ptr_) && !LL_VM_AS_FOREIGN_LIBRARY_.getUncached(ptr_).isForeign(ptr_)) {
                        return nonForeignRead(ptr_, byteOrder, offset, LLVMI64LoadNodeGen.LLVMI64OffsetLoadNodeGen.getUncached(), BranchProfile.getUncached(), LL_VM_AS_FOREIGN_LIBRARY_.getUncached(ptr_));
                    }
                }
                // Pointers rejected by both paths go to unsupported.
                return unsupported(ptr, byteOrder, offset);
            }

        }
        /**
         * Path bits for the double reader. A node prepared for AOT holds 0b10011 until its first
         * interpreted call.
         */
        @CompilationFinal private int state;
        @Child private LLVMPolyglotReadBufferDoubleNodeGen.NativeData native_cache;
        /**
         * Head of at most three cached-library entries.
         */
        @Child @UnsafeAccessedField private LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead0Data nonForeignRead0_cache;
        @Child private LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead1Data nonForeignRead1_cache;

        private LLVMPolyglotReadBufferDoubleNodeGen() {
        }

        /**
         * Fallback guard for doubles. It holds only when neither real path fits the pointer.
         */
        private boolean fallbackGuard_(LLVMPointer ptr, ByteOrder byteOrder, long offset) {
            if (LLVMTypes.isNativePointer(ptr)) {
                LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                if (isBufferPointer(ptr_)) {
                    return false;
                }
            }
            if (LLVMTypes.isManagedPointer(ptr)) {
                LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                if (isBufferPointer(ptr_) && !(LL_VM_AS_FOREIGN_LIBRARY_.getUncached().isForeign(ptr_))) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Double fast path. The entry walk is unrolled, with the count capped at three.
         */
        @ExplodeLoop
        @Override
        public double execute(LLVMPointer ptr, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            int state_0 = state;
            // The first interpreted call on an AOT node resets it through the slow path.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(ptr, byteOrder, offset);
            }
            if ((state_0 & 0b11110) != 0 /* is-active any specialization */) {
                if ((state_0 & 0b10) != 0 /* is-active native */ && LLVMTypes.isNativePointer(ptr)) {
                    LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                    LLVMPolyglotReadBufferDoubleNodeGen.NativeData s1_ = native_cache;
                    // The native holder is used only if it is still published, because reset may
                    // have cleared it.
                    if (s1_ != null && isBufferPointer(ptr_)) {
                        return doNative(ptr_, byteOrder, offset, s1_.exception_, s1_.loadOffset_);
                    }
                }
                if ((state_0 & 0b1100) != 0 /* is-active nonForeignRead (cached or uncached library) */ && LLVMTypes.isManagedPointer(ptr)) {
                    LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                    if ((state_0 & 0b100) != 0 /* is-active nonForeignRead (cached library) */) {
                        LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead0Data s5_ = nonForeignRead0_cache;
                        while (s5_ != null) {
                            // A cached library is asked about foreignness only after it accepts
                            // the receiver.
                            if ((s5_.foreignsLib_.accepts(ptr_)) && (isBufferPointer(ptr_) && !(s5_.foreignsLib_.isForeign(ptr_)))) {
                                return nonForeignRead(ptr_, byteOrder, offset, s5_.loadOffset_, s5_.exception_, s5_.foreignsLib_);
                            }
                            s5_ = s5_.next_;
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active nonForeignRead (uncached library) */) {
                        LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead1Data s6_ = nonForeignRead1_cache;
                        if (s6_ != null) {
                            // Encapsulating node handling around the uncached library calls. The
                            // previous node comes back in finally.
                            Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                if (isBufferPointer(ptr_)) {
                                    LLVMAsForeignLibrary foreignsLib = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                    if (!foreignsLib.isForeign(ptr_)) {
                                        return nonForeignRead1Boundary(state_0, s6_, ptr_, byteOrder, offset);
                                    }
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(prev);
                            }
                        }
                    }
                }
                // Needs both the fallback bit and the guard's confirmation.
                if ((state_0 & 0b10000) != 0 /* is-active fallback */ && fallbackGuard_(ptr, byteOrder, offset)) {
                    return unsupported(ptr, byteOrder, offset);
                }
            }
            // No match. Compiled code is invalidated before changes are made.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ptr, byteOrder, offset);
        }

        /**
         * Boundary target for uncached-library double reads through the holder's I64 load node.
         */
        @TruffleBoundary
        private double nonForeignRead1Boundary(int state_0, LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead1Data s6_, LLVMManagedPointer ptr_, ByteOrder byteOrder, long offset) throws UnsupportedMessageException, InvalidBufferOffsetException {
            LLVMAsForeignLibrary foreignsLib = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
            return nonForeignRead(ptr_, byteOrder, offset, s6_.loadOffset_, s6_.exception_, foreignsLib);
        }

        /**
         * Slow path for double reads. It installs the first fitting path, stores the state and
         * then reads.
         */
        private double executeAndSpecialize(LLVMPointer ptr, ByteOrder byteOrder, long offset) throws InvalidBufferOffsetException, UnsupportedMessageException {
            int state_0 = state;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_0 = state;
            }
            if (LLVMTypes.isNativePointer(ptr)) {
                LLVMNativePointer ptr_ = LLVMTypes.asNativePointer(ptr);
                if (isBufferPointer(ptr_)) {
                    LLVMPolyglotReadBufferDoubleNodeGen.NativeData s1_ = insert(new LLVMPolyglotReadBufferDoubleNodeGen.NativeData());
                    s1_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.loadOffset_ = (s1_.insert((LLVMI64OffsetLoadNode.create())));
                    // The fence makes the holder's contents visible before its publication.
                    VarHandle.storeStoreFence();
                    native_cache = s1_;
                    state_0 |= 0b10 /* add-active native */;
                    state = state_0;
                    return doNative(ptr_, byteOrder, offset, s1_.exception_, s1_.loadOffset_);
                }
            }
            if (LLVMTypes.isManagedPointer(ptr)) {
                LLVMManagedPointer ptr_ = LLVMTypes.asManagedPointer(ptr);
                // The cached entry list is only used while the uncached path is off.
                if ((state_0 & 0b1000) == 0 /* is-not active nonForeignRead (uncached library) */) {
                    while (true) {
                        int count0_ = 0;
                        LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead0Data s5_ = NON_FOREIGN_READ0_CACHE_UPDATER.getVolatile(this);
                        LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead0Data original_s5_ = s5_;
                        while (s5_ != null) {
                            // Skipped entries are counted. When count0_ reaches 3, no new entry is
                            // added.
                            if ((!s5_.foreignsLib_.accepts(ptr_)) || !(isBufferPointer(ptr_)) || s5_.foreignsLib_.isForeign(ptr_)) {
                                s5_ = s5_.next_;
                                count0_++;
                            } else {
                                break;
                            }
                        }
                        if (s5_ == null && (isBufferPointer(ptr_))) {
                            // Creates and adopts a library specialized for this receiver for the
                            // foreignness check.
                            LLVMAsForeignLibrary foreignsLib = this.insert(LL_VM_AS_FOREIGN_LIBRARY_.create(ptr_));
                            if ((!foreignsLib.isForeign(ptr_)) && count0_ < (3)) {
                                s5_ = insert(new LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead0Data(original_s5_));
                                s5_.loadOffset_ = (s5_.insert((LLVMI64OffsetLoadNode.create())));
                                s5_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s5_.foreignsLib_ = Objects.requireNonNull(s5_.insert((foreignsLib)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // A concurrent list update sends the loop back to reread the head.
                                if (!NON_FOREIGN_READ0_CACHE_UPDATER.compareAndSet(this, original_s5_, s5_)) {
                                    continue;
                                }
                                state_0 |= 0b100 /* add-active nonForeignRead (cached library) */;
                                state = state_0;
                            }
                        }
                        if (s5_ != null) {
                            return nonForeignRead(ptr_, byteOrder, offset, s5_.loadOffset_, s5_.exception_, s5_.foreignsLib_);
                        }
                        // Falls through to the uncached-library path when no entry applies.
                        break;
                    }
                }
                LLVMAsForeignLibrary foreignsLib = null;
                Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    if (isBufferPointer(ptr_)) {
                        foreignsLib = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                        if (!foreignsLib.isForeign(ptr_)) {
                            LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead1Data s6_ = insert(new LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead1Data());
                            s6_.loadOffset_ = (s6_.insert((LLVMI64OffsetLoadNode.create())));
                            s6_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            // The uncached holder replaces the entry list, which is dropped.
                            nonForeignRead1_cache = s6_;
                            nonForeignRead0_cache = null;
                            // Clears bit 0b100 and sets 0b1000, so 0b110 becomes 0b1010.
                            state_0 = (state_0 & 0xfffffffb /* remove-active nonForeignRead (cached library) */) | 0b1000 /* add-active nonForeignRead (uncached library) */;
                            state = state_0;
                            return nonForeignRead(ptr_, byteOrder, offset, s6_.loadOffset_, s6_.exception_, foreignsLib);
                        }
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev);
                }
            }
            // Records fallback before delegating to unsupported.
            state_0 |= 0b10000 /* add-active fallback */;
            state = state_0;
            return unsupported(ptr, byteOrder, offset);
        }

        /**
         * Preloads the native double path and fallback for AOT, with the AOT bit set last.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) == 0 /* is-not active AOT */) {
                LLVMPolyglotReadBufferDoubleNodeGen.NativeData s1_ = insert(new LLVMPolyglotReadBufferDoubleNodeGen.NativeData());
                s1_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.loadOffset_ = (s1_.insert((LLVMI64OffsetLoadNode.create())));
                // The profile is disabled, so the preloaded path carries no profiling state.
                s1_.exception_.disable();
                VarHandle.storeStoreFence();
                native_cache = s1_;
                // The nesting assertion runs, and then the I64 load node is prepared for AOT.
                assert NodeUtil.assertRecursion(s1_.loadOffset_, 1);
                ((GenerateAOT.Provider) s1_.loadOffset_).prepareForAOT(language, root);
                state |= 0b10 /* add-active native */;
                state |= 0b10000 /* add-active fallback */;
                int state_0 = state;
                state = state_0 | 0b1 /* add-active AOT */;
            }
        }

        /**
         * Clears the state and the native holder of an AOT-prepared double reader. It does nothing
         * otherwise.
         */
        private void resetAOT_() {
            int state_0 = state;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                state = state_0 = 0;
                native_cache = null;
            }
        }

        @NeverDefault
        public static LLVMPolyglotReadBufferDoubleNode create() {
            return new LLVMPolyglotReadBufferDoubleNodeGen();
        }

        @NeverDefault
        public static LLVMPolyglotReadBufferDoubleNode getUncached() {
            return UNCACHED;
        }

        /**
         * Native double-path holder with a 64-bit load node.
         */
        @GeneratedBy(LLVMPolyglotReadBufferDoubleNode.class)
        @DenyReplace
        private static final class NativeData extends Node implements SpecializationDataNode {

            @CompilationFinal BranchProfile exception_;
            @Child LLVMI64OffsetLoadNode loadOffset_;

        }
        /**
         * Receiver-specialized cache entry for double reads.
         */
        @GeneratedBy(LLVMPolyglotReadBufferDoubleNode.class)
        @DenyReplace
        private static final class NonForeignRead0Data extends Node implements SpecializationDataNode {

            @Child LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead0Data next_;
            @Child LLVMI64OffsetLoadNode loadOffset_;
            @CompilationFinal BranchProfile exception_;
            @Child LLVMAsForeignLibrary foreignsLib_;

            NonForeignRead0Data(LLVMPolyglotReadBufferDoubleNodeGen.NonForeignRead0Data next_) {
                this.next_ = next_;
            }

        }
        /**
         * Uncached-library holder for double reads.
         */
        @GeneratedBy(LLVMPolyglotReadBufferDoubleNode.class)
        @DenyReplace
        private static final class NonForeignRead1Data extends Node implements SpecializationDataNode {

            @Child LLVMI64OffsetLoadNode loadOffset_;
            @CompilationFinal BranchProfile exception_;

        }
    }
}
