/*
 * Caches, per node, the function descriptor found by looking up a name in a library, with a
 * generic lookup as fallback. The execute path reads stateBits, walks a short list of cached
 * entries and answers from a matching one. On a miss it calls executeAndSpecialize, which takes
 * the node lock and either puts a new entry at the head of the list or drops the list and switches
 * to the generic lookup for good. prepareForAOT presets the generic state, and resetAOT undoes
 * that preset the first time the node runs in the interpreter.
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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(SulongLibrary.class)
public final class SulongLibraryFactory {

    @GeneratedBy(SulongLibrary.LookupNode.class)
    static final class LookupNodeGen extends SulongLibrary.LookupNode implements GenerateAOT.Provider {

        private static final LookupNodeGen.Uncached UNCACHED = new LookupNodeGen.Uncached();

        /**
         * Bit 0 marks the prepared-for-AOT preset, bit 1 means doCached is active and bit 2 means
         * doGeneric is active; the field is volatile so execute can read it without holding the
         * lock.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Bit 0 is set once doCached has been given up, and only resetAOT clears it again.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;
        /**
         * Head of the cache list, newest entry first; it holds at most three entries.
         */
        @CompilerDirectives.CompilationFinal private LookupNodeGen.LookupNode_Data caches;

        private LookupNodeGen() {
        }

        @ExplodeLoop
        @Override
        LLVMFunctionDescriptor execute(SulongLibrary receiverValue, String name) {
            int stateBits_ = stateBits;
            // Specializing again here lets executeAndSpecialize call resetAOT and rebuild the
            // state from real calls.
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active prepared-for-AOT */) {
                return executeAndSpecialize(receiverValue, name);
            }
            if (((stateBits_ >> 1) & 0b11) != 0 /* is-active doCached || doGeneric */) {
                if ((stateBits_ & 0b10) != 0 /* is-active doCached */) {
                    for (LookupNodeGen.LookupNode_Data s0_ = this.caches; s0_ != null; s0_ = s0_.next_) {
                        // A cached entry whose single-context assumption no longer holds is
                        // unlinked before specializing again, so the stale entry is not matched
                        // again.
                        if (!Assumption.isValidAssumption(s0_.assumption0_)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeCached(s0_);
                            return executeAndSpecialize(receiverValue, name);
                        }
                        // The library must be the same object as the cached one, while the name
                        // only has to be equal.
                        if ((receiverValue == (s0_.cachedLibrary_)) && (name.equals(s0_.cachedName_))) {
                            return doCached(receiverValue, name, s0_.cachedLibrary_, s0_.cachedName_, s0_.cachedDescriptor_);
                        }
                    }
                }
                if ((stateBits_ & 0b100) != 0 /* is-active doGeneric */) {
                    return SulongLibrary.LookupNode.doGeneric(receiverValue, name);
                }
            }
            // Reached when no active case matched, including a node that has never run.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiverValue, name);
        }

        private LLVMFunctionDescriptor executeAndSpecialize(SulongLibrary receiverValue, String name) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((stateBits & 0b1) != 0 /* is-active prepared-for-AOT */) {
                    resetAOT();
                }
                int stateBits_ = stateBits;
                int excludeBits_ = excludeBits;
                // Nonzero exclude bits mean doCached was given up, so the cache is skipped and the
                // generic path is taken.
                if (excludeBits_ == 0) {
                    int count0_ = 0;
                    LookupNodeGen.LookupNode_Data s0_ = this.caches;
                    if ((stateBits_ & 0b10) != 0 /* is-active doCached */) {
                        // On a full miss, count0_ ends up equal to the number of entries in the
                        // list.
                        while (s0_ != null) {
                            if ((receiverValue == s0_.cachedLibrary_) && (name.equals(s0_.cachedName_)) && (s0_.assumption0_ == null || Assumption.isValidAssumption(s0_.assumption0_))) {
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                    }
                    if (s0_ == null) {
                        Assumption assumption0 = LLVMNode.singleContextAssumption();
                        // With two entries, count0_ is 2 and a third entry is added; with three
                        // entries, count0_ is 3, nothing is added and control falls through to the
                        // generic switch.
                        if (Assumption.isValidAssumption(assumption0) && count0_ < ((3))) {
                            s0_ = new LookupNodeGen.LookupNode_Data(this.caches);
                            s0_.cachedLibrary_ = (receiverValue);
                            s0_.cachedName_ = (name);
                            // The lookup runs once, at insertion; later hits on this entry reuse
                            // the stored descriptor.
                            s0_.cachedDescriptor_ = (SulongLibrary.LookupNode.lookupFunctionDescriptor(s0_.cachedLibrary_, s0_.cachedName_));
                            s0_.assumption0_ = assumption0;
                            // Orders the stores to the new entry's fields before the store to
                            // caches, so a thread reading caches without the lock sees a filled-in
                            // entry.
                            MemoryFence.storeStore();
                            this.caches = s0_;
                            stateBits = stateBits_ = stateBits_ | 0b10 /* add-active doCached */;
                        }
                    }
                    // The lock is released before doCached runs, so it is not held during the
                    // lookup call.
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doCached(receiverValue, name, s0_.cachedLibrary_, s0_.cachedName_, s0_.cachedDescriptor_);
                    }
                }
                // Reached when the list is full, the single-context assumption is invalid, or
                // doCached was already excluded; the list is dropped and only the generic path
                // stays active.
                excludeBits_ = excludeBits_ | 0b1 /* add-excluded doCached */;
                excludeBits = excludeBits_;
                stateBits_ = stateBits_ & 0xfffffffd /* remove-active doCached */;
                this.caches = null;
                stateBits = stateBits_ = stateBits_ | 0b100 /* add-active doGeneric */;
                lock.unlock();
                hasLock = false;
                return SulongLibrary.LookupNode.doGeneric(receiverValue, name);
            } finally {
                // Unlocks only on paths that did not already release the lock, such as an
                // exception.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int stateBits_ = stateBits;
            // Bits 1 and 2 are shifted down; x & (x - 1) is zero when at most one of them is set.
            if (((stateBits_ >> 1) & 0b11) == 0 /* is-not-active doCached && doGeneric */) {
                return NodeCost.UNINITIALIZED;
            } else if (((stateBits_ >> 1) & 0b11 & (((stateBits_ >> 1) & 0b11) - 1)) == 0 /* is-single-active doCached || doGeneric */) {
                LookupNodeGen.LookupNode_Data s0_ = this.caches;
                // Only doGeneric active, or doCached with a single entry, counts as monomorphic;
                // two or more entries make the node polymorphic.
                if (s0_ == null /* is-not-active doCached */ || (s0_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Unlinks the entry matched by identity; if it is not in the list, the list stays as it
         * was. Once the list is empty, the doCached bit is cleared.
         */
        void removeCached(Object entry) {
            Lock lock = getLock();
            lock.lock();
            try {
                LookupNodeGen.LookupNode_Data prev = null;
                LookupNodeGen.LookupNode_Data cur = this.caches;
                while (cur != null) {
                    if (cur == entry) {
                        if (prev == null) {
                            this.caches = cur.next_;
                        } else {
                            prev.next_ = cur.next_;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next_;
                }
                if (this.caches == null) {
                    stateBits = stateBits & 0xfffffffd /* remove-active doCached */;
                }
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Other code may read the state without the lock, so for an adoptable node the caller
            // must hold the lock while it is changed here.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateBits_ = stateBits;
            if ((stateBits_ & 0b1) != 0 /* is-active prepared-for-AOT */) {
                return;
            }
            // Presets the node as if the cache had already been given up, so only the generic path
            // is reached until resetAOT runs.
            excludeBits = excludeBits | 0b1 /* add-excluded doCached */;
            this.caches = null;
            stateBits_ = stateBits_ & 0xfffffffd /* remove-active doCached */;
            stateBits = stateBits_ = stateBits_ | 0b101 /* add-active prepared-for-AOT || doGeneric */;
        }

        private void resetAOT() {
            int stateBits_ = stateBits;
            if ((stateBits_ & 0b1) == 0 /* is-not-active prepared-for-AOT */) {
                return;
            }
            // Zeroing both words returns the node to the uninitialized state; caches is already
            // null from prepareForAOT.
            stateBits = 0;
            excludeBits = 0;
        }

        public static SulongLibrary.LookupNode create() {
            return new LookupNodeGen();
        }

        public static SulongLibrary.LookupNode getUncached() {
            // One shared instance serves every uncached use, since it holds no per-call state.
            return UNCACHED;
        }

        @GeneratedBy(SulongLibrary.LookupNode.class)
        private static final class Uncached extends SulongLibrary.LookupNode {

            /**
             * Always uses the generic lookup, and it is kept out of partial evaluation.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            LLVMFunctionDescriptor execute(SulongLibrary receiverValue, String name) {
                return SulongLibrary.LookupNode.doGeneric(receiverValue, name);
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

        /**
         * One cache entry: the library and name it matches, the descriptor found for them, and the
         * assumption that guards it.
         */
        @GeneratedBy(SulongLibrary.LookupNode.class)
        private static final class LookupNode_Data {

            @CompilerDirectives.CompilationFinal LookupNodeGen.LookupNode_Data next_;
            @CompilerDirectives.CompilationFinal SulongLibrary cachedLibrary_;
            @CompilerDirectives.CompilationFinal String cachedName_;
            @CompilerDirectives.CompilationFinal LLVMFunctionDescriptor cachedDescriptor_;
            @CompilerDirectives.CompilationFinal Assumption assumption0_;

            LookupNode_Data(LookupNodeGen.LookupNode_Data next_) {
                this.next_ = next_;
            }
        }
    }
}
