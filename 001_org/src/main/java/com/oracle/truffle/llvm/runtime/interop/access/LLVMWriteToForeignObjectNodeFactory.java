/*
 * Holds cached and uncached Truffle node classes that write a byte, short, int, float, double or
 * 64-bit value (a long or a pointer) through a pointer into a foreign object. Each cached node
 * first turns the foreign value and offset into an LLVMPointer with resolveNode and gets an
 * interop type for it with typeNode. It then calls one inherited do* method chosen by pointer kind
 * and type: native pointers, managed pointers whose type is Buffer, Structured or null. An int
 * stateBits field records which of these paths are active, so execute tests only those and
 * otherwise deoptimizes into executeAndSpecialize, which activates a path, builds its cache and
 * runs it. Receiver-specific interop libraries live in linked lists that threads prepend to with
 * compare-and-set; after three receivers a path switches to uncached libraries behind a
 * TruffleBoundary, while a stateless Uncached singleton and prepareForAOT offer execution without
 * state and pre-activation.
 */
package com.oracle.truffle.llvm.runtime.interop.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNodeFactory;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupportFactory;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Groups one node class per written value kind. The byte, short, int, float and double classes
 * share one layout and control flow and differ only in the value type; the 64-bit class splits
 * several paths further by whether the value is a Long or a pointer and has three entry points.
 */
@GeneratedBy(LLVMWriteToForeignObjectNode.class)
public final class LLVMWriteToForeignObjectNodeFactory {

    /**
     * Resolved once and shared by every class here: create(receiver) builds receiver-specific
     * libraries for the inline-cache lists, getUncached(receiver) serves the boundary paths and
     * the Uncached nodes, and createDispatched(3) serves the 64-bit buffer holders.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Message for Objects.requireNonNull when a freshly built cache value is null. The fast paths
     * read a null cache field as "not yet built" and fall through to specialization, so a null
     * value must fail loudly here instead of sending the node into repeated re-specialization.
     */
    private static final String DEFAULT_CACHE_VALUE_MESSAGE = "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.";

    /**
     * Cached node for byte writes. Beyond bit 0, its state bits are 0x2 native pointer, 0x4 buffer
     * inline cache, 0x8 buffer through an uncached library, 0x10 structured, 0x20 fallback inline
     * cache and 0x40 fallback through an uncached library, as set in executeAndSpecialize. The
     * masks 0x7e, 0x7c, 0xc and 0x60 used in execute are unions of these bits.
     */
    @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI8Node.class)
    public static final class ForeignWriteI8NodeGen extends LLVMWriteToForeignObjectNode.ForeignWriteI8Node implements GenerateAOT.Provider {

        /**
         * Gives volatile reads and compare-and-set on buffer0_cache, so two threads specializing
         * at the same time can both prepend to the list without a lock; a plain field write could
         * silently drop one of the new entries.
         */
        private static final InlineSupport.ReferenceField<ForeignWriteI8NodeGen.BufferData> BUFFER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "buffer0_cache", ForeignWriteI8NodeGen.BufferData.class);
        /**
         * Same lock-free access for fallback0_cache, the list used for managed pointers whose
         * interop type is null.
         */
        private static final InlineSupport.ReferenceField<ForeignWriteI8NodeGen.FallbackData> FALLBACK0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fallback0_cache", ForeignWriteI8NodeGen.FallbackData.class);
        /**
         * One stateless instance, returned by getUncached; it is an UnadoptableNode, so the same
         * object can serve every caller without being placed into a tree.
         */
        private static final ForeignWriteI8NodeGen.Uncached UNCACHED = new ForeignWriteI8NodeGen.Uncached();

        /**
         * These three child slots are never executed in this class; they are passed, with
         * resolveNode and typeNode, as the node list of UnsupportedSpecializationException so the
         * error can name the operands.
         */
        @Node.Child private LLVMAccessForeignObjectNode.ForeignDummy foreignNode;
        @Node.Child private LLVMAccessForeignObjectNode.OffsetDummy offsetNode;
        @Node.Child private LLVMAccessForeignObjectNode.ForeignDummy valueNode;
        /**
         * Runs first on every call and turns foreignValue plus offsetValue into the LLVMPointer
         * whose kind, native or managed, selects the first branch.
         */
        @Node.Child private LLVMAccessForeignObjectNode.ResolveNativePointerNode resolveNode;
        /**
         * Maps the resolved pointer to an interop type object: a Buffer, a Structured or null each
         * select a different managed path, and any other non-null type ends in
         * UnsupportedSpecializationException.
         */
        @Node.Child private LLVMAccessForeignObjectNode.GetForeignTypeNode typeNode;

        // Bit 0 marks the AOT-prepared state, the other bits mark the active specializations.
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Head of a list of at most three BufferData entries, newest first, each with a library
         * created for one receiver. Read and swapped through BUFFER0_CACHE_UPDATER, and set to
         * null when the node moves to the 0x8 path.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private ForeignWriteI8NodeGen.BufferData buffer0_cache;
        /**
         * Single out-of-bounds profile shared by all receivers on the 0x8 path; published before
         * 0x8 is set, and null-checked by execute before entering bufferBoundary.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile bufferOobProfile;
        /**
         * Holds the LLVMInteropWriteNode of the 0x10 path; filled by executeAndSpecialize or
         * prepareForAOT and dropped by resetAOT.
         */
        @Node.Child private ForeignWriteI8NodeGen.StructuredData structuredCache;
        /**
         * Head of the fallback inline-cache list, same shape and three-entry limit as
         * buffer0_cache but without a profile; nulled when the node moves to the 0x40 path.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private ForeignWriteI8NodeGen.FallbackData fallback0_cache;

        /**
         * Creates all five operand children up front; every specialization cache stays null and
         * stateBits stays 0 until executeAndSpecialize or prepareForAOT fills them.
         */
        private ForeignWriteI8NodeGen() {
            this.foreignNode = LLVMAccessForeignObjectNode.ForeignDummy.create();
            this.offsetNode = LLVMAccessForeignObjectNode.OffsetDummy.create();
            this.valueNode = LLVMAccessForeignObjectNode.ForeignDummy.create();
            this.resolveNode = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.create();
            this.typeNode = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.create();
        }

        /**
         * Fast path for byte writes. It resolves pointer and type, then tests only the paths whose
         * bits are set, in the order native, buffer, structured, fallback, and returns after the
         * first match. It never writes state; any miss ends at the bottom, where compiled code is
         * invalidated and the call specializes. ExplodeLoop unrolls the list walks, which stay
         * short because each list holds at most three entries.
         */
        @Override
        @ExplodeLoop
        public void execute(Object foreignValue, long offsetValue, byte value) {
            // Read once into a local so every test below works on one snapshot, even if another
            // thread updates stateBits during this call.
            int state = this.stateBits;
            // Pointer and type are computed before any state test because every path,
            // executeAndSpecialize included, takes them as arguments.
            LLVMPointer resolvePointer0 = this.resolveNode.execute(foreignValue, offsetValue);
            Object foreignType0 = this.typeNode.execute(resolvePointer0);
            // With AOT-prepared state and running in the interpreter, the call goes straight to
            // executeAndSpecialize, which resets that state and specializes from the real
            // arguments; compiled code keeps using the prepared paths.
            if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0) {
                this.executeAndSpecialize(foreignValue, offsetValue, value, resolvePointer0, foreignType0);
                return;
            }
            // 0x7e is bits 0x2 through 0x40. A state of 0 or of bit 0 alone skips this whole block
            // and specializes.
            if ((state & 0x7e) != 0) {
                // Native pointers are tested first. A native pointer while 0x2 is clear fails this
                // test, then fails the managed test and ends in specialization, which adds 0x2.
                if ((state & 0x2) != 0 && LLVMTypes.isNativePointer(resolvePointer0)) {
                    LLVMNativePointer asNativePointerCast0 = LLVMTypes.asNativePointer(resolvePointer0);
                    doNative(foreignValue, offsetValue, value, asNativePointerCast0, foreignType0);
                    return;
                }
                // 0x7c is 0x7e without the native bit, so this block runs when at least one
                // managed path is active and the pointer is managed.
                if ((state & 0x7c) != 0 && LLVMTypes.isManagedPointer(resolvePointer0)) {
                    LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                    // 0xc joins the buffer inline-cache bit 0x4 and the buffer boundary bit 0x8.
                    if ((state & 0xc) != 0 && foreignType0 instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer castInteropType = (LLVMInteropType.Buffer) foreignType0;
                        if ((state & 0x4) != 0) {
                            ForeignWriteI8NodeGen.BufferData s1_ = this.buffer0_cache;
                            // Uses the first entry whose library accepts the pointed-to object;
                            // accepts is how a receiver-specific library rejects objects of
                            // another kind, so a miss moves on to the next older entry.
                            while (s1_ != null) {
                                if (s1_.interop.accepts(asManagedPointerCast0.getObject())) {
                                    doBuffer(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, s1_.interop, s1_.oobProfile);
                                    return;
                                }
                                s1_ = s1_.next;
                            }
                        }
                        // Reached in 0x8 mode, where the list is gone and one profile serves all
                        // receivers; the null check skips this branch if the profile is not
                        // visible yet.
                        if ((state & 0x8) != 0) {
                            BranchProfile s0_ = this.bufferOobProfile;
                            if (s0_ != null) {
                                bufferBoundary(state, foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, s0_);
                                return;
                            }
                        }
                    }
                    // A Structured type uses one shared LLVMInteropWriteNode for every receiver,
                    // so there is no accepts guard and no list.
                    if ((state & 0x10) != 0 && foreignType0 instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured castInteropType1 = (LLVMInteropType.Structured) foreignType0;
                        ForeignWriteI8NodeGen.StructuredData s2_ = this.structuredCache;
                        if (s2_ != null) {
                            doStructured(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType1, s2_.interopWrite);
                            return;
                        }
                    }
                    // 0x60 joins the fallback inline-cache bit 0x20 and the fallback boundary bit
                    // 0x40.
                    if ((state & 0x60) != 0) {
                        if ((state & 0x20) != 0) {
                            ForeignWriteI8NodeGen.FallbackData s3_ = this.fallback0_cache;
                            while (s3_ != null) {
                                // An entry matches only if its library accepts the receiver and
                                // the type is null; a non-null type that is neither Buffer nor
                                // Structured matches nothing here.
                                if ((s3_.interop.accepts(asManagedPointerCast0.getObject())) && (foreignType0 == null)) {
                                    doFallback(foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0, s3_.interop);
                                    return;
                                }
                                s3_ = s3_.next;
                            }
                        }
                        // Fallback boundary mode, again restricted to a null type.
                        if ((state & 0x40) != 0 && (foreignType0 == null)) {
                            fallbackBoundary(state, foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0);
                            return;
                        }
                    }
                }
            }
            // Every active path missed: the compiled code built for the old state is invalidated
            // before the state is changed in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The already computed pointer and type are handed over, so resolveNode and typeNode
            // run once per call.
            this.executeAndSpecialize(foreignValue, offsetValue, value, resolvePointer0, foreignType0);
        }

        /**
         * Writes to a buffer with an uncached library looked up for this receiver and the shared
         * profile. The TruffleBoundary keeps the lookup out of compiled code; this node is set as
         * the encapsulating node while the write runs, so the uncached library's calls are
         * attributed here, and finally restores the previous node even when the write throws.
         */
        @CompilerDirectives.TruffleBoundary
        private void bufferBoundary(int state, Object foreignValue, long offsetValue, byte value, LLVMManagedPointer asManagedPointerCast0, LLVMInteropType.Buffer castInteropType, BranchProfile s0_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary s1_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                doBuffer(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, s1_, s0_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Boundary variant of the fallback write: uncached library for this receiver, same
         * encapsulating-node save and restore as bufferBoundary.
         */
        @CompilerDirectives.TruffleBoundary
        private void fallbackBoundary(int state, Object foreignValue, long offsetValue, byte value, LLVMManagedPointer asManagedPointerCast0, Object foreignType0) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary s0_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                doFallback(foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0, s0_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path, reached from execute after deoptimization or while AOT state is in use in the
         * interpreter. It tries the guards in execute's order, sets the bit and cache of the first
         * one that holds, and runs that write at once so the call is not repeated. A pointer that
         * is neither native nor managed, or a managed pointer whose type is not Buffer, Structured
         * or null, reaches the throw at the end.
         */
        private void executeAndSpecialize(Object foreignValue, long offsetValue, Object value, LLVMPointer resolvePointer0, Object foreignType0) {
            int state = this.stateBits;
            // Leaving AOT mode clears every state bit and the structured cache, so state is
            // re-read as zero and rebuilt from these arguments.
            if ((state & 0x1) != 0) {
                this.resetAOT();
                state = this.stateBits;
            }
            // value arrives boxed; both callers pass a byte, so the check holds for them.
            if (value instanceof Byte) {
                byte castValue = (byte) value;
                if (LLVMTypes.isNativePointer(resolvePointer0)) {
                    LLVMNativePointer asNativePointerCast0 = LLVMTypes.asNativePointer(resolvePointer0);
                    // The native path needs no cache, only its bit.
                    state = state | 0x2;
                    this.stateBits = state;
                    doNative(foreignValue, offsetValue, castValue, asNativePointerCast0, foreignType0);
                    return;
                }
                if (LLVMTypes.isManagedPointer(resolvePointer0)) {
                    LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                    if (foreignType0 instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer castInteropType = (LLVMInteropType.Buffer) foreignType0;
                        // Skipped once 0x8 is set: past the limit the node no longer builds
                        // per-receiver entries and goes straight to the uncached block below.
                        if ((state & 0x8) == 0) {
                            // retried when another thread replaced the head of the cache list
                            while (true) {
                                // Counts entries whose library rejected the receiver; the list
                                // limit is checked against it.
                                int count5_ = 0;
                                // The volatile read supplies originalHead, the value the
                                // compareAndSet below expects to still find.
                                ForeignWriteI8NodeGen.BufferData s1_ = BUFFER0_CACHE_UPDATER.getVolatile(this);
                                ForeignWriteI8NodeGen.BufferData originalHead = s1_;
                                while (s1_ != null && !s1_.interop.accepts(asManagedPointerCast0.getObject())) {
                                    count5_++;
                                    s1_ = s1_.next;
                                }
                                // Example: with entries for two receiver kinds cached, a third
                                // kind walks past both, count5_ is 2, 2 < 3, so a third entry is
                                // built. A fourth kind gives count5_ 3, no entry is made, s1_
                                // stays null and the loop breaks to the uncached block.
                                if (s1_ == null && count5_ < 3) {
                                    // The new entry links to the old head, so it becomes the front
                                    // of the list once published; insert adopts it as a child of
                                    // this node.
                                    s1_ = this.insert(new ForeignWriteI8NodeGen.BufferData(originalHead));
                                    // Library created for this very receiver; later calls reuse it
                                    // only for objects it accepts.
                                    InteropLibrary s0_ = s1_.insert(INTEROP_LIBRARY.create(asManagedPointerCast0.getObject()));
                                    s1_.interop = Objects.requireNonNull(s0_, DEFAULT_CACHE_VALUE_MESSAGE);
                                    BranchProfile s2_ = BranchProfile.create();
                                    s1_.oobProfile = Objects.requireNonNull(s2_, DEFAULT_CACHE_VALUE_MESSAGE);
                                    // If another thread changed the head since the volatile read,
                                    // this entry is dropped and the search repeats on the new
                                    // list, which may already hold a match.
                                    if (!BUFFER0_CACHE_UPDATER.compareAndSet(this, originalHead, s1_)) {
                                        continue;
                                    }
                                    // The bit is set after the entry is visible in buffer0_cache.
                                    state = state | 0x4;
                                    this.stateBits = state;
                                }
                                // s1_ is either a match found in the walk or the entry just
                                // published; null means the limit was reached.
                                if (s1_ != null) {
                                    doBuffer(foreignValue, offsetValue, castValue, asManagedPointerCast0, castInteropType, s1_.interop, s1_.oobProfile);
                                    return;
                                }
                                break;
                            }
                        }
                        // Uncached buffer mode: one shared profile and a library looked up per
                        // call replace the list.
                        InteropLibrary s5_ = null;
                        // This node is the encapsulating node during the uncached lookup and
                        // write, and the finally restores the previous one.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            s5_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                            BranchProfile s6_ = BranchProfile.create();
                            s6_ = Objects.requireNonNull(s6_, DEFAULT_CACHE_VALUE_MESSAGE);
                            // Orders the profile's creation before its publication in
                            // bufferOobProfile, so a thread reading the field without a lock sees
                            // a fully built object.
                            VarHandle.storeStoreFence();
                            this.bufferOobProfile = s6_;
                            // The list and bit 0x4 are cleared while 0x8 is set, so execute stops
                            // walking the list; for example state 0x14 becomes 0x18.
                            this.buffer0_cache = null;
                            state = state & ~0x4;
                            state = state | 0x8;
                            this.stateBits = state;
                            doBuffer(foreignValue, offsetValue, castValue, asManagedPointerCast0, castInteropType, s5_, s6_);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                        return;
                    }
                    // Structured types need no receiver guard: one holder with one
                    // LLVMInteropWriteNode serves all receivers.
                    if (foreignType0 instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured castInteropType1 = (LLVMInteropType.Structured) foreignType0;
                        ForeignWriteI8NodeGen.StructuredData s2_ = this.insert(new ForeignWriteI8NodeGen.StructuredData());
                        s2_.interopWrite = s2_.insert(LLVMInteropWriteNode.create());
                        // Fence so the holder's interopWrite child is set before structuredCache
                        // becomes visible.
                        VarHandle.storeStoreFence();
                        this.structuredCache = s2_;
                        state = state | 0x10;
                        this.stateBits = state;
                        doStructured(foreignValue, offsetValue, castValue, asManagedPointerCast0, castInteropType1, s2_.interopWrite);
                        return;
                    }
                    // Fallback inline cache, skipped once 0x40 is set. Also reached for a non-null
                    // type that is neither Buffer nor Structured; then no entry matches, none is
                    // made and control drops to the block below.
                    if ((state & 0x40) == 0) {
                        while (true) {
                            int count3_ = 0;
                            ForeignWriteI8NodeGen.FallbackData s3_ = FALLBACK0_CACHE_UPDATER.getVolatile(this);
                            ForeignWriteI8NodeGen.FallbackData originalHead1 = s3_;
                            // An entry is passed over if its library rejects the receiver or the
                            // type is not null, so with a non-null type count3_ ends at the list
                            // length.
                            while (s3_ != null && (!s3_.interop.accepts(asManagedPointerCast0.getObject()) || foreignType0 != null)) {
                                count3_++;
                                s3_ = s3_.next;
                            }
                            // New entries only for a null type and only while fewer than three
                            // entries were passed over; at three the node moves to 0x40.
                            if (s3_ == null && foreignType0 == null && count3_ < 3) {
                                s3_ = this.insert(new ForeignWriteI8NodeGen.FallbackData(originalHead1));
                                InteropLibrary s0_ = s3_.insert(INTEROP_LIBRARY.create(asManagedPointerCast0.getObject()));
                                s3_.interop = Objects.requireNonNull(s0_, DEFAULT_CACHE_VALUE_MESSAGE);
                                // Lost race on the list head: the entry is discarded and the walk
                                // restarts.
                                if (!FALLBACK0_CACHE_UPDATER.compareAndSet(this, originalHead1, s3_)) {
                                    continue;
                                }
                                state = state | 0x20;
                                this.stateBits = state;
                            }
                            if (s3_ != null) {
                                doFallback(foreignValue, offsetValue, castValue, asManagedPointerCast0, foreignType0, s3_.interop);
                                return;
                            }
                            break;
                        }
                    }
                    // Uncached fallback, taken only for a null type; any other type leaves the try
                    // without returning and hits the throw.
                    InteropLibrary s7_ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (foreignType0 == null) {
                            s7_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                            // The list and bit 0x20 are cleared while 0x40 is set; for example
                            // state 0x30 becomes 0x50.
                            this.fallback0_cache = null;
                            state = state & ~0x20;
                            state = state | 0x40;
                            this.stateBits = state;
                            doFallback(foreignValue, offsetValue, castValue, asManagedPointerCast0, foreignType0, s7_);
                            return;
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // The operand children, argument values, resolved pointer and type are all handed to
            // the exception so the failing combination can be reported.
            throw new UnsupportedSpecializationException(this, new Node[] {this.foreignNode, this.offsetNode, this.valueNode, this.resolveNode, this.typeNode}, foreignValue, offsetValue, value, resolvePointer0, foreignType0);
        }

        /**
         * Pre-activates the paths that need no receiver: native (0x2) and structured (0x10),
         * building StructuredData and preparing its LLVMInteropWriteNode in turn. Bit 0 is set
         * last to mark the state as AOT-prepared, which sends interpreter calls to
         * executeAndSpecialize. A second call returns early. Buffer and fallback stay off, since
         * their caches are built from the receiver passed to INTEROP_LIBRARY.create.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // For an adoptable node the caller must hold the tree lock while state and children
            // change.
            assert (!isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x1) != 0) {
                return;
            }
            this.stateBits = this.stateBits | 0x2;
            ForeignWriteI8NodeGen.StructuredData s0_ = this.insert(new ForeignWriteI8NodeGen.StructuredData());
            s0_.interopWrite = s0_.insert(LLVMInteropWriteNode.create());
            VarHandle.storeStoreFence();
            this.structuredCache = s0_;
            assert NodeUtil.assertRecursion(s0_.interopWrite, 1);
            ((GenerateAOT.Provider) s0_.interopWrite).prepareForAOT(language, root);
            this.stateBits = this.stateBits | 0x10;
            int state = this.stateBits;
            state = state | 0x1;
            this.stateBits = state;
        }

        /**
         * Undoes prepareForAOT: if bit 0 is set, all state bits go to zero, not only the prepared
         * ones, and the structured cache is dropped, so the next specialization starts from an
         * empty node.
         */
        private void resetAOT() {
            int state = this.stateBits;
            if ((state & 0x1) == 0) {
                return;
            }
            this.stateBits = 0;
            this.structuredCache = null;
        }

        /**
         * Builds the exception for the Uncached node, which has no operand children to report, so
         * the node list is null; the TruffleBoundary keeps construction out of compiled code.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException5LJBLL(Node thisNode, Object foreignValue, long offsetValue, byte value, Object resolvePointer, Object foreignType) {
            return new UnsupportedSpecializationException(thisNode, null, foreignValue, offsetValue, value, resolvePointer, foreignType);
        }

        /**
         * Each call returns a new node with empty state.
         */
        @NeverDefault
        public static LLVMWriteToForeignObjectNode.ForeignWriteI8Node create() {
            return new ForeignWriteI8NodeGen();
        }

        /**
         * Returns the shared stateless instance.
         */
        @NeverDefault
        public static LLVMWriteToForeignObjectNode.ForeignWriteI8Node getUncached() {
            return UNCACHED;
        }

        /**
         * One entry of the buffer list: a receiver-specific library, its own out-of-bounds
         * profile, and the next older entry. All three fields are written before the entry is
         * published by compareAndSet and are not changed afterwards here.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI8Node.class)
        @DenyReplace
        private static final class BufferData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ForeignWriteI8NodeGen.BufferData next;
            @Node.Child InteropLibrary interop;
            @CompilerDirectives.CompilationFinal BranchProfile oobProfile;

            BufferData(ForeignWriteI8NodeGen.BufferData next) {
                this.next = next;
            }

        }

        /**
         * Holder for the structured path's write node, published behind a store-store fence.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI8Node.class)
        @DenyReplace
        private static final class StructuredData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMInteropWriteNode interopWrite;

        }

        /**
         * One entry of the fallback list: a receiver-specific library and the link to the next
         * older entry, with no profile.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI8Node.class)
        @DenyReplace
        private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ForeignWriteI8NodeGen.FallbackData next;
            @Node.Child InteropLibrary interop;

            FallbackData(ForeignWriteI8NodeGen.FallbackData next) {
                this.next = next;
            }

        }

        /**
         * Stateless variant: each call resolves pointer and type with uncached nodes, tests the
         * guards in the cached node's order and passes uncached libraries and profiles. The
         * TruffleBoundary on execute keeps all of it out of compiled code.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI8Node.class)
        @DenyReplace
        private static final class Uncached extends LLVMWriteToForeignObjectNode.ForeignWriteI8Node implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Object foreignValue, long offsetValue, byte value) {
                LLVMPointer resolvePointer0 = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreignValue, offsetValue);
                Object foreignType0 = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolvePointer0);
                if (LLVMTypes.isNativePointer(resolvePointer0)) {
                    LLVMNativePointer asNativePointerCast0 = LLVMTypes.asNativePointer(resolvePointer0);
                    doNative(foreignValue, offsetValue, value, asNativePointerCast0, foreignType0);
                    return;
                } else if (LLVMTypes.isManagedPointer(resolvePointer0)) {
                    LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                    if (foreignType0 instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer castInteropType = (LLVMInteropType.Buffer) foreignType0;
                        // getUncached(receiver) and BranchProfile.getUncached() stand in for the
                        // per-node caches.
                        doBuffer(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject()), BranchProfile.getUncached());
                        return;
                    } else if (foreignType0 instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured castInteropType1 = (LLVMInteropType.Structured) foreignType0;
                        doStructured(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType1, LLVMInteropWriteNodeGen.getUncached());
                        return;
                    } else if (foreignType0 == null) {
                        // The fallback write is used only for a null type, as in the cached node.
                        doFallback(foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0, INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject()));
                        return;
                    }
                }
                // Reached for a pointer that is neither native nor managed, or a managed pointer
                // whose type is non-null and neither Buffer nor Structured.
                throw ForeignWriteI8NodeGen.newUnsupportedSpecializationException5LJBLL(this, foreignValue, offsetValue, value, resolvePointer0, foreignType0);
            }

        }

    }

    /**
     * Cached node for short writes. It uses the byte node's state layout (0x2 native, 0x4/0x8
     * buffer list or boundary, 0x10 structured, 0x20/0x40 fallback list or boundary) and control
     * flow; only the value type differs.
     */
    @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI16Node.class)
    public static final class ForeignWriteI16NodeGen extends LLVMWriteToForeignObjectNode.ForeignWriteI16Node implements GenerateAOT.Provider {

        /**
         * Lock-free head access for the short node's buffer list: volatile read plus
         * compare-and-set, so concurrent specializations can both prepend.
         */
        private static final InlineSupport.ReferenceField<ForeignWriteI16NodeGen.BufferData> BUFFER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "buffer0_cache",
                        ForeignWriteI16NodeGen.BufferData.class);
        /**
         * Same access for the fallback list of managed pointers with a null type.
         */
        private static final InlineSupport.ReferenceField<ForeignWriteI16NodeGen.FallbackData> FALLBACK0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fallback0_cache",
                        ForeignWriteI16NodeGen.FallbackData.class);
        /**
         * Shared stateless instance behind getUncached.
         */
        private static final ForeignWriteI16NodeGen.Uncached UNCACHED = new ForeignWriteI16NodeGen.Uncached();

        /**
         * Like the next two children, this slot exists only to be named in
         * UnsupportedSpecializationException.
         */
        @Node.Child private LLVMAccessForeignObjectNode.ForeignDummy foreignNode;
        @Node.Child private LLVMAccessForeignObjectNode.OffsetDummy offsetNode;
        @Node.Child private LLVMAccessForeignObjectNode.ForeignDummy valueNode;
        @Node.Child private LLVMAccessForeignObjectNode.ResolveNativePointerNode resolveNode;
        @Node.Child private LLVMAccessForeignObjectNode.GetForeignTypeNode typeNode;

        // Bit 0 marks the AOT-prepared state, the other bits mark the active specializations.
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Buffer list head, newest first, at most three entries; nulled when 0x8 takes over.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private ForeignWriteI16NodeGen.BufferData buffer0_cache;
        /**
         * One profile for every receiver once 0x8 is set; null-checked by the fast path.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile bufferOobProfile;
        @Node.Child private ForeignWriteI16NodeGen.StructuredData structuredCache;
        /**
         * Fallback list head, same three-entry limit, nulled when 0x40 takes over.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private ForeignWriteI16NodeGen.FallbackData fallback0_cache;

        private ForeignWriteI16NodeGen() {
            this.foreignNode = LLVMAccessForeignObjectNode.ForeignDummy.create();
            this.offsetNode = LLVMAccessForeignObjectNode.OffsetDummy.create();
            this.valueNode = LLVMAccessForeignObjectNode.ForeignDummy.create();
            this.resolveNode = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.create();
            this.typeNode = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.create();
        }

        /**
         * Short-value fast path. Example: state 0x12 (native and structured) with a managed
         * pointer of Buffer type fails the 0xc test, fails the Structured test, fails 0x60, then
         * deoptimizes; executeAndSpecialize finds the empty list, adds an entry and sets 0x4,
         * giving 0x16.
         */
        @Override
        @ExplodeLoop
        public void execute(Object foreignValue, long offsetValue, short value) {
            int state = this.stateBits;
            LLVMPointer resolvePointer0 = this.resolveNode.execute(foreignValue, offsetValue);
            Object foreignType0 = this.typeNode.execute(resolvePointer0);
            // AOT-prepared state in the interpreter goes to executeAndSpecialize, which resets and
            // respecializes.
            if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0) {
                this.executeAndSpecialize(foreignValue, offsetValue, value, resolvePointer0, foreignType0);
                return;
            }
            // Without any path bit from 0x2 to 0x40, the call specializes.
            if ((state & 0x7e) != 0) {
                if ((state & 0x2) != 0 && LLVMTypes.isNativePointer(resolvePointer0)) {
                    LLVMNativePointer asNativePointerCast0 = LLVMTypes.asNativePointer(resolvePointer0);
                    doNative(foreignValue, offsetValue, value, asNativePointerCast0, foreignType0);
                    return;
                }
                // 0x7c gathers the managed-pointer bits 0x4 to 0x40.
                if ((state & 0x7c) != 0 && LLVMTypes.isManagedPointer(resolvePointer0)) {
                    LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                    if ((state & 0xc) != 0 && foreignType0 instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer castInteropType = (LLVMInteropType.Buffer) foreignType0;
                        if ((state & 0x4) != 0) {
                            ForeignWriteI16NodeGen.BufferData s1_ = this.buffer0_cache;
                            // First library that accepts the receiver wins; on no match the walk
                            // ends and the 0x8 test follows.
                            while (s1_ != null) {
                                if (s1_.interop.accepts(asManagedPointerCast0.getObject())) {
                                    doBuffer(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, s1_.interop, s1_.oobProfile);
                                    return;
                                }
                                s1_ = s1_.next;
                            }
                        }
                        // Past the list limit, every Buffer write uses the boundary, a library
                        // looked up per call and the one shared profile.
                        if ((state & 0x8) != 0) {
                            BranchProfile s0_ = this.bufferOobProfile;
                            if (s0_ != null) {
                                bufferBoundary(state, foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, s0_);
                                return;
                            }
                        }
                    }
                    // Structured types use the one shared write node without a receiver test.
                    if ((state & 0x10) != 0 && foreignType0 instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured castInteropType1 = (LLVMInteropType.Structured) foreignType0;
                        ForeignWriteI16NodeGen.StructuredData s2_ = this.structuredCache;
                        if (s2_ != null) {
                            doStructured(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType1, s2_.interopWrite);
                            return;
                        }
                    }
                    if ((state & 0x60) != 0) {
                        if ((state & 0x20) != 0) {
                            ForeignWriteI16NodeGen.FallbackData s3_ = this.fallback0_cache;
                            while (s3_ != null) {
                                // Needs both acceptance by the cached library and a null type.
                                if ((s3_.interop.accepts(asManagedPointerCast0.getObject())) && (foreignType0 == null)) {
                                    doFallback(foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0, s3_.interop);
                                    return;
                                }
                                s3_ = s3_.next;
                            }
                        }
                        // Fallback boundary, only for a null type.
                        if ((state & 0x40) != 0 && (foreignType0 == null)) {
                            fallbackBoundary(state, foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0);
                            return;
                        }
                    }
                }
            }
            // Invalidate compiled code, then change state in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(foreignValue, offsetValue, value, resolvePointer0, foreignType0);
        }

        /**
         * Boundary buffer write for short values with an uncached library for this receiver; this
         * node is the encapsulating node for the call and the previous one is restored in finally.
         */
        @CompilerDirectives.TruffleBoundary
        private void bufferBoundary(int state, Object foreignValue, long offsetValue, short value, LLVMManagedPointer asManagedPointerCast0, LLVMInteropType.Buffer castInteropType,
                        BranchProfile s0_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary s1_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                doBuffer(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, s1_, s0_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Boundary fallback write for short values, same save and restore of the encapsulating
         * node.
         */
        @CompilerDirectives.TruffleBoundary
        private void fallbackBoundary(int state, Object foreignValue, long offsetValue, short value, LLVMManagedPointer asManagedPointerCast0, Object foreignType0) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary s0_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                doFallback(foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0, s0_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path for short values; both callers pass a short, so the Short check holds for
         * them. Guards are tried in execute's order, and each branch records its bit and cache
         * before running its write.
         */
        private void executeAndSpecialize(Object foreignValue, long offsetValue, Object value, LLVMPointer resolvePointer0, Object foreignType0) {
            int state = this.stateBits;
            // Leaving AOT mode starts from a zero state.
            if ((state & 0x1) != 0) {
                this.resetAOT();
                state = this.stateBits;
            }
            if (value instanceof Short) {
                short castValue = (short) value;
                if (LLVMTypes.isNativePointer(resolvePointer0)) {
                    LLVMNativePointer asNativePointerCast0 = LLVMTypes.asNativePointer(resolvePointer0);
                    state = state | 0x2;
                    this.stateBits = state;
                    doNative(foreignValue, offsetValue, castValue, asNativePointerCast0, foreignType0);
                    return;
                }
                if (LLVMTypes.isManagedPointer(resolvePointer0)) {
                    LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                    if (foreignType0 instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer castInteropType = (LLVMInteropType.Buffer) foreignType0;
                        // Skipped in 0x8 mode; the loop repeats only when the compare-and-set
                        // below fails.
                        if ((state & 0x8) == 0) {
                            // retried when another thread replaced the head of the cache list
                            while (true) {
                                int count9_ = 0;
                                ForeignWriteI16NodeGen.BufferData s1_ = BUFFER0_CACHE_UPDATER.getVolatile(this);
                                ForeignWriteI16NodeGen.BufferData originalHead = s1_;
                                while (s1_ != null && !s1_.interop.accepts(asManagedPointerCast0.getObject())) {
                                    count9_++;
                                    s1_ = s1_.next;
                                }
                                // count9_ of 0, 1 or 2 leaves room for one more entry; at 3 the
                                // loop breaks with s1_ null and the node switches to 0x8.
                                if (s1_ == null && count9_ < 3) {
                                    s1_ = this.insert(new ForeignWriteI16NodeGen.BufferData(originalHead));
                                    InteropLibrary s0_ = s1_.insert(INTEROP_LIBRARY.create(asManagedPointerCast0.getObject()));
                                    s1_.interop = Objects.requireNonNull(s0_, DEFAULT_CACHE_VALUE_MESSAGE);
                                    BranchProfile s2_ = BranchProfile.create();
                                    s1_.oobProfile = Objects.requireNonNull(s2_, DEFAULT_CACHE_VALUE_MESSAGE);
                                    // Head moved since the volatile read: drop this entry and
                                    // search the new list.
                                    if (!BUFFER0_CACHE_UPDATER.compareAndSet(this, originalHead, s1_)) {
                                        continue;
                                    }
                                    state = state | 0x4;
                                    this.stateBits = state;
                                }
                                if (s1_ != null) {
                                    doBuffer(foreignValue, offsetValue, castValue, asManagedPointerCast0, castInteropType, s1_.interop, s1_.oobProfile);
                                    return;
                                }
                                break;
                            }
                        }
                        // Switch to uncached buffer mode with one profile for all receivers.
                        InteropLibrary s5_ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            s5_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                            BranchProfile s6_ = BranchProfile.create();
                            s6_ = Objects.requireNonNull(s6_, DEFAULT_CACHE_VALUE_MESSAGE);
                            // Profile fully built before bufferOobProfile publishes it.
                            VarHandle.storeStoreFence();
                            this.bufferOobProfile = s6_;
                            // List and 0x4 go together, so execute checks only 0x8 for Buffer
                            // types from now on; for example state 0x06 becomes 0x0a.
                            this.buffer0_cache = null;
                            state = state & ~0x4;
                            state = state | 0x8;
                            this.stateBits = state;
                            doBuffer(foreignValue, offsetValue, castValue, asManagedPointerCast0, castInteropType, s5_, s6_);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                        return;
                    }
                    // Structured: holder and write node built once, fenced, then the 0x10 bit.
                    if (foreignType0 instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured castInteropType1 = (LLVMInteropType.Structured) foreignType0;
                        ForeignWriteI16NodeGen.StructuredData s2_ = this.insert(new ForeignWriteI16NodeGen.StructuredData());
                        s2_.interopWrite = s2_.insert(LLVMInteropWriteNode.create());
                        VarHandle.storeStoreFence();
                        this.structuredCache = s2_;
                        state = state | 0x10;
                        this.stateBits = state;
                        doStructured(foreignValue, offsetValue, castValue, asManagedPointerCast0, castInteropType1, s2_.interopWrite);
                        return;
                    }
                    // Fallback list, skipped in 0x40 mode; a non-null type walks without matching
                    // and creates nothing.
                    if ((state & 0x40) == 0) {
                        while (true) {
                            int count6_ = 0;
                            ForeignWriteI16NodeGen.FallbackData s3_ = FALLBACK0_CACHE_UPDATER.getVolatile(this);
                            ForeignWriteI16NodeGen.FallbackData originalHead1 = s3_;
                            while (s3_ != null && (!s3_.interop.accepts(asManagedPointerCast0.getObject()) || foreignType0 != null)) {
                                count6_++;
                                s3_ = s3_.next;
                            }
                            // Entry made only for a null type while under the three-entry limit.
                            if (s3_ == null && foreignType0 == null && count6_ < 3) {
                                s3_ = this.insert(new ForeignWriteI16NodeGen.FallbackData(originalHead1));
                                InteropLibrary s0_ = s3_.insert(INTEROP_LIBRARY.create(asManagedPointerCast0.getObject()));
                                s3_.interop = Objects.requireNonNull(s0_, DEFAULT_CACHE_VALUE_MESSAGE);
                                if (!FALLBACK0_CACHE_UPDATER.compareAndSet(this, originalHead1, s3_)) {
                                    continue;
                                }
                                state = state | 0x20;
                                this.stateBits = state;
                            }
                            if (s3_ != null) {
                                doFallback(foreignValue, offsetValue, castValue, asManagedPointerCast0, foreignType0, s3_.interop);
                                return;
                            }
                            break;
                        }
                    }
                    // Uncached fallback for a null type; other types fall out of the try to the
                    // throw.
                    InteropLibrary s7_ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (foreignType0 == null) {
                            s7_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                            // List cleared and 0x20 swapped for 0x40.
                            this.fallback0_cache = null;
                            state = state & ~0x20;
                            state = state | 0x40;
                            this.stateBits = state;
                            doFallback(foreignValue, offsetValue, castValue, asManagedPointerCast0, foreignType0, s7_);
                            return;
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // Unsupported combination: operand children, arguments, pointer and type go into the
            // exception.
            throw new UnsupportedSpecializationException(this, new Node[]{this.foreignNode, this.offsetNode, this.valueNode, this.resolveNode, this.typeNode}, foreignValue, offsetValue, value,
                            resolvePointer0, foreignType0);
        }

        /**
         * Pre-activates native and structured with a prepared LLVMInteropWriteNode, then sets bit
         * 0; returns at once if already prepared and expects the tree lock when adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert (!isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x1) != 0) {
                return;
            }
            this.stateBits = this.stateBits | 0x2;
            ForeignWriteI16NodeGen.StructuredData s0_ = this.insert(new ForeignWriteI16NodeGen.StructuredData());
            s0_.interopWrite = s0_.insert(LLVMInteropWriteNode.create());
            VarHandle.storeStoreFence();
            this.structuredCache = s0_;
            assert NodeUtil.assertRecursion(s0_.interopWrite, 1);
            ((GenerateAOT.Provider) s0_.interopWrite).prepareForAOT(language, root);
            this.stateBits = this.stateBits | 0x10;
            int state = this.stateBits;
            state = state | 0x1;
            this.stateBits = state;
        }

        /**
         * Clears all state and the structured holder if bit 0 is set, otherwise does nothing.
         */
        private void resetAOT() {
            int state = this.stateBits;
            if ((state & 0x1) == 0) {
                return;
            }
            this.stateBits = 0;
            this.structuredCache = null;
        }

        /**
         * Exception for the Uncached node with no operand children, built behind a
         * TruffleBoundary.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException5LJSLL(Node thisNode, Object foreignValue, long offsetValue, short value, Object resolvePointer, Object foreignType) {
            return new UnsupportedSpecializationException(thisNode, null, foreignValue, offsetValue, value, resolvePointer, foreignType);
        }

        /**
         * A new node with empty state per call.
         */
        @NeverDefault
        public static LLVMWriteToForeignObjectNode.ForeignWriteI16Node create() {
            return new ForeignWriteI16NodeGen();
        }

        @NeverDefault
        public static LLVMWriteToForeignObjectNode.ForeignWriteI16Node getUncached() {
            return UNCACHED;
        }

        /**
         * Buffer list entry: receiver library, own profile and link to the next older entry, all
         * set before publication.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI16Node.class)
        @DenyReplace
        private static final class BufferData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ForeignWriteI16NodeGen.BufferData next;
            @Node.Child InteropLibrary interop;
            @CompilerDirectives.CompilationFinal BranchProfile oobProfile;

            BufferData(ForeignWriteI16NodeGen.BufferData next) {
                this.next = next;
            }

        }

        /**
         * Holder for the structured write node.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI16Node.class)
        @DenyReplace
        private static final class StructuredData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMInteropWriteNode interopWrite;

        }

        /**
         * Fallback list entry: receiver library and link.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI16Node.class)
        @DenyReplace
        private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ForeignWriteI16NodeGen.FallbackData next;
            @Node.Child InteropLibrary interop;

            FallbackData(ForeignWriteI16NodeGen.FallbackData next) {
                this.next = next;
            }

        }

        /**
         * Stateless short writer: resolves and checks guards per call in the cached order, with
         * uncached libraries and profiles, behind a TruffleBoundary.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI16Node.class)
        @DenyReplace
        private static final class Uncached extends LLVMWriteToForeignObjectNode.ForeignWriteI16Node implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Object foreignValue, long offsetValue, short value) {
                LLVMPointer resolvePointer0 = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreignValue, offsetValue);
                Object foreignType0 = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolvePointer0);
                if (LLVMTypes.isNativePointer(resolvePointer0)) {
                    LLVMNativePointer asNativePointerCast0 = LLVMTypes.asNativePointer(resolvePointer0);
                    doNative(foreignValue, offsetValue, value, asNativePointerCast0, foreignType0);
                    return;
                } else if (LLVMTypes.isManagedPointer(resolvePointer0)) {
                    LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                    if (foreignType0 instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer castInteropType = (LLVMInteropType.Buffer) foreignType0;
                        // Uncached library for this receiver and the uncached profile take the
                        // place of the list entries.
                        doBuffer(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject()), BranchProfile.getUncached());
                        return;
                    } else if (foreignType0 instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured castInteropType1 = (LLVMInteropType.Structured) foreignType0;
                        doStructured(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType1, LLVMInteropWriteNodeGen.getUncached());
                        return;
                    } else if (foreignType0 == null) {
                        doFallback(foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0, INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject()));
                        return;
                    }
                }
                // Reached when no guard matched: neither native nor managed pointer, or a managed
                // pointer with a non-null type other than Buffer and Structured.
                throw ForeignWriteI16NodeGen.newUnsupportedSpecializationException5LJSLL(this, foreignValue, offsetValue, value, resolvePointer0, foreignType0);
            }

        }

    }

    /**
     * Cached node for int writes, with the same state bits as the byte and short nodes: 0x2
     * native, 0x4 and 0x8 buffer list or boundary, 0x10 structured, 0x20 and 0x40 fallback list or
     * boundary.
     */
    @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI32Node.class)
    public static final class ForeignWriteI32NodeGen extends LLVMWriteToForeignObjectNode.ForeignWriteI32Node implements GenerateAOT.Provider {

        /**
         * Volatile read and compare-and-set on buffer0_cache for the int node's lock-free list
         * prepend.
         */
        private static final InlineSupport.ReferenceField<ForeignWriteI32NodeGen.BufferData> BUFFER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "buffer0_cache",
                        ForeignWriteI32NodeGen.BufferData.class);
        /**
         * Same access for fallback0_cache.
         */
        private static final InlineSupport.ReferenceField<ForeignWriteI32NodeGen.FallbackData> FALLBACK0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fallback0_cache",
                        ForeignWriteI32NodeGen.FallbackData.class);
        /**
         * Stateless instance handed out by getUncached.
         */
        private static final ForeignWriteI32NodeGen.Uncached UNCACHED = new ForeignWriteI32NodeGen.Uncached();

        /**
         * Operand slot named only in the UnsupportedSpecializationException node list, like
         * offsetNode and valueNode.
         */
        @Node.Child private LLVMAccessForeignObjectNode.ForeignDummy foreignNode;
        @Node.Child private LLVMAccessForeignObjectNode.OffsetDummy offsetNode;
        @Node.Child private LLVMAccessForeignObjectNode.ForeignDummy valueNode;
        /**
         * Produces the pointer whose native or managed kind picks the first branch.
         */
        @Node.Child private LLVMAccessForeignObjectNode.ResolveNativePointerNode resolveNode;
        /**
         * Produces the type that separates Buffer, Structured and null among managed pointers.
         */
        @Node.Child private LLVMAccessForeignObjectNode.GetForeignTypeNode typeNode;

        // Bit 0 marks the AOT-prepared state, the other bits mark the active specializations.
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Up to three receiver-specific entries, newest first, until 0x8 replaces them.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private ForeignWriteI32NodeGen.BufferData buffer0_cache;
        /**
         * Shared profile of the 0x8 path.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile bufferOobProfile;
        /**
         * Structured holder, also filled by prepareForAOT and dropped by resetAOT.
         */
        @Node.Child private ForeignWriteI32NodeGen.StructuredData structuredCache;
        /**
         * Up to three fallback entries until 0x40 replaces them.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private ForeignWriteI32NodeGen.FallbackData fallback0_cache;

        /**
         * Children built now, caches left null and state 0.
         */
        private ForeignWriteI32NodeGen() {
            this.foreignNode = LLVMAccessForeignObjectNode.ForeignDummy.create();
            this.offsetNode = LLVMAccessForeignObjectNode.OffsetDummy.create();
            this.valueNode = LLVMAccessForeignObjectNode.ForeignDummy.create();
            this.resolveNode = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.create();
            this.typeNode = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.create();
        }

        /**
         * Int-value fast path; tests set bits in the order native, buffer, structured, fallback
         * and writes through the first match. Example: a managed pointer with a null type and
         * state 0x20 walks the fallback list; if no entry accepts the receiver the call
         * deoptimizes and executeAndSpecialize adds an entry while fewer than three exist.
         */
        @Override
        @ExplodeLoop
        public void execute(Object foreignValue, long offsetValue, int value) {
            int state = this.stateBits;
            LLVMPointer resolvePointer0 = this.resolveNode.execute(foreignValue, offsetValue);
            Object foreignType0 = this.typeNode.execute(resolvePointer0);
            // AOT-prepared state in the interpreter hands the call to executeAndSpecialize.
            if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0) {
                this.executeAndSpecialize(foreignValue, offsetValue, value, resolvePointer0, foreignType0);
                return;
            }
            // No path bit set among 0x2 to 0x40 means immediate specialization.
            if ((state & 0x7e) != 0) {
                if ((state & 0x2) != 0 && LLVMTypes.isNativePointer(resolvePointer0)) {
                    LLVMNativePointer asNativePointerCast0 = LLVMTypes.asNativePointer(resolvePointer0);
                    doNative(foreignValue, offsetValue, value, asNativePointerCast0, foreignType0);
                    return;
                }
                // Managed-pointer block, entered when any of 0x4 to 0x40 is set.
                if ((state & 0x7c) != 0 && LLVMTypes.isManagedPointer(resolvePointer0)) {
                    LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                    // Either buffer mode may be active, not both at once, since 0x8 clears 0x4.
                    if ((state & 0xc) != 0 && foreignType0 instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer castInteropType = (LLVMInteropType.Buffer) foreignType0;
                        if ((state & 0x4) != 0) {
                            ForeignWriteI32NodeGen.BufferData s1_ = this.buffer0_cache;
                            while (s1_ != null) {
                                // Receiver accepted by this entry's library: write with its
                                // library and profile.
                                if (s1_.interop.accepts(asManagedPointerCast0.getObject())) {
                                    doBuffer(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, s1_.interop, s1_.oobProfile);
                                    return;
                                }
                                s1_ = s1_.next;
                            }
                        }
                        // Boundary mode for buffers, guarded by the profile null check.
                        if ((state & 0x8) != 0) {
                            BranchProfile s0_ = this.bufferOobProfile;
                            if (s0_ != null) {
                                bufferBoundary(state, foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, s0_);
                                return;
                            }
                        }
                    }
                    // One write node for every Structured receiver.
                    if ((state & 0x10) != 0 && foreignType0 instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured castInteropType1 = (LLVMInteropType.Structured) foreignType0;
                        ForeignWriteI32NodeGen.StructuredData s2_ = this.structuredCache;
                        if (s2_ != null) {
                            doStructured(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType1, s2_.interopWrite);
                            return;
                        }
                    }
                    // Fallback bits 0x20 and 0x40 joined.
                    if ((state & 0x60) != 0) {
                        if ((state & 0x20) != 0) {
                            ForeignWriteI32NodeGen.FallbackData s3_ = this.fallback0_cache;
                            while (s3_ != null) {
                                // Accepted receiver and null type both required.
                                if ((s3_.interop.accepts(asManagedPointerCast0.getObject())) && (foreignType0 == null)) {
                                    doFallback(foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0, s3_.interop);
                                    return;
                                }
                                s3_ = s3_.next;
                            }
                        }
                        // Boundary fallback, also only for a null type.
                        if ((state & 0x40) != 0 && (foreignType0 == null)) {
                            fallbackBoundary(state, foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0);
                            return;
                        }
                    }
                }
            }
            // Miss: invalidate compiled code before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(foreignValue, offsetValue, value, resolvePointer0, foreignType0);
        }

        /**
         * Buffer write for int values through an uncached library for this receiver, with this
         * node as the encapsulating node until finally restores the previous one.
         */
        @CompilerDirectives.TruffleBoundary
        private void bufferBoundary(int state, Object foreignValue, long offsetValue, int value, LLVMManagedPointer asManagedPointerCast0, LLVMInteropType.Buffer castInteropType, BranchProfile s0_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary s1_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                doBuffer(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, s1_, s0_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Fallback write for int values through an uncached library, same encapsulating-node
         * handling.
         */
        @CompilerDirectives.TruffleBoundary
        private void fallbackBoundary(int state, Object foreignValue, long offsetValue, int value, LLVMManagedPointer asManagedPointerCast0, Object foreignType0) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary s0_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                doFallback(foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0, s0_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path for int values; both callers pass an int, so the Integer check holds for them.
         * The first guard that matches gets its bit and cache, and the write runs immediately.
         */
        private void executeAndSpecialize(Object foreignValue, long offsetValue, Object value, LLVMPointer resolvePointer0, Object foreignType0) {
            int state = this.stateBits;
            // Leaving AOT mode clears all bits and the structured holder first.
            if ((state & 0x1) != 0) {
                this.resetAOT();
                state = this.stateBits;
            }
            if (value instanceof Integer) {
                int castValue = (int) value;
                // Native pointer: bit 0x2 alone, no cache.
                if (LLVMTypes.isNativePointer(resolvePointer0)) {
                    LLVMNativePointer asNativePointerCast0 = LLVMTypes.asNativePointer(resolvePointer0);
                    state = state | 0x2;
                    this.stateBits = state;
                    doNative(foreignValue, offsetValue, castValue, asNativePointerCast0, foreignType0);
                    return;
                }
                if (LLVMTypes.isManagedPointer(resolvePointer0)) {
                    LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                    if (foreignType0 instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer castInteropType = (LLVMInteropType.Buffer) foreignType0;
                        // Buffer list attempt, skipped in 0x8 mode.
                        if ((state & 0x8) == 0) {
                            // retried when another thread replaced the head of the cache list
                            while (true) {
                                // Counts rejecting entries for the three-entry limit.
                                int count7_ = 0;
                                ForeignWriteI32NodeGen.BufferData s1_ = BUFFER0_CACHE_UPDATER.getVolatile(this);
                                ForeignWriteI32NodeGen.BufferData originalHead = s1_;
                                while (s1_ != null && !s1_.interop.accepts(asManagedPointerCast0.getObject())) {
                                    count7_++;
                                    s1_ = s1_.next;
                                }
                                // Example: count7_ 3 after passing three entries blocks a new one
                                // and ends the loop with s1_ null, sending the call to uncached
                                // mode.
                                if (s1_ == null && count7_ < 3) {
                                    s1_ = this.insert(new ForeignWriteI32NodeGen.BufferData(originalHead));
                                    InteropLibrary s0_ = s1_.insert(INTEROP_LIBRARY.create(asManagedPointerCast0.getObject()));
                                    s1_.interop = Objects.requireNonNull(s0_, DEFAULT_CACHE_VALUE_MESSAGE);
                                    BranchProfile s2_ = BranchProfile.create();
                                    s1_.oobProfile = Objects.requireNonNull(s2_, DEFAULT_CACHE_VALUE_MESSAGE);
                                    // Lost compare-and-set: retry against the list another thread
                                    // installed.
                                    if (!BUFFER0_CACHE_UPDATER.compareAndSet(this, originalHead, s1_)) {
                                        continue;
                                    }
                                    state = state | 0x4;
                                    this.stateBits = state;
                                }
                                if (s1_ != null) {
                                    doBuffer(foreignValue, offsetValue, castValue, asManagedPointerCast0, castInteropType, s1_.interop, s1_.oobProfile);
                                    return;
                                }
                                break;
                            }
                        }
                        // Uncached buffer mode: looked-up library and one profile for all
                        // receivers.
                        InteropLibrary s5_ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            s5_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                            BranchProfile s6_ = BranchProfile.create();
                            s6_ = Objects.requireNonNull(s6_, DEFAULT_CACHE_VALUE_MESSAGE);
                            // Fence orders the profile's creation before its publication.
                            VarHandle.storeStoreFence();
                            this.bufferOobProfile = s6_;
                            // List and 0x4 dropped together with 0x8 set; state 0x04 becomes 0x08.
                            this.buffer0_cache = null;
                            state = state & ~0x4;
                            state = state | 0x8;
                            this.stateBits = state;
                            doBuffer(foreignValue, offsetValue, castValue, asManagedPointerCast0, castInteropType, s5_, s6_);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                        return;
                    }
                    // Structured holder built, fenced, published, then bit 0x10.
                    if (foreignType0 instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured castInteropType1 = (LLVMInteropType.Structured) foreignType0;
                        ForeignWriteI32NodeGen.StructuredData s2_ = this.insert(new ForeignWriteI32NodeGen.StructuredData());
                        s2_.interopWrite = s2_.insert(LLVMInteropWriteNode.create());
                        VarHandle.storeStoreFence();
                        this.structuredCache = s2_;
                        state = state | 0x10;
                        this.stateBits = state;
                        doStructured(foreignValue, offsetValue, castValue, asManagedPointerCast0, castInteropType1, s2_.interopWrite);
                        return;
                    }
                    // Fallback list attempt, skipped in 0x40 mode.
                    if ((state & 0x40) == 0) {
                        while (true) {
                            int count4_ = 0;
                            ForeignWriteI32NodeGen.FallbackData s3_ = FALLBACK0_CACHE_UPDATER.getVolatile(this);
                            ForeignWriteI32NodeGen.FallbackData originalHead1 = s3_;
                            // A non-null type makes every entry fail this test.
                            while (s3_ != null && (!s3_.interop.accepts(asManagedPointerCast0.getObject()) || foreignType0 != null)) {
                                count4_++;
                                s3_ = s3_.next;
                            }
                            // New fallback entry only for a null type under the limit.
                            if (s3_ == null && foreignType0 == null && count4_ < 3) {
                                s3_ = this.insert(new ForeignWriteI32NodeGen.FallbackData(originalHead1));
                                InteropLibrary s0_ = s3_.insert(INTEROP_LIBRARY.create(asManagedPointerCast0.getObject()));
                                s3_.interop = Objects.requireNonNull(s0_, DEFAULT_CACHE_VALUE_MESSAGE);
                                if (!FALLBACK0_CACHE_UPDATER.compareAndSet(this, originalHead1, s3_)) {
                                    continue;
                                }
                                state = state | 0x20;
                                this.stateBits = state;
                            }
                            if (s3_ != null) {
                                doFallback(foreignValue, offsetValue, castValue, asManagedPointerCast0, foreignType0, s3_.interop);
                                return;
                            }
                            break;
                        }
                    }
                    // Uncached fallback for a null type; any other type falls through to the
                    // throw.
                    InteropLibrary s7_ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (foreignType0 == null) {
                            s7_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                            // Fallback list dropped and 0x20 swapped for 0x40.
                            this.fallback0_cache = null;
                            state = state & ~0x20;
                            state = state | 0x40;
                            this.stateBits = state;
                            doFallback(foreignValue, offsetValue, castValue, asManagedPointerCast0, foreignType0, s7_);
                            return;
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // No guard held: report the children and every argument.
            throw new UnsupportedSpecializationException(this, new Node[]{this.foreignNode, this.offsetNode, this.valueNode, this.resolveNode, this.typeNode}, foreignValue, offsetValue, value,
                            resolvePointer0, foreignType0);
        }

        /**
         * Pre-activates native and structured, preparing the structured write node, then sets bit
         * 0; a no-op when already prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert (!isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x1) != 0) {
                return;
            }
            this.stateBits = this.stateBits | 0x2;
            ForeignWriteI32NodeGen.StructuredData s0_ = this.insert(new ForeignWriteI32NodeGen.StructuredData());
            s0_.interopWrite = s0_.insert(LLVMInteropWriteNode.create());
            VarHandle.storeStoreFence();
            this.structuredCache = s0_;
            assert NodeUtil.assertRecursion(s0_.interopWrite, 1);
            ((GenerateAOT.Provider) s0_.interopWrite).prepareForAOT(language, root);
            this.stateBits = this.stateBits | 0x10;
            int state = this.stateBits;
            state = state | 0x1;
            this.stateBits = state;
        }

        /**
         * Drops all state and the structured holder only when bit 0 is set.
         */
        private void resetAOT() {
            int state = this.stateBits;
            if ((state & 0x1) == 0) {
                return;
            }
            this.stateBits = 0;
            this.structuredCache = null;
        }

        /**
         * Exception helper for the Uncached int node, with no operand children.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException5LJILL(Node thisNode, Object foreignValue, long offsetValue, int value, Object resolvePointer, Object foreignType) {
            return new UnsupportedSpecializationException(thisNode, null, foreignValue, offsetValue, value, resolvePointer, foreignType);
        }

        /**
         * New node, empty state.
         */
        @NeverDefault
        public static LLVMWriteToForeignObjectNode.ForeignWriteI32Node create() {
            return new ForeignWriteI32NodeGen();
        }

        @NeverDefault
        public static LLVMWriteToForeignObjectNode.ForeignWriteI32Node getUncached() {
            return UNCACHED;
        }

        /**
         * Buffer list entry: library for one receiver, its profile and the next older entry.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI32Node.class)
        @DenyReplace
        private static final class BufferData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ForeignWriteI32NodeGen.BufferData next;
            @Node.Child InteropLibrary interop;
            @CompilerDirectives.CompilationFinal BranchProfile oobProfile;

            BufferData(ForeignWriteI32NodeGen.BufferData next) {
                this.next = next;
            }

        }

        /**
         * Structured write-node holder.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI32Node.class)
        @DenyReplace
        private static final class StructuredData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMInteropWriteNode interopWrite;

        }

        /**
         * Fallback list entry: library for one receiver and the link.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI32Node.class)
        @DenyReplace
        private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ForeignWriteI32NodeGen.FallbackData next;
            @Node.Child InteropLibrary interop;

            FallbackData(ForeignWriteI32NodeGen.FallbackData next) {
                this.next = next;
            }

        }

        /**
         * Stateless int writer using uncached nodes, libraries and profiles in the cached guard
         * order, behind a TruffleBoundary.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI32Node.class)
        @DenyReplace
        private static final class Uncached extends LLVMWriteToForeignObjectNode.ForeignWriteI32Node implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Object foreignValue, long offsetValue, int value) {
                LLVMPointer resolvePointer0 = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreignValue, offsetValue);
                Object foreignType0 = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolvePointer0);
                if (LLVMTypes.isNativePointer(resolvePointer0)) {
                    LLVMNativePointer asNativePointerCast0 = LLVMTypes.asNativePointer(resolvePointer0);
                    doNative(foreignValue, offsetValue, value, asNativePointerCast0, foreignType0);
                    return;
                } else if (LLVMTypes.isManagedPointer(resolvePointer0)) {
                    LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                    if (foreignType0 instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer castInteropType = (LLVMInteropType.Buffer) foreignType0;
                        doBuffer(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject()), BranchProfile.getUncached());
                        return;
                    } else if (foreignType0 instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured castInteropType1 = (LLVMInteropType.Structured) foreignType0;
                        doStructured(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType1, LLVMInteropWriteNodeGen.getUncached());
                        return;
                    } else if (foreignType0 == null) {
                        doFallback(foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0, INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject()));
                        return;
                    }
                }
                // No guard matched for this pointer and type.
                throw ForeignWriteI32NodeGen.newUnsupportedSpecializationException5LJILL(this, foreignValue, offsetValue, value, resolvePointer0, foreignType0);
            }

        }

    }

    /**
     * Cached node for float writes; same state bits and flow as the byte, short and int nodes,
     * with float values.
     */
    @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteFloatNode.class)
    public static final class ForeignWriteFloatNodeGen extends LLVMWriteToForeignObjectNode.ForeignWriteFloatNode implements GenerateAOT.Provider {

        /**
         * Lock-free head access for the float node's buffer list.
         */
        private static final InlineSupport.ReferenceField<ForeignWriteFloatNodeGen.BufferData> BUFFER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "buffer0_cache",
                        ForeignWriteFloatNodeGen.BufferData.class);
        /**
         * Lock-free head access for its fallback list.
         */
        private static final InlineSupport.ReferenceField<ForeignWriteFloatNodeGen.FallbackData> FALLBACK0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fallback0_cache",
                        ForeignWriteFloatNodeGen.FallbackData.class);
        /**
         * Shared stateless float writer.
         */
        private static final ForeignWriteFloatNodeGen.Uncached UNCACHED = new ForeignWriteFloatNodeGen.Uncached();

        /**
         * Operand slot used only for error reporting, like the next two.
         */
        @Node.Child private LLVMAccessForeignObjectNode.ForeignDummy foreignNode;
        @Node.Child private LLVMAccessForeignObjectNode.OffsetDummy offsetNode;
        @Node.Child private LLVMAccessForeignObjectNode.ForeignDummy valueNode;
        /**
         * Pointer resolution that runs before every state test.
         */
        @Node.Child private LLVMAccessForeignObjectNode.ResolveNativePointerNode resolveNode;
        /**
         * Type lookup on the resolved pointer.
         */
        @Node.Child private LLVMAccessForeignObjectNode.GetForeignTypeNode typeNode;

        // Bit 0 marks the AOT-prepared state, the other bits mark the active specializations.
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Buffer list, at most three entries.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private ForeignWriteFloatNodeGen.BufferData buffer0_cache;
        /**
         * Profile for the 0x8 buffer path.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile bufferOobProfile;
        /**
         * Structured holder.
         */
        @Node.Child private ForeignWriteFloatNodeGen.StructuredData structuredCache;
        /**
         * Fallback list, at most three entries.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private ForeignWriteFloatNodeGen.FallbackData fallback0_cache;

        private ForeignWriteFloatNodeGen() {
            this.foreignNode = LLVMAccessForeignObjectNode.ForeignDummy.create();
            this.offsetNode = LLVMAccessForeignObjectNode.OffsetDummy.create();
            this.valueNode = LLVMAccessForeignObjectNode.ForeignDummy.create();
            this.resolveNode = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.create();
            this.typeNode = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.create();
        }

        /**
         * Float-value fast path. Example: state 0x18 (buffer boundary and structured) with a
         * managed Buffer pointer skips the list since 0x4 is clear, finds the profile and writes
         * through bufferBoundary.
         */
        @Override
        @ExplodeLoop
        public void execute(Object foreignValue, long offsetValue, float value) {
            int state = this.stateBits;
            LLVMPointer resolvePointer0 = this.resolveNode.execute(foreignValue, offsetValue);
            Object foreignType0 = this.typeNode.execute(resolvePointer0);
            // Prepared AOT state plus interpreter: respecialize from these arguments.
            if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0) {
                this.executeAndSpecialize(foreignValue, offsetValue, value, resolvePointer0, foreignType0);
                return;
            }
            // Any path bit from 0x2 to 0x40 enters the tests.
            if ((state & 0x7e) != 0) {
                // Native path first.
                if ((state & 0x2) != 0 && LLVMTypes.isNativePointer(resolvePointer0)) {
                    LLVMNativePointer asNativePointerCast0 = LLVMTypes.asNativePointer(resolvePointer0);
                    doNative(foreignValue, offsetValue, value, asNativePointerCast0, foreignType0);
                    return;
                }
                // Managed paths next.
                if ((state & 0x7c) != 0 && LLVMTypes.isManagedPointer(resolvePointer0)) {
                    LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                    if ((state & 0xc) != 0 && foreignType0 instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer castInteropType = (LLVMInteropType.Buffer) foreignType0;
                        if ((state & 0x4) != 0) {
                            ForeignWriteFloatNodeGen.BufferData s1_ = this.buffer0_cache;
                            // Bounded walk over cached receiver libraries.
                            while (s1_ != null) {
                                if (s1_.interop.accepts(asManagedPointerCast0.getObject())) {
                                    doBuffer(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, s1_.interop, s1_.oobProfile);
                                    return;
                                }
                                s1_ = s1_.next;
                            }
                        }
                        // Boundary buffer mode.
                        if ((state & 0x8) != 0) {
                            BranchProfile s0_ = this.bufferOobProfile;
                            if (s0_ != null) {
                                bufferBoundary(state, foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, s0_);
                                return;
                            }
                        }
                    }
                    // Structured path with its shared write node.
                    if ((state & 0x10) != 0 && foreignType0 instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured castInteropType1 = (LLVMInteropType.Structured) foreignType0;
                        ForeignWriteFloatNodeGen.StructuredData s2_ = this.structuredCache;
                        if (s2_ != null) {
                            doStructured(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType1, s2_.interopWrite);
                            return;
                        }
                    }
                    // Fallback pair 0x20 and 0x40.
                    if ((state & 0x60) != 0) {
                        if ((state & 0x20) != 0) {
                            ForeignWriteFloatNodeGen.FallbackData s3_ = this.fallback0_cache;
                            while (s3_ != null) {
                                // Receiver accepted and type null.
                                if ((s3_.interop.accepts(asManagedPointerCast0.getObject())) && (foreignType0 == null)) {
                                    doFallback(foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0, s3_.interop);
                                    return;
                                }
                                s3_ = s3_.next;
                            }
                        }
                        // Fallback boundary for a null type.
                        if ((state & 0x40) != 0 && (foreignType0 == null)) {
                            fallbackBoundary(state, foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0);
                            return;
                        }
                    }
                }
            }
            // Deoptimize, then specialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(foreignValue, offsetValue, value, resolvePointer0, foreignType0);
        }

        /**
         * Buffer write for float values through a per-call uncached library, with the
         * encapsulating node saved, set and restored.
         */
        @CompilerDirectives.TruffleBoundary
        private void bufferBoundary(int state, Object foreignValue, long offsetValue, float value, LLVMManagedPointer asManagedPointerCast0, LLVMInteropType.Buffer castInteropType,
                        BranchProfile s0_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary s1_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                doBuffer(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, s1_, s0_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Fallback write for float values, same pattern.
         */
        @CompilerDirectives.TruffleBoundary
        private void fallbackBoundary(int state, Object foreignValue, long offsetValue, float value, LLVMManagedPointer asManagedPointerCast0, Object foreignType0) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary s0_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                doFallback(foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0, s0_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path for float values; both callers pass a float, so the Float check holds for
         * them. It follows execute's guard order and runs the chosen write right away.
         */
        private void executeAndSpecialize(Object foreignValue, long offsetValue, Object value, LLVMPointer resolvePointer0, Object foreignType0) {
            int state = this.stateBits;
            // AOT state is reset before any new bit is added.
            if ((state & 0x1) != 0) {
                this.resetAOT();
                state = this.stateBits;
            }
            if (value instanceof Float) {
                float castValue = (float) value;
                // Native pointer: set 0x2 and write.
                if (LLVMTypes.isNativePointer(resolvePointer0)) {
                    LLVMNativePointer asNativePointerCast0 = LLVMTypes.asNativePointer(resolvePointer0);
                    state = state | 0x2;
                    this.stateBits = state;
                    doNative(foreignValue, offsetValue, castValue, asNativePointerCast0, foreignType0);
                    return;
                }
                if (LLVMTypes.isManagedPointer(resolvePointer0)) {
                    LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                    if (foreignType0 instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer castInteropType = (LLVMInteropType.Buffer) foreignType0;
                        // Buffer list attempt unless 0x8 is already set.
                        if ((state & 0x8) == 0) {
                            // retried when another thread replaced the head of the cache list
                            while (true) {
                                int count3_ = 0;
                                ForeignWriteFloatNodeGen.BufferData s1_ = BUFFER0_CACHE_UPDATER.getVolatile(this);
                                ForeignWriteFloatNodeGen.BufferData originalHead = s1_;
                                while (s1_ != null && !s1_.interop.accepts(asManagedPointerCast0.getObject())) {
                                    count3_++;
                                    s1_ = s1_.next;
                                }
                                // Room for a new entry while count3_ is below 3.
                                if (s1_ == null && count3_ < 3) {
                                    s1_ = this.insert(new ForeignWriteFloatNodeGen.BufferData(originalHead));
                                    InteropLibrary s0_ = s1_.insert(INTEROP_LIBRARY.create(asManagedPointerCast0.getObject()));
                                    s1_.interop = Objects.requireNonNull(s0_, DEFAULT_CACHE_VALUE_MESSAGE);
                                    BranchProfile s2_ = BranchProfile.create();
                                    s1_.oobProfile = Objects.requireNonNull(s2_, DEFAULT_CACHE_VALUE_MESSAGE);
                                    // Head changed under us: rebuild and retry.
                                    if (!BUFFER0_CACHE_UPDATER.compareAndSet(this, originalHead, s1_)) {
                                        continue;
                                    }
                                    state = state | 0x4;
                                    this.stateBits = state;
                                }
                                if (s1_ != null) {
                                    doBuffer(foreignValue, offsetValue, castValue, asManagedPointerCast0, castInteropType, s1_.interop, s1_.oobProfile);
                                    return;
                                }
                                break;
                            }
                        }
                        // Past the limit: uncached library per call and a shared profile.
                        InteropLibrary s5_ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            s5_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                            BranchProfile s6_ = BranchProfile.create();
                            s6_ = Objects.requireNonNull(s6_, DEFAULT_CACHE_VALUE_MESSAGE);
                            // Fence before publishing the profile.
                            VarHandle.storeStoreFence();
                            this.bufferOobProfile = s6_;
                            // State 0x14 becomes 0x18: list and 0x4 gone, 0x8 set.
                            this.buffer0_cache = null;
                            state = state & ~0x4;
                            state = state | 0x8;
                            this.stateBits = state;
                            doBuffer(foreignValue, offsetValue, castValue, asManagedPointerCast0, castInteropType, s5_, s6_);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                        return;
                    }
                    // Structured: one holder for all receivers.
                    if (foreignType0 instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured castInteropType1 = (LLVMInteropType.Structured) foreignType0;
                        ForeignWriteFloatNodeGen.StructuredData s2_ = this.insert(new ForeignWriteFloatNodeGen.StructuredData());
                        s2_.interopWrite = s2_.insert(LLVMInteropWriteNode.create());
                        VarHandle.storeStoreFence();
                        this.structuredCache = s2_;
                        state = state | 0x10;
                        this.stateBits = state;
                        doStructured(foreignValue, offsetValue, castValue, asManagedPointerCast0, castInteropType1, s2_.interopWrite);
                        return;
                    }
                    // Fallback list unless 0x40 is set.
                    if ((state & 0x40) == 0) {
                        while (true) {
                            int count0_ = 0;
                            ForeignWriteFloatNodeGen.FallbackData s3_ = FALLBACK0_CACHE_UPDATER.getVolatile(this);
                            ForeignWriteFloatNodeGen.FallbackData originalHead1 = s3_;
                            while (s3_ != null && (!s3_.interop.accepts(asManagedPointerCast0.getObject()) || foreignType0 != null)) {
                                count0_++;
                                s3_ = s3_.next;
                            }
                            // Entry created only for a null type under the limit.
                            if (s3_ == null && foreignType0 == null && count0_ < 3) {
                                s3_ = this.insert(new ForeignWriteFloatNodeGen.FallbackData(originalHead1));
                                InteropLibrary s0_ = s3_.insert(INTEROP_LIBRARY.create(asManagedPointerCast0.getObject()));
                                s3_.interop = Objects.requireNonNull(s0_, DEFAULT_CACHE_VALUE_MESSAGE);
                                // Retry after a lost race on the head.
                                if (!FALLBACK0_CACHE_UPDATER.compareAndSet(this, originalHead1, s3_)) {
                                    continue;
                                }
                                state = state | 0x20;
                                this.stateBits = state;
                            }
                            if (s3_ != null) {
                                doFallback(foreignValue, offsetValue, castValue, asManagedPointerCast0, foreignType0, s3_.interop);
                                return;
                            }
                            break;
                        }
                    }
                    // Uncached fallback only for a null type.
                    InteropLibrary s7_ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (foreignType0 == null) {
                            s7_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                            // Fallback list gone, 0x20 replaced by 0x40.
                            this.fallback0_cache = null;
                            state = state & ~0x20;
                            state = state | 0x40;
                            this.stateBits = state;
                            doFallback(foreignValue, offsetValue, castValue, asManagedPointerCast0, foreignType0, s7_);
                            return;
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // Unsupported pointer and type combination.
            throw new UnsupportedSpecializationException(this, new Node[]{this.foreignNode, this.offsetNode, this.valueNode, this.resolveNode, this.typeNode}, foreignValue, offsetValue, value,
                            resolvePointer0, foreignType0);
        }

        /**
         * Pre-activates native and structured with a prepared write node, bit 0 last.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert (!isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x1) != 0) {
                return;
            }
            this.stateBits = this.stateBits | 0x2;
            ForeignWriteFloatNodeGen.StructuredData s0_ = this.insert(new ForeignWriteFloatNodeGen.StructuredData());
            s0_.interopWrite = s0_.insert(LLVMInteropWriteNode.create());
            VarHandle.storeStoreFence();
            this.structuredCache = s0_;
            assert NodeUtil.assertRecursion(s0_.interopWrite, 1);
            ((GenerateAOT.Provider) s0_.interopWrite).prepareForAOT(language, root);
            this.stateBits = this.stateBits | 0x10;
            int state = this.stateBits;
            state = state | 0x1;
            this.stateBits = state;
        }

        /**
         * Full state wipe when AOT-prepared.
         */
        private void resetAOT() {
            int state = this.stateBits;
            if ((state & 0x1) == 0) {
                return;
            }
            this.stateBits = 0;
            this.structuredCache = null;
        }

        /**
         * Uncached-path exception without operand children.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException5LJFLL(Node thisNode, Object foreignValue, long offsetValue, float value, Object resolvePointer, Object foreignType) {
            return new UnsupportedSpecializationException(thisNode, null, foreignValue, offsetValue, value, resolvePointer, foreignType);
        }

        @NeverDefault
        public static LLVMWriteToForeignObjectNode.ForeignWriteFloatNode create() {
            return new ForeignWriteFloatNodeGen();
        }

        @NeverDefault
        public static LLVMWriteToForeignObjectNode.ForeignWriteFloatNode getUncached() {
            return UNCACHED;
        }

        /**
         * Buffer list entry for one receiver kind.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteFloatNode.class)
        @DenyReplace
        private static final class BufferData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ForeignWriteFloatNodeGen.BufferData next;
            @Node.Child InteropLibrary interop;
            @CompilerDirectives.CompilationFinal BranchProfile oobProfile;

            BufferData(ForeignWriteFloatNodeGen.BufferData next) {
                this.next = next;
            }

        }

        /**
         * Structured write-node holder.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteFloatNode.class)
        @DenyReplace
        private static final class StructuredData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMInteropWriteNode interopWrite;

        }

        /**
         * Fallback list entry for one receiver kind.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteFloatNode.class)
        @DenyReplace
        private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ForeignWriteFloatNodeGen.FallbackData next;
            @Node.Child InteropLibrary interop;

            FallbackData(ForeignWriteFloatNodeGen.FallbackData next) {
                this.next = next;
            }

        }

        /**
         * Stateless float writer; each call resolves and dispatches with uncached helpers behind a
         * TruffleBoundary.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteFloatNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMWriteToForeignObjectNode.ForeignWriteFloatNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Object foreignValue, long offsetValue, float value) {
                LLVMPointer resolvePointer0 = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreignValue, offsetValue);
                Object foreignType0 = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolvePointer0);
                if (LLVMTypes.isNativePointer(resolvePointer0)) {
                    LLVMNativePointer asNativePointerCast0 = LLVMTypes.asNativePointer(resolvePointer0);
                    doNative(foreignValue, offsetValue, value, asNativePointerCast0, foreignType0);
                    return;
                } else if (LLVMTypes.isManagedPointer(resolvePointer0)) {
                    LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                    if (foreignType0 instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer castInteropType = (LLVMInteropType.Buffer) foreignType0;
                        doBuffer(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject()), BranchProfile.getUncached());
                        return;
                    } else if (foreignType0 instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured castInteropType1 = (LLVMInteropType.Structured) foreignType0;
                        doStructured(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType1, LLVMInteropWriteNodeGen.getUncached());
                        return;
                    } else if (foreignType0 == null) {
                        doFallback(foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0, INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject()));
                        return;
                    }
                }
                // Neither native nor managed, or an unsupported non-null type.
                throw ForeignWriteFloatNodeGen.newUnsupportedSpecializationException5LJFLL(this, foreignValue, offsetValue, value, resolvePointer0, foreignType0);
            }

        }

    }

    /**
     * Cached node for double writes; same state bits and flow as the other fixed-width nodes, with
     * double values.
     */
    @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteDoubleNode.class)
    public static final class ForeignWriteDoubleNodeGen extends LLVMWriteToForeignObjectNode.ForeignWriteDoubleNode implements GenerateAOT.Provider {

        /**
         * Lock-free head access for the double node's buffer list.
         */
        private static final InlineSupport.ReferenceField<ForeignWriteDoubleNodeGen.BufferData> BUFFER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "buffer0_cache",
                        ForeignWriteDoubleNodeGen.BufferData.class);
        /**
         * Lock-free head access for its fallback list.
         */
        private static final InlineSupport.ReferenceField<ForeignWriteDoubleNodeGen.FallbackData> FALLBACK0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fallback0_cache",
                        ForeignWriteDoubleNodeGen.FallbackData.class);
        /**
         * Shared stateless double writer.
         */
        private static final ForeignWriteDoubleNodeGen.Uncached UNCACHED = new ForeignWriteDoubleNodeGen.Uncached();

        /**
         * Operand slot used only for error reporting.
         */
        @Node.Child private LLVMAccessForeignObjectNode.ForeignDummy foreignNode;
        @Node.Child private LLVMAccessForeignObjectNode.OffsetDummy offsetNode;
        @Node.Child private LLVMAccessForeignObjectNode.ForeignDummy valueNode;
        /**
         * Resolves foreignValue and offsetValue to the pointer used by every path.
         */
        @Node.Child private LLVMAccessForeignObjectNode.ResolveNativePointerNode resolveNode;
        /**
         * Looks up the type that splits managed pointers into Buffer, Structured and null.
         */
        @Node.Child private LLVMAccessForeignObjectNode.GetForeignTypeNode typeNode;

        // Bit 0 marks the AOT-prepared state, the other bits mark the active specializations.
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Buffer list of up to three receiver libraries.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private ForeignWriteDoubleNodeGen.BufferData buffer0_cache;
        /**
         * Shared profile once buffers use the boundary.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile bufferOobProfile;
        /**
         * Structured holder, also set by prepareForAOT.
         */
        @Node.Child private ForeignWriteDoubleNodeGen.StructuredData structuredCache;
        /**
         * Fallback list of up to three receiver libraries.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private ForeignWriteDoubleNodeGen.FallbackData fallback0_cache;

        private ForeignWriteDoubleNodeGen() {
            this.foreignNode = LLVMAccessForeignObjectNode.ForeignDummy.create();
            this.offsetNode = LLVMAccessForeignObjectNode.OffsetDummy.create();
            this.valueNode = LLVMAccessForeignObjectNode.ForeignDummy.create();
            this.resolveNode = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.create();
            this.typeNode = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.create();
        }

        /**
         * Double-value fast path. Example: state 0x2 with a managed pointer fails the native test,
         * and 0x2 & 0x7c is 0, so the managed block is skipped and the call specializes into the
         * matching managed path.
         */
        @Override
        @ExplodeLoop
        public void execute(Object foreignValue, long offsetValue, double value) {
            int state = this.stateBits;
            LLVMPointer resolvePointer0 = this.resolveNode.execute(foreignValue, offsetValue);
            Object foreignType0 = this.typeNode.execute(resolvePointer0);
            // AOT-prepared state in the interpreter is replaced by real specialization.
            if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0) {
                this.executeAndSpecialize(foreignValue, offsetValue, value, resolvePointer0, foreignType0);
                return;
            }
            // Entered when any path bit is set.
            if ((state & 0x7e) != 0) {
                if ((state & 0x2) != 0 && LLVMTypes.isNativePointer(resolvePointer0)) {
                    LLVMNativePointer asNativePointerCast0 = LLVMTypes.asNativePointer(resolvePointer0);
                    doNative(foreignValue, offsetValue, value, asNativePointerCast0, foreignType0);
                    return;
                }
                // Managed block.
                if ((state & 0x7c) != 0 && LLVMTypes.isManagedPointer(resolvePointer0)) {
                    LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                    if ((state & 0xc) != 0 && foreignType0 instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer castInteropType = (LLVMInteropType.Buffer) foreignType0;
                        if ((state & 0x4) != 0) {
                            ForeignWriteDoubleNodeGen.BufferData s1_ = this.buffer0_cache;
                            // Walk up to three cached libraries.
                            while (s1_ != null) {
                                if (s1_.interop.accepts(asManagedPointerCast0.getObject())) {
                                    doBuffer(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, s1_.interop, s1_.oobProfile);
                                    return;
                                }
                                s1_ = s1_.next;
                            }
                        }
                        // Boundary mode for buffers.
                        if ((state & 0x8) != 0) {
                            BranchProfile s0_ = this.bufferOobProfile;
                            if (s0_ != null) {
                                bufferBoundary(state, foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, s0_);
                                return;
                            }
                        }
                    }
                    // Structured path.
                    if ((state & 0x10) != 0 && foreignType0 instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured castInteropType1 = (LLVMInteropType.Structured) foreignType0;
                        ForeignWriteDoubleNodeGen.StructuredData s2_ = this.structuredCache;
                        if (s2_ != null) {
                            doStructured(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType1, s2_.interopWrite);
                            return;
                        }
                    }
                    // Fallback pair.
                    if ((state & 0x60) != 0) {
                        if ((state & 0x20) != 0) {
                            ForeignWriteDoubleNodeGen.FallbackData s3_ = this.fallback0_cache;
                            while (s3_ != null) {
                                // Both acceptance and null type needed.
                                if ((s3_.interop.accepts(asManagedPointerCast0.getObject())) && (foreignType0 == null)) {
                                    doFallback(foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0, s3_.interop);
                                    return;
                                }
                                s3_ = s3_.next;
                            }
                        }
                        // Fallback boundary for a null type.
                        if ((state & 0x40) != 0 && (foreignType0 == null)) {
                            fallbackBoundary(state, foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0);
                            return;
                        }
                    }
                }
            }
            // Invalidate, then specialize in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(foreignValue, offsetValue, value, resolvePointer0, foreignType0);
        }

        /**
         * Buffer write for double values through an uncached library, with encapsulating-node
         * handling.
         */
        @CompilerDirectives.TruffleBoundary
        private void bufferBoundary(int state, Object foreignValue, long offsetValue, double value, LLVMManagedPointer asManagedPointerCast0, LLVMInteropType.Buffer castInteropType,
                        BranchProfile s0_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary s1_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                doBuffer(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, s1_, s0_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Fallback write for double values through an uncached library.
         */
        @CompilerDirectives.TruffleBoundary
        private void fallbackBoundary(int state, Object foreignValue, long offsetValue, double value, LLVMManagedPointer asManagedPointerCast0, Object foreignType0) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary s0_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                doFallback(foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0, s0_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Slow path for double values; both callers pass a double, so the Double check holds for
         * them. Each branch records its bit and cache and then writes.
         */
        private void executeAndSpecialize(Object foreignValue, long offsetValue, Object value, LLVMPointer resolvePointer0, Object foreignType0) {
            int state = this.stateBits;
            // AOT state reset first.
            if ((state & 0x1) != 0) {
                this.resetAOT();
                state = this.stateBits;
            }
            if (value instanceof Double) {
                double castValue = (double) value;
                // Native pointer: only the bit.
                if (LLVMTypes.isNativePointer(resolvePointer0)) {
                    LLVMNativePointer asNativePointerCast0 = LLVMTypes.asNativePointer(resolvePointer0);
                    state = state | 0x2;
                    this.stateBits = state;
                    doNative(foreignValue, offsetValue, castValue, asNativePointerCast0, foreignType0);
                    return;
                }
                if (LLVMTypes.isManagedPointer(resolvePointer0)) {
                    LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                    if (foreignType0 instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer castInteropType = (LLVMInteropType.Buffer) foreignType0;
                        // Buffer list attempt unless already in 0x8 mode.
                        if ((state & 0x8) == 0) {
                            // retried when another thread replaced the head of the cache list
                            while (true) {
                                int count5_ = 0;
                                ForeignWriteDoubleNodeGen.BufferData s1_ = BUFFER0_CACHE_UPDATER.getVolatile(this);
                                ForeignWriteDoubleNodeGen.BufferData originalHead = s1_;
                                while (s1_ != null && !s1_.interop.accepts(asManagedPointerCast0.getObject())) {
                                    count5_++;
                                    s1_ = s1_.next;
                                }
                                // New entry while count5_ is below 3; at 3 the node switches to
                                // uncached mode.
                                if (s1_ == null && count5_ < 3) {
                                    s1_ = this.insert(new ForeignWriteDoubleNodeGen.BufferData(originalHead));
                                    InteropLibrary s0_ = s1_.insert(INTEROP_LIBRARY.create(asManagedPointerCast0.getObject()));
                                    s1_.interop = Objects.requireNonNull(s0_, DEFAULT_CACHE_VALUE_MESSAGE);
                                    BranchProfile s2_ = BranchProfile.create();
                                    s1_.oobProfile = Objects.requireNonNull(s2_, DEFAULT_CACHE_VALUE_MESSAGE);
                                    // Lost race: rebuild from the current head.
                                    if (!BUFFER0_CACHE_UPDATER.compareAndSet(this, originalHead, s1_)) {
                                        continue;
                                    }
                                    state = state | 0x4;
                                    this.stateBits = state;
                                }
                                if (s1_ != null) {
                                    doBuffer(foreignValue, offsetValue, castValue, asManagedPointerCast0, castInteropType, s1_.interop, s1_.oobProfile);
                                    return;
                                }
                                break;
                            }
                        }
                        // Uncached buffer mode.
                        InteropLibrary s5_ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            s5_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                            BranchProfile s6_ = BranchProfile.create();
                            s6_ = Objects.requireNonNull(s6_, DEFAULT_CACHE_VALUE_MESSAGE);
                            // Fence before the profile is visible.
                            VarHandle.storeStoreFence();
                            this.bufferOobProfile = s6_;
                            // List and 0x4 dropped, 0x8 set.
                            this.buffer0_cache = null;
                            state = state & ~0x4;
                            state = state | 0x8;
                            this.stateBits = state;
                            doBuffer(foreignValue, offsetValue, castValue, asManagedPointerCast0, castInteropType, s5_, s6_);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                        return;
                    }
                    // Structured holder built once.
                    if (foreignType0 instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured castInteropType1 = (LLVMInteropType.Structured) foreignType0;
                        ForeignWriteDoubleNodeGen.StructuredData s2_ = this.insert(new ForeignWriteDoubleNodeGen.StructuredData());
                        s2_.interopWrite = s2_.insert(LLVMInteropWriteNode.create());
                        VarHandle.storeStoreFence();
                        this.structuredCache = s2_;
                        state = state | 0x10;
                        this.stateBits = state;
                        doStructured(foreignValue, offsetValue, castValue, asManagedPointerCast0, castInteropType1, s2_.interopWrite);
                        return;
                    }
                    // Fallback list unless in 0x40 mode.
                    if ((state & 0x40) == 0) {
                        while (true) {
                            int count2_ = 0;
                            ForeignWriteDoubleNodeGen.FallbackData s3_ = FALLBACK0_CACHE_UPDATER.getVolatile(this);
                            ForeignWriteDoubleNodeGen.FallbackData originalHead1 = s3_;
                            while (s3_ != null && (!s3_.interop.accepts(asManagedPointerCast0.getObject()) || foreignType0 != null)) {
                                count2_++;
                                s3_ = s3_.next;
                            }
                            // Entry only for a null type under the limit.
                            if (s3_ == null && foreignType0 == null && count2_ < 3) {
                                s3_ = this.insert(new ForeignWriteDoubleNodeGen.FallbackData(originalHead1));
                                InteropLibrary s0_ = s3_.insert(INTEROP_LIBRARY.create(asManagedPointerCast0.getObject()));
                                s3_.interop = Objects.requireNonNull(s0_, DEFAULT_CACHE_VALUE_MESSAGE);
                                if (!FALLBACK0_CACHE_UPDATER.compareAndSet(this, originalHead1, s3_)) {
                                    continue;
                                }
                                state = state | 0x20;
                                this.stateBits = state;
                            }
                            if (s3_ != null) {
                                doFallback(foreignValue, offsetValue, castValue, asManagedPointerCast0, foreignType0, s3_.interop);
                                return;
                            }
                            break;
                        }
                    }
                    // Uncached fallback, null type only.
                    InteropLibrary s7_ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (foreignType0 == null) {
                            s7_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                            // Fallback list dropped, 0x20 replaced by 0x40.
                            this.fallback0_cache = null;
                            state = state & ~0x20;
                            state = state | 0x40;
                            this.stateBits = state;
                            doFallback(foreignValue, offsetValue, castValue, asManagedPointerCast0, foreignType0, s7_);
                            return;
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // No matching guard.
            throw new UnsupportedSpecializationException(this, new Node[]{this.foreignNode, this.offsetNode, this.valueNode, this.resolveNode, this.typeNode}, foreignValue, offsetValue, value,
                            resolvePointer0, foreignType0);
        }

        /**
         * Pre-activates native and structured, bit 0 last; early return when already prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert (!isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x1) != 0) {
                return;
            }
            this.stateBits = this.stateBits | 0x2;
            ForeignWriteDoubleNodeGen.StructuredData s0_ = this.insert(new ForeignWriteDoubleNodeGen.StructuredData());
            s0_.interopWrite = s0_.insert(LLVMInteropWriteNode.create());
            VarHandle.storeStoreFence();
            this.structuredCache = s0_;
            assert NodeUtil.assertRecursion(s0_.interopWrite, 1);
            ((GenerateAOT.Provider) s0_.interopWrite).prepareForAOT(language, root);
            this.stateBits = this.stateBits | 0x10;
            int state = this.stateBits;
            state = state | 0x1;
            this.stateBits = state;
        }

        /**
         * Wipes all state when bit 0 is set.
         */
        private void resetAOT() {
            int state = this.stateBits;
            if ((state & 0x1) == 0) {
                return;
            }
            this.stateBits = 0;
            this.structuredCache = null;
        }

        /**
         * Exception helper for the uncached double path.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException5LJDLL(Node thisNode, Object foreignValue, long offsetValue, double value, Object resolvePointer, Object foreignType) {
            return new UnsupportedSpecializationException(thisNode, null, foreignValue, offsetValue, value, resolvePointer, foreignType);
        }

        @NeverDefault
        public static LLVMWriteToForeignObjectNode.ForeignWriteDoubleNode create() {
            return new ForeignWriteDoubleNodeGen();
        }

        @NeverDefault
        public static LLVMWriteToForeignObjectNode.ForeignWriteDoubleNode getUncached() {
            return UNCACHED;
        }

        /**
         * Buffer list entry.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteDoubleNode.class)
        @DenyReplace
        private static final class BufferData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ForeignWriteDoubleNodeGen.BufferData next;
            @Node.Child InteropLibrary interop;
            @CompilerDirectives.CompilationFinal BranchProfile oobProfile;

            BufferData(ForeignWriteDoubleNodeGen.BufferData next) {
                this.next = next;
            }

        }

        /**
         * Structured holder.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteDoubleNode.class)
        @DenyReplace
        private static final class StructuredData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMInteropWriteNode interopWrite;

        }

        /**
         * Fallback list entry.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteDoubleNode.class)
        @DenyReplace
        private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ForeignWriteDoubleNodeGen.FallbackData next;
            @Node.Child InteropLibrary interop;

            FallbackData(ForeignWriteDoubleNodeGen.FallbackData next) {
                this.next = next;
            }

        }

        /**
         * Stateless double writer behind a TruffleBoundary.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteDoubleNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMWriteToForeignObjectNode.ForeignWriteDoubleNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Object foreignValue, long offsetValue, double value) {
                LLVMPointer resolvePointer0 = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreignValue, offsetValue);
                Object foreignType0 = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolvePointer0);
                if (LLVMTypes.isNativePointer(resolvePointer0)) {
                    LLVMNativePointer asNativePointerCast0 = LLVMTypes.asNativePointer(resolvePointer0);
                    doNative(foreignValue, offsetValue, value, asNativePointerCast0, foreignType0);
                    return;
                } else if (LLVMTypes.isManagedPointer(resolvePointer0)) {
                    LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                    if (foreignType0 instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer castInteropType = (LLVMInteropType.Buffer) foreignType0;
                        doBuffer(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject()), BranchProfile.getUncached());
                        return;
                    } else if (foreignType0 instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured castInteropType1 = (LLVMInteropType.Structured) foreignType0;
                        doStructured(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType1, LLVMInteropWriteNodeGen.getUncached());
                        return;
                    } else if (foreignType0 == null) {
                        doFallback(foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0, INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject()));
                        return;
                    }
                }
                // No guard held for this pointer and type.
                throw ForeignWriteDoubleNodeGen.newUnsupportedSpecializationException5LJDLL(this, foreignValue, offsetValue, value, resolvePointer0, foreignType0);
            }

        }

    }

    /**
     * Cached node for 64-bit writes, whose value is a Long or a pointer. State bits: 0x2 native
     * with Long, 0x4 native with any other value through ToNativePointerNode, 0x8 buffer with
     * Long, 0x10 buffer with any other value, 0x20 structured, 0x40 and 0x80 fallback Long list or
     * boundary, 0x100 and 0x200 fallback pointer list or boundary. execute, executeLong and
     * executePointer each test the subset of bits that can fit their value type and share one
     * executeAndSpecialize.
     */
    @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI64Node.class)
    public static final class ForeignWriteI64NodeGen extends LLVMWriteToForeignObjectNode.ForeignWriteI64Node implements GenerateAOT.Provider {

        /**
         * Lock-free head access for the Long fallback list.
         */
        private static final InlineSupport.ReferenceField<ForeignWriteI64NodeGen.FallbackLongData> FALLBACK_LONG0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                        "fallbackLong0_cache", ForeignWriteI64NodeGen.FallbackLongData.class);
        /**
         * Lock-free head access for the pointer fallback list.
         */
        private static final InlineSupport.ReferenceField<ForeignWriteI64NodeGen.FallbackPointerData> FALLBACK_POINTER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                        "fallbackPointer0_cache", ForeignWriteI64NodeGen.FallbackPointerData.class);
        /**
         * Shared stateless 64-bit writer with all three entry points.
         */
        private static final ForeignWriteI64NodeGen.Uncached UNCACHED = new ForeignWriteI64NodeGen.Uncached();

        /**
         * Operand slot used only in the UnsupportedSpecializationException node list.
         */
        @Node.Child private LLVMAccessForeignObjectNode.ForeignDummy foreignNode;
        @Node.Child private LLVMAccessForeignObjectNode.OffsetDummy offsetNode;
        @Node.Child private LLVMAccessForeignObjectNode.ForeignDummy valueNode;
        /**
         * Pointer resolution, run before the state tests in each entry point.
         */
        @Node.Child private LLVMAccessForeignObjectNode.ResolveNativePointerNode resolveNode;
        /**
         * Type lookup on the resolved pointer.
         */
        @Node.Child private LLVMAccessForeignObjectNode.GetForeignTypeNode typeNode;

        // Bit 0 marks the AOT-prepared state, the other bits mark the active specializations.
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Shared by the 0x4 path; set by executeAndSpecialize or prepareForAOT and cleared by
         * resetAOT.
         */
        @Node.Child private LLVMNativePointerSupport.ToNativePointerNode nativeToNativePointer;
        /**
         * A single holder rather than a list: its library comes from createDispatched(3), so it
         * serves any receiver without an accepts guard.
         */
        @Node.Child private ForeignWriteI64NodeGen.BufferLongData bufferLongCache;
        /**
         * Single holder for the 0x10 path with a dispatched library, a ToNativePointerNode and a
         * profile.
         */
        @Node.Child private ForeignWriteI64NodeGen.BufferPointerData bufferPointerCache;
        /**
         * Structured write-node holder, also filled by prepareForAOT.
         */
        @Node.Child private ForeignWriteI64NodeGen.StructuredData structuredCache;
        /**
         * Up to three receiver-specific entries for Long values with a null type.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private ForeignWriteI64NodeGen.FallbackLongData fallbackLong0_cache;
        /**
         * Up to three receiver-specific entries for pointer values with a null type, each with its
         * own escape node.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private ForeignWriteI64NodeGen.FallbackPointerData fallbackPointer0_cache;
        /**
         * Escape node shared by all receivers on the 0x200 path.
         */
        @Node.Child private LLVMDataEscapeNode.LLVMPointerDataEscapeNode fallbackPointerDataEscape;

        private ForeignWriteI64NodeGen() {
            this.foreignNode = LLVMAccessForeignObjectNode.ForeignDummy.create();
            this.offsetNode = LLVMAccessForeignObjectNode.OffsetDummy.create();
            this.valueNode = LLVMAccessForeignObjectNode.ForeignDummy.create();
            this.resolveNode = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.create();
            this.typeNode = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.create();
        }

        /**
         * Generic entry for any value. Native targets use 0x2 for a Long and 0x4 otherwise; Buffer
         * targets use 0x8 only for a Long; null-type targets use the 0x40/0x80 pair for a Long and
         * the 0x100/0x200 pair for LLVMTypes pointers. Example: 7L on a native pointer with state
         * 0x2 goes to doNativeLong, while a pointer value on the same target misses and
         * executeAndSpecialize adds 0x4.
         */
        @Override
        @ExplodeLoop
        public void execute(Object foreignValue, long offsetValue, Object value) {
            int state = this.stateBits;
            LLVMPointer resolvePointer0 = this.resolveNode.execute(foreignValue, offsetValue);
            Object foreignType0 = this.typeNode.execute(resolvePointer0);
            // AOT-prepared state in the interpreter: respecialize from these arguments.
            if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0) {
                this.executeAndSpecialize(foreignValue, offsetValue, value, resolvePointer0, foreignType0);
                return;
            }
            // 0x3fe spans every path bit from 0x2 up to 0x200.
            if ((state & 0x3fe) != 0) {
                // 0x6 joins native Long 0x2 and native pointer 0x4.
                if ((state & 0x6) != 0 && LLVMTypes.isNativePointer(resolvePointer0)) {
                    LLVMNativePointer asNativePointerCast0 = LLVMTypes.asNativePointer(resolvePointer0);
                    if ((state & 0x2) != 0 && (value instanceof Long)) {
                        long castValue = (long) value;
                        doNativeLong(foreignValue, offsetValue, castValue, asNativePointerCast0, foreignType0);
                        return;
                    }
                    // The 0x4 branch takes the value as it is; executeAndSpecialize sends every
                    // non-Long native write here.
                    if ((state & 0x4) != 0) {
                        LLVMNativePointerSupport.ToNativePointerNode s0_ = this.nativeToNativePointer;
                        if (s0_ != null) {
                            doNativePointer(foreignValue, offsetValue, value, asNativePointerCast0, foreignType0, s0_);
                            return;
                        }
                    }
                }
                // 0x3f8 covers every managed-pointer bit, 0x8 through 0x200.
                if ((state & 0x3f8) != 0 && LLVMTypes.isManagedPointer(resolvePointer0)) {
                    LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                    // 0x18 joins buffer Long 0x8 and buffer pointer 0x10.
                    if ((state & 0x18) != 0 && (foreignType0 instanceof LLVMInteropType.Buffer)) {
                        final LLVMInteropType.Buffer castInteropType = (LLVMInteropType.Buffer) foreignType0;
                        if ((state & 0x8) != 0 && (value instanceof Long)) {
                            final long castValue = (long) value;
                            final ForeignWriteI64NodeGen.BufferLongData s1_ = this.bufferLongCache;
                            if (s1_ != null) {
                                doBufferLong(foreignValue, offsetValue, castValue, asManagedPointerCast0, castInteropType, s1_.interop, s1_.oobProfile);
                                return;
                            }
                        }
                        if ((state & 0x10) != 0) {
                            final ForeignWriteI64NodeGen.BufferPointerData s2_ = this.bufferPointerCache;
                            if (s2_ != null) {
                                doBufferPointer(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, s2_.interop, s2_.toNativePointer, s2_.oobProfile);
                                return;
                            }
                        }
                    }
                    // Structured targets accept any value through the shared write node.
                    if ((state & 0x20) != 0 && (foreignType0 instanceof LLVMInteropType.Structured)) {
                        final LLVMInteropType.Structured castInteropType1 = (LLVMInteropType.Structured) foreignType0;
                        final ForeignWriteI64NodeGen.StructuredData s3_ = this.structuredCache;
                        if (s3_ != null) {
                            doStructured(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType1, s3_.interopWrite);
                            return;
                        }
                    }
                    // 0x3c0 holds the four fallback bits, split below into the Long pair 0xc0 and
                    // the pointer pair 0x300.
                    if ((state & 0x3c0) != 0) {
                        if ((state & 0xc0) != 0 && (value instanceof Long)) {
                            final long castValue1 = (long) value;
                            if ((state & 0x40) != 0) {
                                ForeignWriteI64NodeGen.FallbackLongData s4_ = this.fallbackLong0_cache;
                                while (s4_ != null) {
                                    // Long fallback entry match: receiver accepted and type null.
                                    if ((s4_.interop.accepts(asManagedPointerCast0.getObject())) && (foreignType0 == null)) {
                                        doFallbackLong(foreignValue, offsetValue, castValue1, asManagedPointerCast0, foreignType0, s4_.interop);
                                        return;
                                    }
                                    s4_ = s4_.next;
                                }
                            }
                            // Long fallback boundary for a null type.
                            if ((state & 0x80) != 0 && (foreignType0 == null)) {
                                fallbackLongBoundary(state, foreignValue, offsetValue, castValue1, asManagedPointerCast0, foreignType0);
                                return;
                            }
                        }
                        // A value that is neither Long nor pointer matches no fallback and goes to
                        // specialization, where it throws.
                        if ((state & 0x300) != 0 && LLVMTypes.isPointer(value)) {
                            final LLVMPointer castValue2 = LLVMTypes.asPointer(value);
                            if ((state & 0x100) != 0) {
                                ForeignWriteI64NodeGen.FallbackPointerData s5_ = this.fallbackPointer0_cache;
                                while (s5_ != null) {
                                    // Pointer fallback entry match, using that entry's own escape
                                    // node.
                                    if ((s5_.interop.accepts(asManagedPointerCast0.getObject())) && (foreignType0 == null)) {
                                        doFallbackPointer(foreignValue, offsetValue, castValue2, asManagedPointerCast0, foreignType0, s5_.dataEscape, s5_.interop);
                                        return;
                                    }
                                    s5_ = s5_.next;
                                }
                            }
                            if ((state & 0x200) != 0) {
                                // Boundary pointer fallback with the single shared escape node and
                                // a null type.
                                LLVMDataEscapeNode.LLVMPointerDataEscapeNode s4_ = this.fallbackPointerDataEscape;
                                if (s4_ != null && (foreignType0 == null)) {
                                    fallbackPointerBoundary(state, foreignValue, offsetValue, castValue2, asManagedPointerCast0, foreignType0, s4_);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // Miss: deoptimize and specialize with the boxed value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(foreignValue, offsetValue, value, resolvePointer0, foreignType0);
        }

        /**
         * Long fallback write through an uncached library for this receiver, with this node as
         * encapsulating node until finally restores the previous one.
         */
        @CompilerDirectives.TruffleBoundary
        private void fallbackLongBoundary(int state, Object foreignValue, long offsetValue, long castValue1, LLVMManagedPointer asManagedPointerCast0, Object foreignType0) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary s2_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                doFallbackLong(foreignValue, offsetValue, castValue1, asManagedPointerCast0, foreignType0, s2_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Pointer fallback write through an uncached library and the shared escape node passed in,
         * same encapsulating-node handling.
         */
        @CompilerDirectives.TruffleBoundary
        private void fallbackPointerBoundary(int state, Object foreignValue, long offsetValue, LLVMPointer castValue2, LLVMManagedPointer asManagedPointerCast0, Object foreignType0,
                        LLVMDataEscapeNode.LLVMPointerDataEscapeNode s4_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary s3_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                doFallbackPointer(foreignValue, offsetValue, castValue2, asManagedPointerCast0, foreignType0, s4_, s3_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Entry for pointer values. 0x334 keeps only the bits a pointer can use, 0x4, 0x10, 0x20,
         * 0x100 and 0x200, leaving out the Long-only bits 0x2, 0x8, 0x40 and 0x80. A native target
         * with only 0x2 set therefore misses here and specializes into 0x4.
         */
        @Override
        @ExplodeLoop
        public void executePointer(Object foreignValue, long offsetValue, LLVMPointer value) {
            int state = this.stateBits;
            LLVMPointer resolvePointer0 = this.resolveNode.execute(foreignValue, offsetValue);
            Object foreignType0 = this.typeNode.execute(resolvePointer0);
            // AOT-prepared state in the interpreter goes to executeAndSpecialize.
            if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0) {
                this.executeAndSpecialize(foreignValue, offsetValue, value, resolvePointer0, foreignType0);
                return;
            }
            // 0x334 is 0x300 for the pointer fallbacks plus 0x34 for native pointer, buffer
            // pointer and structured.
            if ((state & 0x334) != 0) {
                if ((state & 0x34) != 0) {
                    // Native target with the pointer-capable native path.
                    if ((state & 0x4) != 0 && LLVMTypes.isNativePointer(resolvePointer0)) {
                        LLVMNativePointer asNativePointerCast0 = LLVMTypes.asNativePointer(resolvePointer0);
                        LLVMNativePointerSupport.ToNativePointerNode s0_ = this.nativeToNativePointer;
                        if (s0_ != null) {
                            doNativePointer(foreignValue, offsetValue, value, asNativePointerCast0, foreignType0, s0_);
                            return;
                        }
                    }
                    // 0x30 joins buffer pointer 0x10 and structured 0x20.
                    if ((state & 0x30) != 0 && LLVMTypes.isManagedPointer(resolvePointer0)) {
                        LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                        if ((state & 0x10) != 0 && (foreignType0 instanceof LLVMInteropType.Buffer)) {
                            final LLVMInteropType.Buffer castInteropType = (LLVMInteropType.Buffer) foreignType0;
                            final ForeignWriteI64NodeGen.BufferPointerData s2_ = this.bufferPointerCache;
                            if (s2_ != null) {
                                doBufferPointer(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, s2_.interop, s2_.toNativePointer, s2_.oobProfile);
                                return;
                            }
                        }
                        if ((state & 0x20) != 0 && (foreignType0 instanceof LLVMInteropType.Structured)) {
                            final LLVMInteropType.Structured castInteropType1 = (LLVMInteropType.Structured) foreignType0;
                            final ForeignWriteI64NodeGen.StructuredData s3_ = this.structuredCache;
                            if (s3_ != null) {
                                doStructured(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType1, s3_.interopWrite);
                                return;
                            }
                        }
                    }
                }
                // Pointer fallback, tried after the native, buffer and structured tests above have
                // not returned.
                if ((state & 0x300) != 0 && LLVMTypes.isManagedPointer(resolvePointer0)) {
                    LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                    if ((state & 0x100) != 0) {
                        ForeignWriteI64NodeGen.FallbackPointerData s6_ = this.fallbackPointer0_cache;
                        while (s6_ != null) {
                            // Cached receiver library plus null type.
                            if ((s6_.interop.accepts(asManagedPointerCast0.getObject())) && (foreignType0 == null)) {
                                doFallbackPointer(foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0, s6_.dataEscape, s6_.interop);
                                return;
                            }
                            s6_ = s6_.next;
                        }
                    }
                    if ((state & 0x200) != 0) {
                        LLVMDataEscapeNode.LLVMPointerDataEscapeNode s7_ = this.fallbackPointerDataEscape;
                        // Boundary pointer fallback, null type only.
                        if (s7_ != null && (foreignType0 == null)) {
                            fallbackPointerBoundary0(state, foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0, s7_);
                            return;
                        }
                    }
                }
            }
            // Miss: deoptimize, then specialize with the pointer boxed as Object.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(foreignValue, offsetValue, value, resolvePointer0, foreignType0);
        }

        /**
         * Pointer fallback write for executePointer, through an uncached library and the shared
         * escape node, with encapsulating-node save and restore.
         */
        @CompilerDirectives.TruffleBoundary
        private void fallbackPointerBoundary0(int state, Object foreignValue, long offsetValue, LLVMPointer value, LLVMManagedPointer asManagedPointerCast0, Object foreignType0,
                        LLVMDataEscapeNode.LLVMPointerDataEscapeNode s7_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary s6_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                doFallbackPointer(foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0, s7_, s6_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Entry for primitive long values. 0xfe keeps bits 0x2 up to 0x80 and leaves out the
         * pointer fallbacks 0x100 and 0x200; the native and buffer pointer paths 0x4 and 0x10 stay
         * in and receive the long as is.
         */
        @Override
        @ExplodeLoop
        public void executeLong(Object foreignValue, long offsetValue, long value) {
            int state = this.stateBits;
            LLVMPointer resolvePointer0 = this.resolveNode.execute(foreignValue, offsetValue);
            Object foreignType0 = this.typeNode.execute(resolvePointer0);
            // AOT-prepared state in the interpreter goes to executeAndSpecialize.
            if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0) {
                this.executeAndSpecialize(foreignValue, offsetValue, value, resolvePointer0, foreignType0);
                return;
            }
            // Any bit from 0x2 to 0x80 enters the tests.
            if ((state & 0xfe) != 0) {
                if ((state & 0x6) != 0 && LLVMTypes.isNativePointer(resolvePointer0)) {
                    LLVMNativePointer asNativePointerCast0 = LLVMTypes.asNativePointer(resolvePointer0);
                    // No instanceof test is needed here since the value is already a primitive
                    // long.
                    if ((state & 0x2) != 0) {
                        doNativeLong(foreignValue, offsetValue, value, asNativePointerCast0, foreignType0);
                        return;
                    }
                    if ((state & 0x4) != 0) {
                        LLVMNativePointerSupport.ToNativePointerNode s0_ = this.nativeToNativePointer;
                        if (s0_ != null) {
                            doNativePointer(foreignValue, offsetValue, value, asNativePointerCast0, foreignType0, s0_);
                            return;
                        }
                    }
                }
                // 0xf8 covers the managed bits 0x8 through 0x80.
                if ((state & 0xf8) != 0 && LLVMTypes.isManagedPointer(resolvePointer0)) {
                    LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                    if ((state & 0x18) != 0 && (foreignType0 instanceof LLVMInteropType.Buffer)) {
                        final LLVMInteropType.Buffer castInteropType = (LLVMInteropType.Buffer) foreignType0;
                        if ((state & 0x8) != 0) {
                            final ForeignWriteI64NodeGen.BufferLongData s3_ = this.bufferLongCache;
                            if (s3_ != null) {
                                doBufferLong(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, s3_.interop, s3_.oobProfile);
                                return;
                            }
                        }
                        if ((state & 0x10) != 0) {
                            final ForeignWriteI64NodeGen.BufferPointerData s4_ = this.bufferPointerCache;
                            if (s4_ != null) {
                                doBufferPointer(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, s4_.interop, s4_.toNativePointer, s4_.oobProfile);
                                return;
                            }
                        }
                    }
                    if ((state & 0x20) != 0 && (foreignType0 instanceof LLVMInteropType.Structured)) {
                        final LLVMInteropType.Structured castInteropType1 = (LLVMInteropType.Structured) foreignType0;
                        final ForeignWriteI64NodeGen.StructuredData s5_ = this.structuredCache;
                        if (s5_ != null) {
                            doStructured(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType1, s5_.interopWrite);
                            return;
                        }
                    }
                    // Long fallback pair 0x40 and 0x80.
                    if ((state & 0xc0) != 0) {
                        if ((state & 0x40) != 0) {
                            ForeignWriteI64NodeGen.FallbackLongData s6_ = this.fallbackLong0_cache;
                            while (s6_ != null) {
                                if ((s6_.interop.accepts(asManagedPointerCast0.getObject())) && (foreignType0 == null)) {
                                    doFallbackLong(foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0, s6_.interop);
                                    return;
                                }
                                s6_ = s6_.next;
                            }
                        }
                        // Long fallback boundary for a null type.
                        if ((state & 0x80) != 0 && (foreignType0 == null)) {
                            fallbackLongBoundary1(state, foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0);
                            return;
                        }
                    }
                }
            }
            // Miss: deoptimize and specialize with the long boxed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.executeAndSpecialize(foreignValue, offsetValue, value, resolvePointer0, foreignType0);
        }

        /**
         * Long fallback write for executeLong through an uncached library, with this node as
         * encapsulating node meanwhile.
         */
        @CompilerDirectives.TruffleBoundary
        private void fallbackLongBoundary1(int state, Object foreignValue, long offsetValue, long value, LLVMManagedPointer asManagedPointerCast0, Object foreignType0) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary s6_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                doFallbackLong(foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0, s6_);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Shared slow path for all three entries; the value is boxed. Order: native (Long to 0x2,
         * else 0x4), Buffer (Long to 0x8, else 0x10), Structured (0x20), null-type Long (0x40,
         * 0x80 past three receivers), null-type pointer (0x100, 0x200 past three receivers). Each
         * branch publishes its cache, sets its bit and writes. A managed target whose type is
         * non-null and neither Buffer nor Structured throws, as does a null type with a value that
         * is neither Long nor pointer.
         */
        private void executeAndSpecialize(Object foreignValue, long offsetValue, Object value, LLVMPointer resolvePointer0, Object foreignType0) {
            int state = this.stateBits;
            // Leaving AOT mode clears all bits, the native pointer node and the structured holder
            // first.
            if ((state & 0x1) != 0) {
                this.resetAOT();
                state = this.stateBits;
            }
            if (LLVMTypes.isNativePointer(resolvePointer0)) {
                LLVMNativePointer asNativePointerCast0 = LLVMTypes.asNativePointer(resolvePointer0);
                // A Long on a native target needs no cache, only 0x2.
                if (value instanceof Long) {
                    long castValue = (long) value;
                    state = state | 0x2;
                    this.stateBits = state;
                    doNativeLong(foreignValue, offsetValue, castValue, asNativePointerCast0, foreignType0);
                    return;
                }
                // Any other value on a native target gets a ToNativePointerNode, fenced before it
                // is published and before 0x4 is set.
                LLVMNativePointerSupport.ToNativePointerNode s1_ = this.insert(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
                s1_ = Objects.requireNonNull(s1_, DEFAULT_CACHE_VALUE_MESSAGE);
                VarHandle.storeStoreFence();
                this.nativeToNativePointer = s1_;
                state = state | 0x4;
                this.stateBits = state;
                doNativePointer(foreignValue, offsetValue, value, asNativePointerCast0, foreignType0, s1_);
                return;
            }
            if (LLVMTypes.isManagedPointer(resolvePointer0)) {
                LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                if (foreignType0 instanceof LLVMInteropType.Buffer) {
                    LLVMInteropType.Buffer castInteropType = (LLVMInteropType.Buffer) foreignType0;
                    if (value instanceof Long) {
                        long castValue1 = (long) value;
                        ForeignWriteI64NodeGen.BufferLongData s9_ = this.insert(new ForeignWriteI64NodeGen.BufferLongData());
                        // createDispatched(3) builds a library that picks its receiver handling
                        // itself, keeping up to three receiver kinds specialized, so this holder
                        // needs no accepts guard and no list.
                        InteropLibrary s8_ = s9_.insert(INTEROP_LIBRARY.createDispatched(3));
                        s9_.interop = Objects.requireNonNull(s8_, DEFAULT_CACHE_VALUE_MESSAGE);
                        BranchProfile s10_ = BranchProfile.create();
                        s9_.oobProfile = Objects.requireNonNull(s10_, DEFAULT_CACHE_VALUE_MESSAGE);
                        // Fence so the holder's library and profile are set before bufferLongCache
                        // is visible.
                        VarHandle.storeStoreFence();
                        this.bufferLongCache = s9_;
                        state = state | 0x8;
                        this.stateBits = state;
                        doBufferLong(foreignValue, offsetValue, castValue1, asManagedPointerCast0, castInteropType, s8_, s10_);
                        return;
                    }
                    // Non-Long value on a Buffer target: dispatched library, ToNativePointerNode
                    // and profile in one holder.
                    ForeignWriteI64NodeGen.BufferPointerData s13_ = this.insert(new ForeignWriteI64NodeGen.BufferPointerData());
                    InteropLibrary s12_ = s13_.insert(INTEROP_LIBRARY.createDispatched(3));
                    s13_.interop = Objects.requireNonNull(s12_, DEFAULT_CACHE_VALUE_MESSAGE);
                    LLVMNativePointerSupport.ToNativePointerNode s14_ = s13_.insert(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
                    s13_.toNativePointer = Objects.requireNonNull(s14_, DEFAULT_CACHE_VALUE_MESSAGE);
                    BranchProfile s15_ = BranchProfile.create();
                    s13_.oobProfile = Objects.requireNonNull(s15_, DEFAULT_CACHE_VALUE_MESSAGE);
                    VarHandle.storeStoreFence();
                    this.bufferPointerCache = s13_;
                    state = state | 0x10;
                    this.stateBits = state;
                    doBufferPointer(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, s12_, s14_, s15_);
                    return;
                }
                // Structured target: one holder for every value and receiver.
                if (foreignType0 instanceof LLVMInteropType.Structured) {
                    LLVMInteropType.Structured castInteropType1 = (LLVMInteropType.Structured) foreignType0;
                    ForeignWriteI64NodeGen.StructuredData s5_ = this.insert(new ForeignWriteI64NodeGen.StructuredData());
                    s5_.interopWrite = s5_.insert(LLVMInteropWriteNode.create());
                    VarHandle.storeStoreFence();
                    this.structuredCache = s5_;
                    state = state | 0x20;
                    this.stateBits = state;
                    doStructured(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType1, s5_.interopWrite);
                    return;
                }
                // Null-type Long path; a Long with an unsupported non-null type also enters, finds
                // no entry, skips the boundary and moves on.
                if (value instanceof Long) {
                    long castValue2 = (long) value;
                    // Skipped once 0x80 is set.
                    if ((state & 0x80) == 0) {
                        // retried when another thread replaced the head of the cache list
                        while (true) {
                            // Counts entries passed over, for the three-entry limit.
                            int count10_ = 0;
                            ForeignWriteI64NodeGen.FallbackLongData s6_ = FALLBACK_LONG0_CACHE_UPDATER.getVolatile(this);
                            ForeignWriteI64NodeGen.FallbackLongData originalHead = s6_;
                            while (s6_ != null && (!s6_.interop.accepts(asManagedPointerCast0.getObject()) || foreignType0 != null)) {
                                count10_++;
                                s6_ = s6_.next;
                            }
                            // Example: two cached receiver kinds and a third arriving give
                            // count10_ 2, so an entry is added; a fourth kind gives 3, nothing is
                            // added and the node moves to 0x80.
                            if (s6_ == null && foreignType0 == null && count10_ < 3) {
                                s6_ = this.insert(new ForeignWriteI64NodeGen.FallbackLongData(originalHead));
                                InteropLibrary s2_ = s6_.insert(INTEROP_LIBRARY.create(asManagedPointerCast0.getObject()));
                                s6_.interop = Objects.requireNonNull(s2_, DEFAULT_CACHE_VALUE_MESSAGE);
                                // Lost race on the head: discard the entry and retry.
                                if (!FALLBACK_LONG0_CACHE_UPDATER.compareAndSet(this, originalHead, s6_)) {
                                    continue;
                                }
                                state = state | 0x40;
                                this.stateBits = state;
                            }
                            if (s6_ != null) {
                                doFallbackLong(foreignValue, offsetValue, castValue2, asManagedPointerCast0, foreignType0, s6_.interop);
                                return;
                            }
                            break;
                        }
                    }
                    // Uncached Long fallback for a null type.
                    InteropLibrary s7_ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (foreignType0 == null) {
                            s7_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                            // Long list dropped and 0x40 swapped for 0x80; for example 0x60
                            // becomes 0xa0.
                            this.fallbackLong0_cache = null;
                            state = state & ~0x40;
                            state = state | 0x80;
                            this.stateBits = state;
                            doFallbackLong(foreignValue, offsetValue, castValue2, asManagedPointerCast0, foreignType0, s7_);
                            return;
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Reached for non-Long values, and for any value whose earlier branches did not
                // return.
                if (LLVMTypes.isPointer(value)) {
                    LLVMPointer castValue3 = LLVMTypes.asPointer(value);
                    // Skipped once 0x200 is set.
                    if ((state & 0x200) == 0) {
                        while (true) {
                            int count4_ = 0;
                            ForeignWriteI64NodeGen.FallbackPointerData s17_ = FALLBACK_POINTER0_CACHE_UPDATER.getVolatile(this);
                            ForeignWriteI64NodeGen.FallbackPointerData originalHead1 = s17_;
                            while (s17_ != null && (!s17_.interop.accepts(asManagedPointerCast0.getObject()) || foreignType0 != null)) {
                                count4_++;
                                s17_ = s17_.next;
                            }
                            // New entry only for a null type while fewer than three entries were
                            // passed over.
                            if (s17_ == null && foreignType0 == null && count4_ < 3) {
                                s17_ = this.insert(new ForeignWriteI64NodeGen.FallbackPointerData(originalHead1));
                                // Each entry gets its own escape node next to its receiver
                                // library.
                                LLVMDataEscapeNode.LLVMPointerDataEscapeNode s16_ = s17_.insert(LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen.create());
                                s17_.dataEscape = Objects.requireNonNull(s16_, DEFAULT_CACHE_VALUE_MESSAGE);
                                InteropLibrary s3_ = s17_.insert(INTEROP_LIBRARY.create(asManagedPointerCast0.getObject()));
                                s17_.interop = Objects.requireNonNull(s3_, DEFAULT_CACHE_VALUE_MESSAGE);
                                // Lost race: retry against the new head.
                                if (!FALLBACK_POINTER0_CACHE_UPDATER.compareAndSet(this, originalHead1, s17_)) {
                                    continue;
                                }
                                state = state | 0x100;
                                this.stateBits = state;
                            }
                            if (s17_ != null) {
                                doFallbackPointer(foreignValue, offsetValue, castValue3, asManagedPointerCast0, foreignType0, s17_.dataEscape, s17_.interop);
                                return;
                            }
                            break;
                        }
                    }
                    // Uncached pointer fallback for a null type.
                    InteropLibrary s18_ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (foreignType0 == null) {
                            // One escape node for all later receivers, fenced and published before
                            // 0x200 is set.
                            LLVMDataEscapeNode.LLVMPointerDataEscapeNode s4_ = this.insert(LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen.create());
                            s4_ = Objects.requireNonNull(s4_, DEFAULT_CACHE_VALUE_MESSAGE);
                            VarHandle.storeStoreFence();
                            this.fallbackPointerDataEscape = s4_;
                            s18_ = INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject());
                            // Pointer list dropped and 0x100 swapped for 0x200.
                            this.fallbackPointer0_cache = null;
                            state = state & ~0x100;
                            state = state | 0x200;
                            this.stateBits = state;
                            doFallbackPointer(foreignValue, offsetValue, castValue3, asManagedPointerCast0, foreignType0, s4_, s18_);
                            return;
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // No guard held for this pointer, type and value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.foreignNode, this.offsetNode, this.valueNode, this.resolveNode, this.typeNode}, foreignValue, offsetValue, value,
                            resolvePointer0, foreignType0);
        }

        /**
         * Pre-activates native Long (0x2), native pointer (0x4, with a prepared
         * ToNativePointerNode) and structured (0x20, with a prepared LLVMInteropWriteNode), then
         * sets bit 0. The buffer and fallback paths stay off until executeAndSpecialize activates
         * them. A second call returns at the first check.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // An adoptable node must have its tree lock held by the caller here.
            assert (!isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x1) != 0) {
                return;
            }
            this.stateBits = this.stateBits | 0x2;
            LLVMNativePointerSupport.ToNativePointerNode s0_ = this.insert(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
            s0_ = Objects.requireNonNull(s0_, DEFAULT_CACHE_VALUE_MESSAGE);
            VarHandle.storeStoreFence();
            this.nativeToNativePointer = s0_;
            assert NodeUtil.assertRecursion(this.nativeToNativePointer, 1);
            ((GenerateAOT.Provider) this.nativeToNativePointer).prepareForAOT(language, root);
            this.stateBits = this.stateBits | 0x4;
            ForeignWriteI64NodeGen.StructuredData s1_ = this.insert(new ForeignWriteI64NodeGen.StructuredData());
            s1_.interopWrite = s1_.insert(LLVMInteropWriteNode.create());
            VarHandle.storeStoreFence();
            this.structuredCache = s1_;
            assert NodeUtil.assertRecursion(s1_.interopWrite, 1);
            ((GenerateAOT.Provider) s1_.interopWrite).prepareForAOT(language, root);
            this.stateBits = this.stateBits | 0x20;
            int state = this.stateBits;
            state = state | 0x1;
            this.stateBits = state;
        }

        /**
         * If bit 0 is set, clears every bit and both prepared children, so specialization restarts
         * from nothing.
         */
        private void resetAOT() {
            int state = this.stateBits;
            if ((state & 0x1) == 0) {
                return;
            }
            this.stateBits = 0;
            this.nativeToNativePointer = null;
            this.structuredCache = null;
        }

        /**
         * Exception helper for the Uncached execute and executePointer paths, which report the
         * value as an Object.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException5LJLLL(Node thisNode, Object foreignValue, long offsetValue, Object value, Object resolvePointer, Object foreignType) {
            return new UnsupportedSpecializationException(thisNode, null, foreignValue, offsetValue, value, resolvePointer, foreignType);
        }

        /**
         * Exception helper for Uncached executeLong, which reports the primitive long.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException5LJJLL(Node thisNode, Object foreignValue, long offsetValue, long value, Object resolvePointer, Object foreignType) {
            return new UnsupportedSpecializationException(thisNode, null, foreignValue, offsetValue, value, resolvePointer, foreignType);
        }

        /**
         * A new node with empty state per call.
         */
        @NeverDefault
        public static LLVMWriteToForeignObjectNode.ForeignWriteI64Node create() {
            return new ForeignWriteI64NodeGen();
        }

        @NeverDefault
        public static LLVMWriteToForeignObjectNode.ForeignWriteI64Node getUncached() {
            return UNCACHED;
        }

        /**
         * Holder for the 0x8 path: a dispatched library and profile, no link since there is just
         * one.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI64Node.class)
        @DenyReplace
        private static final class BufferLongData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child InteropLibrary interop;
            @CompilerDirectives.CompilationFinal BranchProfile oobProfile;

            BufferLongData() {
            }

        }

        /**
         * Holder for the 0x10 path: dispatched library, pointer conversion node and profile.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI64Node.class)
        @DenyReplace
        private static final class BufferPointerData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child InteropLibrary interop;
            @Node.Child LLVMNativePointerSupport.ToNativePointerNode toNativePointer;
            @CompilerDirectives.CompilationFinal BranchProfile oobProfile;

            BufferPointerData() {
            }

        }

        /**
         * Holder for the structured write node.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI64Node.class)
        @DenyReplace
        private static final class StructuredData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMInteropWriteNode interopWrite;

        }

        /**
         * Long fallback list entry: receiver library and link.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI64Node.class)
        @DenyReplace
        private static final class FallbackLongData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ForeignWriteI64NodeGen.FallbackLongData next;
            @Node.Child InteropLibrary interop;

            FallbackLongData(ForeignWriteI64NodeGen.FallbackLongData next) {
                this.next = next;
            }

        }

        /**
         * Pointer fallback list entry: receiver library, own escape node and link.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI64Node.class)
        @DenyReplace
        private static final class FallbackPointerData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ForeignWriteI64NodeGen.FallbackPointerData next;
            @Node.Child LLVMDataEscapeNode.LLVMPointerDataEscapeNode dataEscape;
            @Node.Child InteropLibrary interop;

            FallbackPointerData(ForeignWriteI64NodeGen.FallbackPointerData next) {
                this.next = next;
            }

        }

        /**
         * Stateless 64-bit writer with all three entries, each behind a TruffleBoundary. Buffer
         * paths take INTEROP_LIBRARY.getUncached() with no receiver, while fallback paths look up
         * a library for the receiver.
         */
        @GeneratedBy(LLVMWriteToForeignObjectNode.ForeignWriteI64Node.class)
        @DenyReplace
        private static final class Uncached extends LLVMWriteToForeignObjectNode.ForeignWriteI64Node implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Object foreignValue, long offsetValue, Object value) {
                LLVMPointer resolvePointer0 = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreignValue, offsetValue);
                Object foreignType0 = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolvePointer0);
                if (LLVMTypes.isNativePointer(resolvePointer0)) {
                    LLVMNativePointer asNativePointerCast0 = LLVMTypes.asNativePointer(resolvePointer0);
                    if (value instanceof Long) {
                        long castValue = (long) value;
                        doNativeLong(foreignValue, offsetValue, castValue, asNativePointerCast0, foreignType0);
                        return;
                    }
                    doNativePointer(foreignValue, offsetValue, value, asNativePointerCast0, foreignType0, LLVMNativePointerSupportFactory.ToNativePointerNodeGen.getUncached());
                    return;
                } else if (LLVMTypes.isManagedPointer(resolvePointer0)) {
                    LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                    if (foreignType0 instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer castInteropType = (LLVMInteropType.Buffer) foreignType0;
                        if (value instanceof Long) {
                            long castValue1 = (long) value;
                            doBufferLong(foreignValue, offsetValue, castValue1, asManagedPointerCast0, castInteropType, INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
                            return;
                        }
                        doBufferPointer(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, INTEROP_LIBRARY.getUncached(), LLVMNativePointerSupportFactory.ToNativePointerNodeGen.getUncached(),
                                        BranchProfile.getUncached());
                        return;
                    } else if (foreignType0 instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured castInteropType1 = (LLVMInteropType.Structured) foreignType0;
                        doStructured(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType1, LLVMInteropWriteNodeGen.getUncached());
                        return;
                    } else if (value instanceof Long) {
                        long castValue2 = (long) value;
                        if (foreignType0 == null) {
                            doFallbackLong(foreignValue, offsetValue, castValue2, asManagedPointerCast0, foreignType0, INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject()));
                            return;
                        }
                    } else if (LLVMTypes.isPointer(value)) {
                        LLVMPointer castValue3 = LLVMTypes.asPointer(value);
                        if (foreignType0 == null) {
                            doFallbackPointer(foreignValue, offsetValue, castValue3, asManagedPointerCast0, foreignType0, LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen.getUncached(),
                                            INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject()));
                            return;
                        }
                    }
                }
                throw ForeignWriteI64NodeGen.newUnsupportedSpecializationException5LJLLL(this, foreignValue, offsetValue, value, resolvePointer0, foreignType0);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void executePointer(Object foreignValue, long offsetValue, LLVMPointer value) {
                LLVMPointer resolvePointer0 = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreignValue, offsetValue);
                Object foreignType0 = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolvePointer0);
                if (LLVMTypes.isNativePointer(resolvePointer0)) {
                    LLVMNativePointer asNativePointerCast0 = LLVMTypes.asNativePointer(resolvePointer0);
                    doNativePointer(foreignValue, offsetValue, value, asNativePointerCast0, foreignType0, LLVMNativePointerSupportFactory.ToNativePointerNodeGen.getUncached());
                    return;
                } else if (LLVMTypes.isManagedPointer(resolvePointer0)) {
                    LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                    if (foreignType0 instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer castInteropType = (LLVMInteropType.Buffer) foreignType0;
                        doBufferPointer(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, INTEROP_LIBRARY.getUncached(), LLVMNativePointerSupportFactory.ToNativePointerNodeGen.getUncached(),
                                        BranchProfile.getUncached());
                        return;
                    } else if (foreignType0 instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured castInteropType1 = (LLVMInteropType.Structured) foreignType0;
                        doStructured(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType1, LLVMInteropWriteNodeGen.getUncached());
                        return;
                    }
                }
                // Tested after the chain above, so a managed target whose type is neither Buffer
                // nor Structured lands here; only a null type is written, any other throws.
                if (LLVMTypes.isManagedPointer(resolvePointer0)) {
                    LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                    if (foreignType0 == null) {
                        doFallbackPointer(foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0, LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen.getUncached(), INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject()));
                        return;
                    }
                }
                throw ForeignWriteI64NodeGen.newUnsupportedSpecializationException5LJLLL(this, foreignValue, offsetValue, value, resolvePointer0, foreignType0);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void executeLong(Object foreignValue, long offsetValue, long value) {
                LLVMPointer resolvePointer0 = LLVMAccessForeignObjectNodeFactory.ResolveNativePointerNodeGen.getUncached().execute(foreignValue, offsetValue);
                Object foreignType0 = LLVMAccessForeignObjectNodeFactory.GetForeignTypeNodeGen.getUncached().execute(resolvePointer0);
                if (LLVMTypes.isNativePointer(resolvePointer0)) {
                    LLVMNativePointer asNativePointerCast0 = LLVMTypes.asNativePointer(resolvePointer0);
                    doNativeLong(foreignValue, offsetValue, value, asNativePointerCast0, foreignType0);
                    return;
                } else if (LLVMTypes.isManagedPointer(resolvePointer0)) {
                    LLVMManagedPointer asManagedPointerCast0 = LLVMTypes.asManagedPointer(resolvePointer0);
                    if (foreignType0 instanceof LLVMInteropType.Buffer) {
                        LLVMInteropType.Buffer castInteropType = (LLVMInteropType.Buffer) foreignType0;
                        doBufferLong(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType, INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
                        return;
                    } else if (foreignType0 instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured castInteropType1 = (LLVMInteropType.Structured) foreignType0;
                        doStructured(foreignValue, offsetValue, value, asManagedPointerCast0, castInteropType1, LLVMInteropWriteNodeGen.getUncached());
                        return;
                    } else if (foreignType0 == null) {
                        doFallbackLong(foreignValue, offsetValue, value, asManagedPointerCast0, foreignType0, INTEROP_LIBRARY.getUncached(asManagedPointerCast0.getObject()));
                        return;
                    }
                }
                // Thrown with the long-typed helper so the primitive value is reported.
                throw ForeignWriteI64NodeGen.newUnsupportedSpecializationException5LJJLL(this, foreignValue, offsetValue, value, resolvePointer0, foreignType0);
            }

        }

    }

}
