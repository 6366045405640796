/*
 * Resolves a function value produced by a child expression into a call target, choosing among
 * managed-pointer and native-pointer cases and rewriting itself as new kinds of values arrive.
 * executeGeneric reads the state bits and tries each active case in a fixed order. When nothing
 * matches, it drops to the interpreter and calls executeAndSpecialize, which, under the node lock,
 * picks the first applicable case, records it in the state and exclude bits, and runs it. Cached
 * cases keep short linked lists guarded by the single-context assumption. prepareForAOT presets a
 * generic state, and resetAOT_ clears that state on the first interpreted run.
 */
package com.oracle.truffle.llvm.runtime.nodes.func;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor;
import com.oracle.truffle.llvm.runtime.except.LLVMIllegalSymbolIndexException;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.others.LLVMAccessSymbolNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMLookupDispatchTargetNode.class)
public final class LLVMLookupDispatchTargetNodeGen extends LLVMLookupDispatchTargetNode implements GenerateAOT.Provider {

    /**
     * Resolved once for the class; executeAndSpecialize uses it to create a dispatched library
     * instance with limit 3 when it tries the foreign case.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> L_L_V_M_AS_FOREIGN_LIBRARY_ = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    /**
     * Child evaluated on every execution; its result is the value being resolved.
     */
    @Child private LLVMExpressionNode function_;

    /**
     * Bit 0 marks AOT-prepared; bits 1 to 8 mark active cases in this order: directCached, direct,
     * foreign, handleCached, nativeFunctionCached, lookupNativeFunctionCachedSymbol, lookup,
     * derefHandle. Volatile because readers on the fast path do not hold the lock.
     */
    @CompilationFinal private volatile int state_0_;
    /**
     * Bits 0 to 3 permanently disable directCached, handleCached, nativeFunctionCached and
     * lookupNativeFunctionCachedSymbol once a more general case has replaced them, so
     * executeAndSpecialize never re-adds them.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Head of a list of cached descriptors, newest first, with at most 5 entries; null when empty
     * or once doDirect has replaced the cache.
     */
    @CompilationFinal private DirectCachedData directCached_cache;
    /**
     * Set only when the foreign case is activated, and then used directly by the fast path.
     */
    @Child private LLVMAsForeignLibrary foreign_foreigns_;
    /**
     * Entries for native addresses whose lookupFunction result was non-null; each keeps its
     * address and descriptor.
     */
    @CompilationFinal private HandleCachedData handleCached_cache;
    /**
     * Entries for native addresses whose lookupFunction result was null; the descriptor field is
     * therefore always null here.
     */
    @CompilationFinal private NativeFunctionCachedData nativeFunctionCached_cache;
    /**
     * Symbol access node returned by lookupFunctionSymbol; the fast path asserts it is non-null
     * whenever state bit 6 is set.
     */
    @Child private LLVMAccessSymbolNode lookupNativeFunctionCachedSymbol_cachedSymbol_;
    /**
     * Created either when derefHandle is first activated or by prepareForAOT.
     */
    @Child private LLVMDerefHandleGetReceiverNode derefHandle_getReceiver_;

    /**
     * Private so that instances are built only through create.
     */
    private LLVMLookupDispatchTargetNodeGen(LLVMExpressionNode function) {
        this.function_ = function;
    }

    @Override
    @ExplodeLoop
    public Object executeGeneric(VirtualFrame frameValue) {
        // A single read of the volatile state, so that every check in this execution tests the
        // same snapshot even if another thread specializes concurrently.
        int state_0 = state_0_;
        Object functionValue_ = this.function_.executeGeneric(frameValue);
        // After prepareForAOT, the first interpreted run takes the slow path, which resets the AOT
        // state and specializes from real values. Compiled code keeps the preset generic cases.
        if ((CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-aot-prepared */)) {
            return executeAndSpecialize(frameValue, functionValue_);
        } else {
            // Mask 0b1110 covers bits 1 to 3, the managed-pointer cases; the type check is skipped
            // when none of them is active.
            if (((state_0 & 0b1110)) != 0 /* is-active doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) || doDirect(LLVMManagedPointer) || doForeign(LLVMManagedPointer, LLVMAsForeignLibrary) */ && LLVMTypes.isManagedPointer(functionValue_)) {
                LLVMManagedPointer managedPointerValue_ = LLVMTypes.asManagedPointer(functionValue_);
                if ((state_0 & 0b10) != 0 /* is-active doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) */) {
                    // The list has at most 5 entries, so the exploded loop stays small. An entry
                    // whose assumption is still valid is compared by identity.
                    for (DirectCachedData s = this.directCached_cache; s != null; s = s.next_) {
                        if (Assumption.isValidAssumption(s.assumption0_)) {
                            // Only the exact descriptor object at offset 0 matches; a pointer into
                            // the middle of a descriptor falls through to later cases.
                            if ((LLVMNode.isSameObject(managedPointerValue_.getObject(), s.cachedDescriptor_) && managedPointerValue_.getOffset() == 0L)) {
                                return LLVMLookupDispatchTargetNode.doDirectCached(managedPointerValue_, s.cachedDescriptor_);
                            }
                        } else {
                            // An invalidated assumption makes every entry stale. Unlinking only
                            // this entry and respecializing lets later runs remove the others the
                            // same way.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeDirectCached_(s);
                            return executeAndSpecialize(frameValue, managedPointerValue_);
                        }
                    }
                }
                // The generic descriptor case accepts any descriptor at offset 0. It is reached
                // only after directCached is excluded, because activating it clears bit 1.
                if ((state_0 & 0b100) != 0 /* is-active doDirect(LLVMManagedPointer) */) {
                    if ((LLVMNode.isFunctionDescriptor(managedPointerValue_.getObject())
                                    && managedPointerValue_.getOffset() == 0L)) {
                        return LLVMLookupDispatchTargetNode.doDirect(managedPointerValue_);
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMAsForeignLibrary) */) {
                    // Also requires offset 0. A non-foreign object here falls through to the
                    // specialization call at the end.
                    if ((foreign_foreigns_.isForeign(managedPointerValue_.getObject()) && managedPointerValue_.getOffset() == 0L)) {
                        return doForeign(managedPointerValue_, foreign_foreigns_);
                    }
                }
            }
            // Mask 0b111110000 covers bits 4 to 8, the native-pointer cases.
            if (((state_0 & 0b111110000)) != 0 /* is-active doHandleCached(LLVMNativePointer, long, LLVMFunctionDescriptor) || doNativeFunctionCached(LLVMNativePointer, long, LLVMFunctionDescriptor) || doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessSymbolNode) || doLookup(LLVMNativePointer) || doDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode) */ && LLVMTypes.isNativePointer(functionValue_)) {
                LLVMNativePointer nativePointerValue_ = LLVMTypes.asNativePointer(functionValue_);
                if ((state_0 & 0b10000) != 0 /* is-active doHandleCached(LLVMNativePointer, long, LLVMFunctionDescriptor) */) {
                    for (HandleCachedData s = this.handleCached_cache; s != null; s = s.next_) {
                        if (Assumption.isValidAssumption(s.assumption0_)) {
                            // Native entries are matched by raw address value alone.
                            if ((nativePointerValue_.asNative() == s.cachedAddress_)) {
                                assert !(isAutoDerefHandle(s.cachedAddress_));
                                assert s.cachedDescriptor_ != null;
                                return LLVMLookupDispatchTargetNode.doHandleCached(nativePointerValue_, s.cachedAddress_, s.cachedDescriptor_);
                            }
                        } else {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeHandleCached_(s);
                            return executeAndSpecialize(frameValue, nativePointerValue_);
                        }
                    }
                }
                if ((state_0 & 0b100000) != 0 /* is-active doNativeFunctionCached(LLVMNativePointer, long, LLVMFunctionDescriptor) */) {
                    for (NativeFunctionCachedData s = this.nativeFunctionCached_cache; s != null; s = s.next_) {
                        if (Assumption.isValidAssumption(s.assumption0_)) {
                            if ((nativePointerValue_.asNative() == s.cachedAddress_)) {
                                assert !(isAutoDerefHandle(s.cachedAddress_));
                                assert s.cachedDescriptor_ == null;
                                return LLVMLookupDispatchTargetNode.doNativeFunctionCached(nativePointerValue_, s.cachedAddress_, s.cachedDescriptor_);
                            }
                        } else {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeNativeFunctionCached_(s);
                            return executeAndSpecialize(frameValue, nativePointerValue_);
                        }
                    }
                }
                // This case and doLookup apply only to addresses that are not auto-deref handles;
                // those are left for doDerefHandle.
                if ((state_0 & 0b1000000) != 0 /* is-active doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessSymbolNode) */) {
                    if ((!(isAutoDerefHandle(nativePointerValue_.asNative())))) {
                        assert lookupNativeFunctionCachedSymbol_cachedSymbol_ != null;
                        try {
                            return doLookupNativeFunctionCachedSymbol(frameValue, nativePointerValue_, lookupNativeFunctionCachedSymbol_cachedSymbol_);
                        } catch (LLVMIllegalSymbolIndexException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                this.exclude_ = this.exclude_ | (0b1 << 3 /* remove-doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessSymbolNode) */);
                                this.state_0_ = this.state_0_ & 0xffffffbf /* remove-state_0-doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessSymbolNode) */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(frameValue, nativePointerValue_);
                        }
                    }
                }
                if ((state_0 & 0b10000000) != 0 /* is-active doLookup(LLVMNativePointer) */) {
                    if ((!(isAutoDerefHandle(nativePointerValue_.asNative())))) {
                        return doLookup(nativePointerValue_);
                    }
                }
                if ((state_0 & 0b100000000) != 0 /* is-active doDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode) */) {
                    if ((isAutoDerefHandle(nativePointerValue_.asNative()))) {
                        return doDerefHandle(nativePointerValue_, this.derefHandle_getReceiver_);
                    }
                }
            }
            // No active case accepted the value, or the value is neither pointer type; compiled
            // code is invalidated before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, functionValue_);
        }
    }

    /**
     * Tries the cases in the same order as the fast path and takes the first that applies. Every
     * successful branch sets state bits, unlocks, and clears hasLock before running the case, so
     * the case itself runs without the lock. The finally block unlocks only on paths that still
     * hold the lock, including the throw.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object functionValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Clearing the AOT preset here returns state and exclude to 0, so the checks below
            // start from an uninitialized node.
            if ((this.state_0_ & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
            }
            int state_0 = this.state_0_;
            int exclude = this.exclude_;
            if (LLVMTypes.isManagedPointer(functionValue)) {
                LLVMManagedPointer managedPointerValue = LLVMTypes.asManagedPointer(functionValue);
                // Once doDirect has taken over, this whole block is skipped.
                if ((exclude & 0b1) == 0 /* is-not-excluded doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) */) {
                    int count1_ = 0;
                    DirectCachedData s_ = this.directCached_cache;
                    if ((state_0 & 0b10) != 0 /* is-active doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) */) {
                        // Searches for an entry with the same descriptor; count1_ ends as the list
                        // length when nothing matches, which feeds the limit check.
                        while (s_ != null) {
                            if ((LLVMNode.isSameObject(managedPointerValue.getObject(), s_.cachedDescriptor_) && managedPointerValue.getOffset() == 0L)) {
                                // A null assumption would count as valid; entries built below
                                // always store one.
                                if ((s_.assumption0_ == null || Assumption.isValidAssumption(s_.assumption0_))) {
                                    break;
                                }
                            }
                            s_ = s_.next_;
                            count1_++;
                        }
                    }
                    // No usable entry, so a new one is built if the value is a descriptor at
                    // offset 0.
                    if (s_ == null) {
                        LLVMFunctionDescriptor resultCached = LLVMNode.asFunctionDescriptor(managedPointerValue.getObject());
                        // asFunctionDescriptor must return the very object held by the pointer. A
                        // non-null result that is a different object does not qualify.
                        if ((LLVMNode.isSameObject(managedPointerValue.getObject(), resultCached) && resultCached != null && managedPointerValue.getOffset() == 0L)) {
                            Assumption assumption0 = LLVMNode.singleContextAssumption();
                            // With count1_ below 5 the list grows to at most 5 entries. A sixth
                            // distinct descriptor fails here, the block falls through, and
                            // doDirect replaces the cache.
                            if (Assumption.isValidAssumption(assumption0) && count1_ < 5) {
                                s_ = new DirectCachedData(directCached_cache);
                                s_.cachedDescriptor_ = resultCached;
                                s_.assumption0_ = assumption0;
                                // Makes the new entry's fields visible before the entry is
                                // published through the field that lock-free readers follow.
                                MemoryFence.storeStore();
                                this.directCached_cache = s_;
                                // The local copy is updated together with the field, so later
                                // branches in this call use the new bits.
                                this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0-doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) */;
                            }
                        }
                    }
                    if (s_ != null) {
                        // The lock is released before running the case so that the call does not
                        // run while holding it.
                        lock.unlock();
                        hasLock = false;
                        return LLVMLookupDispatchTargetNode.doDirectCached(managedPointerValue, s_.cachedDescriptor_);
                    }
                }
                // Becomes the generic replacement: sets exclude bit 0, drops the cache list,
                // clears state bit 1 (mask 0xfffffffd), and sets bit 2.
                if ((LLVMNode.isFunctionDescriptor(managedPointerValue.getObject()) && managedPointerValue.getOffset() == 0L)) {
                    this.exclude_ = exclude = exclude | 0b1 /* add-exclude-doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) */;
                    this.directCached_cache = null;
                    this.state_0_ = state_0 = (state_0 & 0xfffffffd /* remove-state_0-doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) */) | 0b100 /* add-state_0-doDirect(LLVMManagedPointer) */;
                    lock.unlock();
                    hasLock = false;
                    return LLVMLookupDispatchTargetNode.doDirect(managedPointerValue);
                }
                // The dispatched library with limit 3 checks whether the object is foreign. Only
                // on success is it stored in foreign_foreigns_ and state bit 3 set.
                LLVMAsForeignLibrary foreignsLibrary_ = super.insert((LLVMAsForeignLibrary) L_L_V_M_AS_FOREIGN_LIBRARY_.createDispatched(3));
                if ((foreignsLibrary_.isForeign(managedPointerValue.getObject()) && managedPointerValue.getOffset() == 0L)) {
                    this.foreign_foreigns_ = super.insert(foreignsLibrary_);
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-state_0-doForeign(LLVMManagedPointer, LLVMAsForeignLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return doForeign(managedPointerValue, foreignsLibrary_);
                }
            }
            if (LLVMTypes.isNativePointer(functionValue)) {
                LLVMNativePointer nativePointerValue = LLVMTypes.asNativePointer(functionValue);
                // The handle and native-function caches split addresses by the result of
                // lookupFunction, non-null versus null. A given address therefore lands in at most
                // one of them.
                if ((exclude & 0b10) == 0 /* is-not-excluded doHandleCached(LLVMNativePointer, long, LLVMFunctionDescriptor) */) {
                    int count2_ = 0;
                    HandleCachedData s_ = this.handleCached_cache;
                    if ((state_0 & 0b10000) != 0 /* is-active doHandleCached(LLVMNativePointer, long, LLVMFunctionDescriptor) */) {
                        while (s_ != null) {
                            if ((nativePointerValue.asNative() == s_.cachedAddress_)) {
                                assert !(isAutoDerefHandle(s_.cachedAddress_));
                                assert s_.cachedDescriptor_ != null;
                                // A null assumption would count as valid; entries built below
                                // always store one.
                                if ((s_.assumption0_ == null || Assumption.isValidAssumption(s_.assumption0_))) {
                                    break;
                                }
                            }
                            s_ = s_.next_;
                            count2_++;
                        }
                    }
                    if (s_ == null) {
                        long resultCached1 = nativePointerValue.asNative();
                        if ((nativePointerValue.asNative() == resultCached1 && !(isAutoDerefHandle(resultCached1)))) {
                            // Entries are created only for a non-null result; the null result is
                            // left for the next block.
                            LLVMFunctionDescriptor resultCached2 = lookupFunction(nativePointerValue);
                            if ((resultCached2 != null)) {
                                Assumption assumption0 = LLVMNode.singleContextAssumption();
                                // Same limit as the direct cache: at most 5 entries, then control
                                // falls through to the more general cases.
                                if (Assumption.isValidAssumption(assumption0) && count2_ < 5) {
                                    s_ = new HandleCachedData(handleCached_cache);
                                    s_.cachedAddress_ = resultCached1;
                                    s_.cachedDescriptor_ = resultCached2;
                                    s_.assumption0_ = assumption0;
                                    // Publishes the entry only after its fields are written, for
                                    // the same reason as the fence in the direct cache.
                                    MemoryFence.storeStore();
                                    this.handleCached_cache = s_;
                                    this.state_0_ = state_0 = state_0 | 0b10000 /* add-state_0-doHandleCached(LLVMNativePointer, long, LLVMFunctionDescriptor) */;
                                }
                            }
                        }
                    }
                    if (s_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return LLVMLookupDispatchTargetNode.doHandleCached(nativePointerValue, s_.cachedAddress_, s_.cachedDescriptor_);
                    }
                }
                // Caches addresses for which lookupFunction returned null, again at most 5 of
                // them.
                if ((exclude & 0b100) == 0 /* is-not-excluded doNativeFunctionCached(LLVMNativePointer, long, LLVMFunctionDescriptor) */) {
                    int count3_ = 0;
                    NativeFunctionCachedData s_ = this.nativeFunctionCached_cache;
                    if ((state_0 & 0b100000) != 0 /* is-active doNativeFunctionCached(LLVMNativePointer, long, LLVMFunctionDescriptor) */) {
                        while (s_ != null) {
                            if ((nativePointerValue.asNative() == s_.cachedAddress_)) {
                                assert !(isAutoDerefHandle(s_.cachedAddress_));
                                assert s_.cachedDescriptor_ == null;
                                if ((s_.assumption0_ == null || Assumption.isValidAssumption(s_.assumption0_))) {
                                    break;
                                }
                            }
                            s_ = s_.next_;
                            count3_++;
                        }
                    }
                    if (s_ == null) {
                        long resultCached1 = nativePointerValue.asNative();
                        if ((nativePointerValue.asNative() == resultCached1 && !(isAutoDerefHandle(resultCached1)))) {
                            LLVMFunctionDescriptor resultCached2 = lookupFunction(nativePointerValue);
                            // Only the null result is cached here; a non-null result would already
                            // have been taken by the handle cache unless that cache was full or
                            // excluded.
                            if ((resultCached2 == null)) {
                                Assumption assumption0 = LLVMNode.singleContextAssumption();
                                if (Assumption.isValidAssumption(assumption0) && count3_ < 5) {
                                    s_ = new NativeFunctionCachedData(nativeFunctionCached_cache);
                                    s_.cachedAddress_ = resultCached1;
                                    s_.cachedDescriptor_ = resultCached2;
                                    s_.assumption0_ = assumption0;
                                    MemoryFence.storeStore();
                                    this.nativeFunctionCached_cache = s_;
                                    this.state_0_ = state_0 = state_0 | 0b100000 /* add-state_0-doNativeFunctionCached(LLVMNativePointer, long, LLVMFunctionDescriptor) */;
                                }
                            }
                        }
                    }
                    if (s_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return LLVMLookupDispatchTargetNode.doNativeFunctionCached(nativePointerValue, s_.cachedAddress_, s_.cachedDescriptor_);
                    }
                }
                // Requires a non-null node from lookupFunctionSymbol. When that holds, both
                // address caches are excluded (exclude 0b110) and emptied, and state bits 4 and 5
                // are replaced by bit 6 (mask 0xffffffcf).
                if ((exclude & 0b1000) == 0 /* is-not-excluded doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessSymbolNode) */ && (!(isAutoDerefHandle(nativePointerValue.asNative())))) {
                    LLVMAccessSymbolNode lookupNativeFunctionCachedSymbolCachedSymbolNode_ = super.insert(lookupFunctionSymbol(nativePointerValue));
                    if ((lookupNativeFunctionCachedSymbolCachedSymbolNode_ != null)) {
                        this.lookupNativeFunctionCachedSymbol_cachedSymbol_ = super.insert((lookupNativeFunctionCachedSymbolCachedSymbolNode_));
                        this.exclude_ = exclude = exclude | 0b110 /* add-exclude-doHandleCached(LLVMNativePointer, long, LLVMFunctionDescriptor) doNativeFunctionCached(LLVMNativePointer, long, LLVMFunctionDescriptor) */;
                        this.handleCached_cache = null;
                        this.nativeFunctionCached_cache = null;
                        this.state_0_ = state_0 = (state_0 & 0xffffffcf /* remove-state_0-doHandleCached(LLVMNativePointer, long, LLVMFunctionDescriptor) doNativeFunctionCached(LLVMNativePointer, long, LLVMFunctionDescriptor) */) | 0b1000000 /* add-state_0-doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessSymbolNode) */;
                        // The lock is released before the call. On LLVMIllegalSymbolIndexException
                        // the lock is reacquired only to set the exclusion, and the recursive call
                        // then skips this case because exclude bit 3 is set.
                        try {
                            lock.unlock();
                            hasLock = false;
                            return doLookupNativeFunctionCachedSymbol(frameValue, nativePointerValue, lookupNativeFunctionCachedSymbolCachedSymbolNode_);
                        } catch (LLVMIllegalSymbolIndexException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            lock.lock();
                            try {
                                this.exclude_ = this.exclude_ | (0b1 << 3 /* remove-doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessSymbolNode) */);
                                this.state_0_ = this.state_0_ & 0xffffffbf /* remove-state_0-doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessSymbolNode) */;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(frameValue, nativePointerValue);
                        }
                    }
                }
                // The generic native case: excludes the three earlier native cases (0b1110),
                // empties both caches, clears bits 4 to 6 (mask 0xffffff8f), and sets bit 7.
                if ((!(isAutoDerefHandle(nativePointerValue.asNative())))) {
                    this.exclude_ = exclude = exclude | 0b1110 /* add-exclude-doHandleCached(LLVMNativePointer, long, LLVMFunctionDescriptor) doNativeFunctionCached(LLVMNativePointer, long, LLVMFunctionDescriptor) doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessSymbolNode) */;
                    this.handleCached_cache = null;
                    this.nativeFunctionCached_cache = null;
                    this.state_0_ = state_0 = (state_0 & 0xffffff8f /* remove-state_0-doHandleCached(LLVMNativePointer, long, LLVMFunctionDescriptor) doNativeFunctionCached(LLVMNativePointer, long, LLVMFunctionDescriptor) doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessSymbolNode) */) | 0b10000000 /* add-state_0-doLookup(LLVMNativePointer) */;
                    lock.unlock();
                    hasLock = false;
                    return doLookup(nativePointerValue);
                }
                // Auto-deref handles take only this case. It excludes nothing, so it can stay
                // active alongside doLookup.
                if ((isAutoDerefHandle(nativePointerValue.asNative()))) {
                    this.derefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                    this.state_0_ = state_0 = state_0 | 0b100000000 /* add-state_0-doDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doDerefHandle(nativePointerValue, this.derefHandle_getReceiver_);
                }
            }
            // Reached for values that no case accepts. For example, a managed pointer to a
            // descriptor at offset 8 fails every offset-0 check and ends here.
            throw new UnsupportedSpecializationException(this, new Node[] {this.function_}, functionValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Mask 0b111111110 ignores the AOT bit. For x being the active bits, x & (x - 1) is zero when
     * at most one bit is set: 0b10000 & 0b01111 is 0. The cost counts as monomorphic only when, in
     * addition, every cache list holds at most one entry.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = this.state_0_;
        if ((state_0 & 0b111111110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // at most one specialization active
            if (((state_0 & 0b111111110) & ((state_0 & 0b111111110) - 1)) == 0) {
                DirectCachedData s0_ = this.directCached_cache;
                if (s0_ == null || s0_.next_ == null) {
                    HandleCachedData s1_ = this.handleCached_cache;
                    if ((s1_ == null || s1_.next_ == null)) {
                        NativeFunctionCachedData s2_ = this.nativeFunctionCached_cache;
                        if ((s2_ == null || s2_.next_ == null)) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Unlinks the given entry, matched by identity, under the lock. If another thread already
     * removed it, the list is left as is. Emptying the list clears state bit 1, so the fast path
     * stops walking it.
     */
    void removeDirectCached_(Object directCached_cache_) {
        Lock lock = getLock();
        lock.lock();
        try {
            DirectCachedData prev = null;
            DirectCachedData cur = this.directCached_cache;
            while (cur != null) {
                if (cur == directCached_cache_) {
                    if (prev == null) {
                        this.directCached_cache = cur.next_;
                    } else {
                        prev.next_ = cur.next_;
                    }
                    break;
                }
                prev = cur;
                cur = cur.next_;
            }
            if (this.directCached_cache == null) {
                this.state_0_ = this.state_0_ & 0xfffffffd /* remove-state_0-doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) */;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Same unlinking as for the direct cache. An empty list clears state bit 4 (mask 0xffffffef).
     */
    void removeHandleCached_(Object handleCached_cache_) {
        Lock lock = getLock();
        lock.lock();
        try {
            HandleCachedData prev = null;
            HandleCachedData cur = this.handleCached_cache;
            while (cur != null) {
                if (cur == handleCached_cache_) {
                    if (prev == null) {
                        this.handleCached_cache = cur.next_;
                    } else {
                        prev.next_ = cur.next_;
                    }
                    break;
                }
                prev = cur;
                cur = cur.next_;
            }
            if (this.handleCached_cache == null) {
                this.state_0_ = this.state_0_ & 0xffffffef /* remove-state_0-doHandleCached(LLVMNativePointer, long, LLVMFunctionDescriptor) */;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Same unlinking again. An empty list clears state bit 5 (mask 0xffffffdf).
     */
    void removeNativeFunctionCached_(Object nativeFunctionCached_cache_) {
        Lock lock = getLock();
        lock.lock();
        try {
            NativeFunctionCachedData prev = null;
            NativeFunctionCachedData cur = this.nativeFunctionCached_cache;
            while (cur != null) {
                if (cur == nativeFunctionCached_cache_) {
                    if (prev == null) {
                        this.nativeFunctionCached_cache = cur.next_;
                    } else {
                        prev.next_ = cur.next_;
                    }
                    break;
                }
                prev = cur;
                cur = cur.next_;
            }
            if (this.nativeFunctionCached_cache == null) {
                this.state_0_ = this.state_0_ & 0xffffffdf /* remove-state_0-doNativeFunctionCached(LLVMNativePointer, long, LLVMFunctionDescriptor) */;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * One direct-cache entry. Its fields are written before it is published and are not reassigned
     * afterwards, except next_ when a neighbour is unlinked.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @GeneratedBy(LLVMLookupDispatchTargetNode.class)
    private static final class DirectCachedData {

        @CompilationFinal DirectCachedData next_;
        @CompilationFinal LLVMFunctionDescriptor cachedDescriptor_;
        @CompilationFinal Assumption assumption0_;

        DirectCachedData(DirectCachedData next_0) {
            this.next_ = next_0;
        }

    }

    /**
     * One handle-cache entry, keyed by address, holding the non-null descriptor found for that
     * address.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @GeneratedBy(LLVMLookupDispatchTargetNode.class)
    private static final class HandleCachedData {

        @CompilationFinal HandleCachedData next_;
        @CompilationFinal long cachedAddress_;
        @CompilationFinal LLVMFunctionDescriptor cachedDescriptor_;
        @CompilationFinal Assumption assumption0_;

        HandleCachedData(HandleCachedData next_0) {
            this.next_ = next_0;
        }

    }

    /**
     * One native-function-cache entry, keyed by address; its descriptor is the null result of
     * lookupFunction.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @GeneratedBy(LLVMLookupDispatchTargetNode.class)
    private static final class NativeFunctionCachedData {

        @CompilationFinal NativeFunctionCachedData next_;
        @CompilationFinal long cachedAddress_;
        @CompilationFinal LLVMFunctionDescriptor cachedDescriptor_;
        @CompilationFinal Assumption assumption0_;

        NativeFunctionCachedData(NativeFunctionCachedData next_0) {
            this.next_ = next_0;
        }

    }

    /**
     * Presets a generic state that needs no runtime values. All cached cases are excluded and
     * emptied, the receiver node is created and prepared as well, and bits 0, 2, 7 and 8 are set
     * (0b110000101). The foreign case is left inactive. A second call returns early because bit 0
     * is already set.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = this.state_0_;
        if ((state_0 & 0b1) != 0 /* is-aot-prepared */) {
            return;
        }
        // Exclude bit 0 disables directCached, matching its cache being cleared on the next two
        // lines.
        this.exclude_ = exclude_ | (0b1 << 0 /* remove-doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) */);
        this.directCached_cache = null;
        this.state_0_ = state_0 = state_0 & 0xfffffffd /* remove-state_0-doDirectCached(LLVMManagedPointer, LLVMFunctionDescriptor) */;
        // 0b111 << 1 sets exclude bits 1 to 3, disabling the three cached native cases.
        this.exclude_ = exclude_ | (0b111 << 1 /* remove-doHandleCached(LLVMNativePointer, long, LLVMFunctionDescriptor) doNativeFunctionCached(LLVMNativePointer, long, LLVMFunctionDescriptor) doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessSymbolNode) */);
        this.handleCached_cache = null;
        this.nativeFunctionCached_cache = null;
        this.state_0_ = state_0 = state_0 & 0xffffff8f /* remove-state_0-doHandleCached(LLVMNativePointer, long, LLVMFunctionDescriptor) doNativeFunctionCached(LLVMNativePointer, long, LLVMFunctionDescriptor) doLookupNativeFunctionCachedSymbol(VirtualFrame, LLVMNativePointer, LLVMAccessSymbolNode) */;
        this.derefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
        // Checks the child before it is prepared recursively.
        assert NodeUtil.assertRecursion(this.derefHandle_getReceiver_, 1);
        ((GenerateAOT.Provider) this.derefHandle_getReceiver_).prepareForAOT(language, root);
        this.state_0_ = state_0 = state_0 | 0b110000101 /* add-state_0-aot-prepared doDirect(LLVMManagedPointer) doLookup(LLVMNativePointer) doDerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode) */;
    }

    /**
     * Called under the lock from executeAndSpecialize. Zeroing both words makes later
     * specialization behave as on a fresh node; the caches were already emptied by prepareForAOT.
     */
    private void resetAOT_() {
        int state_0 = this.state_0_;
        // If prepareForAOT was not yet called, there is nothing to do.
        if ((state_0 & 0b1) == 0) {
            return;
        }
        // AOT prepared nodes must be returned to uninitialized state.
        this.state_0_ = 0;
        this.exclude_ = 0;
    }

    /**
     * Entry point for building the node around the expression that yields the function value.
     */
    public static LLVMLookupDispatchTargetNode create(LLVMExpressionNode function) {
        return new LLVMLookupDispatchTargetNodeGen(function);
    }

}
