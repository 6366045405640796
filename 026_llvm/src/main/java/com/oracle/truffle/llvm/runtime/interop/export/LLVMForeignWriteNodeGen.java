/*
 * Writes a foreign value into native memory at a pointer, and picks the path from the interop
 * type: value types go through doValue with a per-kind store node and converter, and structured
 * types go through doStructured. The cached node keeps a bitmask state and a linked list of
 * ValueData children, one per value kind. execute takes the fast paths when the state allows and
 * otherwise falls back to executeAndSpecialize. That method runs under the node lock, extends the
 * state and the list, and then performs the write. The Uncached variant keeps no state and looks
 * up its store and converter on every call.
 */
package com.oracle.truffle.llvm.runtime.interop.export;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMOffsetStoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMForeignWriteNode.class)
public final class LLVMForeignWriteNodeGen extends LLVMForeignWriteNode implements GenerateAOT.Provider {

    /**
     * Single shared instance returned by getUncached; it is not adoptable, so it can serve any
     * caller.
     */
    private static final LLVMForeignWriteNodeGen.Uncached UNCACHED = new LLVMForeignWriteNodeGen.Uncached();

    /**
     * Bit 0x1 marks AOT preparation, 0x2 enables the value-kind cache and 0x4 enables the
     * structured path. Because the field is compilation-final, every change must go through
     * invalidation.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;

    /**
     * Head of the per-kind cache list; new entries are prepended, so the newest kind is checked
     * first.
     */
    @Child private LLVMForeignWriteNodeGen.ValueData valueCache;

    private LLVMForeignWriteNodeGen() {
    }

    @ExplodeLoop
    @Override
    public void execute(LLVMPointer address, LLVMInteropType type, Object writeValue) throws UnsupportedMessageException {
        int stateLocal_ = state;
        // In compiled code the AOT bit is ignored. In the interpreter a set AOT bit forces the
        // slow path, so that resetAOT runs on first use.
        if ((!(CompilerDirectives.inInterpreter()) || ((stateLocal_ & 0x1)) == 0) && (stateLocal_ & 0x6) != 0) {
            if ((stateLocal_ & 0x2) != 0 && (type instanceof LLVMInteropType.Value)) {
                LLVMInteropType.Value typeValue_ = ((LLVMInteropType.Value) (type));
                LLVMForeignWriteNodeGen.ValueData s0_ = this.valueCache;
                while (s0_ != null) {
                    // Kinds are compared by reference. If no entry matches, the structured check
                    // follows, and after that specialization.
                    if (typeValue_.kind == s0_.cachedKind) {
                        doValue(address, typeValue_, writeValue, s0_.cachedKind, s0_.store, s0_.toLLVM);
                        return;
                    }
                    s0_ = s0_.next;
                }
            }
            if ((stateLocal_ & 0x4) != 0 && (type instanceof LLVMInteropType.Structured)) {
                LLVMInteropType.Structured typeValue1_ = ((LLVMInteropType.Structured) (type));
                doStructured(address, typeValue1_, writeValue);
                return;
            }
        }
        // Deoptimizes before the state changes, because compiled code has the old state
        // constant-folded.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(address, type, writeValue);
    }

    private void executeAndSpecialize(LLVMPointer address, LLVMInteropType type, Object writeValue) throws UnsupportedMessageException {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            {
                int stateLocal_ = state;
                // The first real call after AOT preparation clears the prepared state, so the node
                // specializes on the types it actually sees.
                if ((stateLocal_ & 0x1) != 0) {
                    resetAOT();
                }
                stateLocal_ = state;
                if ((type instanceof LLVMInteropType.Value)) {
                    LLVMInteropType.Value typeValue_ = ((LLVMInteropType.Value) (type));
                    {
                        int count0_ = 0;
                        LLVMForeignWriteNodeGen.ValueData s0_ = this.valueCache;
                        // The list is walked only while the value bit is set; count0_ ends as the
                        // number of entries passed without a match.
                        if ((stateLocal_ & 0x2) != 0) {
                            while (s0_ != null) {
                                if (typeValue_.kind == s0_.cachedKind) {
                                    break;
                                }
                                s0_ = s0_.next;
                                count0_++;
                            }
                        }
                        if (s0_ == null) {
                            {
                                int count297_ = count0_;
                                // Caps the list at VALUE_KIND_COUNT entries. For example, with
                                // that many entries and no match, no entry is added, s0_ stays
                                // null and the type goes to the checks below.
                                if (count297_ < (VALUE_KIND_COUNT)) {
                                    s0_ = super.insert(new LLVMForeignWriteNodeGen.ValueData(valueCache));
                                    s0_.cachedKind = typeValue_.kind;
                                    s0_.store = s0_.insertAccessor(LLVMOffsetStoreNode.create(s0_.cachedKind));
                                    s0_.toLLVM = s0_.insertAccessor(createForeignToLLVM(typeValue_));
                                    // Makes the new entry's fields visible before valueCache
                                    // publishes it, since the fast path reads the list without the
                                    // lock.
                                    MemoryFence.storeStore();
                                    valueCache = s0_;
                                    state = stateLocal_ = stateLocal_ | 0x2;
                                }
                            }
                        }
                        if (s0_ != null) {
                            // The lock is released before the write runs; clearing hasLock keeps
                            // the finally block from unlocking a second time.
                            lock.unlock();
                            hasLock = false;
                            doValue(address, typeValue_, writeValue, s0_.cachedKind, s0_.store, s0_.toLLVM);
                            return;
                        }
                    }
                }
                if ((type instanceof LLVMInteropType.Structured)) {
                    LLVMInteropType.Structured typeValue1_ = ((LLVMInteropType.Structured) (type));
                    this.state = stateLocal_ = stateLocal_ | 0x4;
                    lock.unlock();
                    hasLock = false;
                    doStructured(address, typeValue1_, writeValue);
                    return;
                }
                // Reached when the type is neither a Value nor a Structured type.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, address, type, writeValue);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateLocal_ = state;
        // With the 0x6 mask, x & (x - 1) is zero only when one bit is set. For example, state 0x6
        // gives 0x6 & 0x5 = 0x4, which is polymorphic. State 0x2 with a single list entry is
        // monomorphic.
        if ((stateLocal_ & 0x6) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (((stateLocal_ & 0x6 & (stateLocal_ & 0x6) - 1) == 0) && (this.valueCache == null || this.valueCache.next == null)) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Preparation may only change an adoptable node while the current thread holds its lock.
        assert !isAdoptable() || (((ReentrantLock) (getLock())).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
        int stateLocal_ = state;
        if ((stateLocal_ & 0x1) != 0) {
            return;
        }
        // AOT preparation enables only the structured path; no value-kind entries are created
        // ahead of time.
        state = stateLocal_ | 0x1 | 0x4;
    }

    private void resetAOT() {
        int stateLocal_ = state;
        if ((stateLocal_ & 0x1) == 0) {
            return;
        }
        // Dropping every bit leaves execute with no fast path until the next specialization.
        state = 0;
    }

    public static LLVMForeignWriteNode create() {
        return new LLVMForeignWriteNodeGen();
    }

    public static LLVMForeignWriteNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(LLVMForeignWriteNode.class)
    private static final class ValueData extends Node {

        /**
         * Links to the entry created before this one; null ends the list.
         */
        @Child LLVMForeignWriteNodeGen.ValueData next;
        /**
         * Kind this entry serves; store and toLLVM were created for it.
         */
        @CompilerDirectives.CompilationFinal LLVMInteropType.ValueKind cachedKind;
        @Child LLVMOffsetStoreNode store;
        @Child ForeignToLLVM toLLVM;

        ValueData(LLVMForeignWriteNodeGen.ValueData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes insert so that the store and converter are adopted as children of this
            // entry.
            return super.insert(node);
        }
    }

    @GeneratedBy(LLVMForeignWriteNode.class)
    private static final class Uncached extends LLVMForeignWriteNode {

        @Override
        public boolean isAdoptable() {
            return false;
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public void execute(LLVMPointer address, LLVMInteropType type, Object writeValue) throws UnsupportedMessageException {
            if ((type instanceof LLVMInteropType.Value)) {
                LLVMInteropType.Value typeValue_ = ((LLVMInteropType.Value) (type));
                // Without caching, the store node is resolved from the kind on each call, and the
                // slow-path converter is used.
                doValue(address, typeValue_, writeValue, typeValue_.kind, LLVMOffsetStoreNode.getUncached(typeValue_.kind), ForeignToLLVM.getSlowPath());
                return;
            }
            if ((type instanceof LLVMInteropType.Structured)) {
                LLVMInteropType.Structured typeValue1_ = ((LLVMInteropType.Structured) (type));
                doStructured(address, typeValue1_, writeValue);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, address, type, writeValue);
        }

        @Override
        public NodeCost getCost() {
            // Reported as megamorphic because this variant handles every type without
            // specializing.
            return NodeCost.MEGAMORPHIC;
        }
    }
}
