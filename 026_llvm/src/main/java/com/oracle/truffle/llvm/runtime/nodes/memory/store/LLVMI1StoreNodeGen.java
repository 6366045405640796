/*
 * Performs boolean (i1) stores through LLVM pointers as self-specializing Truffle nodes: the outer
 * node stores to an address, and the nested node stores to a target pointer plus a long offset.
 * Each execute path reads one volatile bit set, state_0_, and sends the store to the superclass
 * operation that fits the pointer: doOp for native pointers that are not auto-deref handles,
 * doOpDerefHandle for those that are, and doOpManaged for managed pointers. When no active bit
 * fits the incoming values, compiled code is invalidated and executeAndSpecialize enables the
 * matching case under the node lock, then performs the store. Managed stores keep up to three
 * per-receiver write libraries in a linked cache, then switch for good to an uncached lookup per
 * call. prepareForAOT pre-enables the native cases, and the first interpreted call afterwards
 * clears that state through resetAOT_ and specializes from the real values.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.store;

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
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Address-and-value store node. Its specialization state (state_0_, exclude_, the deref-handle
 * children and the managed cache) is changed only in executeAndSpecialize, prepareForAOT and
 * resetAOT_.
 */
@GeneratedBy(LLVMI1StoreNode.class)
public final class LLVMI1StoreNodeGen extends LLVMI1StoreNode implements GenerateAOT.Provider {

    /**
     * Resolved once and shared with the nested offset node. It yields cached libraries bound to
     * one receiver, dispatched libraries with a limit, and uncached libraries.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> L_L_V_M_MANAGED_WRITE_LIBRARY_ = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Address child, evaluated generically in execute(VirtualFrame), so any object can arrive; the
     * LLVMTypes checks sort it into native or managed pointers.
     */
    @Child private LLVMExpressionNode address_;
    /**
     * Value child, evaluated with executeI1; a result that is not a boolean comes back through
     * UnexpectedResultException.
     */
    @Child private LLVMExpressionNode value_;

    /**
     * Bit 0 marks AOT preparation. Bits 1 to 4 mark doOp, doOpDerefHandle, cached doOpManaged and
     * uncached doOpManaged. Each execute path copies it into a local once, so all checks in one
     * call see the same snapshot. Because compiled code treats it as a constant, the fallback
     * paths invalidate before respecializing.
     */
    @CompilationFinal private volatile int state_0_;
    /**
     * Bit 0 is set once the cached doOpManaged case is given up. From then on executeAndSpecialize
     * goes straight to the uncached lookup for managed pointers; only resetAOT_ clears it.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Created when doOpDerefHandle is first chosen or by prepareForAOT, and passed to
     * doOpDerefHandle together with the library below.
     */
    @Child private LLVMDerefHandleGetReceiverNode opDerefHandle_getReceiver_;
    /**
     * Dispatched library with a limit of 3, created at the same moment as the receiver node above.
     */
    @Child private LLVMManagedWriteLibrary opDerefHandle_nativeWrite_;

    /**
     * Head of a singly linked list of receiver-bound write libraries, newest first, holding at
     * most 3 entries. It is null when empty and after the cached managed case has been excluded.
     */
    @Child private OpManaged0Data opManaged0_cache;

    /**
     * Private; nodes are obtained through create. Specialization state starts at 0, so the first
     * execution goes through executeAndSpecialize.
     */
    private LLVMI1StoreNodeGen(LLVMExpressionNode address, LLVMExpressionNode value) {
        this.address_ = address;
        this.value_ = value;
    }

    /**
     * Entry for callers that hold both values as objects. It requires a Boolean value, then tries
     * the active cases in this order: plain native, deref-handle native, cached managed, uncached
     * managed. Any miss, such as a non-Boolean value or a pointer whose case bit is clear, ends in
     * invalidation and respecialization.
     */
    @Override
    @ExplodeLoop
    public void executeWithTarget(Object addressValue_, Object valueValue_) {
        int state_0 = state_0_;
        // While bit 0 is set, the state reflects AOT preparation rather than observed values.
        // Interpreted calls therefore respecialize, which resets that state first; compiled AOT
        // code skips this and uses the prepared native cases.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
            executeAndSpecialize(addressValue_, valueValue_);
            return;
        }
        if ((state_0 & 0b11110) != 0 /* any specialization active */ && valueValue_ instanceof Boolean) {
            boolean valueValue__ = (boolean) valueValue_;
            if ((state_0 & 0b110) != 0 /* doOp or doOpDerefHandle active */ && LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
                // The two native cases split on isAutoDerefHandle, so at most one applies to a
                // given pointer. If that one is not active, control falls through toward
                // respecialization.
                if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && !isAutoDerefHandle(addressValue__)) {
                    doOp(addressValue__, valueValue__);
                    return;
                }
                if ((state_0 & 0b100) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && isAutoDerefHandle(addressValue__)) {
                    doOpDerefHandle(addressValue__, valueValue__, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                    return;
                }
            }
            if ((state_0 & 0b11000) != 0 /* cached or uncached doOpManaged active */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
                if ((state_0 & 0b1000) != 0 /* is-active doOpManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */) {
                    // Walks the cache until an entry's library accepts the pointer's object. If no
                    // entry accepts it, the uncached case is tried if its bit is set; otherwise
                    // the node respecializes.
                    for (OpManaged0Data s2_ = this.opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeWrite_.accepts(addressValue__.getObject()))) {
                            doOpManaged(addressValue__, valueValue__, s2_.nativeWrite_);
                            return;
                        }
                    }
                }
                // The uncached managed case runs behind a boundary, so the per-call library lookup
                // stays out of compiled code.
                if ((state_0 & 0b10000) != 0 /* is-active doOpManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */) {
                    opManaged1Boundary(state_0, addressValue__, valueValue__);
                    return;
                }
            }
        }
        // Reached when no active case fits the values. Compiled code is discarded so the new state
        // can be folded in on recompilation, and the store itself is done by executeAndSpecialize.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue_, valueValue_);
        return;
    }

    /**
     * Looks up the uncached library for this pointer's object on each call and performs the store.
     * The current encapsulating node is set to this node around the call and restored in finally,
     * even when doOpManaged throws, so code that asks EncapsulatingNodeReference for a location
     * gets this store.
     */
    @TruffleBoundary
    private void opManaged1Boundary(int state_0, LLVMManagedPointer addressValue__, boolean valueValue__) {
        {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary opManaged1_nativeWrite__ = (LLVMManagedWriteLibrary) ((LibraryFactory<?>) L_L_V_M_MANAGED_WRITE_LIBRARY_).getUncached(addressValue__.getObject());
                doOpManaged(addressValue__, valueValue__, opManaged1_nativeWrite__);
                return;
            } finally {
                encapsulating_.set(prev_);
            }
        }
    }

    /**
     * Typed entry: the value is already a primitive boolean, so only the pointer is classified.
     * The value is boxed only when it is handed to executeAndSpecialize on a miss.
     */
    @Override
    @ExplodeLoop
    public void executeWithTarget(LLVMPointer addressValue_, boolean valueValue_) {
        int state_0 = state_0_;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
            executeAndSpecialize(addressValue_, valueValue_);
            return;
        }
        if ((state_0 & 0b11110) != 0 /* any specialization active */) {
            if ((state_0 & 0b110) != 0 /* doOp or doOpDerefHandle active */ && LLVMTypes.isNativePointer(addressValue_)) {
                LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
                if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && !isAutoDerefHandle(addressValue__)) {
                    doOp(addressValue__, valueValue_);
                    return;
                }
                if ((state_0 & 0b100) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && isAutoDerefHandle(addressValue__)) {
                    doOpDerefHandle(addressValue__, valueValue_, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                    return;
                }
            }
            if ((state_0 & 0b11000) != 0 /* cached or uncached doOpManaged active */ && LLVMTypes.isManagedPointer(addressValue_)) {
                LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
                if ((state_0 & 0b1000) != 0 /* is-active doOpManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */) {
                    for (OpManaged0Data s2_ = this.opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                        if ((s2_.nativeWrite_.accepts(addressValue__.getObject()))) {
                            doOpManaged(addressValue__, valueValue_, s2_.nativeWrite_);
                            return;
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active doOpManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */) {
                    opManaged1Boundary0(state_0, addressValue__, valueValue_);
                    return;
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue_, valueValue_);
        return;
    }

    /**
     * Twin of opManaged1Boundary for the typed entry, with the same per-call lookup and
     * encapsulating-node handling.
     */
    @TruffleBoundary
    private void opManaged1Boundary0(int state_0, LLVMManagedPointer addressValue__, boolean valueValue_) {
        {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary opManaged1_nativeWrite__ = (LLVMManagedWriteLibrary) ((LibraryFactory<?>) L_L_V_M_MANAGED_WRITE_LIBRARY_).getUncached(addressValue__.getObject());
                doOpManaged(addressValue__, valueValue_, opManaged1_nativeWrite__);
                return;
            } finally {
                encapsulating_.set(prev_);
            }
        }
    }

    /**
     * Evaluates the address, then the value, then dispatches. Unlike the other entries it does not
     * first test whether any case is active. Each branch checks its own bits, so a fresh node with
     * state 0 goes straight to respecialization.
     */
    @Override
    @ExplodeLoop
    public void execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object addressValue_ = this.address_.executeGeneric(frameValue);
        boolean valueValue_;
        try {
            // If the value child yields a non-boolean, the boxed result goes to
            // executeAndSpecialize. That method accepts only Boolean values and otherwise throws
            // UnsupportedSpecializationException naming both children.
            valueValue_ = this.value_.executeI1(frameValue);
        } catch (UnexpectedResultException ex) {
            executeAndSpecialize(addressValue_, ex.getResult());
            return;
        }
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
            executeAndSpecialize(addressValue_, valueValue_);
            return;
        }
        // Same native split as in executeWithTarget, applied to the generically evaluated address.
        if ((state_0 & 0b110) != 0 /* doOp or doOpDerefHandle active */ && LLVMTypes.isNativePointer(addressValue_)) {
            LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
            if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMNativePointer, boolean) */ && !isAutoDerefHandle(addressValue__)) {
                doOp(addressValue__, valueValue_);
                return;
            }
            if ((state_0 & 0b100) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && isAutoDerefHandle(addressValue__)) {
                doOpDerefHandle(addressValue__, valueValue_, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                return;
            }
        }
        if ((state_0 & 0b11000) != 0 /* cached or uncached doOpManaged active */ && LLVMTypes.isManagedPointer(addressValue_)) {
            LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
            if ((state_0 & 0b1000) != 0 /* is-active doOpManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */) {
                // Same cache walk as in the other entries: the first entry whose library accepts
                // the object performs the store.
                for (OpManaged0Data s3_ = this.opManaged0_cache; s3_ != null; s3_ = s3_.next_) {
                    if ((s3_.nativeWrite_.accepts(addressValue__.getObject()))) {
                        doOpManaged(addressValue__, valueValue_, s3_.nativeWrite_);
                        return;
                    }
                }
            }
            if ((state_0 & 0b10000) != 0 /* is-active doOpManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */) {
                opManaged1Boundary1(state_0, addressValue__, valueValue_);
                return;
            }
        }
        // A miss in every active case leads here, as in the other entries.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue_, valueValue_);
        return;
    }

    /**
     * Twin of opManaged1Boundary for the frame entry.
     */
    @TruffleBoundary
    private void opManaged1Boundary1(int state_0, LLVMManagedPointer addressValue__, boolean valueValue_) {
        {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary opManaged1_nativeWrite__ = (LLVMManagedWriteLibrary) ((LibraryFactory<?>) L_L_V_M_MANAGED_WRITE_LIBRARY_).getUncached(addressValue__.getObject());
                doOpManaged(addressValue__, valueValue_, opManaged1_nativeWrite__);
                return;
            } finally {
                encapsulating_.set(prev_);
            }
        }
    }

    /**
     * Slow path run under the node's lock. It picks the first case whose guards fit the values,
     * records it in state_0_, and performs the store. Successful branches release the lock before
     * the store, so the store runs unlocked; hasLock tells the finally block whether it still has
     * to unlock. Values that fit no case raise UnsupportedSpecializationException.
     */
    private void executeAndSpecialize(Object addressValue_, Object valueValue_) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // AOT state is dropped first, so selection starts with no case active rather than with
            // the pre-enabled native cases.
            if ((state_0_ & 0b1) != 0 /* prepared for AOT */) {
                this.resetAOT_();
            }
            // Read after the possible reset, so the locals reflect the cleared fields.
            int state_0 = state_0_;
            int exclude = exclude_;
            if (valueValue_ instanceof Boolean) {
                boolean valueValue__ = (boolean) valueValue_;
                if (LLVMTypes.isNativePointer(addressValue_)) {
                    LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer(addressValue_);
                    if (!isAutoDerefHandle(addressValue__)) {
                        // Adds bit 1 to the cases already active; earlier cases stay enabled. For
                        // example, state 0b1000 with a cached managed entry becomes 0b1010.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(LLVMNativePointer, boolean) */;
                        lock.unlock();
                        hasLock = false;
                        doOp(addressValue__, valueValue__);
                        return;
                    }
                    if (isAutoDerefHandle(addressValue__)) {
                        // Both children are inserted before bit 2 is published, so a fast path
                        // that sees bit 2 finds them set. Each pass through this branch inserts
                        // fresh children.
                        this.opDerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNode) (LLVMDerefHandleGetReceiverNodeGen.create()));
                        this.opDerefHandle_nativeWrite_ = super.insert((LLVMManagedWriteLibrary) (L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(3)));
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active doOpDerefHandle(LLVMNativePointer, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        doOpDerefHandle(addressValue__, valueValue__, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(addressValue_)) {
                    LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer(addressValue_);
                    // The cached managed case is tried only while it is not excluded; once
                    // excluded, control drops to the uncached lookup below.
                    if ((exclude & 0b1) == 0 /* cached doOpManaged not excluded */) {
                        int count2_ = 0;
                        OpManaged0Data s2_ = this.opManaged0_cache;
                        // count2_ counts the entries walked. With bit 3 clear, the list is not
                        // consulted and the count stays 0.
                        if ((state_0 & 0b1000) != 0 /* is-active doOpManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */) {
                            while (s2_ != null) {
                                if ((s2_.nativeWrite_.accepts(addressValue__.getObject()))) {
                                    break;
                                }
                                s2_ = s2_.next_;
                                count2_++;
                            }
                        }
                        // No accepting entry was found, so a new one is added at the front only
                        // while fewer than 3 exist. For example, with 3 entries and none
                        // accepting, count2_ is 3, no entry is made, s2_ stays null, and control
                        // falls to the uncached case.
                        if (s2_ == null) {
                            if (count2_ < (3)) {
                                // The library is created for this specific receiver object, so the
                                // entry later serves only objects its accepts admits.
                                LLVMManagedWriteLibrary nativeWrite__ = (LLVMManagedWriteLibrary) (L_L_V_M_MANAGED_WRITE_LIBRARY_.create(addressValue__.getObject()));
                                s2_ = super.insert(new OpManaged0Data(this.opManaged0_cache));
                                s2_.nativeWrite_ = s2_.insertAccessor((nativeWrite__));
                                // Makes the entry's nativeWrite_ store visible before the new list
                                // head is. Fast paths walk the list without the lock, and could
                                // otherwise reach an entry whose library is still unset.
                                MemoryFence.storeStore();
                                this.opManaged0_cache = s2_;
                                this.state_0_ = state_0 = state_0 | 0b1000 /* add-active doOpManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */;
                            }
                        }
                        // Here s2_ is either an existing accepting entry or the one just created.
                        if (s2_ != null) {
                            lock.unlock();
                            hasLock = false;
                            doOpManaged(addressValue__, valueValue__, s2_.nativeWrite_);
                            return;
                        }
                    }
                    // Uncached fallback, reached when the cached case is excluded or its cache is
                    // full.
                    LLVMManagedWriteLibrary opManaged1_nativeWrite__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            opManaged1_nativeWrite__ = (LLVMManagedWriteLibrary) (L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(addressValue__.getObject()));
                            // Apart from resetAOT_, this switch is not undone. The exclude bit is
                            // set, the cache is dropped and bit 3 is cleared, leaving bit 4 as the
                            // managed case. For example, state 0b1010 becomes 0b0010 and then
                            // 0b10010.
                            this.exclude_ = exclude = exclude | 0b1 /* add-excluded cached doOpManaged */;
                            this.opManaged0_cache = null;
                            state_0 = state_0 & 0xfffffff7 /* remove-active doOpManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */;
                            this.state_0_ = state_0 = state_0 | 0b10000 /* add-active doOpManaged(LLVMManagedPointer, boolean, LLVMManagedWriteLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            doOpManaged(addressValue__, valueValue__, opManaged1_nativeWrite__);
                            return;
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
            // Reached for non-Boolean values, or for addresses that LLVMTypes classes as neither
            // native nor managed pointers.
            throw new UnsupportedSpecializationException(this, new Node[] {this.address_, this.value_}, addressValue_, valueValue_);
        } finally {
            // False on every path that stored, since those paths unlocked before calling the
            // operation.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Uses only bits 1 to 4 and ignores the AOT bit. x & (x - 1) clears the lowest set bit, so it
     * is zero when at most one case is active: 0b01000 & 0b00111 = 0. A single active case counts
     * as MONOMORPHIC only if the managed cache holds at most one entry. Two or more entries, or
     * several active cases such as 0b01010, give POLYMORPHIC.
     */
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b11110) == 0 /* no specialization active */) {
            return NodeCost.UNINITIALIZED;
        } else if (((state_0 & 0b11110) & ((state_0 & 0b11110) - 1)) == 0 /* at most one specialization active */) {
            OpManaged0Data s2_ = this.opManaged0_cache;
            if (s2_ == null || s2_.next_ == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Prepares the node for ahead-of-time compilation before real values are seen, and the caller
     * must hold the lock when the node is adoptable. It creates the deref-handle children,
     * prepares them recursively, and sets bits 0 to 2, so compiled code contains both native cases
     * while the managed cases stay inactive. A repeated call returns at once.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) (getLock())).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0) {
            // already prepared
            return;
        }
        this.opDerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNode) (LLVMDerefHandleGetReceiverNodeGen.create()));
        this.opDerefHandle_nativeWrite_ = super.insert((LLVMManagedWriteLibrary) (L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(3)));
        // The receiver node is always prepared as a GenerateAOT.Provider; the library is prepared
        // only when it implements that interface.
        assert (NodeUtil.assertRecursion(this.opDerefHandle_getReceiver_, (1)));
        ((GenerateAOT.Provider) (this.opDerefHandle_getReceiver_)).prepareForAOT(language, root);
        if ((this.opDerefHandle_nativeWrite_ instanceof GenerateAOT.Provider)) {
            assert (NodeUtil.assertRecursion(this.opDerefHandle_nativeWrite_, (1)));
            ((GenerateAOT.Provider) (this.opDerefHandle_nativeWrite_)).prepareForAOT(language, root);
        }
        // 0b111 sets the AOT marker plus doOp and doOpDerefHandle together.
        this.state_0_ = state_0 = state_0 | 0b111;
        return;
    }

    /**
     * Undoes AOT preparation, and does nothing unless bit 0 is set. It zeroes the state and
     * exclusion bits and drops the dispatched library, so executeAndSpecialize proceeds as for a
     * fresh node. The receiver child is left in place and is replaced if doOpDerefHandle is chosen
     * again.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0) {
            return;
        }
        this.state_0_ = 0;
        this.exclude_ = 0;
        this.opDerefHandle_nativeWrite_ = null;
        return;
    }

    /**
     * Factory for the address-and-value node. The node starts uninitialized and specializes on its
     * first store.
     */
    public static LLVMI1StoreNode create(LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVMI1StoreNodeGen(address, value);
    }

    /**
     * One cache entry: a library bound to one receiver, plus a link to the older entry. It reports
     * NONE so entries add nothing to cost accounting, and insertAccessor exposes insert so the
     * entry adopts its own library.
     */
    @GeneratedBy(LLVMI1StoreNode.class)
    private static final class OpManaged0Data extends Node {

        @Child OpManaged0Data next_;
        @Child LLVMManagedWriteLibrary nativeWrite_;

        OpManaged0Data(OpManaged0Data next_) {
            this.next_ = next_;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
    /**
     * Offset store node with the same five-bit state layout, exclusion flag, three-entry managed
     * cache and AOT handling as the enclosing node. It passes a long offset through to every
     * operation and offers a shared uncached instance.
     */
    @GeneratedBy(LLVMI1StoreNode.LLVMI1OffsetStoreNode.class)
    public static final class LLVMI1OffsetStoreNodeGen extends LLVMI1StoreNode.LLVMI1OffsetStoreNode implements GenerateAOT.Provider {

        /**
         * Single stateless instance handed out by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Children reported in UnsupportedSpecializationException. The frame entry receives target
         * and offset as arguments and evaluates only value_.
         */
        @Child private LLVMExpressionNode target_;
        @Child private LLVMExpressionNode offset_;
        @Child private LLVMExpressionNode value_;

        @CompilationFinal private volatile int state_0_;
        @CompilationFinal private volatile int exclude_;
        @Child private LLVMDerefHandleGetReceiverNode opDerefHandle_getReceiver_;
        @Child private LLVMManagedWriteLibrary opDerefHandle_nativeWrite_;

        @Child private OpManaged0Data opManaged0_cache;

        private LLVMI1OffsetStoreNodeGen(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            this.target_ = target;
            this.offset_ = offset;
            this.value_ = value;
        }

        /**
         * Entry with a generic value: the offset is already a long, so only the value needs the
         * Boolean check before the same ordered dispatch as in the outer node.
         */
        @Override
        @ExplodeLoop
        public void executeWithTargetGeneric(LLVMPointer targetValue_, long offsetValue_, Object valueValue_) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                executeAndSpecialize(targetValue_, offsetValue_, valueValue_);
                return;
            }
            if ((state_0 & 0b11110) != 0 /* any specialization active */ && valueValue_ instanceof Boolean) {
                boolean valueValue__ = (boolean) valueValue_;
                // Native split on isAutoDerefHandle, as in the outer node; only the case matching
                // the pointer can run.
                if ((state_0 & 0b110) != 0 /* doOp or doOpDerefHandle active */ && LLVMTypes.isNativePointer(targetValue_)) {
                    LLVMNativePointer targetValue__ = LLVMTypes.asNativePointer(targetValue_);
                    if ((state_0 & 0b10) != 0 /* is-active LLVMI1OffsetStoreNode.doOp(LLVMNativePointer, long, boolean) */ && !isAutoDerefHandle(targetValue__)) {
                        doOp(targetValue__, offsetValue_, valueValue__);
                        return;
                    }
                    if ((state_0 & 0b100) != 0 /* is-active LLVMI1OffsetStoreNode.doOpDerefHandle(LLVMNativePointer, long, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && isAutoDerefHandle(targetValue__)) {
                        doOpDerefHandle(targetValue__, offsetValue_, valueValue__, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                        return;
                    }
                }
                if ((state_0 & 0b11000) != 0 /* cached or uncached doOpManaged active */ && LLVMTypes.isManagedPointer(targetValue_)) {
                    LLVMManagedPointer targetValue__ = LLVMTypes.asManagedPointer(targetValue_);
                    if ((state_0 & 0b1000) != 0 /* is-active LLVMI1OffsetStoreNode.doOpManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */) {
                        // The first cache entry whose library accepts the target's object performs
                        // the store.
                        for (OpManaged0Data s2_ = this.opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                            if ((s2_.nativeWrite_.accepts(targetValue__.getObject()))) {
                                doOpManaged(targetValue__, offsetValue_, valueValue__, s2_.nativeWrite_);
                                return;
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active LLVMI1OffsetStoreNode.doOpManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */) {
                        opManaged1Boundary(state_0, targetValue__, offsetValue_, valueValue__);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue_, offsetValue_, valueValue_);
            return;
        }

        /**
         * Per-call uncached lookup behind a boundary. The encapsulating node is set to this node
         * and restored in finally.
         */
        @TruffleBoundary
        private void opManaged1Boundary(int state_0, LLVMManagedPointer targetValue__, long offsetValue_, boolean valueValue__) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedWriteLibrary opManaged1_nativeWrite__ = (LLVMManagedWriteLibrary) ((LibraryFactory<?>) L_L_V_M_MANAGED_WRITE_LIBRARY_).getUncached(targetValue__.getObject());
                    doOpManaged(targetValue__, offsetValue_, valueValue__, opManaged1_nativeWrite__);
                    return;
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Typed entry: both offset and value are primitives, so only the target pointer is
         * classified.
         */
        @Override
        @ExplodeLoop
        public void executeWithTarget(LLVMPointer targetValue_, long offsetValue_, boolean valueValue_) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                executeAndSpecialize(targetValue_, offsetValue_, valueValue_);
                return;
            }
            if ((state_0 & 0b11110) != 0 /* any specialization active */) {
                if ((state_0 & 0b110) != 0 /* doOp or doOpDerefHandle active */ && LLVMTypes.isNativePointer(targetValue_)) {
                    LLVMNativePointer targetValue__ = LLVMTypes.asNativePointer(targetValue_);
                    if ((state_0 & 0b10) != 0 /* is-active LLVMI1OffsetStoreNode.doOp(LLVMNativePointer, long, boolean) */ && !isAutoDerefHandle(targetValue__)) {
                        doOp(targetValue__, offsetValue_, valueValue_);
                        return;
                    }
                    if ((state_0 & 0b100) != 0 /* is-active LLVMI1OffsetStoreNode.doOpDerefHandle(LLVMNativePointer, long, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && isAutoDerefHandle(targetValue__)) {
                        doOpDerefHandle(targetValue__, offsetValue_, valueValue_, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                        return;
                    }
                }
                if ((state_0 & 0b11000) != 0 /* cached or uncached doOpManaged active */ && LLVMTypes.isManagedPointer(targetValue_)) {
                    LLVMManagedPointer targetValue__ = LLVMTypes.asManagedPointer(targetValue_);
                    if ((state_0 & 0b1000) != 0 /* is-active LLVMI1OffsetStoreNode.doOpManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */) {
                        for (OpManaged0Data s2_ = this.opManaged0_cache; s2_ != null; s2_ = s2_.next_) {
                            if ((s2_.nativeWrite_.accepts(targetValue__.getObject()))) {
                                doOpManaged(targetValue__, offsetValue_, valueValue_, s2_.nativeWrite_);
                                return;
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active LLVMI1OffsetStoreNode.doOpManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */) {
                        opManaged1Boundary0(state_0, targetValue__, offsetValue_, valueValue_);
                        return;
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue_, offsetValue_, valueValue_);
            return;
        }

        /**
         * Twin of opManaged1Boundary for the typed entry.
         */
        @TruffleBoundary
        private void opManaged1Boundary0(int state_0, LLVMManagedPointer targetValue__, long offsetValue_, boolean valueValue_) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedWriteLibrary opManaged1_nativeWrite__ = (LLVMManagedWriteLibrary) ((LibraryFactory<?>) L_L_V_M_MANAGED_WRITE_LIBRARY_).getUncached(targetValue__.getObject());
                    doOpManaged(targetValue__, offsetValue_, valueValue_, opManaged1_nativeWrite__);
                    return;
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Evaluates only the value child; target and offset come from the caller. Unlike the outer
         * frame entry, it first checks that some case is active.
         */
        @Override
        @ExplodeLoop
        public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue_, long offsetValue_) {
            int state_0 = state_0_;
            boolean valueValue_;
            try {
                // A non-boolean value is passed boxed to executeAndSpecialize, which throws
                // UnsupportedSpecializationException unless it is a Boolean.
                valueValue_ = this.value_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(targetValue_, offsetValue_, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                executeAndSpecialize(targetValue_, offsetValue_, valueValue_);
                return;
            }
            if ((state_0 & 0b11110) != 0 /* any specialization active */) {
                if ((state_0 & 0b110) != 0 /* doOp or doOpDerefHandle active */ && LLVMTypes.isNativePointer(targetValue_)) {
                    LLVMNativePointer targetValue__ = LLVMTypes.asNativePointer(targetValue_);
                    if ((state_0 & 0b10) != 0 /* is-active LLVMI1OffsetStoreNode.doOp(LLVMNativePointer, long, boolean) */ && !isAutoDerefHandle(targetValue__)) {
                        doOp(targetValue__, offsetValue_, valueValue_);
                        return;
                    }
                    if ((state_0 & 0b100) != 0 /* is-active LLVMI1OffsetStoreNode.doOpDerefHandle(LLVMNativePointer, long, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ && isAutoDerefHandle(targetValue__)) {
                        doOpDerefHandle(targetValue__, offsetValue_, valueValue_, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                        return;
                    }
                }
                if ((state_0 & 0b11000) != 0 /* cached or uncached doOpManaged active */ && LLVMTypes.isManagedPointer(targetValue_)) {
                    LLVMManagedPointer targetValue__ = LLVMTypes.asManagedPointer(targetValue_);
                    if ((state_0 & 0b1000) != 0 /* is-active LLVMI1OffsetStoreNode.doOpManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */) {
                        for (OpManaged0Data s3_ = this.opManaged0_cache; s3_ != null; s3_ = s3_.next_) {
                            if ((s3_.nativeWrite_.accepts(targetValue__.getObject()))) {
                                doOpManaged(targetValue__, offsetValue_, valueValue_, s3_.nativeWrite_);
                                return;
                            }
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active LLVMI1OffsetStoreNode.doOpManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */) {
                        opManaged1Boundary1(state_0, targetValue__, offsetValue_, valueValue_);
                        return;
                    }
                }
            }
            // A miss in every active case discards compiled code and respecializes with the values
            // already computed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue_, offsetValue_, valueValue_);
            return;
        }

        /**
         * Twin of opManaged1Boundary for the frame entry.
         */
        @TruffleBoundary
        private void opManaged1Boundary1(int state_0, LLVMManagedPointer targetValue__, long offsetValue_, boolean valueValue_) {
            {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedWriteLibrary opManaged1_nativeWrite__ = (LLVMManagedWriteLibrary) ((LibraryFactory<?>) L_L_V_M_MANAGED_WRITE_LIBRARY_).getUncached(targetValue__.getObject());
                    doOpManaged(targetValue__, offsetValue_, valueValue_, opManaged1_nativeWrite__);
                    return;
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Same selection as the outer slow path, run under the lock and unlocking before the
         * store, with an added check that the offset is a Long. Entries pass a primitive long,
         * which is boxed here.
         */
        private void executeAndSpecialize(Object targetValue_, Object offsetValue_, Object valueValue_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((state_0_ & 0b1) != 0 /* prepared for AOT */) {
                    this.resetAOT_();
                }
                int state_0 = state_0_;
                int exclude = exclude_;
                if (offsetValue_ instanceof Long) {
                    long offsetValue__ = (long) offsetValue_;
                    if (valueValue_ instanceof Boolean) {
                        boolean valueValue__ = (boolean) valueValue_;
                        if (LLVMTypes.isNativePointer(targetValue_)) {
                            LLVMNativePointer targetValue__ = LLVMTypes.asNativePointer(targetValue_);
                            if (!isAutoDerefHandle(targetValue__)) {
                                // Adds bit 1 without disturbing cases already active, as in the
                                // outer node.
                                this.state_0_ = state_0 = state_0 | 0b10 /* add-active LLVMI1OffsetStoreNode.doOp(LLVMNativePointer, long, boolean) */;
                                lock.unlock();
                                hasLock = false;
                                doOp(targetValue__, offsetValue__, valueValue__);
                                return;
                            }
                            if (isAutoDerefHandle(targetValue__)) {
                                // Children are inserted before bit 2 is published, so fast paths
                                // that see the bit find them set.
                                this.opDerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNode) (LLVMDerefHandleGetReceiverNodeGen.create()));
                                this.opDerefHandle_nativeWrite_ = super.insert((LLVMManagedWriteLibrary) (L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(3)));
                                this.state_0_ = state_0 = state_0 | 0b100 /* add-active LLVMI1OffsetStoreNode.doOpDerefHandle(LLVMNativePointer, long, boolean, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */;
                                lock.unlock();
                                hasLock = false;
                                doOpDerefHandle(targetValue__, offsetValue__, valueValue__, opDerefHandle_getReceiver_, opDerefHandle_nativeWrite_);
                                return;
                            }
                        }
                        if (LLVMTypes.isManagedPointer(targetValue_)) {
                            LLVMManagedPointer targetValue__ = LLVMTypes.asManagedPointer(targetValue_);
                            // Cached entries are considered only until exclusion; after that,
                            // every managed target takes the uncached path.
                            if ((exclude & 0b1) == 0 /* cached doOpManaged not excluded */) {
                                int count2_ = 0;
                                OpManaged0Data s2_ = this.opManaged0_cache;
                                if ((state_0 & 0b1000) != 0 /* is-active LLVMI1OffsetStoreNode.doOpManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */) {
                                    while (s2_ != null) {
                                        if ((s2_.nativeWrite_.accepts(targetValue__.getObject()))) {
                                            break;
                                        }
                                        s2_ = s2_.next_;
                                        count2_++;
                                    }
                                }
                                if (s2_ == null) {
                                    // A new entry is created only while fewer than 3 exist. A
                                    // fourth distinct receiver leaves s2_ null and leads to the
                                    // uncached switch.
                                    if (count2_ < (3)) {
                                        LLVMManagedWriteLibrary nativeWrite__ = (LLVMManagedWriteLibrary) (L_L_V_M_MANAGED_WRITE_LIBRARY_.create(targetValue__.getObject()));
                                        s2_ = super.insert(new OpManaged0Data(this.opManaged0_cache));
                                        s2_.nativeWrite_ = s2_.insertAccessor((nativeWrite__));
                                        // Publishes the entry's library before the new head,
                                        // because fast paths read the list without locking.
                                        MemoryFence.storeStore();
                                        this.opManaged0_cache = s2_;
                                        this.state_0_ = state_0 = state_0 | 0b1000 /* add-active LLVMI1OffsetStoreNode.doOpManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */;
                                    }
                                }
                                if (s2_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    doOpManaged(targetValue__, offsetValue__, valueValue__, s2_.nativeWrite_);
                                    return;
                                }
                            }
                            LLVMManagedWriteLibrary opManaged1_nativeWrite__ = null;
                            {
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    opManaged1_nativeWrite__ = (LLVMManagedWriteLibrary) (L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(targetValue__.getObject()));
                                    // Excludes the cached case, drops its entries and replaces bit
                                    // 3 with bit 4. For example, 0b1000 becomes 0b10000.
                                    this.exclude_ = exclude = exclude | 0b1 /* add-excluded cached LLVMI1OffsetStoreNode.doOpManaged */;
                                    this.opManaged0_cache = null;
                                    state_0 = state_0 & 0xfffffff7 /* remove-active LLVMI1OffsetStoreNode.doOpManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */;
                                    this.state_0_ = state_0 = state_0 | 0b10000 /* add-active LLVMI1OffsetStoreNode.doOpManaged(LLVMManagedPointer, long, boolean, LLVMManagedWriteLibrary) */;
                                    lock.unlock();
                                    hasLock = false;
                                    doOpManaged(targetValue__, offsetValue__, valueValue__, opManaged1_nativeWrite__);
                                    return;
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                    }
                }
                // Reached for a non-Long offset, a non-Boolean value, or a target that is neither
                // a native nor a managed pointer.
                throw new UnsupportedSpecializationException(this, new Node[] {this.target_, this.offset_, this.value_}, targetValue_, offsetValue_, valueValue_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rule as the outer node: no case active is UNINITIALIZED; one case with at most
         * one cache entry is MONOMORPHIC; anything else is POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11110) == 0 /* no specialization active */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b11110) & ((state_0 & 0b11110) - 1)) == 0 /* at most one specialization active */) {
                OpManaged0Data s2_ = this.opManaged0_cache;
                if (s2_ == null || s2_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Same AOT preparation as the outer node: native cases pre-enabled with bits 0b111,
         * children prepared recursively, repeated calls ignored.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) (getLock())).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                // already prepared
                return;
            }
            this.opDerefHandle_getReceiver_ = super.insert((LLVMDerefHandleGetReceiverNode) (LLVMDerefHandleGetReceiverNodeGen.create()));
            this.opDerefHandle_nativeWrite_ = super.insert((LLVMManagedWriteLibrary) (L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(3)));
            assert (NodeUtil.assertRecursion(this.opDerefHandle_getReceiver_, (1)));
            ((GenerateAOT.Provider) (this.opDerefHandle_getReceiver_)).prepareForAOT(language, root);
            if ((this.opDerefHandle_nativeWrite_ instanceof GenerateAOT.Provider)) {
                assert (NodeUtil.assertRecursion(this.opDerefHandle_nativeWrite_, (1)));
                ((GenerateAOT.Provider) (this.opDerefHandle_nativeWrite_)).prepareForAOT(language, root);
            }
            this.state_0_ = state_0 = state_0 | 0b111;
            return;
        }

        /**
         * Clears state, exclusion and the dispatched library once AOT preparation has been marked;
         * otherwise it does nothing.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
            this.exclude_ = 0;
            this.opDerefHandle_nativeWrite_ = null;
            return;
        }

        /**
         * Factory for the cached offset node, which starts uninitialized.
         */
        public static LLVMI1OffsetStoreNode create(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            return new LLVMI1OffsetStoreNodeGen(target, offset, value);
        }

        /**
         * Returns the shared instance. It holds no state, so the one object can serve every
         * caller.
         */
        public static LLVMI1OffsetStoreNode getUncached() {
            return UNCACHED;
        }

        /**
         * Cache entry for the offset node, laid out like the outer node's entry.
         */
        @GeneratedBy(LLVMI1StoreNode.LLVMI1OffsetStoreNode.class)
        private static final class OpManaged0Data extends Node {

            @Child OpManaged0Data next_;
            @Child LLVMManagedWriteLibrary nativeWrite_;

            OpManaged0Data(OpManaged0Data next_) {
                this.next_ = next_;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }
        /**
         * Stateless variant that re-checks the guards on each call and obtains an uncached
         * receiver node and uncached libraries per call. Both value-taking entries run behind
         * TruffleBoundary; the frame entry cannot work without children.
         */
        @GeneratedBy(LLVMI1StoreNode.LLVMI1OffsetStoreNode.class)
        private static final class Uncached extends LLVMI1OffsetStoreNode {

            @Override
            @TruffleBoundary
            public void executeWithTargetGeneric(LLVMPointer targetValue_, long offsetValue_, Object valueValue_) {
                // Same case order as the cached node, with no state bits: plain native,
                // deref-handle native, then managed.
                if (valueValue_ instanceof Boolean) {
                    boolean valueValue__ = (boolean) valueValue_;
                    if (LLVMTypes.isNativePointer(targetValue_)) {
                        LLVMNativePointer targetValue__ = LLVMTypes.asNativePointer(targetValue_);
                        if (!isAutoDerefHandle(targetValue__)) {
                            doOp(targetValue__, offsetValue_, valueValue__);
                            return;
                        }
                        if (isAutoDerefHandle(targetValue__)) {
                            // The deref-handle path uses the uncached receiver node and the
                            // receiver-independent uncached library.
                            doOpDerefHandle(targetValue__, offsetValue_, valueValue__, LLVMDerefHandleGetReceiverNodeGen.getUncached(), L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached());
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(targetValue_)) {
                        LLVMManagedPointer targetValue__ = LLVMTypes.asManagedPointer(targetValue_);
                        // The managed path obtains the uncached library for this target's object
                        // on each call.
                        doOpManaged(targetValue__, offsetValue_, valueValue__, L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(targetValue__.getObject()));
                        return;
                    }
                }
                // The child slots are null because this instance has no children.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, targetValue_, offsetValue_, valueValue_);
            }

            @Override
            @TruffleBoundary
            public void executeWithTarget(LLVMPointer targetValue_, long offsetValue_, boolean valueValue_) {
                if (LLVMTypes.isNativePointer(targetValue_)) {
                    LLVMNativePointer targetValue__ = LLVMTypes.asNativePointer(targetValue_);
                    if (!isAutoDerefHandle(targetValue__)) {
                        doOp(targetValue__, offsetValue_, valueValue_);
                        return;
                    }
                    if (isAutoDerefHandle(targetValue__)) {
                        // Same uncached objects as in the generic entry; here the value is already
                        // a primitive boolean.
                        doOpDerefHandle(targetValue__, offsetValue_, valueValue_, LLVMDerefHandleGetReceiverNodeGen.getUncached(), L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached());
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(targetValue_)) {
                    LLVMManagedPointer targetValue__ = LLVMTypes.asManagedPointer(targetValue_);
                    // Per-call uncached library for the managed target's object.
                    doOpManaged(targetValue__, offsetValue_, valueValue_, L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached(targetValue__.getObject()));
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, targetValue_, offsetValue_, valueValue_);
            }

            @Override
            public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue_, long offsetValue_) {
                // Always throws, since there is no value child to evaluate; callers must use an
                // entry that takes all values as arguments.
                throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
            }

            public NodeCost getCost() {
                // The uncached form handles every receiver through per-call lookups, hence
                // MEGAMORPHIC.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps the shared instance from being adopted into any node tree.
                return false;
            }

        }
    }
}
