/*
 * Converts the value of a child expression into a primitive boolean, i8, i16, i32, i64, float or
 * double when that value is a foreign object. Each conversion node evaluates its child and then
 * chooses a path from its state bits. The first path is a cached specialization that keeps up to
 * three receiver-specialized library entries. The second is an uncached specialization that
 * replaces the cache once it overflows. The third is a fallback for values that are not foreign.
 * The typed execute methods run the same checks on a fast path, and any miss goes to
 * executeAndSpecialize, which updates the shared stateBits, excludeBits and cache under the node
 * lock. prepareForAOT and resetAot set up, and later discard, a pre-compiled state that has only
 * the fallback enabled.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds one node class per target primitive type. All seven share the same specialization layout
 * and differ only in which superclass conversion they call and which typed execute methods they
 * override.
 */
@GeneratedBy(LLVMPolyglotAsPrimitive.class)
public final class LLVMPolyglotAsPrimitiveFactory {
    /**
     * Resolved once and shared by every node class here. create(value) gives a library bound to
     * one receiver kind for a cache entry, and getUncached() gives the dispatching instance used
     * for isForeign checks outside the cache.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> ASFOREIGN_LIBRARY_FACTORY = LibraryFactory
                    .resolve(LLVMAsForeignLibrary.class);
    /**
     * Supplies the interop library that is passed to each conversion. createDispatched(3) gives a
     * library that itself caches up to three receiver kinds before it goes generic.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_FACTORY = LibraryFactory
                    .resolve(InteropLibrary.class);

    /**
     * Boolean conversion node. Unlike the other six, its executeAndSpecialize returns a primitive
     * boolean, so executeI1 needs no expectBoolean check and executeGeneric boxes the result.
     */
    @GeneratedBy(LLVMPolyglotAsPrimitive.AsBoolean.class)
    public static final class AsBooleanNodeGen extends LLVMPolyglotAsPrimitive.AsBoolean implements GenerateAOT.Provider {

        /**
         * Operand expression. Each execute method evaluates it exactly once, before any state
         * check, so its side effects happen once per execution even when the node respecializes.
         */
        @Child private LLVMExpressionNode childNode;
        /**
         * Bit 0b1 marks AOT preparation, 0b10 the cached foreign specialization, 0b100 the
         * uncached foreign specialization and 0b1000 the fallback. Compiled code folds this field
         * as a constant, which is why the fast paths invalidate before they call
         * executeAndSpecialize to change it.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Bit 0b1 is set once the cached specialization has been replaced by the uncached one.
         * While it is set, executeAndSpecialize never walks or extends the cache, until resetAot
         * clears it.
         */
        @CompilationFinal private volatile int excludeBits;

        /**
         * Head of a singly linked list of at most three entries, newest first. It is only
         * consulted while bit 0b10 is set, and it is set to null when the node switches to
         * uncached mode.
         */
        @Child private CacheEntry cache;
        /**
         * Interop library for the uncached specialization only. It is assigned in
         * executeAndSpecialize when that specialization activates and is null before then.
         */
        @Child private InteropLibrary interop;
        /**
         * Profile passed to the conversion on the uncached path, created together with interop.
         */
        @CompilationFinal private BranchProfile exception;

        /**
         * One cached specialization: a foreign library bound to one receiver kind, plus the
         * interop library and branch profile used for values that library accepts.
         */
        @GeneratedBy(LLVMPolyglotAsPrimitive.AsBoolean.class)
        private static final class CacheEntry extends Node {

            /**
             * Previously added entry. New entries are prepended, so the list runs from the most
             * recently added to the oldest.
             */
            @Child CacheEntry next;
            /**
             * Bound to the receiver seen when the entry was made. accepts(value) decides whether
             * this entry can handle a later value.
             */
            @Child LLVMAsForeignLibrary foreigns;
            @Child InteropLibrary interop;
            @CompilationFinal BranchProfile exception;

            CacheEntry(CacheEntry next) {
                this.next = next;
            }

            /**
             * Reports NONE so that an entry adds nothing to cost accounting; the outer node's
             * getCost speaks for the whole list.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes the protected insert so the outer node can adopt the entry's libraries
                // as children of this entry while it fills the fields.
                return super.insert(node);
            }
        }

        private AsBooleanNodeGen(LLVMExpressionNode child) {
            this.childNode = child;
        }

        /**
         * Fast path. It tries the cached entries, then the uncached specialization, then the
         * fallback, each only when its state bit is on, and otherwise drops to
         * executeAndSpecialize to add a specialization.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once into a local so that every check in this execution sees one consistent
            // value, even if another thread specializes the node meanwhile.
            int state = stateBits;
            Object childValue = childNode.executeGeneric(frameValue);
            // After AOT preparation, interpreted execution always goes through
            // executeAndSpecialize, which sees bit 0b1 and calls resetAot. In compiled code
            // inInterpreter folds to false, so the AOT state is used as prepared.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(childValue);
            }
            // 0b1110 masks the three specialization bits. When none is set the node is
            // uninitialized and goes straight to specialization.
            if ((state & 0b1110) != 0) {
                if ((state & 0b10) != 0) {
                    // ExplodeLoop unrolls this walk in compiled code, which works because the list
                    // never holds more than three entries.
                    for (CacheEntry cache0 = cache; cache0 != null; cache0 = cache0.next) {
                        // Both guards must hold. accepts checks that the entry's library fits this
                        // receiver, and isForeign keeps non-foreign values out of the conversion.
                        if (cache0.foreigns.accepts(childValue) && cache0.foreigns.isForeign(childValue)) {
                            return asBoolean(childValue, cache0.foreigns, cache0.interop, cache0.exception);
                        }
                    }
                }
                // Uncached mode handles any foreign value, whatever its receiver kind.
                if ((state & 0b100) != 0) {
                    // The uncached library has no parent node, so this node is installed as the
                    // current encapsulating node to give the library a location. The previous node
                    // is restored in the finally block even if isForeign throws.
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node location = encapsulating.set(this);
                    try {
                        LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
                        if (llvmtypedforeignobjectForeigns1.isForeign(childValue)) {
                            return uncachedAsBoolean(state, childValue);
                        }
                    } finally {
                        encapsulating.set(location);
                    }
                }
                // fallbackGuard rejects foreign values while uncached mode is off. A foreign value
                // that missed every cache entry therefore respecializes instead of being taken as
                // a fallback.
                if ((state & 0b1000) != 0 && fallbackGuard(state, childValue)) {
                    return onFallback(childValue);
                }
            }
            // No active specialization matched. Compiled code that assumed the current state is
            // discarded, because executeAndSpecialize is about to change that state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue);
        }

        /**
         * Kept behind a boundary so the uncached dispatch is not inlined into compiled code. It
         * reuses the node-level interop and exception set up when uncached mode began.
         */
        @TruffleBoundary
        private Object uncachedAsBoolean(int state, Object childValue) {
            LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
            return asBoolean(childValue, llvmtypedforeignobjectForeigns1, this.interop, this.exception);
        }

        /**
         * Same dispatch order as executeGeneric but returns the primitive. Every route here yields
         * a boolean, including executeAndSpecialize and onFallback, so the method needs no
         * unwrapping.
         */
        @Override
        @ExplodeLoop
        public boolean executeI1(VirtualFrame frameValue) {
            int state = stateBits;
            Object childValue = childNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(childValue);
            }
            if ((state & 0b1110) != 0) {
                if ((state & 0b10) != 0) {
                    for (CacheEntry cache0 = cache; cache0 != null; cache0 = cache0.next) {
                        if (cache0.foreigns.accepts(childValue) && cache0.foreigns.isForeign(childValue)) {
                            return asBoolean(childValue, cache0.foreigns, cache0.interop, cache0.exception);
                        }
                    }
                }
                if ((state & 0b100) != 0) {
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node location = encapsulating.set(this);
                    try {
                        LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
                        if (llvmtypedforeignobjectForeigns1.isForeign(childValue)) {
                            return uncachedAsBooleanPrimitive(state, childValue);
                        }
                    } finally {
                        encapsulating.set(location);
                    }
                }
                if ((state & 0b1000) != 0 && fallbackGuard(state, childValue)) {
                    return onFallback(childValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue);
        }

        /**
         * Primitive-returning counterpart of uncachedAsBoolean for executeI1, which avoids boxing
         * the result.
         */
        @TruffleBoundary
        private boolean uncachedAsBooleanPrimitive(int state, Object childValue) {
            LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
            return asBoolean(childValue, llvmtypedforeignobjectForeigns1, this.interop, this.exception);
        }

        /**
         * Slow path run under the node lock. It picks or creates the specialization for
         * childValue, records it in stateBits and excludeBits, and then performs the conversion
         * with the lock released.
         */
        private boolean executeAndSpecialize(Object childValue) {
            // The lock serializes state changes with other threads that specialize this same node.
            Lock lock = getLock();
            boolean unlock = true;
            lock.lock();
            try {
                int state = stateBits;
                // The first run after prepareForAOT wipes the AOT state so that specialization
                // starts from zero bits.
                if ((state & 0b1) != 0) {
                    resetAot();
                    state = stateBits;
                }
                int exclude = excludeBits;
                // The cached specialization may be used or extended only while no exclusion is
                // recorded.
                if (exclude == 0) {
                    int count1_ = 0;
                    CacheEntry cache_ = this.cache;
                    if ((state & 0b10) != 0) {
                        // Looks for an entry that fits this value. When none matches, count1_ ends
                        // equal to the list length.
                        while (cache_ != null
                                        && (!cache_.foreigns.accepts(childValue) || !cache_.foreigns.isForeign(childValue))) {
                            cache_ = cache_.next;
                            count1_++;
                        }
                    }
                    if (cache_ == null) {
                        // No entry fits, so a library bound to this value is created and adopted
                        // by this node, so that it can be tested before a new entry is committed.
                        LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1_ = super.insert(ASFOREIGN_LIBRARY_FACTORY.create(childValue));
                        // Enforces the limit of three entries. With entries A, B and C present and
                        // a new foreign receiver D, the walk skips all three and count1_ is 3.
                        // Since 3 < 3 is false, cache_ stays null and control reaches the uncached
                        // block below.
                        if (llvmtypedforeignobjectForeigns1_.isForeign(childValue) && count1_ < (3)) {
                            // The new entry links to the current head, becoming the first element.
                            cache_ = super.insert(new CacheEntry(cache));
                            cache_.foreigns = cache_.insertAccessor(llvmtypedforeignobjectForeigns1_);
                            cache_.interop = cache_.insertAccessor(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                            cache_.exception = BranchProfile.create();
                            // The fence orders the entry's field stores before the store to cache.
                            // A thread that reads the list on the fast path without the lock
                            // therefore never sees an entry with null libraries.
                            MemoryFence.storeStore();
                            this.cache = cache_;
                            int newState = state | 0b10;
                            // Example: from state 0 this gives 0b0010; a value later handled by
                            // the fallback would make it 0b1010.
                            this.stateBits = state = newState;
                        }
                    }
                    // Reached when an existing entry matched or a new one was just added.
                    if (cache_ != null) {
                        // The lock is released before the conversion so that foreign code run by
                        // asBoolean does not hold the node lock. Setting unlock to false stops the
                        // finally block from releasing it a second time.
                        lock.unlock();
                        unlock = false;
                        return asBoolean(childValue, cache_.foreigns, cache_.interop, cache_.exception);
                    }
                }
                // Cache full or excluded: switch to the uncached library.
                {
                    // Besides the case the comment above names, this block is also reached for any
                    // value that no cache entry took, including values that are not foreign.
                    LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node location = encapsulating.set(this);
                    try {
                        llvmtypedforeignobjectForeigns1 = ASFOREIGN_LIBRARY_FACTORY.getUncached();
                        // A foreign value here activates uncached mode, which from now on replaces
                        // the cache for every foreign value.
                        if (llvmtypedforeignobjectForeigns1.isForeign(childValue)) {
                            // This dispatched interop library and profile are shared by all values
                            // in uncached mode. They are created again each time this block
                            // handles a foreign value.
                            this.interop = super.insert(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                            this.exception = BranchProfile.create();
                            // Recording the exclusion stops the cached branch above from running
                            // again until resetAot.
                            int newExclude = exclude | 0b1;
                            this.excludeBits = exclude = newExclude;
                            // The entries are discarded and bit 0b10 is swapped for 0b100. For
                            // example, state 0b1010 becomes (0b1010 & ~0b10) | 0b100 = 0b1100,
                            // keeping the fallback bit.
                            this.cache = null;
                            int newState = (state & ~(0b10)) | 0b100;
                            this.stateBits = state = newState;
                            lock.unlock();
                            unlock = false;
                            return asBoolean(childValue, llvmtypedforeignobjectForeigns1, this.interop, this.exception);
                        }
                    } finally {
                        encapsulating.set(location);
                    }
                    // The value is not foreign, so the fallback is enabled and the value is handed
                    // to onFallback. Any foreign specialization already active stays enabled; for
                    // example, 0b0010 becomes 0b1010.
                    int newState = state | 0b1000;
                    this.stateBits = state = newState;
                    lock.unlock();
                    unlock = false;
                    return onFallback(childValue);
                }
            } finally {
                // Only exits by exception still hold the lock here, since every normal return
                // cleared the flag after unlocking.
                if (unlock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost classification derived from the specialization bits and the cache length.
         */
        public NodeCost getCost() {
            int state = stateBits;
            // Zero specialization bits means UNINITIALIZED. Below this, x & (x - 1) clears the
            // lowest set bit of x = state & 0b1110, so it is zero only for a single bit: 0b0110
            // gives 0b0100, which is POLYMORPHIC, while 0b0010 gives 0. MONOMORPHIC also requires
            // at most one cache entry.
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b1110 & ((state & 0b1110) - 1)) == 0) {
                CacheEntry cache = this.cache;
                if (cache == null || cache.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Readies the node for ahead-of-time compilation without running it. It sets bit 0b1 and
         * pre-enables the fallback, and a second call returns early.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Callers must hold the lock when the node belongs to a tree, because stateBits is
            // written here without taking it.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0) {
                return;
            }
            state |= 0b1;
            // Only the fallback can be enabled ahead of time, because foreign specializations need
            // a receiver. A foreign value reaching AOT code fails fallbackGuard and respecializes.
            state |= 0b1000;
            this.stateBits = state;
        }

        /**
         * Reverses prepareForAOT by zeroing both bit sets, so specialization restarts from
         * scratch. A node without bit 0b1 is left untouched.
         */
        private void resetAot() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;
            this.excludeBits = 0;
        }

        /**
         * Returns false only when uncached mode is off and the value is foreign, which keeps
         * foreign values out of the fallback. In uncached mode, foreign values are already taken
         * by the check before the fallback test.
         */
        private static boolean fallbackGuard(int state, Object childValue_) {
            if ((state & 0b100) == 0 && ((LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached()).isForeign(childValue_)) {
                return false;
            }
            return true;
        }

        /**
         * Entry point for building the node. It starts with all state bits zero and specializes on
         * first execution.
         */
        public static LLVMPolyglotAsPrimitive.AsBoolean create(LLVMExpressionNode child) {
            return new AsBooleanNodeGen(child);
        }

    }

    /**
     * 8-bit conversion node with the same state layout as the boolean node. Here
     * executeAndSpecialize returns Object, so the primitive entry points unwrap its result with
     * LLVMTypesGen expect methods.
     */
    @GeneratedBy(LLVMPolyglotAsPrimitive.AsI8.class)
    public static final class AsI8NodeGen extends LLVMPolyglotAsPrimitive.AsI8 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode childNode;
        /**
         * Same layout as in the boolean node: 0b1 AOT, 0b10 cached, 0b100 uncached, 0b1000
         * fallback.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Bit 0b1 means the cache has been abandoned for uncached mode.
         */
        @CompilationFinal private volatile int excludeBits;

        /**
         * At most three entries, newest first, used only while bit 0b10 is set.
         */
        @Child private CacheEntry cache;
        @Child private InteropLibrary interop;
        @CompilationFinal private BranchProfile exception;

        /**
         * Receiver-bound foreign library with its own interop library and profile for the cached
         * specialization.
         */
        @GeneratedBy(LLVMPolyglotAsPrimitive.AsI8.class)
        private static final class CacheEntry extends Node {

            @Child CacheEntry next;
            @Child LLVMAsForeignLibrary foreigns;
            @Child InteropLibrary interop;
            @CompilationFinal BranchProfile exception;

            CacheEntry(CacheEntry next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        private AsI8NodeGen(LLVMExpressionNode child) {
            this.childNode = child;
        }

        /**
         * Returns the converted byte boxed, or the result of onFallback, by the same dispatch
         * order as the boolean node.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            Object childValue = childNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(childValue);
            }
            if ((state & 0b1110) != 0) {
                if ((state & 0b10) != 0) {
                    for (CacheEntry cache0 = cache; cache0 != null; cache0 = cache0.next) {
                        if (cache0.foreigns.accepts(childValue) && cache0.foreigns.isForeign(childValue)) {
                            return asI8(childValue, cache0.foreigns, cache0.interop, cache0.exception);
                        }
                    }
                }
                if ((state & 0b100) != 0) {
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node location = encapsulating.set(this);
                    try {
                        LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
                        if (llvmtypedforeignobjectForeigns1.isForeign(childValue)) {
                            return uncachedAsI8(state, childValue);
                        }
                    } finally {
                        encapsulating.set(location);
                    }
                }
                if ((state & 0b1000) != 0 && fallbackGuard(state, childValue)) {
                    return onFallback(childValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue);
        }

        /**
         * Boundary keeps the uncached dispatch out of compiled code; it uses the node-level
         * interop and profile.
         */
        @TruffleBoundary
        private Object uncachedAsI8(int state, Object childValue) {
            LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
            return asI8(childValue, llvmtypedforeignobjectForeigns1, this.interop, this.exception);
        }

        /**
         * Boolean-typed entry. Only the fallback runs inline, since onFallback's result is the
         * boolean this method returns. Every other value goes through executeAndSpecialize, which
         * invalidates first, and then through expectBoolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            Object childValue = childNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                // expectBoolean raises UnexpectedResultException carrying the result when a
                // foreign value was converted to a byte rather than a boolean.
                return LLVMTypesGen.expectBoolean(executeAndSpecialize(childValue));
            }
            if ((state & 0b1000) != 0 && fallbackGuard(state, childValue)) {
                return onFallback(childValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectBoolean(executeAndSpecialize(childValue));
        }

        /**
         * Byte-typed entry point. It runs the cached and uncached checks but never the fallback,
         * whose result is a boolean.
         */
        @Override
        @ExplodeLoop
        public byte executeI8(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            Object childValue = childNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectByte(executeAndSpecialize(childValue));
            }
            // Only 0b110 is tested, so a node with just the fallback enabled still goes to
            // executeAndSpecialize, and the boolean it returns then fails expectByte.
            if ((state & 0b110) != 0) {
                if ((state & 0b10) != 0) {
                    for (CacheEntry cache0 = cache; cache0 != null; cache0 = cache0.next) {
                        if (cache0.foreigns.accepts(childValue) && cache0.foreigns.isForeign(childValue)) {
                            return asI8(childValue, cache0.foreigns, cache0.interop, cache0.exception);
                        }
                    }
                }
                if ((state & 0b100) != 0) {
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node location = encapsulating.set(this);
                    try {
                        LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
                        if (llvmtypedforeignobjectForeigns1.isForeign(childValue)) {
                            return uncachedAsI8Primitive(state, childValue);
                        }
                    } finally {
                        encapsulating.set(location);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // expectByte throws UnexpectedResultException carrying the value when the result is
            // not a Byte, for example a fallback boolean.
            return LLVMTypesGen.expectByte(executeAndSpecialize(childValue));
        }

        /**
         * Primitive counterpart of uncachedAsI8 for executeI8.
         */
        @TruffleBoundary
        private byte uncachedAsI8Primitive(int state, Object childValue) throws UnexpectedResultException {
            LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
            return asI8(childValue, llvmtypedforeignobjectForeigns1, this.interop, this.exception);
        }

        /**
         * Same specialization steps as the boolean node. The result is boxed as Object so that
         * each typed caller can check it.
         */
        private Object executeAndSpecialize(Object childValue) {
            Lock lock = getLock();
            boolean unlock = true;
            lock.lock();
            try {
                int state = stateBits;
                if ((state & 0b1) != 0) {
                    resetAot();
                    state = stateBits;
                }
                int exclude = excludeBits;
                if (exclude == 0) {
                    int count1_ = 0;
                    CacheEntry cache_ = this.cache;
                    if ((state & 0b10) != 0) {
                        while (cache_ != null
                                        && (!cache_.foreigns.accepts(childValue) || !cache_.foreigns.isForeign(childValue))) {
                            cache_ = cache_.next;
                            count1_++;
                        }
                    }
                    if (cache_ == null) {
                        LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1_ = super.insert(ASFOREIGN_LIBRARY_FACTORY.create(childValue));
                        // Each new foreign receiver kind adds one entry. The first kind sees
                        // count1_ 0, the second 1 and the third 2, and a fourth sees 3 and
                        // switches the node to uncached mode.
                        if (llvmtypedforeignobjectForeigns1_.isForeign(childValue) && count1_ < (3)) {
                            cache_ = super.insert(new CacheEntry(cache));
                            cache_.foreigns = cache_.insertAccessor(llvmtypedforeignobjectForeigns1_);
                            cache_.interop = cache_.insertAccessor(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                            cache_.exception = BranchProfile.create();
                            // Orders the entry's initialization before publishing it through
                            // cache.
                            MemoryFence.storeStore();
                            this.cache = cache_;
                            int newState = state | 0b10;
                            this.stateBits = state = newState;
                        }
                    }
                    if (cache_ != null) {
                        // Unlock before asI8 so foreign code never runs under the node lock.
                        lock.unlock();
                        unlock = false;
                        return asI8(childValue, cache_.foreigns, cache_.interop, cache_.exception);
                    }
                }
                // Cache full or excluded: switch to the uncached library.
                {
                    LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node location = encapsulating.set(this);
                    try {
                        llvmtypedforeignobjectForeigns1 = ASFOREIGN_LIBRARY_FACTORY.getUncached();
                        // A foreign value that reaches this point turns on uncached mode
                        // permanently, until resetAot.
                        if (llvmtypedforeignobjectForeigns1.isForeign(childValue)) {
                            this.interop = super.insert(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                            this.exception = BranchProfile.create();
                            int newExclude = exclude | 0b1;
                            this.excludeBits = exclude = newExclude;
                            this.cache = null;
                            // Drops bit 0b10 and sets 0b100; for example, 0b0010 becomes 0b0100.
                            int newState = (state & ~(0b10)) | 0b100;
                            this.stateBits = state = newState;
                            lock.unlock();
                            unlock = false;
                            return asI8(childValue, llvmtypedforeignobjectForeigns1, this.interop, this.exception);
                        }
                    } finally {
                        encapsulating.set(location);
                    }
                    // A non-foreign value enables the fallback while keeping the foreign bits.
                    int newState = state | 0b1000;
                    this.stateBits = state = newState;
                    lock.unlock();
                    unlock = false;
                    return onFallback(childValue);
                }
            } finally {
                if (unlock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same classification as in the boolean node: no specialization bit is UNINITIALIZED, one
         * bit with at most one entry is MONOMORPHIC, and anything else is POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b1110 & ((state & 0b1110) - 1)) == 0) {
                CacheEntry cache = this.cache;
                if (cache == null || cache.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Pre-enables only the fallback, together with the AOT marker.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0) {
                return;
            }
            state |= 0b1;
            state |= 0b1000;
            this.stateBits = state;
        }

        /**
         * Clears every bit so that the first interpreted run starts specialization afresh.
         */
        private void resetAot() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;
            this.excludeBits = 0;
        }

        /**
         * Keeps foreign values out of the fallback while uncached mode is off.
         */
        private static boolean fallbackGuard(int state, Object childValue_) {
            if ((state & 0b100) == 0 && ((LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached()).isForeign(childValue_)) {
                return false;
            }
            return true;
        }

        /**
         * Creates an unspecialized 8-bit node around child.
         */
        public static LLVMPolyglotAsPrimitive.AsI8 create(LLVMExpressionNode child) {
            return new AsI8NodeGen(child);
        }

    }

    /**
     * 16-bit conversion node, structured exactly like the 8-bit one, with expectShort unwrapping
     * its typed result.
     */
    @GeneratedBy(LLVMPolyglotAsPrimitive.AsI16.class)
    public static final class AsI16NodeGen extends LLVMPolyglotAsPrimitive.AsI16 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode childNode;
        /**
         * Bits: 0b1 AOT, 0b10 cached, 0b100 uncached, 0b1000 fallback.
         */
        @CompilationFinal private volatile int stateBits;
        @CompilationFinal private volatile int excludeBits;

        /**
         * Up to three entries, walked on the fast path only while 0b10 is set.
         */
        @Child private CacheEntry cache;
        @Child private InteropLibrary interop;
        @CompilationFinal private BranchProfile exception;

        @GeneratedBy(LLVMPolyglotAsPrimitive.AsI16.class)
        private static final class CacheEntry extends Node {

            @Child CacheEntry next;
            @Child LLVMAsForeignLibrary foreigns;
            @Child InteropLibrary interop;
            @CompilationFinal BranchProfile exception;

            CacheEntry(CacheEntry next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        private AsI16NodeGen(LLVMExpressionNode child) {
            this.childNode = child;
        }

        /**
         * Generic path: cached entries, then uncached, then fallback, then respecialization.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            Object childValue = childNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(childValue);
            }
            if ((state & 0b1110) != 0) {
                if ((state & 0b10) != 0) {
                    for (CacheEntry cache0 = cache; cache0 != null; cache0 = cache0.next) {
                        if (cache0.foreigns.accepts(childValue) && cache0.foreigns.isForeign(childValue)) {
                            return asI16(childValue, cache0.foreigns, cache0.interop, cache0.exception);
                        }
                    }
                }
                if ((state & 0b100) != 0) {
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node location = encapsulating.set(this);
                    try {
                        LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
                        if (llvmtypedforeignobjectForeigns1.isForeign(childValue)) {
                            return uncachedAsI16(state, childValue);
                        }
                    } finally {
                        encapsulating.set(location);
                    }
                }
                if ((state & 0b1000) != 0 && fallbackGuard(state, childValue)) {
                    return onFallback(childValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue);
        }

        @TruffleBoundary
        private Object uncachedAsI16(int state, Object childValue) {
            LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
            return asI16(childValue, llvmtypedforeignobjectForeigns1, this.interop, this.exception);
        }

        /**
         * Handles only the fallback inline. Foreign values are converted through
         * executeAndSpecialize, and a converted short fails expectBoolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            Object childValue = childNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectBoolean(executeAndSpecialize(childValue));
            }
            if ((state & 0b1000) != 0 && fallbackGuard(state, childValue)) {
                return onFallback(childValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectBoolean(executeAndSpecialize(childValue));
        }

        @Override
        @ExplodeLoop
        public short executeI16(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            Object childValue = childNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectShort(executeAndSpecialize(childValue));
            }
            // The mask omits 0b1000 because a fallback result is a boolean, never a short.
            if ((state & 0b110) != 0) {
                if ((state & 0b10) != 0) {
                    for (CacheEntry cache0 = cache; cache0 != null; cache0 = cache0.next) {
                        if (cache0.foreigns.accepts(childValue) && cache0.foreigns.isForeign(childValue)) {
                            return asI16(childValue, cache0.foreigns, cache0.interop, cache0.exception);
                        }
                    }
                }
                if ((state & 0b100) != 0) {
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node location = encapsulating.set(this);
                    try {
                        LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
                        if (llvmtypedforeignobjectForeigns1.isForeign(childValue)) {
                            return uncachedAsI16Primitive(state, childValue);
                        }
                    } finally {
                        encapsulating.set(location);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // expectShort throws UnexpectedResultException carrying the value when the result is
            // not a Short.
            return LLVMTypesGen.expectShort(executeAndSpecialize(childValue));
        }

        @TruffleBoundary
        private short uncachedAsI16Primitive(int state, Object childValue) throws UnexpectedResultException {
            LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
            return asI16(childValue, llvmtypedforeignobjectForeigns1, this.interop, this.exception);
        }

        /**
         * Picks the specialization under the lock and converts after unlocking.
         */
        private Object executeAndSpecialize(Object childValue) {
            Lock lock = getLock();
            boolean unlock = true;
            lock.lock();
            try {
                int state = stateBits;
                if ((state & 0b1) != 0) {
                    resetAot();
                    state = stateBits;
                }
                int exclude = excludeBits;
                if (exclude == 0) {
                    int count1_ = 0;
                    CacheEntry cache_ = this.cache;
                    if ((state & 0b10) != 0) {
                        while (cache_ != null
                                        && (!cache_.foreigns.accepts(childValue) || !cache_.foreigns.isForeign(childValue))) {
                            cache_ = cache_.next;
                            count1_++;
                        }
                    }
                    if (cache_ == null) {
                        LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1_ = super.insert(ASFOREIGN_LIBRARY_FACTORY.create(childValue));
                        // A fourth distinct foreign receiver finds count1_ equal to 3, fails this
                        // test, and moves the node to uncached mode.
                        if (llvmtypedforeignobjectForeigns1_.isForeign(childValue) && count1_ < (3)) {
                            cache_ = super.insert(new CacheEntry(cache));
                            cache_.foreigns = cache_.insertAccessor(llvmtypedforeignobjectForeigns1_);
                            cache_.interop = cache_.insertAccessor(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                            cache_.exception = BranchProfile.create();
                            // Keeps a fast-path reader from seeing a half-built entry.
                            MemoryFence.storeStore();
                            this.cache = cache_;
                            int newState = state | 0b10;
                            this.stateBits = state = newState;
                        }
                    }
                    if (cache_ != null) {
                        lock.unlock();
                        unlock = false;
                        return asI16(childValue, cache_.foreigns, cache_.interop, cache_.exception);
                    }
                }
                // Cache full or excluded: switch to the uncached library.
                {
                    LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node location = encapsulating.set(this);
                    try {
                        llvmtypedforeignobjectForeigns1 = ASFOREIGN_LIBRARY_FACTORY.getUncached();
                        if (llvmtypedforeignobjectForeigns1.isForeign(childValue)) {
                            this.interop = super.insert(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                            this.exception = BranchProfile.create();
                            int newExclude = exclude | 0b1;
                            this.excludeBits = exclude = newExclude;
                            this.cache = null;
                            // Swaps the cached bit for the uncached bit; the entries were already
                            // dropped on the line before.
                            int newState = (state & ~(0b10)) | 0b100;
                            this.stateBits = state = newState;
                            lock.unlock();
                            unlock = false;
                            return asI16(childValue, llvmtypedforeignobjectForeigns1, this.interop, this.exception);
                        }
                    } finally {
                        encapsulating.set(location);
                    }
                    // Enables the fallback for a value that is not foreign.
                    int newState = state | 0b1000;
                    this.stateBits = state = newState;
                    lock.unlock();
                    unlock = false;
                    return onFallback(childValue);
                }
            } finally {
                if (unlock) {
                    lock.unlock();
                }
            }
        }

        /**
         * For example, state 0b1010 has two specialization bits and is POLYMORPHIC, while 0b0100
         * alone is MONOMORPHIC because cache is null.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b1110 & ((state & 0b1110) - 1)) == 0) {
                CacheEntry cache = this.cache;
                if (cache == null || cache.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Marks the node for AOT with the fallback as its only specialization.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0) {
                return;
            }
            state |= 0b1;
            state |= 0b1000;
            this.stateBits = state;
        }

        /**
         * Zeroing both bit sets returns the node to its initial state.
         */
        private void resetAot() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;
            this.excludeBits = 0;
        }

        /**
         * False only for a foreign value while uncached mode is off.
         */
        private static boolean fallbackGuard(int state, Object childValue_) {
            if ((state & 0b100) == 0 && ((LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached()).isForeign(childValue_)) {
                return false;
            }
            return true;
        }

        public static LLVMPolyglotAsPrimitive.AsI16 create(LLVMExpressionNode child) {
            return new AsI16NodeGen(child);
        }

    }

    /**
     * 32-bit conversion node, structured like the 8-bit and 16-bit nodes, with expectInteger
     * unwrapping its typed result.
     */
    @GeneratedBy(LLVMPolyglotAsPrimitive.AsI32.class)
    public static final class AsI32NodeGen extends LLVMPolyglotAsPrimitive.AsI32 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode childNode;
        /**
         * Bits: 0b1 AOT, 0b10 cached, 0b100 uncached, 0b1000 fallback.
         */
        @CompilationFinal private volatile int stateBits;
        @CompilationFinal private volatile int excludeBits;

        @Child private CacheEntry cache;
        @Child private InteropLibrary interop;
        @CompilationFinal private BranchProfile exception;

        @GeneratedBy(LLVMPolyglotAsPrimitive.AsI32.class)
        private static final class CacheEntry extends Node {

            @Child CacheEntry next;
            @Child LLVMAsForeignLibrary foreigns;
            @Child InteropLibrary interop;
            @CompilationFinal BranchProfile exception;

            CacheEntry(CacheEntry next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        private AsI32NodeGen(LLVMExpressionNode child) {
            this.childNode = child;
        }

        /**
         * Generic path, returning the boxed int or the fallback result.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            Object childValue = childNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(childValue);
            }
            if ((state & 0b1110) != 0) {
                if ((state & 0b10) != 0) {
                    for (CacheEntry cache0 = cache; cache0 != null; cache0 = cache0.next) {
                        if (cache0.foreigns.accepts(childValue) && cache0.foreigns.isForeign(childValue)) {
                            return asI32(childValue, cache0.foreigns, cache0.interop, cache0.exception);
                        }
                    }
                }
                if ((state & 0b100) != 0) {
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node location = encapsulating.set(this);
                    try {
                        LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
                        if (llvmtypedforeignobjectForeigns1.isForeign(childValue)) {
                            return uncachedAsI32(state, childValue);
                        }
                    } finally {
                        encapsulating.set(location);
                    }
                }
                if ((state & 0b1000) != 0 && fallbackGuard(state, childValue)) {
                    return onFallback(childValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue);
        }

        @TruffleBoundary
        private Object uncachedAsI32(int state, Object childValue) {
            LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
            return asI32(childValue, llvmtypedforeignobjectForeigns1, this.interop, this.exception);
        }

        /**
         * Inline path covers only the fallback. A foreign value goes through respecialization, and
         * its int result fails expectBoolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            Object childValue = childNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectBoolean(executeAndSpecialize(childValue));
            }
            if ((state & 0b1000) != 0 && fallbackGuard(state, childValue)) {
                return onFallback(childValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectBoolean(executeAndSpecialize(childValue));
        }

        @Override
        @ExplodeLoop
        public int executeI32(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            Object childValue = childNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectInteger(executeAndSpecialize(childValue));
            }
            // The fallback bit is left out because onFallback yields a boolean, not an int.
            if ((state & 0b110) != 0) {
                if ((state & 0b10) != 0) {
                    for (CacheEntry cache0 = cache; cache0 != null; cache0 = cache0.next) {
                        if (cache0.foreigns.accepts(childValue) && cache0.foreigns.isForeign(childValue)) {
                            return asI32(childValue, cache0.foreigns, cache0.interop, cache0.exception);
                        }
                    }
                }
                if ((state & 0b100) != 0) {
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node location = encapsulating.set(this);
                    try {
                        LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
                        if (llvmtypedforeignobjectForeigns1.isForeign(childValue)) {
                            return uncachedAsI32Primitive(state, childValue);
                        }
                    } finally {
                        encapsulating.set(location);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // expectInteger throws UnexpectedResultException carrying the value when the result is
            // not an Integer.
            return LLVMTypesGen.expectInteger(executeAndSpecialize(childValue));
        }

        @TruffleBoundary
        private int uncachedAsI32Primitive(int state, Object childValue) throws UnexpectedResultException {
            LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
            return asI32(childValue, llvmtypedforeignobjectForeigns1, this.interop, this.exception);
        }

        /**
         * Specializes under the lock, and every normal return releases the lock before converting.
         */
        private Object executeAndSpecialize(Object childValue) {
            Lock lock = getLock();
            boolean unlock = true;
            lock.lock();
            try {
                int state = stateBits;
                if ((state & 0b1) != 0) {
                    resetAot();
                    state = stateBits;
                }
                int exclude = excludeBits;
                if (exclude == 0) {
                    int count1_ = 0;
                    CacheEntry cache_ = this.cache;
                    if ((state & 0b10) != 0) {
                        while (cache_ != null
                                        && (!cache_.foreigns.accepts(childValue) || !cache_.foreigns.isForeign(childValue))) {
                            cache_ = cache_.next;
                            count1_++;
                        }
                    }
                    if (cache_ == null) {
                        LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1_ = super.insert(ASFOREIGN_LIBRARY_FACTORY.create(childValue));
                        // The cache never exceeds three entries: count1_ of 0, 1 or 2 allows a new
                        // one, and 3 does not.
                        if (llvmtypedforeignobjectForeigns1_.isForeign(childValue) && count1_ < (3)) {
                            cache_ = super.insert(new CacheEntry(cache));
                            cache_.foreigns = cache_.insertAccessor(llvmtypedforeignobjectForeigns1_);
                            cache_.interop = cache_.insertAccessor(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                            cache_.exception = BranchProfile.create();
                            // Publication fence for the new entry.
                            MemoryFence.storeStore();
                            this.cache = cache_;
                            int newState = state | 0b10;
                            this.stateBits = state = newState;
                        }
                    }
                    if (cache_ != null) {
                        lock.unlock();
                        unlock = false;
                        return asI32(childValue, cache_.foreigns, cache_.interop, cache_.exception);
                    }
                }
                // Cache full or excluded: switch to the uncached library.
                {
                    LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node location = encapsulating.set(this);
                    try {
                        llvmtypedforeignobjectForeigns1 = ASFOREIGN_LIBRARY_FACTORY.getUncached();
                        if (llvmtypedforeignobjectForeigns1.isForeign(childValue)) {
                            this.interop = super.insert(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                            this.exception = BranchProfile.create();
                            int newExclude = exclude | 0b1;
                            this.excludeBits = exclude = newExclude;
                            this.cache = null;
                            // Enters uncached mode, for example turning 0b1010 into 0b1100.
                            int newState = (state & ~(0b10)) | 0b100;
                            this.stateBits = state = newState;
                            lock.unlock();
                            unlock = false;
                            return asI32(childValue, llvmtypedforeignobjectForeigns1, this.interop, this.exception);
                        }
                    } finally {
                        encapsulating.set(location);
                    }
                    // Not foreign, so the fallback is enabled.
                    int newState = state | 0b1000;
                    this.stateBits = state = newState;
                    lock.unlock();
                    unlock = false;
                    return onFallback(childValue);
                }
            } finally {
                if (unlock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC only for a single specialization bit with at most one cache entry.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b1110 & ((state & 0b1110) - 1)) == 0) {
                CacheEntry cache = this.cache;
                if (cache == null || cache.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * AOT preparation enables only the fallback.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0) {
                return;
            }
            state |= 0b1;
            state |= 0b1000;
            this.stateBits = state;
        }

        /**
         * No-op unless the node was prepared for AOT.
         */
        private void resetAot() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;
            this.excludeBits = 0;
        }

        /**
         * Routes foreign values away from the fallback unless uncached mode is on.
         */
        private static boolean fallbackGuard(int state, Object childValue_) {
            if ((state & 0b100) == 0 && ((LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached()).isForeign(childValue_)) {
                return false;
            }
            return true;
        }

        public static LLVMPolyglotAsPrimitive.AsI32 create(LLVMExpressionNode child) {
            return new AsI32NodeGen(child);
        }

    }

    /**
     * 64-bit conversion node, structured like the other integer nodes, with expectLong unwrapping
     * its typed result.
     */
    @GeneratedBy(LLVMPolyglotAsPrimitive.AsI64.class)
    public static final class AsI64NodeGen extends LLVMPolyglotAsPrimitive.AsI64 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode childNode;
        /**
         * Bits: 0b1 AOT, 0b10 cached, 0b100 uncached, 0b1000 fallback.
         */
        @CompilationFinal private volatile int stateBits;
        @CompilationFinal private volatile int excludeBits;

        @Child private CacheEntry cache;
        @Child private InteropLibrary interop;
        @CompilationFinal private BranchProfile exception;

        @GeneratedBy(LLVMPolyglotAsPrimitive.AsI64.class)
        private static final class CacheEntry extends Node {

            @Child CacheEntry next;
            @Child LLVMAsForeignLibrary foreigns;
            @Child InteropLibrary interop;
            @CompilationFinal BranchProfile exception;

            CacheEntry(CacheEntry next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        private AsI64NodeGen(LLVMExpressionNode child) {
            this.childNode = child;
        }

        /**
         * Generic path, returning the boxed long or the fallback result.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            Object childValue = childNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(childValue);
            }
            if ((state & 0b1110) != 0) {
                if ((state & 0b10) != 0) {
                    for (CacheEntry cache0 = cache; cache0 != null; cache0 = cache0.next) {
                        if (cache0.foreigns.accepts(childValue) && cache0.foreigns.isForeign(childValue)) {
                            return asI64(childValue, cache0.foreigns, cache0.interop, cache0.exception);
                        }
                    }
                }
                if ((state & 0b100) != 0) {
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node location = encapsulating.set(this);
                    try {
                        LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
                        if (llvmtypedforeignobjectForeigns1.isForeign(childValue)) {
                            return uncachedAsI64(state, childValue);
                        }
                    } finally {
                        encapsulating.set(location);
                    }
                }
                if ((state & 0b1000) != 0 && fallbackGuard(state, childValue)) {
                    return onFallback(childValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue);
        }

        @TruffleBoundary
        private Object uncachedAsI64(int state, Object childValue) {
            LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
            return asI64(childValue, llvmtypedforeignobjectForeigns1, this.interop, this.exception);
        }

        /**
         * Only the fallback runs inline, and a foreign value's long result fails expectBoolean
         * after respecialization.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            Object childValue = childNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectBoolean(executeAndSpecialize(childValue));
            }
            if ((state & 0b1000) != 0 && fallbackGuard(state, childValue)) {
                return onFallback(childValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectBoolean(executeAndSpecialize(childValue));
        }

        @Override
        @ExplodeLoop
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            Object childValue = childNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(childValue));
            }
            // The fallback is excluded here because it produces a boolean rather than a long.
            if ((state & 0b110) != 0) {
                if ((state & 0b10) != 0) {
                    for (CacheEntry cache0 = cache; cache0 != null; cache0 = cache0.next) {
                        if (cache0.foreigns.accepts(childValue) && cache0.foreigns.isForeign(childValue)) {
                            return asI64(childValue, cache0.foreigns, cache0.interop, cache0.exception);
                        }
                    }
                }
                if ((state & 0b100) != 0) {
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node location = encapsulating.set(this);
                    try {
                        LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
                        if (llvmtypedforeignobjectForeigns1.isForeign(childValue)) {
                            return uncachedAsI64Primitive(state, childValue);
                        }
                    } finally {
                        encapsulating.set(location);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // expectLong throws UnexpectedResultException carrying the value when the result is
            // not a Long.
            return LLVMTypesGen.expectLong(executeAndSpecialize(childValue));
        }

        @TruffleBoundary
        private long uncachedAsI64Primitive(int state, Object childValue) throws UnexpectedResultException {
            LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
            return asI64(childValue, llvmtypedforeignobjectForeigns1, this.interop, this.exception);
        }

        /**
         * Same locking and specialization order as the other nodes.
         */
        private Object executeAndSpecialize(Object childValue) {
            Lock lock = getLock();
            boolean unlock = true;
            lock.lock();
            try {
                int state = stateBits;
                if ((state & 0b1) != 0) {
                    resetAot();
                    state = stateBits;
                }
                int exclude = excludeBits;
                if (exclude == 0) {
                    int count1_ = 0;
                    CacheEntry cache_ = this.cache;
                    if ((state & 0b10) != 0) {
                        while (cache_ != null
                                        && (!cache_.foreigns.accepts(childValue) || !cache_.foreigns.isForeign(childValue))) {
                            cache_ = cache_.next;
                            count1_++;
                        }
                    }
                    if (cache_ == null) {
                        LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1_ = super.insert(ASFOREIGN_LIBRARY_FACTORY.create(childValue));
                        // Allows a fourth entry only if count1_ is below 3, which it never is
                        // after three entries have been skipped.
                        if (llvmtypedforeignobjectForeigns1_.isForeign(childValue) && count1_ < (3)) {
                            cache_ = super.insert(new CacheEntry(cache));
                            cache_.foreigns = cache_.insertAccessor(llvmtypedforeignobjectForeigns1_);
                            cache_.interop = cache_.insertAccessor(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                            cache_.exception = BranchProfile.create();
                            // The fence makes the entry's fields visible before the entry itself.
                            MemoryFence.storeStore();
                            this.cache = cache_;
                            int newState = state | 0b10;
                            this.stateBits = state = newState;
                        }
                    }
                    if (cache_ != null) {
                        lock.unlock();
                        unlock = false;
                        return asI64(childValue, cache_.foreigns, cache_.interop, cache_.exception);
                    }
                }
                // Cache full or excluded: switch to the uncached library.
                {
                    LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node location = encapsulating.set(this);
                    try {
                        llvmtypedforeignobjectForeigns1 = ASFOREIGN_LIBRARY_FACTORY.getUncached();
                        if (llvmtypedforeignobjectForeigns1.isForeign(childValue)) {
                            this.interop = super.insert(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                            this.exception = BranchProfile.create();
                            int newExclude = exclude | 0b1;
                            this.excludeBits = exclude = newExclude;
                            this.cache = null;
                            // Replaces the cached specialization with the uncached one.
                            int newState = (state & ~(0b10)) | 0b100;
                            this.stateBits = state = newState;
                            lock.unlock();
                            unlock = false;
                            return asI64(childValue, llvmtypedforeignobjectForeigns1, this.interop, this.exception);
                        }
                    } finally {
                        encapsulating.set(location);
                    }
                    // Enables the fallback for a value that is not foreign.
                    int newState = state | 0b1000;
                    this.stateBits = state = newState;
                    lock.unlock();
                    unlock = false;
                    return onFallback(childValue);
                }
            } finally {
                if (unlock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost derived from the specialization bits and the cache length.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b1110 & ((state & 0b1110) - 1)) == 0) {
                CacheEntry cache = this.cache;
                if (cache == null || cache.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Enables the fallback with the AOT marker.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0) {
                return;
            }
            state |= 0b1;
            state |= 0b1000;
            this.stateBits = state;
        }

        /**
         * Clears the AOT state entirely.
         */
        private void resetAot() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;
            this.excludeBits = 0;
        }

        /**
         * Foreign values fail this guard unless uncached mode is on.
         */
        private static boolean fallbackGuard(int state, Object childValue_) {
            if ((state & 0b100) == 0 && ((LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached()).isForeign(childValue_)) {
                return false;
            }
            return true;
        }

        public static LLVMPolyglotAsPrimitive.AsI64 create(LLVMExpressionNode child) {
            return new AsI64NodeGen(child);
        }

    }

    /**
     * Float conversion node with the same structure; expectFloat unwraps its typed result.
     */
    @GeneratedBy(LLVMPolyglotAsPrimitive.AsFloat.class)
    public static final class AsFloatNodeGen extends LLVMPolyglotAsPrimitive.AsFloat implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode childNode;
        /**
         * Bits: 0b1 AOT, 0b10 cached, 0b100 uncached, 0b1000 fallback.
         */
        @CompilationFinal private volatile int stateBits;
        @CompilationFinal private volatile int excludeBits;

        @Child private CacheEntry cache;
        @Child private InteropLibrary interop;
        @CompilationFinal private BranchProfile exception;

        @GeneratedBy(LLVMPolyglotAsPrimitive.AsFloat.class)
        private static final class CacheEntry extends Node {

            @Child CacheEntry next;
            @Child LLVMAsForeignLibrary foreigns;
            @Child InteropLibrary interop;
            @CompilationFinal BranchProfile exception;

            CacheEntry(CacheEntry next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        private AsFloatNodeGen(LLVMExpressionNode child) {
            this.childNode = child;
        }

        /**
         * Generic path, returning the boxed float or the fallback result.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            Object childValue = childNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(childValue);
            }
            if ((state & 0b1110) != 0) {
                if ((state & 0b10) != 0) {
                    for (CacheEntry cache0 = cache; cache0 != null; cache0 = cache0.next) {
                        if (cache0.foreigns.accepts(childValue) && cache0.foreigns.isForeign(childValue)) {
                            return asFloat(childValue, cache0.foreigns, cache0.interop, cache0.exception);
                        }
                    }
                }
                if ((state & 0b100) != 0) {
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node location = encapsulating.set(this);
                    try {
                        LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
                        if (llvmtypedforeignobjectForeigns1.isForeign(childValue)) {
                            return uncachedAsFloat(state, childValue);
                        }
                    } finally {
                        encapsulating.set(location);
                    }
                }
                if ((state & 0b1000) != 0 && fallbackGuard(state, childValue)) {
                    return onFallback(childValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue);
        }

        @TruffleBoundary
        private Object uncachedAsFloat(int state, Object childValue) {
            LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
            return asFloat(childValue, llvmtypedforeignobjectForeigns1, this.interop, this.exception);
        }

        /**
         * Only the fallback runs inline, and a foreign value's float result fails expectBoolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            Object childValue = childNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectBoolean(executeAndSpecialize(childValue));
            }
            if ((state & 0b1000) != 0 && fallbackGuard(state, childValue)) {
                return onFallback(childValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectBoolean(executeAndSpecialize(childValue));
        }

        @Override
        @ExplodeLoop
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            Object childValue = childNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(childValue));
            }
            // Only the foreign bits are tested, since the fallback result is a boolean.
            if ((state & 0b110) != 0) {
                if ((state & 0b10) != 0) {
                    for (CacheEntry cache0 = cache; cache0 != null; cache0 = cache0.next) {
                        if (cache0.foreigns.accepts(childValue) && cache0.foreigns.isForeign(childValue)) {
                            return asFloat(childValue, cache0.foreigns, cache0.interop, cache0.exception);
                        }
                    }
                }
                if ((state & 0b100) != 0) {
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node location = encapsulating.set(this);
                    try {
                        LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
                        if (llvmtypedforeignobjectForeigns1.isForeign(childValue)) {
                            return uncachedAsFloatPrimitive(state, childValue);
                        }
                    } finally {
                        encapsulating.set(location);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // expectFloat throws UnexpectedResultException carrying the value when the result is
            // not a Float.
            return LLVMTypesGen.expectFloat(executeAndSpecialize(childValue));
        }

        @TruffleBoundary
        private float uncachedAsFloatPrimitive(int state, Object childValue) throws UnexpectedResultException {
            LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
            return asFloat(childValue, llvmtypedforeignobjectForeigns1, this.interop, this.exception);
        }

        /**
         * Specialization slow path, converting after the lock is released.
         */
        private Object executeAndSpecialize(Object childValue) {
            Lock lock = getLock();
            boolean unlock = true;
            lock.lock();
            try {
                int state = stateBits;
                if ((state & 0b1) != 0) {
                    resetAot();
                    state = stateBits;
                }
                int exclude = excludeBits;
                if (exclude == 0) {
                    int count1_ = 0;
                    CacheEntry cache_ = this.cache;
                    if ((state & 0b10) != 0) {
                        while (cache_ != null
                                        && (!cache_.foreigns.accepts(childValue) || !cache_.foreigns.isForeign(childValue))) {
                            cache_ = cache_.next;
                            count1_++;
                        }
                    }
                    if (cache_ == null) {
                        LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1_ = super.insert(ASFOREIGN_LIBRARY_FACTORY.create(childValue));
                        // The three-entry limit, as in the other nodes.
                        if (llvmtypedforeignobjectForeigns1_.isForeign(childValue) && count1_ < (3)) {
                            cache_ = super.insert(new CacheEntry(cache));
                            cache_.foreigns = cache_.insertAccessor(llvmtypedforeignobjectForeigns1_);
                            cache_.interop = cache_.insertAccessor(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                            cache_.exception = BranchProfile.create();
                            // Orders the entry's setup before it is published.
                            MemoryFence.storeStore();
                            this.cache = cache_;
                            int newState = state | 0b10;
                            this.stateBits = state = newState;
                        }
                    }
                    if (cache_ != null) {
                        lock.unlock();
                        unlock = false;
                        return asFloat(childValue, cache_.foreigns, cache_.interop, cache_.exception);
                    }
                }
                // Cache full or excluded: switch to the uncached library.
                {
                    LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node location = encapsulating.set(this);
                    try {
                        llvmtypedforeignobjectForeigns1 = ASFOREIGN_LIBRARY_FACTORY.getUncached();
                        if (llvmtypedforeignobjectForeigns1.isForeign(childValue)) {
                            this.interop = super.insert(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                            this.exception = BranchProfile.create();
                            int newExclude = exclude | 0b1;
                            this.excludeBits = exclude = newExclude;
                            this.cache = null;
                            // Moves the node from cached to uncached mode.
                            int newState = (state & ~(0b10)) | 0b100;
                            this.stateBits = state = newState;
                            lock.unlock();
                            unlock = false;
                            return asFloat(childValue, llvmtypedforeignobjectForeigns1, this.interop, this.exception);
                        }
                    } finally {
                        encapsulating.set(location);
                    }
                    // Enables the fallback while keeping any foreign bit.
                    int newState = state | 0b1000;
                    this.stateBits = state = newState;
                    lock.unlock();
                    unlock = false;
                    return onFallback(childValue);
                }
            } finally {
                if (unlock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost derived from the specialization bits and the cache length.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b1110 & ((state & 0b1110) - 1)) == 0) {
                CacheEntry cache = this.cache;
                if (cache == null || cache.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * AOT preparation with only the fallback enabled.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0) {
                return;
            }
            state |= 0b1;
            state |= 0b1000;
            this.stateBits = state;
        }

        /**
         * Clears the AOT state.
         */
        private void resetAot() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;
            this.excludeBits = 0;
        }

        /**
         * Foreign values are kept out of the fallback unless uncached mode is on.
         */
        private static boolean fallbackGuard(int state, Object childValue_) {
            if ((state & 0b100) == 0 && ((LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached()).isForeign(childValue_)) {
                return false;
            }
            return true;
        }

        public static LLVMPolyglotAsPrimitive.AsFloat create(LLVMExpressionNode child) {
            return new AsFloatNodeGen(child);
        }

    }

    /**
     * Double conversion node with the same structure; expectDouble unwraps its typed result.
     */
    @GeneratedBy(LLVMPolyglotAsPrimitive.AsDouble.class)
    public static final class AsDoubleNodeGen extends LLVMPolyglotAsPrimitive.AsDouble implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode childNode;
        /**
         * Bits: 0b1 AOT, 0b10 cached, 0b100 uncached, 0b1000 fallback.
         */
        @CompilationFinal private volatile int stateBits;
        @CompilationFinal private volatile int excludeBits;

        @Child private CacheEntry cache;
        @Child private InteropLibrary interop;
        @CompilationFinal private BranchProfile exception;

        @GeneratedBy(LLVMPolyglotAsPrimitive.AsDouble.class)
        private static final class CacheEntry extends Node {

            @Child CacheEntry next;
            @Child LLVMAsForeignLibrary foreigns;
            @Child InteropLibrary interop;
            @CompilationFinal BranchProfile exception;

            CacheEntry(CacheEntry next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        private AsDoubleNodeGen(LLVMExpressionNode child) {
            this.childNode = child;
        }

        /**
         * Generic path, returning the boxed double or the fallback result.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            Object childValue = childNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeAndSpecialize(childValue);
            }
            if ((state & 0b1110) != 0) {
                if ((state & 0b10) != 0) {
                    for (CacheEntry cache0 = cache; cache0 != null; cache0 = cache0.next) {
                        if (cache0.foreigns.accepts(childValue) && cache0.foreigns.isForeign(childValue)) {
                            return asDouble(childValue, cache0.foreigns, cache0.interop, cache0.exception);
                        }
                    }
                }
                if ((state & 0b100) != 0) {
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node location = encapsulating.set(this);
                    try {
                        LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
                        if (llvmtypedforeignobjectForeigns1.isForeign(childValue)) {
                            return uncachedAsDouble(state, childValue);
                        }
                    } finally {
                        encapsulating.set(location);
                    }
                }
                if ((state & 0b1000) != 0 && fallbackGuard(state, childValue)) {
                    return onFallback(childValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue);
        }

        @TruffleBoundary
        private Object uncachedAsDouble(int state, Object childValue) {
            LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
            return asDouble(childValue, llvmtypedforeignobjectForeigns1, this.interop, this.exception);
        }

        /**
         * Only the fallback runs inline, and a foreign value's double result fails expectBoolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            Object childValue = childNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectBoolean(executeAndSpecialize(childValue));
            }
            if ((state & 0b1000) != 0 && fallbackGuard(state, childValue)) {
                return onFallback(childValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectBoolean(executeAndSpecialize(childValue));
        }

        @Override
        @ExplodeLoop
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = stateBits;
            Object childValue = childNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(childValue));
            }
            // Skips the fallback bit, since onFallback returns a boolean.
            if ((state & 0b110) != 0) {
                if ((state & 0b10) != 0) {
                    for (CacheEntry cache0 = cache; cache0 != null; cache0 = cache0.next) {
                        if (cache0.foreigns.accepts(childValue) && cache0.foreigns.isForeign(childValue)) {
                            return asDouble(childValue, cache0.foreigns, cache0.interop, cache0.exception);
                        }
                    }
                }
                if ((state & 0b100) != 0) {
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node location = encapsulating.set(this);
                    try {
                        LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
                        if (llvmtypedforeignobjectForeigns1.isForeign(childValue)) {
                            return uncachedAsDoublePrimitive(state, childValue);
                        }
                    } finally {
                        encapsulating.set(location);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // expectDouble throws UnexpectedResultException carrying the value when the result is
            // not a Double.
            return LLVMTypesGen.expectDouble(executeAndSpecialize(childValue));
        }

        @TruffleBoundary
        private double uncachedAsDoublePrimitive(int state, Object childValue) throws UnexpectedResultException {
            LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = (LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached();
            return asDouble(childValue, llvmtypedforeignobjectForeigns1, this.interop, this.exception);
        }

        /**
         * Slow path: under the lock it reuses or adds a cache entry, enters uncached mode, or
         * enables the fallback, and then converts unlocked.
         */
        private Object executeAndSpecialize(Object childValue) {
            Lock lock = getLock();
            boolean unlock = true;
            lock.lock();
            try {
                int state = stateBits;
                if ((state & 0b1) != 0) {
                    resetAot();
                    state = stateBits;
                }
                int exclude = excludeBits;
                if (exclude == 0) {
                    int count1_ = 0;
                    CacheEntry cache_ = this.cache;
                    if ((state & 0b10) != 0) {
                        while (cache_ != null
                                        && (!cache_.foreigns.accepts(childValue) || !cache_.foreigns.isForeign(childValue))) {
                            cache_ = cache_.next;
                            count1_++;
                        }
                    }
                    if (cache_ == null) {
                        LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1_ = super.insert(ASFOREIGN_LIBRARY_FACTORY.create(childValue));
                        // A fourth receiver kind fails this test, with count1_ at 3, and switches
                        // the node to uncached mode.
                        if (llvmtypedforeignobjectForeigns1_.isForeign(childValue) && count1_ < (3)) {
                            cache_ = super.insert(new CacheEntry(cache));
                            cache_.foreigns = cache_.insertAccessor(llvmtypedforeignobjectForeigns1_);
                            cache_.interop = cache_.insertAccessor(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                            cache_.exception = BranchProfile.create();
                            // The fence keeps lock-free readers from seeing a partly initialized
                            // entry.
                            MemoryFence.storeStore();
                            this.cache = cache_;
                            int newState = state | 0b10;
                            this.stateBits = state = newState;
                        }
                    }
                    if (cache_ != null) {
                        lock.unlock();
                        unlock = false;
                        return asDouble(childValue, cache_.foreigns, cache_.interop, cache_.exception);
                    }
                }
                // Cache full or excluded: switch to the uncached library.
                {
                    LLVMAsForeignLibrary llvmtypedforeignobjectForeigns1 = null;
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node location = encapsulating.set(this);
                    try {
                        llvmtypedforeignobjectForeigns1 = ASFOREIGN_LIBRARY_FACTORY.getUncached();
                        if (llvmtypedforeignobjectForeigns1.isForeign(childValue)) {
                            this.interop = super.insert(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                            this.exception = BranchProfile.create();
                            int newExclude = exclude | 0b1;
                            this.excludeBits = exclude = newExclude;
                            this.cache = null;
                            // Cached bit off and uncached bit on; the fallback bit is preserved.
                            int newState = (state & ~(0b10)) | 0b100;
                            this.stateBits = state = newState;
                            lock.unlock();
                            unlock = false;
                            return asDouble(childValue, llvmtypedforeignobjectForeigns1, this.interop, this.exception);
                        }
                    } finally {
                        encapsulating.set(location);
                    }
                    // Enables the fallback for values that are not foreign.
                    int newState = state | 0b1000;
                    this.stateBits = state = newState;
                    lock.unlock();
                    unlock = false;
                    return onFallback(childValue);
                }
            } finally {
                if (unlock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost derived from the specialization bits and the cache length.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b1110 & ((state & 0b1110) - 1)) == 0) {
                CacheEntry cache = this.cache;
                if (cache == null || cache.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Marks the node for AOT with the fallback as its only specialization.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0) {
                return;
            }
            state |= 0b1;
            state |= 0b1000;
            this.stateBits = state;
        }

        /**
         * Clears all bits once an AOT-prepared node first runs in the interpreter.
         */
        private void resetAot() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;
            this.excludeBits = 0;
        }

        /**
         * Keeps foreign values out of the fallback while uncached mode is off.
         */
        private static boolean fallbackGuard(int state, Object childValue_) {
            if ((state & 0b100) == 0 && ((LLVMAsForeignLibrary) ASFOREIGN_LIBRARY_FACTORY.getUncached()).isForeign(childValue_)) {
                return false;
            }
            return true;
        }

        /**
         * Creates an unspecialized double node around child.
         */
        public static LLVMPolyglotAsPrimitive.AsDouble create(LLVMExpressionNode child) {
            return new AsDoubleNodeGen(child);
        }

    }
}
