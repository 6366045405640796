/*
 * Each nested node class converts one incoming value by dispatching to a method of its superclass,
 * choosing the case from bits kept in its int field stateBits. The fast path executeConvert tests
 * those bits against the argument and calls the matching method. When no active case fits, it
 * invalidates compiled code and calls executeAndSpecialize, which picks a case, records its bit
 * and, for the interop cases, builds a cache of InteropLibrary child nodes. Caches are published
 * with compare-and-set through ReferenceField updaters. Bit 0x1 marks AOT preparation:
 * prepareForAOT sets it, and the first later slow-path call clears every bit through resetAOT.
 */
package com.oracle.truffle.llvm.runtime.interop.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.floating.LLVM128BitFloat;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the node classes; callers obtain instances only through each class's static create(),
 * since every constructor is private.
 */
@GeneratedBy(LLVMNativeConvertNode.class)
public final class LLVMNativeConvertNodeFactory {

    /**
     * Resolved once and shared by every node class below, both to create libraries bound to a
     * given receiver (create) and to fetch the uncached variant (getUncached).
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Stateless node: executeConvert forwards the value unchanged to doConvert, so there are no
     * state bits, caches or specialization steps.
     */
    @GeneratedBy(LLVMNativeConvertNode.Id.class)
    @SuppressWarnings({"unused", "javadoc", "static-method"})
    protected static final class IdNodeGen extends LLVMNativeConvertNode.Id implements GenerateAOT.Provider {

        private IdNodeGen() {
        }

        @Override
        public Object executeConvert(Object value) {
            return doConvert(value);
        }

        // With no state to preset, AOT preparation here only asserts that the AST lock is held
        // when the node is adoptable.
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        @NeverDefault
        public static LLVMNativeConvertNode.Id create() {
            return new IdNodeGen();
        }

    }
    /**
     * Cases and their stateBits: 0x2 doLong for Long values, 0x4 doPointer (cached libraries
     * reporting isPointer), 0x40 doFunction (cached libraries not reporting isPointer), 0x10
     * cached doGeneric, 0x20 uncached doGeneric. 0x8 marks doPointer as excluded, and 0x1 marks
     * AOT preparation.
     */
    @GeneratedBy(LLVMNativeConvertNode.NativeToAddress.class)
    @SuppressWarnings({"unused", "javadoc", "static-method"})
    protected static final class NativeToAddressNodeGen extends LLVMNativeConvertNode.NativeToAddress implements GenerateAOT.Provider {

        // Give volatile reads and compare-and-set on the cache fields named by string, so each
        // string must match a field declared below; FUNCTION_ and GENERIC0_ follow the same
        // pattern.
        static final InlineSupport.ReferenceField<PointerData> POINTER_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "pointer_cache", PointerData.class);
        static final InlineSupport.ReferenceField<FunctionData> FUNCTION_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "function_cache", FunctionData.class);
        static final InlineSupport.ReferenceField<Generic0Data> GENERIC0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "generic0_cache", Generic0Data.class);

        // Compiled code treats this field as a constant, so every change to it happens on the slow
        // path after transferToInterpreterAndInvalidate, or during AOT preparation.
        @CompilationFinal private int stateBits;

        // Heads of singly linked lists, newest entry first, with at most three entries each; null
        // means no entry exists yet.
        @Child @UnsafeAccessedField private PointerData pointer_cache;
        @Child @UnsafeAccessedField private FunctionData function_cache;
        @Child @UnsafeAccessedField private Generic0Data generic0_cache;

        private NativeToAddressNodeGen() {
        }

        @ExplodeLoop
        @Override
        public Object executeConvert(Object arg0Value__) {
            // Read once so that every test below works on one consistent snapshot, even if another
            // thread specializes concurrently.
            int state_0 = stateBits;
            {
                Object arg0Value_ = arg0Value__;
                // An AOT-prepared node in the interpreter goes straight to the slow path, which
                // clears the preset bits so specialization restarts from the values actually seen.
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0 /* is-set AOT */) {
                    return executeAndSpecialize(arg0Value_);
                }
                // 0b1110110 is 0x2|0x4|0x10|0x20|0x40, the case bits only; 0x1 and 0x8 are flags,
                // not cases, so a state holding just those skips to the slow path.
                if ((state_0 & 0b1110110) != 0 /* is-state_0 doLong(long) || doPointer(Object, InteropLibrary) || doFunction(Object, InteropLibrary) || doGeneric(Object, InteropLibrary) */) {
                    // doLong is tried first; any Long goes here when its bit is set.
                    if ((state_0 & 0b10) != 0 /* is-state_0 doLong(long) */ && arg0Value_ instanceof Long) {
                        long arg0Value_1 = (long) arg0Value_;
                        return doLong(arg0Value_1);
                    }
                    // 0b1110100 is 0x4|0x10|0x20|0x40, the interop-based cases, all of which take
                    // any Object.
                    if ((state_0 & 0b1110100) != 0 /* is-state_0 doPointer(Object, InteropLibrary) || doFunction(Object, InteropLibrary) || doGeneric(Object, InteropLibrary) */) {
                        if ((state_0 & 0b100) != 0 /* is-state_0 doPointer(Object, InteropLibrary) */) {
                            PointerData s3_ = pointer_cache;
                            // An entry matches only when its library accepts the value and that
                            // library reports isPointer; otherwise the walk moves to the next
                            // entry.
                            while (s3_ != null) {
                                if ((s3_.interop.accepts(arg0Value_))) {
                                    if ((s3_.interop.isPointer(arg0Value_))) {
                                        try {
                                            return doPointer(arg0Value_, s3_.interop);
                                        } catch (UnsupportedMessageException ex) {
                                            CompilerDirectives.transferToInterpreterAndInvalidate();
                                            state_0 = stateBits;
                                            state_0 = state_0 & 0xfffffffb /* remove-state_0 doPointer(Object, InteropLibrary) */;
                                            state_0 = state_0 | 0x8 /* exclude doPointer(Object, InteropLibrary) */;
                                            this.stateBits = state_0;
                                            pointer_cache = null;
                                            return executeAndSpecialize(arg0Value_);
                                        }
                                    }
                                }
                                s3_ = s3_.next;
                            }
                        }
                        if ((state_0 & 0b1000000) != 0 /* is-state_0 doFunction(Object, InteropLibrary) */) {
                            FunctionData s4_ = function_cache;
                            // Same walk as above with the opposite guard: a matching entry's
                            // library must accept the value and report that it is not a pointer.
                            while (s4_ != null) {
                                if ((s4_.interop.accepts(arg0Value_))) {
                                    if (!(s4_.interop.isPointer(arg0Value_))) {
                                        return doFunction(arg0Value_, s4_.interop);
                                    }
                                }
                                s4_ = s4_.next;
                            }
                        }
                        if ((state_0 & 0b10000) != 0 /* is-state_0 doGeneric(Object, InteropLibrary) */) {
                            Generic0Data s5_ = generic0_cache;
                            // Cached generic entries need only accept the value; there is no
                            // isPointer guard.
                            while (s5_ != null) {
                                if ((s5_.interop.accepts(arg0Value_))) {
                                    return doGeneric(arg0Value_, s5_.interop);
                                }
                                s5_ = s5_.next;
                            }
                        }
                        // Uncached doGeneric has no guard, so once bit 0x20 is set every value not
                        // taken earlier ends here and the deopt below is not reached.
                        if ((state_0 & 0b100000) != 0 /* is-state_0 uncached doGeneric(Object, InteropLibrary) */) {
                            {
                                return genericBoundary(state_0, arg0Value_);
                            }
                        }
                    }
                }
                // No active case fit this value, for example a pointer value when only doLong is
                // active, so compiled code is discarded before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }
        }

        // Runs behind a TruffleBoundary so the uncached library lookup stays out of compiled code.
        // This node is installed as the encapsulating node for the call and restored in finally,
        // also when doGeneric throws.
        @CompilerDirectives.TruffleBoundary
        private Object genericBoundary(int state_0, Object arg0Value_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating_.set(this);
            try {
                InteropLibrary doGeneric_interop__ = INTEROP_LIBRARY_.getUncached(arg0Value_);
                {
                    return doGeneric(arg0Value_, doGeneric_interop__);
                }
            } finally {
                encapsulating_.set(prev);
            }
        }

        // Tries cases in a fixed order: doLong, doPointer, doFunction, cached doGeneric, then
        // uncached doGeneric, which accepts anything, so this method always either returns or
        // propagates an exception.
        private LLVMPointer executeAndSpecialize(Object arg0Value) {
            int state_0 = this.stateBits;
            {
                // After AOT preparation all bits, including the preset doLong bit, are dropped to
                // 0 before choosing a case.
                if ((state_0 & 0x1) != 0 /* is-set AOT */) {
                    resetAOT();
                    state_0 = this.stateBits;
                }
                // A Long always selects doLong here, whatever other bits are set.
                if ((arg0Value instanceof Long)) {
                    long arg0Value_ = (long) arg0Value;
                    this.stateBits = state_0 = state_0 | 0x2 /* add-state_0 doLong(long) */;
                    return doLong(arg0Value_);
                }
                // 0b110000 is 0x10|0x20; once either generic variant is active, doPointer and
                // doFunction are never added again.
                if ((state_0 & 0b110000) == 0 /* not replaced by doGeneric(Object, InteropLibrary) */) {
                    if ((state_0 & 0x8) == 0 /* doPointer(Object, InteropLibrary) not excluded */) {
                        // Retry loop: when the compare-and-set below loses to another thread, the
                        // list is read again and searched from scratch.
                        while (true) {
                            int count3_ = 0;
                            PointerData s3_ = POINTER_CACHE_UPDATER.getVolatile(this);
                            PointerData s3_original = s3_;
                            while (s3_ != null) {
                                // Looks for an existing entry for this value; count3_ ends as the
                                // list length when none matches.
                                if ((s3_.interop.accepts(arg0Value) && s3_.interop.isPointer(arg0Value))) {
                                    break;
                                }
                                s3_ = s3_.next;
                                count3_++;
                            }
                            if (s3_ == null) {
                                // A fresh library for this receiver is created and adopted before
                                // its guard is known; it is only linked into the list if the guard
                                // and limit both pass.
                                InteropLibrary doPointer_interop__ = insert(INTEROP_LIBRARY_.create(arg0Value));
                                // At most three entries: a pointer value of a fourth receiver kind
                                // leaves s3_ null, skips doFunction (its guard needs a
                                // non-pointer), and reaches cached doGeneric.
                                if (doPointer_interop__.isPointer(arg0Value) && count3_ < (3)) {
                                    s3_ = this.insert(new PointerData(s3_original));
                                    Objects.requireNonNull(s3_.insert(doPointer_interop__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s3_.interop = doPointer_interop__;
                                    // Publishes only if the head is still the one read at the
                                    // start; otherwise another thread changed the list and the
                                    // loop recomputes against the new head.
                                    if (!POINTER_CACHE_UPDATER.compareAndSet(this, s3_original, s3_)) {
                                        continue;
                                    }
                                    // The bit is set only after the entry is published, so the
                                    // fast path never walks a list the state does not claim.
                                    this.stateBits = state_0 = state_0 | 0x4 /* add-state_0 doPointer(Object, InteropLibrary) */;
                                }
                            }
                            if (s3_ != null) {
                                try {
                                    return doPointer(arg0Value, s3_.interop);
                                } catch (UnsupportedMessageException ex) {
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    state_0 = this.stateBits;
                                    this.stateBits = state_0 = (state_0 & 0xfffffffb /* remove-state_0 doPointer(Object, InteropLibrary) */) | 0x8 /* exclude doPointer(Object, InteropLibrary) */;
                                    pointer_cache = null;
                                    return executeAndSpecialize(arg0Value);
                                }
                            }
                            // No entry could be added for this value, so control moves on to the
                            // next case.
                            break;
                        }
                    }
                    // Only 0x10 is tested because 0x20 was already ruled out by the enclosing
                    // check.
                    if ((state_0 & 0x10) == 0 /* cached doGeneric(Object, InteropLibrary) not active */) {
                        while (true) {
                            int count4_ = 0;
                            FunctionData s4_ = FUNCTION_CACHE_UPDATER.getVolatile(this);
                            FunctionData s4_original = s4_;
                            while (s4_ != null) {
                                if ((s4_.interop.accepts(arg0Value)) && !(s4_.interop.isPointer(arg0Value))) {
                                    break;
                                }
                                s4_ = s4_.next;
                                count4_++;
                            }
                            // No match found: a library is created, and it becomes a list entry
                            // only when the value is not a pointer and fewer than three entries
                            // exist.
                            if (s4_ == null) {
                                InteropLibrary doFunction_interop__ = insert(INTEROP_LIBRARY_.create(arg0Value));
                                if (!(doFunction_interop__.isPointer(arg0Value)) && count4_ < (3)) {
                                    s4_ = this.insert(new FunctionData(s4_original));
                                    Objects.requireNonNull(s4_.insert(doFunction_interop__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s4_.interop = doFunction_interop__;
                                    if (!FUNCTION_CACHE_UPDATER.compareAndSet(this, s4_original, s4_)) {
                                        continue;
                                    }
                                    this.stateBits = state_0 = state_0 | 0x40 /* add-state_0 doFunction(Object, InteropLibrary) */;
                                }
                            }
                            if (s4_ != null) {
                                return doFunction(arg0Value, s4_.interop);
                            }
                            break;
                        }
                    }
                }
                // Cached doGeneric is tried unless the uncached variant already replaced it.
                if ((state_0 & 0x20) == 0 /* uncached doGeneric(Object, InteropLibrary) not active */) {
                    while (true) {
                        int count5_ = 0;
                        Generic0Data s5_ = GENERIC0_CACHE_UPDATER.getVolatile(this);
                        Generic0Data s5_original = s5_;
                        while (s5_ != null) {
                            if ((s5_.interop.accepts(arg0Value))) {
                                break;
                            }
                            s5_ = s5_.next;
                            count5_++;
                        }
                        if (s5_ == null) {
                            // Up to three generic entries; a fourth receiver kind that no entry
                            // accepts leaves s5_ null and falls to the uncached path below.
                            if (count5_ < (3)) {
                                s5_ = this.insert(new Generic0Data(s5_original));
                                // Unlike the lists above, the entry is created first and the
                                // library is adopted directly by that entry.
                                InteropLibrary doGeneric_interop__ = s5_.insert(INTEROP_LIBRARY_.create(arg0Value));
                                Objects.requireNonNull(doGeneric_interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s5_.interop = doGeneric_interop__;
                                if (!GENERIC0_CACHE_UPDATER.compareAndSet(this, s5_original, s5_)) {
                                    continue;
                                }
                                // Adding a generic entry retires the narrower cases: the mask
                                // 0xffffffbb clears 0x4 and 0x40 and keeps 0x2 and 0x8, so state
                                // 0x46 becomes 0x12.
                                this.pointer_cache = null;
                                this.function_cache = null;
                                this.stateBits = state_0 = (state_0 & 0xffffffbb /* remove-state_0 doPointer(Object, InteropLibrary) doFunction(Object, InteropLibrary) */) | 0x10 /* add-state_0 doGeneric(Object, InteropLibrary) */;
                            }
                        }
                        if (s5_ != null) {
                            return doGeneric(arg0Value, s5_.interop);
                        }
                        break;
                    }
                }
                InteropLibrary doGeneric_interop__shared;
                doGeneric_interop__shared = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating_.set(this);
                // Uncached fallback, reached only when three generic entries exist and none
                // accepts the value; the encapsulating node is set for the call and restored in
                // finally.
                try {
                    doGeneric_interop__shared = INTEROP_LIBRARY_.getUncached(arg0Value);
                    // All caches are dropped. The mask 0xffffffab clears 0x4, 0x10 and 0x40 before
                    // 0x20 is added, so state 0x12 becomes 0x22 and doLong stays active.
                    this.pointer_cache = null;
                    this.function_cache = null;
                    this.generic0_cache = null;
                    this.stateBits = state_0 = (state_0 & 0xffffffab /* remove-state_0 doPointer(Object, InteropLibrary) doFunction(Object, InteropLibrary) doGeneric(Object, InteropLibrary) */) | 0x20 /* add-state_0 uncached doGeneric(Object, InteropLibrary) */;
                    return doGeneric(arg0Value, doGeneric_interop__shared);
                } finally {
                    encapsulating_.set(prev);
                }
            }
        }

        // AOT preparation presets only doLong (0x2) plus the flag 0x1; the cache-based cases
        // cannot be preset because they depend on receivers seen at run time.
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0x1) != 0 /* is-set prepareForAOT  */) {
                // already prepared, nothing to do
                return;
            }
            state = state | 0x2;
            state = state | 0x1;
            stateBits = state;
        }

        // Does nothing unless 0x1 is set; otherwise it wipes every bit to 0, learned cases
        // included, and leaves the cache fields as they are.
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0x1) == 0 /* is-not-set AOT */) {
                // not aot prepared
                return;
            }
            // reset checks and specializations
            this.stateBits = 0;
        }

        @NeverDefault
        public static LLVMNativeConvertNode.NativeToAddress create() {
            return new NativeToAddressNodeGen();
        }

        // One doPointer cache entry: a library adopted for one kind of receiver, chained to the
        // older entries through next. DenyReplace keeps the entry from being replaced as a node.
        @GeneratedBy(LLVMNativeConvertNode.NativeToAddress.class)
        @DenyReplace
        @SuppressWarnings({"unused", "javadoc", "static-method"})
        private static final class PointerData extends Node implements SpecializationDataNode {

            @Child PointerData next;
            @Child InteropLibrary interop;

            PointerData(PointerData next) {
                this.next = next;
            }
        }

        // One doFunction cache entry, laid out like PointerData.
        @GeneratedBy(LLVMNativeConvertNode.NativeToAddress.class)
        @DenyReplace
        @SuppressWarnings({"unused", "javadoc", "static-method"})
        private static final class FunctionData extends Node implements SpecializationDataNode {

            @Child FunctionData next;
            @Child InteropLibrary interop;

            FunctionData(FunctionData next) {
                this.next = next;
            }
        }

        // One cached doGeneric entry, laid out like PointerData.
        @GeneratedBy(LLVMNativeConvertNode.NativeToAddress.class)
        @DenyReplace
        @SuppressWarnings({"unused", "javadoc", "static-method"})
        private static final class Generic0Data extends Node implements SpecializationDataNode {

            @Child Generic0Data next;
            @Child InteropLibrary interop;

            Generic0Data(Generic0Data next) {
                this.next = next;
            }
        }

    }
    /**
     * Two cases without caches: 0x2 for Byte and 0x4 for Boolean, each passed to the matching
     * convert overload; 0x1 marks AOT preparation.
     */
    @GeneratedBy(LLVMNativeConvertNode.I1FromNativeToLLVMNode.class)
    @SuppressWarnings({"unused", "javadoc", "static-method"})
    static final class I1FromNativeToLLVMNodeGen extends LLVMNativeConvertNode.I1FromNativeToLLVMNode implements GenerateAOT.Provider {

        @CompilationFinal private int stateBits;

        private I1FromNativeToLLVMNodeGen() {
        }

        @Override
        public Object executeConvert(Object arg0Value__) {
            int state_0 = stateBits;
            {
                Object arg0Value_ = arg0Value__;
                // An AOT-prepared node in the interpreter goes to the slow path so the preset bits
                // get cleared.
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0 /* is-set AOT */) {
                    return executeAndSpecialize(arg0Value_);
                }
                // 0b110 covers both cases; a value of any other type, or of a type whose bit is
                // not yet set, reaches the deopt below.
                if ((state_0 & 0b110) != 0 /* is-state_0 convert(byte) || convert(boolean) */) {
                    if ((state_0 & 0b10) != 0 /* is-state_0 convert(byte) */ && arg0Value_ instanceof Byte) {
                        byte arg0Value_1 = (byte) arg0Value_;
                        return convert(arg0Value_1);
                    }
                    if ((state_0 & 0b100) != 0 /* is-state_0 convert(boolean) */ && arg0Value_ instanceof Boolean) {
                        boolean arg0Value_2 = (boolean) arg0Value_;
                        return convert(arg0Value_2);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }
        }

        private Object executeAndSpecialize(Object arg0Value) {
            int state_0 = this.stateBits;
            {
                if ((state_0 & 0x1) != 0 /* is-set AOT */) {
                    resetAOT();
                    state_0 = this.stateBits;
                }
                // Byte is checked before Boolean; a value can match only one of them anyway.
                if ((arg0Value instanceof Byte)) {
                    byte arg0Value_ = (byte) arg0Value;
                    this.stateBits = state_0 = state_0 | 0x2 /* add-state_0 convert(byte) */;
                    return convert(arg0Value_);
                }
                if ((arg0Value instanceof Boolean)) {
                    boolean arg0Value_1 = (boolean) arg0Value;
                    this.stateBits = state_0 = state_0 | 0x4 /* add-state_0 convert(boolean) */;
                    return convert(arg0Value_1);
                }
            }
            // Any other value, including null, matches no case and is reported with this node and
            // the value; no state bit is added.
            throw new UnsupportedSpecializationException(this, null, arg0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0x1) != 0 /* is-set prepareForAOT  */) {
                // already prepared, nothing to do
                return;
            }
            // Both cases are preset for AOT, since neither depends on a run-time receiver.
            state = state | 0x2;
            state = state | 0x4;
            state = state | 0x1;
            stateBits = state;
        }

        private void resetAOT() {
            int state = stateBits;
            if ((state & 0x1) == 0 /* is-not-set AOT */) {
                // not aot prepared
                return;
            }
            // reset checks and specializations
            this.stateBits = 0;
        }

        @NeverDefault
        public static LLVMNativeConvertNode.I1FromNativeToLLVMNode create() {
            return new I1FromNativeToLLVMNodeGen();
        }

    }
    /**
     * One cached library (bit 0x2) bound to the first receiver kind seen; once a value arrives
     * that the cached library does not accept, the node switches for good to the uncached library
     * (bit 0x4). The result is an LLVM80BitFloat.
     */
    @GeneratedBy(LLVMNativeConvertNode.FP80FromNativeToLLVMNode.class)
    @SuppressWarnings({"unused", "javadoc", "static-method"})
    static final class FP80FromNativeToLLVMNodeGen extends LLVMNativeConvertNode.FP80FromNativeToLLVMNode implements GenerateAOT.Provider {

        static final InlineSupport.ReferenceField<Convert0Data> CONVERT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "convert0_cache", Convert0Data.class);

        @CompilationFinal private int stateBits;

        @Child @UnsafeAccessedField private Convert0Data convert0_cache;

        private FP80FromNativeToLLVMNodeGen() {
        }

        @Override
        public Object executeConvert(Object arg0Value__) {
            int state_0 = stateBits;
            {
                Object arg0Value_ = arg0Value__;
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0 /* is-set AOT */) {
                    return executeAndSpecialize(arg0Value_);
                }
                if ((state_0 & 0b110) != 0 /* is-state_0 convert(Object, InteropLibrary) || convert(Object, InteropLibrary) */) {
                    // A single entry rather than a list, so at most one library is tried before
                    // the uncached path.
                    if ((state_0 & 0b10) != 0 /* is-state_0 cached convert(Object, InteropLibrary) */) {
                        Convert0Data s0_ = convert0_cache;
                        if (s0_ != null) {
                            if ((s0_.interop.accepts(arg0Value_))) {
                                return convert(arg0Value_, s0_.interop);
                            }
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-state_0 uncached convert(Object, InteropLibrary) */) {
                        {
                            // The uncached case has no guard, so every value not taken by the
                            // cached entry ends here once bit 0x4 is set.
                            return convertBoundary(state_0, arg0Value_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }
        }

        @CompilerDirectives.TruffleBoundary
        private Object convertBoundary(int state_0, Object arg0Value_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating_.set(this);
            try {
                InteropLibrary convert_interop__ = INTEROP_LIBRARY_.getUncached(arg0Value_);
                {
                    return convert(arg0Value_, convert_interop__);
                }
            } finally {
                encapsulating_.set(prev);
            }
        }

        private LLVM80BitFloat executeAndSpecialize(Object arg0Value) {
            int state_0 = this.stateBits;
            {
                if ((state_0 & 0x1) != 0 /* is-set AOT */) {
                    resetAOT();
                    state_0 = this.stateBits;
                }
                // The cache is consulted only while the uncached variant is inactive.
                if ((state_0 & 0b100) == 0 /* uncached convert(Object, InteropLibrary) not active */) {
                    while (true) {
                        int count0_ = 0;
                        Convert0Data s0_ = CONVERT0_CACHE_UPDATER.getVolatile(this);
                        Convert0Data s0_original = s0_;
                        // An existing entry that rejects the value counts toward the limit of 1
                        // and is discarded, so no second entry is created. For example, a second
                        // kind of receiver gives count0_ = 1, which skips creation and falls to
                        // the uncached path.
                        if (s0_ != null) {
                            if (!(s0_.interop.accepts(arg0Value))) {
                                count0_++;
                                s0_ = null;
                            }
                        }
                        if (s0_ == null) {
                            if (count0_ < (1)) {
                                s0_ = this.insert(new Convert0Data());
                                InteropLibrary convert_interop__ = s0_.insert(INTEROP_LIBRARY_.create(arg0Value));
                                Objects.requireNonNull(convert_interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop = convert_interop__;
                                // Publishes the new entry only if the field still holds what was
                                // read; otherwise the loop retries against the current value.
                                if (!CONVERT0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                this.stateBits = state_0 = state_0 | 0x2 /* add-state_0 convert(Object, InteropLibrary) */;
                            }
                        }
                        if (s0_ != null) {
                            return convert(arg0Value, s0_.interop);
                        }
                        break;
                    }
                }
                // Uncached path: reached when an entry exists but rejects the value.
                InteropLibrary convert_interop__shared;
                InteropLibrary convert_interop__shared1;
                convert_interop__shared1 = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating_.set(this);
                try {
                    convert_interop__shared = INTEROP_LIBRARY_.getUncached(arg0Value);
                    {
                        convert_interop__shared1 = (convert_interop__shared);
                        // The cached entry is dropped. The mask 0xfffffffd clears 0x2 before 0x4
                        // is added, so state 0x2 becomes 0x4.
                        convert0_cache = null;
                        this.stateBits = state_0 = (state_0 & 0xfffffffd /* remove-state_0 convert(Object, InteropLibrary) */) | 0x4 /* add-state_0 convert(Object, InteropLibrary) */;
                        return convert(arg0Value, convert_interop__shared1);
                    }
                } finally {
                    encapsulating_.set(prev);
                }
            }
        }

        // Only the flag 0x1 is set, with no case bit. A compiled prepared node therefore fails the
        // 0b110 test and deoptimizes on its first call, and the slow path then resets the state.
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0x1) != 0 /* is-set prepareForAOT  */) {
                // already prepared, nothing to do
                return;
            }
            state = state | 0x1;
            stateBits = state;
        }

        // Clears every bit when 0x1 is set and otherwise leaves the state untouched; the cached
        // entry is not cleared here.
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0x1) == 0 /* is-not-set AOT */) {
                // not aot prepared
                return;
            }
            // reset checks and specializations
            this.stateBits = 0;
        }

        @NeverDefault
        public static LLVMNativeConvertNode.FP80FromNativeToLLVMNode create() {
            return new FP80FromNativeToLLVMNodeGen();
        }

        // Holder for the single cached library; unlike the list entries above, it has no next
        // link.
        @GeneratedBy(LLVMNativeConvertNode.FP80FromNativeToLLVMNode.class)
        @DenyReplace
        @SuppressWarnings({"unused", "javadoc", "static-method"})
        private static final class Convert0Data extends Node implements SpecializationDataNode {

            @Child InteropLibrary interop;

            Convert0Data() {
            }
        }

    }
    /**
     * Same state layout and cache behavior as FP80FromNativeToLLVMNodeGen (0x1 AOT, 0x2 single
     * cached library, 0x4 uncached), but the result is an LLVM128BitFloat.
     */
    @GeneratedBy(LLVMNativeConvertNode.FP128FromNativeToLLVMNode.class)
    @SuppressWarnings({"unused", "javadoc", "static-method"})
    static final class FP128FromNativeToLLVMNodeGen extends LLVMNativeConvertNode.FP128FromNativeToLLVMNode implements GenerateAOT.Provider {

        static final InlineSupport.ReferenceField<Convert0Data> CONVERT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "convert0_cache", Convert0Data.class);

        @CompilationFinal private int stateBits;

        @Child @UnsafeAccessedField private Convert0Data convert0_cache;

        private FP128FromNativeToLLVMNodeGen() {
        }

        @Override
        public Object executeConvert(Object arg0Value__) {
            int state_0 = stateBits;
            {
                Object arg0Value_ = arg0Value__;
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0 /* is-set AOT */) {
                    return executeAndSpecialize(arg0Value_);
                }
                // Both convert cases are tried here: the cached entry first, then the uncached
                // boundary; anything else deoptimizes.
                if ((state_0 & 0b110) != 0 /* is-state_0 convert(Object, InteropLibrary) || convert(Object, InteropLibrary) */) {
                    if ((state_0 & 0b10) != 0 /* is-state_0 cached convert(Object, InteropLibrary) */) {
                        Convert0Data s0_ = convert0_cache;
                        if (s0_ != null) {
                            if ((s0_.interop.accepts(arg0Value_))) {
                                return convert(arg0Value_, s0_.interop);
                            }
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-state_0 uncached convert(Object, InteropLibrary) */) {
                        {
                            return convertBoundary(state_0, arg0Value_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }
        }

        @CompilerDirectives.TruffleBoundary
        private Object convertBoundary(int state_0, Object arg0Value_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating_.set(this);
            try {
                InteropLibrary convert_interop__ = INTEROP_LIBRARY_.getUncached(arg0Value_);
                {
                    return convert(arg0Value_, convert_interop__);
                }
            } finally {
                encapsulating_.set(prev);
            }
        }

        private LLVM128BitFloat executeAndSpecialize(Object arg0Value) {
            int state_0 = this.stateBits;
            {
                if ((state_0 & 0x1) != 0 /* is-set AOT */) {
                    resetAOT();
                    state_0 = this.stateBits;
                }
                if ((state_0 & 0b100) == 0 /* uncached convert(Object, InteropLibrary) not active */) {
                    while (true) {
                        int count0_ = 0;
                        Convert0Data s0_ = CONVERT0_CACHE_UPDATER.getVolatile(this);
                        Convert0Data s0_original = s0_;
                        // With a limit of 1, an entry that rejects the value is counted and set
                        // aside, which sends the value to the uncached path instead of creating
                        // another entry.
                        if (s0_ != null) {
                            if (!(s0_.interop.accepts(arg0Value))) {
                                count0_++;
                                s0_ = null;
                            }
                        }
                        if (s0_ == null) {
                            if (count0_ < (1)) {
                                s0_ = this.insert(new Convert0Data());
                                InteropLibrary convert_interop__ = s0_.insert(INTEROP_LIBRARY_.create(arg0Value));
                                Objects.requireNonNull(convert_interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop = convert_interop__;
                                // A failed compare-and-set means another thread stored an entry
                                // first; the loop rereads it and checks acceptance again.
                                if (!CONVERT0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                this.stateBits = state_0 = state_0 | 0x2 /* add-state_0 convert(Object, InteropLibrary) */;
                            }
                        }
                        if (s0_ != null) {
                            return convert(arg0Value, s0_.interop);
                        }
                        break;
                    }
                }
                InteropLibrary convert_interop__shared;
                InteropLibrary convert_interop__shared1;
                convert_interop__shared1 = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating_.set(this);
                try {
                    convert_interop__shared = INTEROP_LIBRARY_.getUncached(arg0Value);
                    {
                        convert_interop__shared1 = (convert_interop__shared);
                        // Dropping the entry and turning 0x2 into 0x4 makes every later call go
                        // through the boundary.
                        convert0_cache = null;
                        this.stateBits = state_0 = (state_0 & 0xfffffffd /* remove-state_0 convert(Object, InteropLibrary) */) | 0x4 /* add-state_0 convert(Object, InteropLibrary) */;
                        return convert(arg0Value, convert_interop__shared1);
                    }
                } finally {
                    encapsulating_.set(prev);
                }
            }
        }

        // Presets no case bits, only the AOT flag 0x1, because the single case depends on a
        // run-time receiver.
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0x1) != 0 /* is-set prepareForAOT  */) {
                // already prepared, nothing to do
                return;
            }
            state = state | 0x1;
            stateBits = state;
        }

        private void resetAOT() {
            int state = stateBits;
            if ((state & 0x1) == 0 /* is-not-set AOT */) {
                // not aot prepared
                return;
            }
            // reset checks and specializations
            this.stateBits = 0;
        }

        @NeverDefault
        public static LLVMNativeConvertNode.FP128FromNativeToLLVMNode create() {
            return new FP128FromNativeToLLVMNodeGen();
        }

        // Holds the one cached library for this node; it is replaced only through the
        // compare-and-set above and dropped when the uncached path takes over.
        @GeneratedBy(LLVMNativeConvertNode.FP128FromNativeToLLVMNode.class)
        @DenyReplace
        @SuppressWarnings({"unused", "javadoc", "static-method"})
        private static final class Convert0Data extends Node implements SpecializationDataNode {

            @Child InteropLibrary interop;

            Convert0Data() {
            }
        }

    }
}
