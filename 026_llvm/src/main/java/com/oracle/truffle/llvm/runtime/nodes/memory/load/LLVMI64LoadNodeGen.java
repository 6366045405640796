/*
 * Loads a 64-bit integer through an LLVM pointer with Truffle self-specializing nodes, choosing
 * per call site between a direct native read, two ways of reading through auto-deref handles, and
 * reads of managed objects through LLVMManagedReadLibrary. Each node keeps one int of
 * active-variant bits and one int of excluded-variant bits. The execute methods test those bits on
 * every call and fall back to executeAndSpecialize, which takes the node lock, enables a variant,
 * builds its children or cache entry, and then runs it outside the lock. The outer node evaluates
 * its own address child, while the nested offset node is handed a pointer and offset and also
 * offers a shared uncached instance. prepareForAOT presets a state that the first interpreted
 * execution discards.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.load;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMI64LoadNode.class)
public final class LLVMI64LoadNodeGen extends LLVMI64LoadNode implements GenerateAOT.Provider {

    /**
     * Resolved once and shared by both node classes. create(object) builds a library bound to one
     * object kind for a cache entry, createDispatched(3) builds a library that dispatches over up
     * to three kinds, and getUncached looks a library up on every call without caching.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> MANAGED_READ_LIBRARY = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    /**
     * Evaluated by executeGeneric and executeI64 to produce the pointer to load from. It is also
     * the node reported when no variant can take the value.
     */
    @Child private LLVMExpressionNode address;
    /**
     * Bit 0 marks an AOT-prepared preset. Bits 1 to 6 mark the active variants in this order:
     * doI64Native, doI64DerefHandle, doGenericI64DerefHandle, doI64Managed, cached
     * doGenericI64Managed, and doGenericI64Managed with an uncached library. It is
     * compilation-final, so compiled code treats it as a constant, and it is volatile because the
     * fast paths read it without the lock.
     */
    @CompilationFinal private volatile int specializationState;
    /**
     * Bit 0 excludes doI64DerefHandle, bit 1 excludes doI64Managed, and bit 2 excludes cached
     * doGenericI64Managed. Once a bit is set, executeAndSpecialize skips that variant, so a node
     * only moves toward the more general reads. Apart from the ORs that add exclusions, only
     * resetAOT writes it, clearing it to zero.
     */
    @CompilationFinal private volatile int excludedSpecializations;
    /**
     * Receiver node and dispatched library for doI64DerefHandle. Both are created together when
     * that variant is first enabled and are passed straight to it on each fast-path call.
     */
    @Child private LLVMDerefHandleGetReceiverNode i64DerefHandleGetReceiver;
    @Child private LLVMManagedReadLibrary i64DerefHandleNativeRead;
    /**
     * Receiver node and dispatched library for doGenericI64DerefHandle. They are built either when
     * doI64DerefHandle has been excluded and a handle arrives, or up front by prepareForAOT.
     */
    @Child private LLVMDerefHandleGetReceiverNode genericI64DerefHandleGetReceiver;
    @Child private LLVMManagedReadLibrary genericI64DerefHandleNativeRead;
    /**
     * Newest-first linked list of doI64Managed entries, each holding a library that accepts one
     * object kind. executeAndSpecialize adds an entry only after searching fewer than three
     * without a match. The list is set to null whenever doI64Managed is excluded, so stale entries
     * are never walked again.
     */
    @Child private I64ManagedData i64ManagedCache;
    /**
     * Newest-first list of entries for cached doGenericI64Managed, grown by the same three-entry
     * search rule. It is dropped when the uncached managed variant takes over.
     */
    @Child private GenericI64Managed0Data genericI64ManagedCache;

    /**
     * Reached only through create. The address child is kept as given and becomes a child of this
     * node when the node is adopted into a tree.
     */
    private LLVMI64LoadNodeGen(LLVMExpressionNode address) {
        this.address = address;
    }

    /**
     * Fast path for a pointer that has already been evaluated. It tests the active variants in the
     * order executeAndSpecialize enables them and returns the first match as an Object. A value
     * that no active variant covers, including every call made while the state is still zero,
     * leaves compiled code and goes to executeAndSpecialize.
     */
    @Override
    @ExplodeLoop
    public Object executeWithTargetGeneric(Object addressValue) {
        // Reads the volatile state once, so that every bit test in this call sees the same
        // snapshot even if another thread specializes the node at the same time.
        int state = specializationState;
        // The AOT preset is meant only for compiled code. In the interpreter, a prepared node
        // sends the value to executeAndSpecialize, which resets the preset and specializes from
        // the value actually seen.
        if ((CompilerDirectives.inInterpreter()) && ((state & 0b1) != 0 /* is-aot-prepared */)) {
            return executeAndSpecialize(addressValue);
        }
        // 0b1110 is the union of the three native-pointer variants, so the pointer type is checked
        // only when at least one of them is active.
        if ((state & 0b1110) != 0 /* is-active doI64Native(LLVMNativePointer) || doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
            // isAutoDerefHandle splits native pointers. A pointer that is not a handle is read
            // directly, while a handle goes to whichever of the two handle variants is active;
            // executeAndSpecialize never leaves both handle bits set.
            if ((state & 0b10) != 0 /* is-active doI64Native(LLVMNativePointer) */ && (!isAutoDerefHandle(addressValue_))) {
                return doI64Native(addressValue_);
            }
            if ((state & 0b100) != 0 /* is-active doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && (isAutoDerefHandle(addressValue_))) {
                try {
                    return doI64DerefHandle(addressValue_, i64DerefHandleGetReceiver, i64DerefHandleNativeRead);
                } catch (UnexpectedResultException ex) {
                    Lock lock = getLock();
                    lock.lock();
                    try {
                        excludedSpecializations |= 0b1 /* add-exclude doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                        specializationState &= 0xfffffffb /* remove doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                    } finally {
                        lock.unlock();
                    }
                    return ex.getResult();
                }
            }
            if ((state & 0b1000) != 0 /* is-active doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && (isAutoDerefHandle(addressValue_))) {
                return doGenericI64DerefHandle(addressValue_, genericI64DerefHandleGetReceiver, genericI64DerefHandleNativeRead);
            }
        }
        // 0b1110000 covers bits 4 to 6, the three managed-pointer variants. The object inside the
        // managed pointer decides which cache entry, if any, applies.
        if ((state & 0b1110000) != 0 /* is-active doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) || doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) || doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer addressValue_1 = LLVMTypes.asManagedPointer(addressValue);
            if ((state & 0b10000) != 0 /* is-active doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                // Each entry's library is asked whether it accepts the pointer's object, and the
                // first entry that does performs the read. When no entry accepts, control
                // continues to the next managed variant or, failing that, to specialization.
                for (I64ManagedData s1_ = i64ManagedCache; s1_ != null; s1_ = s1_.next) {
                    if (s1_.nativeRead.accepts(addressValue_1.getObject())) {
                        try {
                            return doI64Managed(addressValue_1, s1_.nativeRead);
                        } catch (UnexpectedResultException ex) {
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                // Excluding doI64Managed also drops its whole cache while the lock
                                // is held. Later managed pointers are therefore specialized into
                                // doGenericI64Managed instead of retrying this variant.
                                excludedSpecializations |= 0b10 /* add-exclude doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                specializationState &= 0xffffffef /* remove doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                i64ManagedCache = null;
                            } finally {
                                lock.unlock();
                            }
                            return ex.getResult();
                        }
                    }
                }
            }
            // Cached generic entries are searched the same way as the doI64Managed cache. This
            // variant is enabled only after doI64Managed has been excluded and its cache cleared.
            if ((state & 0b100000) != 0 /* is-active doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                for (GenericI64Managed0Data s2_ = genericI64ManagedCache; s2_ != null; s2_ = s2_.next) {
                    if (s2_.nativeRead.accepts(addressValue_1.getObject())) {
                        return doGenericI64Managed(addressValue_1, s2_.nativeRead);
                    }
                }
            }
            // Bit 6 takes any managed object. It is reached only after both caches have been given
            // up, and it resolves a library on each call through the boundary method.
            if ((state & 0b1000000) != 0 /* is-active doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                return genericI64ManagedBoundary(state, addressValue_1);
            }
        }
        // No active variant matched. Compiled code is invalidated before the state changes, and
        // the value is handled by the interpreter-only specializer.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    /**
     * Resolves an uncached library for the pointer's object and runs doGenericI64Managed with it.
     * TruffleBoundary keeps this per-call lookup out of compiled code. While the read runs, this
     * node is set as the encapsulating node, and the previous node is restored in finally even if
     * the read throws.
     */
    @TruffleBoundary
    private Object genericI64ManagedBoundary(int state, LLVMManagedPointer addressValue_1) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            LLVMManagedReadLibrary genericNativeRead = (LLVMManagedReadLibrary) MANAGED_READ_LIBRARY.getUncached(addressValue_1.getObject());
            {
                return doGenericI64Managed(addressValue_1, genericNativeRead);
            }
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Evaluates the address child from the frame, then follows the same variant tests as
     * executeWithTargetGeneric. Because the child is evaluated before the AOT test, it runs
     * exactly once whichever path is taken afterwards.
     */
    @Override
    @ExplodeLoop
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = specializationState;
        Object addressValue = this.address.executeGeneric(frameValue);
        if ((CompilerDirectives.inInterpreter()) && ((state & 0b1) != 0 /* is-aot-prepared */)) {
            return executeAndSpecialize(addressValue);
        }
        if ((state & 0b1110) != 0 /* is-active doI64Native(LLVMNativePointer) || doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
            if ((state & 0b10) != 0 /* is-active doI64Native(LLVMNativePointer) */ && (!isAutoDerefHandle(addressValue_))) {
                return doI64Native(addressValue_);
            }
            if ((state & 0b100) != 0 /* is-active doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && (isAutoDerefHandle(addressValue_))) {
                try {
                    return doI64DerefHandle(addressValue_, i64DerefHandleGetReceiver, i64DerefHandleNativeRead);
                } catch (UnexpectedResultException ex) {
                    Lock lock = getLock();
                    lock.lock();
                    try {
                        excludedSpecializations |= 0b1 /* add-exclude doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                        specializationState &= 0xfffffffb /* remove doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                    } finally {
                        lock.unlock();
                    }
                    return ex.getResult();
                }
            }
            if ((state & 0b1000) != 0 /* is-active doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && (isAutoDerefHandle(addressValue_))) {
                return doGenericI64DerefHandle(addressValue_, genericI64DerefHandleGetReceiver, genericI64DerefHandleNativeRead);
            }
        }
        if ((state & 0b1110000) != 0 /* is-active doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) || doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) || doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer addressValue_1 = LLVMTypes.asManagedPointer(addressValue);
            if ((state & 0b10000) != 0 /* is-active doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                for (I64ManagedData s1_ = i64ManagedCache; s1_ != null; s1_ = s1_.next) {
                    if (s1_.nativeRead.accepts(addressValue_1.getObject())) {
                        try {
                            return doI64Managed(addressValue_1, s1_.nativeRead);
                        } catch (UnexpectedResultException ex) {
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                excludedSpecializations |= 0b10 /* add-exclude doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                specializationState &= 0xffffffef /* remove doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                i64ManagedCache = null;
                            } finally {
                                lock.unlock();
                            }
                            return ex.getResult();
                        }
                    }
                }
            }
            if ((state & 0b100000) != 0 /* is-active doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                for (GenericI64Managed0Data s2_ = genericI64ManagedCache; s2_ != null; s2_ = s2_.next) {
                    if (s2_.nativeRead.accepts(addressValue_1.getObject())) {
                        return doGenericI64Managed(addressValue_1, s2_.nativeRead);
                    }
                }
            }
            if ((state & 0b1000000) != 0 /* is-active doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                // Uses its own boundary copy, which behaves exactly like
                // genericI64ManagedBoundary, including setting and restoring the encapsulating
                // node.
                return genericI64ManagedBoundary1(state, addressValue_1);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(addressValue);
    }

    @TruffleBoundary
    private Object genericI64ManagedBoundary1(int state, LLVMManagedPointer addressValue_1) {
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            LLVMManagedReadLibrary genericNativeRead = (LLVMManagedReadLibrary) MANAGED_READ_LIBRARY.getUncached(addressValue_1.getObject());
            {
                return doGenericI64Managed(addressValue_1, genericNativeRead);
            }
        } finally {
            encapsulating.set(prev);
        }
    }

    /**
     * Entry point for callers that expect a long. When a variant whose result has to be checked
     * with expectLong is active (0b1101000: doGenericI64DerefHandle and both doGenericI64Managed
     * forms), the call delegates to executeWithTargetGeneric. expectLong then throws
     * UnexpectedResultException if the value is not a long.
     */
    @Override
    @ExplodeLoop
    public long executeWithTarget(Object addressValue) throws UnexpectedResultException {
        int state = specializationState;
        if ((state & 0b1101000) != 0 /* is-active doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) || doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
            return LLVMTypesGen.expectLong(executeWithTargetGeneric(addressValue));
        }
        if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-aot-prepared */)) {
            return LLVMTypesGen.expectLong(executeAndSpecialize(addressValue));
        }
        // Only doI64Native and doI64DerefHandle are tested here, because the generic handle
        // variant was already routed through delegation above. doI64Native's result is returned as
        // a long without any check.
        if ((state & 0b110) != 0 /* is-active doI64Native(LLVMNativePointer) || doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
            if ((state & 0b10) != 0 /* is-active doI64Native(LLVMNativePointer) */ && (!isAutoDerefHandle(addressValue_))) {
                return doI64Native(addressValue_);
            }
            if ((state & 0b100) != 0 /* is-active doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && (isAutoDerefHandle(addressValue_))) {
                try {
                    return doI64DerefHandle(addressValue_, i64DerefHandleGetReceiver, i64DerefHandleNativeRead);
                } catch (UnexpectedResultException ex) {
                    Lock lock = getLock();
                    lock.lock();
                    try {
                        excludedSpecializations |= 0b1 /* add-exclude doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                        specializationState &= 0xfffffffb /* remove doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                    } finally {
                        lock.unlock();
                    }
                    // The carried value is returned only if it is a long. Otherwise expectLong
                    // throws again, and the caller has to continue with a generic execute.
                    return LLVMTypesGen.expectLong(ex.getResult());
                }
            }
        }
        // Only doI64Managed is tested on this typed path. The cached and uncached generic managed
        // variants always go through the delegation at the top of the method.
        if ((state & 0b10000) != 0 /* is-active doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer addressValue_1 = LLVMTypes.asManagedPointer(addressValue);
            {
                I64ManagedData s1_ = this.i64ManagedCache;
                // Walks the same list as the generic path, using a while loop. If no entry accepts
                // the object, control falls through to specialization.
                while (s1_ != null) {
                    if (s1_.nativeRead.accepts(addressValue_1.getObject())) {
                        try {
                            return doI64Managed(addressValue_1, s1_.nativeRead);
                        } catch (UnexpectedResultException ex) {
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                excludedSpecializations |= 0b10 /* add-exclude doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                specializationState &= 0xffffffef /* remove doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                i64ManagedCache = null;
                            } finally {
                                lock.unlock();
                            }
                            return LLVMTypesGen.expectLong(ex.getResult());
                        }
                    }
                    s1_ = s1_.next;
                }
            }
        }
        // Reached when no variant active on this typed path matches. The specializer's Object
        // result is checked with expectLong before it is returned.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectLong(executeAndSpecialize(addressValue));
    }

    /**
     * Typed counterpart of executeGeneric. When a generic variant is active, the method delegates
     * to executeGeneric before touching the address child, so the child is still evaluated only
     * once.
     */
    @Override
    @ExplodeLoop
    public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
        int state = specializationState;
        if ((state & 0b1101000) != 0 /* is-active doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) || doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
            return LLVMTypesGen.expectLong(executeGeneric(frameValue));
        }
        // Evaluated only on the typed path. If an UnexpectedResultException escapes below, the
        // address has already been consumed.
        Object addressValue = this.address.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-aot-prepared */)) {
            return LLVMTypesGen.expectLong(executeAndSpecialize(addressValue));
        }
        if ((state & 0b110) != 0 /* is-active doI64Native(LLVMNativePointer) || doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && LLVMTypes.isNativePointer(addressValue)) {
            LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
            if ((state & 0b10) != 0 /* is-active doI64Native(LLVMNativePointer) */ && (!isAutoDerefHandle(addressValue_))) {
                return doI64Native(addressValue_);
            }
            if ((state & 0b100) != 0 /* is-active doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && (isAutoDerefHandle(addressValue_))) {
                try {
                    return doI64DerefHandle(addressValue_, i64DerefHandleGetReceiver, i64DerefHandleNativeRead);
                } catch (UnexpectedResultException ex) {
                    Lock lock = getLock();
                    lock.lock();
                    try {
                        excludedSpecializations |= 0b1 /* add-exclude doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                        specializationState &= 0xfffffffb /* remove doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                    } finally {
                        lock.unlock();
                    }
                    return LLVMTypesGen.expectLong(ex.getResult());
                }
            }
        }
        if ((state & 0b10000) != 0 /* is-active doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
            LLVMManagedPointer addressValue_1 = LLVMTypes.asManagedPointer(addressValue);
            {
                I64ManagedData s1_ = this.i64ManagedCache;
                while (s1_ != null) {
                    if (s1_.nativeRead.accepts(addressValue_1.getObject())) {
                        try {
                            return doI64Managed(addressValue_1, s1_.nativeRead);
                        } catch (UnexpectedResultException ex) {
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                excludedSpecializations |= 0b10 /* add-exclude doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                specializationState &= 0xffffffef /* remove doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                i64ManagedCache = null;
                            } finally {
                                lock.unlock();
                            }
                            return LLVMTypesGen.expectLong(ex.getResult());
                        }
                    }
                    s1_ = s1_.next;
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectLong(executeAndSpecialize(addressValue));
    }

    /**
     * Interpreter-side specializer. It holds the node lock while it decides, trying variants in
     * this order: native, deref handle, generic deref handle, cached managed, cached generic
     * managed, and uncached managed. It records the choice in the state bits and builds what that
     * variant needs, then releases the lock before performing the read so the lock is never held
     * during it.
     */
    private Object executeAndSpecialize(Object addressValue) {
        Lock lock = getLock();
        // Tells the finally block whether this path still holds the lock. Every path that calls a
        // variant releases the lock first and sets this flag to false.
        boolean hasLock = true;
        lock.lock();
        try {
            // A prepared node is returned to a blank state here, while still under the lock,
            // before any bits are read into locals.
            if ((specializationState & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT();
            }
            // Local copies of both fields. Each assignment that changes a field also updates the
            // matching local, so the tests later in this call see the new values.
            int state = specializationState;
            int exclude = excludedSpecializations;
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                // A plain native pointer only sets the doI64Native bit. That variant needs no
                // children and is never excluded.
                if (!isAutoDerefHandle(addressValue_)) {
                    this.specializationState = state = state | 0b10 /* add-active doI64Native(LLVMNativePointer) */;
                    lock.unlock();
                    hasLock = false;
                    return doI64Native(addressValue_);
                }
                // On its first arrival, a handle gets doI64DerefHandle with a new receiver node
                // and a dispatched library with a limit of 3, unless that variant was excluded
                // earlier. Both children are inserted so that they are adopted by this node before
                // the variant is used.
                if ((exclude & 0b1 /* is-exclude doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) == 0 && (isAutoDerefHandle(addressValue_))) {
                    i64DerefHandleGetReceiver = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                    i64DerefHandleNativeRead = super.insert(MANAGED_READ_LIBRARY.createDispatched(3));
                    this.specializationState = state = state | 0b100 /* add-active doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                    try {
                        lock.unlock();
                        hasLock = false;
                        return doI64DerefHandle(addressValue_, i64DerefHandleGetReceiver, i64DerefHandleNativeRead);
                    } catch (UnexpectedResultException ex) {
                        lock.lock();
                        try {
                            excludedSpecializations |= 0b1 /* add-exclude doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                            specializationState &= 0xfffffffb /* remove doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                        } finally {
                            lock.unlock();
                        }
                        return ex.getResult();
                    }
                }
                // Once doI64DerefHandle has been excluded, handles use doGenericI64DerefHandle.
                // Enabling it sets the exclusion and clears the narrower bit in the same step, so
                // the two handle variants are never active together.
                if (isAutoDerefHandle(addressValue_)) {
                    genericI64DerefHandleGetReceiver = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                    genericI64DerefHandleNativeRead = super.insert(MANAGED_READ_LIBRARY.createDispatched(3));
                    this.excludedSpecializations = exclude = exclude | 0b1 /* add-exclude doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                    this.specializationState = state = (state & 0xfffffffb /* remove doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) | 0b1000 /* add-active doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return doGenericI64DerefHandle(addressValue_, genericI64DerefHandleGetReceiver, genericI64DerefHandleNativeRead);
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_1 = LLVMTypes.asManagedPointer(addressValue);
                // Managed pointers first try doI64Managed, unless it was excluded by a failed read
                // or by a move to the generic cache.
                if ((exclude & 0b10 /* is-exclude doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) == 0) {
                    // Counts the entries passed without a match. This count is the measure checked
                    // against the limit of three.
                    int s2_ = 0;
                    I64ManagedData s2_i64ManagedCache__ = null;
                    s2_i64ManagedCache__ = this.i64ManagedCache;
                    // The list is searched only while the variant is active. After a fresh start,
                    // the search begins with no entries.
                    if ((state & 0b10000) != 0 /* has-active doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        while (s2_i64ManagedCache__ != null) {
                            if (s2_i64ManagedCache__.nativeRead.accepts(addressValue_1.getObject())) {
                                break;
                            }
                            s2_i64ManagedCache__ = s2_i64ManagedCache__.next;
                            s2_++;
                        }
                    }
                    // A new entry is added when no entry accepts the object and fewer than three
                    // were searched. For example, with entries for two object kinds, a third kind
                    // finds the count at 2 and is prepended. A fourth kind then finds the count at
                    // 3, adds nothing, and moves on to the generic variants.
                    if (s2_i64ManagedCache__ == null && s2_ < 3) {
                        // The new entry links to the current head and is inserted so that it
                        // becomes a child of this node. Its library is created for this object's
                        // kind and inserted under the entry.
                        s2_i64ManagedCache__ = super.insert(new I64ManagedData(this.i64ManagedCache));
                        s2_i64ManagedCache__.nativeRead = s2_i64ManagedCache__.insertAccessor(MANAGED_READ_LIBRARY.create(addressValue_1.getObject()));
                        // The store-store fence makes the entry's library visible before the entry
                        // is published as the head. A fast path on another thread that reads the
                        // new head therefore never sees a null library.
                        MemoryFence.storeStore();
                        this.i64ManagedCache = s2_i64ManagedCache__;
                        this.specializationState = state = state | 0b10000 /* add-active doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    }
                    // The cache supplied either an accepting entry or a fresh one. If neither
                    // happened, the code continues to the generic variants.
                    if (s2_i64ManagedCache__ != null) {
                        try {
                            lock.unlock();
                            hasLock = false;
                            return doI64Managed(addressValue_1, s2_i64ManagedCache__.nativeRead);
                        } catch (UnexpectedResultException ex) {
                            lock.lock();
                            try {
                                excludedSpecializations |= 0b10 /* add-exclude doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                specializationState &= 0xffffffef /* remove doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                                i64ManagedCache = null;
                            } finally {
                                lock.unlock();
                            }
                            return ex.getResult();
                        }
                    }
                }
                // Second tier for managed pointers, tried once doI64Managed is excluded or its
                // cache is full. It uses the same three-entry rule.
                if ((exclude & 0b100 /* is-exclude doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) == 0) {
                    int s5_ = 0;
                    GenericI64Managed0Data s5_genericI64ManagedCache__ = null;
                    s5_genericI64ManagedCache__ = this.genericI64ManagedCache;
                    if ((state & 0b100000) != 0 /* has-active doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        while (s5_genericI64ManagedCache__ != null) {
                            if (s5_genericI64ManagedCache__.nativeRead.accepts(addressValue_1.getObject())) {
                                break;
                            }
                            s5_genericI64ManagedCache__ = s5_genericI64ManagedCache__.next;
                            s5_++;
                        }
                    }
                    // Adding the first generic entry retires doI64Managed in the same step: it is
                    // excluded, its list is set to null, and its bit is swapped for the generic
                    // bit.
                    if (s5_genericI64ManagedCache__ == null && s5_ < 3) {
                        s5_genericI64ManagedCache__ = super.insert(new GenericI64Managed0Data(this.genericI64ManagedCache));
                        s5_genericI64ManagedCache__.nativeRead = s5_genericI64ManagedCache__.insertAccessor(MANAGED_READ_LIBRARY.create(addressValue_1.getObject()));
                        MemoryFence.storeStore();
                        this.genericI64ManagedCache = s5_genericI64ManagedCache__;
                        this.excludedSpecializations = exclude = exclude | 0b10 /* add-exclude doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        this.i64ManagedCache = null;
                        this.specializationState = state = (state & 0xffffffef /* remove doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) | 0b100000 /* add-active doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    }
                    if (s5_genericI64ManagedCache__ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doGenericI64Managed(addressValue_1, s5_genericI64ManagedCache__.nativeRead);
                    }
                }
                // Last tier, reached when the generic cache is full or excluded. Both cached
                // variants are excluded, both lists are dropped, and only the uncached variant
                // remains active for managed pointers.
                LLVMManagedReadLibrary genericNativeRead = null;
                {
                    // The node is marked as the encapsulating node around the uncached lookup and
                    // the read, and the previous node is restored in finally even if the read
                    // throws.
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        genericNativeRead = (LLVMManagedReadLibrary) MANAGED_READ_LIBRARY.getUncached(addressValue_1.getObject());
                        this.excludedSpecializations = exclude = exclude | 0b110 /* add-exclude doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        this.i64ManagedCache = null;
                        this.genericI64ManagedCache = null;
                        this.specializationState = state = (state & 0xffffffcf /* remove doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) | 0b1000000 /* add-active doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doGenericI64Managed(addressValue_1, genericNativeRead);
                    } finally {
                        encapsulating.set(prev);
                    }
                }
            }
            // Reached for values that are neither native nor managed pointers. The exception names
            // the address child and the offending value.
            throw new UnsupportedSpecializationException(this, new Node[] {address}, addressValue);
        } finally {
            // Releases the lock only on paths that did not release it themselves. This covers the
            // thrown exception and any failure during the setup steps.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Returns UNINITIALIZED when no variant bit is set, MONOMORPHIC when exactly one bit is set
     * and neither list has more than one entry, and POLYMORPHIC otherwise. The mask 0b1111110
     * leaves out the AOT bit. x & (x - 1) clears the lowest set bit, so it is zero only for a
     * single bit: 0b10000 & 0b01111 = 0, while 0b10010 & 0b10001 = 0b10000.
     */
    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b1111110 /* combine-active doI64Native(LLVMNativePointer) doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if (((state & 0b1111110) & ((state & 0b1111110 /* combine-active doI64Native(LLVMNativePointer) doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) - 1)) == 0 /* is-single-active doI64Native(LLVMNativePointer) || doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) || doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doGenericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                I64ManagedData s1__ = this.i64ManagedCache;
                GenericI64Managed0Data s2__ = this.genericI64ManagedCache;
                if ((s1__ == null || s1__.next == null) && (s2__ == null || s2__.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Presets the node for ahead-of-time compilation with doI64Native and doGenericI64DerefHandle
     * active and doI64DerefHandle excluded, and prepares the generic handle children recursively.
     * When the node is adoptable, the lock must already be held. A second call returns at once
     * because bit 0 is set. Managed-pointer variants stay inactive, so a managed pointer reaching
     * compiled code deoptimizes into executeAndSpecialize.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = specializationState;
        if ((state & 0b1 /* is-aot-prepared */) != 0) {
            return;
        }
        genericI64DerefHandleGetReceiver = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
        genericI64DerefHandleNativeRead = super.insert(MANAGED_READ_LIBRARY.createDispatched(3));
        this.excludedSpecializations |= 0b1 /* add-exclude doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
        state = state & 0xfffffffb /* remove doI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
        // The receiver node is cast to GenerateAOT.Provider without a check. The library is
        // prepared only when it implements that interface.
        assert NodeUtil.assertRecursion(genericI64DerefHandleGetReceiver, 1);
        ((GenerateAOT.Provider) genericI64DerefHandleGetReceiver).prepareForAOT(language, root);
        if (genericI64DerefHandleNativeRead instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(genericI64DerefHandleNativeRead, 1);
            ((GenerateAOT.Provider) genericI64DerefHandleNativeRead).prepareForAOT(language, root);
        }
        // 0b1011 sets bit 0 (prepared), bit 1 (doI64Native) and bit 3 (doGenericI64DerefHandle).
        // The local state has already had doI64DerefHandle removed.
        this.specializationState = state = state | 0b1011 /* add aot-prepared, add-active doI64Native(LLVMNativePointer) doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
    }

    /**
     * Called from executeAndSpecialize with the lock held. It does nothing unless bit 0 is set;
     * otherwise it zeroes both bit sets so specialization starts over as if the node were new.
     */
    private void resetAOT() {
        int state = specializationState;
        if ((state & 0b1 /* is-aot-prepared */) == 0) {
            return;
        }
        this.specializationState = 0;
        this.excludedSpecializations = 0;
        this.genericI64DerefHandleNativeRead = null;
    }

    /**
     * Factory for the outer node. The address expression supplies the pointer on every
     * executeGeneric or executeI64 call.
     */
    public static LLVMI64LoadNode create(LLVMExpressionNode address) {
        return new LLVMI64LoadNodeGen(address);
    }

    /**
     * One entry in the doI64Managed cache: a library for one object kind, plus the next, older
     * entry. It reports cost NONE so that only the owning node's cost counts.
     */
    @GeneratedBy(LLVMI64LoadNode.class)
    private static final class I64ManagedData extends Node {

        @Child I64ManagedData next;
        @Child LLVMManagedReadLibrary nativeRead;

        I64ManagedData(I64ManagedData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected Node.insert, so the owning node can adopt the library under
            // this entry.
            return super.insert(node);
        }

    }

    /**
     * One entry in the cached doGenericI64Managed list. Its layout and role match I64ManagedData,
     * but it belongs to the second managed tier.
     */
    @GeneratedBy(LLVMI64LoadNode.class)
    private static final class GenericI64Managed0Data extends Node {

        @Child GenericI64Managed0Data next;
        @Child LLVMManagedReadLibrary nativeRead;

        GenericI64Managed0Data(GenericI64Managed0Data next) {
            this.next = next;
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
     * Same state machine and bit layout as the outer node, except that the caller passes a pointer
     * and a long offset instead of an address child. Each variant receives the offset along with
     * the pointer. A stateless uncached instance is also available.
     */
    @GeneratedBy(LLVMI64LoadNode.LLVMI64OffsetLoadNode.class)
    public static final class LLVMI64OffsetLoadNodeGen extends LLVMI64LoadNode.LLVMI64OffsetLoadNode implements GenerateAOT.Provider {

        /**
         * The single stateless instance returned by getUncached. It is never adopted and never
         * specializes.
         */
        private static final Uncached UNCACHED = new Uncached();
        @CompilationFinal private volatile int specializationState;
        @CompilationFinal private volatile int excludedSpecializations;
        @Child private LLVMDerefHandleGetReceiverNode i64DerefHandleGetReceiver;
        @Child private LLVMManagedReadLibrary i64DerefHandleNativeRead;
        @Child private LLVMDerefHandleGetReceiverNode genericI64DerefHandleGetReceiver;
        @Child private LLVMManagedReadLibrary genericI64DerefHandleNativeRead;
        @Child private I64ManagedData i64ManagedCache;
        @Child private GenericI64Managed0Data genericI64ManagedCache;

        /**
         * Takes no children. The pointer and offset arrive as arguments on each call.
         */
        private LLVMI64OffsetLoadNodeGen() {
        }

        /**
         * Generic entry with an offset. The outer 0b1111110 test skips every pointer check while
         * no variant is active, so the first call goes straight to specialization.
         */
        @Override
        @ExplodeLoop
        public Object executeWithTargetGeneric(LLVMPointer addressValue, long offsetValue) {
            int state = specializationState;
            if ((CompilerDirectives.inInterpreter()) && ((state & 0b1) != 0 /* is-aot-prepared */)) {
                return executeAndSpecialize(addressValue, offsetValue);
            }
            if ((state & 0b1111110) != 0 /* is-active doI64Native(LLVMNativePointer, long) || doI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) || doGenericI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) || doGenericI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doGenericI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                if ((state & 0b1110) != 0 /* is-active doI64Native(LLVMNativePointer, long) || doI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doGenericI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if ((state & 0b10) != 0 /* is-active doI64Native(LLVMNativePointer, long) */ && (!isAutoDerefHandle(addressValue_))) {
                        return doI64Native(addressValue_, offsetValue);
                    }
                    // A handle with an offset follows the same exclusion rule: a failed typed read
                    // excludes doI64DerefHandle, and the next handle is specialized into the
                    // generic handle variant.
                    if ((state & 0b100) != 0 /* is-active doI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && (isAutoDerefHandle(addressValue_))) {
                        try {
                            return doI64DerefHandle(addressValue_, offsetValue, i64DerefHandleGetReceiver, i64DerefHandleNativeRead);
                        } catch (UnexpectedResultException ex) {
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                excludedSpecializations |= 0b1 /* add-exclude doI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                                specializationState &= 0xfffffffb /* remove doI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                            } finally {
                                lock.unlock();
                            }
                            return ex.getResult();
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active doGenericI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && (isAutoDerefHandle(addressValue_))) {
                        return doGenericI64DerefHandle(addressValue_, offsetValue, genericI64DerefHandleGetReceiver, genericI64DerefHandleNativeRead);
                    }
                }
                if ((state & 0b1110000) != 0 /* is-active doI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) || doGenericI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) || doGenericI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_1 = LLVMTypes.asManagedPointer(addressValue);
                    if ((state & 0b10000) != 0 /* is-active doI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                        for (I64ManagedData s1_ = i64ManagedCache; s1_ != null; s1_ = s1_.next) {
                            if (s1_.nativeRead.accepts(addressValue_1.getObject())) {
                                try {
                                    return doI64Managed(addressValue_1, offsetValue, s1_.nativeRead);
                                } catch (UnexpectedResultException ex) {
                                    Lock lock = getLock();
                                    lock.lock();
                                    try {
                                        excludedSpecializations |= 0b10 /* add-exclude doI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                                        specializationState &= 0xffffffef /* remove doI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                                        i64ManagedCache = null;
                                    } finally {
                                        lock.unlock();
                                    }
                                    return ex.getResult();
                                }
                            }
                        }
                    }
                    if ((state & 0b100000) != 0 /* is-active doGenericI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                        for (GenericI64Managed0Data s2_ = genericI64ManagedCache; s2_ != null; s2_ = s2_.next) {
                            if (s2_.nativeRead.accepts(addressValue_1.getObject())) {
                                return doGenericI64Managed(addressValue_1, offsetValue, s2_.nativeRead);
                            }
                        }
                    }
                    if ((state & 0b1000000) != 0 /* is-active doGenericI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                        // Delegates to the boundary method so that the uncached library lookup for
                        // the object stays out of compiled code.
                        return genericI64ManagedBoundary(state, addressValue_1, offsetValue);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addressValue, offsetValue);
        }

        /**
         * Resolves an uncached library for the object and reads at the given offset. The
         * encapsulating node is set and restored just as in the outer node's boundary method.
         */
        @TruffleBoundary
        private Object genericI64ManagedBoundary(int state, LLVMManagedPointer addressValue_1, long offsetValue) {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                LLVMManagedReadLibrary genericNativeRead = (LLVMManagedReadLibrary) MANAGED_READ_LIBRARY.getUncached(addressValue_1.getObject());
                {
                    return doGenericI64Managed(addressValue_1, offsetValue, genericNativeRead);
                }
            } finally {
                encapsulating.set(prev);
            }
        }

        /**
         * Typed entry with an offset. 0b1101000 sends every generic variant through
         * executeWithTargetGeneric plus expectLong. 0b10110 then gates the three variants handled
         * inline: doI64Native, doI64DerefHandle and doI64Managed.
         */
        @Override
        @ExplodeLoop
        public long executeWithTarget(LLVMPointer addressValue, long offsetValue) throws UnexpectedResultException {
            int state = specializationState;
            if ((state & 0b1101000) != 0 /* is-active doGenericI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doGenericI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) || doGenericI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                return LLVMTypesGen.expectLong(executeWithTargetGeneric(addressValue, offsetValue));
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-aot-prepared */)) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(addressValue, offsetValue));
            }
            if ((state & 0b10110) != 0 /* is-active doI64Native(LLVMNativePointer, long) || doI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                if ((state & 0b110) != 0 /* is-active doI64Native(LLVMNativePointer, long) || doI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if ((state & 0b10) != 0 /* is-active doI64Native(LLVMNativePointer, long) */ && (!isAutoDerefHandle(addressValue_))) {
                        return doI64Native(addressValue_, offsetValue);
                    }
                    if ((state & 0b100) != 0 /* is-active doI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */ && (isAutoDerefHandle(addressValue_))) {
                        try {
                            return doI64DerefHandle(addressValue_, offsetValue, i64DerefHandleGetReceiver, i64DerefHandleNativeRead);
                        } catch (UnexpectedResultException ex) {
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                excludedSpecializations |= 0b1 /* add-exclude doI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                                specializationState &= 0xfffffffb /* remove doI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                            } finally {
                                lock.unlock();
                            }
                            return LLVMTypesGen.expectLong(ex.getResult());
                        }
                    }
                }
                // Walks the doI64Managed entries for the pointer's object. When no entry accepts
                // it, control falls through to deoptimization and specialization.
                if ((state & 0b10000) != 0 /* is-active doI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */ && LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_1 = LLVMTypes.asManagedPointer(addressValue);
                    {
                        I64ManagedData s1_ = this.i64ManagedCache;
                        while (s1_ != null) {
                            if (s1_.nativeRead.accepts(addressValue_1.getObject())) {
                                try {
                                    return doI64Managed(addressValue_1, offsetValue, s1_.nativeRead);
                                } catch (UnexpectedResultException ex) {
                                    Lock lock = getLock();
                                    lock.lock();
                                    try {
                                        excludedSpecializations |= 0b10 /* add-exclude doI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                                        specializationState &= 0xffffffef /* remove doI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                                        i64ManagedCache = null;
                                    } finally {
                                        lock.unlock();
                                    }
                                    return LLVMTypesGen.expectLong(ex.getResult());
                                }
                            }
                            s1_ = s1_.next;
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(addressValue, offsetValue));
        }

        /**
         * Makes the same decisions, in the same order, as the outer node's specializer, passing
         * the offset to every variant. Locking, unlocking and exclusion are handled identically.
         */
        private Object executeAndSpecialize(LLVMPointer addressValue, long offsetValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((specializationState & 0b1) != 0 /* is-aot-prepared */) {
                    resetAOT();
                }
                int state = specializationState;
                int exclude = excludedSpecializations;
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if (!isAutoDerefHandle(addressValue_)) {
                        this.specializationState = state = state | 0b10 /* add-active doI64Native(LLVMNativePointer, long) */;
                        lock.unlock();
                        hasLock = false;
                        return doI64Native(addressValue_, offsetValue);
                    }
                    if ((exclude & 0b1 /* is-exclude doI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) == 0 && (isAutoDerefHandle(addressValue_))) {
                        i64DerefHandleGetReceiver = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                        i64DerefHandleNativeRead = super.insert(MANAGED_READ_LIBRARY.createDispatched(3));
                        this.specializationState = state = state | 0b100 /* add-active doI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                        try {
                            lock.unlock();
                            hasLock = false;
                            return doI64DerefHandle(addressValue_, offsetValue, i64DerefHandleGetReceiver, i64DerefHandleNativeRead);
                        } catch (UnexpectedResultException ex) {
                            lock.lock();
                            try {
                                excludedSpecializations |= 0b1 /* add-exclude doI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                                specializationState &= 0xfffffffb /* remove doI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                            } finally {
                                lock.unlock();
                            }
                            return ex.getResult();
                        }
                    }
                    if (isAutoDerefHandle(addressValue_)) {
                        genericI64DerefHandleGetReceiver = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                        genericI64DerefHandleNativeRead = super.insert(MANAGED_READ_LIBRARY.createDispatched(3));
                        this.excludedSpecializations = exclude = exclude | 0b1 /* add-exclude doI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                        this.specializationState = state = (state & 0xfffffffb /* remove doI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) | 0b1000 /* add-active doGenericI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doGenericI64DerefHandle(addressValue_, offsetValue, genericI64DerefHandleGetReceiver, genericI64DerefHandleNativeRead);
                    }
                }
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_1 = LLVMTypes.asManagedPointer(addressValue);
                    if ((exclude & 0b10 /* is-exclude doI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) == 0) {
                        int s2_ = 0;
                        I64ManagedData s2_i64ManagedCache__ = null;
                        s2_i64ManagedCache__ = this.i64ManagedCache;
                        if ((state & 0b10000) != 0 /* has-active doI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                            while (s2_i64ManagedCache__ != null) {
                                if (s2_i64ManagedCache__.nativeRead.accepts(addressValue_1.getObject())) {
                                    break;
                                }
                                s2_i64ManagedCache__ = s2_i64ManagedCache__.next;
                                s2_++;
                            }
                        }
                        // Applies the same limit of three searched entries as the outer node. For
                        // example, with three entries for different kinds, a fourth kind finds the
                        // count at 3 and goes on to cached doGenericI64Managed.
                        if (s2_i64ManagedCache__ == null && s2_ < 3) {
                            s2_i64ManagedCache__ = super.insert(new I64ManagedData(this.i64ManagedCache));
                            s2_i64ManagedCache__.nativeRead = s2_i64ManagedCache__.insertAccessor(MANAGED_READ_LIBRARY.create(addressValue_1.getObject()));
                            MemoryFence.storeStore();
                            this.i64ManagedCache = s2_i64ManagedCache__;
                            this.specializationState = state = state | 0b10000 /* add-active doI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                        }
                        if (s2_i64ManagedCache__ != null) {
                            try {
                                lock.unlock();
                                hasLock = false;
                                return doI64Managed(addressValue_1, offsetValue, s2_i64ManagedCache__.nativeRead);
                            } catch (UnexpectedResultException ex) {
                                lock.lock();
                                try {
                                    excludedSpecializations |= 0b10 /* add-exclude doI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                                    specializationState &= 0xffffffef /* remove doI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                                    i64ManagedCache = null;
                                } finally {
                                    lock.unlock();
                                }
                                return ex.getResult();
                            }
                        }
                    }
                    if ((exclude & 0b100 /* is-exclude doGenericI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) == 0) {
                        int s5_ = 0;
                        GenericI64Managed0Data s5_genericI64ManagedCache__ = null;
                        s5_genericI64ManagedCache__ = this.genericI64ManagedCache;
                        if ((state & 0b100000) != 0 /* has-active doGenericI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                            while (s5_genericI64ManagedCache__ != null) {
                                if (s5_genericI64ManagedCache__.nativeRead.accepts(addressValue_1.getObject())) {
                                    break;
                                }
                                s5_genericI64ManagedCache__ = s5_genericI64ManagedCache__.next;
                                s5_++;
                            }
                        }
                        if (s5_genericI64ManagedCache__ == null && s5_ < 3) {
                            s5_genericI64ManagedCache__ = super.insert(new GenericI64Managed0Data(this.genericI64ManagedCache));
                            s5_genericI64ManagedCache__.nativeRead = s5_genericI64ManagedCache__.insertAccessor(MANAGED_READ_LIBRARY.create(addressValue_1.getObject()));
                            MemoryFence.storeStore();
                            this.genericI64ManagedCache = s5_genericI64ManagedCache__;
                            this.excludedSpecializations = exclude = exclude | 0b10 /* add-exclude doI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                            this.i64ManagedCache = null;
                            this.specializationState = state = (state & 0xffffffef /* remove doI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) | 0b100000 /* add-active doGenericI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                        }
                        if (s5_genericI64ManagedCache__ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doGenericI64Managed(addressValue_1, offsetValue, s5_genericI64ManagedCache__.nativeRead);
                        }
                    }
                    // The uncached managed read replaces both caches here as well, so repeated new
                    // object kinds do not keep growing node state.
                    LLVMManagedReadLibrary genericNativeRead = null;
                    {
                        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                        Node prev = encapsulating.set(this);
                        try {
                            genericNativeRead = (LLVMManagedReadLibrary) MANAGED_READ_LIBRARY.getUncached(addressValue_1.getObject());
                            this.excludedSpecializations = exclude = exclude | 0b110 /* add-exclude doI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) doGenericI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                            this.i64ManagedCache = null;
                            this.genericI64ManagedCache = null;
                            this.specializationState = state = (state & 0xffffffcf /* remove doI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) doGenericI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) | 0b1000000 /* add-active doGenericI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return doGenericI64Managed(addressValue_1, offsetValue, genericNativeRead);
                        } finally {
                            encapsulating.set(prev);
                        }
                    }
                }
                // Passes null child nodes because this node has no children. The pointer and the
                // offset are both reported as the values that matched no variant.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, addressValue, offsetValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Uses the same single-bit test as the outer node. For example, state 0b0001010, with
         * doI64Native and the generic handle variant active, masks to 0b1010, and 0b1010 & 0b1001
         * = 0b1000 is not zero, so the cost is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = specializationState;
            if ((state & 0b1111110 /* combine-active doI64Native(LLVMNativePointer, long) doI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) doI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) doGenericI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) doGenericI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) doGenericI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if (((state & 0b1111110) & ((state & 0b1111110 /* combine-active doI64Native(LLVMNativePointer, long) doI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) doI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) doGenericI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) doGenericI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) doGenericI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) - 1)) == 0 /* is-single-active doI64Native(LLVMNativePointer, long) || doI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) doGenericI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) || doGenericI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) || doGenericI64Managed(LLVMManagedPointer, long, LLVMManagedReadLibrary) */) {
                    I64ManagedData s1__ = this.i64ManagedCache;
                    GenericI64Managed0Data s2__ = this.genericI64ManagedCache;
                    if ((s1__ == null || s1__.next == null) && (s2__ == null || s2__.next == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Presets the offset node like the outer one: only doI64Native and doGenericI64DerefHandle
         * are active, with their children prepared. The first interpreted call clears the preset
         * through resetAOT.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = specializationState;
            if ((state & 0b1 /* is-aot-prepared */) != 0) {
                return;
            }
            genericI64DerefHandleGetReceiver = super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
            genericI64DerefHandleNativeRead = super.insert(MANAGED_READ_LIBRARY.createDispatched(3));
            this.excludedSpecializations |= 0b1 /* add-exclude doI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
            state = state & 0xfffffffb /* remove doI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
            assert NodeUtil.assertRecursion(genericI64DerefHandleGetReceiver, 1);
            ((GenerateAOT.Provider) genericI64DerefHandleGetReceiver).prepareForAOT(language, root);
            if (genericI64DerefHandleNativeRead instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(genericI64DerefHandleNativeRead, 1);
                ((GenerateAOT.Provider) genericI64DerefHandleNativeRead).prepareForAOT(language, root);
            }
            this.specializationState = state = state | 0b1011 /* add aot-prepared, add-active doI64Native(LLVMNativePointer, long) doGenericI64DerefHandle(LLVMNativePointer, long, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
        }

        /**
         * Resets the offset node's preset under the caller's lock. It leaves a node that was never
         * prepared untouched.
         */
        private void resetAOT() {
            int state = specializationState;
            if ((state & 0b1 /* is-aot-prepared */) == 0) {
                return;
            }
            this.specializationState = 0;
            this.excludedSpecializations = 0;
            this.genericI64DerefHandleNativeRead = null;
        }

        /**
         * Factory for a fresh, adoptable offset node whose state starts at zero.
         */
        public static LLVMI64LoadNode.LLVMI64OffsetLoadNode create() {
            return new LLVMI64LoadNodeGen.LLVMI64OffsetLoadNodeGen();
        }

        /**
         * Returns the shared instance, which decides on every call and keeps no state, so one
         * instance can serve any number of callers.
         */
        public static LLVMI64LoadNode.LLVMI64OffsetLoadNode getUncached() {
            return UNCACHED;
        }

        /**
         * Cache entry for the offset node's doI64Managed list. It has the same linking and
         * adoption as the outer node's entry.
         */
        @GeneratedBy(LLVMI64LoadNode.LLVMI64OffsetLoadNode.class)
        private static final class I64ManagedData extends Node {

            @Child I64ManagedData next;
            @Child LLVMManagedReadLibrary nativeRead;

            I64ManagedData(I64ManagedData next) {
                this.next = next;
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
         * Cache entry for the offset node's cached doGenericI64Managed list.
         */
        @GeneratedBy(LLVMI64LoadNode.LLVMI64OffsetLoadNode.class)
        private static final class GenericI64Managed0Data extends Node {

            @Child GenericI64Managed0Data next;
            @Child LLVMManagedReadLibrary nativeRead;

            GenericI64Managed0Data(GenericI64Managed0Data next) {
                this.next = next;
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
         * Stateless offset node. Every call picks among doI64Native, doGenericI64DerefHandle and
         * doGenericI64Managed, using uncached receiver nodes and libraries instead of caches, so
         * it never changes state and never takes a lock. The narrower doI64DerefHandle and
         * doI64Managed variants are not used by this class.
         */
        @GeneratedBy(LLVMI64LoadNode.LLVMI64OffsetLoadNode.class)
        private static final class Uncached extends LLVMI64LoadNode.LLVMI64OffsetLoadNode {

            @Override
            @TruffleBoundary
            public Object executeWithTargetGeneric(LLVMPointer addressValue, long offsetValue) {
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if ((!isAutoDerefHandle(addressValue_))) {
                        return doI64Native(addressValue_, offsetValue);
                    }
                    if ((isAutoDerefHandle(addressValue_))) {
                        // For handles, the library comes from getUncached with no object argument,
                        // which returns a dispatching library instead of one bound to a particular
                        // receiver.
                        return doGenericI64DerefHandle(addressValue_, offsetValue,
                                        LLVMDerefHandleGetReceiverNodeGen.getUncached(),
                                        (LLVMManagedReadLibrary) MANAGED_READ_LIBRARY.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_1 = LLVMTypes.asManagedPointer(addressValue);
                    {
                        // Managed objects get an uncached library resolved for their own object on
                        // every call.
                        return doGenericI64Managed(addressValue_1, offsetValue,
                                        (LLVMManagedReadLibrary) MANAGED_READ_LIBRARY.getUncached(addressValue_1.getObject()));
                    }
                }
                // Reached for pointers that are neither native nor managed. Both values are
                // reported, with null nodes.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, addressValue, offsetValue);
            }

            @Override
            @TruffleBoundary
            public long executeWithTarget(LLVMPointer addressValue, long offsetValue) throws UnexpectedResultException {
                // Typed entry for the uncached node. doI64Native's long is returned directly,
                // while results of the two generic reads are checked with expectLong, which throws
                // UnexpectedResultException when the value is not a long.
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if ((!isAutoDerefHandle(addressValue_))) {
                        return doI64Native(addressValue_, offsetValue);
                    }
                    if ((isAutoDerefHandle(addressValue_))) {
                        return LLVMTypesGen.expectLong(doGenericI64DerefHandle(addressValue_, offsetValue,
                                        LLVMDerefHandleGetReceiverNodeGen.getUncached(),
                                        (LLVMManagedReadLibrary) MANAGED_READ_LIBRARY.getUncached()));
                    }
                }
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_1 = LLVMTypes.asManagedPointer(addressValue);
                    {
                        return LLVMTypesGen.expectLong(doGenericI64Managed(addressValue_1, offsetValue,
                                        (LLVMManagedReadLibrary) MANAGED_READ_LIBRARY.getUncached(addressValue_1.getObject())));
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, addressValue, offsetValue);
            }

            /**
             * Reports MEGAMORPHIC, because this instance handles every pointer kind without
             * caching.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Returns false so the shared instance is never inserted under a parent node. This
             * lets the one instance be used by many callers at once.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

        }
    }
}
