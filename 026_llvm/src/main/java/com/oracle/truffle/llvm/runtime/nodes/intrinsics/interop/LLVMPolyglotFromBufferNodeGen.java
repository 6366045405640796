/*
 * Evaluates a buffer expression and a length expression and routes the pair to one of three
 * handlers inherited from the superclass: doAsBuffer for a native pointer with a long length,
 * doManagedPointer for a managed pointer that the foreign library reports as foreign, and
 * unsupported for everything else. The int specializationState records which routes are active:
 * bit 0 marks AOT preparation, bit 1 doAsBuffer, bit 2 the cached doManagedPointer list, bit 3 the
 * single uncached doManagedPointer entry, and bit 4 the fallback. executeGeneric reads the state
 * and picks a long-typed or a generic execute path. Each path tries only the active routes and
 * otherwise calls executeAndSpecialize, which sets bits, builds cache entries and then runs the
 * chosen handler.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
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

@GeneratedBy(LLVMPolyglotFromBufferNode.class)
public final class LLVMPolyglotFromBufferNodeGen extends LLVMPolyglotFromBufferNode implements GenerateAOT.Provider {

    /**
     * Field updater for managedPointer0_cache, so that executeAndSpecialize can read the list head
     * with volatile semantics and publish a new head with compareAndSet.
     */
    static final InlineSupport.ReferenceField<ManagedPointer0Data> MANAGED_POINTER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "managedPointer0_cache",
                    ManagedPointer0Data.class);
    /**
     * Library factories shared by all instances; they supply the uncached foreign library and the
     * per-entry cached or dispatched library instances.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LLVM_AS_FOREIGN_LIBRARY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Child expression producing the buffer operand; it is evaluated once per execution, before
     * the length.
     */
    @Node.Child private LLVMExpressionNode bufferNode;
    /**
     * Child expression producing the length operand, read as a long on the fast path and as an
     * Object on the generic path.
     */
    @Node.Child private LLVMExpressionNode lengthNode;

    /**
     * Bitset of active specializations; it only gains bits during specialization, except for the
     * switch from the cached list (bit 2) to the uncached entry (bit 3) and the full reset in
     * resetAOT.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;
    /**
     * Head of a linked list of cached doManagedPointer entries, each bound to one receiver kind
     * accepted by its library; it holds at most three entries and is nulled once the uncached
     * variant takes over.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private ManagedPointer0Data managedPointer0_cache;
    /**
     * Single entry used once the cached list is abandoned; it is set at most once, because
     * executeAndSpecialize skips the list logic after bit 3 is set.
     */
    @Node.Child private ManagedPointer1Data managedPointer1_cache;

    /**
     * The isWritable flag is handed to the superclass; the two operand expressions become adopted
     * children.
     */
    private LLVMPolyglotFromBufferNodeGen(boolean isWritable, LLVMExpressionNode buffer, LLVMExpressionNode length) {
        super(isWritable);
        this.bufferNode = buffer;
        this.lengthNode = length;
    }

    /**
     * Returns whether none of the other specializations applies to the given values.
     */
    private boolean fallbackGuard(int state, Object bufferValue, Object lengthValue) {
        // A non-long length can never match a specialization, so it always reaches the fallback.
        if (lengthValue instanceof Long) {
            // The native-pointer test is skipped once doAsBuffer is active, because
            // executeWithGeneric would already have handled such a value before reaching this
            // guard.
            if (!((state & 2) != 0) && LLVMTypes.isNativePointer(bufferValue)) {
                return false;
            }
            // Foreignness is checked with the uncached library, so any managed pointer the
            // doManagedPointer routes would take is excluded from the fallback.
            if (LLVMTypes.isManagedPointer(bufferValue)) {
                LLVMManagedPointer managedBuffer = LLVMTypes.asManagedPointer(bufferValue);
                if (LLVM_AS_FOREIGN_LIBRARY.getUncached().isForeign(managedBuffer)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    @HostCompilerDirectives.InliningRoot
    public Object executeGeneric(VirtualFrame frame) {
        int state = specializationState;
        // The long-typed path is used only while the fallback is inactive and some handler is
        // active; for example state 0b00110 goes to executeWithLong, while 0b10010 or 0 go to
        // executeWithGeneric (and state 0 then goes straight to executeAndSpecialize).
        if ((state & 0b10000) == 0 /* is-inactive fallback */ && (state & 0b11110) != 0 /* is-active any specialization */) {
            return executeWithLong(state, frame);
        }
        return executeWithGeneric(state, frame);
    }

    @CompilerDirectives.TruffleBoundary
    private Object managedPointer1Boundary(int state, LLVMPolyglotFromBufferNodeGen.ManagedPointer1Data c4, LLVMManagedPointer managedBuffer, long length) {
        LLVMAsForeignLibrary foreignsLib = LLVM_AS_FOREIGN_LIBRARY.getUncached();
        return doManagedPointer(managedBuffer, length, c4.foreign, foreignsLib, c4.interop, c4.exception1, c4.exception2, c4.exception3);
    }

    @ExplodeLoop
    private Object executeWithLong(int stateParam, VirtualFrame frame) {
        int state = stateParam;
        Object bufferValue_ = this.bufferNode.executeGeneric(frame);
        long lengthValue_;
        try {
            // executeI64 avoids boxing; if the child produces something else, the exception
            // carries the actual value, which is passed on unchanged.
            lengthValue_ = this.lengthNode.executeI64(frame);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(bufferValue_, ex.getResult());
        }
        // An AOT-prepared node respecializes on its first interpreted run; compiled code folds
        // this test away and keeps the preset bits.
        if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0 /* is-active aot-prepared */) {
            return executeAndSpecialize(bufferValue_, lengthValue_);
        }
        if ((state & 0b1110) != 0) /* is-active doAsBuffer || doManagedPointer */ {
            // Native pointers are tested before managed ones, matching the order used in
            // executeAndSpecialize.
            if ((state & 0b10) != 0 /* is-active doAsBuffer */ && LLVMTypes.isNativePointer(bufferValue_)) {
                LLVMNativePointer nativeBuffer = LLVMTypes.asNativePointer(bufferValue_);
                return doAsBuffer(nativeBuffer, lengthValue_);
            } else if ((state & 0b1100) != 0 /* is-active doManagedPointer(LLVMManagedPointer, long, LLVMAsForeignNode, LLVMAsForeignLibrary, InteropLibrary, BranchProfile, BranchProfile, BranchProfile) */ &&
                            LLVMTypes.isManagedPointer(bufferValue_)) {
                LLVMManagedPointer managedBuffer = LLVMTypes.asManagedPointer(bufferValue_);
                {
                    if ((state & 0b100) != 0 /* is-active doManagedPointer(LLVMManagedPointer, long, LLVMAsForeignNode, LLVMAsForeignLibrary, InteropLibrary, BranchProfile, BranchProfile, BranchProfile) */) {
                        ManagedPointer0Data s3_ = this.managedPointer0_cache;
                        // Walks the cached entries; each one applies only if its library accepts
                        // this receiver and reports it as foreign, otherwise the next entry is
                        // tried.
                        while (s3_ != null) {
                            if (s3_.foreignsLib.accepts(managedBuffer) && s3_.foreignsLib.isForeign(managedBuffer)) {
                                return doManagedPointer(managedBuffer, lengthValue_, s3_.foreign, s3_.foreignsLib, s3_.interop, s3_.exception1, s3_.exception2, s3_.exception3);
                            }
                            s3_ = s3_.next;
                        }
                    }
                }
                if ((state & 0b1000) != 0 /* is-active doManagedPointer(LLVMManagedPointer, long, LLVMAsForeignNode, LLVMAsForeignLibrary, InteropLibrary, BranchProfile, BranchProfile, BranchProfile) */) {
                    LLVMPolyglotFromBufferNodeGen.ManagedPointer1Data c4 = this.managedPointer1_cache;
                    if (c4 != null) {
                        // Marks this node as the encapsulating node for the uncached library call;
                        // the finally block restores the previous node even if the call throws.
                        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                        Node prev = encapsulating.set(this);
                        try {
                            LLVMAsForeignLibrary foreignsLib = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                            // If the uncached library says the pointer is not foreign, control
                            // falls through to respecialization, which may activate the fallback.
                            if (foreignsLib.isForeign(managedBuffer)) {
                                return managedPointer1Boundary(state, c4, managedBuffer, lengthValue_);
                            }
                        } finally {
                            encapsulating.set(prev);
                        }
                    }
                }
            }
        }
        // Reached when no active route matched, for example a native pointer seen while only the
        // managed-pointer bits are set; compiled code is invalidated before the state is widened.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(bufferValue_, lengthValue_);
    }

    @CompilerDirectives.TruffleBoundary
    private Object managedPointer1Boundary0(int state, LLVMPolyglotFromBufferNodeGen.ManagedPointer1Data c4, LLVMManagedPointer managedBuffer, long length) {
        LLVMAsForeignLibrary foreignsLib = LLVM_AS_FOREIGN_LIBRARY.getUncached();
        return doManagedPointer(managedBuffer, length, c4.foreign, foreignsLib, c4.interop, c4.exception1, c4.exception2, c4.exception3);
    }

    @ExplodeLoop
    private Object executeWithGeneric(int stateParam, VirtualFrame frame) {
        int state = stateParam;
        Object bufferValue_ = this.bufferNode.executeGeneric(frame);
        Object lengthValue_ = this.lengthNode.executeGeneric(frame);
        if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0 /* is-active aot-prepared */) {
            return executeAndSpecialize(bufferValue_, lengthValue_);
        }
        if ((state & 0b11110) != 0) /* is-active any specialization */ {
            // Every non-fallback route needs a boxed Long length; other length types skip directly
            // to the fallback check.
            if ((state & 0b1110) != 0 /* is-active doAsBuffer || doManagedPointer(LLVMManagedPointer, long, LLVMAsForeignNode, LLVMAsForeignLibrary, InteropLibrary, BranchProfile, BranchProfile, BranchProfile) */ && lengthValue_ instanceof Long) {
                long lengthValue__ = (long) lengthValue_;
                {
                    if ((state & 0b10) != 0 /* is-active doAsBuffer */ && LLVMTypes.isNativePointer(bufferValue_)) {
                        LLVMNativePointer nativeBuffer = LLVMTypes.asNativePointer(bufferValue_);
                        return doAsBuffer(nativeBuffer, lengthValue__);
                    } else if ((state & 0b1100) != 0 /* is-active doManagedPointer(LLVMManagedPointer, long, LLVMAsForeignNode, LLVMAsForeignLibrary, InteropLibrary, BranchProfile, BranchProfile, BranchProfile) */ &&
                                    LLVMTypes.isManagedPointer(bufferValue_)) {
                        LLVMManagedPointer managedBuffer = LLVMTypes.asManagedPointer(bufferValue_);
                        {
                            if ((state & 0b100) != 0 /* is-active doManagedPointer(LLVMManagedPointer, long, LLVMAsForeignNode, LLVMAsForeignLibrary, InteropLibrary, BranchProfile, BranchProfile, BranchProfile) */) {
                                ManagedPointer0Data s3_ = this.managedPointer0_cache;
                                while (s3_ != null) {
                                    if (s3_.foreignsLib.accepts(managedBuffer) && s3_.foreignsLib.isForeign(managedBuffer)) {
                                        return doManagedPointer(managedBuffer, lengthValue__, s3_.foreign, s3_.foreignsLib, s3_.interop, s3_.exception1, s3_.exception2, s3_.exception3);
                                    }
                                    s3_ = s3_.next;
                                }
                            }
                        }
                        if ((state & 0b1000) != 0 /* is-active doManagedPointer(LLVMManagedPointer, long, LLVMAsForeignNode, LLVMAsForeignLibrary, InteropLibrary, BranchProfile, BranchProfile, BranchProfile) */) {
                            LLVMPolyglotFromBufferNodeGen.ManagedPointer1Data c4 = this.managedPointer1_cache;
                            if (c4 != null) {
                                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                                Node prev = encapsulating.set(this);
                                try {
                                    LLVMAsForeignLibrary foreignsLib = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                    if (foreignsLib.isForeign(managedBuffer)) {
                                        return managedPointer1Boundary0(state, c4, managedBuffer, lengthValue__);
                                    }
                                } finally {
                                    encapsulating.set(prev);
                                }
                            }
                        }
                    }
                }
            }
            // The fallback runs only if its bit is set and fallbackGuard confirms that no other
            // route would accept these values.
            if ((state & 0b10000) != 0 /* is-active fallback */ && fallbackGuard(state, bufferValue_, lengthValue_)) {
                return unsupported(bufferValue_, lengthValue_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(bufferValue_, lengthValue_);
    }

    /**
     * Decides the route for the given operands, records it in specializationState, builds any
     * cached data it needs and then runs the handler; it never returns without calling one of the
     * three handlers.
     */
    private Object executeAndSpecialize(Object bufferValue, Object lengthValue) {
        int state = specializationState;
        // A preset AOT state is discarded first, so the state is rebuilt from the real operands
        // instead of the preset bits.
        if ((state & 0x1) != 0 /* is-active aot-prepared */) {
            resetAOT();
            state = specializationState;
        }
        if (lengthValue instanceof Long) {
            long lengthValue_ = (long) lengthValue;
            // A native pointer with a long length always selects doAsBuffer; no cache is needed
            // for it.
            if (LLVMTypes.isNativePointer(bufferValue)) {
                LLVMNativePointer nativeBuffer = LLVMTypes.asNativePointer(bufferValue);
                state = state | 0b10 /* add-active doAsBuffer */;
                this.specializationState = state;
                return doAsBuffer(nativeBuffer, lengthValue_);
            } else if (LLVMTypes.isManagedPointer(bufferValue)) {
                LLVMManagedPointer managedBuffer = LLVMTypes.asManagedPointer(bufferValue);
                // While the uncached entry is absent, a foreign managed pointer is first matched
                // against, or added to, the cached list.
                if ((state & 0b1000) == 0 /* is-inactive uncached doManagedPointer(LLVMManagedPointer, long, LLVMAsForeignNode, LLVMAsForeignLibrary, InteropLibrary, BranchProfile, BranchProfile, BranchProfile) */) {
                    // Retry loop for the lock-free list update: if another thread changed the head
                    // between read and compareAndSet, the lookup starts again from the new head.
                    while (true) {
                        int count3_ = 0;
                        // count3_ ends as the list length when no entry matches; for example three
                        // existing entries give count3_ = 3, which blocks a fourth entry and leads
                        // to the uncached path.
                        ManagedPointer0Data s3_ = MANAGED_POINTER0_CACHE_UPDATER.getVolatile(this);
                        ManagedPointer0Data s3_original = s3_;
                        while (s3_ != null) {
                            if (s3_.foreignsLib.accepts(managedBuffer) && s3_.foreignsLib.isForeign(managedBuffer)) {
                                break;
                            }
                            s3_ = s3_.next;
                            count3_++;
                        }
                        if (s3_ == null) {
                            // A library instance specialized for this receiver decides
                            // foreignness; it is inserted as a child of this node before that
                            // check.
                            LLVMAsForeignLibrary cachedForeignsLib = this.insert(LLVM_AS_FOREIGN_LIBRARY.create(managedBuffer));
                            // at most three cached entries before switching to the uncached variant
                            if (cachedForeignsLib.isForeign(managedBuffer) && count3_ < (3)) {
                                // The new entry is prepended, with next pointing at the head read
                                // at the start of this iteration, so existing entries stay
                                // reachable.
                                s3_ = this.insert(new ManagedPointer0Data(s3_original));
                                s3_.foreign = s3_.insert(LLVMAsForeignNode.create());
                                {
                                    Objects.requireNonNull(s3_.insert(cachedForeignsLib),
                                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s3_.foreignsLib = cachedForeignsLib;
                                }
                                {
                                    // The interop library is a dispatched instance created with
                                    // limit 3 rather than one bound to a specific receiver.
                                    InteropLibrary interop = s3_.insert(INTEROP_LIBRARY.createDispatched(3));
                                    Objects.requireNonNull(interop,
                                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s3_.interop = interop;
                                }
                                {
                                    BranchProfile exception1 = BranchProfile.create();
                                    Objects.requireNonNull(exception1,
                                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s3_.exception1 = exception1;
                                }
                                {
                                    BranchProfile exception2 = BranchProfile.create();
                                    Objects.requireNonNull(exception2,
                                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s3_.exception2 = exception2;
                                }
                                {
                                    BranchProfile exception3 = BranchProfile.create();
                                    Objects.requireNonNull(exception3,
                                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s3_.exception3 = exception3;
                                }
                                // Publishes the fully initialised entry as the new head only if
                                // the head is still the one the entry links to; otherwise the loop
                                // repeats and the new entry is dropped.
                                if (!MANAGED_POINTER0_CACHE_UPDATER.compareAndSet(this, s3_original, s3_)) {
                                    continue;
                                }
                                state = state | 0b100 /* add-active doManagedPointer(LLVMManagedPointer, long, LLVMAsForeignNode, LLVMAsForeignLibrary, InteropLibrary, BranchProfile, BranchProfile, BranchProfile) */;
                                this.specializationState = state;
                            }
                        }
                        // Reached both for an existing matching entry and for a newly published
                        // one; the state is written only when bit 2 was not already set.
                        if (s3_ != null) {
                            int statePrevious = state;
                            state = state | 0b100 /* add-active doManagedPointer(LLVMManagedPointer, long, LLVMAsForeignNode, LLVMAsForeignLibrary, InteropLibrary, BranchProfile, BranchProfile, BranchProfile) */;
                            if (statePrevious != state) {
                                this.specializationState = state;
                            }
                            return doManagedPointer(managedBuffer, lengthValue_, s3_.foreign, s3_.foreignsLib, s3_.interop, s3_.exception1, s3_.exception2,
                                            s3_.exception3);
                        }
                        // No entry matched and none could be added (not foreign for the cached
                        // library, or the limit was reached), so the uncached route is tried next.
                        break;
                    }
                }
                LLVMAsForeignLibrary foreignsLib;
                foreignsLib = null;
                // uncached library calls report this node as the encapsulating node
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    foreignsLib = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                    // A pointer that is not foreign even for the uncached library gets no
                    // doManagedPointer route and drops to the fallback.
                    if (foreignsLib.isForeign(managedBuffer)) {
                        LLVMPolyglotFromBufferNodeGen.ManagedPointer1Data c4 = this.insert(new LLVMPolyglotFromBufferNodeGen.ManagedPointer1Data());
                        c4.foreign = c4.insert(LLVMAsForeignNode.create());
                        {
                            // The dispatched interop library is adopted by the new entry before
                            // the null check.
                            InteropLibrary interop = INTEROP_LIBRARY.createDispatched(3);
                            interop = c4.insert(interop);
                            Objects.requireNonNull(interop,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            c4.interop = interop;
                        }
                        {
                            BranchProfile exception1 = BranchProfile.create();
                            Objects.requireNonNull(exception1,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            c4.exception1 = exception1;
                        }
                        {
                            BranchProfile exception2 = BranchProfile.create();
                            Objects.requireNonNull(exception2,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            c4.exception2 = exception2;
                        }
                        {
                            BranchProfile exception3 = BranchProfile.create();
                            Objects.requireNonNull(exception3,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            c4.exception3 = exception3;
                        }
                        // The fence orders the writes to the entry's fields before the store that
                        // publishes it, so a thread reading managedPointer1_cache sees an
                        // initialised entry.
                        VarHandle.storeStoreFence();
                        this.managedPointer1_cache = c4;
                        // Dropping the list and clearing bit 2 makes every later foreign managed
                        // pointer use the single uncached entry.
                        this.managedPointer0_cache = null;
                        state = state & 0xfffffffb /* remove-active doManagedPointer(LLVMManagedPointer, long, LLVMAsForeignNode, LLVMAsForeignLibrary, InteropLibrary, BranchProfile, BranchProfile, BranchProfile) */;
                        state = state | 0b1000 /* add-active doManagedPointer(LLVMManagedPointer, long, LLVMAsForeignNode, LLVMAsForeignLibrary, InteropLibrary, BranchProfile, BranchProfile, BranchProfile) */;
                        this.specializationState = state;
                        return doManagedPointer(managedBuffer, lengthValue_, c4.foreign, foreignsLib, c4.interop, c4.exception1, c4.exception2,
                                        c4.exception3);
                    }
                } finally {
                    encapsulating.set(prev);
                }
            }
        }
        // Every combination not handled above ends here, for example an Integer length or a
        // managed pointer that is not foreign; bit 4 then routes executeGeneric to the generic
        // path.
        state = state | 0b10000 /* add-active fallback */;
        this.specializationState = state;
        return unsupported(bufferValue, lengthValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Callers must hold the AST lock while preparing an adoptable node, since the state is
        // updated without atomics.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((this.specializationState & 0x1) != 0) /* is-active aot-prepared */ {
            /* Already prepared for AOT. */
            return;
        }
        // Only doAsBuffer and the fallback are preset, because both need no per-instance cache;
        // the managed-pointer routes are built at run time.
        this.specializationState = this.specializationState | 0b10 | 0b10000;
        this.specializationState = this.specializationState | 0x1 /* add-active aot-prepared */;
    }

    /**
     * Clears every bit, including any preset by prepareForAOT, but only if the AOT bit is set;
     * otherwise the state is left untouched.
     */
    private void resetAOT() {
        int state = specializationState;
        if ((state & 0x1) == 0 /* is-not aot-prepared */) {
            return;
        }
        this.specializationState = 0;
    }

    @NeverDefault
    public static LLVMPolyglotFromBufferNode create(boolean isWritable, LLVMExpressionNode buffer, LLVMExpressionNode length) {
        return new LLVMPolyglotFromBufferNodeGen(isWritable, buffer, length);
    }

    @GeneratedBy(LLVMPolyglotFromBufferNode.class)
    @DenyReplace
    private static final class ManagedPointer0Data extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * The entry added before this one, or null at the end of the list.
         */
        @Child ManagedPointer0Data next;
        @Child LLVMAsForeignNode foreign;
        /**
         * Receiver-specific library whose accepts check selects this entry during lookup.
         */
        @Child LLVMAsForeignLibrary foreignsLib;
        @Child InteropLibrary interop;
        /**
         * Branch profiles passed to doManagedPointer; they are fixed once the entry is created.
         */
        @CompilerDirectives.CompilationFinal BranchProfile exception1;
        @CompilerDirectives.CompilationFinal BranchProfile exception2;
        @CompilerDirectives.CompilationFinal BranchProfile exception3;

        ManagedPointer0Data(ManagedPointer0Data next) {
            this.next = next;
        }
    }

    @GeneratedBy(LLVMPolyglotFromBufferNode.class)
    @DenyReplace
    private static final class ManagedPointer1Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMAsForeignNode foreign;
        @Child InteropLibrary interop;
        @CompilerDirectives.CompilationFinal BranchProfile exception1;
        @CompilerDirectives.CompilationFinal BranchProfile exception2;
        @CompilerDirectives.CompilationFinal BranchProfile exception3;

        ManagedPointer1Data() {
        }
    }
}
