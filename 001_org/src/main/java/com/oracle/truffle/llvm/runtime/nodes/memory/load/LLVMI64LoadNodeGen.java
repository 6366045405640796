/*
 * Loads a 64-bit integer through an LLVM pointer as a self-specializing node. The read is chosen
 * from three kinds: plain native pointers, native pointers for which isAutoDerefHandle is true,
 * and managed pointers whose target object is read through LLVMManagedReadLibrary. Each execute
 * method tests stateBits for an active specialization, and any miss goes to executeAndSpecialize,
 * which picks a path for the value, records it in stateBits and the cache fields, and then
 * performs the read. Managed reads move toward generality: up to three receiver-bound entries for
 * i64Managed, then up to three for the cached generic read, then one uncached library.
 * prepareForAOT activates the native paths ahead of time, and the first interpreted call
 * afterwards resets that state; the nested offset node repeats the scheme for an address plus an
 * offset and adds a stateless uncached singleton.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.load;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * stateBits holds one flag per bit. Bit 0 is prepared-for-AOT, bit 1 is doI64Native, bit 2 is
 * doGenericI64DerefHandle, bit 3 is i64Managed, bit 4 marks i64Managed as excluded, bit 5 is the
 * cached genericI64Managed and bit 6 is the uncached genericI64Managed. Masks combine these bits:
 * 0b1101110 is bits 1, 2, 3, 5 and 6, which is every read path without the exclude and AOT flags.
 * A state of zero means nothing is specialized yet, so every execute method falls into
 * executeAndSpecialize on its first call.
 */
@GeneratedBy(LLVMI64LoadNode.class)
public final class LLVMI64LoadNodeGen extends LLVMI64LoadNode implements GenerateAOT.Provider {

    /**
     * This is a field handle on i64ManagedCache. executeAndSpecialize reads the list head with
     * getVolatile and swaps in a new head with compareAndSet. A thread whose head went stale while
     * it built an entry therefore retries instead of overwriting the entry another thread just
     * published.
     */
    static final InlineSupport.ReferenceField<I64ManagedData> I64MANAGED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "i64ManagedCache", I64ManagedData.class);
    /**
     * This handle plays the same role for genericI64Managed0Cache, the list used by the cached
     * generic managed read.
     */
    static final InlineSupport.ReferenceField<GenericI64Managed0Data> GENERIC_I64MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "genericI64Managed0Cache", GenericI64Managed0Data.class);
    /**
     * The library factory is resolved once and shared with the nested offset node, which reaches
     * it through LLVMI64LoadNodeGen. It supplies receiver-bound cached libraries, a dispatched
     * library and uncached libraries.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> LLVM_MANAGED_READ_LIBRARY = LibraryFactory.resolve(LLVMManagedReadLibrary.class);

    /**
     * This child yields the pointer to load from. executeGeneric and executeI64 evaluate it, while
     * the executeWithTarget methods take the pointer from their caller and never touch it. It is
     * also the node reported when no specialization fits.
     */
    @Child private LLVMExpressionNode address;
    /**
     * Because the field is CompilationFinal, compiled code treats these bits as constants and
     * drops inactive paths. Outside prepareForAOT, each write either follows
     * transferToInterpreterAndInvalidate or happens in executeAndSpecialize, which compiled code
     * reaches only after that call.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;
    /**
     * This is the receiver lookup for native pointers that isAutoDerefHandle accepts. It is set
     * together with genericI64DerefHandleNativeRead, and resetAOT nulls both.
     */
    @Child private LLVMDerefHandleGetReceiverNode genericI64DerefHandleGetReceiver;
    /**
     * This dispatched library, with a limit of 3, reads through the receiver found for a handle.
     * The fast paths check it for null and fall through to executeAndSpecialize when it is
     * missing.
     */
    @Child private LLVMManagedReadLibrary genericI64DerefHandleNativeRead;
    /**
     * This is the head of a singly linked list of at most three I64ManagedData entries, newest
     * first, each holding a library bound to one receiver. It is nulled when i64Managed is
     * excluded, or when the generic managed read replaces it.
     */
    @Child @InlineSupport.UnsafeAccessedField private I64ManagedData i64ManagedCache;
    /**
     * This is the head of the three-entry list for the cached generic managed read, kept the same
     * way. It is nulled once the uncached generic path takes over.
     */
    @Child @InlineSupport.UnsafeAccessedField private GenericI64Managed0Data genericI64Managed0Cache;

    /**
     * The constructor is reached only through create. The state starts at zero and both cache
     * lists start empty.
     */
    private LLVMI64LoadNodeGen(LLVMExpressionNode address) {
        this.address = address;
    }

    /**
     * Reads from a pointer supplied by the caller and returns the value boxed. It tries the active
     * native paths, then the i64Managed list, then the generic list, then the uncached generic
     * read. Any miss reaches executeAndSpecialize, which either reads through a newly chosen path
     * or throws.
     */
    @Override
    @ExplodeLoop
    public Object executeWithTargetGeneric(Object address) {
        // Every check below works on this one snapshot of the state. Only the exclusion path in
        // the catch block re-reads the field before writing it.
        int state = stateBits;
        // While the AOT-prepared state is live, interpreted calls always go to
        // executeAndSpecialize, which discards that state through resetAOT and specializes on real
        // values. Compiled code skips this branch and keeps the preactivated native paths.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-prepared-for-AOT */) {
            return this.executeAndSpecialize(address);
        }
        // When no read path is active, all dispatch is skipped. That happens on the first call,
        // and also when only the exclusion bit remains after i64Managed was dropped, for example a
        // state of 0x10.
        if ((state & 0b1101110) != 0 /* is-active doI64Native || doGenericI64DerefHandle || i64Managed || cached genericI64Managed || uncached genericI64Managed */) {
            if ((state & 0b110) != 0 /* is-active doI64Native(LLVMNativePointer) || doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                if (LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(address);
                    // A plain native pointer is read directly. The isAutoDerefHandle test keeps
                    // pointers for which it is true out of this path, so they reach the handle
                    // branch below instead.
                    if ((state & 0b10) != 0 /* is-active doI64Native(LLVMNativePointer) */ && !isAutoDerefHandle(nativeAddress__)) {
                        return doI64Native(nativeAddress__);
                    }
                    // The handle path needs both children. They are copied to locals so the null
                    // checks and the call use the same references, even if resetAOT clears the
                    // fields meanwhile.
                    if ((state & 0b100) != 0 /* is-active doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                        LLVMDerefHandleGetReceiverNode genericI64DerefHandleGetReceiver_ = this.genericI64DerefHandleGetReceiver;
                        if (genericI64DerefHandleGetReceiver_ != null) {
                            LLVMManagedReadLibrary genericI64DerefHandleNativeRead_ = this.genericI64DerefHandleNativeRead;
                            if (genericI64DerefHandleNativeRead_ != null) {
                                if (isAutoDerefHandle(nativeAddress__)) {
                                    return doGenericI64DerefHandle(nativeAddress__, genericI64DerefHandleGetReceiver_, genericI64DerefHandleNativeRead_);
                                }
                            }
                        }
                    }
                }
            }
            // Managed pointers are handled here. A native pointer that no active native path
            // covered also arrives here, and unless it passes isManagedPointer it falls through to
            // executeAndSpecialize.
            if ((state & 0b1101000) != 0 /* is-active i64Managed(LLVMManagedPointer) || cached genericI64Managed || uncached genericI64Managed */) {
                if (LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer managedAddress1 = LLVMTypes.asManagedPointer(address);
                    if ((state & 0b1000) != 0 /* is-active i64Managed(LLVMManagedPointer) */) {
                        // The walk goes newest entry first and uses the first library whose
                        // accepts returns true for the pointed-to object. ExplodeLoop can unroll
                        // it because the list never holds more than three entries.
                        I64ManagedData s1_ = i64ManagedCache;
                        while (s1_ != null) {
                            if (s1_.nativeRead.accepts(managedAddress1.getObject())) {
                                try {
                                    return doI64Managed(managedAddress1, s1_.nativeRead);
                                } catch (UnexpectedResultException ex) {
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    state = stateBits;
                                    state = state & 0xfffffff7 /* remove is-active i64Managed(LLVMManagedPointer) */;
                                    state = state | 0x10 /* add is-exclude i64Managed(LLVMManagedPointer) */;
                                    stateBits = state;
                                    // Dropping the head releases every entry of the list at once.
                                    // With bit 3 cleared, no fast path would walk it anyway.
                                    i64ManagedCache = null;
                                    return ex.getResult();
                                }
                            }
                            s1_ = s1_.next;
                        }
                    }
                    // The cached generic read keeps its own list, filled only when i64Managed
                    // could not serve an object. The same accepts test selects the entry.
                    if ((state & 0b100000) != 0 /* is-active cached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        GenericI64Managed0Data s2_ = genericI64Managed0Cache;
                        while (s2_ != null) {
                            if (s2_.nativeRead.accepts(managedAddress1.getObject())) {
                                return doGenericI64Managed(managedAddress1, s2_.nativeRead);
                            }
                            s2_ = s2_.next;
                        }
                    }
                    // Once the generic list has overflowed, this is the last resort. The uncached
                    // library is looked up on every call inside a TruffleBoundary helper, which
                    // keeps the lookup out of compiled code.
                    if ((state & 0b1000000) != 0 /* is-active uncached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        return genericI64Managed1Boundary(state, managedAddress1);
                    }
                }
            }
        }
        // Nothing active matched this value. Compiled code that relied on the current bits is
        // invalidated first, because executeAndSpecialize will change them.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(address);
    }

    /**
     * Runs the generic managed read with an uncached library obtained for this object. During the
     * read this node is installed as the encapsulating node, so library code that needs a location
     * finds this node. The finally block restores the previous node even when the read throws.
     */
    @CompilerDirectives.TruffleBoundary
    private Object genericI64Managed1Boundary(int state, LLVMManagedPointer managedAddress1) {
        EncapsulatingNodeReference encapsulating__ = EncapsulatingNodeReference.getCurrent();
        Node prev__ = encapsulating__.set(this);
        try {
            LLVMManagedReadLibrary uncachedNativeRead = LLVM_MANAGED_READ_LIBRARY.getUncached(managedAddress1.getObject());
            return doGenericI64Managed(managedAddress1, uncachedNativeRead);
        } finally {
            encapsulating__.set(prev__);
        }
    }

    /**
     * Entry point that works from a frame. It evaluates the address child, then dispatches exactly
     * as executeWithTargetGeneric does, but uses its own boundary helper.
     */
    @Override
    @ExplodeLoop
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = stateBits;
        // The address is evaluated once, here, and passed to every path below, including
        // executeAndSpecialize. The child therefore never runs twice in one call.
        Object address = this.address.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-prepared-for-AOT */) {
            return this.executeAndSpecialize(address);
        }
        if ((state & 0b1101110) != 0 /* is-active doI64Native || doGenericI64DerefHandle || i64Managed || cached genericI64Managed || uncached genericI64Managed */) {
            if ((state & 0b110) != 0 /* is-active doI64Native(LLVMNativePointer) || doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                if (LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(address);
                    if ((state & 0b10) != 0 /* is-active doI64Native(LLVMNativePointer) */ && !isAutoDerefHandle(nativeAddress__)) {
                        return doI64Native(nativeAddress__);
                    }
                    if ((state & 0b100) != 0 /* is-active doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                        LLVMDerefHandleGetReceiverNode genericI64DerefHandleGetReceiver_ = this.genericI64DerefHandleGetReceiver;
                        if (genericI64DerefHandleGetReceiver_ != null) {
                            LLVMManagedReadLibrary genericI64DerefHandleNativeRead_ = this.genericI64DerefHandleNativeRead;
                            if (genericI64DerefHandleNativeRead_ != null) {
                                if (isAutoDerefHandle(nativeAddress__)) {
                                    return doGenericI64DerefHandle(nativeAddress__, genericI64DerefHandleGetReceiver_, genericI64DerefHandleNativeRead_);
                                }
                            }
                        }
                    }
                }
            }
            if ((state & 0b1101000) != 0 /* is-active i64Managed(LLVMManagedPointer) || cached genericI64Managed || uncached genericI64Managed */) {
                if (LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer managedAddress1 = LLVMTypes.asManagedPointer(address);
                    if ((state & 0b1000) != 0 /* is-active i64Managed(LLVMManagedPointer) */) {
                        I64ManagedData s1_ = i64ManagedCache;
                        while (s1_ != null) {
                            if (s1_.nativeRead.accepts(managedAddress1.getObject())) {
                                try {
                                    return doI64Managed(managedAddress1, s1_.nativeRead);
                                } catch (UnexpectedResultException ex) {
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    state = stateBits;
                                    state = state & 0xfffffff7 /* remove is-active i64Managed(LLVMManagedPointer) */;
                                    state = state | 0x10 /* add is-exclude i64Managed(LLVMManagedPointer) */;
                                    stateBits = state;
                                    i64ManagedCache = null;
                                    return ex.getResult();
                                }
                            }
                            s1_ = s1_.next;
                        }
                    }
                    if ((state & 0b100000) != 0 /* is-active cached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        GenericI64Managed0Data s2_ = genericI64Managed0Cache;
                        while (s2_ != null) {
                            if (s2_.nativeRead.accepts(managedAddress1.getObject())) {
                                return doGenericI64Managed(managedAddress1, s2_.nativeRead);
                            }
                            s2_ = s2_.next;
                        }
                    }
                    if ((state & 0b1000000) != 0 /* is-active uncached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        // A separate copy of the boundary helper serves calls that came in through
                        // a frame.
                        return genericI64Managed1BoundaryFromFrame(state, managedAddress1);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(address);
    }

    /**
     * Identical to genericI64Managed1Boundary: it sets the encapsulating node, looks up an
     * uncached library for the object, reads, and restores the previous node.
     */
    @CompilerDirectives.TruffleBoundary
    private Object genericI64Managed1BoundaryFromFrame(int state, LLVMManagedPointer managedAddress1) {
        EncapsulatingNodeReference encapsulating__ = EncapsulatingNodeReference.getCurrent();
        Node prev__ = encapsulating__.set(this);
        try {
            LLVMManagedReadLibrary uncachedNativeRead = LLVM_MANAGED_READ_LIBRARY.getUncached(managedAddress1.getObject());
            return doGenericI64Managed(managedAddress1, uncachedNativeRead);
        } finally {
            encapsulating__.set(prev__);
        }
    }

    /**
     * Unboxed read from a pointer supplied by the caller. It returns a long, or throws
     * UnexpectedResultException holding the value that was not a long, so the caller can continue
     * with the boxed value.
     */
    @Override
    @ExplodeLoop
    public long executeWithTarget(Object address) throws UnexpectedResultException {
        int state = stateBits;
        // The uncached generic path has no long-returning branch here. Once bit 6 is set, the
        // whole call goes through executeWithTargetGeneric, and expectLong converts the result.
        // Checking this first keeps bit 6 out of the masks below, for example 0b101110 instead of
        // 0b1101110.
        if ((state & 0b1000000) != 0 /* is-active uncached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
            return LLVMTypesGen.expectLong(executeWithTargetGeneric(address));
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-prepared-for-AOT */) {
            return LLVMTypesGen.expectLong(this.executeAndSpecialize(address));
        }
        if ((state & 0b101110) != 0 /* is-active doI64Native || doGenericI64DerefHandle || i64Managed || cached genericI64Managed */) {
            if ((state & 0b110) != 0 /* is-active doI64Native(LLVMNativePointer) || doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                if (LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(address);
                    if ((state & 0b10) != 0 /* is-active doI64Native(LLVMNativePointer) */ && !isAutoDerefHandle(nativeAddress__)) {
                        return doI64Native(nativeAddress__);
                    }
                    if ((state & 0b100) != 0 /* is-active doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                        LLVMDerefHandleGetReceiverNode genericI64DerefHandleGetReceiver_ = this.genericI64DerefHandleGetReceiver;
                        if (genericI64DerefHandleGetReceiver_ != null) {
                            LLVMManagedReadLibrary genericI64DerefHandleNativeRead_ = this.genericI64DerefHandleNativeRead;
                            if (genericI64DerefHandleNativeRead_ != null) {
                                if (isAutoDerefHandle(nativeAddress__)) {
                                    // The handle path calls the long-returning doI64DerefHandle
                                    // instead of doGenericI64DerefHandle, with the same two
                                    // children. Nothing here catches an UnexpectedResultException
                                    // from it, so that exception reaches the caller.
                                    return doI64DerefHandle(nativeAddress__, genericI64DerefHandleGetReceiver_, genericI64DerefHandleNativeRead_);
                                }
                            }
                        }
                    }
                }
            }
            if ((state & 0b101000) != 0 /* is-active i64Managed(LLVMManagedPointer) || cached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if (LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer managedAddress1 = LLVMTypes.asManagedPointer(address);
                    if ((state & 0b1000) != 0 /* is-active i64Managed(LLVMManagedPointer) */) {
                        I64ManagedData s1_ = i64ManagedCache;
                        while (s1_ != null) {
                            if (s1_.nativeRead.accepts(managedAddress1.getObject())) {
                                try {
                                    return doI64Managed(managedAddress1, s1_.nativeRead);
                                } catch (UnexpectedResultException ex) {
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    state = stateBits;
                                    state = state & 0xfffffff7 /* remove is-active i64Managed(LLVMManagedPointer) */;
                                    state = state | 0x10 /* add is-exclude i64Managed(LLVMManagedPointer) */;
                                    stateBits = state;
                                    i64ManagedCache = null;
                                    // The boxed value from the exception goes back through
                                    // expectLong, which either yields it as a long or throws again
                                    // for the caller.
                                    return LLVMTypesGen.expectLong(ex.getResult());
                                }
                            }
                            s1_ = s1_.next;
                        }
                    }
                    if ((state & 0b100000) != 0 /* is-active cached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        GenericI64Managed0Data s2_ = genericI64Managed0Cache;
                        while (s2_ != null) {
                            if (s2_.nativeRead.accepts(managedAddress1.getObject())) {
                                // Even for an entry of the generic list, this method calls the
                                // long-returning doI64Managed with that entry's library. An
                                // UnexpectedResultException from it is not caught here, goes
                                // straight to the caller, and leaves stateBits unchanged.
                                return doI64Managed(managedAddress1, s2_.nativeRead);
                            }
                            s2_ = s2_.next;
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // executeAndSpecialize returns a boxed value, and expectLong turns it back into a long for
        // this signature.
        return LLVMTypesGen.expectLong(executeAndSpecialize(address));
    }

    /**
     * Frame-based unboxed entry point, the counterpart of executeWithTarget, returning a long or
     * throwing UnexpectedResultException.
     */
    @Override
    @ExplodeLoop
    public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
        int state = stateBits;
        // This check comes before the address child is evaluated, because executeGeneric evaluates
        // that child itself. Evaluating it first would run the child twice in one call.
        if ((state & 0b1000000) != 0 /* is-active uncached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
            return LLVMTypesGen.expectLong(executeGeneric(frameValue));
        }
        // Past the uncached check, the child is evaluated exactly once, and its value feeds every
        // path below.
        Object address = this.address.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-prepared-for-AOT */) {
            return LLVMTypesGen.expectLong(this.executeAndSpecialize(address));
        }
        if ((state & 0b101110) != 0 /* is-active doI64Native || doGenericI64DerefHandle || i64Managed || cached genericI64Managed */) {
            if ((state & 0b110) != 0 /* is-active doI64Native(LLVMNativePointer) || doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                if (LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(address);
                    if ((state & 0b10) != 0 /* is-active doI64Native(LLVMNativePointer) */ && !isAutoDerefHandle(nativeAddress__)) {
                        return doI64Native(nativeAddress__);
                    }
                    if ((state & 0b100) != 0 /* is-active doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                        LLVMDerefHandleGetReceiverNode genericI64DerefHandleGetReceiver_ = this.genericI64DerefHandleGetReceiver;
                        if (genericI64DerefHandleGetReceiver_ != null) {
                            LLVMManagedReadLibrary genericI64DerefHandleNativeRead_ = this.genericI64DerefHandleNativeRead;
                            if (genericI64DerefHandleNativeRead_ != null) {
                                if (isAutoDerefHandle(nativeAddress__)) {
                                    return doI64DerefHandle(nativeAddress__, genericI64DerefHandleGetReceiver_, genericI64DerefHandleNativeRead_);
                                }
                            }
                        }
                    }
                }
            }
            if ((state & 0b101000) != 0 /* is-active i64Managed(LLVMManagedPointer) || cached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                if (LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer managedAddress1 = LLVMTypes.asManagedPointer(address);
                    if ((state & 0b1000) != 0 /* is-active i64Managed(LLVMManagedPointer) */) {
                        I64ManagedData s1_ = i64ManagedCache;
                        while (s1_ != null) {
                            if (s1_.nativeRead.accepts(managedAddress1.getObject())) {
                                try {
                                    return doI64Managed(managedAddress1, s1_.nativeRead);
                                } catch (UnexpectedResultException ex) {
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    state = stateBits;
                                    state = state & 0xfffffff7 /* remove is-active i64Managed(LLVMManagedPointer) */;
                                    state = state | 0x10 /* add is-exclude i64Managed(LLVMManagedPointer) */;
                                    stateBits = state;
                                    i64ManagedCache = null;
                                    return LLVMTypesGen.expectLong(ex.getResult());
                                }
                            }
                            s1_ = s1_.next;
                        }
                    }
                    if ((state & 0b100000) != 0 /* is-active cached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                        GenericI64Managed0Data s2_ = genericI64Managed0Cache;
                        while (s2_ != null) {
                            if (s2_.nativeRead.accepts(managedAddress1.getObject())) {
                                // As in executeWithTarget, a generic-list entry is read through
                                // the long-returning doI64Managed, and any
                                // UnexpectedResultException propagates unchanged.
                                return doI64Managed(managedAddress1, s2_.nativeRead);
                            }
                            s2_ = s2_.next;
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectLong(executeAndSpecialize(address));
    }

    /**
     * Slow path: picks a specialization for this value, records it, and performs the read. The
     * order is plain native pointers, handle pointers, i64Managed, the cached generic list, and
     * finally the uncached library. Each managed stage is tried only while the stages after it are
     * inactive, so a node only moves toward more general reads.
     */
    private Object executeAndSpecialize(Object address) {
        int state = stateBits;
        // The first call after prepareForAOT wipes the preactivated state, so specialization
        // starts from the value actually seen. The state is re-read because resetAOT has just
        // written the field.
        if ((state & 0b1) != 0 /* is-prepared-for-AOT */) {
            this.resetAOT();
            state = stateBits;
        }
        if (LLVMTypes.isNativePointer(address)) {
            LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(address);
            // For a plain native pointer, adding bit 1 is enough, since that path needs no cached
            // children.
            if (!isAutoDerefHandle(nativeAddress)) {
                state = state | 0b10 /* add is-active doI64Native(LLVMNativePointer) */;
                stateBits = state;
                return doI64Native(nativeAddress);
            }
            {
                // Handle pointers need a receiver lookup node and a dispatched library. Each is
                // adopted with insert and checked against null. A store-store fence comes before
                // each field write, so the node's initializing writes are ordered before the write
                // that publishes it.
                if (isAutoDerefHandle(nativeAddress)) {
                    LLVMDerefHandleGetReceiverNode getReceiver = insert(LLVMDerefHandleGetReceiverNodeGen.create());
                    Objects.requireNonNull(getReceiver, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.genericI64DerefHandleGetReceiver = getReceiver;
                    // createDispatched(3) gives one library that handles up to three receiver
                    // kinds by itself. The managed path, by contrast, keeps one receiver-bound
                    // library per list entry.
                    LLVMManagedReadLibrary derefNativeRead = insert(LLVM_MANAGED_READ_LIBRARY.createDispatched(3));
                    Objects.requireNonNull(derefNativeRead, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.genericI64DerefHandleNativeRead = derefNativeRead;
                    // Bit 2 is set only after both children are stored in their fields.
                    state = state | 0b100 /* add is-active doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                    stateBits = state;
                    return doGenericI64DerefHandle(nativeAddress, getReceiver, derefNativeRead);
                }
            }
        }
        if (LLVMTypes.isManagedPointer(address)) {
            LLVMManagedPointer managedAddress1 = LLVMTypes.asManagedPointer(address);
            // i64Managed is tried only while neither generic managed path is active and no earlier
            // non-long result has excluded it.
            if ((state & 0b1100000) == 0 /* is-not-active genericI64Managed */ && (state & 0b10000) == 0 /* is-not-exclude i64Managed(LLVMManagedPointer) */) {
                // retried when another thread changed the cache concurrently
                while (true) {
                    // The walk counts the entries that reject this object. With two rejecting
                    // entries it ends with a count of 2 and s1_ null, so a third entry is added.
                    // With three rejecting entries the count reaches 3, nothing is added, and the
                    // generic stages handle the object.
                    int i64ManagedCount_ = 0;
                    I64ManagedData s1_ = I64MANAGED_CACHE_UPDATER.getVolatile(this);
                    I64ManagedData s1_original_ = s1_;
                    while (s1_ != null && !s1_.nativeRead.accepts(managedAddress1.getObject())) {
                        i64ManagedCount_++;
                        s1_ = s1_.next;
                    }
                    if (s1_ == null && i64ManagedCount_ < 3) {
                        // The new entry points at the head read above, so prepending keeps the
                        // existing entries. The entry is adopted by this node, and its library is
                        // adopted by the entry.
                        s1_ = insert(new I64ManagedData(s1_original_));
                        // create binds the library to this receiver, which lets a later accepts
                        // call tell whether another object can reuse the entry.
                        LLVMManagedReadLibrary newNativeRead = s1_.insert(LLVM_MANAGED_READ_LIBRARY.create(managedAddress1.getObject()));
                        Objects.requireNonNull(newNativeRead, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s1_.nativeRead = newNativeRead;
                        // The swap fails if another thread replaced the head since getVolatile.
                        // The entry just built is then dropped and the walk starts over, and it
                        // may now find an entry the other thread added for the same kind of
                        // object.
                        if (!I64MANAGED_CACHE_UPDATER.compareAndSet(this, s1_original_, s1_)) {
                            continue;
                        }
                        // Bit 3 is set only after compareAndSet has made the entry reachable from
                        // the head.
                        state = state | 0b1000 /* add is-active i64Managed(LLVMManagedPointer) */;
                        stateBits = state;
                    }
                    // This covers both a reused entry found by the walk and the entry just added.
                    if (s1_ != null) {
                        try {
                            return doI64Managed(managedAddress1, s1_.nativeRead);
                        } catch (UnexpectedResultException ex) {
                            // This is the same exclusion as in the fast paths: bit 3 is cleared,
                            // bit 4 is set, the list is dropped, and the value carried by the
                            // exception is returned.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state = stateBits;
                            state = state & 0xfffffff7 /* remove is-active i64Managed(LLVMManagedPointer) */;
                            state = state | 0x10 /* add is-exclude i64Managed(LLVMManagedPointer) */;
                            stateBits = state;
                            i64ManagedCache = null;
                            return ex.getResult();
                        }
                    }
                    // No entry could serve the object and the list is full, so the code moves on
                    // to the generic managed stages.
                    break;
                }
            }
            // Once the uncached path is active, the cached generic stage is skipped, so a node
            // never goes back to per-receiver caching.
            if ((state & 0b1000000) == 0 /* is-not-active uncached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                // retried when another thread changed the cache concurrently
                while (true) {
                    int genericI64ManagedCount0_ = 0;
                    GenericI64Managed0Data s2_ = GENERIC_I64MANAGED0_CACHE_UPDATER.getVolatile(this);
                    GenericI64Managed0Data s2_original_ = s2_;
                    while (s2_ != null && !s2_.nativeRead.accepts(managedAddress1.getObject())) {
                        genericI64ManagedCount0_++;
                        s2_ = s2_.next;
                    }
                    // The same three-entry limit and counting apply as for i64Managed.
                    if (s2_ == null && genericI64ManagedCount0_ < 3) {
                        s2_ = insert(new GenericI64Managed0Data(s2_original_));
                        LLVMManagedReadLibrary newNativeRead = s2_.insert(LLVM_MANAGED_READ_LIBRARY.create(managedAddress1.getObject()));
                        Objects.requireNonNull(newNativeRead, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s2_.nativeRead = newNativeRead;
                        if (!GENERIC_I64MANAGED0_CACHE_UPDATER.compareAndSet(this, s2_original_, s2_)) {
                            continue;
                        }
                        // Adding a generic entry retires i64Managed. Its list is dropped and bit 3
                        // is cleared, so from now on the fast paths send managed pointers only
                        // through the generic list.
                        i64ManagedCache = null;
                        state = state & 0xfffffff7 /* remove is-active i64Managed(LLVMManagedPointer) */;
                        state = state | 0x20 /* add is-active cached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        stateBits = state;
                    }
                    if (s2_ != null) {
                        return doGenericI64Managed(managedAddress1, s2_.nativeRead);
                    }
                    // The generic list is full as well, so the code continues to the uncached
                    // stage.
                    break;
                }
            }
            {
                // In the final stage, an uncached library looked up per object replaces both
                // lists. Clearing both fields and bits 3 and 5 (mask 0xffffffd7) means later
                // managed loads take only the uncached branch. The encapsulating node is set
                // around the lookup and the read, as in the boundary helpers.
                LLVMManagedReadLibrary uncachedNativeRead = null;
                EncapsulatingNodeReference encapsulating__ = EncapsulatingNodeReference.getCurrent();
                Node prev__ = encapsulating__.set(this);
                try {
                    uncachedNativeRead = LLVM_MANAGED_READ_LIBRARY.getUncached(managedAddress1.getObject());
                    i64ManagedCache = null;
                    genericI64Managed0Cache = null;
                    state = state & 0xffffffd7 /* remove is-active i64Managed(LLVMManagedPointer) || cached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    state = state | 0x40 /* add is-active uncached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                    stateBits = state;
                    return doGenericI64Managed(managedAddress1, uncachedNativeRead);
                } finally {
                    encapsulating__.set(prev__);
                }
            }
        }
        // Reached for any value that none of the branches above handled, such as a value that is
        // neither a native nor a managed pointer. The exception names the address child and the
        // value it produced.
        throw new UnsupportedSpecializationException(this, new Node[] {this.address}, address);
    }

    /**
     * Prepares the node for ahead-of-time compilation by activating both native-pointer paths
     * before any real value is seen; it activates no managed path. When the node is adoptable it
     * must run under the AST lock, as the assertion checks, and it returns at once if the node was
     * already prepared.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((stateBits & 0b1) != 0 /* is-prepared-for-AOT */) {
            return;
        }
        // Bit 1 needs no children, so it is set straight away.
        this.stateBits = this.stateBits | 0b10 /* add is-active doI64Native(LLVMNativePointer) */;
        LLVMDerefHandleGetReceiverNode getReceiver = insert(LLVMDerefHandleGetReceiverNodeGen.create());
        Objects.requireNonNull(getReceiver, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.genericI64DerefHandleGetReceiver = getReceiver;
        LLVMManagedReadLibrary derefNativeRead = insert(LLVM_MANAGED_READ_LIBRARY.createDispatched(3));
        Objects.requireNonNull(derefNativeRead, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.genericI64DerefHandleNativeRead = derefNativeRead;
        // The receiver node is cast to GenerateAOT.Provider without a check, so a node without
        // that interface would cause a ClassCastException. The library is prepared only when it
        // implements the interface.
        assert NodeUtil.assertRecursion(genericI64DerefHandleGetReceiver, 1);
        ((GenerateAOT.Provider) genericI64DerefHandleGetReceiver).prepareForAOT(language, root);
        if (genericI64DerefHandleNativeRead instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(genericI64DerefHandleNativeRead, 1);
            ((GenerateAOT.Provider) genericI64DerefHandleNativeRead).prepareForAOT(language, root);
        }
        // Bit 2 is set only after the children it depends on exist and have been prepared.
        this.stateBits = this.stateBits | 0b100 /* add is-active doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
        int state = stateBits;
        // The prepared flag is set last, so the early return at the top fires only for a node
        // whose preparation ran to the end.
        state = state | 0b1 /* add is-prepared-for-AOT */;
        stateBits = state;
    }

    /**
     * Undoes prepareForAOT on the first interpreted call. It clears every bit, not only the AOT
     * flag, and drops the two handle-path children, so the node specializes again from nothing.
     * For a node that was never prepared it does nothing.
     */
    private void resetAOT() {
        int state = stateBits;
        if ((state & 0b1) == 0 /* is-not-prepared-for-AOT */) {
            return;
        }
        stateBits = 0;
        this.genericI64DerefHandleGetReceiver = null;
        this.genericI64DerefHandleNativeRead = null;
    }

    /**
     * Never returns null, and the returned node starts with no active specialization.
     */
    @NeverDefault
    public static LLVMI64LoadNode create(LLVMExpressionNode address) {
        return new LLVMI64LoadNodeGen(address);
    }

    /**
     * One entry of the i64Managed list, holding a library bound to one receiver and a link to the
     * older entry. DenyReplace forbids Node.replace on it, and entries are only prepended or
     * dropped together with the whole list.
     */
    @GeneratedBy(LLVMI64LoadNode.class)
    @DenyReplace
    private static final class I64ManagedData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Link to the older entry, or null at the tail. Entries are never unlinked one at a time.
         */
        @Child I64ManagedData next;
        /**
         * Written once, right after construction and before compareAndSet publishes the entry.
         */
        @Child LLVMManagedReadLibrary nativeRead;

        I64ManagedData(I64ManagedData next) {
            this.next = next;
        }

    }

    /**
     * One entry of the cached generic managed list, with the same shape and rules as
     * I64ManagedData.
     */
    @GeneratedBy(LLVMI64LoadNode.class)
    @DenyReplace
    private static final class GenericI64Managed0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child GenericI64Managed0Data next;
        @Child LLVMManagedReadLibrary nativeRead;

        GenericI64Managed0Data(GenericI64Managed0Data next) {
            this.next = next;
        }

    }

    /**
     * Variant of the load that reads at an address and an offset, both supplied by the caller,
     * with no child node. Its state bits, stages, three-entry limits and AOT handling mirror the
     * outer class. It also offers a shared uncached instance for callers that execute it outside
     * an adopted tree.
     */
    @GeneratedBy(LLVMI64LoadNode.LLVMI64OffsetLoadNode.class)
    public static final class LLVMI64OffsetLoadNodeGen extends LLVMI64LoadNode.LLVMI64OffsetLoadNode implements GenerateAOT.Provider {

        /**
         * These field handles are bound through this class's own lookup to its own cache fields,
         * and they shadow the outer class's handles of the same names.
         */
        static final InlineSupport.ReferenceField<I64ManagedData> I64MANAGED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "i64ManagedCache", I64ManagedData.class);
        static final InlineSupport.ReferenceField<GenericI64Managed0Data> GENERIC_I64MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "genericI64Managed0Cache",
                        GenericI64Managed0Data.class);
        /**
         * The single stateless instance that getUncached returns to every caller.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Uses the same bit layout as the outer class's stateBits, starting at zero.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;
        @Child private LLVMDerefHandleGetReceiverNode genericI64DerefHandleGetReceiver;
        @Child private LLVMManagedReadLibrary genericI64DerefHandleNativeRead;
        @Child @InlineSupport.UnsafeAccessedField private I64ManagedData i64ManagedCache;
        @Child @InlineSupport.UnsafeAccessedField private GenericI64Managed0Data genericI64Managed0Cache;

        /**
         * No children are needed, because address and offset arrive as arguments.
         */
        private LLVMI64OffsetLoadNodeGen() {
        }

        /**
         * Boxed read at address plus offset. It checks the paths in the same order as the outer
         * executeWithTargetGeneric and passes offset to every read.
         */
        @Override
        @ExplodeLoop
        public Object executeWithTargetGeneric(LLVMPointer address, long offset) {
            int state = stateBits;
            // Interpreted calls on an AOT-prepared node re-specialize from real values, exactly as
            // in the outer class.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-prepared-for-AOT */) {
                return this.executeAndSpecialize(address, offset);
            }
            if ((state & 0b1101110) != 0 /* is-active doI64Native || doGenericI64DerefHandle || i64Managed || cached genericI64Managed || uncached genericI64Managed */) {
                if ((state & 0b110) != 0 /* is-active doI64Native(LLVMNativePointer) || doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                    if (LLVMTypes.isNativePointer(address)) {
                        LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(address);
                        // A plain native pointer is read at the offset directly, while pointers
                        // for which isAutoDerefHandle is true go to the handle branch.
                        if ((state & 0b10) != 0 /* is-active doI64Native(LLVMNativePointer) */ && !isAutoDerefHandle(nativeAddress__)) {
                            return doI64Native(nativeAddress__, offset);
                        }
                        if ((state & 0b100) != 0 /* is-active doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                            LLVMDerefHandleGetReceiverNode genericI64DerefHandleGetReceiver_ = this.genericI64DerefHandleGetReceiver;
                            if (genericI64DerefHandleGetReceiver_ != null) {
                                LLVMManagedReadLibrary genericI64DerefHandleNativeRead_ = this.genericI64DerefHandleNativeRead;
                                if (genericI64DerefHandleNativeRead_ != null) {
                                    if (isAutoDerefHandle(nativeAddress__)) {
                                        return doGenericI64DerefHandle(nativeAddress__, offset, genericI64DerefHandleGetReceiver_, genericI64DerefHandleNativeRead_);
                                    }
                                }
                            }
                        }
                    }
                }
                if ((state & 0b1101000) != 0 /* is-active i64Managed(LLVMManagedPointer) || cached genericI64Managed || uncached genericI64Managed */) {
                    if (LLVMTypes.isManagedPointer(address)) {
                        LLVMManagedPointer managedAddress1 = LLVMTypes.asManagedPointer(address);
                        if ((state & 0b1000) != 0 /* is-active i64Managed(LLVMManagedPointer) */) {
                            I64ManagedData s1_ = i64ManagedCache;
                            while (s1_ != null) {
                                if (s1_.nativeRead.accepts(managedAddress1.getObject())) {
                                    try {
                                        // A non-long result turns i64Managed off and marks it
                                        // excluded; the value inside the exception is still
                                        // returned.
                                        return doI64Managed(managedAddress1, offset, s1_.nativeRead);
                                    } catch (UnexpectedResultException ex) {
                                        CompilerDirectives.transferToInterpreterAndInvalidate();
                                        state = stateBits;
                                        state = state & 0xfffffff7 /* remove is-active i64Managed(LLVMManagedPointer) */;
                                        state = state | 0x10 /* add is-exclude i64Managed(LLVMManagedPointer) */;
                                        stateBits = state;
                                        i64ManagedCache = null;
                                        return ex.getResult();
                                    }
                                }
                                s1_ = s1_.next;
                            }
                        }
                        // The generic list is consulted only when i64Managed could not serve the
                        // object.
                        if ((state & 0b100000) != 0 /* is-active cached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                            GenericI64Managed0Data s2_ = genericI64Managed0Cache;
                            while (s2_ != null) {
                                if (s2_.nativeRead.accepts(managedAddress1.getObject())) {
                                    return doGenericI64Managed(managedAddress1, offset, s2_.nativeRead);
                                }
                                s2_ = s2_.next;
                            }
                        }
                        if ((state & 0b1000000) != 0 /* is-active uncached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                            // Uncached generic read at the offset, done behind a TruffleBoundary.
                            return genericI64Managed1Boundary(state, managedAddress1, offset);
                        }
                    }
                }
            }
            // No active path matched, so compiled code is invalidated before re-specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(address, offset);
        }

        /**
         * Boundary helper for the uncached generic path. It uses the outer class's library factory
         * and marks this node as the encapsulating node during the read.
         */
        @CompilerDirectives.TruffleBoundary
        private Object genericI64Managed1Boundary(int state, LLVMManagedPointer managedAddress1, long offset) {
            EncapsulatingNodeReference encapsulating__ = EncapsulatingNodeReference.getCurrent();
            Node prev__ = encapsulating__.set(this);
            try {
                LLVMManagedReadLibrary uncachedNativeRead = LLVMI64LoadNodeGen.LLVM_MANAGED_READ_LIBRARY.getUncached(managedAddress1.getObject());
                return doGenericI64Managed(managedAddress1, offset, uncachedNativeRead);
            } finally {
                encapsulating__.set(prev__);
            }
        }

        /**
         * Long-returning read at an offset. An active uncached generic path forces the boxed
         * route. The handle branch and the generic-list branch call long-returning reads whose
         * UnexpectedResultException reaches the caller.
         */
        @Override
        @ExplodeLoop
        public long executeWithTarget(LLVMPointer address, long offset) throws UnexpectedResultException {
            int state = stateBits;
            // Bit 6 sends the call through the boxed method, which keeps bit 6 out of the masks
            // below.
            if ((state & 0b1000000) != 0 /* is-active uncached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                return LLVMTypesGen.expectLong(executeWithTargetGeneric(address, offset));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-prepared-for-AOT */) {
                return LLVMTypesGen.expectLong(this.executeAndSpecialize(address, offset));
            }
            if ((state & 0b101110) != 0 /* is-active doI64Native || doGenericI64DerefHandle || i64Managed || cached genericI64Managed */) {
                if ((state & 0b110) != 0 /* is-active doI64Native(LLVMNativePointer) || doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                    if (LLVMTypes.isNativePointer(address)) {
                        LLVMNativePointer nativeAddress__ = LLVMTypes.asNativePointer(address);
                        if ((state & 0b10) != 0 /* is-active doI64Native(LLVMNativePointer) */ && !isAutoDerefHandle(nativeAddress__)) {
                            return doI64Native(nativeAddress__, offset);
                        }
                        if ((state & 0b100) != 0 /* is-active doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */) {
                            LLVMDerefHandleGetReceiverNode genericI64DerefHandleGetReceiver_ = this.genericI64DerefHandleGetReceiver;
                            if (genericI64DerefHandleGetReceiver_ != null) {
                                LLVMManagedReadLibrary genericI64DerefHandleNativeRead_ = this.genericI64DerefHandleNativeRead;
                                if (genericI64DerefHandleNativeRead_ != null) {
                                    if (isAutoDerefHandle(nativeAddress__)) {
                                        return doI64DerefHandle(nativeAddress__, offset, genericI64DerefHandleGetReceiver_, genericI64DerefHandleNativeRead_);
                                    }
                                }
                            }
                        }
                    }
                }
                if ((state & 0b101000) != 0 /* is-active i64Managed(LLVMManagedPointer) || cached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    if (LLVMTypes.isManagedPointer(address)) {
                        LLVMManagedPointer managedAddress1 = LLVMTypes.asManagedPointer(address);
                        if ((state & 0b1000) != 0 /* is-active i64Managed(LLVMManagedPointer) */) {
                            I64ManagedData s1_ = i64ManagedCache;
                            while (s1_ != null) {
                                if (s1_.nativeRead.accepts(managedAddress1.getObject())) {
                                    try {
                                        return doI64Managed(managedAddress1, offset, s1_.nativeRead);
                                    } catch (UnexpectedResultException ex) {
                                        CompilerDirectives.transferToInterpreterAndInvalidate();
                                        state = stateBits;
                                        state = state & 0xfffffff7 /* remove is-active i64Managed(LLVMManagedPointer) */;
                                        state = state | 0x10 /* add is-exclude i64Managed(LLVMManagedPointer) */;
                                        stateBits = state;
                                        i64ManagedCache = null;
                                        // The value from the exception is converted back to a
                                        // long, or rethrown for the caller, after i64Managed is
                                        // excluded.
                                        return LLVMTypesGen.expectLong(ex.getResult());
                                    }
                                }
                                s1_ = s1_.next;
                            }
                        }
                        if ((state & 0b100000) != 0 /* is-active cached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                            GenericI64Managed0Data s2_ = genericI64Managed0Cache;
                            while (s2_ != null) {
                                if (s2_.nativeRead.accepts(managedAddress1.getObject())) {
                                    // A generic-list entry is read through the long-returning
                                    // doI64Managed, and nothing here catches its exception.
                                    return doI64Managed(managedAddress1, offset, s2_.nativeRead);
                                }
                                s2_ = s2_.next;
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The boxed result of specialization is converted to this method's long return type.
            return LLVMTypesGen.expectLong(executeAndSpecialize(address, offset));
        }

        /**
         * Offset counterpart of the outer executeAndSpecialize, with the same stages, limits and
         * state transitions, and offset passed to every read.
         */
        private Object executeAndSpecialize(LLVMPointer address, long offset) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-prepared-for-AOT */) {
                this.resetAOT();
                state = stateBits;
            }
            if (LLVMTypes.isNativePointer(address)) {
                LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(address);
                if (!isAutoDerefHandle(nativeAddress)) {
                    state = state | 0b10 /* add is-active doI64Native(LLVMNativePointer) */;
                    stateBits = state;
                    return doI64Native(nativeAddress, offset);
                }
                {
                    // The handle children are built, fenced and stored before bit 2 is set, in the
                    // same order as in the outer class.
                    if (isAutoDerefHandle(nativeAddress)) {
                        LLVMDerefHandleGetReceiverNode getReceiver = insert(LLVMDerefHandleGetReceiverNodeGen.create());
                        Objects.requireNonNull(getReceiver, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.genericI64DerefHandleGetReceiver = getReceiver;
                        LLVMManagedReadLibrary derefNativeRead = insert(LLVMI64LoadNodeGen.LLVM_MANAGED_READ_LIBRARY.createDispatched(3));
                        Objects.requireNonNull(derefNativeRead, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.genericI64DerefHandleNativeRead = derefNativeRead;
                        state = state | 0b100 /* add is-active doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
                        stateBits = state;
                        return doGenericI64DerefHandle(nativeAddress, offset, getReceiver, derefNativeRead);
                    }
                }
            }
            if (LLVMTypes.isManagedPointer(address)) {
                LLVMManagedPointer managedAddress1 = LLVMTypes.asManagedPointer(address);
                if ((state & 0b1100000) == 0 /* is-not-active genericI64Managed */ && (state & 0b10000) == 0 /* is-not-exclude i64Managed(LLVMManagedPointer) */) {
                    // retried when another thread changed the cache concurrently
                    while (true) {
                        int i64ManagedCount_ = 0;
                        I64ManagedData s1_ = I64MANAGED_CACHE_UPDATER.getVolatile(this);
                        I64ManagedData s1_original_ = s1_;
                        while (s1_ != null && !s1_.nativeRead.accepts(managedAddress1.getObject())) {
                            i64ManagedCount_++;
                            s1_ = s1_.next;
                        }
                        // With three rejecting entries, the count is 3 and nothing is added, so
                        // the object moves on to the generic stages.
                        if (s1_ == null && i64ManagedCount_ < 3) {
                            s1_ = insert(new I64ManagedData(s1_original_));
                            LLVMManagedReadLibrary newNativeRead = s1_.insert(LLVMI64LoadNodeGen.LLVM_MANAGED_READ_LIBRARY.create(managedAddress1.getObject()));
                            Objects.requireNonNull(newNativeRead, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.nativeRead = newNativeRead;
                            // If the head changed since getVolatile, the new entry is discarded
                            // and the walk restarts.
                            if (!I64MANAGED_CACHE_UPDATER.compareAndSet(this, s1_original_, s1_)) {
                                continue;
                            }
                            state = state | 0b1000 /* add is-active i64Managed(LLVMManagedPointer) */;
                            stateBits = state;
                        }
                        if (s1_ != null) {
                            try {
                                return doI64Managed(managedAddress1, offset, s1_.nativeRead);
                            } catch (UnexpectedResultException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state = stateBits;
                                state = state & 0xfffffff7 /* remove is-active i64Managed(LLVMManagedPointer) */;
                                state = state | 0x10 /* add is-exclude i64Managed(LLVMManagedPointer) */;
                                stateBits = state;
                                i64ManagedCache = null;
                                return ex.getResult();
                            }
                        }
                        break;
                    }
                }
                if ((state & 0b1000000) == 0 /* is-not-active uncached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */) {
                    // retried when another thread changed the cache concurrently
                    while (true) {
                        int genericI64ManagedCount0_ = 0;
                        GenericI64Managed0Data s2_ = GENERIC_I64MANAGED0_CACHE_UPDATER.getVolatile(this);
                        GenericI64Managed0Data s2_original_ = s2_;
                        while (s2_ != null && !s2_.nativeRead.accepts(managedAddress1.getObject())) {
                            genericI64ManagedCount0_++;
                            s2_ = s2_.next;
                        }
                        if (s2_ == null && genericI64ManagedCount0_ < 3) {
                            s2_ = insert(new GenericI64Managed0Data(s2_original_));
                            LLVMManagedReadLibrary newNativeRead = s2_.insert(LLVMI64LoadNodeGen.LLVM_MANAGED_READ_LIBRARY.create(managedAddress1.getObject()));
                            Objects.requireNonNull(newNativeRead, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s2_.nativeRead = newNativeRead;
                            if (!GENERIC_I64MANAGED0_CACHE_UPDATER.compareAndSet(this, s2_original_, s2_)) {
                                continue;
                            }
                            // Adding a generic entry drops the i64Managed list and clears bit 3.
                            i64ManagedCache = null;
                            state = state & 0xfffffff7 /* remove is-active i64Managed(LLVMManagedPointer) */;
                            state = state | 0x20 /* add is-active cached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                            stateBits = state;
                        }
                        if (s2_ != null) {
                            return doGenericI64Managed(managedAddress1, offset, s2_.nativeRead);
                        }
                        break;
                    }
                }
                {
                    // The uncached stage clears both lists and bits 3 and 5 and sets bit 6, so
                    // from then on the node looks up an uncached library on each call.
                    LLVMManagedReadLibrary uncachedNativeRead = null;
                    EncapsulatingNodeReference encapsulating__ = EncapsulatingNodeReference.getCurrent();
                    Node prev__ = encapsulating__.set(this);
                    try {
                        uncachedNativeRead = LLVMI64LoadNodeGen.LLVM_MANAGED_READ_LIBRARY.getUncached(managedAddress1.getObject());
                        i64ManagedCache = null;
                        genericI64Managed0Cache = null;
                        state = state & 0xffffffd7 /* remove is-active i64Managed(LLVMManagedPointer) || cached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        state = state | 0x40 /* add is-active uncached genericI64Managed(LLVMManagedPointer, LLVMManagedReadLibrary) */;
                        stateBits = state;
                        return doGenericI64Managed(managedAddress1, offset, uncachedNativeRead);
                    } finally {
                        encapsulating__.set(prev__);
                    }
                }
            }
            // There is no child node here, so null is passed for the node array, and both the
            // address and the offset are reported.
            throw new UnsupportedSpecializationException(this, null, address, offset);
        }

        /**
         * Performs the same AOT preparation as the outer class: native and handle paths are
         * activated, and the prepared flag is set last.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 0b1) != 0 /* is-prepared-for-AOT */) {
                return;
            }
            this.stateBits = this.stateBits | 0b10 /* add is-active doI64Native(LLVMNativePointer) */;
            LLVMDerefHandleGetReceiverNode getReceiver = insert(LLVMDerefHandleGetReceiverNodeGen.create());
            Objects.requireNonNull(getReceiver, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.genericI64DerefHandleGetReceiver = getReceiver;
            LLVMManagedReadLibrary derefNativeRead = insert(LLVMI64LoadNodeGen.LLVM_MANAGED_READ_LIBRARY.createDispatched(3));
            Objects.requireNonNull(derefNativeRead, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.genericI64DerefHandleNativeRead = derefNativeRead;
            assert NodeUtil.assertRecursion(genericI64DerefHandleGetReceiver, 1);
            ((GenerateAOT.Provider) genericI64DerefHandleGetReceiver).prepareForAOT(language, root);
            if (genericI64DerefHandleNativeRead instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(genericI64DerefHandleNativeRead, 1);
                ((GenerateAOT.Provider) genericI64DerefHandleNativeRead).prepareForAOT(language, root);
            }
            this.stateBits = this.stateBits | 0b100 /* add is-active doGenericI64DerefHandle(LLVMNativePointer, LLVMDerefHandleGetReceiverNode, LLVMManagedReadLibrary) */;
            int state = stateBits;
            state = state | 0b1 /* add is-prepared-for-AOT */;
            stateBits = state;
        }

        /**
         * Clears all bits and drops the handle children once a prepared node meets its first
         * interpreted call; it does nothing otherwise.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-prepared-for-AOT */) {
                return;
            }
            stateBits = 0;
            this.genericI64DerefHandleGetReceiver = null;
            this.genericI64DerefHandleNativeRead = null;
        }

        /**
         * Builds the same exception that the specializing path throws. It is static so the
         * Uncached methods can call it with their own node.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object address, long offset) {
            return new UnsupportedSpecializationException(thisNode, null, address, offset);
        }

        /**
         * Never returns null, and the returned node starts with no active specialization.
         */
        @NeverDefault
        public static LLVMI64LoadNode.LLVMI64OffsetLoadNode create() {
            return new LLVMI64OffsetLoadNodeGen();
        }

        /**
         * Shared instance for callers without an adopted node. It keeps no state and no caches, so
         * one instance serves every caller.
         */
        @NeverDefault
        public static LLVMI64LoadNode.LLVMI64OffsetLoadNode getUncached() {
            return UNCACHED;
        }

        /**
         * Entry of this class's i64Managed list, separate from the outer class's type of the same
         * name.
         */
        @GeneratedBy(LLVMI64LoadNode.LLVMI64OffsetLoadNode.class)
        @DenyReplace
        private static final class I64ManagedData extends Node implements DSLSupport.SpecializationDataNode {

            @Child I64ManagedData next;
            @Child LLVMManagedReadLibrary nativeRead;

            I64ManagedData(I64ManagedData next) {
                this.next = next;
            }

        }

        /**
         * Entry of this class's cached generic list, with the same shape as the i64Managed
         * entries.
         */
        @GeneratedBy(LLVMI64LoadNode.LLVMI64OffsetLoadNode.class)
        @DenyReplace
        private static final class GenericI64Managed0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child GenericI64Managed0Data next;
            @Child LLVMManagedReadLibrary nativeRead;

            GenericI64Managed0Data(GenericI64Managed0Data next) {
                this.next = next;
            }

        }

        /**
         * Stateless form of the offset load. Every call picks the read by looking at the address
         * and uses uncached helpers, so there is nothing to specialize or invalidate. As an
         * UnadoptableNode it is never inserted as a child, and that is what lets one instance be
         * shared.
         */
        @GeneratedBy(LLVMI64LoadNode.LLVMI64OffsetLoadNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMI64LoadNode.LLVMI64OffsetLoadNode implements UnadoptableNode {

            /**
             * Uses the same decision order as executeAndSpecialize without recording anything:
             * plain native, then handle, then managed with an uncached library for the pointed-to
             * object.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object executeWithTargetGeneric(LLVMPointer address, long offset) {
                if (LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(address);
                    if (!isAutoDerefHandle(nativeAddress)) {
                        return doI64Native(nativeAddress, offset);
                    }
                    if (isAutoDerefHandle(nativeAddress)) {
                        // Handle pointers use the uncached receiver node and getUncached() without
                        // a receiver, which yields a library that dispatches on each call.
                        return doGenericI64DerefHandle(nativeAddress, offset, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMI64LoadNodeGen.LLVM_MANAGED_READ_LIBRARY.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(address);
                    // A managed pointer gets an uncached library looked up for its own object on
                    // every call.
                    return doGenericI64Managed(managedAddress, offset, LLVMI64LoadNodeGen.LLVM_MANAGED_READ_LIBRARY.getUncached(managedAddress.getObject()));
                }
                throw LLVMI64OffsetLoadNodeGen.newUnsupportedSpecializationException(this, address, offset);
            }

            /**
             * Long-returning form. The handle read uses doI64DerefHandle, while managed pointers
             * go through the boxed doGenericI64Managed and then expectLong.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public long executeWithTarget(LLVMPointer address, long offset) throws UnexpectedResultException {
                if (LLVMTypes.isNativePointer(address)) {
                    LLVMNativePointer nativeAddress = LLVMTypes.asNativePointer(address);
                    if (!isAutoDerefHandle(nativeAddress)) {
                        return doI64Native(nativeAddress, offset);
                    }
                    if (isAutoDerefHandle(nativeAddress)) {
                        return doI64DerefHandle(nativeAddress, offset, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMI64LoadNodeGen.LLVM_MANAGED_READ_LIBRARY.getUncached());
                    }
                }
                if (LLVMTypes.isManagedPointer(address)) {
                    LLVMManagedPointer managedAddress = LLVMTypes.asManagedPointer(address);
                    // expectLong returns the boxed result as a long, or throws
                    // UnexpectedResultException carrying it when it is not a long.
                    return LLVMTypesGen.expectLong(doGenericI64Managed(managedAddress, offset, LLVMI64LoadNodeGen.LLVM_MANAGED_READ_LIBRARY.getUncached(managedAddress.getObject())));
                }
                // Reached for an address that is neither a native nor a managed pointer; both
                // arguments are reported.
                throw LLVMI64OffsetLoadNodeGen.newUnsupportedSpecializationException(this, address, offset);
            }

        }

    }

}
