/*
 * Computes a pointer for an index into a foreign value. An LLVMInteropType.Array goes to doCached
 * or doGeneric, and any other type goes to doError. execute reads state, exclude and the cache
 * list without taking the lock, while executeAndSpecialize takes the node lock to change them and
 * releases it before running a specialization. doCached keeps up to three entries keyed by element
 * type identity, and a fourth type switches the node to doGeneric until resetAOT. The uncached
 * variant keeps none of this and decides on each call.
 */
package com.oracle.truffle.llvm.runtime.interop.export;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMForeignGetIndexPointerNode.class)
public final class LLVMForeignGetIndexPointerNodeGen extends LLVMForeignGetIndexPointerNode implements GenerateAOT.Provider {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0 marks ahead-of-time preparation; bits 1, 2 and 3 mark doCached, doGeneric and doError.
     * It is volatile because execute reads it outside the lock that guards writes.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;
    /**
     * Bit 0 set means doCached is never used again; only resetAOT clears it.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude;
    /**
     * Head of a singly linked list of at most three entries, newest first; it is null once
     * doCached is excluded.
     */
    @CompilerDirectives.CompilationFinal private LLVMForeignGetIndexPointerNodeGen.CachedData cache;
    /**
     * The profile passed to doGeneric, created when doGeneric is first activated or during
     * prepareForAOT.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile genericException;

    private LLVMForeignGetIndexPointerNodeGen() {
    }

    @Override
    @ExplodeLoop
    public LLVMPointer execute(LLVMInteropType arg0Value, LLVMPointer arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidArrayIndexException {
        int state_ = state;
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-aot-prepared */) {
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }
        if ((state_ & 0b1110) != 0 /* is-active doCached || doGeneric || doError */) {
            if ((state_ & 0b110) != 0 /* is-active doCached || doGeneric */ && arg0Value instanceof LLVMInteropType.Array) {
                LLVMInteropType.Array arg0Value_ = (LLVMInteropType.Array) arg0Value;
                if ((state_ & 0b10) != 0 /* is-active doCached */) {
                    LLVMForeignGetIndexPointerNodeGen.CachedData s0_ = cache;
                    while (s0_ != null) {
                        // Entries match on reference identity of the element type, not equals. A
                        // miss over the whole list falls through to doGeneric if it is active, and
                        // otherwise to the slow path.
                        if (arg0Value_.elementType == s0_.elementType) {
                            return LLVMForeignGetIndexPointerNode.doCached(arg0Value_, arg1Value, arg2Value, s0_.elementSize, s0_.elementType, s0_.exception);
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active doGeneric */) {
                    return LLVMForeignGetIndexPointerNode.doGeneric(arg0Value_, arg1Value, arg2Value, this.genericException);
                }
            }
            if ((state_ & 0b1000) != 0 /* is-active doError */) {
                // fallbackGuard keeps an Array away from doError while doGeneric is inactive, so
                // an Array that missed the cache respecializes instead of reaching doError.
                if (fallbackGuard(state_, arg0Value, arg1Value, arg2Value)) {
                    return LLVMForeignGetIndexPointerNode.doError(arg0Value, arg1Value, arg2Value);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
    }

    /**
     * Runs under the node lock, and hasLock tells the finally block whether an unlock is still
     * owed. Each branch unlocks before calling its specialization, so the lock is never held
     * during that call, even if it throws.
     */
    private LLVMPointer executeAndSpecialize(LLVMInteropType arg0Value, LLVMPointer arg1Value, long arg2Value) throws InvalidArrayIndexException, UnsupportedMessageException {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // A prepared node is reset to zero first, so the decision below rests on this call's
            // value.
            if ((state & 0b1) != 0 /* is-aot-prepared */) {
                this.resetAOT();
            }
            int state_ = state;
            int exclude_ = exclude;
            if (arg0Value instanceof LLVMInteropType.Array) {
                LLVMInteropType.Array arg0Value_ = (LLVMInteropType.Array) arg0Value;
                if ((exclude_ & 0b1) == 0 /* is-not-excluded doCached */) {
                    int count0_ = 0;
                    LLVMForeignGetIndexPointerNodeGen.CachedData s0_ = cache;
                    if ((state_ & 0b10) != 0 /* is-active doCached */) {
                        // Walks the list for this element type, counting the entries passed. The
                        // walk runs only when doCached is active; otherwise count0_ stays 0.
                        while (s0_ != null && arg0Value_.elementType != s0_.elementType) {
                            s0_ = s0_.next;
                            count0_++;
                        }
                    }
                    // A new entry is added only if the type was not found and fewer than three are
                    // cached. Example: with types A, B and C cached, a D walks all three, leaving
                    // count0_ = 3 and s0_ = null, so nothing is added and the code below switches
                    // to doGeneric.
                    if (s0_ == null && count0_ < 3) {
                        s0_ = new LLVMForeignGetIndexPointerNodeGen.CachedData(cache);
                        s0_.elementSize = (arg0Value_.elementSize);
                        s0_.elementType = (arg0Value_.elementType);
                        s0_.exception = BranchProfile.create();
                        // The store-store fence makes the new entry's fields visible before cache
                        // publishes it, since execute walks the list without the lock.
                        MemoryFence.storeStore();
                        cache = s0_;
                        this.state = state_ = state_ | 0b10 /* add-active doCached */;
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return LLVMForeignGetIndexPointerNode.doCached(arg0Value_, arg1Value, arg2Value, s0_.elementSize, s0_.elementType, s0_.exception);
                    }
                }
                {
                    // Switches to doGeneric: doCached is excluded, the list is dropped and its bit
                    // cleared, so later Arrays of any element type go to doGeneric.
                    this.genericException = BranchProfile.create();
                    this.exclude = exclude_ = exclude_ | 0b1 /* add-excluded doCached */;
                    this.cache = null;
                    this.state = state_ = state_ & 0xfffffffd /* remove-active doCached */;
                    this.state = state_ = state_ | 0b100 /* add-active doGeneric */;
                }
                lock.unlock();
                hasLock = false;
                return LLVMForeignGetIndexPointerNode.doGeneric(arg0Value_, arg1Value, arg2Value, this.genericException);
            } else {
                {
                    // Anything that is not an Array, including null, activates the doError
                    // fallback.
                    this.state = state_ = state_ | 0b1000 /* add-active fallback doError */;
                }
                lock.unlock();
                hasLock = false;
                return LLVMForeignGetIndexPointerNode.doError(arg0Value, arg1Value, arg2Value);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = state;
        // Bit 0 is masked off. One active specialization with at most one cache entry is
        // MONOMORPHIC. Two or three cached entries, or more than one active specialization, give
        // POLYMORPHIC.
        if ((state_ & 0b1110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_ & 0b1110 & (state_ & 0b1110) - 1) == 0 /* is-single-active */) {
            LLVMForeignGetIndexPointerNodeGen.CachedData s0_ = this.cache;
            if ((s0_ == null || s0_.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Sets up the state compiled code would reach after every kind of input: doCached excluded,
     * doGeneric and doError active, and the profile created but disabled. A node that is already
     * prepared is left unchanged.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        {
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            this.genericException = BranchProfile.create();
            this.genericException.disable();
            this.exclude = exclude | 0b1 /* add-excluded doCached */;
            this.cache = null;
            this.state = state_ = state_ & 0xfffffffd /* remove-active doCached */;
            this.state = state_ = state_ | 0b1101 /* add-active aot-prepared, doGeneric, doError */;
        }
    }

    /**
     * Undoes prepareForAOT on the first interpreted call. It resets the profile if doGeneric is
     * active and zeroes state and exclude, which makes doCached available again; cache is already
     * null from preparation.
     */
    private void resetAOT() {
        {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            if ((state_ & 0b100) != 0 /* is-active doGeneric */) {
                this.genericException.reset();
            }
            this.state = 0;
            this.exclude = 0;
        }
    }

    /**
     * Returns false only for an Array while doGeneric is inactive; every other case may use
     * doError.
     */
    private static boolean fallbackGuard(int state, LLVMInteropType arg0Value, LLVMPointer arg1Value, long arg2Value) {
        if (!((state & 0b100) != 0 /* is-active doGeneric */) && arg0Value instanceof LLVMInteropType.Array) {
            return false;
        }
        return true;
    }

    public static LLVMForeignGetIndexPointerNode create() {
        return new LLVMForeignGetIndexPointerNodeGen();
    }

    public static LLVMForeignGetIndexPointerNode getUncached() {
        return UNCACHED;
    }

    /**
     * Holds one cached element type with its size and its own exception profile; next links to the
     * older entry.
     */
    @GeneratedBy(LLVMForeignGetIndexPointerNode.class)
    private static final class CachedData {

        @CompilerDirectives.CompilationFinal CachedData next;
        @CompilerDirectives.CompilationFinal long elementSize;
        @CompilerDirectives.CompilationFinal LLVMInteropType elementType;
        @CompilerDirectives.CompilationFinal BranchProfile exception;

        CachedData(CachedData next) {
            this.next = next;
        }

    }

    /**
     * Serves callers outside a node tree. Each call tests the type afresh, sending Arrays to
     * doGeneric with the uncached profile and everything else to doError.
     */
    @GeneratedBy(LLVMForeignGetIndexPointerNode.class)
    private static final class Uncached extends LLVMForeignGetIndexPointerNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public LLVMPointer execute(LLVMInteropType arg0Value, LLVMPointer arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidArrayIndexException {
            if (arg0Value instanceof LLVMInteropType.Array) {
                LLVMInteropType.Array arg0Value_ = (LLVMInteropType.Array) arg0Value;
                return LLVMForeignGetIndexPointerNode.doGeneric(arg0Value_, arg1Value, arg2Value, BranchProfile.getUncached());
            } else {
                return LLVMForeignGetIndexPointerNode.doError(arg0Value, arg1Value, arg2Value);
            }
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
