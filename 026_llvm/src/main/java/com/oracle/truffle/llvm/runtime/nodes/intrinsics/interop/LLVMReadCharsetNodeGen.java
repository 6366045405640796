/*
 * Resolves an LLVMCharset from one argument and caches the result per input. A pointer is matched
 * with isSame against a list of up to three pointer entries. Any input that is not a pointer, or
 * that the full pointer cache rejects, is matched by reference identity against a second list of
 * up to three entries. Each miss computes the charset once with doGeneric and prepends an entry.
 * When both lists are full, they are dropped and excluded, and every later call runs doGeneric.
 * The state and exclude bits are read unlocked in execute and changed only under the node lock.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMReadCharsetNode.class)
public final class LLVMReadCharsetNodeGen extends LLVMReadCharsetNode implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode child0Node;

    /**
     * Bits: 0b1 AOT-prepared, 0b10 pointer cache active, 0b100 identity cache active, 0b1000
     * generic path active.
     */
    @CompilationFinal private volatile int state;
    /**
     * Bits: 0b1 pointer cache excluded, 0b10 identity cache excluded. Once a cache is excluded, it
     * is not rebuilt until resetAOT zeroes this field.
     */
    @CompilationFinal private volatile int exclude;
    /**
     * Head of a singly linked list, newest entry first, at most three entries; entries are not
     * modified after being published.
     */
    @CompilationFinal private CachedPointerData cachedPointerCache;
    @CompilationFinal private CachedOtherData cachedOtherCache;

    private LLVMReadCharsetNodeGen(LLVMExpressionNode child0) {
        this.child0Node = child0;
    }

    /**
     * The cache walks are unrolled in compiled code; this is bounded because each list never
     * exceeds three entries.
     */
    @ExplodeLoop
    @Override
    public Object execute(VirtualFrame frameValue) {
        int state = this.state;
        Object child0Value_ = this.child0Node.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-aot-prepared */) {
            return executeAndSpecialize(child0Value_);
        } else {
            if ((state & 0b10) != 0 /* is-active cachedPointer(LLVMPointer) */ && LLVMTypes.isPointer(child0Value_)) {
                LLVMPointer child0Value__ = LLVMTypes.asPointer(child0Value_);
                CachedPointerData s2_ = this.cachedPointerCache;
                while (s2_ != null) {
                    // Pointer entries match through isSame, not through object identity.
                    if (s2_.cachedPointer.isSame(child0Value__)) {
                        return this.doCachedPointer(child0Value__, s2_.cachedPointer, s2_.cachedCharset);
                    }
                    s2_ = s2_.next;
                }
            }
            if ((state & 0b1100) != 0 /* is-active cachedOther(Object) || other(Object) */) {
                if ((state & 0b100) != 0 /* is-active cachedOther(Object) */) {
                    CachedOtherData s3_ = this.cachedOtherCache;
                    while (s3_ != null) {
                        // Identity comparison: an equal but distinct object misses here and goes
                        // to specialization, where it may get its own entry.
                        if (child0Value_ == s3_.cachedAddress) {
                            return this.doCachedOther(child0Value_, s3_.cachedAddress, s3_.cachedCharset);
                        }
                        s3_ = s3_.next;
                    }
                }
                if ((state & 0b1000) != 0 /* is-active other(Object) */) {
                    return doGeneric(child0Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }
    }

    private LLVMCharset executeAndSpecialize(Object child0Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                /* Drop the AOT-prepared state before specializing at run time. */
                resetAOT();
            }
            int state = this.state;
            int exclude = this.exclude;
            if ((exclude & 0b1) == 0 /* is-not-excluded cachedPointer(LLVMPointer) */ && LLVMTypes.isPointer(child0Value)) {
                LLVMPointer child0Value__ = LLVMTypes.asPointer(child0Value);
                // This counts the entries walked. Example: with entries C, B, A and a new pointer
                // D, the walk ends with a null entry and a count of 3. Since 3 < 3 is false, no
                // entry is added and D is tried against the identity cache.
                int cachedPointer_cacheCount = 0;
                CachedPointerData cachedPointer_cache__ = this.cachedPointerCache;
                if ((state & 0b10) != 0 /* is-active cachedPointer(LLVMPointer) */) {
                    while (cachedPointer_cache__ != null && !(cachedPointer_cache__.cachedPointer.isSame(child0Value__))) {
                        cachedPointer_cache__ = cachedPointer_cache__.next;
                        cachedPointer_cacheCount++;
                    }
                }
                if (cachedPointer_cache__ == null) {
                    LLVMPointer cachedPointer = (child0Value__);
                    if (cachedPointer.isSame(child0Value__) && cachedPointer_cacheCount < 3) {
                        cachedPointer_cache__ = new CachedPointerData(this.cachedPointerCache);
                        cachedPointer_cache__.cachedPointer = cachedPointer;
                        // The charset is computed once, at insertion, and every later match reuses
                        // it.
                        cachedPointer_cache__.cachedCharset = doGeneric(cachedPointer);
                        // The entry's fields must be visible before the head store publishes it to
                        // unlocked readers of the list.
                        MemoryFence.storeStore();
                        this.cachedPointerCache = cachedPointer_cache__;
                        state |= 0b10 /* set-active cachedPointer(LLVMPointer) */;
                    }
                }
                if (cachedPointer_cache__ != null) {
                    this.state = state;
                    lock.unlock();
                    hasLock = false;
                    return doCachedPointer(child0Value__, cachedPointer_cache__.cachedPointer, cachedPointer_cache__.cachedCharset);
                }
            }
            // Pointers that overflowed the pointer cache also arrive here and are matched by
            // identity.
            if ((exclude & 0b10) == 0 /* is-not-excluded cachedOther(Object) */) {
                int cachedOther_cacheCount = 0;
                CachedOtherData cachedOther_cache__ = this.cachedOtherCache;
                if ((state & 0b100) != 0 /* is-active cachedOther(Object) */) {
                    while (cachedOther_cache__ != null && !(child0Value == cachedOther_cache__.cachedAddress)) {
                        cachedOther_cache__ = cachedOther_cache__.next;
                        cachedOther_cacheCount++;
                    }
                }
                // New entries are added only while fewer than three exist.
                if (cachedOther_cache__ == null && cachedOther_cacheCount < 3) {
                    cachedOther_cache__ = new CachedOtherData(this.cachedOtherCache);
                    cachedOther_cache__.cachedAddress = (child0Value);
                    cachedOther_cache__.cachedCharset = doGeneric(cachedOther_cache__.cachedAddress);
                    MemoryFence.storeStore();
                    this.cachedOtherCache = cachedOther_cache__;
                    state |= 0b100 /* set-active cachedOther(Object) */;
                }
                if (cachedOther_cache__ != null) {
                    this.state = state;
                    lock.unlock();
                    hasLock = false;
                    return doCachedOther(child0Value, cachedOther_cache__.cachedAddress, cachedOther_cache__.cachedCharset);
                }
            }
            {
                // Both caches are full or excluded: exclude both, drop their lists and active
                // bits, and use doGeneric for every value from now on.
                this.exclude = exclude |= 0b11 /* add-excluded cachedPointer(LLVMPointer) cachedOther(Object) */;
                this.cachedPointerCache = null;
                this.cachedOtherCache = null;
                state = (state & ~0b110) /* remove-active cachedPointer(LLVMPointer) cachedOther(Object) */;
                state |= 0b1000 /* add-active other(Object) */;
                this.state = state;
                lock.unlock();
                hasLock = false;
                return doGeneric(child0Value);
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
        // Cost comes from bits 0b1110; a single active specialization counts as monomorphic only
        // if each of its lists holds at most one entry.
        if ((state & 0b1110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & 0b1110) & ((state & 0b1110) - 1)) == 0 /* is-single-active */) {
            CachedPointerData c0_ = this.cachedPointerCache;
            CachedOtherData c1_ = this.cachedOtherCache;
            if ((c0_ == null || c0_.next == null) && (c1_ == null || c1_.next == null)) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    @SuppressWarnings("unused")
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // When the node can be adopted, the caller must already hold the node lock.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state;
        if ((state & 0b1) != 0 /* is-aot-prepared */) {
            /* Already prepared for AOT. */
            return;
        }
        {
            // Preparation excludes both caches up front, so a prepared node runs only doGeneric
            // until resetAOT clears state and exclude.
            this.exclude |= 0b11 /* add-excluded cachedPointer(LLVMPointer) cachedOther(Object) */;
            this.cachedPointerCache = null;
            this.cachedOtherCache = null;
            state = (state & ~0b110) /* remove-active cachedPointer(LLVMPointer) cachedOther(Object) */;
            state |= 0b1001 /* add aot-prepared and active other(Object) */;
            this.state = state;
        }
    }

    private void resetAOT() {
        int state = this.state;
        if ((state & 0b1) == 0 /* is-not-aot-prepared */) {
            return;
        }
        // Clearing exclude as well allows both caches to be built again at run time.
        this.state = 0;
        this.exclude = 0;
    }

    public static LLVMReadCharsetNode create(LLVMExpressionNode child0) {
        return new LLVMReadCharsetNodeGen(child0);
    }

    @GeneratedBy(LLVMReadCharsetNode.class)
    private static final class CachedPointerData {

        @CompilationFinal CachedPointerData next;
        @CompilationFinal LLVMPointer cachedPointer;
        @CompilationFinal LLVMCharset cachedCharset;

        CachedPointerData(CachedPointerData next) {
            this.next = next;
        }
    }

    @GeneratedBy(LLVMReadCharsetNode.class)
    private static final class CachedOtherData {

        @CompilationFinal CachedOtherData next;
        @CompilationFinal Object cachedAddress;
        @CompilationFinal LLVMCharset cachedCharset;

        CachedOtherData(CachedOtherData next) {
            this.next = next;
        }
    }

}
