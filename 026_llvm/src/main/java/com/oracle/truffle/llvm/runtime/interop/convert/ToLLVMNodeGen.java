/*
 * Converts a foreign value into an LLVM-level value of the requested ForeignToLLVMType, with four
 * helper nodes that each pick a specialization from the runtime value and remember it in a bit
 * set. ToLLVM takes one of three routes. When the interop type size equals the target size, it
 * reads with ReadValue and then converts with ConvertValue. For any other non-null type it uses
 * the mismatch route, which also gets a ReadUnknown child. A null type goes to ReadUnknown alone.
 * ReadValue reads by ValueKind through InteropLibrary and hands POINTER kinds to WrapPointer. Each
 * cached node keeps a stateBits word (bit 0 marks AOT preparation, the higher bits mark active
 * specializations) and, where specializations can replace one another, an excludeBits word. A call
 * whose guards all fail leaves compiled code and runs executeAndSpecialize to install a new
 * specialization; the Uncached twins instead re-test every guard on each call.
 */
package com.oracle.truffle.llvm.runtime.interop.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Entry node of the conversion. executeWithType tries the active specializations in a fixed order
 * and only falls back to executeAndSpecialize when none applies. prepareForAOT and resetAOT_
 * switch the node between a pre-filled state and a clean state.
 */
@GeneratedBy(ToLLVM.class)
public final class ToLLVMNodeGen extends ToLLVM implements GenerateAOT.Provider {

    /**
     * Shared stateless instance returned by getUncached; it is never adopted into a tree, so a
     * single object serves all callers.
     */
    private static final ToLLVMNodeGen.Uncached UNCACHED = new ToLLVMNodeGen.Uncached();

    /**
     * Resolved once per class; create(value) yields a library specialized to the receiver,
     * getUncached() one that dispatches on every call.
     */
    private static final LibraryFactory<NativeTypeLibrary> NATIVE_TYPE_LIBRARY = LibraryFactory.resolve(NativeTypeLibrary.class);

    /**
     * Used by ReadValueNodeGen to read primitive values through the interop protocol.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    // bit 0 is set after AOT preparation; the other bits mark active specializations
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    /**
     * Within stateBits, 0b10 marks the exact-size route, 0b100 the type-mismatch route and 0b1000
     * the null-type route. Bit 0 of excludeBits is set once the exact-size route has been dropped,
     * and only resetAOT_ clears it again.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Reader for the exact-size route, installed in executeAndSpecialize together with
     * convertConvert; the two are only meaningful while bit 0b10 is set.
     */
    @Node.Child private ToLLVM.ReadValue convertRead;
    @Node.Child private ToLLVM.ConvertValue convertConvert;
    /**
     * Holds the three children of the mismatch route under one node, so the fast path reads a
     * single field and then null-checks it before use.
     */
    @Node.Child private ConvertTypeMismatchData convertTypeMismatchCache;
    /**
     * Reader for values whose interop type is null; set by executeAndSpecialize or by
     * prepareForAOT.
     */
    @Node.Child private ToLLVM.ReadUnknown unknownTypeRead;

    /**
     * Instances come from create(); the node starts with all bits clear, i.e. uninitialized.
     */
    private ToLLVMNodeGen() {
    }

    /**
     * The guards mirror those in executeAndSpecialize: exact size first, then any non-null type,
     * then a null type. A call that matches no active bit ends in the interpreter, where it
     * specializes.
     */
    @Override
    public Object executeWithType(Object value, LLVMInteropType.Value type, ForeignToLLVM.ForeignToLLVMType targetType) {
        // stateBits is volatile; copying it once gives every test below the same snapshot, even if
        // another thread specializes meanwhile.
        int state = this.stateBits;
        // An AOT-prepared node that runs in the interpreter goes straight to executeAndSpecialize,
        // which wipes the prepared state and specializes from the real arguments.
        if ((state & 0b1) != 0 && CompilerDirectives.inInterpreter()) {
            return this.executeAndSpecialize(value, type, targetType);
        }
        // 0b1110 covers the three route bits; with none set the node is uninitialized and must
        // specialize.
        if ((state & 0b1110) != 0) {
            // Exact-size guard. Example: a type of size 4 with a 4-byte target takes doConvert; a
            // size-8 type with a 4-byte target skips this and reaches the mismatch check.
            if ((state & 0b10) != 0 && type != null && type.getSize() == targetType.getSizeInBytes()) {
                try {
                    return doConvert(value, type, targetType, this.convertRead, this.convertConvert);
                } catch (UnsupportedMessageException ex) {
                    // ReadValue can throw UnsupportedMessageException. The node then invalidates
                    // compiled code and, under the lock, marks the exact-size route excluded and
                    // clears its bit (0xfffffffd removes 0b10), so the retry below takes the
                    // mismatch route.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    Lock lock = getLock();
                    lock.lock();
                    try {
                        this.excludeBits |= 0b1;
                        this.stateBits &= 0xfffffffd;
                    } finally {
                        lock.unlock();
                    }
                    return this.executeAndSpecialize(value, type, targetType);
                }
            }
            if ((state & 0b100) != 0) {
                // The holder field is read once into a local; it can still be null if another
                // thread has set the bit without yet publishing the holder, so the null check
                // guards that window.
                ToLLVMNodeGen.ConvertTypeMismatchData s2_ = this.convertTypeMismatchCache;
                if (s2_ != null && type != null) {
                    return doConvertTypeMismatch(value, type, targetType, s2_.read_, s2_.convert_, s2_.readUnknown_);
                }
            }
            // The null-type route requires type == null, so it never overlaps the two routes
            // above, which both need a non-null type.
            if ((state & 0b1000) != 0 && type == null) {
                return ToLLVM.doUnknownType(value, type, targetType, this.unknownTypeRead);
            }
        }
        // No active specialization fit the arguments, so compiled code that assumed the current
        // state is invalidated before specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return this.executeAndSpecialize(value, type, targetType);
    }

    /**
     * Runs under the node's lock so that state, exclude bits and children change together. The
     * lock is always released before the chosen conversion runs, and the hasLock flag tells the
     * finally block whether an unlock is still owed.
     */
    private Object executeAndSpecialize(Object value, LLVMInteropType.Value type, ForeignToLLVM.ForeignToLLVMType targetType) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Drops any AOT pre-fill first, so the choice below is driven only by this call's
            // value and type.
            if ((this.stateBits & 0b1) != 0) {
                this.resetAOT_();
            }
            int state = this.stateBits;
            int exclude = this.excludeBits;
            // The exact-size route is only chosen while nothing is excluded; once bit 0 of
            // excludeBits is set, every non-null type goes to the mismatch branch.
            if (exclude == 0 && type != null && type.getSize() == targetType.getSizeInBytes()) {
                // Fresh reader and converter nodes are inserted, which also adopts them as
                // children of this node.
                this.convertRead = this.insert(ReadValueNodeGen.create());
                this.convertConvert = this.insert(ConvertValueNodeGen.create());
                // The bit is published before the conversion runs, so the next fast-path call can
                // take this route directly.
                this.stateBits = state = state | 0b10;
                try {
                    // The lock is released before doConvert so that nested node execution never
                    // happens while this node's lock is held.
                    lock.unlock();
                    hasLock = false;
                    return doConvert(value, type, targetType, convertRead, convertConvert);
                } catch (UnsupportedMessageException ex) {
                    // Same recovery as on the fast path. The recursive call terminates because the
                    // exclude bit is now set and type is non-null, so it lands in the mismatch
                    // branch.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    lock.lock();
                    try {
                        this.excludeBits |= 0b1;
                        this.stateBits &= 0xfffffffd;
                    } finally {
                        lock.unlock();
                    }
                    return this.executeAndSpecialize(value, type, targetType);
                }
            } else if (type != null) {
                // The holder is adopted first; its three children are then adopted under the
                // holder rather than under this node.
                ToLLVMNodeGen.ConvertTypeMismatchData s2_ = super.insert(new ToLLVMNodeGen.ConvertTypeMismatchData());
                s2_.read_ = s2_.insertAccessor(ReadValueNodeGen.create());
                s2_.convert_ = s2_.insertAccessor(ConvertValueNodeGen.create());
                s2_.readUnknown_ = s2_.insertAccessor(ReadUnknownNodeGen.create());
                // The store-store fence orders the writes of read_, convert_ and readUnknown_
                // before the store of the holder reference, so a fast-path reader that sees the
                // holder also sees its children.
                MemoryFence.storeStore();
                this.convertTypeMismatchCache = s2_;
                // Example: state 0b0010 becomes 0b0100 here, because the exact-size bit is cleared
                // and the mismatch bit is set in one step.
                this.excludeBits = exclude = exclude | 0b1;
                this.stateBits = state = state & 0xfffffffd | 0b100;
                lock.unlock();
                hasLock = false;
                return doConvertTypeMismatch(value, type, targetType, s2_.read_, s2_.convert_, s2_.readUnknown_);
            } else if (type == null) {
                // The null-type route adds only a ReadUnknown child; it can coexist with the
                // mismatch route, giving state 0b1100.
                this.unknownTypeRead = super.insert(ReadUnknownNodeGen.create());
                this.stateBits = state = state | 0b1000;
                lock.unlock();
                hasLock = false;
                return ToLLVM.doUnknownType(value, type, targetType, this.unknownTypeRead);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, value, type, targetType);
            }
        } finally {
            // Only reached with hasLock still true when a branch throws before its explicit
            // unlock.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports cost from the three route bits only; bit 0 is masked out.
     */
    public NodeCost getCost() {
        int state = this.stateBits;
        if ((state & 0b1110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b1110 & (state & 0b1110) - 1) == 0) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Pre-fills the node so compiled code can run without specializing: the mismatch and null-type
     * routes are installed, and the exact-size route is excluded.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Precondition: an adoptable node must be prepared while the caller holds its lock,
        // because the fields below are written without taking it.
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.stateBits;
        // Already prepared; a second call would insert duplicate children.
        if ((state & 0b1) != 0) {
            return;
        }
        ToLLVMNodeGen.ConvertTypeMismatchData s2_ = super.insert(new ToLLVMNodeGen.ConvertTypeMismatchData());
        s2_.read_ = s2_.insertAccessor(ReadValueNodeGen.create());
        s2_.convert_ = s2_.insertAccessor(ConvertValueNodeGen.create());
        s2_.readUnknown_ = s2_.insertAccessor(ReadUnknownNodeGen.create());
        // Same publish ordering as in executeAndSpecialize: the children are written before the
        // holder becomes visible.
        MemoryFence.storeStore();
        this.convertTypeMismatchCache = s2_;
        this.excludeBits |= 0b1;
        // Exact-size bit removed to match the exclude bit just set, so the two never disagree.
        state = state & 0xfffffffd;
        // Each new child is prepared in turn before the state bits are written; assertRecursion
        // checks the node depth during this recursive preparation.
        assert NodeUtil.assertRecursion(s2_.read_, 1);
        ((GenerateAOT.Provider) s2_.read_).prepareForAOT(language, root);
        assert NodeUtil.assertRecursion(s2_.convert_, 1);
        ((GenerateAOT.Provider) s2_.convert_).prepareForAOT(language, root);
        assert NodeUtil.assertRecursion(s2_.readUnknown_, 1);
        ((GenerateAOT.Provider) s2_.readUnknown_).prepareForAOT(language, root);
        // Null-type reader, prepared in the same way as the mismatch children.
        this.unknownTypeRead = super.insert(ReadUnknownNodeGen.create());
        assert NodeUtil.assertRecursion(this.unknownTypeRead, 1);
        ((GenerateAOT.Provider) this.unknownTypeRead).prepareForAOT(language, root);
        // 0b1101 is the AOT bit plus the mismatch (0b100) and null-type (0b1000) routes.
        this.stateBits = state = state | 0b1101;
    }

    /**
     * Returns the node to the uninitialized state by clearing both bit words. The child fields are
     * left in place and are overwritten when a route is specialized again.
     */
    private void resetAOT_() {
        int state = this.stateBits;
        if ((state & 0b1) == 0) {
            return;
        }
        this.stateBits = 0;
        this.excludeBits = 0;
    }

    /**
     * Creates a new uninitialized cached node; each call site needs its own instance.
     */
    public static ToLLVM create() {
        return new ToLLVMNodeGen();
    }

    /**
     * Returns the shared stateless variant, for callers that have no node tree to adopt into.
     */
    public static ToLLVM getUncached() {
        return UNCACHED;
    }

    /**
     * Plain holder node for the mismatch route's three children. Its cost is NONE, so it does not
     * count toward the polymorphism reported for the tree.
     */
    @GeneratedBy(ToLLVM.class)
    private static final class ConvertTypeMismatchData extends Node {

        @Child ToLLVM.ReadValue read_;
        @Child ToLLVM.ConvertValue convert_;
        @Child ToLLVM.ReadUnknown readUnknown_;

        ConvertTypeMismatchData() {
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert so the enclosing node can adopt children into this
            // holder.
            return super.insert(node);
        }
    }

    /**
     * Stateless variant that evaluates the guards on every call, using the uncached forms of the
     * helper nodes.
     */
    @GeneratedBy(ToLLVM.class)
    private static final class Uncached extends ToLLVM {

        /**
         * The boundary keeps this dispatch out of partial evaluation, since nothing here is
         * specialized.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public Object executeWithType(Object value, LLVMInteropType.Value type, ForeignToLLVM.ForeignToLLVMType targetType) {
            // Every non-null type takes the mismatch route here; the exact-size route is never
            // used in the uncached variant.
            if (type != null) {
                return doConvertTypeMismatch(value, type, targetType, ReadValueNodeGen.getUncached(), ConvertValueNodeGen.getUncached(), ReadUnknownNodeGen.getUncached());
            } else if (type == null) {
                return ToLLVM.doUnknownType(value, type, targetType, ReadUnknownNodeGen.getUncached());
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, value, type, targetType);
            }
        }

        /**
         * Uncached nodes always report MEGAMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Not adoptable, which lets one instance be shared and keeps it out of any parent's child
         * list.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }
    }

    /**
     * Turns a value into an LLVMPointer. Values that are already LLVMPointers pass straight
     * through; others go through NativeTypeLibrary, on a typed route (type present and no native
     * type on the value) or an untyped route (type null, or the value has a native type). Each
     * route first uses up to three cached libraries and then switches to one uncached library.
     */
    @GeneratedBy(ToLLVM.WrapPointer.class)
    static final class WrapPointerNodeGen extends ToLLVM.WrapPointer implements GenerateAOT.Provider {

        /**
         * Shared stateless instance handed out by getUncached.
         */
        private static final ToLLVMNodeGen.WrapPointerNodeGen.Uncached UNCACHED = new ToLLVMNodeGen.WrapPointerNodeGen.Uncached();

        /**
         * Bit 0 marks AOT preparation; 0b10 LLVMPointer input, 0b100 cached typed, 0b1000 uncached
         * typed, 0b10000 cached untyped, 0b100000 uncached untyped.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * Bit 0 is set once the cached typed route gives way to the uncached one, bit 1 likewise
         * for the untyped route; resetAOT_ clears both.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * Singly linked list of cached typed entries, newest at the head; at most three entries,
         * each bound to the receivers its library accepts.
         */
        @Node.Child private ToLLVMNodeGen.WrapPointerNodeGen.TypedData typedCache;
        /**
         * Same kind of list for the untyped route, with the same limit of three.
         */
        @Node.Child private ToLLVMNodeGen.WrapPointerNodeGen.UntypedData untypedCache;

        private WrapPointerNodeGen() {
        }

        /**
         * ExplodeLoop unrolls the cache walks in compiled code; this is possible because each list
         * holds at most three entries.
         */
        @ExplodeLoop
        @Override
        protected LLVMPointer execute(Object value, LLVMInteropType.Structured type) {
            int state = this.stateBits;
            // An AOT-prepared node in the interpreter re-specializes from scratch.
            if ((state & 0b1) != 0 && CompilerDirectives.inInterpreter()) {
                return this.executeAndSpecialize(value, type);
            }
            if ((state & 0b111110) != 0) {
                // Values that are already LLVMPointers are cast and passed to doPointer without
                // any library.
                if ((state & 0b10) != 0 && LLVMTypes.isPointer(value)) {
                    LLVMPointer typedValue_ = LLVMTypes.asPointer(value);
                    return doPointer(typedValue_, type);
                }
                if ((state & 0b111100) != 0) {
                    if ((state & 0b100) != 0) {
                        ToLLVMNodeGen.WrapPointerNodeGen.TypedData s0_ = this.typedCache;
                        while (s0_ != null) {
                            // An entry matches only if its library accepts this receiver; the
                            // remaining conditions repeat the typed guard, so a receiver that
                            // gained a native type falls through to the later routes.
                            if (s0_.nativeTypes_.accepts(value)
                                            && !isPointer(value)
                                            && type != null
                                            && !s0_.nativeTypes_.hasNativeType(value)) {
                                return doTyped(value, type, s0_.nativeTypes_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state & 0b1000) != 0) {
                        // The current node is registered as the encapsulating node while the
                        // uncached library runs, and the previous value is restored in finally, so
                        // even an early return leaves the reference unchanged.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            if (!isPointer(value) && type != null) {
                                NativeTypeLibrary typedLibrary_ = NATIVE_TYPE_LIBRARY.getUncached();
                                if (!typedLibrary_.hasNativeType(value)) {
                                    // The actual library call is pushed behind typedBoundary, so
                                    // only the cheap guard check stays in compiled code.
                                    return typedBoundary(state, value, type);
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    if ((state & 0b10000) != 0) {
                        ToLLVMNodeGen.WrapPointerNodeGen.UntypedData s1_ = this.untypedCache;
                        while (s1_ != null) {
                            // The untyped guard is the complement of the typed one among values
                            // that fail isPointer: type is null or the value reports a native
                            // type.
                            if (s1_.nativeTypes_.accepts(value)
                                            && !isPointer(value)
                                            && (type == null || s1_.nativeTypes_.hasNativeType(value))) {
                                return doUntyped(value, type, s1_.nativeTypes_);
                            }
                            s1_ = s1_.next_;
                        }
                    }
                    if ((state & 0b100000) != 0) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            if (!isPointer(value)) {
                                NativeTypeLibrary untypedLibrary_ = NATIVE_TYPE_LIBRARY.getUncached();
                                if (type == null || untypedLibrary_.hasNativeType(value)) {
                                    return untypedBoundary(state, value, type);
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
            // No active specialization matched this value and type, so compiled code is
            // invalidated and the node specializes in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(value, type);
        }

        /**
         * Fetches the uncached NativeTypeLibrary and calls doTyped outside compiled code.
         */
        @CompilerDirectives.TruffleBoundary
        private LLVMPointer typedBoundary(int state, Object value, LLVMInteropType.Structured type) {
            NativeTypeLibrary typedLibrary_ = NATIVE_TYPE_LIBRARY.getUncached();
            return doTyped(value, type, typedLibrary_);
        }

        /**
         * Untyped counterpart of typedBoundary.
         */
        @CompilerDirectives.TruffleBoundary
        private LLVMPointer untypedBoundary(int state, Object value, LLVMInteropType.Structured type) {
            NativeTypeLibrary untypedLibrary_ = NATIVE_TYPE_LIBRARY.getUncached();
            return doUntyped(value, type, untypedLibrary_);
        }

        /**
         * Tests, in order: LLVMPointer input, cached typed, uncached typed, cached untyped,
         * uncached untyped. The lock is held while fields change and is released before the chosen
         * do-method runs.
         */
        private LLVMPointer executeAndSpecialize(Object value, LLVMInteropType.Structured type) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((this.stateBits & 0b1) != 0) {
                    this.resetAOT_();
                }
                int state = this.stateBits;
                int exclude = this.excludeBits;
                // LLVMPointer input is checked before any library work and needs no child node.
                if (LLVMTypes.isPointer(value)) {
                    LLVMPointer typedValue;
                    typedValue = LLVMTypes.asPointer(value);
                    this.stateBits = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(typedValue, type);
                }
                // The cached typed route is only tried until it has been excluded.
                if ((exclude & 0b1) == 0) {
                    int typedCount_ = 0;
                    ToLLVMNodeGen.WrapPointerNodeGen.TypedData s0_;
                    s0_ = this.typedCache;
                    // Walks the existing entries looking for one that accepts the value;
                    // typedCount_ counts the entries passed, to enforce the limit.
                    if ((state & 0b100) != 0) {
                        while (s0_ != null) {
                            if (s0_.nativeTypes_.accepts(value)
                                            && !isPointer(value)
                                            && type != null
                                            && !s0_.nativeTypes_.hasNativeType(value)) {
                                break;
                            }
                            s0_ = s0_.next_;
                            typedCount_++;
                        }
                    }
                    // No entry matched, so a new cached library is created for this receiver.
                    if (s0_ == null) {
                        NativeTypeLibrary typedLibrary = null;
                        if (!isPointer(value) && type != null) {
                            // The library is created and adopted before its hasNativeType answer
                            // is known, because that answer comes from the library itself.
                            typedLibrary = (NativeTypeLibrary) super.insert(NATIVE_TYPE_LIBRARY.create(value));
                            // Limit of three: with entries A, B and C present and a fourth
                            // receiver D, typedCount_ is 3, no entry is added, and D falls through
                            // to the uncached typed route below.
                            if (!typedLibrary.hasNativeType(value) && typedCount_ < 3) {
                                // The new entry points at the current head, so it becomes the new
                                // head of the list.
                                s0_ = super.insert(new ToLLVMNodeGen.WrapPointerNodeGen.TypedData(this.typedCache));
                                s0_.nativeTypes_ = s0_.insertAccessor(typedLibrary);
                                // The entry's library field must be visible before the head
                                // reference that publishes it.
                                MemoryFence.storeStore();
                                this.typedCache = s0_;
                                this.stateBits = state = state | 0b100;
                            }
                        }
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doTyped(value, type, s0_.nativeTypes_);
                    }
                }
                NativeTypeLibrary typedLibrary_ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Reached when the typed guard holds but no cached entry could be used. The
                    // uncached route then takes over for good: the exclude bit is set, the list is
                    // dropped, and 0xfffffffb clears bit 0b100 before bit 0b1000 is set.
                    if (!isPointer(value) && type != null) {
                        typedLibrary_ = NATIVE_TYPE_LIBRARY.getUncached();
                        if (!typedLibrary_.hasNativeType(value)) {
                            this.excludeBits = exclude = exclude | 0b1;
                            this.typedCache = null;
                            state = state & 0xfffffffb;
                            this.stateBits = state = state | 0b1000;
                            lock.unlock();
                            hasLock = false;
                            return doTyped(value, type, typedLibrary_);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // The untyped route is handled exactly like the typed route, with exclude bit 0b10
                // and state bits 0b10000 and 0b100000.
                if ((exclude & 0b10) == 0) {
                    int untypedCount_ = 0;
                    ToLLVMNodeGen.WrapPointerNodeGen.UntypedData s1_;
                    s1_ = this.untypedCache;
                    if ((state & 0b10000) != 0) {
                        while (s1_ != null) {
                            if (s1_.nativeTypes_.accepts(value)
                                            && !isPointer(value)
                                            && (type == null || s1_.nativeTypes_.hasNativeType(value))) {
                                break;
                            }
                            s1_ = s1_.next_;
                            untypedCount_++;
                        }
                    }
                    if (s1_ == null) {
                        NativeTypeLibrary untypedLibrary = null;
                        if (!isPointer(value)) {
                            untypedLibrary = (NativeTypeLibrary) super.insert(NATIVE_TYPE_LIBRARY.create(value));
                            // The same limit of three applies; any further receiver goes to the
                            // uncached untyped route.
                            if ((type == null || untypedLibrary.hasNativeType(value)) && untypedCount_ < 3) {
                                s1_ = super.insert(new ToLLVMNodeGen.WrapPointerNodeGen.UntypedData(this.untypedCache));
                                s1_.nativeTypes_ = s1_.insertAccessor(untypedLibrary);
                                MemoryFence.storeStore();
                                this.untypedCache = s1_;
                                this.stateBits = state = state | 0b10000;
                            }
                        }
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doUntyped(value, type, s1_.nativeTypes_);
                    }
                }
                NativeTypeLibrary untypedLibrary_ = null;
                EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                Node prev_1 = encapsulating_1.set(this);
                try {
                    if (!isPointer(value)) {
                        untypedLibrary_ = NATIVE_TYPE_LIBRARY.getUncached();
                        if (type == null || untypedLibrary_.hasNativeType(value)) {
                            // Switches to the uncached untyped route: 0xffffffef clears the cached
                            // bit 0b10000 and 0b100000 is set.
                            this.excludeBits = exclude = exclude | 0b10;
                            this.untypedCache = null;
                            state = state & 0xffffffef;
                            this.stateBits = state = state | 0b100000;
                            lock.unlock();
                            hasLock = false;
                            return doUntyped(value, type, untypedLibrary_);
                        }
                    }
                } finally {
                    encapsulating_1.set(prev_1);
                }
                // Reached only when isPointer(value) holds but LLVMTypes.isPointer does not,
                // because for any other value one of the typed or untyped guards matches.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value, type);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC needs exactly one active bit and no list with more than one entry; for
         * example, a single typed route with two cached entries still reports POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if ((state & 0b111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b111110 & (state & 0b111110) - 1) == 0) {
                ToLLVMNodeGen.WrapPointerNodeGen.TypedData typedCache_ = this.typedCache;
                ToLLVMNodeGen.WrapPointerNodeGen.UntypedData untypedCache_ = this.untypedCache;
                if ((typedCache_ == null || typedCache_.next_ == null) && (untypedCache_ == null || untypedCache_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Preparation turns on only the LLVMPointer route (0b10) along with the AOT bit; the
         * library routes are left to be specialized at run time.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.stateBits;
            if ((state & 0b1) != 0) {
                return;
            }
            this.stateBits = state = state | 0b11;
        }

        /**
         * Clears both state and exclude bits so the node restarts uninitialized. The list fields
         * are not cleared here; a new entry is added in front of whatever head is present.
         */
        private void resetAOT_() {
            int state = this.stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;
            this.excludeBits = 0;
        }

        public static ToLLVM.WrapPointer create() {
            return new ToLLVMNodeGen.WrapPointerNodeGen();
        }

        public static ToLLVM.WrapPointer getUncached() {
            return UNCACHED;
        }

        /**
         * One entry in the typed cache list; cost NONE, so only the owning node's cost is
         * reported.
         */
        @GeneratedBy(ToLLVM.WrapPointer.class)
        private static final class TypedData extends Node {

            /**
             * Link to the next-older entry, null at the tail.
             */
            @Child ToLLVMNodeGen.WrapPointerNodeGen.TypedData next_;
            /**
             * Library created for, and accepting, the receivers this entry serves.
             */
            @Child NativeTypeLibrary nativeTypes_;

            TypedData(ToLLVMNodeGen.WrapPointerNodeGen.TypedData next) {
                this.next_ = next;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Entry in the untyped cache list, laid out like TypedData.
         */
        @GeneratedBy(ToLLVM.WrapPointer.class)
        private static final class UntypedData extends Node {

            @Child ToLLVMNodeGen.WrapPointerNodeGen.UntypedData next_;
            @Child NativeTypeLibrary nativeTypes_;

            UntypedData(ToLLVMNodeGen.WrapPointerNodeGen.UntypedData next) {
                this.next_ = next;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Stateless variant that applies the same three-way split on every call, using uncached
         * libraries.
         */
        @GeneratedBy(ToLLVM.WrapPointer.class)
        private static final class Uncached extends ToLLVM.WrapPointer {

            @CompilerDirectives.TruffleBoundary
            @Override
            protected LLVMPointer execute(Object value, LLVMInteropType.Structured type) {
                if (LLVMTypes.isPointer(value)) {
                    LLVMPointer typedValue = LLVMTypes.asPointer(value);
                    return doPointer(typedValue, type);
                } else if (!isPointer(value) && type != null && !NATIVE_TYPE_LIBRARY.getUncached(value).hasNativeType(value)) {
                    return doTyped(value, type, NATIVE_TYPE_LIBRARY.getUncached(value));
                } else if (!isPointer(value) && (type == null || NATIVE_TYPE_LIBRARY.getUncached(value).hasNativeType(value))) {
                    return doUntyped(value, type, NATIVE_TYPE_LIBRARY.getUncached(value));
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value, type);
                }
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Reads a primitive or pointer from a foreign value according to type.kind, which must be
     * non-null. Each numeric kind has a cached route (up to three InteropLibrary entries) and an
     * uncached route that replaces it; POINTER delegates to a WrapPointer child. The do-methods
     * may throw UnsupportedMessageException, which passes through unchanged.
     */
    @GeneratedBy(ToLLVM.ReadValue.class)
    static final class ReadValueNodeGen extends ToLLVM.ReadValue implements GenerateAOT.Provider {

        private static final ToLLVMNodeGen.ReadValueNodeGen.Uncached UNCACHED = new ToLLVMNodeGen.ReadValueNodeGen.Uncached();

        /**
         * Bit 0 marks AOT preparation. Each kind uses a pair of bits, cached then uncached: I1
         * 0b10/0b100, I8 0b1000/0b10000, I16 bits 5/6, I32 bits 7/8, I64 bits 9/10, FLOAT bits
         * 11/12, DOUBLE bits 13/14; bit 15 is POINTER.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * One exclude bit per numeric kind, in the same kind order from bit 0 (I1) to bit 6
         * (DOUBLE); a set bit means that kind's cached list was dropped in favour of the uncached
         * library.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * Per-kind lists of cached InteropLibrary entries, newest first, at most three each.
         */
        @Node.Child private ToLLVMNodeGen.ReadValueNodeGen.I1Data i1Cache;
        @Node.Child private ToLLVMNodeGen.ReadValueNodeGen.I8Data i8Cache;
        @Node.Child private ToLLVMNodeGen.ReadValueNodeGen.I16Data i16Cache;
        @Node.Child private ToLLVMNodeGen.ReadValueNodeGen.I32Data i32Cache;
        @Node.Child private ToLLVMNodeGen.ReadValueNodeGen.I64Data i64Cache;
        @Node.Child private ToLLVMNodeGen.ReadValueNodeGen.FloatData floatCache;
        @Node.Child private ToLLVMNodeGen.ReadValueNodeGen.DoubleData doubleCache;
        /**
         * WrapPointer child used for POINTER kinds; created on first use or by prepareForAOT.
         */
        @Node.Child private ToLLVM.WrapPointer pointerWrap;

        private ReadValueNodeGen() {
        }

        /**
         * Kinds are tested in a fixed order, and within a kind the cached list comes before the
         * uncached route. Because type.kind is dereferenced, a null type raises
         * NullPointerException, so callers pass only non-null types.
         */
        @ExplodeLoop
        @Override
        protected Object execute(Object value, LLVMInteropType.Value type) throws UnsupportedMessageException {
            int state = this.stateBits;
            if ((state & 0b1) != 0 && CompilerDirectives.inInterpreter()) {
                return this.executeAndSpecialize(value, type);
            }
            // The mask covers bits 1 to 15, that is every specialization but not the AOT bit.
            if ((state & 0b1111111111111110) != 0) {
                if ((state & 0b10) != 0) {
                    ToLLVMNodeGen.ReadValueNodeGen.I1Data s0_ = this.i1Cache;
                    while (s0_ != null) {
                        // Matching needs both a library that accepts this receiver and the right
                        // kind; since all lists are walked in order, a kind mismatch simply moves
                        // on to the next kind's checks.
                        if (s0_.interop_.accepts(value) && type.kind == LLVMInteropType.ValueKind.I1) {
                            return doI1(value, type, s0_.interop_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state & 0b100) != 0 && type.kind == LLVMInteropType.ValueKind.I1) {
                    // Once the I1 cache is excluded, any I1 read uses the uncached library behind
                    // a boundary.
                    return i1Boundary(state, value, type);
                }
                if ((state & 0b1000) != 0) {
                    ToLLVMNodeGen.ReadValueNodeGen.I8Data s1_ = this.i8Cache;
                    while (s1_ != null) {
                        if (s1_.interop_.accepts(value) && type.kind == LLVMInteropType.ValueKind.I8) {
                            return doI8(value, type, s1_.interop_);
                        }
                        s1_ = s1_.next_;
                    }
                }
                if ((state & 0b10000) != 0 && type.kind == LLVMInteropType.ValueKind.I8) {
                    return i8Boundary(state, value, type);
                }
                if ((state & 0b100000) != 0) {
                    ToLLVMNodeGen.ReadValueNodeGen.I16Data s2_ = this.i16Cache;
                    while (s2_ != null) {
                        if (s2_.interop_.accepts(value) && type.kind == LLVMInteropType.ValueKind.I16) {
                            return doI16(value, type, s2_.interop_);
                        }
                        s2_ = s2_.next_;
                    }
                }
                if ((state & 0b1000000) != 0 && type.kind == LLVMInteropType.ValueKind.I16) {
                    return i16Boundary(state, value, type);
                }
                if ((state & 0b10000000) != 0) {
                    ToLLVMNodeGen.ReadValueNodeGen.I32Data s3_ = this.i32Cache;
                    while (s3_ != null) {
                        if (s3_.interop_.accepts(value) && type.kind == LLVMInteropType.ValueKind.I32) {
                            return doI32(value, type, s3_.interop_);
                        }
                        s3_ = s3_.next_;
                    }
                }
                if ((state & 0b100000000) != 0 && type.kind == LLVMInteropType.ValueKind.I32) {
                    return i32Boundary(state, value, type);
                }
                if ((state & 0b1000000000) != 0) {
                    ToLLVMNodeGen.ReadValueNodeGen.I64Data s4_ = this.i64Cache;
                    while (s4_ != null) {
                        if (s4_.interop_.accepts(value) && type.kind == LLVMInteropType.ValueKind.I64) {
                            return doI64(value, type, s4_.interop_);
                        }
                        s4_ = s4_.next_;
                    }
                }
                if ((state & 0b10000000000) != 0 && type.kind == LLVMInteropType.ValueKind.I64) {
                    return i64Boundary(state, value, type);
                }
                if ((state & 0b100000000000) != 0) {
                    ToLLVMNodeGen.ReadValueNodeGen.FloatData s5_ = this.floatCache;
                    while (s5_ != null) {
                        if (s5_.interop_.accepts(value) && type.kind == LLVMInteropType.ValueKind.FLOAT) {
                            return doFloat(value, type, s5_.interop_);
                        }
                        s5_ = s5_.next_;
                    }
                }
                if ((state & 0b1000000000000) != 0 && type.kind == LLVMInteropType.ValueKind.FLOAT) {
                    return floatBoundary(state, value, type);
                }
                if ((state & 0b10000000000000) != 0) {
                    ToLLVMNodeGen.ReadValueNodeGen.DoubleData s6_ = this.doubleCache;
                    while (s6_ != null) {
                        if (s6_.interop_.accepts(value) && type.kind == LLVMInteropType.ValueKind.DOUBLE) {
                            return doDouble(value, type, s6_.interop_);
                        }
                        s6_ = s6_.next_;
                    }
                }
                if ((state & 0b100000000000000) != 0 && type.kind == LLVMInteropType.ValueKind.DOUBLE) {
                    return doubleBoundary(state, value, type);
                }
                // POINTER needs no library here; the read is delegated through pointerWrap.
                if ((state & 0b1000000000000000) != 0 && type.kind == LLVMInteropType.ValueKind.POINTER) {
                    return doPointer(value, type, this.pointerWrap);
                }
            }
            // No active specialization matched the kind and receiver, so compiled code is
            // invalidated and the node specializes in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(value, type);
        }

        /**
         * Uncached I1 read. This node is registered as the encapsulating node while the library
         * call runs, and the previous node is restored even if doI1 throws.
         */
        @CompilerDirectives.TruffleBoundary
        private Object i1Boundary(int state, Object value, LLVMInteropType.Value type) throws UnsupportedMessageException {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary i1Interop = INTEROP_LIBRARY.getUncached(value);
                return doI1(value, type, i1Interop);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Same pattern as i1Boundary, for I8 reads.
         */
        @CompilerDirectives.TruffleBoundary
        private Object i8Boundary(int state, Object value, LLVMInteropType.Value type) throws UnsupportedMessageException {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary i8Interop = INTEROP_LIBRARY.getUncached(value);
                return doI8(value, type, i8Interop);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Same pattern, for I16 reads.
         */
        @CompilerDirectives.TruffleBoundary
        private Object i16Boundary(int state, Object value, LLVMInteropType.Value type) throws UnsupportedMessageException {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary i16Interop = INTEROP_LIBRARY.getUncached(value);
                return doI16(value, type, i16Interop);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Same pattern, for I32 reads.
         */
        @CompilerDirectives.TruffleBoundary
        private Object i32Boundary(int state, Object value, LLVMInteropType.Value type) throws UnsupportedMessageException {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary i32Interop = INTEROP_LIBRARY.getUncached(value);
                return doI32(value, type, i32Interop);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Same pattern, for I64 reads.
         */
        @CompilerDirectives.TruffleBoundary
        private Object i64Boundary(int state, Object value, LLVMInteropType.Value type) throws UnsupportedMessageException {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary i64Interop = INTEROP_LIBRARY.getUncached(value);
                return doI64(value, type, i64Interop);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Same pattern, for FLOAT reads.
         */
        @CompilerDirectives.TruffleBoundary
        private Object floatBoundary(int state, Object value, LLVMInteropType.Value type) throws UnsupportedMessageException {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary floatInterop = INTEROP_LIBRARY.getUncached(value);
                return doFloat(value, type, floatInterop);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Same pattern, for DOUBLE reads.
         */
        @CompilerDirectives.TruffleBoundary
        private Object doubleBoundary(int state, Object value, LLVMInteropType.Value type) throws UnsupportedMessageException {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary doubleInterop = INTEROP_LIBRARY.getUncached(value);
                return doDouble(value, type, doubleInterop);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Goes through the kinds in the same order as execute. For the first kind equal to
         * type.kind it reuses or adds a cached entry, or else switches that kind to the uncached
         * library; POINTER comes last and any other kind throws. The lock is released before each
         * do-method runs.
         */
        private Object executeAndSpecialize(Object value, LLVMInteropType.Value type) throws UnsupportedMessageException {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Clears AOT state first, so a prepared POINTER bit does not hide the real kind of
                // this call.
                if ((this.stateBits & 0b1) != 0) {
                    this.resetAOT_();
                }
                int state = this.stateBits;
                int exclude = this.excludeBits;
                // While I1 is not excluded, the cached route is tried first.
                if ((exclude & 0b1) == 0) {
                    int i1Count_ = 0;
                    ToLLVMNodeGen.ReadValueNodeGen.I1Data s0_;
                    s0_ = this.i1Cache;
                    // i1Count_ counts the entries passed while searching; it decides whether a new
                    // entry may still be added.
                    if ((state & 0b10) != 0) {
                        while (s0_ != null) {
                            if (s0_.interop_.accepts(value) && type.kind == LLVMInteropType.ValueKind.I1) {
                                break;
                            }
                            s0_ = s0_.next_;
                            i1Count_++;
                        }
                    }
                    if (s0_ == null) {
                        // Limit example: after three distinct I1 receivers the list holds three
                        // entries, so a fourth one finds i1Count_ == 3 and drops to the uncached
                        // branch below.
                        if (type.kind == LLVMInteropType.ValueKind.I1 && i1Count_ < 3) {
                            s0_ = super.insert(new ToLLVMNodeGen.ReadValueNodeGen.I1Data(this.i1Cache));
                            // The new library is created for this receiver, so it accepts it on
                            // the fast path next time.
                            s0_.interop_ = s0_.insertAccessor(INTEROP_LIBRARY.create(value));
                            // The library field must be written before the head reference that
                            // makes the entry visible.
                            MemoryFence.storeStore();
                            this.i1Cache = s0_;
                            this.stateBits = state = state | 0b10;
                        }
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doI1(value, type, s0_.interop_);
                    }
                }
                InteropLibrary i1Interop_ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // I1 with no usable cached entry: the kind switches to uncached for good. Its
                    // exclude bit is set, the list is dropped, 0xfffffffd clears 0b10 and 0b100 is
                    // set.
                    if (type.kind == LLVMInteropType.ValueKind.I1) {
                        i1Interop_ = INTEROP_LIBRARY.getUncached(value);
                        this.excludeBits = exclude = exclude | 0b1;
                        this.i1Cache = null;
                        state = state & 0xfffffffd;
                        this.stateBits = state = state | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return doI1(value, type, i1Interop_);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // I8 repeats the I1 logic with exclude bit 0b10 and state bits 0b1000 (cached) and
                // 0b10000 (uncached).
                if ((exclude & 0b10) == 0) {
                    int i8Count_ = 0;
                    ToLLVMNodeGen.ReadValueNodeGen.I8Data s1_;
                    s1_ = this.i8Cache;
                    if ((state & 0b1000) != 0) {
                        while (s1_ != null) {
                            if (s1_.interop_.accepts(value) && type.kind == LLVMInteropType.ValueKind.I8) {
                                break;
                            }
                            s1_ = s1_.next_;
                            i8Count_++;
                        }
                    }
                    if (s1_ == null) {
                        if (type.kind == LLVMInteropType.ValueKind.I8 && i8Count_ < 3) {
                            s1_ = super.insert(new ToLLVMNodeGen.ReadValueNodeGen.I8Data(this.i8Cache));
                            s1_.interop_ = s1_.insertAccessor(INTEROP_LIBRARY.create(value));
                            MemoryFence.storeStore();
                            this.i8Cache = s1_;
                            this.stateBits = state = state | 0b1000;
                        }
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doI8(value, type, s1_.interop_);
                    }
                }
                InteropLibrary i8Interop_ = null;
                EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                Node prev_1 = encapsulating_1.set(this);
                try {
                    if (type.kind == LLVMInteropType.ValueKind.I8) {
                        i8Interop_ = INTEROP_LIBRARY.getUncached(value);
                        this.excludeBits = exclude = exclude | 0b10;
                        this.i8Cache = null;
                        // 0xfffffff7 clears the cached I8 bit 0b1000.
                        state = state & 0xfffffff7;
                        this.stateBits = state = state | 0b10000;
                        lock.unlock();
                        hasLock = false;
                        return doI8(value, type, i8Interop_);
                    }
                } finally {
                    encapsulating_1.set(prev_1);
                }
                // I16 uses exclude bit 0b100 and state bits 0b100000 and 0b1000000.
                if ((exclude & 0b100) == 0) {
                    int i16Count_ = 0;
                    ToLLVMNodeGen.ReadValueNodeGen.I16Data s2_;
                    s2_ = this.i16Cache;
                    if ((state & 0b100000) != 0) {
                        while (s2_ != null) {
                            if (s2_.interop_.accepts(value) && type.kind == LLVMInteropType.ValueKind.I16) {
                                break;
                            }
                            s2_ = s2_.next_;
                            i16Count_++;
                        }
                    }
                    if (s2_ == null) {
                        if (type.kind == LLVMInteropType.ValueKind.I16 && i16Count_ < 3) {
                            s2_ = super.insert(new ToLLVMNodeGen.ReadValueNodeGen.I16Data(this.i16Cache));
                            s2_.interop_ = s2_.insertAccessor(INTEROP_LIBRARY.create(value));
                            MemoryFence.storeStore();
                            this.i16Cache = s2_;
                            this.stateBits = state = state | 0b100000;
                        }
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doI16(value, type, s2_.interop_);
                    }
                }
                InteropLibrary i16Interop_ = null;
                EncapsulatingNodeReference encapsulating_2 = EncapsulatingNodeReference.getCurrent();
                Node prev_2 = encapsulating_2.set(this);
                try {
                    if (type.kind == LLVMInteropType.ValueKind.I16) {
                        i16Interop_ = INTEROP_LIBRARY.getUncached(value);
                        this.excludeBits = exclude = exclude | 0b100;
                        this.i16Cache = null;
                        // 0xffffffdf clears the cached I16 bit 0b100000.
                        state = state & 0xffffffdf;
                        this.stateBits = state = state | 0b1000000;
                        lock.unlock();
                        hasLock = false;
                        return doI16(value, type, i16Interop_);
                    }
                } finally {
                    encapsulating_2.set(prev_2);
                }
                // I32 uses exclude bit 0b1000 and state bits 7 and 8.
                if ((exclude & 0b1000) == 0) {
                    int i32Count_ = 0;
                    ToLLVMNodeGen.ReadValueNodeGen.I32Data s3_;
                    s3_ = this.i32Cache;
                    if ((state & 0b10000000) != 0) {
                        while (s3_ != null) {
                            if (s3_.interop_.accepts(value) && type.kind == LLVMInteropType.ValueKind.I32) {
                                break;
                            }
                            s3_ = s3_.next_;
                            i32Count_++;
                        }
                    }
                    if (s3_ == null) {
                        if (type.kind == LLVMInteropType.ValueKind.I32 && i32Count_ < 3) {
                            s3_ = super.insert(new ToLLVMNodeGen.ReadValueNodeGen.I32Data(this.i32Cache));
                            s3_.interop_ = s3_.insertAccessor(INTEROP_LIBRARY.create(value));
                            MemoryFence.storeStore();
                            this.i32Cache = s3_;
                            this.stateBits = state = state | 0b10000000;
                        }
                    }
                    if (s3_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doI32(value, type, s3_.interop_);
                    }
                }
                InteropLibrary i32Interop_ = null;
                EncapsulatingNodeReference encapsulating_3 = EncapsulatingNodeReference.getCurrent();
                Node prev_3 = encapsulating_3.set(this);
                try {
                    if (type.kind == LLVMInteropType.ValueKind.I32) {
                        i32Interop_ = INTEROP_LIBRARY.getUncached(value);
                        this.excludeBits = exclude = exclude | 0b1000;
                        this.i32Cache = null;
                        // 0xffffff7f clears the cached I32 bit, bit 7.
                        state = state & 0xffffff7f;
                        this.stateBits = state = state | 0b100000000;
                        lock.unlock();
                        hasLock = false;
                        return doI32(value, type, i32Interop_);
                    }
                } finally {
                    encapsulating_3.set(prev_3);
                }
                // I64 uses exclude bit 0b10000 and state bits 9 and 10.
                if ((exclude & 0b10000) == 0) {
                    int i64Count_ = 0;
                    ToLLVMNodeGen.ReadValueNodeGen.I64Data s4_;
                    s4_ = this.i64Cache;
                    if ((state & 0b1000000000) != 0) {
                        while (s4_ != null) {
                            if (s4_.interop_.accepts(value) && type.kind == LLVMInteropType.ValueKind.I64) {
                                break;
                            }
                            s4_ = s4_.next_;
                            i64Count_++;
                        }
                    }
                    if (s4_ == null) {
                        if (type.kind == LLVMInteropType.ValueKind.I64 && i64Count_ < 3) {
                            s4_ = super.insert(new ToLLVMNodeGen.ReadValueNodeGen.I64Data(this.i64Cache));
                            s4_.interop_ = s4_.insertAccessor(INTEROP_LIBRARY.create(value));
                            MemoryFence.storeStore();
                            this.i64Cache = s4_;
                            this.stateBits = state = state | 0b1000000000;
                        }
                    }
                    if (s4_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doI64(value, type, s4_.interop_);
                    }
                }
                InteropLibrary i64Interop_ = null;
                EncapsulatingNodeReference encapsulating_4 = EncapsulatingNodeReference.getCurrent();
                Node prev_4 = encapsulating_4.set(this);
                try {
                    if (type.kind == LLVMInteropType.ValueKind.I64) {
                        i64Interop_ = INTEROP_LIBRARY.getUncached(value);
                        this.excludeBits = exclude = exclude | 0b10000;
                        this.i64Cache = null;
                        // 0xfffffdff clears the cached I64 bit, bit 9.
                        state = state & 0xfffffdff;
                        this.stateBits = state = state | 0b10000000000;
                        lock.unlock();
                        hasLock = false;
                        return doI64(value, type, i64Interop_);
                    }
                } finally {
                    encapsulating_4.set(prev_4);
                }
                // FLOAT uses exclude bit 0b100000 and state bits 11 and 12.
                if ((exclude & 0b100000) == 0) {
                    int floatCount_ = 0;
                    ToLLVMNodeGen.ReadValueNodeGen.FloatData s5_;
                    s5_ = this.floatCache;
                    if ((state & 0b100000000000) != 0) {
                        while (s5_ != null) {
                            if (s5_.interop_.accepts(value) && type.kind == LLVMInteropType.ValueKind.FLOAT) {
                                break;
                            }
                            s5_ = s5_.next_;
                            floatCount_++;
                        }
                    }
                    if (s5_ == null) {
                        if (type.kind == LLVMInteropType.ValueKind.FLOAT && floatCount_ < 3) {
                            s5_ = super.insert(new ToLLVMNodeGen.ReadValueNodeGen.FloatData(this.floatCache));
                            s5_.interop_ = s5_.insertAccessor(INTEROP_LIBRARY.create(value));
                            MemoryFence.storeStore();
                            this.floatCache = s5_;
                            this.stateBits = state = state | 0b100000000000;
                        }
                    }
                    if (s5_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doFloat(value, type, s5_.interop_);
                    }
                }
                InteropLibrary float_Interop_ = null;
                EncapsulatingNodeReference encapsulating_5 = EncapsulatingNodeReference.getCurrent();
                Node prev_5 = encapsulating_5.set(this);
                try {
                    if (type.kind == LLVMInteropType.ValueKind.FLOAT) {
                        float_Interop_ = INTEROP_LIBRARY.getUncached(value);
                        this.excludeBits = exclude = exclude | 0b100000;
                        this.floatCache = null;
                        // 0xfffff7ff clears the cached FLOAT bit, bit 11.
                        state = state & 0xfffff7ff;
                        this.stateBits = state = state | 0b1000000000000;
                        lock.unlock();
                        hasLock = false;
                        return doFloat(value, type, float_Interop_);
                    }
                } finally {
                    encapsulating_5.set(prev_5);
                }
                // DOUBLE uses exclude bit 0b1000000 and state bits 13 and 14.
                if ((exclude & 0b1000000) == 0) {
                    int doubleCount_ = 0;
                    ToLLVMNodeGen.ReadValueNodeGen.DoubleData s6_;
                    s6_ = this.doubleCache;
                    if ((state & 0b10000000000000) != 0) {
                        while (s6_ != null) {
                            if (s6_.interop_.accepts(value) && type.kind == LLVMInteropType.ValueKind.DOUBLE) {
                                break;
                            }
                            s6_ = s6_.next_;
                            doubleCount_++;
                        }
                    }
                    if (s6_ == null) {
                        if (type.kind == LLVMInteropType.ValueKind.DOUBLE && doubleCount_ < 3) {
                            s6_ = super.insert(new ToLLVMNodeGen.ReadValueNodeGen.DoubleData(this.doubleCache));
                            s6_.interop_ = s6_.insertAccessor(INTEROP_LIBRARY.create(value));
                            MemoryFence.storeStore();
                            this.doubleCache = s6_;
                            this.stateBits = state = state | 0b10000000000000;
                        }
                    }
                    if (s6_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doDouble(value, type, s6_.interop_);
                    }
                }
                InteropLibrary double_Interop_ = null;
                EncapsulatingNodeReference encapsulating_6 = EncapsulatingNodeReference.getCurrent();
                Node prev_6 = encapsulating_6.set(this);
                try {
                    if (type.kind == LLVMInteropType.ValueKind.DOUBLE) {
                        double_Interop_ = INTEROP_LIBRARY.getUncached(value);
                        this.excludeBits = exclude = exclude | 0b1000000;
                        this.doubleCache = null;
                        // 0xffffdfff clears the cached DOUBLE bit, bit 13.
                        state = state & 0xffffdfff;
                        this.stateBits = state = state | 0b100000000000000;
                        lock.unlock();
                        hasLock = false;
                        return doDouble(value, type, double_Interop_);
                    }
                } finally {
                    encapsulating_6.set(prev_6);
                }
                // Every numeric kind has returned above, so only POINTER remains valid; any other
                // kind throws.
                if (type.kind != LLVMInteropType.ValueKind.POINTER) {
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value, type);
                }
                // A new WrapPointer child is inserted each time this branch runs under the lock,
                // replacing any earlier one.
                this.pointerWrap = super.insert(WrapPointerNodeGen.create());
                this.stateBits = state = state | 0b1000000000000000;
                lock.unlock();
                hasLock = false;
                return doPointer(value, type, this.pointerWrap);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC requires a single active bit and every cache list to have at most one entry.
         */
        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if ((state & 0b1111111111111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b1111111111111110 & (state & 0b1111111111111110) - 1) == 0) {
                ToLLVMNodeGen.ReadValueNodeGen.I1Data i1Cache_ = this.i1Cache;
                ToLLVMNodeGen.ReadValueNodeGen.I8Data i8Cache_ = this.i8Cache;
                ToLLVMNodeGen.ReadValueNodeGen.I16Data i16Cache_ = this.i16Cache;
                ToLLVMNodeGen.ReadValueNodeGen.I32Data i32Cache_ = this.i32Cache;
                ToLLVMNodeGen.ReadValueNodeGen.I64Data i64Cache_ = this.i64Cache;
                ToLLVMNodeGen.ReadValueNodeGen.FloatData floatCache_ = this.floatCache;
                ToLLVMNodeGen.ReadValueNodeGen.DoubleData doubleCache_ = this.doubleCache;
                if ((i1Cache_ == null || i1Cache_.next_ == null) && (i8Cache_ == null || i8Cache_.next_ == null) && (i16Cache_ == null || i16Cache_.next_ == null) && (i32Cache_ == null || i32Cache_.next_ == null) && (i64Cache_ == null || i64Cache_.next_ == null) && (floatCache_ == null || floatCache_.next_ == null) && (doubleCache_ == null || doubleCache_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Prepares only the POINTER route, and the WrapPointer child recursively; numeric kinds
         * stay unset until they are seen at run time.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.stateBits;
            if ((state & 0b1) != 0) {
                return;
            }
            this.pointerWrap = super.insert(WrapPointerNodeGen.create());
            assert NodeUtil.assertRecursion(this.pointerWrap, 1);
            ((GenerateAOT.Provider) this.pointerWrap).prepareForAOT(language, root);
            // 0b1000000000000001 is the POINTER bit (bit 15) plus the AOT bit.
            this.stateBits = state = state | 0b1000000000000001;
        }

        /**
         * Clears state and exclude bits. pointerWrap stays in place and is replaced the next time
         * POINTER is specialized.
         */
        private void resetAOT_() {
            int state = this.stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;
            this.excludeBits = 0;
        }

        public static ToLLVM.ReadValue create() {
            return new ToLLVMNodeGen.ReadValueNodeGen();
        }

        public static ToLLVM.ReadValue getUncached() {
            return UNCACHED;
        }

        /**
         * Cached I1 entry: a link to the older entry plus a library bound to its receivers.
         */
        @GeneratedBy(ToLLVM.ReadValue.class)
        private static final class I1Data extends Node {

            @Child ToLLVMNodeGen.ReadValueNodeGen.I1Data next_;
            @Child InteropLibrary interop_;

            I1Data(ToLLVMNodeGen.ReadValueNodeGen.I1Data next) {
                this.next_ = next;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Cached I8 entry, same layout as I1Data.
         */
        @GeneratedBy(ToLLVM.ReadValue.class)
        private static final class I8Data extends Node {

            @Child ToLLVMNodeGen.ReadValueNodeGen.I8Data next_;
            @Child InteropLibrary interop_;

            I8Data(ToLLVMNodeGen.ReadValueNodeGen.I8Data next) {
                this.next_ = next;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Cached I16 entry, same layout.
         */
        @GeneratedBy(ToLLVM.ReadValue.class)
        private static final class I16Data extends Node {

            @Child ToLLVMNodeGen.ReadValueNodeGen.I16Data next_;
            @Child InteropLibrary interop_;

            I16Data(ToLLVMNodeGen.ReadValueNodeGen.I16Data next) {
                this.next_ = next;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Cached I32 entry, same layout.
         */
        @GeneratedBy(ToLLVM.ReadValue.class)
        private static final class I32Data extends Node {

            @Child ToLLVMNodeGen.ReadValueNodeGen.I32Data next_;
            @Child InteropLibrary interop_;

            I32Data(ToLLVMNodeGen.ReadValueNodeGen.I32Data next) {
                this.next_ = next;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Cached I64 entry, same layout.
         */
        @GeneratedBy(ToLLVM.ReadValue.class)
        private static final class I64Data extends Node {

            @Child ToLLVMNodeGen.ReadValueNodeGen.I64Data next_;
            @Child InteropLibrary interop_;

            I64Data(ToLLVMNodeGen.ReadValueNodeGen.I64Data next) {
                this.next_ = next;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Cached FLOAT entry, same layout.
         */
        @GeneratedBy(ToLLVM.ReadValue.class)
        private static final class FloatData extends Node {

            @Child ToLLVMNodeGen.ReadValueNodeGen.FloatData next_;
            @Child InteropLibrary interop_;

            FloatData(ToLLVMNodeGen.ReadValueNodeGen.FloatData next) {
                this.next_ = next;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Cached DOUBLE entry, same layout.
         */
        @GeneratedBy(ToLLVM.ReadValue.class)
        private static final class DoubleData extends Node {

            @Child ToLLVMNodeGen.ReadValueNodeGen.DoubleData next_;
            @Child InteropLibrary interop_;

            DoubleData(ToLLVMNodeGen.ReadValueNodeGen.DoubleData next) {
                this.next_ = next;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }

        /**
         * Stateless variant: switches on type.kind on each call and uses a fresh uncached
         * InteropLibrary lookup, or the uncached WrapPointer for POINTER.
         */
        @GeneratedBy(ToLLVM.ReadValue.class)
        private static final class Uncached extends ToLLVM.ReadValue {

            @CompilerDirectives.TruffleBoundary
            @Override
            protected Object execute(Object value, LLVMInteropType.Value type) throws UnsupportedMessageException {
                if (type.kind == LLVMInteropType.ValueKind.I1) {
                    return doI1(value, type, INTEROP_LIBRARY.getUncached(value));
                } else if (type.kind == LLVMInteropType.ValueKind.I8) {
                    return doI8(value, type, INTEROP_LIBRARY.getUncached(value));
                } else if (type.kind == LLVMInteropType.ValueKind.I16) {
                    return doI16(value, type, INTEROP_LIBRARY.getUncached(value));
                } else if (type.kind == LLVMInteropType.ValueKind.I32) {
                    return doI32(value, type, INTEROP_LIBRARY.getUncached(value));
                } else if (type.kind == LLVMInteropType.ValueKind.I64) {
                    return doI64(value, type, INTEROP_LIBRARY.getUncached(value));
                } else if (type.kind == LLVMInteropType.ValueKind.FLOAT) {
                    return doFloat(value, type, INTEROP_LIBRARY.getUncached(value));
                } else if (type.kind == LLVMInteropType.ValueKind.DOUBLE) {
                    return doDouble(value, type, INTEROP_LIBRARY.getUncached(value));
                } else if (type.kind == LLVMInteropType.ValueKind.POINTER) {
                    return doPointer(value, type, WrapPointerNodeGen.getUncached());
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value, type);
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

    /**
     * Converts an already-read Java value to the target type. Each specialization pairs one boxed
     * value class (or LLVMPointer) with one ForeignToLLVMType, and a pair matching neither list
     * throws. Specializations only ever accumulate, so there is no exclude word.
     */
    @GeneratedBy(ToLLVM.ConvertValue.class)
    static final class ConvertValueNodeGen extends ToLLVM.ConvertValue implements GenerateAOT.Provider {

        private static final ToLLVMNodeGen.ConvertValueNodeGen.Uncached UNCACHED = new ToLLVMNodeGen.ConvertValueNodeGen.Uncached();

        /**
         * Bit 0 marks AOT preparation; bits 1 to 16 each stand for one value/target pair, in the
         * order the checks run. This field is not volatile, and executeAndSpecialize takes no
         * lock.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private ConvertValueNodeGen() {
        }

        /**
         * Each check first tests the bit and the value's class, then the target type. A value
         * whose class matches but whose target differs falls through to later pairs; for example,
         * an Integer with target FLOAT skips the I32 check and matches 0b10000000000.
         */
        @Override
        protected Object execute(Object value, ForeignToLLVM.ForeignToLLVMType targetType) {
            int state = this.stateBits;
            if ((state & 0b1) != 0 && CompilerDirectives.inInterpreter()) {
                return this.executeAndSpecialize(value, targetType);
            }
            // Mask of the sixteen specialization bits, without the AOT bit.
            if ((state & 0b11111111111111110) != 0) {
                if ((state & 0b10) != 0 && value instanceof Boolean) {
                    boolean booleanValue = (boolean) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.I1) {
                        return doI1(booleanValue, targetType);
                    }
                }
                if ((state & 0b100) != 0 && value instanceof Byte) {
                    byte byteValue = (byte) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.I8) {
                        return doI8(byteValue, targetType);
                    }
                }
                if ((state & 0b1000) != 0 && value instanceof Short) {
                    short shortValue = (short) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.I16) {
                        return doI16(shortValue, targetType);
                    }
                }
                if ((state & 0b10000) != 0 && value instanceof Integer) {
                    int intValue = (int) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.I32) {
                        return doI32(intValue, targetType);
                    }
                }
                // A Float value with an I32 target is handled by its own specialization, separate
                // from Integer to I32.
                if ((state & 0b100000) != 0 && value instanceof Float) {
                    float floatValue = (float) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.I32) {
                        return doI32(floatValue, targetType);
                    }
                }
                if ((state & 0b1000000) != 0 && value instanceof Long) {
                    long longValue = (long) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.I64) {
                        return doI64(longValue, targetType);
                    }
                }
                // Double values with an I64 target.
                if ((state & 0b10000000) != 0 && value instanceof Double) {
                    double doubleValue = (double) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.I64) {
                        return doI64(doubleValue, targetType);
                    }
                }
                // LLVMPointer values with an I64 target; LLVMTypes does the type test and the
                // cast.
                if ((state & 0b100000000) != 0 && LLVMTypes.isPointer(value)) {
                    LLVMPointer llvmPointerValue = LLVMTypes.asPointer(value);
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.I64) {
                        return doI64(llvmPointerValue, targetType);
                    }
                }
                if ((state & 0b1000000000) != 0 && value instanceof Float) {
                    float floatValue = (float) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.FLOAT) {
                        return doFloat(floatValue, targetType);
                    }
                }
                if ((state & 0b10000000000) != 0 && value instanceof Integer) {
                    int intValue = (int) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.FLOAT) {
                        return doFloat(intValue, targetType);
                    }
                }
                if ((state & 0b100000000000) != 0 && value instanceof Double) {
                    double doubleValue = (double) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.DOUBLE) {
                        return doDouble(doubleValue, targetType);
                    }
                }
                if ((state & 0b1000000000000) != 0 && value instanceof Long) {
                    long longValue = (long) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.DOUBLE) {
                        return doDouble(longValue, targetType);
                    }
                }
                // One pointer test covers both the DOUBLE (bit 13) and POINTER (bit 14) targets,
                // so the cast is done once; the inner checks then require the specific bit.
                if ((state & 0b110000000000000) != 0 && LLVMTypes.isPointer(value)) {
                    LLVMPointer llvmPointerValue = LLVMTypes.asPointer(value);
                    if ((state & 0b10000000000000) != 0 && targetType == ForeignToLLVM.ForeignToLLVMType.DOUBLE) {
                        return doDouble(llvmPointerValue, targetType);
                    }
                    if ((state & 0b100000000000000) != 0 && targetType == ForeignToLLVM.ForeignToLLVMType.POINTER) {
                        return doPointer(llvmPointerValue, targetType);
                    }
                }
                // Long values with a POINTER target.
                if ((state & 0b1000000000000000) != 0 && value instanceof Long) {
                    long longValue = (long) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.POINTER) {
                        return doPointer(longValue, targetType);
                    }
                }
                // Double values with a POINTER target, the last pair checked.
                if ((state & 0b10000000000000000) != 0 && value instanceof Double) {
                    double doubleValue = (double) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.POINTER) {
                        return doPointer(doubleValue, targetType);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(value, targetType);
        }

        /**
         * Tests the pairs in the same order as execute and records only the first one that
         * matches. Example: Long 7 with target DOUBLE fails the Long→I64 check, then matches
         * Long→DOUBLE, sets bit 12 and calls doDouble.
         */
        private Object executeAndSpecialize(Object value, ForeignToLLVM.ForeignToLLVMType targetType) {
            if ((this.stateBits & 0b1) != 0) {
                this.resetAOT_();
            }
            int state = this.stateBits;
            if (value instanceof Boolean) {
                boolean booleanValue = (boolean) value;
                if (targetType == ForeignToLLVM.ForeignToLLVMType.I1) {
                    this.stateBits = state = state | 0b10;
                    return doI1(booleanValue, targetType);
                }
            }
            if (value instanceof Byte) {
                byte byteValue = (byte) value;
                if (targetType == ForeignToLLVM.ForeignToLLVMType.I8) {
                    this.stateBits = state = state | 0b100;
                    return doI8(byteValue, targetType);
                }
            }
            if (value instanceof Short) {
                short shortValue = (short) value;
                if (targetType == ForeignToLLVM.ForeignToLLVMType.I16) {
                    this.stateBits = state = state | 0b1000;
                    return doI16(shortValue, targetType);
                }
            }
            if (value instanceof Integer) {
                int intValue = (int) value;
                if (targetType == ForeignToLLVM.ForeignToLLVMType.I32) {
                    this.stateBits = state = state | 0b10000;
                    return doI32(intValue, targetType);
                }
            }
            if (value instanceof Float) {
                float floatValue = (float) value;
                if (targetType == ForeignToLLVM.ForeignToLLVMType.I32) {
                    this.stateBits = state = state | 0b100000;
                    return doI32(floatValue, targetType);
                }
            }
            if (value instanceof Long) {
                long longValue = (long) value;
                if (targetType == ForeignToLLVM.ForeignToLLVMType.I64) {
                    this.stateBits = state = state | 0b1000000;
                    return doI64(longValue, targetType);
                }
            }
            if (value instanceof Double) {
                double doubleValue = (double) value;
                if (targetType == ForeignToLLVM.ForeignToLLVMType.I64) {
                    this.stateBits = state = state | 0b10000000;
                    return doI64(doubleValue, targetType);
                }
            }
            if (LLVMTypes.isPointer(value)) {
                LLVMPointer llvmPointerValue = LLVMTypes.asPointer(value);
                if (targetType == ForeignToLLVM.ForeignToLLVMType.I64) {
                    this.stateBits = state = state | 0b100000000;
                    return doI64(llvmPointerValue, targetType);
                }
            }
            if (value instanceof Float) {
                float floatValue = (float) value;
                if (targetType == ForeignToLLVM.ForeignToLLVMType.FLOAT) {
                    this.stateBits = state = state | 0b1000000000;
                    return doFloat(floatValue, targetType);
                }
            }
            if (value instanceof Integer) {
                int intValue = (int) value;
                if (targetType == ForeignToLLVM.ForeignToLLVMType.FLOAT) {
                    this.stateBits = state = state | 0b10000000000;
                    return doFloat(intValue, targetType);
                }
            }
            if (value instanceof Double) {
                double doubleValue = (double) value;
                if (targetType == ForeignToLLVM.ForeignToLLVMType.DOUBLE) {
                    this.stateBits = state = state | 0b100000000000;
                    return doDouble(doubleValue, targetType);
                }
            }
            if (value instanceof Long) {
                long longValue = (long) value;
                if (targetType == ForeignToLLVM.ForeignToLLVMType.DOUBLE) {
                    this.stateBits = state = state | 0b1000000000000;
                    return doDouble(longValue, targetType);
                }
            }
            if (LLVMTypes.isPointer(value)) {
                LLVMPointer llvmPointerValue = LLVMTypes.asPointer(value);
                if (targetType == ForeignToLLVM.ForeignToLLVMType.DOUBLE) {
                    this.stateBits = state = state | 0b10000000000000;
                    return doDouble(llvmPointerValue, targetType);
                }
                if (targetType == ForeignToLLVM.ForeignToLLVMType.POINTER) {
                    this.stateBits = state = state | 0b100000000000000;
                    return doPointer(llvmPointerValue, targetType);
                }
            }
            if (value instanceof Long) {
                long longValue = (long) value;
                if (targetType == ForeignToLLVM.ForeignToLLVMType.POINTER) {
                    this.stateBits = state = state | 0b1000000000000000;
                    return doPointer(longValue, targetType);
                }
            }
            if (value instanceof Double) {
                double doubleValue = (double) value;
                if (targetType == ForeignToLLVM.ForeignToLLVMType.POINTER) {
                    this.stateBits = state = state | 0b10000000000000000;
                    return doPointer(doubleValue, targetType);
                }
            }
            // Reached for any value class or target outside the sixteen pairs, for example a
            // Boolean with an I32 target.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value, targetType);
        }

        /**
         * Same single-bit test as the other nodes, over bits 1 to 16.
         */
        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if ((state & 0b11111111111111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b11111111111111110 & (state & 0b11111111111111110) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Marks every pair active, so compiled code from preparation never needs to specialize for
         * a listed pair.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.stateBits;
            if ((state & 0b1) != 0) {
                return;
            }
            // Seventeen set bits: the AOT bit plus all sixteen pairs.
            this.stateBits = state = state | 0b11111111111111111;
        }

        /**
         * Clears every bit; this node has no children or exclude word to reset.
         */
        private void resetAOT_() {
            int state = this.stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;
        }

        public static ToLLVM.ConvertValue create() {
            return new ToLLVMNodeGen.ConvertValueNodeGen();
        }

        public static ToLLVM.ConvertValue getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless variant that walks the same ordered pairs on each call.
         */
        @GeneratedBy(ToLLVM.ConvertValue.class)
        private static final class Uncached extends ToLLVM.ConvertValue {

            @CompilerDirectives.TruffleBoundary
            @Override
            protected Object execute(Object value, ForeignToLLVM.ForeignToLLVMType targetType) {
                if (value instanceof Boolean) {
                    boolean booleanValue = (boolean) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.I1) {
                        return doI1(booleanValue, targetType);
                    }
                }
                if (value instanceof Byte) {
                    byte byteValue = (byte) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.I8) {
                        return doI8(byteValue, targetType);
                    }
                }
                if (value instanceof Short) {
                    short shortValue = (short) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.I16) {
                        return doI16(shortValue, targetType);
                    }
                }
                if (value instanceof Integer) {
                    int intValue = (int) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.I32) {
                        return doI32(intValue, targetType);
                    }
                }
                if (value instanceof Float) {
                    float floatValue = (float) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.I32) {
                        return doI32(floatValue, targetType);
                    }
                }
                if (value instanceof Long) {
                    long longValue = (long) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.I64) {
                        return doI64(longValue, targetType);
                    }
                }
                if (value instanceof Double) {
                    double doubleValue = (double) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.I64) {
                        return doI64(doubleValue, targetType);
                    }
                }
                if (LLVMTypes.isPointer(value)) {
                    LLVMPointer llvmPointerValue = LLVMTypes.asPointer(value);
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.I64) {
                        return doI64(llvmPointerValue, targetType);
                    }
                }
                if (value instanceof Float) {
                    float floatValue = (float) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.FLOAT) {
                        return doFloat(floatValue, targetType);
                    }
                }
                if (value instanceof Integer) {
                    int intValue = (int) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.FLOAT) {
                        return doFloat(intValue, targetType);
                    }
                }
                if (value instanceof Double) {
                    double doubleValue = (double) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.DOUBLE) {
                        return doDouble(doubleValue, targetType);
                    }
                }
                if (value instanceof Long) {
                    long longValue = (long) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.DOUBLE) {
                        return doDouble(longValue, targetType);
                    }
                }
                if (LLVMTypes.isPointer(value)) {
                    LLVMPointer llvmPointerValue = LLVMTypes.asPointer(value);
                    // The two pointer targets are checked as an else-if here, but the result is
                    // the same as two separate checks.
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.DOUBLE) {
                        return doDouble(llvmPointerValue, targetType);
                    } else if (targetType == ForeignToLLVM.ForeignToLLVMType.POINTER) {
                        return doPointer(llvmPointerValue, targetType);
                    }
                }
                if (value instanceof Long) {
                    long longValue = (long) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.POINTER) {
                        return doPointer(longValue, targetType);
                    }
                }
                if (value instanceof Double) {
                    double doubleValue1 = (double) value;
                    if (targetType == ForeignToLLVM.ForeignToLLVMType.POINTER) {
                        return doPointer(doubleValue1, targetType);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value, targetType);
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

    /**
     * Converts a value whose interop type is unknown by choosing a ForeignToLLVM child from the
     * target type's predicate (isI1 … isPointer). It keeps one child and one state bit per target.
     */
    @GeneratedBy(ToLLVM.ReadUnknown.class)
    static final class ReadUnknownNodeGen extends ToLLVM.ReadUnknown implements GenerateAOT.Provider {

        private static final ToLLVMNodeGen.ReadUnknownNodeGen.Uncached UNCACHED = new ToLLVMNodeGen.ReadUnknownNodeGen.Uncached();

        /**
         * Bit 0 marks AOT preparation; bits 1 to 8 mark the child for I1, I8, I16, I32, I64,
         * FLOAT, DOUBLE and POINTER, in that order.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * One conversion child per target category, created by the matching createTo… factory on
         * first use.
         */
        @Node.Child private ForeignToLLVM toI1Node;
        @Node.Child private ForeignToLLVM toI8Node;
        @Node.Child private ForeignToLLVM toI16Node;
        @Node.Child private ForeignToLLVM toI32Node;
        @Node.Child private ForeignToLLVM toI64Node;
        @Node.Child private ForeignToLLVM toFloatNode;
        @Node.Child private ForeignToLLVM toDoubleNode;
        @Node.Child private ForeignToLLVM toPointerNode;

        private ReadUnknownNodeGen() {
        }

        /**
         * The bits are checked in target order; each one is paired with its predicate so a target
         * whose child does not yet exist falls to specialization.
         */
        @Override
        protected Object executeWithType(Object value, ForeignToLLVM.ForeignToLLVMType foreignType) {
            int state = this.stateBits;
            if ((state & 0b1) != 0 && CompilerDirectives.inInterpreter()) {
                return this.executeAndSpecialize(value, foreignType);
            }
            // Mask of the eight target bits, excluding the AOT bit.
            if ((state & 0b111111110) != 0) {
                if ((state & 0b10) != 0 && ReadUnknown.isI1(foreignType)) {
                    return ReadUnknown.toI1(value, foreignType, this.toI1Node);
                }
                if ((state & 0b100) != 0 && ReadUnknown.isI8(foreignType)) {
                    return ReadUnknown.toI8(value, foreignType, this.toI8Node);
                }
                if ((state & 0b1000) != 0 && ReadUnknown.isI16(foreignType)) {
                    return ReadUnknown.toI16(value, foreignType, this.toI16Node);
                }
                if ((state & 0b10000) != 0 && ReadUnknown.isI32(foreignType)) {
                    return ReadUnknown.toI32(value, foreignType, this.toI32Node);
                }
                if ((state & 0b100000) != 0 && ReadUnknown.isI64(foreignType)) {
                    return ReadUnknown.toI64(value, foreignType, this.toI64Node);
                }
                if ((state & 0b1000000) != 0 && ReadUnknown.isFloat(foreignType)) {
                    return ReadUnknown.toFloat(value, foreignType, this.toFloatNode);
                }
                if ((state & 0b10000000) != 0 && ReadUnknown.isDouble(foreignType)) {
                    return ReadUnknown.toDouble(value, foreignType, this.toDoubleNode);
                }
                if ((state & 0b100000000) != 0 && ReadUnknown.isPointer(foreignType)) {
                    return ReadUnknown.toPointer(value, foreignType, this.toPointerNode);
                }
            }
            // No child exists for this target category yet, so compiled code is invalidated and
            // the node specializes in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(value, foreignType);
        }

        /**
         * Under the lock, the first predicate that holds decides which child is created and which
         * bit is set. The lock is released before the conversion runs.
         */
        private Object executeAndSpecialize(Object value, ForeignToLLVM.ForeignToLLVMType foreignType) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((this.stateBits & 0b1) != 0) {
                    this.resetAOT_();
                }
                int state = this.stateBits;
                if (ReadUnknown.isI1(foreignType)) {
                    // A fresh child is inserted each time this branch runs, replacing any earlier
                    // one in the same field.
                    this.toI1Node = super.insert(createToI1());
                    this.stateBits = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return ReadUnknown.toI1(value, foreignType, this.toI1Node);
                } else if (ReadUnknown.isI8(foreignType)) {
                    this.toI8Node = super.insert(createToI8());
                    this.stateBits = state = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return ReadUnknown.toI8(value, foreignType, this.toI8Node);
                } else if (ReadUnknown.isI16(foreignType)) {
                    this.toI16Node = super.insert(createToI16());
                    this.stateBits = state = state | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return ReadUnknown.toI16(value, foreignType, this.toI16Node);
                } else if (ReadUnknown.isI32(foreignType)) {
                    this.toI32Node = super.insert(createToI32());
                    this.stateBits = state = state | 0b10000;
                    lock.unlock();
                    hasLock = false;
                    return ReadUnknown.toI32(value, foreignType, this.toI32Node);
                } else if (ReadUnknown.isI64(foreignType)) {
                    this.toI64Node = super.insert(createToI64());
                    this.stateBits = state = state | 0b100000;
                    lock.unlock();
                    hasLock = false;
                    return ReadUnknown.toI64(value, foreignType, this.toI64Node);
                } else if (ReadUnknown.isFloat(foreignType)) {
                    this.toFloatNode = super.insert(createToFloat());
                    this.stateBits = state = state | 0b1000000;
                    lock.unlock();
                    hasLock = false;
                    return ReadUnknown.toFloat(value, foreignType, this.toFloatNode);
                } else if (ReadUnknown.isDouble(foreignType)) {
                    this.toDoubleNode = super.insert(createToDouble());
                    this.stateBits = state = state | 0b10000000;
                    lock.unlock();
                    hasLock = false;
                    return ReadUnknown.toDouble(value, foreignType, this.toDoubleNode);
                } else if (ReadUnknown.isPointer(foreignType)) {
                    this.toPointerNode = super.insert(createToPointer());
                    this.stateBits = state = state | 0b100000000;
                    lock.unlock();
                    hasLock = false;
                    return ReadUnknown.toPointer(value, foreignType, this.toPointerNode);
                } else {
                    // Thrown only when none of the eight predicates accepts foreignType.
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value, foreignType);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC when only one target bit is set, POLYMORPHIC for two or more.
         */
        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if ((state & 0b111111110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b111111110 & (state & 0b111111110) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Creates all eight conversion children and marks every target bit together with the AOT
         * bit (0b111111111).
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.stateBits;
            if ((state & 0b1) != 0) {
                return;
            }
            this.toI1Node = super.insert(createToI1());
            this.toI8Node = super.insert(createToI8());
            this.toI16Node = super.insert(createToI16());
            this.toI32Node = super.insert(createToI32());
            this.toI64Node = super.insert(createToI64());
            this.toFloatNode = super.insert(createToFloat());
            this.toDoubleNode = super.insert(createToDouble());
            this.toPointerNode = super.insert(createToPointer());
            this.stateBits = state = state | 0b111111111;
        }

        /**
         * Clears the state bits only; the eight children stay in place until specialization
         * replaces them.
         */
        private void resetAOT_() {
            int state = this.stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;
        }

        public static ToLLVM.ReadUnknown create() {
            return new ToLLVMNodeGen.ReadUnknownNodeGen();
        }

        public static ToLLVM.ReadUnknown getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless variant that uses ForeignToLLVM.getSlowPath() as the conversion node for every
         * target.
         */
        @GeneratedBy(ToLLVM.ReadUnknown.class)
        private static final class Uncached extends ToLLVM.ReadUnknown {

            @CompilerDirectives.TruffleBoundary
            @Override
            protected Object executeWithType(Object value, ForeignToLLVM.ForeignToLLVMType foreignType) {
                if (ReadUnknown.isI1(foreignType)) {
                    return ReadUnknown.toI1(value, foreignType, ForeignToLLVM.getSlowPath());
                } else if (ReadUnknown.isI8(foreignType)) {
                    return ReadUnknown.toI8(value, foreignType, ForeignToLLVM.getSlowPath());
                } else if (ReadUnknown.isI16(foreignType)) {
                    return ReadUnknown.toI16(value, foreignType, ForeignToLLVM.getSlowPath());
                } else if (ReadUnknown.isI32(foreignType)) {
                    return ReadUnknown.toI32(value, foreignType, ForeignToLLVM.getSlowPath());
                } else if (ReadUnknown.isI64(foreignType)) {
                    return ReadUnknown.toI64(value, foreignType, ForeignToLLVM.getSlowPath());
                } else if (ReadUnknown.isFloat(foreignType)) {
                    return ReadUnknown.toFloat(value, foreignType, ForeignToLLVM.getSlowPath());
                } else if (ReadUnknown.isDouble(foreignType)) {
                    return ReadUnknown.toDouble(value, foreignType, ForeignToLLVM.getSlowPath());
                } else if (ReadUnknown.isPointer(foreignType)) {
                    return ReadUnknown.toPointer(value, foreignType, ForeignToLLVM.getSlowPath());
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value, foreignType);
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
}
