/*
 * Writes a Java string into memory at a pointer plus index, choosing a native-memory path or a
 * managed-object path by the pointer's runtime kind. The node specializes lazily: execute tests
 * bits in stateBits that record which paths are active, and any input no active path handles goes
 * to executeAndSpecialize, which sets the needed bit under the node lock and then performs the
 * write. Managed receivers are served by a chain of at most three cached write-library entries; a
 * receiver none of them accepts drops the cache and switches all later managed writes to an
 * uncached library lookup. prepareForAOT presets bits for ahead-of-time compilation, and resetAOT
 * undoes them on the first interpreted call.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm.syscall;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMStringHelper.class)
public final class LLVMStringHelperNodeGen extends LLVMStringHelper implements GenerateAOT.Provider {

    /**
     * Resolved once per class; cache entries create specialized libraries from it, and the
     * uncached path asks it for an uncached instance per receiver.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> MANAGED_WRITE_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Bit 0 marks AOT mode, bit 1 the native path, bit 2 the cached managed path, bit 3 the
     * uncached managed path; compiled code may fold this value as a constant.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once the cached managed path is abandoned, so executeAndSpecialize never
     * rebuilds the cache; only resetAOT clears it.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Head of a singly linked chain of cache entries, newest first.
     */
    @Node.Child private CacheEntry cache;

    private LLVMStringHelperNodeGen() {
    }

    @Override
    @ExplodeLoop
    public void execute(LLVMPointer ptr, long index, String v) {
        // Read once so every check below sees the same snapshot of the volatile field.
        int state = this.stateBits;
        // AOT bits are preset rather than learned, so the first interpreted call goes through
        // executeAndSpecialize, which resets them.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
            executeAndSpecialize(ptr, index, v);
            return;
        }
        if ((state & 0b1110) != 0 /* is-state_0 doNative || is-state_0 doManaged cached || is-state_0 doManaged uncached */) {
            // A pointer that is neither native nor managed, or whose path bit is unset, falls
            // through to respecialization below.
            if ((state & 0b10) != 0 /* is-state_0 doNative */ && LLVMTypes.isNativePointer(ptr)) {
                LLVMNativePointer ptrNative_ = LLVMTypes.asNativePointer(ptr);
                doNative(ptrNative_, index, v);
                return;
            } else if ((state & 0b1100) != 0 /* is-state_0 doManaged cached || is-state_0 doManaged uncached */ && LLVMTypes.isManagedPointer(ptr)) {
                LLVMManagedPointer ptrManaged_ = LLVMTypes.asManagedPointer(ptr);
                if ((state & 0b100) != 0 /* is-state_0 doManaged cached */) {
                    // The walk is unrolled in compiled code, which the three-entry bound keeps
                    // small; with entries accepting kinds A then B, a B receiver matches on the
                    // second pass.
                    for (CacheEntry managed0 = this.cache; managed0 != null; managed0 = managed0.next) {
                        Object managedObject__ = ptrManaged_.getObject();
                        if (managed0.write.accepts(managedObject__)) {
                            doManaged(ptrManaged_, index, v, managedObject__, managed0.write);
                            return;
                        }
                    }
                }
                // This bit is set only together with clearing the cached bit, so from then on
                // every managed write lands here.
                if ((state & 0b1000) != 0 /* is-state_0 doManaged uncached */) {
                    uncachedBoundary(state, ptrManaged_, index, v);
                    return;
                }
            }
        }
        // No active path fits, so compiled code built on the current state is discarded before the
        // state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(ptr, index, v);
        return;
    }

    /**
     * Kept out of compiled code because the uncached lookup dispatches dynamically; this node is
     * published as the encapsulating node for the write and restored even if the write throws.
     */
    @CompilerDirectives.TruffleBoundary
    private void uncachedBoundary(int state, LLVMManagedPointer ptrManaged_, long index, String v) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            Object managedObject__ = ptrManaged_.getObject();
            LLVMManagedWriteLibrary writeNode__ = (LLVMManagedWriteLibrary) MANAGED_WRITE_LIBRARY_FACTORY.getUncached(managedObject__);
            doManaged(ptrManaged_, index, v, managedObject__, writeNode__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Holds the node lock so concurrent callers cannot both add bits or entries; the lock is
     * dropped before the write itself, and hasLock tells the finally block whether unlocking is
     * still owed.
     */
    private void executeAndSpecialize(LLVMPointer ptr, long index, String v) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Clears preset AOT bits so specialization starts from real inputs.
            if ((stateBits & 0b1) != 0 /* is-active aot */) {
                resetAOT();
            }
            int state = this.stateBits;
            int exclude = this.excludeBits;
            if (LLVMTypes.isNativePointer(ptr)) {
                LLVMNativePointer ptrNative_ = LLVMTypes.asNativePointer(ptr);
                {
                    // The native path caches nothing, so adding its bit is all it needs.
                    stateBits = state = state | 0b10 /* add-state_0 doNative */;
                    lock.unlock();
                    hasLock = false;
                    doNative(ptrNative_, index, v);
                    return;
                }
            }

            if (LLVMTypes.isManagedPointer(ptr)) {
                LLVMManagedPointer ptrManaged_ = LLVMTypes.asManagedPointer(ptr);
                Object managedObject__ = null;
                // Once the cached path is excluded, managed receivers go straight to the uncached
                // branch.
                if ((exclude & 0b1 /* is-not-excluded doManaged cached */) == 0) {
                    int managedCachedCount__ = 0;
                    CacheEntry managed0 = this.cache;
                    if ((state & 0b100) != 0 /* is-state_0 doManaged cached */) {
                        // Rechecked under the lock, since another thread may already have added an
                        // entry accepting this receiver.
                        while (managed0 != null) {
                            managedObject__ = ptrManaged_.getObject();
                            if (managed0.write.accepts(managedObject__)) {
                                break;
                            }
                            managed0 = managed0.next;
                            managedCachedCount__++;
                        }
                    }
                    // Example: with two entries, neither accepting, the count is 2 and a third
                    // entry is added; with three, the count is 3 and control falls through to the
                    // uncached branch.
                    if (managed0 == null && managedCachedCount__ < 3) {
                        managed0 = super.insert(new CacheEntry(cache));
                        managedObject__ = ptrManaged_.getObject();
                        managed0.write = managed0.insertAccessor((MANAGED_WRITE_LIBRARY_FACTORY.create(managedObject__)));
                        // Makes the new entry's fields visible before it becomes the head, so a
                        // lock-free reader in execute never sees a half-built entry.
                        MemoryFence.storeStore();
                        this.cache = managed0;
                        stateBits = state = state | 0b100 /* add-state_0 doManaged cached */;
                    }
                    if (managed0 != null) {
                        {
                            lock.unlock();
                            hasLock = false;
                            doManaged(ptrManaged_, index, v, managedObject__, managed0.write);
                            return;
                        }
                    }
                }
                {
                    LLVMManagedWriteLibrary writeNode__ = null;
                    Object managedObject__1 = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        managedObject__1 = ptrManaged_.getObject();
                        writeNode__ = (LLVMManagedWriteLibrary) MANAGED_WRITE_LIBRARY_FACTORY.getUncached(managedObject__1);
                        // Switching is permanent: the cached path is excluded, all entries are
                        // dropped, and the cached bit is swapped for the uncached one.
                        excludeBits = exclude = exclude | 0b1 /* add-excluded doManaged cached */;
                        this.cache = null;
                        state = state & 0xfffffffb /* remove-state_0 doManaged cached */;
                        stateBits = state = state | 0b1000 /* add-state_0 doManaged uncached */;
                        lock.unlock();
                        hasLock = false;
                        doManaged(ptrManaged_, index, v, managedObject__1, writeNode__);
                        return;
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // Reached only for a pointer that is neither native nor managed.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, ptr, index, v);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Example: state 0b0100 with one cache entry is monomorphic; 0b0110, or one path bit with two
     * entries, is polymorphic.
     */
    public NodeCost getCost() {
        int state = this.stateBits;
        if ((state & 0b1110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & 0b1110) & ((state & 0b1110) - 1)) == 0 /* is-single-state_0 doNative || is-single-state_0 doManaged cached || is-single-state_0 doManaged uncached */) {
            CacheEntry mngd0 = this.cache;
            if (mngd0 == null || mngd0.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Presets the AOT and native bits so the native path is compiled ahead of time, leaving
        // managed paths to be learned; a second call returns early, and an adoptable node must be
        // locked by the caller.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.stateBits;
        if ((state & 0b1) != 0 /* is-active aot */) {
            return;
        }
        stateBits = state = state | 0b11 /* add-active aot, add-state_0 doNative */;

    }

    /**
     * Does nothing unless AOT mode is active; otherwise clears every state and exclusion bit so
     * specialization restarts.
     */
    private void resetAOT() {
        int state = this.stateBits;
        if ((state & 0b1) == 0 /* is-not-active aot */) {
            return;
        }
        stateBits = 0 /* remove-active aot, remove-state_0 doNative, remove-state_0 doManaged cached, remove-state_0 doManaged uncached */;
        excludeBits = 0 /* remove-excluded doManaged cached */;
    }

    @GeneratedBy(LLVMStringHelper.class)
    private static final class CacheEntry extends Node {

        @Node.Child CacheEntry next;
        @Node.Child LLVMManagedWriteLibrary write;

        CacheEntry(CacheEntry next) {
            this.next = next;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T n) {
            return (T) super.insert(n);
        }

    }

    /**
     * Sole way to build the node, as the constructor is private.
     */
    public static LLVMStringHelper create() {
        return new LLVMStringHelperNodeGen();
    }

}
