/*
 * Answers three questions about a buffer value that an LLVM expression yields: whether it has
 * buffer elements, whether it is writable, and what its size is. Each answer is a
 * self-specializing Truffle node that sorts the value at run time into a native pointer, a managed
 * pointer that is not foreign, or a managed pointer that is foreign. For each kind it caches
 * interop and foreign-check libraries and records in an int bit set which paths have been seen.
 * The fast execute methods only read that bit set and those caches. Any value they cannot serve
 * goes through transferToInterpreterAndInvalidate into executeAndSpecialize, which builds the
 * needed caches, sets the bit and computes the result. Cache lists for managed pointers hold at
 * most three library instances; past that, each node switches to an uncached library used behind a
 * Truffle boundary.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the three node classes; it shares the two resolved library factories so that each
 * node builds its cached and uncached library instances from the same source.
 */
@GeneratedBy(LLVMPolyglotBufferInfo.class)
public final class LLVMPolyglotBufferInfoFactory {

    /**
     * Serves two roles. create(managedBuffer) builds a cached instance tied to one receiver shape,
     * and getUncached() gives a shared instance used once a cache list has overflowed.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LLVM_AS_FOREIGN_LIBRARY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    /**
     * Every interop child is made with createDispatched(3), so a single cached interop library can
     * itself serve up to three receiver kinds before it goes generic.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Node for the has-elements query. Its stateBits hold bit 0 for AOT-prepared, bit 1 for
     * Native, bit 2 for the cached non-foreign list, bit 3 for the uncached non-foreign path, bit
     * 4 for the cached foreign list, bit 5 for the uncached foreign path, and bit 6 for the
     * fallback that calls unsupported.
     */
    @GeneratedBy(LLVMPolyglotBufferInfo.HasBufferElements.class)
    public static final class HasBufferElementsNodeGen extends LLVMPolyglotBufferInfo.HasBufferElements implements GenerateAOT.Provider {

        /**
         * Gives volatile reads and compare-and-set on the list head, so two threads specializing
         * at once cannot lose each other's new entry.
         */
        static final InlineSupport.ReferenceField<NonForeignHasElements0Data> NON_FOREIGN_HAS_ELEMENTS0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeignHasElements0_cache", NonForeignHasElements0Data.class);
        /**
         * Works like the updater above, for the head of the foreign managed-pointer cache list.
         */
        static final InlineSupport.ReferenceField<Managed0Data> MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managed0_cache", Managed0Data.class);

        /**
         * Child expression that yields the buffer operand; each execute call evaluates it exactly
         * once before any dispatch.
         */
        @Child private LLVMExpressionNode buffer;
        /**
         * Compilation-final, so compiled code folds every bit test into a constant. Each change is
         * therefore preceded by transferToInterpreterAndInvalidate on the fast paths.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;
        /**
         * Set once, on the first native pointer, and paired with bit 1; a null here makes the fast
         * path fall through to specialization.
         */
        @Child private InteropLibrary nativeInterop;
        /**
         * Newest-first linked list of up to three entries, each holding a foreign-check library
         * that accepts a given receiver shape. It is written through the updater and set to null
         * when bit 3 replaces bit 2.
         */
        @Child @InlineSupport.UnsafeAccessedField private HasBufferElementsNodeGen.NonForeignHasElements0Data nonForeignHasElements0_cache;
        /**
         * Used by the uncached non-foreign path (bit 3) together with the uncached foreign-check
         * library.
         */
        @Child private InteropLibrary nonForeignHasElements1Interop;
        /**
         * Head of the list for managed pointers that are foreign, limited to three entries; it is
         * dropped once bit 5 takes over.
         */
        @Child @InlineSupport.UnsafeAccessedField private HasBufferElementsNodeGen.Managed0Data managed0_cache;
        /**
         * Single holder for the uncached foreign path; it keeps the conversion node and the
         * interop library, while the foreign-check library is taken uncached on each call.
         */
        @Child private HasBufferElementsNodeGen.Managed1Data managed1Cache;

        /**
         * Only the static create method calls this; stateBits starts at zero, so the first
         * execution always specializes.
         */
        private HasBufferElementsNodeGen(LLVMExpressionNode buffer) {
            this.buffer = buffer;
        }

        /**
         * Decides whether the fallback may handle a value. A native pointer is refused while
         * Native is not active, and any managed pointer is refused whether or not it is foreign,
         * so in practice only values of neither pointer kind, or native pointers once Native is
         * active, reach unsupported.
         */
        private boolean fallbackGuard_(int state, Object bufferValue) {
            // Bit 1 clear plus a native pointer means Native could still take the value, so the
            // fallback must not claim it.
            if ((state & 0b10) == 0 /* is-not Native(nativeBuffer) */ && LLVMTypes.isNativePointer(bufferValue)) {
                return false;
            }
            // Both foreign-check outcomes lead to false, so every managed pointer is kept away
            // from the fallback.
            if (LLVMTypes.isManagedPointer(bufferValue)) {
                LLVMManagedPointer managedBuffer = LLVMTypes.asManagedPointer(bufferValue);
                if (!LLVM_AS_FOREIGN_LIBRARY.getUncached().isForeign(managedBuffer)) {
                    return false;
                }
                LLVMManagedPointer managedBuffer_ = LLVMTypes.asManagedPointer(bufferValue);
                if (LLVM_AS_FOREIGN_LIBRARY.getUncached().isForeign(managedBuffer_)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Fast path. It tries each active specialization in a fixed order (Native, cached
         * non-foreign, uncached non-foreign, cached foreign, uncached foreign, fallback) and
         * specializes only when none applies. ExplodeLoop unrolls the short cache-list loops in
         * compiled code.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frame) {
            // Read once into a local so that every test in this call sees one consistent snapshot,
            // even if another thread specializes at the same moment.
            int state = stateBits;
            Object bufferValue_ = this.buffer.executeGeneric(frame);
            // Once prepareForAOT has set bit 0, the first interpreted call goes through
            // executeAndSpecialize, which clears the AOT state and specializes on a real value.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(bufferValue_);
            }
            // Mask 0b1111110 covers bits 1 to 6. With only bit 0 or no bit set, nothing is active
            // and control goes straight to specialization.
            if ((state & 0b1111110) != 0) {
                // The bit test comes first, so compiled code drops the type check entirely while
                // Native is inactive.
                if ((state & 0b10) != 0 /* is-active Native(nativeBuffer) */ && LLVMTypes.isNativePointer(bufferValue_)) {
                    LLVMNativePointer nativeBuffer = LLVMTypes.asNativePointer(bufferValue_);
                    InteropLibrary nativeInterop__ = this.nativeInterop;
                    // Guards the case where the state bit is visible before the cached library;
                    // that case is treated as a miss and specializes.
                    if (nativeInterop__ != null) {
                        return doNative(nativeBuffer, nativeInterop__);
                    }
                }
                // Mask 0b111100 covers the four managed-pointer paths (bits 2 to 5); if none is
                // active, the managed-pointer type check is skipped.
                if ((state & 0b111100) != 0 && LLVMTypes.isManagedPointer(bufferValue_)) {
                    LLVMManagedPointer managedBuffer = LLVMTypes.asManagedPointer(bufferValue_);
                    if ((state & 0b100) != 0 /* is-active NonForeign(managedBuffer, foreignsLib, interop) */) {
                        // Walks the newest-first list. An entry serves the value only if its
                        // library accepts the receiver and reports it as not foreign; otherwise
                        // the next entry is tried.
                        for (NonForeignHasElements0Data s2_ = this.nonForeignHasElements0_cache; s2_ != null; s2_ = s2_.next) {
                            if (s2_.foreignsLib.accepts(managedBuffer) && !s2_.foreignsLib.isForeign(managedBuffer)) {
                                return nonForeignHasElements(managedBuffer, s2_.foreignsLib, s2_.interop);
                            }
                        }
                    }
                    // The uncached path. At most one of bits 2 and 3 is set, because specializing
                    // bit 3 clears bit 2 and its list.
                    if ((state & 0b1000) != 0 /* is-active NonForeignHasElements1(managedBuffer) */) {
                        // Makes this node the current encapsulating node while uncached libraries
                        // run, and restores the previous one in finally even if the call throws.
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            InteropLibrary nonForeignHasElements1Interop__ = this.nonForeignHasElements1Interop;
                            if (nonForeignHasElements1Interop__ != null) {
                                LLVMAsForeignLibrary foreignsLib = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                if (!foreignsLib.isForeign(managedBuffer)) {
                                    // The call crosses a Truffle boundary, so the uncached
                                    // libraries are not partially evaluated into this method's
                                    // compiled code.
                                    return nonForeignHasElements1Boundary(state, managedBuffer, nonForeignHasElements1Interop__);
                                }
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                    // The foreign cached list applies the opposite guard: the library must accept
                    // the value and report it as foreign.
                    if ((state & 0b10000) != 0 /* is-active Managed(managedBuffer, foreign, foreignsLib, interop) */) {
                        for (Managed0Data s7_ = this.managed0_cache; s7_ != null; s7_ = s7_.next) {
                            if (s7_.foreignsLib.accepts(managedBuffer)) {
                                if (s7_.foreignsLib.isForeign(managedBuffer)) {
                                    return doManaged(managedBuffer, s7_.foreign, s7_.foreignsLib, s7_.interop);
                                }
                            }
                        }
                    }
                    // At most one of bits 4 and 5 is active at a time; the holder is read into a
                    // local so the null test and the use see the same object.
                    if ((state & 0b100000) != 0 /* is-active Managed1(managedBuffer) */) {
                        Managed1Data managed1_ = this.managed1Cache;
                        if (managed1_ != null) {
                            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                LLVMAsForeignLibrary foreignsLib = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                if (foreignsLib.isForeign(managedBuffer)) {
                                    return managed1Boundary(state, managed1_, managedBuffer);
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(prev_);
                            }
                        }
                    }
                }
                // Last in order, so the fallback only answers when the specializations above did
                // not; its guard keeps it away from values they could still take.
                if ((state & 0b1000000) != 0 /* is-active fallback(bufferValue) */ && fallbackGuard_(state, bufferValue_)) {
                    return unsupported(bufferValue_);
                }
            }
            // No active path fits. Compiled code for this node is thrown away before specializing,
            // because stateBits and the caches are about to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(bufferValue_);
        }

        /**
         * Runs the non-foreign query with a fresh uncached foreign-check library. The state
         * argument is passed but not read here.
         */
        @CompilerDirectives.TruffleBoundary
        private Object nonForeignHasElements1Boundary(int stateBitsBoundary, LLVMManagedPointer managedBufferBoundary, InteropLibrary nonForeignHasElements1InteropBoundary) {
            LLVMAsForeignLibrary foreignsLibBoundary = LLVM_AS_FOREIGN_LIBRARY.getUncached();
            return nonForeignHasElements(managedBufferBoundary, foreignsLibBoundary, nonForeignHasElements1InteropBoundary);
        }

        /**
         * Uncached foreign path. The conversion node and the interop library come from the single
         * Managed1Data holder, and the foreign-check library is fetched uncached.
         */
        @CompilerDirectives.TruffleBoundary
        private Object managed1Boundary(int stateBitsBoundary, HasBufferElementsNodeGen.Managed1Data managed1Boundary, LLVMManagedPointer managedBufferBoundary) {
            LLVMAsForeignLibrary foreignsLibBoundary = LLVM_AS_FOREIGN_LIBRARY.getUncached();
            return doManaged(managedBufferBoundary, managed1Boundary.foreign, foreignsLibBoundary, managed1Boundary.interop);
        }

        /**
         * Same dispatch as executeGeneric but returns a primitive boolean, which avoids boxing
         * when the caller needs an i1 value; it differs only in calling the boolean-typed boundary
         * methods.
         */
        @Override
        @ExplodeLoop
        public boolean executeI1(VirtualFrame frame) {
            int state = stateBits;
            Object bufferValue_ = this.buffer.executeGeneric(frame);
            // The boolean result of executeAndSpecialize is returned as is, with no unboxing
            // needed.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(bufferValue_);
            }
            if ((state & 0b1111110) != 0) {
                if ((state & 0b10) != 0 /* is-active Native(nativeBuffer) */ && LLVMTypes.isNativePointer(bufferValue_)) {
                    LLVMNativePointer nativeBuffer = LLVMTypes.asNativePointer(bufferValue_);
                    InteropLibrary nativeInterop__ = this.nativeInterop;
                    if (nativeInterop__ != null) {
                        return doNative(nativeBuffer, nativeInterop__);
                    }
                }
                if ((state & 0b111100) != 0 && LLVMTypes.isManagedPointer(bufferValue_)) {
                    LLVMManagedPointer managedBuffer = LLVMTypes.asManagedPointer(bufferValue_);
                    if ((state & 0b100) != 0 /* is-active NonForeign(managedBuffer, foreignsLib, interop) */) {
                        // Same guards as the generic path, so both entry points choose the same
                        // specialization for the same value and state.
                        for (NonForeignHasElements0Data s2_ = this.nonForeignHasElements0_cache; s2_ != null; s2_ = s2_.next) {
                            if (s2_.foreignsLib.accepts(managedBuffer) && !s2_.foreignsLib.isForeign(managedBuffer)) {
                                return nonForeignHasElements(managedBuffer, s2_.foreignsLib, s2_.interop);
                            }
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active NonForeignHasElements1(managedBuffer) */) {
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            InteropLibrary nonForeignHasElements1Interop__ = this.nonForeignHasElements1Interop;
                            if (nonForeignHasElements1Interop__ != null) {
                                LLVMAsForeignLibrary foreignsLib = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                if (!foreignsLib.isForeign(managedBuffer)) {
                                    return nonForeignHasElements1BooleanBoundary(state, managedBuffer, nonForeignHasElements1Interop__);
                                }
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active Managed(managedBuffer, foreign, foreignsLib, interop) */) {
                        for (Managed0Data s7_ = this.managed0_cache; s7_ != null; s7_ = s7_.next) {
                            if (s7_.foreignsLib.accepts(managedBuffer)) {
                                if (s7_.foreignsLib.isForeign(managedBuffer)) {
                                    return doManaged(managedBuffer, s7_.foreign, s7_.foreignsLib, s7_.interop);
                                }
                            }
                        }
                    }
                    if ((state & 0b100000) != 0 /* is-active Managed1(managedBuffer) */) {
                        Managed1Data managed1_ = this.managed1Cache;
                        if (managed1_ != null) {
                            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                LLVMAsForeignLibrary foreignsLib = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                if (foreignsLib.isForeign(managedBuffer)) {
                                    return managed1BooleanBoundary(state, managed1_, managedBuffer);
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(prev_);
                            }
                        }
                    }
                }
                if ((state & 0b1000000) != 0 /* is-active fallback(bufferValue) */ && fallbackGuard_(state, bufferValue_)) {
                    return unsupported(bufferValue_);
                }
            }
            // As in the generic path, compiled code is invalidated before stateBits is rewritten.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(bufferValue_);
        }

        /**
         * Boolean twin of the boundary method above, kept apart so executeI1 never boxes its
         * result.
         */
        @CompilerDirectives.TruffleBoundary
        private boolean nonForeignHasElements1BooleanBoundary(int stateBitsBoundary, LLVMManagedPointer managedBufferBoundary, InteropLibrary nonForeignHasElements1InteropBoundary) {
            LLVMAsForeignLibrary foreignsLibBoundary = LLVM_AS_FOREIGN_LIBRARY.getUncached();
            return nonForeignHasElements(managedBufferBoundary, foreignsLibBoundary, nonForeignHasElements1InteropBoundary);
        }

        @CompilerDirectives.TruffleBoundary
        private boolean managed1BooleanBoundary(int stateBitsBoundary, HasBufferElementsNodeGen.Managed1Data managed1Boundary, LLVMManagedPointer managedBufferBoundary) {
            LLVMAsForeignLibrary foreignsLibBoundary = LLVM_AS_FOREIGN_LIBRARY.getUncached();
            return doManaged(managedBufferBoundary, managed1Boundary.foreign, foreignsLibBoundary, managed1Boundary.interop);
        }

        /**
         * Slow path. It picks the first specialization that fits the value, builds and publishes
         * its caches, sets its bit in stateBits and computes the result. A value that is neither
         * pointer kind, or a managed pointer no path accepts, ends in the fallback.
         */
        private boolean executeAndSpecialize(Object bufferValue) {
            int state = stateBits;
            // If bit 0 is set, resetAOT zeroes stateBits and the local copy is reloaded, so
            // specialization starts from a clean state.
            if ((state & 0b1) != 0 /* prepared for AOT */) {
                resetAOT();
                state = stateBits;
            }
            // Native pointers need no guard beyond the type test, so one interop library serves
            // them all and is created only on first use.
            if (LLVMTypes.isNativePointer(bufferValue)) {
                LLVMNativePointer nativeBuffer = LLVMTypes.asNativePointer(bufferValue);
                // insert adopts the new library as a child of this node before it is stored.
                InteropLibrary nativeInterop__ = insert(INTEROP_LIBRARY.createDispatched(3));
                Objects.requireNonNull(nativeInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the library's construction before its store to the field, so a
                // thread on the fast path never sees a half-built child; stateBits is written only
                // after the field.
                VarHandle.storeStoreFence();
                this.nativeInterop = nativeInterop__;
                // Example: from zero, state becomes 0b10, the fast-path mask 0b1111110 then
                // matches, and later native pointers skip this method.
                state |= 0b10 /* add-active Native(nativeBuffer) */;
                stateBits = state;
                return doNative(nativeBuffer, nativeInterop__);
            } else if (LLVMTypes.isManagedPointer(bufferValue)) {
                LLVMManagedPointer managedBuffer = LLVMTypes.asManagedPointer(bufferValue);
                // Once bit 3 is set the cached list stays empty for good; skipping this block
                // stops the node from growing a list it has already given up.
                if ((state & 0b1000) == 0 /* is-not NonForeignHasElements1(managedBuffer) */) {
                    // Retry loop: each pass rereads the list head and starts over if the
                    // compare-and-set below loses a race.
                    while (true) {
                        int count0_ = 0;
                        // A volatile read gets the newest published head; count0_ counts the
                        // entries skipped and so decides whether there is room left.
                        HasBufferElementsNodeGen.NonForeignHasElements0Data s2_ = NON_FOREIGN_HAS_ELEMENTS0_CACHE_UPDATER.getVolatile(this);
                        HasBufferElementsNodeGen.NonForeignHasElements0Data s2_original = s2_;
                        s2_:
                            while (s2_ != null) {
                                // Skips entries whose library does not accept the value or reports
                                // it as foreign; the first fitting entry ends the search.
                                if (!s2_.foreignsLib.accepts(managedBuffer) || s2_.foreignsLib.isForeign(managedBuffer)) {
                                    s2_ = s2_.next;
                                    count0_++;
                                    continue s2_;
                                } else {
                                    break s2_;
                                }
                            }
                        // No entry fits. A new library is created for this receiver and checked
                        // before anything is added to the list.
                        if (s2_ == null) {
                            LLVMAsForeignLibrary foreignsLib = insert(LLVM_AS_FOREIGN_LIBRARY.create(managedBuffer));
                            // The entry is added only if the value is not foreign and fewer than
                            // three entries were skipped. Example: with three entries, count0_ is
                            // 3, nothing is added, and control moves on to the uncached path.
                            if (!foreignsLib.isForeign(managedBuffer) && count0_ < (3)) {
                                // The new entry points at the head that was read, so it becomes
                                // the new front of the list.
                                s2_ = insert(new NonForeignHasElements0Data(s2_original));
                                // requireNonNull enforces that a cache initializer never yields
                                // null; a null here throws with the message shown.
                                Objects.requireNonNull(s2_.insert(foreignsLib), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s2_.foreignsLib = foreignsLib;
                                InteropLibrary interop__ = s2_.insert((INTEROP_LIBRARY.createDispatched(3)));
                                Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s2_.interop = interop__;
                                // Publishes the entry only if the head is still the one read; if
                                // another thread changed it, the loop rereads and rescans.
                                if (!NON_FOREIGN_HAS_ELEMENTS0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                    continue;
                                }
                                // The bit is set only after a successful publish, so bit 2 never
                                // marks a list that lacks this entry.
                                state |= 0b100 /* add-active NonForeign(managedBuffer, foreignsLib, interop) */;
                                stateBits = state;
                            }
                        }
                        // Still null here means either the value is foreign or the list is full,
                        // so this block yields no answer.
                        if (s2_ != null) {
                            return nonForeignHasElements(managedBuffer, s2_.foreignsLib, s2_.interop);
                        }
                        break;
                    }
                }
                // Uncached non-foreign path, used once the list is full or bit 3 is already
                // active.
                LLVMAsForeignLibrary foreignsLib = null;
                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    foreignsLib = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                    // A managed pointer that is foreign falls past this block to the foreign paths
                    // below.
                    if (!foreignsLib.isForeign(managedBuffer)) {
                        InteropLibrary nonForeignHasElements1Interop__ = insert(INTEROP_LIBRARY.createDispatched(3));
                        Objects.requireNonNull(nonForeignHasElements1Interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.nonForeignHasElements1Interop = nonForeignHasElements1Interop__;
                        // Drops the cached list and clears bit 2 while setting bit 3. Example:
                        // 0b0110 & 0xfffffffb gives 0b0010, and OR 0b1000 gives 0b1010.
                        this.nonForeignHasElements0_cache = null;
                        state = (state & 0xfffffffb) /* remove-active NonForeign(managedBuffer, foreignsLib, interop) */;
                        state |= 0b1000 /* add-active NonForeignHasElements1(managedBuffer) */;
                        stateBits = state;
                        // This first call runs with the library just fetched; later calls on the
                        // fast path go through the boundary method.
                        return nonForeignHasElements(managedBuffer, foreignsLib, nonForeignHasElements1Interop__);
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
                // Same scheme for foreign managed pointers. Once bit 5 is set the cached foreign
                // list is skipped for good.
                if ((state & 0b100000) == 0 /* is-not Managed1(managedBuffer) */) {
                    while (true) {
                        int count0_ = 0;
                        HasBufferElementsNodeGen.Managed0Data s7_ = MANAGED0_CACHE_UPDATER.getVolatile(this);
                        HasBufferElementsNodeGen.Managed0Data s7_original = s7_;
                        s7_:
                            while (s7_ != null) {
                                // The guard is inverted compared with the non-foreign list:
                                // entries that report the value as not foreign are skipped.
                                if (!s7_.foreignsLib.accepts(managedBuffer) || !s7_.foreignsLib.isForeign(managedBuffer)) {
                                    s7_ = s7_.next;
                                    count0_++;
                                    continue s7_;
                                } else {
                                    break s7_;
                                }
                            }
                        if (s7_ == null) {
                            LLVMAsForeignLibrary foreignsLib1 = insert(LLVM_AS_FOREIGN_LIBRARY.create(managedBuffer));
                            // Adds an entry only for a value that is foreign, and only while fewer
                            // than three entries exist, the same limit as the other list.
                            if (foreignsLib1.isForeign(managedBuffer) && count0_ < (3)) {
                                s7_ = insert(new Managed0Data(s7_original));
                                // Each cached foreign entry gets its own conversion node, adopted
                                // under the entry rather than under this node.
                                s7_.foreign = s7_.insert((LLVMAsForeignNode.create()));
                                Objects.requireNonNull(s7_.insert(foreignsLib1), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s7_.foreignsLib = foreignsLib1;
                                InteropLibrary interop = s7_.insert((INTEROP_LIBRARY.createDispatched(3)));
                                Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s7_.interop = interop;
                                // A lost race here means another thread changed the list; the loop
                                // retries from a fresh head.
                                if (!MANAGED0_CACHE_UPDATER.compareAndSet(this, s7_original, s7_)) {
                                    continue;
                                }
                                state |= 0b10000 /* add-active Managed(managedBuffer, foreign, foreignsLib, interop) */;
                                stateBits = state;
                            }
                        }
                        if (s7_ != null) {
                            return doManaged(managedBuffer, s7_.foreign, s7_.foreignsLib, s7_.interop);
                        }
                        break;
                    }
                }
                // Uncached foreign path; by this point the value is known to be a managed pointer
                // that the non-foreign paths did not take.
                LLVMAsForeignLibrary foreignsLib1 = null;
                Node prev_1 = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    foreignsLib1 = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                    if (foreignsLib1.isForeign(managedBuffer)) {
                        // The holder is built and filled completely before the fence and the store
                        // that make it visible to other threads.
                        Managed1Data managed1_ = insert(new Managed1Data());
                        managed1_.foreign = managed1_.insert((LLVMAsForeignNode.create()));
                        InteropLibrary interop = managed1_.insert((INTEROP_LIBRARY.createDispatched(3)));
                        Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        managed1_.interop = interop;
                        VarHandle.storeStoreFence();
                        this.managed1Cache = managed1_;
                        // Clearing the list and bit 4 leaves only bit 5 serving foreign pointers.
                        // Example: 0b10010 & 0xffffffef gives 0b00010, and OR 0b100000 gives
                        // 0b100010.
                        this.managed0_cache = null;
                        state = (state & 0xffffffef) /* remove-active Managed(managedBuffer, foreign, foreignsLib, interop) */;
                        state |= 0b100000 /* add-active Managed1(managedBuffer) */;
                        stateBits = state;
                        return doManaged(managedBuffer, managed1_.foreign, foreignsLib1, interop);
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_1);
                }
            }
            // Reached by values of neither pointer kind, or by a managed pointer that neither
            // uncached path accepted; the bit lets later calls return unsupported without coming
            // back here.
            state |= 0b1000000 /* add-active fallback(bufferValue) */;
            stateBits = state;
            return unsupported(bufferValue);
        }

        /**
         * Prepares the node for ahead-of-time compilation: it activates only the fallback and
         * marks bit 0. The first interpreted call then resets the state and specializes normally.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Checks that the AST lock is held whenever the node is adoptable, since stateBits is
            // changed without compare-and-set.
            assert (!isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            // Calling it twice has no further effect; once bit 0 is set, nothing changes.
            if ((this.stateBits & 0b1) != 0) {
                return;
            }
            // Example: from zero, stateBits becomes 0b1000000 and then 0b1000001.
            this.stateBits |= 0b1000000 /* add-active fallback(bufferValue) */;
            int state = this.stateBits;
            state |= 0b1 /* mark as prepared for AOT */;
            stateBits = state;
        }

        /**
         * Leaves stateBits untouched unless bit 0 is set; otherwise it clears every bit, including
         * the fallback bit that prepareForAOT added. Cache fields are not cleared here.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            stateBits = 0;
        }

        /**
         * The only way to build the node; it never returns null, as NeverDefault states.
         */
        @NeverDefault
        public static LLVMPolyglotBufferInfo.HasBufferElements create(LLVMExpressionNode buffer) {
            return new HasBufferElementsNodeGen(buffer);
        }

        /**
         * One entry of the cached non-foreign list: a foreign-check library bound to one receiver
         * shape, an interop library, and a link to the older entry. DenyReplace keeps the node
         * from being replaced in place.
         */
        @GeneratedBy(LLVMPolyglotBufferInfo.HasBufferElements.class)
        @DenyReplace
        private static final class NonForeignHasElements0Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Link to the entry published before this one; the last entry has null.
             */
            @Child NonForeignHasElements0Data next;
            @Child LLVMAsForeignLibrary foreignsLib;
            @Child InteropLibrary interop;

            NonForeignHasElements0Data(HasBufferElementsNodeGen.NonForeignHasElements0Data next) {
                this.next = next;
            }
        }

        /**
         * One entry of the cached foreign list; beyond the two libraries it holds the conversion
         * node doManaged receives.
         */
        @GeneratedBy(LLVMPolyglotBufferInfo.HasBufferElements.class)
        @DenyReplace
        private static final class Managed0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child Managed0Data next;
            @Child LLVMAsForeignNode foreign;
            @Child LLVMAsForeignLibrary foreignsLib;
            @Child InteropLibrary interop;

            Managed0Data(HasBufferElementsNodeGen.Managed0Data next) {
                this.next = next;
            }
        }

        /**
         * Holder for the uncached foreign path. It has no foreign-check library field, because
         * that library is fetched uncached on each call.
         */
        @GeneratedBy(LLVMPolyglotBufferInfo.HasBufferElements.class)
        @DenyReplace
        private static final class Managed1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMAsForeignNode foreign;
            @Child InteropLibrary interop;

            Managed1Data() {
            }
        }
    }

    /**
     * Node for the writable query. Its bit layout matches the has-elements node for bits 0 to 5,
     * but it has no fallback bit: an unmatched value makes executeAndSpecialize throw
     * UnsupportedSpecializationException.
     */
    @GeneratedBy(LLVMPolyglotBufferInfo.IsBufferWritable.class)
    public static final class IsBufferWritableNodeGen extends LLVMPolyglotBufferInfo.IsBufferWritable implements GenerateAOT.Provider {

        /**
         * Compare-and-set access to the head of the non-foreign writable list.
         */
        static final InlineSupport.ReferenceField<NonForeignBufferWritable0Data> NON_FOREIGN_BUFFER_WRITABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeignBufferWritable0_cache", NonForeignBufferWritable0Data.class);
        /**
         * Compare-and-set access to the head of the foreign writable list.
         */
        static final InlineSupport.ReferenceField<IsManagedBufferWritable0Data> IS_MANAGED_BUFFER_WRITABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isManagedBufferWritable0_cache", IsManagedBufferWritable0Data.class);

        /**
         * The buffer operand, evaluated once per execute call.
         */
        @Child private LLVMExpressionNode buffer;
        /**
         * Bits 0 to 5 only; fast-path masks are 0b111110 and 0b111100.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;
        /**
         * Branch profile for the Native path's exception branch; it is published before the
         * interop library, and both must be non-null for the fast path to use Native.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile isNativeBufferWritableException;
        @Child private InteropLibrary isNativeBufferWritableInterop;
        /**
         * Newest-first list of at most three non-foreign entries, each with its own profile.
         */
        @Child @InlineSupport.UnsafeAccessedField private IsBufferWritableNodeGen.NonForeignBufferWritable0Data nonForeignBufferWritable0_cache;
        /**
         * Profile for the uncached non-foreign path, set once when bit 3 first becomes active.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile nonForeignBufferWritable1Exception;
        @Child private InteropLibrary nonForeignBufferWritable1Interop;
        /**
         * Newest-first list of at most three foreign entries.
         */
        @Child @InlineSupport.UnsafeAccessedField private IsBufferWritableNodeGen.IsManagedBufferWritable0Data isManagedBufferWritable0_cache;
        /**
         * Single holder for the uncached foreign path.
         */
        @Child private IsBufferWritableNodeGen.IsManagedBufferWritable1Data isManagedBufferWritable1Cache;

        private IsBufferWritableNodeGen(LLVMExpressionNode buffer) {
            this.buffer = buffer;
        }

        /**
         * Dispatch order: Native, cached non-foreign, uncached non-foreign, cached foreign,
         * uncached foreign. With no fallback, any miss goes to specialization, which may throw.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frame) {
            int state = stateBits;
            Object bufferValue_ = this.buffer.executeGeneric(frame);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(bufferValue_);
            }
            // Mask 0b111110 covers bits 1 to 5; bit 0 alone means nothing is active.
            if ((state & 0b111110) != 0) {
                if ((state & 0b10) != 0 /* is-active Native(nativeBuffer) */ && LLVMTypes.isNativePointer(bufferValue_)) {
                    LLVMNativePointer nativeBuffer = LLVMTypes.asNativePointer(bufferValue_);
                    BranchProfile isNativeBufferWritableException__ = this.isNativeBufferWritableException;
                    // Both Native caches are tested for null, because they are published one after
                    // the other and a reader may see the bit before both are set.
                    if (isNativeBufferWritableException__ != null) {
                        InteropLibrary isNativeBufferWritableInterop__ = this.isNativeBufferWritableInterop;
                        if (isNativeBufferWritableInterop__ != null) {
                            return isNativeBufferWritable(nativeBuffer, isNativeBufferWritableException__, isNativeBufferWritableInterop__);
                        }
                    }
                }
                // The managed paths run only when one of bits 2 to 5 is active.
                if ((state & 0b111100) != 0 && LLVMTypes.isManagedPointer(bufferValue_)) {
                    LLVMManagedPointer managedBuffer = LLVMTypes.asManagedPointer(bufferValue_);
                    if ((state & 0b100) != 0 /* is-active NonForeign(managedBuffer, exception, foreignsLib, interop) */) {
                        // Picks the first entry that accepts the value and reports it as not
                        // foreign, then passes that entry's profile, library and interop on.
                        for (NonForeignBufferWritable0Data s2_ = this.nonForeignBufferWritable0_cache; s2_ != null; s2_ = s2_.next) {
                            if (s2_.foreignsLib.accepts(managedBuffer) && !s2_.foreignsLib.isForeign(managedBuffer)) {
                                return nonForeignBufferWritable(managedBuffer, s2_.exception, s2_.foreignsLib, s2_.interop);
                            }
                        }
                    }
                    // The uncached non-foreign path needs both its profile and its interop library
                    // to be set before it can answer.
                    if ((state & 0b1000) != 0 /* is-active NonForeignBufferWritable1(managedBuffer) */) {
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            BranchProfile nonForeignBufferWritable1Exception__ = this.nonForeignBufferWritable1Exception;
                            if (nonForeignBufferWritable1Exception__ != null) {
                                InteropLibrary nonForeignBufferWritable1Interop__ = this.nonForeignBufferWritable1Interop;
                                if (nonForeignBufferWritable1Interop__ != null) {
                                    LLVMAsForeignLibrary foreignsLib = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                    if (!foreignsLib.isForeign(managedBuffer)) {
                                        // Crosses a boundary, so the uncached foreign-check
                                        // library runs outside compiled code.
                                        return nonForeignBufferWritable1Boundary(state, managedBuffer, nonForeignBufferWritable1Exception__, nonForeignBufferWritable1Interop__);
                                    }
                                }
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active IsManagedBufferWritable(managedBuffer, foreign, exception, foreignsLib, interop) */) {
                        // Foreign entries need the opposite verdict from the non-foreign list:
                        // accepted and foreign.
                        for (IsManagedBufferWritable0Data s6_ = this.isManagedBufferWritable0_cache; s6_ != null; s6_ = s6_.next) {
                            if (s6_.foreignsLib.accepts(managedBuffer)) {
                                if (s6_.foreignsLib.isForeign(managedBuffer)) {
                                    return isManagedBufferWritable(managedBuffer, s6_.foreign, s6_.exception, s6_.foreignsLib, s6_.interop);
                                }
                            }
                        }
                    }
                    // The holder is read once into a local so that the null test and the boundary
                    // call use the same object.
                    if ((state & 0b100000) != 0 /* is-active IsManagedBufferWritable1(managedBuffer) */) {
                        IsManagedBufferWritable1Data isManagedBufferWritable1_ = this.isManagedBufferWritable1Cache;
                        if (isManagedBufferWritable1_ != null) {
                            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                LLVMAsForeignLibrary foreignsLib = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                if (foreignsLib.isForeign(managedBuffer)) {
                                    return isManagedBufferWritable1Boundary(state, isManagedBufferWritable1_, managedBuffer);
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(prev_);
                            }
                        }
                    }
                }
            }
            // Invalidates compiled code before stateBits changes; executeAndSpecialize may also
            // throw for values it cannot handle.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(bufferValue_);
        }

        /**
         * Non-foreign query using a freshly fetched uncached library; the state parameter is not
         * used in the body.
         */
        @CompilerDirectives.TruffleBoundary
        private Object nonForeignBufferWritable1Boundary(int stateBitsBoundary, LLVMManagedPointer managedBufferBoundary, BranchProfile nonForeignBufferWritable1ExceptionBoundary, InteropLibrary nonForeignBufferWritable1InteropBoundary) {
            LLVMAsForeignLibrary foreignsLibBoundary = LLVM_AS_FOREIGN_LIBRARY.getUncached();
            return nonForeignBufferWritable(managedBufferBoundary, nonForeignBufferWritable1ExceptionBoundary, foreignsLibBoundary, nonForeignBufferWritable1InteropBoundary);
        }

        /**
         * Foreign query using the holder's conversion node, profile and interop library, plus an
         * uncached foreign-check library.
         */
        @CompilerDirectives.TruffleBoundary
        private Object isManagedBufferWritable1Boundary(int stateBitsBoundary, IsBufferWritableNodeGen.IsManagedBufferWritable1Data isManagedBufferWritable1Boundary, LLVMManagedPointer managedBufferBoundary) {
            LLVMAsForeignLibrary foreignsLibBoundary = LLVM_AS_FOREIGN_LIBRARY.getUncached();
            return isManagedBufferWritable(managedBufferBoundary, isManagedBufferWritable1Boundary.foreign, isManagedBufferWritable1Boundary.exception, foreignsLibBoundary, isManagedBufferWritable1Boundary.interop);
        }

        /**
         * Boolean entry point with the same dispatch as executeGeneric; it calls the boolean
         * boundary twins so the result is never boxed.
         */
        @Override
        @ExplodeLoop
        public boolean executeI1(VirtualFrame frame) {
            int state = stateBits;
            Object bufferValue_ = this.buffer.executeGeneric(frame);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(bufferValue_);
            }
            if ((state & 0b111110) != 0) {
                if ((state & 0b10) != 0 /* is-active Native(nativeBuffer) */ && LLVMTypes.isNativePointer(bufferValue_)) {
                    LLVMNativePointer nativeBuffer = LLVMTypes.asNativePointer(bufferValue_);
                    BranchProfile isNativeBufferWritableException__ = this.isNativeBufferWritableException;
                    if (isNativeBufferWritableException__ != null) {
                        InteropLibrary isNativeBufferWritableInterop__ = this.isNativeBufferWritableInterop;
                        if (isNativeBufferWritableInterop__ != null) {
                            return isNativeBufferWritable(nativeBuffer, isNativeBufferWritableException__, isNativeBufferWritableInterop__);
                        }
                    }
                }
                if ((state & 0b111100) != 0 && LLVMTypes.isManagedPointer(bufferValue_)) {
                    LLVMManagedPointer managedBuffer = LLVMTypes.asManagedPointer(bufferValue_);
                    if ((state & 0b100) != 0 /* is-active NonForeign(managedBuffer, exception, foreignsLib, interop) */) {
                        for (NonForeignBufferWritable0Data s2_ = this.nonForeignBufferWritable0_cache; s2_ != null; s2_ = s2_.next) {
                            // Same guards as the generic path, so both entry points pick the same
                            // cache entry for a given value.
                            if (s2_.foreignsLib.accepts(managedBuffer) && !s2_.foreignsLib.isForeign(managedBuffer)) {
                                return nonForeignBufferWritable(managedBuffer, s2_.exception, s2_.foreignsLib, s2_.interop);
                            }
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active NonForeignBufferWritable1(managedBuffer) */) {
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            BranchProfile nonForeignBufferWritable1Exception__ = this.nonForeignBufferWritable1Exception;
                            if (nonForeignBufferWritable1Exception__ != null) {
                                InteropLibrary nonForeignBufferWritable1Interop__ = this.nonForeignBufferWritable1Interop;
                                if (nonForeignBufferWritable1Interop__ != null) {
                                    LLVMAsForeignLibrary foreignsLib = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                    if (!foreignsLib.isForeign(managedBuffer)) {
                                        return nonForeignBufferWritable1BooleanBoundary(state, managedBuffer, nonForeignBufferWritable1Exception__, nonForeignBufferWritable1Interop__);
                                    }
                                }
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active IsManagedBufferWritable(managedBuffer, foreign, exception, foreignsLib, interop) */) {
                        for (IsManagedBufferWritable0Data s6_ = this.isManagedBufferWritable0_cache; s6_ != null; s6_ = s6_.next) {
                            if (s6_.foreignsLib.accepts(managedBuffer)) {
                                if (s6_.foreignsLib.isForeign(managedBuffer)) {
                                    return isManagedBufferWritable(managedBuffer, s6_.foreign, s6_.exception, s6_.foreignsLib, s6_.interop);
                                }
                            }
                        }
                    }
                    if ((state & 0b100000) != 0 /* is-active IsManagedBufferWritable1(managedBuffer) */) {
                        IsManagedBufferWritable1Data isManagedBufferWritable1_ = this.isManagedBufferWritable1Cache;
                        if (isManagedBufferWritable1_ != null) {
                            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                LLVMAsForeignLibrary foreignsLib = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                if (foreignsLib.isForeign(managedBuffer)) {
                                    return isManagedBufferWritable1BooleanBoundary(state, isManagedBufferWritable1_, managedBuffer);
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(prev_);
                            }
                        }
                    }
                }
            }
            // After invalidation, specialization either answers or throws for an unsupported
            // value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(bufferValue_);
        }

        /**
         * Boolean twin used by executeI1 for the uncached non-foreign path.
         */
        @CompilerDirectives.TruffleBoundary
        private boolean nonForeignBufferWritable1BooleanBoundary(int stateBitsBoundary, LLVMManagedPointer managedBufferBoundary, BranchProfile nonForeignBufferWritable1ExceptionBoundary, InteropLibrary nonForeignBufferWritable1InteropBoundary) {
            LLVMAsForeignLibrary foreignsLibBoundary = LLVM_AS_FOREIGN_LIBRARY.getUncached();
            return nonForeignBufferWritable(managedBufferBoundary, nonForeignBufferWritable1ExceptionBoundary, foreignsLibBoundary, nonForeignBufferWritable1InteropBoundary);
        }

        /**
         * Boolean twin used by executeI1 for the uncached foreign path.
         */
        @CompilerDirectives.TruffleBoundary
        private boolean isManagedBufferWritable1BooleanBoundary(int stateBitsBoundary, IsBufferWritableNodeGen.IsManagedBufferWritable1Data isManagedBufferWritable1Boundary, LLVMManagedPointer managedBufferBoundary) {
            LLVMAsForeignLibrary foreignsLibBoundary = LLVM_AS_FOREIGN_LIBRARY.getUncached();
            return isManagedBufferWritable(managedBufferBoundary, isManagedBufferWritable1Boundary.foreign, isManagedBufferWritable1Boundary.exception, foreignsLibBoundary, isManagedBufferWritable1Boundary.interop);
        }

        /**
         * Builds the first fitting specialization for the value and calls it. A value that is
         * neither pointer kind, or a managed pointer no path takes, raises
         * UnsupportedSpecializationException naming the buffer child.
         */
        private boolean executeAndSpecialize(Object bufferValue) {
            int state = stateBits;
            // Clears AOT-prepared state first, so the bits set below start from zero.
            if ((state & 0b1) != 0 /* prepared for AOT */) {
                resetAOT();
                state = stateBits;
            }
            if (LLVMTypes.isNativePointer(bufferValue)) {
                LLVMNativePointer nativeBuffer = LLVMTypes.asNativePointer(bufferValue);
                // The native profile is made and published first, with its own fence, before the
                // interop library is made and published.
                BranchProfile exception = BranchProfile.create();
                Objects.requireNonNull(exception, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Each cache field gets its own fence, so a reader that sees a field non-null also
                // sees a fully built object.
                VarHandle.storeStoreFence();
                this.isNativeBufferWritableException = exception;
                InteropLibrary interop = insert(INTEROP_LIBRARY.createDispatched(3));
                Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.isNativeBufferWritableInterop = interop;
                // Example: from zero, state becomes 0b10; the fast path then tests both Native
                // fields for null before using them.
                state |= 0b10 /* add-active Native(nativeBuffer) */;
                stateBits = state;
                return isNativeBufferWritable(nativeBuffer, exception, interop);
            } else if (LLVMTypes.isManagedPointer(bufferValue)) {
                LLVMManagedPointer managedBuffer = LLVMTypes.asManagedPointer(bufferValue);
                // Skipped once bit 3 is active, because the non-foreign list has been dropped for
                // good at that point.
                if ((state & 0b1000) == 0 /* is-not NonForeignBufferWritable1(managedBuffer) */) {
                    while (true) {
                        int count0_ = 0;
                        IsBufferWritableNodeGen.NonForeignBufferWritable0Data s2_ = NON_FOREIGN_BUFFER_WRITABLE0_CACHE_UPDATER.getVolatile(this);
                        IsBufferWritableNodeGen.NonForeignBufferWritable0Data s2_original = s2_;
                        s2_:
                            while (s2_ != null) {
                                // Skips entries that do not accept the value or that report it as
                                // foreign; count0_ records how many were passed over.
                                if (!s2_.foreignsLib.accepts(managedBuffer) || s2_.foreignsLib.isForeign(managedBuffer)) {
                                    s2_ = s2_.next;
                                    count0_++;
                                    continue s2_;
                                } else {
                                    break s2_;
                                }
                            }
                        if (s2_ == null) {
                            LLVMAsForeignLibrary foreignsLib = insert(LLVM_AS_FOREIGN_LIBRARY.create(managedBuffer));
                            // A new entry is made only when the value is not foreign and fewer
                            // than three entries exist.
                            if (!foreignsLib.isForeign(managedBuffer) && count0_ < (3)) {
                                s2_ = insert(new NonForeignBufferWritable0Data(s2_original));
                                // Each cached entry carries its own profile, so exception branches
                                // are profiled per receiver shape.
                                BranchProfile exception = BranchProfile.create();
                                Objects.requireNonNull(exception, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s2_.exception = exception;
                                Objects.requireNonNull(s2_.insert(foreignsLib), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s2_.foreignsLib = foreignsLib;
                                InteropLibrary interop = s2_.insert((INTEROP_LIBRARY.createDispatched(3)));
                                Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s2_.interop = interop;
                                // Publishes the new head only if nothing else changed the list
                                // since it was read; otherwise the loop starts over.
                                if (!NON_FOREIGN_BUFFER_WRITABLE0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                    continue;
                                }
                                // Bit 2 is set only after the entry is visible in the list.
                                state |= 0b100 /* add-active NonForeign(managedBuffer, exception, foreignsLib, interop) */;
                                stateBits = state;
                            }
                        }
                        if (s2_ != null) {
                            return nonForeignBufferWritable(managedBuffer, s2_.exception, s2_.foreignsLib, s2_.interop);
                        }
                        break;
                    }
                }
                LLVMAsForeignLibrary foreignsLib = null;
                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    foreignsLib = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                    // The uncached non-foreign path creates a profile and an interop library, each
                    // behind its own fence.
                    if (!foreignsLib.isForeign(managedBuffer)) {
                        BranchProfile nonForeignBufferWritable1Exception__ = BranchProfile.create();
                        Objects.requireNonNull(nonForeignBufferWritable1Exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.nonForeignBufferWritable1Exception = nonForeignBufferWritable1Exception__;
                        InteropLibrary nonForeignBufferWritable1Interop__ = insert(INTEROP_LIBRARY.createDispatched(3));
                        Objects.requireNonNull(nonForeignBufferWritable1Interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.nonForeignBufferWritable1Interop = nonForeignBufferWritable1Interop__;
                        // Removing the list and bit 2 together means the fast path never scans a
                        // list that bit 3 has replaced.
                        this.nonForeignBufferWritable0_cache = null;
                        state = (state & 0xfffffffb) /* remove-active NonForeign(managedBuffer, exception, foreignsLib, interop) */;
                        state |= 0b1000 /* add-active NonForeignBufferWritable1(managedBuffer) */;
                        stateBits = state;
                        return nonForeignBufferWritable(managedBuffer, nonForeignBufferWritable1Exception__, foreignsLib, nonForeignBufferWritable1Interop__);
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
                // Foreign managed pointers start here, unless bit 5 has already replaced the
                // cached foreign list.
                if ((state & 0b100000) == 0 /* is-not IsManagedBufferWritable1(managedBuffer) */) {
                    while (true) {
                        int count0_ = 0;
                        IsBufferWritableNodeGen.IsManagedBufferWritable0Data s6_ = IS_MANAGED_BUFFER_WRITABLE0_CACHE_UPDATER.getVolatile(this);
                        IsBufferWritableNodeGen.IsManagedBufferWritable0Data s6_original = s6_;
                        s6_:
                            while (s6_ != null) {
                                // Skips entries that do not accept the value or that report it as
                                // not foreign.
                                if (!s6_.foreignsLib.accepts(managedBuffer) || !s6_.foreignsLib.isForeign(managedBuffer)) {
                                    s6_ = s6_.next;
                                    count0_++;
                                    continue s6_;
                                } else {
                                    break s6_;
                                }
                            }
                        if (s6_ == null) {
                            LLVMAsForeignLibrary foreignsLib1 = insert(LLVM_AS_FOREIGN_LIBRARY.create(managedBuffer));
                            // Room remains while count0_ is below three; a fourth distinct
                            // receiver shape goes to the uncached foreign path.
                            if (foreignsLib1.isForeign(managedBuffer) && count0_ < (3)) {
                                s6_ = insert(new IsManagedBufferWritable0Data(s6_original));
                                s6_.foreign = s6_.insert((LLVMAsForeignNode.create()));
                                BranchProfile exception = BranchProfile.create();
                                Objects.requireNonNull(exception, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s6_.exception = exception;
                                Objects.requireNonNull(s6_.insert(foreignsLib1), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s6_.foreignsLib = foreignsLib1;
                                InteropLibrary interop = s6_.insert((INTEROP_LIBRARY.createDispatched(3)));
                                Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s6_.interop = interop;
                                // On a lost race the entry just built is discarded and the loop
                                // scans the new head again.
                                if (!IS_MANAGED_BUFFER_WRITABLE0_CACHE_UPDATER.compareAndSet(this, s6_original, s6_)) {
                                    continue;
                                }
                                state |= 0b10000 /* add-active IsManagedBufferWritable(managedBuffer, foreign, exception, foreignsLib, interop) */;
                                stateBits = state;
                            }
                        }
                        if (s6_ != null) {
                            return isManagedBufferWritable(managedBuffer, s6_.foreign, s6_.exception, s6_.foreignsLib, s6_.interop);
                        }
                        break;
                    }
                }
                LLVMAsForeignLibrary foreignsLib1 = null;
                Node prev_1 = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    foreignsLib1 = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                    // The holder gets its conversion node, profile and interop library before one
                    // fence publishes it.
                    if (foreignsLib1.isForeign(managedBuffer)) {
                        IsManagedBufferWritable1Data isManagedBufferWritable1_ = insert(new IsManagedBufferWritable1Data());
                        isManagedBufferWritable1_.foreign = isManagedBufferWritable1_.insert((LLVMAsForeignNode.create()));
                        BranchProfile exception = BranchProfile.create();
                        Objects.requireNonNull(exception, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        isManagedBufferWritable1_.exception = exception;
                        InteropLibrary interop = isManagedBufferWritable1_.insert((INTEROP_LIBRARY.createDispatched(3)));
                        Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        isManagedBufferWritable1_.interop = interop;
                        VarHandle.storeStoreFence();
                        this.isManagedBufferWritable1Cache = isManagedBufferWritable1_;
                        // Drops the cached foreign list and moves from bit 4 to bit 5. Example:
                        // 0b10110 becomes 0b00110 and then 0b100110.
                        this.isManagedBufferWritable0_cache = null;
                        state = (state & 0xffffffef) /* remove-active IsManagedBufferWritable(managedBuffer, foreign, exception, foreignsLib, interop) */;
                        state |= 0b100000 /* add-active IsManagedBufferWritable1(managedBuffer) */;
                        stateBits = state;
                        return isManagedBufferWritable(managedBuffer, isManagedBufferWritable1_.foreign, exception, foreignsLib1, interop);
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_1);
                }
            }
            // No specialization applies, so the node reports the buffer child and the value it
            // produced.
            throw new UnsupportedSpecializationException(this, new Node[] {
                            this.buffer}, bufferValue);
        }

        /**
         * Only marks bit 0; with no fallback to pre-activate, the first interpreted call
         * specializes from an empty state.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The state change below assumes the AST lock is held when the node is adoptable.
            assert (!isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) {
                return;
            }
            int state = this.stateBits;
            state |= 0b1 /* mark as prepared for AOT */;
            stateBits = state;
        }

        /**
         * Clears all bits only when bit 0 is set; cache fields are left as they are.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            stateBits = 0;
        }

        /**
         * Factory for the writable node; it never returns null.
         */
        @NeverDefault
        public static LLVMPolyglotBufferInfo.IsBufferWritable create(LLVMExpressionNode buffer) {
            return new IsBufferWritableNodeGen(buffer);
        }

        /**
         * Non-foreign list entry: a profile, a library bound to one receiver shape, an interop
         * library, and the older entry.
         */
        @GeneratedBy(LLVMPolyglotBufferInfo.IsBufferWritable.class)
        @DenyReplace
        private static final class NonForeignBufferWritable0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child NonForeignBufferWritable0Data next;
            @CompilerDirectives.CompilationFinal BranchProfile exception;
            @Child LLVMAsForeignLibrary foreignsLib;
            @Child InteropLibrary interop;

            NonForeignBufferWritable0Data(IsBufferWritableNodeGen.NonForeignBufferWritable0Data next) {
                this.next = next;
            }
        }

        /**
         * Foreign list entry, which adds a conversion node to the non-foreign entry's fields.
         */
        @GeneratedBy(LLVMPolyglotBufferInfo.IsBufferWritable.class)
        @DenyReplace
        private static final class IsManagedBufferWritable0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child IsManagedBufferWritable0Data next;
            @Child LLVMAsForeignNode foreign;
            @CompilerDirectives.CompilationFinal BranchProfile exception;
            @Child LLVMAsForeignLibrary foreignsLib;
            @Child InteropLibrary interop;

            IsManagedBufferWritable0Data(IsBufferWritableNodeGen.IsManagedBufferWritable0Data next) {
                this.next = next;
            }
        }

        /**
         * Holder for the uncached foreign writable path; the foreign-check library is fetched
         * uncached on each call.
         */
        @GeneratedBy(LLVMPolyglotBufferInfo.IsBufferWritable.class)
        @DenyReplace
        private static final class IsManagedBufferWritable1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMAsForeignNode foreign;
            @CompilerDirectives.CompilationFinal BranchProfile exception;
            @Child InteropLibrary interop;

            IsManagedBufferWritable1Data() {
            }
        }
    }

    /**
     * Node for the buffer-size query, returning a long. It has the same layout as the writable
     * node: bits 0 to 5, no fallback, and UnsupportedSpecializationException for unmatched values.
     */
    @GeneratedBy(LLVMPolyglotBufferInfo.GetBufferSize.class)
    public static final class GetBufferSizeNodeGen extends LLVMPolyglotBufferInfo.GetBufferSize implements GenerateAOT.Provider {

        /**
         * Compare-and-set access to the head of the non-foreign size list.
         */
        static final InlineSupport.ReferenceField<NonForeignBufferSize0Data> NON_FOREIGN_BUFFER_SIZE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nonForeignBufferSize0_cache", NonForeignBufferSize0Data.class);
        /**
         * Compare-and-set access to the head of the foreign size list.
         */
        static final InlineSupport.ReferenceField<GetManagedBufferSize0Data> GET_MANAGED_BUFFER_SIZE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getManagedBufferSize0_cache", GetManagedBufferSize0Data.class);

        /**
         * Buffer operand, evaluated once per call.
         */
        @Child private LLVMExpressionNode buffer;
        /**
         * Fast paths test masks 0b111110 and 0b111100 against this snapshot.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;
        /**
         * Exception-branch profile for native pointers, published before the matching interop
         * library.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile getNativeBufferSizeException;
        @Child private InteropLibrary getNativeBufferSizeInterop;
        /**
         * At most three non-foreign entries, newest first.
         */
        @Child @InlineSupport.UnsafeAccessedField private GetBufferSizeNodeGen.NonForeignBufferSize0Data nonForeignBufferSize0_cache;
        /**
         * Profile for the uncached non-foreign size path.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile nonForeignBufferSize1Exception;
        @Child private InteropLibrary nonForeignBufferSize1Interop;
        /**
         * At most three foreign entries, newest first.
         */
        @Child @InlineSupport.UnsafeAccessedField private GetBufferSizeNodeGen.GetManagedBufferSize0Data getManagedBufferSize0_cache;
        /**
         * Holder for the uncached foreign size path.
         */
        @Child private GetBufferSizeNodeGen.GetManagedBufferSize1Data getManagedBufferSize1Cache;

        private GetBufferSizeNodeGen(LLVMExpressionNode buffer) {
            this.buffer = buffer;
        }

        /**
         * Boxed entry point that tries the same paths in the same order as executeI64.
         */
        @Override
        @ExplodeLoop
        public Object executeGeneric(VirtualFrame frame) {
            int state = stateBits;
            Object bufferValue_ = this.buffer.executeGeneric(frame);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(bufferValue_);
            }
            // With no bits 1 to 5 set, nothing is active and control goes straight to
            // specialization.
            if ((state & 0b111110) != 0) {
                if ((state & 0b10) != 0 /* is-active Native(nativeBuffer) */ && LLVMTypes.isNativePointer(bufferValue_)) {
                    LLVMNativePointer nativeBuffer = LLVMTypes.asNativePointer(bufferValue_);
                    BranchProfile getNativeBufferSizeException__ = this.getNativeBufferSizeException;
                    // Both Native fields must be set; either one still null counts as a miss.
                    if (getNativeBufferSizeException__ != null) {
                        InteropLibrary getNativeBufferSizeInterop__ = this.getNativeBufferSizeInterop;
                        if (getNativeBufferSizeInterop__ != null) {
                            return getNativeBufferSize(nativeBuffer, getNativeBufferSizeException__, getNativeBufferSizeInterop__);
                        }
                    }
                }
                if ((state & 0b111100) != 0 && LLVMTypes.isManagedPointer(bufferValue_)) {
                    LLVMManagedPointer managedBuffer = LLVMTypes.asManagedPointer(bufferValue_);
                    if ((state & 0b100) != 0 /* is-active NonForeign(managedBuffer, exception, foreignsLib, interop) */) {
                        // Returns through the first non-foreign entry that accepts the value.
                        for (NonForeignBufferSize0Data s2_ = this.nonForeignBufferSize0_cache; s2_ != null; s2_ = s2_.next) {
                            if (s2_.foreignsLib.accepts(managedBuffer) && !s2_.foreignsLib.isForeign(managedBuffer)) {
                                return nonForeignBufferSize(managedBuffer, s2_.exception, s2_.foreignsLib, s2_.interop);
                            }
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active NonForeignBufferSize1(managedBuffer) */) {
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            BranchProfile nonForeignBufferSize1Exception__ = this.nonForeignBufferSize1Exception;
                            if (nonForeignBufferSize1Exception__ != null) {
                                InteropLibrary nonForeignBufferSize1Interop__ = this.nonForeignBufferSize1Interop;
                                if (nonForeignBufferSize1Interop__ != null) {
                                    LLVMAsForeignLibrary foreignsLib = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                    if (!foreignsLib.isForeign(managedBuffer)) {
                                        // The uncached non-foreign size query runs behind a
                                        // boundary with a freshly fetched library.
                                        return nonForeignBufferSize1Boundary(state, managedBuffer, nonForeignBufferSize1Exception__, nonForeignBufferSize1Interop__);
                                    }
                                }
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active GetManagedBufferSize(managedBuffer, foreign, exception, foreignsLib, interop) */) {
                        // Returns through the first foreign entry that accepts the value and
                        // reports it as foreign.
                        for (GetManagedBufferSize0Data s6_ = this.getManagedBufferSize0_cache; s6_ != null; s6_ = s6_.next) {
                            if (s6_.foreignsLib.accepts(managedBuffer)) {
                                if (s6_.foreignsLib.isForeign(managedBuffer)) {
                                    return getManagedBufferSize(managedBuffer, s6_.foreign, s6_.exception, s6_.foreignsLib, s6_.interop);
                                }
                            }
                        }
                    }
                    if ((state & 0b100000) != 0 /* is-active GetManagedBufferSize1(managedBuffer) */) {
                        GetManagedBufferSize1Data getManagedBufferSize1_ = this.getManagedBufferSize1Cache;
                        if (getManagedBufferSize1_ != null) {
                            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                LLVMAsForeignLibrary foreignsLib = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                if (foreignsLib.isForeign(managedBuffer)) {
                                    // The holder's fields go to a boundary call that adds the
                                    // uncached foreign-check library.
                                    return getManagedBufferSize1Boundary(state, getManagedBufferSize1_, managedBuffer);
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(prev_);
                            }
                        }
                    }
                }
            }
            // Invalidates compiled code before any change to stateBits or the caches.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(bufferValue_);
        }

        /**
         * Boxed-result boundary for the uncached non-foreign size path; the state argument goes
         * unused.
         */
        @CompilerDirectives.TruffleBoundary
        private Object nonForeignBufferSize1Boundary(int stateBitsBoundary, LLVMManagedPointer managedBufferBoundary, BranchProfile nonForeignBufferSize1ExceptionBoundary, InteropLibrary nonForeignBufferSize1InteropBoundary) {
            LLVMAsForeignLibrary foreignsLibBoundary = LLVM_AS_FOREIGN_LIBRARY.getUncached();
            return nonForeignBufferSize(managedBufferBoundary, nonForeignBufferSize1ExceptionBoundary, foreignsLibBoundary, nonForeignBufferSize1InteropBoundary);
        }

        /**
         * Boxed-result boundary for the uncached foreign size path.
         */
        @CompilerDirectives.TruffleBoundary
        private Object getManagedBufferSize1Boundary(int stateBitsBoundary, GetBufferSizeNodeGen.GetManagedBufferSize1Data getManagedBufferSize1Boundary, LLVMManagedPointer managedBufferBoundary) {
            LLVMAsForeignLibrary foreignsLibBoundary = LLVM_AS_FOREIGN_LIBRARY.getUncached();
            return getManagedBufferSize(managedBufferBoundary, getManagedBufferSize1Boundary.foreign, getManagedBufferSize1Boundary.exception, foreignsLibBoundary, getManagedBufferSize1Boundary.interop);
        }

        /**
         * Primitive long entry point; it uses the long-typed boundary twins, and the long from
         * executeAndSpecialize is returned directly.
         */
        @Override
        @ExplodeLoop
        public long executeI64(VirtualFrame frame) {
            int state = stateBits;
            Object bufferValue_ = this.buffer.executeGeneric(frame);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(bufferValue_);
            }
            // Same bits-1-to-5 test as the boxed path.
            if ((state & 0b111110) != 0) {
                if ((state & 0b10) != 0 /* is-active Native(nativeBuffer) */ && LLVMTypes.isNativePointer(bufferValue_)) {
                    LLVMNativePointer nativeBuffer = LLVMTypes.asNativePointer(bufferValue_);
                    BranchProfile getNativeBufferSizeException__ = this.getNativeBufferSizeException;
                    if (getNativeBufferSizeException__ != null) {
                        InteropLibrary getNativeBufferSizeInterop__ = this.getNativeBufferSizeInterop;
                        if (getNativeBufferSizeInterop__ != null) {
                            return getNativeBufferSize(nativeBuffer, getNativeBufferSizeException__, getNativeBufferSizeInterop__);
                        }
                    }
                }
                if ((state & 0b111100) != 0 && LLVMTypes.isManagedPointer(bufferValue_)) {
                    LLVMManagedPointer managedBuffer = LLVMTypes.asManagedPointer(bufferValue_);
                    if ((state & 0b100) != 0 /* is-active NonForeign(managedBuffer, exception, foreignsLib, interop) */) {
                        // Same entry guards as the boxed path, so the choice does not depend on
                        // which entry point is used.
                        for (NonForeignBufferSize0Data s2_ = this.nonForeignBufferSize0_cache; s2_ != null; s2_ = s2_.next) {
                            if (s2_.foreignsLib.accepts(managedBuffer) && !s2_.foreignsLib.isForeign(managedBuffer)) {
                                return nonForeignBufferSize(managedBuffer, s2_.exception, s2_.foreignsLib, s2_.interop);
                            }
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active NonForeignBufferSize1(managedBuffer) */) {
                        Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            BranchProfile nonForeignBufferSize1Exception__ = this.nonForeignBufferSize1Exception;
                            if (nonForeignBufferSize1Exception__ != null) {
                                InteropLibrary nonForeignBufferSize1Interop__ = this.nonForeignBufferSize1Interop;
                                if (nonForeignBufferSize1Interop__ != null) {
                                    LLVMAsForeignLibrary foreignsLib = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                    if (!foreignsLib.isForeign(managedBuffer)) {
                                        return nonForeignBufferSize1LongBoundary(state, managedBuffer, nonForeignBufferSize1Exception__, nonForeignBufferSize1Interop__);
                                    }
                                }
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev_);
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active GetManagedBufferSize(managedBuffer, foreign, exception, foreignsLib, interop) */) {
                        for (GetManagedBufferSize0Data s6_ = this.getManagedBufferSize0_cache; s6_ != null; s6_ = s6_.next) {
                            if (s6_.foreignsLib.accepts(managedBuffer)) {
                                if (s6_.foreignsLib.isForeign(managedBuffer)) {
                                    return getManagedBufferSize(managedBuffer, s6_.foreign, s6_.exception, s6_.foreignsLib, s6_.interop);
                                }
                            }
                        }
                    }
                    if ((state & 0b100000) != 0 /* is-active GetManagedBufferSize1(managedBuffer) */) {
                        GetManagedBufferSize1Data getManagedBufferSize1_ = this.getManagedBufferSize1Cache;
                        if (getManagedBufferSize1_ != null) {
                            Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                            try {
                                LLVMAsForeignLibrary foreignsLib = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                if (foreignsLib.isForeign(managedBuffer)) {
                                    return getManagedBufferSize1LongBoundary(state, getManagedBufferSize1_, managedBuffer);
                                }
                            } finally {
                                EncapsulatingNodeReference.getCurrent().set(prev_);
                            }
                        }
                    }
                }
            }
            // Specializes after invalidation; unsupported values end in an exception.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(bufferValue_);
        }

        /**
         * Long-typed twin of the non-foreign size boundary.
         */
        @CompilerDirectives.TruffleBoundary
        private long nonForeignBufferSize1LongBoundary(int stateBitsBoundary, LLVMManagedPointer managedBufferBoundary, BranchProfile nonForeignBufferSize1ExceptionBoundary, InteropLibrary nonForeignBufferSize1InteropBoundary) {
            LLVMAsForeignLibrary foreignsLibBoundary = LLVM_AS_FOREIGN_LIBRARY.getUncached();
            return nonForeignBufferSize(managedBufferBoundary, nonForeignBufferSize1ExceptionBoundary, foreignsLibBoundary, nonForeignBufferSize1InteropBoundary);
        }

        /**
         * Long-typed twin of the foreign size boundary.
         */
        @CompilerDirectives.TruffleBoundary
        private long getManagedBufferSize1LongBoundary(int stateBitsBoundary, GetBufferSizeNodeGen.GetManagedBufferSize1Data getManagedBufferSize1Boundary, LLVMManagedPointer managedBufferBoundary) {
            LLVMAsForeignLibrary foreignsLibBoundary = LLVM_AS_FOREIGN_LIBRARY.getUncached();
            return getManagedBufferSize(managedBufferBoundary, getManagedBufferSize1Boundary.foreign, getManagedBufferSize1Boundary.exception, foreignsLibBoundary, getManagedBufferSize1Boundary.interop);
        }

        /**
         * Picks and builds the first fitting size specialization. Its order, the limit of three
         * entries per list, and the switch from cached to uncached paths all match the writable
         * node.
         */
        private long executeAndSpecialize(Object bufferValue) {
            int state = stateBits;
            // Resets AOT-prepared state before any bit is added.
            if ((state & 0b1) != 0 /* prepared for AOT */) {
                resetAOT();
                state = stateBits;
            }
            // The first native pointer publishes the profile and then the interop library, each
            // behind a fence, and then sets bit 1.
            if (LLVMTypes.isNativePointer(bufferValue)) {
                LLVMNativePointer nativeBuffer = LLVMTypes.asNativePointer(bufferValue);
                BranchProfile exception = BranchProfile.create();
                Objects.requireNonNull(exception, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.getNativeBufferSizeException = exception;
                InteropLibrary interop = insert(INTEROP_LIBRARY.createDispatched(3));
                Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.getNativeBufferSizeInterop = interop;
                state |= 0b10 /* add-active Native(nativeBuffer) */;
                stateBits = state;
                return getNativeBufferSize(nativeBuffer, exception, interop);
            } else if (LLVMTypes.isManagedPointer(bufferValue)) {
                LLVMManagedPointer managedBuffer = LLVMTypes.asManagedPointer(bufferValue);
                // The cached non-foreign size list is skipped once bit 3 is active.
                if ((state & 0b1000) == 0 /* is-not NonForeignBufferSize1(managedBuffer) */) {
                    while (true) {
                        int count0_ = 0;
                        GetBufferSizeNodeGen.NonForeignBufferSize0Data s2_ = NON_FOREIGN_BUFFER_SIZE0_CACHE_UPDATER.getVolatile(this);
                        GetBufferSizeNodeGen.NonForeignBufferSize0Data s2_original = s2_;
                        s2_:
                            while (s2_ != null) {
                                // Skips entries that cannot serve the value; count0_ limits the
                                // list to three.
                                if (!s2_.foreignsLib.accepts(managedBuffer) || s2_.foreignsLib.isForeign(managedBuffer)) {
                                    s2_ = s2_.next;
                                    count0_++;
                                    continue s2_;
                                } else {
                                    break s2_;
                                }
                            }
                        if (s2_ == null) {
                            LLVMAsForeignLibrary foreignsLib = insert(LLVM_AS_FOREIGN_LIBRARY.create(managedBuffer));
                            // Adds an entry only for a value that is not foreign and only while
                            // there is room.
                            if (!foreignsLib.isForeign(managedBuffer) && count0_ < (3)) {
                                s2_ = insert(new NonForeignBufferSize0Data(s2_original));
                                BranchProfile exception = BranchProfile.create();
                                Objects.requireNonNull(exception, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s2_.exception = exception;
                                Objects.requireNonNull(s2_.insert(foreignsLib), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s2_.foreignsLib = foreignsLib;
                                InteropLibrary interop = s2_.insert((INTEROP_LIBRARY.createDispatched(3)));
                                Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s2_.interop = interop;
                                // Retries the whole scan if another thread replaced the head in
                                // the meantime.
                                if (!NON_FOREIGN_BUFFER_SIZE0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                    continue;
                                }
                                state |= 0b100 /* add-active NonForeign(managedBuffer, exception, foreignsLib, interop) */;
                                stateBits = state;
                            }
                        }
                        if (s2_ != null) {
                            return nonForeignBufferSize(managedBuffer, s2_.exception, s2_.foreignsLib, s2_.interop);
                        }
                        break;
                    }
                }
                LLVMAsForeignLibrary foreignsLib = null;
                Node prev_ = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    foreignsLib = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                    // When the list is full or already abandoned, the uncached non-foreign path
                    // takes over.
                    if (!foreignsLib.isForeign(managedBuffer)) {
                        BranchProfile nonForeignBufferSize1Exception__ = BranchProfile.create();
                        Objects.requireNonNull(nonForeignBufferSize1Exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.nonForeignBufferSize1Exception = nonForeignBufferSize1Exception__;
                        InteropLibrary nonForeignBufferSize1Interop__ = insert(INTEROP_LIBRARY.createDispatched(3));
                        Objects.requireNonNull(nonForeignBufferSize1Interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.nonForeignBufferSize1Interop = nonForeignBufferSize1Interop__;
                        // Dropping the list and clearing bit 2 while setting bit 3 keeps the two
                        // non-foreign paths from both being active.
                        this.nonForeignBufferSize0_cache = null;
                        state = (state & 0xfffffffb) /* remove-active NonForeign(managedBuffer, exception, foreignsLib, interop) */;
                        state |= 0b1000 /* add-active NonForeignBufferSize1(managedBuffer) */;
                        stateBits = state;
                        return nonForeignBufferSize(managedBuffer, nonForeignBufferSize1Exception__, foreignsLib, nonForeignBufferSize1Interop__);
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_);
                }
                // Foreign size list, unless bit 5 has already replaced it.
                if ((state & 0b100000) == 0 /* is-not GetManagedBufferSize1(managedBuffer) */) {
                    while (true) {
                        int count0_ = 0;
                        GetBufferSizeNodeGen.GetManagedBufferSize0Data s6_ = GET_MANAGED_BUFFER_SIZE0_CACHE_UPDATER.getVolatile(this);
                        GetBufferSizeNodeGen.GetManagedBufferSize0Data s6_original = s6_;
                        s6_:
                            while (s6_ != null) {
                                // Skips entries that do not accept the value or that report it as
                                // not foreign.
                                if (!s6_.foreignsLib.accepts(managedBuffer) || !s6_.foreignsLib.isForeign(managedBuffer)) {
                                    s6_ = s6_.next;
                                    count0_++;
                                    continue s6_;
                                } else {
                                    break s6_;
                                }
                            }
                        if (s6_ == null) {
                            LLVMAsForeignLibrary foreignsLib1 = insert(LLVM_AS_FOREIGN_LIBRARY.create(managedBuffer));
                            // A fourth distinct foreign receiver shape finds count0_ at 3 and
                            // moves on to the uncached path below.
                            if (foreignsLib1.isForeign(managedBuffer) && count0_ < (3)) {
                                s6_ = insert(new GetManagedBufferSize0Data(s6_original));
                                s6_.foreign = s6_.insert((LLVMAsForeignNode.create()));
                                BranchProfile exception = BranchProfile.create();
                                Objects.requireNonNull(exception, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s6_.exception = exception;
                                Objects.requireNonNull(s6_.insert(foreignsLib1), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s6_.foreignsLib = foreignsLib1;
                                InteropLibrary interop = s6_.insert((INTEROP_LIBRARY.createDispatched(3)));
                                Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s6_.interop = interop;
                                // A failed compare-and-set restarts the scan against the current
                                // head.
                                if (!GET_MANAGED_BUFFER_SIZE0_CACHE_UPDATER.compareAndSet(this, s6_original, s6_)) {
                                    continue;
                                }
                                state |= 0b10000 /* add-active GetManagedBufferSize(managedBuffer, foreign, exception, foreignsLib, interop) */;
                                stateBits = state;
                            }
                        }
                        if (s6_ != null) {
                            return getManagedBufferSize(managedBuffer, s6_.foreign, s6_.exception, s6_.foreignsLib, s6_.interop);
                        }
                        break;
                    }
                }
                LLVMAsForeignLibrary foreignsLib1 = null;
                Node prev_1 = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    foreignsLib1 = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                    // Builds and publishes the uncached foreign holder, then drops the cached
                    // foreign list and moves from bit 4 to bit 5.
                    if (foreignsLib1.isForeign(managedBuffer)) {
                        GetManagedBufferSize1Data getManagedBufferSize1_ = insert(new GetManagedBufferSize1Data());
                        getManagedBufferSize1_.foreign = getManagedBufferSize1_.insert((LLVMAsForeignNode.create()));
                        BranchProfile exception = BranchProfile.create();
                        Objects.requireNonNull(exception, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        getManagedBufferSize1_.exception = exception;
                        InteropLibrary interop = getManagedBufferSize1_.insert((INTEROP_LIBRARY.createDispatched(3)));
                        Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        getManagedBufferSize1_.interop = interop;
                        VarHandle.storeStoreFence();
                        this.getManagedBufferSize1Cache = getManagedBufferSize1_;
                        this.getManagedBufferSize0_cache = null;
                        state = (state & 0xffffffef) /* remove-active GetManagedBufferSize(managedBuffer, foreign, exception, foreignsLib, interop) */;
                        state |= 0b100000 /* add-active GetManagedBufferSize1(managedBuffer) */;
                        stateBits = state;
                        return getManagedBufferSize(managedBuffer, getManagedBufferSize1_.foreign, exception, foreignsLib1, interop);
                    }
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev_1);
                }
            }
            // Values of neither pointer kind, and managed pointers no path accepts, end here.
            throw new UnsupportedSpecializationException(this, new Node[] {
                            this.buffer}, bufferValue);
        }

        /**
         * Only marks the node as AOT-prepared, with no specialization pre-activated.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Asserts that the AST lock is held when the node is adoptable, since this write is
            // not atomic.
            assert (!isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) {
                return;
            }
            int state = this.stateBits;
            state |= 0b1 /* mark as prepared for AOT */;
            stateBits = state;
        }

        /**
         * Zeroes stateBits only when bit 0 is set; otherwise it does nothing.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            stateBits = 0;
        }

        /**
         * Factory for the size node; it never returns null.
         */
        @NeverDefault
        public static LLVMPolyglotBufferInfo.GetBufferSize create(LLVMExpressionNode buffer) {
            return new GetBufferSizeNodeGen(buffer);
        }

        /**
         * Non-foreign size entry: a profile, a library bound to one receiver shape, an interop
         * library, and the older entry.
         */
        @GeneratedBy(LLVMPolyglotBufferInfo.GetBufferSize.class)
        @DenyReplace
        private static final class NonForeignBufferSize0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child NonForeignBufferSize0Data next;
            @CompilerDirectives.CompilationFinal BranchProfile exception;
            @Child LLVMAsForeignLibrary foreignsLib;
            @Child InteropLibrary interop;

            NonForeignBufferSize0Data(GetBufferSizeNodeGen.NonForeignBufferSize0Data next) {
                this.next = next;
            }
        }

        /**
         * Foreign size entry, which adds the conversion node passed to getManagedBufferSize.
         */
        @GeneratedBy(LLVMPolyglotBufferInfo.GetBufferSize.class)
        @DenyReplace
        private static final class GetManagedBufferSize0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child GetManagedBufferSize0Data next;
            @Child LLVMAsForeignNode foreign;
            @CompilerDirectives.CompilationFinal BranchProfile exception;
            @Child LLVMAsForeignLibrary foreignsLib;
            @Child InteropLibrary interop;

            GetManagedBufferSize0Data(GetBufferSizeNodeGen.GetManagedBufferSize0Data next) {
                this.next = next;
            }
        }

        /**
         * Holder for the uncached foreign size path: a conversion node, a profile and an interop
         * library, with the foreign-check library fetched uncached on each call.
         */
        @GeneratedBy(LLVMPolyglotBufferInfo.GetBufferSize.class)
        @DenyReplace
        private static final class GetManagedBufferSize1Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMAsForeignNode foreign;
            @CompilerDirectives.CompilationFinal BranchProfile exception;
            @Child InteropLibrary interop;

            GetManagedBufferSize1Data() {
            }
        }
    }
}
