/*
 * Returns the LLVMStack belonging to a given thread from an LLVMThreadingStack. The cached node
 * keeps a linked list of at most three CachedData entries, each pairing a thread with its stack
 * and the single-context assumption that was valid when the entry was made; executeWithTarget
 * walks the list comparing threads by identity. When a fourth thread arrives, or the assumption no
 * longer holds, executeAndSpecialize drops the list, records an exclusion and moves to generic
 * with a ConditionProfile. State bits are 0x1 for AOT, 0x2 for cached and 0x4 for generic. The
 * Uncached variant always calls generic.
 */
package com.oracle.truffle.llvm.runtime;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack;
import com.oracle.truffle.llvm.runtime.memory.LLVMThreadingStack;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(value = LLVMGetStackFromThreadNode.class)
public final class LLVMGetStackFromThreadNodeGen extends LLVMGetStackFromThreadNode implements GenerateAOT.Provider {

    private static final Uncached UNCACHED = new Uncached();
    /**
     * Volatile and written under the lock, while the fast path reads it without locking.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;
    /**
     * Bit 0x1 is set once generic has been chosen, after which executeAndSpecialize skips the
     * cached search; only resetAOT clears it.
     */
    @CompilerDirectives.CompilationFinal private volatile int excluded;
    @CompilerDirectives.CompilationFinal private CachedData cache;
    /**
     * Created just before the generic bit is set, so it is present whenever generic is active.
     */
    @CompilerDirectives.CompilationFinal private ConditionProfile genericProfile;

    private LLVMGetStackFromThreadNodeGen() {
    }

    @Override
    @ExplodeLoop
    public LLVMStack executeWithTarget(LLVMThreadingStack threadingStack, Thread thread) {
        int state = this.state;
        if (CompilerDirectives.inInterpreter() && (state & 0x00000001) != 0) {
            return executeAndSpecialize(threadingStack, thread);
        }
        if ((state & 0x00000006) != 0) /* Is-implemented bits cached, generic */ {
            if ((state & 0x00000002) != 0 /* is-active cached */) {
                CachedData cache_ = this.cache;
                while (cache_ != null) {
                    // An entry whose single-context assumption has been invalidated is unlinked
                    // through removeCached and the call respecializes from scratch.
                    if (!Assumption.isValidAssumption(cache_.assumption)) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        removeCached(cache_);
                        return executeAndSpecialize(threadingStack, thread);
                    }
                    // Threads are compared by identity, so each entry serves exactly one Thread
                    // object.
                    if (thread == cache_.cachedThread) {
                        return cached(threadingStack, thread, cache_.cachedThread, cache_.cachedStack);
                    }
                    cache_ = cache_.next;
                }
            }
            if ((state & 0x00000004) != 0 /* is-active generic */) {
                return generic(threadingStack, thread, this.genericProfile);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(threadingStack, thread);
    }

    private LLVMStack executeAndSpecialize(LLVMThreadingStack threadingStack, Thread thread) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((state & 0x00000001) != 0) {
                resetAOT();
            }
            int state = this.state;
            int exclude = this.excluded;
            // A nonzero exclude means generic was already chosen, so the list is neither searched
            // nor extended.
            if (exclude == 0) {
                int cachedInit = 0;
                CachedData currentCached_ = this.cache;
                {
                    if ((state & 0x00000002) != 0 /* is-active cached */) {

                        // Skips entries for other threads or with an invalid assumption, counting
                        // each one passed; when nothing matches, cachedInit ends as the list
                        // length.
                        while (currentCached_ != null && (thread != currentCached_.cachedThread || currentCached_.assumption != null && !Assumption.isValidAssumption(currentCached_.assumption))) {
                            currentCached_ = currentCached_.next;
                            cachedInit++;
                        }
                    }

                }
                if (currentCached_ == null) {
                    Assumption assumption = LLVMNode.singleContextAssumption();
                    // A new entry is made only while the single-context assumption holds and fewer
                    // than three entries were passed; a fourth distinct thread finds cachedInit at
                    // 3 and falls through to generic.
                    if (Assumption.isValidAssumption(assumption) && cachedInit < 3) {
                        // The new entry is prepended, pointing at the old head, so the list grows
                        // from the front.
                        currentCached_ = new CachedData(this.cache);
                        currentCached_.cachedThread = thread;
                        currentCached_.cachedStack = getStack(threadingStack, currentCached_.cachedThread);
                        currentCached_.assumption = assumption;
                        // The store-store fence makes the entry's fields visible before it becomes
                        // the list head, since the fast path walks the list without the lock.
                        MemoryFence.storeStore();
                        this.cache = currentCached_;
                        this.state = state = state | 0x00000002 /* add-active cached */;
                    }
                }
                if (currentCached_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return cached(threadingStack, thread, currentCached_.cachedThread, currentCached_.cachedStack);
                }
            }
            {
                // Switching to generic records the exclusion, drops the list and clears bit 0x2
                // before setting 0x4, so cached is no longer active once generic is.
                this.genericProfile = ConditionProfile.create();
                this.excluded = exclude = exclude | 0x00000001 /* add-exclude generic */;
                this.cache = null;
                this.state = state = state & 0xfffffffd;
                this.state = state = state | 0x00000004 /* add-active generic */;
                lock.unlock();
                hasLock = false;
                return generic(threadingStack, thread, this.genericProfile);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        if ((state & 0x00000006) == 0 /* is-not cached(LLVMThreadingStack, Thread, Thread, LLVMStack) && is-not generic(LLVMThreadingStack, Thread, ConditionProfile) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Same single-bit test as elsewhere, but MONOMORPHIC also needs at most one cached
            // entry; the cached branch serving two threads counts as POLYMORPHIC.
            if ((state & 0x00000006 & ((state & 0x00000006) - 1)) == 0 /* is-single cached(LLVMThreadingStack, Thread, Thread, LLVMStack) || generic(LLVMThreadingStack, Thread, ConditionProfile) */) {
                CachedData cache = this.cache;
                if (cache == null || (cache.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Unlinks the given entry by identity under the lock and leaves the list unchanged if it is
     * absent; clearing bit 0x2 when the list empties sends the next call back through
     * executeAndSpecialize.
     */
    void removeCached(Object cachedValue_) {
        Lock lock = getLock();
        lock.lock();
        try {
            CachedData prev = null;
            CachedData cur = cache;
            while (cur != null) {
                if (cur == cachedValue_) {
                    if (prev == null) {
                        this.cache = cur.next;
                    } else {
                        prev.next = cur.next;
                    }
                    break;
                }
                prev = cur;
                cur = cur.next;
            }
            if (cache == null) {
                state &= 0xfffffffd /* remove-active cached */;
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state;
        if ((state & 0x00000001) != 0 /* is-aot */) {
            return;
        }
        // AOT goes straight to generic with a disabled profile, so compiled code has one fixed
        // path; the exclusion keeps cached entries from being built while the AOT mark stands.
        this.genericProfile = ConditionProfile.create();
        this.genericProfile.disable();
        this.excluded = this.excluded | 0x00000001 /* add-exclude generic */;
        this.cache = null;
        this.state = state = state & 0xfffffffd;
        this.state = state = state | 0x00000005 /* add-active generic, aot */;
    }

    private void resetAOT() {
        int state = this.state;
        if ((state & 0x00000001) == 0 /* is-not aot */) {
            return;
        }
        // The profile is reset only when generic is active, which guarantees it exists because
        // both places that set 0x4 create it first.
        if ((state & 0x00000004) != 0 /* is-active generic */) {
            this.genericProfile.reset();
        }
        this.state = 0;
        // Clearing excluded as well lets real input build cached entries again after AOT.
        this.excluded = 0;
    }

    public static LLVMGetStackFromThreadNode create() {
        return new LLVMGetStackFromThreadNodeGen();
    }

    public static LLVMGetStackFromThreadNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(value = LLVMGetStackFromThreadNode.class)
    private static final class CachedData {

        @CompilerDirectives.CompilationFinal CachedData next;
        @CompilerDirectives.CompilationFinal Thread cachedThread;
        @CompilerDirectives.CompilationFinal LLVMStack cachedStack;
        @CompilerDirectives.CompilationFinal Assumption assumption;

        CachedData(CachedData next) {
            this.next = next;
        }
    }

    @GeneratedBy(value = LLVMGetStackFromThreadNode.class)
    private static final class Uncached extends LLVMGetStackFromThreadNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public LLVMStack executeWithTarget(LLVMThreadingStack threadingStack, Thread thread) {
            return generic(threadingStack, thread, ConditionProfile.getUncached());
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
