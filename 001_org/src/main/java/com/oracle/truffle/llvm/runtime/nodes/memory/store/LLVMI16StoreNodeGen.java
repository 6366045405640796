/*
 * Stores a 16-bit short through a pointer, choosing among three strategies by the address: doOp
 * for a native pointer that isAutoDerefHandle rejects, doOpDerefHandle for one it accepts, and
 * doOpManaged for a managed pointer. Each execute method of the two cached nodes reads one int of
 * state bits and runs the first enabled strategy whose guard holds. Otherwise it calls
 * executeAndSpecialize, which enables a strategy, builds that strategy's child nodes and performs
 * the store in the same call. Managed writes use a linked cache of at most three receiver-bound
 * libraries, then switch to an uncached library. The nested offset node repeats this with a long
 * offset and adds a stateless uncached node.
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
 * Layout of state_0_: 0b1 marks AOT preparation, 0b10 enables doOp, 0b100 enables doOpDerefHandle,
 * 0b1000 enables the cached managed list and 0b10000 the uncached managed write, which also keeps
 * the cached list from being rebuilt. Example: a node that first stores through a plain native
 * pointer, then through an auto-deref handle, then through one managed receiver ends with state
 * 0b1110.
 */
@GeneratedBy(LLVMI16StoreNode.class)
public final class LLVMI16StoreNodeGen extends LLVMI16StoreNode implements GenerateAOT.Provider {

    /**
     * Gives executeAndSpecialize a volatile read and a compareAndSet on opManaged0_cache, so two
     * threads that specialize at once cannot silently overwrite each other's newly prepended cache
     * entry.
     */
    static final InlineSupport.ReferenceField<OpManaged0Data> OP_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "opManaged0_cache", OpManaged0Data.class);
    /**
     * Resolved once and shared with the nested offset node; it supplies libraries bound to one
     * receiver (create), a dispatched library (createDispatched), and uncached ones with or
     * without a receiver (getUncached).
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> LL_VM_MANAGED_WRITE_LIBRARY_ = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Evaluated only by execute(VirtualFrame), the address with executeGeneric and the value with
     * executeI16; both children are also named in the UnsupportedSpecializationException.
     */
    @Child private LLVMExpressionNode address_;
    @Child private LLVMExpressionNode value_;

    /**
     * Compiled code treats these bits as constants, so before any executeAndSpecialize call that
     * can run in compiled code, the execute methods call transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Set together with opDerefHandle_nativeWrite_ when the deref-handle strategy is first chosen
     * or by prepareForAOT; null before that and again after resetAOT_.
     */
    @Child private LLVMDerefHandleGetReceiverNode opDerefHandle_getReceiver_;
    @Child private LLVMManagedWriteLibrary opDerefHandle_nativeWrite_;

    /**
     * Head of a singly linked list of cache entries, newest first, never longer than three; null
     * while empty and after the switch to the uncached managed write.
     */
    @Child @InlineSupport.UnsafeAccessedField private OpManaged0Data opManaged0_cache;

    /**
     * The state starts at 0, so every execute method finds no enabled strategy on its first call
     * and goes to executeAndSpecialize.
     */
    private LLVMI16StoreNodeGen(LLVMExpressionNode address, LLVMExpressionNode value) {

        this.address_ = address;
        this.value_ = value;
    }

    /**
     * Entry for callers that pass operands already evaluated as Object; the value must still be
     * checked to be a Short before any strategy runs.
     */
    @ExplodeLoop
    @Override
    public void executeWithTarget(VirtualFrame frameValue, Object addressValue, Object valueValue) {
        // The state is read once into a local, so every guard below tests the same snapshot even
        // if another thread specializes meanwhile.
        int state_0 = state_0_;
        // In the interpreter an AOT-prepared node respecializes: executeAndSpecialize first calls
        // resetAOT_, dropping the strategies prepareForAOT enabled. Compiled code skips this
        // branch and keeps using them.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        }
        // A value that is not a Short matches no strategy and falls to executeAndSpecialize, which
        // then throws UnsupportedSpecializationException.
        if ((state_0 & 0b11110) != 0 /* is-active doOp(LLVMNativePointer, short) || doOpDerefHandle(LLVMNativePointer, short, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, short, LLVMManagedWriteLibrary) */ && valueValue instanceof Short) {
            if ((state_0 & 0b110) != 0 /* is-active doOp(LLVMNativePointer, short) || doOpDerefHandle(LLVMNativePointer, short, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    // doOp is guarded against handles, so a handle arriving while only 0b10 is set
                    // falls past both native strategies and triggers specialization of
                    // doOpDerefHandle.
                    if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */ && !(isAutoDerefHandle(addressValue_))) {
                        doOp(addressValue_, (short) valueValue);
                        return;
                    }
                    if ((state_0 & 0b100) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, short, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                        // Both children are read into locals and null-checked because resetAOT_
                        // clears them after zeroing the state; a call holding an older state
                        // snapshot then falls through to specialization rather than passing null.
                        LLVMDerefHandleGetReceiverNode getReceiver__ = this.opDerefHandle_getReceiver_;
                        if (getReceiver__ != null) {
                            LLVMManagedWriteLibrary nativeWrite__ = this.opDerefHandle_nativeWrite_;
                            if (nativeWrite__ != null) {
                                if (isAutoDerefHandle(addressValue_)) {
                                    LLVMI16StoreNode.doOpDerefHandle(addressValue_, (short) valueValue, getReceiver__, nativeWrite__);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // Mask 0b11000 covers both managed modes: the receiver-bound list (0b1000) and the
            // uncached write (0b10000).
            if ((state_0 & 0b11000) != 0 /* is-active doOpManaged(LLVMManagedPointer, short, LLVMManagedWriteLibrary) */) {
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    if ((state_0 & 0b1000) != 0 /* is-active doOpManaged(LLVMManagedPointer, short, LLVMManagedWriteLibrary) */) {
                        // The list holds at most three entries, so @ExplodeLoop can unroll it in
                        // compiled code; the first entry whose library accepts the pointer's
                        // object performs the write.
                        for (OpManaged0Data s2_ = this.opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                            if (s2_.nativeWrite_.accepts(addressValue_.getObject())) {
                                LLVMI16StoreNode.doOpManaged(addressValue_, (short) valueValue, s2_.nativeWrite_);
                                return;
                            }
                        }
                    }
                    // In uncached mode every managed receiver is handled by one boundary call,
                    // with no check against the cache, which is null in this mode.
                    if ((state_0 & 0b10000) != 0 /* is-active doOpManaged(LLVMManagedPointer, short, LLVMManagedWriteLibrary) */) {
                        opManaged1Boundary(state_0, addressValue_, (short) valueValue);
                        return;
                    }
                }
            }
        }
        // No enabled strategy matched these operands, so the compiled code built on the current
        // state is invalidated before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * TruffleBoundary keeps the uncached library lookup and the write out of compiled code; this
     * one serves the Object-typed executeWithTarget.
     */
    @CompilerDirectives.TruffleBoundary
    private void opManaged1Boundary(int state_0, LLVMManagedPointer addressValue_, short valueValue_) {
        // This node is made the encapsulating node while the uncached library runs, since that
        // library is not adopted into the tree.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            // The uncached library is looked up from the receiver object on every call; nothing is
            // cached in uncached mode.
            LLVMManagedWriteLibrary nativeWrite__1 = LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            LLVMI16StoreNode.doOpManaged(addressValue_, valueValue_, nativeWrite__1);
        } finally {
            // Restored in finally so an exception from the write cannot leave this node registered
            // as the encapsulating node.
            encapsulating_.set(prev_);
        }
    }

    /**
     * Typed entry: the value is already a short, so no Short test is needed and only the address
     * decides the strategy.
     */
    @ExplodeLoop
    @Override
    public void executeWithTarget(LLVMPointer addressValue, short valueValue) {
        int state_0 = state_0_;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        }
        if ((state_0 & 0b11110) != 0 /* is-active doOp(LLVMNativePointer, short) || doOpDerefHandle(LLVMNativePointer, short, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, short, LLVMManagedWriteLibrary) */) {
            if ((state_0 & 0b110) != 0 /* is-active doOp(LLVMNativePointer, short) || doOpDerefHandle(LLVMNativePointer, short, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */ && !(isAutoDerefHandle(addressValue_))) {
                    doOp(addressValue_, valueValue);
                    return;
                }
                if ((state_0 & 0b100) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, short, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                    LLVMDerefHandleGetReceiverNode getReceiver__ = this.opDerefHandle_getReceiver_;
                    if (getReceiver__ != null) {
                        LLVMManagedWriteLibrary nativeWrite__ = this.opDerefHandle_nativeWrite_;
                        if (nativeWrite__ != null) {
                            if (isAutoDerefHandle(addressValue_)) {
                                LLVMI16StoreNode.doOpDerefHandle(addressValue_, valueValue, getReceiver__, nativeWrite__);
                                return;
                            }
                        }
                    }
                }
            }
            if ((state_0 & 0b11000) != 0 /* is-active doOpManaged(LLVMManagedPointer, short, LLVMManagedWriteLibrary) */) {
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    if ((state_0 & 0b1000) != 0 /* is-active doOpManaged(LLVMManagedPointer, short, LLVMManagedWriteLibrary) */) {
                        for (OpManaged0Data s2_ = this.opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                            if (s2_.nativeWrite_.accepts(addressValue_.getObject())) {
                                LLVMI16StoreNode.doOpManaged(addressValue_, valueValue, s2_.nativeWrite_);
                                return;
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active doOpManaged(LLVMManagedPointer, short, LLVMManagedWriteLibrary) */) {
                        opManaged1Boundary0(state_0, addressValue_, valueValue);
                        return;
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Same boundary call as opManaged1Boundary, used by the short-typed executeWithTarget.
     */
    @CompilerDirectives.TruffleBoundary
    private void opManaged1Boundary0(int state_0, LLVMManagedPointer addressValue_, short valueValue) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite__1 = LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
            LLVMI16StoreNode.doOpManaged(addressValue_, valueValue, nativeWrite__1);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Evaluates the address before the value. If executeI16 throws, the boxed result goes to
     * executeAndSpecialize, which rejects anything that is not a Short with
     * UnsupportedSpecializationException.
     */
    @ExplodeLoop
    @Override
    public void execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object addressValue_ = this.address_.executeGeneric(frameValue);
        short valueValue_;
        try {
            valueValue_ = this.value_.executeI16(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(addressValue_, ex.getResult());
            return;
        }
        // The AOT check comes after both children ran, so the respecializing call reuses their
        // results instead of evaluating them twice.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
            executeAndSpecialize(addressValue_, valueValue_);
            return;
        }
        if ((state_0 & 0b11110) != 0 /* is-active doOp(LLVMNativePointer, short) || doOpDerefHandle(LLVMNativePointer, short, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, short, LLVMManagedWriteLibrary) */) {
            if ((state_0 & 0b110) != 0 /* is-active doOp(LLVMNativePointer, short) || doOpDerefHandle(LLVMNativePointer, short, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
                if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, short) */ && !(isAutoDerefHandle(addressValue__))) {
                    doOp(addressValue__, valueValue_);
                    return;
                }
                if ((state_0 & 0b100) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, short, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                    LLVMDerefHandleGetReceiverNode getReceiver__ = this.opDerefHandle_getReceiver_;
                    if (getReceiver__ != null) {
                        LLVMManagedWriteLibrary nativeWrite__ = this.opDerefHandle_nativeWrite_;
                        if (nativeWrite__ != null) {
                            if (isAutoDerefHandle(addressValue__)) {
                                LLVMI16StoreNode.doOpDerefHandle(addressValue__, valueValue_, getReceiver__, nativeWrite__);
                                return;
                            }
                        }
                    }
                }
            }
            // Here the managed mask and the pointer test share one condition, unlike the nested
            // form in the executeWithTarget methods; the behaviour is the same.
            if ((state_0 & 0b11000) != 0 /* is-active doOpManaged(LLVMManagedPointer, short, LLVMManagedWriteLibrary) */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
                if ((state_0 & 0b1000) != 0 /* is-active doOpManaged(LLVMManagedPointer, short, LLVMManagedWriteLibrary) */) {
                    for (OpManaged0Data s2_ = this.opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                        if (s2_.nativeWrite_.accepts(addressValue__.getObject())) {
                            LLVMI16StoreNode.doOpManaged(addressValue__, valueValue_, s2_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doOpManaged(LLVMManagedPointer, short, LLVMManagedWriteLibrary) */) {
                    opManaged1Boundary1(state_0, addressValue__, valueValue_);
                    return;
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue_, valueValue_);
    }

    /**
     * Same boundary call as opManaged1Boundary, used by execute(VirtualFrame).
     */
    @CompilerDirectives.TruffleBoundary
    private void opManaged1Boundary1(int state_0, LLVMManagedPointer addressValue__, short valueValue_) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            LLVMManagedWriteLibrary nativeWrite__1 = LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(addressValue__.getObject());
            LLVMI16StoreNode.doOpManaged(addressValue__, valueValue_, nativeWrite__1);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Tests the value first, then the address kind, native before managed, and both enables the
     * strategy and performs the store, so the call that specializes also writes. Callers must
     * already be in the interpreter; compiled callers transfer first.
     */
    private void executeAndSpecialize(Object addressValue, Object valueValue) {
        int state_0 = state_0_;
        // An AOT-prepared node is cleared back to state 0 before deciding, then the fresh state is
        // reread so the bits added below start from the reset value.
        if ((state_0 & 0b1) != 0 /* is-prepared-for-aot */) {
            resetAOT_();
            state_0 = state_0_;
        }
        if (valueValue instanceof Short) {
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if (!(isAutoDerefHandle(addressValue_))) {
                    // A plain native pointer only sets 0b10; doOp needs no cached children.
                    state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
                    doOp(addressValue_, (short) valueValue);
                    return;
                }
                if (isAutoDerefHandle(addressValue_)) {
                    // insert adopts the new child, requireNonNull rejects a null cache value, and
                    // the store fence makes the fully built node visible before its reference is
                    // published in the field, because the fast path reads it without a lock.
                    LLVMDerefHandleGetReceiverNode getReceiver__ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                    Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.opDerefHandle_getReceiver_ = getReceiver__;
                    // A dispatched library with a dispatch limit of 3, shared by all handles
                    // reaching this node rather than bound to one receiver.
                    LLVMManagedWriteLibrary nativeWrite__ = this.insert(LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(3));
                    Objects.requireNonNull(nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.opDerefHandle_nativeWrite_ = nativeWrite__;
                    // The bit is set only after both children are stored, so a fast path that sees
                    // 0b100 normally finds them present.
                    state_0_ = state_0 = state_0 | 0b100 /* add-active doOpDerefHandle(LLVMNativePointer, short, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */;
                    LLVMI16StoreNode.doOpDerefHandle(addressValue_, (short) valueValue, getReceiver__, nativeWrite__);
                    return;
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                // Once 0b10000 is set, the cached list is not rebuilt; managed pointers go
                // straight to the uncached write below.
                if ((state_0 & 0b10000) == 0 /* is-not-excluded doOpManaged(LLVMManagedPointer, short, LLVMManagedWriteLibrary) */) {
                    while (true) {
                        // Volatile read of the list head, so this thread sees the entries other
                        // threads have published.
                        OpManaged0Data s2_ = OP_MANAGED0_CACHE_UPDATER.getVolatile(this);
                        OpManaged0Data s2_original = s2_;
                        int count2_ = 0;
                        // Counts entries whose library rejects the receiver object and stops at
                        // the first that accepts, leaving s2_ pointing at it; reaching the end
                        // leaves s2_ null and count2_ equal to the list length.
                        for (; s2_ != null; s2_ = s2_.next_) {
                            if (!(s2_.nativeWrite_.accepts(addressValue_.getObject()))) {
                            } else {
                                break;
                            }
                            count2_++;
                        }
                        if (s2_ == null) {
                            // The list may grow only below three entries. Example: two entries,
                            // neither accepting, give count2_ 2, so a third is added; with three
                            // rejecting entries count2_ is 3 and the uncached path follows.
                            if (count2_ < (3)) {
                                LLVMManagedWriteLibrary nativeWrite__1 = null;
                                // The new entry points at the old head, so it is prepended; its
                                // library is created for this receiver object and adopted by the
                                // entry, not by this node.
                                s2_ = this.insert(new OpManaged0Data(s2_original));
                                nativeWrite__1 = s2_.insert(LL_VM_MANAGED_WRITE_LIBRARY_.create(addressValue_.getObject()));
                                Objects.requireNonNull(nativeWrite__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s2_.nativeWrite_ = nativeWrite__1;
                                // Fails if another thread changed the head since the volatile
                                // read; the loop then restarts, rereads the list and may find that
                                // thread's entry accepts the receiver.
                                if (!OP_MANAGED0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                    continue;
                                }
                                state_0_ = state_0 = state_0 | 0b1000 /* add-active doOpManaged(LLVMManagedPointer, short, LLVMManagedWriteLibrary) */;
                            }
                        }
                        // s2_ is non-null when an entry accepted the receiver or a new one was
                        // published; it stays null only when the list was already full.
                        if (s2_ != null) {
                            LLVMI16StoreNode.doOpManaged(addressValue_, (short) valueValue, s2_.nativeWrite_);
                            return;
                        }
                        break;
                    }
                }
                {
                    // Switch to uncached mode: the list is dropped and the library is taken per
                    // call for the receiver, as in the boundary methods.
                    LLVMManagedWriteLibrary nativeWrite__1 = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        {
                            nativeWrite__1 = LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(addressValue_.getObject());
                            this.opManaged0_cache = null;
                            // Clearing bit 0b1000 and setting 0b10000: state 0b01110 & 0xfffffff7
                            // gives 0b00110, then | 0b10000 gives 0b10110.
                            state_0_ = state_0 = (state_0 & 0xfffffff7 /* remove-active doOpManaged(LLVMManagedPointer, short, LLVMManagedWriteLibrary) */) | 0b10000 /* add-excluded doOpManaged(LLVMManagedPointer, short, LLVMManagedWriteLibrary) */;
                            LLVMI16StoreNode.doOpManaged(addressValue_, (short) valueValue, nativeWrite__1);
                            return;
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
        }
        // Reached when the value is not a Short or the address is neither a native nor a managed
        // pointer; the exception records both children and the values received.
        throw new UnsupportedSpecializationException(this, new Node[]{this.address_, this.value_}, addressValue, valueValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The AST lock must be held while the node is adoptable, since this method mutates state
        // and children without the compareAndSet used elsewhere.
        assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // A second call on a prepared node does nothing, so children are not created twice.
        if ((this.state_0_ & 0b1 /* is-active is-prepared-for-aot */) != 0) {
            return;
        }
        this.state_0_ = this.state_0_ | 0b10 /* add-active doOp(LLVMNativePointer, short) */;
        LLVMDerefHandleGetReceiverNode getReceiver__ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
        Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // Same publication order as in executeAndSpecialize: each child is fully built before its
        // field is written.
        VarHandle.storeStoreFence();
        this.opDerefHandle_getReceiver_ = getReceiver__;
        LLVMManagedWriteLibrary nativeWrite__ = this.insert(LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(3));
        Objects.requireNonNull(nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.opDerefHandle_nativeWrite_ = nativeWrite__;
        // The receiver node is cast to GenerateAOT.Provider unconditionally and prepared
        // recursively; the library is prepared only if it implements the interface.
        assert NodeUtil.assertRecursion(this.opDerefHandle_getReceiver_, 1);
        ((GenerateAOT.Provider) this.opDerefHandle_getReceiver_).prepareForAOT(language, root);
        if (opDerefHandle_nativeWrite_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(this.opDerefHandle_nativeWrite_, 1);
            ((GenerateAOT.Provider) this.opDerefHandle_nativeWrite_).prepareForAOT(language, root);
        }
        // The deref-handle bit and the AOT marker are set last, after both children exist and are
        // prepared.
        this.state_0_ = this.state_0_ | 0b100 /* add-active doOpDerefHandle(LLVMNativePointer, short, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */;
        this.state_0_ = this.state_0_ | 0b1 /* add-prepared-for-aot */;
        return;
    }

    /**
     * Acts only on a prepared node: zeroes every bit, including any managed bits, and drops both
     * deref-handle children; opManaged0_cache is left as it is.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1 /* is-prepared-for-aot */) == 0) {
            return;
        }
        this.state_0_ = 0;
        this.opDerefHandle_getReceiver_ = null;
        this.opDerefHandle_nativeWrite_ = null;
    }

    @NeverDefault
    public static LLVMI16StoreNode create(LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVMI16StoreNodeGen(address, value);
    }

    @DenyReplace
    @GeneratedBy(LLVMI16StoreNode.class)
    private static final class OpManaged0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child OpManaged0Data next_;
        @Child LLVMManagedWriteLibrary nativeWrite_;

        OpManaged0Data(OpManaged0Data next_) {
            this.next_ = next_;
        }

    }

    /**
     * Same specialization scheme as the enclosing node, with a long offset passed to every
     * strategy together with the target pointer.
     */
    @GeneratedBy(LLVMI16StoreNode.LLVMI16OffsetStoreNode.class)
    public static final class LLVMI16OffsetStoreNodeGen extends LLVMI16StoreNode.LLVMI16OffsetStoreNode implements GenerateAOT.Provider {

        /**
         * Separate updater for this class's own opManaged0_cache field; it serves the same
         * compareAndSet protocol as the outer one.
         */
        static final InlineSupport.ReferenceField<OpManaged0Data> OP_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "opManaged0_cache", OpManaged0Data.class);
        /**
         * Single shared stateless instance, returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * target_ and offset_ are not evaluated by any execute method here; callers supply their
         * values, and these children appear only in the UnsupportedSpecializationException.
         */
        @Child private LLVMExpressionNode target_;
        @Child private LLVMExpressionNode offset_;
        @Child private LLVMExpressionNode value_;

        /**
         * Same bit layout as the enclosing class: 0b1 AOT, 0b10 doOp, 0b100 deref handle, 0b1000
         * cached managed list, 0b10000 uncached managed write.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Child private LLVMDerefHandleGetReceiverNode opDerefHandle_getReceiver_;
        @Child private LLVMManagedWriteLibrary opDerefHandle_nativeWrite_;

        @Child @InlineSupport.UnsafeAccessedField private OpManaged0Data opManaged0_cache;

        /**
         * Starts at state 0, so the first call of any execute method specializes.
         */
        private LLVMI16OffsetStoreNodeGen(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {

            this.target_ = target;
            this.offset_ = offset;
            this.value_ = value;
        }

        @ExplodeLoop
        @Override
        public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            }
            if ((state_0 & 0b11110) != 0 /* is-active doOp(LLVMNativePointer, long, short) || doOpDerefHandle(LLVMNativePointer, long, short, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, long, short, LLVMManagedWriteLibrary) */ && valueValue instanceof Short) {
                if ((state_0 & 0b110) != 0 /* is-active doOp(LLVMNativePointer, long, short) || doOpDerefHandle(LLVMNativePointer, long, short, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                    if (LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                        if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, long, short) */ && !(isAutoDerefHandle(targetValue_))) {
                            doOp(targetValue_, offsetValue, (short) valueValue);
                            return;
                        }
                        if ((state_0 & 0b100) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, long, short, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                            // Null-checked for the same reason as in the outer node: resetAOT_ may
                            // have cleared these children after this call read the state.
                            LLVMDerefHandleGetReceiverNode getReceiver__ = this.opDerefHandle_getReceiver_;
                            if (getReceiver__ != null) {
                                LLVMManagedWriteLibrary nativeWrite__ = this.opDerefHandle_nativeWrite_;
                                if (nativeWrite__ != null) {
                                    if (isAutoDerefHandle(targetValue_)) {
                                        LLVMI16StoreNode.LLVMI16OffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, (short) valueValue, getReceiver__, nativeWrite__);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                if ((state_0 & 0b11000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, short, LLVMManagedWriteLibrary) */) {
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                        if ((state_0 & 0b1000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, short, LLVMManagedWriteLibrary) */) {
                            // At most three entries, unrolled by @ExplodeLoop; the first library
                            // accepting the target's object writes.
                            for (OpManaged0Data s2_ = this.opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                                if (s2_.nativeWrite_.accepts(targetValue_.getObject())) {
                                    LLVMI16StoreNode.LLVMI16OffsetStoreNode.doOpManaged(targetValue_, offsetValue, (short) valueValue, s2_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        // Uncached managed mode: the lookup and write run behind
                        // opManaged1Boundary.
                        if ((state_0 & 0b10000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, short, LLVMManagedWriteLibrary) */) {
                            opManaged1Boundary(state_0, targetValue_, offsetValue, (short) valueValue);
                            return;
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Runs outside compiled code, with this node as encapsulating node for the unadopted
         * uncached library, restored in finally.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManaged1Boundary(int state_0, LLVMManagedPointer targetValue_, long offsetValue, short valueValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                // Uses the outer class's shared library factory, looking the library up from the
                // receiver object on each call.
                LLVMManagedWriteLibrary nativeWrite__1 = LLVMI16StoreNodeGen.LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject());
                LLVMI16StoreNode.LLVMI16OffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue_, nativeWrite__1);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        @ExplodeLoop
        @Override
        public void executeWithTarget(LLVMPointer targetValue, long offsetValue, short valueValue) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            }
            if ((state_0 & 0b11110) != 0 /* is-active doOp(LLVMNativePointer, long, short) || doOpDerefHandle(LLVMNativePointer, long, short, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, long, short, LLVMManagedWriteLibrary) */) {
                if ((state_0 & 0b110) != 0 /* is-active doOp(LLVMNativePointer, long, short) || doOpDerefHandle(LLVMNativePointer, long, short, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                    if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, long, short) */ && !(isAutoDerefHandle(targetValue_))) {
                        doOp(targetValue_, offsetValue, valueValue);
                        return;
                    }
                    if ((state_0 & 0b100) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, long, short, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                        LLVMDerefHandleGetReceiverNode getReceiver__ = this.opDerefHandle_getReceiver_;
                        if (getReceiver__ != null) {
                            LLVMManagedWriteLibrary nativeWrite__ = this.opDerefHandle_nativeWrite_;
                            if (nativeWrite__ != null) {
                                if (isAutoDerefHandle(targetValue_)) {
                                    LLVMI16StoreNode.LLVMI16OffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue, getReceiver__, nativeWrite__);
                                    return;
                                }
                            }
                        }
                    }
                }
                if ((state_0 & 0b11000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, short, LLVMManagedWriteLibrary) */) {
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                        if ((state_0 & 0b1000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, short, LLVMManagedWriteLibrary) */) {
                            for (OpManaged0Data s2_ = this.opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                                if (s2_.nativeWrite_.accepts(targetValue_.getObject())) {
                                    LLVMI16StoreNode.LLVMI16OffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue, s2_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if ((state_0 & 0b10000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, short, LLVMManagedWriteLibrary) */) {
                            opManaged1Boundary0(state_0, targetValue_, offsetValue, valueValue);
                            return;
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        @CompilerDirectives.TruffleBoundary
        private void opManaged1Boundary0(int state_0, LLVMManagedPointer targetValue_, long offsetValue, short valueValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeWrite__1 = LLVMI16StoreNodeGen.LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject());
                LLVMI16StoreNode.LLVMI16OffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue, nativeWrite__1);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        @ExplodeLoop
        @Override
        public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
            int state_0 = state_0_;
            short valueValue_;
            try {
                valueValue_ = this.value_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(targetValue, offsetValue, ex.getResult());
                return;
            }
            // Checked after the value is evaluated, so respecializing does not run the value child
            // a second time.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                executeAndSpecialize(targetValue, offsetValue, valueValue_);
                return;
            }
            if ((state_0 & 0b11110) != 0 /* is-active doOp(LLVMNativePointer, long, short) || doOpDerefHandle(LLVMNativePointer, long, short, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, long, short, LLVMManagedWriteLibrary) */) {
                if ((state_0 & 0b110) != 0 /* is-active doOp(LLVMNativePointer, long, short) || doOpDerefHandle(LLVMNativePointer, long, short, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                    if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, long, short) */ && !(isAutoDerefHandle(targetValue_))) {
                        doOp(targetValue_, offsetValue, valueValue_);
                        return;
                    }
                    if ((state_0 & 0b100) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, long, short, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                        LLVMDerefHandleGetReceiverNode getReceiver__ = this.opDerefHandle_getReceiver_;
                        if (getReceiver__ != null) {
                            LLVMManagedWriteLibrary nativeWrite__ = this.opDerefHandle_nativeWrite_;
                            if (nativeWrite__ != null) {
                                if (isAutoDerefHandle(targetValue_)) {
                                    LLVMI16StoreNode.LLVMI16OffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue_, getReceiver__, nativeWrite__);
                                    return;
                                }
                            }
                        }
                    }
                }
                if ((state_0 & 0b11000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, short, LLVMManagedWriteLibrary) */ && LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                    if ((state_0 & 0b1000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, short, LLVMManagedWriteLibrary) */) {
                        for (OpManaged0Data s2_ = this.opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                            if (s2_.nativeWrite_.accepts(targetValue_.getObject())) {
                                LLVMI16StoreNode.LLVMI16OffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue_, s2_.nativeWrite_);
                                return;
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, short, LLVMManagedWriteLibrary) */) {
                        opManaged1Boundary1(state_0, targetValue_, offsetValue, valueValue_);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue_);
        }

        @CompilerDirectives.TruffleBoundary
        private void opManaged1Boundary1(int state_0, LLVMManagedPointer targetValue_, long offsetValue, short valueValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeWrite__1 = LLVMI16StoreNodeGen.LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject());
                LLVMI16StoreNode.LLVMI16OffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue_, nativeWrite__1);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Requires a Long offset and a Short value before testing the target kind, native before
         * managed; otherwise the exception lists all three children and values.
         */
        private void executeAndSpecialize(Object targetValue, Object offsetValue, Object valueValue) {
            int state_0 = state_0_;
            // A prepared node is reset to state 0 first, and the state is reread.
            if ((state_0 & 0b1) != 0 /* is-prepared-for-aot */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (offsetValue instanceof Long) {
                if (valueValue instanceof Short) {
                    if (LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                        if (!(isAutoDerefHandle(targetValue_))) {
                            state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMNativePointer, long, short) */;
                            doOp(targetValue_, (long) offsetValue, (short) valueValue);
                            return;
                        }
                        if (isAutoDerefHandle(targetValue_)) {
                            // Children are built, checked for null and fenced before publication,
                            // then the bit is set, in the same order as the enclosing node.
                            LLVMDerefHandleGetReceiverNode getReceiver__ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                            Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.opDerefHandle_getReceiver_ = getReceiver__;
                            LLVMManagedWriteLibrary nativeWrite__ = this.insert(LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(3));
                            Objects.requireNonNull(nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.opDerefHandle_nativeWrite_ = nativeWrite__;
                            state_0_ = state_0 = state_0 | 0b100 /* add-active doOpDerefHandle(LLVMNativePointer, long, short, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */;
                            LLVMI16StoreNode.LLVMI16OffsetStoreNode.doOpDerefHandle(targetValue_, (long) offsetValue, (short) valueValue, getReceiver__, nativeWrite__);
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                        // Uncached mode, once chosen, skips the cached list entirely.
                        if ((state_0 & 0b10000) == 0 /* is-not-excluded doOpManaged(LLVMManagedPointer, long, short, LLVMManagedWriteLibrary) */) {
                            while (true) {
                                OpManaged0Data s2_ = OP_MANAGED0_CACHE_UPDATER.getVolatile(this);
                                OpManaged0Data s2_original = s2_;
                                int count2_ = 0;
                                for (; s2_ != null; s2_ = s2_.next_) {
                                    // Counts rejecting entries; a match breaks out with s2_ set,
                                    // reaching the end leaves s2_ null and count2_ equal to the
                                    // list length.
                                    if (!(s2_.nativeWrite_.accepts(targetValue_.getObject()))) {
                                    } else {
                                        break;
                                    }
                                    count2_++;
                                }
                                if (s2_ == null) {
                                    // Example: a list of three entries that all reject gives
                                    // count2_ 3, so no entry is added and the uncached path below
                                    // runs.
                                    if (count2_ < (3)) {
                                        LLVMManagedWriteLibrary nativeWrite__1 = null;
                                        s2_ = this.insert(new OpManaged0Data(s2_original));
                                        nativeWrite__1 = s2_.insert(LLVMI16StoreNodeGen.LL_VM_MANAGED_WRITE_LIBRARY_.create(targetValue_.getObject()));
                                        Objects.requireNonNull(nativeWrite__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s2_.nativeWrite_ = nativeWrite__1;
                                        // On a lost race the loop rereads the head and walks
                                        // again, possibly reusing the entry another thread added.
                                        if (!OP_MANAGED0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                            continue;
                                        }
                                        state_0_ = state_0 = state_0 | 0b1000 /* add-active doOpManaged(LLVMManagedPointer, long, short, LLVMManagedWriteLibrary) */;
                                    }
                                }
                                if (s2_ != null) {
                                    LLVMI16StoreNode.LLVMI16OffsetStoreNode.doOpManaged(targetValue_, (long) offsetValue, (short) valueValue, s2_.nativeWrite_);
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
                                {
                                    nativeWrite__1 = LLVMI16StoreNodeGen.LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject());
                                    this.opManaged0_cache = null;
                                    // Drops the cache and swaps bit 0b1000 for 0b10000, as in the
                                    // enclosing node.
                                    state_0_ = state_0 = (state_0 & 0xfffffff7 /* remove-active doOpManaged(LLVMManagedPointer, long, short, LLVMManagedWriteLibrary) */) | 0b10000 /* add-excluded doOpManaged(LLVMManagedPointer, long, short, LLVMManagedWriteLibrary) */;
                                    LLVMI16StoreNode.LLVMI16OffsetStoreNode.doOpManaged(targetValue_, (long) offsetValue, (short) valueValue, nativeWrite__1);
                                    return;
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.target_, this.offset_, this.value_}, targetValue, offsetValue, valueValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Already prepared: returns without touching state or children.
            if ((this.state_0_ & 0b1 /* is-active is-prepared-for-aot */) != 0) {
                return;
            }
            this.state_0_ = this.state_0_ | 0b10 /* add-active doOp(LLVMNativePointer, long, short) */;
            LLVMDerefHandleGetReceiverNode getReceiver__ = this.insert(LLVMDerefHandleGetReceiverNodeGen.create());
            Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.opDerefHandle_getReceiver_ = getReceiver__;
            LLVMManagedWriteLibrary nativeWrite__ = this.insert(LLVMI16StoreNodeGen.LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(3));
            Objects.requireNonNull(nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.opDerefHandle_nativeWrite_ = nativeWrite__;
            // The receiver node is prepared unconditionally as a GenerateAOT.Provider; the library
            // only when it implements that interface.
            assert NodeUtil.assertRecursion(this.opDerefHandle_getReceiver_, 1);
            ((GenerateAOT.Provider) this.opDerefHandle_getReceiver_).prepareForAOT(language, root);
            if (opDerefHandle_nativeWrite_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.opDerefHandle_nativeWrite_, 1);
                ((GenerateAOT.Provider) this.opDerefHandle_nativeWrite_).prepareForAOT(language, root);
            }
            this.state_0_ = this.state_0_ | 0b100 /* add-active doOpDerefHandle(LLVMNativePointer, long, short, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */;
            this.state_0_ = this.state_0_ | 0b1 /* add-prepared-for-aot */;
            return;
        }

        /**
         * Clears all state and the deref-handle children of a prepared node; the managed cache
         * field is not touched.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1 /* is-prepared-for-aot */) == 0) {
                return;
            }
            this.state_0_ = 0;
            this.opDerefHandle_getReceiver_ = null;
            this.opDerefHandle_nativeWrite_ = null;
        }

        /**
         * Builds the exception outside compiled code with a null child array, because the uncached
         * node has no children; this one takes the value as Object.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException3LJL(Node thisNode_, Object targetValue, long offsetValue, Object valueValue) {
            return new UnsupportedSpecializationException(thisNode_, null, targetValue, offsetValue, valueValue);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException3LJS(Node thisNode_, Object targetValue, long offsetValue, short valueValue) {
            return new UnsupportedSpecializationException(thisNode_, null, targetValue, offsetValue, valueValue);
        }

        @NeverDefault
        public static LLVMI16StoreNode.LLVMI16OffsetStoreNode create(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            return new LLVMI16OffsetStoreNodeGen(target, offset, value);
        }

        @NeverDefault
        public static LLVMI16StoreNode.LLVMI16OffsetStoreNode getUncached() {
            return UNCACHED;
        }

        @DenyReplace
        @GeneratedBy(LLVMI16StoreNode.LLVMI16OffsetStoreNode.class)
        private static final class OpManaged0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child OpManaged0Data next_;
            @Child LLVMManagedWriteLibrary nativeWrite_;

            OpManaged0Data(OpManaged0Data next_) {
                this.next_ = next_;
            }

        }

        @DenyReplace
        @GeneratedBy(LLVMI16StoreNode.LLVMI16OffsetStoreNode.class)
        private static final class Uncached extends LLVMI16StoreNode.LLVMI16OffsetStoreNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
                if (valueValue instanceof Short) {
                    if (LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                        if ((!(isAutoDerefHandle(targetValue_)))) {
                            doOp(targetValue_, offsetValue, (short) valueValue);
                            return;
                        }
                        if ((isAutoDerefHandle(targetValue_))) {
                            // The deref-handle path gets a library not bound to any receiver,
                            // while the managed path below asks for one matching the target's
                            // object.
                            LLVMI16StoreNode.LLVMI16OffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, (short) valueValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMI16StoreNodeGen.LL_VM_MANAGED_WRITE_LIBRARY_.getUncached());
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                        LLVMI16StoreNode.LLVMI16OffsetStoreNode.doOpManaged(targetValue_, offsetValue, (short) valueValue, LLVMI16StoreNodeGen.LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject()));
                        return;
                    }
                }
                // Reached for a non-Short value or a target that is neither native nor managed.
                throw LLVMI16OffsetStoreNodeGen.newUnsupportedSpecializationException3LJL(this, targetValue, offsetValue, valueValue);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void executeWithTarget(LLVMPointer targetValue, long offsetValue, short valueValue) {
                // Short-typed variant: no value test, and an unsupported target throws the
                // short-typed exception.
                if (LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                    if ((!(isAutoDerefHandle(targetValue_)))) {
                        doOp(targetValue_, offsetValue, valueValue);
                        return;
                    }
                    if ((isAutoDerefHandle(targetValue_))) {
                        LLVMI16StoreNode.LLVMI16OffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVMI16StoreNodeGen.LL_VM_MANAGED_WRITE_LIBRARY_.getUncached());
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                    LLVMI16StoreNode.LLVMI16OffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue, LLVMI16StoreNodeGen.LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject()));
                    return;
                }
                throw LLVMI16OffsetStoreNodeGen.newUnsupportedSpecializationException3LJS(this, targetValue, offsetValue, valueValue);
            }

            @Override
            public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
                // This node has no value child to evaluate, so the frame-based entry always fails;
                // callers must use an executeWithTarget that takes the value.
                throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
            }

        }
    }
}
