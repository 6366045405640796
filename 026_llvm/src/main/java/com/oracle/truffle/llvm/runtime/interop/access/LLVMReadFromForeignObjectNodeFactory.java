/*
 * Reads a byte, short, int, float, double, 64-bit value or pointer from a foreign object at a byte
 * offset. There is one self-specializing node class per result type, and each also has a shared,
 * stateless uncached variant. Every read first turns the object and offset into an LLVMPointer and
 * looks up an interop type for it. It then dispatches: native pointers go to doNative, and managed
 * pointers go to doBuffer for a Buffer type, doStructured for a Structured type and doFallback for
 * a null type. Branches not yet enabled in the volatile state_ word fall into
 * executeAndSpecialize, which enables them under the node's lock.
 */
package com.oracle.truffle.llvm.runtime.interop.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.convert.ToDouble;
import com.oracle.truffle.llvm.runtime.interop.convert.ToDoubleNodeGen;
import com.oracle.truffle.llvm.runtime.interop.convert.ToFloat;
import com.oracle.truffle.llvm.runtime.interop.convert.ToFloatNodeGen;
import com.oracle.truffle.llvm.runtime.interop.convert.ToI16;
import com.oracle.truffle.llvm.runtime.interop.convert.ToI16NodeGen;
import com.oracle.truffle.llvm.runtime.interop.convert.ToI32;
import com.oracle.truffle.llvm.runtime.interop.convert.ToI32NodeGen;
import com.oracle.truffle.llvm.runtime.interop.convert.ToI64;
import com.oracle.truffle.llvm.runtime.interop.convert.ToI64NodeGen;
import com.oracle.truffle.llvm.runtime.interop.convert.ToI8;
import com.oracle.truffle.llvm.runtime.interop.convert.ToI8NodeGen;
import com.oracle.truffle.llvm.runtime.interop.convert.ToPointer;
import com.oracle.truffle.llvm.runtime.interop.convert.ToPointerNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Groups one read-node class per value width. The classes share no state and differ only in the
 * result type, the conversion node used on the fallback path, which specializations prepareForAOT
 * presets, and the extra executeLong entry point of the 64-bit reader.
 */
@GeneratedBy(LLVMReadFromForeignObjectNode.class)
public final class LLVMReadFromForeignObjectNodeFactory {

    /**
     * Cached byte reader. Its specialization state lives in state_ and exclude_ plus two linked
     * caches, and it may change only while holding the lock returned by getLock().
     */
    @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadI8Node.class)
    public static final class ForeignReadI8NodeGen extends LLVMReadFromForeignObjectNode.ForeignReadI8Node implements GenerateAOT.Provider {

        /**
         * Resolved once per class and used two ways: create(receiver) builds a cached library that
         * is later tested with accepts, and getUncached(receiver) fetches a library for one call
         * once the cache has been given up.
         */
        private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

        /**
         * Returned by getUncached. Uncached has no fields, so a single instance can serve every
         * caller.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * These two children are only referenced when building the node array of
         * UnsupportedSpecializationException; nothing in this class executes them.
         */
        @Child private LLVMAccessForeignObjectNode.ForeignDummy foreignDummy_;
        @Child private LLVMAccessForeignObjectNode.OffsetDummy offsetDummy_;
        /**
         * Runs on every execute call before any state test. It turns the (foreign, offset) pair
         * into the LLVMPointer whose native or managed kind chooses the branch. typeNode_ then
         * maps that pointer to the object tested against Buffer, Structured and null.
         */
        @Child private LLVMAccessForeignObjectNode.ResolveNativePointerNode resolveNode_;
        @Child private LLVMAccessForeignObjectNode.GetForeignTypeNode typeNode_;

        /**
         * Bit 0 marks AOT preparation, bit 1 doNative, bits 2 and 3 cached and uncached doBuffer,
         * bit 4 doStructured, and bits 5 and 6 cached and uncached doFallback. Compiled code folds
         * it as a constant, so each write here is paired with invalidation. Writes happen only in
         * executeAndSpecialize and prepareForAOT, which both run under the lock.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Bit 0 forbids the cached doBuffer form and bit 1 the cached doFallback form. Both are
         * set once the three-entry cache overflows, and only resetAot_ clears them, so a node that
         * has gone uncached does not rebuild its cache.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * Head of a singly linked list of at most three BufferCacheData entries, newest first. The
         * fast path walks it without the lock, which is why new entries are published only after a
         * store-store fence.
         */
        @Child private BufferCacheData buffer0Cache;
        /**
         * Created when the uncached buffer form is switched on, and passed to doBuffer by
         * buffer1Boundary on later calls. It is one profile for every receiver, unlike the
         * per-entry profiles in the cache.
         */
        @CompilationFinal private BranchProfile buffer1OobProfile;
        /**
         * A single read node shared by every Structured read. It is inserted either on the first
         * Structured read or ahead of time by prepareForAOT.
         */
        @Child private LLVMInteropReadNode structuredInteropRead;
        /**
         * Head of the fallback cache list, again at most three entries. Each entry matches only
         * when the interop type is null.
         */
        @Child private FallbackCacheData fallback0Cache;
        /**
         * One ToI8 shared by all receivers once fallback goes uncached, whereas each cached
         * fallback entry carries its own ToI8.
         */
        @Child private ToI8 fallback1ToLLVM;

        /**
         * Only the four children are built here. With state_ at zero, the first execute call finds
         * no active bit and always ends in executeAndSpecialize.
         */
        private ForeignReadI8NodeGen() {
            this.foreignDummy_ = LLVMAccessForeignObjectNode.ForeignDummy.create();
            this.offsetDummy_ = LLVMAccessForeignObjectNode.OffsetDummy.create();
            this.resolveNode_ = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.create();
            this.typeNode_ = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.create();
        }

        /**
         * Fast path. It tests the active bits in a fixed order (native, cached buffer, uncached
         * buffer, structured, cached fallback, uncached fallback) and calls the first
         * specialization whose bit is set and whose guard holds. Any miss deoptimizes and
         * respecializes.
         */
        @Override
        @ExplodeLoop
        public byte execute(Object foreign, long offset) {
            // Reading the volatile field once gives every test below one consistent snapshot, even
            // if another thread specializes the node meanwhile.
            int state_ = this.state_;
            // The pointer and type are computed before any state test, so they are also passed to
            // executeAndSpecialize on a miss instead of being recomputed.
            LLVMPointer resolvedPtr = resolveNode_.execute(foreign, offset);
            Object type = typeNode_.execute(resolvedPtr);
            // Once prepareForAOT has set bit 0, interpreted calls always go to
            // executeAndSpecialize, which first clears the preset bits through resetAot_. Compiled
            // code skips this test because inInterpreter is false there, and relies on the preset
            // bits directly.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(foreign, offset, resolvedPtr, type);
            } else {
                // Mask 0b1111110 covers bits 1 to 6. A zero here means nothing has been
                // specialized yet, so control goes straight to the respecialization at the end.
                if ((state_ & 0b1111110) != 0 /* is-active doNative || doBuffer || doStructured || doFallback */) {
                    // A native pointer is taken only while bit 1 is set. If the bit is clear, the
                    // managed-pointer test below fails for it and the call falls through to
                    // respecialization.
                    if ((state_ & 0b10) != 0 /* is-active doNative */ && LLVMTypes.isNativePointer(resolvedPtr)) {
                        LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                        return doNative(foreign, offset, nativePtr, type);
                    } else {
                        // The managed branch is tried only when at least one of bits 2 to 6 is
                        // set. The narrower tests below then pick the form by the interop type.
                        if ((state_ & 0b1111100) != 0 /* is-active doBuffer || doStructured || doFallback */ && LLVMTypes.isManagedPointer(resolvedPtr)) {
                            LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                            // Either buffer bit admits a Buffer type here. A Buffer that matches
                            // neither form falls on to the Structured and fallback tests, fails
                            // both, and respecializes.
                            if ((state_ & 0b1100) != 0 /* is-active doBuffer */ && type instanceof LLVMInteropType.Buffer) {
                                LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                                {
                                    // The first entry whose library accepts the wrapped object
                                    // wins. @ExplodeLoop unrolls this loop at compile time, which
                                    // is acceptable because the list never exceeds three entries.
                                    if ((state_ & 0b100) != 0 /* is-active cached doBuffer */) {
                                        BufferCacheData s1_ = this.buffer0Cache;
                                        while (s1_ != null) {
                                            if (s1_.interop.accepts(managedPtr.getObject())) {
                                                return doBuffer(foreign, offset, managedPtr, s0_, s1_.interop, s1_.oobProfile);
                                            }
                                            s1_ = s1_.next_;
                                        }
                                    }
                                    // Bits 2 and 3 are swapped in a single write when the cache
                                    // overflows, so at most one of the two forms is active at any
                                    // time.
                                    if ((state_ & 0b1000) != 0 /* is-active uncached doBuffer */) {
                                        return buffer1Boundary(state_, foreign, offset, managedPtr, s0_);
                                    }
                                }
                            }
                            // Structured reads need no per-receiver cache: every one goes through
                            // the same structuredInteropRead child.
                            if ((state_ & 0b10000) != 0 /* is-active doStructured */ && type instanceof LLVMInteropType.Structured) {
                                LLVMInteropType.Structured s0_1 = (LLVMInteropType.Structured) type;
                                return doStructured(foreign, offset, managedPtr, s0_1, this.structuredInteropRead);
                            }
                            if ((state_ & 0b1100000) != 0 /* is-active doFallback */) {
                                {
                                    // The type == null guard is tested per entry even though type
                                    // cannot change inside the loop. An entry is used only when
                                    // both the library accepts the object and the type is null.
                                    if ((state_ & 0b100000) != 0 /* is-active cached doFallback */) {
                                        FallbackCacheData s1_1 = this.fallback0Cache;
                                        while (s1_1 != null) {
                                            if (s1_1.interop.accepts(managedPtr.getObject()) && type == null) {
                                                return doFallback(foreign, offset, managedPtr, type, s1_1.interop, s1_1.toLLVM);
                                            }
                                            s1_1 = s1_1.next_;
                                        }
                                    }
                                    // The uncached fallback also keeps the null-type guard. A
                                    // managed pointer with a type other than Buffer, Structured or
                                    // null therefore reaches respecialization, which throws for
                                    // it.
                                    if ((state_ & 0b1000000) != 0 /* is-active uncached doFallback */ && type == null) {
                                        return fallback1Boundary(state_, foreign, offset, managedPtr, type);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached when no active branch fits. Example: a node that has seen only native
            // pointers (state_ 0b10) receives a managed pointer with a Buffer type. No buffer bit
            // is set, so compiled code is invalidated here and executeAndSpecialize adds bit 2.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(foreign, offset, resolvedPtr, type);
        }

        /**
         * Runs behind a TruffleBoundary so that the uncached library lookup and call stay out of
         * compiled code. The encapsulating node is set to this node for the duration and restored
         * in finally, even when the read throws.
         */
        @TruffleBoundary
        private byte buffer1Boundary(int state_, Object foreign, long offset, LLVMManagedPointer managedPtr, LLVMInteropType.Buffer s0_) {
            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
            try {
                // getUncached picks a library for the object's actual class on every call, so no
                // accepts test is needed here.
                InteropLibrary buffer1Interop = (InteropLibrary) INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop, buffer1OobProfile);
            } finally {
                EncapsulatingNodeReference.getCurrent().set(prev_);
            }
        }

        /**
         * The uncached counterpart for the fallback form. It pairs a per-call uncached library
         * with the single fallback1ToLLVM child.
         */
        @TruffleBoundary
        private byte fallback1Boundary(int state_, Object foreign, long offset, LLVMManagedPointer managedPtr, Object type) {
            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
            try {
                InteropLibrary fallback1Interop = (InteropLibrary) INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                return doFallback(foreign, offset, managedPtr, type, fallback1Interop, fallback1ToLLVM);
            } finally {
                EncapsulatingNodeReference.getCurrent().set(prev_);
            }
        }

        /**
         * Slow path that chooses and enables a specialization under the node lock, then performs
         * the read. Each branch unlocks before calling the specialization, so the read itself runs
         * without the lock. hasLock keeps the finally block from unlocking a second time.
         */
        private byte executeAndSpecialize(Object foreign, long offset, LLVMPointer resolvedPtr, Object type) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // AOT-preset bits are dropped before anything else, so the node learns from the
                // actual input. The test reads the field, because the local copies are declared
                // after it.
                if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                    resetAot_();
                }
                // The local copies are updated together with the fields (this.state_ = state_ =
                // ...), so each later test in this method sees the bits set earlier in it.
                int state_ = this.state_;
                int exclude_ = this.exclude_;
                if (LLVMTypes.isNativePointer(resolvedPtr)) {
                    LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                    // Native reads keep no cache, so setting bit 1 is all the specialization they
                    // need.
                    this.state_ = state_ = state_ | 0b10 /* add-active doNative */;
                    lock.unlock();
                    hasLock = false;
                    return doNative(foreign, offset, nativePtr, type);
                } else if (LLVMTypes.isManagedPointer(resolvedPtr)) {
                    LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                    if (type instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                        // After exclude bit 0 is set, this whole block is skipped and every Buffer
                        // read takes the uncached form below.
                        if ((exclude_ & 0b1) == 0 /* is-not-excluded cached doBuffer */) {
                            // The count ends at the index of a matching entry or, when nothing
                            // matches, at the length of the list. The limit test below uses that
                            // count.
                            int buffer0_count = 0;
                            BufferCacheData s1_ = this.buffer0Cache;
                            if ((state_ & 0b100) != 0 /* is-active cached doBuffer */) {
                                while (s1_ != null) {
                                    if (s1_.interop.accepts(managedPtr.getObject())) {
                                        break;
                                    }
                                    s1_ = s1_.next_;
                                    buffer0_count++;
                                }
                            }
                            // No entry accepted the object. A new one is added only while fewer
                            // than three exist. Example: with two entries cached, buffer0_count is
                            // 2 and a third is added; with three, s1_ stays null and control
                            // reaches the uncached switch.
                            if (s1_ == null) {
                                {
                                    if (buffer0_count < 3) {
                                        // The new entry takes the old head as next_, so the list
                                        // is newest first. insert adopts it into the tree before
                                        // the fields below are filled.
                                        s1_ = super.insert(new BufferCacheData(buffer0Cache));
                                        s1_.interop = s1_.insertAccessor(INTEROP_LIBRARY_.create(managedPtr.getObject()));
                                        s1_.oobProfile = BranchProfile.create();
                                        // The fence makes the interop and oobProfile stores
                                        // visible before the entry is published in buffer0Cache,
                                        // because execute reads the list without taking the lock.
                                        MemoryFence.storeStore();
                                        this.buffer0Cache = s1_;
                                        this.state_ = state_ = state_ | 0b100 /* add-active cached doBuffer */;
                                    }
                                }
                            }
                            // s1_ is non-null either for an existing match or for the entry just
                            // added. In both cases the read uses that entry's library and profile.
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doBuffer(foreign, offset, managedPtr, s0_, s1_.interop, s1_.oobProfile);
                            }
                        }
                        // Reached when the cache is excluded, or when it already holds three
                        // entries and none accepts the object. Example: three buffer receivers of
                        // different classes are cached and a fourth arrives.
                        InteropLibrary buffer1Interop = null;

                        // Sets this node as the encapsulating node while the uncached library is
                        // fetched and used; the finally block below restores the previous one.
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            /* Uncached */ InteropLibrary buffer1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                            buffer1Interop = buffer1Interop_uncached;
                            {
                                // The switch needs four steps: create the shared profile, set the
                                // exclusion, drop the cached list, and replace bit 2 with bit 3 in
                                // one write. Mask 0b11111011 clears bit 2 only.
                                this.buffer1OobProfile = BranchProfile.create();
                                this.exclude_ = exclude_ = exclude_ | 0b1 /* exclude cached doBuffer */;
                                this.buffer0Cache = null;
                                this.state_ = state_ = (state_ & 0b11111011 /* remove-active cached doBuffer */) | 0b1000 /* add-active uncached doBuffer */;
                                lock.unlock();
                                hasLock = false;
                                return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop, buffer1OobProfile);
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                    // Structured types are checked after Buffer, so a Buffer type never reaches
                    // this branch. A fresh read node is inserted here, replacing any node already
                    // held in the field.
                    if (type instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured s0_1 = (LLVMInteropType.Structured) type;
                        this.structuredInteropRead = this.insert(LLVMInteropReadNode.create());
                        this.state_ = state_ = state_ | 0b10000 /* add-active doStructured */;
                        lock.unlock();
                        hasLock = false;
                        return doStructured(foreign, offset, managedPtr, s0_1, this.structuredInteropRead);
                    }
                    // The fallback cache follows the same three-entry scheme as the buffer cache,
                    // with the extra rule that an entry can match only a null type.
                    if ((exclude_ & 0b10) == 0 /* is-not-excluded cached doFallback */) {
                        int fallback0_count = 0;
                        FallbackCacheData s1_1 = this.fallback0Cache;
                        if ((state_ & 0b100000) != 0 /* is-active cached doFallback */) {
                            while (s1_1 != null) {
                                // Any type that is still non-null here is neither Buffer nor
                                // Structured. For such a type this loop never breaks, so s1_1 ends
                                // null.
                                if (s1_1.interop.accepts(managedPtr.getObject()) && type == null) {
                                    break;
                                }
                                s1_1 = s1_1.next_;
                                fallback0_count++;
                            }
                        }
                        // With a non-null type, nothing is added and s1_1 stays null. Control then
                        // passes the uncached block without a match and reaches the exception
                        // below.
                        if (s1_1 == null && type == null) {
                            {
                                // Fallback also stops at three entries: with fallback0_count at 3,
                                // no entry is added and the node switches to the uncached form.
                                if (fallback0_count < 3) {
                                    s1_1 = super.insert(new FallbackCacheData(fallback0Cache));
                                    s1_1.interop = s1_1.insertAccessor(INTEROP_LIBRARY_.create(managedPtr.getObject()));
                                    // Each cached fallback entry gets its own conversion node
                                    // beside its own library.
                                    s1_1.toLLVM = s1_1.insertAccessor(ToI8NodeGen.create());
                                    MemoryFence.storeStore();
                                    this.fallback0Cache = s1_1;
                                    this.state_ = state_ = state_ | 0b100000 /* add-active cached doFallback */;
                                }
                            }
                        }
                        if (s1_1 != null) {
                            lock.unlock();
                            hasLock = false;
                            return doFallback(foreign, offset, managedPtr, type, s1_1.interop, s1_1.toLLVM);
                        }
                    }
                    // Uncached fallback switch, taken when the fallback cache is excluded or full.
                    InteropLibrary fallback1Interop = null;

                    Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        // Only a null type is accepted. Any other type leaves the try block and
                        // ends in UnsupportedSpecializationException.
                        if (type == null) {
                            /* Uncached */ InteropLibrary fallback1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                            fallback1Interop = fallback1Interop_uncached;
                            this.fallback1ToLLVM = this.insert(ToI8NodeGen.create());
                            this.exclude_ = exclude_ = exclude_ | 0b10 /* exclude cached doFallback */;
                            this.fallback0Cache = null;
                            // Mask 0b11011111 clears bit 5, and bit 6 is set in the same write.
                            this.state_ = state_ = (state_ & 0b11011111 /* remove-active cached doFallback */) | 0b1000000 /* add-active uncached doFallback */;
                            lock.unlock();
                            hasLock = false;
                            return doFallback(foreign, offset, managedPtr, type, fallback1Interop, fallback1ToLLVM);
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev_);
                    }
                }
                // Thrown when the pointer is neither native nor managed, or when it is managed
                // with a type that is not Buffer, Structured or null. It carries the four child
                // nodes and the four values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.foreignDummy_, this.offsetDummy_, this.resolveNode_, this.typeNode_}, foreign, offset, resolvedPtr, type);
            } finally {
                // Releases the lock only if no branch has already done so, for example when
                // library creation or the throw above ends the method early.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports how specialized the node is from the active bits and the cache lengths.
         */
        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            int active = (state_ & 0b1111110);
            if (active == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // active & (active - 1) is zero only when exactly one bit is set. Example: active
                // 0b100 gives 0b100 & 0b011 = 0, a single bit; active 0b110 gives 0b110 & 0b101 =
                // 0b100, which is polymorphic.
                if ((active & (active - 1)) == 0) {
                    BufferCacheData buffer0Cache__ = this.buffer0Cache;
                    FallbackCacheData fallback0Cache__ = this.fallback0Cache;
                    // Even with one active form, a cache holding two or more entries counts as
                    // polymorphic.
                    if ((buffer0Cache__ == null || buffer0Cache__.next_ == null) && (fallback0Cache__ == null || fallback0Cache__.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Presets doNative and doStructured, and inserts and prepares structuredInteropRead. The
         * buffer and fallback forms are left to runtime specialization.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock must already be held unless the node cannot be adopted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            // A second call returns at once, so the read node is inserted only once.
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            {
                this.structuredInteropRead = this.insert(LLVMInteropReadNode.create());
                // Checks that preparing the child does not recurse deeper than one level.
                assert NodeUtil.assertRecursion(this.structuredInteropRead, 1 /* recursionDepth */);
                ((GenerateAOT.Provider) this.structuredInteropRead).prepareForAOT(language, root);
                this.state_ = state_ = state_ | 0b10011 /* add-active AOT-prepared, doNative, doStructured */;
                return;
            }
        }

        /**
         * Acts only when bit 0 is set. It zeroes every active and exclude bit but leaves children
         * and caches in place, and specialization then starts over from the current call.
         */
        private void resetAot_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            this.state_ = 0;
            this.exclude_ = 0;
        }

        /**
         * Each call gives a new cached node whose state starts at zero.
         */
        public static LLVMReadFromForeignObjectNode.ForeignReadI8Node create() {
            return new ForeignReadI8NodeGen();
        }

        /**
         * Returns the shared node that never specializes, for callers that use no node tree.
         */
        public static LLVMReadFromForeignObjectNode.ForeignReadI8Node getUncached() {
            return UNCACHED;
        }

        /**
         * One fallback cache entry. It holds a library created for the receiver that was first
         * seen, its own ToI8 and a link to the next older entry. Its cost is NONE, so the
         * enclosing node alone reports the cost.
         */
        @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadI8Node.class)
        private static final class FallbackCacheData extends Node {

            /**
             * Older entry, or null at the end of the list. The loops in execute and
             * executeAndSpecialize stop on that null.
             */
            @Child FallbackCacheData next_;
            @Child InteropLibrary interop;
            @Child ToI8 toLLVM;

            FallbackCacheData(FallbackCacheData next_) {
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
         * One buffer cache entry. It holds a library created for one receiver and its own
         * BranchProfile, both passed to doBuffer.
         */
        @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadI8Node.class)
        private static final class BufferCacheData extends Node {

            @Child BufferCacheData next_;
            @Child InteropLibrary interop;
            /**
             * Set once when the entry is created, before the fence that publishes the entry.
             */
            @CompilationFinal BranchProfile oobProfile;

            BufferCacheData(BufferCacheData next_) {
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
         * Stateless reader. Every call repeats the resolve and type lookup through uncached nodes
         * and checks the same cases in the same order as the cached path. isAdoptable returns
         * false, so this node cannot be inserted into a tree.
         */
        @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadI8Node.class)
        private static final class Uncached extends LLVMReadFromForeignObjectNode.ForeignReadI8Node {

            /**
             * The whole call sits behind a TruffleBoundary, because each step fetches uncached
             * libraries or nodes at run time.
             */
            @Override
            @TruffleBoundary
            public byte execute(Object foreign, long offset) {
                LLVMPointer resolvedPtr = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreign, offset);
                Object type = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolvedPtr);
                if (LLVMTypes.isNativePointer(resolvedPtr)) {
                    LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                    return doNative(foreign, offset, nativePtr, type);
                } else if (LLVMTypes.isManagedPointer(resolvedPtr)) {
                    LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                    if (type instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                        /* Uncached */ InteropLibrary buffer1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                        /* Uncached */ BranchProfile buffer1OobProfile_uncached = BranchProfile.getUncached();
                        // The uncached BranchProfile records nothing, so no profiling state
                        // survives between calls.
                        return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop_uncached, buffer1OobProfile_uncached);
                    }
                    if (type instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured s0_1 = (LLVMInteropType.Structured) type;
                        /* Uncached */ LLVMInteropReadNode structuredInteropRead_uncached = LLVMInteropReadNodeGen.getUncached();
                        // Each call fetches the uncached read node instead of keeping one as a
                        // child.
                        return doStructured(foreign, offset, managedPtr, s0_1, structuredInteropRead_uncached);
                    }
                    if (type == null) {
                        /* Uncached */ InteropLibrary fallback1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                        /* Uncached */ ToI8 fallback1ToLLVM_uncached = ToI8NodeGen.getUncached();
                        // Reached only for a null type; any other unmatched managed type falls
                        // through to the exception.
                        return doFallback(foreign, offset, managedPtr, type, fallback1Interop_uncached, fallback1ToLLVM_uncached);
                    }
                }
                // The node array is all nulls because this node has no children to report.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, foreign, offset, resolvedPtr, type);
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
     * Cached short reader. Its dispatch, caching and locking match the byte reader; it differs in
     * using ToI16 for fallback conversion and in presetting only doNative for AOT.
     */
    @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadI16Node.class)
    public static final class ForeignReadI16NodeGen extends LLVMReadFromForeignObjectNode.ForeignReadI16Node implements GenerateAOT.Provider {

        /**
         * Serves both to create per-receiver cached libraries and to fetch uncached ones after the
         * three-entry limit is passed.
         */
        private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

        /**
         * Shared stateless instance handed out by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Only passed to UnsupportedSpecializationException, never executed here.
         */
        @Child private LLVMAccessForeignObjectNode.ForeignDummy foreignDummy_;
        @Child private LLVMAccessForeignObjectNode.OffsetDummy offsetDummy_;
        /**
         * Turns foreign and offset into the pointer that decides native versus managed dispatch;
         * typeNode_ supplies the interop type used by the Buffer, Structured and null tests.
         */
        @Child private LLVMAccessForeignObjectNode.ResolveNativePointerNode resolveNode_;
        @Child private LLVMAccessForeignObjectNode.GetForeignTypeNode typeNode_;

        /**
         * Uses the same bit layout as the byte reader: 0 AOT, 1 native, 2 and 3 buffer, 4
         * structured, 5 and 6 fallback. It is written only under the lock.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Exclusion bits for the cached buffer (bit 0) and cached fallback (bit 1) forms, cleared
         * only by resetAot_.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * Newest-first list of up to three cached buffer entries, set to null when the uncached
         * buffer form takes over.
         */
        @Child private BufferCacheData buffer0Cache;
        /**
         * Shared profile for the uncached buffer form, created at the moment of the switch.
         */
        @CompilationFinal private BranchProfile buffer1OobProfile;
        /**
         * Unlike in the byte reader, prepareForAOT never fills this field, so it is set only on
         * the first Structured read.
         */
        @Child private LLVMInteropReadNode structuredInteropRead;
        /**
         * Up to three cached fallback entries, each valid only for a null interop type.
         */
        @Child private FallbackCacheData fallback0Cache;
        /**
         * Shared ToI16 used once fallback is uncached.
         */
        @Child private ToI16 fallback1ToLLVM;

        /**
         * All state starts at zero, so the first call always specializes.
         */
        private ForeignReadI16NodeGen() {
            this.foreignDummy_ = LLVMAccessForeignObjectNode.ForeignDummy.create();
            this.offsetDummy_ = LLVMAccessForeignObjectNode.OffsetDummy.create();
            this.resolveNode_ = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.create();
            this.typeNode_ = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.create();
        }

        /**
         * Tries the active specializations in a fixed order and deoptimizes into
         * executeAndSpecialize when none fits.
         */
        @Override
        @ExplodeLoop
        public short execute(Object foreign, long offset) {
            // One snapshot of the volatile state keeps every test below consistent.
            int state_ = this.state_;
            // The resolve and type lookups run on every call, including calls that end up
            // respecializing.
            LLVMPointer resolvedPtr = resolveNode_.execute(foreign, offset);
            Object type = typeNode_.execute(resolvedPtr);
            // With only bits 0 and 1 preset for AOT, interpreted calls reset them here. Compiled
            // code serves native reads at once and respecializes on any managed read.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(foreign, offset, resolvedPtr, type);
            } else {
                // Zero in bits 1 to 6 means nothing is specialized, so control jumps straight to
                // respecialization.
                if ((state_ & 0b1111110) != 0 /* is-active doNative || doBuffer || doStructured || doFallback */) {
                    // A native pointer with bit 1 clear fails the managed test below as well and
                    // respecializes.
                    if ((state_ & 0b10) != 0 /* is-active doNative */ && LLVMTypes.isNativePointer(resolvedPtr)) {
                        LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                        return doNative(foreign, offset, nativePtr, type);
                    } else {
                        // Bits 2 to 6 gate the whole managed branch; the tests inside then split
                        // by type.
                        if ((state_ & 0b1111100) != 0 /* is-active doBuffer || doStructured || doFallback */ && LLVMTypes.isManagedPointer(resolvedPtr)) {
                            LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                            // A Buffer type enters only if one of the two buffer forms is active.
                            if ((state_ & 0b1100) != 0 /* is-active doBuffer */ && type instanceof LLVMInteropType.Buffer) {
                                LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                                {
                                    // The first cached library that accepts the object is used.
                                    // The loop is unrolled and runs at most three times.
                                    if ((state_ & 0b100) != 0 /* is-active cached doBuffer */) {
                                        BufferCacheData s1_ = this.buffer0Cache;
                                        while (s1_ != null) {
                                            if (s1_.interop.accepts(managedPtr.getObject())) {
                                                return doBuffer(foreign, offset, managedPtr, s0_, s1_.interop, s1_.oobProfile);
                                            }
                                            s1_ = s1_.next_;
                                        }
                                    }
                                    // Cached and uncached forms never coexist, because the switch
                                    // replaces bit 2 with bit 3 in one write.
                                    if ((state_ & 0b1000) != 0 /* is-active uncached doBuffer */) {
                                        return buffer1Boundary(state_, foreign, offset, managedPtr, s0_);
                                    }
                                }
                            }
                            // One shared read node serves every Structured type.
                            if ((state_ & 0b10000) != 0 /* is-active doStructured */ && type instanceof LLVMInteropType.Structured) {
                                LLVMInteropType.Structured s0_1 = (LLVMInteropType.Structured) type;
                                return doStructured(foreign, offset, managedPtr, s0_1, this.structuredInteropRead);
                            }
                            if ((state_ & 0b1100000) != 0 /* is-active doFallback */) {
                                {
                                    // Each cached fallback entry needs both an accepting library
                                    // and a null type.
                                    if ((state_ & 0b100000) != 0 /* is-active cached doFallback */) {
                                        FallbackCacheData s1_1 = this.fallback0Cache;
                                        while (s1_1 != null) {
                                            if (s1_1.interop.accepts(managedPtr.getObject()) && type == null) {
                                                return doFallback(foreign, offset, managedPtr, type, s1_1.interop, s1_1.toLLVM);
                                            }
                                            s1_1 = s1_1.next_;
                                        }
                                    }
                                    // The uncached fallback also requires a null type. Other types
                                    // reach the respecialization below and then the exception.
                                    if ((state_ & 0b1000000) != 0 /* is-active uncached doFallback */ && type == null) {
                                        return fallback1Boundary(state_, foreign, offset, managedPtr, type);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Invalidates compiled code and returns to the interpreter before specializing.
            // Example: state_ 0b11 after AOT preparation and a managed Buffer read in compiled
            // code lands here.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(foreign, offset, resolvedPtr, type);
        }

        /**
         * The boundary keeps uncached library work out of compiled code. This node is registered
         * as the encapsulating node until finally restores the previous one.
         */
        @TruffleBoundary
        private short buffer1Boundary(int state_, Object foreign, long offset, LLVMManagedPointer managedPtr, LLVMInteropType.Buffer s0_) {
            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
            try {
                InteropLibrary buffer1Interop = (InteropLibrary) INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop, buffer1OobProfile);
            } finally {
                EncapsulatingNodeReference.getCurrent().set(prev_);
            }
        }

        /**
         * Uncached fallback read behind a boundary, using a per-call library and the shared ToI16.
         */
        @TruffleBoundary
        private short fallback1Boundary(int state_, Object foreign, long offset, LLVMManagedPointer managedPtr, Object type) {
            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
            try {
                InteropLibrary fallback1Interop = (InteropLibrary) INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                return doFallback(foreign, offset, managedPtr, type, fallback1Interop, fallback1ToLLVM);
            } finally {
                EncapsulatingNodeReference.getCurrent().set(prev_);
            }
        }

        /**
         * Chooses, records and runs a specialization under the lock, releasing the lock before
         * each read. hasLock prevents a second unlock in finally.
         */
        private short executeAndSpecialize(Object foreign, long offset, LLVMPointer resolvedPtr, Object type) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Drops AOT-preset bits before any decision; the test reads the field because the
                // locals come later.
                if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                    resetAot_();
                }
                // The local copies track every field write below so later tests see them.
                int state_ = this.state_;
                int exclude_ = this.exclude_;
                // Native pointers only need bit 1, with no cache or child node.
                if (LLVMTypes.isNativePointer(resolvedPtr)) {
                    LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                    this.state_ = state_ = state_ | 0b10 /* add-active doNative */;
                    lock.unlock();
                    hasLock = false;
                    return doNative(foreign, offset, nativePtr, type);
                } else if (LLVMTypes.isManagedPointer(resolvedPtr)) {
                    LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                    // Buffer types are handled before Structured, and this branch always returns
                    // or throws.
                    if (type instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                        // An excluded cache skips straight to the uncached form.
                        if ((exclude_ & 0b1) == 0 /* is-not-excluded cached doBuffer */) {
                            // Counts entries walked; it ends at the list length when no library
                            // accepts the object.
                            int buffer0_count = 0;
                            BufferCacheData s1_ = this.buffer0Cache;
                            if ((state_ & 0b100) != 0 /* is-active cached doBuffer */) {
                                while (s1_ != null) {
                                    if (s1_.interop.accepts(managedPtr.getObject())) {
                                        break;
                                    }
                                    s1_ = s1_.next_;
                                    buffer0_count++;
                                }
                            }
                            // With no match, a new entry is added only while fewer than three
                            // exist. A fourth distinct receiver finds the count at 3 and triggers
                            // the uncached switch.
                            if (s1_ == null) {
                                {
                                    if (buffer0_count < 3) {
                                        // The new entry links to the old head, so the newest
                                        // receiver is checked first.
                                        s1_ = super.insert(new BufferCacheData(buffer0Cache));
                                        s1_.interop = s1_.insertAccessor(INTEROP_LIBRARY_.create(managedPtr.getObject()));
                                        s1_.oobProfile = BranchProfile.create();
                                        // Orders the entry's field stores before its publication,
                                        // because readers of buffer0Cache take no lock.
                                        MemoryFence.storeStore();
                                        this.buffer0Cache = s1_;
                                        this.state_ = state_ = state_ | 0b100 /* add-active cached doBuffer */;
                                    }
                                }
                            }
                            // Either a reused or a freshly added entry performs the read.
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doBuffer(foreign, offset, managedPtr, s0_, s1_.interop, s1_.oobProfile);
                            }
                        }
                        // Reached after exclusion or when the full cache does not accept the
                        // object.
                        InteropLibrary buffer1Interop = null;

                        // Sets this node as the encapsulating node while uncached library calls
                        // run.
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            /* Uncached */ InteropLibrary buffer1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                            buffer1Interop = buffer1Interop_uncached;
                            {
                                // Creates the shared profile, excludes the cached form, drops the
                                // list and swaps bit 2 for bit 3.
                                this.buffer1OobProfile = BranchProfile.create();
                                this.exclude_ = exclude_ = exclude_ | 0b1 /* exclude cached doBuffer */;
                                this.buffer0Cache = null;
                                // 0b11111011 removes bit 2; bit 3 is added in the same store.
                                this.state_ = state_ = (state_ & 0b11111011 /* remove-active cached doBuffer */) | 0b1000 /* add-active uncached doBuffer */;
                                lock.unlock();
                                hasLock = false;
                                return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop, buffer1OobProfile);
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                    // Structured types use one shared read node; a new one is inserted here.
                    if (type instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured s0_1 = (LLVMInteropType.Structured) type;
                        // insert adopts the new node and replaces any earlier child in the field.
                        this.structuredInteropRead = this.insert(LLVMInteropReadNode.create());
                        this.state_ = state_ = state_ | 0b10000 /* add-active doStructured */;
                        lock.unlock();
                        hasLock = false;
                        return doStructured(foreign, offset, managedPtr, s0_1, this.structuredInteropRead);
                    }
                    // The fallback cache uses the same three-entry scheme, keyed on an accepting
                    // library plus a null type.
                    if ((exclude_ & 0b10) == 0 /* is-not-excluded cached doFallback */) {
                        int fallback0_count = 0;
                        FallbackCacheData s1_1 = this.fallback0Cache;
                        if ((state_ & 0b100000) != 0 /* is-active cached doFallback */) {
                            while (s1_1 != null) {
                                // A non-null type never breaks this loop, so s1_1 ends null.
                                if (s1_1.interop.accepts(managedPtr.getObject()) && type == null) {
                                    break;
                                }
                                s1_1 = s1_1.next_;
                                fallback0_count++;
                            }
                        }
                        // An entry is added only for a null type and only while fewer than three
                        // entries exist.
                        if (s1_1 == null && type == null) {
                            {
                                // The limit matches the buffer cache: entries with indexes 0, 1
                                // and 2.
                                if (fallback0_count < 3) {
                                    s1_1 = super.insert(new FallbackCacheData(fallback0Cache));
                                    s1_1.interop = s1_1.insertAccessor(INTEROP_LIBRARY_.create(managedPtr.getObject()));
                                    // Each cached entry gets its own ToI16 node.
                                    s1_1.toLLVM = s1_1.insertAccessor(ToI16NodeGen.create());
                                    // The fence publishes the entry's children before the list
                                    // head changes.
                                    MemoryFence.storeStore();
                                    this.fallback0Cache = s1_1;
                                    this.state_ = state_ = state_ | 0b100000 /* add-active cached doFallback */;
                                }
                            }
                        }
                        // A matching or new entry serves the read after the lock is released.
                        if (s1_1 != null) {
                            lock.unlock();
                            hasLock = false;
                            return doFallback(foreign, offset, managedPtr, type, s1_1.interop, s1_1.toLLVM);
                        }
                    }
                    // Uncached fallback switch for a null type after exclusion or overflow.
                    InteropLibrary fallback1Interop = null;

                    Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        // Any non-null type here leaves the try block and hits the exception.
                        if (type == null) {
                            /* Uncached */ InteropLibrary fallback1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                            fallback1Interop = fallback1Interop_uncached;
                            // Installs the single ToI16 used by every uncached fallback read.
                            this.fallback1ToLLVM = this.insert(ToI16NodeGen.create());
                            this.exclude_ = exclude_ = exclude_ | 0b10 /* exclude cached doFallback */;
                            this.fallback0Cache = null;
                            // 0b11011111 removes bit 5 while bit 6 is added.
                            this.state_ = state_ = (state_ & 0b11011111 /* remove-active cached doFallback */) | 0b1000000 /* add-active uncached doFallback */;
                            lock.unlock();
                            hasLock = false;
                            return doFallback(foreign, offset, managedPtr, type, fallback1Interop, fallback1ToLLVM);
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev_);
                    }
                }
                // Covers pointers that are neither native nor managed, and managed pointers whose
                // type is not Buffer, Structured or null.
                throw new UnsupportedSpecializationException(this, new Node[] {this.foreignDummy_, this.offsetDummy_, this.resolveNode_, this.typeNode_}, foreign, offset, resolvedPtr, type);
            } finally {
                // Unlocks only on paths that did not already release the lock.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED with no active bits, MONOMORPHIC with one active form and caches of at
         * most one entry, otherwise POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            // Bit 0 is masked out, so AOT preparation alone does not change the cost.
            int active = (state_ & 0b1111110);
            if (active == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // This test is zero only for a single set bit; for example 0b10 & 0b01 = 0.
                if ((active & (active - 1)) == 0) {
                    BufferCacheData buffer0Cache__ = this.buffer0Cache;
                    FallbackCacheData fallback0Cache__ = this.fallback0Cache;
                    // A second cache entry in either list makes the node polymorphic.
                    if ((buffer0Cache__ == null || buffer0Cache__.next_ == null) && (fallback0Cache__ == null || fallback0Cache__.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Presets only AOT and doNative. No child is inserted, unlike the byte, int, float and
         * double readers.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Requires the lock when the node can be adopted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            // Returns early if already prepared, so the bits are set once.
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            {
                // 0b11 sets bit 0 and bit 1.
                this.state_ = state_ = state_ | 0b11 /* add-active AOT-prepared, doNative */;
                return;
            }
        }

        /**
         * Clears all active and exclude bits only if the node was AOT-prepared. Caches and
         * children stay in their fields.
         */
        private void resetAot_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            this.state_ = 0;
            this.exclude_ = 0;
        }

        /**
         * A new node with zero state.
         */
        public static LLVMReadFromForeignObjectNode.ForeignReadI16Node create() {
            return new ForeignReadI16NodeGen();
        }

        /**
         * The shared stateless reader.
         */
        public static LLVMReadFromForeignObjectNode.ForeignReadI16Node getUncached() {
            return UNCACHED;
        }

        /**
         * Fallback list entry: a receiver-specific library, its own ToI16 and a link to the next
         * older entry. Its cost is NONE so it adds nothing to the reported cost.
         */
        @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadI16Node.class)
        private static final class FallbackCacheData extends Node {

            /**
             * Null marks the end of the list for both walking loops.
             */
            @Child FallbackCacheData next_;
            @Child InteropLibrary interop;
            @Child ToI16 toLLVM;

            FallbackCacheData(FallbackCacheData next_) {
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
         * Buffer list entry holding a receiver-specific library and a private BranchProfile.
         */
        @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadI16Node.class)
        private static final class BufferCacheData extends Node {

            @Child BufferCacheData next_;
            @Child InteropLibrary interop;
            /**
             * Written before the fence that publishes this entry.
             */
            @CompilationFinal BranchProfile oobProfile;

            BufferCacheData(BufferCacheData next_) {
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
         * Stateless reader that repeats the full lookup and dispatch on every call, without
         * caching and without being adoptable.
         */
        @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadI16Node.class)
        private static final class Uncached extends LLVMReadFromForeignObjectNode.ForeignReadI16Node {

            /**
             * Runs entirely behind a boundary.
             */
            @Override
            @TruffleBoundary
            public short execute(Object foreign, long offset) {
                // Resolves through uncached nodes each time, because this node has no children.
                LLVMPointer resolvedPtr = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreign, offset);
                Object type = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolvedPtr);
                if (LLVMTypes.isNativePointer(resolvedPtr)) {
                    LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                    // Native pointers go straight to doNative with no state to record.
                    return doNative(foreign, offset, nativePtr, type);
                } else if (LLVMTypes.isManagedPointer(resolvedPtr)) {
                    LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                    if (type instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                        /* Uncached */ InteropLibrary buffer1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                        /* Uncached */ BranchProfile buffer1OobProfile_uncached = BranchProfile.getUncached();
                        // Uses an uncached library and an uncached profile, which records nothing.
                        return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop_uncached, buffer1OobProfile_uncached);
                    }
                    if (type instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured s0_1 = (LLVMInteropType.Structured) type;
                        /* Uncached */ LLVMInteropReadNode structuredInteropRead_uncached = LLVMInteropReadNodeGen.getUncached();
                        // Fetches the uncached read node for Structured types on every call.
                        return doStructured(foreign, offset, managedPtr, s0_1, structuredInteropRead_uncached);
                    }
                    if (type == null) {
                        /* Uncached */ InteropLibrary fallback1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                        /* Uncached */ ToI16 fallback1ToLLVM_uncached = ToI16NodeGen.getUncached();
                        // Only a null type reaches the fallback; other types fall through to the
                        // exception.
                        return doFallback(foreign, offset, managedPtr, type, fallback1Interop_uncached, fallback1ToLLVM_uncached);
                    }
                }
                // The node array holds nulls because there are no children.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, foreign, offset, resolvedPtr, type);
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
     * Cached int reader with the same dispatch and caching as the byte reader. Fallback converts
     * with ToI32, and prepareForAOT presets native and structured reads.
     */
    @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadI32Node.class)
    public static final class ForeignReadI32NodeGen extends LLVMReadFromForeignObjectNode.ForeignReadI32Node implements GenerateAOT.Provider {

        /**
         * One resolved library factory, used both for per-receiver cached libraries and for
         * per-call uncached ones.
         */
        private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

        /**
         * Single stateless fallback node returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Referenced only when reporting an unsupported specialization.
         */
        @Child private LLVMAccessForeignObjectNode.ForeignDummy foreignDummy_;
        @Child private LLVMAccessForeignObjectNode.OffsetDummy offsetDummy_;
        /**
         * The resolve and type children run first on every call and feed the pointer kind and type
         * used for dispatch.
         */
        @Child private LLVMAccessForeignObjectNode.ResolveNativePointerNode resolveNode_;
        @Child private LLVMAccessForeignObjectNode.GetForeignTypeNode typeNode_;

        /**
         * Bit 0 AOT, bit 1 native, bits 2 and 3 buffer cached or uncached, bit 4 structured, bits
         * 5 and 6 fallback cached or uncached. Changes happen under the lock and invalidate
         * compiled code.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Set when a cache overflows, which stops that cache from being rebuilt until resetAot_.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * Up to three buffer entries, newest first, read without the lock on the fast path.
         */
        @Child private BufferCacheData buffer0Cache;
        /**
         * Profile for the uncached buffer form, created when that form is enabled.
         */
        @CompilationFinal private BranchProfile buffer1OobProfile;
        /**
         * Filled by prepareForAOT or by the first Structured read.
         */
        @Child private LLVMInteropReadNode structuredInteropRead;
        /**
         * Up to three fallback entries, each requiring a null type.
         */
        @Child private FallbackCacheData fallback0Cache;
        /**
         * Shared ToI32 for uncached fallback reads.
         */
        @Child private ToI32 fallback1ToLLVM;

        /**
         * Builds the four children; specialization starts empty, so the first call goes to
         * executeAndSpecialize.
         */
        private ForeignReadI32NodeGen() {
            this.foreignDummy_ = LLVMAccessForeignObjectNode.ForeignDummy.create();
            this.offsetDummy_ = LLVMAccessForeignObjectNode.OffsetDummy.create();
            this.resolveNode_ = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.create();
            this.typeNode_ = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.create();
        }

        /**
         * Fixed-order dispatch over the active bits, with a deoptimizing fall-through when nothing
         * fits.
         */
        @Override
        @ExplodeLoop
        public int execute(Object foreign, long offset) {
            // A single read of the volatile state serves every test in this call.
            int state_ = this.state_;
            // The pointer and type are also handed to executeAndSpecialize on a miss.
            LLVMPointer resolvedPtr = resolveNode_.execute(foreign, offset);
            Object type = typeNode_.execute(resolvedPtr);
            // AOT-preset native and structured bits are used only by compiled code. An interpreted
            // call resets them first.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(foreign, offset, resolvedPtr, type);
            } else {
                // Bits 1 to 6 zero means unspecialized.
                if ((state_ & 0b1111110) != 0 /* is-active doNative || doBuffer || doStructured || doFallback */) {
                    // Native reads need bit 1; without it the call falls to respecialization.
                    if ((state_ & 0b10) != 0 /* is-active doNative */ && LLVMTypes.isNativePointer(resolvedPtr)) {
                        LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                        return doNative(foreign, offset, nativePtr, type);
                    } else {
                        // The managed branch opens if any of bits 2 to 6 is set.
                        if ((state_ & 0b1111100) != 0 /* is-active doBuffer || doStructured || doFallback */ && LLVMTypes.isManagedPointer(resolvedPtr)) {
                            LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                            // A Buffer type enters only with a buffer form active; otherwise it
                            // falls through and respecializes.
                            if ((state_ & 0b1100) != 0 /* is-active doBuffer */ && type instanceof LLVMInteropType.Buffer) {
                                LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                                {
                                    // Walks up to three cached libraries; @ExplodeLoop unrolls the
                                    // walk at compile time.
                                    if ((state_ & 0b100) != 0 /* is-active cached doBuffer */) {
                                        BufferCacheData s1_ = this.buffer0Cache;
                                        // accepts decides whether the entry's library fits the
                                        // object's class.
                                        while (s1_ != null) {
                                            if (s1_.interop.accepts(managedPtr.getObject())) {
                                                return doBuffer(foreign, offset, managedPtr, s0_, s1_.interop, s1_.oobProfile);
                                            }
                                            s1_ = s1_.next_;
                                        }
                                    }
                                    // Reachable only after the cached buffer form has been
                                    // replaced.
                                    if ((state_ & 0b1000) != 0 /* is-active uncached doBuffer */) {
                                        return buffer1Boundary(state_, foreign, offset, managedPtr, s0_);
                                    }
                                }
                            }
                            // Structured reads share one child read node for every receiver.
                            if ((state_ & 0b10000) != 0 /* is-active doStructured */ && type instanceof LLVMInteropType.Structured) {
                                LLVMInteropType.Structured s0_1 = (LLVMInteropType.Structured) type;
                                return doStructured(foreign, offset, managedPtr, s0_1, this.structuredInteropRead);
                            }
                            // Fallback applies only to managed pointers whose type is null.
                            if ((state_ & 0b1100000) != 0 /* is-active doFallback */) {
                                {
                                    // The cached walk mirrors the buffer one but also checks the
                                    // null type.
                                    if ((state_ & 0b100000) != 0 /* is-active cached doFallback */) {
                                        FallbackCacheData s1_1 = this.fallback0Cache;
                                        while (s1_1 != null) {
                                            // The library must accept the object and the type must
                                            // be null.
                                            if (s1_1.interop.accepts(managedPtr.getObject()) && type == null) {
                                                return doFallback(foreign, offset, managedPtr, type, s1_1.interop, s1_1.toLLVM);
                                            }
                                            s1_1 = s1_1.next_;
                                        }
                                    }
                                    // The uncached fallback form also requires the null type.
                                    if ((state_ & 0b1000000) != 0 /* is-active uncached doFallback */ && type == null) {
                                        return fallback1Boundary(state_, foreign, offset, managedPtr, type);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A miss in compiled code invalidates it before specializing. Example: state_ 0b10011
            // after AOT and a managed pointer with null type lands here and adds bit 5.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(foreign, offset, resolvedPtr, type);
        }

        /**
         * Uncached buffer read behind a boundary, with this node set as the encapsulating node
         * until finally.
         */
        @TruffleBoundary
        private int buffer1Boundary(int state_, Object foreign, long offset, LLVMManagedPointer managedPtr, LLVMInteropType.Buffer s0_) {
            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
            try {
                InteropLibrary buffer1Interop = (InteropLibrary) INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop, buffer1OobProfile);
            } finally {
                EncapsulatingNodeReference.getCurrent().set(prev_);
            }
        }

        /**
         * Uncached fallback read behind a boundary, using the shared ToI32.
         */
        @TruffleBoundary
        private int fallback1Boundary(int state_, Object foreign, long offset, LLVMManagedPointer managedPtr, Object type) {
            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
            try {
                InteropLibrary fallback1Interop = (InteropLibrary) INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                return doFallback(foreign, offset, managedPtr, type, fallback1Interop, fallback1ToLLVM);
            } finally {
                EncapsulatingNodeReference.getCurrent().set(prev_);
            }
        }

        /**
         * Specialization under the lock. Each branch records its bits, unlocks, then reads;
         * hasLock guards the final unlock.
         */
        private int executeAndSpecialize(Object foreign, long offset, LLVMPointer resolvedPtr, Object type) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Clears AOT-preset bits so decisions rest on the real input.
                if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                    resetAot_();
                }
                // The locals mirror each field write for the later tests.
                int state_ = this.state_;
                int exclude_ = this.exclude_;
                // Native pointers record bit 1 and read directly.
                if (LLVMTypes.isNativePointer(resolvedPtr)) {
                    LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                    this.state_ = state_ = state_ | 0b10 /* add-active doNative */;
                    lock.unlock();
                    hasLock = false;
                    return doNative(foreign, offset, nativePtr, type);
                } else if (LLVMTypes.isManagedPointer(resolvedPtr)) {
                    LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                    // Buffer types return or throw in this branch; they never reach the Structured
                    // test.
                    if (type instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                        // Skipped once the cached buffer form is excluded.
                        if ((exclude_ & 0b1) == 0 /* is-not-excluded cached doBuffer */) {
                            // Index of the accepting entry, or the list length if none accepts.
                            int buffer0_count = 0;
                            BufferCacheData s1_ = this.buffer0Cache;
                            if ((state_ & 0b100) != 0 /* is-active cached doBuffer */) {
                                while (s1_ != null) {
                                    if (s1_.interop.accepts(managedPtr.getObject())) {
                                        break;
                                    }
                                    s1_ = s1_.next_;
                                    buffer0_count++;
                                }
                            }
                            // With no match, up to three entries may exist. Example: the list
                            // holds one entry, the count ends at 1, and a second entry is added.
                            if (s1_ == null) {
                                {
                                    // The fourth distinct receiver fails this test and moves to
                                    // the uncached form.
                                    if (buffer0_count < 3) {
                                        // The new entry is linked ahead of the old head.
                                        s1_ = super.insert(new BufferCacheData(buffer0Cache));
                                        s1_.interop = s1_.insertAccessor(INTEROP_LIBRARY_.create(managedPtr.getObject()));
                                        s1_.oobProfile = BranchProfile.create();
                                        // Makes the entry's fields visible before it is published
                                        // to lock-free readers.
                                        MemoryFence.storeStore();
                                        this.buffer0Cache = s1_;
                                        this.state_ = state_ = state_ | 0b100 /* add-active cached doBuffer */;
                                    }
                                }
                            }
                            // An existing or new entry performs the read after unlocking.
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doBuffer(foreign, offset, managedPtr, s0_, s1_.interop, s1_.oobProfile);
                            }
                        }
                        // Reached after exclusion or when a full cache has no accepting entry.
                        InteropLibrary buffer1Interop = null;

                        // Sets this node as the encapsulating node while the uncached library is
                        // in use.
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            /* Uncached */ InteropLibrary buffer1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                            buffer1Interop = buffer1Interop_uncached;
                            {
                                // Creates the shared profile and excludes the cached form; the
                                // list is dropped in the next step.
                                this.buffer1OobProfile = BranchProfile.create();
                                this.exclude_ = exclude_ = exclude_ | 0b1 /* exclude cached doBuffer */;
                                this.buffer0Cache = null;
                                // Bit 2 out and bit 3 in within a single store.
                                this.state_ = state_ = (state_ & 0b11111011 /* remove-active cached doBuffer */) | 0b1000 /* add-active uncached doBuffer */;
                                lock.unlock();
                                hasLock = false;
                                return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop, buffer1OobProfile);
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                    // Only non-Buffer types get here; Structured reuses one inserted read node.
                    if (type instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured s0_1 = (LLVMInteropType.Structured) type;
                        // A fresh node replaces any earlier one in the field.
                        this.structuredInteropRead = this.insert(LLVMInteropReadNode.create());
                        this.state_ = state_ = state_ | 0b10000 /* add-active doStructured */;
                        lock.unlock();
                        hasLock = false;
                        return doStructured(foreign, offset, managedPtr, s0_1, this.structuredInteropRead);
                    }
                    // The fallback cache is skipped once excluded.
                    if ((exclude_ & 0b10) == 0 /* is-not-excluded cached doFallback */) {
                        int fallback0_count = 0;
                        FallbackCacheData s1_1 = this.fallback0Cache;
                        if ((state_ & 0b100000) != 0 /* is-active cached doFallback */) {
                            while (s1_1 != null) {
                                // Any non-null type prevents a match and leaves s1_1 null at the
                                // end of the walk.
                                if (s1_1.interop.accepts(managedPtr.getObject()) && type == null) {
                                    break;
                                }
                                s1_1 = s1_1.next_;
                                fallback0_count++;
                            }
                        }
                        // An entry is added only for a null type.
                        if (s1_1 == null && type == null) {
                            {
                                // At most three fallback entries, as for buffers.
                                if (fallback0_count < 3) {
                                    s1_1 = super.insert(new FallbackCacheData(fallback0Cache));
                                    s1_1.interop = s1_1.insertAccessor(INTEROP_LIBRARY_.create(managedPtr.getObject()));
                                    // Gives the entry its own ToI32.
                                    s1_1.toLLVM = s1_1.insertAccessor(ToI32NodeGen.create());
                                    // Publishes the entry only after its children are stored.
                                    MemoryFence.storeStore();
                                    this.fallback0Cache = s1_1;
                                    this.state_ = state_ = state_ | 0b100000 /* add-active cached doFallback */;
                                }
                            }
                        }
                        // Reads through the matching or new entry after unlocking.
                        if (s1_1 != null) {
                            lock.unlock();
                            hasLock = false;
                            return doFallback(foreign, offset, managedPtr, type, s1_1.interop, s1_1.toLLVM);
                        }
                    }
                    // Switches to uncached fallback once the cache is excluded or full.
                    InteropLibrary fallback1Interop = null;

                    Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        // Non-null types leave the try block and reach the exception.
                        if (type == null) {
                            /* Uncached */ InteropLibrary fallback1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                            fallback1Interop = fallback1Interop_uncached;
                            // Inserts the single shared ToI32.
                            this.fallback1ToLLVM = this.insert(ToI32NodeGen.create());
                            this.exclude_ = exclude_ = exclude_ | 0b10 /* exclude cached doFallback */;
                            this.fallback0Cache = null;
                            // Clears bit 5 and sets bit 6 in one store.
                            this.state_ = state_ = (state_ & 0b11011111 /* remove-active cached doFallback */) | 0b1000000 /* add-active uncached doFallback */;
                            lock.unlock();
                            hasLock = false;
                            return doFallback(foreign, offset, managedPtr, type, fallback1Interop, fallback1ToLLVM);
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev_);
                    }
                }
                // Thrown for unsupported pointer kinds, or for managed pointers whose type is not
                // Buffer, Structured or null.
                throw new UnsupportedSpecializationException(this, new Node[] {this.foreignDummy_, this.offsetDummy_, this.resolveNode_, this.typeNode_}, foreign, offset, resolvedPtr, type);
            } finally {
                // Unlocks only if a branch has not done so already.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Derives the cost from the active bits and cache lengths.
         */
        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            // Bit 0 is ignored; only the six specialization bits count.
            int active = (state_ & 0b1111110);
            if (active == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // True only for a single active bit. Example: 0b100000 & 0b011111 = 0.
                if ((active & (active - 1)) == 0) {
                    BufferCacheData buffer0Cache__ = this.buffer0Cache;
                    FallbackCacheData fallback0Cache__ = this.fallback0Cache;
                    // Example: a lone active cached fallback with two entries still reports
                    // POLYMORPHIC.
                    if ((buffer0Cache__ == null || buffer0Cache__.next_ == null) && (fallback0Cache__ == null || fallback0Cache__.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Presets doNative and doStructured and prepares the inserted read node.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock must be held when the node can be adopted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            // Idempotent: a prepared node returns immediately.
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            {
                this.structuredInteropRead = this.insert(LLVMInteropReadNode.create());
                // Asserts the preparation recursion stays within depth one.
                assert NodeUtil.assertRecursion(this.structuredInteropRead, 1 /* recursionDepth */);
                ((GenerateAOT.Provider) this.structuredInteropRead).prepareForAOT(language, root);
                // 0b10011 sets bits 0, 1 and 4.
                this.state_ = state_ = state_ | 0b10011 /* add-active AOT-prepared, doNative, doStructured */;
                return;
            }
        }

        /**
         * If AOT-prepared, it zeroes every active and exclude bit and leaves fields in place.
         */
        private void resetAot_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            this.state_ = 0;
            this.exclude_ = 0;
        }

        /**
         * Returns a fresh, unspecialized node.
         */
        public static LLVMReadFromForeignObjectNode.ForeignReadI32Node create() {
            return new ForeignReadI32NodeGen();
        }

        /**
         * Returns the shared stateless node.
         */
        public static LLVMReadFromForeignObjectNode.ForeignReadI32Node getUncached() {
            return UNCACHED;
        }

        /**
         * Fallback list entry: one accepting library, its own ToI32 and the older entry.
         */
        @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadI32Node.class)
        private static final class FallbackCacheData extends Node {

            /**
             * A null next_ ends both cache walks.
             */
            @Child FallbackCacheData next_;
            @Child InteropLibrary interop;
            @Child ToI32 toLLVM;

            FallbackCacheData(FallbackCacheData next_) {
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
         * Buffer list entry with its own library and profile.
         */
        @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadI32Node.class)
        private static final class BufferCacheData extends Node {

            @Child BufferCacheData next_;
            @Child InteropLibrary interop;
            /**
             * Assigned before the fence that publishes this entry.
             */
            @CompilationFinal BranchProfile oobProfile;

            BufferCacheData(BufferCacheData next_) {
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
         * Shared reader with no state. Each call resolves, types and dispatches from scratch, and
         * the node cannot be adopted.
         */
        @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadI32Node.class)
        private static final class Uncached extends LLVMReadFromForeignObjectNode.ForeignReadI32Node {

            /**
             * Behind a boundary because every call fetches uncached helpers.
             */
            @Override
            @TruffleBoundary
            public int execute(Object foreign, long offset) {
                // Uses uncached resolve and type nodes instead of children.
                LLVMPointer resolvedPtr = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreign, offset);
                Object type = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolvedPtr);
                // Native pointers need no further lookup.
                if (LLVMTypes.isNativePointer(resolvedPtr)) {
                    LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                    return doNative(foreign, offset, nativePtr, type);
                } else if (LLVMTypes.isManagedPointer(resolvedPtr)) {
                    LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                    if (type instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                        /* Uncached */ InteropLibrary buffer1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                        /* Uncached */ BranchProfile buffer1OobProfile_uncached = BranchProfile.getUncached();
                        // Reads with an uncached library and a non-recording profile.
                        return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop_uncached, buffer1OobProfile_uncached);
                    }
                    // Uses the uncached read node for Structured types.
                    if (type instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured s0_1 = (LLVMInteropType.Structured) type;
                        /* Uncached */ LLVMInteropReadNode structuredInteropRead_uncached = LLVMInteropReadNodeGen.getUncached();
                        return doStructured(foreign, offset, managedPtr, s0_1, structuredInteropRead_uncached);
                    }
                    // Only a null type reaches the fallback read.
                    if (type == null) {
                        /* Uncached */ InteropLibrary fallback1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                        /* Uncached */ ToI32 fallback1ToLLVM_uncached = ToI32NodeGen.getUncached();
                        return doFallback(foreign, offset, managedPtr, type, fallback1Interop_uncached, fallback1ToLLVM_uncached);
                    }
                }
                // No children, so the node array is all nulls.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, foreign, offset, resolvedPtr, type);
            }

            /**
             * Always reported as MEGAMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Cannot be inserted into a node tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

        }

    }

    /**
     * Cached float reader. Its dispatch and caches match the int reader; fallback converts with
     * ToFloat, and AOT presets native and structured reads.
     */
    @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadFloatNode.class)
    public static final class ForeignReadFloatNodeGen extends LLVMReadFromForeignObjectNode.ForeignReadFloatNode implements GenerateAOT.Provider {

        /**
         * Source of both cached and uncached InteropLibrary instances.
         */
        private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

        /**
         * The single stateless instance.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Appear only in the UnsupportedSpecializationException node array.
         */
        @Child private LLVMAccessForeignObjectNode.ForeignDummy foreignDummy_;
        @Child private LLVMAccessForeignObjectNode.OffsetDummy offsetDummy_;
        /**
         * Computed first on every call; the pointer kind and the type choose the specialization.
         */
        @Child private LLVMAccessForeignObjectNode.ResolveNativePointerNode resolveNode_;
        @Child private LLVMAccessForeignObjectNode.GetForeignTypeNode typeNode_;

        /**
         * Six specialization bits plus an AOT bit; see the tests in execute for the positions.
         * Written only under the lock.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Exclusion bits that keep a cache from being rebuilt after overflow.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * Buffer entries, newest first, capped at three.
         */
        @Child private BufferCacheData buffer0Cache;
        /**
         * Shared profile for uncached buffer reads.
         */
        @CompilationFinal private BranchProfile buffer1OobProfile;
        /**
         * Read node shared by every Structured read.
         */
        @Child private LLVMInteropReadNode structuredInteropRead;
        /**
         * Fallback entries, capped at three and valid only for a null type.
         */
        @Child private FallbackCacheData fallback0Cache;
        /**
         * Shared ToFloat for uncached fallback.
         */
        @Child private ToFloat fallback1ToLLVM;

        /**
         * Children only; the first call always specializes because state_ is zero.
         */
        private ForeignReadFloatNodeGen() {
            this.foreignDummy_ = LLVMAccessForeignObjectNode.ForeignDummy.create();
            this.offsetDummy_ = LLVMAccessForeignObjectNode.OffsetDummy.create();
            this.resolveNode_ = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.create();
            this.typeNode_ = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.create();
        }

        /**
         * Walks the active specializations in order; a miss deoptimizes and specializes.
         */
        @Override
        @ExplodeLoop
        public float execute(Object foreign, long offset) {
            // The state is read once for a consistent snapshot.
            int state_ = this.state_;
            // The pointer and type are reused by executeAndSpecialize when no branch fits.
            LLVMPointer resolvedPtr = resolveNode_.execute(foreign, offset);
            Object type = typeNode_.execute(resolvedPtr);
            // Interpreted calls on an AOT-prepared node always specialize, which clears the preset
            // bits.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(foreign, offset, resolvedPtr, type);
            } else {
                // A node with none of bits 1 to 6 set jumps straight to the slow path.
                if ((state_ & 0b1111110) != 0 /* is-active doNative || doBuffer || doStructured || doFallback */) {
                    // Native pointers are served only while bit 1 is set.
                    if ((state_ & 0b10) != 0 /* is-active doNative */ && LLVMTypes.isNativePointer(resolvedPtr)) {
                        LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                        return doNative(foreign, offset, nativePtr, type);
                    } else {
                        // Managed pointers need at least one of bits 2 to 6.
                        if ((state_ & 0b1111100) != 0 /* is-active doBuffer || doStructured || doFallback */ && LLVMTypes.isManagedPointer(resolvedPtr)) {
                            LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                            // A Buffer type is tried with either buffer form active.
                            if ((state_ & 0b1100) != 0 /* is-active doBuffer */ && type instanceof LLVMInteropType.Buffer) {
                                LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                                {
                                    // Unrolled walk over at most three cached libraries.
                                    if ((state_ & 0b100) != 0 /* is-active cached doBuffer */) {
                                        BufferCacheData s1_ = this.buffer0Cache;
                                        // The first library that accepts the object serves the
                                        // read.
                                        while (s1_ != null) {
                                            if (s1_.interop.accepts(managedPtr.getObject())) {
                                                return doBuffer(foreign, offset, managedPtr, s0_, s1_.interop, s1_.oobProfile);
                                            }
                                            s1_ = s1_.next_;
                                        }
                                    }
                                    // Used only after the cached buffer form has been dropped.
                                    if ((state_ & 0b1000) != 0 /* is-active uncached doBuffer */) {
                                        return buffer1Boundary(state_, foreign, offset, managedPtr, s0_);
                                    }
                                }
                            }
                            // One read node handles every Structured type.
                            if ((state_ & 0b10000) != 0 /* is-active doStructured */ && type instanceof LLVMInteropType.Structured) {
                                LLVMInteropType.Structured s0_1 = (LLVMInteropType.Structured) type;
                                return doStructured(foreign, offset, managedPtr, s0_1, this.structuredInteropRead);
                            }
                            // Fallback handles only managed pointers with a null type.
                            if ((state_ & 0b1100000) != 0 /* is-active doFallback */) {
                                {
                                    // Same walk as the buffer cache, plus the null-type guard.
                                    if ((state_ & 0b100000) != 0 /* is-active cached doFallback */) {
                                        FallbackCacheData s1_1 = this.fallback0Cache;
                                        while (s1_1 != null) {
                                            // Both the accepts test and the null type must hold.
                                            if (s1_1.interop.accepts(managedPtr.getObject()) && type == null) {
                                                return doFallback(foreign, offset, managedPtr, type, s1_1.interop, s1_1.toLLVM);
                                            }
                                            s1_1 = s1_1.next_;
                                        }
                                    }
                                    // The uncached fallback also needs a null type.
                                    if ((state_ & 0b1000000) != 0 /* is-active uncached doFallback */ && type == null) {
                                        return fallback1Boundary(state_, foreign, offset, managedPtr, type);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Invalidates compiled code before the slow path. Example: on a node specialized only
            // for Structured, a native pointer arrives, bit 1 is clear, and the call comes here.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(foreign, offset, resolvedPtr, type);
        }

        /**
         * Boundary-wrapped uncached buffer read; the encapsulating node is restored in finally.
         */
        @TruffleBoundary
        private float buffer1Boundary(int state_, Object foreign, long offset, LLVMManagedPointer managedPtr, LLVMInteropType.Buffer s0_) {
            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
            try {
                InteropLibrary buffer1Interop = (InteropLibrary) INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop, buffer1OobProfile);
            } finally {
                EncapsulatingNodeReference.getCurrent().set(prev_);
            }
        }

        /**
         * Boundary-wrapped uncached fallback read using the shared ToFloat.
         */
        @TruffleBoundary
        private float fallback1Boundary(int state_, Object foreign, long offset, LLVMManagedPointer managedPtr, Object type) {
            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
            try {
                InteropLibrary fallback1Interop = (InteropLibrary) INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                return doFallback(foreign, offset, managedPtr, type, fallback1Interop, fallback1ToLLVM);
            } finally {
                EncapsulatingNodeReference.getCurrent().set(prev_);
            }
        }

        /**
         * Lock-protected specialization. The lock is released before every read, and hasLock
         * avoids a double unlock.
         */
        private float executeAndSpecialize(Object foreign, long offset, LLVMPointer resolvedPtr, Object type) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // AOT presets are cleared before the decision.
                if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                    resetAot_();
                }
                // Local copies track the field writes below.
                int state_ = this.state_;
                int exclude_ = this.exclude_;
                // Native reads need only bit 1.
                if (LLVMTypes.isNativePointer(resolvedPtr)) {
                    LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                    this.state_ = state_ = state_ | 0b10 /* add-active doNative */;
                    lock.unlock();
                    hasLock = false;
                    return doNative(foreign, offset, nativePtr, type);
                } else if (LLVMTypes.isManagedPointer(resolvedPtr)) {
                    LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                    // Buffer handling returns or throws and never falls into the Structured test.
                    if (type instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                        // Cached buffers are skipped after exclusion.
                        if ((exclude_ & 0b1) == 0 /* is-not-excluded cached doBuffer */) {
                            // Ends at the index of a match or at the list length.
                            int buffer0_count = 0;
                            BufferCacheData s1_ = this.buffer0Cache;
                            if ((state_ & 0b100) != 0 /* is-active cached doBuffer */) {
                                while (s1_ != null) {
                                    if (s1_.interop.accepts(managedPtr.getObject())) {
                                        break;
                                    }
                                    s1_ = s1_.next_;
                                    buffer0_count++;
                                }
                            }
                            // No match: add an entry while fewer than three exist, otherwise
                            // switch to uncached.
                            if (s1_ == null) {
                                {
                                    // Example: three entries exist, the count is 3, nothing is
                                    // added and the node goes uncached.
                                    if (buffer0_count < 3) {
                                        // The new entry becomes the head, with the old list after
                                        // it.
                                        s1_ = super.insert(new BufferCacheData(buffer0Cache));
                                        s1_.interop = s1_.insertAccessor(INTEROP_LIBRARY_.create(managedPtr.getObject()));
                                        s1_.oobProfile = BranchProfile.create();
                                        // Orders the entry's stores before its publication to
                                        // lock-free readers.
                                        MemoryFence.storeStore();
                                        this.buffer0Cache = s1_;
                                        this.state_ = state_ = state_ | 0b100 /* add-active cached doBuffer */;
                                    }
                                }
                            }
                            // Reads through the matched or new entry without the lock.
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doBuffer(foreign, offset, managedPtr, s0_, s1_.interop, s1_.oobProfile);
                            }
                        }
                        // Taken after exclusion or cache overflow.
                        InteropLibrary buffer1Interop = null;

                        // Registers this node as the encapsulating node for uncached calls.
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            /* Uncached */ InteropLibrary buffer1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                            buffer1Interop = buffer1Interop_uncached;
                            {
                                // Creates the shared profile and excludes the cached form from now
                                // on.
                                this.buffer1OobProfile = BranchProfile.create();
                                this.exclude_ = exclude_ = exclude_ | 0b1 /* exclude cached doBuffer */;
                                this.buffer0Cache = null;
                                // Replaces bit 2 with bit 3 in one write.
                                this.state_ = state_ = (state_ & 0b11111011 /* remove-active cached doBuffer */) | 0b1000 /* add-active uncached doBuffer */;
                                lock.unlock();
                                hasLock = false;
                                return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop, buffer1OobProfile);
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                    // Structured types insert a fresh shared read node.
                    if (type instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured s0_1 = (LLVMInteropType.Structured) type;
                        // insert adopts the node and replaces any previous one.
                        this.structuredInteropRead = this.insert(LLVMInteropReadNode.create());
                        this.state_ = state_ = state_ | 0b10000 /* add-active doStructured */;
                        lock.unlock();
                        hasLock = false;
                        return doStructured(foreign, offset, managedPtr, s0_1, this.structuredInteropRead);
                    }
                    // Skipped once cached fallback is excluded.
                    if ((exclude_ & 0b10) == 0 /* is-not-excluded cached doFallback */) {
                        int fallback0_count = 0;
                        FallbackCacheData s1_1 = this.fallback0Cache;
                        if ((state_ & 0b100000) != 0 /* is-active cached doFallback */) {
                            while (s1_1 != null) {
                                // A non-null type makes every test fail and leaves s1_1 null.
                                if (s1_1.interop.accepts(managedPtr.getObject()) && type == null) {
                                    break;
                                }
                                s1_1 = s1_1.next_;
                                fallback0_count++;
                            }
                        }
                        // Adds entries only for a null type.
                        if (s1_1 == null && type == null) {
                            {
                                // At most three entries.
                                if (fallback0_count < 3) {
                                    s1_1 = super.insert(new FallbackCacheData(fallback0Cache));
                                    s1_1.interop = s1_1.insertAccessor(INTEROP_LIBRARY_.create(managedPtr.getObject()));
                                    // The entry's own ToFloat.
                                    s1_1.toLLVM = s1_1.insertAccessor(ToFloatNodeGen.create());
                                    // Publishes the entry only after its fields are stored.
                                    MemoryFence.storeStore();
                                    this.fallback0Cache = s1_1;
                                    this.state_ = state_ = state_ | 0b100000 /* add-active cached doFallback */;
                                }
                            }
                        }
                        // Reads through the chosen entry without the lock.
                        if (s1_1 != null) {
                            lock.unlock();
                            hasLock = false;
                            return doFallback(foreign, offset, managedPtr, type, s1_1.interop, s1_1.toLLVM);
                        }
                    }
                    // Switch to uncached fallback after exclusion or overflow.
                    InteropLibrary fallback1Interop = null;

                    Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        // A non-null type here ends at the exception.
                        if (type == null) {
                            /* Uncached */ InteropLibrary fallback1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                            fallback1Interop = fallback1Interop_uncached;
                            // The single ToFloat used by uncached fallback.
                            this.fallback1ToLLVM = this.insert(ToFloatNodeGen.create());
                            this.exclude_ = exclude_ = exclude_ | 0b10 /* exclude cached doFallback */;
                            this.fallback0Cache = null;
                            // Bit 5 cleared and bit 6 set together.
                            this.state_ = state_ = (state_ & 0b11011111 /* remove-active cached doFallback */) | 0b1000000 /* add-active uncached doFallback */;
                            lock.unlock();
                            hasLock = false;
                            return doFallback(foreign, offset, managedPtr, type, fallback1Interop, fallback1ToLLVM);
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev_);
                    }
                }
                // Thrown when neither pointer kind applies, or when the type is not Buffer,
                // Structured or null.
                throw new UnsupportedSpecializationException(this, new Node[] {this.foreignDummy_, this.offsetDummy_, this.resolveNode_, this.typeNode_}, foreign, offset, resolvedPtr, type);
            } finally {
                // Releases the lock if no branch already released it.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost from the active bits and cache lengths.
         */
        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            // Bit 0 is excluded from the calculation.
            int active = (state_ & 0b1111110);
            if (active == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Zero only when one bit is set; 0b10000 & 0b01111 = 0 for Structured alone.
                if ((active & (active - 1)) == 0) {
                    BufferCacheData buffer0Cache__ = this.buffer0Cache;
                    FallbackCacheData fallback0Cache__ = this.fallback0Cache;
                    // Two entries in either cache make the node POLYMORPHIC.
                    if ((buffer0Cache__ == null || buffer0Cache__.next_ == null) && (fallback0Cache__ == null || fallback0Cache__.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Presets native and structured reads, inserting and preparing structuredInteropRead.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock must be held if the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            // Already-prepared nodes return untouched.
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            {
                this.structuredInteropRead = this.insert(LLVMInteropReadNode.create());
                // Asserts recursion depth one for the child preparation.
                assert NodeUtil.assertRecursion(this.structuredInteropRead, 1 /* recursionDepth */);
                ((GenerateAOT.Provider) this.structuredInteropRead).prepareForAOT(language, root);
                // Sets bits 0, 1 and 4.
                this.state_ = state_ = state_ | 0b10011 /* add-active AOT-prepared, doNative, doStructured */;
                return;
            }
        }

        /**
         * Zeroes all bits only after AOT preparation; children and caches remain.
         */
        private void resetAot_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            this.state_ = 0;
            this.exclude_ = 0;
        }

        /**
         * A new unspecialized node.
         */
        public static LLVMReadFromForeignObjectNode.ForeignReadFloatNode create() {
            return new ForeignReadFloatNodeGen();
        }

        /**
         * The shared stateless node.
         */
        public static LLVMReadFromForeignObjectNode.ForeignReadFloatNode getUncached() {
            return UNCACHED;
        }

        /**
         * Fallback entry: library, ToFloat and link to the next older entry.
         */
        @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadFloatNode.class)
        private static final class FallbackCacheData extends Node {

            /**
             * Null ends the walk in both execute and executeAndSpecialize.
             */
            @Child FallbackCacheData next_;
            @Child InteropLibrary interop;
            @Child ToFloat toLLVM;

            FallbackCacheData(FallbackCacheData next_) {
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
         * Buffer entry: library and private profile.
         */
        @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadFloatNode.class)
        private static final class BufferCacheData extends Node {

            @Child BufferCacheData next_;
            @Child InteropLibrary interop;
            /**
             * Stored before the entry is published.
             */
            @CompilationFinal BranchProfile oobProfile;

            BufferCacheData(BufferCacheData next_) {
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
         * Uncached float reader. Every call redoes the lookup and dispatch, and the node is not
         * adoptable.
         */
        @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadFloatNode.class)
        private static final class Uncached extends LLVMReadFromForeignObjectNode.ForeignReadFloatNode {

            /**
             * The whole call runs behind a boundary.
             */
            @Override
            @TruffleBoundary
            public float execute(Object foreign, long offset) {
                // Uncached resolve and type nodes replace the children.
                LLVMPointer resolvedPtr = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreign, offset);
                Object type = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolvedPtr);
                // Native pointers read directly.
                if (LLVMTypes.isNativePointer(resolvedPtr)) {
                    LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                    return doNative(foreign, offset, nativePtr, type);
                } else if (LLVMTypes.isManagedPointer(resolvedPtr)) {
                    LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                    if (type instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                        /* Uncached */ InteropLibrary buffer1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                        /* Uncached */ BranchProfile buffer1OobProfile_uncached = BranchProfile.getUncached();
                        // Uncached library and non-recording profile for buffers.
                        return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop_uncached, buffer1OobProfile_uncached);
                    }
                    // Structured reads use the uncached read node.
                    if (type instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured s0_1 = (LLVMInteropType.Structured) type;
                        /* Uncached */ LLVMInteropReadNode structuredInteropRead_uncached = LLVMInteropReadNodeGen.getUncached();
                        return doStructured(foreign, offset, managedPtr, s0_1, structuredInteropRead_uncached);
                    }
                    // Fallback only for a null type.
                    if (type == null) {
                        /* Uncached */ InteropLibrary fallback1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                        /* Uncached */ ToFloat fallback1ToLLVM_uncached = ToFloatNodeGen.getUncached();
                        return doFallback(foreign, offset, managedPtr, type, fallback1Interop_uncached, fallback1ToLLVM_uncached);
                    }
                }
                // All nulls, because this node has no children.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, foreign, offset, resolvedPtr, type);
            }

            /**
             * Always MEGAMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Not adoptable into a tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

        }

    }

    @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadDoubleNode.class)
    public static final class ForeignReadDoubleNodeGen extends LLVMReadFromForeignObjectNode.ForeignReadDoubleNode implements GenerateAOT.Provider {

        /**
         * Factory for cached libraries (create) and per-call ones (getUncached).
         */
        private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

        /**
         * The shared stateless instance.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Used only to report unsupported specializations.
         */
        @Child private LLVMAccessForeignObjectNode.ForeignDummy foreignDummy_;
        @Child private LLVMAccessForeignObjectNode.OffsetDummy offsetDummy_;
        /**
         * Run before dispatch on every call.
         */
        @Child private LLVMAccessForeignObjectNode.ResolveNativePointerNode resolveNode_;
        @Child private LLVMAccessForeignObjectNode.GetForeignTypeNode typeNode_;

        /**
         * Bits 0 to 6 as tested in execute, written under the lock.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Cache exclusions that last until resetAot_.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * At most three buffer entries, newest first.
         */
        @Child private BufferCacheData buffer0Cache;
        /**
         * Profile for the uncached buffer form.
         */
        @CompilationFinal private BranchProfile buffer1OobProfile;
        /**
         * Shared Structured read node.
         */
        @Child private LLVMInteropReadNode structuredInteropRead;
        /**
         * At most three fallback entries for a null type.
         */
        @Child private FallbackCacheData fallback0Cache;
        @Child private ToDouble fallback1ToLLVM;

        /**
         * Starts unspecialized, so the first call specializes.
         */
        private ForeignReadDoubleNodeGen() {
            this.foreignDummy_ = LLVMAccessForeignObjectNode.ForeignDummy.create();
            this.offsetDummy_ = LLVMAccessForeignObjectNode.OffsetDummy.create();
            this.resolveNode_ = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.create();
            this.typeNode_ = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.create();
        }

        /**
         * Ordered dispatch on the active bits with a deoptimizing fall-through.
         */
        @Override
        @ExplodeLoop
        public double execute(Object foreign, long offset) {
            // A single snapshot of the volatile state.
            int state_ = this.state_;
            // Resolution and type lookup happen before any state test.
            LLVMPointer resolvedPtr = resolveNode_.execute(foreign, offset);
            Object type = typeNode_.execute(resolvedPtr);
            // Interpreted calls after AOT preparation go straight to specialization and its reset.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(foreign, offset, resolvedPtr, type);
            } else {
                // No active bits means straight to the slow path.
                if ((state_ & 0b1111110) != 0 /* is-active doNative || doBuffer || doStructured || doFallback */) {
                    // Native pointers require bit 1.
                    if ((state_ & 0b10) != 0 /* is-active doNative */ && LLVMTypes.isNativePointer(resolvedPtr)) {
                        LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                        return doNative(foreign, offset, nativePtr, type);
                    } else {
                        // Managed pointers require one of bits 2 to 6.
                        if ((state_ & 0b1111100) != 0 /* is-active doBuffer || doStructured || doFallback */ && LLVMTypes.isManagedPointer(resolvedPtr)) {
                            LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                            // Buffer types require a buffer form.
                            if ((state_ & 0b1100) != 0 /* is-active doBuffer */ && type instanceof LLVMInteropType.Buffer) {
                                LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                                {
                                    // Walks at most three cached libraries, unrolled at compile
                                    // time.
                                    if ((state_ & 0b100) != 0 /* is-active cached doBuffer */) {
                                        BufferCacheData s1_ = this.buffer0Cache;
                                        // The first accepting library wins.
                                        while (s1_ != null) {
                                            if (s1_.interop.accepts(managedPtr.getObject())) {
                                                return doBuffer(foreign, offset, managedPtr, s0_, s1_.interop, s1_.oobProfile);
                                            }
                                            s1_ = s1_.next_;
                                        }
                                    }
                                    // Reached only after the switch to uncached buffers.
                                    if ((state_ & 0b1000) != 0 /* is-active uncached doBuffer */) {
                                        return buffer1Boundary(state_, foreign, offset, managedPtr, s0_);
                                    }
                                }
                            }
                            // Structured types share one read node.
                            if ((state_ & 0b10000) != 0 /* is-active doStructured */ && type instanceof LLVMInteropType.Structured) {
                                LLVMInteropType.Structured s0_1 = (LLVMInteropType.Structured) type;
                                return doStructured(foreign, offset, managedPtr, s0_1, this.structuredInteropRead);
                            }
                            // Fallback needs a null type.
                            if ((state_ & 0b1100000) != 0 /* is-active doFallback */) {
                                {
                                    // Cached fallback walk with the null-type guard.
                                    if ((state_ & 0b100000) != 0 /* is-active cached doFallback */) {
                                        FallbackCacheData s1_1 = this.fallback0Cache;
                                        while (s1_1 != null) {
                                            // Both conditions must hold for an entry to match.
                                            if (s1_1.interop.accepts(managedPtr.getObject()) && type == null) {
                                                return doFallback(foreign, offset, managedPtr, type, s1_1.interop, s1_1.toLLVM);
                                            }
                                            s1_1 = s1_1.next_;
                                        }
                                    }
                                    // Uncached fallback, still only for a null type.
                                    if ((state_ & 0b1000000) != 0 /* is-active uncached doFallback */ && type == null) {
                                        return fallback1Boundary(state_, foreign, offset, managedPtr, type);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Deoptimizes and then specializes. Example: a Buffer with a fourth distinct receiver
            // class misses all three cached entries and lands here, and the node switches to
            // uncached buffers.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(foreign, offset, resolvedPtr, type);
        }

        /**
         * Uncached buffer read behind a boundary with this node as encapsulating node.
         */
        @TruffleBoundary
        private double buffer1Boundary(int state_, Object foreign, long offset, LLVMManagedPointer managedPtr, LLVMInteropType.Buffer s0_) {
            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
            try {
                InteropLibrary buffer1Interop = (InteropLibrary) INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop, buffer1OobProfile);
            } finally {
                EncapsulatingNodeReference.getCurrent().set(prev_);
            }
        }

        @TruffleBoundary
        private double fallback1Boundary(int state_, Object foreign, long offset, LLVMManagedPointer managedPtr, Object type) {
            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
            try {
                InteropLibrary fallback1Interop = (InteropLibrary) INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                return doFallback(foreign, offset, managedPtr, type, fallback1Interop, fallback1ToLLVM);
            } finally {
                EncapsulatingNodeReference.getCurrent().set(prev_);
            }
        }

        /**
         * Lock-held specialization that unlocks before each read; hasLock guards finally.
         */
        private double executeAndSpecialize(Object foreign, long offset, LLVMPointer resolvedPtr, Object type) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // AOT presets are cleared first.
                if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                    resetAot_();
                }
                // Locals follow the field writes.
                int state_ = this.state_;
                int exclude_ = this.exclude_;
                // Native reads set bit 1.
                if (LLVMTypes.isNativePointer(resolvedPtr)) {
                    LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                    this.state_ = state_ = state_ | 0b10 /* add-active doNative */;
                    lock.unlock();
                    hasLock = false;
                    return doNative(foreign, offset, nativePtr, type);
                } else if (LLVMTypes.isManagedPointer(resolvedPtr)) {
                    LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                    // The Buffer branch always returns or throws.
                    if (type instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                        // Skipped once excluded.
                        if ((exclude_ & 0b1) == 0 /* is-not-excluded cached doBuffer */) {
                            // The walk count, or the list length when nothing accepts.
                            int buffer0_count = 0;
                            BufferCacheData s1_ = this.buffer0Cache;
                            if ((state_ & 0b100) != 0 /* is-active cached doBuffer */) {
                                while (s1_ != null) {
                                    if (s1_.interop.accepts(managedPtr.getObject())) {
                                        break;
                                    }
                                    s1_ = s1_.next_;
                                    buffer0_count++;
                                }
                            }
                            // Adds an entry while fewer than three exist.
                            if (s1_ == null) {
                                {
                                    // A count of 3 means full, which leads to the uncached form.
                                    if (buffer0_count < 3) {
                                        // New head entry linked to the old head.
                                        s1_ = super.insert(new BufferCacheData(buffer0Cache));
                                        s1_.interop = s1_.insertAccessor(INTEROP_LIBRARY_.create(managedPtr.getObject()));
                                        s1_.oobProfile = BranchProfile.create();
                                        // Fence before publication to lock-free readers.
                                        MemoryFence.storeStore();
                                        this.buffer0Cache = s1_;
                                        this.state_ = state_ = state_ | 0b100 /* add-active cached doBuffer */;
                                    }
                                }
                            }
                            // Matched or new entry serves the read.
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doBuffer(foreign, offset, managedPtr, s0_, s1_.interop, s1_.oobProfile);
                            }
                        }
                        // Taken after exclusion or overflow.
                        InteropLibrary buffer1Interop = null;

                        // Encapsulating node set for uncached calls.
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            /* Uncached */ InteropLibrary buffer1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                            buffer1Interop = buffer1Interop_uncached;
                            {
                                // Shared profile plus exclusion of the cached form.
                                this.buffer1OobProfile = BranchProfile.create();
                                this.exclude_ = exclude_ = exclude_ | 0b1 /* exclude cached doBuffer */;
                                this.buffer0Cache = null;
                                // Single write swapping bit 2 for bit 3.
                                this.state_ = state_ = (state_ & 0b11111011 /* remove-active cached doBuffer */) | 0b1000 /* add-active uncached doBuffer */;
                                lock.unlock();
                                hasLock = false;
                                return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop, buffer1OobProfile);
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                    // Structured types insert a fresh read node.
                    if (type instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured s0_1 = (LLVMInteropType.Structured) type;
                        // Replaces any earlier node in the field.
                        this.structuredInteropRead = this.insert(LLVMInteropReadNode.create());
                        this.state_ = state_ = state_ | 0b10000 /* add-active doStructured */;
                        lock.unlock();
                        hasLock = false;
                        return doStructured(foreign, offset, managedPtr, s0_1, this.structuredInteropRead);
                    }
                    // Skipped once excluded.
                    if ((exclude_ & 0b10) == 0 /* is-not-excluded cached doFallback */) {
                        int fallback0_count = 0;
                        FallbackCacheData s1_1 = this.fallback0Cache;
                        if ((state_ & 0b100000) != 0 /* is-active cached doFallback */) {
                            while (s1_1 != null) {
                                // A non-null type never matches.
                                if (s1_1.interop.accepts(managedPtr.getObject()) && type == null) {
                                    break;
                                }
                                s1_1 = s1_1.next_;
                                fallback0_count++;
                            }
                        }
                        // Only a null type adds an entry.
                        if (s1_1 == null && type == null) {
                            {
                                // Capped at three.
                                if (fallback0_count < 3) {
                                    s1_1 = super.insert(new FallbackCacheData(fallback0Cache));
                                    s1_1.interop = s1_1.insertAccessor(INTEROP_LIBRARY_.create(managedPtr.getObject()));
                                    s1_1.toLLVM = s1_1.insertAccessor(ToDoubleNodeGen.create());
                                    // Fence before publishing the entry.
                                    MemoryFence.storeStore();
                                    this.fallback0Cache = s1_1;
                                    this.state_ = state_ = state_ | 0b100000 /* add-active cached doFallback */;
                                }
                            }
                        }
                        // Reads through the chosen entry after unlocking.
                        if (s1_1 != null) {
                            lock.unlock();
                            hasLock = false;
                            return doFallback(foreign, offset, managedPtr, type, s1_1.interop, s1_1.toLLVM);
                        }
                    }
                    // Uncached fallback after exclusion or overflow.
                    InteropLibrary fallback1Interop = null;

                    Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        // Non-null types fall through to the exception.
                        if (type == null) {
                            /* Uncached */ InteropLibrary fallback1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                            fallback1Interop = fallback1Interop_uncached;
                            this.fallback1ToLLVM = this.insert(ToDoubleNodeGen.create());
                            this.exclude_ = exclude_ = exclude_ | 0b10 /* exclude cached doFallback */;
                            this.fallback0Cache = null;
                            // Clears bit 5 and sets bit 6 in one store.
                            this.state_ = state_ = (state_ & 0b11011111 /* remove-active cached doFallback */) | 0b1000000 /* add-active uncached doFallback */;
                            lock.unlock();
                            hasLock = false;
                            return doFallback(foreign, offset, managedPtr, type, fallback1Interop, fallback1ToLLVM);
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev_);
                    }
                }
                // Unsupported pointer kind or type.
                throw new UnsupportedSpecializationException(this, new Node[] {this.foreignDummy_, this.offsetDummy_, this.resolveNode_, this.typeNode_}, foreign, offset, resolvedPtr, type);
            } finally {
                // Conditional unlock.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost from the active bits and caches.
         */
        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            // Ignores bit 0.
            int active = (state_ & 0b1111110);
            if (active == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Single-bit test: for 0b1000000 & 0b0111111 = 0, uncached fallback alone is
                // monomorphic.
                if ((active & (active - 1)) == 0) {
                    BufferCacheData buffer0Cache__ = this.buffer0Cache;
                    FallbackCacheData fallback0Cache__ = this.fallback0Cache;
                    // Multi-entry caches report POLYMORPHIC.
                    if ((buffer0Cache__ == null || buffer0Cache__.next_ == null) && (fallback0Cache__ == null || fallback0Cache__.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Presets native and structured reads and prepares the inserted read node.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock is required when adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            // Returns early when already prepared.
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            {
                this.structuredInteropRead = this.insert(LLVMInteropReadNode.create());
                // Asserts recursion depth one.
                assert NodeUtil.assertRecursion(this.structuredInteropRead, 1 /* recursionDepth */);
                ((GenerateAOT.Provider) this.structuredInteropRead).prepareForAOT(language, root);
                // Sets bits 0, 1 and 4.
                this.state_ = state_ = state_ | 0b10011 /* add-active AOT-prepared, doNative, doStructured */;
                return;
            }
        }

        /**
         * Zeroes bits only when AOT-prepared.
         */
        private void resetAot_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            this.state_ = 0;
            this.exclude_ = 0;
        }

        /**
         * A fresh node.
         */
        public static LLVMReadFromForeignObjectNode.ForeignReadDoubleNode create() {
            return new ForeignReadDoubleNodeGen();
        }

        /**
         * The shared uncached node.
         */
        public static LLVMReadFromForeignObjectNode.ForeignReadDoubleNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadDoubleNode.class)
        private static final class FallbackCacheData extends Node {

            /**
             * Null terminates the list.
             */
            @Child FallbackCacheData next_;
            @Child InteropLibrary interop;
            @Child ToDouble toLLVM;

            FallbackCacheData(FallbackCacheData next_) {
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
         * Buffer entry with library and profile.
         */
        @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadDoubleNode.class)
        private static final class BufferCacheData extends Node {

            @Child BufferCacheData next_;
            @Child InteropLibrary interop;
            /**
             * Stored before publication.
             */
            @CompilationFinal BranchProfile oobProfile;

            BufferCacheData(BufferCacheData next_) {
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
         * Stateless double reader that repeats the full dispatch on every call.
         */
        @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadDoubleNode.class)
        private static final class Uncached extends LLVMReadFromForeignObjectNode.ForeignReadDoubleNode {

            /**
             * Behind a boundary.
             */
            @Override
            @TruffleBoundary
            public double execute(Object foreign, long offset) {
                // Uncached resolve and type lookup.
                LLVMPointer resolvedPtr = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreign, offset);
                Object type = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolvedPtr);
                // Direct native read.
                if (LLVMTypes.isNativePointer(resolvedPtr)) {
                    LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                    return doNative(foreign, offset, nativePtr, type);
                } else if (LLVMTypes.isManagedPointer(resolvedPtr)) {
                    LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                    if (type instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                        /* Uncached */ InteropLibrary buffer1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                        /* Uncached */ BranchProfile buffer1OobProfile_uncached = BranchProfile.getUncached();
                        // Uncached buffer helpers.
                        return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop_uncached, buffer1OobProfile_uncached);
                    }
                    // Uncached Structured read node.
                    if (type instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured s0_1 = (LLVMInteropType.Structured) type;
                        /* Uncached */ LLVMInteropReadNode structuredInteropRead_uncached = LLVMInteropReadNodeGen.getUncached();
                        return doStructured(foreign, offset, managedPtr, s0_1, structuredInteropRead_uncached);
                    }
                    // Null type only.
                    if (type == null) {
                        /* Uncached */ InteropLibrary fallback1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                        /* Uncached */ ToDouble fallback1ToLLVM_uncached = ToDoubleNodeGen.getUncached();
                        return doFallback(foreign, offset, managedPtr, type, fallback1Interop_uncached, fallback1ToLLVM_uncached);
                    }
                }
                // No children, so the array holds nulls.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, foreign, offset, resolvedPtr, type);
            }

            /**
             * Always MEGAMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Never adoptable.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

        }

    }

    /**
     * Cached 64-bit reader. execute returns Object, and executeLong returns a primitive long when
     * native or buffer reads serve the call. Fallback converts with ToI64, and prepareForAOT
     * presets only the AOT bit.
     */
    @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadI64Node.class)
    public static final class ForeignReadI64NodeGen extends LLVMReadFromForeignObjectNode.ForeignReadI64Node implements GenerateAOT.Provider {

        /**
         * Factory for cached and uncached libraries.
         */
        private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

        /**
         * The shared stateless instance.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Only reported in UnsupportedSpecializationException.
         */
        @Child private LLVMAccessForeignObjectNode.ForeignDummy foreignDummy_;
        @Child private LLVMAccessForeignObjectNode.OffsetDummy offsetDummy_;
        /**
         * The resolve and type children run before dispatch in both execute and executeLong.
         */
        @Child private LLVMAccessForeignObjectNode.ResolveNativePointerNode resolveNode_;
        @Child private LLVMAccessForeignObjectNode.GetForeignTypeNode typeNode_;

        /**
         * Same bit layout as the other readers; executeLong also reads it to choose between its
         * own fast path and delegating to execute.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Exclusions set on cache overflow and cleared only by resetAot_.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * Up to three buffer entries, used by both execute and executeLong.
         */
        @Child private BufferCacheData buffer0Cache;
        /**
         * Profile for uncached buffer reads, used by both boundary methods.
         */
        @CompilationFinal private BranchProfile buffer1OobProfile;
        /**
         * Shared Structured read node.
         */
        @Child private LLVMInteropReadNode structuredInteropRead;
        /**
         * Up to three fallback entries for a null type.
         */
        @Child private FallbackCacheData fallback0Cache;
        /**
         * Shared ToI64 for uncached fallback.
         */
        @Child private ToI64 fallback1ToLLVM;

        /**
         * Starts unspecialized.
         */
        private ForeignReadI64NodeGen() {
            this.foreignDummy_ = LLVMAccessForeignObjectNode.ForeignDummy.create();
            this.offsetDummy_ = LLVMAccessForeignObjectNode.OffsetDummy.create();
            this.resolveNode_ = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.create();
            this.typeNode_ = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.create();
        }

        /**
         * Boxed-result dispatch over the active bits; a miss deoptimizes and specializes.
         */
        @Override
        @ExplodeLoop
        public Object execute(Object foreign, long offset) {
            // A single snapshot of state.
            int state_ = this.state_;
            // The pointer and type are computed before any test.
            LLVMPointer resolvedPtr = resolveNode_.execute(foreign, offset);
            Object type = typeNode_.execute(resolvedPtr);
            // Only bit 0 is ever preset here, so interpreted calls reset it and compiled calls
            // find no active bit and deoptimize.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(foreign, offset, resolvedPtr, type);
            } else {
                // Bits 1 to 6 zero means unspecialized.
                if ((state_ & 0b1111110) != 0 /* is-active doNative || doBuffer || doStructured || doFallback */) {
                    // Native pointers require bit 1.
                    if ((state_ & 0b10) != 0 /* is-active doNative */ && LLVMTypes.isNativePointer(resolvedPtr)) {
                        LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                        return doNative(foreign, offset, nativePtr, type);
                    } else {
                        // Managed pointers require one of bits 2 to 6.
                        if ((state_ & 0b1111100) != 0 /* is-active doBuffer || doStructured || doFallback */ && LLVMTypes.isManagedPointer(resolvedPtr)) {
                            LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                            // Buffer types require a buffer form.
                            if ((state_ & 0b1100) != 0 /* is-active doBuffer */ && type instanceof LLVMInteropType.Buffer) {
                                LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                                {
                                    // Walk over at most three cached libraries.
                                    if ((state_ & 0b100) != 0 /* is-active cached doBuffer */) {
                                        BufferCacheData s1_ = this.buffer0Cache;
                                        // The first accepting entry serves the read.
                                        while (s1_ != null) {
                                            if (s1_.interop.accepts(managedPtr.getObject())) {
                                                return doBuffer(foreign, offset, managedPtr, s0_, s1_.interop, s1_.oobProfile);
                                            }
                                            s1_ = s1_.next_;
                                        }
                                    }
                                    // Used only after the cached buffer form has been replaced.
                                    if ((state_ & 0b1000) != 0 /* is-active uncached doBuffer */) {
                                        return buffer1Boundary(state_, foreign, offset, managedPtr, s0_);
                                    }
                                }
                            }
                            // One read node for every Structured type.
                            if ((state_ & 0b10000) != 0 /* is-active doStructured */ && type instanceof LLVMInteropType.Structured) {
                                LLVMInteropType.Structured s0_1 = (LLVMInteropType.Structured) type;
                                return doStructured(foreign, offset, managedPtr, s0_1, this.structuredInteropRead);
                            }
                            // Fallback requires a null type.
                            if ((state_ & 0b1100000) != 0 /* is-active doFallback */) {
                                {
                                    // Cached fallback walk with the null guard.
                                    if ((state_ & 0b100000) != 0 /* is-active cached doFallback */) {
                                        FallbackCacheData s1_1 = this.fallback0Cache;
                                        while (s1_1 != null) {
                                            // Accepts and null type must both hold.
                                            if (s1_1.interop.accepts(managedPtr.getObject()) && type == null) {
                                                return doFallback(foreign, offset, managedPtr, type, s1_1.interop, s1_1.toLLVM);
                                            }
                                            s1_1 = s1_1.next_;
                                        }
                                    }
                                    // Uncached fallback also requires a null type.
                                    if ((state_ & 0b1000000) != 0 /* is-active uncached doFallback */ && type == null) {
                                        return fallback1Boundary(state_, foreign, offset, managedPtr, type);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Deoptimizes and specializes on any miss, including every compiled call on a node
            // that is only AOT-prepared.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(foreign, offset, resolvedPtr, type);
        }

        /**
         * Boxed-result uncached buffer read behind a boundary.
         */
        @TruffleBoundary
        private Object buffer1Boundary(int state_, Object foreign, long offset, LLVMManagedPointer managedPtr, LLVMInteropType.Buffer s0_) {
            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
            try {
                InteropLibrary buffer1Interop = (InteropLibrary) INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop, buffer1OobProfile);
            } finally {
                EncapsulatingNodeReference.getCurrent().set(prev_);
            }
        }

        /**
         * Boxed-result uncached fallback read behind a boundary with the shared ToI64.
         */
        @TruffleBoundary
        private Object fallback1Boundary(int state_, Object foreign, long offset, LLVMManagedPointer managedPtr, Object type) {
            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
            try {
                InteropLibrary fallback1Interop = (InteropLibrary) INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                return doFallback(foreign, offset, managedPtr, type, fallback1Interop, fallback1ToLLVM);
            } finally {
                EncapsulatingNodeReference.getCurrent().set(prev_);
            }
        }

        /**
         * Unboxed entry point. Native and buffer reads return a long directly; when Structured or
         * fallback reads are active, the call goes through execute and expectLong. Misses
         * respecialize and then go through expectLong.
         */
        @ExplodeLoop
        @Override
        public long executeLong(Object foreign, long offset) throws UnexpectedResultException {
            int state_ = this.state_;
            // Bits 4 to 6 mean a Structured or fallback form is active. The call is delegated to
            // execute, and expectLong throws UnexpectedResultException when the result is not a
            // long.
            if ((state_ & 0b1110000) != 0 /* is-active doStructured || doFallback */) {
                return LLVMTypesGen.expectLong(execute(foreign, offset));
            }
            // Resolution happens after the delegation test, so delegated calls resolve only once,
            // inside execute.
            LLVMPointer resolvedPtr = resolveNode_.execute(foreign, offset);
            Object type = typeNode_.execute(resolvedPtr);
            // AOT-prepared interpreted calls specialize and pass the boxed result through
            // expectLong.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(foreign, offset, resolvedPtr, type));
            } else if ((state_ & 0b1110) != 0 /* is-active doNative || doBuffer */) {
                if ((state_ & 0b10) != 0 /* is-active doNative */ && LLVMTypes.isNativePointer(resolvedPtr)) {
                    LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                    // doNative's result is returned as a long with no boxing.
                    return doNative(foreign, offset, nativePtr, type);
                } else {
                    // Bits 2 and 3 gate the managed-pointer test, which comes before the Buffer
                    // type check.
                    if ((state_ & 0b1100) != 0 /* is-active doBuffer */ && LLVMTypes.isManagedPointer(resolvedPtr)) {
                        LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                        // A managed pointer with a non-Buffer type fails here and falls through to
                        // respecialization.
                        if (type instanceof LLVMInteropType.Buffer) {
                            LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                            {
                                // The same cached walk as in execute, over at most three entries.
                                if ((state_ & 0b100) != 0 /* is-active cached doBuffer */) {
                                    BufferCacheData s1_ = this.buffer0Cache;
                                    // The first accepting library performs the unboxed buffer
                                    // read.
                                    while (s1_ != null) {
                                        if (s1_.interop.accepts(managedPtr.getObject())) {
                                            return doBuffer(foreign, offset, managedPtr, s0_, s1_.interop, s1_.oobProfile);
                                        }
                                        s1_ = s1_.next_;
                                    }
                                }
                                // Uncached buffer read with an unboxed result.
                                if ((state_ & 0b1000) != 0 /* is-active uncached doBuffer */) {
                                    return buffer1BoundaryLong(state_, foreign, offset, managedPtr, s0_);
                                }
                            }
                        }
                    }
                }
            }
            // Example: with only native active (0b10), a managed pointer with a null type lands
            // here. executeAndSpecialize adds bit 5, and later calls delegate to execute through
            // the test above.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(foreign, offset, resolvedPtr, type));
        }

        /**
         * Like buffer1Boundary but returns the long from doBuffer directly.
         */
        @TruffleBoundary
        private long buffer1BoundaryLong(int state_, Object foreign, long offset, LLVMManagedPointer managedPtr, LLVMInteropType.Buffer s0_) throws UnexpectedResultException {
            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
            try {
                InteropLibrary buffer1Interop = (InteropLibrary) INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop, buffer1OobProfile);
            } finally {
                EncapsulatingNodeReference.getCurrent().set(prev_);
            }
        }

        /**
         * Lock-held specialization shared by execute and executeLong. It returns Object, which
         * executeLong unwraps with expectLong.
         */
        private Object executeAndSpecialize(Object foreign, long offset, LLVMPointer resolvedPtr, Object type) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Clears the AOT bit and everything else before deciding.
                if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                    resetAot_();
                }
                // Locals track the field writes.
                int state_ = this.state_;
                int exclude_ = this.exclude_;
                // Native reads set bit 1 only.
                if (LLVMTypes.isNativePointer(resolvedPtr)) {
                    LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                    // The bit is written before the read, and the read then runs without the lock.
                    this.state_ = state_ = state_ | 0b10 /* add-active doNative */;
                    lock.unlock();
                    hasLock = false;
                    return doNative(foreign, offset, nativePtr, type);
                } else if (LLVMTypes.isManagedPointer(resolvedPtr)) {
                    LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                    // The Buffer branch returns or throws.
                    if (type instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                        // Skipped after exclusion.
                        if ((exclude_ & 0b1) == 0 /* is-not-excluded cached doBuffer */) {
                            // Index of the match, or the list length.
                            int buffer0_count = 0;
                            BufferCacheData s1_ = this.buffer0Cache;
                            if ((state_ & 0b100) != 0 /* is-active cached doBuffer */) {
                                while (s1_ != null) {
                                    if (s1_.interop.accepts(managedPtr.getObject())) {
                                        break;
                                    }
                                    s1_ = s1_.next_;
                                    buffer0_count++;
                                }
                            }
                            // With no match, an entry is added if fewer than three exist.
                            if (s1_ == null) {
                                {
                                    // The fourth distinct receiver moves the node to uncached
                                    // buffers.
                                    if (buffer0_count < 3) {
                                        // Newest entry first.
                                        s1_ = super.insert(new BufferCacheData(buffer0Cache));
                                        s1_.interop = s1_.insertAccessor(INTEROP_LIBRARY_.create(managedPtr.getObject()));
                                        s1_.oobProfile = BranchProfile.create();
                                        // Publishes the entry only after its fields are stored.
                                        MemoryFence.storeStore();
                                        this.buffer0Cache = s1_;
                                        this.state_ = state_ = state_ | 0b100 /* add-active cached doBuffer */;
                                    }
                                }
                            }
                            // Reads through the chosen entry after unlocking.
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doBuffer(foreign, offset, managedPtr, s0_, s1_.interop, s1_.oobProfile);
                            }
                        }
                        // Uncached buffer switch.
                        InteropLibrary buffer1Interop = null;

                        // Encapsulating node set for uncached calls.
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            /* Uncached */ InteropLibrary buffer1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                            buffer1Interop = buffer1Interop_uncached;
                            {
                                // Shared profile and cached exclusion.
                                this.buffer1OobProfile = BranchProfile.create();
                                this.exclude_ = exclude_ = exclude_ | 0b1 /* exclude cached doBuffer */;
                                this.buffer0Cache = null;
                                // Bit 2 out, bit 3 in, in one write.
                                this.state_ = state_ = (state_ & 0b11111011 /* remove-active cached doBuffer */) | 0b1000 /* add-active uncached doBuffer */;
                                lock.unlock();
                                hasLock = false;
                                return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop, buffer1OobProfile);
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                    // Structured types insert a fresh read node.
                    if (type instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured s0_1 = (LLVMInteropType.Structured) type;
                        // Replaces any earlier node in the field.
                        this.structuredInteropRead = this.insert(LLVMInteropReadNode.create());
                        this.state_ = state_ = state_ | 0b10000 /* add-active doStructured */;
                        lock.unlock();
                        hasLock = false;
                        return doStructured(foreign, offset, managedPtr, s0_1, this.structuredInteropRead);
                    }
                    // Skipped after exclusion.
                    if ((exclude_ & 0b10) == 0 /* is-not-excluded cached doFallback */) {
                        int fallback0_count = 0;
                        FallbackCacheData s1_1 = this.fallback0Cache;
                        if ((state_ & 0b100000) != 0 /* is-active cached doFallback */) {
                            while (s1_1 != null) {
                                // Non-null types never match.
                                if (s1_1.interop.accepts(managedPtr.getObject()) && type == null) {
                                    break;
                                }
                                s1_1 = s1_1.next_;
                                fallback0_count++;
                            }
                        }
                        // Adds entries only for a null type.
                        if (s1_1 == null && type == null) {
                            {
                                // Capped at three.
                                if (fallback0_count < 3) {
                                    s1_1 = super.insert(new FallbackCacheData(fallback0Cache));
                                    s1_1.interop = s1_1.insertAccessor(INTEROP_LIBRARY_.create(managedPtr.getObject()));
                                    // Each entry has its own ToI64.
                                    s1_1.toLLVM = s1_1.insertAccessor(ToI64NodeGen.create());
                                    // Fence before publishing.
                                    MemoryFence.storeStore();
                                    this.fallback0Cache = s1_1;
                                    this.state_ = state_ = state_ | 0b100000 /* add-active cached doFallback */;
                                }
                            }
                        }
                        // Reads through the chosen entry.
                        if (s1_1 != null) {
                            lock.unlock();
                            hasLock = false;
                            return doFallback(foreign, offset, managedPtr, type, s1_1.interop, s1_1.toLLVM);
                        }
                    }
                    // Uncached fallback switch.
                    InteropLibrary fallback1Interop = null;

                    Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        // Non-null types reach the exception.
                        if (type == null) {
                            /* Uncached */ InteropLibrary fallback1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                            fallback1Interop = fallback1Interop_uncached;
                            // Installs the shared ToI64.
                            this.fallback1ToLLVM = this.insert(ToI64NodeGen.create());
                            this.exclude_ = exclude_ = exclude_ | 0b10 /* exclude cached doFallback */;
                            this.fallback0Cache = null;
                            // Clears bit 5 and sets bit 6 together.
                            this.state_ = state_ = (state_ & 0b11011111 /* remove-active cached doFallback */) | 0b1000000 /* add-active uncached doFallback */;
                            lock.unlock();
                            hasLock = false;
                            return doFallback(foreign, offset, managedPtr, type, fallback1Interop, fallback1ToLLVM);
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev_);
                    }
                }
                // Thrown for unsupported pointer kinds or types.
                throw new UnsupportedSpecializationException(this, new Node[] {this.foreignDummy_, this.offsetDummy_, this.resolveNode_, this.typeNode_}, foreign, offset, resolvedPtr, type);
            } finally {
                // Unlocks if no branch already did.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost from the active bits and caches.
         */
        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            // Bit 0 is ignored.
            int active = (state_ & 0b1111110);
            if (active == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // True for exactly one active bit.
                if ((active & (active - 1)) == 0) {
                    BufferCacheData buffer0Cache__ = this.buffer0Cache;
                    FallbackCacheData fallback0Cache__ = this.fallback0Cache;
                    // More than one cache entry means POLYMORPHIC.
                    if ((buffer0Cache__ == null || buffer0Cache__.next_ == null) && (fallback0Cache__ == null || fallback0Cache__.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Sets only the AOT bit and inserts no children. Until the first real call resets it, the
         * node has no active specialization.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock is required when adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            // Idempotent.
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            {
                // Only bit 0 is set.
                this.state_ = state_ = state_ | 0b1 /* add-active AOT-prepared */;
                return;
            }
        }

        /**
         * Clears all bits if AOT-prepared.
         */
        private void resetAot_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            this.state_ = 0;
            this.exclude_ = 0;
        }

        /**
         * A fresh node.
         */
        public static LLVMReadFromForeignObjectNode.ForeignReadI64Node create() {
            return new ForeignReadI64NodeGen();
        }

        /**
         * The shared uncached node.
         */
        public static LLVMReadFromForeignObjectNode.ForeignReadI64Node getUncached() {
            return UNCACHED;
        }

        /**
         * Fallback entry with library, ToI64 and next link.
         */
        @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadI64Node.class)
        private static final class FallbackCacheData extends Node {

            /**
             * Null ends both walks.
             */
            @Child FallbackCacheData next_;
            @Child InteropLibrary interop;
            @Child ToI64 toLLVM;

            FallbackCacheData(FallbackCacheData next_) {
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
         * Buffer entry with library and profile.
         */
        @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadI64Node.class)
        private static final class BufferCacheData extends Node {

            @Child BufferCacheData next_;
            @Child InteropLibrary interop;
            /**
             * Stored before the fence.
             */
            @CompilationFinal BranchProfile oobProfile;

            BufferCacheData(BufferCacheData next_) {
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
         * Stateless 64-bit reader providing both execute and executeLong, each redoing the full
         * lookup on every call.
         */
        @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadI64Node.class)
        private static final class Uncached extends LLVMReadFromForeignObjectNode.ForeignReadI64Node {

            /**
             * Boxed-result uncached read behind a boundary.
             */
            @Override
            @TruffleBoundary
            public Object execute(Object foreign, long offset) {
                // Uncached resolve and type lookup.
                LLVMPointer resolvedPtr = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreign, offset);
                Object type = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolvedPtr);
                // Direct native read, boxed on return.
                if (LLVMTypes.isNativePointer(resolvedPtr)) {
                    LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                    return doNative(foreign, offset, nativePtr, type);
                } else if (LLVMTypes.isManagedPointer(resolvedPtr)) {
                    LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                    if (type instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                        /* Uncached */ InteropLibrary buffer1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                        /* Uncached */ BranchProfile buffer1OobProfile_uncached = BranchProfile.getUncached();
                        // Uncached buffer helpers.
                        return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop_uncached, buffer1OobProfile_uncached);
                    }
                    // Uncached Structured read node.
                    if (type instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured s0_1 = (LLVMInteropType.Structured) type;
                        /* Uncached */ LLVMInteropReadNode structuredInteropRead_uncached = LLVMInteropReadNodeGen.getUncached();
                        return doStructured(foreign, offset, managedPtr, s0_1, structuredInteropRead_uncached);
                    }
                    // Null type only.
                    if (type == null) {
                        /* Uncached */ InteropLibrary fallback1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                        /* Uncached */ ToI64 fallback1ToLLVM_uncached = ToI64NodeGen.getUncached();
                        return doFallback(foreign, offset, managedPtr, type, fallback1Interop_uncached, fallback1ToLLVM_uncached);
                    }
                }
                // Null node array because there are no children.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, foreign, offset, resolvedPtr, type);
            }

            /**
             * Unboxed uncached read. Native and buffer results return directly, while Structured
             * and fallback results pass through expectLong.
             */
            @Override
            @TruffleBoundary
            public long executeLong(Object foreign, long offset) throws UnexpectedResultException {
                // Resolves again rather than calling execute, so the native and buffer reads stay
                // unboxed.
                LLVMPointer resolvedPtr = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreign, offset);
                Object type = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolvedPtr);
                // Native reads return a long directly.
                if (LLVMTypes.isNativePointer(resolvedPtr)) {
                    LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                    // No boxing on this path.
                    return doNative(foreign, offset, nativePtr, type);
                } else if (LLVMTypes.isManagedPointer(resolvedPtr)) {
                    LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                    if (type instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                        /* Uncached */ InteropLibrary buffer1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                        /* Uncached */ BranchProfile buffer1OobProfile_uncached = BranchProfile.getUncached();
                        // Buffer reads also return a long directly.
                        return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop_uncached, buffer1OobProfile_uncached);
                    }
                    if (type instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured s0_1 = (LLVMInteropType.Structured) type;
                        /* Uncached */ LLVMInteropReadNode structuredInteropRead_uncached = LLVMInteropReadNodeGen.getUncached();
                        // Throws UnexpectedResultException if the Structured result is not a long.
                        return LLVMTypesGen.expectLong(doStructured(foreign, offset, managedPtr, s0_1, structuredInteropRead_uncached));
                    }
                    if (type == null) {
                        /* Uncached */ InteropLibrary fallback1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                        /* Uncached */ ToI64 fallback1ToLLVM_uncached = ToI64NodeGen.getUncached();
                        // The fallback result is checked by expectLong in the same way.
                        return LLVMTypesGen.expectLong(doFallback(foreign, offset, managedPtr, type, fallback1Interop_uncached, fallback1ToLLVM_uncached));
                    }
                }
                // Unsupported pointer kind or type.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, foreign, offset, resolvedPtr, type);
            }

            /**
             * Always MEGAMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Not adoptable.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

        }

    }

    /**
     * Cached pointer reader returning LLVMPointer. Dispatch and caches match the other readers;
     * fallback converts with ToPointer, and prepareForAOT sets only the AOT bit.
     */
    @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadPointerNode.class)
    public static final class ForeignReadPointerNodeGen extends LLVMReadFromForeignObjectNode.ForeignReadPointerNode implements GenerateAOT.Provider {

        /**
         * Factory for cached and uncached libraries.
         */
        private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

        /**
         * The shared stateless instance.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Only reported in UnsupportedSpecializationException.
         */
        @Child private LLVMAccessForeignObjectNode.ForeignDummy foreignDummy_;
        @Child private LLVMAccessForeignObjectNode.OffsetDummy offsetDummy_;
        /**
         * Run before dispatch on every call.
         */
        @Child private LLVMAccessForeignObjectNode.ResolveNativePointerNode resolveNode_;
        @Child private LLVMAccessForeignObjectNode.GetForeignTypeNode typeNode_;

        /**
         * Bit layout as in the other readers, written under the lock.
         */
        @CompilationFinal private volatile int state_;
        /**
         * Cache exclusions after overflow.
         */
        @CompilationFinal private volatile int exclude_;
        /**
         * At most three buffer entries.
         */
        @Child private BufferCacheData buffer0Cache;
        /**
         * Profile for uncached buffer reads.
         */
        @CompilationFinal private BranchProfile buffer1OobProfile;
        /**
         * Shared Structured read node, inserted on the first Structured read.
         */
        @Child private LLVMInteropReadNode structuredInteropRead;
        /**
         * At most three fallback entries for a null type.
         */
        @Child private FallbackCacheData fallback0Cache;
        /**
         * Shared ToPointer for uncached fallback.
         */
        @Child private ToPointer fallback1ToLLVM;

        /**
         * Starts unspecialized.
         */
        private ForeignReadPointerNodeGen() {
            this.foreignDummy_ = LLVMAccessForeignObjectNode.ForeignDummy.create();
            this.offsetDummy_ = LLVMAccessForeignObjectNode.OffsetDummy.create();
            this.resolveNode_ = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.create();
            this.typeNode_ = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.create();
        }

        /**
         * Ordered dispatch with a deoptimizing fall-through.
         */
        @Override
        @ExplodeLoop
        public LLVMPointer execute(Object foreign, long offset) {
            // A single state snapshot.
            int state_ = this.state_;
            // Computed before any test and reused on a miss.
            LLVMPointer resolvedPtr = resolveNode_.execute(foreign, offset);
            Object type = typeNode_.execute(resolvedPtr);
            // Interpreted calls after AOT preparation specialize and reset.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(foreign, offset, resolvedPtr, type);
            } else {
                // No active bits goes to the slow path; this also holds in compiled code when only
                // bit 0 is preset.
                if ((state_ & 0b1111110) != 0 /* is-active doNative || doBuffer || doStructured || doFallback */) {
                    // Native pointers require bit 1.
                    if ((state_ & 0b10) != 0 /* is-active doNative */ && LLVMTypes.isNativePointer(resolvedPtr)) {
                        LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                        return doNative(foreign, offset, nativePtr, type);
                    } else {
                        // Managed pointers require one of bits 2 to 6.
                        if ((state_ & 0b1111100) != 0 /* is-active doBuffer || doStructured || doFallback */ && LLVMTypes.isManagedPointer(resolvedPtr)) {
                            LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                            // Buffer types require a buffer form.
                            if ((state_ & 0b1100) != 0 /* is-active doBuffer */ && type instanceof LLVMInteropType.Buffer) {
                                LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                                {
                                    // Unrolled walk over at most three libraries.
                                    if ((state_ & 0b100) != 0 /* is-active cached doBuffer */) {
                                        BufferCacheData s1_ = this.buffer0Cache;
                                        // The first accepting entry wins.
                                        while (s1_ != null) {
                                            if (s1_.interop.accepts(managedPtr.getObject())) {
                                                return doBuffer(foreign, offset, managedPtr, s0_, s1_.interop, s1_.oobProfile);
                                            }
                                            s1_ = s1_.next_;
                                        }
                                    }
                                    // Uncached buffer form, only after the switch.
                                    if ((state_ & 0b1000) != 0 /* is-active uncached doBuffer */) {
                                        return buffer1Boundary(state_, foreign, offset, managedPtr, s0_);
                                    }
                                }
                            }
                            // One read node for every Structured type.
                            if ((state_ & 0b10000) != 0 /* is-active doStructured */ && type instanceof LLVMInteropType.Structured) {
                                LLVMInteropType.Structured s0_1 = (LLVMInteropType.Structured) type;
                                return doStructured(foreign, offset, managedPtr, s0_1, this.structuredInteropRead);
                            }
                            // Fallback requires a null type.
                            if ((state_ & 0b1100000) != 0 /* is-active doFallback */) {
                                {
                                    // Cached walk with the null guard.
                                    if ((state_ & 0b100000) != 0 /* is-active cached doFallback */) {
                                        FallbackCacheData s1_1 = this.fallback0Cache;
                                        while (s1_1 != null) {
                                            // Both conditions must hold.
                                            if (s1_1.interop.accepts(managedPtr.getObject()) && type == null) {
                                                return doFallback(foreign, offset, managedPtr, type, s1_1.interop, s1_1.toLLVM);
                                            }
                                            s1_1 = s1_1.next_;
                                        }
                                    }
                                    // Uncached fallback also requires a null type.
                                    if ((state_ & 0b1000000) != 0 /* is-active uncached doFallback */ && type == null) {
                                        return fallback1Boundary(state_, foreign, offset, managedPtr, type);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Deoptimizes and specializes on any miss.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(foreign, offset, resolvedPtr, type);
        }

        /**
         * Uncached buffer read behind a boundary.
         */
        @TruffleBoundary
        private LLVMPointer buffer1Boundary(int state_, Object foreign, long offset, LLVMManagedPointer managedPtr, LLVMInteropType.Buffer s0_) {
            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
            try {
                InteropLibrary buffer1Interop = (InteropLibrary) INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop, buffer1OobProfile);
            } finally {
                EncapsulatingNodeReference.getCurrent().set(prev_);
            }
        }

        /**
         * Uncached fallback read behind a boundary with the shared ToPointer.
         */
        @TruffleBoundary
        private LLVMPointer fallback1Boundary(int state_, Object foreign, long offset, LLVMManagedPointer managedPtr, Object type) {
            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
            try {
                InteropLibrary fallback1Interop = (InteropLibrary) INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                return doFallback(foreign, offset, managedPtr, type, fallback1Interop, fallback1ToLLVM);
            } finally {
                EncapsulatingNodeReference.getCurrent().set(prev_);
            }
        }

        /**
         * Lock-held specialization that unlocks before each read.
         */
        private LLVMPointer executeAndSpecialize(Object foreign, long offset, LLVMPointer resolvedPtr, Object type) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Clears AOT presets first.
                if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                    resetAot_();
                }
                // Locals track the field writes.
                int state_ = this.state_;
                int exclude_ = this.exclude_;
                // Native reads set bit 1.
                if (LLVMTypes.isNativePointer(resolvedPtr)) {
                    LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                    this.state_ = state_ = state_ | 0b10 /* add-active doNative */;
                    lock.unlock();
                    hasLock = false;
                    return doNative(foreign, offset, nativePtr, type);
                } else if (LLVMTypes.isManagedPointer(resolvedPtr)) {
                    LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                    // The Buffer branch returns or throws.
                    if (type instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                        // Skipped after exclusion.
                        if ((exclude_ & 0b1) == 0 /* is-not-excluded cached doBuffer */) {
                            // Match index, or the list length.
                            int buffer0_count = 0;
                            BufferCacheData s1_ = this.buffer0Cache;
                            if ((state_ & 0b100) != 0 /* is-active cached doBuffer */) {
                                while (s1_ != null) {
                                    if (s1_.interop.accepts(managedPtr.getObject())) {
                                        break;
                                    }
                                    s1_ = s1_.next_;
                                    buffer0_count++;
                                }
                            }
                            // Adds an entry while fewer than three exist.
                            if (s1_ == null) {
                                {
                                    // A full cache leads to the uncached switch.
                                    if (buffer0_count < 3) {
                                        // New head entry.
                                        s1_ = super.insert(new BufferCacheData(buffer0Cache));
                                        s1_.interop = s1_.insertAccessor(INTEROP_LIBRARY_.create(managedPtr.getObject()));
                                        s1_.oobProfile = BranchProfile.create();
                                        // Fence before publishing to lock-free readers.
                                        MemoryFence.storeStore();
                                        this.buffer0Cache = s1_;
                                        this.state_ = state_ = state_ | 0b100 /* add-active cached doBuffer */;
                                    }
                                }
                            }
                            // Reads through the chosen entry.
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doBuffer(foreign, offset, managedPtr, s0_, s1_.interop, s1_.oobProfile);
                            }
                        }
                        // Uncached buffer switch.
                        InteropLibrary buffer1Interop = null;

                        // Encapsulating node set.
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            /* Uncached */ InteropLibrary buffer1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                            buffer1Interop = buffer1Interop_uncached;
                            {
                                // Shared profile plus exclusion.
                                this.buffer1OobProfile = BranchProfile.create();
                                this.exclude_ = exclude_ = exclude_ | 0b1 /* exclude cached doBuffer */;
                                this.buffer0Cache = null;
                                // Swaps bit 2 for bit 3.
                                this.state_ = state_ = (state_ & 0b11111011 /* remove-active cached doBuffer */) | 0b1000 /* add-active uncached doBuffer */;
                                lock.unlock();
                                hasLock = false;
                                return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop, buffer1OobProfile);
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                    // Structured types insert a fresh read node.
                    if (type instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured s0_1 = (LLVMInteropType.Structured) type;
                        // Replaces any previous node.
                        this.structuredInteropRead = this.insert(LLVMInteropReadNode.create());
                        this.state_ = state_ = state_ | 0b10000 /* add-active doStructured */;
                        lock.unlock();
                        hasLock = false;
                        return doStructured(foreign, offset, managedPtr, s0_1, this.structuredInteropRead);
                    }
                    // Skipped after exclusion.
                    if ((exclude_ & 0b10) == 0 /* is-not-excluded cached doFallback */) {
                        int fallback0_count = 0;
                        FallbackCacheData s1_1 = this.fallback0Cache;
                        if ((state_ & 0b100000) != 0 /* is-active cached doFallback */) {
                            while (s1_1 != null) {
                                // Non-null types never match.
                                if (s1_1.interop.accepts(managedPtr.getObject()) && type == null) {
                                    break;
                                }
                                s1_1 = s1_1.next_;
                                fallback0_count++;
                            }
                        }
                        // Only a null type adds an entry.
                        if (s1_1 == null && type == null) {
                            {
                                // Capped at three.
                                if (fallback0_count < 3) {
                                    s1_1 = super.insert(new FallbackCacheData(fallback0Cache));
                                    s1_1.interop = s1_1.insertAccessor(INTEROP_LIBRARY_.create(managedPtr.getObject()));
                                    // Cached entries get their conversion node from
                                    // ToPointer.create(), while the Uncached class uses
                                    // ToPointerNodeGen.getUncached().
                                    s1_1.toLLVM = s1_1.insertAccessor(ToPointer.create());
                                    // Fence before publishing.
                                    MemoryFence.storeStore();
                                    this.fallback0Cache = s1_1;
                                    this.state_ = state_ = state_ | 0b100000 /* add-active cached doFallback */;
                                }
                            }
                        }
                        // Reads through the chosen entry.
                        if (s1_1 != null) {
                            lock.unlock();
                            hasLock = false;
                            return doFallback(foreign, offset, managedPtr, type, s1_1.interop, s1_1.toLLVM);
                        }
                    }
                    // Uncached fallback switch.
                    InteropLibrary fallback1Interop = null;

                    Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                    try {
                        // Non-null types reach the exception.
                        if (type == null) {
                            /* Uncached */ InteropLibrary fallback1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                            fallback1Interop = fallback1Interop_uncached;
                            // Installs the shared ToPointer.
                            this.fallback1ToLLVM = this.insert(ToPointer.create());
                            this.exclude_ = exclude_ = exclude_ | 0b10 /* exclude cached doFallback */;
                            this.fallback0Cache = null;
                            // Clears bit 5 and sets bit 6.
                            this.state_ = state_ = (state_ & 0b11011111 /* remove-active cached doFallback */) | 0b1000000 /* add-active uncached doFallback */;
                            lock.unlock();
                            hasLock = false;
                            return doFallback(foreign, offset, managedPtr, type, fallback1Interop, fallback1ToLLVM);
                        }
                    } finally {
                        EncapsulatingNodeReference.getCurrent().set(prev_);
                    }
                }
                // Unsupported pointer kind or type.
                throw new UnsupportedSpecializationException(this, new Node[] {this.foreignDummy_, this.offsetDummy_, this.resolveNode_, this.typeNode_}, foreign, offset, resolvedPtr, type);
            } finally {
                // Conditional unlock.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Cost from the active bits and caches.
         */
        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            // Bit 0 is ignored.
            int active = (state_ & 0b1111110);
            if (active == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Exactly one active bit.
                if ((active & (active - 1)) == 0) {
                    BufferCacheData buffer0Cache__ = this.buffer0Cache;
                    FallbackCacheData fallback0Cache__ = this.fallback0Cache;
                    // Multi-entry caches are polymorphic.
                    if ((buffer0Cache__ == null || buffer0Cache__.next_ == null) && (fallback0Cache__ == null || fallback0Cache__.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Sets only the AOT bit, with no children prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock is required when adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_;
            // Idempotent.
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            {
                // Only bit 0 is set.
                this.state_ = state_ = state_ | 0b1 /* add-active AOT-prepared */;
                return;
            }
        }

        /**
         * Clears all bits if AOT-prepared.
         */
        private void resetAot_() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            this.state_ = 0;
            this.exclude_ = 0;
        }

        /**
         * A fresh node.
         */
        public static LLVMReadFromForeignObjectNode.ForeignReadPointerNode create() {
            return new ForeignReadPointerNodeGen();
        }

        /**
         * The shared uncached node.
         */
        public static LLVMReadFromForeignObjectNode.ForeignReadPointerNode getUncached() {
            return UNCACHED;
        }

        /**
         * Fallback entry with library, ToPointer and next link.
         */
        @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadPointerNode.class)
        private static final class FallbackCacheData extends Node {

            /**
             * Null ends the list.
             */
            @Child FallbackCacheData next_;
            @Child InteropLibrary interop;
            @Child ToPointer toLLVM;

            FallbackCacheData(FallbackCacheData next_) {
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
         * Buffer entry with library and profile.
         */
        @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadPointerNode.class)
        private static final class BufferCacheData extends Node {

            @Child BufferCacheData next_;
            @Child InteropLibrary interop;
            /**
             * Stored before publication.
             */
            @CompilationFinal BranchProfile oobProfile;

            BufferCacheData(BufferCacheData next_) {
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
         * Stateless pointer reader that repeats the full dispatch on every call.
         */
        @GeneratedBy(LLVMReadFromForeignObjectNode.ForeignReadPointerNode.class)
        private static final class Uncached extends LLVMReadFromForeignObjectNode.ForeignReadPointerNode {

            /**
             * Behind a boundary.
             */
            @Override
            @TruffleBoundary
            public LLVMPointer execute(Object foreign, long offset) {
                // Uncached resolve and type lookup.
                LLVMPointer resolvedPtr = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreign, offset);
                Object type = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolvedPtr);
                // Direct native read.
                if (LLVMTypes.isNativePointer(resolvedPtr)) {
                    LLVMNativePointer nativePtr = LLVMTypes.asNativePointer(resolvedPtr);
                    return doNative(foreign, offset, nativePtr, type);
                } else if (LLVMTypes.isManagedPointer(resolvedPtr)) {
                    LLVMManagedPointer managedPtr = LLVMTypes.asManagedPointer(resolvedPtr);
                    if (type instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer s0_ = (LLVMInteropType.Buffer) type;
                        /* Uncached */ InteropLibrary buffer1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                        /* Uncached */ BranchProfile buffer1OobProfile_uncached = BranchProfile.getUncached();
                        // Uncached buffer helpers.
                        return doBuffer(foreign, offset, managedPtr, s0_, buffer1Interop_uncached, buffer1OobProfile_uncached);
                    }
                    // Uncached Structured read node.
                    if (type instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured s0_1 = (LLVMInteropType.Structured) type;
                        /* Uncached */ LLVMInteropReadNode structuredInteropRead_uncached = LLVMInteropReadNodeGen.getUncached();
                        return doStructured(foreign, offset, managedPtr, s0_1, structuredInteropRead_uncached);
                    }
                    if (type == null) {
                        /* Uncached */ InteropLibrary fallback1Interop_uncached = INTEROP_LIBRARY_.getUncached(managedPtr.getObject());
                        /* Uncached */ ToPointer fallback1ToLLVM_uncached = ToPointerNodeGen.getUncached();
                        // Fallback for a null type with the uncached ToPointer.
                        return doFallback(foreign, offset, managedPtr, type, fallback1Interop_uncached, fallback1ToLLVM_uncached);
                    }
                }
                // Null node array.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, foreign, offset, resolvedPtr, type);
            }

            /**
             * Always MEGAMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Not adoptable.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

        }

    }

}
