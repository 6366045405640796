/*
 * Reads a pointer and a long offset from two child expressions and hands them to one of the
 * inherited routines: doAsBuffer for native pointers, doManagedPointer for managed pointers that
 * LLVMAsForeignLibrary reports as foreign, doNonForeignPointer for other managed pointers, and
 * unsupported for anything else. One int state records which of these cases has been seen.
 * executeGeneric picks a fast path from that state. Any value that no active case covers goes to
 * executeAndSpecialize, which widens the state and builds per-pointer cache entries. Managed
 * pointers use two linked cache lists of at most three entries each. Each list gives way to a
 * single uncached variant when an unmatched pointer arrives and the list is already full.
 */
package com.oracle.truffle.llvm.managed.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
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
import com.oracle.truffle.llvm.memory.access.MemoryLibrary;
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
 * Implements the cases of AbstractForeignPointerAccessNode with specialization state, and through
 * GenerateAOT.Provider can preset that state for ahead-of-time compilation.
 */
@GeneratedBy(AbstractForeignPointerAccessNode.class)
public final class ForeignPointerAccessNode extends AbstractForeignPointerAccessNode implements GenerateAOT.Provider {
    /**
     * Gives getVolatile and compareAndSet access to the managedPointer0_cache field, looked up by
     * its name, so that concurrent specialization can prepend list entries without losing one;
     * renaming that field breaks this lookup.
     */
    static final InlineSupport.ReferenceField<ForeignCachedData> FOREIGN_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
            "managedPointer0_cache", ForeignCachedData.class);
    /**
     * Same atomic access for the managedPointer2_cache list head.
     */
    static final InlineSupport.ReferenceField<ManagedCachedData> MANAGED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
            "managedPointer2_cache", ManagedCachedData.class);
    /**
     * Used for uncached instances on slow paths and boundary calls, and to create per-pointer
     * cached libraries in executeAndSpecialize.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> AS_FOREIGN_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    /**
     * Creates dispatched InteropLibrary instances with a limit of three, held per foreign cache
     * entry or in ForeignUncachedData.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_FACTORY = LibraryFactory.resolve(InteropLibrary.class);
    /**
     * Creates dispatched MemoryLibrary instances with a limit of three for the non-foreign cases.
     */
    private static final LibraryFactory<MemoryLibrary> MEMORY_LIBRARY_FACTORY = LibraryFactory.resolve(MemoryLibrary.class);
    /**
     * Produces the pointer, which may be a native pointer, a managed pointer or some other value
     * that ends in the unsupported case.
     */
    @Node.Child
    private LLVMExpressionNode pointerNode;
    /**
     * Produces the offset; the long-offset path asks it for a primitive long, the generic path for
     * an Object.
     */
    @Node.Child
    private LLVMExpressionNode offsetNode;
    // bit 0: prepared for AOT; bits 1-6: active specializations
    @CompilerDirectives.CompilationFinal
    private int state;
    /**
     * Head of the foreign cache list, newest entry first; read and swapped through
     * FOREIGN_CACHE_UPDATER, and set to null once the foreign uncached case (bit 8) replaces the
     * list.
     */
    @Node.Child
    private ForeignCachedData managedPointer0_cache;
    /**
     * Set when bit 8 is set; the fast paths still test it for null before use.
     */
    @Node.Child
    private ForeignUncachedData foreignUncached;
    /**
     * Head of the non-foreign cache list, handled like managedPointer0_cache but under bits 0x10
     * and 0x20.
     */
    @Node.Child
    private ManagedCachedData managedPointer2_cache;
    @Node.Child
    private ManagedUncachedData managedUncached;

    private ForeignPointerAccessNode(boolean flag, LLVMExpressionNode pointerNode, LLVMExpressionNode offsetNode) {
        super(flag);
        this.pointerNode = pointerNode;
        this.offsetNode = offsetNode;
    }

    /**
     * Decides whether the unsupported case may take these values, so that values another case
     * covers are excluded. With a Long offset it returns false in two situations: a native pointer
     * while the native case (bit 2) is clear, or a managed pointer that the first isForeign check
     * reports foreign or the second reports not foreign. Non-Long offsets and all other pointer
     * values return true. Both checks use the uncached library, so no cached state is needed.
     */
    private boolean unsupportedGuard(int state, Object pointerValue, Object offsetValue) {
        if (offsetValue instanceof Long) {
            if ((state & 2) == 0 && LLVMTypes.isNativePointer(pointerValue)) {
                return false;
            }
            if (LLVMTypes.isManagedPointer(pointerValue)) {
                LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerValue);
                if (((LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached()).isForeign(pointer)) {
                    return false;
                }
                LLVMManagedPointer pointer1 = LLVMTypes.asManagedPointer(pointerValue);
                if (!((LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached()).isForeign(pointer1)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public Object executeGeneric(VirtualFrame frame) {
        int state = this.state;
        // Bit meanings: 2 native, 4 foreign cached, 8 foreign uncached, 0x10 non-foreign cached,
        // 0x20 non-foreign uncached, 0x40 unsupported. The long-offset path is taken only when
        // 0x40 is clear and some case in bits 1-5 is active. For example, 0x06 goes there, while 0
        // (nothing seen yet) and 0x43 (after prepareForAOT) take the generic path, where a
        // non-Long offset can still reach unsupported.
        if ((state & 0x40) == 0 && (state & 0x7e) != 0) {
            return executeWithLongOffset(state, frame);
        }
        return executeWithGenericOffset(state, frame);
    }

    /**
     * Runs the foreign case with the uncached LLVMAsForeignLibrary behind a TruffleBoundary, which
     * keeps uncached dispatch out of compiled code; the other helpers come from
     * ForeignUncachedData, so their profiles persist between calls.
     */
    @CompilerDirectives.TruffleBoundary
    private Object foreignUncachedBoundaryFromLong(int state, ForeignUncachedData data, LLVMManagedPointer pointer, long offset) {
        LLVMAsForeignLibrary uncached = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
        return doManagedPointer(pointer, offset, data.asForeignNode, uncached, data.interopLibrary, data.validProfile, data.errorProfile, data.exceptionProfile);
    }

    /**
     * Boundary helper for non-foreign managed pointers; pairs the uncached LLVMAsForeignLibrary
     * with the profile and MemoryLibrary stored in ManagedUncachedData.
     */
    @CompilerDirectives.TruffleBoundary
    private Object managedUncachedBoundaryFromLong(int state, ManagedUncachedData data, LLVMManagedPointer pointer, long offset) {
        LLVMAsForeignLibrary uncached = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
        return doNonForeignPointer(pointer, offset, data.profile, data.memoryLibrary, uncached);
    }

    @ExplodeLoop
    private Object executeWithLongOffset(int stateValue, VirtualFrame frame) {
        int state = stateValue;
        Object pointerValue = pointerNode.executeGeneric(frame);
        long executeI64;
        try {
            executeI64 = offsetNode.executeI64(frame);
        } catch (UnexpectedResultException e) {
            // The offset child produced a non-long value. Compiled code is dropped and the boxed
            // value goes to executeAndSpecialize, which records the unsupported case for a
            // non-Long offset, so later calls take the generic path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointerValue, e.getResult());
        }
        // While bit 0 is set, the state still holds the cases guessed by prepareForAOT, so an
        // interpreted call respecializes; executeAndSpecialize resets the state before choosing.
        if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
            return executeAndSpecialize(pointerValue, executeI64);
        }
        if ((state & 0x3e) != 0) {
            if ((state & 2) != 0 && LLVMTypes.isNativePointer(pointerValue)) {
                return doAsBuffer(LLVMTypes.asNativePointer(pointerValue), executeI64);
            }
            if ((state & 0x3c) != 0 && LLVMTypes.isManagedPointer(pointerValue)) {
                LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerValue);
                if ((state & 4) != 0) {
                    // A foreign list entry matches only if its library accepts this pointer and
                    // reports it foreign; a pointer whose library kind has no entry falls through
                    // to the later cases.
                    for (ForeignCachedData managedPointer0_cache = this.managedPointer0_cache; managedPointer0_cache != null; managedPointer0_cache = managedPointer0_cache.next) {
                        if (managedPointer0_cache.asForeignLibrary.accepts(pointer) && managedPointer0_cache.asForeignLibrary.isForeign(pointer)) {
                            return doManagedPointer(pointer, executeI64, managedPointer0_cache.asForeignNode,
                                    managedPointer0_cache.asForeignLibrary, managedPointer0_cache.interopLibrary, managedPointer0_cache.validProfile,
                                    managedPointer0_cache.errorProfile, managedPointer0_cache.exceptionProfile);
                        }
                    }
                }
                if ((state & 8) != 0) {
                    ForeignUncachedData foreignUncached = this.foreignUncached;
                    if (foreignUncached != null) {
                        // Makes this node the current encapsulating node around the uncached
                        // isForeign call, so uncached library work is attributed to this location;
                        // the finally block restores the previous node even if the call throws.
                        EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                        Node node = current.set(this);
                        try {
                            if (((LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached()).isForeign(pointer)) {
                                return foreignUncachedBoundaryFromLong(state, foreignUncached, pointer, executeI64);
                            }
                        } finally {
                            current.set(node);
                        }
                    }
                }
                if ((state & 0x10) != 0) {
                    for (ManagedCachedData managedPointer2_cache = this.managedPointer2_cache; managedPointer2_cache != null; managedPointer2_cache = managedPointer2_cache.next) {
                        // Non-foreign entries match on the opposite isForeign result, so one
                        // pointer can never be claimed by both lists through the same library.
                        if (managedPointer2_cache.asForeignLibrary.accepts(pointer) && !managedPointer2_cache.asForeignLibrary.isForeign(pointer)) {
                            return doNonForeignPointer(pointer, executeI64, managedPointer2_cache.profile, managedPointer2_cache.memoryLibrary,
                                    managedPointer2_cache.asForeignLibrary);
                        }
                    }
                }
                if ((state & 0x20) != 0) {
                    ManagedUncachedData managedUncached = this.managedUncached;
                    if (managedUncached != null) {
                        EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                        Node node = current.set(this);
                        try {
                            if (!((LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached()).isForeign(pointer)) {
                                return managedUncachedBoundaryFromLong(state, managedUncached, pointer, executeI64);
                            }
                        } finally {
                            current.set(node);
                        }
                    }
                }
            }
        }
        // No active case took these values, for example the first foreign pointer seen by a node
        // that so far handled only native pointers; compiled code is dropped and
        // executeAndSpecialize adds the case.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(pointerValue, executeI64);
    }

    /**
     * Counterpart of foreignUncachedBoundaryFromLong for the generic-offset path, with the same
     * body.
     */
    @CompilerDirectives.TruffleBoundary
    private Object foreignUncachedBoundaryFromGeneric(int state, ForeignUncachedData data, LLVMManagedPointer pointer, long offset) {
        LLVMAsForeignLibrary uncached = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
        return doManagedPointer(pointer, offset, data.asForeignNode, uncached, data.interopLibrary, data.validProfile, data.errorProfile, data.exceptionProfile);
    }

    /**
     * Counterpart of managedUncachedBoundaryFromLong for the generic-offset path.
     */
    @CompilerDirectives.TruffleBoundary
    private Object managedUncachedBoundaryFromGeneric(int state, ManagedUncachedData data, LLVMManagedPointer pointer, long offset) {
        LLVMAsForeignLibrary uncached = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
        return doNonForeignPointer(pointer, offset, data.profile, data.memoryLibrary, uncached);
    }

    /**
     * Path used before any case is active, after prepareForAOT, or once the unsupported case is
     * active. Both children are evaluated as Objects, and the long-offset cases are tried only
     * when the offset arrived as a boxed Long. After those, unsupportedGuard decides whether the
     * unsupported case applies.
     */
    @ExplodeLoop
    private Object executeWithGenericOffset(int stateValue, VirtualFrame frame) {
        int state = stateValue;
        Object pointerValue = pointerNode.executeGeneric(frame);
        Object offsetValue = offsetNode.executeGeneric(frame);
        // After prepareForAOT the state is 0x43, which executeGeneric always routes here, so this
        // is where an interpreted call first discards the AOT state.
        if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
            return executeAndSpecialize(pointerValue, offsetValue);
        }
        if ((state & 0x7e) != 0) {
            if ((state & 0x3e) != 0 && offsetValue instanceof Long) {
                long longValue = (Long) offsetValue;
                if ((state & 2) != 0 && LLVMTypes.isNativePointer(pointerValue)) {
                    return doAsBuffer(LLVMTypes.asNativePointer(pointerValue), longValue);
                }
                if ((state & 0x3c) != 0 && LLVMTypes.isManagedPointer(pointerValue)) {
                    LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerValue);
                    if ((state & 4) != 0) {
                        for (ForeignCachedData managedPointer0_cache = this.managedPointer0_cache; managedPointer0_cache != null; managedPointer0_cache = managedPointer0_cache.next) {
                            if (managedPointer0_cache.asForeignLibrary.accepts(pointer) && managedPointer0_cache.asForeignLibrary.isForeign(pointer)) {
                                return doManagedPointer(pointer, longValue, managedPointer0_cache.asForeignNode,
                                        managedPointer0_cache.asForeignLibrary, managedPointer0_cache.interopLibrary, managedPointer0_cache.validProfile,
                                        managedPointer0_cache.errorProfile, managedPointer0_cache.exceptionProfile);
                            }
                        }
                    }
                    if ((state & 8) != 0) {
                        ForeignUncachedData foreignUncached = this.foreignUncached;
                        if (foreignUncached != null) {
                            EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                            Node node = current.set(this);
                            try {
                                if (((LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached()).isForeign(pointer)) {
                                    return foreignUncachedBoundaryFromGeneric(state, foreignUncached, pointer, longValue);
                                }
                            } finally {
                                current.set(node);
                            }
                        }
                    }
                    if ((state & 0x10) != 0) {
                        for (ManagedCachedData managedPointer2_cache = this.managedPointer2_cache; managedPointer2_cache != null; managedPointer2_cache = managedPointer2_cache.next) {
                            if (managedPointer2_cache.asForeignLibrary.accepts(pointer)
                                    && !managedPointer2_cache.asForeignLibrary.isForeign(pointer)) {
                                return doNonForeignPointer(pointer, longValue, managedPointer2_cache.profile, managedPointer2_cache.memoryLibrary,
                                        managedPointer2_cache.asForeignLibrary);
                            }
                        }
                    }
                    if ((state & 0x20) != 0) {
                        ManagedUncachedData managedUncached = this.managedUncached;
                        if (managedUncached != null) {
                            EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                            Node node = current.set(this);
                            try {
                                if (!((LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached()).isForeign(pointer)) {
                                    return managedUncachedBoundaryFromGeneric(state, managedUncached, pointer, longValue);
                                }
                            } finally {
                                current.set(node);
                            }
                        }
                    }
                }
            }
            // Unsupported is tried last and only through unsupportedGuard. A Long offset with a
            // pointer that an inactive case could take therefore reaches executeAndSpecialize and
            // gains that case, rather than being handled as unsupported.
            if ((state & 0x40) != 0 && unsupportedGuard(state, pointerValue, offsetValue)) {
                return unsupported(pointerValue, offsetValue);
            }
        }
        // Either no case is active yet (state 0) or none matched; specialization runs in the
        // interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(pointerValue, offsetValue);
    }

    /**
     * Chooses a case for the given values, records it in state and runs it; every miss on the fast
     * paths ends here. Cases are tried in priority order. Taking an uncached case drops the
     * matching cached list and clears its bit, so that list stops growing.
     */
    private Object executeAndSpecialize(Object pointerValue, Object offsetValue) {
        int state = this.state;
        // A node still carrying AOT-prepared state starts over from 0, replacing the guessed
        // native and unsupported cases with the ones actually reached; state is reread because
        // resetAOT writes the field.
        if ((state & 1) != 0) {
            resetAOT();
            state = this.state;
        }
        // Only a Long offset can reach the pointer cases; any other offset type falls to
        // unsupported at the end.
        if (offsetValue instanceof Long) {
            long longValue = (Long) offsetValue;
            if (LLVMTypes.isNativePointer(pointerValue)) {
                LLVMNativePointer pointer = LLVMTypes.asNativePointer(pointerValue);
                // Native pointers need no cached data, so setting bit 2 is enough.
                this.state = state | 2;
                return doAsBuffer(pointer, longValue);
            }
            if (LLVMTypes.isManagedPointer(pointerValue)) {
                LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(pointerValue);
                // The foreign list is extended or searched only while the foreign uncached case
                // (bit 8) is inactive; after that, every foreign managed pointer goes through the
                // uncached case.
                if ((state & 8) == 0) {
                    while (true) {
                        int count = 0;
                        // Reads the head with volatile semantics, then counts the entries passed
                        // before a match; with no match, count equals the list length, for example
                        // 2 with two non-matching entries.
                        ForeignCachedData cache = (ForeignCachedData) FOREIGN_CACHE_UPDATER.getVolatile(this);
                        ForeignCachedData head = cache;
                        for (; cache != null && (!cache.asForeignLibrary.accepts(pointer) || !cache.asForeignLibrary.isForeign(pointer)); cache = cache.next) {
                            count++;
                        }
                        if (cache == null) {
                            LLVMAsForeignLibrary library = (LLVMAsForeignLibrary) insert((LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.create(pointer));
                            // A library specialized for this pointer tests whether it is foreign.
                            // With count 0, 1 or 2 a new entry is built; with count 3 no entry is
                            // added and the foreign uncached case below takes over.
                            if (library.isForeign(pointer) && count < 3) {
                                // The new entry links to the head that was read, so the newest
                                // entries are checked first; it becomes visible only through the
                                // compareAndSet below.
                                cache = (ForeignCachedData) insert(new ForeignCachedData(head));
                                cache.asForeignNode = (LLVMAsForeignNode) cache.insert(LLVMAsForeignNode.create());
                                Objects.requireNonNull((LLVMAsForeignLibrary) cache.insert(library),
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                cache.asForeignLibrary = library;
                                InteropLibrary library1 = (InteropLibrary) cache.insert((InteropLibrary) INTEROP_LIBRARY_FACTORY.createDispatched(3));
                                Objects.requireNonNull(library1,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                cache.interopLibrary = library1;
                                BranchProfile profile = BranchProfile.create();
                                Objects.requireNonNull(profile,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                cache.validProfile = profile;
                                BranchProfile profile1 = BranchProfile.create();
                                Objects.requireNonNull(profile1,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                cache.errorProfile = profile1;
                                BranchProfile profile2 = BranchProfile.create();
                                Objects.requireNonNull(profile2,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                cache.exceptionProfile = profile2;
                                // Another thread changed the head after it was read. The loop
                                // rereads the list and may then find the entry that thread added,
                                // so no duplicate is stored.
                                if (!FOREIGN_CACHE_UPDATER.compareAndSet(this, head, cache)) {
                                    continue;
                                }
                                // Bit 4 is set only after the entry is published, which enables
                                // the foreign list walk on the fast paths.
                                state |= 4;
                                this.state = state;
                            }
                        }
                        // Reached both for an existing matching entry and for one just added; null
                        // means the pointer is not foreign or the list was full.
                        if (cache != null) {
                            return doManagedPointer(pointer, longValue, cache.asForeignNode, cache.asForeignLibrary, cache.interopLibrary, cache.validProfile, cache.errorProfile, cache.exceptionProfile);
                        }
                        break;
                    }
                }
                Object foreignResult = null;
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                Node node = current.set(this);
                try {
                    LLVMAsForeignLibrary uncached = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                    // A foreign pointer the cached list could not take. ForeignUncachedData is
                    // built to hold the cached helpers for doManagedPointer, while
                    // LLVMAsForeignLibrary itself stays uncached.
                    if (uncached.isForeign(pointer)) {
                        ForeignUncachedData data = (ForeignUncachedData) insert(new ForeignUncachedData());
                        data.asForeignNode = (LLVMAsForeignNode) data.insert(LLVMAsForeignNode.create());
                        InteropLibrary library = (InteropLibrary) data.insert((InteropLibrary) INTEROP_LIBRARY_FACTORY.createDispatched(3));
                        Objects.requireNonNull(library,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        data.interopLibrary = library;
                        BranchProfile profile = BranchProfile.create();
                        Objects.requireNonNull(profile,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        data.validProfile = profile;
                        BranchProfile profile1 = BranchProfile.create();
                        Objects.requireNonNull(profile1,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        data.errorProfile = profile1;
                        BranchProfile profile2 = BranchProfile.create();
                        Objects.requireNonNull(profile2,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        data.exceptionProfile = profile2;
                        // Orders the writes to data's fields before the reference is stored in
                        // foreignUncached, so a thread reading that field on a fast path does not
                        // see a node with unset helpers.
                        VarHandle.storeStoreFence();
                        foreignUncached = data;
                        // The cached list is dropped, and bit 4 is replaced by bit 8; for example,
                        // state 0x06 becomes 0x0a.
                        managedPointer0_cache = null;
                        this.state = state & ~4 | 8;
                        return doManagedPointer(pointer, longValue, data.asForeignNode, uncached, library, profile, profile1,
                                profile2);
                    }
                } finally {
                    current.set(node);
                }
                // Non-foreign managed pointers mirror the foreign case: a cached list under bit
                // 0x10 with at most three entries, until the uncached case under 0x20 replaces it.
                if ((state & 0x20) == 0) {
                    while (true) {
                        int count = 0;
                        ManagedCachedData cache = (ManagedCachedData) MANAGED_CACHE_UPDATER.getVolatile(this);
                        ManagedCachedData head = cache;
                        for (; cache != null && (!cache.asForeignLibrary.accepts(pointer) || cache.asForeignLibrary.isForeign(pointer)); cache = cache.next) {
                            count++;
                        }
                        if (cache == null) {
                            LLVMAsForeignLibrary library = (LLVMAsForeignLibrary) insert((LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.create(pointer));
                            // The limit works as in the foreign list: at count 3, or when this
                            // pointer is in fact foreign, no entry is added.
                            if (!library.isForeign(pointer) && count < 3) {
                                cache = (ManagedCachedData) insert(new ManagedCachedData(head));
                                BranchProfile profile = BranchProfile.create();
                                Objects.requireNonNull(profile,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                cache.profile = profile;
                                MemoryLibrary memoryLibrary = (MemoryLibrary) cache.insert((MemoryLibrary) MEMORY_LIBRARY_FACTORY.createDispatched(3));
                                Objects.requireNonNull(memoryLibrary,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                cache.memoryLibrary = memoryLibrary;
                                Objects.requireNonNull((LLVMAsForeignLibrary) cache.insert(library),
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                cache.asForeignLibrary = library;
                                // On a lost race the loop retries with the new head, as in the
                                // foreign list.
                                if (!MANAGED_CACHE_UPDATER.compareAndSet(this, head, cache)) {
                                    continue;
                                }
                                state |= 0x10;
                                this.state = state;
                            }
                        }
                        if (cache != null) {
                            return doNonForeignPointer(pointer, longValue, cache.profile, cache.memoryLibrary, cache.asForeignLibrary);
                        }
                        break;
                    }
                }
                Object managedResult = null;
                EncapsulatingNodeReference current1 = EncapsulatingNodeReference.getCurrent();
                Node node1 = current1.set(this);
                try {
                    LLVMAsForeignLibrary uncached = (LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                    if (!uncached.isForeign(pointer)) {
                        ManagedUncachedData data = (ManagedUncachedData) insert(new ManagedUncachedData());
                        BranchProfile profile = BranchProfile.create();
                        Objects.requireNonNull(profile,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        data.profile = profile;
                        MemoryLibrary memoryLibrary = (MemoryLibrary) data.insert((MemoryLibrary) MEMORY_LIBRARY_FACTORY.createDispatched(3));
                        Objects.requireNonNull(memoryLibrary,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        data.memoryLibrary = memoryLibrary;
                        // Same publication order as for foreignUncached: fence first, then the
                        // reference, then the list is dropped and 0x10 replaced by 0x20, for
                        // example 0x12 becoming 0x22.
                        VarHandle.storeStoreFence();
                        managedUncached = data;
                        managedPointer2_cache = null;
                        this.state = state & ~0x10 | 0x20;
                        return doNonForeignPointer(pointer, longValue, profile, memoryLibrary, uncached);
                    }
                } finally {
                    current1.set(node1);
                }
            }
        }
        // Reached for a non-Long offset, for a value that is neither a native nor a managed
        // pointer, or for a managed pointer that no pointer case claimed; the 0x40 bit also routes
        // later calls to the generic-offset path.
        this.state = state | 0x40;
        return unsupported(pointerValue, offsetValue);
    }

    /**
     * Presets the state for ahead-of-time compilation by activating the native and unsupported
     * cases, which need no per-pointer cached data, together with the AOT bit, giving 0x43; a
     * second call returns early. The assertion requires the node's lock to be held by the current
     * thread when the node is adoptable.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode node) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((state & 1) != 0) {
            return;
        }
        state |= 2;
        state |= 0x40;
        state |= 1;
    }

    /**
     * Clears every bit, including the AOT-guessed cases, but only when bit 0 is set; a node that
     * was never prepared keeps its state.
     */
    private void resetAOT() {
        if ((state & 1) == 0) {
            return;
        }
        state = 0;
    }

    /**
     * Builds the node; flag goes unchanged to the AbstractForeignPointerAccessNode constructor and
     * both expressions become child nodes.
     */
    public static AbstractForeignPointerAccessNode create(boolean flag, LLVMExpressionNode pointerNode,
            LLVMExpressionNode offsetNode) {
        return new ForeignPointerAccessNode(flag, pointerNode, offsetNode);
    }

    @GeneratedBy(AbstractForeignPointerAccessNode.class)
    @DenyReplace
    private static final class ForeignCachedData extends Node implements DSLSupport.SpecializationDataNode {
        @Node.Child
        ForeignCachedData next;
        @Node.Child
        LLVMAsForeignNode asForeignNode;
        @Node.Child
        LLVMAsForeignLibrary asForeignLibrary;
        @Node.Child
        InteropLibrary interopLibrary;
        /**
         * The profiles are CompilationFinal, so their recorded branch state can be folded into
         * compiled code.
         */
        @CompilerDirectives.CompilationFinal
        BranchProfile validProfile;
        @CompilerDirectives.CompilationFinal
        BranchProfile errorProfile;
        @CompilerDirectives.CompilationFinal
        BranchProfile exceptionProfile;

        ForeignCachedData(ForeignCachedData next) {
            this.next = next;
        }
    }

    /**
     * Helpers for the foreign uncached case; there is no library field and no next link because
     * the uncached LLVMAsForeignLibrary serves every pointer.
     */
    @GeneratedBy(AbstractForeignPointerAccessNode.class)
    @DenyReplace
    private static final class ForeignUncachedData extends Node implements DSLSupport.SpecializationDataNode {
        @Node.Child
        LLVMAsForeignNode asForeignNode;
        @Node.Child
        InteropLibrary interopLibrary;
        @CompilerDirectives.CompilationFinal
        BranchProfile validProfile;
        @CompilerDirectives.CompilationFinal
        BranchProfile errorProfile;
        @CompilerDirectives.CompilationFinal
        BranchProfile exceptionProfile;

        ForeignUncachedData() {}
    }

    /**
     * Entry of the non-foreign cache list, analogous to ForeignCachedData, holding the profile and
     * MemoryLibrary passed to doNonForeignPointer.
     */
    @GeneratedBy(AbstractForeignPointerAccessNode.class)
    @DenyReplace
    private static final class ManagedCachedData extends Node implements DSLSupport.SpecializationDataNode {
        @Node.Child
        ManagedCachedData next;
        @CompilerDirectives.CompilationFinal
        BranchProfile profile;
        @Node.Child
        MemoryLibrary memoryLibrary;
        @Node.Child
        LLVMAsForeignLibrary asForeignLibrary;

        ManagedCachedData(ManagedCachedData next) {
            this.next = next;
        }
    }

    /**
     * Helpers for the non-foreign uncached case, used together with the uncached
     * LLVMAsForeignLibrary.
     */
    @GeneratedBy(AbstractForeignPointerAccessNode.class)
    @DenyReplace
    private static final class ManagedUncachedData extends Node implements DSLSupport.SpecializationDataNode {
        @CompilerDirectives.CompilationFinal
        BranchProfile profile;
        @Node.Child
        MemoryLibrary memoryLibrary;

        ManagedUncachedData() {}
    }
}
