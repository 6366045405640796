/*
 * Reads a value from LLVM memory at a pointer for foreign access, handling structured types and
 * plain value types on separate paths. The execute method tests bits of specializationState: bit 0
 * marks the AOT-prepared state, bit 1 the Structured case and bit 2 the Value case. Inputs that
 * match no active case go to executeAndSpecialize, which sets the right bit and grows a linked
 * cache of ValueData entries. Each entry serves one ValueKind and holds the load node and
 * data-escape node built for that kind. The Uncached subclass uses the same dispatch without any
 * state and fetches uncached helper nodes on every call.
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
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType.ValueKind;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMOffsetLoadNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMForeignReadNode.class)
public final class LLVMForeignReadNodeGen extends LLVMForeignReadNode implements GenerateAOT.Provider {

    /**
     * Provides volatile reads and compare-and-set on valueCache, so threads that specialize at the
     * same time publish new cache heads without overwriting each other's entries.
     */
    static final InlineSupport.ReferenceField<LLVMForeignReadNodeGen.ValueData> VALUE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "valueCache", ValueData.class);
    private static final Uncached UNCACHED_NODE = new Uncached();

    /**
     * All ValueKind constants, indexed by ordinal; decodeValueKind maps stored ordinals back
     * through this array.
     */
    @CompilationFinal(dimensions = 1) private static final LLVMInteropType.ValueKind[] VALUE_KINDS = DSLSupport.lookupEnumConstants(LLVMInteropType.ValueKind.class);

    /**
     * Bit 0 marks AOT-prepared, bit 1 Structured active, bit 2 Value active; 0 means nothing has
     * specialized yet.
     */
    @CompilationFinal private int specializationState;
    /**
     * Head of a singly linked list of ValueData entries, newest first, with at most one entry per
     * ValueKind.
     */
    @Child @UnsafeAccessedField private LLVMForeignReadNodeGen.ValueData valueCache;

    private LLVMForeignReadNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(LLVMPointer pointer, LLVMInteropType type) {
        int state = specializationState;
        // The first interpreted call after prepareForAOT leaves the AOT state through the slow
        // path; compiled code keeps using the Structured bit preset by prepareForAOT.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
            return executeAndSpecialize(pointer, type);
        }
        // One cheap test rules out the case where neither specialization is active before any type
        // checks.
        if ((state & 0b110) != 0 /* is-active Structured or Value */ ) {
            if ((state & 0b10) != 0 /* is-active Structured(LLVMInteropType.Structured) */ && type instanceof LLVMInteropType.Structured) {
                LLVMInteropType.Structured typeCastStructured_ = (LLVMInteropType.Structured) type;
                return doStructured(pointer, typeCastStructured_);
            }
            if ((state & 0b100) != 0 /* is-active Value(LLVMInteropType.Value) */ && type instanceof LLVMInteropType.Value) {
                LLVMInteropType.Value typeCastValue_ = (LLVMInteropType.Value) type;
                // @ExplodeLoop unrolls this scan over the cached kinds in compiled code.
                for (LLVMForeignReadNodeGen.ValueData s1_ = this.valueCache; s1_ != null; s1_ = s1_.next) {
                    // valueState_ holds the kind ordinal plus 2, so subtracting 2 gives the
                    // ordinal back: a kind with ordinal 3 is stored as 5. An unset field, 0,
                    // decodes from -2 to null.
                    if (typeCastValue_.kind == decodeValueKind((s1_.valueState_ >>> 0) - 2)) {
                        return doValue(pointer, typeCastValue_, decodeValueKind((s1_.valueState_ >>> 0) - 2), s1_.load, s1_.dataEscape);
                    }
                }
            }
        }
        // No active case matched, so compiled code is invalidated and the slow path may add a new
        // case or cache entry.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(pointer, type);
    }

    /**
     * Picks the case for type, records it in specializationState and runs it. It throws
     * UnsupportedSpecializationException when type is neither Structured nor Value, or when the
     * value cache is full without a matching kind.
     */
    private Object executeAndSpecialize(LLVMPointer pointer, LLVMInteropType type) {
        int state = specializationState;
        if ((state & 0b1) != 0 /* is-active aot */) {
            // resetAOT clears every bit, so the Structured bit preset for AOT is dropped and comes
            // back only when a Structured type is actually seen.
            resetAOT();
            // changed aot-default -> specialized
            state = specializationState;
        }
        if (type instanceof LLVMInteropType.Structured) {
            LLVMInteropType.Structured typeCastStructured_ = (LLVMInteropType.Structured) type;
            state = state | 0b10; /* add-active Structured(LLVMInteropType.Structured) */
            specializationState = state;
            return doStructured(pointer, typeCastStructured_);
        } else if (type instanceof LLVMInteropType.Value) {
            LLVMInteropType.Value typeCastValue_ = (LLVMInteropType.Value) type;
            // Retries from the current head whenever another thread replaced the head between the
            // read and the compare-and-set.
            while (true) {
                int valueCacheLength = 0;
                LLVMForeignReadNodeGen.ValueData valueCache_ = VALUE_CACHE_UPDATER.getVolatile(this);
                LLVMForeignReadNodeGen.ValueData valueCacheOriginal_ = valueCache_;
                // Walks the list until an entry with the requested kind is found, counting the
                // entries that did not match.
                for (; valueCache_ != null && typeCastValue_.kind != decodeValueKind((valueCache_.valueState_ >>> 0) - 2); valueCache_ = valueCache_.next) {
                    valueCacheLength++;
                }
                // A new entry is added only when the kind is absent and the list is below
                // VALUE_KIND_COUNT; it links to the old head.
                if (valueCache_ == null && valueCacheLength < LLVMForeignReadNode.VALUE_KIND_COUNT) {
                    valueCache_ = this.insert(new LLVMForeignReadNodeGen.ValueData(valueCacheOriginal_));
                    valueCache_.valueState_ |= (encodeValueKind(typeCastValue_.kind) + 2) << 0 /* add Value(LLVMInteropType.Value) */;
                    valueCache_.load = valueCache_.insert(LLVMOffsetLoadNode.create(decodeValueKind((valueCache_.valueState_ >>> 0) - 2)));
                    valueCache_.dataEscape = valueCache_.insert(LLVMDataEscapeNode.create(decodeValueKind((valueCache_.valueState_ >>> 0) - 2).foreignToLLVMType));
                    // If the publish fails, the entry just built is dropped and the loop starts
                    // again.
                    if (!VALUE_CACHE_UPDATER.compareAndSet(this, valueCacheOriginal_, valueCache_)) {
                        continue;
                    }
                    state = state | 0b100; /* add-active Value(LLVMInteropType.Value) */
                    specializationState = state;
                }
                // Reached with either an existing matching entry or the newly published one.
                if (valueCache_ != null) {
                    return doValue(pointer, typeCastValue_, decodeValueKind((valueCache_.valueState_ >>> 0) - 2), valueCache_.load, valueCache_.dataEscape);
                }
                // The list is full with no match, so control falls through to the exception.
                break;
            }
        }
        throw new UnsupportedSpecializationException(this, null, pointer, type);
    }

    /**
     * Presets the Structured bit and the AOT bit; the Value case is not preset because it needs
     * child nodes for each kind. A second call returns early. The caller must hold the AST lock
     * when the node can be adopted.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert (!isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
        if ((specializationState & 0b1) != 0 /* is-active aot */) {
            return;
        }
        specializationState = specializationState | 0b10;
        specializationState = specializationState | 0b1 /* set-active aot */;
    }

    /**
     * Clears the whole state, not only bit 0, but leaves any existing cache list in place.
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
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object pointer, Object type) {
        return new UnsupportedSpecializationException(thisNode, null, pointer, type);
    }

    @NeverDefault
    public static LLVMForeignReadNode create() {
        return new LLVMForeignReadNodeGen();
    }

    @NeverDefault
    public static LLVMForeignReadNode getUncached() {
        return UNCACHED_NODE;
    }

    /**
     * Negative inputs, such as the -1 that encodeValueKind gives for null, decode to null; other
     * inputs index VALUE_KINDS.
     */
    private static ValueKind decodeValueKind(int state) {
        if (state >= 0) {
            return VALUE_KINDS[state];
        } else {
            return null;
        }
    }

    private static int encodeValueKind(ValueKind e) {
        if (e != null) {
            return e.ordinal();
        } else {
            return -1;
        }
    }

    /**
     * Cache entry for one ValueKind, chained through next and adopted as a child so its load and
     * escape nodes belong to the tree.
     */
    @GeneratedBy(LLVMForeignReadNode.class)
    @DenyReplace
    private static final class ValueData extends Node implements SpecializationDataNode {

        @Child LLVMForeignReadNodeGen.ValueData next;
        /**
         * Set once, before the entry is published, to the kind ordinal plus 2.
         */
        @CompilationFinal private int valueState_;
        @Child LLVMOffsetLoadNode load;
        @Child LLVMDataEscapeNode dataEscape;

        ValueData(LLVMForeignReadNodeGen.ValueData next) {
            this.next = next;
        }
    }

    /**
     * Tests Structured before Value, the same order as the cached node, and builds nothing that is
     * reused between calls.
     */
    @GeneratedBy(LLVMForeignReadNode.class)
    @DenyReplace
    private static final class Uncached extends LLVMForeignReadNode implements UnadoptableNode {
        @Override
        @TruffleBoundary
        public Object execute(LLVMPointer pointer, LLVMInteropType type) {
            if (type instanceof LLVMInteropType.Structured) {
                return doStructured(pointer, (LLVMInteropType.Structured) type);
            }
            if (type instanceof LLVMInteropType.Value) {
                LLVMInteropType.Value typeCastValue_ = (LLVMInteropType.Value) type;
                return doValue(pointer, typeCastValue_, typeCastValue_.kind, LLVMOffsetLoadNode.getUncached(typeCastValue_.kind), LLVMDataEscapeNode.getUncached(typeCastValue_.kind.foreignToLLVMType));
            }
            throw newUnsupportedSpecializationException(this, pointer, type);
        }
    }
}
