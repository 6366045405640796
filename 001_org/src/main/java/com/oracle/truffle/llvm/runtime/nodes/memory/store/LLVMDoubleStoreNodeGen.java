/*
 * Stores a 64-bit double through an LLVM pointer, choosing among cases by pointer kind: plain
 * native addresses, native addresses that are auto-deref handles, and managed pointers whose
 * target object is written through LLVMManagedWriteLibrary. The state_0_ bitset records which
 * cases are active. Each execute method tests those bits and guards in the same order, and any
 * miss deoptimizes and calls executeAndSpecialize. That method picks the case for the actual
 * values, sets its bit, creates any cached children and performs the store. For managed pointers
 * up to three library instances are kept in a linked list; a target object none of them accepts,
 * once the list is full, switches the node to a single uncached library path. prepareForAOT
 * pre-activates the two native cases, and the nested offset variant applies the same scheme with a
 * long offset and also offers a stateless uncached instance.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.store;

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
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Store without offset: children address_ and value_ give the pointer and the double, and all
 * three execute methods share one dispatch on state_0_ that falls back to executeAndSpecialize.
 */
@GeneratedBy(LLVMDoubleStoreNode.class)
public final class LLVMDoubleStoreNodeGen extends LLVMDoubleStoreNode implements GenerateAOT.Provider {

    /**
     * Atomic accessor for opManaged0_cache, used by executeAndSpecialize to read the list head
     * with volatile semantics and to publish a new head by compare-and-set, so concurrent
     * specializing threads do not overwrite each other's entries.
     */
    static final InlineSupport.ReferenceField<OpManaged0Data> OP_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "opManaged0_cache", OpManaged0Data.class);
    /**
     * Resolved once for the class; used to create per-object cached libraries for the list, a
     * dispatched library for the handle case, and uncached libraries for the uncached managed
     * path.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> LL_VM_MANAGED_WRITE_LIBRARY_ = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Child producing the target pointer; execute(VirtualFrame) evaluates it generically and then
     * checks whether the result is a native or a managed pointer.
     */
    @Child private LLVMExpressionNode address_;
    /**
     * Child producing the stored value; execute(VirtualFrame) asks it for an unboxed double
     * directly.
     */
    @Child private LLVMExpressionNode value_;

    /**
     * Bitset of active cases: 0b1 marks AOT-prepared state, 0b10 the plain native store, 0b100 the
     * native auto-deref handle store, 0b1000 the managed store through the cached list, 0b10000
     * the managed store through an uncached library. It is compilation-final, so compiled code
     * folds the bit tests; it changes only on the slow path. Example: a node that has seen a plain
     * native address and then a handle holds 0b110.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Receiver lookup used only by the handle case; written together with
     * opDerefHandle_nativeWrite_ before bit 0b100 is set, and cleared by resetAOT_.
     */
    @Child private LLVMDerefHandleGetReceiverNode opDerefHandle_getReceiver_;
    /**
     * Library used by the handle case to write the double into the receiver found for the handle;
     * created dispatched with a limit of 3 because the receiver is only known per call.
     */
    @Child private LLVMManagedWriteLibrary opDerefHandle_nativeWrite_;
    /**
     * Head of the managed-pointer cache list, at most three OpManaged0Data entries with the newest
     * first; set to null once the node switches to the uncached managed case.
     */
    @Child @InlineSupport.UnsafeAccessedField private OpManaged0Data opManaged0_cache;

    private LLVMDoubleStoreNodeGen(LLVMExpressionNode address, LLVMExpressionNode value) {
        this.address_ = address;
        this.value_ = value;
    }

    /**
     * Entry for callers that hold both operands as Objects; the value must be a boxed Double for
     * any case to match, otherwise the slow path ends in UnsupportedSpecializationException.
     */
    @Override
    @ExplodeLoop
    public void executeWithTarget(VirtualFrame frameValue, Object addressValue, Object valueValue) {
        int state_0 = state_0_;
        // When AOT preparation has set bit 0b1 and execution is in the interpreter, the prepared
        // state is dropped by executeAndSpecialize and rebuilt from the real values; compiled code
        // skips this test because inInterpreter folds to false there.
        if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 ) {
            {
                executeAndSpecialize(addressValue, valueValue);
                return;
            }
        }
        // 0b11110 covers the four store cases; a node with none active, such as a fresh one with
        // state 0, goes straight to the fallback at the end.
        if (((state_0 & 0b11110)) != 0) {
            // Native cases: 0b110 means the plain or the handle case is active; the Double check
            // comes first so the unboxing casts below cannot fail.
            if ((valueValue instanceof Double) && ((state_0 & 0b110)) != 0 && (LLVMTypes.isNativePointer(addressValue))) {
                LLVMNativePointer addressValue_ = (LLVMNativePointer) LLVMTypes.asNativePointer(addressValue);
                // The plain native store only applies when the address is not an auto-deref
                // handle, so the two native cases never both match one address.
                if (((state_0 & 0b10)) != 0 && (!(isAutoDerefHandle(addressValue_)))) {
                    double valueValue_ = (double) valueValue;
                    {
                        doOp(addressValue_, valueValue_);
                        return;
                    }
                }
                if (((state_0 & 0b100)) != 0) {
                    LLVMDerefHandleGetReceiverNode getReceiver__ = opDerefHandle_getReceiver_;
                    // Both handle children are read once into locals and checked for null; if
                    // either is null the guard fails and the call falls through to the slow path.
                    if (getReceiver__ != null) {
                        LLVMManagedWriteLibrary nativeWrite__ = opDerefHandle_nativeWrite_;
                        if (nativeWrite__ != null && ((isAutoDerefHandle(addressValue_)))) {
                            double valueValue_ = (double) valueValue;
                            {
                                LLVMDoubleStoreNode.doOpDerefHandle(addressValue_, valueValue_, getReceiver__, nativeWrite__);
                                return;
                            }
                        }
                    }
                }
            }
            // Managed cases: first the cached list (0b1000), then the uncached path (0b10000);
            // they do not overlap, because switching to 0b10000 clears 0b1000.
            if ((valueValue instanceof Double) && ((state_0 & 0b11000)) != 0 && (LLVMTypes.isManagedPointer(addressValue))) {
                LLVMManagedPointer addressValue_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(addressValue);
                if (((state_0 & 0b1000)) != 0 ) {
                    // Walks the list from head to tail and uses the first library whose accepts
                    // returns true for the pointer's target object; @ExplodeLoop unrolls this
                    // walk, and executeAndSpecialize caps the list at three entries.
                    for (OpManaged0Data s2_ = opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeWrite_.accepts(addressValue_.getObject()))) {
                            double valueValue_ = (double) valueValue;
                            {
                                LLVMDoubleStoreNode.doOpManaged(addressValue_, valueValue_, s2_.nativeWrite_);
                                return;
                            }
                        }
                    }
                }
                // Once the node has gone uncached for managed pointers, any target object is
                // written through an uncached library behind a boundary.
                if (((state_0 & 0b10000)) != 0 ) {
                    {
                        double valueValue_ = (double) valueValue;
                        opManaged1Boundary(state_0, addressValue_, valueValue_);
                        return;
                    }
                }
            }
        }
        // No active case matched: invalidate compiled code and respecialize, which may add a case,
        // grow the cache list, or throw.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
        return;
    }

    /**
     * Performs the managed store with an uncached library kept out of compiled code; the library
     * is looked up from the target object on every call, so nothing is cached on the node.
     */
    @CompilerDirectives.TruffleBoundary
    private void opManaged1Boundary(int state_0, LLVMManagedPointer addressValue_, double valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        // Makes this node the current encapsulating node while the uncached library runs, so the
        // work is attributed to this location; the previous node is kept for restoring.
        Node prev_ = encapsulating_.set(this);
        try {
                LLVMManagedWriteLibrary nativeWrite__1 = LL_VM_MANAGED_WRITE_LIBRARY_.getUncached((addressValue_.getObject()));
                    LLVMDoubleStoreNode.doOpManaged(addressValue_, valueValue_, nativeWrite__1);
                    return;
        } finally {
            // Restored in finally so the encapsulating node is correct again even when the write
            // throws.
            encapsulating_.set(prev_);
        }
    }

    /**
     * Typed entry for callers that already hold an LLVMPointer and an unboxed double; the dispatch
     * is the same as the Object version without the Double check, and the value is boxed only if
     * it reaches the slow path.
     */
    @Override
    @ExplodeLoop
    public void executeWithTarget(LLVMPointer addressValue, double valueValue) {
        int state_0 = state_0_;
        if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 ) {
            {
                executeAndSpecialize(addressValue, valueValue);
                return;
            }
        }
        if (((state_0 & 0b11110)) != 0) {
            if (((state_0 & 0b110)) != 0 && (LLVMTypes.isNativePointer(addressValue))) {
                LLVMNativePointer addressValue_ = (LLVMNativePointer) LLVMTypes.asNativePointer(addressValue);
                if (((state_0 & 0b10)) != 0 && (!(isAutoDerefHandle(addressValue_)))) {
                    {
                        doOp(addressValue_, valueValue);
                        return;
                    }
                }
                if (((state_0 & 0b100)) != 0) {
                    LLVMDerefHandleGetReceiverNode getReceiver__ = opDerefHandle_getReceiver_;
                    if (getReceiver__ != null) {
                        LLVMManagedWriteLibrary nativeWrite__ = opDerefHandle_nativeWrite_;
                        if (nativeWrite__ != null && ((isAutoDerefHandle(addressValue_)))) {
                            {
                                LLVMDoubleStoreNode.doOpDerefHandle(addressValue_, valueValue, getReceiver__, nativeWrite__);
                                return;
                            }
                        }
                    }
                }
            }
            if (((state_0 & 0b11000)) != 0 && (LLVMTypes.isManagedPointer(addressValue))) {
                LLVMManagedPointer addressValue_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(addressValue);
                if (((state_0 & 0b1000)) != 0 ) {
                    for (OpManaged0Data s2_ = opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeWrite_.accepts(addressValue_.getObject()))) {
                            {
                                LLVMDoubleStoreNode.doOpManaged(addressValue_, valueValue, s2_.nativeWrite_);
                                return;
                            }
                        }
                    }
                }
                if (((state_0 & 0b10000)) != 0 ) {
                    {
                        opManaged1Boundary0(state_0, addressValue_, valueValue);
                        return;
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
        return;
    }

    @CompilerDirectives.TruffleBoundary
    private void opManaged1Boundary0(int state_0, LLVMManagedPointer addressValue_, double valueValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
                LLVMManagedWriteLibrary nativeWrite__1 = LL_VM_MANAGED_WRITE_LIBRARY_.getUncached((addressValue_.getObject()));
                    LLVMDoubleStoreNode.doOpManaged(addressValue_, valueValue, nativeWrite__1);
                    return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Evaluates both children and stores; the address is evaluated before the value on every path,
     * so their side effects happen in that order.
     */
    @Override
    @ExplodeLoop
    public void execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object addressValue_ = this.address_.executeGeneric(frameValue);
        double valueValue2_;
        try {
            // Asks for an unboxed double; a child that yields something else throws
            // UnexpectedResultException carrying the actual result.
            valueValue2_ = this.value_.executeDouble(frameValue);
        } catch (UnexpectedResultException ex) {
            // The boxed result goes to the slow path; if it is not a Double, executeAndSpecialize
            // throws UnsupportedSpecializationException naming both children.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(addressValue_, ex.getResult());
            return;
        }
        // Tested after the children have run, so they are evaluated exactly once even when the AOT
        // state is being discarded.
        if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 ) {
            {
                executeAndSpecialize(addressValue_, valueValue2_);
                return;
            }
        }
        if (((state_0 & 0b11110)) != 0) {
            if (((state_0 & 0b110)) != 0 && (LLVMTypes.isNativePointer(addressValue_))) {
                LLVMNativePointer addressValue__ = (LLVMNativePointer) LLVMTypes.asNativePointer(addressValue_);
                if (((state_0 & 0b10)) != 0 && (!(isAutoDerefHandle(addressValue__)))) {
                    {
                        doOp(addressValue__, valueValue2_);
                        return;
                    }
                }
                if (((state_0 & 0b100)) != 0) {
                    LLVMDerefHandleGetReceiverNode getReceiver__ = opDerefHandle_getReceiver_;
                    if (getReceiver__ != null) {
                        LLVMManagedWriteLibrary nativeWrite__ = opDerefHandle_nativeWrite_;
                        if (nativeWrite__ != null && ((isAutoDerefHandle(addressValue__)))) {
                            {
                                LLVMDoubleStoreNode.doOpDerefHandle(addressValue__, valueValue2_, getReceiver__, nativeWrite__);
                                return;
                            }
                        }
                    }
                }
            }
            if (((state_0 & 0b11000)) != 0 && (LLVMTypes.isManagedPointer(addressValue_))) {
                LLVMManagedPointer addressValue__ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(addressValue_);
                if (((state_0 & 0b1000)) != 0 ) {
                    for (OpManaged0Data s2_ = opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeWrite_.accepts(addressValue__.getObject()))) {
                            {
                                LLVMDoubleStoreNode.doOpManaged(addressValue__, valueValue2_, s2_.nativeWrite_);
                                return;
                            }
                        }
                    }
                }
                if (((state_0 & 0b10000)) != 0 ) {
                    {
                        opManaged1Boundary1(state_0, addressValue__, valueValue2_);
                        return;
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue_, valueValue2_);
        return;
    }

    @CompilerDirectives.TruffleBoundary
    private void opManaged1Boundary1(int state_0, LLVMManagedPointer addressValue__, double valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite__1 = LL_VM_MANAGED_WRITE_LIBRARY_.getUncached((addressValue__.getObject()));
                doOpManaged(addressValue__, valueValue_, nativeWrite__1);
                return;
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Slow path shared by all entries: resets any AOT state, picks the case matching the actual
     * values, records it in state_0_, creates what that case needs and performs the store. Cases
     * are tried in the order plain native, native handle, managed cached, managed uncached;
     * anything else throws.
     */
    private void executeAndSpecialize(Object addressValue, Object valueValue) {
        int state_0 = state_0_;
        // An AOT-prepared node gives up its prepared state here; state_0 is reread because
        // resetAOT_ wrote 0 to state_0_.
        if ((state_0 & 0b1) != 0 /* is-active */) {
            resetAOT_();
            state_0 = state_0_;
        }
        // Every case requires a boxed Double; other values skip straight to the exception at the
        // end.
        if ((valueValue instanceof Double)) {
            if ((LLVMTypes.isNativePointer(addressValue))) {
                double valueValue_ = (double) valueValue;
                LLVMNativePointer addressValue_ = (LLVMNativePointer) LLVMTypes.asNativePointer(addressValue);
                if ((!(isAutoDerefHandle(addressValue_)))) {
                    // Sets the plain native bit and stores; this case needs no cached child.
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active rewrite */;
                    {
                        doOp(addressValue_, valueValue_);
                        return;
                    }
                }
                if ((isAutoDerefHandle(addressValue_))) {
                    // The receiver node is inserted as a child of this node before it is published
                    // to the field.
                    LLVMDerefHandleGetReceiverNode getReceiver__ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                    if (getReceiver__ == null) {
                        // A null from the factory is reported immediately, because the fast path
                        // would only see a null field as a guard miss.
                        throw new NullPointerException("A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    }
                    // Store-store fence so the fully built child is visible to other threads
                    // before its reference appears in the field the fast path reads.
                    VarHandle.storeStoreFence();
                    this.opDerefHandle_getReceiver_ = getReceiver__;
                    // Dispatched library with a limit of 3, since the object to write depends on
                    // each handle and is only known at call time.
                    LLVMManagedWriteLibrary nativeWrite__ = super.insert((LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(3)));
                    if (nativeWrite__ == null) {
                        throw new NullPointerException("A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    }
                    VarHandle.storeStoreFence();
                    this.opDerefHandle_nativeWrite_ = nativeWrite__;
                    // The handle bit is set only after both children are in place.
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active rewrite */;
                    {
                        LLVMDoubleStoreNode.doOpDerefHandle(addressValue_, valueValue_, getReceiver__, nativeWrite__);
                        return;
                    }
                }
            }
            // Managed pointers are reached only when the address is not native.
            if ((LLVMTypes.isManagedPointer(addressValue))) {
                double valueValue_ = (double) valueValue;
                LLVMManagedPointer addressValue_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(addressValue);
                // While the uncached managed case is inactive, try to find or add a cached library
                // for this target object.
                if ((state_0 & 0b10000) == 0 /* is-not-active rewrite */) {
                    // retried when another thread replaced the cache list in between
                    while (true) {
                        int count2_ = 0;
                        // Volatile read of the current head, kept as s2_original so the
                        // compare-and-set below succeeds only if no other thread changed the list
                        // since.
                        OpManaged0Data s2_ = OP_MANAGED0_CACHE_UPDATER.getVolatile(this);
                        OpManaged0Data s2_original = s2_;
                        // Counts the entries passed and stops at the first library that accepts
                        // the target object. Example: with two entries and neither accepting,
                        // count2_ ends at 2 and s2_ at null.
                        while (s2_ != null) {
                            if ((s2_.nativeWrite_.accepts(addressValue_.getObject()))) {
                                break;
                            }
                            s2_ = s2_.next_;
                            count2_++;
                        }
                        // Adds an entry only while fewer than three exist; with three entries and
                        // no match count2_ is 3, so s2_ stays null and control reaches the
                        // uncached block.
                        if (s2_ == null && count2_ < 3) {
                            // The new entry is prepended, linked to the head seen above, and
                            // inserted as a child of this node.
                            s2_ = super.insert(new OpManaged0Data(s2_original));
                            // Library cached for this particular target object, adopted by the
                            // entry node rather than by this node.
                            LLVMManagedWriteLibrary nativeWrite__1 = s2_.insert((LL_VM_MANAGED_WRITE_LIBRARY_.create((addressValue_.getObject()))));
                            if (nativeWrite__1 == null) {
                                throw new NullPointerException("A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            }
                            s2_.nativeWrite_ = nativeWrite__1;
                            // If another thread replaced the head since the volatile read, this
                            // entry is dropped and the scan restarts against the new list.
                            if (!OP_MANAGED0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                continue;
                            }
                            // Bit 0b1000 is set only after the new head has been published.
                            this.state_0_ = state_0 = state_0 | 0b1000 /* add-active rewrite */;
                        }
                        // s2_ is now either the accepting entry found by the scan or the entry
                        // just added.
                        if (s2_ != null) {
                            LLVMDoubleStoreNode.doOpManaged(addressValue_, valueValue_, s2_.nativeWrite_);
                            return;
                        }
                        // Reached when no entry accepted and the list was full; leaves the loop
                        // for the uncached block.
                        break;
                    }
                }
                {
                    // Switches managed stores to one uncached library looked up per call; this
                    // block also runs directly when 0b10000 is already active.
                    LLVMManagedWriteLibrary nativeWrite__1 = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        nativeWrite__1 = LL_VM_MANAGED_WRITE_LIBRARY_.getUncached((addressValue_.getObject()));
                        // Drops the cached list, so the managed fast path no longer walks any
                        // entries.
                        this.opManaged0_cache = null;
                        // 0xfffffff7 clears only bit 0b1000. Example: state 0b1010 becomes 0b0010,
                        // and the next line makes it 0b10010.
                        state_0 = state_0 & 0xfffffff7 /* remove-active rewrite */;
                        this.state_0_ = state_0 = state_0 | 0b10000 /* add-active rewrite */;
                            LLVMDoubleStoreNode.doOpManaged(addressValue_, valueValue_, nativeWrite__1);
                            return;
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
        }
        // Reached when the value is not a Double or the address is neither native nor managed; the
        // exception lists both children and both values.
        throw new UnsupportedSpecializationException(this, new Node[]{this.address_, this.value_}, addressValue, valueValue);
    }

    /**
     * Pre-activates the native cases so they are usable before any execution: sets 0b10, creates
     * both handle children, prepares them recursively, then sets 0b100 and finally 0b1. The
     * managed cases stay inactive.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // When the node is adoptable, the caller must hold the AST lock.
        assert !(isAdoptable()) || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Already prepared, so repeated calls change nothing.
        if ((this.state_0_ & 0b1) != 0) {
            return;
        }
        this.state_0_ |= 0b10 /* add-active prepareAST */;
        LLVMDerefHandleGetReceiverNode getReceiver__ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
        if (getReceiver__ == null) {
            throw new NullPointerException("A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        }
        // Same publication order as in executeAndSpecialize: fence, then field.
        VarHandle.storeStoreFence();
        this.opDerefHandle_getReceiver_ = getReceiver__;
        LLVMManagedWriteLibrary nativeWrite__ = super.insert((LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(3)));
        if (nativeWrite__ == null) {
            throw new NullPointerException("A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        }
        VarHandle.storeStoreFence();
        this.opDerefHandle_nativeWrite_ = nativeWrite__;
        // The receiver child is cast to GenerateAOT.Provider without a check, so it must implement
        // it; the recursion assertion runs only with assertions enabled.
        assert (NodeUtil.assertRecursion(this.opDerefHandle_getReceiver_, 1));
        ((GenerateAOT.Provider) this.opDerefHandle_getReceiver_).prepareForAOT(language, root);
        // The library child is prepared only when it implements GenerateAOT.Provider.
        if (opDerefHandle_nativeWrite_ instanceof GenerateAOT.Provider) {
            assert (NodeUtil.assertRecursion(this.opDerefHandle_nativeWrite_, 1));
            ((GenerateAOT.Provider) this.opDerefHandle_nativeWrite_).prepareForAOT(language, root);
        }
        this.state_0_ |= 0b100 /* add-active prepareAST */;
        int state_0 = this.state_0_;
        // Bit 0b1 is set last, marking the state as AOT-prepared so the first interpreted call
        // resets it.
        this.state_0_ = state_0 = state_0 | 0b1 /* add-active prepareAST */;
    }

    /**
     * Undoes prepareForAOT: does nothing unless bit 0b1 is set, otherwise clears every state bit
     * and both handle children.
     */
    private void resetAOT_() {
        int state_0 = this.state_0_;
        if ((state_0 & 0b1 /* is-active */) == 0 /* is-not-active */) {
            return;
        }
        // Writing 0 also clears the plain native bit that prepareForAOT set, so each case must be
        // rediscovered from real values.
        this.state_0_ = 0;
        this.opDerefHandle_getReceiver_ = null;
        this.opDerefHandle_nativeWrite_ = null;
    }

    @DenyReplace
    @GeneratedBy(LLVMDoubleStoreNode.class)
    private static final class OpManaged0Data extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Next older entry, or null at the end of the list.
         */
        @Child OpManaged0Data next_;
        /**
         * Library created for the target object that caused this entry; set before the entry is
         * published by compare-and-set.
         */
        @Child LLVMManagedWriteLibrary nativeWrite_;

        OpManaged0Data(OpManaged0Data next_) {
            this.next_ = next_;
        }

    }

    /**
     * Factory for the store without offset; marked as never returning a default value.
     */
    @NeverDefault
    public static LLVMDoubleStoreNode create(LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVMDoubleStoreNodeGen(address, value);
    }

    /**
     * Variant that stores to a target plus a long offset; same state bits, handle children and
     * cache scheme as the outer node, with the offset passed through to every store method.
     */
    @GeneratedBy(LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.class)
    public static final class LLVMDoubleOffsetStoreNodeGen extends LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode implements GenerateAOT.Provider {

        /**
         * Separate accessor for this class's own opManaged0_cache field.
         */
        static final InlineSupport.ReferenceField<OpManaged0Data> OP_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "opManaged0_cache", OpManaged0Data.class);
        /**
         * Single shared stateless instance handed out by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        @Child private LLVMExpressionNode target_;
        /**
         * Offset child; the execute methods here receive the offset already evaluated, and only
         * executeAndSpecialize checks that it is a boxed Long.
         */
        @Child private LLVMExpressionNode offset_;
        @Child private LLVMExpressionNode value_;

        /**
         * Same bit layout as the outer node's state_0_.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Child private LLVMDerefHandleGetReceiverNode opDerefHandle_getReceiver_;
        @Child private LLVMManagedWriteLibrary opDerefHandle_nativeWrite_;
        @Child @InlineSupport.UnsafeAccessedField private OpManaged0Data opManaged0_cache;

        private LLVMDoubleOffsetStoreNodeGen(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            this.target_ = target;
            this.offset_ = offset;
            this.value_ = value;
        }

        /**
         * Object-valued entry; the target and offset arrive typed, so only the value needs the
         * Double check.
         */
        @Override
        @ExplodeLoop
        public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 ) {
                {
                    executeAndSpecialize(targetValue, offsetValue, valueValue);
                    return;
                }
            }
            if (((state_0 & 0b11110)) != 0) {
                if ((valueValue instanceof Double) && ((state_0 & 0b110)) != 0 && (LLVMTypes.isNativePointer(targetValue))) {
                    LLVMNativePointer targetValue_ = (LLVMNativePointer) LLVMTypes.asNativePointer(targetValue);
                    if (((state_0 & 0b10)) != 0 && (!(isAutoDerefHandle(targetValue_)))) {
                        double valueValue_ = (double) valueValue;
                        {
                            doOp(targetValue_, offsetValue, valueValue_);
                            return;
                        }
                    }
                    if (((state_0 & 0b100)) != 0) {
                        LLVMDerefHandleGetReceiverNode getReceiver__ = opDerefHandle_getReceiver_;
                        if (getReceiver__ != null) {
                            LLVMManagedWriteLibrary nativeWrite__ = opDerefHandle_nativeWrite_;
                            if (nativeWrite__ != null && ((isAutoDerefHandle(targetValue_)))) {
                                double valueValue_2 = (double) valueValue;
                                {
                                    LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue_2, getReceiver__, nativeWrite__);
                                    return;
                                }
                            }
                        }
                    }
                }
                if ((valueValue instanceof Double) && ((state_0 & 0b11000)) != 0 && (LLVMTypes.isManagedPointer(targetValue))) {
                    LLVMManagedPointer targetValue_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(targetValue);
                    if (((state_0 & 0b1000)) != 0 ) {
                        for (OpManaged0Data s2_ = opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                            if ((s2_.nativeWrite_.accepts(targetValue_.getObject()))) {
                                double valueValue_3 = (double) valueValue;
                                {
                                    LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue_3, s2_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                    }
                    if (((state_0 & 0b10000)) != 0 ) {
                        {
                            double valueValue_4 = (double) valueValue;
                            opManaged1Boundary(state_0, targetValue_, offsetValue, valueValue_4);
                            return;
                        }
                    }
                }
            }
            // No active case matched; deoptimize and respecialize with the same arguments.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
            return;
        }

        @CompilerDirectives.TruffleBoundary
        private void opManaged1Boundary(int state_0, LLVMManagedPointer targetValue_, long offsetValue, double valueValue_3) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeWrite__1 = LL_VM_MANAGED_WRITE_LIBRARY_.getUncached((targetValue_.getObject()));
                    LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue_3, nativeWrite__1);
                    return;
            } finally {
                encapsulating_.set(prev_);
            }
        }

        @Override
        @ExplodeLoop
        public void executeWithTarget(LLVMPointer targetValue, long offsetValue, double valueValue) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 ) {
                {
                    executeAndSpecialize(targetValue, offsetValue, valueValue);
                    return;
                }
            }
            if (((state_0 & 0b11110)) != 0) {
                if (((state_0 & 0b110)) != 0 && (LLVMTypes.isNativePointer(targetValue))) {
                    LLVMNativePointer targetValue_ = (LLVMNativePointer) LLVMTypes.asNativePointer(targetValue);
                    if (((state_0 & 0b10)) != 0 && (!(isAutoDerefHandle(targetValue_)))) {
                        {
                            doOp(targetValue_, offsetValue, valueValue);
                            return;
                        }
                    }
                    if (((state_0 & 0b100)) != 0) {
                        LLVMDerefHandleGetReceiverNode getReceiver__ = opDerefHandle_getReceiver_;
                        if (getReceiver__ != null) {
                            LLVMManagedWriteLibrary nativeWrite__ = opDerefHandle_nativeWrite_;
                            if (nativeWrite__ != null && ((isAutoDerefHandle(targetValue_)))) {
                                {
                                    LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue, getReceiver__, nativeWrite__);
                                    return;
                                }
                            }
                        }
                    }
                }
                if (((state_0 & 0b11000)) != 0 && (LLVMTypes.isManagedPointer(targetValue))) {
                    LLVMManagedPointer targetValue_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(targetValue);
                    if (((state_0 & 0b1000)) != 0 ) {
                        for (OpManaged0Data s2_ = opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                            if ((s2_.nativeWrite_.accepts(targetValue_.getObject()))) {
                                {
                                    LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue, s2_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                    }
                    if (((state_0 & 0b10000)) != 0 ) {
                        {
                            opManaged1Boundary0(state_0, targetValue_, offsetValue, valueValue);
                            return;
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
            return;
        }

        @CompilerDirectives.TruffleBoundary
        private void opManaged1Boundary0(int state_0, LLVMManagedPointer targetValue_, long offsetValue, double valueValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeWrite__1 = LL_VM_MANAGED_WRITE_LIBRARY_.getUncached((targetValue_.getObject()));
                    LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue, nativeWrite__1);
                    return;
            } finally {
                encapsulating_.set(prev_);
            }
        }

        @Override
        @ExplodeLoop
        public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
            int state_0 = state_0_;
            double valueValue_2;
            try {
                // A non-double result leads to respecialization with the boxed result, which
                // throws unless that result is a Double.
                valueValue_2 = this.value_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(targetValue, offsetValue, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 ) {
                {
                    executeAndSpecialize(targetValue, offsetValue, valueValue_2);
                    return;
                }
            }
            if (((state_0 & 0b11110)) != 0) {
                if (((state_0 & 0b110)) != 0 && (LLVMTypes.isNativePointer(targetValue))) {
                    LLVMNativePointer targetValue_ = (LLVMNativePointer) LLVMTypes.asNativePointer(targetValue);
                    if (((state_0 & 0b10)) != 0 && (!(isAutoDerefHandle(targetValue_)))) {
                        {
                            doOp(targetValue_, offsetValue, valueValue_2);
                            return;
                        }
                    }
                    if (((state_0 & 0b100)) != 0) {
                        LLVMDerefHandleGetReceiverNode getReceiver__ = opDerefHandle_getReceiver_;
                        if (getReceiver__ != null) {
                            LLVMManagedWriteLibrary nativeWrite__ = opDerefHandle_nativeWrite_;
                            if (nativeWrite__ != null && ((isAutoDerefHandle(targetValue_)))) {
                                {
                                    LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue_2, getReceiver__, nativeWrite__);
                                    return;
                                }
                            }
                        }
                    }
                }
                if (((state_0 & 0b11000)) != 0 && (LLVMTypes.isManagedPointer(targetValue))) {
                    LLVMManagedPointer targetValue_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(targetValue);
                    if (((state_0 & 0b1000)) != 0 ) {
                        for (OpManaged0Data s2_ = opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                            if ((s2_.nativeWrite_.accepts(targetValue_.getObject()))) {
                                {
                                    LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue_2, s2_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                    }
                    if (((state_0 & 0b10000)) != 0 ) {
                        {
                            opManaged1Boundary1(state_0, targetValue_, offsetValue, valueValue_2);
                            return;
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue_2);
            return;
        }

        @CompilerDirectives.TruffleBoundary
        private void opManaged1Boundary1(int state_0, LLVMManagedPointer targetValue_, long offsetValue, double valueValue_3) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeWrite__1 = LL_VM_MANAGED_WRITE_LIBRARY_.getUncached((targetValue_.getObject()));
                    doOpManaged(targetValue_, offsetValue, valueValue_3, nativeWrite__1);
                    return;
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Same case selection as the outer executeAndSpecialize, with the extra requirement that
         * the offset is a boxed Long; the offset is unboxed once and passed to each store.
         */
        private void executeAndSpecialize(Object targetValue, Object offsetValue, Object valueValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active */) {
                // Discards AOT state before specializing; state_0 is reread afterwards because
                // resetAOT_ wrote 0.
                resetAOT_();
                state_0 = state_0_;
            }
            if ((offsetValue instanceof Long)) {
                if ((valueValue instanceof Double)) {
                    if ((LLVMTypes.isNativePointer(targetValue))) {
                        long offsetValue_ = (long) offsetValue;
                        double valueValue_ = (double) valueValue;
                        LLVMNativePointer targetValue_ = (LLVMNativePointer) LLVMTypes.asNativePointer(targetValue);
                        if ((!(isAutoDerefHandle(targetValue_)))) {
                            this.state_0_ = state_0 = state_0 | 0b10 /* add-active rewrite */;
                            {
                                doOp(targetValue_, offsetValue_, valueValue_);
                                return;
                            }
                        }
                        if ((isAutoDerefHandle(targetValue_))) {
                            LLVMDerefHandleGetReceiverNode getReceiver__ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                            if (getReceiver__ == null) {
                                throw new NullPointerException("A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            }
                            VarHandle.storeStoreFence();
                            this.opDerefHandle_getReceiver_ = getReceiver__;
                            LLVMManagedWriteLibrary nativeWrite__ = super.insert((LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(3)));
                            if (nativeWrite__ == null) {
                                throw new NullPointerException("A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            }
                            VarHandle.storeStoreFence();
                            this.opDerefHandle_nativeWrite_ = nativeWrite__;
                            this.state_0_ = state_0 = state_0 | 0b100 /* add-active rewrite */;
                            {
                                LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue_, valueValue_, getReceiver__, nativeWrite__);
                                return;
                            }
                        }
                    }
                    if ((LLVMTypes.isManagedPointer(targetValue))) {
                        long offsetValue_ = (long) offsetValue;
                        double valueValue_ = (double) valueValue;
                        LLVMManagedPointer targetValue_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(targetValue);
                        if ((state_0 & 0b10000) == 0 /* is-not-active rewrite */) {
                            // retried when another thread replaced the cache list in between
                            while (true) {
                                int count2_ = 0;
                                OpManaged0Data s2_ = OP_MANAGED0_CACHE_UPDATER.getVolatile(this);
                                OpManaged0Data s2_original = s2_;
                                while (s2_ != null) {
                                    if ((s2_.nativeWrite_.accepts(targetValue_.getObject()))) {
                                        break;
                                    }
                                    s2_ = s2_.next_;
                                    count2_++;
                                }
                                // Cap of three cached libraries, as in the outer node; a full list
                                // with no match falls through to the uncached block.
                                if (s2_ == null && count2_ < 3) {
                                    s2_ = super.insert(new OpManaged0Data(s2_original));
                                    LLVMManagedWriteLibrary nativeWrite__1 = s2_.insert((LL_VM_MANAGED_WRITE_LIBRARY_.create((targetValue_.getObject()))));
                                    if (nativeWrite__1 == null) {
                                        throw new NullPointerException("A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    }
                                    s2_.nativeWrite_ = nativeWrite__1;
                                    // A lost race with another thread restarts the scan on the new
                                    // list.
                                    if (!OP_MANAGED0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                        continue;
                                    }
                                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-active rewrite */;
                                }
                                if (s2_ != null) {
                                    LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpManaged(targetValue_, offsetValue_, valueValue_, s2_.nativeWrite_);
                                    return;
                                }
                                break;
                            }
                        }
                        {
                            LLVMManagedWriteLibrary nativeWrite__1 = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                nativeWrite__1 = LL_VM_MANAGED_WRITE_LIBRARY_.getUncached((targetValue_.getObject()));
                                this.opManaged0_cache = null;
                                // Clears bit 0b1000 while leaving the native bits as they are.
                                state_0 = state_0 & 0xfffffff7 /* remove-active rewrite */;
                                this.state_0_ = state_0 = state_0 | 0b10000 /* add-active rewrite */;
                                    LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpManaged(targetValue_, offsetValue_, valueValue_, nativeWrite__1);
                                    return;
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
            }
            // Thrown when the offset is not a Long, the value is not a Double, or the target is
            // neither native nor managed.
            throw new UnsupportedSpecializationException(this, new Node[]{this.target_, this.offset_, this.value_}, targetValue, offsetValue, valueValue);
        }

        /**
         * Same AOT preparation as the outer node; only the two native cases are activated.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !(isAdoptable()) || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0) {
                return;
            }
            this.state_0_ |= 0b10 /* add-active prepareAST */;
            LLVMDerefHandleGetReceiverNode getReceiver__ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            if (getReceiver__ == null) {
                throw new NullPointerException("A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            }
            VarHandle.storeStoreFence();
            this.opDerefHandle_getReceiver_ = getReceiver__;
            LLVMManagedWriteLibrary nativeWrite__ = super.insert((LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(3)));
            if (nativeWrite__ == null) {
                throw new NullPointerException("A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            }
            VarHandle.storeStoreFence();
            this.opDerefHandle_nativeWrite_ = nativeWrite__;
            assert (NodeUtil.assertRecursion(this.opDerefHandle_getReceiver_, 1));
            ((GenerateAOT.Provider) this.opDerefHandle_getReceiver_).prepareForAOT(language, root);
            if (opDerefHandle_nativeWrite_ instanceof GenerateAOT.Provider) {
                assert (NodeUtil.assertRecursion(this.opDerefHandle_nativeWrite_, 1));
                ((GenerateAOT.Provider) this.opDerefHandle_nativeWrite_).prepareForAOT(language, root);
            }
            this.state_0_ |= 0b100 /* add-active prepareAST */;
            int state_0 = this.state_0_;
            this.state_0_ = state_0 = state_0 | 0b1 /* add-active prepareAST */;
        }

        /**
         * Same reset as the outer node: a no-op unless bit 0b1 is set.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1 /* is-active */) == 0 /* is-not-active */) {
                return;
            }
            this.state_0_ = 0;
            this.opDerefHandle_getReceiver_ = null;
            this.opDerefHandle_nativeWrite_ = null;
        }

        /**
         * Builds the exception behind a boundary for the Object-valued stateless entry; no child
         * nodes are passed, as the stateless node has none.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException3LJL(Node thisNode_, Object targetValue, long offsetValue, Object valueValue) {
            return new UnsupportedSpecializationException(thisNode_, null, new Object[]{targetValue, offsetValue, valueValue});
        }

        /**
         * Same for the double-valued stateless entry; the offset and value are boxed into the
         * argument array.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException3LJD(Node thisNode_, Object targetValue, long offsetValue, double valueValue) {
            return new UnsupportedSpecializationException(thisNode_, null, new Object[]{targetValue, offsetValue, valueValue});
        }

        /**
         * Cache list entry for the offset variant, with the same linking rules as the outer node's
         * entry.
         */
        @DenyReplace
        @GeneratedBy(LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.class)
        private static final class OpManaged0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child OpManaged0Data next_;
            @Child LLVMManagedWriteLibrary nativeWrite_;

            OpManaged0Data(OpManaged0Data next_) {
                this.next_ = next_;
            }

        }

        /**
         * Factory for the offset node with its three children.
         */
        @NeverDefault
        public static LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode create(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            return new LLVMDoubleOffsetStoreNodeGen(target, offset, value);
        }

        /**
         * Returns the one shared Uncached instance; it keeps no state and cannot be adopted.
         */
        @NeverDefault
        public static LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless version: each call checks types again and uses uncached receiver and library
         * instances, so nothing is cached or specialized; UnadoptableNode keeps it from being
         * inserted as a child.
         */
        @DenyReplace
        @GeneratedBy(LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.class)
        private static final class Uncached extends LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode implements UnadoptableNode {

            /**
             * The whole call runs behind a boundary; checks are in the same order as in the cached
             * node, so the same inputs reach the same store method.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
                if ((valueValue instanceof Double)) {
                    if ((LLVMTypes.isNativePointer(targetValue))) {
                        double valueValue_ = (double) valueValue;
                        LLVMNativePointer targetValue_ = (LLVMNativePointer) LLVMTypes.asNativePointer(targetValue);
                        if ((!(isAutoDerefHandle(targetValue_)))) {
                            {
                                doOp(targetValue_, offsetValue, valueValue_);
                                return;
                            }
                        }
                        if ((isAutoDerefHandle(targetValue_))) {
                            {
                                // getUncached() with no receiver gives a library that dispatches
                                // on each call, since no receiver object is known at this point.
                                LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue_, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LL_VM_MANAGED_WRITE_LIBRARY_.getUncached());
                                return;
                            }
                        }
                    }
                    if ((LLVMTypes.isManagedPointer(targetValue))) {
                        double valueValue_ = (double) valueValue;
                        LLVMManagedPointer targetValue_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(targetValue);
                        {
                            // Uncached library looked up from this target object on every call.
                            LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue_, LL_VM_MANAGED_WRITE_LIBRARY_.getUncached((targetValue_.getObject())));
                            return;
                        }
                    }
                }
                // Value not a Double, or target neither native nor managed.
                throw newUnsupportedSpecializationException3LJL(this, targetValue, offsetValue, valueValue);
            }

            /**
             * Typed version of the stateless store; only the pointer kind is checked.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void executeWithTarget(LLVMPointer targetValue, long offsetValue, double valueValue) {
                if ((LLVMTypes.isNativePointer(targetValue))) {
                    LLVMNativePointer targetValue_ = (LLVMNativePointer) LLVMTypes.asNativePointer(targetValue);
                    if ((!(isAutoDerefHandle(targetValue_)))) {
                        {
                            doOp(targetValue_, offsetValue, valueValue);
                            return;
                        }
                    }
                    if ((isAutoDerefHandle(targetValue_))) {
                        {
                            LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LL_VM_MANAGED_WRITE_LIBRARY_.getUncached());
                            return;
                        }
                    }
                }
                if ((LLVMTypes.isManagedPointer(targetValue))) {
                    LLVMManagedPointer targetValue_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(targetValue);
                    {
                        LLVMDoubleStoreNode.LLVMDoubleOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue, LL_VM_MANAGED_WRITE_LIBRARY_.getUncached((targetValue_.getObject())));
                        return;
                    }
                }
                throw newUnsupportedSpecializationException3LJD(this, targetValue, offsetValue, valueValue);
            }

            /**
             * Always throws: this entry has to read the value child, which the stateless node does
             * not have.
             */
            @Override
            public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
                throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
            }

        }

    }

}
