/*
 * Creates conversion nodes whose executeConvert sends each incoming value to one of several
 * conversion methods, chosen by the value's Java type or by what an InteropLibrary reports about
 * it. Each node keeps an int of state bits. The fast executeConvert path tests those bits and
 * calls the matching method directly. Any value that no active case handles drops to
 * executeAndSpecialize, which picks a case, records it in the bits and may attach cached
 * InteropLibrary child nodes. Cache entries are published with compare-and-set, and when caching
 * gives up the node falls back to an uncached library behind a boundary. prepareForAOT presets
 * bits plus a marker bit that the first interpreted run clears.
 */
package com.oracle.truffle.llvm.runtime.interop.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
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
 * Holds one specializing node class per conversion, and each is obtained only through its static
 * create method because every constructor is private.
 */
@SuppressWarnings("unused")
@GeneratedBy(LLVMNativeConvertNode.class)
public final class LLVMNativeConvertNodeFactory {

    /**
     * Shared factory for InteropLibrary instances. create(value) yields a cached library
     * specialized to the value and adoptable as a child node. getUncached(value) yields a library
     * that needs no adoption and is used once a node stops caching.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Node with no specialization state: every call goes straight to doConvert, so there is
     * nothing to specialize or reset.
     */
    @GeneratedBy(LLVMNativeConvertNode.Id.class)
    protected static final class IdNodeGen extends LLVMNativeConvertNode.Id implements GenerateAOT.Provider {

        private IdNodeGen() {
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeConvert(Object value) {
            return doConvert(value);
        }

        /**
         * Has no cases to preset, so it only asserts that the AST lock is held whenever the node
         * is adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        @NeverDefault
        public static LLVMNativeConvertNode.Id create() {
            return new IdNodeGen();
        }

    }

    /**
     * Chooses among doLong, doPointer, doFunction and doGeneric. State bits: 0x1 is the AOT
     * marker, 0x2 long, 0x4 pointer, 0x8 pointer excluded after a failure, 0x10 cached generic,
     * 0x20 uncached generic and 0x40 function.
     */
    @GeneratedBy(LLVMNativeConvertNode.NativeToAddress.class)
    protected static final class NativeToAddressNodeGen extends LLVMNativeConvertNode.NativeToAddress implements GenerateAOT.Provider {

        /**
         * Field handles that give volatile reads and compare-and-set on the three cache heads, so
         * racing specializations can publish new entries without overwriting one another's.
         */
        static final InlineSupport.ReferenceField<NativeToAddressNodeGen.PointerData> POINTER_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "pointerCache",
                        NativeToAddressNodeGen.PointerData.class);
        static final InlineSupport.ReferenceField<NativeToAddressNodeGen.FunctionData> FUNCTION_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "functionCache",
                        NativeToAddressNodeGen.FunctionData.class);
        static final InlineSupport.ReferenceField<NativeToAddressNodeGen.GenericData> GENERIC_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "genericCache",
                        NativeToAddressNodeGen.GenericData.class);

        /**
         * Specialization bits, which compiled code reads as a constant. Changes happen on the slow
         * path, reached after transferToInterpreterAndInvalidate or from the interpreter, so stale
         * compiled code is discarded first.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Heads of singly linked lists of cached libraries, newest first, each capped at three
         * entries. pointerCache and functionCache are emptied once cached generic is chosen, and
         * all three are emptied when the uncached case takes over.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private NativeToAddressNodeGen.PointerData pointerCache;
        @Node.Child @InlineSupport.UnsafeAccessedField private NativeToAddressNodeGen.FunctionData functionCache;
        @Node.Child @InlineSupport.UnsafeAccessedField private NativeToAddressNodeGen.GenericData genericCache;

        private NativeToAddressNodeGen() {
        }

        /**
         * Tests the cases in fixed order (long, pointer, function, cached generic, uncached
         * generic) and returns from the first match. The cache loops are unrolled in compiled
         * code, and their cap of three entries keeps that bounded.
         */
        @HostCompilerDirectives.InliningRoot
        @ExplodeLoop
        @Override
        public Object executeConvert(Object value) {
            int state = stateBits;
            // While the AOT marker is set, the interpreter always goes through
            // executeAndSpecialize, which clears the preset bits before specializing for real.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(value);
            }
            // A node with no active case skips every check and goes straight to specialization.
            if ((state & 0b1110110) != 0 /* is-active long(long) || pointer(PointerData) || function(FunctionData) || generic(GenericData) || generic1 */) {
                // Boxed longs are matched by type alone, with no library lookup.
                if ((state & 0b10) != 0 /* is-active long(long) */ && value instanceof Long) {
                    long longValue = (long) value;
                    return doLong(longValue);
                } else if ((state & 0b1110100) != 0 /* is-active pointer(PointerData) || function(FunctionData) || generic(GenericData) || generic1 */) {
                    if ((state & 0b100) != 0 /* is-active pointer(PointerData) */) {
                        for (NativeToAddressNodeGen.PointerData s0_ = pointerCache; s0_ != null; s0_ = s0_.next_) {
                            // An entry matches only when its library accepts the value and the
                            // value still reports as a pointer.
                            if ((s0_.interop_.accepts(value)) && (s0_.interop_.isPointer(value))) {
                                try {
                                    return doPointer(value, s0_.interop_);
                                } catch (UnsupportedMessageException ex) {
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    state = stateBits;
                                    state = state & 0xfffffffb /* remove-active pointer(PointerData) */;
                                    state = state | 0b1000 /* add-excluded pointer(PointerData) */;
                                    stateBits = state;
                                    pointerCache = null;
                                    return executeAndSpecialize(value);
                                }
                            }
                        }
                    }
                    if ((state & 0b1000000) != 0 /* is-active function(FunctionData) */) {
                        for (NativeToAddressNodeGen.FunctionData s1_ = functionCache; s1_ != null; s1_ = s1_.next_) {
                            // Function entries take only values their library says are not
                            // pointers, the reverse of the pointer test, so the two cases split
                            // accepted values between them.
                            if ((s1_.interop_.accepts(value)) && (!s1_.interop_.isPointer(value))) {
                                return doFunction(value, s1_.interop_);
                            }
                        }
                    }
                    // Cached generic entries need only acceptance. The pointer and function bits
                    // are cleared when this case is added, so from then on it is the only cached
                    // path.
                    if ((state & 0b10000) != 0 /* is-active generic(GenericData) */) {
                        for (NativeToAddressNodeGen.GenericData s2_ = genericCache; s2_ != null; s2_ = s2_.next_) {
                            if ((s2_.interop_.accepts(value))) {
                                return doGeneric(value, s2_.interop_);
                            }
                        }
                    }
                    // The uncached case takes any value, so a node that has it never falls through
                    // to respecialization here.
                    if ((state & 0b100000) != 0 /* is-active generic1 */) {
                        return generic1Boundary(state, value);
                    }
                }
            }
            // No active case matched, so compiled code is invalidated before the slow path changes
            // the state bits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Runs doGeneric with an uncached library outside compiled code. The state argument is not
         * read.
         */
        @CompilerDirectives.TruffleBoundary
        private Object generic1Boundary(int state, Object value) {
            // Makes this node the current encapsulating node while the uncached library runs. The
            // finally block restores the previous node even if the conversion throws.
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary interop = (InteropLibrary) LLVMNativeConvertNodeFactory.INTEROP_LIBRARY.getUncached(value);
                return doGeneric(value, interop);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Tries long, then pointer, function and cached generic, each only if the state still
         * allows it, and finally installs the uncached case. Example: a fourth distinct pointer
         * kind finds three pointer entries, so pointer_bci is 3 and no entry is added. The
         * function case refuses it because it is a pointer, and it then installs a cached generic
         * entry that replaces both lists.
         */
        private LLVMPointer executeAndSpecialize(Object value) {
            int state = stateBits;
            // Leaving AOT mode resets all bits to zero before the first real specialization, so
            // even the preset long case must be found again.
            if ((state & 0b1) != 0 /* is-active prepareForAOT */) {
                resetAOT_();
                state = stateBits;
            }
            // Longs always take doLong whatever the other bits say, and no other case clears this
            // bit.
            if (value instanceof Long) {
                long longValue = (long) value;
                state |= 0b10 /* add-active long(long) */;
                stateBits = state;
                return doLong(longValue);
            }
            // Pointer is tried only while neither generic case is active and pointer has not
            // failed before.
            if ((state & 0b110000) == 0 /* is-not-active generic(GenericData) && generic1 */ && (state & 0b1000) == 0 /* is-not-excluded pointer(PointerData) */) {
                // Loops only to retry after a lost compare-and-set. Each pass rescans from a
                // freshly read head.
                while (true) {
                    int pointer_bci = 0;
                    // Volatile read, so entries that other threads published through
                    // compare-and-set are seen with their library already set.
                    NativeToAddressNodeGen.PointerData pointerData_head_ = POINTER_CACHE_UPDATER.getVolatile(this);
                    NativeToAddressNodeGen.PointerData pointerData_ = null;
                    for (NativeToAddressNodeGen.PointerData s0_ = pointerData_head_; s0_ != null; s0_ = s0_.next_) {
                        if ((s0_.interop_.accepts(value)) && (s0_.interop_.isPointer(value))) {
                            pointerData_ = s0_;
                            break;
                        }
                        // Counts the entries inspected, so after a full scan without a match it
                        // equals the list length, which enforces the cap of three.
                        pointer_bci++;
                    }
                    if (pointerData_ == null) {
                        { 
                            // A fresh cached library is adopted into this node to ask whether the
                            // value is a pointer before any entry is built.
                            InteropLibrary pointer_interop__ = this.insert((InteropLibrary) INTEROP_LIBRARY.create(value));
                            // An entry is added only for pointers and only while fewer than three
                            // exist. Otherwise pointerData_ stays null and control moves on to the
                            // function case.
                            if ((pointer_interop__.isPointer(value)) && (pointer_bci < 3)) {
                                pointerData_ = this.insert(new NativeToAddressNodeGen.PointerData(pointerData_head_));
                                // Re-adopts the library under the new entry, which becomes its
                                // parent. requireNonNull turns a null library into an exception
                                // rather than an empty cache.
                                pointer_interop__ = Objects.requireNonNull((InteropLibrary) pointerData_.insert((pointer_interop__)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                pointerData_.interop_ = pointer_interop__;
                                // Publishes the entry as the new head only if no other thread
                                // changed the head since it was read. On failure the loop rescans,
                                // possibly finding the other thread's entry.
                                if (!POINTER_CACHE_UPDATER.compareAndSet(this, pointerData_head_, pointerData_)) {
                                    continue;
                                }
                                // The active bit is set only after a successful publish, once the
                                // entry is reachable from pointerCache.
                                state |= 0b100 /* add-active pointer(PointerData) */;
                                stateBits = state;
                            }
                        }
                    }
                    // Reached both for an existing match and for a new entry. stateBits is written
                    // only if the bit was not already set.
                    if (pointerData_ != null) {
                        int s0_idx__ = state;
                        state |= 0b100 /* add-active pointer(PointerData) */;
                        if (s0_idx__ != state) {
                            stateBits = state;
                        }
                        try {
                            return doPointer(value, pointerData_.interop_);
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state = stateBits;
                            state = state & 0xfffffffb /* remove-active pointer(PointerData) */;
                            state = state | 0b1000 /* add-excluded pointer(PointerData) */;
                            stateBits = state;
                            pointerCache = null;
                            return executeAndSpecialize(value);
                        }
                    }
                    break;
                }
            }
            // Function is tried while neither generic case is active. It has no excluded bit,
            // since no exception is caught around doFunction.
            if ((state & 0b110000) == 0 /* is-not-active generic(GenericData) && generic1 */) {
                while (true) {
                    int function_bci = 0;
                    NativeToAddressNodeGen.FunctionData functionData_head_ = FUNCTION_CACHE_UPDATER.getVolatile(this);
                    NativeToAddressNodeGen.FunctionData functionData_ = null;
                    for (NativeToAddressNodeGen.FunctionData s1_ = functionData_head_; s1_ != null; s1_ = s1_.next_) {
                        // Same scan as the pointer list, but it matches only accepted values that
                        // are not pointers.
                        if ((s1_.interop_.accepts(value)) && (!s1_.interop_.isPointer(value))) {
                            functionData_ = s1_;
                            break;
                        }
                        function_bci++;
                    }
                    if (functionData_ == null) {
                        { 
                            InteropLibrary function_interop__ = this.insert((InteropLibrary) INTEROP_LIBRARY.create(value));
                            // Only non-pointers create function entries, again capped at three. A
                            // pointer that fails here moves on to the generic case.
                            if ((!function_interop__.isPointer(value)) && (function_bci < 3)) {
                                functionData_ = this.insert(new NativeToAddressNodeGen.FunctionData(functionData_head_));
                                function_interop__ = Objects.requireNonNull((InteropLibrary) functionData_.insert((function_interop__)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                functionData_.interop_ = function_interop__;
                                // A lost race restarts the scan, and the active bit stays unset
                                // until a publish succeeds.
                                if (!FUNCTION_CACHE_UPDATER.compareAndSet(this, functionData_head_, functionData_)) {
                                    continue;
                                }
                                state |= 0b1000000 /* add-active function(FunctionData) */;
                                stateBits = state;
                            }
                        }
                    }
                    if (functionData_ != null) {
                        int s1_idx__ = state;
                        state |= 0b1000000 /* add-active function(FunctionData) */;
                        if (s1_idx__ != state) {
                            stateBits = state;
                        }
                        return doFunction(value, functionData_.interop_);
                    }
                    break;
                }
            }
            // Cached generic is tried until the uncached case takes over. It has no pointer test,
            // so it can hold pointers and non-pointers alike.
            if ((state & 0b100000) == 0 /* is-not-active generic1 */) {
                while (true) {
                    int generic_bci = 0;
                    NativeToAddressNodeGen.GenericData genericData_head_ = GENERIC_CACHE_UPDATER.getVolatile(this);
                    NativeToAddressNodeGen.GenericData genericData_ = null;
                    for (NativeToAddressNodeGen.GenericData s2_ = genericData_head_; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.interop_.accepts(value))) {
                            genericData_ = s2_;
                            break;
                        }
                        generic_bci++;
                    }
                    if (genericData_ == null) {
                        { 
                            // Allows up to three generic entries. Example: with three entries none
                            // of which accepts the value, generic_bci is 3 and control reaches the
                            // uncached case.
                            if (generic_bci < 3) {
                                genericData_ = this.insert(new NativeToAddressNodeGen.GenericData(genericData_head_));
                                InteropLibrary interop__ = (InteropLibrary) genericData_.insert(INTEROP_LIBRARY.create(value));
                                interop__ = Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                genericData_.interop_ = interop__;
                                if (!GENERIC_CACHE_UPDATER.compareAndSet(this, genericData_head_, genericData_)) {
                                    continue;
                                }
                                // Adding a generic entry discards the pointer and function lists,
                                // and mask 0xffffffbb clears bits 0x4 and 0x40. Neither case is
                                // attempted again while generic is active.
                                pointerCache = null;
                                functionCache = null;
                                state = (state & 0xffffffbb) /* remove-active pointer(PointerData) function(FunctionData) */;
                                state |= 0b10000 /* add-active generic(GenericData) */;
                                stateBits = state;
                            }
                        }
                    }
                    if (genericData_ != null) {
                        int s2_idx__ = state;
                        state |= 0b10000 /* add-active generic(GenericData) */;
                        if (s2_idx__ != state) {
                            stateBits = state;
                        }
                        return doGeneric(value, genericData_.interop_);
                    }
                    break;
                }
            }
            // Last resort: each call fetches an uncached library, and the node stops caching
            // libraries.
            InteropLibrary interop__ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                interop__ = (InteropLibrary) LLVMNativeConvertNodeFactory.INTEROP_LIBRARY.getUncached(value);
                pointerCache = null;
                functionCache = null;
                genericCache = null;
                // Mask 0xffffffab clears 0x4, 0x10 and 0x40 but keeps long and the excluded bit.
                // Once 0x20 is set, every later slow path for a non-long value skips straight
                // here.
                state = (state & 0xffffffab) /* remove-active pointer(PointerData) function(FunctionData) generic(GenericData) */;
                state = state | 0b100000 /* add-active generic1 */;
                stateBits = state;
                return doGeneric(value, interop__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Presets the long case and the 0x1 marker. If the marker is already set it returns at
         * once, so repeated calls change nothing.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 0b1) != 0 /* is-active prepareForAOT */) {
                return;
            }
            {
                stateBits = stateBits | 0b10 /* add-active long(long) */;
            }
            int state = stateBits;
            state |= 0b1 /* add-active prepareForAOT */;
            stateBits = state;
        }

        /**
         * Clears every bit, presets included, but only while the AOT marker is set. The cache
         * fields are not touched.
         */
        private void resetAOT_() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active prepareForAOT */) {
                return;
            }
            stateBits = 0;
        }

        /**
         * Returns a node with no active case, so its first execution always specializes.
         */
        @NeverDefault
        public static LLVMNativeConvertNode.NativeToAddress create() {
            return new NativeToAddressNodeGen();
        }

        /**
         * One cached-library entry in the pointer list. next_ links to the head that was current
         * when the entry was built, and DenyReplace stops node replacement on it.
         */
        @GeneratedBy(LLVMNativeConvertNode.NativeToAddress.class)
        @DenyReplace
        private static final class PointerData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child NativeToAddressNodeGen.PointerData next_;
            @Node.Child InteropLibrary interop_;

            PointerData(NativeToAddressNodeGen.PointerData next_) {
                this.next_ = next_;
            }

        }
        /**
         * Function list entry, shaped like PointerData but a separate type, so each list's field
         * handle is typed to its own entries.
         */
        @GeneratedBy(LLVMNativeConvertNode.NativeToAddress.class)
        @DenyReplace
        private static final class FunctionData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child NativeToAddressNodeGen.FunctionData next_;
            @Node.Child InteropLibrary interop_;

            FunctionData(NativeToAddressNodeGen.FunctionData next_) {
                this.next_ = next_;
            }

        }
        /**
         * Generic list entry, shaped like the other two.
         */
        @GeneratedBy(LLVMNativeConvertNode.NativeToAddress.class)
        @DenyReplace
        private static final class GenericData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child NativeToAddressNodeGen.GenericData next_;
            @Node.Child InteropLibrary interop_;

            GenericData(NativeToAddressNodeGen.GenericData next_) {
                this.next_ = next_;
            }

        }
    }

    /**
     * Handles only boxed Byte and Boolean values, passing each to the matching convert overload.
     * Bits: 0x1 AOT marker, 0x2 byte, 0x4 boolean.
     */
    @GeneratedBy(LLVMNativeConvertNode.I1FromNativeToLLVMNode.class)
    static final class I1FromNativeToLLVMNodeGen extends LLVMNativeConvertNode.I1FromNativeToLLVMNode implements GenerateAOT.Provider {

        @CompilerDirectives.CompilationFinal private int stateBits;

        private I1FromNativeToLLVMNodeGen() {
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeConvert(Object value) {
            int state = stateBits;
            // As in the other nodes, an AOT-marked node in the interpreter resets and
            // respecializes before using the preset bits.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(value);
            }
            // Both type cases may be active at once. A value whose type is not yet active goes to
            // respecialization.
            if ((state & 0b110) != 0 /* is-active convert(byte) || convert(boolean) */) {
                if ((state & 0b10) != 0 /* is-active convert(byte) */ && value instanceof Byte) {
                    byte byteValue = (byte) value;
                    return convert(byteValue);
                } else if ((state & 0b100) != 0 /* is-active convert(boolean) */ && value instanceof Boolean) {
                    boolean booleanValue = (boolean) value;
                    return convert(booleanValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Adds the bit for the value's type and converts it. Any other type, including null,
         * raises UnsupportedSpecializationException naming this node and the value.
         */
        private Object executeAndSpecialize(Object value) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active prepareForAOT */) {
                resetAOT_();
                state = stateBits;
            }
            if (value instanceof Byte) {
                byte byteValue = (byte) value;
                state |= 0b10 /* add-active convert(byte) */;
                stateBits = state;
                return convert(byteValue);
            } else if (value instanceof Boolean) {
                boolean booleanValue = (boolean) value;
                state |= 0b100 /* add-active convert(boolean) */;
                stateBits = state;
                return convert(booleanValue);
            } else {
                throw new UnsupportedSpecializationException(this, null, value);
            }
        }

        /**
         * Presets both type cases plus the marker, because neither case needs cached data.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 0b1) != 0 /* is-active prepareForAOT */) {
                return;
            }
            {
                stateBits = stateBits | 0b10 /* add-active convert(byte) */;
                stateBits = stateBits | 0b100 /* add-active convert(boolean) */;
            }
            int state = stateBits;
            state |= 0b1 /* add-active prepareForAOT */;
            stateBits = state;
        }

        /**
         * Same reset rule as the other nodes: it zeroes the bits only while the marker is set.
         */
        private void resetAOT_() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active prepareForAOT */) {
                return;
            }
            stateBits = 0;
        }

        @NeverDefault
        public static LLVMNativeConvertNode.I1FromNativeToLLVMNode create() {
            return new I1FromNativeToLLVMNodeGen();
        }

    }

    /**
     * Converts through one cached InteropLibrary until a value it does not accept arrives, then
     * switches to an uncached library for good. Bits: 0x1 AOT marker, 0x2 cached convert, 0x4
     * uncached convert1.
     */
    @GeneratedBy(LLVMNativeConvertNode.FP80FromNativeToLLVMNode.class)
    static final class FP80FromNativeToLLVMNodeGen extends LLVMNativeConvertNode.FP80FromNativeToLLVMNode implements GenerateAOT.Provider {

        /**
         * Handle for volatile read and compare-and-set on the single cache field.
         */
        static final InlineSupport.ReferenceField<FP80FromNativeToLLVMNodeGen.ConvertData> CONVERT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "convertCache",
                        FP80FromNativeToLLVMNodeGen.ConvertData.class);

        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Holds at most one entry, with no next link, unlike the lists in the address converter.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private FP80FromNativeToLLVMNodeGen.ConvertData convertCache;

        private FP80FromNativeToLLVMNodeGen() {
        }

        /**
         * Uses the cached library only if it accepts the value, otherwise the uncached case if it
         * is active, otherwise respecializes.
         */
        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeConvert(Object value) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(value);
            }
            if ((state & 0b110) != 0 /* is-active convert(Object, InteropLibrary) || convert1 */) {
                if ((state & 0b10) != 0 /* is-active convert(Object, InteropLibrary) */) {
                    FP80FromNativeToLLVMNodeGen.ConvertData s0_ = convertCache;
                    if ((s0_ != null)) {
                        if ((s0_.interop_.accepts(value))) {
                            return convert(value, s0_.interop_);
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active convert1 */) {
                    return convert1Boundary(state, value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Converts with an uncached library outside compiled code, with this node as the
         * encapsulating node during the call.
         */
        @CompilerDirectives.TruffleBoundary
        private Object convert1Boundary(int state, Object value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary interop = (InteropLibrary) LLVMNativeConvertNodeFactory.INTEROP_LIBRARY.getUncached(value);
                return convert(value, interop);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Returns the result of convert either through the single cached library or through the
         * uncached fallback.
         */
        private LLVM80BitFloat executeAndSpecialize(Object value) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active prepareForAOT */) {
                resetAOT_();
                state = stateBits;
            }
            // The cached path is tried only until the uncached case is installed.
            if ((state & 0b100) == 0 /* is-not-active convert1 */) {
                while (true) {
                    int convert_bci = 0;
                    FP80FromNativeToLLVMNodeGen.ConvertData convertData__head_ = CONVERT_CACHE_UPDATER.getVolatile(this);
                    // Checks the one existing entry. An entry that rejects the value raises
                    // convert_bci to 1, so no second entry is ever made. Example: a first value
                    // caches its library, and a later value that library does not accept falls to
                    // the uncached case.
                    FP80FromNativeToLLVMNodeGen.ConvertData convertData__ = convertData__head_;
                    if ((convertData__ != null)) {
                        if (!(convertData__.interop_.accepts(value))) {
                            convertData__ = null;
                            convert_bci++;
                        }
                    }
                    if (convertData__ == null) {
                        { 
                            // Builds an entry only when the field was empty. The library is
                            // adopted by the entry and must not be null.
                            if (convert_bci < 1) {
                                convertData__ = this.insert(new FP80FromNativeToLLVMNodeGen.ConvertData());
                                InteropLibrary interop__ = (InteropLibrary) convertData__.insert(INTEROP_LIBRARY.create(value));
                                interop__ = Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                convertData__.interop_ = interop__;
                                // Publishes only if the field still holds what was read. Otherwise
                                // the loop re-reads it and may then use the other thread's entry.
                                if (!CONVERT_CACHE_UPDATER.compareAndSet(this, convertData__head_, convertData__)) {
                                    continue;
                                }
                                state |= 0b10 /* add-active convert(Object, InteropLibrary) */;
                                stateBits = state;
                            }
                        }
                    }
                    if (convertData__ != null) {
                        int c0_idx__ = state;
                        state |= 0b10 /* add-active convert(Object, InteropLibrary) */;
                        if (c0_idx__ != state) {
                            stateBits = state;
                        }
                        return convert(value, convertData__.interop_);
                    }
                    break;
                }
            }
            // Fallback for a value the cached library rejects: an uncached library is fetched per
            // call from now on.
            InteropLibrary interop__ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                interop__ = (InteropLibrary) LLVMNativeConvertNodeFactory.INTEROP_LIBRARY.getUncached(value);
                // Installing convert1 drops the cached entry, and mask 0xfffffffd clears 0x2, so
                // every later call takes the boundary path.
                convertCache = null;
                state = (state & 0xfffffffd) /* remove-active convert(Object, InteropLibrary) */;
                state |= 0b100 /* add-active convert1 */;
                stateBits = state;
                return convert(value, interop__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Only sets the marker. With no cases preset, a prepared node specializes from scratch on
         * first use.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 0b1) != 0 /* is-active prepareForAOT */) {
                return;
            }
            int state = stateBits;
            state |= 0b1 /* add-active prepareForAOT */;
            stateBits = state;
        }

        /**
         * Zeroes the bits only while the AOT marker is set. Otherwise it returns without change.
         */
        private void resetAOT_() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active prepareForAOT */) {
                return;
            }
            stateBits = 0;
        }

        @NeverDefault
        public static LLVMNativeConvertNode.FP80FromNativeToLLVMNode create() {
            return new FP80FromNativeToLLVMNodeGen();
        }

        /**
         * Holder that owns the single cached library as its child node.
         */
        @GeneratedBy(LLVMNativeConvertNode.FP80FromNativeToLLVMNode.class)
        @DenyReplace
        private static final class ConvertData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child InteropLibrary interop_;

            ConvertData() {
            }

        }
    }

    /**
     * Same scheme as the 80-bit converter, but its slow path yields an LLVM128BitFloat. Bits: 0x1
     * marker, 0x2 cached, 0x4 uncached.
     */
    @GeneratedBy(LLVMNativeConvertNode.FP128FromNativeToLLVMNode.class)
    static final class FP128FromNativeToLLVMNodeGen extends LLVMNativeConvertNode.FP128FromNativeToLLVMNode implements GenerateAOT.Provider {

        /**
         * Handle for volatile read and compare-and-set on this node's single cache field.
         */
        static final InlineSupport.ReferenceField<FP128FromNativeToLLVMNodeGen.ConvertData> CONVERT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "convertCache",
                        FP128FromNativeToLLVMNodeGen.ConvertData.class);

        @CompilerDirectives.CompilationFinal private int stateBits;

        @Node.Child @InlineSupport.UnsafeAccessedField private FP128FromNativeToLLVMNodeGen.ConvertData convertCache;

        private FP128FromNativeToLLVMNodeGen() {
        }

        @HostCompilerDirectives.InliningRoot
        @Override
        public Object executeConvert(Object value) {
            int state = stateBits;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareForAOT */) {
                return executeAndSpecialize(value);
            }
            // Cached entry first, then the uncached case, else invalidate and respecialize.
            if ((state & 0b110) != 0 /* is-active convert(Object, InteropLibrary) || convert1 */) {
                if ((state & 0b10) != 0 /* is-active convert(Object, InteropLibrary) */) {
                    FP128FromNativeToLLVMNodeGen.ConvertData s0_ = convertCache;
                    if ((s0_ != null)) {
                        if ((s0_.interop_.accepts(value))) {
                            return convert(value, s0_.interop_);
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active convert1 */) {
                    return convert1Boundary(state, value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Uncached conversion outside compiled code, with this node as encapsulating node during
         * the call and the previous one restored afterwards.
         */
        @CompilerDirectives.TruffleBoundary
        private Object convert1Boundary(int state, Object value) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary interop = (InteropLibrary) LLVMNativeConvertNodeFactory.INTEROP_LIBRARY.getUncached(value);
                return convert(value, interop);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        private LLVM128BitFloat executeAndSpecialize(Object value) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active prepareForAOT */) {
                resetAOT_();
                state = stateBits;
            }
            // Stops trying the cached path once convert1 is active.
            if ((state & 0b100) == 0 /* is-not-active convert1 */) {
                while (true) {
                    int convert_bci = 0;
                    FP128FromNativeToLLVMNodeGen.ConvertData convertData__head_ = CONVERT_CACHE_UPDATER.getVolatile(this);
                    FP128FromNativeToLLVMNodeGen.ConvertData convertData__ = convertData__head_;
                    if ((convertData__ != null)) {
                        if (!(convertData__.interop_.accepts(value))) {
                            convertData__ = null;
                            convert_bci++;
                        }
                    }
                    if (convertData__ == null) {
                        { 
                            // Only an empty field gets an entry, because convert_bci is 1 whenever
                            // an existing entry rejected the value.
                            if (convert_bci < 1) {
                                convertData__ = this.insert(new FP128FromNativeToLLVMNodeGen.ConvertData());
                                InteropLibrary interop__ = (InteropLibrary) convertData__.insert(INTEROP_LIBRARY.create(value));
                                interop__ = Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                convertData__.interop_ = interop__;
                                if (!CONVERT_CACHE_UPDATER.compareAndSet(this, convertData__head_, convertData__)) {
                                    continue;
                                }
                                state |= 0b10 /* add-active convert(Object, InteropLibrary) */;
                                stateBits = state;
                            }
                        }
                    }
                    if (convertData__ != null) {
                        int c0_idx__ = state;
                        state |= 0b10 /* add-active convert(Object, InteropLibrary) */;
                        if (c0_idx__ != state) {
                            stateBits = state;
                        }
                        return convert(value, convertData__.interop_);
                    }
                    break;
                }
            }
            // Switches for good to an uncached library, drops the entry and clears bit 0x2 before
            // converting.
            InteropLibrary interop__ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                interop__ = (InteropLibrary) LLVMNativeConvertNodeFactory.INTEROP_LIBRARY.getUncached(value);
                convertCache = null;
                state = (state & 0xfffffffd) /* remove-active convert(Object, InteropLibrary) */;
                state |= 0b100 /* add-active convert1 */;
                stateBits = state;
                return convert(value, interop__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Sets only the marker bit, because no case is preset.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 0b1) != 0 /* is-active prepareForAOT */) {
                return;
            }
            int state = stateBits;
            state |= 0b1 /* add-active prepareForAOT */;
            stateBits = state;
        }

        /**
         * Clears all bits, but only while the marker is set.
         */
        private void resetAOT_() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active prepareForAOT */) {
                return;
            }
            stateBits = 0;
        }

        @NeverDefault
        public static LLVMNativeConvertNode.FP128FromNativeToLLVMNode create() {
            return new FP128FromNativeToLLVMNodeGen();
        }

        /**
         * Single entry holding the cached library as a child node.
         */
        @GeneratedBy(LLVMNativeConvertNode.FP128FromNativeToLLVMNode.class)
        @DenyReplace
        private static final class ConvertData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child InteropLibrary interop_;

            ConvertData() {
            }

        }
    }
}
