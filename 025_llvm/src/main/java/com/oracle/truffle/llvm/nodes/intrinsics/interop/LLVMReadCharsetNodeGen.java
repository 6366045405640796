/*
 * Evaluates an address child and returns the LLVMCharset for it, remembering the answer per
 * address. A pointer is first matched by equals against a list of up to three entries; any value,
 * pointer or not, is then matched by identity against a second list of up to three. Each entry's
 * charset is computed once by doGeneric when the entry is added. When a value fits neither list,
 * both lists are dropped, both cached paths are excluded for good, and every later call runs
 * doGeneric.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMReadCharsetNode.class)
public final class LLVMReadCharsetNodeGen extends LLVMReadCharsetNode {

    /**
     * Active paths: 0b1 for the pointer cache, 0b10 for the identity cache and 0b100 for the
     * generic path.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    /**
     * Marks paths that may never be specialized again; set to 0b11 when the generic path becomes
     * active, and never cleared.
     */
    @CompilerDirectives.CompilationFinal private int exclude_;

    @Child private LLVMExpressionNode address_;

    /**
     * Heads of singly linked lists; new entries are prepended, so the newest entry is tried first.
     */
    @CompilerDirectives.CompilationFinal private CachedPointerData cachedPointer_cache;
    @CompilerDirectives.CompilationFinal private CachedOtherData cachedOther_cache;

    private LLVMReadCharsetNodeGen(LLVMExpressionNode address) {
        this.address_ = address;
    }

    /**
     * The cache loops are unrolled during compilation; each list holds at most three
     * compilation-final entries, so the unrolled code stays bounded.
     */
    @Override
    @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
    public Object execute(VirtualFrame frameValue) {
        int state = state_;
        Object address = this.address_.executeGeneric(frameValue);
        if ((state & 0b1) != 0 /* is-active doCachedPointer */) {
            if (LLVMTypes.isPointer(address)) {
                LLVMPointer addressPointer = LLVMTypes.asPointer(address);
                for (CachedPointerData s0_ = this.cachedPointer_cache; s0_ != null; s0_ = s0_.next) {
                    // Pointers match by equals, so an equal pointer that is a different object
                    // still hits its entry.
                    if (s0_.cachedPointer.equals(addressPointer)) {
                        return doCachedPointer(addressPointer, s0_.cachedPointer, s0_.cachedCharset);
                    }
                }
            }
        }
        // A pointer that missed the pointer cache also arrives here, and it may have been stored
        // in the identity cache.
        if ((state & 0b110) != 0 /* is-active doCachedOther || doGeneric */) {
            if ((state & 0b10) != 0 /* is-active doCachedOther */) {
                for (CachedOtherData s1_ = this.cachedOther_cache; s1_ != null; s1_ = s1_.next) {
                    // Identity test: an equal but distinct object misses and goes on to
                    // specialization.
                    if (address == s1_.cachedAddress) {
                        return doCachedOther(address, s1_.cachedAddress, s1_.cachedCharset);
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-active doGeneric */) {
                return doGeneric(address);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(address);
    }

    private LLVMCharset executeAndSpecialize(Object address) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = this.exclude_;
            // The pointer cache is skipped once it is excluded, or when the value is not a
            // pointer.
            if (((exclude) & 0b1) == 0 /* is-not-exclude doCachedPointer */ && LLVMTypes.isPointer(address)) {
                LLVMPointer addressPointer_ = LLVMTypes.asPointer(address);
                {
                    CachedPointerData cachedPointer__ = this.cachedPointer_cache;
                    // Counts the entries walked. Example: with three entries and no match, the
                    // walk ends with the entry null and the counter at 3, so no entry is added.
                    int cachedPointer__limit_ = 0;
                    // The list is walked only while its bit is on; with the bit off the head is
                    // null, since the list and the bit are cleared together.
                    if ((state & 0b1) != 0) {
                        while (cachedPointer__ != null && !(cachedPointer__.cachedPointer.equals(addressPointer_))) {
                            cachedPointer__ = cachedPointer__.next;
                            cachedPointer__limit_++;
                        }
                    }
                    if (cachedPointer__ == null && cachedPointer__limit_ < 3) {
                        cachedPointer__ = new CachedPointerData(this.cachedPointer_cache);
                        cachedPointer__.cachedPointer = addressPointer_;
                        // The charset is computed once here and stored; later hits reuse it
                        // without calling doGeneric.
                        cachedPointer__.cachedCharset = doGeneric(cachedPointer__.cachedPointer);
                        this.cachedPointer_cache = cachedPointer__;
                        state_ = state = state | 0b1 /* add-active doCachedPointer */;
                    }
                    if (cachedPointer__ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doCachedPointer(addressPointer_, cachedPointer__.cachedPointer, cachedPointer__.cachedCharset);
                    }
                }
            }
            // A pointer that missed a full pointer cache falls through to here, as does any
            // non-pointer.
            if (((exclude) & 0b10) == 0 /* is-not-exclude doCachedOther */) {
                int cachedOther_cache_limit_ = 0;
                CachedOtherData cachedOther__ = this.cachedOther_cache;
                if ((state & 0b10) != 0) {
                    while (cachedOther__ != null && !(address == cachedOther__.cachedAddress)) {
                        cachedOther__ = cachedOther__.next;
                        cachedOther_cache_limit_++;
                    }
                }
                if (cachedOther__ == null && cachedOther_cache_limit_ < 3) {
                    cachedOther__ = new CachedOtherData(this.cachedOther_cache);
                    cachedOther__.cachedAddress = address;
                    cachedOther__.cachedCharset = doGeneric(cachedOther__.cachedAddress);
                    this.cachedOther_cache = cachedOther__;
                    state_ = state = state | 0b10 /* add-active doCachedOther */;
                }
                if (cachedOther__ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doCachedOther(address, cachedOther__.cachedAddress, cachedOther__.cachedCharset);
                }
            }
            // Reached when neither cache took the value. Example: after three identity entries, a
            // fourth unmatched non-pointer ends here, both cached paths are excluded and dropped,
            // and doGeneric serves this and every later call.
            exclude_ = exclude = exclude | 0b11 /* add-exclude doCachedPointer doCachedOther */;
            cachedPointer_cache = null;
            cachedOther_cache = null;
            state = state & ~0b1 /* remove-active doCachedPointer */;
            state = state & ~0b10 /* remove-active doCachedOther */;
            state = state | 0b100 /* add-active doGeneric */;
            state_ = state;
            lock.unlock();
            hasLock = false;
            return doGeneric(address);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                CachedPointerData cachedPointer__ = this.cachedPointer_cache;
                CachedOtherData cachedOther__ = this.cachedOther_cache;
                if ((cachedPointer__ == null || cachedPointer__.next == null) && (cachedOther__ == null || cachedOther__.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static LLVMReadCharsetNode create(LLVMExpressionNode address) {
        return new LLVMReadCharsetNodeGen(address);
    }

    @GeneratedBy(LLVMReadCharsetNode.class)
    private static final class CachedPointerData {

        @CompilerDirectives.CompilationFinal CachedPointerData next;

        @CompilerDirectives.CompilationFinal LLVMPointer cachedPointer;
        @CompilerDirectives.CompilationFinal LLVMCharset cachedCharset;

        CachedPointerData(CachedPointerData next) {
            this.next = next;
        }

    }

    @GeneratedBy(LLVMReadCharsetNode.class)
    private static final class CachedOtherData {

        @CompilerDirectives.CompilationFinal CachedOtherData next;

        @CompilerDirectives.CompilationFinal Object cachedAddress;
        @CompilerDirectives.CompilationFinal LLVMCharset cachedCharset;

        CachedOtherData(CachedOtherData next) {
            this.next = next;
        }

    }

}
