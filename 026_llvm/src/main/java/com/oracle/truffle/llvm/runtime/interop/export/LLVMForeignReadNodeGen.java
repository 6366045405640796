/*
 * Reads a value of an LLVM interop type at a pointer. Structured types go to `doStructured`, and
 * value types go to `doValue` together with a load node and a data-escape node built for the
 * value's kind. Those nodes are kept per kind in a linked list of child nodes. `execute`
 * dispatches on the bits in `state`; on a miss, `executeAndSpecialize` holds the lock while it
 * turns on the path and adds any missing kind entry, and it throws
 * `UnsupportedSpecializationException` for any other type or when the list is full.
 * `prepareForAOT` presets only the structured path, and the `Uncached` variant fetches uncached
 * helper nodes at each call.
 */
package com.oracle.truffle.llvm.runtime.interop.export;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMOffsetLoadNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMForeignReadNode.class)
public final class LLVMForeignReadNodeGen extends LLVMForeignReadNode implements GenerateAOT.Provider {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 1 = AOT prepared, 2 = doStructured, 4 = doValue.
     */
    @CompilationFinal private volatile int state;
    /**
     * Head of the per-kind child list, newest entry first, with at most VALUE_KIND_COUNT entries.
     */
    @Child private ValueData valueCache;

    private LLVMForeignReadNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(final LLVMPointer pointer, final LLVMInteropType type) {
        int stateLocal = state;
        if (CompilerDirectives.inInterpreter() && (stateLocal & 0b1) != 0 /* is-active AOTPrepared */) {
            return executeAndSpecialize(pointer, type);
        } else if ((stateLocal & 0b110) != 0 /* not-first-execute */) {
            // Because this is an else-if chain, a type takes the value branch only when the
            // structured branch does not apply.
            if ((stateLocal & 0b10) != 0 /* is-active doStructured */ && type instanceof LLVMInteropType.Structured) {
                final LLVMInteropType.Structured cachedType0 = (LLVMInteropType.Structured) type;
                return doStructured(pointer, cachedType0);
            } else if ((stateLocal & 0b100) != 0 /* is-active doValue */ && type instanceof LLVMInteropType.Value) {
                final LLVMInteropType.Value cachedType1 = (LLVMInteropType.Value) type;
                ValueData cur = valueCache;
                while (cur != null) {
                    // Kinds are compared by reference, so each entry serves exactly one kind.
                    if (cachedType1.kind == cur.cachedKind) {
                        return doValue(pointer, cachedType1, cur.cachedKind, cur.load, cur.dataEscape);
                    }
                    cur = cur.next;
                }
            }
        }
        // Reached for a kind not yet in the list, or when the matching bit is off.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(pointer, type);
    }

    private Object executeAndSpecialize(final LLVMPointer pointer, final LLVMInteropType type) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((state & 0b1) != 0 /* is-active AOTPrepared */) {
                this.resetAOT_();
            }
            int stateLocal = state;
            if (type instanceof LLVMInteropType.Structured) {
                final LLVMInteropType.Structured cachedType2 = (LLVMInteropType.Structured) type;
                // doStructured needs no cached data, so only its bit is set.
                state = stateLocal | 0b10 /* add-active doStructured */;
                lock.unlock();
                hasLock = false;
                return doStructured(pointer, cachedType2);
            } else if (type instanceof LLVMInteropType.Value) {
                final LLVMInteropType.Value cachedType3 = (LLVMInteropType.Value) type;
                int cacheCount = 0;
                ValueData entry = valueCache;
                if ((stateLocal & 0b100) != 0 /* is-active doValue */) {
                    while (entry != null) {
                        if (cachedType3.kind == entry.cachedKind) {
                            break;
                        }
                        entry = entry.next;
                        cacheCount++;
                    }
                }
                if (entry == null) {
                    // If the list already holds VALUE_KIND_COUNT entries and none matches, entry
                    // stays null and the exception below is thrown.
                    if (cacheCount < LLVMForeignReadNode.VALUE_KIND_COUNT) {
                        // insert adopts the entry as a child of this node, so the nodes it holds
                        // become part of the tree.
                        entry = super.insert(new ValueData(valueCache));
                        LLVMInteropType.ValueKind cachedKind = cachedType3.kind;
                        entry.cachedKind = cachedKind;
                        // The load node and the escape node are built for this kind and adopted
                        // under the entry.
                        entry.load = entry.insertAccessor(LLVMOffsetLoadNode.create(entry.cachedKind));
                        entry.dataEscape = entry.insertAccessor(LLVMDataEscapeNode.create(entry.cachedKind.foreignToLLVMType));
                        // The fence makes the entry's fields visible before valueCache publishes
                        // it to lock-free readers.
                        MemoryFence.storeStore();
                        valueCache = entry;
                        state = stateLocal | 0b100 /* add-active doValue */;
                    }
                }
                if (entry != null) {
                    lock.unlock();
                    hasLock = false;
                    return doValue(pointer, cachedType3, entry.cachedKind, entry.load, entry.dataEscape);
                }
            }
            // Reached for a type that is neither Structured nor Value, or when the list is full;
            // the two nulls say that neither argument comes from a child node.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, pointer, type);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        final int stateLocal = state;
        if ((stateLocal & 0b110) == 0 /* is-not-active doStructured, doValue */) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateLocal & 0b110 & ((stateLocal & 0b110) - 0b1)) == 0 /* is-single-active doStructured, doValue */ && (valueCache == null || valueCache.next == null)) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(final TruffleLanguage<?> language, final RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int stateLocal = state;
        if ((stateLocal & 0b1) != 0 /* is-active AOTPrepared */) {
            return;
        }
        // Only doStructured is preset, because value-kind entries need an actual kind and are
        // built only in executeAndSpecialize.
        stateLocal = stateLocal | 0b11 /* add-active AOTPrepared, doStructured */;
        state = stateLocal;
    }

    private void resetAOT_() {
        int stateLocal = state;
        if ((stateLocal & 0b1) == 0) {
            return;
        }
        // Every bit is cleared, so the next executeAndSpecialize rebuilds state from the real
        // argument.
        state = 0 /* remove-active AOTPrepared, doStructured, doValue */;
    }

    public static LLVMForeignReadNode create() {
        return new LLVMForeignReadNodeGen();
    }

    public static LLVMForeignReadNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(LLVMForeignReadNode.class)
    private static final class ValueData extends Node {

        @Child ValueData next;
        @CompilationFinal LLVMInteropType.ValueKind cachedKind;
        @Child LLVMOffsetLoadNode load;
        @Child LLVMDataEscapeNode dataEscape;

        ValueData(final ValueData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // NONE keeps this holder from being counted as a node of its own.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(final T node) {
            // Exposes the protected insert so the enclosing class can adopt children under this
            // entry.
            return super.insert(node);
        }
    }

    @GeneratedBy(LLVMForeignReadNode.class)
    private static final class Uncached extends LLVMForeignReadNode {

        @Override
        @TruffleBoundary
        public Object execute(final LLVMPointer pointer, final LLVMInteropType type) {
            if (type instanceof LLVMInteropType.Structured) {
                final LLVMInteropType.Structured cachedType0 = (LLVMInteropType.Structured) type;
                return doStructured(pointer, cachedType0);
            } else if (type instanceof LLVMInteropType.Value) {
                final LLVMInteropType.Value cachedType1 = (LLVMInteropType.Value) type;
                // The uncached load and escape nodes for the kind are fetched again at each call.
                return doValue(pointer, cachedType1, cachedType1.kind, LLVMOffsetLoadNode.getUncached(cachedType1.kind), LLVMDataEscapeNode.getUncached(cachedType1.kind.foreignToLLVMType));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, pointer, type);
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
