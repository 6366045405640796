/*
 * Stores a 16-bit value to memory through an LLVM pointer, choosing a path by the address: a plain
 * native store, a write through a receiver found for an auto-deref handle, or a managed-object
 * write through LLVMManagedWriteLibrary. The outer node evaluates address and value children; the
 * nested offset node adds an offset argument and also has a shared uncached instance. Each node
 * records the paths it has seen in stateBits and checks only those on the fast path; an unseen
 * case falls to executeAndSpecialize, which updates the bits under the node lock and then runs the
 * store. Managed receivers get up to three cached library entries, then switch for good to one
 * uncached library.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.store;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Dispatching node for the plain address form; every execute method shares the same stateBits,
 * excludeBits and cached children, so a path learned through one entry point is active for all of
 * them.
 */
@GeneratedBy(LLVMI16StoreNode.class)
public final class LLVMI16StoreNodeGen extends LLVMI16StoreNode implements GenerateAOT.Provider {

    /**
     * Shared resolved factory used both to create cached and dispatched library nodes and to fetch
     * uncached library instances.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> MANAGED_WRITE_LIBRARY = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Child evaluated by execute(VirtualFrame) and handed on generically, so it may produce a
     * native or a managed pointer.
     */
    @Child private LLVMExpressionNode address;
    @Child private LLVMExpressionNode value;

    /**
     * Bit 0 is AOT-prepared, bit 1 doOp, bit 2 doOpDerefHandle, bit 3 cached managed write, bit 4
     * uncached managed write; compiled code reads it as a constant, so any change must be preceded
     * by transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 set means the cached managed path is off for good, so executeAndSpecialize goes
     * straight to the uncached library.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Only inserted once the deref-handle path is first specialized or AOT-prepared; it is null
     * before that and is read only when bit 2 is set.
     */
    @Child private LLVMDerefHandleGetReceiverNode derefHandleGetReceiver;
    @Child private LLVMManagedWriteLibrary derefHandleWrite;

    /**
     * Head of a linked list of at most three cached write libraries, newest first; null while the
     * cached managed path is inactive or has been replaced by the uncached one.
     */
    @Child private OpManaged0Data managedCache;

    private LLVMI16StoreNodeGen(LLVMExpressionNode address, LLVMExpressionNode value) {
        this.address = address;
        this.value = value;
    }

    /**
     * ExplodeLoop lets the compiler flatten the fixed three-step cache walk below into
     * straight-line checks.
     */
    @ExplodeLoop
    @Override
    public void executeWithTarget(Object addressValue, Object valueValue) {
        int state = stateBits;
        // An AOT-prepared node is sent to the slow path while interpreting so that resetAot can
        // drop the prepared state and the node specializes on real values.
        if ((CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active AOT */)) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        } else if (((state & 0b11110)) != 0 /* is-active doOp || doOpDerefHandle || doOpManaged (cached) || doOpManaged (uncached) */ && valueValue instanceof Short) {
            short valueValue_ = (short) valueValue;
            // Bits 1 and 2 share the native-pointer test; which one runs then depends on
            // isAutoDerefHandle, and a pointer whose handle kind has no active bit yet falls
            // through to specialization.
            if ((state & 0b110) != 0 && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if ((state & 0b10) != 0 /* is-active doOp */ && !isAutoDerefHandle(addressValue_)) {
                    doOp(addressValue_, valueValue_);
                    return;
                } else if ((state & 0b100) != 0 /* is-active doOpDerefHandle */ && isAutoDerefHandle(addressValue_)) {
                    doOpDerefHandle(addressValue_, valueValue_, derefHandleGetReceiver, derefHandleWrite);
                    return;
                }
            }
            // A native pointer that missed the native branches cannot pass this test, so the
            // managed checks only see managed pointers.
            if ((state & 0b11000) != 0 /* is-active doOpManaged (cached) || doOpManaged (uncached) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((state & 0b1000) != 0) {
                    // Unrolled walk over at most three cache entries, matching the limit of three
                    // enforced in executeAndSpecialize; the first entry whose library accepts the
                    // pointer's object does the write.
                    OpManaged0Data s1_ = managedCache;
                    if (s1_ != null) {
                        if (s1_.nativeWrite.accepts(addressValue_.getObject())) {
                            doOpManaged(addressValue_, valueValue_, s1_.nativeWrite);
                            return;
                        }
                        // Moves to the older entry; a miss on all present entries falls through to
                        // the uncached check or to respecialization, which may add a new entry.
                        s1_ = s1_.next;
                        if (s1_ != null) {
                            if (s1_.nativeWrite.accepts(addressValue_.getObject())) {
                                doOpManaged(addressValue_, valueValue_, s1_.nativeWrite);
                                return;
                            }
                            s1_ = s1_.next;
                            if (s1_ != null) {
                                if (s1_.nativeWrite.accepts(addressValue_.getObject())) {
                                    doOpManaged(addressValue_, valueValue_, s1_.nativeWrite);
                                    return;
                                }
                            }
                        }
                    }
                }
                // Once the uncached bit is set, any managed object is written without a cache
                // lookup, at the cost of a boundary call.
                if ((state & 0b10000) != 0 /* is-active doOpManaged (uncached) */) {
                    opManaged1Boundary(state, addressValue_, valueValue_);
                    return;
                }
            }
        }
        // Nothing active matched, so compiled code is invalidated before the state is changed;
        // without this, compiled code would keep using stale constant bits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Keeps the uncached library lookup and dispatch out of compiled code, since the receiver's
     * library cannot be known at compile time.
     */
    @CompilerDirectives.TruffleBoundary
    private void opManaged1Boundary(int state, LLVMManagedPointer addressValue_, short valueValue_) {
        // Marks this node as the current encapsulating node while the uncached library runs, and
        // restores the previous one in finally even if the write throws.
        EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
        Node oldNode_ = encapsulatingNode_.set(this);
        try {
            doOpManaged(addressValue_, valueValue_, MANAGED_WRITE_LIBRARY.getUncached(addressValue_.getObject()));
        } finally {
            encapsulatingNode_.set(oldNode_);
        }
    }

    /**
     * Same dispatch as the Object overload, but the value is already a short, so no type test on
     * it is needed.
     */
    @ExplodeLoop
    @Override
    public void executeWithTarget(LLVMPointer addressValue, short valueValue) {
        int state = stateBits;
        if ((CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active AOT */)) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        } else if (((state & 0b11110)) != 0 /* is-active doOp || doOpDerefHandle || doOpManaged (cached) || doOpManaged (uncached) */) {
            if ((state & 0b110) != 0 && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if ((state & 0b10) != 0 /* is-active doOp */ && !isAutoDerefHandle(addressValue_)) {
                    doOp(addressValue_, valueValue);
                    return;
                } else if ((state & 0b100) != 0 /* is-active doOpDerefHandle */ && isAutoDerefHandle(addressValue_)) {
                    doOpDerefHandle(addressValue_, valueValue, derefHandleGetReceiver, derefHandleWrite);
                    return;
                }
            }
            if ((state & 0b11000) != 0 /* is-active doOpManaged (cached) || doOpManaged (uncached) */ && LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                if ((state & 0b1000) != 0) {
                    OpManaged0Data s1_ = managedCache;
                    if (s1_ != null) {
                        if (s1_.nativeWrite.accepts(addressValue_.getObject())) {
                            doOpManaged(addressValue_, valueValue, s1_.nativeWrite);
                            return;
                        }
                        s1_ = s1_.next;
                        if (s1_ != null) {
                            if (s1_.nativeWrite.accepts(addressValue_.getObject())) {
                                doOpManaged(addressValue_, valueValue, s1_.nativeWrite);
                                return;
                            }
                            s1_ = s1_.next;
                            if (s1_ != null) {
                                if (s1_.nativeWrite.accepts(addressValue_.getObject())) {
                                    doOpManaged(addressValue_, valueValue, s1_.nativeWrite);
                                    return;
                                }
                            }
                        }
                    }
                }
                if ((state & 0b10000) != 0 /* is-active doOpManaged (uncached) */) {
                    opManaged1Boundary0(state, addressValue_, valueValue);
                    return;
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Boundary twin of opManaged1Boundary used by the typed overload; behaves the same.
     */
    @CompilerDirectives.TruffleBoundary
    private void opManaged1Boundary0(int state, LLVMManagedPointer addressValue_, short valueValue) {
        EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
        Node oldNode_ = encapsulatingNode_.set(this);
        try {
            doOpManaged(addressValue_, valueValue, MANAGED_WRITE_LIBRARY.getUncached(addressValue_.getObject()));
        } finally {
            encapsulatingNode_.set(oldNode_);
        }
    }

    /**
     * Evaluates both children first, then dispatches on the cached state; address is always
     * evaluated before value, so their side effects happen in that order.
     */
    @ExplodeLoop
    @Override
    public void execute(VirtualFrame frameValue) {
        int state = stateBits;
        Object addressValue = this.address.executeGeneric(frameValue);
        short valueValue_;
        try {
            // Asks the value child for a short directly to avoid boxing; a child that produces
            // something else throws with its actual result.
            valueValue_ = value.executeI16(frameValue);
        } catch (UnexpectedResultException ex) {
            // The unexpected result goes to executeAndSpecialize boxed; if it is not a Short, that
            // method throws UnsupportedSpecializationException.
            Object second = ex.getResult();
            executeAndSpecialize(addressValue, second);
            return;
        }
        // Checked after evaluating the children so that neither is evaluated twice when the AOT
        // state is being reset.
        if ((CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active AOT */)) {
            executeAndSpecialize(addressValue, valueValue_);
            return;
        }
        // No test on bits 0b11110 here because the value is already a short; an empty state simply
        // fails every branch and reaches specialization.
        if ((state & 0b110) != 0 && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
            if ((state & 0b10) != 0 /* is-active doOp */ && !isAutoDerefHandle(addressValue_)) {
                doOp(addressValue_, valueValue_);
                return;
            } else if ((state & 0b100) != 0 /* is-active doOpDerefHandle */ && isAutoDerefHandle(addressValue_)) {
                doOpDerefHandle(addressValue_, valueValue_, derefHandleGetReceiver, derefHandleWrite);
                return;
            }
        }
        if ((state & 0b11000) != 0 /* is-active doOpManaged (cached) || doOpManaged (uncached) */ && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
            if ((state & 0b1000) != 0) {
                OpManaged0Data s1_ = managedCache;
                if (s1_ != null) {
                    if (s1_.nativeWrite.accepts(addressValue_.getObject())) {
                        doOpManaged(addressValue_, valueValue_, s1_.nativeWrite);
                        return;
                    }
                    s1_ = s1_.next;
                    if (s1_ != null) {
                        if (s1_.nativeWrite.accepts(addressValue_.getObject())) {
                            doOpManaged(addressValue_, valueValue_, s1_.nativeWrite);
                            return;
                        }
                        s1_ = s1_.next;
                        if (s1_ != null) {
                            if (s1_.nativeWrite.accepts(addressValue_.getObject())) {
                                doOpManaged(addressValue_, valueValue_, s1_.nativeWrite);
                                return;
                            }
                        }
                    }
                }
            }
            if ((state & 0b10000) != 0 /* is-active doOpManaged (uncached) */) {
                opManaged1Boundary1(state, addressValue_, valueValue_);
                return;
            }
        }
        // Reached with a pointer kind or handle kind not yet active, or a managed object none of
        // the cache entries accepts.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue_);
    }

    /**
     * Boundary twin used by execute(VirtualFrame); behaves like the other two.
     */
    @CompilerDirectives.TruffleBoundary
    private void opManaged1Boundary1(int state, LLVMManagedPointer addressValue_, short valueValue_) {
        EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
        Node oldNode_ = encapsulatingNode_.set(this);
        try {
            doOpManaged(addressValue_, valueValue_, MANAGED_WRITE_LIBRARY.getUncached(addressValue_.getObject()));
        } finally {
            encapsulatingNode_.set(oldNode_);
        }
    }

    /**
     * Decides which path fits the given values, records it in stateBits and runs it; all state
     * changes happen while holding the node lock, so two threads cannot add cache entries or bits
     * at once.
     */
    private void executeAndSpecialize(Object addressValue, Object valueValue) {
        Lock lock_ = getLock();
        // Tracks whether the finally block still has to unlock; every path that unlocks early
        // clears it so the lock is never released twice.
        boolean hasLock_ = true;
        lock_.lock();
        try {
            // Drops AOT-prepared state first, so the bits below are learned from actual values
            // rather than the prepared set.
            if (((stateBits & 0b1)) != 0 /* is-active AOT */) {
                resetAot();
            }
            int state = stateBits;
            int exclude = excludeBits;
            // The value must be a Short and the address a native or managed pointer; any other
            // combination reaches the throw at the end.
            if ((Short.class).isInstance(valueValue)) {
                short valueValue_ = (short) valueValue;
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if (!(isAutoDerefHandle(addressValue_))) {
                        // Set before the store runs and before unlocking, so a concurrent caller
                        // already sees the new path as active.
                        this.stateBits = state = state | 0b10 /* add-active doOp */;
                        // The lock is released before the store itself so the memory write does
                        // not run under the node lock.
                        hasLock_ = false;
                        lock_.unlock();
                        doOp(addressValue_, valueValue_);
                        return;
                    } else if (isAutoDerefHandle(addressValue_)) {
                        // Children for the deref-handle path are inserted only on first use; the
                        // write library is dispatched with a limit of three receivers.
                        this.derefHandleGetReceiver = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                        this.derefHandleWrite = super.insert((MANAGED_WRITE_LIBRARY.createDispatched(3)));
                        this.stateBits = state = state | 0b100 /* add-active doOpDerefHandle */;
                        hasLock_ = false;
                        lock_.unlock();
                        doOpDerefHandle(addressValue_, valueValue_, derefHandleGetReceiver, derefHandleWrite);
                        return;
                    }
                }
                // Only reached for managed pointers, because every native pointer returned in one
                // of the two branches above.
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    // A non-zero exclude means the cache was given up earlier, so the whole cached
                    // block is skipped and the uncached path is taken.
                    if (exclude == 0) {
                        int count0_ = 0;
                        OpManaged0Data cache = this.managedCache;
                        // The list is only walked when the cached bit is set; count0_ counts
                        // entries that rejected the object.
                        if ((state & 0b1000) != 0 /* is-active doOpManaged (cached) */) {
                            while (cache != null && !cache.nativeWrite.accepts(addressValue_.getObject())) {
                                cache = cache.next;
                                count0_++;
                            }
                        }
                        // Example: entries for receivers A, B and C exist and D arrives; the walk
                        // rejects all three, count0_ is 3, no entry is added and control falls to
                        // the uncached branch.
                        if (cache == null) {
                            if (count0_ < (3)) {
                                // The new entry points to the old head, so newest entries come
                                // first and the fast path checks them first.
                                cache = super.insert(new OpManaged0Data(managedCache));
                                cache.nativeWrite = cache.insertAccessor((MANAGED_WRITE_LIBRARY.create(addressValue_.getObject())));
                                // Makes the entry's library field visible before the entry is
                                // published, since the fast path reads managedCache without the
                                // lock.
                                MemoryFence.storeStore();
                                this.managedCache = cache;
                                this.stateBits = state = state | 0b1000 /* add-active doOpManaged (cached) */;
                            }
                        }
                        // A non-null cache is either an existing entry that accepted the object or
                        // the one just added.
                        if (cache != null) {
                            hasLock_ = false;
                            lock_.unlock();
                            doOpManaged(addressValue_, valueValue_, cache.nativeWrite);
                            return;
                        }
                    }
                    // Reached on the fourth distinct receiver or when the cache is already
                    // excluded.
                    LLVMManagedWriteLibrary uncached = null;
                    EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
                    Node oldNode_ = encapsulatingNode_.set(this);
                    try {
                        uncached = MANAGED_WRITE_LIBRARY.getUncached(addressValue_.getObject());
                        // Excluding the cached path stops new entries from ever being added again
                        // for this node.
                        this.excludeBits = exclude = exclude | 0b1 /* add-exclude doOpManaged (cached) */;
                        this.managedCache = null;
                        // The mask clears bit 3 only; for example state 0b01010 becomes 0b00010,
                        // then adding bit 4 gives 0b10010.
                        state = state & 0xfffffff7 /* remove-active doOpManaged (cached) */;
                        this.stateBits = state = state | 0b10000 /* add-active doOpManaged (uncached) */;
                        hasLock_ = false;
                        lock_.unlock();
                        // The write runs with this node as the encapsulating node and without the
                        // lock.
                        doOpManaged(addressValue_, valueValue_, uncached);
                    } finally {
                        encapsulatingNode_.set(oldNode_);
                    }
                    return;
                }
            }
            // Lists both children and both values so the exception can report which inputs had no
            // matching path.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address, this.value}, addressValue, valueValue);
        } finally {
            // Only paths that did not unlock early, in practice the throw above, still hold the
            // lock here.
            if (hasLock_) {
                lock_.unlock();
            }
        }
    }

    /**
     * Reports the node's degree of specialization from the active bits and the cache length.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        // Bit 0 is masked out, so an AOT-only state with no path bits would count as
        // uninitialized; after prepareForAOT bits 1 and 2 are set too.
        if ((state & 0b11110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Clearing the lowest set bit leaves zero only when exactly one path bit is set:
            // 0b00010 gives 0b10 & 0b01 = 0, while 0b00110 gives 0b110 & 0b101 = 0b100.
            if ((state & 0b11110 & ((state & 0b11110) - 1)) == 0) {
                OpManaged0Data cache = this.managedCache;
                // With only the cached managed path active, two or more cache entries still make
                // the node polymorphic.
                if (cache == null || cache.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Prepares the node for ahead-of-time compilation by installing the deref-handle children and
     * enabling the native paths without seeing any values.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The assertion requires callers to hold the node lock whenever the node is adoptable,
        // since children are inserted and state is written below.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = stateBits;
        // Returns early if already prepared, so repeated calls do not insert fresh children.
        if (((state & 0b1)) != 0 /* is-active AOT */) {
            return;
        }
        // The same children executeAndSpecialize would insert for the deref-handle path, created
        // up front.
        this.derefHandleGetReceiver = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
        this.derefHandleWrite = super.insert((MANAGED_WRITE_LIBRARY.createDispatched(3)));
        assert NodeUtil.assertRecursion(derefHandleGetReceiver, 1);
        ((GenerateAOT.Provider) derefHandleGetReceiver).prepareForAOT(language, root);
        // The dispatched library is prepared only if it supports AOT, while the receiver node is
        // always cast and prepared.
        if (derefHandleWrite instanceof GenerateAOT.Provider node) {
            assert NodeUtil.assertRecursion(derefHandleWrite, 1);
            node.prepareForAOT(language, root);
        }
        // Sets bits 0, 1 and 2; the managed paths stay off until real values are seen.
        this.stateBits = state = state | 0b111 /* add-active doOp, doOpDerefHandle, AOT */;
    }

    /**
     * Undoes AOT preparation: clears every path and exclude bit so specialization restarts; does
     * nothing if the node was never prepared.
     */
    private void resetAot() {
        int state = stateBits;
        if (((state & 0b1)) == 0 /* is-active AOT */) {
            return;
        }
        // Clearing all bits also drops any cache state flag; managedCache is not read while bit 3
        // is clear.
        this.stateBits = 0;
        this.excludeBits = 0;
        this.derefHandleWrite = null;
    }

    /**
     * Factory used to build the node with its address and value children.
     */
    public static LLVMI16StoreNode create(LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVMI16StoreNodeGen(address, value);
    }

    /**
     * One link in the cached managed-write list; a Node so its library is adopted into the tree.
     */
    @GeneratedBy(LLVMI16StoreNode.class)
    private static final class OpManaged0Data extends Node {

        /**
         * Older entry, or null at the end of the list.
         */
        @Child OpManaged0Data next;
        /**
         * Library created for one receiver object; it is set right after construction and before
         * the entry is published.
         */
        @Child LLVMManagedWriteLibrary nativeWrite;

        OpManaged0Data(OpManaged0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Lets the outer node insert the library as a child of this entry rather than of itself.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }

    }

    /**
     * Offset-taking variant with the same five path bits, exclude bit and three-entry cache; it
     * additionally has a shared uncached instance.
     */
    @GeneratedBy(LLVMI16StoreNode.LLVMI16OffsetStoreNode.class)
    public static final class LLVMI16OffsetStoreNodeGen extends LLVMI16OffsetStoreNode implements GenerateAOT.Provider {

        /**
         * Single instance returned by getUncached; it keeps no state and resolves libraries per
         * call.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Evaluated by callers, not here; this node's execute methods receive target and offset as
         * arguments and only evaluate value.
         */
        @Child private LLVMExpressionNode target;
        @Child private LLVMExpressionNode offset;
        @Child private LLVMExpressionNode value;

        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        @Child private LLVMDerefHandleGetReceiverNode derefHandleGetReceiver;
        @Child private LLVMManagedWriteLibrary derefHandleWrite;

        @Child private OpManaged0Data managedCache;

        private LLVMI16OffsetStoreNodeGen(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            this.target = target;
            this.offset = offset;
            this.value = value;
        }

        /**
         * Same dispatch as the outer node's Object overload, with the offset passed through to
         * each store method.
         */
        @ExplodeLoop
        @Override
        public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
            int state = stateBits;
            if ((CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active AOT */)) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            } else if (((state & 0b11110)) != 0 /* is-active doOp || doOpDerefHandle || doOpManaged (cached) || doOpManaged (uncached) */ && valueValue instanceof Short) {
                short valueValue_ = (short) valueValue;
                if ((state & 0b110) != 0 && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                    if ((state & 0b10) != 0 /* is-active doOp */ && !isAutoDerefHandle(targetValue_)) {
                        doOp(targetValue_, offsetValue, valueValue_);
                        return;
                    } else if ((state & 0b100) != 0 /* is-active doOpDerefHandle */ && isAutoDerefHandle(targetValue_)) {
                        doOpDerefHandle(targetValue_, offsetValue, valueValue_, derefHandleGetReceiver, derefHandleWrite);
                        return;
                    }
                }
                if ((state & 0b11000) != 0 /* is-active doOpManaged (cached) || doOpManaged (uncached) */ && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                    if ((state & 0b1000) != 0) {
                        OpManaged0Data s1_ = managedCache;
                        if (s1_ != null) {
                            if (s1_.nativeWrite.accepts(targetValue_.getObject())) {
                                doOpManaged(targetValue_, offsetValue, valueValue_, s1_.nativeWrite);
                                return;
                            }
                            s1_ = s1_.next;
                            if (s1_ != null) {
                                if (s1_.nativeWrite.accepts(targetValue_.getObject())) {
                                    doOpManaged(targetValue_, offsetValue, valueValue_, s1_.nativeWrite);
                                    return;
                                }
                                s1_ = s1_.next;
                                if (s1_ != null) {
                                    if (s1_.nativeWrite.accepts(targetValue_.getObject())) {
                                        doOpManaged(targetValue_, offsetValue, valueValue_, s1_.nativeWrite);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active doOpManaged (uncached) */) {
                        opManaged1Boundary(state, targetValue_, offsetValue, valueValue_);
                        return;
                    }
                }
            }
            // Reached when no active path matches the target kind, handle kind or managed
            // receiver.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Boundary call for the uncached managed path with an offset; this node is the
         * encapsulating node during the write.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManaged1Boundary(int state, LLVMManagedPointer targetValue_, long offsetValue, short valueValue_) {
            EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
            Node oldNode_ = encapsulatingNode_.set(this);
            try {
                doOpManaged(targetValue_, offsetValue, valueValue_, MANAGED_WRITE_LIBRARY.getUncached(targetValue_.getObject()));
            } finally {
                encapsulatingNode_.set(oldNode_);
            }
        }

        /**
         * Typed overload; the short needs no type test, so only the target decides the path.
         */
        @ExplodeLoop
        @Override
        public void executeWithTarget(LLVMPointer targetValue, long offsetValue, short valueValue) {
            int state = stateBits;
            if ((CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active AOT */)) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            } else if (((state & 0b11110)) != 0 /* is-active doOp || doOpDerefHandle || doOpManaged (cached) || doOpManaged (uncached) */) {
                if ((state & 0b110) != 0 && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                    if ((state & 0b10) != 0 /* is-active doOp */ && !isAutoDerefHandle(targetValue_)) {
                        doOp(targetValue_, offsetValue, valueValue);
                        return;
                    } else if ((state & 0b100) != 0 /* is-active doOpDerefHandle */ && isAutoDerefHandle(targetValue_)) {
                        doOpDerefHandle(targetValue_, offsetValue, valueValue, derefHandleGetReceiver, derefHandleWrite);
                        return;
                    }
                }
                if ((state & 0b11000) != 0 /* is-active doOpManaged (cached) || doOpManaged (uncached) */ && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                    if ((state & 0b1000) != 0) {
                        OpManaged0Data s1_ = managedCache;
                        if (s1_ != null) {
                            if (s1_.nativeWrite.accepts(targetValue_.getObject())) {
                                doOpManaged(targetValue_, offsetValue, valueValue, s1_.nativeWrite);
                                return;
                            }
                            s1_ = s1_.next;
                            if (s1_ != null) {
                                if (s1_.nativeWrite.accepts(targetValue_.getObject())) {
                                    doOpManaged(targetValue_, offsetValue, valueValue, s1_.nativeWrite);
                                    return;
                                }
                                s1_ = s1_.next;
                                if (s1_ != null) {
                                    if (s1_.nativeWrite.accepts(targetValue_.getObject())) {
                                        doOpManaged(targetValue_, offsetValue, valueValue, s1_.nativeWrite);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active doOpManaged (uncached) */) {
                        opManaged1Boundary0(state, targetValue_, offsetValue, valueValue);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        @CompilerDirectives.TruffleBoundary
        private void opManaged1Boundary0(int state, LLVMManagedPointer targetValue_, long offsetValue, short valueValue) {
            EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
            Node oldNode_ = encapsulatingNode_.set(this);
            try {
                doOpManaged(targetValue_, offsetValue, valueValue, MANAGED_WRITE_LIBRARY.getUncached(targetValue_.getObject()));
            } finally {
                encapsulatingNode_.set(oldNode_);
            }
        }

        /**
         * Evaluates only the value child, since target and offset are given; the AOT check follows
         * so the child is not evaluated twice.
         */
        @ExplodeLoop
        @Override
        public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
            int state = stateBits;
            short valueValue_;
            try {
                // A non-short result is forwarded boxed and rejected by executeAndSpecialize if it
                // is not a Short.
                valueValue_ = value.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object second = ex.getResult();
                executeAndSpecialize(targetValue, offsetValue, second);
                return;
            }
            // While interpreting, an AOT-prepared node goes to specialization, which resets the
            // prepared state first.
            if ((CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active AOT */)) {
                executeAndSpecialize(targetValue, offsetValue, valueValue_);
                return;
            }
            if ((state & 0b110) != 0 && LLVMTypes.isNativePointer(targetValue)) {
                LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                if ((state & 0b10) != 0 /* is-active doOp */ && !isAutoDerefHandle(targetValue_)) {
                    doOp(targetValue_, offsetValue, valueValue_);
                    return;
                } else if ((state & 0b100) != 0 /* is-active doOpDerefHandle */ && isAutoDerefHandle(targetValue_)) {
                    doOpDerefHandle(targetValue_, offsetValue, valueValue_, derefHandleGetReceiver, derefHandleWrite);
                    return;
                }
            }
            if ((state & 0b11000) != 0 /* is-active doOpManaged (cached) || doOpManaged (uncached) */ && LLVMTypes.isManagedPointer(targetValue)) {
                LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                if ((state & 0b1000) != 0) {
                    OpManaged0Data s1_ = managedCache;
                    if (s1_ != null) {
                        if (s1_.nativeWrite.accepts(targetValue_.getObject())) {
                            doOpManaged(targetValue_, offsetValue, valueValue_, s1_.nativeWrite);
                            return;
                        }
                        s1_ = s1_.next;
                        if (s1_ != null) {
                            if (s1_.nativeWrite.accepts(targetValue_.getObject())) {
                                doOpManaged(targetValue_, offsetValue, valueValue_, s1_.nativeWrite);
                                return;
                            }
                            s1_ = s1_.next;
                            if (s1_ != null) {
                                if (s1_.nativeWrite.accepts(targetValue_.getObject())) {
                                    doOpManaged(targetValue_, offsetValue, valueValue_, s1_.nativeWrite);
                                    return;
                                }
                            }
                        }
                    }
                }
                if ((state & 0b10000) != 0 /* is-active doOpManaged (uncached) */) {
                    opManaged1Boundary1(state, targetValue_, offsetValue, valueValue_);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue_);
        }

        @CompilerDirectives.TruffleBoundary
        private void opManaged1Boundary1(int state, LLVMManagedPointer targetValue_, long offsetValue, short valueValue_) {
            EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
            Node oldNode_ = encapsulatingNode_.set(this);
            try {
                doOpManaged(targetValue_, offsetValue, valueValue_, MANAGED_WRITE_LIBRARY.getUncached(targetValue_.getObject()));
            } finally {
                encapsulatingNode_.set(oldNode_);
            }
        }

        /**
         * Same specialization steps as the outer node, with the offset as an extra argument that
         * must be a Long.
         */
        private void executeAndSpecialize(Object targetValue, Object offsetValue, Object valueValue) {
            Lock lock_ = getLock();
            boolean hasLock_ = true;
            lock_.lock();
            try {
                if (((stateBits & 0b1)) != 0 /* is-active AOT */) {
                    resetAot();
                }
                int state = stateBits;
                int exclude = excludeBits;
                // The offset arrives boxed as Object; a non-Long offset reaches the throw at the
                // end.
                if ((Long.class).isInstance(offsetValue)) {
                    long offsetValue_ = (long) offsetValue;
                    if ((Short.class).isInstance(valueValue)) {
                        short valueValue_ = (short) valueValue;
                        if (LLVMTypes.isNativePointer(targetValue)) {
                            LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                            if (!(isAutoDerefHandle(targetValue_))) {
                                this.stateBits = state = state | 0b10 /* add-active doOp */;
                                hasLock_ = false;
                                lock_.unlock();
                                doOp(targetValue_, offsetValue_, valueValue_);
                                return;
                            } else if (isAutoDerefHandle(targetValue_)) {
                                this.derefHandleGetReceiver = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                                this.derefHandleWrite = super.insert((MANAGED_WRITE_LIBRARY.createDispatched(3)));
                                this.stateBits = state = state | 0b100 /* add-active doOpDerefHandle */;
                                hasLock_ = false;
                                lock_.unlock();
                                doOpDerefHandle(targetValue_, offsetValue_, valueValue_, derefHandleGetReceiver, derefHandleWrite);
                                return;
                            }
                        }
                        if (LLVMTypes.isManagedPointer(targetValue)) {
                            LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                            // Once excluded, every managed target goes through the uncached
                            // library.
                            if (exclude == 0) {
                                int count1_ = 0;
                                OpManaged0Data cache = this.managedCache;
                                if ((state & 0b1000) != 0 /* is-active doOpManaged (cached) */) {
                                    while (cache != null && !cache.nativeWrite.accepts(targetValue_.getObject())) {
                                        cache = cache.next;
                                        count1_++;
                                    }
                                }
                                if (cache == null) {
                                    // At most three entries; the fourth distinct receiver switches
                                    // the node to the uncached path.
                                    if (count1_ < (3)) {
                                        cache = super.insert(new OpManaged0Data(managedCache));
                                        cache.nativeWrite = cache.insertAccessor((MANAGED_WRITE_LIBRARY.create(targetValue_.getObject())));
                                        // The entry must be fully set before managedCache points
                                        // to it, because fast paths read the list without the
                                        // lock.
                                        MemoryFence.storeStore();
                                        this.managedCache = cache;
                                        this.stateBits = state = state | 0b1000 /* add-active doOpManaged (cached) */;
                                    }
                                }
                                if (cache != null) {
                                    hasLock_ = false;
                                    lock_.unlock();
                                    doOpManaged(targetValue_, offsetValue_, valueValue_, cache.nativeWrite);
                                    return;
                                }
                            }
                            LLVMManagedWriteLibrary uncached = null;
                            EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
                            Node oldNode_ = encapsulatingNode_.set(this);
                            try {
                                uncached = MANAGED_WRITE_LIBRARY.getUncached(targetValue_.getObject());
                                // Sets exclude bit 0 and drops the cache so bit 3 can never come
                                // back for this node.
                                this.excludeBits = exclude = exclude | 0b1 /* add-exclude doOpManaged (cached) */;
                                this.managedCache = null;
                                state = state & 0xfffffff7 /* remove-active doOpManaged (cached) */;
                                this.stateBits = state = state | 0b10000 /* add-active doOpManaged (uncached) */;
                                hasLock_ = false;
                                lock_.unlock();
                                doOpManaged(targetValue_, offsetValue_, valueValue_, uncached);
                            } finally {
                                encapsulatingNode_.set(oldNode_);
                            }
                            return;
                        }
                    }
                }
                // Reports all three children and values; any combination not handled above lands
                // here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.target, this.offset, this.value}, targetValue, offsetValue, valueValue);
            } finally {
                if (hasLock_) {
                    lock_.unlock();
                }
            }
        }

        /**
         * Same cost rule as the outer node: one path bit and at most one cache entry is
         * monomorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b11110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & 0b11110 & ((state & 0b11110) - 1)) == 0) {
                    OpManaged0Data cache = this.managedCache;
                    if (cache == null || cache.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Installs the deref-handle children and enables the native paths without values; requires
         * the node lock when adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if (((state & 0b1)) != 0 /* is-active AOT */) {
                return;
            }
            this.derefHandleGetReceiver = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            this.derefHandleWrite = super.insert((MANAGED_WRITE_LIBRARY.createDispatched(3)));
            assert NodeUtil.assertRecursion(derefHandleGetReceiver, 1);
            ((GenerateAOT.Provider) derefHandleGetReceiver).prepareForAOT(language, root);
            if (derefHandleWrite instanceof GenerateAOT.Provider node) {
                assert NodeUtil.assertRecursion(derefHandleWrite, 1);
                node.prepareForAOT(language, root);
            }
            this.stateBits = state = state | 0b111 /* add-active doOp, doOpDerefHandle, AOT */;
        }

        /**
         * Clears all state when the node was AOT-prepared, forcing specialization to start over.
         */
        private void resetAot() {
            int state = stateBits;
            if (((state & 0b1)) == 0 /* is-active AOT */) {
                return;
            }
            this.stateBits = 0;
            this.excludeBits = 0;
            this.derefHandleWrite = null;
        }

        /**
         * Builds the node with target, offset and value children.
         */
        public static LLVMI16StoreNode.LLVMI16OffsetStoreNode create(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            return new LLVMI16OffsetStoreNodeGen(target, offset, value);
        }

        /**
         * Returns the shared stateless instance that resolves everything per call.
         */
        public static LLVMI16StoreNode.LLVMI16OffsetStoreNode getUncached() {
            return UNCACHED;
        }

        /**
         * Cached managed-write list entry for the offset variant, newest entries first.
         */
        @GeneratedBy(LLVMI16StoreNode.LLVMI16OffsetStoreNode.class)
        private static final class OpManaged0Data extends Node {

            @Child OpManaged0Data next;
            @Child LLVMManagedWriteLibrary nativeWrite;

            OpManaged0Data(OpManaged0Data next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }

        }

        /**
         * Stateless form for callers without a node tree; every call resolves libraries and nodes
         * through their uncached versions.
         */
        @GeneratedBy(LLVMI16StoreNode.LLVMI16OffsetStoreNode.class)
        private static final class Uncached extends LLVMI16OffsetStoreNode {

            /**
             * Checks the same cases in the same order as executeAndSpecialize but records nothing,
             * so each call repeats the type tests.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
                if ((Short.class).isInstance(valueValue)) {
                    short valueValue_ = (short) valueValue;
                    if (LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                        if (!(isAutoDerefHandle(targetValue_))) {
                            doOp(targetValue_, offsetValue, valueValue_);
                            return;
                        } else if (isAutoDerefHandle(targetValue_)) {
                            // Both the receiver node and the write library are uncached; the
                            // library is fetched without a receiver and dispatches per call.
                            doOpDerefHandle(targetValue_, offsetValue, valueValue_, LLVMDerefHandleGetReceiverNodeGen.getUncached(), MANAGED_WRITE_LIBRARY.getUncached());
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                        // Each managed write looks up the uncached library for the target's
                        // object.
                        doOpManaged(targetValue_, offsetValue, valueValue_, MANAGED_WRITE_LIBRARY.getUncached(targetValue_.getObject()));
                        return;
                    }
                }
                // No children exist, so the node array holds nulls.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, targetValue, offsetValue, valueValue);
            }

            /**
             * Typed overload; only the target kind decides the path.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void executeWithTarget(LLVMPointer targetValue, long offsetValue, short valueValue) {
                if (LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                    if (!(isAutoDerefHandle(targetValue_))) {
                        doOp(targetValue_, offsetValue, valueValue);
                        return;
                    } else if (isAutoDerefHandle(targetValue_)) {
                        doOpDerefHandle(targetValue_, offsetValue, valueValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), MANAGED_WRITE_LIBRARY.getUncached());
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                    doOpManaged(targetValue_, offsetValue, valueValue, MANAGED_WRITE_LIBRARY.getUncached(targetValue_.getObject()));
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, targetValue, offsetValue, valueValue);
            }

            /**
             * Cannot work without a value child to evaluate, so it always throws.
             */
            @Override
            public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
                throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
            }

            /**
             * Reported as megamorphic because it handles every case without specializing.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // uncached nodes should not be adoptable to not attempt rewrites
                return false;
            }

        }

    }

}
