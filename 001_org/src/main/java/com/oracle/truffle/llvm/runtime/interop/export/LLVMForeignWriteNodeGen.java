/*
 * Writes a foreign value into LLVM memory at a pointer, handling plain value types and structured
 * types on separate paths. Bits in specializationState record the active cases: bit 0 marks the
 * AOT-prepared state, bit 1 the Value case and bit 2 the Structured case. The Value case keeps a
 * linked cache of ValueData entries, one per ValueKind, each with a store node for that kind and a
 * ForeignToLLVM converter built from the value type. execute runs the matching cached case and
 * otherwise falls to executeAndSpecialize, which adds a case or cache entry. The stateless
 * Uncached subclass uses uncached store nodes and the slow-path converter on every call.
 */
package com.oracle.truffle.llvm.runtime.interop.export;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType.ValueKind;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMOffsetStoreNode.LLVMPrimitiveOffsetStoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMForeignWriteNode.class)
public final class LLVMForeignWriteNodeGen extends LLVMForeignWriteNode implements GenerateAOT.Provider {

    /**
     * Provides volatile reads and compare-and-set on valueCache, so threads that specialize at the
     * same time publish new cache heads without losing entries.
     */
    static final InlineSupport.ReferenceField<LLVMForeignWriteNodeGen.ValueData> VALUE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "valueCache", ValueData.class);
    private static final Uncached UNCACHED_NODE = new Uncached();

    /**
     * All ValueKind constants, indexed by ordinal; decodeValueKind uses it to turn stored ordinals
     * back into kinds.
     */
    @CompilationFinal(dimensions = 1) private static final LLVMInteropType.ValueKind[] VALUE_KINDS = DSLSupport.lookupEnumConstants(LLVMInteropType.ValueKind.class);

    /**
     * Bit 0 marks AOT-prepared, bit 1 Value active, bit 2 Structured active; the bit meanings
     * differ from the read node, where bit 1 is Structured.
     */
    @CompilationFinal private int specializationState;
    /**
     * Head of the Value cache list, newest entry first, with at most one entry per ValueKind.
     */
    @Child @UnsafeAccessedField private LLVMForeignWriteNodeGen.ValueData valueCache;

    private LLVMForeignWriteNodeGen() {
    }

    @Override
    @ExplodeLoop
    public void execute(LLVMPointer pointer, LLVMInteropType type, Object value) throws UnsupportedMessageException {
        int state = specializationState;
        // The first interpreted call after prepareForAOT goes through the slow path, which leaves
        // the AOT state and performs the write itself.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
            executeAndSpecialize(pointer, type, value);
        } else {
            // One test skips both type checks when neither case is active yet.
            if ((state & 0b110) != 0 /* is-active Value or Structured */ ) {
                if ((state & 0b10) != 0 /* is-active Value(LLVMInteropType.Value) */ && type instanceof LLVMInteropType.Value) {
                    LLVMInteropType.Value typeCastValue_ = (LLVMInteropType.Value) type;
                    for (LLVMForeignWriteNodeGen.ValueData s1_ = this.valueCache; s1_ != null; s1_ = s1_.next) {
                        // Stored state is the kind ordinal plus 2: a kind with ordinal 1 is stored
                        // as 3, and 3 - 2 = 1 recovers it.
                        if (typeCastValue_.kind == decodeValueKind((s1_.valueState_ >>> 0) - 2)) {
                            doValue(pointer, typeCastValue_, value, decodeValueKind((s1_.valueState_ >>> 0) - 2), s1_.store, s1_.toLLVM);
                            return;
                        }
                    }
                }
                // Value is checked first, so a Value type whose kind is not cached skips this test
                // and goes to the slow path.
                if ((state & 0b100) != 0 /* is-active Structured(LLVMInteropType.Structured) */ && type instanceof LLVMInteropType.Structured) {
                    LLVMInteropType.Structured typeCastStructured_ = (LLVMInteropType.Structured) type;
                    doStructured(pointer, typeCastStructured_, value);
                    return;
                }
            }
            // No active case matched, so compiled code is invalidated and the write runs through
            // the slow path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(pointer, type, value);
        }
    }

    /**
     * Tries the Value case first, then Structured. A Value type whose kind is missing from a full
     * cache leaves the loop, fails the Structured test and ends in
     * UnsupportedSpecializationException, as does any other type.
     */
    private void executeAndSpecialize(LLVMPointer pointer, LLVMInteropType type, Object value) throws UnsupportedMessageException {
        int state = specializationState;
        if ((state & 0b1) != 0 /* is-active aot */) {
            // Clearing all bits also drops the Structured bit preset by prepareForAOT until a
            // Structured type is seen again.
            resetAOT();
            // changed aot-default -> specialized
            state = specializationState;
        }
        if (type instanceof LLVMInteropType.Value) {
            LLVMInteropType.Value typeCastValue_ = (LLVMInteropType.Value) type;
            // Loops until a new head is published or an existing entry is found; a failed
            // compare-and-set means another thread changed the list.
            while (true) {
                int valueCacheLength = 0;
                LLVMForeignWriteNodeGen.ValueData valueCache_ = VALUE_CACHE_UPDATER.getVolatile(this);
                LLVMForeignWriteNodeGen.ValueData valueCacheOriginal_ = valueCache_;
                // Stops at the first entry whose kind equals the requested kind, counting each
                // entry passed.
                for (; valueCache_ != null && typeCastValue_.kind != decodeValueKind((valueCache_.valueState_ >>> 0) - 2); valueCache_ = valueCache_.next) {
                    valueCacheLength++;
                }
                // Adds an entry only when the kind is missing and fewer than VALUE_KIND_COUNT
                // entries exist, so each kind is cached at most once and the list stays bounded.
                if (valueCache_ == null && valueCacheLength < LLVMForeignWriteNode.VALUE_KIND_COUNT) {
                    valueCache_ = this.insert(new LLVMForeignWriteNodeGen.ValueData(valueCacheOriginal_));
                    valueCache_.valueState_ |= (encodeValueKind(typeCastValue_.kind) + 2) << 0 /* add Value(LLVMInteropType.Value) */;
                    valueCache_.store = valueCache_.insert(LLVMPrimitiveOffsetStoreNode.create(decodeValueKind((valueCache_.valueState_ >>> 0) - 2)));
                    // The converter comes from the full value type, while the store node depends
                    // only on its kind.
                    valueCache_.toLLVM = valueCache_.insert(createForeignToLLVM(typeCastValue_));
                    // When another thread won the race, this entry is dropped and the scan
                    // restarts from the new head.
                    if (!VALUE_CACHE_UPDATER.compareAndSet(this, valueCacheOriginal_, valueCache_)) {
                        continue;
                    }
                    // The Value bit is set only after a successful publish, so the fast path never
                    // sees the bit without a matching entry being reachable.
                    state = state | 0b10; /* add-active Value(LLVMInteropType.Value) */
                    specializationState = state;
                }
                if (valueCache_ != null) {
                    doValue(pointer, typeCastValue_, value, decodeValueKind((valueCache_.valueState_ >>> 0) - 2), valueCache_.store, valueCache_.toLLVM);
                    return;
                }
                // The cache is full and this kind is not in it, so control continues to the
                // Structured test below.
                break;
            }
        }
        if (type instanceof LLVMInteropType.Structured) {
            LLVMInteropType.Structured typeCastStructured_ = (LLVMInteropType.Structured) type;
            state = state | 0b100; /* add-active Structured(LLVMInteropType.Structured) */
            specializationState = state;
            doStructured(pointer, typeCastStructured_, value);
        } else {
            throw new UnsupportedSpecializationException(this, null, pointer, type, value);
        }
    }

    /**
     * Presets only the Structured bit, since it needs no child nodes, along with the AOT bit. It
     * returns at once if already prepared and asserts the AST lock is held for adoptable nodes.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert (!isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
        if ((specializationState & 0b1) != 0 /* is-active aot */) {
            return;
        }
        specializationState = specializationState | 0b100;
        specializationState = specializationState | 0b1 /* set-active aot */;
    }

    /**
     * Resets every bit to 0 when the AOT bit is set, leaving the cache list as it was.
     */
    private void resetAOT() {
        int state = specializationState;
        if ((state & 0b1) == 0 /* is-not aot */) {
            // nothing to do for restart
            return;
        }
        specializationState = 0 /* set-not-active aot */;
    }

    /**
     * The boundary keeps building the exception out of compiled code for the uncached path.
     */
    @TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object pointer, Object type, Object value) {
        return new UnsupportedSpecializationException(thisNode, null, pointer, type, value);
    }

    @NeverDefault
    public static LLVMForeignWriteNode create() {
        return new LLVMForeignWriteNodeGen();
    }

    @NeverDefault
    public static LLVMForeignWriteNode getUncached() {
        return UNCACHED_NODE;
    }

    /**
     * Negative inputs give null; this is how an entry whose state was never set decodes, since 0 -
     * 2 is negative.
     */
    private static ValueKind decodeValueKind(int state) {
        if (state >= 0) {
            return VALUE_KINDS[state];
        } else {
            return null;
        }
    }

    /**
     * null encodes as -1, which is stored as 1 after the +2 offset.
     */
    private static int encodeValueKind(ValueKind e) {
        if (e != null) {
            return e.ordinal();
        } else {
            return -1;
        }
    }

    /**
     * Cache entry for a single ValueKind holding its store node and converter, adopted as children
     * so they belong to the node tree.
     */
    @GeneratedBy(LLVMForeignWriteNode.class)
    @DenyReplace
    private static final class ValueData extends Node implements SpecializationDataNode {

        @Child LLVMForeignWriteNodeGen.ValueData next;
        /**
         * Kind ordinal plus 2, written once before the entry is published.
         */
        @CompilationFinal private int valueState_;
        @Child LLVMPrimitiveOffsetStoreNode store;
        @Child ForeignToLLVM toLLVM;

        ValueData(LLVMForeignWriteNodeGen.ValueData next) {
            this.next = next;
        }
    }

    @GeneratedBy(LLVMForeignWriteNode.class)
    @DenyReplace
    private static final class Uncached extends LLVMForeignWriteNode implements UnadoptableNode {
        @Override
        @TruffleBoundary
        public void execute(LLVMPointer pointer, LLVMInteropType type, Object value) throws UnsupportedMessageException {
            if (type instanceof LLVMInteropType.Value) {
                LLVMInteropType.Value typeCastValue_ = (LLVMInteropType.Value) type;
                doValue(pointer, typeCastValue_, value, typeCastValue_.kind, LLVMPrimitiveOffsetStoreNode.getUncached(typeCastValue_.kind), ForeignToLLVM.getSlowPath());
                return;
            }
            if (type instanceof LLVMInteropType.Structured) {
                doStructured(pointer, (LLVMInteropType.Structured) type, value);
                return;
            }
            throw newUnsupportedSpecializationException(this, pointer, type, value);
        }
    }
}
