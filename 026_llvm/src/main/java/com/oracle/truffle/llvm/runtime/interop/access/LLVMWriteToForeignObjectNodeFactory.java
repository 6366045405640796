/*
 * Implements stores of i8, i16, i32, float, double and i64 values into a foreign object at a byte
 * offset, as nodes that specialize themselves on the values they see. Each call first turns the
 * target and offset into an LLVMPointer through resolve_ and asks type_ for that pointer's interop
 * type. It then takes one path: a native pointer, a managed pointer whose type is a Buffer, a
 * Structured type, or a fallback when the type is null. Paths in use are bits in state_0_, and
 * executeAndSpecialize, run under the node lock, adds paths and per-receiver library lists of up
 * to three entries, then replaces a full list with one uncached library and marks it in exclude_.
 * The nested Uncached classes make the same choice on every call without state, and prepareForAOT
 * enables the receiver-independent paths ahead of time until resetAOT_ clears them on the first
 * interpreted call.
 */
package com.oracle.truffle.llvm.runtime.interop.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNodeFactory;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupportFactory;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds only the nested node classes and the shared library factory; it has no fields besides
 * INTEROP_LIBRARY_ and is never instantiated in the shown code.
 */
@GeneratedBy(LLVMWriteToForeignObjectNode.class)
public final class LLVMWriteToForeignObjectNodeFactory {

    /**
     * Resolved once and shared by every node class in this holder: create(receiver) gives a
     * library bound to one receiver for the cache lists, createDispatched(3) gives one that
     * dispatches over receivers, and getUncached gives the per-call libraries used after a list
     * overflows or inside the Uncached variants.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Byte store node. Bits of state_0_: 0x1 prepared ahead of time, 0x2 native pointer, 0x4
     * cached buffer list, 0x8 uncached buffer library, 0x10 structured write, 0x20 cached fallback
     * list, 0x40 uncached fallback library. Bits of exclude_: 0x1 marks the buffer list as
     * replaced, 0x2 the fallback list.
     */
    @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI8Node.class)
    public static final class ForeignWriteI8NodeGen extends LLVMWriteToForeignObjectNode.ForeignWriteI8Node implements GenerateAOT.Provider {

        /**
         * Shared stateless instance returned by getUncached; it reports itself as not adoptable,
         * so it can be handed to any caller without joining a node tree.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * These three children are never executed in this class; they only fill the node array of
         * the UnsupportedSpecializationException thrown when no path fits the arguments.
         */
        @Child private LLVMAccessForeignObjectNode.ForeignDummy foreign_ = LLVMAccessForeignObjectNode.ForeignDummy.create();
        @Child private LLVMAccessForeignObjectNode.OffsetDummy offset_ = LLVMAccessForeignObjectNode.OffsetDummy.create();
        @Child private LLVMAccessForeignObjectNode.ForeignDummy value_ = LLVMAccessForeignObjectNode.ForeignDummy.create();
        /**
         * Run on every call before any path is chosen; its result decides between the native and
         * the managed paths, and the managed paths then read the object behind it.
         */
        @Child private LLVMAccessForeignObjectNode.ResolveNativePointerNode resolve_ = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.create();
        /**
         * Maps the resolved pointer to its interop type; a Buffer, a Structured or null each lead
         * to a managed path, while any other result on a managed pointer ends in the exception.
         */
        @Child private LLVMAccessForeignObjectNode.GetForeignTypeNode type_ = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.create();

        /**
         * Read once per call into a local so all checks of one execution see the same bits;
         * volatile because executeAndSpecialize writes it under the lock while the fast path reads
         * it without one.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Sticky bits: once set, executeAndSpecialize never adds entries to the matching list
         * again. Only resetAOT_ clears them, and only on a node still in its ahead-of-time state.
         */
        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        /**
         * Head of a list of at most three entries, newest first, each with a library bound to one
         * receiver; set to null when the list is replaced by the uncached buffer library.
         */
        @Child private Buffer0Data buffer0_cache;
        /**
         * Profile handed to doBuffer on the uncached buffer path; executeAndSpecialize creates it
         * when it enables bit 0x8, so buffer1Boundary only reads it after that.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile buffer1_oobProfile_;
        /**
         * One write node shared by every structured store, since that path needs no receiver
         * check; inserted when the structured path is first enabled or by prepareForAOT.
         */
        @Child private LLVMInteropWriteNode structured_interopWrite_;
        /**
         * Same list shape and limit as buffer0_cache, but entries are only used when the interop
         * type is null.
         */
        @Child private Fallback0Data fallback0_cache;

        /**
         * Instances come only from create(); every child is built by the field initializers and no
         * path is enabled until the first call.
         */
        private ForeignWriteI8NodeGen() {
        }

        /**
         * Fast path: tries the enabled paths in a fixed order, native, buffer, structured,
         * fallback, and on any miss drops to the interpreter to add a path. ExplodeLoop unrolls
         * the list walks, which is bounded because each list holds at most three entries.
         */
        @Override
        @ExplodeLoop
        public void execute(Object foreignValue, long offsetValue, byte valueValue) {
            int state_0 = state_0_;
            // Both lookups run before the state is checked, so even a node with no paths pays for
            // them once and hands the results to executeAndSpecialize instead of recomputing them.
            LLVMPointer resolveValue_ = this.resolve_.execute(foreignValue, offsetValue);
            Object typeValue_ = this.type_.execute(resolveValue_);
            // With bit 0x1 the node holds only paths set up ahead of time; the first interpreted
            // call rebuilds them from real arguments, while compiled code keeps using the prepared
            // paths.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                executeAndSpecialize(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_);
                return;
            }
            // 0x7e is the union of all path bits 0x2 through 0x40, so a node with state 0 goes
            // straight to respecialization.
            if ((state_0 & 0x7e) != 0) {
                // The native path ignores the interop type; the pointer kind alone selects it.
                if (((state_0 & 0x2)) != 0 && LLVMTypes.isNativePointer(resolveValue_)) {
                    LLVMNativePointer resolveValue__ = LLVMTypes.asNativePointer(resolveValue_);
                    doNative(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_);
                    return;
                }
                // 0x7c is the union of the managed paths; a native pointer with bit 0x2 unset also
                // fails here and ends in respecialization.
                if ((state_0 & 0x7c) != 0 && LLVMTypes.isManagedPointer(resolveValue_)) {
                    LLVMManagedPointer resolveValue__ = LLVMTypes.asManagedPointer(resolveValue_);
                    // Buffer is tested before Structured, so the buffer bits 0x4 and 0x8 (together
                    // 0xc) take precedence for any type that is a Buffer.
                    if ((state_0 & 0xc) != 0 && typeValue_ instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer typeValue__ = (LLVMInteropType.Buffer) typeValue_;
                        if ((state_0 & 0x4) != 0) {
                            // Looks for the entry whose library accepts the target object; a new
                            // receiver no entry accepts leaves the loop and, without bit 0x8,
                            // falls through to respecialization.
                            for (Buffer0Data s1_ = this.buffer0_cache; s1_ != null; s1_ = s1_.next_) {
                                if (s1_.interop_.accepts(resolveValue__.getObject())) {
                                    doBuffer(foreignValue, offsetValue, valueValue, resolveValue__, typeValue__, s1_.interop_, s1_.oobProfile_);
                                    return;
                                }
                            }
                        }
                        // After the list has been replaced, every buffer store goes through the
                        // boundary method, which looks up a library on each call.
                        if ((state_0 & 0x8) != 0) {
                            buffer1Boundary(state_0, foreignValue, offsetValue, valueValue, resolveValue__, typeValue__);
                            return;
                        }
                    }
                    // No receiver test is needed because all structured stores share the single
                    // structured_interopWrite_ child.
                    if ((state_0 & 0x10) != 0 && typeValue_ instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured typeValue__ = (LLVMInteropType.Structured) typeValue_;
                        doStructured(foreignValue, offsetValue, valueValue, resolveValue__, typeValue__, this.structured_interopWrite_);
                        return;
                    }
                    // 0x60 covers both fallback bits; they apply only when type_ returned null for
                    // the pointer.
                    if ((state_0 & 0x60) != 0) {
                        if ((state_0 & 0x20) != 0) {
                            for (Fallback0Data s4_ = this.fallback0_cache; s4_ != null; s4_ = s4_.next_) {
                                // The null-type test is repeated per entry because entries were
                                // added for a receiver, and a later call with the same receiver
                                // may come with a non-null type.
                                if (s4_.interop_.accepts(resolveValue__.getObject()) && typeValue_ == null) {
                                    doFallback(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_, s4_.interop_);
                                    return;
                                }
                            }
                        }
                        // After the list is replaced, any receiver with a null type goes to the
                        // uncached fallback library.
                        if ((state_0 & 0x40) != 0 && typeValue_ == null) {
                            fallback1Boundary(state_0, foreignValue, offsetValue, valueValue, resolveValue__, typeValue_);
                            return;
                        }
                    }
                }
            }
            // Reached when no enabled path fits; invalidation discards compiled code built for the
            // old state before executeAndSpecialize adds the new path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_);
        }

        /**
         * Kept out of compiled code because the library is looked up from the receiver on each
         * call. This node is set as the encapsulating node while doBuffer runs, and the previous
         * node is restored in finally even if the store throws.
         */
        @CompilerDirectives.TruffleBoundary
        private void buffer1Boundary(int state_0, Object foreignValue, long offsetValue, byte valueValue, LLVMManagedPointer resolveValue__, LLVMInteropType.Buffer typeValue__) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary buffer1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue__.getObject());
                doBuffer(foreignValue, offsetValue, valueValue, resolveValue__, typeValue__, buffer1_interop__, this.buffer1_oobProfile_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Uncached fallback store for targets with a null type, used once more than three
         * receivers filled the fallback list; like buffer1Boundary it fetches a library per call
         * and marks this node as encapsulating for the duration.
         */
        @CompilerDirectives.TruffleBoundary
        private void fallback1Boundary(int state_0, Object foreignValue, long offsetValue, byte valueValue, LLVMManagedPointer resolveValue__, Object typeValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary fallback1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue__.getObject());
                doFallback(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_, fallback1_interop__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path under the node lock: picks the first path that fits, records it in state_0_,
         * builds any cache it needs, and releases the lock before performing the store. The value
         * arrives boxed; execute only passes bytes, so the Byte test holds for every call shown,
         * and a value of any other type would go straight to the exception.
         */
        private void executeAndSpecialize(Object foreignValue, long offsetValue, Object valueValue, LLVMPointer resolveValue, Object typeValue) {
            Lock lock = getLock();
            // Tells the finally block whether the lock is still held; each path that unlocks early
            // clears it, so the lock is never released twice.
            boolean hasLock = true;
            lock.lock();
            try {
                // A node still in its ahead-of-time state is emptied first, so its paths are
                // rebuilt from the arguments actually seen.
                if ((this.state_0_ & 0x1) != 0) {
                    this.resetAOT_();
                }
                // Local copies are updated together with each field write, so later tests in the
                // same call see the new bits.
                int state_0 = this.state_0_;
                int exclude = this.exclude_;
                if (valueValue instanceof Byte) {
                    byte valueValue_ = (byte)valueValue;
                    // The native path needs no cached child; setting bit 0x2 is the whole
                    // specialization.
                    if (LLVMTypes.isNativePointer(resolveValue)) {
                        LLVMNativePointer resolveValue_ = LLVMTypes.asNativePointer(resolveValue);
                        this.state_0_ = state_0 = state_0 | 0x2;
                        lock.unlock();
                        hasLock = false;
                        doNative(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue);
                        return;
                    }
                    if (LLVMTypes.isManagedPointer(resolveValue)) {
                        LLVMManagedPointer resolveValue_ = LLVMTypes.asManagedPointer(resolveValue);
                        if (typeValue instanceof LLVMInteropType.Buffer) {
                            LLVMInteropType.Buffer typeValue_ = (LLVMInteropType.Buffer) typeValue;
                            // Skipped once exclude bit 0x1 is set, so a list that was replaced is
                            // never rebuilt.
                            if ((exclude & 0x1) == 0) {
                                int count1_ = 0;
                                Buffer0Data s1_ = this.buffer0_cache;
                                // Walks the list counting entries; a match leaves s1_ on that
                                // entry, and no match leaves it null with count1_ equal to the
                                // list length.
                                if ((state_0 & 0x4) != 0) {
                                    while (s1_ != null) {
                                        if (s1_.interop_.accepts(resolveValue_.getObject())) {
                                            break;
                                        }
                                        s1_ = s1_.next_;
                                        count1_++;
                                    }
                                }
                                // Adds an entry only when none matched and fewer than three exist.
                                // Example: with entries for receivers A, B and C, a receiver D
                                // leaves s1_ null and count1_ at 3, so nothing is added and
                                // control reaches the uncached buffer path below.
                                if (s1_ == null && count1_ < 3) {
                                    // The new entry links to the old head and becomes the first
                                    // entry; inserting it adopts it as a child of this node before
                                    // its own children are added.
                                    s1_ = (Buffer0Data) super.insert(new Buffer0Data(this.buffer0_cache));
                                    // The library is bound to this target object, which is why the
                                    // fast path checks accepts before each use.
                                    s1_.interop_ = s1_.insertAccessor((InteropLibrary) INTEROP_LIBRARY_.create(resolveValue_.getObject()));
                                    s1_.oobProfile_ = BranchProfile.create();
                                    // Orders the entry's field writes before its publication in
                                    // buffer0_cache, because the fast path walks the list without
                                    // taking the lock.
                                    MemoryFence.storeStore();
                                    this.buffer0_cache = s1_;
                                    this.state_0_ = state_0 = state_0 | 0x4;
                                }
                                // s1_ here is either the entry that matched or the one just added;
                                // it stays null only when the list is full.
                                if (s1_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    doBuffer(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue_, s1_.interop_, s1_.oobProfile_);
                                    return;
                                }
                            }
                            // Switch to the uncached buffer path: from here on no per-receiver
                            // library is kept for buffers.
                            InteropLibrary buffer1_interop__ = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            // This node is the encapsulating node while the uncached library runs;
                            // finally restores the previous one even if doBuffer throws.
                            Node prev_ = encapsulating_.set(this);
                            try {
                                buffer1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject());
                                this.buffer1_oobProfile_ = BranchProfile.create();
                                // Sets exclude bit 0x1 and drops the list before the state
                                // changes, so later specializations cannot rebuild it.
                                this.exclude_ = exclude = exclude | 0x1;
                                this.buffer0_cache = null;
                                // 0xfffffffb is every bit except 0x4, so only the cached buffer
                                // bit is cleared before 0x8 is set; the fast path can then no
                                // longer walk the dropped list.
                                state_0 = state_0 & 0xfffffffb;
                                this.state_0_ = state_0 = state_0 | 0x8;
                                lock.unlock();
                                hasLock = false;
                                doBuffer(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue_, buffer1_interop__, this.buffer1_oobProfile_);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                            return;
                        }
                        // Reached only for a managed pointer whose type is not a Buffer.
                        if (typeValue instanceof LLVMInteropType.Structured) {
                            LLVMInteropType.Structured typeValue_ = (LLVMInteropType.Structured) typeValue;
                            // A new write node replaces any earlier one, including one inserted by
                            // prepareForAOT.
                            this.structured_interopWrite_ = (LLVMInteropWriteNode) super.insert((LLVMInteropWriteNode.create()));
                            this.state_0_ = state_0 = state_0 | 0x10;
                            lock.unlock();
                            hasLock = false;
                            doStructured(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue_, this.structured_interopWrite_);
                            return;
                        }
                        // Mirrors the buffer list with exclude bit 0x2 and state bits 0x20 and
                        // 0x40, but a match and a new entry both also require a null type.
                        if ((exclude & 0x2) == 0) {
                            int count4_ = 0;
                            Fallback0Data s4_ = this.fallback0_cache;
                            if ((state_0 & 0x20) != 0) {
                                while (s4_ != null) {
                                    if ((s4_.interop_.accepts(resolveValue_.getObject())) && (typeValue == null)) {
                                        break;
                                    }
                                    s4_ = s4_.next_;
                                    count4_++;
                                }
                            }
                            // With a non-null type s4_ stays null and nothing is added. Example:
                            // three receivers with a null type fill the list; a fourth leaves
                            // count4_ at 3, so the uncached fallback setup below runs instead.
                            if (s4_ == null && typeValue == null && count4_ < 3) {
                                s4_ = (Fallback0Data) super.insert(new Fallback0Data(this.fallback0_cache));
                                s4_.interop_ = s4_.insertAccessor((InteropLibrary) INTEROP_LIBRARY_.create(resolveValue_.getObject()));
                                MemoryFence.storeStore();
                                this.fallback0_cache = s4_;
                                this.state_0_ = state_0 = state_0 | 0x20;
                            }
                            // s4_ is the matching or new entry; null means either a full list or a
                            // non-null type.
                            if (s4_ != null) {
                                lock.unlock();
                                hasLock = false;
                                doFallback(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue, s4_.interop_);
                                return;
                            }
                        }
                        // Uncached fallback setup; breaking out of l1 for a non-null type skips
                        // the return, restores the encapsulating node in finally and falls through
                        // to the exception.
                        InteropLibrary fallback1_interop__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        l1: {
                            try {
                                if (typeValue != null) {
                                    break l1;
                                }
                                fallback1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject());
                                // Exclude bit 0x2 keeps the list from coming back; 0xffffffdf
                                // clears only bit 0x20 before 0x40 is set.
                                this.exclude_ = exclude = exclude | 0x2;
                                this.fallback0_cache = null;
                                state_0 = state_0 & 0xffffffdf;
                                this.state_0_ = state_0 = state_0 | 0x40;
                                lock.unlock();
                                hasLock = false;
                                doFallback(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue, fallback1_interop__);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                            return;
                        }
                    }
                }
                // Reached when the pointer is neither native nor managed, when a managed pointer's
                // type is not a Buffer, a Structured or null, or when the value is not a Byte.
                throw new UnsupportedSpecializationException(this, new Node[] { this.foreign_, this.offset_, this.value_, this.resolve_, this.type_ }, new Object[] { foreignValue, offsetValue, valueValue, resolveValue, typeValue });
            } finally {
                // Unlocks only when no path already released the lock before its store, including
                // when the exception above is thrown.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports UNINITIALIZED with no path bits, MONOMORPHIC with exactly one path bit and no
         * list longer than one entry, and POLYMORPHIC otherwise. x & (x - 1) clears the lowest set
         * bit: state 0x4 gives 0x4 & 0x3 = 0, one path, while 0x14 gives 0x10, two paths. Bit 0x1
         * is masked out by 0x7e and never counts.
         */
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0x7e) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0x7e & (state_0 & 0x7e) - 1) == 0) {
                Buffer0Data s1_ = this.buffer0_cache;
                Fallback0Data s4_ = this.fallback0_cache;
                if ((s1_ == null || s1_.next_ == null) && (s4_ == null || s4_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Enables ahead of time the native and structured paths, which need no receiver-bound
         * cache, and prepares the structured write node in turn; 0x13 is 0x1 | 0x2 | 0x10. It
         * returns early once bit 0x1 is set, so a second call changes nothing. The lock must be
         * held unless the node is not adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread(): "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) != 0) {
                return;
            }
            this.structured_interopWrite_ = (LLVMInteropWriteNode) super.insert((LLVMInteropWriteNode.create()));
            // The child is inserted before it is prepared, and it must implement
            // GenerateAOT.Provider for the cast that follows.
            assert NodeUtil.assertRecursion((Node) this.structured_interopWrite_, 1);
            ((GenerateAOT.Provider) this.structured_interopWrite_).prepareForAOT(language, root);
            this.state_0_ = state_0 = state_0 | 0x13;
        }

        /**
         * Clears every path and exclusion at once, but only when bit 0x1 is set, so a node
         * specialized at run time is never reset. Child fields and list heads are not touched
         * here.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) == 0) {
                return;
            }
            this.state_0_ = 0;
            this.exclude_ = 0;
        }

        /**
         * Each call returns a new node with no paths enabled.
         */
        public static LLVMWriteToForeignObjectNode.ForeignWriteI8Node create() {
            return new ForeignWriteI8NodeGen();
        }

        /**
         * Returns the single shared stateless variant; callers need not adopt it.
         */
        public static LLVMWriteToForeignObjectNode.ForeignWriteI8Node getUncached() {
            return UNCACHED;
        }

        /**
         * One buffer list entry: a library bound to one receiver and that receiver's oobProfile_,
         * both owned by the entry. It reports NONE so only the owning node's cost counts.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI8Node.class)
        private static final class Buffer0Data extends Node {

            @Child Buffer0Data next_;
            @Child InteropLibrary interop_;
            @CompilerDirectives.CompilationFinal BranchProfile oobProfile_;

            Buffer0Data(Buffer0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes the protected insert so the owning node can adopt children into this
                // entry while building it.
                return super.insert(node);
            }

        }

        /**
         * Fallback list entry; like Buffer0Data but holding only the receiver-bound library, with
         * no profile.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI8Node.class)
        private static final class Fallback0Data extends Node {

            @Child Fallback0Data next_;
            @Child InteropLibrary interop_;

            Fallback0Data(Fallback0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        /**
         * Makes the same choice as the cached node on each call with no state: libraries come from
         * getUncached for the target object, the profile from BranchProfile.getUncached(), and the
         * structured path uses the uncached LLVMInteropWriteNodeGen.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI8Node.class)
        private static final class Uncached extends LLVMWriteToForeignObjectNode.ForeignWriteI8Node {

            /**
             * The whole method stays out of compiled code, since every library here is looked up
             * per call.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Object foreignValue, long offsetValue, byte valueValue) {
                // Resolution and type lookup also use uncached variants, so this node owns no
                // children at all.
                LLVMPointer resolveValue = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreignValue, offsetValue);
                Object typeValue = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolveValue);
                if (LLVMTypes.isNativePointer(resolveValue)) {
                    LLVMNativePointer resolveValue_ = LLVMTypes.asNativePointer(resolveValue);
                    doNative(foreignValue, offsetValue, valueValue, resolveValue_, typeValue);
                    return;
                }
                if (LLVMTypes.isManagedPointer(resolveValue)) {
                    LLVMManagedPointer resolveValue_ = LLVMTypes.asManagedPointer(resolveValue);
                    if (typeValue instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer typeValue_ = (LLVMInteropType.Buffer) typeValue;
                        doBuffer(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_, (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject()), BranchProfile.getUncached());
                        return;
                    }
                    if (typeValue instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured typeValue_ = (LLVMInteropType.Structured) typeValue;
                        doStructured(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_, LLVMInteropWriteNodeGen.getUncached());
                        return;
                    }
                    // Fallback only for a null type; any other type on a managed pointer reaches
                    // the exception.
                    if (typeValue == null) {
                        doFallback(foreignValue, offsetValue, valueValue, resolveValue_, typeValue, (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject()));
                        return;
                    }
                }
                // The node array is all null because this variant has no children to report.
                throw new UnsupportedSpecializationException(this, new Node[] { null, null, null, null, null }, new Object[] { foreignValue, offsetValue, valueValue, resolveValue, typeValue });
            }

            @Override
            public NodeCost getCost() {
                // Always MEGAMORPHIC, since it serves every receiver and type without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, which lets the single UNCACHED instance be shared without being
                // inserted into a parent.
                return false;
            }
        }
    }

    /**
     * Short store node with the same bit layout as the byte node: 0x1 prepared ahead of time, 0x2
     * native, 0x4 and 0x8 cached or uncached buffer, 0x10 structured, 0x20 and 0x40 cached or
     * uncached fallback; exclude_ 0x1 and 0x2 mark the replaced buffer and fallback lists.
     */
    @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI16Node.class)
    public static final class ForeignWriteI16NodeGen extends LLVMWriteToForeignObjectNode.ForeignWriteI16Node implements GenerateAOT.Provider {

        /**
         * Shared stateless instance returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Used only to fill the node array of the exception thrown when no path fits.
         */
        @Child private LLVMAccessForeignObjectNode.ForeignDummy foreign_ = LLVMAccessForeignObjectNode.ForeignDummy.create();
        @Child private LLVMAccessForeignObjectNode.OffsetDummy offset_ = LLVMAccessForeignObjectNode.OffsetDummy.create();
        @Child private LLVMAccessForeignObjectNode.ForeignDummy value_ = LLVMAccessForeignObjectNode.ForeignDummy.create();
        /**
         * Executed on every call to pick between the native and managed paths.
         */
        @Child private LLVMAccessForeignObjectNode.ResolveNativePointerNode resolve_ = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.create();
        @Child private LLVMAccessForeignObjectNode.GetForeignTypeNode type_ = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.create();

        /**
         * Read once per execution; written under the lock by executeAndSpecialize and read without
         * it by the fast path, hence volatile.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Once a bit is set, the matching list is never rebuilt unless resetAOT_ clears the node.
         */
        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        /**
         * At most three entries, newest first; null after the uncached buffer path takes over.
         */
        @Child private Buffer0Data buffer0_cache;
        @CompilerDirectives.CompilationFinal private BranchProfile buffer1_oobProfile_;
        /**
         * Shared by every structured store; inserted on first use or by prepareForAOT.
         */
        @Child private LLVMInteropWriteNode structured_interopWrite_;
        @Child private Fallback0Data fallback0_cache;

        private ForeignWriteI16NodeGen() {
        }

        /**
         * Fast path for short values: native, buffer, structured and fallback are tried in that
         * order using only the enabled bits, and any miss goes to executeAndSpecialize after
         * invalidating compiled code.
         */
        @Override
        @ExplodeLoop
        public void execute(Object foreignValue, long offsetValue, short valueValue) {
            int state_0 = state_0_;
            LLVMPointer resolveValue_ = this.resolve_.execute(foreignValue, offsetValue);
            Object typeValue_ = this.type_.execute(resolveValue_);
            // A node prepared ahead of time respecializes on its first interpreted call; compiled
            // code keeps the prepared paths.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                executeAndSpecialize(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_);
                return;
            }
            // No path bit set means the node has never run, so it respecializes at once.
            if ((state_0 & 0x7e) != 0) {
                if (((state_0 & 0x2)) != 0 && LLVMTypes.isNativePointer(resolveValue_)) {
                    LLVMNativePointer resolveValue__ = LLVMTypes.asNativePointer(resolveValue_);
                    doNative(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_);
                    return;
                }
                // Managed paths share mask 0x7c; a pointer of either kind whose path is not
                // enabled falls through to respecialization.
                if ((state_0 & 0x7c) != 0 && LLVMTypes.isManagedPointer(resolveValue_)) {
                    LLVMManagedPointer resolveValue__ = LLVMTypes.asManagedPointer(resolveValue_);
                    if ((state_0 & 0xc) != 0 && typeValue_ instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer typeValue__ = (LLVMInteropType.Buffer) typeValue_;
                        if ((state_0 & 0x4) != 0) {
                            // Each entry's library is bound to one receiver, so accepts decides
                            // which entry serves the target.
                            for (Buffer0Data s1_ = this.buffer0_cache; s1_ != null; s1_ = s1_.next_) {
                                if (s1_.interop_.accepts(resolveValue__.getObject())) {
                                    doBuffer(foreignValue, offsetValue, valueValue, resolveValue__, typeValue__, s1_.interop_, s1_.oobProfile_);
                                    return;
                                }
                            }
                        }
                        // With the list replaced, buffer stores fetch a library per call in
                        // buffer1Boundary.
                        if ((state_0 & 0x8) != 0) {
                            buffer1Boundary(state_0, foreignValue, offsetValue, valueValue, resolveValue__, typeValue__);
                            return;
                        }
                    }
                    if ((state_0 & 0x10) != 0 && typeValue_ instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured typeValue__ = (LLVMInteropType.Structured) typeValue_;
                        doStructured(foreignValue, offsetValue, valueValue, resolveValue__, typeValue__, this.structured_interopWrite_);
                        return;
                    }
                    // Fallbacks require that no interop type was found for the pointer.
                    if ((state_0 & 0x60) != 0) {
                        if ((state_0 & 0x20) != 0) {
                            for (Fallback0Data s4_ = this.fallback0_cache; s4_ != null; s4_ = s4_.next_) {
                                if (s4_.interop_.accepts(resolveValue__.getObject()) && typeValue_ == null) {
                                    doFallback(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_, s4_.interop_);
                                    return;
                                }
                            }
                        }
                        if ((state_0 & 0x40) != 0 && typeValue_ == null) {
                            fallback1Boundary(state_0, foreignValue, offsetValue, valueValue, resolveValue__, typeValue_);
                            return;
                        }
                    }
                }
            }
            // No enabled path fit; compiled code is discarded before a new path is added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_);
        }

        /**
         * Same as the byte variant: per-call library lookup outside compiled code, with this node
         * set as encapsulating and the previous one restored in finally.
         */
        @CompilerDirectives.TruffleBoundary
        private void buffer1Boundary(int state_0, Object foreignValue, long offsetValue, short valueValue, LLVMManagedPointer resolveValue__, LLVMInteropType.Buffer typeValue__) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary buffer1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue__.getObject());
                doBuffer(foreignValue, offsetValue, valueValue, resolveValue__, typeValue__, buffer1_interop__, this.buffer1_oobProfile_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Per-call fallback store for any receiver once the fallback list was replaced.
         */
        @CompilerDirectives.TruffleBoundary
        private void fallback1Boundary(int state_0, Object foreignValue, long offsetValue, short valueValue, LLVMManagedPointer resolveValue__, Object typeValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary fallback1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue__.getObject());
                doFallback(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_, fallback1_interop__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path under the lock for short values; the boxed value is a Short on every call from
         * execute, and the lock is released before each store.
         */
        private void executeAndSpecialize(Object foreignValue, long offsetValue, Object valueValue, LLVMPointer resolveValue, Object typeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Discards the ahead-of-time paths before choosing new ones.
                if ((this.state_0_ & 0x1) != 0) {
                    this.resetAOT_();
                }
                int state_0 = this.state_0_;
                int exclude = this.exclude_;
                // Any other box type skips every path and reaches the exception.
                if (valueValue instanceof Short) {
                    short valueValue_ = (short)valueValue;
                    if (LLVMTypes.isNativePointer(resolveValue)) {
                        LLVMNativePointer resolveValue_ = LLVMTypes.asNativePointer(resolveValue);
                        this.state_0_ = state_0 = state_0 | 0x2;
                        lock.unlock();
                        hasLock = false;
                        doNative(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue);
                        return;
                    }
                    if (LLVMTypes.isManagedPointer(resolveValue)) {
                        LLVMManagedPointer resolveValue_ = LLVMTypes.asManagedPointer(resolveValue);
                        if (typeValue instanceof LLVMInteropType.Buffer) {
                            LLVMInteropType.Buffer typeValue_ = (LLVMInteropType.Buffer) typeValue;
                            // Skipped for good once exclude bit 0x1 is set.
                            if ((exclude & 0x1) == 0) {
                                int count1_ = 0;
                                Buffer0Data s1_ = this.buffer0_cache;
                                if ((state_0 & 0x4) != 0) {
                                    while (s1_ != null) {
                                        if (s1_.interop_.accepts(resolveValue_.getObject())) {
                                            break;
                                        }
                                        s1_ = s1_.next_;
                                        count1_++;
                                    }
                                }
                                // Example: entries for two receivers and a new third receiver give
                                // s1_ null and count1_ 2, so a third entry is added; a fourth
                                // distinct receiver would find count1_ 3 and switch to the
                                // uncached path.
                                if (s1_ == null && count1_ < 3) {
                                    s1_ = (Buffer0Data) super.insert(new Buffer0Data(this.buffer0_cache));
                                    s1_.interop_ = s1_.insertAccessor((InteropLibrary) INTEROP_LIBRARY_.create(resolveValue_.getObject()));
                                    s1_.oobProfile_ = BranchProfile.create();
                                    // Publishes the entry's fields before the new head becomes
                                    // visible to the lock-free fast path.
                                    MemoryFence.storeStore();
                                    this.buffer0_cache = s1_;
                                    this.state_0_ = state_0 = state_0 | 0x4;
                                }
                                if (s1_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    doBuffer(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue_, s1_.interop_, s1_.oobProfile_);
                                    return;
                                }
                            }
                            // The list is abandoned in favour of a library fetched per call.
                            InteropLibrary buffer1_interop__ = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                buffer1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject());
                                this.buffer1_oobProfile_ = BranchProfile.create();
                                this.exclude_ = exclude = exclude | 0x1;
                                this.buffer0_cache = null;
                                // Clears just the 0x4 bit so the fast path stops walking the
                                // dropped list, then sets 0x8.
                                state_0 = state_0 & 0xfffffffb;
                                this.state_0_ = state_0 = state_0 | 0x8;
                                lock.unlock();
                                hasLock = false;
                                doBuffer(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue_, buffer1_interop__, this.buffer1_oobProfile_);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                            return;
                        }
                        if (typeValue instanceof LLVMInteropType.Structured) {
                            LLVMInteropType.Structured typeValue_ = (LLVMInteropType.Structured) typeValue;
                            // Replaces any earlier structured write node, such as one inserted by
                            // prepareForAOT.
                            this.structured_interopWrite_ = (LLVMInteropWriteNode) super.insert((LLVMInteropWriteNode.create()));
                            this.state_0_ = state_0 = state_0 | 0x10;
                            lock.unlock();
                            hasLock = false;
                            doStructured(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue_, this.structured_interopWrite_);
                            return;
                        }
                        // Same three-entry rule as the buffer list, but entries only match when
                        // the type is null.
                        if ((exclude & 0x2) == 0) {
                            int count4_ = 0;
                            Fallback0Data s4_ = this.fallback0_cache;
                            if ((state_0 & 0x20) != 0) {
                                while (s4_ != null) {
                                    if ((s4_.interop_.accepts(resolveValue_.getObject())) && (typeValue == null)) {
                                        break;
                                    }
                                    s4_ = s4_.next_;
                                    count4_++;
                                }
                            }
                            // A non-null type never adds an entry, so such calls end in the
                            // labelled block and the exception.
                            if (s4_ == null && typeValue == null && count4_ < 3) {
                                s4_ = (Fallback0Data) super.insert(new Fallback0Data(this.fallback0_cache));
                                s4_.interop_ = s4_.insertAccessor((InteropLibrary) INTEROP_LIBRARY_.create(resolveValue_.getObject()));
                                MemoryFence.storeStore();
                                this.fallback0_cache = s4_;
                                this.state_0_ = state_0 = state_0 | 0x20;
                            }
                            if (s4_ != null) {
                                lock.unlock();
                                hasLock = false;
                                doFallback(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue, s4_.interop_);
                                return;
                            }
                        }
                        // A non-null type breaks out of l1 past the return and reaches the
                        // exception after the encapsulating node is restored.
                        InteropLibrary fallback1_interop__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        l1: {
                            try {
                                if (typeValue != null) {
                                    break l1;
                                }
                                fallback1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject());
                                this.exclude_ = exclude = exclude | 0x2;
                                this.fallback0_cache = null;
                                // 0xffffffdf removes only the cached fallback bit before the
                                // uncached one is set.
                                state_0 = state_0 & 0xffffffdf;
                                this.state_0_ = state_0 = state_0 | 0x40;
                                lock.unlock();
                                hasLock = false;
                                doFallback(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue, fallback1_interop__);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                            return;
                        }
                    }
                }
                // Thrown for a pointer that is neither native nor managed, or a managed one whose
                // type is not Buffer, Structured or null.
                throw new UnsupportedSpecializationException(this, new Node[] { this.foreign_, this.offset_, this.value_, this.resolve_, this.type_ }, new Object[] { foreignValue, offsetValue, valueValue, resolveValue, typeValue });
            } finally {
                // The lock is released here only if no path released it before its store.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Counts path bits under 0x7e: none is UNINITIALIZED; one, with each list at most one
         * entry long, is MONOMORPHIC. Example: state 0x22 gives 0x22 & 0x21 = 0x20, two paths, so
         * POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0x7e) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0x7e & (state_0 & 0x7e) - 1) == 0) {
                Buffer0Data s1_ = this.buffer0_cache;
                Fallback0Data s4_ = this.fallback0_cache;
                if ((s1_ == null || s1_.next_ == null) && (s4_ == null || s4_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Ahead of time, turns on the native and structured paths (0x13 with the 0x1 flag) and
         * prepares the structured child; it does nothing when bit 0x1 is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread(): "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) != 0) {
                return;
            }
            this.structured_interopWrite_ = (LLVMInteropWriteNode) super.insert((LLVMInteropWriteNode.create()));
            // The child must implement GenerateAOT.Provider for the cast that follows, and is
            // inserted before being prepared.
            assert NodeUtil.assertRecursion((Node) this.structured_interopWrite_, 1);
            ((GenerateAOT.Provider) this.structured_interopWrite_).prepareForAOT(language, root);
            this.state_0_ = state_0 = state_0 | 0x13;
        }

        /**
         * Acts only on a node in its ahead-of-time state and then clears all path and exclusion
         * bits, leaving children in place.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) == 0) {
                return;
            }
            this.state_0_ = 0;
            this.exclude_ = 0;
        }

        /**
         * Returns a fresh node with no paths enabled.
         */
        public static LLVMWriteToForeignObjectNode.ForeignWriteI16Node create() {
            return new ForeignWriteI16NodeGen();
        }

        /**
         * Returns the shared stateless variant.
         */
        public static LLVMWriteToForeignObjectNode.ForeignWriteI16Node getUncached() {
            return UNCACHED;
        }

        /**
         * Buffer list entry owning a receiver-bound library and that receiver's oobProfile_.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI16Node.class)
        private static final class Buffer0Data extends Node {

            @Child Buffer0Data next_;
            @Child InteropLibrary interop_;
            @CompilerDirectives.CompilationFinal BranchProfile oobProfile_;

            Buffer0Data(Buffer0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Lets the owning node insert children into this entry.
                return super.insert(node);
            }

        }

        /**
         * Fallback list entry owning only a receiver-bound library.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI16Node.class)
        private static final class Fallback0Data extends Node {

            @Child Fallback0Data next_;
            @Child InteropLibrary interop_;

            Fallback0Data(Fallback0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Lets the owning node insert the library into this entry.
                return super.insert(node);
            }

        }

        /**
         * Stateless short store: every library, profile and write node is an uncached variant
         * fetched per call.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI16Node.class)
        private static final class Uncached extends LLVMWriteToForeignObjectNode.ForeignWriteI16Node {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Object foreignValue, long offsetValue, short valueValue) {
                // Uses uncached resolution and type lookup, so no children exist.
                LLVMPointer resolveValue = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreignValue, offsetValue);
                Object typeValue = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolveValue);
                if (LLVMTypes.isNativePointer(resolveValue)) {
                    LLVMNativePointer resolveValue_ = LLVMTypes.asNativePointer(resolveValue);
                    doNative(foreignValue, offsetValue, valueValue, resolveValue_, typeValue);
                    return;
                }
                if (LLVMTypes.isManagedPointer(resolveValue)) {
                    LLVMManagedPointer resolveValue_ = LLVMTypes.asManagedPointer(resolveValue);
                    if (typeValue instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer typeValue_ = (LLVMInteropType.Buffer) typeValue;
                        doBuffer(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_, (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject()), BranchProfile.getUncached());
                        return;
                    }
                    if (typeValue instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured typeValue_ = (LLVMInteropType.Structured) typeValue;
                        doStructured(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_, LLVMInteropWriteNodeGen.getUncached());
                        return;
                    }
                    // Null type only; other types fall through to the exception.
                    if (typeValue == null) {
                        doFallback(foreignValue, offsetValue, valueValue, resolveValue_, typeValue, (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject()));
                        return;
                    }
                }
                // No children, so every node slot in the exception is null.
                throw new UnsupportedSpecializationException(this, new Node[] { null, null, null, null, null }, new Object[] { foreignValue, offsetValue, valueValue, resolveValue, typeValue });
            }

            @Override
            public NodeCost getCost() {
                // Reports MEGAMORPHIC because it handles every case without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so the shared instance is never inserted into a tree.
                return false;
            }
        }
    }

    /**
     * Int store node; paths, bits and list rules match the byte and short nodes, with exclude_ 0x1
     * for the buffer list and 0x2 for the fallback list.
     */
    @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI32Node.class)
    public static final class ForeignWriteI32NodeGen extends LLVMWriteToForeignObjectNode.ForeignWriteI32Node implements GenerateAOT.Provider {

        /**
         * Shared stateless instance returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Appear only in the exception's node array.
         */
        @Child private LLVMAccessForeignObjectNode.ForeignDummy foreign_ = LLVMAccessForeignObjectNode.ForeignDummy.create();
        @Child private LLVMAccessForeignObjectNode.OffsetDummy offset_ = LLVMAccessForeignObjectNode.OffsetDummy.create();
        @Child private LLVMAccessForeignObjectNode.ForeignDummy value_ = LLVMAccessForeignObjectNode.ForeignDummy.create();
        /**
         * Turns target and offset into the pointer that selects a path.
         */
        @Child private LLVMAccessForeignObjectNode.ResolveNativePointerNode resolve_ = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.create();
        /**
         * Its result, a Buffer, a Structured or null, picks the managed path.
         */
        @Child private LLVMAccessForeignObjectNode.GetForeignTypeNode type_ = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.create();

        /**
         * Path bits read once per call; volatile because writes happen under the lock and reads
         * without it.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        /**
         * Receiver-bound buffer libraries, at most three, newest first.
         */
        @Child private Buffer0Data buffer0_cache;
        @CompilerDirectives.CompilationFinal private BranchProfile buffer1_oobProfile_;
        @Child private LLVMInteropWriteNode structured_interopWrite_;
        /**
         * Receiver-bound fallback libraries, used only with a null type.
         */
        @Child private Fallback0Data fallback0_cache;

        private ForeignWriteI32NodeGen() {
        }

        /**
         * Fast path for int values; see the per-bit layout on the class. Unmatched arguments cause
         * invalidation and respecialization.
         */
        @Override
        @ExplodeLoop
        public void execute(Object foreignValue, long offsetValue, int valueValue) {
            int state_0 = state_0_;
            LLVMPointer resolveValue_ = this.resolve_.execute(foreignValue, offsetValue);
            Object typeValue_ = this.type_.execute(resolveValue_);
            // The ahead-of-time state is given up on the first interpreted call.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                executeAndSpecialize(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_);
                return;
            }
            // Mask 0x7e holds every path bit.
            if ((state_0 & 0x7e) != 0) {
                if (((state_0 & 0x2)) != 0 && LLVMTypes.isNativePointer(resolveValue_)) {
                    LLVMNativePointer resolveValue__ = LLVMTypes.asNativePointer(resolveValue_);
                    doNative(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_);
                    return;
                }
                if ((state_0 & 0x7c) != 0 && LLVMTypes.isManagedPointer(resolveValue_)) {
                    LLVMManagedPointer resolveValue__ = LLVMTypes.asManagedPointer(resolveValue_);
                    // The buffer bits share mask 0xc.
                    if ((state_0 & 0xc) != 0 && typeValue_ instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer typeValue__ = (LLVMInteropType.Buffer) typeValue_;
                        if ((state_0 & 0x4) != 0) {
                            // A receiver not accepted by any entry falls through, unless bit 0x8
                            // sends it to the uncached library.
                            for (Buffer0Data s1_ = this.buffer0_cache; s1_ != null; s1_ = s1_.next_) {
                                if (s1_.interop_.accepts(resolveValue__.getObject())) {
                                    doBuffer(foreignValue, offsetValue, valueValue, resolveValue__, typeValue__, s1_.interop_, s1_.oobProfile_);
                                    return;
                                }
                            }
                        }
                        if ((state_0 & 0x8) != 0) {
                            buffer1Boundary(state_0, foreignValue, offsetValue, valueValue, resolveValue__, typeValue__);
                            return;
                        }
                    }
                    // Structured stores need no receiver check.
                    if ((state_0 & 0x10) != 0 && typeValue_ instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured typeValue__ = (LLVMInteropType.Structured) typeValue_;
                        doStructured(foreignValue, offsetValue, valueValue, resolveValue__, typeValue__, this.structured_interopWrite_);
                        return;
                    }
                    // Fallback paths apply only with a null type.
                    if ((state_0 & 0x60) != 0) {
                        if ((state_0 & 0x20) != 0) {
                            for (Fallback0Data s4_ = this.fallback0_cache; s4_ != null; s4_ = s4_.next_) {
                                if (s4_.interop_.accepts(resolveValue__.getObject()) && typeValue_ == null) {
                                    doFallback(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_, s4_.interop_);
                                    return;
                                }
                            }
                        }
                        if ((state_0 & 0x40) != 0 && typeValue_ == null) {
                            fallback1Boundary(state_0, foreignValue, offsetValue, valueValue, resolveValue__, typeValue_);
                            return;
                        }
                    }
                }
            }
            // Invalidate before respecializing so no compiled code keeps using the old bits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_);
        }

        /**
         * Per-call library lookup for buffer stores once the list is replaced; this node is the
         * encapsulating node until finally restores the previous one.
         */
        @CompilerDirectives.TruffleBoundary
        private void buffer1Boundary(int state_0, Object foreignValue, long offsetValue, int valueValue, LLVMManagedPointer resolveValue__, LLVMInteropType.Buffer typeValue__) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary buffer1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue__.getObject());
                doBuffer(foreignValue, offsetValue, valueValue, resolveValue__, typeValue__, buffer1_interop__, this.buffer1_oobProfile_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Per-call fallback store once the fallback list is replaced.
         */
        @CompilerDirectives.TruffleBoundary
        private void fallback1Boundary(int state_0, Object foreignValue, long offsetValue, int valueValue, LLVMManagedPointer resolveValue__, Object typeValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary fallback1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue__.getObject());
                doFallback(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_, fallback1_interop__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path for int values under the node lock; releases the lock before each store and
         * throws when no path fits.
         */
        private void executeAndSpecialize(Object foreignValue, long offsetValue, Object valueValue, LLVMPointer resolveValue, Object typeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // A node prepared ahead of time is reset to empty before choosing.
                if ((this.state_0_ & 0x1) != 0) {
                    this.resetAOT_();
                }
                int state_0 = this.state_0_;
                int exclude = this.exclude_;
                // Any other box type reaches the exception.
                if (valueValue instanceof Integer) {
                    int valueValue_ = (int)valueValue;
                    if (LLVMTypes.isNativePointer(resolveValue)) {
                        LLVMNativePointer resolveValue_ = LLVMTypes.asNativePointer(resolveValue);
                        this.state_0_ = state_0 = state_0 | 0x2;
                        lock.unlock();
                        hasLock = false;
                        doNative(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue);
                        return;
                    }
                    if (LLVMTypes.isManagedPointer(resolveValue)) {
                        LLVMManagedPointer resolveValue_ = LLVMTypes.asManagedPointer(resolveValue);
                        if (typeValue instanceof LLVMInteropType.Buffer) {
                            LLVMInteropType.Buffer typeValue_ = (LLVMInteropType.Buffer) typeValue;
                            // The list is only used while exclude bit 0x1 is clear.
                            if ((exclude & 0x1) == 0) {
                                int count1_ = 0;
                                Buffer0Data s1_ = this.buffer0_cache;
                                if ((state_0 & 0x4) != 0) {
                                    while (s1_ != null) {
                                        if (s1_.interop_.accepts(resolveValue_.getObject())) {
                                            break;
                                        }
                                        s1_ = s1_.next_;
                                        count1_++;
                                    }
                                }
                                // Up to three entries; the fourth distinct receiver triggers the
                                // uncached switch below.
                                if (s1_ == null && count1_ < 3) {
                                    s1_ = (Buffer0Data) super.insert(new Buffer0Data(this.buffer0_cache));
                                    s1_.interop_ = s1_.insertAccessor((InteropLibrary) INTEROP_LIBRARY_.create(resolveValue_.getObject()));
                                    s1_.oobProfile_ = BranchProfile.create();
                                    // Keeps the entry's writes ordered before it is published to
                                    // the lock-free fast path.
                                    MemoryFence.storeStore();
                                    this.buffer0_cache = s1_;
                                    this.state_0_ = state_0 = state_0 | 0x4;
                                }
                                if (s1_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    doBuffer(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue_, s1_.interop_, s1_.oobProfile_);
                                    return;
                                }
                            }
                            // Replaces the buffer list with a library fetched per call.
                            InteropLibrary buffer1_interop__ = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                buffer1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject());
                                this.buffer1_oobProfile_ = BranchProfile.create();
                                this.exclude_ = exclude = exclude | 0x1;
                                this.buffer0_cache = null;
                                // Clears bit 0x4 only, then sets 0x8.
                                state_0 = state_0 & 0xfffffffb;
                                this.state_0_ = state_0 = state_0 | 0x8;
                                lock.unlock();
                                hasLock = false;
                                doBuffer(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue_, buffer1_interop__, this.buffer1_oobProfile_);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                            return;
                        }
                        if (typeValue instanceof LLVMInteropType.Structured) {
                            LLVMInteropType.Structured typeValue_ = (LLVMInteropType.Structured) typeValue;
                            // A fresh structured write node replaces any earlier one.
                            this.structured_interopWrite_ = (LLVMInteropWriteNode) super.insert((LLVMInteropWriteNode.create()));
                            this.state_0_ = state_0 = state_0 | 0x10;
                            lock.unlock();
                            hasLock = false;
                            doStructured(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue_, this.structured_interopWrite_);
                            return;
                        }
                        // Fallback list logic with a null-type requirement on every entry.
                        if ((exclude & 0x2) == 0) {
                            int count4_ = 0;
                            Fallback0Data s4_ = this.fallback0_cache;
                            if ((state_0 & 0x20) != 0) {
                                while (s4_ != null) {
                                    if ((s4_.interop_.accepts(resolveValue_.getObject())) && (typeValue == null)) {
                                        break;
                                    }
                                    s4_ = s4_.next_;
                                    count4_++;
                                }
                            }
                            // Nothing is added for a non-null type or a full list.
                            if (s4_ == null && typeValue == null && count4_ < 3) {
                                s4_ = (Fallback0Data) super.insert(new Fallback0Data(this.fallback0_cache));
                                s4_.interop_ = s4_.insertAccessor((InteropLibrary) INTEROP_LIBRARY_.create(resolveValue_.getObject()));
                                MemoryFence.storeStore();
                                this.fallback0_cache = s4_;
                                this.state_0_ = state_0 = state_0 | 0x20;
                            }
                            if (s4_ != null) {
                                lock.unlock();
                                hasLock = false;
                                doFallback(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue, s4_.interop_);
                                return;
                            }
                        }
                        // Uncached fallback; a non-null type breaks out of l1 and reaches the
                        // exception.
                        InteropLibrary fallback1_interop__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        l1: {
                            try {
                                if (typeValue != null) {
                                    break l1;
                                }
                                fallback1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject());
                                this.exclude_ = exclude = exclude | 0x2;
                                this.fallback0_cache = null;
                                // Clears bit 0x20 only, then sets 0x40.
                                state_0 = state_0 & 0xffffffdf;
                                this.state_0_ = state_0 = state_0 | 0x40;
                                lock.unlock();
                                hasLock = false;
                                doFallback(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue, fallback1_interop__);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                            return;
                        }
                    }
                }
                // No path fitted the pointer kind, interop type or value box.
                throw new UnsupportedSpecializationException(this, new Node[] { this.foreign_, this.offset_, this.value_, this.resolve_, this.type_ }, new Object[] { foreignValue, offsetValue, valueValue, resolveValue, typeValue });
            } finally {
                // Unlock here only if the lock is still held.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * One path bit and short lists give MONOMORPHIC. Example: state 0x10 gives 0x10 & 0xf = 0,
         * one path; state 0x12 gives 0x10, two.
         */
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0x7e) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0x7e & (state_0 & 0x7e) - 1) == 0) {
                Buffer0Data s1_ = this.buffer0_cache;
                Fallback0Data s4_ = this.fallback0_cache;
                if ((s1_ == null || s1_.next_ == null) && (s4_ == null || s4_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Prepares the native and structured paths ahead of time; 0x13 also sets the prepared flag
         * 0x1.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread(): "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) != 0) {
                return;
            }
            this.structured_interopWrite_ = (LLVMInteropWriteNode) super.insert((LLVMInteropWriteNode.create()));
            // The child must implement GenerateAOT.Provider for the cast that follows, and is
            // inserted before being prepared.
            assert NodeUtil.assertRecursion((Node) this.structured_interopWrite_, 1);
            ((GenerateAOT.Provider) this.structured_interopWrite_).prepareForAOT(language, root);
            this.state_0_ = state_0 = state_0 | 0x13;
        }

        /**
         * Only a node in its ahead-of-time state is cleared, paths and exclusions together.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) == 0) {
                return;
            }
            this.state_0_ = 0;
            this.exclude_ = 0;
        }

        /**
         * New node, no paths enabled.
         */
        public static LLVMWriteToForeignObjectNode.ForeignWriteI32Node create() {
            return new ForeignWriteI32NodeGen();
        }

        /**
         * Shared stateless variant.
         */
        public static LLVMWriteToForeignObjectNode.ForeignWriteI32Node getUncached() {
            return UNCACHED;
        }

        /**
         * Buffer list entry: receiver-bound library and oobProfile_ branch profile.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI32Node.class)
        private static final class Buffer0Data extends Node {

            @Child Buffer0Data next_;
            @Child InteropLibrary interop_;
            @CompilerDirectives.CompilationFinal BranchProfile oobProfile_;

            Buffer0Data(Buffer0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Inserts a child into this entry on behalf of the owning node.
                return super.insert(node);
            }

        }

        /**
         * Fallback list entry with only a receiver-bound library.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI32Node.class)
        private static final class Fallback0Data extends Node {

            @Child Fallback0Data next_;
            @Child InteropLibrary interop_;

            Fallback0Data(Fallback0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Inserts a child into this entry on behalf of the owning node.
                return super.insert(node);
            }

        }

        /**
         * Stateless int store using only per-call uncached helpers.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI32Node.class)
        private static final class Uncached extends LLVMWriteToForeignObjectNode.ForeignWriteI32Node {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Object foreignValue, long offsetValue, int valueValue) {
                // Uncached resolution and type lookup; no children are kept.
                LLVMPointer resolveValue = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreignValue, offsetValue);
                Object typeValue = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolveValue);
                if (LLVMTypes.isNativePointer(resolveValue)) {
                    LLVMNativePointer resolveValue_ = LLVMTypes.asNativePointer(resolveValue);
                    doNative(foreignValue, offsetValue, valueValue, resolveValue_, typeValue);
                    return;
                }
                if (LLVMTypes.isManagedPointer(resolveValue)) {
                    LLVMManagedPointer resolveValue_ = LLVMTypes.asManagedPointer(resolveValue);
                    if (typeValue instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer typeValue_ = (LLVMInteropType.Buffer) typeValue;
                        doBuffer(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_, (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject()), BranchProfile.getUncached());
                        return;
                    }
                    if (typeValue instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured typeValue_ = (LLVMInteropType.Structured) typeValue;
                        doStructured(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_, LLVMInteropWriteNodeGen.getUncached());
                        return;
                    }
                    // Null type only; other types reach the exception.
                    if (typeValue == null) {
                        doFallback(foreignValue, offsetValue, valueValue, resolveValue_, typeValue, (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject()));
                        return;
                    }
                }
                // No children, so the node slots are null.
                throw new UnsupportedSpecializationException(this, new Node[] { null, null, null, null, null }, new Object[] { foreignValue, offsetValue, valueValue, resolveValue, typeValue });
            }

            @Override
            public NodeCost getCost() {
                // Always MEGAMORPHIC.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so the shared instance stays outside any tree.
                return false;
            }
        }
    }

    /**
     * Float store node; the same paths, bit layout and three-entry lists as the byte, short and
     * int nodes.
     */
    @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteFloatNode.class)
    public static final class ForeignWriteFloatNodeGen extends LLVMWriteToForeignObjectNode.ForeignWriteFloatNode implements GenerateAOT.Provider {

        /**
         * Shared stateless instance returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Only used in the exception's node array.
         */
        @Child private LLVMAccessForeignObjectNode.ForeignDummy foreign_ = LLVMAccessForeignObjectNode.ForeignDummy.create();
        @Child private LLVMAccessForeignObjectNode.OffsetDummy offset_ = LLVMAccessForeignObjectNode.OffsetDummy.create();
        @Child private LLVMAccessForeignObjectNode.ForeignDummy value_ = LLVMAccessForeignObjectNode.ForeignDummy.create();
        /**
         * Resolves target and offset before any path is chosen.
         */
        @Child private LLVMAccessForeignObjectNode.ResolveNativePointerNode resolve_ = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.create();
        @Child private LLVMAccessForeignObjectNode.GetForeignTypeNode type_ = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.create();

        /**
         * Path bits; volatile for lock-free reads of locked writes.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Exclusion bits for the buffer and fallback lists.
         */
        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        /**
         * Up to three receiver-bound buffer entries, newest first.
         */
        @Child private Buffer0Data buffer0_cache;
        @CompilerDirectives.CompilationFinal private BranchProfile buffer1_oobProfile_;
        /**
         * Single structured write node shared by all structured stores.
         */
        @Child private LLVMInteropWriteNode structured_interopWrite_;
        /**
         * Up to three receiver-bound fallback entries for null types.
         */
        @Child private Fallback0Data fallback0_cache;

        private ForeignWriteFloatNodeGen() {
        }

        /**
         * Fast path for float values; tries enabled paths in order and respecializes on a miss.
         */
        @Override
        @ExplodeLoop
        public void execute(Object foreignValue, long offsetValue, float valueValue) {
            int state_0 = state_0_;
            LLVMPointer resolveValue_ = this.resolve_.execute(foreignValue, offsetValue);
            Object typeValue_ = this.type_.execute(resolveValue_);
            // The first interpreted call replaces the ahead-of-time state.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                executeAndSpecialize(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_);
                return;
            }
            // A node with no path bits respecializes at once.
            if ((state_0 & 0x7e) != 0) {
                if (((state_0 & 0x2)) != 0 && LLVMTypes.isNativePointer(resolveValue_)) {
                    LLVMNativePointer resolveValue__ = LLVMTypes.asNativePointer(resolveValue_);
                    doNative(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_);
                    return;
                }
                if ((state_0 & 0x7c) != 0 && LLVMTypes.isManagedPointer(resolveValue_)) {
                    LLVMManagedPointer resolveValue__ = LLVMTypes.asManagedPointer(resolveValue_);
                    // Buffer is tried before Structured.
                    if ((state_0 & 0xc) != 0 && typeValue_ instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer typeValue__ = (LLVMInteropType.Buffer) typeValue_;
                        if ((state_0 & 0x4) != 0) {
                            // accepts picks the entry bound to this target object.
                            for (Buffer0Data s1_ = this.buffer0_cache; s1_ != null; s1_ = s1_.next_) {
                                if (s1_.interop_.accepts(resolveValue__.getObject())) {
                                    doBuffer(foreignValue, offsetValue, valueValue, resolveValue__, typeValue__, s1_.interop_, s1_.oobProfile_);
                                    return;
                                }
                            }
                        }
                        // After replacement, buffer stores look up a library per call.
                        if ((state_0 & 0x8) != 0) {
                            buffer1Boundary(state_0, foreignValue, offsetValue, valueValue, resolveValue__, typeValue__);
                            return;
                        }
                    }
                    if ((state_0 & 0x10) != 0 && typeValue_ instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured typeValue__ = (LLVMInteropType.Structured) typeValue_;
                        doStructured(foreignValue, offsetValue, valueValue, resolveValue__, typeValue__, this.structured_interopWrite_);
                        return;
                    }
                    // Fallbacks need a null type.
                    if ((state_0 & 0x60) != 0) {
                        if ((state_0 & 0x20) != 0) {
                            for (Fallback0Data s4_ = this.fallback0_cache; s4_ != null; s4_ = s4_.next_) {
                                if (s4_.interop_.accepts(resolveValue__.getObject()) && typeValue_ == null) {
                                    doFallback(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_, s4_.interop_);
                                    return;
                                }
                            }
                        }
                        if ((state_0 & 0x40) != 0 && typeValue_ == null) {
                            fallback1Boundary(state_0, foreignValue, offsetValue, valueValue, resolveValue__, typeValue_);
                            return;
                        }
                    }
                }
            }
            // Invalidate compiled code before adding a path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_);
        }

        /**
         * Per-call buffer store outside compiled code, with this node as the encapsulating node
         * until finally restores the previous one.
         */
        @CompilerDirectives.TruffleBoundary
        private void buffer1Boundary(int state_0, Object foreignValue, long offsetValue, float valueValue, LLVMManagedPointer resolveValue__, LLVMInteropType.Buffer typeValue__) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary buffer1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue__.getObject());
                doBuffer(foreignValue, offsetValue, valueValue, resolveValue__, typeValue__, buffer1_interop__, this.buffer1_oobProfile_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Per-call fallback store outside compiled code.
         */
        @CompilerDirectives.TruffleBoundary
        private void fallback1Boundary(int state_0, Object foreignValue, long offsetValue, float valueValue, LLVMManagedPointer resolveValue__, Object typeValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary fallback1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue__.getObject());
                doFallback(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_, fallback1_interop__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path for float values under the lock; each store runs after the lock is released.
         */
        private void executeAndSpecialize(Object foreignValue, long offsetValue, Object valueValue, LLVMPointer resolveValue, Object typeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Ahead-of-time paths are discarded first.
                if ((this.state_0_ & 0x1) != 0) {
                    this.resetAOT_();
                }
                int state_0 = this.state_0_;
                int exclude = this.exclude_;
                // Any other box type reaches the exception.
                if (valueValue instanceof Float) {
                    float valueValue_ = (float)valueValue;
                    if (LLVMTypes.isNativePointer(resolveValue)) {
                        LLVMNativePointer resolveValue_ = LLVMTypes.asNativePointer(resolveValue);
                        this.state_0_ = state_0 = state_0 | 0x2;
                        lock.unlock();
                        hasLock = false;
                        doNative(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue);
                        return;
                    }
                    if (LLVMTypes.isManagedPointer(resolveValue)) {
                        LLVMManagedPointer resolveValue_ = LLVMTypes.asManagedPointer(resolveValue);
                        if (typeValue instanceof LLVMInteropType.Buffer) {
                            LLVMInteropType.Buffer typeValue_ = (LLVMInteropType.Buffer) typeValue;
                            // Skipped once exclude bit 0x1 is set.
                            if ((exclude & 0x1) == 0) {
                                int count1_ = 0;
                                Buffer0Data s1_ = this.buffer0_cache;
                                if ((state_0 & 0x4) != 0) {
                                    while (s1_ != null) {
                                        if (s1_.interop_.accepts(resolveValue_.getObject())) {
                                            break;
                                        }
                                        s1_ = s1_.next_;
                                        count1_++;
                                    }
                                }
                                // Example: an empty list and a first receiver give s1_ null and
                                // count1_ 0, so one entry is added and bit 0x4 set.
                                if (s1_ == null && count1_ < 3) {
                                    s1_ = (Buffer0Data) super.insert(new Buffer0Data(this.buffer0_cache));
                                    s1_.interop_ = s1_.insertAccessor((InteropLibrary) INTEROP_LIBRARY_.create(resolveValue_.getObject()));
                                    s1_.oobProfile_ = BranchProfile.create();
                                    // The entry is complete before buffer0_cache publishes it.
                                    MemoryFence.storeStore();
                                    this.buffer0_cache = s1_;
                                    this.state_0_ = state_0 = state_0 | 0x4;
                                }
                                if (s1_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    doBuffer(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue_, s1_.interop_, s1_.oobProfile_);
                                    return;
                                }
                            }
                            // The list is replaced by a library fetched per call.
                            InteropLibrary buffer1_interop__ = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                buffer1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject());
                                this.buffer1_oobProfile_ = BranchProfile.create();
                                this.exclude_ = exclude = exclude | 0x1;
                                this.buffer0_cache = null;
                                // Clears bit 0x4 only, then sets 0x8.
                                state_0 = state_0 & 0xfffffffb;
                                this.state_0_ = state_0 = state_0 | 0x8;
                                lock.unlock();
                                hasLock = false;
                                doBuffer(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue_, buffer1_interop__, this.buffer1_oobProfile_);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                            return;
                        }
                        if (typeValue instanceof LLVMInteropType.Structured) {
                            LLVMInteropType.Structured typeValue_ = (LLVMInteropType.Structured) typeValue;
                            // Any earlier structured write node is replaced.
                            this.structured_interopWrite_ = (LLVMInteropWriteNode) super.insert((LLVMInteropWriteNode.create()));
                            this.state_0_ = state_0 = state_0 | 0x10;
                            lock.unlock();
                            hasLock = false;
                            doStructured(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue_, this.structured_interopWrite_);
                            return;
                        }
                        // The fallback list matches and grows only for a null type.
                        if ((exclude & 0x2) == 0) {
                            int count4_ = 0;
                            Fallback0Data s4_ = this.fallback0_cache;
                            if ((state_0 & 0x20) != 0) {
                                while (s4_ != null) {
                                    if ((s4_.interop_.accepts(resolveValue_.getObject())) && (typeValue == null)) {
                                        break;
                                    }
                                    s4_ = s4_.next_;
                                    count4_++;
                                }
                            }
                            // Full list or non-null type: no entry is added.
                            if (s4_ == null && typeValue == null && count4_ < 3) {
                                s4_ = (Fallback0Data) super.insert(new Fallback0Data(this.fallback0_cache));
                                s4_.interop_ = s4_.insertAccessor((InteropLibrary) INTEROP_LIBRARY_.create(resolveValue_.getObject()));
                                MemoryFence.storeStore();
                                this.fallback0_cache = s4_;
                                this.state_0_ = state_0 = state_0 | 0x20;
                            }
                            if (s4_ != null) {
                                lock.unlock();
                                hasLock = false;
                                doFallback(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue, s4_.interop_);
                                return;
                            }
                        }
                        // Non-null type breaks out of l1 into the exception.
                        InteropLibrary fallback1_interop__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        l1: {
                            try {
                                if (typeValue != null) {
                                    break l1;
                                }
                                fallback1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject());
                                this.exclude_ = exclude = exclude | 0x2;
                                this.fallback0_cache = null;
                                // Clears bit 0x20 only, then sets 0x40.
                                state_0 = state_0 & 0xffffffdf;
                                this.state_0_ = state_0 = state_0 | 0x40;
                                lock.unlock();
                                hasLock = false;
                                doFallback(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue, fallback1_interop__);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                            return;
                        }
                    }
                }
                // No path fitted the arguments.
                throw new UnsupportedSpecializationException(this, new Node[] { this.foreign_, this.offset_, this.value_, this.resolve_, this.type_ }, new Object[] { foreignValue, offsetValue, valueValue, resolveValue, typeValue });
            } finally {
                // Releases the lock if no path already did.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED with no path bits, MONOMORPHIC with one bit and lists of at most one
         * entry, otherwise POLYMORPHIC. Example: state 0x4 with two buffer entries is POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0x7e) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0x7e & (state_0 & 0x7e) - 1) == 0) {
                Buffer0Data s1_ = this.buffer0_cache;
                Fallback0Data s4_ = this.fallback0_cache;
                if ((s1_ == null || s1_.next_ == null) && (s4_ == null || s4_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Enables native and structured ahead of time and marks the node with 0x1; it does nothing
         * if already marked.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread(): "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) != 0) {
                return;
            }
            this.structured_interopWrite_ = (LLVMInteropWriteNode) super.insert((LLVMInteropWriteNode.create()));
            // The child must implement GenerateAOT.Provider for the cast that follows, and is
            // inserted before being prepared.
            assert NodeUtil.assertRecursion((Node) this.structured_interopWrite_, 1);
            ((GenerateAOT.Provider) this.structured_interopWrite_).prepareForAOT(language, root);
            this.state_0_ = state_0 = state_0 | 0x13;
        }

        /**
         * Clears the ahead-of-time state only when bit 0x1 is present.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) == 0) {
                return;
            }
            this.state_0_ = 0;
            this.exclude_ = 0;
        }

        /**
         * New node with no paths enabled.
         */
        public static LLVMWriteToForeignObjectNode.ForeignWriteFloatNode create() {
            return new ForeignWriteFloatNodeGen();
        }

        /**
         * Shared stateless variant.
         */
        public static LLVMWriteToForeignObjectNode.ForeignWriteFloatNode getUncached() {
            return UNCACHED;
        }

        /**
         * Buffer list entry holding a receiver-bound library and its oobProfile_.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteFloatNode.class)
        private static final class Buffer0Data extends Node {

            @Child Buffer0Data next_;
            @Child InteropLibrary interop_;
            @CompilerDirectives.CompilationFinal BranchProfile oobProfile_;

            Buffer0Data(Buffer0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Insert helper for building this entry.
                return super.insert(node);
            }

        }

        /**
         * Fallback list entry holding a receiver-bound library.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteFloatNode.class)
        private static final class Fallback0Data extends Node {

            @Child Fallback0Data next_;
            @Child InteropLibrary interop_;

            Fallback0Data(Fallback0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Insert helper for building this entry.
                return super.insert(node);
            }

        }

        /**
         * Stateless float store with per-call uncached helpers.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteFloatNode.class)
        private static final class Uncached extends LLVMWriteToForeignObjectNode.ForeignWriteFloatNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Object foreignValue, long offsetValue, float valueValue) {
                // Uncached resolution and type lookup.
                LLVMPointer resolveValue = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreignValue, offsetValue);
                Object typeValue = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolveValue);
                if (LLVMTypes.isNativePointer(resolveValue)) {
                    LLVMNativePointer resolveValue_ = LLVMTypes.asNativePointer(resolveValue);
                    doNative(foreignValue, offsetValue, valueValue, resolveValue_, typeValue);
                    return;
                }
                if (LLVMTypes.isManagedPointer(resolveValue)) {
                    LLVMManagedPointer resolveValue_ = LLVMTypes.asManagedPointer(resolveValue);
                    if (typeValue instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer typeValue_ = (LLVMInteropType.Buffer) typeValue;
                        doBuffer(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_, (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject()), BranchProfile.getUncached());
                        return;
                    }
                    if (typeValue instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured typeValue_ = (LLVMInteropType.Structured) typeValue;
                        doStructured(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_, LLVMInteropWriteNodeGen.getUncached());
                        return;
                    }
                    // Null type only.
                    if (typeValue == null) {
                        doFallback(foreignValue, offsetValue, valueValue, resolveValue_, typeValue, (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject()));
                        return;
                    }
                }
                // No children to report.
                throw new UnsupportedSpecializationException(this, new Node[] { null, null, null, null, null }, new Object[] { foreignValue, offsetValue, valueValue, resolveValue, typeValue });
            }

            @Override
            public NodeCost getCost() {
                // Always MEGAMORPHIC.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable.
                return false;
            }
        }
    }

    /**
     * Double store node; the same paths, bit layout and list limits as the other narrow-value
     * nodes.
     */
    @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteDoubleNode.class)
    public static final class ForeignWriteDoubleNodeGen extends LLVMWriteToForeignObjectNode.ForeignWriteDoubleNode implements GenerateAOT.Provider {

        /**
         * Shared stateless instance returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Only used in the exception's node array.
         */
        @Child private LLVMAccessForeignObjectNode.ForeignDummy foreign_ = LLVMAccessForeignObjectNode.ForeignDummy.create();
        @Child private LLVMAccessForeignObjectNode.OffsetDummy offset_ = LLVMAccessForeignObjectNode.OffsetDummy.create();
        @Child private LLVMAccessForeignObjectNode.ForeignDummy value_ = LLVMAccessForeignObjectNode.ForeignDummy.create();
        /**
         * Resolves the pointer that selects native or managed.
         */
        @Child private LLVMAccessForeignObjectNode.ResolveNativePointerNode resolve_ = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.create();
        @Child private LLVMAccessForeignObjectNode.GetForeignTypeNode type_ = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.create();

        /**
         * Path bits, read once per call without the lock.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Marks lists that have been replaced by uncached libraries.
         */
        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        /**
         * Receiver-bound buffer libraries, at most three.
         */
        @Child private Buffer0Data buffer0_cache;
        @CompilerDirectives.CompilationFinal private BranchProfile buffer1_oobProfile_;
        /**
         * Shared structured write node.
         */
        @Child private LLVMInteropWriteNode structured_interopWrite_;
        /**
         * Receiver-bound fallback libraries, used only with a null type.
         */
        @Child private Fallback0Data fallback0_cache;

        private ForeignWriteDoubleNodeGen() {
        }

        /**
         * Fast path for double values; falls back to respecialization on any miss.
         */
        @Override
        @ExplodeLoop
        public void execute(Object foreignValue, long offsetValue, double valueValue) {
            int state_0 = state_0_;
            LLVMPointer resolveValue_ = this.resolve_.execute(foreignValue, offsetValue);
            Object typeValue_ = this.type_.execute(resolveValue_);
            // Ahead-of-time state is dropped on the first interpreted call.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                executeAndSpecialize(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_);
                return;
            }
            // Every path bit lies in 0x7e.
            if ((state_0 & 0x7e) != 0) {
                if (((state_0 & 0x2)) != 0 && LLVMTypes.isNativePointer(resolveValue_)) {
                    LLVMNativePointer resolveValue__ = LLVMTypes.asNativePointer(resolveValue_);
                    doNative(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_);
                    return;
                }
                if ((state_0 & 0x7c) != 0 && LLVMTypes.isManagedPointer(resolveValue_)) {
                    LLVMManagedPointer resolveValue__ = LLVMTypes.asManagedPointer(resolveValue_);
                    // Buffer paths share mask 0xc and come before Structured.
                    if ((state_0 & 0xc) != 0 && typeValue_ instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer typeValue__ = (LLVMInteropType.Buffer) typeValue_;
                        if ((state_0 & 0x4) != 0) {
                            // Only an entry whose library accepts the target object is used.
                            for (Buffer0Data s1_ = this.buffer0_cache; s1_ != null; s1_ = s1_.next_) {
                                if (s1_.interop_.accepts(resolveValue__.getObject())) {
                                    doBuffer(foreignValue, offsetValue, valueValue, resolveValue__, typeValue__, s1_.interop_, s1_.oobProfile_);
                                    return;
                                }
                            }
                        }
                        // Uncached buffer library, fetched per call after the list was replaced.
                        if ((state_0 & 0x8) != 0) {
                            buffer1Boundary(state_0, foreignValue, offsetValue, valueValue, resolveValue__, typeValue__);
                            return;
                        }
                    }
                    if ((state_0 & 0x10) != 0 && typeValue_ instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured typeValue__ = (LLVMInteropType.Structured) typeValue_;
                        doStructured(foreignValue, offsetValue, valueValue, resolveValue__, typeValue__, this.structured_interopWrite_);
                        return;
                    }
                    // Fallbacks need a null type.
                    if ((state_0 & 0x60) != 0) {
                        if ((state_0 & 0x20) != 0) {
                            for (Fallback0Data s4_ = this.fallback0_cache; s4_ != null; s4_ = s4_.next_) {
                                if (s4_.interop_.accepts(resolveValue__.getObject()) && typeValue_ == null) {
                                    doFallback(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_, s4_.interop_);
                                    return;
                                }
                            }
                        }
                        if ((state_0 & 0x40) != 0 && typeValue_ == null) {
                            fallback1Boundary(state_0, foreignValue, offsetValue, valueValue, resolveValue__, typeValue_);
                            return;
                        }
                    }
                }
            }
            // Invalidate before respecializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_);
        }

        /**
         * Per-call buffer store outside compiled code; the encapsulating node is restored in
         * finally.
         */
        @CompilerDirectives.TruffleBoundary
        private void buffer1Boundary(int state_0, Object foreignValue, long offsetValue, double valueValue, LLVMManagedPointer resolveValue__, LLVMInteropType.Buffer typeValue__) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary buffer1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue__.getObject());
                doBuffer(foreignValue, offsetValue, valueValue, resolveValue__, typeValue__, buffer1_interop__, this.buffer1_oobProfile_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Per-call fallback store outside compiled code.
         */
        @CompilerDirectives.TruffleBoundary
        private void fallback1Boundary(int state_0, Object foreignValue, long offsetValue, double valueValue, LLVMManagedPointer resolveValue__, Object typeValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary fallback1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue__.getObject());
                doFallback(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_, fallback1_interop__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path for double values under the lock; the lock is released before every store.
         */
        private void executeAndSpecialize(Object foreignValue, long offsetValue, Object valueValue, LLVMPointer resolveValue, Object typeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // A node prepared ahead of time starts over.
                if ((this.state_0_ & 0x1) != 0) {
                    this.resetAOT_();
                }
                int state_0 = this.state_0_;
                int exclude = this.exclude_;
                // Any other box type reaches the exception.
                if (valueValue instanceof Double) {
                    double valueValue_ = (double)valueValue;
                    if (LLVMTypes.isNativePointer(resolveValue)) {
                        LLVMNativePointer resolveValue_ = LLVMTypes.asNativePointer(resolveValue);
                        this.state_0_ = state_0 = state_0 | 0x2;
                        lock.unlock();
                        hasLock = false;
                        doNative(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue);
                        return;
                    }
                    if (LLVMTypes.isManagedPointer(resolveValue)) {
                        LLVMManagedPointer resolveValue_ = LLVMTypes.asManagedPointer(resolveValue);
                        if (typeValue instanceof LLVMInteropType.Buffer) {
                            LLVMInteropType.Buffer typeValue_ = (LLVMInteropType.Buffer) typeValue;
                            // The list is used only while exclude bit 0x1 is clear.
                            if ((exclude & 0x1) == 0) {
                                int count1_ = 0;
                                Buffer0Data s1_ = this.buffer0_cache;
                                if ((state_0 & 0x4) != 0) {
                                    while (s1_ != null) {
                                        if (s1_.interop_.accepts(resolveValue_.getObject())) {
                                            break;
                                        }
                                        s1_ = s1_.next_;
                                        count1_++;
                                    }
                                }
                                // Three entries at most; a fourth distinct receiver switches to
                                // the uncached library.
                                if (s1_ == null && count1_ < 3) {
                                    s1_ = (Buffer0Data) super.insert(new Buffer0Data(this.buffer0_cache));
                                    s1_.interop_ = s1_.insertAccessor((InteropLibrary) INTEROP_LIBRARY_.create(resolveValue_.getObject()));
                                    s1_.oobProfile_ = BranchProfile.create();
                                    // Entry fields are ordered before the new head is published.
                                    MemoryFence.storeStore();
                                    this.buffer0_cache = s1_;
                                    this.state_0_ = state_0 = state_0 | 0x4;
                                }
                                if (s1_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    doBuffer(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue_, s1_.interop_, s1_.oobProfile_);
                                    return;
                                }
                            }
                            // Replaces the list with a per-call library.
                            InteropLibrary buffer1_interop__ = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                buffer1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject());
                                this.buffer1_oobProfile_ = BranchProfile.create();
                                this.exclude_ = exclude = exclude | 0x1;
                                this.buffer0_cache = null;
                                // Clears bit 0x4, then sets 0x8.
                                state_0 = state_0 & 0xfffffffb;
                                this.state_0_ = state_0 = state_0 | 0x8;
                                lock.unlock();
                                hasLock = false;
                                doBuffer(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue_, buffer1_interop__, this.buffer1_oobProfile_);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                            return;
                        }
                        if (typeValue instanceof LLVMInteropType.Structured) {
                            LLVMInteropType.Structured typeValue_ = (LLVMInteropType.Structured) typeValue;
                            // A fresh structured write node replaces any earlier one.
                            this.structured_interopWrite_ = (LLVMInteropWriteNode) super.insert((LLVMInteropWriteNode.create()));
                            this.state_0_ = state_0 = state_0 | 0x10;
                            lock.unlock();
                            hasLock = false;
                            doStructured(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue_, this.structured_interopWrite_);
                            return;
                        }
                        // Fallback list, matching and growing only for a null type.
                        if ((exclude & 0x2) == 0) {
                            int count4_ = 0;
                            Fallback0Data s4_ = this.fallback0_cache;
                            if ((state_0 & 0x20) != 0) {
                                while (s4_ != null) {
                                    if ((s4_.interop_.accepts(resolveValue_.getObject())) && (typeValue == null)) {
                                        break;
                                    }
                                    s4_ = s4_.next_;
                                    count4_++;
                                }
                            }
                            // No entry for a full list or a non-null type.
                            if (s4_ == null && typeValue == null && count4_ < 3) {
                                s4_ = (Fallback0Data) super.insert(new Fallback0Data(this.fallback0_cache));
                                s4_.interop_ = s4_.insertAccessor((InteropLibrary) INTEROP_LIBRARY_.create(resolveValue_.getObject()));
                                MemoryFence.storeStore();
                                this.fallback0_cache = s4_;
                                this.state_0_ = state_0 = state_0 | 0x20;
                            }
                            if (s4_ != null) {
                                lock.unlock();
                                hasLock = false;
                                doFallback(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue, s4_.interop_);
                                return;
                            }
                        }
                        // Non-null type breaks out of l1 into the exception.
                        InteropLibrary fallback1_interop__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        l1: {
                            try {
                                if (typeValue != null) {
                                    break l1;
                                }
                                fallback1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject());
                                this.exclude_ = exclude = exclude | 0x2;
                                this.fallback0_cache = null;
                                // Clears bit 0x20, then sets 0x40.
                                state_0 = state_0 & 0xffffffdf;
                                this.state_0_ = state_0 = state_0 | 0x40;
                                lock.unlock();
                                hasLock = false;
                                doFallback(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue, fallback1_interop__);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                            return;
                        }
                    }
                }
                // No path fitted the arguments.
                throw new UnsupportedSpecializationException(this, new Node[] { this.foreign_, this.offset_, this.value_, this.resolve_, this.type_ }, new Object[] { foreignValue, offsetValue, valueValue, resolveValue, typeValue });
            } finally {
                // Unlock only if still held.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Counts path bits under 0x7e and list lengths to pick UNINITIALIZED, MONOMORPHIC or
         * POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0x7e) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0x7e & (state_0 & 0x7e) - 1) == 0) {
                Buffer0Data s1_ = this.buffer0_cache;
                Fallback0Data s4_ = this.fallback0_cache;
                if ((s1_ == null || s1_.next_ == null) && (s4_ == null || s4_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Enables native and structured ahead of time (0x13 with flag 0x1) and prepares the
         * structured child.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread(): "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) != 0) {
                return;
            }
            this.structured_interopWrite_ = (LLVMInteropWriteNode) super.insert((LLVMInteropWriteNode.create()));
            // The child must implement GenerateAOT.Provider for the cast that follows, and is
            // inserted before being prepared.
            assert NodeUtil.assertRecursion((Node) this.structured_interopWrite_, 1);
            ((GenerateAOT.Provider) this.structured_interopWrite_).prepareForAOT(language, root);
            this.state_0_ = state_0 = state_0 | 0x13;
        }

        /**
         * Clears paths and exclusions only for a node in its ahead-of-time state.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) == 0) {
                return;
            }
            this.state_0_ = 0;
            this.exclude_ = 0;
        }

        /**
         * New node with no paths enabled.
         */
        public static LLVMWriteToForeignObjectNode.ForeignWriteDoubleNode create() {
            return new ForeignWriteDoubleNodeGen();
        }

        /**
         * Shared stateless variant.
         */
        public static LLVMWriteToForeignObjectNode.ForeignWriteDoubleNode getUncached() {
            return UNCACHED;
        }

        /**
         * Buffer list entry with a receiver-bound library and its oobProfile_.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteDoubleNode.class)
        private static final class Buffer0Data extends Node {

            @Child Buffer0Data next_;
            @Child InteropLibrary interop_;
            @CompilerDirectives.CompilationFinal BranchProfile oobProfile_;

            Buffer0Data(Buffer0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Insert helper for building this entry.
                return super.insert(node);
            }

        }

        /**
         * Fallback list entry with a receiver-bound library.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteDoubleNode.class)
        private static final class Fallback0Data extends Node {

            @Child Fallback0Data next_;
            @Child InteropLibrary interop_;

            Fallback0Data(Fallback0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Insert helper for building this entry.
                return super.insert(node);
            }

        }

        /**
         * Stateless double store with per-call uncached helpers.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteDoubleNode.class)
        private static final class Uncached extends LLVMWriteToForeignObjectNode.ForeignWriteDoubleNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Object foreignValue, long offsetValue, double valueValue) {
                // Uncached resolution and type lookup.
                LLVMPointer resolveValue = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreignValue, offsetValue);
                Object typeValue = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolveValue);
                if (LLVMTypes.isNativePointer(resolveValue)) {
                    LLVMNativePointer resolveValue_ = LLVMTypes.asNativePointer(resolveValue);
                    doNative(foreignValue, offsetValue, valueValue, resolveValue_, typeValue);
                    return;
                }
                if (LLVMTypes.isManagedPointer(resolveValue)) {
                    LLVMManagedPointer resolveValue_ = LLVMTypes.asManagedPointer(resolveValue);
                    if (typeValue instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer typeValue_ = (LLVMInteropType.Buffer) typeValue;
                        doBuffer(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_, (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject()), BranchProfile.getUncached());
                        return;
                    }
                    if (typeValue instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured typeValue_ = (LLVMInteropType.Structured) typeValue;
                        doStructured(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_, LLVMInteropWriteNodeGen.getUncached());
                        return;
                    }
                    // Null type only.
                    if (typeValue == null) {
                        doFallback(foreignValue, offsetValue, valueValue, resolveValue_, typeValue, (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject()));
                        return;
                    }
                }
                // No children to report.
                throw new UnsupportedSpecializationException(this, new Node[] { null, null, null, null, null }, new Object[] { foreignValue, offsetValue, valueValue, resolveValue, typeValue });
            }

            @Override
            public NodeCost getCost() {
                // Always MEGAMORPHIC.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable.
                return false;
            }
        }
    }

    /**
     * Stores a 64-bit value that may arrive as a long or as a pointer, so each path is split by
     * value kind. Bits: 0x2 native long, 0x4 native pointer, 0x8 buffer long, 0x10 buffer pointer,
     * 0x20 structured, 0x40 and 0x80 cached or uncached fallback for longs, 0x100 and 0x200 cached
     * or uncached fallback for pointers, 0x1 prepared ahead of time. exclude_ 0x1 marks the long
     * fallback list as replaced, 0x2 the pointer fallback list.
     */
    @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI64Node.class)
    public static final class ForeignWriteI64NodeGen extends LLVMWriteToForeignObjectNode.ForeignWriteI64Node implements GenerateAOT.Provider {

        /**
         * Shared stateless instance returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Only used in the exception's node array.
         */
        @Child private LLVMAccessForeignObjectNode.ForeignDummy foreign_ = LLVMAccessForeignObjectNode.ForeignDummy.create();
        @Child private LLVMAccessForeignObjectNode.OffsetDummy offset_ = LLVMAccessForeignObjectNode.OffsetDummy.create();
        @Child private LLVMAccessForeignObjectNode.ForeignDummy value_ = LLVMAccessForeignObjectNode.ForeignDummy.create();
        /**
         * Resolves target and offset into the pointer that selects native or managed paths.
         */
        @Child private LLVMAccessForeignObjectNode.ResolveNativePointerNode resolve_ = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.create();
        @Child private LLVMAccessForeignObjectNode.GetForeignTypeNode type_ = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.create();

        /**
         * Path bits read once per call; volatile because they are written under the lock and read
         * without it.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Exclusion bits for the two fallback lists; the buffer paths here have no list to
         * replace.
         */
        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        /**
         * Child handed to doNativePointer; inserted when bit 0x4 is enabled or by prepareForAOT.
         */
        @Child private LLVMNativePointerSupport.ToNativePointerNode nativePointer_toNativePointer_;
        /**
         * A dispatched library with limit 3 rather than one bound to a receiver, so the buffer
         * long path needs no accepts test and no list.
         */
        @Child private InteropLibrary bufferLong_interop_;
        /**
         * Profile handed to doBufferLong, created together with bufferLong_interop_.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile bufferLong_oobProfile_;
        /**
         * A single entry, not a list, holding the dispatched library, conversion child and profile
         * of the buffer pointer path; the fast paths treat a null entry as a miss.
         */
        @Child private BufferPointerData bufferPointer_cache;
        @Child private LLVMInteropWriteNode structured_interopWrite_;
        /**
         * Receiver-bound libraries for long values with a null type, at most three, newest first.
         */
        @Child private FallbackLong0Data fallbackLong0_cache;
        /**
         * Receiver-bound libraries for pointer values with a null type; each entry also owns its
         * own data escape child.
         */
        @Child private FallbackPointer0Data fallbackPointer0_cache;
        /**
         * Data escape child shared by every uncached pointer fallback store; inserted when bit
         * 0x200 is enabled.
         */
        @Child private LLVMDataEscapeNode.LLVMPointerDataEscapeNode fallbackPointer1_dataEscape_;

        private ForeignWriteI64NodeGen() {
        }

        /**
         * Generic entry taking a boxed value; the value's kind picks between long and pointer
         * variants. Order: native long, native pointer, buffer long, buffer pointer, structured,
         * long fallbacks, pointer fallbacks.
         */
        @Override
        @ExplodeLoop
        public void execute(Object foreignValue, long offsetValue, Object valueValue) {
            int state_0 = state_0_;
            LLVMPointer resolveValue_ = this.resolve_.execute(foreignValue, offsetValue);
            Object typeValue_ = this.type_.execute(resolveValue_);
            // A node prepared ahead of time respecializes on its first interpreted call.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                executeAndSpecialize(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_);
                return;
            }
            // 0x3fe is every path bit from 0x2 to 0x200.
            if ((state_0 & 0x3fe) != 0) {
                // 0x6 is the pair of native paths.
                if ((state_0 & 0x6) != 0 && LLVMTypes.isNativePointer(resolveValue_)) {
                    LLVMNativePointer resolveValue__ = LLVMTypes.asNativePointer(resolveValue_);
                    // A Long takes the long variant; any other value goes to doNativePointer once
                    // 0x4 is set, with no test on the value here.
                    if ((state_0 & 0x2) != 0 && ((valueValue) instanceof Long)) {
                        long valueValue_ = (long)((long) valueValue);
                        doNativeLong(foreignValue, offsetValue, valueValue_, resolveValue__, typeValue_);
                        return;
                    }
                    if ((state_0 & 0x4) != 0) {
                        doNativePointer(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_, this.nativePointer_toNativePointer_);
                        return;
                    }
                }
                // 0x3f8 covers every managed path.
                if ((state_0 & 0x3f8) != 0 && LLVMTypes.isManagedPointer(resolveValue_)) {
                    LLVMManagedPointer resolveValue__ = LLVMTypes.asManagedPointer(resolveValue_);
                    // 0x18 is the pair of buffer paths.
                    if ((state_0 & 0x18) != 0 && typeValue_ instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer typeValue__ = (LLVMInteropType.Buffer) typeValue_;
                        if ((state_0 & 0x8) != 0 && ((valueValue) instanceof Long)) {
                            long valueValue_ = (long)((long) valueValue);
                            doBufferLong(foreignValue, offsetValue, valueValue_, resolveValue__, typeValue__, this.bufferLong_interop_, this.bufferLong_oobProfile_);
                            return;
                        }
                        if ((state_0 & 0x10) != 0) {
                            // The entry is read into a local once so the null test and the use see
                            // the same object.
                            BufferPointerData s3_ = this.bufferPointer_cache;
                            if (s3_ != null) {
                                doBufferPointer(foreignValue, offsetValue, valueValue, resolveValue__, typeValue__, s3_.interop_, s3_.toNativePointer_, s3_.oobProfile_);
                                return;
                            }
                        }
                    }
                    // Structured stores accept either value kind through one shared child.
                    if ((state_0 & 0x20) != 0 && typeValue_ instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured typeValue__ = (LLVMInteropType.Structured) typeValue_;
                        doStructured(foreignValue, offsetValue, valueValue, resolveValue__, typeValue__, this.structured_interopWrite_);
                        return;
                    }
                    // 0x3c0 covers all four fallbacks; 0xc0 is the long pair, 0x300 the pointer
                    // pair.
                    if ((state_0 & 0x3c0) != 0) {
                        if ((state_0 & 0xc0) != 0 && ((valueValue) instanceof Long)) {
                            long valueValue_ = (long)((long) valueValue);
                            if ((state_0 & 0x40) != 0) {
                                for (FallbackLong0Data s5_ = this.fallbackLong0_cache; s5_ != null; s5_ = s5_.next_) {
                                    // Entries match on receiver and also need a null type.
                                    if (s5_.interop_.accepts(resolveValue__.getObject()) && typeValue_ == null) {
                                        doFallbackLong(foreignValue, offsetValue, valueValue_, resolveValue__, typeValue_, s5_.interop_);
                                        return;
                                    }
                                }
                            }
                            // After the long list was replaced, any receiver with a null type uses
                            // a per-call library.
                            if ((state_0 & 0x80) != 0 && typeValue_ == null) {
                                fallbackLong1Boundary(state_0, foreignValue, offsetValue, valueValue_, resolveValue__, typeValue_);
                                return;
                            }
                        }
                        // Pointer fallbacks need an LLVMPointer value; a value that is neither
                        // Long nor LLVMPointer finds no path here and goes to respecialization.
                        if ((state_0 & 0x300) != 0 && LLVMTypes.isPointer(valueValue)) {
                            LLVMPointer valueValue_ = LLVMTypes.asPointer(valueValue);
                            if ((state_0 & 0x100) != 0) {
                                for (FallbackPointer0Data s7_ = this.fallbackPointer0_cache; s7_ != null; s7_ = s7_.next_) {
                                    if (s7_.interop_.accepts(resolveValue__.getObject()) && typeValue_ == null) {
                                        doFallbackPointer(foreignValue, offsetValue, valueValue_, resolveValue__, typeValue_, s7_.dataEscape_, s7_.interop_);
                                        return;
                                    }
                                }
                            }
                            if ((state_0 & 0x200) != 0 && typeValue_ == null) {
                                fallbackPointer1Boundary(state_0, foreignValue, offsetValue, valueValue_, resolveValue__, typeValue_);
                                return;
                            }
                        }
                    }
                }
            }
            // Invalidate compiled code before adding a path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_);
        }

        /**
         * Per-call long fallback store outside compiled code, with this node as the encapsulating
         * node until finally restores the previous one.
         */
        @CompilerDirectives.TruffleBoundary
        private void fallbackLong1Boundary(int state_0, Object foreignValue, long offsetValue, long valueValue_, LLVMManagedPointer resolveValue__, Object typeValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary fallbackLong1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue__.getObject());
                doFallbackLong(foreignValue, offsetValue, valueValue_, resolveValue__, typeValue_, fallbackLong1_interop__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Per-call pointer fallback store; the library is fetched per call but the shared
         * fallbackPointer1_dataEscape_ child is reused.
         */
        @CompilerDirectives.TruffleBoundary
        private void fallbackPointer1Boundary(int state_0, Object foreignValue, long offsetValue, LLVMPointer valueValue_, LLVMManagedPointer resolveValue__, Object typeValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary fallbackPointer1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue__.getObject());
                doFallbackPointer(foreignValue, offsetValue, valueValue_, resolveValue__, typeValue_, this.fallbackPointer1_dataEscape_, fallbackPointer1_interop__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Entry for values known to be pointers; it checks only the paths that accept a pointer,
         * 0x334 being 0x4 | 0x10 | 0x20 | 0x100 | 0x200.
         */
        @Override
        @ExplodeLoop
        public void executePointer(Object foreignValue, long offsetValue, LLVMPointer valueValue) {
            int state_0 = state_0_;
            LLVMPointer resolveValue_ = this.resolve_.execute(foreignValue, offsetValue);
            Object typeValue_ = this.type_.execute(resolveValue_);
            // Ahead-of-time state is dropped on the first interpreted call.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                executeAndSpecialize(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_);
                return;
            }
            if ((state_0 & 0x334) != 0) {
                // 0x34 groups native pointer, buffer pointer and structured, whose methods take
                // the value unconverted.
                if ((state_0 & 0x34) != 0) {
                    if ((state_0 & 0x4) != 0 && LLVMTypes.isNativePointer(resolveValue_)) {
                        LLVMNativePointer resolveValue__ = LLVMTypes.asNativePointer(resolveValue_);
                        doNativePointer(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_, this.nativePointer_toNativePointer_);
                        return;
                    }
                    if ((state_0 & 0x30) != 0 && LLVMTypes.isManagedPointer(resolveValue_)) {
                        LLVMManagedPointer resolveValue__ = LLVMTypes.asManagedPointer(resolveValue_);
                        if ((state_0 & 0x10) != 0 && typeValue_ instanceof LLVMInteropType.Buffer) {
                            LLVMInteropType.Buffer typeValue__ = (LLVMInteropType.Buffer) typeValue_;
                            // The single buffer pointer entry serves every receiver through its
                            // dispatched library.
                            BufferPointerData s3_ = this.bufferPointer_cache;
                            if (s3_ != null) {
                                doBufferPointer(foreignValue, offsetValue, valueValue, resolveValue__, typeValue__, s3_.interop_, s3_.toNativePointer_, s3_.oobProfile_);
                                return;
                            }
                        }
                        if ((state_0 & 0x20) != 0 && typeValue_ instanceof LLVMInteropType.Structured) {
                            LLVMInteropType.Structured typeValue__ = (LLVMInteropType.Structured) typeValue_;
                            doStructured(foreignValue, offsetValue, valueValue, resolveValue__, typeValue__, this.structured_interopWrite_);
                            return;
                        }
                    }
                }
                // The pointer fallbacks sit in their own block with a second managed test; a
                // managed target whose earlier checks failed reaches it.
                if ((state_0 & 0x300) != 0 && LLVMTypes.isManagedPointer(resolveValue_)) {
                    LLVMManagedPointer resolveValue__ = LLVMTypes.asManagedPointer(resolveValue_);
                    if ((state_0 & 0x100) != 0) {
                        for (FallbackPointer0Data s7_ = this.fallbackPointer0_cache; s7_ != null; s7_ = s7_.next_) {
                            if (s7_.interop_.accepts(resolveValue__.getObject()) && typeValue_ == null) {
                                doFallbackPointer(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_, s7_.dataEscape_, s7_.interop_);
                                return;
                            }
                        }
                    }
                    if ((state_0 & 0x200) != 0 && typeValue_ == null) {
                        // fallbackPointer1Boundary0 is the same per-call store as
                        // fallbackPointer1Boundary, taking an LLVMPointer directly.
                        fallbackPointer1Boundary0(state_0, foreignValue, offsetValue, valueValue, resolveValue__, typeValue_);
                        return;
                    }
                }
            }
            // Invalidate before respecializing with the pointer value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_);
        }

        /**
         * Per-call pointer fallback store for executePointer; this node is the encapsulating node
         * until finally restores the previous one.
         */
        @CompilerDirectives.TruffleBoundary
        private void fallbackPointer1Boundary0(int state_0, Object foreignValue, long offsetValue, LLVMPointer valueValue, LLVMManagedPointer resolveValue__, Object typeValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary fallbackPointer1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue__.getObject());
                doFallbackPointer(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_, this.fallbackPointer1_dataEscape_, fallbackPointer1_interop__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Entry for primitive longs; 0xfe covers the paths up to the long fallbacks and leaves out
         * the pointer fallbacks, which need an LLVMPointer value.
         */
        @Override
        @ExplodeLoop
        public void executeLong(Object foreignValue, long offsetValue, long valueValue) {
            int state_0 = state_0_;
            LLVMPointer resolveValue_ = this.resolve_.execute(foreignValue, offsetValue);
            Object typeValue_ = this.type_.execute(resolveValue_);
            // Ahead-of-time state is dropped on the first interpreted call.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                executeAndSpecialize(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_);
                return;
            }
            if ((state_0 & 0xfe) != 0) {
                if ((state_0 & 0x6) != 0 && LLVMTypes.isNativePointer(resolveValue_)) {
                    LLVMNativePointer resolveValue__ = LLVMTypes.asNativePointer(resolveValue_);
                    // The long variant wins when both native bits are set; with only 0x4 set, the
                    // long goes to doNativePointer.
                    if ((state_0 & 0x2) != 0) {
                        doNativeLong(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_);
                        return;
                    }
                    if ((state_0 & 0x4) != 0) {
                        doNativePointer(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_, this.nativePointer_toNativePointer_);
                        return;
                    }
                }
                if ((state_0 & 0xf8) != 0 && LLVMTypes.isManagedPointer(resolveValue_)) {
                    LLVMManagedPointer resolveValue__ = LLVMTypes.asManagedPointer(resolveValue_);
                    if ((state_0 & 0x18) != 0 && typeValue_ instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer typeValue__ = (LLVMInteropType.Buffer) typeValue_;
                        // Likewise the buffer long variant wins over buffer pointer; with only
                        // 0x10 set, the long goes to doBufferPointer.
                        if ((state_0 & 0x8) != 0) {
                            doBufferLong(foreignValue, offsetValue, valueValue, resolveValue__, typeValue__, this.bufferLong_interop_, this.bufferLong_oobProfile_);
                            return;
                        }
                        if ((state_0 & 0x10) != 0) {
                            BufferPointerData s3_ = this.bufferPointer_cache;
                            if (s3_ != null) {
                                doBufferPointer(foreignValue, offsetValue, valueValue, resolveValue__, typeValue__, s3_.interop_, s3_.toNativePointer_, s3_.oobProfile_);
                                return;
                            }
                        }
                    }
                    if ((state_0 & 0x20) != 0 && typeValue_ instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured typeValue__ = (LLVMInteropType.Structured) typeValue_;
                        doStructured(foreignValue, offsetValue, valueValue, resolveValue__, typeValue__, this.structured_interopWrite_);
                        return;
                    }
                    // Only the long fallbacks can match a primitive long.
                    if ((state_0 & 0xc0) != 0) {
                        if ((state_0 & 0x40) != 0) {
                            for (FallbackLong0Data s5_ = this.fallbackLong0_cache; s5_ != null; s5_ = s5_.next_) {
                                if (s5_.interop_.accepts(resolveValue__.getObject()) && typeValue_ == null) {
                                    doFallbackLong(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_, s5_.interop_);
                                    return;
                                }
                            }
                        }
                        if ((state_0 & 0x80) != 0 && typeValue_ == null) {
                            // fallbackLong1Boundary1 is the same per-call store as
                            // fallbackLong1Boundary.
                            fallbackLong1Boundary1(state_0, foreignValue, offsetValue, valueValue, resolveValue__, typeValue_);
                            return;
                        }
                    }
                }
            }
            // Invalidate before respecializing with the boxed long.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_);
        }

        /**
         * Per-call long fallback store for executeLong, with this node as the encapsulating node.
         */
        @CompilerDirectives.TruffleBoundary
        private void fallbackLong1Boundary1(int state_0, Object foreignValue, long offsetValue, long valueValue, LLVMManagedPointer resolveValue__, Object typeValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary fallbackLong1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue__.getObject());
                doFallbackLong(foreignValue, offsetValue, valueValue, resolveValue__, typeValue_, fallbackLong1_interop__);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Chooses by pointer kind first, then interop type, then value kind, and releases the lock
         * before storing. Example: a managed target with a Buffer type and a Long value sets 0x8
         * and builds bufferLong_interop_, while a pointer value on the same target sets 0x10 and
         * builds bufferPointer_cache instead.
         */
        private void executeAndSpecialize(Object foreignValue, long offsetValue, Object valueValue, LLVMPointer resolveValue, Object typeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // A node prepared ahead of time is emptied before choosing.
                if ((this.state_0_ & 0x1) != 0) {
                    this.resetAOT_();
                }
                int state_0 = this.state_0_;
                int exclude = this.exclude_;
                // Native target: a Long sets 0x2; any other value sets 0x4, with no check of the
                // value's type.
                if (LLVMTypes.isNativePointer(resolveValue)) {
                    LLVMNativePointer resolveValue_ = LLVMTypes.asNativePointer(resolveValue);
                    if (valueValue instanceof Long) {
                        long valueValue_ = (long)((long) valueValue);
                        this.state_0_ = state_0 = state_0 | 0x2;
                        lock.unlock();
                        hasLock = false;
                        doNativeLong(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue);
                        return;
                    }
                    // A new conversion child replaces any earlier one, including one from
                    // prepareForAOT.
                    this.nativePointer_toNativePointer_ = (LLVMNativePointerSupport.ToNativePointerNode) super.insert((LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create()));
                    this.state_0_ = state_0 = state_0 | 0x4;
                    lock.unlock();
                    hasLock = false;
                    doNativePointer(foreignValue, offsetValue, valueValue, resolveValue_, typeValue, this.nativePointer_toNativePointer_);
                    return;
                }
                if (LLVMTypes.isManagedPointer(resolveValue)) {
                    LLVMManagedPointer resolveValue_ = LLVMTypes.asManagedPointer(resolveValue);
                    if (typeValue instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer typeValue_ = (LLVMInteropType.Buffer) typeValue;
                        if (((valueValue) instanceof Long)) {
                            long valueValue_ = (long)((long) valueValue);
                            // Inserted anew each time this branch runs; its dispatched library
                            // serves any receiver, so no accepts test or list exists for this
                            // path.
                            this.bufferLong_interop_ = (InteropLibrary) super.insert((INTEROP_LIBRARY_.createDispatched(3)));
                            this.bufferLong_oobProfile_ = BranchProfile.create();
                            this.state_0_ = state_0 = state_0 | 0x8;
                            lock.unlock();
                            hasLock = false;
                            doBufferLong(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue_, this.bufferLong_interop_, this.bufferLong_oobProfile_);
                            return;
                        } else {
                            {
                                // The entry's children and profile are built first and fenced
                                // before bufferPointer_cache publishes it to the lock-free fast
                                // path.
                                BufferPointerData s3_ = super.insert(new BufferPointerData());
                                s3_.interop_ = s3_.insertAccessor((InteropLibrary) INTEROP_LIBRARY_.createDispatched(3));
                                s3_.toNativePointer_ = s3_.insertAccessor((LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create()));
                                s3_.oobProfile_ = BranchProfile.create();
                                MemoryFence.storeStore();
                                this.bufferPointer_cache = s3_;
                                this.state_0_ = state_0 = state_0 | 0x10;
                                lock.unlock();
                                hasLock = false;
                                doBufferPointer(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_, s3_.interop_, s3_.toNativePointer_, s3_.oobProfile_);
                                return;
                            }
                        }
                    }
                    // Structured accepts any value kind.
                    if (typeValue instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured typeValue_ = (LLVMInteropType.Structured) typeValue;
                        this.structured_interopWrite_ = (LLVMInteropWriteNode) super.insert((LLVMInteropWriteNode.create()));
                        this.state_0_ = state_0 = state_0 | 0x20;
                        lock.unlock();
                        hasLock = false;
                        doStructured(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_, this.structured_interopWrite_);
                        return;
                    }
                    // Long values with a null type use a list of at most three entries, then
                    // switch to a per-call library; exclude bit 0x1 and state bits 0x40 and 0x80
                    // track it.
                    if (((valueValue) instanceof Long)) {
                        long valueValue_ = (long)((long) valueValue);
                        if ((exclude & 0x1) == 0) {
                            int count5_ = 0;
                            FallbackLong0Data s5_ = this.fallbackLong0_cache;
                            if ((state_0 & 0x40) != 0) {
                                while (s5_ != null) {
                                    if ((s5_.interop_.accepts(resolveValue_.getObject())) && (typeValue == null)) {
                                        break;
                                    }
                                    s5_ = s5_.next_;
                                    count5_++;
                                }
                            }
                            // Example: three receivers fill the list; a fourth leaves s5_ null and
                            // count5_ at 3, so the uncached setup below runs.
                            if (s5_ == null && typeValue == null && count5_ < 3) {
                                s5_ = (FallbackLong0Data) super.insert(new FallbackLong0Data(this.fallbackLong0_cache));
                                s5_.interop_ = s5_.insertAccessor((InteropLibrary) INTEROP_LIBRARY_.create(resolveValue_.getObject()));
                                // Orders the entry's writes before the new head is published.
                                MemoryFence.storeStore();
                                this.fallbackLong0_cache = s5_;
                                this.state_0_ = state_0 = state_0 | 0x40;
                            }
                            if (s5_ != null) {
                                lock.unlock();
                                hasLock = false;
                                doFallbackLong(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue, s5_.interop_);
                                return;
                            }
                        }
                        // A non-null type breaks out of l1 and goes on to the pointer check, which
                        // a Long value fails, so such a call ends in the exception.
                        InteropLibrary fallbackLong1_interop__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        l1: {
                            try {
                                if (typeValue != null) {
                                    break l1;
                                }
                                fallbackLong1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject());
                                this.exclude_ = exclude = exclude | 0x1;
                                this.fallbackLong0_cache = null;
                                // 0xffffffbf clears only bit 0x40, then 0x80 is set.
                                state_0 = state_0 & 0xffffffbf;
                                this.state_0_ = state_0 = state_0 | 0x80;
                                lock.unlock();
                                hasLock = false;
                                doFallbackLong(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue, fallbackLong1_interop__);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                            return;
                        }
                    }
                    // Pointer values with a null type get a separate list, bits 0x100 and 0x200,
                    // exclude bit 0x2; each entry owns a data escape child.
                    if (LLVMTypes.isPointer(valueValue)) {
                        LLVMPointer valueValue_ = LLVMTypes.asPointer(valueValue);
                        if ((exclude & 0x2) == 0) {
                            int count7_ = 0;
                            FallbackPointer0Data s7_ = this.fallbackPointer0_cache;
                            if ((state_0 & 0x100) != 0) {
                                while (s7_ != null) {
                                    if ((s7_.interop_.accepts(resolveValue_.getObject())) && (typeValue == null)) {
                                        break;
                                    }
                                    s7_ = s7_.next_;
                                    count7_++;
                                }
                            }
                            // No entry is added for a full list or a non-null type.
                            if (s7_ == null && typeValue == null && count7_ < 3) {
                                s7_ = (FallbackPointer0Data) super.insert(new FallbackPointer0Data(this.fallbackPointer0_cache));
                                // The entry's data escape child and receiver-bound library are
                                // both inserted before the fence.
                                s7_.dataEscape_ = s7_.insertAccessor((LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen.create()));
                                s7_.interop_ = s7_.insertAccessor((InteropLibrary) INTEROP_LIBRARY_.create(resolveValue_.getObject()));
                                MemoryFence.storeStore();
                                this.fallbackPointer0_cache = s7_;
                                this.state_0_ = state_0 = state_0 | 0x100;
                            }
                            if (s7_ != null) {
                                lock.unlock();
                                hasLock = false;
                                doFallbackPointer(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue, s7_.dataEscape_, s7_.interop_);
                                return;
                            }
                        }
                        // A non-null type leaves via l2 and reaches the exception after the
                        // encapsulating node is restored.
                        InteropLibrary fallbackPointer1_interop__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        l2: {
                            try {
                                if (typeValue != null) {
                                    break l2;
                                }
                                // The shared data escape child is inserted only here; both pointer
                                // boundary methods read it from the field afterwards.
                                this.fallbackPointer1_dataEscape_ = (LLVMDataEscapeNode.LLVMPointerDataEscapeNode) super.insert((LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen.create()));
                                fallbackPointer1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject());
                                this.exclude_ = exclude = exclude | 0x2;
                                this.fallbackPointer0_cache = null;
                                // 0xfffffeff clears only bit 0x100, then 0x200 is set.
                                state_0 = state_0 & 0xfffffeff;
                                this.state_0_ = state_0 = state_0 | 0x200;
                                lock.unlock();
                                hasLock = false;
                                doFallbackPointer(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue, this.fallbackPointer1_dataEscape_, fallbackPointer1_interop__);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                            return;
                        }
                    }
                }
                // Reached for a target that is neither native nor managed, for a managed target
                // whose type is not Buffer or Structured and is not null, or for a value that is
                // neither a Long nor an LLVMPointer in the fallback case.
                throw new UnsupportedSpecializationException(this, new Node[] { this.foreign_, this.offset_, this.value_, this.resolve_, this.type_ }, new Object[] { foreignValue, offsetValue, valueValue, resolveValue, typeValue });
            } finally {
                // Unlock only if no path released the lock before its store.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same rule as the narrower nodes over mask 0x3fe; only the two fallback lists can exceed
         * one entry, since bufferPointer_cache holds one. Example: state 0x40 with two long
         * fallback entries has one bit but is POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0x3fe) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0x3fe & (state_0 & 0x3fe) - 1) == 0) {
                FallbackLong0Data s5_ = this.fallbackLong0_cache;
                FallbackPointer0Data s7_ = this.fallbackPointer0_cache;
                if ((s5_ == null || s5_.next_ == null) && (s7_ == null || s7_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Enables both native paths and structured ahead of time, preparing their two children;
         * 0x27 is 0x1 | 0x2 | 0x4 | 0x20.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread(): "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) != 0) {
                return;
            }
            this.nativePointer_toNativePointer_ = (LLVMNativePointerSupport.ToNativePointerNode) super.insert((LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create()));
            // The child must implement GenerateAOT.Provider for the cast that follows, and is
            // inserted before being prepared.
            assert NodeUtil.assertRecursion((Node) this.nativePointer_toNativePointer_, 1);
            ((GenerateAOT.Provider) this.nativePointer_toNativePointer_).prepareForAOT(language, root);
            this.structured_interopWrite_ = (LLVMInteropWriteNode) super.insert((LLVMInteropWriteNode.create()));
            // The structured child must implement GenerateAOT.Provider as well, and is inserted
            // before being prepared.
            assert NodeUtil.assertRecursion((Node) this.structured_interopWrite_, 1);
            ((GenerateAOT.Provider) this.structured_interopWrite_).prepareForAOT(language, root);
            this.state_0_ = state_0 = state_0 | 0x27;
        }

        /**
         * Clears all path and exclusion bits only while bit 0x1 is set.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0x1) == 0) {
                return;
            }
            this.state_0_ = 0;
            this.exclude_ = 0;
        }

        /**
         * New node with no paths enabled.
         */
        public static LLVMWriteToForeignObjectNode.ForeignWriteI64Node create() {
            return new ForeignWriteI64NodeGen();
        }

        /**
         * Shared stateless variant.
         */
        public static LLVMWriteToForeignObjectNode.ForeignWriteI64Node getUncached() {
            return UNCACHED;
        }

        /**
         * Holds the three pieces of the buffer pointer path in one node so they are published
         * together; it has no next_ link.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI64Node.class)
        private static final class BufferPointerData extends Node {

            @Child InteropLibrary interop_;
            @Child LLVMNativePointerSupport.ToNativePointerNode toNativePointer_;
            @CompilerDirectives.CompilationFinal BranchProfile oobProfile_;

            BufferPointerData() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Inserts a child into this entry while the owning node builds it.
                return super.insert(node);
            }

        }

        /**
         * Long fallback list entry with a receiver-bound library.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI64Node.class)
        private static final class FallbackLong0Data extends Node {

            @Child FallbackLong0Data next_;
            @Child InteropLibrary interop_;

            FallbackLong0Data(FallbackLong0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Inserts a child into this entry while the owning node builds it.
                return super.insert(node);
            }

        }

        /**
         * Pointer fallback list entry with its own data escape child and a receiver-bound library.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI64Node.class)
        private static final class FallbackPointer0Data extends Node {

            @Child FallbackPointer0Data next_;
            @Child LLVMDataEscapeNode.LLVMPointerDataEscapeNode dataEscape_;
            @Child InteropLibrary interop_;

            FallbackPointer0Data(FallbackPointer0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Inserts a child into this entry while the owning node builds it.
                return super.insert(node);
            }

        }

        /**
         * Stateless 64-bit store; all helpers are uncached variants fetched per call.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI64Node.class)
        private static final class Uncached extends LLVMWriteToForeignObjectNode.ForeignWriteI64Node {

            /**
             * Same order as the cached generic entry. Buffer paths use getUncached() with no
             * receiver, like the dispatched library of the cached node, while fallbacks fetch a
             * library for the target object.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Object foreignValue, long offsetValue, Object valueValue) {
                // Uncached resolution and type lookup; no children are kept.
                LLVMPointer resolveValue = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreignValue, offsetValue);
                Object typeValue = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolveValue);
                if (LLVMTypes.isNativePointer(resolveValue)) {
                    LLVMNativePointer resolveValue_ = LLVMTypes.asNativePointer(resolveValue);
                    if (((valueValue) instanceof Long)) {
                        long valueValue_ = (long)((long) valueValue);
                        doNativeLong(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue);
                        return;
                    }
                    doNativePointer(foreignValue, offsetValue, valueValue, resolveValue_, typeValue, (LLVMNativePointerSupportFactory.ToNativePointerNodeGen.getUncached()));
                    return;
                }
                if (LLVMTypes.isManagedPointer(resolveValue)) {
                    LLVMManagedPointer resolveValue_ = LLVMTypes.asManagedPointer(resolveValue);
                    if (typeValue instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer typeValue_ = (LLVMInteropType.Buffer) typeValue;
                        if (((valueValue) instanceof Long)) {
                            long valueValue_ = (long)((long) valueValue);
                            doBufferLong(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue_, (InteropLibrary) INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
                            return;
                        }
                        doBufferPointer(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_, (InteropLibrary) INTEROP_LIBRARY_.getUncached(), (LLVMNativePointerSupportFactory.ToNativePointerNodeGen.getUncached()), BranchProfile.getUncached());
                        return;
                    }
                    if (typeValue instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured typeValue_ = (LLVMInteropType.Structured) typeValue;
                        doStructured(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_, LLVMInteropWriteNodeGen.getUncached());
                        return;
                    }
                    // A Long with a non-null type skips this block and fails the pointer test, so
                    // the call ends in the exception.
                    if (((valueValue) instanceof Long)) {
                        long valueValue_ = (long)((long) valueValue);
                        if (typeValue == null) {
                            doFallbackLong(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue, (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject()));
                            return;
                        }
                    }
                    if (LLVMTypes.isPointer(valueValue)) {
                        LLVMPointer valueValue_ = LLVMTypes.asPointer(valueValue);
                        if (typeValue == null) {
                            doFallbackPointer(foreignValue, offsetValue, valueValue_, resolveValue_, typeValue, (LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen.getUncached()), (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject()));
                            return;
                        }
                    }
                }
                // No path fitted the pointer kind, interop type or value kind.
                throw new UnsupportedSpecializationException(this, new Node[] { null, null, null, null, null }, new Object[] { foreignValue, offsetValue, valueValue, resolveValue, typeValue });
            }

            /**
             * Pointer-only entry with the same order as the cached executePointer.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void executePointer(Object foreignValue, long offsetValue, LLVMPointer valueValue) {
                LLVMPointer resolveValue = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreignValue, offsetValue);
                Object typeValue = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolveValue);
                if (LLVMTypes.isNativePointer(resolveValue)) {
                    LLVMNativePointer resolveValue_ = LLVMTypes.asNativePointer(resolveValue);
                    doNativePointer(foreignValue, offsetValue, valueValue, resolveValue_, typeValue, (LLVMNativePointerSupportFactory.ToNativePointerNodeGen.getUncached()));
                    return;
                }
                if (LLVMTypes.isManagedPointer(resolveValue)) {
                    LLVMManagedPointer resolveValue_ = LLVMTypes.asManagedPointer(resolveValue);
                    if (typeValue instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer typeValue_ = (LLVMInteropType.Buffer) typeValue;
                        doBufferPointer(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_, (InteropLibrary) INTEROP_LIBRARY_.getUncached(), (LLVMNativePointerSupportFactory.ToNativePointerNodeGen.getUncached()), BranchProfile.getUncached());
                        return;
                    }
                    if (typeValue instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured typeValue_ = (LLVMInteropType.Structured) typeValue;
                        doStructured(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_, LLVMInteropWriteNodeGen.getUncached());
                        return;
                    }
                }
                // Second managed test for the pointer fallback; a managed target with any other
                // type passes both blocks and throws.
                if (LLVMTypes.isManagedPointer(resolveValue)) {
                    LLVMManagedPointer resolveValue_ = LLVMTypes.asManagedPointer(resolveValue);
                    if (typeValue == null) {
                        doFallbackPointer(foreignValue, offsetValue, valueValue, resolveValue_, typeValue, (LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen.getUncached()), (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject()));
                        return;
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] { null, null, null, null, null }, new Object[] { foreignValue, offsetValue, valueValue, resolveValue, typeValue });
            }

            /**
             * Long-only entry with the same order as the cached executeLong, always preferring the
             * long variants.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void executeLong(Object foreignValue, long offsetValue, long valueValue) {
                LLVMPointer resolveValue = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreignValue, offsetValue);
                Object typeValue = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolveValue);
                if (LLVMTypes.isNativePointer(resolveValue)) {
                    LLVMNativePointer resolveValue_ = LLVMTypes.asNativePointer(resolveValue);
                    doNativeLong(foreignValue, offsetValue, valueValue, resolveValue_, typeValue);
                    return;
                }
                if (LLVMTypes.isManagedPointer(resolveValue)) {
                    LLVMManagedPointer resolveValue_ = LLVMTypes.asManagedPointer(resolveValue);
                    if (typeValue instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer typeValue_ = (LLVMInteropType.Buffer) typeValue;
                        doBufferLong(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_, (InteropLibrary) INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
                        return;
                    }
                    if (typeValue instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured typeValue_ = (LLVMInteropType.Structured) typeValue;
                        doStructured(foreignValue, offsetValue, valueValue, resolveValue_, typeValue_, LLVMInteropWriteNodeGen.getUncached());
                        return;
                    }
                    // Null type only; any other type reaches the exception.
                    if (typeValue == null) {
                        doFallbackLong(foreignValue, offsetValue, valueValue, resolveValue_, typeValue, (InteropLibrary) INTEROP_LIBRARY_.getUncached(resolveValue_.getObject()));
                        return;
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] { null, null, null, null, null }, new Object[] { foreignValue, offsetValue, valueValue, resolveValue, typeValue });
            }

            @Override
            public NodeCost getCost() {
                // Always MEGAMORPHIC.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so the shared instance stays outside any tree.
                return false;
            }
        }
    }
}
