/*
 * Implements the two specializing operations of LLVMAccessForeignObjectNode.
 * ResolveNativePointerNode turns a receiver and a bias into an LLVMPointer by choosing among
 * doPointer, doDerefHandle and doManaged. GetForeignTypeNode maps an LLVMPointer to an Object
 * through doNative, doManagedWithType, doManagedBuffer or doManagedUnknown. Each node keeps an int
 * of active-case bits plus child caches; execute reads them without locking and on a miss calls
 * executeAndSpecialize, which adds a cache entry or case bit under the tree lock and then calls
 * the chosen method outside it. prepareForAOT pre-fills state and sets a marker bit that the first
 * interpreted call clears through resetAOT_, while the Uncached variants re-test the same guards
 * on every call.
 */
package com.oracle.truffle.llvm.runtime.interop.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupportFactory;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds only the two shared library factories and the nested node classes; it has no instance
 * state.
 */
@GeneratedBy(LLVMAccessForeignObjectNode.class)
public final class LLVMAccessForeignObjectNodeFactory {

    /**
     * Resolved once and used only by GetForeignTypeNodeGen, both to create cached instances
     * (dispatched with a limit of 3, or bound to one receiver object) and to fetch uncached ones.
     */
    private static final LibraryFactory<NativeTypeLibrary> NATIVE_TYPE_LIBRARY = LibraryFactory.resolve(NativeTypeLibrary.class);
    /**
     * Used the same way as NATIVE_TYPE_LIBRARY, for the hasBufferElements guard that separates the
     * buffer case from the unknown case.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Specializing node for ResolveNativePointerNode. Its three cases split receivers by
     * IsPointerNode and by isWrappedAutoDerefHandle: pointers that are not wrapped handles,
     * pointers that are wrapped handles, and non-pointers. Each case keeps its own linked list of
     * helper-node entries, capped at three.
     */
    @GeneratedBy(LLVMAccessForeignObjectNode.ResolveNativePointerNode.class)
    static final class ResolveNativePointerNodeGen extends LLVMAccessForeignObjectNode.ResolveNativePointerNode implements GenerateAOT.Provider {

        /**
         * Stateless shared instance handed out by getUncached; it reports itself as not adoptable,
         * so it is never inserted into a tree.
         */
        private static final ResolveNativePointerNodeGen.Uncached UNCACHED = new ResolveNativePointerNodeGen.Uncached();

        /**
         * Bit 0 marks a state installed by prepareForAOT; bits 1, 2 and 3 mark doPointer,
         * doDerefHandle and doManaged as active. It is written only under the lock and read
         * without it on the fast path, and CompilationFinal lets compiled code fold it, which is
         * why each change is preceded by an invalidation in execute.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * Head of a singly linked list of at most three doPointer entries, newest first; each
         * entry owns its own IsPointerNode and AsPointerNode.
         */
        @Child private ResolveNativePointerNodeGen.PointerData pointerCache;
        /**
         * Same scheme for doDerefHandle, whose entries additionally own an
         * LLVMDerefHandleGetReceiverNode.
         */
        @Child private ResolveNativePointerNodeGen.DerefHandleData derefHandleCache;
        /**
         * List for doManaged; its entries need only an IsPointerNode because the guard is just the
         * negated pointer test.
         */
        @Child private ResolveNativePointerNodeGen.ManagedData managedCache;

        /**
         * Instances come only from create(), starting with stateBits 0 and all lists empty.
         */
        private ResolveNativePointerNodeGen() {
        }

        /**
         * Fast path for every call. It tries the lists in the fixed order doPointer,
         * doDerefHandle, doManaged and calls the first entry whose guard holds with that entry's
         * nodes. ExplodeLoop unrolls the walks in compiled code, which stays bounded because no
         * list grows past three entries; a miss invalidates compiled code and respecializes.
         */
        @Override
        @ExplodeLoop
        public LLVMPointer execute(Object receiver, long bias) {
            // Reads the volatile field once so every test below uses the same snapshot, even if
            // another thread specializes meanwhile.
            int state_ = stateBits;
            // An AOT-prepared state is meant for compiled code; in the interpreter the call goes
            // straight to executeAndSpecialize, which discards that state before specializing
            // normally.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(receiver, bias);
            }
            // Mask 0b1110 covers the three case bits, so on a fresh node with stateBits 0 all list
            // walks are skipped and the call goes directly to the slow path.
            if ((state_ & 0b1110) != 0 /* is-state_0 doPointer(Object, long, IsPointerNode, AsPointerNode) || doDerefHandle(Object, long, LLVMDerefHandleGetReceiverNode, IsPointerNode, AsPointerNode) || doManaged(Object, long, IsPointerNode) */) {
                if ((state_ & 0b10) != 0 /* is-active doPointer(Object, long, IsPointerNode, AsPointerNode) */) {
                    ResolveNativePointerNodeGen.PointerData s0_ = pointerCache;
                    while (s0_ != null) {
                        // doPointer needs a pointer receiver that is not a wrapped auto-deref
                        // handle; doDerefHandle below uses the same two tests with the second one
                        // negated, so the two cases split the pointer receivers between them.
                        if ((s0_.isPointerNode_.execute(receiver))
                                    && (!(isWrappedAutoDerefHandle(s0_.isPointerNode_, s0_.asPointerNode_, receiver)))) {
                            return this.doPointer(receiver, bias, s0_.isPointerNode_, s0_.asPointerNode_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                // Reached when no doPointer entry matched; an entry applies only to a pointer
                // receiver that is a wrapped auto-deref handle.
                if ((state_ & 0b100) != 0 /* is-active doDerefHandle(Object, long, LLVMDerefHandleGetReceiverNode, IsPointerNode, AsPointerNode) */) {
                    ResolveNativePointerNodeGen.DerefHandleData s1_ = derefHandleCache;
                    while (s1_ != null) {
                        if ((s1_.isPointerNode_.execute(receiver))
                                    && (isWrappedAutoDerefHandle(s1_.isPointerNode_, s1_.asPointerNode_, receiver))) {
                            return this.doDerefHandle(receiver, bias, s1_.receiverNode_, s1_.isPointerNode_, s1_.asPointerNode_);
                        }
                        s1_ = s1_.next_;
                    }
                }
                // Last case: any receiver the entry's IsPointerNode does not report as a pointer.
                if ((state_ & 0b1000) != 0 /* is-active doManaged(Object, long, IsPointerNode) */) {
                    ResolveNativePointerNodeGen.ManagedData s2_ = managedCache;
                    while (s2_ != null) {
                        if (!(s2_.isPointerNode_.execute(receiver))) {
                            return this.doManaged(receiver, bias, s2_.isPointerNode_);
                        }
                        s2_ = s2_.next_;
                    }
                }
            }
            // No entry matched: compiled code that assumed the current state is invalidated before
            // the slow path changes it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver, bias);
        }

        /**
         * Slow path, run under the lock from getLock so only one thread edits stateBits and the
         * lists at a time. For each case in the same order as execute it first looks for a
         * matching entry, counting entries walked; if none matches it builds fresh helper nodes,
         * tests the guard with them and, while the list holds fewer than three entries, prepends a
         * new entry. The lock is released before the chosen method runs.
         */
        private LLVMPointer executeAndSpecialize(Object receiver, long bias) {
            Lock lock = getLock();
            // Tracks whether the finally block still has to unlock; each early return unlocks
            // first and clears the flag, so the lock is released exactly once on normal and
            // exceptional exits.
            boolean hasLock = true;
            lock.lock();
            try {
                int state_ = stateBits;
                // Leaving an AOT state: resetAOT_ zeroes the bits and drops all three lists, and
                // the local copy is reloaded so the walks below start from empty.
                if ((state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                    resetAOT_();
                    state_ = stateBits;
                }
                // Counts entries walked; when the walk ends without a match it equals the list
                // length, which the limit check compares against.
                int doPointer_iteration_ = 0;
                ResolveNativePointerNodeGen.PointerData doPointer_cache_ = this.pointerCache;
                if ((state_ & 0b10) != 0 /* is-active doPointer(Object, long, IsPointerNode, AsPointerNode) */) {
                    while (doPointer_cache_ != null) {
                        if ((doPointer_cache_.isPointerNode_.execute(receiver))
                                    && (!(isWrappedAutoDerefHandle(doPointer_cache_.isPointerNode_, doPointer_cache_.asPointerNode_, receiver)))) {
                            break;
                        }
                        doPointer_iteration_++;
                        doPointer_cache_ = doPointer_cache_.next_;
                    }
                }
                // No usable entry: the guard is evaluated with new nodes. They are inserted into
                // this node before use so they have a parent while executing; nodes created for a
                // failed guard are left unreferenced.
                if (doPointer_cache_ == null) {
                    {
                        LLVMNativePointerSupport.IsPointerNode doPointer_isPointerNode__doPointer__param2 = super.insert((LLVMNativePointerSupportFactory.IsPointerNodeGen.create()));
                        if (doPointer_isPointerNode__doPointer__param2.execute(receiver)) {
                            LLVMNativePointerSupport.AsPointerNode doPointer_asPointerNode__doPointer__param3 = super.insert((LLVMNativePointerSupportFactory.AsPointerNodeGen.create()));
                            if (!(isWrappedAutoDerefHandle(doPointer_isPointerNode__doPointer__param2, doPointer_asPointerNode__doPointer__param3, receiver))) {
                                // Limit of three entries per case. Example: a receiver matching
                                // none of three existing doPointer entries ends the walk with
                                // iteration 3, nothing is added, the cache stays null and control
                                // moves on to the doDerefHandle test.
                                if (doPointer_iteration_ < 3) {
                                    // The new entry points at the current head, so it is
                                    // prepended; insertAccessor then re-adopts the already
                                    // inserted helper nodes as children of the entry.
                                    doPointer_cache_ = super.insert(new ResolveNativePointerNodeGen.PointerData(this.pointerCache));
                                    doPointer_cache_.isPointerNode_ = doPointer_cache_.insertAccessor((doPointer_isPointerNode__doPointer__param2));
                                    doPointer_cache_.asPointerNode_ = doPointer_cache_.insertAccessor((doPointer_asPointerNode__doPointer__param3));
                                    // The entry's child fields must be visible before the entry is
                                    // published through pointerCache, because execute walks the
                                    // list without taking the lock.
                                    MemoryFence.storeStore();
                                    this.pointerCache = doPointer_cache_;
                                    // The volatile bit is written after the list head, so a reader
                                    // that sees the bit also finds the entry; state_ is kept in
                                    // step for the later cases.
                                    this.stateBits = state_ = state_ | 0b10 /* add-active doPointer(Object, long, IsPointerNode, AsPointerNode) */;
                                }
                            }
                        }
                    }
                }
                // The entry was found or just added; the lock is released first so doPointer runs
                // without holding it.
                if (doPointer_cache_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return this.doPointer(receiver, bias, doPointer_cache_.isPointerNode_, doPointer_cache_.asPointerNode_);
                }
                // doDerefHandle follows the same steps with its own counter and list.
                int doDerefHandle_iteration_ = 0;
                ResolveNativePointerNodeGen.DerefHandleData doDerefHandle_cache_ = this.derefHandleCache;
                if ((state_ & 0b100) != 0 /* is-active doDerefHandle(Object, long, LLVMDerefHandleGetReceiverNode, IsPointerNode, AsPointerNode) */) {
                    while (doDerefHandle_cache_ != null) {
                        if ((doDerefHandle_cache_.isPointerNode_.execute(receiver))
                                    && (isWrappedAutoDerefHandle(doDerefHandle_cache_.isPointerNode_, doDerefHandle_cache_.asPointerNode_, receiver))) {
                            break;
                        }
                        doDerefHandle_iteration_++;
                        doDerefHandle_cache_ = doDerefHandle_cache_.next_;
                    }
                }
                if (doDerefHandle_cache_ == null) {
                    {
                        LLVMNativePointerSupport.IsPointerNode doDerefHandle_isPointerNode__doDerefHandle__param4 = super.insert((LLVMNativePointerSupportFactory.IsPointerNodeGen.create()));
                        if (doDerefHandle_isPointerNode__doDerefHandle__param4.execute(receiver)) {
                            LLVMNativePointerSupport.AsPointerNode doDerefHandle_asPointerNode__doDerefHandle__param5 = super.insert((LLVMNativePointerSupportFactory.AsPointerNodeGen.create()));
                            // The guard here is the opposite wrapped-handle test from doPointer,
                            // so a pointer receiver rejected above only for being a wrapped handle
                            // is taken here.
                            if ((isWrappedAutoDerefHandle(doDerefHandle_isPointerNode__doDerefHandle__param4, doDerefHandle_asPointerNode__doDerefHandle__param5, receiver))) {
                                if (doDerefHandle_iteration_ < 3) {
                                    doDerefHandle_cache_ = super.insert(new ResolveNativePointerNodeGen.DerefHandleData(this.derefHandleCache));
                                    // Only this case gives its entry a receiver node; it is
                                    // created fresh rather than reused from a guard test.
                                    doDerefHandle_cache_.receiverNode_ = doDerefHandle_cache_.insertAccessor((LLVMDerefHandleGetReceiverNodeGen.create()));
                                    doDerefHandle_cache_.isPointerNode_ = doDerefHandle_cache_.insertAccessor((doDerefHandle_isPointerNode__doDerefHandle__param4));
                                    doDerefHandle_cache_.asPointerNode_ = doDerefHandle_cache_.insertAccessor((doDerefHandle_asPointerNode__doDerefHandle__param5));
                                    MemoryFence.storeStore();
                                    this.derefHandleCache = doDerefHandle_cache_;
                                    this.stateBits = state_ = state_ | 0b100 /* add-active doDerefHandle(Object, long, LLVMDerefHandleGetReceiverNode, IsPointerNode, AsPointerNode) */;
                                }
                            }
                        }
                    }
                }
                if (doDerefHandle_cache_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return this.doDerefHandle(receiver, bias, doDerefHandle_cache_.receiverNode_, doDerefHandle_cache_.isPointerNode_, doDerefHandle_cache_.asPointerNode_);
                }
                // doManaged only needs the negated pointer test; the same limit of three entries
                // applies.
                int doManaged_iteration_ = 0;
                ResolveNativePointerNodeGen.ManagedData doManaged_cache_ = this.managedCache;
                if ((state_ & 0b1000) != 0 /* is-active doManaged(Object, long, IsPointerNode) */) {
                    while (doManaged_cache_ != null) {
                        if (!(doManaged_cache_.isPointerNode_.execute(receiver))) {
                            break;
                        }
                        doManaged_iteration_++;
                        doManaged_cache_ = doManaged_cache_.next_;
                    }
                }
                if (doManaged_cache_ == null) {
                    {
                        LLVMNativePointerSupport.IsPointerNode doManaged_isPointerNode__doManaged__param6 = super.insert((LLVMNativePointerSupportFactory.IsPointerNodeGen.create()));
                        // A receiver that IsPointerNode reports as a pointer fails here, and with
                        // the two pointer cases already rejected the call ends in the exception
                        // below.
                        if (!(doManaged_isPointerNode__doManaged__param6.execute(receiver))) {
                            if (doManaged_iteration_ < 3) {
                                doManaged_cache_ = super.insert(new ResolveNativePointerNodeGen.ManagedData(this.managedCache));
                                doManaged_cache_.isPointerNode_ = doManaged_cache_.insertAccessor((doManaged_isPointerNode__doManaged__param6));
                                MemoryFence.storeStore();
                                this.managedCache = doManaged_cache_;
                                this.stateBits = state_ = state_ | 0b1000 /* add-active doManaged(Object, long, IsPointerNode) */;
                            }
                        }
                    }
                }
                if (doManaged_cache_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return this.doManaged(receiver, bias, doManaged_cache_.isPointerNode_);
                }
                // Reached when no case returned, for example when a receiver passes a case's guard
                // but that case's list already holds three non-matching entries. Both arguments
                // are reported, each paired with a null node.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, receiver, bias);
            } finally {
                // Only the paths that did not unlock before returning still hold the lock, which
                // includes the exception above.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost is derived from bits 1 to 3 only. No bit gives UNINITIALIZED; x & (x - 1) clears
         * the lowest set bit, so it is zero exactly when one case is active, e.g. 0b0100 & 0b0011
         * = 0 but 0b0110 & 0b0101 = 0b0100. A single case whose list has one entry is MONOMORPHIC;
         * a longer list or several active cases give POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state_ = stateBits;
            if ((state_ & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_ & 0b1110 & (state_ & 0b1110) - 1) == 0) {
                boolean doPointer_ = (state_ & 0b10 /* is-state_0 doPointer(Object, long, IsPointerNode, AsPointerNode) */) != 0;
                boolean doDerefHandle_ = (state_ & 0b100 /* is-state_0 doDerefHandle(Object, long, LLVMDerefHandleGetReceiverNode, IsPointerNode, AsPointerNode) */) != 0;
                boolean doManaged_ = (state_ & 0b1000 /* is-state_0 doManaged(Object, long, IsPointerNode) */) != 0;
                if (doPointer_) {
                    ResolveNativePointerNodeGen.PointerData s0_ = this.pointerCache;
                    if (s0_ != null) {
                        if (s0_.next_ != null) {
                            return NodeCost.POLYMORPHIC;
                        }
                    }
                }
                if (doDerefHandle_) {
                    ResolveNativePointerNodeGen.DerefHandleData s1_ = this.derefHandleCache;
                    if (s1_ != null) {
                        if (s1_.next_ != null) {
                            return NodeCost.POLYMORPHIC;
                        }
                    }
                }
                if (doManaged_) {
                    ResolveNativePointerNodeGen.ManagedData s2_ = this.managedCache;
                    if (s2_ != null) {
                        if (s2_.next_ != null) {
                            return NodeCost.POLYMORPHIC;
                        }
                    }
                }
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Installs one entry in each of the three lists with fresh helper nodes, prepares every
         * helper for AOT, then sets bits 0 to 3 together. A second call on a prepared node returns
         * at once. The assertion requires the caller to hold the tree lock whenever this node can
         * be adopted.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock)this.getLock()).isHeldByCurrentThread(): "During prepare AST lock must be held.";
            int state_ = stateBits;
            if ((state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                return;
            }
            {
                // Each entry is prepended to whatever list exists and published behind a
                // store-store fence, exactly as on the slow path.
                PointerData doPointer__prepareForAOT_cache = (ResolveNativePointerNodeGen.PointerData) (super.insert(new ResolveNativePointerNodeGen.PointerData(this.pointerCache)));
                doPointer__prepareForAOT_cache.isPointerNode_ = (doPointer__prepareForAOT_cache.insertAccessor((LLVMNativePointerSupportFactory.IsPointerNodeGen.create())));
                doPointer__prepareForAOT_cache.asPointerNode_ = (doPointer__prepareForAOT_cache.insertAccessor((LLVMNativePointerSupportFactory.AsPointerNodeGen.create())));
                MemoryFence.storeStore();
                this.pointerCache = doPointer__prepareForAOT_cache;
                // The cast requires each helper node to implement GenerateAOT.Provider; otherwise
                // it fails with ClassCastException.
                assert NodeUtil.assertRecursion(doPointer__prepareForAOT_cache.isPointerNode_, 1);
                ((GenerateAOT.Provider) (doPointer__prepareForAOT_cache.isPointerNode_)).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(doPointer__prepareForAOT_cache.asPointerNode_, 1);
                ((GenerateAOT.Provider) (doPointer__prepareForAOT_cache.asPointerNode_)).prepareForAOT(language, root);
                DerefHandleData doDerefHandle__prepareForAOT_cache = (ResolveNativePointerNodeGen.DerefHandleData) (super.insert(new ResolveNativePointerNodeGen.DerefHandleData(this.derefHandleCache)));
                doDerefHandle__prepareForAOT_cache.receiverNode_ = (doDerefHandle__prepareForAOT_cache.insertAccessor((LLVMDerefHandleGetReceiverNodeGen.create())));
                doDerefHandle__prepareForAOT_cache.isPointerNode_ = (doDerefHandle__prepareForAOT_cache.insertAccessor((LLVMNativePointerSupportFactory.IsPointerNodeGen.create())));
                doDerefHandle__prepareForAOT_cache.asPointerNode_ = (doDerefHandle__prepareForAOT_cache.insertAccessor((LLVMNativePointerSupportFactory.AsPointerNodeGen.create())));
                MemoryFence.storeStore();
                this.derefHandleCache = doDerefHandle__prepareForAOT_cache;
                assert NodeUtil.assertRecursion(doDerefHandle__prepareForAOT_cache.receiverNode_, 1);
                ((GenerateAOT.Provider) (doDerefHandle__prepareForAOT_cache.receiverNode_)).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(doDerefHandle__prepareForAOT_cache.isPointerNode_, 1);
                ((GenerateAOT.Provider) (doDerefHandle__prepareForAOT_cache.isPointerNode_)).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(doDerefHandle__prepareForAOT_cache.asPointerNode_, 1);
                ((GenerateAOT.Provider) (doDerefHandle__prepareForAOT_cache.asPointerNode_)).prepareForAOT(language, root);
                ManagedData doManaged__prepareForAOT_cache = (ResolveNativePointerNodeGen.ManagedData) (super.insert(new ResolveNativePointerNodeGen.ManagedData(this.managedCache)));
                doManaged__prepareForAOT_cache.isPointerNode_ = (doManaged__prepareForAOT_cache.insertAccessor((LLVMNativePointerSupportFactory.IsPointerNodeGen.create())));
                MemoryFence.storeStore();
                this.managedCache = doManaged__prepareForAOT_cache;
                assert NodeUtil.assertRecursion(doManaged__prepareForAOT_cache.isPointerNode_, 1);
                ((GenerateAOT.Provider) (doManaged__prepareForAOT_cache.isPointerNode_)).prepareForAOT(language, root);
            }
            // 0b1111 marks the AOT state plus all three cases, so compiled code can use every
            // list; the first interpreted execute then calls resetAOT_ before specializing.
            this.stateBits = state_ = state_ | 0b1111 /* add-active prepareForAOT, doPointer, doDerefHandle, doManaged */;
        }

        /**
         * Discards an AOT state: returns at once when bit 0 is clear, otherwise zeroes every bit
         * and drops all three lists, so specialization restarts as on a new node. It runs under
         * the lock held by executeAndSpecialize.
         */
        private void resetAOT_() {
            int state_ = stateBits;
            if ((state_ & 0b1) == 0 /* is-not-active prepareForAOT */) {
                return;
            }
            this.stateBits = 0;
            this.pointerCache = null;
            this.derefHandleCache = null;
            this.managedCache = null;
        }

        /**
         * Each call returns a new, unspecialized node.
         */
        public static LLVMAccessForeignObjectNode.ResolveNativePointerNode create() {
            return new ResolveNativePointerNodeGen();
        }

        /**
         * Shared stateless instance for callers that have no node tree.
         */
        public static LLVMAccessForeignObjectNode.ResolveNativePointerNode getUncached() {
            return ResolveNativePointerNodeGen.UNCACHED;
        }

        /**
         * One doPointer entry; next_ links to the entry added before it, and the children are the
         * nodes its guard was tested with.
         */
        @GeneratedBy(LLVMAccessForeignObjectNode.ResolveNativePointerNode.class)
        private static final class PointerData extends Node {

            @Child PointerData next_;
            @Child LLVMNativePointerSupport.IsPointerNode isPointerNode_;
            @Child LLVMNativePointerSupport.AsPointerNode asPointerNode_;

            PointerData(ResolveNativePointerNodeGen.PointerData next_) {
                this.next_ = next_;
            }

            /**
             * Entries are bookkeeping nodes and report NONE, so cost is reported by the owning
             * node alone.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Node.insert is protected, so the outer node calls this method to adopt helper
                // nodes as children of the entry.
                return super.insert(node);
            }

        }

        /**
         * One doDerefHandle entry, holding the receiver node besides the two pointer helpers used
         * by its guard.
         */
        @GeneratedBy(LLVMAccessForeignObjectNode.ResolveNativePointerNode.class)
        private static final class DerefHandleData extends Node {

            @Child DerefHandleData next_;
            @Child LLVMDerefHandleGetReceiverNode receiverNode_;
            @Child LLVMNativePointerSupport.IsPointerNode isPointerNode_;
            @Child LLVMNativePointerSupport.AsPointerNode asPointerNode_;

            DerefHandleData(ResolveNativePointerNodeGen.DerefHandleData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                // Reports NONE like the other entry classes.
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Lets the outer node adopt helper nodes as children of this entry.
                return super.insert(node);
            }

        }

        /**
         * One doManaged entry, holding only the IsPointerNode its negated guard was tested with.
         */
        @GeneratedBy(LLVMAccessForeignObjectNode.ResolveNativePointerNode.class)
        private static final class ManagedData extends Node {

            @Child ManagedData next_;
            @Child LLVMNativePointerSupport.IsPointerNode isPointerNode_;

            ManagedData(ResolveNativePointerNodeGen.ManagedData next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                // Reports NONE like the other entry classes.
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Lets the outer node adopt the IsPointerNode as a child of this entry.
                return super.insert(node);
            }

        }

        /**
         * Stateless variant: each call re-tests the guards in the same order as the cached node
         * using shared uncached helper nodes, and keeps no caches, so it never respecializes.
         */
        @GeneratedBy(LLVMAccessForeignObjectNode.ResolveNativePointerNode.class)
        private static final class Uncached extends LLVMAccessForeignObjectNode.ResolveNativePointerNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public LLVMPointer execute(Object receiver, long bias) {
                // Same doPointer guard as the cached node, evaluated with the uncached
                // IsPointerNode and AsPointerNode; the same helpers are then passed into
                // doPointer.
                if ((LLVMNativePointerSupportFactory.IsPointerNodeGen.getUncached().execute(receiver)) && (!(isWrappedAutoDerefHandle(LLVMNativePointerSupportFactory.IsPointerNodeGen.getUncached(), LLVMNativePointerSupportFactory.AsPointerNodeGen.getUncached(), receiver)))) {
                    return doPointer(receiver, bias,
                    LLVMNativePointerSupportFactory.IsPointerNodeGen.getUncached(), LLVMNativePointerSupportFactory.AsPointerNodeGen.getUncached());
                }
                // Pointer receivers that are wrapped auto-deref handles, with the uncached
                // receiver node passed along.
                if ((LLVMNativePointerSupportFactory.IsPointerNodeGen.getUncached().execute(receiver)) && (isWrappedAutoDerefHandle(LLVMNativePointerSupportFactory.IsPointerNodeGen.getUncached(), LLVMNativePointerSupportFactory.AsPointerNodeGen.getUncached(), receiver))) {
                    return doDerefHandle(receiver, bias,
                    LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMNativePointerSupportFactory.IsPointerNodeGen.getUncached(), LLVMNativePointerSupportFactory.AsPointerNodeGen.getUncached());
                }
                // Non-pointer receivers go to doManaged.
                if (!(LLVMNativePointerSupportFactory.IsPointerNodeGen.getUncached().execute(receiver))) {
                    return doManaged(receiver, bias,
                    LLVMNativePointerSupportFactory.IsPointerNodeGen.getUncached());
                }
                // Reached only if none of the three guards above holds for the receiver.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, receiver, bias);
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this shared instance out of every tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports MEGAMORPHIC because it accepts any receiver without caching.
                return NodeCost.MEGAMORPHIC;
            }

        }

    }

    /**
     * Specializing node for GetForeignTypeNode. Native pointers go to doNative; managed pointers
     * go to doManagedWithType when the dispatched NativeTypeLibrary reports a native type,
     * otherwise to doManagedBuffer or doManagedUnknown depending on hasBufferElements. Those last
     * two each start with up to three receiver-bound library pairs and switch for good to an
     * uncached form once that limit is passed.
     */
    @GeneratedBy(LLVMAccessForeignObjectNode.GetForeignTypeNode.class)
    static final class GetForeignTypeNodeGen extends LLVMAccessForeignObjectNode.GetForeignTypeNode implements GenerateAOT.Provider {

        /**
         * Stateless shared instance handed out by getUncached.
         */
        private static final GetForeignTypeNodeGen.Uncached UNCACHED = new GetForeignTypeNodeGen.Uncached();

        /**
         * Bit 0 AOT state, bit 1 doNative, bit 2 doManagedWithType, bits 3 and 4 the cached and
         * uncached forms of doManagedBuffer, bits 5 and 6 the cached and uncached forms of
         * doManagedUnknown.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Bit 0 bars the cached buffer list and bit 1 the cached unknown list once their uncached
         * form has taken over; only resetAOT_ clears them.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * Dispatched NativeTypeLibrary with limit 3, shared by all receivers of doManagedWithType.
         */
        @Child private NativeTypeLibrary managedWithTypeTypes;
        /**
         * List of at most three buffer entries, newest first, each holding libraries created for
         * one receiver object; set to null when the uncached buffer form is activated.
         */
        @Child private GetForeignTypeNodeGen.ManagedBuffer0Data managedBufferCache;
        /**
         * Same scheme for doManagedUnknown, cleared when its uncached form is activated.
         */
        @Child private GetForeignTypeNodeGen.ManagedUnknown0Data managedUnknownCache;

        private GetForeignTypeNodeGen() {
        }

        /**
         * Lock-free fast path: checks the native case, then the managed cases in the order
         * doManagedWithType, cached buffer, uncached buffer, cached unknown, uncached unknown, and
         * respecializes on a miss.
         */
        @Override
        @ExplodeLoop
        public Object execute(LLVMPointer pointer) {
            int state_ = stateBits;
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(pointer);
            }
            // doNative needs only its bit and a native pointer; a native pointer without bit 1
            // misses and specializes.
            if ((state_ & 0b10) != 0 /* is-active doNative(LLVMNativePointer) */ && (LLVMTypes.isNativePointer(pointer))) {
                LLVMNativePointer pointer_native = LLVMTypes.asNativePointer(pointer);
                return doNative(pointer_native);
            }
            // Mask 0b1111100 covers bits 2 to 6, so the managed cases are only tried when one of
            // them is active and the pointer is managed.
            if ((state_ & 0b1111100) != 0 /* is-state_0 doManagedWithType(LLVMManagedPointer, NativeTypeLibrary) || doManagedBuffer(LLVMManagedPointer, NativeTypeLibrary, InteropLibrary) || doManagedUnknown(LLVMManagedPointer, NativeTypeLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(pointer)) {
                LLVMManagedPointer pointer_managed = LLVMTypes.asManagedPointer(pointer);
                // doManagedWithType takes the object whenever the stored library reports a native
                // type; every later managed case requires the opposite, so they never compete for
                // the same object.
                if ((state_ & 0b100) != 0 /* is-active doManagedWithType(LLVMManagedPointer, NativeTypeLibrary) */ && (managedWithTypeTypes.hasNativeType(pointer_managed.getObject()))) {
                    return doManagedWithType(pointer_managed, managedWithTypeTypes);
                } else if ((state_ & 0b1111000) != 0 /* is-active doManagedBuffer(LLVMManagedPointer, NativeTypeLibrary, InteropLibrary) || doManagedUnknown(LLVMManagedPointer, NativeTypeLibrary, InteropLibrary) */) {
                    if ((state_ & 0b1000) != 0 /* is-active doManagedBuffer(LLVMManagedPointer, NativeTypeLibrary, InteropLibrary) */) {
                        GetForeignTypeNodeGen.ManagedBuffer0Data s2_ = managedBufferCache;
                        while (s2_ != null) {
                            // accepts confirms that both receiver-bound libraries fit this object
                            // before they are queried; the remaining two tests repeat the case
                            // guard.
                            if ((s2_.types_.accepts(pointer_managed.getObject())) && (s2_.interop_.accepts(pointer_managed.getObject()))
                                        && (!(s2_.types_.hasNativeType(pointer_managed.getObject())))
                                        && (s2_.interop_.hasBufferElements(pointer_managed.getObject()))) {
                                return this.doManagedBuffer(pointer_managed, s2_.types_, s2_.interop_);
                            }
                            s2_ = s2_.next_;
                        }
                    }
                    // Uncached buffer form: this node is made the encapsulating node while
                    // uncached libraries test the guard, the previous node is restored in finally,
                    // and the call goes through a TruffleBoundary method so compiled code does not
                    // inline the uncached work.
                    if ((state_ & 0b10000) != 0 /* is-active doManagedBuffer(LLVMManagedPointer, NativeTypeLibrary, InteropLibrary) */) {
                        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                        Node prev = encapsulating.set(this);
                        try {
                            NativeTypeLibrary types = (LLVMAccessForeignObjectNodeFactory.NATIVE_TYPE_LIBRARY.getUncached());
                            if (!(types.hasNativeType(pointer_managed.getObject()))) {
                                InteropLibrary interop = (LLVMAccessForeignObjectNodeFactory.INTEROP_LIBRARY.getUncached());
                                if (interop.hasBufferElements(pointer_managed.getObject())) {
                                    return managedBuffer1Boundary(state_, pointer_managed);
                                }
                            }
                        } finally {
                            encapsulating.set(prev);
                        }
                    }
                    // Cached unknown entries: same checks as the buffer list, but the object must
                    // have no buffer elements.
                    if ((state_ & 0b100000) != 0 /* is-active doManagedUnknown(LLVMManagedPointer, NativeTypeLibrary, InteropLibrary) */) {
                        GetForeignTypeNodeGen.ManagedUnknown0Data s4_ = managedUnknownCache;
                        while (s4_ != null) {
                            if ((s4_.types_.accepts(pointer_managed.getObject())) && (s4_.interop_.accepts(pointer_managed.getObject()))
                                        && (!(s4_.types_.hasNativeType(pointer_managed.getObject())))
                                        && (!(s4_.interop_.hasBufferElements(pointer_managed.getObject())))) {
                                return this.doManagedUnknown(pointer_managed, s4_.types_, s4_.interop_);
                            }
                            s4_ = s4_.next_;
                        }
                    }
                    // Uncached unknown form, with the same encapsulating-node handling as the
                    // buffer form.
                    if ((state_ & 0b1000000) != 0 /* is-active doManagedUnknown(LLVMManagedPointer, NativeTypeLibrary, InteropLibrary) */) {
                        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                        Node prev = encapsulating.set(this);
                        try {
                            NativeTypeLibrary types = (LLVMAccessForeignObjectNodeFactory.NATIVE_TYPE_LIBRARY.getUncached());
                            if (!(types.hasNativeType(pointer_managed.getObject()))) {
                                InteropLibrary interop = (LLVMAccessForeignObjectNodeFactory.INTEROP_LIBRARY.getUncached());
                                if (!(interop.hasBufferElements(pointer_managed.getObject()))) {
                                    return managedUnknown1Boundary(state_, pointer_managed);
                                }
                            }
                        } finally {
                            encapsulating.set(prev);
                        }
                    }
                }
            }
            // No active case fits this pointer: invalidate compiled code and respecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointer);
        }

        /**
         * Runs doManagedBuffer with uncached libraries behind a TruffleBoundary; the libraries are
         * fetched again here rather than passed in.
         */
        @CompilerDirectives.TruffleBoundary
        private Object managedBuffer1Boundary(int state_, LLVMManagedPointer pointer_managed) {
            NativeTypeLibrary types = (LLVMAccessForeignObjectNodeFactory.NATIVE_TYPE_LIBRARY.getUncached());
            InteropLibrary interop = (LLVMAccessForeignObjectNodeFactory.INTEROP_LIBRARY.getUncached());
            return doManagedBuffer(pointer_managed, types, interop);
        }

        /**
         * Counterpart for doManagedUnknown, also fetching its uncached libraries itself.
         */
        @CompilerDirectives.TruffleBoundary
        private Object managedUnknown1Boundary(int state_, LLVMManagedPointer pointer_managed) {
            NativeTypeLibrary types = (LLVMAccessForeignObjectNodeFactory.NATIVE_TYPE_LIBRARY.getUncached());
            InteropLibrary interop = (LLVMAccessForeignObjectNodeFactory.INTEROP_LIBRARY.getUncached());
            return doManagedUnknown(pointer_managed, types, interop);
        }

        /**
         * Slow path under the tree lock. It tests the pointer kind and the managed cases in the
         * same order as execute, records the chosen case in stateBits (plus a new entry or an
         * exclusion for the list cases), releases the lock, then runs the case method.
         */
        private Object executeAndSpecialize(LLVMPointer pointer) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_ = stateBits;
                if ((state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                    resetAOT_();
                    state_ = stateBits;
                }
                // Snapshot of excludeBits; it decides below whether each cached list may still be
                // searched or grown.
                int exclude_ = excludeBits;
                if (LLVMTypes.isNativePointer(pointer)) {
                    LLVMNativePointer pointer_native = LLVMTypes.asNativePointer(pointer);
                    {
                        // doNative keeps no cached state; setting the bit is all it needs.
                        this.stateBits = state_ = state_ | 0b10 /* add-active doNative(LLVMNativePointer) */;
                    }
                    lock.unlock();
                    hasLock = false;
                    return this.doNative(pointer_native);
                } else if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer pointer_managed = LLVMTypes.asManagedPointer(pointer);
                    // A fresh dispatched library is created and inserted for the guard test; only
                    // when the object has a native type is it stored in managedWithTypeTypes.
                    NativeTypeLibrary managedWithType_types__ = (super.insert((LLVMAccessForeignObjectNodeFactory.NATIVE_TYPE_LIBRARY.createDispatched(3))));
                    if ((managedWithType_types__.hasNativeType(pointer_managed.getObject()))) {
                        {
                            this.managedWithTypeTypes = super.insert(managedWithType_types__);
                            this.stateBits = state_ = state_ | 0b100 /* add-active doManagedWithType(LLVMManagedPointer, NativeTypeLibrary) */;
                        }
                        lock.unlock();
                        hasLock = false;
                        return this.doManagedWithType(pointer_managed, managedWithType_types__);
                    } else if ((exclude_ & 0b1) == 0) {
                        int doManagedBuffer_iteration_ = 0;
                        GetForeignTypeNodeGen.ManagedBuffer0Data doManagedBuffer_cache_ = this.managedBufferCache;
                        if ((state_ & 0b1000) != 0 /* is-active doManagedBuffer(LLVMManagedPointer, NativeTypeLibrary, InteropLibrary) */) {
                            while (doManagedBuffer_cache_ != null) {
                                if ((doManagedBuffer_cache_.types_.accepts(pointer_managed.getObject())) && (doManagedBuffer_cache_.interop_.accepts(pointer_managed.getObject()))
                                            && (!(doManagedBuffer_cache_.types_.hasNativeType(pointer_managed.getObject())))
                                            && (doManagedBuffer_cache_.interop_.hasBufferElements(pointer_managed.getObject()))) {
                                    break;
                                }
                                doManagedBuffer_iteration_++;
                                doManagedBuffer_cache_ = doManagedBuffer_cache_.next_;
                            }
                        }
                        if (doManagedBuffer_cache_ == null) {
                            {
                                // Libraries bound to this object via create; they become a new
                                // entry only if the object has no native type, has buffer elements
                                // and the list holds fewer than three entries.
                                NativeTypeLibrary doManagedBuffer_types__doManagedBuffer__param2 = super.insert((LLVMAccessForeignObjectNodeFactory.NATIVE_TYPE_LIBRARY.create(pointer_managed.getObject())));
                                if (!(doManagedBuffer_types__doManagedBuffer__param2.hasNativeType(pointer_managed.getObject()))) {
                                    InteropLibrary doManagedBuffer_interop__doManagedBuffer__param3 = super.insert((LLVMAccessForeignObjectNodeFactory.INTEROP_LIBRARY.create(pointer_managed.getObject())));
                                    if ((doManagedBuffer_interop__doManagedBuffer__param3.hasBufferElements(pointer_managed.getObject()))) {
                                        // Example: a fourth distinct buffer receiver ends the walk
                                        // with iteration 3, nothing is added, and the code moves
                                        // on to the uncached form below.
                                        if (doManagedBuffer_iteration_ < 3) {
                                            doManagedBuffer_cache_ = super.insert(new GetForeignTypeNodeGen.ManagedBuffer0Data(this.managedBufferCache));
                                            doManagedBuffer_cache_.types_ = doManagedBuffer_cache_.insertAccessor((doManagedBuffer_types__doManagedBuffer__param2));
                                            doManagedBuffer_cache_.interop_ = doManagedBuffer_cache_.insertAccessor((doManagedBuffer_interop__doManagedBuffer__param3));
                                            // Entry fields must be visible before the entry is
                                            // published, since execute reads the list without the
                                            // lock.
                                            MemoryFence.storeStore();
                                            this.managedBufferCache = doManagedBuffer_cache_;
                                            this.stateBits = state_ = state_ | 0b1000 /* add-active doManagedBuffer(LLVMManagedPointer, NativeTypeLibrary, InteropLibrary) */;
                                        }
                                    }
                                }
                            }
                        }
                        // Found or added: unlock first so doManagedBuffer runs without holding the
                        // lock.
                        if (doManagedBuffer_cache_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return this.doManagedBuffer(pointer_managed, doManagedBuffer_cache_.types_, doManagedBuffer_cache_.interop_);
                        }
                    }
                    // Fallback when the cached list is excluded, full, or its guard failed: the
                    // guard is tested again with uncached libraries.
                    InteropLibrary doManagedBuffer_interop__managedBuffer1__param2_ = null;
                    NativeTypeLibrary doManagedBuffer_types__managedBuffer1__param1_ = null;
                    {
                        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                        Node prev = encapsulating.set(this);
                        try {
                            doManagedBuffer_types__managedBuffer1__param1_ = (LLVMAccessForeignObjectNodeFactory.NATIVE_TYPE_LIBRARY.getUncached());
                            if (!(doManagedBuffer_types__managedBuffer1__param1_.hasNativeType(pointer_managed.getObject()))) {
                                doManagedBuffer_interop__managedBuffer1__param2_ = (LLVMAccessForeignObjectNodeFactory.INTEROP_LIBRARY.getUncached());
                                if (doManagedBuffer_interop__managedBuffer1__param2_.hasBufferElements(pointer_managed.getObject())) {
                                    {
                                        // Switching to the uncached form: set the exclusion bit,
                                        // drop the list, replace bit 3 with bit 4. Example: state
                                        // 0b1010 (doNative plus cached buffer) becomes 0b1010 &
                                        // ~0b1000 = 0b0010, then 0b10010.
                                        this.excludeBits = exclude_ = exclude_ | 0b1 /* add-excluded doManagedBuffer(LLVMManagedPointer, NativeTypeLibrary, InteropLibrary) */;
                                        this.managedBufferCache = null;
                                        state_ = state_ & ~0b1000 /* remove-active doManagedBuffer(LLVMManagedPointer, NativeTypeLibrary, InteropLibrary) */;
                                        this.stateBits = state_ = state_ | 0b10000 /* add-active doManagedBuffer(LLVMManagedPointer, NativeTypeLibrary, InteropLibrary) */;
                                    }
                                    lock.unlock();
                                    hasLock = false;
                                    return this.doManagedBuffer(pointer_managed, doManagedBuffer_types__managedBuffer1__param1_, doManagedBuffer_interop__managedBuffer1__param2_);
                                }
                            }
                        } finally {
                            encapsulating.set(prev);
                        }
                    }
                    // The unknown case repeats the cached-list steps, gated by bit 1 of
                    // excludeBits.
                    if ((exclude_ & 0b10) == 0) {
                        int doManagedUnknown_iteration_ = 0;
                        GetForeignTypeNodeGen.ManagedUnknown0Data doManagedUnknown_cache_ = this.managedUnknownCache;
                        if ((state_ & 0b100000) != 0 /* is-active doManagedUnknown(LLVMManagedPointer, NativeTypeLibrary, InteropLibrary) */) {
                            while (doManagedUnknown_cache_ != null) {
                                if ((doManagedUnknown_cache_.types_.accepts(pointer_managed.getObject())) && (doManagedUnknown_cache_.interop_.accepts(pointer_managed.getObject()))
                                            && (!(doManagedUnknown_cache_.types_.hasNativeType(pointer_managed.getObject())))
                                            && (!(doManagedUnknown_cache_.interop_.hasBufferElements(pointer_managed.getObject())))) {
                                    break;
                                }
                                doManagedUnknown_iteration_++;
                                doManagedUnknown_cache_ = doManagedUnknown_cache_.next_;
                            }
                        }
                        if (doManagedUnknown_cache_ == null) {
                            {
                                // Libraries bound to this object; they become an entry only if the
                                // object has neither a native type nor buffer elements and the
                                // list is not full.
                                NativeTypeLibrary doManagedUnknown_types__doManagedUnknown__param2 = super.insert((LLVMAccessForeignObjectNodeFactory.NATIVE_TYPE_LIBRARY.create(pointer_managed.getObject())));
                                if (!(doManagedUnknown_types__doManagedUnknown__param2.hasNativeType(pointer_managed.getObject()))) {
                                    InteropLibrary doManagedUnknown_interop__doManagedUnknown__param3 = super.insert((LLVMAccessForeignObjectNodeFactory.INTEROP_LIBRARY.create(pointer_managed.getObject())));
                                    if (!(doManagedUnknown_interop__doManagedUnknown__param3.hasBufferElements(pointer_managed.getObject()))) {
                                        if (doManagedUnknown_iteration_ < 3) {
                                            doManagedUnknown_cache_ = super.insert(new GetForeignTypeNodeGen.ManagedUnknown0Data(this.managedUnknownCache));
                                            doManagedUnknown_cache_.types_ = doManagedUnknown_cache_.insertAccessor((doManagedUnknown_types__doManagedUnknown__param2));
                                            doManagedUnknown_cache_.interop_ = doManagedUnknown_cache_.insertAccessor((doManagedUnknown_interop__doManagedUnknown__param3));
                                            // Same publication order as the other lists.
                                            MemoryFence.storeStore();
                                            this.managedUnknownCache = doManagedUnknown_cache_;
                                            this.stateBits = state_ = state_ | 0b100000 /* add-active doManagedUnknown(LLVMManagedPointer, NativeTypeLibrary, InteropLibrary) */;
                                        }
                                    }
                                }
                            }
                        }
                        // Found or added: unlock before calling doManagedUnknown.
                        if (doManagedUnknown_cache_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return this.doManagedUnknown(pointer_managed, doManagedUnknown_cache_.types_, doManagedUnknown_cache_.interop_);
                        }
                    }
                    // Fallback for the unknown case, tested with uncached libraries when the list
                    // is excluded, full, or its guard failed.
                    InteropLibrary doManagedUnknown_interop__managedUnknown1__param2_ = null;
                    NativeTypeLibrary doManagedUnknown_types__managedUnknown1__param1_ = null;
                    {
                        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                        Node prev = encapsulating.set(this);
                        try {
                            doManagedUnknown_types__managedUnknown1__param1_ = (LLVMAccessForeignObjectNodeFactory.NATIVE_TYPE_LIBRARY.getUncached());
                            if (!(doManagedUnknown_types__managedUnknown1__param1_.hasNativeType(pointer_managed.getObject()))) {
                                doManagedUnknown_interop__managedUnknown1__param2_ = (LLVMAccessForeignObjectNodeFactory.INTEROP_LIBRARY.getUncached());
                                if (!(doManagedUnknown_interop__managedUnknown1__param2_.hasBufferElements(pointer_managed.getObject()))) {
                                    {
                                        // Switching to the uncached unknown form. Example: state
                                        // 0b100100 (doManagedWithType plus cached unknown) becomes
                                        // 0b000100 after removing bit 5, then 0b1000100 after
                                        // adding bit 6.
                                        this.excludeBits = exclude_ = exclude_ | 0b10 /* add-excluded doManagedUnknown(LLVMManagedPointer, NativeTypeLibrary, InteropLibrary) */;
                                        this.managedUnknownCache = null;
                                        state_ = state_ & ~0b100000 /* remove-active doManagedUnknown(LLVMManagedPointer, NativeTypeLibrary, InteropLibrary) */;
                                        this.stateBits = state_ = state_ | 0b1000000 /* add-active doManagedUnknown(LLVMManagedPointer, NativeTypeLibrary, InteropLibrary) */;
                                    }
                                    lock.unlock();
                                    hasLock = false;
                                    return this.doManagedUnknown(pointer_managed, doManagedUnknown_types__managedUnknown1__param1_, doManagedUnknown_interop__managedUnknown1__param2_);
                                }
                            }
                        } finally {
                            encapsulating.set(prev);
                        }
                    }
                }
                // Reached when the pointer is neither native nor managed, or when none of the
                // managed guards holds for its object.
                throw new UnsupportedSpecializationException(this, new Node[] {null}, pointer);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Mask 0b1111110 ignores only the AOT bit; the single-bit test works as in
         * ResolveNativePointerNodeGen. Only the two cached lists can make a single active case
         * POLYMORPHIC, when they hold more than one entry; bit 1 alone (doNative) gives
         * MONOMORPHIC.
         */
        public NodeCost getCost() {
            int state_ = stateBits;
            if ((state_ & 0b1111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_ & 0b1111110 & (state_ & 0b1111110) - 1) == 0) {
                boolean managedBuffer_ = (state_ & 0b1000 /* is-state_0 doManagedBuffer(LLVMManagedPointer, NativeTypeLibrary, InteropLibrary) */) != 0;
                boolean managedUnknown_ = (state_ & 0b100000 /* is-state_0 doManagedUnknown(LLVMManagedPointer, NativeTypeLibrary, InteropLibrary) */) != 0;
                if (managedBuffer_) {
                    GetForeignTypeNodeGen.ManagedBuffer0Data s2_ = this.managedBufferCache;
                    if (s2_ != null) {
                        if (s2_.next_ != null) {
                            return NodeCost.POLYMORPHIC;
                        }
                    }
                }
                if (managedUnknown_) {
                    GetForeignTypeNodeGen.ManagedUnknown0Data s4_ = this.managedUnknownCache;
                    if (s4_ != null) {
                        if (s4_.next_ != null) {
                            return NodeCost.POLYMORPHIC;
                        }
                    }
                }
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Prepares only doNative and doManagedWithType: creates the dispatched library, prepares
         * it when it implements GenerateAOT.Provider, and sets bits 0 to 2. The buffer and unknown
         * cases stay unprepared, since their cached libraries are created for a specific receiver
         * object.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock)this.getLock()).isHeldByCurrentThread(): "During prepare AST lock must be held.";
            int state_ = stateBits;
            if ((state_ & 0b1) != 0 /* is-active prepareForAOT */) {
                return;
            }
            {
                NativeTypeLibrary doManagedWithType__prepareForAOT_types_ = (super.insert((LLVMAccessForeignObjectNodeFactory.NATIVE_TYPE_LIBRARY.createDispatched(3))));
                // Already inserted on the line above, so it is stored directly without a second
                // insert.
                this.managedWithTypeTypes = doManagedWithType__prepareForAOT_types_;
                if ((doManagedWithType__prepareForAOT_types_) instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(doManagedWithType__prepareForAOT_types_, 1);
                    ((GenerateAOT.Provider) (doManagedWithType__prepareForAOT_types_)).prepareForAOT(language, root);
                }
            }
            // 0b111 marks the AOT state, doNative and doManagedWithType; the first interpreted
            // execute resets it through executeAndSpecialize.
            this.stateBits = state_ = state_ | 0b111 /* add-active prepareForAOT, doNative(LLVMNativePointer), doManagedWithType(LLVMManagedPointer, NativeTypeLibrary) */;
        }

        /**
         * Returns at once without the AOT bit; otherwise clears all case and exclusion bits and
         * the dispatched library. The buffer and unknown lists are not touched here.
         */
        private void resetAOT_() {
            int state_ = stateBits;
            if ((state_ & 0b1) == 0 /* is-not-active prepareForAOT */) {
                return;
            }
            this.stateBits = 0;
            this.excludeBits = 0;
            this.managedWithTypeTypes = null;
        }

        /**
         * Each call returns a new, unspecialized node.
         */
        public static LLVMAccessForeignObjectNode.GetForeignTypeNode create() {
            return new GetForeignTypeNodeGen();
        }

        /**
         * Shared stateless instance for callers without a node tree.
         */
        public static LLVMAccessForeignObjectNode.GetForeignTypeNode getUncached() {
            return GetForeignTypeNodeGen.UNCACHED;
        }

        /**
         * One cached buffer entry holding the NativeTypeLibrary and InteropLibrary created for one
         * receiver object.
         */
        @GeneratedBy(LLVMAccessForeignObjectNode.GetForeignTypeNode.class)
        private static final class ManagedBuffer0Data extends Node {

            @Child GetForeignTypeNodeGen.ManagedBuffer0Data next_;
            @Child NativeTypeLibrary types_;
            @Child InteropLibrary interop_;

            ManagedBuffer0Data(GetForeignTypeNodeGen.ManagedBuffer0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                // Reports NONE so cost is reported by the owning node alone.
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Node.insert is protected, so the outer node calls this method to adopt the
                // libraries as children of the entry.
                return super.insert(node);
            }

        }

        /**
         * One cached unknown entry with the same two receiver-bound libraries.
         */
        @GeneratedBy(LLVMAccessForeignObjectNode.GetForeignTypeNode.class)
        private static final class ManagedUnknown0Data extends Node {

            @Child GetForeignTypeNodeGen.ManagedUnknown0Data next_;
            @Child NativeTypeLibrary types_;
            @Child InteropLibrary interop_;

            ManagedUnknown0Data(GetForeignTypeNodeGen.ManagedUnknown0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                // Reports NONE like the buffer entries.
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Lets the outer node adopt the libraries as children of this entry.
                return super.insert(node);
            }

        }

        /**
         * Stateless variant that re-tests the guards on every call with uncached libraries, in the
         * same order as the cached node, and keeps no state.
         */
        @GeneratedBy(LLVMAccessForeignObjectNode.GetForeignTypeNode.class)
        private static final class Uncached extends LLVMAccessForeignObjectNode.GetForeignTypeNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(LLVMPointer pointer) {
                if (LLVMTypes.isNativePointer(pointer)) {
                    LLVMNativePointer pointer_native = LLVMTypes.asNativePointer(pointer);
                    return doNative(pointer_native);
                } else if (LLVMTypes.isManagedPointer(pointer)) {
                    LLVMManagedPointer pointer_managed = LLVMTypes.asManagedPointer(pointer);
                    // The native-type test uses the generic uncached library; the buffer and
                    // unknown tests below fetch the uncached libraries for this specific object.
                    if ((LLVMAccessForeignObjectNodeFactory.NATIVE_TYPE_LIBRARY.getUncached().hasNativeType(pointer_managed.getObject()))) {
                        return doManagedWithType(pointer_managed,
                        LLVMAccessForeignObjectNodeFactory.NATIVE_TYPE_LIBRARY.getUncached());
                    }
                    // Buffer case: no native type and buffer elements present, with the same
                    // per-object libraries passed into doManagedBuffer.
                    if (!(LLVMAccessForeignObjectNodeFactory.NATIVE_TYPE_LIBRARY.getUncached(pointer_managed.getObject()).hasNativeType(pointer_managed.getObject())) && LLVMAccessForeignObjectNodeFactory.INTEROP_LIBRARY.getUncached(pointer_managed.getObject()).hasBufferElements(pointer_managed.getObject())) {
                        return doManagedBuffer(pointer_managed,
                        LLVMAccessForeignObjectNodeFactory.NATIVE_TYPE_LIBRARY.getUncached(pointer_managed.getObject()),
                        LLVMAccessForeignObjectNodeFactory.INTEROP_LIBRARY.getUncached(pointer_managed.getObject()));
                    }
                    // Unknown case: no native type and no buffer elements.
                    if (!(LLVMAccessForeignObjectNodeFactory.NATIVE_TYPE_LIBRARY.getUncached(pointer_managed.getObject()).hasNativeType(pointer_managed.getObject())) && !(LLVMAccessForeignObjectNodeFactory.INTEROP_LIBRARY.getUncached(pointer_managed.getObject()).hasBufferElements(pointer_managed.getObject()))) {
                        return doManagedUnknown(pointer_managed,
                        LLVMAccessForeignObjectNodeFactory.NATIVE_TYPE_LIBRARY.getUncached(pointer_managed.getObject()),
                        LLVMAccessForeignObjectNodeFactory.INTEROP_LIBRARY.getUncached(pointer_managed.getObject()));
                    }
                }
                // Reached when the pointer is neither native nor managed, or none of the managed
                // guards holds.
                throw new UnsupportedSpecializationException(this, new Node[] {null}, pointer);
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this shared instance out of every tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports MEGAMORPHIC because it handles every pointer without caching.
                return NodeCost.MEGAMORPHIC;
            }

        }

    }

}
