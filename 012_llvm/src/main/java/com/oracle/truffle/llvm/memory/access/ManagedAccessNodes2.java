/*
 * Picks, per call site, how to prepare a managed pointer, write to managed memory, read a foreign
 * value, or copy a managed range into another managed pointer. For each operation there is a node
 * that tests guards on the pointer, offset, size or type and calls the matching helper of
 * ManagedMemoryLibrary. Each specializing node keeps an int bitset of the cases it has already
 * seen and a set of child nodes those cases need. A cache is built and published before its bit is
 * set. A miss leaves compiled code, adds the new case in the interpreter, and runs it. Each node
 * also has a shared unadoptable variant that tests every guard on each call and uses uncached
 * helpers, for callers that cannot hold a node.
 */
package com.oracle.truffle.llvm.memory.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.llvm.managed.nodes.cast.CachedToLongCastNode;
import com.oracle.truffle.llvm.managed.nodes.cast.ForeignToLLVMConversionNode;
import com.oracle.truffle.llvm.managed.nodes.cast.ManagedForeignCastNode;
import com.oracle.truffle.llvm.managed.nodes.cast.ToLongCastNode;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/** Specialized nodes generated for {@link ManagedMemoryLibrary}. */
@GeneratedBy(ManagedMemoryLibrary.class)
public final class ManagedAccessNodes2 {

    /**
     * Resolved once per class load and shared by every copy node, cached or uncached; the cached
     * node builds dispatched libraries from it, and the uncached node asks it for the uncached
     * library.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> readLibraryFactory = LibraryFactory.resolve(LLVMManagedReadLibrary.class);
    /**
     * Write-side counterpart of readLibraryFactory, used the same way by the copy node to get its
     * write library.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> writeLibraryFactory = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Prepare node with no guards and no cached state: each execution passes the pointer straight
     * to the inherited prepare helper and returns its result. Write and foreign-read paths get
     * instances from create() for their caches, or the shared uncached one.
     */
    @GeneratedBy(ManagedMemoryLibrary.PrepareNode.class)
    public static final class CastNode extends ManagedMemoryLibrary.PrepareNode implements GenerateAOT.Provider {

        /**
         * Single shared instance returned by getUncached(); it cannot be adopted into a tree, so
         * one object can serve every caller.
         */
        private static final UnadoptableCastNode uncached = new UnadoptableCastNode();

        private CastNode() {
        }

        /**
         * No specialization bookkeeping is needed, because prepare takes a single path for every
         * pointer.
         */
        @Override
        public ManagedPointer execute(ManagedPointer pointer) {
            return prepare(pointer);
        }

        /**
         * There are no caches or profiles to fill ahead of time, so AOT preparation does nothing
         * beyond the lock check.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held whenever this node belongs to a tree, because preparation
            // may change child nodes that other threads could be walking; an unadoptable node has
            // no tree, so the check is skipped for it.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        /**
         * Each call returns a fresh node meant to be inserted as a child, as the write caches do
         * through insert.
         */
        public static ManagedMemoryLibrary.PrepareNode create() {
            return new CastNode();
        }

        /**
         * Returns the shared unadoptable instance instead of allocating, so uncached callers pay
         * no allocation per access.
         */
        public static ManagedMemoryLibrary.PrepareNode getUncached() {
            return uncached;
        }

        /**
         * Uncached variant: it is marked DenyReplace and unadoptable, so it never joins an AST and
         * can be shared across threads and call sites.
         */
        @GeneratedBy(ManagedMemoryLibrary.PrepareNode.class)
        @DenyReplace
        private static final class UnadoptableCastNode extends ManagedMemoryLibrary.PrepareNode implements UnadoptableNode {

            /**
             * The Truffle boundary keeps the partial evaluator from inlining this path, so
             * compiled callers that use the uncached node emit a call here.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public ManagedPointer execute(ManagedPointer pointer) {
                return prepare(pointer);
            }
        }
    }

    /**
     * Write node that sends each write to one of seven write helpers, depending on alignment,
     * whether the offset hits an object slot, whether the range is object-free, the size and the
     * boolean flag. The first four cases need no state. The last three each own a cache node that
     * holds a CastNode and a WriteSpecializedNode, which are passed to the helper.
     */
    @GeneratedBy(ManagedMemoryLibrary.WriteNode.class)
    public static final class BooleanAccessNode extends ManagedMemoryLibrary.WriteNode implements GenerateAOT.Provider {

        /**
         * Shared unadoptable instance returned by getUncached(), used where no cached node can be
         * adopted.
         */
        private static final UnadoptableAccessNode uncached = new UnadoptableAccessNode();

        /**
         * Bit 0 means the node was filled by prepareForAOT. Bits 1 to 7 mark writeDirect,
         * writeFitsSlot, writeNonAligned, writeEight, writeFirstCache, writeSecondCache and
         * writeThirdCache as active. Example: after a direct write and then an eight-byte
         * object-slot write the value is 0b10010.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;

        /**
         * Each cache is null until its case is first chosen or AOT preparation runs; the fast path
         * checks for null, so a set bit with a null cache falls through to respecialization.
         */
        @Child private FirstCacheNode firstCache_;
        @Child private SecondCacheNode secondCache_;
        @Child private ThirdCacheNode thirdCache_;

        private BooleanAccessNode() {
        }

        /**
         * Fast path: only active cases are tested, in the same order specializeAndExecute uses,
         * and the first whose guards hold performs the write and returns the helper's boolean
         * result.
         */
        @Override
        public boolean write(ManagedPointer pointer, long offset, int size, boolean flag, Object value) {
            // The state is read once into a local, so every check below sees one consistent value
            // even if another thread respecializes meanwhile.
            int state = specializationState;
            // A prepared node run in the interpreter goes straight to respecialization, which
            // resets it and drops the state AOT preparation forced in. Compiled code keeps using
            // the prepared state instead.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return specializeAndExecute(pointer, offset, size, flag, value);
            }
            // The mask ignores bit 0; zero means no case is active yet, so every guard is skipped
            // and control goes to specialization.
            if ((state & 0b11111110) != 0) {
                // Aligned write to a slot that holds no object reference. writeFitsSlot clears
                // this bit when it becomes active, so both are never tested from one state.
                if ((state & 0b10) != 0 /* is-active writeDirect */
                        && ManagedMemoryLibrary.isAligned(offset, size)
                        && !(ManagedMemoryLibrary.isObjectSlot(pointer, offset))) {
                    return writeDirect(pointer, offset, size, flag, value);
                }
                // Covers writes that fit inside one slot but may not be aligned, again only where
                // no object reference sits at the offset.
                if ((state & 0b100) != 0 /* is-active writeFitsSlot */
                        && ManagedMemoryLibrary.fitsInSlot(offset, size)
                        && !(ManagedMemoryLibrary.isObjectSlot(pointer, offset))) {
                    return writeFitsSlot(pointer, offset, size, flag, value);
                }
                // Write that spans past one slot, allowed only when the whole range holds no
                // objects and flag is false.
                if ((state & 0b1000) != 0 /* is-active writeNonAligned */
                        && !(ManagedMemoryLibrary.fitsInSlot(offset, size))
                        && ManagedMemoryLibrary.isObjectRangeFree(pointer, offset, size)
                        && !(flag)) {
                    return writeNonAligned(pointer, offset, size, flag, value);
                }
                // Aligned eight-byte write right onto an object slot.
                if ((state & 0b10000) != 0 /* is-active writeEight */
                        && ManagedMemoryLibrary.isAligned(offset, size)
                        && size == 8
                        && ManagedMemoryLibrary.isObjectSlot(pointer, offset)) {
                    return writeEight(pointer, offset, size, flag, value);
                }
                // Aligned writes under eight bytes onto an object slot go through the first
                // cache's prepare and write nodes.
                if ((state & 0b100000) != 0 /* is-active writeFirstCache */) {
                    FirstCacheNode firstCache = this.firstCache_;
                    // The field is read into a local so the null check and the use refer to the
                    // same node object.
                    if (firstCache != null
                            && ManagedMemoryLibrary.isAligned(offset, size)
                            && size < 8
                            && ManagedMemoryLibrary.isObjectSlot(pointer, offset)) {
                        return writeFirstCache(pointer, offset, size, flag, value, firstCache.sharedDelegate_, firstCache.sharedDelegateCache_);
                    }
                }
                // Unaligned writes with flag set use the second cache, whatever the slot contents.
                if ((state & 0b1000000) != 0 /* is-active writeSecondCache */) {
                    SecondCacheNode secondCache = this.secondCache_;
                    if (secondCache != null
                            && !(ManagedMemoryLibrary.isAligned(offset, size))
                            && flag) {
                        return writeSecondCache(pointer, offset, size, flag, value, secondCache.sharedDelegate_, secondCache.sharedDelegateCache_);
                    }
                }
                // Unaligned writes whose range holds at least one object use the third cache. This
                // is reached only when earlier active cases did not match.
                if ((state & 0b10000000) != 0 /* is-active writeThirdCache */) {
                    ThirdCacheNode thirdCache = this.thirdCache_;
                    if (thirdCache != null
                            && !(ManagedMemoryLibrary.isAligned(offset, size))
                            && !(ManagedMemoryLibrary.isObjectRangeFree(pointer, offset, size))) {
                        return writeThirdCache(pointer, offset, size, flag, value, thirdCache.sharedDelegate_, thirdCache.sharedDelegateCache_);
                    }
                }
            }
            // No active case matched. Compiled code is dropped here so the interpreter can add the
            // new case and the next compilation includes it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specializeAndExecute(pointer, offset, size, flag, value);
        }

        /**
         * Slow path. It tests the guards in fixed priority order, turns on the first matching case
         * by setting its bit, builds that case's cache if it has one, and performs the write.
         * Earlier active bits are kept, except writeDirect, which writeFitsSlot clears. If no
         * guard matches it throws with all five arguments.
         */
        private boolean specializeAndExecute(ManagedPointer pointer, long offset, int size, boolean flag, Object value) {
            int state;
            state = specializationState;
            // A node filled by AOT preparation is wiped first, so specialization restarts from
            // zero instead of keeping every case forced on.
            if ((state & 1) != 0 /* is-single */) {
                reset();
                state = specializationState;
            }
            // writeDirect may be chosen only while writeFitsSlot is still off. Once the broader
            // case owns aligned non-object writes, the narrower one is never brought back.
            if ((state & 0b100 /* is-not writeFitsSlot */) == 0
                    && ManagedMemoryLibrary.isAligned(offset, size)
                    && !(ManagedMemoryLibrary.isObjectSlot(pointer, offset))) {
                specializationState = state | 0b10 /* add-active writeDirect */;
                return writeDirect(pointer, offset, size, flag, value);
            }
            if (ManagedMemoryLibrary.fitsInSlot(offset, size)
                    && !(ManagedMemoryLibrary.isObjectSlot(pointer, offset))) {
                // Example: with state 0b10010, (0b10010 & ~0b10) | 0b100 gives 0b10100, so
                // writeDirect goes off and writeFitsSlot comes on, while writeEight stays active.
                specializationState = state & ~0b10 | 0b100 /* add-active writeFitsSlot */;
                return writeFitsSlot(pointer, offset, size, flag, value);
            }
            // Same guard as the fast path: no single slot holds the range, no object lies in it,
            // and flag is false.
            if (!(ManagedMemoryLibrary.fitsInSlot(offset, size))
                    && ManagedMemoryLibrary.isObjectRangeFree(pointer, offset, size)
                    && !(flag)) {
                specializationState = state | 0b1000 /* add-active writeNonAligned */;
                return writeNonAligned(pointer, offset, size, flag, value);
            }
            // The first case that needs no cache and targets object slots, limited to exactly
            // eight aligned bytes.
            if (ManagedMemoryLibrary.isAligned(offset, size)
                    && size == 8
                    && ManagedMemoryLibrary.isObjectSlot(pointer, offset)) {
                specializationState = state | 0b10000 /* add-active writeEight */;
                return writeEight(pointer, offset, size, flag, value);
            }
            // The first cached case. Both child nodes are inserted under the cache node, not under
            // this node, so one set of children goes with the cache and can be dropped together by
            // reset.
            if (ManagedMemoryLibrary.isAligned(offset, size)
                    && size < 8
                    && ManagedMemoryLibrary.isObjectSlot(pointer, offset)) {
                // insert adopts the new cache node as a child of this node before its own children
                // are added.
                FirstCacheNode firstCache = insert(new FirstCacheNode());
                ManagedMemoryLibrary.PrepareNode delegate = firstCache.insert(ManagedAccessNodes2.CastNode.create());
                // Cache values may never be null, because the fast path treats a null cache as not
                // yet built and would respecialize on every call.
                Objects.requireNonNull(delegate,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                firstCache.sharedDelegate_ = delegate;
                AccessChecks.WriteCache delegateCache = firstCache.insert(ManagedAccessNodes.WriteSpecializedNode.create());
                Objects.requireNonNull(delegateCache,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                firstCache.sharedDelegateCache_ = delegateCache;
                // Makes the cache node's child fields visible before the cache becomes reachable
                // through firstCache_, so a thread that sees the cache non-null also sees its
                // children.
                VarHandle.storeStoreFence();
                // The cache is published before the state bit is set, so a reader that sees the
                // bit but no cache falls back to the slow path and never uses a half-built cache.
                firstCache_ = firstCache;
                // OR keeps every case already active; only this case's bit is added.
                specializationState = state | 0b100000 /* add-active writeFirstCache */;
                return writeFirstCache(pointer, offset, size, flag, value, delegate, delegateCache);
            }
            // Second cached case: any unaligned write with flag set, built the same way as the
            // first cache.
            if (!(ManagedMemoryLibrary.isAligned(offset, size))
                    && flag) {
                SecondCacheNode secondCache = insert(new SecondCacheNode());
                ManagedMemoryLibrary.PrepareNode delegate = secondCache.insert(ManagedAccessNodes2.CastNode.create());
                Objects.requireNonNull(delegate,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                secondCache.sharedDelegate_ = delegate;
                AccessChecks.WriteCache delegateCache = secondCache.insert(ManagedAccessNodes.WriteSpecializedNode.create());
                Objects.requireNonNull(delegateCache,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                secondCache.sharedDelegateCache_ = delegateCache;
                VarHandle.storeStoreFence();
                secondCache_ = secondCache;
                specializationState = state | 0b1000000 /* add-active writeSecondCache */;
                return writeSecondCache(pointer, offset, size, flag, value, delegate, delegateCache);
            }
            // Third cached case: unaligned writes whose range holds an object, reached when flag
            // is false and the range is not object-free.
            if (!(ManagedMemoryLibrary.isAligned(offset, size))
                    && !(ManagedMemoryLibrary.isObjectRangeFree(pointer, offset, size))) {
                ThirdCacheNode thirdCache = insert(new ThirdCacheNode());
                ManagedMemoryLibrary.PrepareNode delegate = thirdCache.insert(ManagedAccessNodes2.CastNode.create());
                Objects.requireNonNull(delegate,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                thirdCache.sharedDelegate_ = delegate;
                AccessChecks.WriteCache delegateCache = thirdCache.insert(ManagedAccessNodes.WriteSpecializedNode.create());
                Objects.requireNonNull(delegateCache,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                thirdCache.sharedDelegateCache_ = delegateCache;
                VarHandle.storeStoreFence();
                thirdCache_ = thirdCache;
                specializationState = state | 0b10000000 /* add-active writeThirdCache */;
                return writeThirdCache(pointer, offset, size, flag, value, delegate, delegateCache);
            }
            // Reached when no guard above holds for these arguments; the exception carries this
            // node and the five argument values.
            throw new UnsupportedSpecializationException(this, null, new Object[]{pointer, offset, size, flag, value});
        }

        /**
         * Forces every case on, with all three caches built and prepared, so precompiled code can
         * handle any write without deoptimizing. The preparation runs once; a later call sees bit
         * 0 and returns.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Bit 0 marks a node already prepared. Returning here keeps repeated preparation from
            // inserting a second set of cache nodes.
            if ((specializationState & 0b1) != 0 /* is-single */) {
                return;
            }
            // writeDirect is cleared and not added, matching the rule that writeFitsSlot replaces
            // it once active. Example: on a fresh node the final state is 0b11111101.
            specializationState &= ~(0b10 /* remove-inactive writeDirect */);
            specializationState |= 0b100 /* add-inactive writeFitsSlot */;
            specializationState |= 0b1000 /* add-inactive writeNonAligned */;
            specializationState |= 0b10000 /* add-inactive writeEight */;
            // Each cache is built and published the same way as in specializeAndExecute, then its
            // child nodes are prepared recursively.
            FirstCacheNode firstCache = insert(new FirstCacheNode());
            ManagedMemoryLibrary.PrepareNode firstDelegate = firstCache.insert(ManagedAccessNodes2.CastNode.create());
            Objects.requireNonNull(firstDelegate,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            firstCache.sharedDelegate_ = firstDelegate;
            AccessChecks.WriteCache firstDelegateCache = firstCache.insert(ManagedAccessNodes.WriteSpecializedNode.create());
            Objects.requireNonNull(firstDelegateCache,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            firstCache.sharedDelegateCache_ = firstDelegateCache;
            VarHandle.storeStoreFence();
            firstCache_ = firstCache;
            // assertRecursion guards against a child that leads back into this preparation, and
            // the cast to GenerateAOT.Provider passes preparation down to the child.
            assert NodeUtil.assertRecursion(firstCache.sharedDelegate_, 1);
            ((GenerateAOT.Provider) firstCache.sharedDelegate_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(firstCache.sharedDelegateCache_, 1);
            ((GenerateAOT.Provider) firstCache.sharedDelegateCache_).prepareForAOT(language, root);
            // The bit is set only after the first cache and its children are prepared, following
            // the same cache-then-bit order as the slow path.
            specializationState |= 0b100000 /* add-inactive writeFirstCache */;
            SecondCacheNode secondCache = insert(new SecondCacheNode());
            ManagedMemoryLibrary.PrepareNode secondDelegate = secondCache.insert(ManagedAccessNodes2.CastNode.create());
            Objects.requireNonNull(secondDelegate,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            secondCache.sharedDelegate_ = secondDelegate;
            AccessChecks.WriteCache secondDelegateCache = secondCache.insert(ManagedAccessNodes.WriteSpecializedNode.create());
            Objects.requireNonNull(secondDelegateCache,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            secondCache.sharedDelegateCache_ = secondDelegateCache;
            VarHandle.storeStoreFence();
            secondCache_ = secondCache;
            assert NodeUtil.assertRecursion(secondCache.sharedDelegate_, 1);
            ((GenerateAOT.Provider) secondCache.sharedDelegate_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(secondCache.sharedDelegateCache_, 1);
            ((GenerateAOT.Provider) secondCache.sharedDelegateCache_).prepareForAOT(language, root);
            specializationState |= 0b1000000 /* add-inactive writeSecondCache */;
            ThirdCacheNode thirdCache = insert(new ThirdCacheNode());
            ManagedMemoryLibrary.PrepareNode thirdDelegate = thirdCache.insert(ManagedAccessNodes2.CastNode.create());
            Objects.requireNonNull(thirdDelegate,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            thirdCache.sharedDelegate_ = thirdDelegate;
            AccessChecks.WriteCache thirdDelegateCache = thirdCache.insert(ManagedAccessNodes.WriteSpecializedNode.create());
            Objects.requireNonNull(thirdDelegateCache,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            thirdCache.sharedDelegateCache_ = thirdDelegateCache;
            VarHandle.storeStoreFence();
            thirdCache_ = thirdCache;
            assert NodeUtil.assertRecursion(thirdCache.sharedDelegate_, 1);
            ((GenerateAOT.Provider) thirdCache.sharedDelegate_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(thirdCache.sharedDelegateCache_, 1);
            ((GenerateAOT.Provider) thirdCache.sharedDelegateCache_).prepareForAOT(language, root);
            specializationState |= 0b10000000 /* add-inactive writeThirdCache */;
            // Setting bit 0 last marks the node as prepared, which reset and the interpreter check
            // in write depend on.
            specializationState |= 0b1 /* add-single */;
        }

        /**
         * Drops AOT-forced state: it clears all bits and detaches the three caches, so the next
         * specialization adds cases one at a time. It does nothing on a node that was never
         * prepared.
         */
        private void reset() {
            if ((specializationState & 0b1) == 0) {
                return;
            }
            // The state is cleared before the caches, so no fast-path check can see an active bit
            // with its cache being removed.
            specializationState = 0;
            firstCache_ = null;
            secondCache_ = null;
            thirdCache_ = null;
        }

        /**
         * Kept behind a Truffle boundary so that building the exception and its argument array
         * stays out of compiled code when the uncached node throws.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException unsupportedSpecialization(Node node, Object pointer, long offset, int size, boolean flag, Object value) {
            return new UnsupportedSpecializationException(node, null, new Object[]{pointer, offset, size, flag, value});
        }

        /**
         * Returns a fresh node with no active cases; the first write in the interpreter
         * specializes it.
         */
        public static ManagedMemoryLibrary.WriteNode create() {
            return new BooleanAccessNode();
        }

        /**
         * Returns the shared unadoptable node, which tests every guard on each write.
         */
        public static ManagedMemoryLibrary.WriteNode getUncached() {
            return uncached;
        }

        /**
         * Holds the prepare node and write cache for aligned object-slot writes under eight bytes;
         * DenyReplace keeps the holder from being swapped out by node rewriting.
         */
        @GeneratedBy(ManagedMemoryLibrary.WriteNode.class)
        @DenyReplace
        private static final class FirstCacheNode extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Set once, before the cache is published; only the write node reads them afterwards,
             * passing them to writeFirstCache.
             */
            @Child ManagedMemoryLibrary.PrepareNode sharedDelegate_;
            @Child AccessChecks.WriteCache sharedDelegateCache_;

            FirstCacheNode() {
            }
        }

        /**
         * Same layout as FirstCacheNode, used for unaligned writes with flag set.
         */
        @GeneratedBy(ManagedMemoryLibrary.WriteNode.class)
        @DenyReplace
        private static final class SecondCacheNode extends Node implements DSLSupport.SpecializationDataNode {

            @Child ManagedMemoryLibrary.PrepareNode sharedDelegate_;
            @Child AccessChecks.WriteCache sharedDelegateCache_;

            SecondCacheNode() {
            }
        }

        /**
         * Same layout as FirstCacheNode, used for unaligned writes into ranges that hold objects.
         */
        @GeneratedBy(ManagedMemoryLibrary.WriteNode.class)
        @DenyReplace
        private static final class ThirdCacheNode extends Node implements DSLSupport.SpecializationDataNode {

            @Child ManagedMemoryLibrary.PrepareNode sharedDelegate_;
            @Child AccessChecks.WriteCache sharedDelegateCache_;

            ThirdCacheNode() {
            }
        }

        /**
         * Uncached variant that tests the full guard chain on every call and passes the shared
         * uncached CastNode and WriteSpecializedNode to the cached helpers.
         */
        @GeneratedBy(ManagedMemoryLibrary.WriteNode.class)
        @DenyReplace
        private static final class UnadoptableAccessNode extends ManagedMemoryLibrary.WriteNode implements UnadoptableNode {

            /**
             * Nothing is recorded here, so every call pays for the guard checks, and the boundary
             * keeps that chain out of compiled callers.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean write(ManagedPointer pointer, long offset, int size, boolean flag, Object value) {
                // With no state, writeDirect is always tried first. The cached node instead stops
                // choosing it once writeFitsSlot is active, but both lead to a write helper for a
                // non-object slot.
                if (ManagedMemoryLibrary.isAligned(offset, size)
                        && !(ManagedMemoryLibrary.isObjectSlot(pointer, offset))) {
                    return writeDirect(pointer, offset, size, flag, value);
                }
                if (ManagedMemoryLibrary.fitsInSlot(offset, size)
                        && !(ManagedMemoryLibrary.isObjectSlot(pointer, offset))) {
                    return writeFitsSlot(pointer, offset, size, flag, value);
                }
                if (!(ManagedMemoryLibrary.fitsInSlot(offset, size))
                        && ManagedMemoryLibrary.isObjectRangeFree(pointer, offset, size)
                        && !(flag)) {
                    return writeNonAligned(pointer, offset, size, flag, value);
                }
                if (ManagedMemoryLibrary.isAligned(offset, size)
                        && size == 8
                        && ManagedMemoryLibrary.isObjectSlot(pointer, offset)) {
                    return writeEight(pointer, offset, size, flag, value);
                }
                if (ManagedMemoryLibrary.isAligned(offset, size)
                        && size < 8
                        && ManagedMemoryLibrary.isObjectSlot(pointer, offset)) {
                    // The uncached prepare and write nodes stand in for the children that the
                    // cached node keeps in its caches.
                    return writeFirstCache(pointer, offset, size, flag, value, ManagedAccessNodes2.CastNode.getUncached(), ManagedAccessNodes.WriteSpecializedNode.getUncached());
                }
                if (!(ManagedMemoryLibrary.isAligned(offset, size))
                        && flag) {
                    return writeSecondCache(pointer, offset, size, flag, value, ManagedAccessNodes2.CastNode.getUncached(), ManagedAccessNodes.WriteSpecializedNode.getUncached());
                }
                if (!(ManagedMemoryLibrary.isAligned(offset, size))
                        && !(ManagedMemoryLibrary.isObjectRangeFree(pointer, offset, size))) {
                    return writeThirdCache(pointer, offset, size, flag, value, ManagedAccessNodes2.CastNode.getUncached(), ManagedAccessNodes.WriteSpecializedNode.getUncached());
                }
                // Same exception as the cached path, built behind a boundary.
                throw BooleanAccessNode.unsupportedSpecialization(this, pointer, offset, size, flag, value);
            }
        }
    }

    /**
     * Reads a value at a pointer offset and converts it by a foreign-to-LLVM type. It picks among
     * sized casting, reading an object slot with conversion and long cast, reading an object start
     * with conversion, and reading with casts. The slot checks use the byte size the type reports.
     */
    @GeneratedBy(ManagedMemoryLibrary.ForeignReadNode.class)
    static final class ForeignCastNode extends ManagedMemoryLibrary.ForeignReadNode implements GenerateAOT.Provider {

        private static final UnadoptableForeignCastNode uncached = new UnadoptableForeignCastNode();

        /**
         * Bit 0 marks an AOT-prepared node. Bits 1 to 4 mark castSized, read with conversion and
         * long cast, read with conversion, and readWithCasts as active. Example: after an
         * object-start read and then a sized cast, the value is 0b1010.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;

        /**
         * firstCast_ and secondCast_ serve the object-slot read, and thirdCast_ serves the
         * object-start read. fourthCache_ groups the pair used by readWithCasts so that one holder
         * publishes both.
         */
        @Child private ForeignToLLVMConversionNode firstCast_;
        @Child private ToLongCastNode secondCast_;
        @Child private ForeignToLLVMConversionNode thirdCast_;
        @Child private ForeignCastCacheNode fourthCache_;

        private ForeignCastNode() {
        }

        /**
         * Fast path: it tests active cases in priority order and returns the first matching
         * helper's result, or falls back to specialization.
         */
        @Override
        public Object execute(ManagedPointer pointer, long offset, ForeignToLLVM.ForeignToLLVMType type) {
            int state = specializationState;
            // A prepared node run in the interpreter respecializes from a reset state, while
            // compiled code keeps every prepared case.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return specializeAndExecute(pointer, offset, type);
            }
            // Mask 0b11110 covers the four case bits; zero means nothing is active yet.
            if ((state & 0b11110) != 0) {
                // Sized cast: aligned for the type's byte size, no object reference at the offset,
                // and the value fits in one slot.
                if ((state & 0b10) != 0 /* is-active castSized */
                        && ManagedMemoryLibrary.isAligned(offset, type.getSizeInBytes())
                        && !(ManagedMemoryLibrary.isObjectSlot(pointer, offset))
                        && ManagedMemoryLibrary.fitsInSlot(offset, type.getSizeInBytes())) {
                    return castSized(pointer, offset, type);
                }
                // Both cast nodes are published separately, so each is checked for null; either
                // one missing sends the call to the slow path.
                if ((state & 0b100) != 0 /* is-active read with conversion and long cast */) {
                    ForeignToLLVMConversionNode firstCast = this.firstCast_;
                    if (firstCast != null) {
                        ToLongCastNode secondCast = this.secondCast_;
                        if (secondCast != null
                                && ManagedMemoryLibrary.isObjectSlot(pointer, offset)
                                && ManagedMemoryLibrary.fitsInSlot(offset, type.getSizeInBytes())) {
                            return ManagedMemoryLibrary.ForeignReadNode.read(pointer, offset, type, firstCast, secondCast);
                        }
                    }
                }
                // An offset that is the start of an object needs only the conversion node.
                if ((state & 0b1000) != 0 /* is-active read with conversion */) {
                    ForeignToLLVMConversionNode thirdCast = this.thirdCast_;
                    if (thirdCast != null
                            && ManagedMemoryLibrary.isObjectStart(pointer, offset)) {
                        return ManagedMemoryLibrary.ForeignReadNode.read(pointer, offset, type, thirdCast);
                    }
                }
                // Every other offset that is not an object start goes through readWithCasts with
                // both casts from the shared cache holder.
                if ((state & 0b10000) != 0 /* is-active readWithCasts */) {
                    ForeignCastCacheNode fourthCache = this.fourthCache_;
                    if (fourthCache != null
                            && !(ManagedMemoryLibrary.isObjectStart(pointer, offset))) {
                        return ManagedMemoryLibrary.ForeignReadNode.readWithCasts(pointer, offset, type, fourthCache.castNode_, fourthCache.castCacheNode_);
                    }
                }
            }
            // No active case matched, so compiled code is dropped and the interpreter specializes
            // for these arguments.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specializeAndExecute(pointer, offset, type);
        }

        /**
         * Slow path. It tests the guards in order, builds any nodes the chosen case needs, sets
         * its bit and performs the read. Unlike the write node, none of these cases clears another
         * case's bit.
         */
        private Object specializeAndExecute(ManagedPointer pointer, long offset, ForeignToLLVM.ForeignToLLVMType type) {
            int state;
            state = specializationState;
            if ((state & 1) != 0 /* is-single */) {
                reset();
                state = specializationState;
            }
            // Sized casts need no child nodes, so only the state bit is recorded.
            if (ManagedMemoryLibrary.isAligned(offset, type.getSizeInBytes())
                    && !(ManagedMemoryLibrary.isObjectSlot(pointer, offset))
                    && ManagedMemoryLibrary.fitsInSlot(offset, type.getSizeInBytes())) {
                specializationState = state | 0b10 /* add-active castSized */;
                return castSized(pointer, offset, type);
            }
            // Object-slot reads that fit in one slot need both a conversion node and a long cast
            // node, inserted directly under this node.
            if (ManagedMemoryLibrary.isObjectSlot(pointer, offset)
                    && ManagedMemoryLibrary.fitsInSlot(offset, type.getSizeInBytes())) {
                // A fresh conversion node is created for each case, so the three cases that
                // convert never share one node.
                ForeignToLLVMConversionNode conversionNode = insert(ManagedForeignCastNode.create());
                Objects.requireNonNull(conversionNode,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Each child is fully built before its field is set, so the fast path never sees a
                // child in a partial state.
                VarHandle.storeStoreFence();
                firstCast_ = conversionNode;
                ToLongCastNode toLongNode = insert(CachedToLongCastNode.create());
                Objects.requireNonNull(toLongNode,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                secondCast_ = toLongNode;
                specializationState = state | 0b100 /* add-active read with conversion and long cast */;
                return ManagedMemoryLibrary.ForeignReadNode.read(pointer, offset, type, conversionNode, toLongNode);
            }
            // Tested after the object-slot case, so it only handles object starts that failed that
            // case's guards.
            if (ManagedMemoryLibrary.isObjectStart(pointer, offset)) {
                ForeignToLLVMConversionNode conversionNode = insert(ManagedForeignCastNode.create());
                Objects.requireNonNull(conversionNode,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                thirdCast_ = conversionNode;
                specializationState = state | 0b1000 /* add-active read with conversion */;
                return ManagedMemoryLibrary.ForeignReadNode.read(pointer, offset, type, conversionNode);
            }
            // The two node guards on isObjectStart are opposite, so together they cover every
            // remaining offset.
            if (!(ManagedMemoryLibrary.isObjectStart(pointer, offset))) {
                ForeignCastCacheNode fourthCache = insert(new ForeignCastCacheNode());
                ForeignToLLVMConversionNode conversionNode = fourthCache.insert(ManagedForeignCastNode.create());
                Objects.requireNonNull(conversionNode,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                fourthCache.castNode_ = conversionNode;
                ToLongCastNode toLongNode = fourthCache.insert(CachedToLongCastNode.create());
                Objects.requireNonNull(toLongNode,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                fourthCache.castCacheNode_ = toLongNode;
                // Both children are set on the holder before the holder is published, so a reader
                // that sees fourthCache_ sees both casts.
                VarHandle.storeStoreFence();
                fourthCache_ = fourthCache;
                specializationState = state | 0b10000 /* add-active readWithCasts */;
                return ManagedMemoryLibrary.ForeignReadNode.readWithCasts(pointer, offset, type, conversionNode, toLongNode);
            }
            // Raised with this node and the three arguments when no guard above holds.
            throw new UnsupportedSpecializationException(this, null, new Object[]{pointer, offset, type});
        }

        /**
         * Forces all four cases on and builds and prepares every conversion and cast node, so
         * precompiled code handles every kind of offset. Calls after the first return at once.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Keeps a second preparation from inserting duplicate children.
            if ((specializationState & 0b1) != 0 /* is-single */) {
                return;
            }
            // castSized has no cache, so marking it is enough.
            specializationState |= 0b10 /* add-inactive castSized */;
            ForeignToLLVMConversionNode firstConversion = insert(ManagedForeignCastNode.create());
            Objects.requireNonNull(firstConversion,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            firstCast_ = firstConversion;
            ToLongCastNode firstToLong = insert(CachedToLongCastNode.create());
            Objects.requireNonNull(firstToLong,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            secondCast_ = firstToLong;
            // Each published child is prepared in turn; assertRecursion guards against preparation
            // that leads back to this node.
            assert NodeUtil.assertRecursion(firstCast_, 1);
            ((GenerateAOT.Provider) firstCast_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(secondCast_, 1);
            ((GenerateAOT.Provider) secondCast_).prepareForAOT(language, root);
            specializationState |= 0b100 /* add-inactive read with conversion and long cast */;
            ForeignToLLVMConversionNode secondConversion = insert(ManagedForeignCastNode.create());
            Objects.requireNonNull(secondConversion,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            thirdCast_ = secondConversion;
            assert NodeUtil.assertRecursion(thirdCast_, 1);
            ((GenerateAOT.Provider) thirdCast_).prepareForAOT(language, root);
            specializationState |= 0b1000 /* add-inactive read with conversion */;
            ForeignCastCacheNode fourthCache = insert(new ForeignCastCacheNode());
            ForeignToLLVMConversionNode thirdConversion = fourthCache.insert(ManagedForeignCastNode.create());
            Objects.requireNonNull(thirdConversion,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            fourthCache.castNode_ = thirdConversion;
            ToLongCastNode secondToLong = fourthCache.insert(CachedToLongCastNode.create());
            Objects.requireNonNull(secondToLong,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            fourthCache.castCacheNode_ = secondToLong;
            VarHandle.storeStoreFence();
            fourthCache_ = fourthCache;
            assert NodeUtil.assertRecursion(fourthCache.castNode_, 1);
            ((GenerateAOT.Provider) fourthCache.castNode_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(fourthCache.castCacheNode_, 1);
            ((GenerateAOT.Provider) fourthCache.castCacheNode_).prepareForAOT(language, root);
            // Example: on a fresh node the four case bits and then bit 0 give a final state of
            // 0b11111.
            specializationState |= 0b10000 /* add-inactive readWithCasts */;
            // Marks the node as prepared, so the interpreter's first execution resets it.
            specializationState |= 0b1 /* add-single */;
        }

        /**
         * Drops AOT-forced state: it clears all bits and detaches all four child fields. It does
         * nothing unless bit 0 is set.
         */
        private void reset() {
            if ((specializationState & 0b1) == 0) {
                return;
            }
            // The state is cleared before the children, so no fast-path check sees an active case
            // whose node is being removed.
            specializationState = 0;
            firstCast_ = null;
            secondCast_ = null;
            thirdCast_ = null;
            fourthCache_ = null;
        }

        /**
         * Builds the exception for the uncached node behind a boundary, keeping the argument
         * boxing out of compiled code.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException unsupportedSpecialization(Node node, Object pointer, long offset, Object type) {
            return new UnsupportedSpecializationException(node, null, new Object[]{pointer, offset, type});
        }

        /**
         * Returns a fresh node with no active cases.
         */
        public static ManagedMemoryLibrary.ForeignReadNode create() {
            return new ForeignCastNode();
        }

        /**
         * Returns the shared unadoptable node for callers without a tree.
         */
        public static ManagedMemoryLibrary.ForeignReadNode getUncached() {
            return uncached;
        }

        /**
         * Holder that lets the conversion and long cast nodes for readWithCasts be published
         * together with one reference write.
         */
        @GeneratedBy(ManagedMemoryLibrary.ForeignReadNode.class)
        @DenyReplace
        private static final class ForeignCastCacheNode extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Both are set before the holder is published and are read only by the fast path.
             */
            @Child ForeignToLLVMConversionNode castNode_;
            @Child ToLongCastNode castCacheNode_;

            ForeignCastCacheNode() {
            }
        }

        /**
         * Uncached variant that tests the same four guards on every call and uses the uncached
         * conversion and long cast nodes.
         */
        @GeneratedBy(ManagedMemoryLibrary.ForeignReadNode.class)
        @DenyReplace
        private static final class UnadoptableForeignCastNode extends ManagedMemoryLibrary.ForeignReadNode implements UnadoptableNode {

            /**
             * Runs behind a boundary, so compiled callers pay for a call but not for inlining the
             * guard chain.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(ManagedPointer pointer, long offset, ForeignToLLVM.ForeignToLLVMType type) {
                // Guard order matches the cached slow path, so both variants choose the same case
                // for the same arguments.
                if (ManagedMemoryLibrary.isAligned(offset, type.getSizeInBytes())
                        && !(ManagedMemoryLibrary.isObjectSlot(pointer, offset))
                        && ManagedMemoryLibrary.fitsInSlot(offset, type.getSizeInBytes())) {
                    return castSized(pointer, offset, type);
                }
                if (ManagedMemoryLibrary.isObjectSlot(pointer, offset)
                        && ManagedMemoryLibrary.fitsInSlot(offset, type.getSizeInBytes())) {
                    return ManagedMemoryLibrary.ForeignReadNode.read(pointer, offset, type, ManagedForeignCastNode.getUncached(),
                            CachedToLongCastNode.getUncached());
                }
                if (ManagedMemoryLibrary.isObjectStart(pointer, offset)) {
                    return ManagedMemoryLibrary.ForeignReadNode.read(pointer, offset, type, ManagedForeignCastNode.getUncached());
                }
                if (!(ManagedMemoryLibrary.isObjectStart(pointer, offset))) {
                    return ManagedMemoryLibrary.ForeignReadNode.readWithCasts(pointer, offset, type, ManagedForeignCastNode.getUncached(),
                            CachedToLongCastNode.getUncached());
                }
                // Uses the boundary-wrapped builder, so the uncached path never builds the
                // exception inline.
                throw ForeignCastNode.unsupportedSpecialization(this, pointer, offset, type);
            }
        }
    }

    /**
     * Copies length units from a managed pointer into another managed pointer through
     * copyWithProfiles. Its single case is fed by a dispatched read library, a dispatched write
     * library, a condition profile and two loop profiles.
     */
    @GeneratedBy(ManagedMemoryLibrary.CopyToManaged.class)
    static final class ManagedPointerAccessNode extends ManagedMemoryLibrary.CopyToManaged implements GenerateAOT.Provider {

        private static final UnadoptableManagedPointerAccessNode uncached = new UnadoptableManagedPointerAccessNode();

        /**
         * Bit 0 marks an AOT-prepared node; bit 1 marks copyWithProfiles as active.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;

        /**
         * The read library is created with a dispatch limit of 1 and the write library with a
         * limit of 3.
         */
        @Child private LLVMManagedReadLibrary readLibrary_;
        @Child private LLVMManagedWriteLibrary writeLibrary_;
        /**
         * The profiles are compilation-final, so once set they are constant for compiled code; the
         * fast path requires all three to be non-null.
         */
        @CompilerDirectives.CompilationFinal private ConditionProfile conditionProfile;
        @CompilerDirectives.CompilationFinal private LoopConditionProfile loopProfile;
        @CompilerDirectives.CompilationFinal private LoopConditionProfile tailLoopProfile;

        private ManagedPointerAccessNode() {
        }

        /**
         * Fast path: if the single case is active and all five cached values are set, the copy
         * runs with them; otherwise the node specializes.
         */
        @Override
        void copyTo(ManagedPointer pointer, long offset, LLVMManagedPointer target, long targetOffset, long length) {
            int state = specializationState;
            // A prepared node in the interpreter is reset and respecialized, which replaces the
            // disabled profiles from AOT preparation with fresh ones.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                specializeAndExecute(pointer, offset, target, targetOffset, length);
                return;
            }
            // All five fields are checked because each is published separately; one still null
            // means specialization has not finished.
            if ((state & 0b10) != 0 /* is-active copyWithProfiles */
                    && readLibrary_ != null
                    && writeLibrary_ != null
                    && conditionProfile != null
                    && loopProfile != null
                    && tailLoopProfile != null) {
                copyWithProfiles(pointer, offset, target, targetOffset, length, readLibrary_, writeLibrary_, conditionProfile, loopProfile, tailLoopProfile);
                return;
            }
            // A miss drops compiled code before specialization replaces the cached values.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            specializeAndExecute(pointer, offset, target, targetOffset, length);
        }

        /**
         * Builds new libraries and profiles and publishes each one, sets the active bit, and then
         * runs the copy with the local references. Each call replaces any values set earlier.
         */
        private void specializeAndExecute(ManagedPointer pointer, long offset, LLVMManagedPointer target, long targetOffset, long length) {
            int state;
            state = specializationState;
            if ((state & 1) != 0 /* is-single */) {
                reset();
                state = specializationState;
            }
            // insert adopts the dispatched library as a child of this node.
            LLVMManagedReadLibrary readLibrary = insert(readLibraryFactory.createDispatched(1));
            Objects.requireNonNull(readLibrary,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            readLibrary_ = readLibrary;
            // With a dispatch limit of 3 the write library can specialize on more target receiver
            // types than the read library, whose limit is 1.
            LLVMManagedWriteLibrary writeLibrary = insert(writeLibraryFactory.createDispatched(3));
            Objects.requireNonNull(writeLibrary,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            writeLibrary_ = writeLibrary;
            // Profiles are plain objects, not nodes, so they are published with a fence but not
            // inserted.
            ConditionProfile newConditionProfile = ConditionProfile.create();
            Objects.requireNonNull(newConditionProfile,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            conditionProfile = newConditionProfile;
            LoopConditionProfile newLoopProfile = LoopConditionProfile.create();
            Objects.requireNonNull(newLoopProfile,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            loopProfile = newLoopProfile;
            LoopConditionProfile newTailLoopProfile = LoopConditionProfile.create();
            Objects.requireNonNull(newTailLoopProfile,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            tailLoopProfile = newTailLoopProfile;
            // OR keeps bit 0 if it is set, but reset has already cleared it on prepared nodes.
            specializationState = state | 0b10 /* add-active copyWithProfiles */;
            // The locals are passed instead of re-reading the fields, so this call uses exactly
            // the values just built.
            copyWithProfiles(pointer, offset, target, targetOffset, length, readLibrary, writeLibrary, newConditionProfile, newLoopProfile, newTailLoopProfile);
        }

        /**
         * Builds the libraries and profiles as the slow path does, then disables the profiles so
         * precompiled code makes no profile-based assumption, and prepares the libraries if they
         * support it.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A second preparation returns here and does not replace the prepared libraries.
            if ((specializationState & 0b1) != 0 /* is-single */) {
                return;
            }
            LLVMManagedReadLibrary readLibrary = insert(readLibraryFactory.createDispatched(1));
            Objects.requireNonNull(readLibrary,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            readLibrary_ = readLibrary;
            LLVMManagedWriteLibrary writeLibrary = insert(writeLibraryFactory.createDispatched(3));
            Objects.requireNonNull(writeLibrary,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            writeLibrary_ = writeLibrary;
            ConditionProfile newConditionProfile = ConditionProfile.create();
            Objects.requireNonNull(newConditionProfile,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            conditionProfile = newConditionProfile;
            LoopConditionProfile newLoopProfile = LoopConditionProfile.create();
            Objects.requireNonNull(newLoopProfile,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            loopProfile = newLoopProfile;
            LoopConditionProfile newTailLoopProfile = LoopConditionProfile.create();
            Objects.requireNonNull(newTailLoopProfile,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            tailLoopProfile = newTailLoopProfile;
            // Disabled profiles stop collecting data, so AOT code is not built on profiles taken
            // before any real copy ran.
            conditionProfile.disable();
            loopProfile.disable();
            tailLoopProfile.disable();
            // The dispatched library may or may not implement GenerateAOT.Provider, so it is
            // prepared only when it does.
            if (readLibrary_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(readLibrary_, 1);
                ((GenerateAOT.Provider) readLibrary_).prepareForAOT(language, root);
            }
            if (writeLibrary_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(writeLibrary_, 1);
                ((GenerateAOT.Provider) writeLibrary_).prepareForAOT(language, root);
            }
            // Example: on a fresh node the state ends as 0b11, with the case marked and the node
            // flagged as prepared.
            specializationState |= 0b10 /* add-inactive copyWithProfiles */;
            specializationState |= 0b1 /* add-single */;
        }

        /**
         * Clears the state and both libraries so the next call rebuilds them. Profiles are reset
         * in place and not nulled, so they stay set until specializeAndExecute replaces them.
         */
        private void reset() {
            if ((specializationState & 0b1) == 0) {
                return;
            }
            specializationState = 0;
            readLibrary_ = null;
            writeLibrary_ = null;
            // reset runs only when bit 0 is set, and prepareForAOT creates all three profiles
            // before setting that bit.
            conditionProfile.reset();
            loopProfile.reset();
            tailLoopProfile.reset();
        }

        /**
         * Returns a fresh node with the copy case still inactive.
         */
        public static ManagedMemoryLibrary.CopyToManaged create() {
            return new ManagedPointerAccessNode();
        }

        /**
         * Returns the shared unadoptable node for callers without a tree.
         */
        public static ManagedMemoryLibrary.CopyToManaged getUncached() {
            return uncached;
        }

        /**
         * Uncached variant with no cached state that performs every copy with uncached libraries
         * and profiles.
         */
        @GeneratedBy(ManagedMemoryLibrary.CopyToManaged.class)
        @DenyReplace
        private static final class UnadoptableManagedPointerAccessNode extends ManagedMemoryLibrary.CopyToManaged implements UnadoptableNode {

            /**
             * The boundary keeps the uncached library dispatch out of compiled callers.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            void copyTo(ManagedPointer pointer, long offset, LLVMManagedPointer target, long targetOffset, long length) {
                // The same uncached LoopConditionProfile serves as both loop profile and tail loop
                // profile, since an uncached profile records nothing.
                copyWithProfiles(pointer, offset, target, targetOffset, length, (LLVMManagedReadLibrary) readLibraryFactory.getUncached(), (LLVMManagedWriteLibrary) writeLibraryFactory.getUncached(), ConditionProfile.getUncached(), LoopConditionProfile.getUncached(), LoopConditionProfile.getUncached());
            }
        }
    }
}
